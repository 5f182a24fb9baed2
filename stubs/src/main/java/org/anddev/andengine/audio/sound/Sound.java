// The project's stand-in for AndEngine's Sound: a short effect that keeps its volume. Nothing is
// played; plays of all sounds are counted, so a test can tell whether effects were played.
package org.anddev.andengine.audio.sound;

public class Sound {
	/**
	 * Shared by all sounds, never reset here.
	 */
	public static int sPlayCount;
	private float mVolume = 1;

	Sound() {
	}

	public void play() {
		sPlayCount++;
	}

	public void setVolume(float pVolume) {
		mVolume = pVolume;
	}
}
