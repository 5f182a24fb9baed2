/*
 * Builds the battle heads-up display as one entity tree: a menu/pause button, a next-turn button,
 * two upgrade buttons for the selected star, a ship-count button, a bottom status panel with
 * counters and a clock, a dimming overlay and a fade-from-black flash. onManagedUpdate advances
 * the flash and dim fades every frame, redraws the multiplayer countdown every frame, and
 * refreshes the panel texts about once per second. The rest of the game drives it through
 * World.main.battleGUI: updateUpgradeButtons arranges the upgrade buttons for a star, and
 * updateTouch registers every touch area with BaseScreen.gui and sets BattleScene.playStatus to
 * PRE_GAMEPLAY.
 */
package com.torrelia.lsflw2.gui;

import com.torrelia.lsflw2.GSoundManager;
import com.torrelia.lsflw2.Star;
import com.torrelia.lsflw2.World;
import com.torrelia.lsflw2.screens.Base;
import com.torrelia.lsflw2.screens.BaseScreen;
import com.torrelia.lsflw2.screens.BattleScene;
import com.torrelia.lsflw2.tls.CenteredText;
import com.torrelia.lsflw2.tls.gButton;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.primitive.Line;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.opengl.font.Font;

public final class BattleGUI extends Entity {

	private static final int darkShow = 100;
	private static final int darkHide = 101;
	
	protected static float _lastX = -1;
	protected static float _lastY = -1;
	
	protected ChangeableText _text;
		
	private int darkStatus = 0;

	private float panelHeight;
	
	
	private gButton _nextPlayerButton;
	private gButton _upgrade_shipButton;
	private gButton _upgrade_defButton;
	private gButton _menuButton;
	private NumOfShips_Button _numButton;
	private Line panelLine;
	
	
	private ChangeableText clock;
	private ChangeableText _starCounter;
	private CenteredText _actionText;
	private CenteredText _gameTimeText;
	private ChangeableText _bigText;
	private Rectangle _rect;
	private Rectangle _flash;
	
	public GetReady getReady;
	
	private MessageLine _messageLine;
	
	private SimpleDateFormat _dateFormat;
	
