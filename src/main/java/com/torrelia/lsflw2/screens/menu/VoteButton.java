/*
 * A main-menu button, centred horizontally near the top, that opens the game's details page with
 * an ACTION_VIEW intent and records the vote in Save. updateButton shows it only after some
 * progress on levels 1-1 to 1-3 and before any vote, and runs after construction and after each
 * click.
 */
package com.torrelia.lsflw2.screens.menu;

import android.content.Intent;
import android.net.Uri;

import com.torrelia.lsflw2.GSoundManager;
import com.torrelia.lsflw2.Save;
import com.torrelia.lsflw2.World;
import com.torrelia.lsflw2.screens.Base;
import com.torrelia.lsflw2.screens.BaseScreen;
import com.torrelia.lsflw2.screens.MainMenu;
import com.torrelia.lsflw2.tls.gButton;

public class VoteButton extends gButton
{

	
	public VoteButton(float pX, float pY, MainMenu pMenu) 
	{
		
		super(pX, pY, "gfx/menu/voteButton.png", 1024, 64, false);
		
		if (Base.gfxSize == "low")
		{
			sprite.setScaleCenter(sprite.getWidth()/2.0f, sprite.getHeight()/2.0f);
    		// Scales about the sprite centre by camera height over 480, so a 240-high camera gives
    		// 0.5.
    		sprite.setScale(BaseScreen.CAMERA_HEIGHT/480.0f);
		}

    	setPosition((Base.CAMERA_WIDTH/2 - getWidth()/2.0f),
    			getHeight() / 3.0f);
    	
    	touchActionEnabled = true;
    	registerTouchIn(pMenu);
    	colorChangeEnabled = false;
    	
    		
    	updateButton();
	}
	
	
	public void updateButton()
	{
		
		if (Save.isAlreadyVoted())
		{
			this.setVisible(false);
			touchActionEnabled = false;
		}
		else
		{
			// All three levels still at NOTHING means no progress, so the button stays hidden;
			// touch follows visibility so a hidden button takes no taps.
			if ((Save.getLevelStatus("1-1") == Save.NOTHING) && 
				(Save.getLevelStatus("1-2") == Save.NOTHING) &&
				(Save.getLevelStatus("1-3") == Save.NOTHING))
			{
				this.setVisible(false);
				touchActionEnabled = false;
			}
			else
			{
				this.setVisible(true);
				touchActionEnabled = true;
			}
		}
	}
	

	
	@Override
	public final void actionStart()
	{
		if (this.isVisible())
		{
			
			Intent i = new Intent(Intent.ACTION_VIEW,
			  Uri.parse("https://market.android.com/details?id=com.torrelia.lsflw2"));
			World.main.startActivity(i);


			World.playSound(GSoundManager.SFX_CLICK1);		
			
			// Storing the vote first makes the updateButton call below hide the button for good.
			Save.setVoteStatus(true);
			
			updateButton();
		}		
	}
	
}
