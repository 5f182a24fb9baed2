// The project's stand-in for AndEngine's TiledSprite: a sprite the size of one tile, showing the
// current tile (numbered row-major). Nothing is drawn.
package org.anddev.andengine.entity.sprite;

import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

public class TiledSprite extends Sprite {
	private int mCurrentTileIndex;

	public TiledSprite(float pX, float pY, TiledTextureRegion pTiledTextureRegion) {
		super(pX, pY, pTiledTextureRegion);
	}

	public void setCurrentTileIndex(int pTileIndex) {
		// The index is kept per sprite here; AndEngine sets it on the shared tiled region.
		mCurrentTileIndex = pTileIndex;
	}

	public int getCurrentTileIndex() {
		return mCurrentTileIndex;
	}
}