	//***********************************************************
	public BattleGUI() {
		super();
	
		Font tFont;
		// The chosen font also sets panelHeight, which sizes the bottom panel and places the
		// ship-count button above it.
		if (Base.gfxSize != "low") {
			tFont = World.main.font_wendy_18_nearest;
		} else {
			tFont = World.main.font_SG10_12_nearest;		
		}
		
		panelHeight = tFont.getLineHeight();
		
		String tHudFolder = "normal";
		// Screens 240 px high or shorter load HUD images from the low folder; the next-player
		// button always loads from the normal folder.
		if (Base.CAMERA_HEIGHT <= 240) {
			tHudFolder = "low";
		}
		
		// Construction positions here are provisional; the button positions are set again near the
		// end of the constructor once their sizes are known.
		_nextPlayerButton = new gButton(5, Base.CAMERA_HEIGHT / 2 - 25 - 50 , "gfx/hud/normal/nextPlayerButton.png", false) {
			@Override
			public void actionStart() {
				World.main.battleScene.startNextTurn();
				World.playSound(GSoundManager.SFX_STAR_IN);
			}
		};
		
		_nextPlayerButton.touchActionEnabled = true;
		_nextPlayerButton.sprite.setColor(World.player1[0],World.player1[1],World.player1[2]);
		
		attachChild(_nextPlayerButton);
		if (Base.gfxSize == "low") {
			_nextPlayerButton.setScale(0.7f);
		}		
		
		_upgrade_shipButton = new gButton(5, Base.CAMERA_HEIGHT / 2 - 25 - 50, "gfx/hud/" + tHudFolder + "/shipUpButton.png", true) {
			@Override
			public void actionStart() {
				// An upgrade needs a selected star, and the star is unselected straight after so
				// the buttons stop acting on it.
				if (World.selectedStar != null) {
					
					World.selectedStar.upgradeIt(Star.UPGRADE_SHIPS);
					World.selectedStar.unSelectThis();
					World.playSound(GSoundManager.SFX_STAR_IN);
					
				}
			}
		};
		
		_upgrade_shipButton.touchActionEnabled = true;
		_upgrade_shipButton.sprite.setColor(World.player1[0], World.player1[1], World.player1[2]);
		
		attachChild(_upgrade_shipButton);
		
		_upgrade_defButton = new gButton(5, Base.CAMERA_HEIGHT / 2 - 25 + 50, "gfx/hud/" + tHudFolder + "/defUpButton.png",true) {
			@Override
			public void actionStart() {
				if (World.selectedStar != null) {
					
					World.selectedStar.upgradeIt(Star.UPGRADE_DEFENSE);
					World.selectedStar.unSelectThis();
					World.playSound(GSoundManager.SFX_STAR_OUT);
				}
			}
		};
		
		_upgrade_defButton.touchActionEnabled = true;
		
		_upgrade_defButton.sprite.setColor(World.player1[0], World.player1[1], World.player1[2]);
		
		attachChild(_upgrade_defButton);
		
		_menuButton = new gButton(5, 5, "gfx/hud/" + tHudFolder + "/guiButton.png", true) {
			
			@Override
			public void actionStart() {
				// PRE_GAMEPLAY is set in updateTouch, and while it holds, this button does nothing.
				// Only GAMEPLAY and GAMEPLAY_MULTIPLAYER_PAUSE toggle pause and play the sound. Any
				// other status except AFTERGAME can only unpause.
				if (BattleScene.playStatus != BattleScene.PRE_GAMEPLAY) {
					if (BattleScene.playStatus == BattleScene.GAMEPLAY || BattleScene.playStatus == BattleScene.GAMEPLAY_MULTIPLAYER_PAUSE) {
						if (World.main.paused) {
							World.main.setPause(false,false);
						}else {
							World.main.setPause(true,true);
						}
						World.playSound(GSoundManager.SFX_HUD_CLICK);
					}else if (BattleScene.playStatus != BattleScene.AFTERGAME) {
						if (World.main.paused) {
							World.main.setPause(false,false);
						}
					}
				}
			}
		};
		
		// Scales against a 480 px reference height, so a 240 px camera gives 0.5 and a 480 px
		// camera gives 1.0.
		_menuButton.setScale(BaseScreen.CAMERA_HEIGHT / 480f);
				
		_menuButton.touchActionEnabled = true;
		attachChild(_menuButton);
		
		
		// With a 480 px camera and a 20 px line height this gives y = 480 - 20 - 64 + 6 = 402;
		// setVisibleButtons(true) moves it again.
		_numButton = new NumOfShips_Button(5,(Base.CAMERA_HEIGHT - panelHeight) - 64 + 6);
		
		attachChild(_numButton);
		
		if (Base.gfxSize == "low") {
			_menuButton.sprite.setColor(World.player1[0], World.player1[1], World.player1[2]);
			_numButton.setScale(BaseScreen.CAMERA_HEIGHT / 480f);
			_upgrade_defButton.setScale(BaseScreen.CAMERA_HEIGHT / 480f);
			_upgrade_shipButton.setScale(BaseScreen.CAMERA_HEIGHT / 480f);
		}
		
		// Full-width strip at the bottom of the screen, exactly one font line tall; the panel
		// texts are its children.
		Rectangle blackPanel = new Rectangle(0, Base.CAMERA_HEIGHT - panelHeight,
				Base.CAMERA_WIDTH, panelHeight);
		blackPanel.setColor(0, 0, 0);

		panelLine = new Line(0, Base.CAMERA_HEIGHT - panelHeight,Base.CAMERA_WIDTH, Base.CAMERA_HEIGHT - panelHeight, 2);
		panelLine.setColor(World.player1[0], World.player1[1], World.player1[2]);

		// The last constructor argument is the character capacity of the text.
		clock = new ChangeableText(Base.CAMERA_WIDTH - 60, 0, tFont, "--",
				30);
	
		_starCounter = new ChangeableText(10, 0, tFont, "--", 40);
		
		_actionText = new CenteredText(Base.CAMERA_WIDTH / 2 - 130, 0, tFont, "--",
				30,0.0f);
		
		_gameTimeText = new CenteredText(Base.CAMERA_WIDTH / 2 + 130, 0, tFont, "--",
				30,0.0f);
		
		
		// Coordinates here are relative to blackPanel because these texts are attached to it.
		_starCounter.setPosition(10, 0);//подвинини влево
		
		// Places the two centered texts an eighth of the width either side of center; with an 800
		// px camera that is x = 500 and x = 300.
		_gameTimeText.setPosition((Base.CAMERA_WIDTH / 2) + (Base.CAMERA_WIDTH / 4 / 2), _gameTimeText.getHeight() / 2);
		_actionText.setPosition((Base.CAMERA_WIDTH / 2) - (Base.CAMERA_WIDTH / 4 / 2), _actionText.getHeight() / 2);
		clock.setPosition(Base.CAMERA_WIDTH - 60, 0);
				
		// A capacity of 6 characters is enough for the countdown written in onManagedUpdate, such
		// as 12:05.
		_bigText = new ChangeableText(Base.CAMERA_WIDTH / 2,5,World.main.font_wendy_33_bi,"--",6);
	
		_bigText.setColor(World.player1[0], World.player1[1], World.player1[2]);
		
		_bigText.setPosition((Base.CAMERA_WIDTH / 2) - (_bigText.getWidth()), 5);
	
		// Dim overlay whose alpha updateDark moves between 0 and 0.5.
		_rect = new Rectangle(0,0,Base.CAMERA_WIDTH,Base.CAMERA_HEIGHT);
		_rect.setColor(0,0,0);
		_rect.setAlpha(0.5f);
		_rect.setVisible(false);
		
		// Starts opaque but hidden and skipped by updates until startFlash turns it on.
		_flash = new Rectangle(0, 0, Base.CAMERA_WIDTH, Base.CAMERA_HEIGHT);
		_flash.setColor(0,0,0);
		_flash.setAlpha(1);
		_flash.setVisible(false);
		_flash.setIgnoreUpdate(true);
		
		getReady = new GetReady(Base.CAMERA_WIDTH,Base.CAMERA_HEIGHT);
		
		// Children are drawn in attach order, so the dim overlay sits under the message line, big
		// text and panel, and the flash, attached last, covers everything.
		attachChild(_rect);
		
		_messageLine = new MessageLine(blackPanel.getHeight());
		attachChild(_messageLine);
		
		attachChild(_bigText);
		
		attachChild(blackPanel);
		
		if (World.interfaceLinesEnabled) {
			attachChild(panelLine);
		}
		
		blackPanel.attachChild(clock);
		blackPanel.attachChild(_starCounter);
		blackPanel.attachChild(_actionText);
		blackPanel.attachChild(_gameTimeText);
		
		addDebugText();
		addButton();
		
		attachChild(getReady);
		
		// Stacks the ship button above and the defense button below the vertical center; with a
		// 480 px camera and 64x64 buttons they land at y = 144 and y = 272.
		_upgrade_shipButton.setPosition(5,(Base.CAMERA_HEIGHT / 2) - (_upgrade_shipButton.getWidth()/2) - _upgrade_shipButton.getHeight());				
		_upgrade_defButton.setPosition(5,(Base.CAMERA_HEIGHT / 2) - (_upgrade_defButton.getWidth()/2) + _upgrade_shipButton.getHeight());
		
		_nextPlayerButton.setPosition((Base.CAMERA_WIDTH - _nextPlayerButton.getWidthScaled()) - 5,5);
		_menuButton.setPosition(5,5);
		attachChild(_flash);
		
		// 24-hour time of day for the clock in updateText.
		_dateFormat = new SimpleDateFormat("HH:mm:ss");
	}
	
