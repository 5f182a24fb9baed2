/*
 * onFling copies the fling's X and Y velocities onto the MapScroller given to the constructor;
 * both MotionEvents are ignored.
 */
package com.torrelia.lsflw2.tls;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * A fling hands its velocity to the MapScroller, whose inertia then glides the camera.
 */
public class MapFlinger extends GestureDetector.SimpleOnGestureListener {
	private MapScroller scroller;

	public MapFlinger(MapScroller pScroller) {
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
