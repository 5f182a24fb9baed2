// The project's stand-in for AndEngine's MusicFactory: opens the music asset (IOException when it
// is missing).
package org.anddev.andengine.audio.music;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

public class MusicFactory {
	/**
	 * The manager is ignored here, unlike AndEngine.
	 */
	public static Music createMusicFromAsset(MusicManager pMusicManager, Context pContext, String pAssetPath) throws IOException {
		try (InputStream in = pContext.getAssets().open(pAssetPath)) {
			return new Music();
		}
	}
}
