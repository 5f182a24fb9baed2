// The project's stand-in for AndEngine's sound manager (the type of getSoundManager(), named by no
// caller): only passed on to SoundFactory.
package org.anddev.andengine.audio.sound;

/**
 * Holds nothing, unlike AndEngine's, which tracks its sounds.
 */
public class SoundManager {
}
