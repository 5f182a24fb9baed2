// The project's stand-in for AndEngine's TiledTextureRegion: a region of equal tiles, numbered
// row-major; its size is the size of one tile, which is the size of a tiled sprite.
package org.anddev.andengine.opengl.texture.region;

public class TiledTextureRegion extends TextureRegion {
	// Engine plumbing (not called by the game): the factory makes regions.
	public TiledTextureRegion(int pTileWidth, int pTileHeight) {
		super(pTileWidth, pTileHeight);
	}
}
