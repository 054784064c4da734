package com.fennotia.games.stubs;

import android.opengl.GLSurfaceView;
import android.os.SystemClock;

/**
 * Stand-in for the phone's GL thread, which Robolectric never runs: it calls a
 * GLSurfaceView.Renderer's onSurfaceCreated, onSurfaceChanged and onDrawFrame with the StubGL10,
 * as a phone does for a GLSurfaceView. Frames come FRAME_MS apart on the (Robolectric) clock.
 */
public class GLThreadStandIn
{
	public static final long FRAME_MS = 50;

	public final StubGL10 gpu = new StubGL10();
	private final GLSurfaceView.Renderer mRenderer;

	public GLThreadStandIn(GLSurfaceView.Renderer renderer)
	{
		mRenderer = renderer;
	}

	/** A new surface of the given size, as when the view first shows or comes back. */
	public void surface(int width, int height)
	{
		mRenderer.onSurfaceCreated(gpu.gl, null);
		mRenderer.onSurfaceChanged(gpu.gl, width, height);
	}

	public void frames(int count)
	{
		for (int i = 0; i < count; i++)
		{
			SystemClock.sleep(FRAME_MS);
			mRenderer.onDrawFrame(gpu.gl);
		}
	}
}
