// The project's stand-in for AndEngine's TextureRegionFactory; the project only extends it.
package org.anddev.andengine.opengl.texture.region;

public class TextureRegionFactory {
}
