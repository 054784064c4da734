package com.fennotia.games.Gfx;

/**
 * Holds the current texture manager, so that objects made before a new surface read the manager
 * made for it.
 */
public class GfxTextureManagerWrapper {
	public GfxTextureManager mTextureManRef = null;
}
