/*
 * The colour settings panel, built from two pages attached as children. mainWindow holds the
 * backdrop, the back and default buttons and four ColorButton swatches; secondWindow holds one
 * shared ColorChanger. setMainEnabled and setSecondEnabled switch pages by toggling visibility,
 * parking a hidden page at (-5000, -5000) and setting World.current_menu, so the order of the
 * calls decides the final menu state. closeWindow hides the whole panel and shows the
 * SettingsWindow's first page again.
 */
package com.torrelia.lsflw2.screens.menu.settings;

import com.torrelia.lsflw2.GSoundManager;
import com.torrelia.lsflw2.World;
import com.torrelia.lsflw2.screens.Base;
import com.torrelia.lsflw2.screens.MainMenu;
import com.torrelia.lsflw2.tls.GSprite;
import com.torrelia.lsflw2.tls.gButton;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

public final class ColorsWindow extends Entity {
	// ===========================================================
	// Fields
	// ===========================================================

	private static BitmapTextureAtlas mTextureBack;
	
	private GSprite backGround;
	private gButton backButton, defaultButton;
	private ColorButton colorButton1, colorButton2, colorButton3, colorButton4;
	
	/**
	 * Public pages, both children of this entity; when shown, each sits at the origin on top of
	 * the other.
	 */
	public Entity mainWindow, secondWindow;
	
	private ColorChanger colorChanger;
	
	private MainMenu _tMainMenu;
	private SettingsWindow _tSettingsWindow;
	
	// ===========================================================
	// Constructors
	// ===========================================================

	public ColorsWindow(MainMenu pMenu, SettingsWindow pSettingsWindow) {
		_tMainMenu = pMenu;
		_tSettingsWindow = pSettingsWindow;
		
		if(mTextureBack == null) {
			mTextureBack = new BitmapTextureAtlas(512, 512, TextureOptions.NEAREST_PREMULTIPLYALPHA);
		}
		World.main.getEngine().getTextureManager().loadTexture(mTextureBack);
		
		TextureRegion mTextureRegionBack = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mTextureBack, World.main, "gfx/menu/settings/"+Base.gfxSize+"/colorsBack.png",  0, 0);
		this.backGround = new GSprite(0f, 0f, mTextureRegionBack);
		// Slot 1's colour tints all chrome here; updateColors reapplies it after a change.
		this.backGround.setColor(World.player1[0], World.player1[1], World.player1[2]);
		
		
		this.backButton = new gButton(18, 279, "gfx/menu/settings/"+Base.gfxSize+"/backButton.png", true) {@Override public void actionStart(){closeWindow();}};
		this.backButton.touchActionEnabled = true;
		this.backButton.setColor(World.player1[0], World.player1[1], World.player1[2]);
		this.backButton.registerTouchIn(pMenu);
		
		this.defaultButton = new gButton(244, 279, "gfx/menu/settings/"+Base.gfxSize+"/defaultButton.png", true) {@Override public void actionStart(){
			World.log("default colors");
			
			// Resets World's slot arrays, then refreshes the engine, the menu and the editor
			// before saving, so the reset persists at once.
			World.setColorsDefault();
			
			World.main.updateColors();
			_tMainMenu.updateColor();
			// The main menu passes the change on to this window's updateColors.
			colorChanger.updateColors();
			
			World.saveColors();
			
			World.playSound(GSoundManager.SFX_CLICK1);
		}};
		this.defaultButton.touchActionEnabled = true;
		this.defaultButton.setColor(World.player1[0], World.player1[1], World.player1[2]);
		this.defaultButton.registerTouchIn(pMenu);
		
		
		mainWindow = new Entity();
		secondWindow = new Entity();
		
		mainWindow.attachChild(backGround); 
		mainWindow.attachChild(backButton);
		mainWindow.attachChild(defaultButton);
		
		// Built before the swatches, because each ColorButton is handed this editor to load its
		// slot on press.
		this.colorChanger = new ColorChanger(pMenu, this);
		
		// Hides the editor at start; leaves World.current_menu at COLORS_MENU.
		setSecondEnabled(false);
		
