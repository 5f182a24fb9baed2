/*
 * Shows a centred get-ready button over a dark overlay before a battle starts. Tapping it runs
 * doReadyAction, which moves BattleScene from PRE_GAMEPLAY to GAMEPLAY, resets the battle timer,
 * hides the button, unlocks map scrolling and unpauses. updateTouch must register the button with
 * the scene for taps to arrive.
 */
package com.torrelia.lsflw2.gui;

import com.torrelia.lsflw2.GSoundManager;
import com.torrelia.lsflw2.World;
import com.torrelia.lsflw2.screens.Base;
import com.torrelia.lsflw2.screens.BattleScene;
import com.torrelia.lsflw2.tls.gButton;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.scene.Scene;

public final class GetReady extends Entity {

	private gButton _getReady;
	private Entity _buttons;
	
	public GetReady(int pWidth, int pHeight){
		_buttons = new Entity();
		_getReady = new gButton(-1000, -1000, "gfx/hud/"+Base.gfxSize+"/getReady.png", 1024, 256, true){
			@Override
			public void actionStart(){
				GetReady.this.doReadyAction();
			}
		};
		// Centring needs the button's own size, so it is placed only after construction.
		_getReady.setPosition(pWidth / 2 - _getReady.getWidth() / 2, pHeight / 2 - _getReady.getHeight() / 2);
		_getReady.touchActionEnabled = true;
		_getReady.setColor(World.player1[0], World.player1[1], World.player1[2]);
		
		_buttons.attachChild(_getReady);
		attachChild(_buttons);
	}
	
	public void doReadyAction(){
		// Only acts in status PRE_GAMEPLAY, and only once the load screen has faded below 0.9 alpha
		// or is hidden.
		if(BattleScene.playStatus == BattleScene.PRE_GAMEPLAY){
			// A tap while the load screen is still mostly opaque is ignored, and the button stays
			// up for another try.
			if(World.main.loadScreen.getRect().getAlpha() < 0.9f || !World.main.loadScreen.getRect().isVisible()){
				// GAMEPLAY is the running state that MessageLine checks before fading.
				BattleScene.playStatus = BattleScene.GAMEPLAY;
				World.battleTime = 0;
				setEnable(false);
				World.main.mapScroller.setCanSroll(true);
				World.main.setPause(false, false);
				World.playSound(GSoundManager.SFX_HUD_CLICK);
				World.main.startEffect();
			}
		}
	}
	
	public void setEnable(boolean value){
		World.main.battleGUI.blackEnable(value);
		if(value){
			setPosition(0, 0);
			_getReady.touchActionEnabled = true;
		}else{
			// Hiding also clears World.actions and battleTime, so both start from zero when play
			// begins.
			World.actions = 0;
			World.battleTime = 0;
			setPosition(-1000, -1000);
			_getReady.touchActionEnabled = false;
		}
	}
	
	public void updateTouch(Scene pScene){
		_getReady.registerTouchIn(pScene);
	}
}
