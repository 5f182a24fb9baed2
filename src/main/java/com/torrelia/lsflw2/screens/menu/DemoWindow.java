/*
 * Builds the window shown over the levels menu when the demo ends. It has a tinted background with
 * a centred message, a close button, a button that opens the store listing, and a contact line at
 * the bottom of the screen. The constructor hides the window directly instead of going through
 * setEnabled. setEnabled(true) then replaces the levels with this window, and closing brings the
 * levels back.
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

public final class DemoWindow extends Entity {
	private GSprite backGround;
	private MainMenu _tMainMenu;
	/**
	 * Static atlas shared by every instance; it is created only once, and each instance loads it
	 * into the current engine.
	 */
	private static BitmapTextureAtlas mTextureBack;
	private gButton closeButton, linkButton;
	public DemoWindow(MainMenu pMenu) {
		_tMainMenu = pMenu;
		if (mTextureBack == null) {
			mTextureBack = new BitmapTextureAtlas(512, 512, TextureOptions.NEAREST_PREMULTIPLYALPHA);
		}
		World.main.getEngine().getTextureManager().loadTexture(mTextureBack);
		
		TextureRegion mTextureRegionBack = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				mTextureBack, World.main, "gfx/menu/demoWindow/"+Base.gfxSize+"/demoBack.png", 0, 0);
		
		this.backGround = new GSprite(0, 0, mTextureRegionBack);
		this.backGround.setColor(World.player1[0], World.player1[1], World.player1[2]);
		
		
		closeButton = new gButton(18, 279, "gfx/menu/settings/"+Base.gfxSize+"/buttonClose.png", true) {
            public void actionStart() {
            	World.log("close");
            	// Closing goes through the outer window's setEnabled, which shows the levels again
            	// and resets current_menu.
            	DemoWindow.this.setEnabled(false);
            	World.playSound(GSoundManager.SFX_CLICK1);
            }
        };
        closeButton.touchActionEnabled = true;
        closeButton.setColor(World.player1[0], World.player1[1], World.player1[2]);
        closeButton.registerTouchIn(pMenu);
        
        
        linkButton = new gButton(244, 279, "gfx/menu/demoWindow/"+Base.gfxSize+"/buyButton.png", true) {
            public final void actionStart() {
            	World.log("link");
            	// ACTION_VIEW with a store URL lets Android open the listing in whichever app
            	// handles it.
            	Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://market.android.com/details?id=com.example.lsflw2"));
            	World.main.startActivity(i);
                _isTouched = false;
                World.playSound(GSoundManager.SFX_CLICK1);
            }
        };
        linkButton.touchActionEnabled = true;
        linkButton.setColor(World.player1[0], World.player1[1], World.player1[2]);
        linkButton.registerTouchIn(pMenu);
        
        // Button offsets assume a background 401 pixels wide. A 602-pixel background gives a ratio
        // of about 1.501, placing the buy button at round(366.3), round(418.8) = 366,419.
        float scaleParam = this.backGround.getWidth()/401;
        
        Font tFont;
        if (Base.gfxSize == "low")
        	tFont = World.main.font_SG10_12_nearest;
        else
        	tFont = World.main.font_visitor;
        
        String text1_string  = "Little Stars for Little Wars 2\n"+
        "Demo\n"+
        "\n"+
        "The demo ends here\n"+
        "I hope you enjoyed it!\n"+
        "\n"+
        "The full version grants you all\n"+
        "54 levels, local multiplayer mode;\n"+
        "+ procedural generation: play \n"+
        "random levels;\n"+
        "\n"+
        "More information on the right button \n";
        String contactText_string = "- Contact: contact@studio.example -";
        
        Text text1 = new Text(0, 0, tFont, text1_string, HorizontalAlign.CENTER);
        Text contactText = new Text(0, 0, tFont, contactText_string, HorizontalAlign.CENTER);
        
        // The message is centred on the background, then raised 12 pixels for the low graphics
        // size or 40 for others.
        if (Base.gfxSize == "low")
        	text1.setPosition(
            		(int)(this.backGround.getWidth()/2-text1.getWidth()/2),
            		(int)(this.backGround.getHeight()/2-text1.getHeight()/2-12));
        else
        	text1.setPosition(
            		(int)(this.backGround.getWidth()/2-text1.getWidth()/2),
            		(int)(this.backGround.getHeight()/2-text1.getHeight()/2-40));
        

        // The contact line is a child of the window itself, so these are camera coordinates:
        // centred horizontally and touching the bottom edge.
        contactText.setPosition(
        		(int)(Base.CAMERA_WIDTH / 2 - contactText.getWidth() / 2), 
        		(int)(Base.CAMERA_HEIGHT - contactText.getHeight()));
        
        closeButton.setPosition(Math.round(18*scaleParam), Math.round(279*scaleParam));
        linkButton.setPosition(Math.round(244*scaleParam), Math.round(279*scaleParam));
        
        
        // Text and buttons hang off the background, so their coordinates are relative to it and
        // move with it when it is centred.
        this.attachChild(backGround);
        backGround.attachChild(text1);

        this.attachChild(contactText);
        backGround.attachChild(closeButton);
        backGround.attachChild(linkButton);
        
		backGround.setPosition(
				Math.round(Base.CAMERA_WIDTH / 2 - this.backGround.getWidth() / 2), 
				Math.round(Base.CAMERA_HEIGHT / 2 - this.backGround.getHeight() / 2));
		
		
	    
		// Hiding by hand instead of calling setEnabled(false) means construction neither calls
		// showLevels(true) nor changes current_menu.
		this.setVisible(false);
		this.setPosition(-5000, -5000);
	}
	
	/**
	 * No-op when the state is unchanged. Opening hides the levels and sets MENU_DEMO_WINDOW;
	 * closing restores the levels and sets LEVELS_MENU.
	 */
	public void setEnabled(boolean value) {
		if (this.isVisible() != value) {
			
			this.setVisible(value);
			
			if (value) {
				this._tMainMenu.showLevels(false);
				this.setPosition(0, 0);
				World.current_menu = World.MENU_DEMO_WINDOW;
			} else {
				this._tMainMenu.showLevels(true);
				this.setPosition(-5000, -5000);
				World.current_menu = World.LEVELS_MENU;
			}
		}
	}
	
	/**
	 * Only the background and close button pick up a new player colour; the buy button keeps its
	 * constructor tint.
	 */
	public void updateColors() {
		backGround.setColor(World.player1[0], World.player1[1], World.player1[2]);
        closeButton.setColor(World.player1[0], World.player1[1], World.player1[2]);
	}
	
}
