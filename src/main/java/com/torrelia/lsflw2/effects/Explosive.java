/*
 * A pooled shrinking sprite effect placed in the shared Base.explosives layer. Construction
 * attaches it there. When cached is true, it is killed at once and waits off screen; otherwise it
 * starts shrinking immediately. Each unpaused update multiplies the scale by 0.99 until it drops
 * below 0.2, and then kill parks the effect. restart reuses an instance at a new point.
 */
package com.torrelia.lsflw2.effects;

import com.torrelia.lsflw2.World;
import com.torrelia.lsflw2.screens.Base;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

public final class Explosive extends Entity {

	// ===========================================================
	// Fields
	// ===========================================================
	
	// engine : shared
	private static BitmapTextureAtlas _mTexture = null;
	
	private TextureRegion _mTextureRegion = null;
	
	public boolean alive = true;
	private Sprite _sprite;
	
	// ===========================================================
	// Constructors
	// ===========================================================
	
	public Explosive(final float pX, final float pY, boolean cached) {
		super();
		
		// The 32x32 atlas is static and shared by every Explosive, so it is created once; each
		// construction loads it into the current engine, which a relaunch replaces.
		if(_mTexture==null){
			_mTexture = new BitmapTextureAtlas(32, 32, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		}
		World.main.getEngine().getTextureManager().loadTexture(_mTexture);
		
		_mTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(_mTexture, World.main, "gfx/effects/explosive.png", 0, 0);

		// The sprite, not the entity, is offset by half the region size so that (pX, pY) is its
		// centre; the Explosive entity itself stays at its origin.
		_sprite = new Sprite(pX-_mTextureRegion.getWidth()/2, pY-_mTextureRegion.getHeight()/2, _mTextureRegion);
			// Centring the scale point makes the sprite shrink in towards the effect's centre.
			_sprite.setScaleCenter(_sprite.getWidth() / 2, _sprite.getHeight() / 2);
		attachChild(_sprite);
				
		Base.explosives.attachChild(this);
		if(cached) this.kill();
	}
	
	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================
	
	@Override
	public void onManagedUpdate(final float pSecondsElapsed) {
		if( alive && !World.main.paused ){
			// The shrink is applied per frame, not per second, so its speed depends on frame rate;
			// from scale 1, 0.99^n first drops below 0.2 at n = 161 frames.
			_sprite.setScale(_sprite.getScaleX()*0.99f);
			if( _sprite.getScaleX() < 0.2 ){ this.kill(); }
		}
	}
	
	// ===========================================================
	// Methods
	// ===========================================================

		public void restart(float pX, float pY){
			alive = true;
			this.setIgnoreUpdate(false);
			// Resetting the scale to 1 and centring the sprite on the new point undo the
			// off-screen parking done by kill.
			_sprite.setScale(1.0f);
				_sprite.setPosition(pX-_mTextureRegion.getWidth()/2,pY-_mTextureRegion.getHeight()/2);
		}

		public void kill(){
			if(this.alive){
				// Only the sprite is moved off screen; setIgnoreUpdate keeps the scene from
				// calling onManagedUpdate on the dead instance until restart clears it.
				alive = false;
				this.setIgnoreUpdate(true);
					_sprite.setPosition(-1000,-1000);
			}
		}
		
}