	/**
	 * Restarts the fade from full black, even when a flash is already running.
	 */
	public void startFlash() {
		_flash.setVisible(true);
		_flash.setAlpha(1.0f);
		_flash.setIgnoreUpdate(false);
	}
	
	private void updateFlash() {
		if (_flash.isVisible()) {
			// Alpha drops 0.035 per frame, so from 1.0 it takes 28 frames to fall below 0.03 and
			// one more to hide; the duration depends on frame rate, not on pSecondsElapsed.
			if (_flash.getAlpha() >= 0.03) {
				_flash.setAlpha(_flash.getAlpha() - 0.035f);
			}else {
				_flash.setVisible(false);
				_flash.setIgnoreUpdate(true);
			}
		}
	}
	
	/**
	 * darkStatus starts at 0, which matches neither branch, so the overlay keeps its alpha until
	 * blackEnable is called.
	 */
	private void updateDark() {
		if (_rect.isVisible()) {
			if (darkStatus == darkShow) {
				// Rising 0.015 per frame from 0 takes about 34 frames to reach 0.5.
				if (_rect.getAlpha() < 0.5) {
					_rect.setAlpha(_rect.getAlpha() + 0.015f);
				}
			}else if (darkStatus == darkHide) {
				// From 0.5 it takes about 32 frames to fall below 0.03, after which the overlay is
				// hidden.
				if (_rect.getAlpha() >= 0.03) {
					_rect.setAlpha(_rect.getAlpha() - 0.015f);
				}else {
					_rect.setVisible(false);
				}
			}
		}
	}
	
