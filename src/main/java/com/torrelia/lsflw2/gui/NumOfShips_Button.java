package com.torrelia.lsflw2.gui;

import com.torrelia.lsflw2.GSoundManager;
import com.torrelia.lsflw2.World;
import com.torrelia.lsflw2.screens.Base;
import com.torrelia.lsflw2.tls.gButton;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

/**
 * Class to update number of proccent for send ships
 */
 public final class NumOfShips_Button extends Entity{
	public gButton button;
	private AnimatedSprite numbersSprite;
	public static BitmapTextureAtlas mTexture;
	private TiledTextureRegion _mTextureRegion;
	
	/**
	 * 
	 * @param pX - x-position of button
	 * @param pY	- y-position of button
	 */
	public NumOfShips_Button(float pX, float pY){
		String tHudFolder = "normal";
		// Screens 240 pixels tall or less use the low assets regardless of Base.gfxSize.
		if(Base.CAMERA_HEIGHT <= 240){
			tHudFolder = "low";
		}
		
		button = new gButton(0, 0, "gfx/hud/"+tHudFolder+"/numButton.png", true) {
			@Override
			public void actionStart(){
				NumOfShips_Button.this.action();
				World.playSound(GSoundManager.SFX_HUD_CLICK);
			}
			
			@Override
			public void anotherTouchAction(){
				// The digits take player2's colour while the button is held and return to
				// player1's colour on release.
				if(_isTouched){
					numbersSprite.setColor(World.player2[0], World.player2[1], World.player2[2]);
				}else{
					numbersSprite.setColor(World.player1[0], World.player1[1], World.player1[2]);
				}
			}
		};
		
		button.touchActionEnabled = true;
		
		// The atlas is static and created once, so every instance shares it.
		if(mTexture == null){
			mTexture = new BitmapTextureAtlas(256, 32, TextureOptions.NEAREST_PREMULTIPLYALPHA);
		}
		World.main.getEngine().getTextureManager().loadTexture(mTexture);
		
		if(_mTextureRegion == null){
			// The numbers image is split into 4 tiles: 30%, 50%, 70% and 100%.
			_mTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mTexture, World.main, "gfx/hud/"+tHudFolder+"/numbers.png", 0, 0, 4, 1);
		}
		
		numbersSprite = new AnimatedSprite(0, button.getHeight()/4, _mTextureRegion);
		numbersSprite.setColor(World.player1[0], World.player1[1], World.player1[2]);
		// Tile 3 (100%) is only a default until updateButton reads World.percent.
		numbersSprite.setCurrentTileIndex(3);
		
		attachChild(button);
		attachChild(numbersSprite);
		
		updateButton();
		
		setPosition(pX, pY);
	}
	
	/**
	 * Method for set state of enablity of the button
	 * @param value - true to turn button on and false for turn off
	 */
	public void setEnabled(boolean value){
		if(value){
			//set format if the button was turned off, otherwise it was changed in action()
			updateButton();
		}
	
		// Disabling stops the button's updates but keeps it drawn.
		button.setIgnoreUpdate(!value);
	}
	
	public void updateButton(){
		// These are exact float comparisons, so World.percent must be set to exactly 0.3f, 0.5f,
		// 0.7f or 1, or no tile changes.
		if(World.percent == 0.3f){
			numbersSprite.setCurrentTileIndex(0);
		}else if(World.percent == 0.5f){
			numbersSprite.setCurrentTileIndex(1);
		}else if(World.percent == 0.7f){
			numbersSprite.setCurrentTileIndex(2);
		}else if(World.percent == 1){
			numbersSprite.setCurrentTileIndex(3);
		}
	}
	
	/**
	 *	Invoking after button pressed
	 *	Change number of ships for send immediatly
	*/
	private void action() {
		// Cycles 30 → 50 → 70 → 100 → 30 percent, updating the shown tile in the same step.
		if(World.percent == 0.3f){
			World.percent = 0.5f;
			numbersSprite.setCurrentTileIndex(1);
		}else if(World.percent == 0.5f){
			World.percent = 0.7f;
			numbersSprite.setCurrentTileIndex(2);
		}else if(World.percent == 0.7f){
			World.percent = 1;
			numbersSprite.setCurrentTileIndex(3);
		}else if(World.percent == 1){
			World.percent = 0.3f;
			numbersSprite.setCurrentTileIndex(0);
		}
	}
}
