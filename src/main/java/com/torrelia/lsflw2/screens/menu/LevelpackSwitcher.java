/*
 * Lets the player cycle through level packs with previous and next buttons placed around an
 * indicator below a background sprite. Each press wraps numberOfPack, which is public and 1-based,
 * within 1..World.LEVEL_PACKS, sets the indicator tile and asks the menu to refresh through
 * updateMenu. The constructor creates the indicator and the buttons before positioning them,
 * because updatePosition reads both sizes.
 */
package com.torrelia.lsflw2.screens.menu;

import com.torrelia.lsflw2.GSoundManager;
import com.torrelia.lsflw2.World;
import com.torrelia.lsflw2.screens.Base;
import com.torrelia.lsflw2.screens.BaseScreen;
import com.torrelia.lsflw2.screens.MainMenu;
import com.torrelia.lsflw2.tls.GSprite;
import com.torrelia.lsflw2.tls.gButton;

import java.util.List;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

public final class LevelpackSwitcher extends Entity {
    private GSprite    _tBack;
    private AnimatedSprite _indicatorSprite;
    private MainMenu _tMenu;
    private gButton buttonNext;
    private gButton buttonPrev;
    public int numberOfPack = 1;
    
	public LevelpackSwitcher(List<LevelButton> levelButtonsList, GSprite pBack, MainMenu pMenu) {
        _tBack = pBack;
        _tMenu = pMenu;
        
        addSwitcherIndicator();
        addButtons(pMenu);
        updatePosition();
	}
	
	private void updatePosition(){
		// Centres the indicator horizontally on the camera with its top at _tBack's bottom edge,
		// e.g. camera width 480 and indicator width 100 give x 190. Next sits at the indicator's
		// right, and prev is offset left by buttonNext's width.
		_indicatorSprite.setPosition(BaseScreen.CAMERA_WIDTH / 2 - _indicatorSprite.getWidth() / 2, _tBack.getY() + _tBack.getHeight());
        buttonNext.setPosition(_indicatorSprite.getX() + _indicatorSprite.getWidth(),_indicatorSprite.getY());
        buttonPrev.setPosition(_indicatorSprite.getX() - buttonNext.getWidth(),_indicatorSprite.getY());
	}
	
	private void addSwitcherIndicator() {
		BitmapTextureAtlas mTexture = new BitmapTextureAtlas(128, 512, TextureOptions.NEAREST_PREMULTIPLYALPHA);
		World.main.getEngine().getTextureManager().loadTexture(mTexture);
        // The sheet is 1 column by 3 rows, so the indicator has tiles 0 to 2.
        TiledTextureRegion mTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mTexture, World.main, "gfx/menu/levels/" + Base.gfxSize + "/levelpackSwitcher.png", 0, 0, 1, 3);		
        _indicatorSprite = new AnimatedSprite(0, 0, mTextureRegion);
        attachChild(_indicatorSprite);
    }
	
	private void addButtons(MainMenu pMenu){

		buttonNext = new gButton(0, 0, "gfx/menu/levels/" + Base.gfxSize + "/switcherNext.png", true) {
            public void actionStart() 
            {
            	World.playSound(GSoundManager.SFX_CLICK1);
            	changePack(1);
            }  
        };
                
        // Registered in the menu scene and enabled, so taps reach actionStart.
        buttonNext.registerTouchIn(pMenu);
        buttonNext.touchActionEnabled = true;
        attachChild(buttonNext);
        
		buttonPrev = new gButton(0, 0, "gfx/menu/levels/" + Base.gfxSize + "/switcherPrev.png", true) {
            public void actionStart() 
            {
            	World.playSound(GSoundManager.SFX_CLICK1);
            	changePack(-1);
            }  
        };
                
        buttonPrev.registerTouchIn(pMenu);
        buttonPrev.touchActionEnabled = true;
        attachChild(buttonPrev);
	}
	
	/**
	 * Any value other than -1 moves forward. If LEVEL_PACKS were 3, next from 3 gives 1 and prev
	 * from 1 gives 3.
	 */
	protected void changePack(int value) {
    	if (value == -1) {
    		if (numberOfPack > 1) numberOfPack--; 
    		else numberOfPack = World.LEVEL_PACKS;
    	} else {
    		if (numberOfPack < World.LEVEL_PACKS) numberOfPack++; 
    		else numberOfPack = 1;
        }  
		updateLevels();
	}
	
	private void updateLevels(){
		// Pack 1 shows tile 0.
		_indicatorSprite.setCurrentTileIndex(numberOfPack - 1);
		_tMenu.updateMenu();
	}
}
