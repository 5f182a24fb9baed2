// The project's stand-in for AndEngine's Sound: a short effect that keeps its volume. Nothing is
// played.
package org.anddev.andengine.audio.sound;

public class Sound {
	private float mVolume = 1;

	Sound() {
	}

	public void play() {
	}

	public void setVolume(float pVolume) {
		mVolume = pVolume;
	}
}
