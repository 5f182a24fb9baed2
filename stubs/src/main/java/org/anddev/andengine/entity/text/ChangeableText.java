// The project's stand-in for AndEngine's ChangeableText: a Text whose text can be set again, up to
// a number of characters (the initial text's length when not given); longer text is cut.
package org.anddev.andengine.entity.text;

import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.util.HorizontalAlign;

public class ChangeableText extends Text {
	private final int mMaxCharacters;

	public ChangeableText(float pX, float pY, Font pFont, String pText) {
		this(pX, pY, pFont, pText, pText.length());
	}

	public ChangeableText(float pX, float pY, Font pFont, String pText, int pMaxCharacters) {
		super(pX, pY, pFont, cut(pText, pMaxCharacters));
		mMaxCharacters = pMaxCharacters;
	}

	public ChangeableText(float pX, float pY, Font pFont, String pText, HorizontalAlign pHorizontalAlign, int pMaxCharacters) {
		super(pX, pY, pFont, cut(pText, pMaxCharacters), pHorizontalAlign);
		mMaxCharacters = pMaxCharacters;
	}

	public void setText(String pText) {
		layout(cut(pText, mMaxCharacters));
	}

	private static String cut(String pText, int pMaxCharacters) {
		return pText.length() > pMaxCharacters ? pText.substring(0, Math.max(0, pMaxCharacters)) : pText;
	}
}
