/*
 * onFling copies the fling's X and Y velocities onto the EDMapScroller given to the constructor
 * and ignores both MotionEvents.
 */
package com.torrelia.lsflw2.editor;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * A fling hands its velocity to the EDMapScroller, whose inertia then glides the map.
 */
public class EDMapFlinger extends GestureDetector.SimpleOnGestureListener {
	private EDMapScroller scroller;

	public EDMapFlinger(EDMapScroller pScroller) {
		scroller = pScroller;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		scroller.setSpeedX(velocityX);
		scroller.setSpeedY(velocityY);
		// Returning true marks every fling as consumed.
		return true;
	}
}
