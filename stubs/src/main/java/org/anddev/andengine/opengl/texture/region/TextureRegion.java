// The project's stand-in for AndEngine's TextureRegion: a size in pixels, which can be changed
// (with a repeating texture the image would then repeat). Nothing is drawn.
package org.anddev.andengine.opengl.texture.region;

public class TextureRegion {
	private int mWidth, mHeight;

	// Engine plumbing (not called by the game): the factories make regions.
	public TextureRegion(int pWidth, int pHeight) {
		mWidth = pWidth;
		mHeight = pHeight;
	}

	public int getWidth() {
		return mWidth;
	}

	public int getHeight() {
		return mHeight;
	}

	public void setWidth(int pWidth) {
		mWidth = pWidth;
	}

	public void setHeight(int pHeight) {
		mHeight = pHeight;
	}

	// Nothing is drawn, so the flip has no effect.
	public void setFlippedVertical(boolean pFlippedVertical) {
	}
}
