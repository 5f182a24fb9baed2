/*
 * Plays a short fade on a selection sprite, growing or shrinking it, then hides it until reused.
 * The constructor attaches the effect to the given parent and kills it straight away, so each run
 * begins with restart. onManagedUpdate then steps the animation until the alpha runs out and kill
 * parks it again.
 */
package com.torrelia.lsflw2.effects;

import javax.microedition.khronos.opengles.GL10;

import com.torrelia.lsflw2.World;
import com.torrelia.lsflw2.tls.GSprite;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

public final class UnselectEffect extends Entity{
	
	/**
	 * Atlas shared by every instance; each constructor still loads it and cuts a new region at
	 * (0,0).
	 */
	private static BitmapTextureAtlas _mTexture = null;
	private TextureRegion _mTextureRegion = null;

	public boolean alive = true;
	private float tTimer;
	private boolean _isOut;

	private GSprite _sprite;

	public UnselectEffect(final Entity pEntity){
		super();
		
		if(UnselectEffect._mTexture == null){
			UnselectEffect._mTexture = new BitmapTextureAtlas(128, 128, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		}
		World.main.getEngine().getTextureManager().loadTexture(UnselectEffect._mTexture);
		this._mTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(UnselectEffect._mTexture, World.main, "gfx/hud/select01.png",0,0);
		this._sprite = new GSprite(0, 0, this._mTextureRegion);
		this._sprite.setScaleCenter(this._sprite.getWidth()/2, this._sprite.getHeight()/2);
		this._sprite.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		this.attachChild(this._sprite);

		pEntity.attachChild(this);

		// alive starts true, so this first kill actually runs and hides the new sprite.
		this.kill();
	}


	
	@Override
	protected void onManagedUpdate(final float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		if(this.alive && !World.main.paused){
			this.updateAnimation(pSecondsElapsed);
		}
	}
	
	/**
	 * At most one step runs per frame, because the timer resets to 0.01 s instead of carrying the
	 * remainder. With longer frames, the fade therefore counts frames rather than seconds.
	 * Starting from alpha 1 and losing 0.06 per step, alpha is 0.04 after 16 steps and falls below
	 * 0.03 on the 17th, when kill runs; scale is then about 1.18 outward or 0.84 inward.
	 */
	private void updateAnimation(final float pSecondsElapsed){
		
		if(this.tTimer > 0){
			this.tTimer -= pSecondsElapsed;
		}
		if(!(this.tTimer > 0)){      //если время пришло
			this.tTimer = 0.01f;
			
			if(this._isOut){
				this._sprite.setScale(this._sprite.getScaleX() * 1.01f);
			}else{
				this._sprite.setScale(this._sprite.getScaleX() * 0.99f);
			}
			this._sprite.setAlpha(this._sprite.getAlpha() - 0.06f);
			
			if(this._sprite.getAlpha() <= 0.03f){
				this.kill();
			}
		}
	}

	
	
	/**
	 * Scale is reset only in kill, so a restart on a running effect continues from its current
	 * scale.
	 */
	public void restart(float pX, float pY, boolean isOut) {
		this.alive = true;
		this._isOut = isOut;
		this.tTimer = 0.01f;
		
		this._sprite.setIgnoreUpdate(false);
		this.setIgnoreUpdate(false);
		this._sprite.setVisible(true);
		
		this._sprite.setAlpha(1f);
		
		this.setPosition(pX, pY);
	}
	
	public void kill(){
		if(this.alive){
			this.alive = false;
			
			this._sprite.setIgnoreUpdate(true);
			this.setIgnoreUpdate(true);
			this._sprite.setScale(1f);
			this._sprite.setVisible(false);
			
			this.setPosition(-1000, -1000);

		}
	}



}
