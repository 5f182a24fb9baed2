// The project's stand-in for AndEngine's HUD: a scene the camera shows over any scene, in screen
// (camera) coordinates. The engine updates it and offers it touches first.
package org.anddev.andengine.engine.camera.hud;

import org.anddev.andengine.entity.scene.Scene;

public class HUD extends Scene {
	/**
	 * It extends Scene here, not AndEngine's CameraScene.
	 */
	public HUD() {
	}
}
