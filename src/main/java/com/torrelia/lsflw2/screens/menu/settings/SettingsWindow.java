/*
 * Builds a settings panel over the main menu: a screen-wide dimming rectangle, a background sprite
 * with six labelled buttons that cycle or toggle World globals, close and colors buttons, and a
 * nested ColorsWindow. The window is built hidden and parked at (-5000,-5000). setEnabled switches
 * between it and the main menu buttons, sets World.current_menu, and saves the config when the
 * window is hidden. updateButtons re-syncs every button frame from World state. updateColors
 * repaints the panel in the player1 color.
 */
package com.torrelia.lsflw2.screens.menu.settings;

import com.torrelia.lsflw2.GSoundManager;
import com.torrelia.lsflw2.Save;
import com.torrelia.lsflw2.World;
import com.torrelia.lsflw2.screens.Base;
import com.torrelia.lsflw2.screens.MainMenu;
import com.torrelia.lsflw2.tls.GSprite;
import com.torrelia.lsflw2.tls.gButton;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

public final class SettingsWindow extends Entity {
	public Entity firstPage;
	
	private GSprite backGround;
	private SettingButton backgroundButton, colorblindButton, soundButton, musicButton, difficultyButton, speedButton;
	private gButton closeButton, colorsButton;
	
	private Text text1, text2,text3,text4,text5,text6,settingsText;
	
	private Rectangle _rect; //затемнение фона под окном
	private MainMenu _tMainMenu;
	private ColorsWindow _colorsWindow;
	
    /**
     * Static, so the atlas is created once and reused by every later SettingsWindow, each of
     * which loads it into the current engine.
     */
    private static BitmapTextureAtlas mTextureBack;
	
	public SettingsWindow(MainMenu pMenu){
		this._tMainMenu=pMenu;
        
        // Covers the whole camera with black at 30% alpha. Because it is a child of this window,
        // it is later placed at minus the window's position so that it still starts at the screen
        // corner.
        this._rect = new Rectangle(0, 0, Base.CAMERA_WIDTH,  Base.CAMERA_HEIGHT);
        this._rect.setColor(0,0,0);
        this._rect.setAlpha(0.3f);
        
		

		if (mTextureBack==null){
			mTextureBack = new BitmapTextureAtlas(512, 512, TextureOptions.NEAREST_PREMULTIPLYALPHA);
		}
		// The atlas is loaded again for every new window, and the background region is cut at its
		// top-left corner from the asset that matches Base.gfxSize.
		World.main.getEngine().getTextureManager().loadTexture(mTextureBack);
		TextureRegion mTextureRegionBack = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTextureBack, World.main, "gfx/menu/settings/"+Base.gfxSize+"/settingsBack.png", 0,0);
	
		
		backGround = new GSprite(0, 0, mTextureRegionBack);
		backGround.setColor(World.player1[0],World.player1[1],World.player1[2]);
		
		backgroundButton = new SettingButton(263,30,"gfx/menu/settings/"+Base.gfxSize+"/button1.png", 4){
	    	public final void action() {
	    		
	    		World.log("background");
	            // Four-state cycle, with the frame index matching the state: level 0 -> level 1
	            // (frame 1) -> level 2 (frame 2) -> level 2 with shadows and lines (frame 3) ->
	            // level 0 (frame 0). Levels 0 and 1 always force both star flags off. A level-2
	            // state with only one flag set, or any other level, matches no branch, so nothing
	            // changes but the click still plays.
	            if (World.backgroundLevel==0){ // сделать меньше фона
	           	 	World.backgroundLevel=1;
		    		World.starShadowEnabled=false;
		    		World.starLineEnabled=false;
		    		buttonSprite.setCurrentTileIndex(1);
	            } else
	            if (World.backgroundLevel==1){ // сделать еще меньше фона
	           	 	World.backgroundLevel=2;
		    		World.starShadowEnabled=false;
		    		World.starLineEnabled=false;
		    		buttonSprite.setCurrentTileIndex(2);
	            } else
		        if (World.backgroundLevel==2&&!World.starShadowEnabled&&!World.starLineEnabled){ // добавить тени
		    		World.backgroundLevel=2;
		    		World.starShadowEnabled=true;
		    		World.starLineEnabled=true;
		    		buttonSprite.setCurrentTileIndex(3);
	            } else 
	            if (World.backgroundLevel==2&&World.starShadowEnabled&&World.starLineEnabled){ // вернуть полный фон без теней
		    		World.backgroundLevel=0;
		    		World.starShadowEnabled=false;
		    		World.starLineEnabled=false;
		    		buttonSprite.setCurrentTileIndex(0);
	            } 

	            World.playSound(GSoundManager.SFX_CLICK1);
    		}
	     };
	     backgroundButton.button.registerTouchIn(pMenu);
	     backgroundButton.setEnabled(true);
		
