/*
 * Shows a four-state page indicator flanked by previous and next buttons that turn the help pages.
 * Both buttons call changePage, which cycles numberOfTile from 1 to 4 with wrap-around. updatePage
 * then writes the same zero-based tile index to the indicator and to the help sprite passed in, so
 * both show the same page. Positions are derived from that sprite's Y, so updatePosition must run
 * after the sprite has moved.
 */
package com.torrelia.lsflw2.screens.menu;

import com.torrelia.lsflw2.GSoundManager;
import com.torrelia.lsflw2.World;
import com.torrelia.lsflw2.screens.Base;
import com.torrelia.lsflw2.screens.MainMenu;
import com.torrelia.lsflw2.tls.gButton;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.TiledSprite;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

public final class HelpSwitcher extends Entity {
	private AnimatedSprite _indicatorSprite;
	private gButton buttonNext, buttonPrev;
	
	private TiledSprite _tSprite;
	
	/**
	 * Current page, 1 to 4. Assigning it directly does not refresh either sprite; only changePage
	 * does.
	 */
	public int 	numberOfTile = 1;
	
	public HelpSwitcher(MainMenu pMenu, TiledSprite pSrpite) {
		_tSprite = pSrpite;
		
		// The indicator and buttons must exist before updatePosition, which reads both.
		addSwitcherIndicator();
		addButtons(pMenu);
		updatePosition();
	}
	
	public void updatePosition () {
		// On the low graphics size the indicator sits 5 pixels inside the top of the page;
		// otherwise it sits above the page with a 5-pixel gap.
		if (Base.gfxSize == "low")
			_indicatorSprite.setPosition(Base.CAMERA_WIDTH / 2-_indicatorSprite.getWidth() / 2, _tSprite.getY() + 5);
		else
			_indicatorSprite.setPosition(Base.CAMERA_WIDTH / 2-_indicatorSprite.getWidth() / 2, _tSprite.getY() - _indicatorSprite.getHeight() - 5);
		buttonNext.setPosition(_indicatorSprite.getX() + _indicatorSprite.getWidth(), _indicatorSprite.getY());
		buttonPrev.setPosition(_indicatorSprite.getX() - buttonNext.getWidth(), _indicatorSprite.getY());
	}
	
	private void addSwitcherIndicator() {
		BitmapTextureAtlas mTexture;
		
		// A fresh atlas is created and loaded on every construction. The indicator image is cut
		// into four tiles stacked vertically.
		mTexture = new BitmapTextureAtlas(256, 256, TextureOptions.NEAREST_PREMULTIPLYALPHA);
		World.main.getEngine().getTextureManager().loadTexture(mTexture);
		
		TiledTextureRegion mTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mTexture,
				World.main, "gfx/menu/help/"+Base.gfxSize+"/helpSwitcher.png", 0, 0, 1, 4);
		
        this._indicatorSprite = new AnimatedSprite(0, 0, mTextureRegion);
        
        attachChild(this._indicatorSprite);
	}
	
	private void addButtons(MainMenu pMenu) {
		buttonNext = new gButton(0, 0, "gfx/menu/levels/"+Base.gfxSize+"/switcherNext.png", true) {
			public final void actionStart() {
				World.playSound(GSoundManager.SFX_CLICK1);
				changePage(1);
			}
		};
		buttonNext.registerTouchIn(pMenu);
		buttonNext.touchActionEnabled = true;
		this.attachChild(buttonNext);
		
		buttonPrev = new gButton(0, 0, "gfx/menu/levels/"+Base.gfxSize+"/switcherPrev.png", true) {
			public final void actionStart() {
				World.playSound(GSoundManager.SFX_CLICK1);
				changePage(-1);
			}
		};
		buttonPrev.registerTouchIn(pMenu);
		buttonPrev.touchActionEnabled = true;
		this.attachChild(buttonPrev);
	}
	
	/**
	 * Any n other than -1 moves forward. From page 4 forward gives 1, and from page 1 back gives
	 * 4.
	 */
	protected void changePage(int n) {
		if (n == -1) {
			if (numberOfTile > 1) numberOfTile--;
			else numberOfTile = 4;
		} else {
			if (numberOfTile < 4) numberOfTile++;
			else numberOfTile = 1;
		}
		
		updatePage();
	}
	
	private void updatePage() {
		// Tile indices are zero-based, so page 1 shows tile 0 and page 4 shows tile 3.
		this._indicatorSprite.setCurrentTileIndex(numberOfTile - 1);
		this._tSprite.setCurrentTileIndex(numberOfTile - 1);
	}
}
