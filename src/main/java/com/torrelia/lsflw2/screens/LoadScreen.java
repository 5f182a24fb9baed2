/*
 * Draws a full-screen loading overlay: a black rectangle that can fade in or out, plus a centred
 * "[ LOADING ]" label with animated dots. setHide or showDark sets the starting alpha and a
 * darkStatus mode. onManagedUpdate then steps the fade each frame and animates the label only
 * while the rectangle is fully opaque. Finishing a fade-out hides the whole entity and resets the
 * alpha to 1 for the next use.
 */
package com.torrelia.lsflw2.screens;

import com.torrelia.lsflw2.World;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.util.HorizontalAlign;

public final class LoadScreen extends Entity{

	
	/**
	 * Fade modes for darkStatus: fade in, fade out, or hold opaque.
	 */
	private static final int darkShow = 100;
	private static final int darkHide = 101;
	private static final int darkNothing = 102;
	
	
	private Rectangle _rect;
	private ChangeableText _text;
	/**
	 * Seconds until the next dot step. The first step comes after 0.4 s, later ones every 0.5 s.
	 */
	Float pTimer = 0.4f;
	int pCycle = 0;
	
	
	public int darkStatus;
	
	public LoadScreen(final int pWidth, final int pHeight) {
		super();
		
		_rect = new Rectangle(0,0,pWidth,pHeight);
		_rect.setColor(0,0,0);
		
		_rect.setAlpha(1.0f);
		this.attachChild(_rect);
							
		Font tFont;
		// Like the mode check in the editor, this compares references, so only the same "low"
		// string instance selects the 12-size font.
		if(Base.gfxSize == "low")
			tFont = World.main.font_SG10_12_nearest;
		else
			tFont = World.main.font_SG10_18_nearest;
		
		_text = new ChangeableText(Math.round(pWidth/2 ), Math.round(pHeight / 2 + 16),tFont,"\n[ LOADING ]\n", HorizontalAlign.CENTER,40);
		// The label is moved once its size is known, so it centres on pWidth/2 and 16 px below the
		// vertical middle.
		_text.setPosition(Math.round(pWidth/2 - _text.getWidth()/2), Math.round(pHeight / 2 + 16 - _text.getHeight()/2));
		
		_text.setColor(World.player1[0],World.player1[1],World.player1[2]);
		
		this.attachChild(_text);		
		
	}
	
	
	
	@Override
	protected void onManagedUpdate(final float pSecondsElapsed) {
		if(this.isVisible()){
			updateDark();
					
			// The label shows only at an alpha of exactly 1.0, so it stays hidden during a
			// fade-in, which stops near 0.5.
			if(_rect.getAlpha() == 1.0f){
					_text.setVisible(true);
				}
			else
				_text.setVisible(false);
			
			if(_text.isVisible()){
				if(pTimer>0) pTimer = pTimer - pSecondsElapsed;
				else{
					pTimer = 0.5f;
					
					switch(pCycle){
					case 0:
						_text.setText("\n[ LOADING ]\n.  ");
						pCycle = 1;
					break;
					case 1:
						_text.setText("\n[ LOADING ]\n.. ");
						pCycle = 2;
					break;
					case 2:
						_text.setText("\n[ LOADING ]\n...");
						pCycle = 0;
					break;
					}
				}
			}
		}
		super.onManagedUpdate(pSecondsElapsed);
	}
	
	private void updateDark(){
		if(_rect.isVisible()){
			if(darkStatus == darkShow){
				// Steps are per frame, not per second. Starting at 0, about 34 updates of 0.015
				// carry the alpha past 0.5, where it stops.
				if(_rect.getAlpha()<0.5) _rect.setAlpha( _rect.getAlpha() + 0.015f );
			}
			else if(darkStatus == darkHide){
				// From 1, about 28 steps of 0.035 bring the alpha below 0.03. The overlay then
				// hides itself and restores full opacity.
				if(_rect.getAlpha()>=0.03) _rect.setAlpha(_rect.getAlpha() - 0.035f);
				else{					
					_rect.setVisible(false);
					_rect.setAlpha(1);
					this.setVisible(false);
				}
					
			}
		}
		
		
	}
	
	
	public void setHide(final boolean pValue){
		setVisible(true);
		_rect.setVisible(true);
		// true starts a fade-out from opaque. false starts a fade-in from transparent.
		if(pValue){
			darkStatus = darkHide;
			_rect.setAlpha(1);
		}
		else{
			darkStatus = darkShow;
			_rect.setAlpha(0);
		}
		
	}
	/**
	 * Holds a fully opaque overlay with no fading, so the label animates.
	 */
	public void showDark(){
		this.setVisible(true);
		darkStatus = darkNothing;
		_rect.setVisible(true);
		_rect.setAlpha(1);
	}
	
	public Rectangle getRect(){ return _rect; }
	
	public void updateColors(){
		_text.setColor(World.player1[0],World.player1[1],World.player1[2]);
	}
}
