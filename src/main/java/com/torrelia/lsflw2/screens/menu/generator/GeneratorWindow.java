/*
 * Builds a hidden, centred pop-up for setting up a custom game: four cycling switchers pick player
 * count, human count, map size and turn time, and the play and close buttons start a battle or
 * hide the window. Every setting lives in World's generator_* static fields; each clickX handler
 * reads the current field, picks the next value and calls the matching changeX, which writes the
 * field and sets the switcher's tile. changePlayerNumber and changeHumanNumber adjust each other
 * so three humans never stay paired with two players. setEnabled shows or hides the window and
 * switches World.current_menu between GENERATOR_MENU and LEVELS_MENU.
 */
package com.torrelia.lsflw2.screens.menu.generator;

import android.opengl.GLES10;

import com.torrelia.lsflw2.GSoundManager;
import com.torrelia.lsflw2.World;
import com.torrelia.lsflw2.screens.Base;
import com.torrelia.lsflw2.screens.MainMenu;
import com.torrelia.lsflw2.tls.GSprite;
import com.torrelia.lsflw2.tls.gButton;
import com.torrelia.lsflw2.tls.gSwitcher;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.util.HorizontalAlign;

public class GeneratorWindow extends Entity
{
	
	/**
	 * Menu told through hideGeneratorWindow when the window closes; every button here also
	 * registers its touch area with it.
	 */
	private MainMenu _tMainMenu;
	
	private gButton closeButton;
	private gButton playButton;
	private GSprite playersSelect;
	private GSprite sizeSelect;
	private GSprite backGround;
	
	private gSwitcher buttonPlayersNumber;
	private gSwitcher buttonHumanNumber;
	private gSwitcher buttonMapSize;
	private gSwitcher buttonTimer;
	
    /**
     * Static atlases are shared by all instances: each is created only on the first construction,
     * but is loaded again and given a new region at (0,0) on every construction.
     */
    private static BitmapTextureAtlas mTextureBack;
	private static BitmapTextureAtlas mTexturePlayersSelect;
	private static BitmapTextureAtlas mTextureSizeSelect;
	
	public GeneratorWindow(MainMenu pMenu)
	{
    	
		_tMainMenu = pMenu;		
		TextureRegion mTextureRegionBack;
		TextureRegion mTextureRegionPlayersSelect;
		TextureRegion mTextureRegionSizeSelect;
		
		if(mTextureBack == null)
		{
			mTextureBack = new BitmapTextureAtlas(512, 512, TextureOptions.NEAREST_PREMULTIPLYALPHA);
		}
		World.main.getEngine().getTextureManager().loadTexture(mTextureBack);
		mTextureRegionBack = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTextureBack,
                World.main, "gfx/menu/credits/" + Base.gfxSize + "/creditsBack.png", 0, 0);
		backGround = new GSprite(0,0,mTextureRegionBack);
		backGround.setColor(World.player1[0], World.player1[1], World.player1[2]);
		
