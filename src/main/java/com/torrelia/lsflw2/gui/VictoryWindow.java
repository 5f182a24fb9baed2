/*
 * Builds and runs the end-of-battle victory panel: a tinted background sprite carrying level,
 * title and stats texts, with replay, next and menu buttons placed below it. setEnable(true,
 * fraction) starts a showing: it recolors the panel, rebuilds the texts and the saved rating, and
 * restarts the show animation, while setEnable(false, ...) parks the panel off screen and turns
 * touch off. On each managed update the panel flips the level label with the badge text and, once
 * the battle's black overlay reaches 0.4 alpha, snaps in and then fades and slides to rest. Button
 * actions move play on through World.main and unlock levels through Save. updateTouch must be
 * called for the buttons to receive touches in a scene.
 */
package com.torrelia.lsflw2.gui;

import javax.microedition.khronos.opengles.GL10;

import com.torrelia.lsflw2.GSoundManager;
import com.torrelia.lsflw2.Save;
import com.torrelia.lsflw2.World;
import com.torrelia.lsflw2.screens.Base;
import com.torrelia.lsflw2.screens.BattleScene;
import com.torrelia.lsflw2.tls.CenteredText;
import com.torrelia.lsflw2.tls.GSprite;
import com.torrelia.lsflw2.tls.gButton;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

public final class VictoryWindow extends Entity {

	/**
	 * Seconds left before the next fade/slide step of animatedShow; reset to 0.01 after each step.
	 */
	private float showCounter;
	/**
	 * Seconds until the level label flips; updateText sets it to 3 and each flip sets it to 5.
	 */
	private float switchCounter;
	
	/**
	 * Toggled before use, so it tells which text the flip just put on the label.
	 */
	private boolean showLevel;
	/**
	 * When true, animatedShow does nothing; setEnable(true, ...) clears it and a finished
	 * animation or setEnable(false, ...) sets it.
	 */
	private boolean showIsDone = false;
	
	private GSprite _backSprite;
	
	CenteredText stats_text;
	
	ChangeableText level_text;
	ChangeableText title_text;
	
	/** Level label "pack-level"*/
	String _levelText;
	/**Built text [+--]/[++-]/[+++]*/
	String _badgeText;
	/**"+" or "-" mark of challenge*/
	String _timeChallenge, _actionChallenge;
	private gButton _replayButton, _nextButton, _menuButton;
	private Entity _buttons;
	
	/**
	 * Gates updateSwitch, so the label only alternates while the panel is enabled.
	 */
	private boolean _enabled;
	
	public VictoryWindow(int pWidth, int pHeight) {
		
		BitmapTextureAtlas mTexture = new BitmapTextureAtlas(512, 512, TextureOptions.NEAREST_PREMULTIPLYALPHA);
		TextureRegion _mTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTexture, World.main,"gfx/menu/" + "victoryWindow/"  + Base.gfxSize + "/background" + "00.png",0, 0); 
		// This centering assumes a 394 px sprite and is replaced once the real size and the button
		// height are known.
		_backSprite = new GSprite(Base.CAMERA_WIDTH / 2 - 394 / 2, Base.CAMERA_HEIGHT / 2 - 394 / 2, _mTextureRegion);
		World.main.getEngine().getTextureManager().loadTexture(mTexture);	
		_backSprite.setColor(World.player1[0], World.player1[1], World.player1[2]);	
		
		// "low" graphics use the smaller fonts and tighter text offsets.
		if (Base.gfxSize == "low") {		
			level_text 		= new ChangeableText(20, -1, World.main.font_wendy_31_nearest,World.main.lastLevel + "-" + World.main.lastPack, 20);
			stats_text 	= new CenteredText((int)_backSprite.getWidth()/2, (int)_backSprite.getHeight()/2 + 27, World.main.font_SG10_12_nearest, "", 1000, 0);
			title_text		= new ChangeableText(70, +5, World.main.font_wendy_31_nearest,"-", 15);
		} else {
			level_text 		= new ChangeableText(41, -5, World.main.font_wendy_62_nearest,World.main.lastLevel + "-" + World.main.lastPack, 20);
			stats_text 	= new CenteredText(_backSprite.getWidth() / 2, _backSprite.getHeight()/2 + 27, World.main.font_conv32_bi, "", 1000, 0);
			title_text		= new ChangeableText(190, -5, World.main.font_wendy_62_nearest,"-", 15);
		}
		
