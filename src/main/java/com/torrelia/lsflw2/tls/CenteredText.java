/*
 * Keeps text anchored on a fixed centre point. It stores the requested centre, and whenever the
 * position or the text changes it puts the top-left corner at the centre minus half the current
 * size and pivots rotation about the middle.
 */
package com.torrelia.lsflw2.tls;

import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.util.HorizontalAlign;

public class CenteredText extends ChangeableText
{
	/**
	 * The anchor point; mX and mY are always derived from it and the current width and height.
	 */
	private float centerX, centerY;
	
	public CenteredText (float X, float Y, Font pFont, String pText, int chars, float pRot)
	{
		super(0, 0, pFont, pText, HorizontalAlign.CENTER, chars);
		
		centerX=X;
		centerY=Y;
		this.mRotationCenterX = mWidth/2;
		this.mRotationCenterY = mHeight/2;
		// Truncated to int, so a centre of 100 with width 37 gives 81.5, stored as 81.
		this.mX = (int) (centerX - this.mRotationCenterX);	
		this.mY = (int) (centerY - this.mRotationCenterY);
		this.mRotation = pRot;
	}
	
	@Override
	public void setPosition (float pX, float pY)
	{
		this.centerX = pX;
		this.centerY = pY;
		
		this.mRotationCenterX = this.mWidth/2;
		this.mRotationCenterY = this.mHeight/2;
		this.mX = this.centerX - this.mRotationCenterX;	
		this.mY = this.centerY - this.mRotationCenterY;
		// The superclass receives the centred top-left, truncated to int as in setText.
		super.setPosition((int)this.mX, (int)this.mY);
		
	}
	
    public void setText(String pText)
	{
    	// New text can change the width, so the offset is recomputed from the new size while the
    	// centre stays fixed.
    	super.setText(pText);
    	this.mRotationCenterX = this.mWidth/2;
		this.mRotationCenterY = this.mHeight/2;
		this.mX = (int) (this.centerX -this.mRotationCenterX);	
		this.mY = (int) (this.centerY - this.mRotationCenterY);
	}
}
