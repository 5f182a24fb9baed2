// The project's stand-in for AndEngine's TouchEvent: a touch in the coordinates of the scene it is
// given to, with MotionEvent action codes and the original MotionEvent.
package org.anddev.andengine.input.touch;

import android.view.MotionEvent;

public class TouchEvent {
	public static final int ACTION_UP = MotionEvent.ACTION_UP;

	private final float mX, mY;
	private final int mAction;
	private final MotionEvent mMotionEvent;

	// Engine plumbing (not called by the game).
	public TouchEvent(float pX, float pY, int pAction, MotionEvent pMotionEvent) {
		mX = pX;
		mY = pY;
		mAction = pAction;
		mMotionEvent = pMotionEvent;
	}

	public float getX() {
		return mX;
	}

	public float getY() {
		return mY;
	}

	public int getAction() {
		return mAction;
	}

	public boolean isActionDown() {
		return mAction == MotionEvent.ACTION_DOWN;
	}

	public boolean isActionUp() {
		return mAction == MotionEvent.ACTION_UP;
	}

	public boolean isActionMove() {
		return mAction == MotionEvent.ACTION_MOVE;
	}

	public MotionEvent getMotionEvent() {
		return mMotionEvent;
	}
}
