/*
 * Parses a Wavefront OBJ raw resource into a textured GfxMesh. Vertex and texture-coordinate lines
 * fill the flat lists v and vt, and each face line is split into triangles. splitToken resolves
 * each face corner into the expanded lists faceVert and faceVertTex. The expanded lists are then
 * copied into direct float buffers on the mesh. The lists and the bounding box are instance state
 * that loadObj adds to without clearing, and the subclass reads and resets them itself.
 */
package com.fennotia.games.ThreeDLib;

import android.content.Context;
import android.util.Log;

import com.fennotia.games.Gfx.GfxMesh;
import com.fennotia.games.Physics.Vector3;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Vector;

import javax.microedition.khronos.opengles.GL10;

public class ResourceLoader {
	
	private static final String LOG_TAG = ResourceLoader.class.getSimpleName();
	
	enum eLoadState{
		Null,
		Mesh,
		Animate,
		PlayArea,
		Camera,
		Door,
		Item
	}
	
	/**
	 * v holds x,y,z triples and vt holds u,v pairs, in file order; faceVert and faceVertTex hold
	 * one copy per triangle corner.
	 */
	Vector<Float> v = new Vector<Float>();
	Vector<Float> vt = new Vector<Float>();
	Vector<Float> faceVert = new Vector<Float>();
	Vector<Float> faceVertTex = new Vector<Float>();
	
	public Vector3 minVert = new Vector3(99999.0f, 99999.0f, 99999.0f);
	public Vector3 maxVert = new Vector3(-99999.0f, -99999.0f, -99999.0f);
	
	protected Context mContext;
	protected GL10 gl;
	
	public ResourceLoader(Context _context, GL10 _gl)
	{
		mContext = _context;
		gl = _gl;
	}
	
	protected void onDestroy() {
		
	}
	
	// resolves a "vertex/uv" index group (1-based) into face vertex and texture coordinates
	protected void splitToken(String indexGroup)
	{
		// Splitting on one or more slashes turns "4/2" into ["4","2"]: vertex index 3 reads
		// v[9..11] and UV index 1 reads vt[2..3].
		String[] indexItem = indexGroup.split("[/]+");		
		if(indexItem.length>0){		
			int vertexIndex = Integer.valueOf(indexItem[0]);
			vertexIndex -= 1;
			faceVert.add(v.get(vertexIndex*3));
			faceVert.add(v.get(vertexIndex*3+1));
			faceVert.add(v.get(vertexIndex*3+2));
		}
		
		if(indexItem.length>1){
			int UVIndex = Integer.valueOf(indexItem[1]);
			UVIndex -= 1;
			faceVertTex.add(vt.get(UVIndex*2));
			faceVertTex.add(vt.get(UVIndex*2+1));
		}
	}
	
	public GfxMesh loadObj(int resource)
	{
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(
					new InputStreamReader(mContext.getResources().openRawResource(resource)));
		} catch(Exception e) {
			// Open and parse failures both surface as unchecked exceptions, so callers get no
			// partial mesh.
			throw new RuntimeException("Failed to open obj resource " + resource, e);
		}
		try {
			Log.v(LOG_TAG, "loading obj file");
			String line;
			                                        
			while ((line = reader.readLine()) != null) {
				if (line.startsWith("v ")) {// get vertices
					String[] tokens = line.split("[ ]+");
					
					float x = Float.valueOf(tokens[1]);
					float y = Float.valueOf(tokens[2]);
					float z = Float.valueOf(tokens[3]);			
					v.add(x);
					v.add(y);
					v.add(z);
					if (x > maxVert.x)
						maxVert.x = x;
					if (x < minVert.x)
						minVert.x = x;
					if (y > maxVert.y)
						maxVert.y = y;
					if (y < minVert.y)
						minVert.y = y;
					if (z > maxVert.z)
						maxVert.z = z;
					if (z < minVert.z)
						minVert.z = z;
				} else if (line.startsWith("vt ")) { // get texture coordinates
					String[] tokens = line.split("[ ]+");										
					for (int i = 1; i < 3; i++) {
						vt.add(Float.valueOf(tokens[i]));
					}
				} else if (line.startsWith("f ")) { // get faces, triangulated as a fan
					String[] tokens = line.split("[ ]+");
					int c = tokens.length;
					// Fan triangulation: "f a b c d" has c=5, so i=1 emits a,b,c and i=2 emits
					// a,c,d; fewer than four tokens emit nothing.
					for (int i =1; i+2 < c; ++i)
					{
						splitToken(tokens[1]);
						splitToken(tokens[i+1]);
						splitToken(tokens[i+2]);						
					}
				} else if (line.startsWith("g "))// sub-mesh groups are ignored
				{
				}
			}
		} catch (Exception e) {
			System.out.println("wtf...");
			throw new RuntimeException("Failed to load obj resource " + resource, e);
		} finally {
			try {
				reader.close();
			} catch (IOException e) {
				// Ignore.
			}
		}

		GfxMesh retMesh = new GfxMesh(mContext, gl);
		// Four bytes per float, in native order as the GL buffers require.
		ByteBuffer vbb = ByteBuffer.allocateDirect(faceVert.size() * 4);
		vbb.order(ByteOrder.nativeOrder());
		retMesh._vertexBuffer = vbb.asFloatBuffer();
		ByteBuffer tbb = ByteBuffer.allocateDirect(faceVertTex.size() * 4);
		tbb.order(ByteOrder.nativeOrder());
		retMesh._texBuffer = tbb.asFloatBuffer();
		// The count comes from UV pairs, so a model without texture coordinates reports zero
		// vertices.
		retMesh._nrOfVertices = faceVertTex.size() / 2;		

		for(Float i : faceVertTex) {
			retMesh._texBuffer.put(i);
		}
		for(Float i : faceVert) {
			retMesh._vertexBuffer.put(i);
		}
		// The size is the length of the bounding-box diagonal.
		retMesh.setSize(minVert.distance(maxVert));
		// Rewind after filling so rendering reads from the first element.
		retMesh._vertexBuffer.position(0);
		retMesh._texBuffer.position(0);
		return retMesh;
	}

}
