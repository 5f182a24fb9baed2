// The project's stand-in for AndEngine's Music: keeps its playing, looping and volume state; after
// release it cannot be used. Nothing is played.
package org.anddev.andengine.audio.music;

public class Music {
	private boolean mPlaying, mLooping, mReleased;
	private float mVolume = 1;

	/**
	 * Takes no manager or media player, unlike AndEngine's constructor.
	 */
	Music() {
	}

	public void play() {
		checkNotReleased();
		mPlaying = true;
	}

	public void stop() {
		checkNotReleased();
		mPlaying = false;
	}

	public void release() {
		mPlaying = false;
		mReleased = true;
	}

	public boolean isPlaying() {
		checkNotReleased();
		return mPlaying;
	}

	public void setLooping(boolean pLooping) {
		checkNotReleased();
		mLooping = pLooping;
	}

	public void setVolume(float pVolume) {
		checkNotReleased();
		mVolume = pVolume;
	}

	private void checkNotReleased() {
		if (mReleased)
			throw new IllegalStateException("Music was released");
	}
}