		if(mTexturePlayersSelect == null)
		{
			mTexturePlayersSelect = new BitmapTextureAtlas(256, 256, TextureOptions.NEAREST_PREMULTIPLYALPHA);
		}
		World.main.getEngine().getTextureManager().loadTexture(mTexturePlayersSelect);
		mTextureRegionPlayersSelect = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTexturePlayersSelect,
                World.main, "gfx/menu/generator/" + Base.gfxSize + "/playersSelect.png", 0, 0);		
		playersSelect = new GSprite(0,0,mTextureRegionPlayersSelect);
		playersSelect.setColor(World.player1[0], World.player1[1], World.player1[2]);
		
		if(mTextureSizeSelect == null)
		{
			mTextureSizeSelect = new BitmapTextureAtlas(256, 256, TextureOptions.NEAREST_PREMULTIPLYALPHA);
		}
		World.main.getEngine().getTextureManager().loadTexture(mTextureSizeSelect);
		mTextureRegionSizeSelect = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTextureSizeSelect,
                World.main, "gfx/menu/generator/" + Base.gfxSize + "/sizeSelect.png", 0, 0);		
		sizeSelect = new GSprite(0, 0, mTextureRegionSizeSelect);
		sizeSelect.setColor(World.player1[0], World.player1[1], World.player1[2]);
		
		
        // Coordinates given to the buttons and switchers at construction are replaced by the
        // scaled positions set further down.
        closeButton = new gButton(18, 279, "gfx/menu/settings/" + Base.gfxSize + "/buttonClose.png", true)
  	{
			@Override
			public void actionStart()
			{
				GeneratorWindow.this.close();
			}
  	};
  	
  	closeButton.touchActionEnabled = true;
  	closeButton.setColor(World.player1[0], World.player1[1], World.player1[2]);
  	closeButton.registerTouchIn(pMenu);
			
  	playButton = new gButton(244, 279, "gfx/menu/generator/" + Base.gfxSize + "/playButton.png", true)
			{
				@Override
				public final void actionStart()
				{
					World.log("play");
					GeneratorWindow.this.startGame();
					World.playSound(GSoundManager.SFX_CLICK1);
				}
			};		
			
			playButton.touchActionEnabled = true;
			playButton.setColor(World.player1[0], World.player1[1], World.player1[2]);
			playButton.registerTouchIn(pMenu);
    	/*
    	 * Player number
    	 */
		buttonPlayersNumber = new gSwitcher(244, 279, "gfx/menu/generator/normal/playerNumberSwitcher.png", 512, 64, false, 2)
			{
				@Override
				public final void actionStart()
				{
					// Hands off to clickPlayerNumberButton, which toggles between two and three
					// players.
					clickPlayerNumberButton();
				}
			};
			
			buttonPlayersNumber.touchActionEnabled = true;
			buttonPlayersNumber.setColor(World.player1[0], World.player1[1], World.player1[2]);
			buttonPlayersNumber.registerTouchIn(pMenu);
    	
			/*
			 * Timer number
			 */
		buttonTimer = new gSwitcher(244, 279, "gfx/menu/generator/normal/timerSwitcher.png", 512, 64, false, 6)
			{
				@Override
				public final void actionStart()
				{
					clickTimerButton();
				}
			};	
			
			buttonTimer.touchActionEnabled = true;
			buttonTimer.setColor(World.player1[0], World.player1[1], World.player1[2]);
			buttonTimer.registerTouchIn(pMenu);

		/*
		 * Human number
		 */
		buttonHumanNumber = new gSwitcher(244, 479, "gfx/menu/generator/normal/humanNumberSwitcher.png", 512, 64, false, 3)
			{
				@Override
				public final void actionStart()
				{
					clickHumanNumberButton();
				}
			};
			
			buttonHumanNumber.touchActionEnabled = true;
			buttonHumanNumber.setColor(World.player1[0], World.player1[1], World.player1[2]);
			buttonHumanNumber.registerTouchIn(pMenu);

			/*
			 * Map size
			 */
		buttonMapSize = new gSwitcher(244, 279, "gfx/menu/generator/normal/sizeSwitcher.png", 256, 64, true, 3)
			{
				@Override
				public final void actionStart()
				{
					clickMapSizeButton();
				}
			};
			
			buttonMapSize.touchActionEnabled = true;
			buttonMapSize.setColor(World.player1[0], World.player1[1], World.player1[2]);
			buttonMapSize.registerTouchIn(pMenu);

    	/*
    	 * Draw text
    	 */
    	float scaleParam = (backGround.getWidth() / 401.0f);
    	// scaleParam maps layout coordinates laid out for a 401-wide background onto the loaded
    	// one: a 401-wide image gives 1.0, so the close button lands at (18, 279); a 200.5-wide
    	// image gives 0.5 and (9, 140) after rounding.
    	Font tFont;
    	if (Base.gfxSize == "low")
    	    tFont = World.main.font_SG10_12_nearest;
    	    else tFont = World.main.font_visitor;
    	
    	final Text text_customGame = new Text(0,0, tFont, "Custom Game", HorizontalAlign.CENTER);
    	final Text text_versus = new Text(0,0, tFont, "multiplayer options", HorizontalAlign.CENTER);
    	final Text text_players = new Text(0,0, tFont, "Players", HorizontalAlign.CENTER);
    	final Text text_mapSize = new Text(0,0, tFont, "Map Size", HorizontalAlign.CENTER);
    	final Text text_humans = new Text(0,0, tFont, "Humans", HorizontalAlign.CENTER);
    	final Text text_turn_time = new Text(0,0, tFont, "Turn Time", HorizontalAlign.CENTER);
	    	
	    	// These four labels are drawn at 60% alpha with standard alpha blending; the title and
	    	// the multiplayer-options line stay fully opaque.
	    	text_players.setBlendFunction(GLES10.GL_SRC_ALPHA, GLES10.GL_ONE_MINUS_SRC_ALPHA); 
	    	text_mapSize.setBlendFunction(GLES10.GL_SRC_ALPHA, GLES10.GL_ONE_MINUS_SRC_ALPHA); 
	    	text_humans.setBlendFunction(GLES10.GL_SRC_ALPHA, GLES10.GL_ONE_MINUS_SRC_ALPHA); 
	    	text_turn_time.setBlendFunction(GLES10.GL_SRC_ALPHA, GLES10.GL_ONE_MINUS_SRC_ALPHA); 
	    	
	    	text_players.setAlpha(0.6f);
	    	text_mapSize.setAlpha(0.6f);
	    	text_humans.setAlpha(0.6f);
	    	text_turn_time.setAlpha(0.6f);

    		if (Base.gfxSize == "low")
    		{
    			text_customGame.setPosition((int)(backGround.getWidth()/2 - text_customGame.getWidth()/2), 6);
    			// Halves the switchers on the low setting; label centring below uses
    			// getWidthScaled, so labels still sit over the middle of the shrunk switcher.
    			buttonPlayersNumber.setScale(0.5f);
    			buttonMapSize.setScale(0.5f);
    			buttonHumanNumber.setScale(0.5f);
    			buttonTimer.setScale(0.5f);
    		}
        	else text_customGame.setPosition((int)(backGround.getWidth()/2 - text_customGame.getWidth()/2), 10);

	    buttonPlayersNumber.setPosition(Math.round(18.0f * scaleParam), Math.round(79.0f * scaleParam));
	    buttonMapSize.setPosition(Math.round(284.0f * scaleParam), Math.round(79.0f * scaleParam));
	    buttonHumanNumber.setPosition(Math.round(18.0f * scaleParam), Math.round(200.0f * scaleParam));
	    buttonTimer.setPosition(Math.round(284.0f * scaleParam), Math.round(200.0f * scaleParam));
	    
	    closeButton.setPosition(Math.round(18.0f * scaleParam), Math.round(279.0f * scaleParam));
	    playButton.setPosition(Math.round(244.0f * scaleParam), Math.round(279.0f * scaleParam));
	    
	    text_versus.setPosition(backGround.getWidth()/2 - text_versus.getWidth()/2, Math.round(145.0f * scaleParam));
	    // Centres each label over its switcher: with the switcher at x 18, scaled width 256 and a
	    // label 60 wide, x is 18 + 128 - 30 = 116.
	    text_players.setPosition(buttonPlayersNumber.getX() + (int)buttonPlayersNumber.getWidthScaled()/2 - (int)text_players.getWidth()/2, Math.round(60.0f * scaleParam));
	    text_mapSize.setPosition(buttonMapSize.getX() + (int)buttonMapSize.getWidthScaled()/2 - (int)text_mapSize.getWidth()/2, Math.round(60.0f * scaleParam));
	    text_humans.setPosition(buttonHumanNumber.getX() + (int)buttonHumanNumber.getWidthScaled()/2 - (int)text_humans.getWidth()/2, Math.round(180.0f * scaleParam));
	    text_turn_time.setPosition(buttonTimer.getX() + (int)buttonTimer.getWidthScaled()/2 - (int)text_turn_time.getWidth()/2, Math.round(180.0f * scaleParam));
	    
			// All controls and labels become children of backGround, so the positions set above
			// are relative to its top-left corner and move with it when it is centred below.
			attachChild(backGround);
			backGround.attachChild(text_versus);
			backGround.attachChild(text_customGame);
			backGround.attachChild(text_players);
			backGround.attachChild(text_mapSize);
			backGround.attachChild(text_humans);
			backGround.attachChild(text_turn_time);
			backGround.attachChild(closeButton);
			backGround.attachChild(playButton);
			backGround.attachChild(buttonPlayersNumber);
			backGround.attachChild(buttonHumanNumber);
			backGround.attachChild(buttonMapSize);
			backGround.attachChild(buttonTimer);
			
			// Centres the background on the camera; while shown the window entity itself sits at
			// (0,0), so this is also its screen position.
			backGround.setPosition(Math.round(Base.CAMERA_WIDTH/2 - backGround.getWidth()/2.0f),
						Math.round(Base.CAMERA_HEIGHT/2  - backGround.getHeight()/2.0f));
		
			playersSelect.setPosition(buttonPlayersNumber.getX(),
					 buttonPlayersNumber.getY());
			
			sizeSelect.setPosition(buttonMapSize.getX(),
					 buttonMapSize.getY());
			
    	// An Entity starts visible, so this call hides the window during construction, parks it
    	// off screen and sets current_menu to LEVELS_MENU.
    	setEnabled(false);
    	// Defaults are map size 0, two players, timer 5 and one human. Players are set before
    	// humans, so a leftover generator_humans of 3 is first lowered to 2 by changePlayerNumber
    	// and then replaced by 1.
    	changeMapSize(0);
		changePlayerNumber(2);
		changeTimer(5);
		changeHumanNumber(1);
    }
	
	/**
	 * Values 5 to 10 map to tiles 0 to 5; any other value is stored in generator_timer but leaves
	 * the tile as it was.
	 */
	private void changeTimer(int pValue)
	{
		World.generator_timer = pValue;
		switch (World.generator_timer)
		{
			case 5:
				buttonTimer.sprite.setCurrentTileIndex(0);	
				break;
			case 6:
				buttonTimer.sprite.setCurrentTileIndex(1);
				break;
			case 7:
				buttonTimer.sprite.setCurrentTileIndex(2);
				break;
			case 8:
				buttonTimer.sprite.setCurrentTileIndex(3);						
				break;
			case 9:
				buttonTimer.sprite.setCurrentTileIndex(4);						
				break;
			case 10:
				buttonTimer.sprite.setCurrentTileIndex(5);						
				break;
		}
	}
	
    private void clickTimerButton()
    {
    	// Steps 5, 6 and on to 10, then wraps back to 5; a value outside that range is left alone,
    	// though the click still sounds.
    	switch (World.generator_timer)
		{
			case 5:
				World.log("Timer 6");
				changeTimer(6);
				break;
			case 6:
				World.log("Timer 7");
				changeTimer(7);
				break;
			case 7:
				World.log("Timer 8");
				changeTimer(8);
				break;
			case 8:
				World.log("Timer 9");
				changeTimer(9);
				break;
			case 9:
				World.log("Timer 10");
				changeTimer(10);
				break;
			case 10:
				World.log("Timer 5");
				changeTimer(5);
				break;
		}
    	World.playSound(GSoundManager.SFX_CLICK1);
    }
	
 	
	/**
	 * Stores the count and shows its tile. Three humans need three players, so choosing 3 while
	 * generator_numberOfPlayers is 2 raises it to 3; changePlayerNumber(3) does not call back
	 * here, so the two methods cannot loop.
	 */
	private void changeHumanNumber(int pNumber)
	{  			
		World.generator_humans = pNumber;
		switch (World.generator_humans)
		{
			case 1:
				buttonHumanNumber.sprite.setCurrentTileIndex(0);	
				break;
			case 2:
				buttonHumanNumber.sprite.setCurrentTileIndex(1);
				break;
			case 3:
				if (World.generator_numberOfPlayers == 2)
					changePlayerNumber(3);
				buttonHumanNumber.sprite.setCurrentTileIndex(2);						
				break;	
		}
	}
    private void clickHumanNumberButton()
    {
	 	  			
		// Cycles 1, 2, 3 and back to 1; moving to 3 may also raise the player count.
		switch (World.generator_humans)
		{
			case 1:
				World.log("Humans 2");
				changeHumanNumber(2);
				break;
			case 2:
				World.log("Humans 3");
				changeHumanNumber(3);
				break;
			case 3:
				World.log("Humans 1");
				changeHumanNumber(1);						
				break;	
		}
		World.playSound(GSoundManager.SFX_CLICK1);
    }
    
    /**
     * Sizes 0 to 2 map straight to tiles 0 to 2; other values are stored but leave the tile
     * unchanged.
     */
    private void changeMapSize(int pSize)
    {
    		World.generator_mapSize = pSize;
        	switch (World.generator_mapSize)
    		{
    			case 0:
    				buttonMapSize.sprite.setCurrentTileIndex(0);	
	 				break;
	 			case 1:
	 				buttonMapSize.sprite.setCurrentTileIndex(1);
	 				break;
	 			case 2:
	 				buttonMapSize.sprite.setCurrentTileIndex(2);
	 				break;
    		}
    	
    }
    private void clickMapSizeButton()
    {
    	// Cycles 0, 1, 2 and back to 0.
    	switch (World.generator_mapSize)
		{
			case 0:
				World.log("Size S");
				changeMapSize(1);
 				break;
 			case 1:
 				World.log("Size M");
 				changeMapSize(2);
 				break;
 			case 2:
 				World.log("Size L");
 				changeMapSize(0);
 				break;
		}
    	World.playSound(GSoundManager.SFX_CLICK1);
    }
    
    
    /**
     * Dropping to two players while humans is 3 lowers humans to 2, and changeHumanNumber(2)
     * leaves the player count alone. Example: players 3 and humans 3, one click gives players 2
     * and humans 2.
     */
    private void changePlayerNumber(int pValue)
    {
    		World.generator_numberOfPlayers = pValue;
        	switch (World.generator_numberOfPlayers)
    		{
    			case 2:
    				buttonPlayersNumber.sprite.setCurrentTileIndex(0);	
	 				if (World.generator_humans == 3)
	 					changeHumanNumber(2);
	 				break;
	 			case 3:
	 				buttonPlayersNumber.sprite.setCurrentTileIndex(1);
	 				break;
    		}
    	
    }
    private void clickPlayerNumberButton()
    {
    	// Toggles between 2 and 3; any other value is left unchanged, but the click still sounds.
    	switch (World.generator_numberOfPlayers)
		{
			case 2:
				World.log("3 players");
				changePlayerNumber(3);
 				break;
 			case 3:
 				World.log("2 players");
 				changePlayerNumber(2);
 				break;
		}
    	World.playSound(GSoundManager.SFX_CLICK1);
    }
	
    
   
    /**
     * Swaps menu music for in-game music, then loads the battle. The generator settings are not
     * passed as arguments; they remain in World's generator_* fields, and the window is not hidden
     * here, so current_menu stays GENERATOR_MENU.
     */
    protected void startGame()
    {
    	 World.main.soundManager.stopMenuMusic(false);
    	 World.main.soundManager.playIngameMusic();
    	 
    	 World.main.loadBattle(0, 0, false);
    }
    
    public void close()
    { 	
    	World.log("close");
 	// Hides the window before the menu is told, so current_menu is back at LEVELS_MENU when
 	// hideGeneratorWindow runs.
 	setEnabled(false);

 	_tMainMenu.hideGeneratorWindow();
 	World.playSound(GSoundManager.SFX_CLICK1);
    }

	/**
	 * Acts only when visibility actually changes, so repeating the same value leaves current_menu
	 * and the position untouched. Hiding also moves the entity far off screen, not just out of
	 * sight.
	 */
	public void setEnabled(boolean value)
	{
		if (this.isVisible() != value)
		{
			this.setVisible(value);
	        if (value) 
	        {
	        	World.current_menu = World.GENERATOR_MENU;
	        	this.setPosition(0,0);
	        }
	        else 
	        {
	        	World.current_menu = World.LEVELS_MENU;
	        	this.setPosition(-5000,-5000);
	        }
		}
	
	}
	
    /**
     * sizeSelect and the switchers keep the colour set at construction; only these four are
     * recoloured.
     */
    public void updateColors()
    {
    	backGround.setColor(World.player1[0], World.player1[1], World.player1[2]);
    	closeButton.setColor(World.player1[0], World.player1[1], World.player1[2]);
    	playButton.setColor(World.player1[0], World.player1[1], World.player1[2]);
    	playersSelect.setColor(World.player1[0], World.player1[1], World.player1[2]);
    }



}
