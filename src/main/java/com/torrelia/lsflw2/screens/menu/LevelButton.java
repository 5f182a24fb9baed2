/*
 * Builds a clickable button from a three-tile sprite sheet and, for level buttons, adds a
 * level-number text and a medal sprite that reflect saved progress. A touch on the sprite reaches
 * touched(), which starts a 0.3 s timer. onManagedUpdate counts that timer down to show the
 * pressed tile, then restores tile 0 and clears the touch flags. actionStart launches the battle
 * for the stored level and pack. updateButton and updateMedal read the status saved under the key
 * "pack-level" to enable the button, pick its tile and text, and choose the medal. registerTouchIn
 * must be called before the sprite receives any touches.
 */
package com.torrelia.lsflw2.screens.menu;

import com.torrelia.lsflw2.GSoundManager;
import com.torrelia.lsflw2.Save;
import com.torrelia.lsflw2.World;
import com.torrelia.lsflw2.screens.Base;
import com.torrelia.lsflw2.screens.MainMenu;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.TiledSprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

public final class LevelButton extends Entity {
	/**
	 * Static, so every createButton call on any instance reassigns it; each sprite is built from
	 * the region current at that moment.
	 */
	private static TiledTextureRegion mTextureRegion = null;
	private TiledTextureRegion mTextureRegionMedal;
	private MainMenu _pMainMenu;
	
	public TiledSprite sprite;
	public TiledSprite spriteMedal;

	BitmapTextureAtlas mFontTexture;
	BitmapTextureAtlas mTextureMedal = null;
	private BitmapTextureAtlas mTexture = null;
	protected int textureWidth = 512;
	protected int textureHeight = 256;
	public boolean touchActionEnabled = false;
	protected boolean _isTouched;
	private boolean _isTouchedDown;
	/**
	 * Seconds left in the pressed look; a negative value means idle. touched sets it to 0.3 and
	 * onManagedUpdate subtracts frame time from it.
	 */
	private float _outTimer = -1;
	public boolean actionOnDown = false;
	
	private ChangeableText _text;
	private int _pLevel;
	private int _pPack;

	/** Simple button */
	public LevelButton(float pX, float pY, String pAssetPath) {
		createButton(pX, pY, pAssetPath);
	}

	/**
	 * Button with given sprite size
	 */
	public LevelButton(float pX, float pY, String pAssetPath, int pTW, int pTH) {
		textureWidth = pTW;
		textureHeight = pTH;
		createButton(pX, pY, pAssetPath);
		addText(5,5,"");
	}
	
	/** Level button, with given text **/
	public LevelButton(float pX, float pY, String pAssetPath, String pText, int tX, int tY) {
		createButton(pX, pY, pAssetPath);
		addText(tX,tY,""+pText);
	}
	
	/**
	 * Open and closed buttons use the same asset, and a closed one shows tile 2.
	 * touchActionEnabled stays false here, so taps do nothing until updateButton enables the
	 * button. createButton must run first because addText and addMedals read sprite.
	 */
	public LevelButton(float pX, float pY, boolean isOpen, int pLevel, int pPack) {
		_pLevel = pLevel;
		_pPack = pPack;
		if (isOpen) {
			createButton(pX, pY, "gfx/menu/levels/" + Base.gfxSize + "/lvlButton.png");
		} else {
			createButton(pX, pY, "gfx/menu/levels/" + Base.gfxSize + "/lvlButton.png");
			sprite.setCurrentTileIndex(2);
		}
		addText(5,5,""+ _pLevel);
		addMedals(pX, pY);
	}
	
	public void loadMenu(MainMenu pValue){
		_pMainMenu = pValue;
	}
	
	public void updateButton(int pPack) {
		_pPack = pPack;
		// Builds the save key from pack and level, e.g. pack 2, level 5 gives "2-5"; any status
		// other than CLOSED counts as open.
		boolean isOpen = Save.getLevelStatus(_pPack + "-" + _pLevel) != Save.CLOSED;
		touchActionEnabled = isOpen;
		setColor(World.player1[0], World.player1[1], World.player1[2]);
		
		if (isOpen){
			sprite.setCurrentTileIndex(0);
			if (_text != null) _text.setText(""+ _pLevel);
		} else {
			sprite.setCurrentTileIndex(2);
			if (_text != null) _text.setText("");
		}
		updateMedal();
	}

