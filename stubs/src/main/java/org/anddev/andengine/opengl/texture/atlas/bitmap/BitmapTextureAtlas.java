// The project's stand-in for AndEngine's BitmapTextureAtlas. Nothing is drawn, so it holds no
// pixels and does not check that regions fit.
package org.anddev.andengine.opengl.texture.atlas.bitmap;

import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.bitmap.BitmapTexture;

public class BitmapTextureAtlas {
	/**
	 * Any size is accepted here; AndEngine's atlas requires powers of two.
	 */
	public BitmapTextureAtlas(int pWidth, int pHeight, TextureOptions pTextureOptions) {
	}

	public BitmapTextureAtlas(int pWidth, int pHeight, BitmapTexture.BitmapTextureFormat pFormat, TextureOptions pTextureOptions) {
	}
}
