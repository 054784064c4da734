package com.fennotia.games.Gfx;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

/**
 * Loads each drawable into a GL texture once, and hands out the same texture name for it after.
 */
public class GfxTextureManager {

	private GL10 gl;
	private Context mContext;
	private Map<Integer, Integer> mTextures = new HashMap<Integer, Integer>();

	public GfxTextureManager(GL10 _gl, Context context) {
		gl = _gl;
		mContext = context;
	}

	/**
	 * Returns -1 for a resource id of 0 or less, which means no texture.
	 */
	public int getTextureID(int _resourceID) {
		if (_resourceID <= 0)
			return -1;

		Integer textureID = mTextures.get(_resourceID);
		if (textureID != null)
			return textureID;

		int[] textures = new int[1];
		gl.glGenTextures(1, textures, 0);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[0]);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);

		loadResource(mContext, _resourceID);

		mTextures.put(_resourceID, textures[0]);
		return textures[0];
	}

	/**
	 * Decodes the raw resource and uploads it to the texture bound to GL_TEXTURE_2D. The stream
	 * is closed even if decoding throws, and a failure to close is ignored.
	 */
	public static void loadResource(Context context, int _resourceID) {
		InputStream is = context.getResources().openRawResource(_resourceID);
		Bitmap bitmap;
		try {
			bitmap = BitmapFactory.decodeStream(is);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				// Ignore.
			}
		}

		// texImage2D copies the pixels into GL, so the bitmap can be recycled right after the
		// upload.
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
		bitmap.recycle();
	}

	public void destroyTexture(int _resourceID) {
		Integer textureID = mTextures.remove(_resourceID);
		if (textureID != null)
			gl.glDeleteTextures(1, new int[] { textureID }, 0);
	}

	public void onDestroy() {
		for (Integer textureID : mTextures.values())
			gl.glDeleteTextures(1, new int[] { textureID }, 0);
		mTextures.clear();
	}
}
