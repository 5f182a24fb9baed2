// The project's stand-in for AndEngine's Text: a text block laid out with its font; "\n" starts a
// line, the width is the widest line, the height is lines x line height. Nothing is drawn.
package org.anddev.andengine.entity.text;

import org.anddev.andengine.entity.shape.Shape;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.util.HorizontalAlign;

public class Text extends Shape {
	private final Font mFont;
	private String mText;

	public Text(float pX, float pY, Font pFont, String pText) {
		super(pX, pY, 0, 0);
		mFont = pFont;
		layout(pText);
		mScaleCenterX = mRotationCenterX = mWidth / 2;
		mScaleCenterY = mRotationCenterY = mHeight / 2;
	}

	// The alignment only places each line inside the block, which is not drawn here: the block
	// size does not depend on it.
	public Text(float pX, float pY, Font pFont, String pText, HorizontalAlign pHorizontalAlign) {
		this(pX, pY, pFont, pText);
	}

	// Not part of the engine surface: the one addition, so the launcher and tests can read what
	// the screen shows.
	public String getText() {
		return mText;
	}

	// Sets mWidth and mHeight from the text.
	void layout(String pText) {
		mText = pText;
		String[] lines = pText.split("\n", -1);
		float width = 0;
		for (String line : lines)
			width = Math.max(width, mFont.getStringWidth(line));
		mWidth = width;
		mHeight = lines.length * mFont.getLineHeight();
	}
}