		// Swatches 1 to 3 show slots 1 to 3, and the fourth shows slot 0.
		colorButton1 = new ColorButton(320, 37, pMenu, this, colorChanger, 1);
		colorButton2 = new ColorButton(320, 93, pMenu, this, colorChanger, 2);
		colorButton3 = new ColorButton(320, 149, pMenu, this, colorChanger, 3);
		colorButton4 = new ColorButton(320, 205, pMenu, this, colorChanger, 0);
		
		mainWindow.attachChild(colorButton1);
		mainWindow.attachChild(colorButton2);
		mainWindow.attachChild(colorButton3);
		mainWindow.attachChild(colorButton4);
		
		secondWindow.attachChild(colorChanger);
			
		this.attachChild(mainWindow);
		this.attachChild(secondWindow);
				
		// layout coordinates are given for a 401 px wide background
		float tRatio = this.backGround.getWidth()/401;
		
		this.backButton.setPosition(18*tRatio, 279*tRatio);
		this.defaultButton.setPosition(244*tRatio, 279*tRatio);
		// Example: a 401 px background gives tRatio 1 and keeps every position as written; an 802
		// px one doubles them, moving colorButton4 to (640, 410).
		this.colorButton1.setPosition(320*tRatio, 37*tRatio);
		this.colorButton2.setPosition(320*tRatio, 93*tRatio);
		this.colorButton3.setPosition(320*tRatio, 149*tRatio);
		this.colorButton4.setPosition(320*tRatio, 205*tRatio);
	}

	// ===========================================================
	// Methods
	// ===========================================================
	public void closeWindow(){
		World.log("back");
		// Hiding moves the entity off screen to -5000 as well, so hidden buttons stay away from
		// touch positions; sets current_menu to SETTINGS_MENU.
		this.setEnabled(false);
		// The settings page is shown both by visibility and by moving it back to the origin.
		_tSettingsWindow.firstPage.setVisible(true);
		_tSettingsWindow.firstPage.setPosition(0, 0);
		
		World.playSound(GSoundManager.SFX_CLICK1);
	}
	
	public void closeColorChanger(){
		// Saves the editor's channels and returns to the swatch list, the same path the editor's
		// own close button takes.
		this.colorChanger.closeAndSaveWindow();
	}
	
	/**
	 * Showing the page sets COLORS_MENU and hiding it sets SETTINGS_MENU, even when the editor
	 * page is about to open. ColorButton therefore calls setSecondEnabled(true) afterwards, so the
	 * state ends at CHANGE_COLOR_MENU.
	 */
	public void setMainEnabled(boolean pValue){
		this.mainWindow.setVisible(pValue);
		if(pValue){
			// SETTINGS_MENU, COLORS_MENU and CHANGE_COLOR_MENU track which page is active in
			// World.current_menu; the last call wins.
			World.current_menu = World.COLORS_MENU;
			this.mainWindow.setPosition(0, 0);
		}else{
			World.current_menu = World.SETTINGS_MENU;
			this.mainWindow.setPosition(-5000f, -5000f);
		}
	}
	
	public void setSecondEnabled(boolean pValue){
		this.secondWindow.setVisible(pValue);
		if(pValue){
			World.current_menu = World.CHANGE_COLOR_MENU;
			this.secondWindow.setPosition(0, 0);
		}else{
			World.current_menu = World.COLORS_MENU;
			this.secondWindow.setPosition(-5000f, -5000f);
		}
	}
	
	/**
	 * Shows or hides the whole panel the same way the page toggles do: visibility, position and
	 * World.current_menu together.
	 */
	public void setEnabled(boolean pValue){
		this.setVisible(pValue);
		if(pValue){
			World.current_menu = World.COLORS_MENU;
			this.setPosition(0, 0);
		}else{
			World.current_menu = World.SETTINGS_MENU;
			this.setPosition(-5000f, -5000f);
		}		
	}

	/**
	 * Refreshes the backdrop, the buttons and the slot marks.
	 */
	public void updateColors(){
		// Slot 1 tints the chrome, while each swatch mark rereads its own slot, so this must run
		// after any write to World's arrays to keep the panel in step.
		this.backGround.setColor(World.player1[0], World.player1[1], World.player1[2]);
		this.backButton.setColor(World.player1[0], World.player1[1], World.player1[2]);
		this.defaultButton.setColor(World.player1[0], World.player1[1], World.player1[2]);
		
		colorButton1.updateColor();
		colorButton2.updateColor();
		colorButton3.updateColor();
		colorButton4.updateColor();
	}
}
