/*
 * Pairs a hidden gButton, which gets the press, with a visible tiled AnimatedSprite that shows the
 * setting's state, and sends each press to the overridable action() hook. While pressed the sprite
 * is tinted with the player2 color, and it goes back to player1 on release.
 */
package com.torrelia.lsflw2.screens.menu.settings;

import com.torrelia.lsflw2.World;
import com.torrelia.lsflw2.tls.gButton;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

public class SettingButton extends Entity {
   public gButton button;
   protected AnimatedSprite buttonSprite;
   private TiledTextureRegion _mTextureRegion;
  
   public BitmapTextureAtlas mTexture;
   
   public SettingButton(final float pX, final float pY, String pString, int pFrames){
	   // The inner button sits at this entity's origin and gets the same pString as the sprite's
	   // asset.
	   button = new gButton(0, 0, pString){
	       public void actionStart(){
	    	   SettingButton.this.action();
	       }
	
		   public void anotherTouchAction(){
			   if (_isTouched)
				   buttonSprite.setColor(World.player2[0],World.player2[1],World.player2[2]);
			   else
				   buttonSprite.setColor(World.player1[0],World.player1[1],World.player1[2]);
		   }
	   };
	   button.touchActionEnabled=true;
	   // Hidden so that only buttonSprite draws the control.
	   button.setVisible(false);
	   
		if (mTexture==null){
			mTexture = new BitmapTextureAtlas(512, 64, TextureOptions.NEAREST_PREMULTIPLYALPHA);
		    World.main.getEngine().getTextureManager().loadTexture(mTexture);
		}
		if (_mTextureRegion==null)
			_mTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mTexture, World.main, pString, 0,0,pFrames,1);
	    buttonSprite= new AnimatedSprite(0, 0, _mTextureRegion);
	    buttonSprite.setColor(World.player1[0],World.player1[1],World.player1[2]);
	    buttonSprite.setCurrentTileIndex(3);
	
	    this.attachChild(button);
		this.attachChild(buttonSprite);
		
		
	    this.setPosition(pX, pY);
   }
   
   
   public void setEnabled(boolean pValue){
   	// Disabling only stops the inner button's updates; the sprite keeps drawing.
   	button.setIgnoreUpdate(!pValue);
   }
   
   
   /**
    * Empty hook that SettingsWindow's anonymous subclasses override to change a World setting and
    * the shown frame.
    */
   public void action() {
   }

}
