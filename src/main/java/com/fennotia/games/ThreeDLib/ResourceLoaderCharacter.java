package com.fennotia.games.ThreeDLib;

import android.content.Context;
import android.util.Log;

import com.fennotia.games.Gfx.GfxMesh;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Vector;

import javax.microedition.khronos.opengles.GL10;

public class ResourceLoaderCharacter extends ResourceLoader {
	
	private static final String LOG_TAG = ResourceLoaderCharacter.class.getSimpleName();
	
	/** The animation key frames that loadObj builds, one mesh per animated group, in file order. */
	public Vector<GfxMesh> mFrames = new Vector<GfxMesh>();
	
	public ResourceLoaderCharacter(Context _context, GL10 _gl) {
		super(_context, _gl);
	}
	
	@Override
	protected void onDestroy() {
		
	}
	
	@Override
	public GfxMesh loadObj(int resource){
		BufferedReader reader = null;
		// Stays Mesh until a "g ANIMATE_..." or "g animate_..." group is seen.
		eLoadState currentObject = eLoadState.Mesh;
		try {
			reader = new BufferedReader(
					new InputStreamReader(mContext.getResources().openRawResource(resource)));
		} catch(Exception e) {
			throw new RuntimeException("Failed to open obj resource " + resource, e);
		}
		try {
			Log.v(LOG_TAG, "loading obj file");
			String line;
			
			while ((line = reader.readLine()) != null) {
				if (line.startsWith("g "))// get new sub-mesh
				{
					// A group line ends the animated group before it: its faces become a key frame
					// and are cleared for the next one.
					if(currentObject == eLoadState.Animate)
					{
						mFrames.add(makeMesh());
						faceVert.clear();
						faceVertTex.clear();
					}
					
					if(line.startsWith("g ANIMATE") || line.startsWith("g animate"))
					{
						// this is a animated part
						String[] tokens = line.split("[_]+");
						// "g ANIMATE_1" splits into 2 tokens; a bare "g ANIMATE" leaves the state
						// unchanged.
						if(tokens.length>1)
						{
							// is animate key frame
							currentObject = eLoadState.Animate;							
						}
					}
				}
				else if (line.startsWith("f ")) { // get faces, triangulated as a fan
					String[] tokens = line.split("[ ]+");
					int c = tokens.length;
					for (int i =1; i+2 < c; ++i)
					{
						splitToken(tokens[1]);
						splitToken(tokens[i+1]);
						splitToken(tokens[i+2]);						
					}
				}
				else if (line.startsWith("vt ")) { // get texture coordinates
					String[] tokens = line.split("[ ]+");
					for (int i = 1; i < 3; i++) {
						vt.add(Float.valueOf(tokens[i]));
					}
				}
				else if (line.startsWith("v ")) { // get vertices
					String[] tokens = line.split("[ ]+");
					// Only x, y and z are stored, so extra per-vertex values do not shift the
					// triples that splitToken indexes.
					for (int i = 1; i < 4; ++i) {
						v.add(Float.valueOf(tokens[i]));
					}
				}
			}
			// The file ends the last animated group as a group line would.
			if(currentObject == eLoadState.Animate)
			{
				mFrames.add(makeMesh());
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
		return null;
	}
	
	
	private GfxMesh makeMesh(){		
		GfxMesh retMesh = new GfxMesh(mContext, gl);
		ByteBuffer vbb = ByteBuffer.allocateDirect(faceVert.size() * 4);
		vbb.order(ByteOrder.nativeOrder());
		retMesh._vertexBuffer = vbb.asFloatBuffer();
		ByteBuffer tbb = ByteBuffer.allocateDirect(faceVertTex.size() * 4);
		tbb.order(ByteOrder.nativeOrder());
		retMesh._texBuffer = tbb.asFloatBuffer();
		retMesh._nrOfVertices = faceVertTex.size() / 2;		
		
		for(int i=0; i<faceVertTex.size(); i++)
		{
			retMesh._texBuffer.put(faceVertTex.get(i));
		}
		// the mesh size is the largest absolute coordinate
		for(int i=0; i<faceVert.size(); i++)
		{
			retMesh._vertexBuffer.put(faceVert.get(i));
			// For example, corners (0.5,-2,1) give size 2 if the starting size is smaller.
			if(Math.abs(faceVert.get(i))>retMesh.getSize())
				retMesh.setSize(Math.abs(faceVert.get(i)));
		}
		// Rewind after filling so GL reads from the first element.
		retMesh._vertexBuffer.position(0);
		retMesh._texBuffer.position(0);
		return retMesh;
	}
	

}
