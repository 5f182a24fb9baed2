// The project's stand-in for AndEngine's texture manager (the type of Engine.getTextureManager(),
// named by no caller): keeps which atlases were loaded; loading again changes nothing.
package org.anddev.andengine.opengl.texture;

import java.util.HashSet;

import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;

public class TextureManager {
	private final HashSet<BitmapTextureAtlas> mLoaded = new HashSet<BitmapTextureAtlas>();

	public boolean loadTexture(BitmapTextureAtlas pTexture) {
		return mLoaded.add(pTexture);
	}

	public void loadTextures(BitmapTextureAtlas... pTextures) {
		for (BitmapTextureAtlas texture : pTextures)
			loadTexture(texture);
	}
}
