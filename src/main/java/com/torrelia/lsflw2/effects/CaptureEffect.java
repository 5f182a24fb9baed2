/*
 * A pooled sprite effect that grows and fades. Each instance attaches itself to the given parent
 * entity and starts dead, parked off screen. restart shows it at a point with a fraction's colour
 * and a starting scale. While the effect is alive and the world is not paused, onManagedUpdate
 * calls updateAnimation on every frame, which grows and fades the sprite until kill hides it
 * again. kill and restart set ignore-update on both this entity and its sprite, so the scene stops
 * updating a dead effect.
 */
package com.torrelia.lsflw2.effects;

import javax.microedition.khronos.opengles.GL10;

import com.torrelia.lsflw2.Star;
import com.torrelia.lsflw2.World;
import com.torrelia.lsflw2.tls.GSprite;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

public final class CaptureEffect extends Entity {

	// ===========================================================
	// Fields
	// ===========================================================
	
	private static BitmapTextureAtlas _mTexture = null;
	/**
	 * Each instance creates its own region on the shared atlas at (0, 0), so every instance maps
	 * the same image area.
	 */
	private TextureRegion _mTextureRegion = null;
	
	/**
	 * True while the effect animates; it must start true, because kill at the end of the
	 * constructor only acts when alive is set.
	 */
	public boolean alive = true;
		
	// ===========================================================
	// Constructors
	// ===========================================================
	
	public CaptureEffect(final Entity pEntity) {
		super();
		
		// The atlas is static and shared by every CaptureEffect, so it is created only once; each
		// construction loads it into the current engine, which a relaunch replaces.
		if(_mTexture==null){
			_mTexture = new BitmapTextureAtlas(128, 128, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		}
		World.main.getEngine().getTextureManager().loadTexture(_mTexture);
		
		_mTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(_mTexture, World.main, "gfx/effects/captureEffect.png", 0, 0);

		_sprite = new GSprite(0, 0, _mTextureRegion);
			// Scaling about the sprite's centre makes the growth in updateAnimation spread evenly
			// in every direction instead of from the top-left corner.
			_sprite.setScaleCenter(_sprite.getWidth() / 2, _sprite.getHeight() / 2);
			// Standard alpha blending makes the alpha fade in updateAnimation show as
			// transparency.
			_sprite.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		attachChild(_sprite);
				
		pEntity.attachChild(this);
		// New instances start hidden and inactive; restart must be called to show one.
		this.kill();
	}
	
	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================
	
	@Override
	protected void onManagedUpdate(final float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		
		if (alive && !World.main.paused)
			this.updateAnimation(pSecondsElapsed);
	}
	
	// ===========================================================
	// Methods
	// ===========================================================
	
		private GSprite _sprite;
		
		/**
		 * Countdown to the next animation step; restart and each step reset it to 0.01 s.
		 */
		private float tTimer;
		
		// Every 0.01 s grows the sprite and fades it out until it is nearly invisible.
		private void updateAnimation(final float pSecondsElapsed){
			// At most one step runs per call however long the frame was, so long frames stretch
			// the effect in real time; starting from alpha 1.0, about 49 steps bring alpha to 0.03
			// or below, by which time the scale has grown by about 1.63 times.
			if( tTimer > 0 ){ tTimer -= pSecondsElapsed; }
			if( !(tTimer > 0) ){
				tTimer = 0.01f;
				_sprite.setScale( _sprite.getScaleX()*1.01f );
				_sprite.setAlpha( _sprite.getAlpha()-0.02f );
				if( _sprite.getAlpha() <= 0.03f ){ this.kill(); }
			}
		}
		
		public void restart(float pX, float pY, int pFraction, float pSize){
			alive = true;
			tTimer = 0.01f;
			
			// Fractions other than the three player constants fall back to the player0 colour, and
			// every case resets alpha to 1.
			switch (pFraction) {
			case Star.FRACTION_1: _sprite.setColor(World.player1[0], World.player1[1], World.player1[2], 1.0f); break;
			case Star.FRACTION_2: _sprite.setColor(World.player2[0], World.player2[1], World.player2[2], 1.0f); break;
			case Star.FRACTION_3: _sprite.setColor(World.player3[0], World.player3[1], World.player3[2], 1.0f); break;
			default: _sprite.setColor(World.player0[0], World.player0[1], World.player0[2], 1.0f); break;
			}
			
			_sprite.setIgnoreUpdate(false);
			this.setIgnoreUpdate(false);
			// The starting scale is 10% above pSize, so a pSize of 2 starts at 2.2.
			_sprite.setScale(pSize+pSize*0.1f);
			_sprite.setVisible(true);
				_sprite.setAlpha(1.0f);
				// The entity is moved, not the sprite, and the offset of half the region size
				// centres the image on (pX, pY).
				this.setPosition(pX-_mTextureRegion.getWidth()/2,pY-_mTextureRegion.getHeight()/2);
		}

		/**
		 * The alive guard makes a repeated kill a no-op; the whole entity is parked at (-1000,
		 * -1000), off screen, with the sprite's scale reset to 1 for its next use.
		 */
		public void kill(){
			if(this.alive){
				this.alive = false;
				_sprite.setIgnoreUpdate(true);
				this.setIgnoreUpdate(true);
				_sprite.setScale(1.0f);
				_sprite.setVisible(false);
					this.setPosition(-1000,-1000);
			}
		}

}
