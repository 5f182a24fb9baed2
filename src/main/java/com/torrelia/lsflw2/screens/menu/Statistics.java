/*
 * Builds a statistics panel: a background holding a title, a label column, a value column and a
 * close button, centred on the camera. The constructor ends by hiding the panel through
 * setEnabled(false). Showing it recomputes every value from Save. The close button calls
 * closeStatistics, which hides the panel and notifies the menu.
 */
package com.torrelia.lsflw2.screens.menu;

import com.torrelia.lsflw2.GSoundManager;
import com.torrelia.lsflw2.Save;
import com.torrelia.lsflw2.World;
import com.torrelia.lsflw2.screens.Base;
import com.torrelia.lsflw2.screens.MainMenu;
import com.torrelia.lsflw2.tls.GSprite;
import com.torrelia.lsflw2.tls.gButton;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.util.HorizontalAlign;

public final class Statistics extends Entity {

    /**
     * Static, so the atlas is created once and shared by all instances, though loadTexture runs on
     * every construction.
     */
    private static BitmapTextureAtlas mTextureBack;
    
    private GSprite    backGround;
    private gButton closeButton;
    
    private MainMenu _tMainMenu;
    private ChangeableText _text1;
    private ChangeableText _text2;
    
	public Statistics(MainMenu pMenu) {
		_tMainMenu = pMenu;
		
		if (mTextureBack == null){
			mTextureBack = new BitmapTextureAtlas(512, 512, TextureOptions.NEAREST_PREMULTIPLYALPHA);
		}
		World.main.getEngine().getTextureManager().loadTexture(mTextureBack);

		TextureRegion mTextureRegionBack = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTextureBack, World.main, "gfx/menu/credits/" + Base.gfxSize + "/creditsBack.png", 0, 0);		
        backGround = new GSprite(0, 0, mTextureRegionBack);
        backGround.setColor(World.player1[0], World.player1[1], World.player1[2]);

        closeButton = new gButton(18, 279, "gfx/menu/settings/" + Base.gfxSize + "/buttonClose.png", true) {
                public void actionStart() 
                {   closeStatistics();
                }     
            };
        closeButton.touchActionEnabled = true;
        closeButton.setColor(World.player1[0], World.player1[1], World.player1[2]);
        closeButton.registerTouchIn(pMenu);
        
        // Ratio of the real background width to 401. The close button's y scales with it, e.g.
        // width 401 gives 279 and width 200.5 gives round(139.5) = 140.
        float scaleParam = backGround.getWidth() / 401f; 

        Font tFont;
        if (Base.gfxSize == "low") tFont = World.main.font_SG10_12_nearest;
        else tFont = World.main.font_visitor;
        Text text1 = new Text(0, 0, tFont, "Statistics", HorizontalAlign.CENTER);
		text1.setPosition( (int) ((backGround.getWidth() / 2) - text1.getWidth() / 2),10);
        
        // The last arguments cap the characters, so the full label and value strings must fit in
        // 200 and 100.
        _text1 = new ChangeableText(0, 0, tFont, "--", 200);
        _text2 = new ChangeableText(0, 0, tFont, "--", 100);
        
        // Labels and values are separate texts, and their lines pair up only by the order of their
        // line breaks.
        if (Base.gfxSize=="low") {
        	_text1.setPosition(15, 30);
        	_text2.setPosition(145, 30);
        } else {
        	_text1.setPosition(25, 50);
        	_text2.setPosition(275, 50);
        }
        
		updateText();
        closeButton.setPosition((backGround.getWidth() / 2) - (closeButton.getWidth() / 2),Math.round(279 * scaleParam));
        
        attachChild(backGround);
        backGround.attachChild(text1);
        backGround.attachChild(_text1);
        backGround.attachChild(_text2);
        backGround.attachChild(closeButton);
        // Rounds the centred position, e.g. camera width 480 and background width 401 give 39.5,
        // which rounds to 40.
        backGround.setPosition(Math.round(Base.CAMERA_WIDTH/2 - backGround.getWidth()/2), Math.round(Base.CAMERA_HEIGHT/2 - backGround.getHeight()/2));
        // The entity starts visible, so this call takes the hide branch: it moves off-screen and
        // sets current_menu to LEVELS_MENU.
        this.setEnabled(false);
	}

	private void updateText(){
		Float tProgress = 0f;
		Float winToDeath = 0f;
    	int tCount = 0;
		for (int pack = 1; pack <= World.LEVEL_PACKS; pack++){
			for (int i = 1; i <= World.LEVELS_IN_PACKS; i++){
				tCount += Save.getPoints(pack+"-"+i);
			}
		}
		// E.g. 81 points give 50, and 100 give about 61.7, which intValue later truncates to 61%.
		tProgress = ((float) tCount /162) * 100;

		// With no victories the ratio stays 0 and never divides by a possible zero total.
		if (Save.get_stat_total_victories() > 0){
			winToDeath = Save.get_stat_total_victories() / ((float) Save.get_stat_total_victories() + Save.get_stat_total_defeats()); 
		} 
		
		String winToDeathString = winToDeath.toString();
		// Truncates instead of rounding: 2 wins and 1 defeat give 0.6666667, shown as "0.66".
		if (winToDeathString.length() > 4){
			winToDeathString = winToDeathString.substring(0,4);
		}
		
		_text1.setText( 
				"Progress:" + "\n" +
				"Time Played:" + "\n" +
				"Game Launches:" + "\n" +
				"Total Victories:" + "\n" +
				"Total Defeats:" + "\n" +
				"Custom Game Victories:" + "\n" +
				"Custom Game Defeats:" + "\n" +
				"Total Actions:" + "\n" + 
				"Upgrades:" + "\n" +
				"W/L ratio:" + "\n"
		);
		
		_text2.setText( 
				tProgress.intValue() + "%" + "\n" +
				World.getTimeStrung(Save.get_stat_gameTime().floatValue() / 1000f) + "\n" +
				Save.get_stat_launches() + "\n" +
				Save.get_stat_total_victories() + "\n" +
				Save.get_stat_total_defeats() + "\n" +
				Save.get_stat_custom_victories() + "\n" +
				Save.get_stat_custom_defeats() + "\n" +
				Save.get_stat_total_actions() + "\n" +
				Save.get_stat_total_upgrades() + "\n" +
				winToDeathString
		);
	}

	public void closeStatistics() {
		World.log("close");
		this.setEnabled(false);
		_tMainMenu.hideStatistics();
		World.playSound(GSoundManager.SFX_CLICK1);
	}

	/**
	 * Values refresh only when shown; STATISTICS_MENU and LEVELS_MENU are written to
	 * World.current_menu when shown and hidden.
	 */
	public void setEnabled(boolean value) {
		// Acts only on a change, so a repeated call with the same value neither refreshes the text
		// nor rewrites current_menu.
		if (this.isVisible() != value) {
			this.setVisible(value);
			if (value) {
				updateText();
				World.current_menu = World.STATISTICS_MENU;
				this.setPosition(0, 0);
			} else {
				World.current_menu = World.LEVELS_MENU;
				// Besides setVisible, the entity is parked at -5000,-5000, and showing it moves it
				// back to 0,0.
				this.setPosition(-5000, -5000);
			}
		}
	}
	
	/**
	 * Retints only the background and close button; the texts keep their colours.
	 */
	public void updateColors(){
        backGround.setColor(World.player1[0], World.player1[1], World.player1[2]);
        closeButton.setColor(World.player1[0], World.player1[1], World.player1[2]);
	}
}
