// The project's stand-in for AndEngine's BitmapTextureAtlasTextureRegionFactory: regions take the
// pixel size of their PNG asset (read from its IHDR header); a missing or unreadable asset throws.
package org.anddev.andengine.opengl.texture.atlas.bitmap;

import android.content.Context;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

public class BitmapTextureAtlasTextureRegionFactory {
	private static final long PNG_SIGNATURE = 0x89504E470D0A1A0AL;
	private static final int IHDR = 0x49484452;

	public static TextureRegion createFromAsset(BitmapTextureAtlas pAtlas, Context pContext, String pAssetPath, int pX, int pY) {
		// pAtlas, pX and pY are ignored here; AndEngine's factory places the image in the atlas at
		// pX, pY and prefixes its asset base path.
		int[] size = readSize(pContext, pAssetPath);
		return new TextureRegion(size[0], size[1]);
	}

	// Tile size = image size / columns, rows.
	public static TiledTextureRegion createTiledFromAsset(BitmapTextureAtlas pAtlas, Context pContext, String pAssetPath, int pX, int pY, int pColumns, int pRows) {
		int[] size = readSize(pContext, pAssetPath);
		return new TiledTextureRegion(size[0] / pColumns, size[1] / pRows);
	}

	private static int[] readSize(Context pContext, String pAssetPath) {
		try (InputStream in = pContext.getAssets().open(pAssetPath)) {
			DataInputStream data = new DataInputStream(in);
			long signature = data.readLong();
			data.readInt();
			if (signature != PNG_SIGNATURE || data.readInt() != IHDR)
				throw new IllegalArgumentException("Texture asset is not a PNG: " + pAssetPath);
			return new int[] { data.readInt(), data.readInt() };
		} catch (IOException e) {
			throw new IllegalArgumentException("Cannot read texture asset: " + pAssetPath, e);
		}
	}
}