	/**
	 * Turning off does not change visibility; it snaps to 0.5 and lets updateDark fade out, so it
	 * has no visible effect if the overlay is already hidden.
	 */
	public void blackEnable(boolean value) {
		if (value) {
			_rect.setVisible(true);
			_rect.setAlpha(0.0f);
			darkStatus = darkShow;
		}else {
			_rect.setAlpha(0.5f);
			darkStatus = darkHide;
		}
	}
	
	//фикс для типа типа действий
	public void setVisiblePlayerButton(boolean pValue) {
		// Touch and visibility are switched together so a hidden button cannot be pressed.
		_nextPlayerButton.touchActionEnabled = pValue;
		_nextPlayerButton.setVisible(pValue);
	}
        
	/**
	 * Only stars owned by the player change the buttons; the order matters because the two state
	 * updates skip a button that updateButtonPos has just hidden.
	 */
	public void updateUpgradeButtons(Star pStar) {
		if (pStar == null) {return;}
		if (_upgrade_defButton == null) {return;}
		if (_upgrade_shipButton == null) {return;}
		
		if (!pStar.isPlayer()) {return;}
		
		updateButtonPos(pStar);
		updateDefButton(pStar);
		updateShipButton(pStar);

	}
        
	private void updateButtonPos(Star pStar) {
		if (pStar == null) {return;}
		
		if (!pStar.isPlayer()) {return;}
		
		if (_upgrade_defButton == null) {return;}
		if (_upgrade_shipButton == null) {return;}
		
		// A star already upgraded one way offers only the other upgrade: that button is centered,
		// and the used one is hidden and moved far above the screen. Any other upgradeType value
		// leaves the buttons as they are.
		switch (pStar.upgradeType) {
			case Star.UPGRADE_NONE:
				_upgrade_defButton.setVisible(true);
				_upgrade_shipButton.setVisible(true);
								
				_upgrade_shipButton.setPosition(5,(Base.CAMERA_HEIGHT / 2) - (_upgrade_shipButton.getWidth()/2) - _upgrade_shipButton.getHeight());				
				_upgrade_defButton.setPosition(5,(Base.CAMERA_HEIGHT / 2) - (_upgrade_defButton.getWidth()/2) + _upgrade_shipButton.getHeight());
			break;
			case Star.UPGRADE_DEFENSE:
				_upgrade_defButton.setVisible(false);
				_upgrade_shipButton.setVisible(true);
				
				_upgrade_defButton.setPosition(5,-1000);				
				_upgrade_shipButton.setPosition(5,(Base.CAMERA_HEIGHT / 2) - (_upgrade_defButton.getWidth()/2));
				
				break;
			case Star.UPGRADE_SHIPS:
				_upgrade_defButton.setVisible(true);
				_upgrade_shipButton.setVisible(false);
				
				_upgrade_defButton.setPosition(5,(Base.CAMERA_HEIGHT / 2) - (_upgrade_shipButton.getWidth()/2));				
				_upgrade_shipButton.setPosition(5,-1000);				
				break;
		}
	}
	
