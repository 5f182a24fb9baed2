/*
 * Adds a centred banner button that starts a two-player battle with fixed generator settings.
 * updateButton controls whether it is shown and enabled. actionStart acts only while it is visible
 * and calls updateButton again afterwards.
 */
package com.torrelia.lsflw2.screens.menu;

import com.torrelia.lsflw2.GSoundManager;
import com.torrelia.lsflw2.Save;
import com.torrelia.lsflw2.World;
import com.torrelia.lsflw2.screens.Base;
import com.torrelia.lsflw2.screens.BaseScreen;
import com.torrelia.lsflw2.screens.MainMenu;
import com.torrelia.lsflw2.tls.gButton;

public class VersusDemoButton extends gButton {

    public VersusDemoButton(float pX, float pY, MainMenu pMenu) {
        super(pX,pY, "gfx/menu/versusDemoButton.png", 1024, 64, false);
        if (Base.gfxSize == "low") {
            sprite.setScaleCenter(sprite.getWidth() / 2f, sprite.getHeight() / 2f);
            // In low graphics the button scales about its centre by CAMERA_HEIGHT/480, e.g. 320
            // gives about 0.67.
            sprite.setScale(BaseScreen.CAMERA_HEIGHT / 480f);
        }
        // Centred horizontally, with its top at a third of its own height.
        setPosition(Base.CAMERA_WIDTH / 2 - getWidth() / 2, getHeight() / 3f);
        touchActionEnabled = true;
        registerTouchIn(pMenu);
        colorChangeEnabled = false;
    }
    
    public void updateButton() {
        // && binds tighter than ||: hidden if already voted, or if levels 1-1, 1-2 and 1-3 all
        // have status NOTHING.
        if (Save.isAlreadyVoted() || Save.getLevelStatus("1-1")==Save.NOTHING && Save.getLevelStatus("1-2")==Save.NOTHING && Save.getLevelStatus("1-3")==Save.NOTHING) {
            this.setVisible(false);
            touchActionEnabled = false;
        } else {
            this.setVisible(true);
            touchActionEnabled = true;
        }
    }
    
    public final void actionStart() 
    {
    	// A hidden button does nothing even if a touch reaches it.
    	if (this.isVisible()) {
            // Sets 2 humans, 2 players, timer 6, map size 0 and multiplayer on, then loads level 0
            // of pack 0.
            World.generator_humans = 2;
            World.generator_timer = 6;
            World.generator_mapSize = 0;
            World.generator_numberOfPlayers = 2;
            World.multiplayerEnabled = true;
            World.main.soundManager.stopMenuMusic(false);
            World.main.soundManager.playIngameMusic();
            World.main.loadBattle(0, 0, false);
        	World.playSound(GSoundManager.SFX_CLICK1);
        	// Rechecks the saved state so visibility is current after the launch.
        	this.updateButton();
    	}
    }
}
