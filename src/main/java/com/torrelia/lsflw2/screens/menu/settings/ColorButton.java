/*
 * A selectable swatch for one of the four player colour slots kept in World (player0 to player3).
 * It is a tinted frame button with a small mark sprite on top, and the mark shows the slot's
 * current colour. Pressing the button swaps the ColorsWindow pages and loads this slot into the
 * shared ColorChanger through updateIndicator, so the editor knows which slot to save on close.
 * updateColor rereads World's array for the slot. rollColor writes random channels into that
 * array, then refreshes this mark, the engine-wide colours and the main menu.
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

public final class ColorButton extends Entity {
	// ===========================================================
	// Fields
	// ===========================================================
	private BitmapTextureAtlas mTextureColor;

	public GSprite colorSprite;
	public gButton button;
	
	/**
	 * Slot index 0 to 3 choosing World.player0 to player3; for any other value rollColor and
	 * updateColor do nothing.
	 */
	public int tPlayer;
	/**
	 * Kept only so rollColor can tell the main menu to retint after a roll.
	 */
	private MainMenu tMenu;

	// ===========================================================
	// Constructors
	// ===========================================================

	public ColorButton(final int pX, final int pY, final MainMenu pMenu, final ColorsWindow pColorsWindow, final ColorChanger pColorChanger, final int pPlayerColor) {
		tPlayer = pPlayerColor;
		tMenu = pMenu;

				
		// The press handler captures the constructor arguments, so every swatch drives the same
		// ColorsWindow and ColorChanger that created it.
		this.button = new gButton(0.0f, 0f, "gfx/menu/settings/"+Base.gfxSize+"/colorButton.png", true) {
			
			@Override
			public void actionStart(){
				World.log("colorButton");
				// These two calls leave World.current_menu at CHANGE_COLOR_MENU, because
				// setSecondEnabled runs last and overwrites the SETTINGS_MENU set by
				// setMainEnabled(false).
				pColorsWindow.setMainEnabled(false);
				pColorsWindow.setSecondEnabled(true);
				
				// Passes this swatch's slot, which the editor stores as the slot to write back
				// when it closes.
				pColorChanger.updateIndicator(pPlayerColor);
				
				World.playSound(GSoundManager.SFX_CLICK1);
			}
		};
		
		this.button.touchActionEnabled = true;
		// The frame is tinted with slot 1's colour like the rest of the panel chrome; only
		// colorSprite shows this swatch's own slot.
		this.button.setColor(World.player1[0], World.player1[1], World.player1[2]);
		this.button.registerTouchIn(pMenu);
		
		if(this.mTextureColor == null) {
			this.mTextureColor = new BitmapTextureAtlas(32, 32, TextureOptions.NEAREST_PREMULTIPLYALPHA);
			World.main.getEngine().getTextureManager().loadTexture(this.mTextureColor);
		}
		
		TextureRegion mTextureRegionBack = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mTextureColor, World.main, "gfx/menu/settings/"+Base.gfxSize+"/colorMark.png",  0, 0);
		// The mark is inset 3 px for the low graphics size and 6 px for any other size.
		if(Base.gfxSize == "low"){
			this.colorSprite = new GSprite(3f, 3f, mTextureRegionBack);
		}else{
			this.colorSprite = new GSprite(6f, 6f, mTextureRegionBack);
		}
		
		
		// colorSprite must exist before this call, since updateColor tints it.
		updateColor();
		
		this.attachChild(button);
		this.attachChild(colorSprite);
		
		this.setPosition(pX, pY);
	}

	// ===========================================================
	// Methods
	// ===========================================================

	public void rollColor(){
		// Each channel falls in [0, 1), the range World's arrays hold; no minimum brightness is
		// applied here, unlike ColorChanger's minus buttons.
		float tR = (float) Math.random();
		float tG = (float) Math.random();
		float tB = (float) Math.random();
		
		switch(tPlayer){
		case 0:
			World.player0[0] = tR;
			World.player0[1] = tG;
			World.player0[2] = tB;
			break;
		case 1:
			World.player1[0] = tR;
			World.player1[1] = tG;
			World.player1[2] = tB;
			break;	
		case 2:
			World.player2[0] = tR;
			World.player2[1] = tG;
			World.player2[2] = tB;
			break;
		case 3:
			World.player3[0] = tR;
			World.player3[1] = tG;
			World.player3[2] = tB;
			break;
		}
		
		updateColor();
		
		// World's arrays are changed first, so the engine and the menu read the new values when
		// they refresh.
		World.main.updateColors();
		tMenu.updateColor();
	}
	
	public void updateColor(){
		switch(tPlayer){
		case 0:
			colorSprite.setColor(World.player0[0], World.player0[1], World.player0[2]);
			break;
		case 1:
			colorSprite.setColor(World.player1[0], World.player1[1], World.player1[2]);
			break;	
		case 2:
			colorSprite.setColor(World.player2[0], World.player2[1], World.player2[2]);
			break;
		case 3:
			colorSprite.setColor(World.player3[0], World.player3[1], World.player3[2]);
			break;
		}
	}
}