	private void updateDefButton(Star pStar) {
		if (pStar == null) {return;}
		if (_upgrade_defButton == null) {return;}
		if (_upgrade_shipButton == null) {return;}
		
		if (!_upgrade_defButton.isVisible()) {return;}

									
		// Five or more ships on orbit enable the upgrade; checking alpha first avoids resetting
		// the color on every call while the state is unchanged.
		if (pStar.shipsOnOrbit >= 5) {
			if (_upgrade_defButton.sprite.getAlpha() != 1.0f) {
				_upgrade_defButton.sprite.setAlpha(1.0f);
				_upgrade_defButton.sprite.setColor(World.player1[0], World.player1[1], World.player1[2]);				
			}
			_upgrade_defButton.touchActionEnabled = true;
		}else {
			// Below five ships the button is grayed to 0.3 alpha and touch is turned off.
			if (_upgrade_defButton.sprite.getAlpha() != 0.3f) {
				_upgrade_defButton.sprite.setColor(0.1f , 0.1f, 0.1f);
				_upgrade_defButton.sprite.setAlpha(0.3f);
			}
			_upgrade_defButton.touchActionEnabled = false;
		}
	}
	
	private void updateShipButton(Star pStar) {
		if (pStar == null) {return;}
		if (_upgrade_defButton == null) {return;}
		if (_upgrade_shipButton == null) {return;}
		
		// A hidden button returns early and keeps whatever touch state it had.
		if (!_upgrade_shipButton.isVisible()) {return;}
		
		if (pStar.shipsOnOrbit >= 5) {
			if (_upgrade_shipButton.sprite.getAlpha() != 1.0f) {
				_upgrade_shipButton.sprite.setAlpha(1.0f);
				_upgrade_shipButton.sprite.setColor(World.player1[0], World.player1[1], World.player1[2]);
			}
			_upgrade_shipButton.touchActionEnabled = true;
		}else {
			if (_upgrade_shipButton.sprite.getAlpha() != 0.3f){
				_upgrade_shipButton.sprite.setColor(0.1f , 0.1f, 0.1f);
				_upgrade_shipButton.sprite.setAlpha(0.3f);
			}
			_upgrade_shipButton.touchActionEnabled = false;
		}
	}
	
	/**
	 * The given alpha replaces blackEnable's starting value; when showing with pAlpha at or above
	 * 0.5, updateDark leaves it unchanged.
	 */
	public void blackEnable(boolean value, float pAlpha) {
		blackEnable(value);
		_rect.setAlpha(pAlpha);
	}
        
