/*
 * A plain Sprite subclass: both constructors pass position, texture region and, in the second
 * form, an explicit width and height straight to Sprite.
 */
package com.torrelia.lsflw2.tls;

import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

/**
 * Adds nothing to Sprite.
 */
public class GSprite extends Sprite {

	public GSprite(float pX, float pY, TextureRegion pTextureRegion) {
		super(pX, pY, pTextureRegion);
	}

	public GSprite(float pX, float pY, float pWidth, float pHeight, TextureRegion pTextureRegion) {
		super(pX, pY, pWidth, pHeight, pTextureRegion);
	}
}
