// The project's stand-in for AndEngine's PinchZoomDetector: a pinch starts when a second pointer
// goes down, reports current finger distance / distance at the start on each move, and finishes
// when a pointer goes up or the gesture is cancelled.
package org.anddev.andengine.extension.input.touch.detector;

import android.view.MotionEvent;

import org.anddev.andengine.input.touch.TouchEvent;

public class PinchZoomDetector {
	public interface IPinchZoomDetectorListener {
		void onPinchZoomStarted(PinchZoomDetector pPinchZoomDetector, TouchEvent pSceneTouchEvent);

		void onPinchZoom(PinchZoomDetector pPinchZoomDetector, TouchEvent pTouchEvent, float pZoomFactor);

		void onPinchZoomFinished(PinchZoomDetector pPinchZoomDetector, TouchEvent pTouchEvent, float pZoomFactor);
	}

	private final IPinchZoomDetectorListener mListener;
	private boolean mZooming;
	private float mStartDistance, mZoomFactor = 1;

	public PinchZoomDetector(IPinchZoomDetectorListener pListener) {
		mListener = pListener;
	}

	public boolean isZooming() {
		return mZooming;
	}

	// Returns whether the event belonged to a pinch.
	public boolean onTouchEvent(TouchEvent pTouchEvent) {
		MotionEvent event = pTouchEvent.getMotionEvent();
		int action = event.getActionMasked();
		if (!mZooming) {
			if (action != MotionEvent.ACTION_POINTER_DOWN || event.getPointerCount() < 2 || distance(event) == 0)
				return false;
			mStartDistance = distance(event);
			mZoomFactor = 1;
			mZooming = true;
			mListener.onPinchZoomStarted(this, pTouchEvent);
		} else if (action == MotionEvent.ACTION_MOVE && event.getPointerCount() >= 2) {
			mZoomFactor = distance(event) / mStartDistance;
			mListener.onPinchZoom(this, pTouchEvent, mZoomFactor);
		} else if (action == MotionEvent.ACTION_POINTER_UP || action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			mZooming = false;
			mListener.onPinchZoomFinished(this, pTouchEvent, mZoomFactor);
		}
		return true;
	}

	private static float distance(MotionEvent pEvent) {
		float dx = pEvent.getX(0) - pEvent.getX(1), dy = pEvent.getY(0) - pEvent.getY(1);
		return (float) Math.sqrt(dx * dx + dy * dy);
	}
}