	//резервная функция на показ кнопок
	public void setVisibleButtons(boolean value) {
		// The ship-count and menu buttons are shown and hidden together.
		_numButton.setVisible(value);
		_numButton.setEnabled(value);
		
		_menuButton.setVisible(value);
		_menuButton.touchActionEnabled = value;
		
		if (value) {
			// The branch below always overwrites this position; in low graphics the button height
			// is scaled by CAMERA_HEIGHT / 480 to match the scale set in the constructor.
			_numButton.setPosition(5, Base.CAMERA_HEIGHT - panelHeight - _numButton.button.getHeight());
			
			if (Base.gfxSize == "low") {
				_numButton.setPosition(5, Base.CAMERA_HEIGHT - panelHeight - _numButton.button.getHeight() * (BaseScreen.CAMERA_HEIGHT / 480f));
			}else {
				_numButton.setPosition(5, (Base.CAMERA_HEIGHT - panelHeight) - _numButton.button.getHeight());
			}
			
			_menuButton.setPosition(5, 5);			
			
			// Writes the last pack, level and description into the message line in the player's
			// color.
			_messageLine.setText("(info) " + World.main.lastPack + "-" + World.main.lastLevel + " :: " + World.main.lastDescription, 						
					 World.player1);
		}else {
			// Hidden buttons are also moved off-screen.
			_menuButton.setPosition(-5000, -5000);
			_numButton.setPosition(-5000,-5000);
		}

		// The big countdown and the next-player button follow the multiplayer flag, whatever value
		// is passed.
		if (World.multiplayerEnabled) {
			_bigText.setVisible(true);
			_nextPlayerButton.setVisible(true);
		}else {
			_bigText.setVisible(false);
			_nextPlayerButton.setVisible(false);
		}
	}
        
	/**
	 * Registers every HUD touch area with BaseScreen.gui, then resets the battle to PRE_GAMEPLAY,
	 * so the menu button stays inert until another part of the game changes the status.
	 */
	public void updateTouch(Scene pScene) {
		_menuButton.registerTouchIn(BaseScreen.gui);
		_numButton.button.registerTouchIn(BaseScreen.gui);
		getReady.updateTouch(BaseScreen.gui);
		_upgrade_defButton.registerTouchIn(BaseScreen.gui);
		_upgrade_shipButton.registerTouchIn(BaseScreen.gui);
		_nextPlayerButton.registerTouchIn(BaseScreen.gui);
		
		// While status is PRE_GAMEPLAY, the menu button does nothing until another part of the game
		// changes the status.
		BattleScene.playStatus = BattleScene.PRE_GAMEPLAY;//фикс от нажатия [мб добавить аес. (( не критично))]
		_menuButton.touchActionEnabled = true;//фикс. дл€ нажати€ кнопки в игре
		_messageLine.setPosition(_messageLine.getX(), 0);
		// Upgrade buttons stay hidden until a star is selected and updateUpgradeButtons shows
		// them.
		showUpdateButtons(false);
		
		getReady.setEnable(true);
	}

	public void showText(String pText,float[] pColor) {
		_messageLine.setText(pText,pColor);
	}
	
	protected void addDebugText() {
		
		// Debug text in the upper right with room for 150 characters.
		_text = new ChangeableText(Base.CAMERA_WIDTH - 170, 75,
				World.main.font_wendy_12_bi, "--", 50*3);
	}
	
	public void updateText() {
		
		if (World.multiplayerEnabled) {
			_actionText.setText("[ Turn: " + BattleScene.turn + " | player " + World.playerTurn + " ]");
			
			// The cast applies before the division, so a switchTimer of 12345.6 shows 12345 / 1000
			// = 12 seconds.
			_gameTimeText.setText("[ T: " + (int)(World.main.battleScene.switchTimer) / 1000 + " ]");
		}else {
			_actionText.setText("[ A: " + World.actions+ " | " + World.actionLimit + " ]");
			// Battle time is shown in seconds, while the limit is shown as stored.
			_gameTimeText.setText("[ GT: " + (int) World.battleTime / 1000 + " | " + (int) World.battleTimeLimit + " ]");
		}
		
		clock.setText("[ T:   " + _dateFormat.format(new Date()) +  "  ]");
		
		// Right-aligns the clock 10 px from the edge after the new text has set its width.
		clock.setPosition(Base.CAMERA_WIDTH - clock.getWidth() - 10, clock.getY());
	}
	

