// The project's stand-in for AndEngine's BaseGameActivity: runs the loading callbacks from
// onCreate, shows a plain view whose touches go to the engine, and runs the engine loop while the
// activity is resumed.
package org.anddev.andengine.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import org.anddev.andengine.audio.music.MusicManager;
import org.anddev.andengine.audio.sound.SoundManager;
import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.entity.scene.Scene;

public abstract class BaseGameActivity extends Activity {
	protected Engine mEngine;
	private final SoundManager mSoundManager = new SoundManager();
	private final MusicManager mMusicManager = new MusicManager();

	public abstract Engine onLoadEngine();

	public abstract void onLoadResources();

	public abstract Scene onLoadScene();

	public abstract void onLoadComplete();

	@Override
	protected void onCreate(Bundle pSavedInstanceState) {
		super.onCreate(pSavedInstanceState);
		mEngine = onLoadEngine();
		setContentView(new GameView(this));
		// AndEngine's activity runs these loading callbacks on the first resume rather than in
		// onCreate.
		onLoadResources();
		Scene scene = onLoadScene();
		if (scene != null)
			mEngine.setScene(scene);
		onLoadComplete();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mEngine.start();
	}

	@Override
	protected void onPause() {
		mEngine.stop();
		super.onPause();
	}

	public Engine getEngine() {
		return mEngine;
	}

	public void runOnUpdateThread(Runnable pRunnable) {
		mEngine.runOnUpdateThread(pRunnable);
	}

	public SoundManager getSoundManager() {
		return mSoundManager;
	}

	public MusicManager getMusicManager() {
		return mMusicManager;
	}

	// The content view: takes every touch and hands it to the engine with its own size.
	private class GameView extends View {
		GameView(Context pContext) {
			super(pContext);
		}

		@Override
		public boolean onTouchEvent(MotionEvent pEvent) {
			mEngine.onTouch(pEvent, getWidth(), getHeight());
			return true;
		}
	}
}
