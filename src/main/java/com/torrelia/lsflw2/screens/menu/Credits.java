/*
 * Builds the credits panel as an AndEngine entity: a background tinted with the first player's
 * colour, a centred text block, close and website buttons laid on the background, and a contact
 * line along the bottom of the screen. The constructor assembles the parts, then hides the panel
 * through setEnabled(false). Later setEnabled calls swap the panel with the main menu's title and
 * buttons and update World.current_menu. updateColors re-tints after a colour change.
 */
package com.torrelia.lsflw2.screens.menu;

import android.content.Intent;
import android.net.Uri;

import com.torrelia.lsflw2.GSoundManager;
import com.torrelia.lsflw2.World;
import com.torrelia.lsflw2.screens.Base;
import com.torrelia.lsflw2.screens.MainMenu;
import com.torrelia.lsflw2.tls.GSprite;
import com.torrelia.lsflw2.tls.gButton;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.util.HorizontalAlign;

public final class Credits extends Entity {
	private GSprite backGround;
	private MainMenu _tMainMenu;
	/**
	 * Static, so the atlas is created once and then shared by every Credits instance;
	 * each new instance still writes its region at 0,0 of the same atlas.
	 */
	private static BitmapTextureAtlas mTextureBack;
	private gButton closeButton, linkButton;
	public Credits(MainMenu pMenu) {
		_tMainMenu = pMenu;
		// Create the atlas only on first construction; a second construction reuses it, and each
		// loads it into the current engine.
		if (mTextureBack == null) {
			mTextureBack = new BitmapTextureAtlas(512, 512, TextureOptions.NEAREST_PREMULTIPLYALPHA);
		}
		// Loading runs on every construction, even when the atlas already exists, so each new
		// panel registers the shared texture with the current engine.
		World.main.getEngine().getTextureManager().loadTexture(mTextureBack);

		
		TextureRegion mTextureRegionBack = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				mTextureBack, World.main, "gfx/menu/credits/"+Base.gfxSize+"/creditsBack.png", 0, 0);
		
		this.backGround = new GSprite(0, 0, mTextureRegionBack);
		this.backGround.setColor(World.player1[0], World.player1[1], World.player1[2]);
		
		
		// These coordinates are replaced further down by scaled ones, once the background size is
		// known.
		closeButton = new gButton(18, 279, "gfx/menu/settings/"+Base.gfxSize+"/buttonClose.png", true) {
            public void actionStart() {
            	closeCredits();
            }
        };
        closeButton.touchActionEnabled = true;
        closeButton.setColor(World.player1[0], World.player1[1], World.player1[2]);
        closeButton.registerTouchIn(pMenu);
        
        
        linkButton = new gButton(244, 279, "gfx/menu/credits/"+Base.gfxSize+"/websiteButton.png", true) {
            public final void actionStart() {
            	World.log("link");
            	Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.studio.example/"));
            	World.main.startActivity(i);
                _isTouched = false;
                World.playSound(GSoundManager.SFX_CLICK1);
            }
        };
        linkButton.touchActionEnabled = true;
        linkButton.setColor(World.player1[0], World.player1[1], World.player1[2]);
        linkButton.registerTouchIn(pMenu);
        
        // Button offsets below are written for a background 401 pixels wide and multiplied by this
        // ratio. For an 802-pixel background the ratio is 2, so the close button lands at 36,558
        // inside it.
        float scaleParam = backGround.getWidth()/401;
        
        Font tFont;
        if (Base.gfxSize == "low")
        	tFont = World.main.font_SG10_12_nearest;
        else
        	tFont = World.main.font_visitor;
        
        String text1_string  = "Little Stars for Little Wars 2\n"+
        "by Alex Morgan\n"+
        "\n"+
        "Music by:\n"+
        "Casey Lund\n"+
        "\n"+
        "Special Thanks:\n"+
        "Sam Morgan,"+
        " Lee Morgan,\n"+
        "Chris Dalton,"+
        " Pat Ferris, \n"+
        "Jordan Blake,"+
        " Robin Hale\n"+
        "\n"+
        "Powered By AndEngine\n"+
        "v.1.4.03";
        String contactText_string = "- Contact: contact@studio.example -";
        
        Text text1 = new Text(0, 0, tFont, text1_string, HorizontalAlign.CENTER);
        Text contactText = new Text(0, 0, tFont, contactText_string, HorizontalAlign.CENTER);
        
        // The text is centred on the background, then raised 12 pixels for the low graphics size
        // or 40 for others. With a 320-high background and 200-high text on low, y = 160 - 100 -
        // 12 = 48.
        if (Base.gfxSize == "low")
        	text1.setPosition(
            		(int)(this.backGround.getWidth()/2-text1.getWidth()/2),
            		(int)(this.backGround.getHeight()/2-text1.getHeight()/2-12));
        else
        	text1.setPosition(
            		(int)(this.backGround.getWidth()/2-text1.getWidth()/2),
            		(int)(this.backGround.getHeight()/2-text1.getHeight()/2-40));
        

        // The contact line is a child of the panel, not the background, so these are camera
        // coordinates: centred horizontally and flush with the bottom edge.
        contactText.setPosition(
        		(int)(Base.CAMERA_WIDTH / 2 - contactText.getWidth() / 2), 
        		(int)(Base.CAMERA_HEIGHT - contactText.getHeight()));
        
        closeButton.setPosition(Math.round(18*scaleParam), Math.round(279*scaleParam));
        linkButton.setPosition(Math.round(244*scaleParam), Math.round(279*scaleParam));
        
        
        // Text and buttons are children of the background, so their positions are relative to it
        // and follow it when it is centred below.
        this.attachChild(backGround);
        backGround.attachChild(text1);

        this.attachChild(contactText);
        backGround.attachChild(closeButton);
        backGround.attachChild(linkButton);
        
		// With an 800x480 camera and a 401x320 background, x = round(400 - 200.5) = 200 and y =
		// 240 - 160 = 80.
		backGround.setPosition(
				Math.round(Base.CAMERA_WIDTH / 2 - this.backGround.getWidth() / 2), 
				Math.round(Base.CAMERA_HEIGHT / 2 - this.backGround.getHeight() / 2));
		
		
	    
		// A new entity starts visible, so this call does take effect: it shows the main title and
		// buttons, sets MAIN_MENU and parks the panel off-screen.
		this.setEnabled(false);
	}
	public void closeCredits() {
		World.log("close");
		this.setEnabled(false);
		World.playSound(GSoundManager.SFX_CLICK1);
	}
	
	/**
	 * Acts only when the state changes, so repeated calls do not toggle the menu title or buttons
	 * again. CREDITS_MENU is set while open and MAIN_MENU on close.
	 */
	public void setEnabled(boolean value) {
		if (this.isVisible() != value) {
			this._tMainMenu.title.setVisible(!value);
			this.setVisible(value);
			this._tMainMenu.showMainButtons(!value);
			
			if (value) {
				World.current_menu = World.CREDITS_MENU;
				this.setPosition(0, 0);
			} else {
				World.current_menu = World.MAIN_MENU;
				// Besides hiding the panel, this parks it far outside the camera.
				this.setPosition(-5000, -5000);
			}
		}
	}
	
	/**
	 * Only the background and close button are re-tinted; the website button keeps the tint set in
	 * the constructor.
	 */
	public void updateColors() {
		backGround.setColor(World.player1[0], World.player1[1], World.player1[2]);
        closeButton.setColor(World.player1[0], World.player1[1], World.player1[2]);
	}
	
}
