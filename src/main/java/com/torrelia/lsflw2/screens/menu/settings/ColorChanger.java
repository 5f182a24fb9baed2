/*
 * An editor page that holds one slot's colour as three integer channels from 0 to 255. Minus and
 * plus buttons change a channel one step per press, and the colour shows both as numbers and as a
 * tinted indicator sprite. updateIndicator must run before editing: it records the slot in
 * tFraction and copies that slot's floats from World into the integers. On close, saveColor writes
 * the integers back as fractions of 255. changeAllColoors then refreshes World.main, the main menu
 * and ColorsWindow, returns ColorsWindow to its swatch list and persists the colours with
 * World.saveColors.
 */
package com.torrelia.lsflw2.screens.menu.settings;

import com.torrelia.lsflw2.GSoundManager;
import com.torrelia.lsflw2.World;
import com.torrelia.lsflw2.screens.Base;
import com.torrelia.lsflw2.screens.MainMenu;
import com.torrelia.lsflw2.tls.GSprite;
import com.torrelia.lsflw2.tls.gButton;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

public final class ColorChanger extends Entity {
	// ===========================================================
	// Fields
	// ===========================================================

	private static BitmapTextureAtlas mTextureBack, mTextureIndicator;
	
	private GSprite backGround, colorIndicator;
	private ChangeableText textRed, textGreen, textBlue;
	private gButton closeButton,
					minusRed, minusGreen, minusBlue,
					plusRed, plusGreen, plusBlue;
	
	/**
	 * Working copy of the edited colour; the buttons keep each channel within 0..255, and World
	 * sees it only when saveColor runs.
	 */
	private int intRed, intGreen, intBlue;
	/**
	 * Slot being edited; only updateIndicator sets it, and saveColor reads it on close.
	 */
	private int tFraction;

	private MainMenu _pMenu;
	private ColorsWindow _pColorsWindow;
	
	// ===========================================================
	// Constructors
	// ===========================================================

	public ColorChanger(MainMenu pMenu, final ColorsWindow pColorsWindow) {
		_pMenu = pMenu;
		_pColorsWindow = pColorsWindow;
		
		// Atlases are static, so they are created only once and shared by every ColorChanger;
		// each one loads them into the current engine.
		if(mTextureBack == null) {
			mTextureBack = new BitmapTextureAtlas(512, 512, TextureOptions.NEAREST_PREMULTIPLYALPHA);
		}
		World.main.getEngine().getTextureManager().loadTexture(mTextureBack);
		
		TextureRegion mTextureRegionBack = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mTextureBack, World.main, "gfx/menu/settings/"+Base.gfxSize+"/colorsChangerBack.png",  0, 0);
		this.backGround = new GSprite(0f, 0f, mTextureRegionBack);
				
		if(mTextureIndicator == null) {
			mTextureIndicator = new BitmapTextureAtlas(64, 64, TextureOptions.NEAREST_PREMULTIPLYALPHA);
		}
		World.main.getEngine().getTextureManager().loadTexture(mTextureIndicator);
		
