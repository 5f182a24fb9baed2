/*
 * Shows a growing loading log: each addText call appends a new line to the stored log and
 * redisplays the whole log with a trailing ellipsis.
 */
package com.torrelia.lsflw2.tls;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.opengl.font.Font;

public class Loader extends Entity {
	public ChangeableText _text;
	private String _log;
	
	public Loader(int pX, int pY, Font pFont) 
	{
		// The text object is created with room for 100 characters.
		_text = new ChangeableText(pX,pY,pFont, "", 100);
		_log = "";
		attachChild(_text); 
	}
	
	public void addText(String pValue) { 
		_log = _log + "\n" + pValue;
		_text.setText(_log + "...");
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
	}
}
