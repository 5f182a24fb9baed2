// The project's stand-in for AndEngine's BitmapTexture; only its format enum is used.
package org.anddev.andengine.opengl.texture.bitmap;

public class BitmapTexture {
	public enum BitmapTextureFormat {
		RGB_565
	}
}