	/**
	 * Stored in static fields, so the last touch point is shared by every instance.
	 */
	public static void setLastTouched(float pX , float pY) {
		_lastX = pX;
		_lastY = pY;
	}
	
	protected void addButton() {}
	
	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		
		// When hidden, fades and texts freeze; only the base update runs.
		if (!isVisible()) {
			return;
		}
		
		updateFlash();
		updateDark();
	
		if (World.multiplayerEnabled) {
			// Splits the millisecond timer into seconds and hundredths: 12345 gives 12 and 34,
			// showing 12:34, while 12045 gives 4, padded to 12:04.
			int sec = (int)World.main.battleScene.switchTimer / 1000;
			int hundredths = ((int)World.main.battleScene.switchTimer - (sec * 1000)) / 10;
			
			if (hundredths < 10) {
				_bigText.setText(sec + ":0" + hundredths);
			}else {
				_bigText.setText(sec + ":" + hundredths);
			}
		}
		
	
		// Counts seconds down and refreshes the panel when it reaches zero, so the texts change
		// about once per second.
		if (_updTextTimer > 0) {
			_updTextTimer -= pSecondsElapsed;
		}else {
			updateText();
			_updTextTimer = 1.0f;
		}
	}
        
	/**
	 * Starts at one second, so the first panel refresh comes about a second after the HUD starts
	 * updating.
	 */
	private float _updTextTimer = 1.0f;

	public void updateSelectedStarButtons(Star pStar) {
		// Acts on the instance held in World.main.battleGUI, not necessarily on this one.
		World.main.battleGUI.updateUpgradeButtons(pStar);
	}

	public void updateStarCounter() {
		// Player 1 is always listed; players 2 to 4 only when they hold stars, for example P1:5 |
		// P3:2.
		String result = "P1:" + World.main.battleScene.playerStars1;
		
		if (World.main.battleScene.playerStars2 > 0) {
			result += " | P2:" + World.main.battleScene.playerStars2;
		}
		
		if (World.main.battleScene.playerStars3 > 0) {
			result += " | P3:" + World.main.battleScene.playerStars3;
		}
		
		if (World.main.battleScene.playerStars4 > 0) {
			result += " | P4:" + World.main.battleScene.playerStars4;
		}
		
		_starCounter.setText("[  ST:  " + result + "  ]");
	}

	/**
	 * Only the menu button's touch is affected.
	 */
	public void setEnable(boolean value) {
		if (value) {
			_menuButton.touchActionEnabled = true;
		}else{
			_menuButton.touchActionEnabled = false;
		}
	}
	
	public void showUpdateButtons(boolean value) {
		// Passing true does nothing; the buttons come back through updateUpgradeButtons.
		if (!value) {
			_upgrade_shipButton.touchActionEnabled = false;
			_upgrade_defButton.touchActionEnabled = false;
			
			_upgrade_shipButton.setVisible(false);
			_upgrade_defButton.setVisible(false);
		}
	}

	public void hideBigText() {
		_bigText.setVisible(false);
		// Hiding the big countdown also hides the next-player button.
		hideNextButton();
	}
	
	public void hideNextButton() {
		_nextPlayerButton.setVisible(false);
	}
	
	public void updateColor() {
		// Only the panel line is recolored; buttons and big text keep their colors.
		panelLine.setColor(World.player1[0], World.player1[1], World.player1[2]);
	}

	/**
	 * Returns the dim overlay that blackEnable controls.
	 */
	public Rectangle get_blackRect() {
		return _rect;
	}

	public void initGui() {
		// Goes through World.main.battleGUI, not this instance.
		World.main.battleGUI.setVisiblePlayerButton(false);
	}

	public void setNextButtonColor(float [] pColor) {
		// Despite its name, this colors the big countdown text, not the next-player button.
		_bigText.setColor(pColor[0], pColor[1], pColor[2]);
	}
}
