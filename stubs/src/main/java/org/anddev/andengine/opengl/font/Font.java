// The project's stand-in for AndEngine's Font: a typeface at a size, measured with
// android.graphics.Paint. Nothing is drawn.
package org.anddev.andengine.opengl.font;

import android.graphics.Paint;
import android.graphics.Typeface;

import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;

public class Font {
	private final Paint mPaint = new Paint();
	private final float mSize;

	public Font(BitmapTextureAtlas pTexture, Typeface pTypeface, float pSize, boolean pAntiAlias, int pColor) {
		mSize = pSize;
		mPaint.setTypeface(pTypeface);
		mPaint.setTextSize(pSize);
		mPaint.setAntiAlias(pAntiAlias);
		mPaint.setColor(pColor);
	}

	// The font size, rounded up.
	public int getLineHeight() {
		// AndEngine's Font takes the line height from the font metrics, ascent plus descent,
		// rounded up.
		return (int) Math.ceil(mSize);
	}

	// Engine plumbing (not called by the game): the width of one line. When Paint measures nothing
	// (as it may in a test host), each character counts 0.6 x the size.
	public float getStringWidth(String pText) {
		float width = mPaint.measureText(pText);
		return width > 0 || pText.isEmpty() ? width : pText.length() * mSize * 0.6f;
	}
}
