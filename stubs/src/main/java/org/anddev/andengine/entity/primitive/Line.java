// The project's stand-in for AndEngine's Line: from (x1, y1), its position, to (x2, y2). Nothing is
// drawn.
package org.anddev.andengine.entity.primitive;

import org.anddev.andengine.entity.Entity;

public class Line extends Entity {
	private float mX2, mY2;

	public Line(float pX1, float pY1, float pX2, float pY2) {
		this(pX1, pY1, pX2, pY2, 1);
	}

	/**
	 * pLineWidth is ignored here; AndEngine's Line stores it for drawing.
	 */
	public Line(float pX1, float pY1, float pX2, float pY2, float pLineWidth) {
		super(pX1, pY1);
		mX2 = pX2;
		mY2 = pY2;
	}

	public void setPosition(float pX1, float pY1, float pX2, float pY2) {
		mX = pX1;
		mY = pY1;
		mX2 = pX2;
		mY2 = pY2;
	}

	public void setColor(float pRed, float pGreen, float pBlue, float pAlpha) {
		setColor(pRed, pGreen, pBlue);
		setAlpha(pAlpha);
	}
}
