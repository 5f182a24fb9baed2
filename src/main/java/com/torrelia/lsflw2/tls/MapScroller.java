/*
 * Pans and zooms a camera over a map from touch input and applies decaying inertia each frame.
 * onSceneTouchEvent feeds the pinch detector first, which decides through canSroll whether drags
 * may scroll, then handles star tap release, then panning. onUpdate reads the speed fields and the
 * static _touchTimer; scrollChanged is set by panning, zooming or inertia and cleared once
 * parallax is refreshed. setBounds sets maxScale, which the pinch limits depend on.
 */
package com.torrelia.lsflw2.tls;

import android.view.MotionEvent;

import com.torrelia.lsflw2.Star;
import com.torrelia.lsflw2.World;
import com.torrelia.lsflw2.gui.StarSelectGUI;
import com.torrelia.lsflw2.screens.Base;
import com.torrelia.lsflw2.screens.BaseScreen;
import com.torrelia.lsflw2.screens.BattleScene;

import org.anddev.andengine.engine.camera.ZoomCamera;
import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.extension.input.touch.controller.MultiTouch;
import org.anddev.andengine.extension.input.touch.detector.PinchZoomDetector;
import org.anddev.andengine.extension.input.touch.exception.MultiTouchException;
import org.anddev.andengine.input.touch.TouchEvent;

