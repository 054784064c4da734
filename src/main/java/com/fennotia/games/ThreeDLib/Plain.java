package com.fennotia.games.ThreeDLib;

import android.content.Context;

import com.fennotia.games.Gfx.GfxTextureManager;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * A textured quad drawn through the fixed-function GL10 pipeline. initialise must run before Draw,
 * since the buffers stay null until then.
 */
public class Plain {

	@SuppressWarnings("unused")
	private final static String LOG_TAG = Plain.class.getSimpleName();

	/* Conversion factor from degree to radians. */
	private double DEG_TO_RAD = 0.0174532925;

	/* Parameters for method: setDistance. */
	float _posZ = 0.0f;

	/* Parameters for method: setScreenSize */
	private float _width = 32.0f; // Width of scene
	private float _height = 32.0f; // Height of scene

	private int mTextureID;
	private int mResourceID;

	private FloatBuffer _vertexBuffer;
	private ShortBuffer _indexBuffer;
	private FloatBuffer _texBuffer;

	private int _nrOfVertices = 0;

	private GL10 gl;
	private Context mContext;

	public Plain(Context context, GL10 _gl) {
		mContext = context;
		gl = _gl;
	}

	/**
	 * Releases only the texture name last stored by createTexture.
	 */
	protected void onDestroy() {
		int[] textures = new int[1];
		textures[0] = mTextureID;
		gl.glDeleteTextures(1, textures, 0);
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

		gl.glBindTexture(GL10.GL_TEXTURE_2D, mTextureID);

		// Point to our buffers
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, _vertexBuffer);
		// _nrOfVertices is the index count, 6, not the 4 vertices. These arrays are read only if
		// the caller has enabled the vertex and texture coordinate client states.
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, _texBuffer);

		// Draw the vertices as triangles, based on the Index Buffer information
		gl.glDrawElements(GL10.GL_TRIANGLES, _nrOfVertices,
				GL10.GL_UNSIGNED_SHORT, _indexBuffer);

	}

	/**
	 * Uploads the last resource again into a newly generated texture name, replacing mTextureID.
	 */
	public void refresh() {
		createTexture(mResourceID);
	}

	/**
	 * Load the given raw resource into a new texture.
	 */
	public void createTexture(int _resourceID) {
		mResourceID = _resourceID;
		int[] textures = new int[1];

		// Generate and bind texture
		gl.glGenTextures(1, textures, 0);
		mTextureID = textures[0];
		gl.glBindTexture(GL10.GL_TEXTURE_2D, mTextureID);
		// Without mipmaps the default minification filter leaves the texture incomplete.
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);

		// Load texture
		GfxTextureManager.loadResource(mContext, _resourceID);
	}

	/**
	 * Set up the plain's texture and geometry.
	 */
	public void initialise(int _texture, float width, float height,
			float originX, float originY, float extentX, float extentY,
			float depth) {

		setScreenSize(width, height);
		setDistance(-depth);

		// Set texture to plane
		createTexture(_texture);

		/* Define plane coordinates and texture coordinates. */
		float ratio = this._width / this._height;
		// tan(22.5°) ≈ 0.4142 is half of a 45 degree view. With depth 2, _posZ = -2 and
		// halfPlainWidth ≈ -0.828. With ratio 800/480 ≈ 1.667, halfPlainHeight ≈ -0.497. A height
		// of 0 makes ratio infinite and the quad flat.
		float halfPlainWidth = (float) Math.tan(22.5 * DEG_TO_RAD) * this._posZ;
		float halfPlainHeight = halfPlainWidth / ratio;

		// _posZ fills the z slot of each x, y, z triple, so the quad faces the camera at that
		// distance.
		float coords[] = { -halfPlainWidth, -halfPlainHeight, this._posZ, // 0.
																			// left-bottom-front
				halfPlainWidth, -halfPlainHeight, this._posZ, // 1. right-bottom-front
				-halfPlainWidth, halfPlainHeight, this._posZ, // 2. left-top-front
				halfPlainWidth, halfPlainHeight, this._posZ, // 3. right-top-front
		};

		// Two triangles share the 0-3 diagonal and are wound the same way.
		short[] indices = new short[] { 0, 1, 3, 3, 2, 0 }; // Order to draw
															// vertices
		_nrOfVertices = indices.length;

		// One u, v pair per vertex, in the same order as coords.
		float textCoords[] = { 1.0f, 0.0f, // top-right
				0.0f, 0.0f, // top-left
				1.0f, 1.0f, // bottom-right
				0.0f, 1.0f, // bottom-left
		};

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

		// put advances each buffer's position, and GL reads from the current position, so each
		// buffer is rewound afterwards.
		_vertexBuffer.put(coords);
		_indexBuffer.put(indices);
		_texBuffer.put(textCoords);

		// Reset the pointers to the start
		_vertexBuffer.position(0);
		_indexBuffer.position(0);
		_texBuffer.position(0);
	}

}