	public void createButton(float pX, float pY, String pAssetPath) {
		// Being an instance field, this is null on each button's first createButton call, so each
		// button loads its own atlas.
		if (mTexture == null) {
			mTexture = new BitmapTextureAtlas(textureWidth, textureHeight, TextureOptions.NEAREST);
			World.runActivity.getEngine().getTextureManager().loadTexture(mTexture);
		}

		// Splits the asset into 3 columns by 1 row; this class uses tile 0 as open, 1 as pressed
		// and 2 as closed.
		mTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mTexture, World.runActivity, pAssetPath, 0, 0, 3, 1);		
		sprite = new TiledSprite(pX, pY, mTextureRegion) {
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {	
				// Returning true claims every touch on the sprite, even while the button is
				// disabled.
				touched(pSceneTouchEvent);
				return true;
			}
		};
		attachChild(sprite);
		_isTouched = false;
		_isTouchedDown = false;
	}

	private void addMedals(float pX, float pY) {

		if (mTextureMedal == null) {
			mTextureMedal = new BitmapTextureAtlas(512, 32, TextureOptions.NEAREST);
			World.runActivity.getEngine().getTextureManager().loadTexture(mTextureMedal);
		}

		mTextureRegionMedal = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mTextureMedal, World.runActivity, "gfx/menu/levels/" + Base.gfxSize + "/medals.png", 0, 0, 5, 1);
		// Both offsets scale with the button's width, e.g. a width of 64 gives offsets of 4 and
		// about 45.
		spriteMedal = new TiledSprite(pX + sprite.getWidth() * 0.0625f, pY + sprite.getWidth() * 0.703f, mTextureRegionMedal);
		updateMedal();
		attachChild(spriteMedal);
	}

	public void updateMedal() {
		// Maps the saved status onto the five medal tiles; a status outside these cases leaves the
		// current tile unchanged.
		int levelValue = Save.getLevelStatus(_pPack + "-" + _pLevel);

		switch (levelValue) {
			case Save.CLOSED:
				spriteMedal.setCurrentTileIndex(0);
				break;
			case Save.NOTHING:
				spriteMedal.setCurrentTileIndex(0);
				break;
			case Save.WIN_ONLY:
				spriteMedal.setCurrentTileIndex(1);
				break;
			case Save.WIN_TIME:
				spriteMedal.setCurrentTileIndex(2);
				break;
			case Save.WIN_ACTION:
				spriteMedal.setCurrentTileIndex(3);
				break;
			case Save.WIN_TIME_ACTION:
				spriteMedal.setCurrentTileIndex(4);
				break;
		}
	}

	public void registerTouchIn(Scene pScene) {
		pScene.registerTouchArea(sprite);
	}

	private void addText(int pX, int pY, String pString) {
		if (mFontTexture == null) {
			mFontTexture = new BitmapTextureAtlas(256, 256, TextureOptions.NEAREST);
			World.runActivity.getEngine().getTextureManager().loadTextures(mFontTexture);
		}
		
		// The "normal" size uses the larger font at the given offset, and "low" uses the smaller
		// font shifted 3 px up and left; the final argument caps the text at 10 characters.
		if (Base.gfxSize == "normal") {
			_text = new ChangeableText(pX, pY, World.main.font_SG10_18_nearest, pString, 10);
		} else if (Base.gfxSize == "low") {
			_text = new ChangeableText(pX-3, pY-3, World.main.font_SG10_12_nearest, pString, 10);
		}
		sprite.attachChild(_text);
	}
	
	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		// While the timer is non-negative the pressed tile shows, so a tap keeps tile 1 for about
		// 0.3 s before the reset branch runs.
		if (this.touchActionEnabled) {
			if (_outTimer >= 0) {
				_outTimer -= pSecondsElapsed;
				sprite.setCurrentTileIndex(1);
			} else {
				sprite.setCurrentTileIndex(0);
				_isTouchedDown = false;
				_isTouched = false;
			}
			if (touchActionEnabled)
				touchAction();
		}
		super.onManagedUpdate(pSecondsElapsed);
	}

	/**
	 * Runs every frame, so the tint follows the touch flag: player2 while touched, player1
	 * otherwise.
	 */
	protected void touchAction() {
		if (_isTouched) {
			sprite.setColor(World.player2[0],World.player2[1],World.player2[2]);
		} else {
			sprite.setColor(World.player1[0],World.player1[1],World.player1[2]);
		}
	}

	/**
	 * Each event restarts the timer. With actionOnDown any event fires the action; otherwise only
	 * the release fires it.
	 */
	private void touched(final TouchEvent pSceneTouchEvent) {
		_outTimer = 0.3f;
		_isTouched = true;
		if (actionOnDown) {
			actionStart();
		} else {
			if (pSceneTouchEvent.isActionDown()) 
				_isTouchedDown = true;
			
			if (pSceneTouchEvent.isActionUp()) {
				_isTouched = false;
				_isTouchedDown = false;
				actionStart();
			}
		}
	}

	/**
	 * The guard means a closed level never starts. Music switches before loadBattle is called with
	 * this button's level and pack.
	 */
	public void actionStart() {
		if (touchActionEnabled) {
			World.playSound(GSoundManager.SFX_CLICK1);
			World.main.soundManager.stopMenuMusic(false);
			World.main.soundManager.playIngameMusic();
			World.main.loadBattle(_pLevel, _pPack, false);
		}
	}

	/**
	 * Only the button sprite takes the passed colour, and the medal always gets player2. The null
	 * check is needed because only the level constructor creates a medal.
	 */
	@Override
	public void setColor(float pRed, float pGreen, float pBlue) {
		sprite.setColor(pRed, pGreen, pBlue);
		if (spriteMedal != null){
			spriteMedal.setColor(World.player2[0], World.player2[1], World.player2[2]);
		}
	}
}
