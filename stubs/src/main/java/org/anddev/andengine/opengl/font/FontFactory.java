// The project's stand-in for AndEngine's FontFactory: loads the font asset as a Typeface; a missing
// asset throws.
package org.anddev.andengine.opengl.font;

import android.content.Context;
import android.graphics.Typeface;

import java.io.IOException;
import java.io.InputStream;

import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;

public class FontFactory {
	public static Font createFromAsset(BitmapTextureAtlas pTexture, Context pContext, String pAssetPath, float pSize, boolean pAntiAlias, int pColor) {
		try (InputStream in = pContext.getAssets().open(pAssetPath)) {
			// opened only to fail loudly when the asset is missing
		} catch (IOException e) {
			throw new IllegalArgumentException("Cannot read font asset: " + pAssetPath, e);
		}
		// AndEngine's factory prefixes its asset base path; here the path is used as given.
		return new Font(pTexture, Typeface.createFromAsset(pContext.getAssets(), pAssetPath), pSize, pAntiAlias, pColor);
	}
}
