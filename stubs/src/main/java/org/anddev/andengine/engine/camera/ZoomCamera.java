// The project's stand-in for AndEngine's ZoomCamera: a centre, a zoom factor (above 1 magnifies:
// the visible area is width/zoom x height/zoom), optional bounds the visible area is kept inside,
// and the HUD shown over any scene.
package org.anddev.andengine.engine.camera;

import org.anddev.andengine.engine.camera.hud.HUD;

public class ZoomCamera {
	private final float mWidth, mHeight;
	private float mCenterX, mCenterY, mZoomFactor = 1;
	private float mBoundsXMin, mBoundsXMax, mBoundsYMin, mBoundsYMax;
	private boolean mBoundsEnabled;
	private HUD mHUD;

	public ZoomCamera(float pX, float pY, float pWidth, float pHeight) {
		mWidth = pWidth;
		mHeight = pHeight;
		mCenterX = pX + pWidth / 2;
		mCenterY = pY + pHeight / 2;
		setBounds(pX, pX + pWidth, pY, pY + pHeight);
	}

	public void setCenter(float pCenterX, float pCenterY) {
		mCenterX = pCenterX;
		mCenterY = pCenterY;
		clamp();
	}

	public float getCenterX() {
		return mCenterX;
	}

	public float getCenterY() {
		return mCenterY;
	}

	public void setZoomFactor(float pZoomFactor) {
		mZoomFactor = pZoomFactor;
		clamp();
	}

	public float getZoomFactor() {
		return mZoomFactor;
	}

	public void setBounds(float pXMin, float pXMax, float pYMin, float pYMax) {
		mBoundsXMin = pXMin;
		mBoundsXMax = pXMax;
		mBoundsYMin = pYMin;
		mBoundsYMax = pYMax;
		clamp();
	}

	public void setBoundsEnabled(boolean pBoundsEnabled) {
		mBoundsEnabled = pBoundsEnabled;
		clamp();
	}

	public void setHUD(HUD pHUD) {
		mHUD = pHUD;
	}

	// Engine plumbing (not called by the game).
	public HUD getHUD() {
		return mHUD;
	}

	// Engine plumbing (not called by the game): the camera size in screen units, unzoomed.
	public float getWidth() {
		return mWidth;
	}

	public float getHeight() {
		return mHeight;
	}

	// With bounds enabled, the visible area stays inside them; when it is larger than the bounds
	// it is centred on them.
	private void clamp() {
		if (!mBoundsEnabled)
			return;
		mCenterX = clamp(mCenterX, mBoundsXMin, mBoundsXMax, mWidth / mZoomFactor);
		mCenterY = clamp(mCenterY, mBoundsYMin, mBoundsYMax, mHeight / mZoomFactor);
	}

	private static float clamp(float pCenter, float pMin, float pMax, float pVisible) {
		if (pMax - pMin <= pVisible)
			return (pMin + pMax) / 2;
		return Math.max(pMin + pVisible / 2, Math.min(pMax - pVisible / 2, pCenter));
	}
}
