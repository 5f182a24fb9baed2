/*
 * Subclasses the engine's TextureRegionFactory without adding or overriding any member.
 */
package com.torrelia.lsflw2.tls;

import org.anddev.andengine.opengl.texture.region.TextureRegionFactory;

public class GTextureRegionFactory extends TextureRegionFactory
{
}
