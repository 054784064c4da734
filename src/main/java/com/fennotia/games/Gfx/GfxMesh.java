package com.fennotia.games.Gfx;

import android.content.Context;

import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * A textured triangle list. The loaders fill the buffers and the vertex count directly: three
 * floats a vertex in _vertexBuffer and two in _texBuffer.
 */
public class GfxMesh extends GfxBase {

	public FloatBuffer _vertexBuffer = null;
	public FloatBuffer _texBuffer = null;
	public int _nrOfVertices = 0;

	private boolean mAlphaEnabled = false;

	private GL10 gl;

	public GfxMesh(Context context, GL10 _gl) {
		gl = _gl;
	}

	public void setSize(float _size) {
		mSize = _size;
	}

	/**
	 * The texture is loaded elsewhere; this only records which one the mesh draws with.
	 */
	public void initialise(int _resourceID, int _textureId) {
		mResourceID = _resourceID;
		mTextureID = _textureId;
	}

	public void enableAlpha(boolean _enable) {
		mAlphaEnabled = _enable;
	}

	/**
	 * Draws in the current modelview matrix. Blending is on only for this mesh when alpha is
	 * enabled.
	 */
	public void Draw() {
		if (_vertexBuffer == null || _texBuffer == null || _nrOfVertices <= 0)
			return;

		if (mAlphaEnabled)
			gl.glEnable(GL10.GL_BLEND);

		if (mTextureID > 0)
			gl.glBindTexture(GL10.GL_TEXTURE_2D, mTextureID);

		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, _vertexBuffer);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, _texBuffer);
		gl.glDrawArrays(GL10.GL_TRIANGLES, 0, _nrOfVertices);

		if (mAlphaEnabled)
			gl.glDisable(GL10.GL_BLEND);
	}
}
