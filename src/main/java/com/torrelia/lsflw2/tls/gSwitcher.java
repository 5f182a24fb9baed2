/*
 * Exposes gButton's protected multi-frame constructor so a button can hold a strip of pFrames
 * tiles; all touch handling, tinting and action hooks are inherited unchanged.
 */
package com.torrelia.lsflw2.tls;

/**
 * Button whose image is a strip of pFrames option tiles; the owner shows an option with
 * sprite.setCurrentTileIndex, the switcher never changes the tile itself.
 */
public class gSwitcher extends gButton {

	public gSwitcher(float pX, float pY, String pAssetPath, int pTW, int pTH, boolean pNearest, int pFrames) {
		super(pX, pY, pAssetPath, pTW, pTH, pNearest, pFrames);
	}
}
