// The project's stand-in for AndEngine's FPSLogger: counts the updates it gets and reports the rate
// over the last whole second (over the time so far during the first second). Logs nothing.
package org.anddev.andengine.entity.util;

import org.anddev.andengine.engine.handler.IUpdateHandler;

public class FPSLogger implements IUpdateHandler {
	private int mFrames;
	private float mSeconds, mFPS;
	private boolean mMeasured;

	public FPSLogger() {
	}

	public float getFPS() {
		return mFPS;
	}

	public void onUpdate(float pSecondsElapsed) {
		mFrames++;
		mSeconds += pSecondsElapsed;
		if (mSeconds >= 1 || !mMeasured && mSeconds > 0)
			mFPS = mFrames / mSeconds;
		if (mSeconds >= 1) {
			mMeasured = true;
			mFrames = 0;
			mSeconds = 0;
		}
	}

	public void reset() {
		mFrames = 0;
		mSeconds = 0;
		mFPS = 0;
		mMeasured = false;
	}
}