		level_text.setColor(World.player1[0], World.player1[1], World.player1[2]);
		stats_text.setColor(World.player1[0], World.player1[1], World.player1[2]);
		title_text.setColor(World.player1[0], World.player1[1], World.player1[2]);
		
		_buttons		= new Entity();
		attachChild(_backSprite);
		
		attachChild(_buttons);
		_backSprite.attachChild(level_text);
		_backSprite.attachChild(stats_text);
		_backSprite.attachChild(title_text);
		
		// Must run before the placement below, which reads _replayButton's height.
		addButtons(pWidth, pHeight);
		
		stats_text.setPosition(Math.round(_backSprite.getWidth() / 2), 
				 Math.round(_backSprite.getHeight()/2 + _replayButton.getHeight() / 2));
		// Centers the panel plus three button heights as one block, e.g. camera height 480, sprite
		// 394 and button 40 give 240 - (394 + 120) / 2 = -17.
		_backSprite.setPosition(Math.round(Base.CAMERA_WIDTH / 2 - (_backSprite.getWidth() / 2)), 
				Math.round(Base.CAMERA_HEIGHT / 2 - (_backSprite.getHeight() + (_replayButton.getHeight() * 3)) / 2));
		
		// Replay sits just left of center and next just right, each offset by 5% of the replay
		// width; menu goes centered one row lower.
		_replayButton.setPosition(pWidth / 2 - _replayButton.getWidth() * 1.05f, _backSprite.getY() + _backSprite.getHeight() + 10);
		_nextButton.setPosition(pWidth / 2 + _replayButton.getWidth() * 0.05f, _backSprite.getY() + _backSprite.getHeight() + 10);
		_menuButton.setPosition(pWidth / 2 - _menuButton.getWidth() / 2, _backSprite.getY() + _backSprite.getHeight() + _replayButton.getHeight() +20);
		