	    Font tFont;
	    // Picks the smaller SG10 font when Base.gfxSize is the "low" literal, and the visitor font
	    // otherwise.
	    if (Base.gfxSize=="low")
	    	tFont=World.main.font_SG10_12_nearest;
	    else
	    	tFont=World.main.font_visitor;
	    
	    // All six labels start at (20,20) and get their real rows after scaleParam is known.
	    text1 = new Text(20, 20, tFont, "Graphics");
	    text2 = new Text(20, 20, tFont, "Colorblind");
	    text3 = new Text(20, 20, tFont, "Music");
	    text4 = new Text(20, 20, tFont, "Sound");
	    text5 = new Text(20, 20, tFont, "Difficulty");
	    text6 = new Text(20, 20, tFont, "Speed");
	    
	    text1.setColor(World.player1[0],World.player1[1],World.player1[2]);
	    text2.setColor(World.player1[0],World.player1[1],World.player1[2]);
	    text3.setColor(World.player1[0],World.player1[1],World.player1[2]);
	    text4.setColor(World.player1[0],World.player1[1],World.player1[2]);
	    text5.setColor(World.player1[0],World.player1[1],World.player1[2]);
	    text6.setColor(World.player1[0],World.player1[1],World.player1[2]);
	    
	    backGround.attachChild(text1);
	    backGround.attachChild(text2);
	    backGround.attachChild(text3);
	    backGround.attachChild(text4);
	    backGround.attachChild(text5);
	    backGround.attachChild(text6);
	    
    	colorblindButton = new SettingButton(263,86,"gfx/menu/settings/"+Base.gfxSize+"/button3.png", 2){
         	public final void action() {
         		World.log("colorblind");
     			// Frame 1 means colorblind mode is on and frame 0 means it is off, the same
     			// mapping updateButtons uses.
     			if (World.colorblindModeEnabled){
     				buttonSprite.setCurrentTileIndex(0);
	        		World.colorblindModeEnabled=false;
	        	} else{
	        		buttonSprite.setCurrentTileIndex(1);
	        		World.colorblindModeEnabled=true;
	        	}
	            World.playSound(GSoundManager.SFX_CLICK1);
         	}
     	};
     	colorblindButton.button.registerTouchIn(pMenu);
     	colorblindButton.setEnabled(true);
	
	    musicButton = new SettingButton(263,142,"gfx/menu/settings/"+Base.gfxSize+"/button3.png", 2){
         	public final void action() {
         		World.log("music");
             	
    			if (World.musicEnabled){
    				World.musicEnabled=false;
    				buttonSprite.setCurrentTileIndex(0);
	        	} else { 
	        		World.musicEnabled=true;
	        		buttonSprite.setCurrentTileIndex(1);
	        	}

    			// The flag is flipped first, so this check reads the new value: turning music on
    			// starts the menu music, and turning it off stops it.
    			if (World.musicEnabled){
	    			World.main.soundManager.playMenuMusic();
	    		} else {
	    			World.main.soundManager.stopMenuMusic(true);
	    		}

    			World.playSound(GSoundManager.SFX_CLICK1);
         	}
     	};
     	musicButton.button.registerTouchIn(pMenu);
     	musicButton.setEnabled(true);
     	
