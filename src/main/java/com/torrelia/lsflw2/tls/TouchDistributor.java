/*
 * Passes each scene touch to the registered listeners in the order they were added, stopping at
 * the first one that returns false, and always reports the event as handled.
 */
package com.torrelia.lsflw2.tls;

import java.util.ArrayList;

import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.input.touch.TouchEvent;

public class TouchDistributor implements Scene.IOnSceneTouchListener   {
	
	/**
	 * Duplicates are allowed, so a listener added twice gets each event twice; removal drops only
	 * its first occurrence.
	 */
	private ArrayList<Scene.IOnSceneTouchListener> touchListeners = new ArrayList<Scene.IOnSceneTouchListener>();
	
	public TouchDistributor() {

	}
	
	public void addTouchListener(Scene.IOnSceneTouchListener IOsceneTouchListener) {
		touchListeners.add(IOsceneTouchListener);
	}
	
	public void removeTouchListener(Scene.IOnSceneTouchListener IOsceneTouchListener) {
		touchListeners.remove(IOsceneTouchListener);
	}
	
	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
		// pass the event on until a listener returns false
		int count = 0;
		// The size is read on every pass, so a listener added during dispatch is also called.
		while (count < touchListeners.size()) {
			if (!touchListeners.get(count).onSceneTouchEvent(pScene, pSceneTouchEvent)) {
				break;
			}
			count++;
		}
		return true;
	}

}
