// The project's stand-in for AndEngine's TimerHandler: calls back once after the given seconds of
// updates, then does nothing; or, when repeating, every time that many seconds have passed.
package org.anddev.andengine.engine.handler.timer;

import org.anddev.andengine.engine.handler.IUpdateHandler;

public class TimerHandler implements IUpdateHandler {
	private final float mSeconds;
	private final boolean mRepeat;
	private final ITimerCallback mCallback;
	private float mElapsed;
	private boolean mDone;

	public TimerHandler(float pSeconds, ITimerCallback pCallback) {
		this(pSeconds, false, pCallback);
	}

	public TimerHandler(float pSeconds, boolean pRepeat, ITimerCallback pCallback) {
		mSeconds = pSeconds;
		mRepeat = pRepeat;
		mCallback = pCallback;
	}

	public void onUpdate(float pSecondsElapsed) {
		if (mDone)
			return;
		mElapsed += pSecondsElapsed;
		if (mElapsed >= mSeconds) {
			if (mRepeat)
				mElapsed -= mSeconds;
			else
				mDone = true;
			mCallback.onTimePassed(this);
		}
	}

	public void reset() {
		mElapsed = 0;
		mDone = false;
	}
}