		// Standard alpha blending so the setAlpha fade shows on every piece.
		title_text.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		stats_text.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		level_text.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		_backSprite.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		_menuButton.sprite.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		_nextButton.sprite.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		_replayButton.sprite.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		
	}
	
	private void addButtons (int pWidth, int pHeight) {
		
		// Unlocks the next pack if needed, hides the panel, then restarts the same level; the
		// panel is disabled before nextLevel runs.
		_replayButton = new gButton(18, 278, "gfx/menu/" + "victoryWindow/"  + Base.gfxSize + "/replay" + "00.png", 1024, 128, true) {
			@Override
			public void actionStart() { 
				World.playSound(GSoundManager.SFX_HUD_CLICK);
				VictoryWindow.this.checkForNewPack();
				VictoryWindow.this.setEnable(false, 0);
				World.main.nextLevel(World.main.lastLevel, World.main.lastPack, true);
			}
		};
		// This position and the menu button's below are overwritten in the constructor once the
		// panel is placed.
		_replayButton.setPosition(pWidth / 2 - _replayButton.getWidth() + 20, _backSprite.getY() + _backSprite.getHeight() + 20);
		// Buttons stay untouchable until animatedShow snaps the panel into view.
		_replayButton.touchActionEnabled = false;
		
		// Hides the panel, then advances through next().
		_nextButton = new gButton(205, 278, "gfx/menu/" + "victoryWindow/"  + Base.gfxSize + "/next" + "00.png", 1024, 128, true) {
			@Override
			public void actionStart() { 
				World.playSound(GSoundManager.SFX_HUD_CLICK);				
				VictoryWindow.this.setEnable(false, 0); 
				VictoryWindow.this.next();				
			}
		};
		_nextButton.touchActionEnabled = false;
		
		// Hides the panel, then leaves the battle through toMenu().
		_menuButton = new gButton(111, 341, "gfx/menu/" + "victoryWindow/"  + Base.gfxSize + "/menu" + "00.png", 1024, 128, true) {
			@Override
			public void actionStart() {
				World.playSound(GSoundManager.SFX_HUD_CLICK);
				VictoryWindow.this.setEnable(false, 0); 
				VictoryWindow.this.toMenu();
			}
		};
		
		_menuButton.setPosition(pWidth / 2 + _menuButton.getWidth() + 20, _backSprite.getY() + _backSprite.getHeight() + 20);
		_menuButton.touchActionEnabled = false;
		
		_menuButton.setColor(World.player1[0], World.player1[1], World.player1[2]);
		_nextButton.setColor(World.player1[0], World.player1[1], World.player1[2]);
		_replayButton.setColor(World.player1[0], World.player1[1], World.player1[2]);
		
		_buttons.attachChild(_menuButton);
		_buttons.attachChild(_nextButton);
		_buttons.attachChild(_replayButton);
	}

	/**
	 * Finishing level 18 of pack 1 or 2 unlocks "2-1" or "3-1"; any other level or pack unlocks
	 * nothing here.
	 */
	private void checkForNewPack() {
		
		if (World.main.lastLevel == 18) {
			if (World.main.lastPack == 1) {
				Save.openLevel("2-1");
			} else if (World.main.lastPack == 2) {
				Save.openLevel("3-1");				
			}
		}
		
	}
	
	/**
	 * Level 0 of pack 0 is always restarted; otherwise the end of pack 1 or 2 jumps to level 1 of
	 * the following pack, the end of pack 3 goes back to the menu, and all other cases use
	 * World.main's next level and pack.
	 */
	private void next() {
		
		if (World.main.lastLevel == 0 && World.main.lastPack == 0) {
			World.main.nextLevel(0, 0, false);
		} else {		
			checkForNewPack();
			
			switch (World.main.lastPack) {
				case 1:
					if (World.main.lastLevel == 18) {
						// lastLevel and lastPack are rewritten first so they match the level being
						// started.
						World.main.lastLevel = 1;
						World.main.lastPack  = 2;
						World.main.nextLevel(World.main.lastLevel, World.main.lastPack, false);
					} else {
						World.main.nextLevel(World.main.getNextLevel(), World.main.getNextPack(), false);
					}
				break;
				
				case 2:
					if (World.main.lastLevel == 18) {
						World.main.lastLevel = 1;
						World.main.lastPack  = 3;
						World.main.nextLevel(World.main.lastLevel, World.main.lastPack, false);
					} else {
						World.main.nextLevel(World.main.getNextLevel(), World.main.getNextPack(), false);
					}
				break;
				
				case 3:
					if (World.main.lastLevel == 18) {
						toMenu();
					} else {
						World.main.nextLevel(World.main.getNextLevel(), World.main.getNextPack(), false);
					}
				break;
				
				default:
					World.main.nextLevel(World.main.getNextLevel(), World.main.getNextPack(), false);
				break;
			}
		}
		
	}
	
	/**
	 * Unlocks the next pack if needed before leaving the battle.
	 */
	private void toMenu () {
		checkForNewPack();
		World.main.exitFromBattle(true);
	}

	/**
	 * Sets the "+"/"-" challenge marks and the badge, saves the level score and unlocks the
	 * following level.
	 */
	private void updateBadge() {
		
		int rating = 1;
		_timeChallenge 	 = "-";
		_actionChallenge = "-";
		
		// battleTime is in milliseconds and is cut to whole seconds, so 45900 ms counts as 45 and
		// passes a limit of 45.
		if ((int)World.battleTime / 1000 <= World.battleTimeLimit) {
			_timeChallenge = "+";
		}
		if (World.actions <= World.actionLimit) {
			_actionChallenge = "+";
		}
		
		if (_timeChallenge == "+") {
			rating += 1;
		}
		if (_actionChallenge == "+") {
			rating += 1;
		}
		
		// rating is 1 plus one per passed challenge, so the three cases cover every value.
		switch (rating) {
			case 1:
				_badgeText = "[+--]";
			break;
			case 2:
				_badgeText = "[++-]";
			break;
			case 3:
				_badgeText = "[+++]";
			break;
		}
		
		// Saved score: 4 for both challenges, 3 for actions only, 2 for time only, 1 for neither.
		String pLevel = World.main.lastPack + "-" + World.main.lastLevel;
		
		if (_timeChallenge == "+" && _actionChallenge == "+") {
			Save.saveLevel(pLevel, 4);
		} else if (_timeChallenge == "-" && _actionChallenge == "+") {
			Save.saveLevel(pLevel, 3);
		} else if (_timeChallenge == "+" && _actionChallenge == "-") {
			Save.saveLevel(pLevel, 2);
		} else {
			Save.saveLevel(pLevel, 1);
		}
		
		// Opens the next level number in the same pack, e.g. after 1-5 it opens 1-6.
		Save.openLevel(World.main.lastPack + "-" + (World.main.lastLevel + 1));
		
	}
	
	protected void onManagedUpdate(float pSecondsElapsed) {
		// The label switch and the show step run before the children update in the same frame.
		updateSwitch(pSecondsElapsed);
		animatedShow(pSecondsElapsed);
		super.onManagedUpdate(pSecondsElapsed);
	}

	private void animatedShow(float pSecondsElapsed) {
		
		if (!showIsDone) {
			// Wait until the battle overlay has faded in enough
			if (!(World.main.battleGUI.get_blackRect().getAlpha() < 0.4f)) {
				
				// Insta show
				if (getX() != 0) {
					setPosition(0, -20);
					_menuButton.touchActionEnabled = true;
					_nextButton.touchActionEnabled = true;
					_replayButton.touchActionEnabled = true;
				}
				
				// At most one step per frame, and no faster than one per 0.01 s.
				if (showCounter > 0) {
					showCounter -= pSecondsElapsed;
				} else {
					showCounter = 0.01f;
					
					// Fade
					if (getAlpha() < 1f) {
						// 0.04 per step needs about 25 steps from 0 to reach 1; the else branch
						// clamps any overshoot.
						setAlpha(getAlpha() + 0.04f);
					} else {
						setAlpha(1f);
					}
					
					// Move
					if (getY() + 2 < 0) {
						// 2 px per step takes 10 steps from -20, so the fade finishes after the
						// slide.
						setPosition(0, getY() + 2);
					} else {
						setPosition(0, 0);
					}
					
					// The animation ends only when both the position and the alpha have reached
					// their targets.
					if (getY() == 0 && getAlpha() == 1f) {						
						showIsDone = true;
					}
				}			
			}			
		}

	}

	/**
	 * While enabled, the label alternates between "pack-level" and the badge, first 3 s after
	 * updateText and then every 5 s.
	 */
	private void updateSwitch(float pSecondsElapsed) {
		
		if (_enabled) {
			if (switchCounter > 0) {
				this.switchCounter -= pSecondsElapsed;
			} else {
				
				switchCounter = 5f;
				showLevel = !showLevel;
				
				if (showLevel) {
					level_text.setText(_levelText);
				} else {
					level_text.setText(_badgeText);
				}
			}
		}		
		
	}
	
	/**
	 * updateBadge runs first because the stats text below uses the challenge marks it sets.
	 */
	public void updateText () {
		updateBadge();
		_levelText = World.main.lastPack + "-" + World.main.lastLevel;
		level_text.setText(World.main.lastPack + "-" + World.main.lastLevel);
		
		String tLineBreaks;
		String tSpacing;
		// Low graphics add spacing and an extra line break between the two stat rows.
		if (Base.gfxSize == "low") {
			tLineBreaks = "\n\n";
			tSpacing = "  ";
		} else {
			tLineBreaks = "";
			tSpacing = "";
		}
		
		// Multiplayer shows only time and turns, without challenges.
		if (World.multiplayerEnabled) {
			stats_text.setText(
					"Stats:" + "\n" +
					"[Time: " + World.getTimeStrung(World.battleTime / 1000f) + "] [Turns: " + BattleScene.turn + "]" + "\n");
		} else {		
			stats_text.setText(
					"\n" +
					"Your Stats:" + "\n" +
					"[Actions: " + World.actions + "]" + tSpacing + " [Time: " + World.getTimeStrung(World.battleTime / 1000f) + "]" + tLineBreaks + "\n" +
					"Challenges:" + "\n" +
					_actionChallenge + "[Actions: " + World.actionLimit + "]" + tSpacing + " [Time: " + World.getTimeStrung(World.battleTimeLimit) + "]" + _timeChallenge + "\n");
		}
		switchCounter = 3f;
	}

	/**
	 * Pushes the alpha to each visual piece, so the fade in animatedShow reaches the sprite, the
	 * buttons and the texts.
	 */
	public void setAlpha(float pAlpha) {
		_backSprite.setAlpha(pAlpha);
		_replayButton.setAlpha(pAlpha);
		_menuButton.setAlpha(pAlpha);
		_nextButton.setAlpha(pAlpha);
		stats_text.setAlpha(pAlpha);
		level_text.setAlpha(pAlpha);
		title_text.setAlpha(pAlpha);
		super.setAlpha(pAlpha);
	}

	/**
	 * pFraction is the winning player's number, used for the colors and the multiplayer title.
	 */
	public void setEnable(boolean value, int pFraction) {
		
		_enabled = value;
		if (value) {
			
			// Restarts the show animation from full transparency; the panel keeps its parked
			// position until animatedShow snaps it in.
			showIsDone = false;
			setAlpha(0.0f);
			updateColor(pFraction);
			
			updateText();
			
			if (World.multiplayerEnabled) {
				title_text.setText("pl.  " + pFraction + "  wins");
				if (Base.gfxSize == "low") {
					title_text.setPosition( 45, -1);
				} else {
					title_text.setPosition( 71, -5);
				}
				level_text.setVisible(false);
			} else {
				title_text.setText("VICTORY");
				if (Base.gfxSize == "low") {
					title_text.setPosition( 88, -1);
				} else {
					title_text.setPosition( 180, -5);
				}
				level_text.setVisible(true);				
			}
			
		} else {

			// Parks the panel far off screen, and marking the show as done keeps animatedShow from
			// pulling it back.
			setPosition(-1000, -1000);	
			showIsDone = true;
			
			_menuButton.touchActionEnabled = false;
			_nextButton.touchActionEnabled = false;
			_replayButton.touchActionEnabled = false;
		}
		
	}
	
	/**
	 * Players 1 to 3 pick the title and background tint, and any other value keeps player1's
	 * colors; buttons and the other texts always use player1.
	 */
	public void updateColor (int pFraction) {
		
		float[] pColor = World.player1;
		float[] pColor2 = World.player1;
		
		if (pFraction == 1) {
			pColor2 = World.player1;
		} else if (pFraction == 2) {
			pColor2 = World.player2;
		} else if (pFraction == 3) {
			pColor2 = World.player3;
		}
		
		title_text.setColor(pColor2[0], pColor2[1], pColor2[2]);
		_backSprite.setColor(pColor2[0], pColor2[1], pColor2[2]);
		
		_menuButton.setColor(pColor[0], pColor[1], pColor[2]);
		_nextButton.setColor(pColor[0], pColor[1], pColor[2]);
		_replayButton.setColor(pColor[0], pColor[1], pColor[2]);
		
		level_text.setColor(pColor[0], pColor[1], pColor[2]);
		stats_text.setColor(pColor[0], pColor[1], pColor[2]);
	}
	
	/**
	 * Registers the three buttons' touch areas in the given scene.
	 */
	public void updateTouch (Scene pScene) {
		_menuButton.registerTouchIn(pScene);
		_nextButton.registerTouchIn(pScene);
		_replayButton.registerTouchIn(pScene);
	}

}
