// The project's stand-in for AndEngine's SoundFactory: opens the sound asset (IOException when it
// is missing).
package org.anddev.andengine.audio.sound;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

public class SoundFactory {
	/**
	 * The manager is ignored here, unlike AndEngine.
	 */
	public static Sound createSoundFromAsset(SoundManager pSoundManager, Context pContext, String pAssetPath) throws IOException {
		try (InputStream in = pContext.getAssets().open(pAssetPath)) {
			return new Sound();
		}
	}
}
