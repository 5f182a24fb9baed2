/*
 * Holds one sprite drawn from the blurLine image and tinted with the first player's colour. The
 * constructor loads the texture and creates the sprite at the origin. updateSize then stretches
 * the sprite to the given size, never smaller than the camera in either dimension.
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

public final class BlurLine extends Entity {

	// ===========================================================
	// Fields
	// ===========================================================

	public GSprite sprite;
	private TextureRegion _mTextureRegion;	
	
	// ===========================================================
	// Constructors
	// ===========================================================
	
	public BlurLine() {
		setPosition(0, 0);
		
		// A 1024x1024 atlas is created per instance and the image is placed at its origin, so the
		// source image must fit within it.
		final BitmapTextureAtlas mTexture = new BitmapTextureAtlas(1024, 1024, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		_mTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTexture, World.main, "gfx/effects/blurLine.png", 0, 0);
		World.main.getEngine().getTextureManager().loadTexture(mTexture);
		
		addSprite(0,0,1);
	}
	
	// ===========================================================
	// Methods
	// ===========================================================
	
    private void addSprite(final float pX, final float pY, final float pScale){
		// The sprite sits at this entity's origin and keeps the texture region's size until
		// updateSize is called.
		sprite = new GSprite(0,0,_mTextureRegion);
				
		sprite.setColor(World.player1[0], World.player1[1], World.player1[2]);
		attachChild(sprite);
	}
    
	public void updateSize(int pWidth, int pHeight){
		// Each dimension is clamped on its own; a request of (200, 2000) on a camera wider than
		// 200 becomes the camera width by 2000.
		if( pWidth  < Base.CAMERA_WIDTH  ) sprite.setWidth(Base.CAMERA_WIDTH);
		else sprite.setWidth(pWidth);
		if( pHeight < Base.CAMERA_HEIGHT ) sprite.setHeight(Base.CAMERA_HEIGHT);
		else sprite.setHeight(pHeight);
	}

    
}
