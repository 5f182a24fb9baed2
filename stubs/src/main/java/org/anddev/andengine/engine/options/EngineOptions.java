// The project's stand-in for AndEngine's EngineOptions: the camera and flags an engine is built
// with.
package org.anddev.andengine.engine.options;

import org.anddev.andengine.engine.camera.ZoomCamera;
import org.anddev.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;

public class EngineOptions {
	public enum ScreenOrientation {
		LANDSCAPE
	}

	private final ZoomCamera mCamera;

	public EngineOptions(boolean pFullscreen, ScreenOrientation pScreenOrientation, RatioResolutionPolicy pResolutionPolicy, ZoomCamera pCamera) {
		// Fullscreen, orientation and the resolution policy are dropped, while AndEngine keeps
		// them.
		mCamera = pCamera;
	}

	// Nothing is played, so the sound and music managers are always there; these only chain.
	public EngineOptions setNeedsSound(boolean pNeedsSound) {
		return this;
	}

	public EngineOptions setNeedsMusic(boolean pNeedsMusic) {
		return this;
	}

	// Engine plumbing (not called by the game).
	public ZoomCamera getCamera() {
		return mCamera;
	}
}
