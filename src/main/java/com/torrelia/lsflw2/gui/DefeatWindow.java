/*
 * Builds the end-of-battle defeat panel: a tinted background sprite carrying a level label, plus a
 * separate container holding a try-again button and a menu button. The panel stays in the scene,
 * and setEnable shows or hides it by moving the whole entity between the origin and an off-screen
 * spot and switching button touch handling. Callers must pass the scene to updateTouch so both
 * buttons receive touches, which stay off until setEnable(true). Either button first disables the
 * panel, then hands control to World.main.
 */
package com.torrelia.lsflw2.gui;

import com.torrelia.lsflw2.GSoundManager;
import com.torrelia.lsflw2.World;
import com.torrelia.lsflw2.screens.Base;
import com.torrelia.lsflw2.tls.GSprite;
import com.torrelia.lsflw2.tls.gButton;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

public final class DefeatWindow extends Entity{
	
	private GSprite _backSprite;
	
	private gButton _replayButton;
	private gButton _menuButton;
	
	ChangeableText level_text;
	
	private Entity _buttons;
	
	public DefeatWindow(int pWidth, int pHeight){
		
		BitmapTextureAtlas mTexture = new BitmapTextureAtlas(512, 512, TextureOptions.NEAREST_PREMULTIPLYALPHA);
		TextureRegion _mTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTexture, World.main, "gfx/menu/defeatWindow/"+Base.gfxSize+"/background00.png", 0, 0);
		_backSprite = new GSprite(Base.CAMERA_WIDTH / 2 - 166, Base.CAMERA_HEIGHT / 2 - 197, _mTextureRegion);
		World.main.getEngine().getTextureManager().loadTexture(mTexture);
		
		// Replaces the position given at construction with one centred horizontally, 30 pixels
		// from the top.
		_backSprite.setPosition(Base.CAMERA_WIDTH/2 - _backSprite.getWidth()/2, 30);
		
		_backSprite.setColor(World.player1[0], World.player1[1], World.player1[2]);
		
		if(Base.gfxSize == "low"){
			// The label is a child of the background, so it moves with it; 20 is the most
			// characters it can later hold.
			level_text = new ChangeableText(10, -1, World.main.font_wendy_31_nearest, World.main.lastLevel+"-"+World.main.lastPack, 20);
		}else{
			level_text = new ChangeableText(10, -1, World.main.font_wendy_62_nearest, World.main.lastLevel+"-"+World.main.lastPack, 20);
		}
		level_text.setColor(World.player1[0], World.player1[1], World.player1[2]);
		
		_buttons = new Entity();
		
		_backSprite.attachChild(level_text);
		attachChild(_backSprite);
		attachChild(_buttons);
		
		addButtons(pWidth, pHeight);
	}
	
	private void addButtons(int pWidth, int pHeight){
		_replayButton = new gButton(18, 278, "gfx/menu/defeatWindow/"+Base.gfxSize+"/tryAgain00.png", 1024, 128, true){
			@Override
			public void actionStart(){
				// Disabling before nextLevel turns off touch on both buttons, so further taps on
				// the hidden panel do nothing while the level reloads.
				DefeatWindow.this.setEnable(false);
				World.main.nextLevel(World.main.lastLevel, World.main.lastPack, true);
				World.playSound(GSoundManager.SFX_HUD_CLICK);
			}
		};
		_replayButton.touchActionEnabled = false;
		// The retry button's bottom edge sits on the vertical centre; for example, pHeight 480 and
		// a 64-pixel-high button give y 176.
		_replayButton.setPosition(pWidth/2 - _replayButton.getWidth()/2, pHeight / 2 - _replayButton.getHeight());
		
		// Relies on the retry button already being placed, so the menu button lands 15 pixels
		// under it at the same x.
		_menuButton = new gButton(_replayButton.getX(), _replayButton.getY()+_replayButton.getHeight() + 15, "gfx/menu/defeatWindow/"+Base.gfxSize+"/menu00.png", 1024, 128, true){
			@Override
			public void actionStart(){
				World.playSound(GSoundManager.SFX_HUD_CLICK);
				DefeatWindow.this.setEnable(false);
				World.main.exitFromBattle(true);
			}
		};
		_menuButton.touchActionEnabled = false;
		
		
		_menuButton.setColor(World.player1[0], World.player1[1], World.player1[2]);
		_replayButton.setColor(World.player1[0], World.player1[1], World.player1[2]);
		
		_buttons.attachChild(_menuButton);
		_buttons.attachChild(_replayButton);
	}
	
	public void setEnable(boolean value){
		if(value){
			// Recolours every part with player1's current colour and rewrites the label as
			// lastPack, a dash, then lastLevel.
			_backSprite.setColor(World.player1[0], World.player1[1], World.player1[2]);
			level_text.setColor(World.player1[0], World.player1[1], World.player1[2]);
			_menuButton.setColor(World.player1[0], World.player1[1], World.player1[2]);
			_replayButton.setColor(World.player1[0], World.player1[1], World.player1[2]);
			level_text.setText(World.main.lastPack+"-"+World.main.lastLevel);
			setPosition(0, 0);
			_menuButton.touchActionEnabled = true;
			_replayButton.touchActionEnabled = true;
		}else{
			// Hiding moves the panel off-screen rather than detaching it, so setEnable(true) can
			// bring it back.
			setPosition(-1000, -1000);
			_menuButton.touchActionEnabled = false;
			_replayButton.touchActionEnabled = false;
		}
	}
	
	public void updateTouch(Scene pScene){
		_menuButton.registerTouchIn(pScene);
		_replayButton.registerTouchIn(pScene);
	}
}
