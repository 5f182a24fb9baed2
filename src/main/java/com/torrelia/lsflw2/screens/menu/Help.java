/*
 * Builds the help screen: one tiled sprite holding four help pages, a HelpSwitcher that flips
 * between them, and a close button. The constructor lays the parts out once and hides the screen
 * through setEnabled(false). Each later opening recentres the page, moves the close button to the
 * bottom of the camera and repositions the switcher. The switcher reads the page's new Y, so the
 * page must move first.
 */
package com.torrelia.lsflw2.screens.menu;

import com.torrelia.lsflw2.GSoundManager;
import com.torrelia.lsflw2.World;
import com.torrelia.lsflw2.screens.Base;
import com.torrelia.lsflw2.screens.BaseScreen;
import com.torrelia.lsflw2.screens.MainMenu;
import com.torrelia.lsflw2.tls.gButton;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.sprite.TiledSprite;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

public final class Help extends Entity {
	private TiledSprite backGround;
	private MainMenu _tMainMenu;
	/**
	 * Shared 2048x512 atlas, so one instance holds four pages side by side; it is created only on
	 * first construction, and each construction loads it into the current engine.
	 */
	private static BitmapTextureAtlas mTextureBack;
	private gButton closeButton;
	private HelpSwitcher _helpSwitcher;
	public Help(MainMenu pMenu) {
		_tMainMenu = pMenu;
		if (mTextureBack == null) {
			mTextureBack = new BitmapTextureAtlas(2048, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		}
		World.main.getEngine().getTextureManager().loadTexture(mTextureBack);

		// four help pages laid out side by side
		TiledTextureRegion mTextureRegion = BitmapTextureAtlasTextureRegionFactory
		.createTiledFromAsset(mTextureBack, World.main, "gfx/menu/help/normal/help0.png", 0, 0, 4, 1);
		
		this.backGround = new TiledSprite(0, 0,  mTextureRegion);
		
		closeButton = new gButton(18, 279, "gfx/menu/settings/"+Base.gfxSize+"/buttonClose.png", true) {
            public void actionStart() {
            	closeWindow();
            }
        };
        closeButton.touchActionEnabled = true;
        closeButton.setColor(World.player1[0], World.player1[1], World.player1[2]);
        closeButton.registerTouchIn(pMenu);
        
        // For the low graphics size the page is scaled about its centre by CAMERA_HEIGHT/480, so a
        // 320-high camera gives 0.667. The close button goes below the scaled page with an extra
        // gap of CAMERA_HEIGHT*45/480, which is 30 pixels at that height.
        if (Base.gfxSize == "low") {
        	backGround.setScaleCenter(backGround.getWidth() / 2, backGround.getHeight() / 2);
        	World.log("VSGSG : "+BaseScreen.CAMERA_HEIGHT/480.0f);
        	backGround.setScale(BaseScreen.CAMERA_HEIGHT/480.0f);
        	closeButton.setPosition(backGround.getX() + backGround.getWidth()/2-closeButton.getWidth()/2,
        							backGround.getHeightScaled() + backGround.getY() + closeButton.getHeight()+BaseScreen.CAMERA_HEIGHT*45/480.0f);
        }
        else {
        	// Other sizes keep the page unscaled and put the close button 5 pixels below it.
        	closeButton.setPosition(backGround.getX() + backGround.getWidth()/2-closeButton.getWidth()/2, backGround.getHeight()+backGround.getY()+5);
        }
        
        // The switcher receives this same sprite and turns pages by changing its tile index.
        _helpSwitcher = new HelpSwitcher(pMenu, backGround);
        
        this.attachChild(backGround);
        this.attachChild(_helpSwitcher); 
        this.attachChild(closeButton);

	    
		// A new entity starts visible, so this call takes effect and restores the main title and
		// buttons.
		this.setEnabled(false);
	}
	
	public void closeWindow() {
		World.log("close");
		this.setEnabled(false);
		World.playSound(GSoundManager.SFX_CLICK1);
	}
	
	private void updatePosition() {
		// Centring uses the unscaled size. Because any scaling is about the sprite's centre, the
		// scaled page still ends up centred. These positions replace those set in the constructor.
		backGround.setPosition(
				Base.CAMERA_WIDTH / 2 - this.backGround.getWidth() / 2, 
				Base.CAMERA_HEIGHT / 2 - this.backGround.getHeight() / 2);
		
		closeButton.setPosition(Base.CAMERA_WIDTH / 2-closeButton.getWidth() / 2, Base.CAMERA_HEIGHT-closeButton.getHeight()-25);
		
		_helpSwitcher.updatePosition();
	}
	
	/**
	 * Acts only on a real change. Opening sets HELP_MENU and recentres the content; closing sets
	 * MAIN_MENU.
	 */
	public void setEnabled(boolean value) {
		if (this.isVisible() != value) {
			this._tMainMenu.title.setVisible(!value);
			this.setVisible(value);
			this._tMainMenu.showMainButtons(!value);
			
			if (value) {
				World.current_menu = World.HELP_MENU;
				this.setPosition(0, 0);
				updatePosition();
			} else {
				World.current_menu = World.MAIN_MENU;
				this.setPosition(-5000, -5000);
			}
		}
	}
	
	public void updateColors() {
        closeButton.setColor(World.player1[0], World.player1[1], World.player1[2]);
	}
	
}