		TextureRegion mTextureRegionIndicator = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mTextureIndicator, World.main, "gfx/menu/settings/"+Base.gfxSize+"/colorIndicator.png",  0, 0);
		this.colorIndicator = new GSprite(0f, 0f, mTextureRegionIndicator);
		// The indicator is centred horizontally from the real sprite widths; its y is rescaled
		// again at the end of the constructor.
		this.colorIndicator.setPosition(this.backGround.getWidth()/2 - this.colorIndicator.getWidth()/2, 40);
		
		
		// These starting coordinates are replaced by the ratio-scaled layout at the end of the
		// constructor.
		this.closeButton = new gButton(18, 279, "gfx/menu/settings/"+Base.gfxSize+"/buttonClose.png", true) {@Override public void actionStart(){closeAndSaveWindow();}};
		this.closeButton.touchActionEnabled = true;
		this.closeButton.registerTouchIn(pMenu);
		
		
		Font tFont;
		if(Base.gfxSize == "low"){
			tFont = World.main.font_wendy_25_bi;
		}else{
			tFont = World.main.font_wendy_33_bi;
		}
		
		// Placeholder text; the updateIndicator(1) call below replaces it with the loaded channel
		// values.
		this.textRed = new ChangeableText(309, 91, tFont, "255");
		this.textGreen = new ChangeableText(309, 147, tFont, "255");
		this.textBlue = new ChangeableText(309, 203, tFont, "255");
		
		// lowering a channel is only allowed while the color stays bright enough
		this.minusRed = new gButton(25, 82, "gfx/menu/settings/"+Base.gfxSize+"/buttonMinus.png", true){
			@Override 
			public void actionStart(){
				World.log("minus");
				// Example: channels 100, 50 and 52 sum to 202, so one step down to 201 is allowed
				// and every later minus press is ignored until a plus raises the sum. A colour
				// loaded with a sum of 201 or less cannot be lowered at all.
				if(intRed +  intGreen  + intBlue > 201){
					if(intRed > 0) intRed--;
				}
				updateText();
			}
		};
		this.minusRed.touchActionEnabled = true;
		this.minusRed.registerTouchIn(pMenu);
		this.minusRed.actionOnDown = true;
		
		this.minusGreen = new gButton(25, 138, "gfx/menu/settings/"+Base.gfxSize+"/buttonMinus.png", true){
			@Override 
			public void actionStart(){
				if(intRed +  intGreen  + intBlue > 201){
					if(intGreen > 0) intGreen--;
				}
				World.log("minus");
				updateText();
			}
		};
		this.minusGreen.touchActionEnabled = true;
		this.minusGreen.registerTouchIn(pMenu);
		this.minusGreen.actionOnDown = true;
		
		this.minusBlue = new gButton(25, 194, "gfx/menu/settings/"+Base.gfxSize+"/buttonMinus.png", true){
			@Override 
			public void actionStart(){
				World.log("minus");
				if(intRed +  intGreen  + intBlue > 201){
					if(intBlue > 0) intBlue--;
				}
				updateText();
			}
		};
		this.minusBlue.touchActionEnabled = true;
		this.minusBlue.registerTouchIn(pMenu);
		this.minusBlue.actionOnDown = true;
		
		this.plusRed = new gButton(100, 82, "gfx/menu/settings/"+Base.gfxSize+"/buttonPlus.png", true){
			@Override 
			public void actionStart(){
				World.log("plus");
				// Each plus button only caps its channel at 255; the sum rule applies to the minus
				// side alone.
				if(intRed < 255) intRed++;
				updateText();
			}
		};
		this.plusRed.touchActionEnabled = true;
		this.plusRed.registerTouchIn(pMenu);
		this.plusRed.actionOnDown = true;
		
		this.plusGreen = new gButton(100, 138, "gfx/menu/settings/"+Base.gfxSize+"/buttonPlus.png", true){
			@Override 
			public void actionStart(){
				World.log("plus");
				if(intGreen < 255) intGreen++;
				updateText();
			}
		};
		this.plusGreen.touchActionEnabled = true;
		this.plusGreen.registerTouchIn(pMenu);
		this.plusGreen.actionOnDown = true;
		
		this.plusBlue = new gButton(100, 194, "gfx/menu/settings/"+Base.gfxSize+"/buttonPlus.png", true){
			@Override 
			public void actionStart(){
				World.log("plus");
				if(intBlue < 255) intBlue++;
				updateText();
			}
		};
		this.plusBlue.touchActionEnabled = true;
		this.plusBlue.registerTouchIn(pMenu);
		this.plusBlue.actionOnDown = true;
		
		// Tints the chrome before it is attached, so backGround, closeButton and all three texts
		// must already be built.
		updateColors();
				
		this.attachChild(backGround);
		this.attachChild(minusRed);
		this.attachChild(minusGreen);
		this.attachChild(minusBlue);
		this.attachChild(plusRed);
		this.attachChild(plusGreen);
		this.attachChild(plusBlue);
		this.attachChild(textRed);
		this.attachChild(textGreen);
		this.attachChild(textBlue);
		this.attachChild(colorIndicator);
		this.attachChild(closeButton);
		this.closeButton.setPosition(this.backGround.getWidth()/2 - this.closeButton.getWidth()/2, 279);
					
		// Starts on slot 1, so tFraction and the channels hold valid values even if the page
		// closes before any swatch was pressed.
		updateIndicator(1);
		
		// layout coordinates are given for a 401 px wide background
		float tRatio = this.backGround.getWidth()/401;
		// Example: a background 802 px wide gives tRatio 2, placing minusRed at (50, 164) and
		// textRed at (618, 182).
		this.minusRed.setPosition(25*tRatio, 82*tRatio);
		this.minusGreen.setPosition(25*tRatio, 138*tRatio);
		this.minusBlue.setPosition(25*tRatio, 194*tRatio);
		this.plusRed.setPosition(100*tRatio, 82*tRatio);
		this.plusGreen.setPosition(100*tRatio, 138*tRatio);
		this.plusBlue.setPosition(100*tRatio, 194*tRatio);
		this.textRed.setPosition(309*tRatio, 91*tRatio);
		this.textGreen.setPosition(309*tRatio, 147*tRatio);
		this.textBlue.setPosition(309*tRatio, 203*tRatio);
		// Horizontal centring uses the actual widths, so only the y offset is scaled.
		this.colorIndicator.setPosition(this.backGround.getWidth()/2 - this.colorIndicator.getWidth()/2, 40*tRatio);
		this.closeButton.setPosition(this.backGround.getWidth()/2 - this.closeButton.getWidth()/2, 279*tRatio);
	}

	// ===========================================================
	// Methods
	// ===========================================================
	public void closeAndSaveWindow(){
		// Writes to the slot last passed to updateIndicator, not to a slot chosen here.
		saveColor(tFraction);
		changeAllColoors(_pColorsWindow, _pMenu);
		World.playSound(GSoundManager.SFX_CLICK1);
	}
	
	
	
	/**
	 * Refreshes every coloured part in turn: World.main, this page, the main menu, then
	 * ColorsWindow's chrome and swatches. It then switches ColorsWindow back to its swatch list
	 * and writes the colours out with World.saveColors.
	 */
	public void changeAllColoors(ColorsWindow pColorsWindow, MainMenu pMenu) {
		World.log("close");
		saveColor(tFraction);
		
		World.main.updateColors();
		updateColors();
		pMenu.updateColor();
		pColorsWindow.updateColors();
		
		// Order matters: setSecondEnabled(false) runs last, so World.current_menu ends as
		// COLORS_MENU.
		pColorsWindow.setMainEnabled(true);
		pColorsWindow.setSecondEnabled(false);
		
		//SAVE COLORS
		World.saveColors();
	}

	/**
	 * Converts each 0..255 channel to a 0..1 float; for example 128 becomes 128/255, about 0.502.
	 * A slot outside 0..3 matches no case and writes nothing.
	 */
	public void saveColor(int pFraction){
		switch(pFraction){
		case 0:
			World.player0[0] = intRed/255f;
			World.player0[1] = intGreen/255f;
			World.player0[2] = intBlue/255f;
			break;
		case 1:
			World.player1[0] = intRed/255f;
			World.player1[1] = intGreen/255f;
			World.player1[2] = intBlue/255f;
			break;	
		case 2:
			World.player2[0] = intRed/255f;
			World.player2[1] = intGreen/255f;
			World.player2[2] = intBlue/255f;
			break;
		case 3:
			World.player3[0] = intRed/255f;
			World.player3[1] = intGreen/255f;
			World.player3[2] = intBlue/255f;
			break;	
		}
	}
	
	/**
	 * float*255 is truncated to int, so 0.5 gives 127, and saving it back gives about 0.498; each
	 * open-and-save can lower a channel by under one step. Any slot other than 1..3, 0 included,
	 * reads player0, while tFraction keeps the value passed.
	 */
	public void updateIndicator(int pFraction){
		tFraction = pFraction;
		switch(pFraction){
		case 1:
			intRed = (int) (World.player1[0]*255);
			intGreen = (int) (World.player1[1]*255);
			intBlue = (int) (World.player1[2]*255);
			break;	
		case 2:
			intRed = (int) (World.player2[0]*255);
			intGreen = (int) (World.player2[1]*255);
			intBlue = (int) (World.player2[2]*255);
			break;
		case 3:
			intRed = (int) (World.player3[0]*255);
			intGreen = (int) (World.player3[1]*255);
			intBlue = (int) (World.player3[2]*255);
			break;	
			default:
			intRed = (int) (World.player0[0]*255);
			intGreen = (int) (World.player0[1]*255);
			intBlue = (int) (World.player0[2]*255);
			break;
		}
		updateText();
	}

	/**
	 * Shows only the working channels: the numbers and the indicator tint; World is left untouched
	 * until saveColor.
	 */
	public void updateText(){
		this.textRed.setText(intRed+"");
		this.textGreen.setText(intGreen+"");
		this.textBlue.setText(intBlue+"");
		this.colorIndicator.setColor(intRed/255f, intGreen/255f, intBlue/255f);
	}
	
	/**
	 * The page chrome follows slot 1, as in the other panels; the indicator gets its tint from
	 * updateText instead.
	 */
	public void updateColors(){
		this.backGround.setColor(World.player1[0], World.player1[1], World.player1[2]);
		this.textRed.setColor(World.player1[0], World.player1[1], World.player1[2]);
		this.textGreen.setColor(World.player1[0], World.player1[1], World.player1[2]);
		this.textBlue.setColor(World.player1[0], World.player1[1], World.player1[2]);
		this.closeButton.setColor(World.player1[0], World.player1[1], World.player1[2]);
	}
}
