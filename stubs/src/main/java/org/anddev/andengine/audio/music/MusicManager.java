// The project's stand-in for AndEngine's music manager (the type of getMusicManager(), named by no
// caller): only passed on to MusicFactory.
package org.anddev.andengine.audio.music;

/**
 * Holds nothing, unlike AndEngine's, which tracks its music.
 */
public class MusicManager {
}
