/*
 * Builds one small backdrop star from one of three star images, tinted with the first player's
 * colour and added to the world's background star list when created. Callers can recolour it later
 * through setColor2, and restart moves it to a random point on the map.
 */
package com.torrelia.lsflw2.effects;

import com.torrelia.lsflw2.World;
import com.torrelia.lsflw2.screens.Base;
import com.torrelia.lsflw2.tls.GSprite;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

public final class BackgroundStar extends Entity {

	// ===========================================================
	// Fields
	// ===========================================================
	
	private TextureRegion _mTextureRegion;	
	private GSprite bstar;
	
	// ===========================================================
	// Constructors
	// ===========================================================
	
	public BackgroundStar(final float pX, final float pY, final int pType) {
		// Any type outside 0 to 2 keeps the type 0 image set here, so an unknown type still gives
		// a valid asset path.
		String bitmapPath = "gfx/effects/backgroundStar0.png";
		switch (pType) {
		case 0: bitmapPath = "gfx/effects/backgroundStar0.png"; break;
		case 1: bitmapPath = "gfx/effects/backgroundStar1.png"; break;
		case 2: bitmapPath = "gfx/effects/backgroundStar2.png"; break;
		default:
		}
		// Each star gets its own 32x32 atlas loaded into the engine's texture manager, so the star
		// image must fit in 32x32 pixels at the atlas origin.
		final BitmapTextureAtlas mTexture = new BitmapTextureAtlas(32, 32, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		_mTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTexture, World.main, bitmapPath, 0, 0);
		World.main.getEngine().getTextureManager().loadTexture(mTexture);
		
		bstar = new GSprite(pX, pY, _mTextureRegion);
		// Moves the sprite so that (pX, pY) is its centre rather than its top-left corner; a 16x16
		// image placed at (100, 50) ends up with its corner at (92, 42).
		bstar.setPosition( pX-bstar.getWidth()/2, pY-bstar.getHeight()/2 );
			bstar.setColor(World.player1[0], World.player1[1], World.player1[2]);
		
		// Registering itself here lets the world reach every star later.
		World.main.backStarList.add(this);
		attachChild(bstar);
	}
	
	// ===========================================================
	// Methods
	// ===========================================================
	
	// Moves the star to a random spot on the map; the given coordinates are not used.
	public void restart(float pX, float pY){
		bstar.setColor(World.player1[0], World.player1[1], World.player1[2]);
		// Unlike the constructor, the random point becomes the sprite's top-left corner, not its
		// centre; x falls in [0, real_map_width) and y in [0, real_map_height).
		pX = (float)Math.random()*Base.real_map_width;
		pY = (float)Math.random()*Base.real_map_height;
		bstar.setPosition(pX, pY);
	}

	/**
	 * Only the first three entries of pColor are read, as red, green and blue, so the array needs
	 * at least three elements; alpha is left unchanged.
	 */
	public void setColor2(float[] pColor) {
		bstar.setColor(pColor[0],pColor[1],pColor[2]);
	}

}
