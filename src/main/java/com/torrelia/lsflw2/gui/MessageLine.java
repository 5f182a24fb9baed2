/*
 * Draws a one-line "[COM: ...]" message strip near the bottom of the screen that fades out and
 * slides down during live battle play. setText shows a right-aligned message in a given colour and
 * restarts a four-second hold. After the hold, each update lowers the alpha by 0.07 and moves the
 * strip down one pixel until it is hidden. Alpha is kept on the three child texts, not on the
 * entity itself.
 */
package com.torrelia.lsflw2.gui;

import android.opengl.GLES11;

import com.torrelia.lsflw2.World;
import com.torrelia.lsflw2.screens.Base;
import com.torrelia.lsflw2.screens.BattleScene;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.opengl.font.Font;

public final class MessageLine extends Entity{

	private static float pY = Base.CAMERA_HEIGHT-40;
	private Text guiText1;
	private ChangeableText _text;
	private Text guiText2;
	private float hideTimer;
	private boolean isMessageLineVisible = true;
	
	public MessageLine(float pHeight){
		Font tFont;
		if(Base.gfxSize == "low"){
			tFont = World.main.font_SG10_12_nearest;
		}else{
			tFont = World.main.font_visitor;
		}
		
		// Lifts the line above a band of pHeight pixels plus 3; pY is static, so the last strip
		// built sets it for all.
		pY = Base.CAMERA_HEIGHT - tFont.getLineHeight() - pHeight - 3;
		
		guiText1 = new Text(0, pY, tFont, "[COM: ");
        attachChild(guiText1);
        
        _text = new ChangeableText(guiText1.getWidth()+5, 0, tFont, "--", 70);
        attachChild(_text);
        
        guiText2 = new Text(Base.CAMERA_WIDTH - 15, pY, tFont, "]");
        attachChild(guiText2);
        
        _text.setBlendFunction(GLES11.GL_SRC_ALPHA, GLES11.GL_ONE_MINUS_SRC_ALPHA);
        guiText1.setBlendFunction(GLES11.GL_SRC_ALPHA, GLES11.GL_ONE_MINUS_SRC_ALPHA);
        guiText2.setBlendFunction(GLES11.GL_SRC_ALPHA, GLES11.GL_ONE_MINUS_SRC_ALPHA);
	}
	
	@Override
    protected void onManagedUpdate(final float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		// Fading only runs during unpaused battle gameplay; at other times the message just holds.
		if(Base.screen == Base.BATTLE_SCREEN && !World.main.paused && BattleScene.playStatus == BattleScene.GAMEPLAY){
			checkHide(pSecondsElapsed);
		}
	}
	
	private void checkHide(final float pSecondsElapsed) {
		if(isMessageLineVisible){
			hideTimer -= pSecondsElapsed;
			if(hideTimer > 0)return;
			// From alpha 1, fourteen steps of 0.07 reach about 0.02, so the strip vanishes on the
			// next update, about 14 pixels lower.
			if(getAlpha() < 0.05f){
				isMessageLineVisible = false;
				setVisible(false);
			}else{
				setAlpha(getAlpha()-0.07f);
				setPosition(getX(), getY() + 1);
			}
		}
	}
	
	@Override
	public void setAlpha(final float pAlpha){
		guiText1.setAlpha(pAlpha);
		guiText2.setAlpha(pAlpha);
		_text.setAlpha(pAlpha);
	}
	
	@Override
	public float getAlpha(){
		return _text.getAlpha();
	}
	
	public void setText(String pText, float[] pColor){
		_text.setText(pText);
		// Right-aligns the message 20 pixels from the screen edge and puts the "[COM: " prefix 10
		// pixels to its left; pColor needs at least three entries.
		_text.setPosition(Base.CAMERA_WIDTH - _text.getWidth() - 20, pY);
		guiText1.setPosition(_text.getX() - guiText1.getWidth() - 10, pY);
		setAlpha(1);
		setPosition(getX(), 0);
		setVisible(true);
		isMessageLineVisible = true;
		_text.setColor(pColor[0], pColor[1], pColor[2]);
		hideTimer = 4.0f;
	}
}
