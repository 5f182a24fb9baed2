// The project's stand-in for AndEngine's Engine: the update loop, run on the main thread's Looper
// at the engine's frame rate (so Robolectric's clock drives it), and the touch dispatch from the
// game view through the camera's HUD to the current scene. Nothing is drawn.
package org.anddev.andengine.engine;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.util.ArrayList;

import org.anddev.andengine.engine.camera.ZoomCamera;
import org.anddev.andengine.engine.camera.hud.HUD;
import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.extension.input.touch.controller.MultiTouchController;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.font.FontManager;
import org.anddev.andengine.opengl.texture.TextureManager;

public class Engine {
	private final ZoomCamera mCamera;
	private final int mFramesPerSecond;
	private final TextureManager mTextureManager = new TextureManager();
	private final FontManager mFontManager = new FontManager();
	private final ArrayList<IUpdateHandler> mUpdateHandlers = new ArrayList<IUpdateHandler>();
	private final ArrayList<Runnable> mUpdateThreadRunnables = new ArrayList<Runnable>();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Runnable mFrame = new Runnable() {
		public void run() {
			onFrame();
		}
	};
	private Scene mScene;
	private boolean mRunning;
	private long mStartTime, mLastFrameTime, mFrameCount;

	/**
	 * This constructor is package-private and takes a frame rate, unlike AndEngine's public
	 * Engine(EngineOptions), so only a subclass such as LimitedFPSEngine can build one.
	 */
	Engine(EngineOptions pEngineOptions, int pFramesPerSecond) {
		mCamera = pEngineOptions.getCamera();
		mFramesPerSecond = pFramesPerSecond;
	}

	public void setScene(Scene pScene) {
		mScene = pScene;
	}

	public TextureManager getTextureManager() {
		return mTextureManager;
	}

	public FontManager getFontManager() {
		return mFontManager;
	}

	public void registerUpdateHandler(IUpdateHandler pUpdateHandler) {
		mUpdateHandlers.add(pUpdateHandler);
	}

	public void unregisterUpdateHandler(IUpdateHandler pUpdateHandler) {
		mUpdateHandlers.remove(pUpdateHandler);
	}

	// Runs at the start of the next frame.
	public void runOnUpdateThread(Runnable pRunnable) {
		mUpdateThreadRunnables.add(pRunnable);
	}

	// Every pointer is always passed on, so the controller changes nothing here.
	public void setTouchController(MultiTouchController pTouchController) {
	}

	public boolean disableAccelerometerSensor(Context pContext) {
		return true;
	}

	public boolean disableOrientationSensor(Context pContext) {
		return true;
	}

	// Engine plumbing (not called by the game): the activity runs the loop while it is resumed.
	public void start() {
		if (mRunning)
			return;
		mRunning = true;
		mStartTime = mLastFrameTime = SystemClock.uptimeMillis();
		mFrameCount = 0;
		scheduleFrame();
	}

	public void stop() {
		mRunning = false;
		mHandler.removeCallbacks(mFrame);
	}

	// Engine plumbing (not called by the game): a MotionEvent on the game view, whose size is
	// given. View pixels map to camera (screen) coordinates by camera size / view size on each
	// axis (1:1 while the view has no size). The HUD gets the touch first in those coordinates; if
	// it does not handle it, the scene gets it in scene coordinates, through the camera's centre
	// and zoom. For a second pointer going down or up, that pointer's position is used and the
	// action is reported as DOWN or UP.
	public boolean onTouch(MotionEvent pEvent, float pViewWidth, float pViewHeight) {
		int action = pEvent.getActionMasked(), index = 0;
		if (action == MotionEvent.ACTION_POINTER_DOWN || action == MotionEvent.ACTION_POINTER_UP) {
			index = pEvent.getActionIndex();
			action = action == MotionEvent.ACTION_POINTER_DOWN ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_UP;
		}
		float width = mCamera.getWidth(), height = mCamera.getHeight();
		float x = pEvent.getX(index) * (pViewWidth > 0 ? width / pViewWidth : 1);
		float y = pEvent.getY(index) * (pViewHeight > 0 ? height / pViewHeight : 1);
		HUD hud = mCamera.getHUD();
		if (hud != null && hud != mScene && hud.onSceneTouchEvent(new TouchEvent(x, y, action, pEvent)))
			return true;
		if (mScene == null)
			return false;
		float zoom = mCamera.getZoomFactor();
		float sceneX = mCamera.getCenterX() + (x - width / 2) / zoom;
		float sceneY = mCamera.getCenterY() + (y - height / 2) / zoom;
		return mScene.onSceneTouchEvent(new TouchEvent(sceneX, sceneY, action, pEvent));
	}

	// Frame n is due at start + n / fps seconds on the main looper's clock.
	private void scheduleFrame() {
		mFrameCount++;
		mHandler.postAtTime(mFrame, mStartTime + mFrameCount * 1000 / mFramesPerSecond);
	}

	private void onFrame() {
		if (!mRunning)
			return;
		long now = SystemClock.uptimeMillis();
		float seconds = (now - mLastFrameTime) / 1000f;
		mLastFrameTime = now;
		onUpdate(seconds);
		if (mRunning)
			scheduleFrame();
	}

	// One frame: queued runnables, engine update handlers, the current scene, then the camera's
	// HUD (once, even when it is also the scene's child scene).
	private void onUpdate(float pSecondsElapsed) {
		Runnable[] runnables = mUpdateThreadRunnables.toArray(new Runnable[0]);
		mUpdateThreadRunnables.clear();
		for (Runnable runnable : runnables)
			runnable.run();
		for (IUpdateHandler handler : mUpdateHandlers.toArray(new IUpdateHandler[0]))
			if (mUpdateHandlers.contains(handler))
				handler.onUpdate(pSecondsElapsed);
		Scene scene = mScene;
		if (scene != null)
			scene.onUpdate(pSecondsElapsed);
		HUD hud = mCamera.getHUD();
		if (hud != null && hud != scene)
			hud.onUpdate(pSecondsElapsed);
	}
}
