/*
 * Pause overlay for a battle with four stacked buttons: continue, restart, level select, and a
 * smaller "new" button beside restart. setVisible drives the whole menu: it toggles the shared
 * black overlay through World.main.battleGUI, shows or hides the button container and switches
 * each button's touch handling. The constructor calls setVisible, so battleGUI must already exist.
 * Restart, select and new each hide the menu before handing off to World.main, while continue
 * flips the pause state instead. updateTouch must register all four buttons with the scene, and
 * updateColors reapplies player1's colour.
 */
package com.torrelia.lsflw2.gui;

import com.torrelia.lsflw2.GSoundManager;
import com.torrelia.lsflw2.Save;
import com.torrelia.lsflw2.World;
import com.torrelia.lsflw2.screens.Base;
import com.torrelia.lsflw2.tls.gButton;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.scene.Scene;

public final class PauseMenu extends Entity {
	
	private gButton _restartButton;
	private gButton _continueButton;
	private gButton _selectButton;
	private gButton _newButton;
	private Entity _buttons;
	
	public PauseMenu(int pWidth, int pHeight){
		_buttons = new Entity();
		attachChild(_buttons);
		addButtons(pWidth, pHeight);
		setVisible(false, false);
	}
	
	private void addButtons(int pWidth, int pHeight){
		_continueButton = new gButton(-1000, -1000, "gfx/menu/pause/"+Base.gfxSize+"/continue00.png", 1024, 128, true){
			@Override
			public void actionStart(){
				World.playSound(GSoundManager.SFX_HUD_CLICK);
				// Passes the negated pause flag for both arguments, so a tap while paused resumes.
				World.main.setPause(!World.main.paused, !World.main.paused);
			}
		};
		// The top of the column is 1.5 button heights above centre; pHeight 480 with 64-pixel
		// buttons gives 144, which puts restart at 218 and select at 292.
		int pPositions = (int) (pHeight / 2 - _continueButton.getHeight()*3/2);
		_continueButton.setPosition(pWidth / 2 - _continueButton.getWidth() / 2, pPositions);
		_continueButton.touchActionEnabled = false;
		
		_restartButton = new gButton(-1000, -1000, "gfx/menu/pause/"+Base.gfxSize+"/restart00.png", 1024, 128, true){
			@Override
			public void actionStart(){
				World.playSound(GSoundManager.SFX_HUD_CLICK);
				// Defeat stats are saved only when battleTime over 1000 exceeds 30, so 45000 gives
				// 45 and counts; shorter battles restart without counting.
				if(World.battleTime/1000 > 30.0f){
					Save.save_stat_custom_defeats();
					Save.save_stat_total_defeats();
				}
				PauseMenu.this.setVisible(false, false);
				World.main.mapScroller.setCanSroll(false);
				World.main.nextLevel(World.main.lastLevel, World.main.lastPack, true);
			}
		};
		_restartButton.setPosition(pWidth / 2 - _restartButton.getWidth() / 2, pPositions+_continueButton.getHeight()+10);
		_restartButton.touchActionEnabled = false;
		
		_selectButton = new gButton(-1000, -1000, "gfx/menu/pause/"+Base.gfxSize+"/select00.png", 1024, 128, true){
			@Override
			public void actionStart(){
				World.playSound(GSoundManager.SFX_HUD_CLICK);
				PauseMenu.this.setVisible(false, false);
				World.main.exitFromBattle(true);
			}
		};
		
		_newButton = new gButton(-1000, -1000, "gfx/menu/pause/"+Base.gfxSize+"/new00.png", 512, 128, true){
			@Override
			public void actionStart(){
				World.playSound(GSoundManager.SFX_HUD_CLICK);
				PauseMenu.this.setVisible(false, false);
				World.main.mapScroller.setCanSroll(false);
				World.main.nextLevel(World.main.lastLevel, World.main.lastPack, false);
			}
		};
		// The new button sits 10 pixels right of restart on the same row, so restart must be
		// positioned first.
		_newButton.setPosition(_restartButton.getX()+_restartButton.getWidth()+10, pPositions+_continueButton.getHeight()+10);
		_newButton.touchActionEnabled = false;
		
		_selectButton.setPosition(pWidth / 2 - _selectButton.getWidth() / 2, pPositions+_continueButton.getHeight()*2 + 20);
		_selectButton.touchActionEnabled = false;
		
		_restartButton.setColor(World.player1[0], World.player1[1], World.player1[2]);
		_continueButton.setColor(World.player1[0], World.player1[1], World.player1[2]);
		_selectButton.setColor(World.player1[0], World.player1[1], World.player1[2]);
		_newButton.setColor(World.player1[0], World.player1[1], World.player1[2]);
		
		_buttons.attachChild(_restartButton);
		_buttons.attachChild(_continueButton);
		_buttons.attachChild(_selectButton);
		_buttons.attachChild(_newButton);
	}
	
	public void setVisible(boolean pVisible, boolean buttonsVisible){
		// buttons check
		if(buttonsVisible){
			_continueButton.touchActionEnabled = true;
			_selectButton.touchActionEnabled = true;
			_restartButton.touchActionEnabled = true;
			// The new button is only offered on level 0; on other levels it stays hidden and
			// ignores touches.
			if(World.main.lastLevel == 0){
				_newButton.touchActionEnabled = true;
				_newButton.setVisible(true);
			}else{
				_newButton.touchActionEnabled = false;
				_newButton.setVisible(false);
			}
		}else{
			// Hiding leaves the new button's own visibility as it was; the hidden container keeps
			// it out of view.
			_continueButton.touchActionEnabled = false;
			_selectButton.touchActionEnabled = false;
			_restartButton.touchActionEnabled = false;
			_newButton.touchActionEnabled = false;
		}
		World.main.battleGUI.blackEnable(pVisible);
		_buttons.setVisible(buttonsVisible);
	}
	
	public void updateTouch(Scene pScene){
		_restartButton.registerTouchIn(pScene);
		_continueButton.registerTouchIn(pScene);
		_selectButton.registerTouchIn(pScene);
		_newButton.registerTouchIn(pScene);
	}
	
	public void updateColors(){
		_restartButton.setColor(World.player1[0], World.player1[1], World.player1[2]);
		_continueButton.setColor(World.player1[0], World.player1[1], World.player1[2]);
		_selectButton.setColor(World.player1[0], World.player1[1], World.player1[2]);
		_newButton.setColor(World.player1[0], World.player1[1], World.player1[2]);
	}
}