	    soundButton = new SettingButton(263,198,"gfx/menu/settings/"+Base.gfxSize+"/button3.png", 2){
         	public final void action() {
         		World.log("sound");
         		
         		// Flips soundEnabled and shows frame 1 for on, frame 0 for off, before the click
         		// is played.
         		if (World.soundEnabled){
            		World.soundEnabled=false;
            		buttonSprite.setCurrentTileIndex(0);
            	} else{
            		World.soundEnabled=true;
            		buttonSprite.setCurrentTileIndex(1);
            	}
         		
         		World.playSound(GSoundManager.SFX_CLICK1);
         	}
     	};
     	soundButton.button.registerTouchIn(pMenu);
     	soundButton.setEnabled(true);
     	
  	    difficultyButton = new SettingButton(263,30,"gfx/menu/settings/"+Base.gfxSize+"/button4.png", 3){
           	public final void action() {
           		World.log("difficultyButton");
            	// Cycles difficulty 0 -> 1 -> 2 -> 0, with the frame equal to the new value. Any
            	// other value matches no branch and is left alone.
            	if (World.difficulty==0){
            		World.difficulty=1;
            		buttonSprite.setCurrentTileIndex(1);
            	} else 
      			if (World.difficulty==1){
      				World.difficulty=2;
      				buttonSprite.setCurrentTileIndex(2);
      			} else 
      			if (World.difficulty==2){
      				World.difficulty=0;
      				buttonSprite.setCurrentTileIndex(0);
      	    	}
      			
      			World.playSound(GSoundManager.SFX_CLICK1);
           	}
       	};
       	difficultyButton.button.registerTouchIn(pMenu);
       	difficultyButton.setEnabled(true);
  	    
       	speedButton = new SettingButton(263,30,"gfx/menu/settings/"+Base.gfxSize+"/button1.png", 4){
         	public final void action() {
         		World.log("speedButton");
    			// Cycles gameSpeed 0.7 -> 1.0 -> 1.7 -> 2.5 -> 0.7 using frames 0 to 3. The exact
    			// float comparisons match because only these same literals are ever assigned here.
    			// The final else sends 2.5, or any other value, back to 0.7.
    			if (World.gameSpeed==0.7f){
    				World.gameSpeed=1.0f;
    				buttonSprite.setCurrentTileIndex(1);
    			} else
    			if (World.gameSpeed==1.0f){
    				World.gameSpeed=1.7f;
    				buttonSprite.setCurrentTileIndex(2);
    			} else
    			if (World.gameSpeed==1.7f){
    				World.gameSpeed=2.5f;
    				buttonSprite.setCurrentTileIndex(3);
    			} else{
    				World.gameSpeed=0.7f;
    				buttonSprite.setCurrentTileIndex(0);
    	    	}
    			
    			World.playSound(GSoundManager.SFX_CLICK1);
         	}
     	};
     	speedButton.button.registerTouchIn(pMenu);
     	speedButton.setEnabled(true);
       	
     	// Closing goes through closeWindow, so the window is hidden and the config is saved.
     	closeButton = new gButton(18, 279, "gfx/menu/settings/"+Base.gfxSize+"/buttonClose.png", true) {
    		public final void actionStart() {
    			
    			SettingsWindow.this.closeWindow();

    	         }

    	};
    	closeButton.touchActionEnabled=true;
    	closeButton.setColor(World.player1[0],World.player1[1],World.player1[2]);
    	closeButton.registerTouchIn(pMenu);
    	
    	colorsButton = new gButton(244, 279, "gfx/menu/settings/"+Base.gfxSize+"/buttonColors.png", true) {
    		public final void actionStart() {
    			World.log("colors");
    			// Hides only firstPage and moves it off-screen. The dimming rectangle and the
    			// ColorsWindow, which are direct children of this window, stay in place.
    			firstPage.setVisible(false);
    			firstPage.setPosition(-5000,-5000);
    			_colorsWindow.setEnabled(true);
    			World.playSound(GSoundManager.SFX_CLICK1);
	        }
	    };
    	colorsButton.touchActionEnabled=true;
    	colorsButton.setColor(World.player1[0],World.player1[1],World.player1[2]);
    	colorsButton.registerTouchIn(pMenu);
    	
     	
     	
     	
     	
     	
     	
		// Layout coordinates are written for a background 401 units wide and scaled to the loaded
		// asset's width. For example, an 802-wide background gives 2.0, and the button column
		// moves from 263 to 526.
		float scaleParam=backGround.getWidth()/401.0f;
		
    	
	    
		
    	
	   
	    
