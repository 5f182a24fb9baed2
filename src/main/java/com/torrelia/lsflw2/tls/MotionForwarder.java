/*
 * Bridges AndEngine scene touches to Android gesture detection: each TouchEvent's underlying
 * MotionEvent goes to the GestureDetector given at construction, whose listener (such as
 * MapFlinger) reacts to flings and other gestures.
 */
package com.torrelia.lsflw2.tls;

import android.view.GestureDetector;

import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.input.touch.TouchEvent;

/**
 * Hands each scene touch's MotionEvent to a GestureDetector; always passes the event on.
 */
public class MotionForwarder implements Scene.IOnSceneTouchListener {
	private GestureDetector gestureDetector;

	public MotionForwarder(GestureDetector pGestureDetector) {
		gestureDetector = pGestureDetector;
	}

	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
		// The detector's own result is dropped, so the scene sees true for every event, whether or
		// not a gesture was recognised.
		gestureDetector.onTouchEvent(pSceneTouchEvent.getMotionEvent());
		return true;
	}
}
