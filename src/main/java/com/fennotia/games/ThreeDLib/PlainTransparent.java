package com.fennotia.games.ThreeDLib;

import android.content.Context;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * Like Plain, but the texture is created elsewhere and passed in. The quad can cover part of the
 * view and is drawn with blending on.
 */
public class PlainTransparent {

	/**
	 * Selects the texture axis that initialise mirrors: FLIP_VERTICLE swaps v and FLIP_HORIZONTAL
	 * swaps u.
	 */
	public static enum manipulationFlag { NONE, FLIP_HORIZONTAL, FLIP_VERTICLE};

	@SuppressWarnings("unused")
	private final static String LOG_TAG = PlainTransparent.class
			.getSimpleName();

	/* Conversion factor from degree to radians. */
	private double DEG_TO_RAD = 0.0174532925;

	/* Parameters for method: setDistance. */
	float _posZ = -2.0f;

	/* Parameters for method: setScreenSize */
	private float _width = 32.0f; // Width of scene
	private float _height = 32.0f; // Height of scene

	/**
	 * -1 means no texture. Draw binds only ids above 0.
	 */
	private int mTextureID = -1;
	private int mResourceID = -1;

	private FloatBuffer _vertexBuffer;
	private ShortBuffer _indexBuffer;
	private FloatBuffer _texBuffer;

	private int _nrOfVertices = 0;

	private GL10 gl;
	private Context mContext;

	public PlainTransparent(Context context, GL10 _gl) {
		mContext = context;
		gl = _gl;
	}

	/**
	 * Set the distance from camera to this plain.
	 */
	public void setDistance(float distance) {
		this._posZ = distance;
	}

	/**
	 * Set width and height of the screen.
	 * 
	 * @param w
	 * @param h
	 */
	public void setScreenSize(float w, float h) {
		this._width = w;
		this._height = h;
	}

	/**
	 * Draw the plain to the screen.
	 */
	public void Draw() {
		gl.glMatrixMode(GL10.GL_MODELVIEW); // Select Modelview Matrix
		gl.glLoadIdentity(); // Reset Matrix

		/* Transparent background setup. */
		gl.glEnable(GL10.GL_BLEND);

		// Without a positive id, whatever texture GL already has bound is used for this quad.
		if (mTextureID > 0)
			gl.glBindTexture(GL10.GL_TEXTURE_2D, mTextureID);

		// Point to our buffers
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, _vertexBuffer);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, _texBuffer);

		// Draw the vertices as triangles, based on the Index Buffer information
		gl.glDrawElements(GL10.GL_TRIANGLES, _nrOfVertices,
				GL10.GL_UNSIGNED_SHORT, _indexBuffer);

		// Blending is on only for this quad. The blend function is whatever the GL state already
		// holds.
		gl.glDisable(GL10.GL_BLEND);
	}
	
	public int getTextureId() {
		return mTextureID;
	}
	
	/**
	 * Only the stored id changes. No texture is generated or deleted.
	 */
	public void setTextureId(int _textureId) {
		this.mTextureID = _textureId;
	}
	
	public int getResourceId() {
		return mResourceID;
	}

	/**
	 * Set up the plain's texture ids and geometry.
	 */
	public void initialise(float width, float height, float originX,
			float originY, float extentX, float extentY, float depth, int _resourceID, int _textureId, manipulationFlag aditionalManipulation) {

		// No texture is loaded here. _resourceID is kept only for getResourceId.
		mTextureID = _textureId;
		mResourceID = _resourceID;
		
		setScreenSize(width, height);
		setDistance(-depth);

		/* Define plane coordinates and texture coordinates. */
		float ratio = this._width / this._height;
		float halfPlainWidth = (float) Math.tan(22.5 * DEG_TO_RAD) * this._posZ;
		// originX/Y and extentX/Y are fractions of the full width and height, both measured from
		// the left or bottom edge. With halfPlainWidth 1, originX 0.25 and extentX 0.75 give x
		// from -0.5 to 0.5, while 0 and 1 span it all. As in Plain, _posZ sits in the z slot.
		float halfPlainHeight = halfPlainWidth / ratio;

		/**
		 * +y
		 * |
		 * | 2	3
		 * | 0	1	
		 * |___________+x
		 */
		float coords[] = {
				-halfPlainWidth + (originX * halfPlainWidth * 2.0f), 
				-halfPlainHeight + (originY * halfPlainHeight * 2.0f), // 0. left-bottom-front
				this._posZ,
				
				halfPlainWidth - ((1.0f - extentX) * halfPlainWidth * 2.0f),
				-halfPlainHeight + (originY * halfPlainHeight * 2.0f), // 1. right-bottom-front
				this._posZ,
				
				-halfPlainWidth + (originX * halfPlainWidth * 2.0f), 
				halfPlainHeight - ((1.0f - extentY) * halfPlainHeight * 2.0f), // 2. left-top-front
				this._posZ,
				
				halfPlainWidth - ((1.0f - extentX) * halfPlainWidth * 2.0f),
				halfPlainHeight - ((1.0f - extentY) * halfPlainHeight * 2.0f), // 3. right-top-front
				this._posZ
		};

		short[] indices = new short[] { 0, 1, 3, 3, 2, 0 }; // Order to draw
		// vertices
		_nrOfVertices = indices.length;

		float textCoords[];
		
		// A null flag matches neither case, so it gets the unflipped coordinates, the same as
		// NONE.
		if (aditionalManipulation == manipulationFlag.FLIP_VERTICLE) {
			textCoords = new float[] { 
					1.0f, 1.0f,
					0.0f, 1.0f,
					1.0f, 0.0f,
					0.0f, 0.0f,
			};
		} else if (aditionalManipulation == manipulationFlag.FLIP_HORIZONTAL) {
			textCoords = new float[] { 
					0.0f, 0.0f,
					1.0f, 0.0f,
					0.0f, 1.0f,
					1.0f, 1.0f,
			};
		} else {
			textCoords = new float[] { 
					1.0f, 0.0f, // top-right
					0.0f, 0.0f, // top-left
					1.0f, 1.0f, // bottom-right
					0.0f, 1.0f, // bottom-left
			};
		}


		// a float is 4 bytes, therefore we multiply the number of vertices with
		// 4
		ByteBuffer vbb = ByteBuffer.allocateDirect(coords.length * 4);
		// GL reads these buffers from native memory, so they are direct and in native byte order.
		vbb.order(ByteOrder.nativeOrder());
		_vertexBuffer = vbb.asFloatBuffer();

		// short is 2 bytes, therefore we multiply the number of vertices with
		// 2
		ByteBuffer ibb = ByteBuffer.allocateDirect(indices.length * 2);
		ibb.order(ByteOrder.nativeOrder());
		_indexBuffer = ibb.asShortBuffer();

		// a float is 4 bytes, therefore we multiply the number of vertices with
		// 4
		ByteBuffer tbb = ByteBuffer.allocateDirect(textCoords.length * 4);
		tbb.order(ByteOrder.nativeOrder());
		_texBuffer = tbb.asFloatBuffer();

		// put advances each position, so the buffers are rewound before GL reads them.
		_vertexBuffer.put(coords);
		_indexBuffer.put(indices);
		_texBuffer.put(textCoords);

		// Reset the pointers to the start
		_vertexBuffer.position(0);
		_indexBuffer.position(0);
		_texBuffer.position(0);
	}

}