    	// Centres the window on the camera, with the int cast dropping the fraction. For example,
    	// an 800-wide camera and a 401-wide background give 400 - 200.5 = 199.5, which becomes
    	// 199.
    	this.setPosition((int)(Base.CAMERA_WIDTH/2	- backGround.getWidth()/2),	   (int)(Base.CAMERA_HEIGHT/2 - backGround.getHeight()/2));
    	this._rect.setPosition(-this.getX(), -this.getY());
    	
    	
    	
    	// firstPage groups the background and everything on it, so the colors button can hide the
    	// whole first page in one step.
    	firstPage = new Entity();
    	
    	// The buttons stack 39 units apart from y=1, and each label at 343 sits 20 units lower
    	// than its button: 1 -> 21, 40 -> 60, and so on.
    	backgroundButton.setPosition(263*scaleParam,1*scaleParam);
    	colorblindButton.setPosition(263*scaleParam,40*scaleParam);
    	musicButton.setPosition(263*scaleParam,79*scaleParam);
    	soundButton.setPosition(263*scaleParam,118*scaleParam);
    	difficultyButton.setPosition(263*scaleParam,157*scaleParam);
    	speedButton.setPosition(263*scaleParam,196*scaleParam);
    		
    	
    	text1.setPosition(20, (int)(21*scaleParam));
    	text2.setPosition(20, (int)(60*scaleParam));
    	text3.setPosition(20, (int)(99*scaleParam));
    	text4.setPosition(20, (int)(138*scaleParam));
    	text5.setPosition(20, (int)(177*scaleParam));
    	text6.setPosition(20, (int)(216*scaleParam));
    	
    	
    	closeButton.setPosition(18*scaleParam,279*scaleParam);
    	colorsButton.setPosition(244*scaleParam,279*scaleParam);
    	
    	
    	
    	// Attach order sets the drawing order: the dimming rectangle goes first, behind the page,
    	// and the ColorsWindow is attached last, on top.
    	this.attachChild(this._rect);
    	this.attachChild(firstPage);
    	firstPage.attachChild(backGround);
    	backGround.attachChild(backgroundButton);
    	backGround.attachChild(colorblindButton);
    	backGround.attachChild(soundButton);
    	backGround.attachChild(musicButton);
    	backGround.attachChild(difficultyButton);
    	backGround.attachChild(speedButton);
    	backGround.attachChild(closeButton);
    	backGround.attachChild(colorsButton);
    	
    	// The ColorsWindow gets this window as well as the menu and starts disabled, so only the
    	// first page shows when the settings open.
    	_colorsWindow = new ColorsWindow(pMenu, this);
    	_colorsWindow.setEnabled(false);
    	attachChild(_colorsWindow);
    				
