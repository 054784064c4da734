package com.fennotia.games.Gfx;

/**
 * Something drawable: the resource it was made from, the GL texture name it draws with, and its
 * size, the largest extent used for scaling and collision volumes.
 */
public abstract class GfxBase {

	/**
	 * -1 means no resource or texture.
	 */
	protected int mResourceID = -1;
	protected int mTextureID = -1;
	protected float mSize = 0.0f;

	public int getResourceId() {
		return mResourceID;
	}

	public int getTextureId() {
		return mTextureID;
	}

	/**
	 * Only the stored name changes. No texture is generated or deleted.
	 */
	public void setTextureId(int _textureId) {
		mTextureID = _textureId;
	}

	public float getSize() {
		return mSize;
	}

	public abstract void Draw();
}