public class MapScroller implements Scene.IOnSceneTouchListener, IUpdateHandler, 
		PinchZoomDetector.IPinchZoomDetectorListener {
	/**
	 * Static, so shared by all instances; the constructor sets 5 seconds and a star touch resets
	 * it to 1, during which each frame refreshes parallax and zeroes the speeds.
	 */
	private static float _touchTimer = 5f;
	private ZoomCamera camera;
	private boolean touchDown = false;
	private float speedX, speedY;
	private float touchX, touchY;
	private float lastX, lastY;
	private float boundX, boundY;
	private Entity _map;
	private PinchZoomDetector mPinchZoomDetector;
	/**
	 * Only set true on a non-zooming action-down seen by the pinch detector, so with no detector
	 * it stays at its initial false unless setCanSroll is called.
	 */
	private boolean canSroll;
	private float mPinchZoomStartedCameraZoomFactor;
	/**
	 * Smallest zoom factor a pinch-out may reach, derived in setBounds.
	 */
	private float maxScale;

	private boolean scrollChanged = false;
	
	public MapScroller(ZoomCamera cam, float boundX, float boundY, Entity pMap) {
		this.boundX = boundX;
		this.boundY = boundY;
		this.camera = cam;
		_map = pMap;
		_touchTimer = 5f;
		if (MultiTouch.isSupportedByAndroidVersion()) {
			try {
				this.mPinchZoomDetector = new PinchZoomDetector(this);
			} catch (final MultiTouchException e) {
				this.mPinchZoomDetector = null;
			}
		} else {
			this.mPinchZoomDetector = null;
		}
	}

	public void setBounds(float pBoundX, float pBoundY) {
		boundX = pBoundX;
		boundY = pBoundY;
		speedX = 0;
		speedY = 0;
		camera.setBoundsEnabled(true);
		camera.setBounds(0,pBoundX,0,pBoundY);
		// For example a camera height of 480 and a map height of 960 give 0.5; if the width
		// matches World.size2[0] it grows by a tenth to 0.55.
		maxScale = BaseScreen.CAMERA_HEIGHT / pBoundY;
		if (World.size2[0] == pBoundX) maxScale += maxScale * .1f;
		if (Base.gfxSize == "low") {
			camera.setZoomFactor(BaseScreen.CAMERA_HEIGHT / 480f);
		} else {
			camera.setZoomFactor(1f);
		}
		camera.setCenter(0, 0);
	}

	public void setCenter(float pX, float pY) {
		camera.setCenter(pX, pY);
		World.main.updateParallax();
	}

	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent touchEvent) {
		if (BattleScene.playStatus == BattleScene.PRE_GAMEPLAY) {
			// Any touch during pre-gameplay triggers the ready action before the normal handling.
			World.main.battleGUI.getReady.doReadyAction();
		}
		if (mPinchZoomDetector != null) {
			this.mPinchZoomDetector.onTouchEvent(touchEvent);
			// While pinching, drag scrolling is off; the next single-finger down re-enables it and
			// marks parallax as needing a refresh.
			if (this.mPinchZoomDetector.isZooming()) {
				setCanSroll(false);
			} else {
				if (touchEvent.isActionDown()) {
					setCanSroll(true);
					scrollChanged = true;
					World.main.parallaxUpdated = false;
				}
			}
		}
		updateStarTouch(touchEvent);
		scroll(pScene, touchEvent);
		if (touchEvent.getAction() == MotionEvent.ACTION_UP) {
			// Star.starTouched is cleared only after updateStarTouch and scroll have read it for
			// this event.
			Star.starTouched = false;
			if (World.selectedStar != null) {
				World.selectedStar.touchUpMade = true;
			}
			StarSelectGUI.unSelectTouch();
		}
		// Always consumes the event, so a TouchDistributor chain never stops here.
		return true;
	}

	private void updateStarTouch(TouchEvent touchEvent) {
		if (touchEvent.isActionDown() && !Star.starTouched) {
			touchX = touchEvent.getX();
			touchY = touchEvent.getY();
		}
		// a tap on empty space (no movement between down and up) unselects the star
		if (touchEvent.isActionUp()	&& touchX == touchEvent.getX()
				&& touchY == touchEvent.getY()) {
			if (World.selectedStar != null	&& !Star.starTouched) {
				World.selectedStar.unSelectThis();
			}
		}
	}

	/**
	 * Both checks return the value unchanged.
	 */
	private float checkTouchX(float pValue) {
		return pValue;
	}

	private float checkTouchY(float pValue) {
		return pValue;
	}

	/**
	 * Drags move the camera by the raw screen delta since the last event, divided by the zoom as
	 * in the inertia, so the map follows the finger; scrolling stops while a star is held.
	 */
	private void scroll(Scene pScene, TouchEvent touchEvent) {
		if (canSroll && (World.selectedStar == null || !Star.starTouched)) {
			final MotionEvent evt = touchEvent.getMotionEvent();
			if (evt.getAction() == MotionEvent.ACTION_DOWN) {
				touchDown = true;
				lastX = checkTouchX(evt.getRawX());
				lastY = checkTouchY(evt.getRawY());
				// A new press cancels inertia; this class never raises the speeds itself, only
				// through setSpeedX and setSpeedY.
				speedX = 0;
				speedY = 0;
			} else if (evt.getAction() == MotionEvent.ACTION_UP) {
				touchDown = false;
			}
			if (touchDown && !Star.starTouched && touchEvent.isActionMove()) {
				// Example: at zoom 2, a finger moving from raw x 300 to 280 moves the centre by
				// +10, so the map follows the finger.
				camera.setCenter(camera.getCenterX() + (lastX - checkTouchX(evt.getRawX())) / camera.getZoomFactor(),
						camera.getCenterY() + (lastY - checkTouchY(evt.getRawY())) / camera.getZoomFactor());
				lastX = checkTouchX(evt.getRawX());
				lastY = checkTouchY(evt.getRawY());
				scrollChanged = true;
			}else if (touchDown && !Star.starTouched && !touchEvent.isActionMove()) {
				// Other events while held still refresh the last position, so the next move does
				// not jump.
				lastX = checkTouchX(evt.getRawX());
				lastY = checkTouchY(evt.getRawY());
			}
		}
	}

	@Override
	public void onUpdate(float pSecondsElapsed) {
		// While paused, neither parallax nor inertia updates.
		if (!World.main.paused) {
			if (Star.starTouched) {
				_touchTimer = 1f;
				World.main.updateParallax();
			} else {
				if (_touchTimer > 0) {
					World.main.updateParallax();
					_touchTimer -= pSecondsElapsed;
					speedY = 0;
					speedX = 0;
				} else {

					// With a star selected and no release seen yet, neither inertia nor the
					// parallax refresh runs.
					if (World.selectedStar == null || World.selectedStar.touchUpMade) {
						// inertial scrolling with decaying speed
						if (!touchDown && (speedX != 0 || speedY != 0) && !Star.starTouched
								&& (mPinchZoomDetector == null || !mPinchZoomDetector.isZooming())) {
							// Example: speedX 100, 0.1 s and zoom 1 move the centre by -10 and
							// decay the speed to 100 × 0.88 = 88; once a speed is within ±10 it
							// snaps to 0.
							camera.setCenter(camera.getCenterX() - speedX * pSecondsElapsed	/ camera.getZoomFactor(),
									camera.getCenterY() - speedY * pSecondsElapsed / camera.getZoomFactor());
							speedX *= 1 - 1.2f * pSecondsElapsed;
							speedY *= 1 - 1.2f * pSecondsElapsed;
							if (speedX < 10f && speedX > -10f)
								speedX = 0;
							if (speedY < 10f && speedY > -10f)
								speedY = 0;
							scrollChanged = true;
						}
						if (scrollChanged) {
							World.main.updateParallax();
							scrollChanged = false;
						}
					}
				}
			}
		}
	}

	public void checkBounds() {
	}

	@Override
	public void reset() {
	}

	// /// Getters and Setters ///
	public float getSpeedX() {
		return speedX;
	}

	public void setSpeedX(float speedX) {
		this.speedX = speedX;
	}

	public float getSpeedY() {
		return speedY;
	}

	public void setSpeedY(float speedY) {
		this.speedY = speedY;
	}
	
	/**
	 * Stops the current drag from panning until the next press.
	 */
	public void cancelCurScrolling() {
		touchDown = false;
	}
	
	@Override
	public void onPinchZoomStarted(PinchZoomDetector pPinchZoomDetector, TouchEvent pSceneTouchEvent) {
		// Pinch factors are relative to this starting zoom.
		this.mPinchZoomStartedCameraZoomFactor = this.camera.getZoomFactor();
	}
	
	@Override
	public void onPinchZoom(PinchZoomDetector pPinchZoomDetector, TouchEvent pTouchEvent, float pZoomFactor) {
		if (!World.main.paused) {
			// Zooming in applies only while the current zoom is at most 1.5, and updateScale caps
			// it at 1.1; a start of 1.0 with factor 1.3 gives 1.1.
			if (this.camera.getZoomFactor() < this.mPinchZoomStartedCameraZoomFactor * pZoomFactor) {
				if (this.camera.getZoomFactor() <= 1.5f) updateScale(this.mPinchZoomStartedCameraZoomFactor * pZoomFactor, false);
			} else if (this.camera.getZoomFactor() > this.mPinchZoomStartedCameraZoomFactor * pZoomFactor) {
				// Zooming out applies only while the target exceeds maxScale; with maxScale 0.5
				// and start 1.0, factor 0.7 applies 0.7 but factor 0.4 leaves the zoom unchanged.
				if (this.mPinchZoomStartedCameraZoomFactor * pZoomFactor > maxScale) {
					updateScale(this.mPinchZoomStartedCameraZoomFactor * pZoomFactor, true);
				}
			}
			scrollChanged = true;
		}
	}
	
	/**
	 * Clamps to maxScale when zooming out and to 1.1 when zooming in.
	 */
	private void updateScale(float pValue, boolean isDecreases) {
		if (isDecreases) {
			if (pValue <= maxScale) {
				camera.setZoomFactor(maxScale);
			} else {
				camera.setZoomFactor(pValue);
			}
		} else {
			if (pValue >= 1.1f) {
				camera.setZoomFactor(1.1f);
			} else {
				camera.setZoomFactor(pValue);
			}
		}
	}
	
	@Override
	public void onPinchZoomFinished(PinchZoomDetector pPinchZoomDetector, TouchEvent pTouchEvent, float pZoomFactor) {}
	
	public void setCanSroll(boolean value) {
		this.canSroll = value;
	}
}