    	// Starts hidden and off-screen, so the first setEnabled(true) sees a change in visibility
    	// and goes ahead.
    	this.setPosition(-5000,-5000);
    	this.setVisible(false);
    }

    public void closeWindow(){
    	World.log("close");
    	// Hiding through setEnabled also brings back the main menu buttons and saves the config.
    	setEnabled(false);
    	World.playSound(GSoundManager.SFX_CLICK1);
    }
    
	/**
	 * Both methods only pass the call on to the nested ColorsWindow.
	 */
	public void closeColorsWindow(){
    	_colorsWindow.closeWindow();
	}
	public void closeColorChanger(){
		_colorsWindow.closeColorChanger(); 
	}
    
    public void setEnabled(boolean value){
    	
    	// Acts only when visibility really changes, so repeated calls neither toggle the menu
    	// buttons again nor save again.
    	if (this.isVisible()!=value){	
			
    		this.setVisible(value);
	    	// The main menu buttons and title are always shown in the opposite state to this
	    	// window.
	    	this._tMainMenu.showMainButtons(!value);
	    	this._tMainMenu.title.setVisible(!value);
    		
    		if (value){
    			World.current_menu=World.SETTINGS_MENU;
    			// Re-centres with Math.round rather than the constructor's int cast, so a .5
    			// offset rounds up here: 199.5 becomes 200.
    			this.setPosition(Math.round(Base.CAMERA_WIDTH/2	- backGround.getWidth()/2),	   Math.round(Base.CAMERA_HEIGHT/2 - backGround.getHeight()/2));
    			this._rect.setPosition(-this.getX(), -this.getY());
    		} else{
    			World.current_menu=World.MAIN_MENU;
    			this.setPosition(-5000,-5000);
    			
    			// Saves the background level, both star flags, sound and music. Difficulty, game
    			// speed and colorblind mode are not among the arguments passed here.
    			Save.saveConfig(World.backgroundLevel, World.starShadowEnabled, World.starLineEnabled, World.soundEnabled, World.musicEnabled);
    		}
	    	
    	}	
    }

    /**
     * Sets each button's frame from the current World values with the same mappings that the
     * action() methods use. This lets the window reflect values that were changed or loaded
     * outside its buttons.
     */
    public void updateButtons(){
	     if (!World.soundEnabled){
	    	soundButton.buttonSprite.setCurrentTileIndex(0);
	    }else{
	    	soundButton.buttonSprite.setCurrentTileIndex(1);
	    }
	    
		if (!World.musicEnabled){
            musicButton.buttonSprite.setCurrentTileIndex(0);
		} else{
	        musicButton.buttonSprite.setCurrentTileIndex(1);
		}
		
	    // Background states that match none of the four known combinations leave the current frame
	    // unchanged.
	    if (World.backgroundLevel==0&&!World.starShadowEnabled&&!World.starLineEnabled){
        	backgroundButton.buttonSprite.setCurrentTileIndex(0);
        } else
        if (World.backgroundLevel==1&&!World.starShadowEnabled&&!World.starLineEnabled){
        	backgroundButton.buttonSprite.setCurrentTileIndex(1);
        } else
        if (World.backgroundLevel==2&&!World.starShadowEnabled&&!World.starLineEnabled){
        	backgroundButton.buttonSprite.setCurrentTileIndex(2);
        } else 
        if (World.backgroundLevel==2&&World.starShadowEnabled&&World.starLineEnabled){
        	backgroundButton.buttonSprite.setCurrentTileIndex(3);
        }
	
			
		if (World.gameSpeed == 0.7f){
			speedButton.buttonSprite.setCurrentTileIndex(0);
		} else
		if (World.gameSpeed == 1.0f){
			speedButton.buttonSprite.setCurrentTileIndex(1);
		} else
		if (World.gameSpeed == 1.7f){
			speedButton.buttonSprite.setCurrentTileIndex(2);
		} else{
			speedButton.buttonSprite.setCurrentTileIndex(3);
	    }
	
		
		if (World.difficulty==0){
			difficultyButton.buttonSprite.setCurrentTileIndex(0);
      	} else if (World.difficulty==1){
      		difficultyButton.buttonSprite.setCurrentTileIndex(1);
      	} else if (World.difficulty==2){
      		difficultyButton.buttonSprite.setCurrentTileIndex(2);
      	}
		
		
		
    	if (!World.colorblindModeEnabled){
    		colorblindButton.buttonSprite.setCurrentTileIndex(0);
    	}else{
    		colorblindButton.buttonSprite.setCurrentTileIndex(1);
    	}
    }

    /**
     * Repaints the background, the close and colors buttons and the six labels with the current
     * player1 color, then asks the ColorsWindow to do the same. The SettingButton sprites are not
     * recoloured here; they pick up the player colors on their next touch.
     */
    public void updateColors(){
	    backGround.setColor(World.player1[0],World.player1[1],World.player1[2]);
	    closeButton.setColor(World.player1[0],World.player1[1],World.player1[2]);
	    colorsButton.setColor(World.player1[0],World.player1[1],World.player1[2]);
	    
	  	text1.setColor(World.player1[0],World.player1[1],World.player1[2]);
	  	text2.setColor(World.player1[0],World.player1[1],World.player1[2]);
	  	text3.setColor(World.player1[0],World.player1[1],World.player1[2]);
	  	text4.setColor(World.player1[0],World.player1[1],World.player1[2]);
	  	text5.setColor(World.player1[0],World.player1[1],World.player1[2]);
	  	text6.setColor(World.player1[0],World.player1[1],World.player1[2]);
	    
	  	_colorsWindow.updateColors();
    }
}
