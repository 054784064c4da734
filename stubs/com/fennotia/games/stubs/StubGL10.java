package com.fennotia.games.stubs;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.HashMap;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in for the GPU, which does not exist under Robolectric. It is a GL10 that does nothing but
 * hand out distinct texture names from glGenTextures and count the calls it gets by name, so that
 * a run can see what was drawn.
 */
public class StubGL10 implements InvocationHandler
{
	public final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class }, this);

	private final Map<String, Integer> mCalls = new HashMap<String, Integer>();
	private int mNextTexture = 1;

	/** How many times the named GL call was made. */
	public int count(String name)
	{
		Integer calls = mCalls.get(name);
		return calls == null ? 0 : calls;
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args)
	{
		if (method.getDeclaringClass() == Object.class)
		{
			if (method.getName().equals("equals"))
				return proxy == args[0];
			return method.getName().equals("hashCode") ? System.identityHashCode(proxy) : "StubGL10";
		}

		mCalls.put(method.getName(), count(method.getName()) + 1);

		if (method.getName().equals("glGenTextures"))
		{
			int n = (Integer) args[0];
			for (int i = 0; i < n; i++)
			{
				if (args[1] instanceof int[])
					((int[]) args[1])[(Integer) args[2] + i] = mNextTexture++;
				else
					((IntBuffer) args[1]).put(mNextTexture++);
			}
		}

		Class<?> type = method.getReturnType();
		if (type == int.class)
			return 0;
		if (type == boolean.class)
			return false;
		return null;
	}
}
