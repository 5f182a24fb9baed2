/*
 * Frames the play area with four copies of the black.png sprite, one centred on each corner of a
 * pWidth by pHeight rectangle, all sharing one texture region. The constructor places them from
 * its arguments. updateEdges later moves the same four sprites to the corners of a new rectangle,
 * first raising its size to at least the camera size.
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

public final class BlackEdges extends Entity {

	// ===========================================================
	// Fields
	// ===========================================================
	
	private TextureRegion _mTextureRegion;	
	
	// ===========================================================
	// Constructors
	// ===========================================================
	
	public BlackEdges(final int pWidth, final int pHeight) {
		setPosition(0, 0);
		
		// A 1024x1024 atlas is created and loaded once per instance, and all four edge sprites are
		// cut from it.
		final BitmapTextureAtlas mTexture = new BitmapTextureAtlas(1024, 1024, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		_mTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTexture, World.main, "gfx/effects/black.png", 0, 0);
		World.main.getEngine().getTextureManager().loadTexture(mTexture);
		
		// The corners go in the order top-left, bottom-left, bottom-right, top-right, and
		// updateEdges keeps this same mapping from edg1 to edg4.
		edg1 = newEdge(0,0,1);
		edg2 = newEdge(0,pHeight,1);
		edg3 = newEdge(pWidth,pHeight,1);
		edg4 = newEdge(pWidth,0,1);
		
		attachChild(edg1);
		attachChild(edg2);
		attachChild(edg3);
		attachChild(edg4);
	}
	
	// ===========================================================
	// Methods
	// ===========================================================
	
		private GSprite edg1,edg2,edg3,edg4;

		public void updateEdges(float pWidth, float pHeight){
			// Clamping to the camera size keeps the corners at or beyond the screen edges; with a
			// 480-wide camera, a 300-wide map still puts the right-hand corners at x = 480.
			if( pWidth  < Base.CAMERA_WIDTH  ) pWidth  = Base.CAMERA_WIDTH;
			if( pHeight < Base.CAMERA_HEIGHT ) pHeight = Base.CAMERA_HEIGHT;
			edg1.setPosition(0-_mTextureRegion.getWidth()/2,0-_mTextureRegion.getHeight()/2);
			edg2.setPosition(0-_mTextureRegion.getWidth()/2,pHeight-_mTextureRegion.getHeight()/2);
			edg3.setPosition(pWidth-_mTextureRegion.getWidth()/2,pHeight-_mTextureRegion.getHeight()/2);
			edg4.setPosition(pWidth-_mTextureRegion.getWidth()/2,0-_mTextureRegion.getHeight()/2);
		}
		
		private GSprite newEdge(final float pX, final float pY, final float pScale){
			// Offsetting by half the region size centres the sprite on (pX, pY).
			GSprite sg = new GSprite(pX-_mTextureRegion.getWidth()/2,pY-_mTextureRegion.getHeight()/2, _mTextureRegion);
			// The fixed scale of 16 enlarges each sprite sixteenfold in both directions, so one
			// small image covers a wide area around its corner.
			sg.setScale(16);
			return sg;
		}

}
