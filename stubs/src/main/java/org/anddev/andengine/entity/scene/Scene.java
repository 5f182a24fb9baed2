// The project's stand-in for AndEngine's Scene: the root entity the engine updates, with touch
// areas, a scene touch listener and a child scene. Nothing is drawn.
package org.anddev.andengine.entity.scene;

import java.util.ArrayList;

import org.anddev.andengine.engine.camera.hud.HUD;
import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.scene.background.ColorBackground;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.input.touch.TouchEvent;

public class Scene extends Entity {
	public interface IOnSceneTouchListener {
		boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent);
	}

	private final ArrayList<Sprite> mTouchAreas = new ArrayList<Sprite>();
	private IOnSceneTouchListener mOnSceneTouchListener;
	private Scene mChildScene;
	private ColorBackground mBackground;

	public Scene() {
	}

	// Registering an area twice has no effect.
	public void registerTouchArea(Sprite pTouchArea) {
		// AndEngine's Scene does not check for duplicates and adds the area again.
		if (!mTouchAreas.contains(pTouchArea))
			mTouchAreas.add(pTouchArea);
	}

	public void setOnSceneTouchListener(IOnSceneTouchListener pListener) {
		mOnSceneTouchListener = pListener;
	}

	// A HUD set as child scene is left to the camera, which updates it and offers it touches
	// once per frame or event; any other child scene is updated and touched through this scene.
	public void setChildScene(Scene pChildScene) {
		mChildScene = pChildScene;
	}

	public void setBackground(ColorBackground pBackground) {
		mBackground = pBackground;
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		if (mChildScene != null && !(mChildScene instanceof HUD))
			mChildScene.onUpdate(pSecondsElapsed);
	}

	// Engine plumbing (not called by the game). The event's coordinates are in this scene's space.
	// Order: the child scene; then the touch areas, in the order they were registered, each
	// hit-tested on its transformed bounds (visible or not), stopping at the first whose
	// onAreaTouched returns true; then the scene touch listener. Returns whether it was handled.
	public boolean onSceneTouchEvent(TouchEvent pTouchEvent) {
		if (mChildScene != null && !(mChildScene instanceof HUD) && mChildScene.onSceneTouchEvent(pTouchEvent))
			return true;
		for (Sprite area : mTouchAreas.toArray(new Sprite[0])) {
			float[] local = area.convertSceneToLocal(pTouchEvent.getX(), pTouchEvent.getY());
			if (local[0] >= 0 && local[0] <= area.getWidth() && local[1] >= 0 && local[1] <= area.getHeight()
					&& area.onAreaTouched(pTouchEvent, local[0], local[1]))
				return true;
		}
		return mOnSceneTouchListener != null && mOnSceneTouchListener.onSceneTouchEvent(this, pTouchEvent);
	}
}
