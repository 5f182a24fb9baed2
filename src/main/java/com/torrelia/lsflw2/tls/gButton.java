/*
 * A tappable image entity: the constructor loads the asset into a fresh atlas, wraps it in a
 * TiledSprite and attaches it as the only child, and registerTouchIn must be called to make the
 * sprite receive touches. A touch goes from the sprite's onAreaTouched to touched(), which sets
 * the touch flag and a short timer and may call actionStart; each frame onManagedUpdate runs the
 * timer down, recolours the sprite and calls anotherTouchAction. Subclasses supply behaviour by
 * overriding actionStart and anotherTouchAction.
 */
package com.torrelia.lsflw2.tls;

import com.torrelia.lsflw2.World;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.TiledSprite;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;

/**
 * Button: one image in its own atlas (pTW x pTH, 512x256 by default; pNearest picks pixel
 * filtering). The action fires on release, or with actionOnDown on the press and each move. While
 * touchActionEnabled the sprite is tinted player2 while touched and player1 otherwise (unless
 * colorChangeEnabled is off) and anotherTouchAction() runs each frame. A disabled button lets the
 * touch through to what lies beneath it.
 */
public class gButton extends Entity {
	public TiledSprite sprite;
	public boolean touchActionEnabled = false;
	public boolean colorChangeEnabled = true;
	public boolean actionOnDown = false;
	protected boolean _isTouched;
	/**
	 * Seconds the touched look lasts after the last touch event; every event resets it to 0.3 and
	 * it starts at -1, so a new button is not touched. It also clears the flag when no up event
	 * arrives.
	 */
	private float _outTimer = -1;

	public gButton(float pX, float pY, String pAssetPath) {
		this(pX, pY, pAssetPath, 512, 256, true, 1);
	}

	public gButton(float pX, float pY, String pAssetPath, boolean pNearest) {
		this(pX, pY, pAssetPath, 512, 256, pNearest, 1);
	}

	public gButton(float pX, float pY, String pAssetPath, int pTW, int pTH, boolean pNearest) {
		this(pX, pY, pAssetPath, pTW, pTH, pNearest, 1);
	}

	/** Button with a label drawn on the image at (tX, tY) */
	public gButton(float pX, float pY, String pAssetPath, Font pFont, String pText, int tX, int tY) {
		this(pX, pY, pAssetPath);
		sprite.attachChild(new Text(tX, tY, pFont, pText));
	}

	/** The image is a strip of pFrames tiles across; the owner picks the tile. */
	protected gButton(float pX, float pY, String pAssetPath, int pTW, int pTH, boolean pNearest, int pFrames) {
		// The atlas must hold all pFrames tiles side by side, since createTiledFromAsset cuts a
		// strip of pFrames columns and one row starting at (0, 0).
		BitmapTextureAtlas texture = new BitmapTextureAtlas(pTW, pTH,
				pNearest ? TextureOptions.NEAREST_PREMULTIPLYALPHA : TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		// The atlas is loaded into the engine's texture manager before the region is cut from it,
		// so the sprite can be drawn.
		World.runActivity.getEngine().getTextureManager().loadTexture(texture);
		sprite = new TiledSprite(0, 0, BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(
				texture, World.runActivity, pAssetPath, 0, 0, pFrames, 1)) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				// Returning false lets the scene offer the touch to the touch areas below this
				// one.
				if (!touchActionEnabled)
					return false;
				touched(pSceneTouchEvent);
				return true;
			}
		};
		attachChild(sprite);
		setPosition(pX, pY);
	}

	public void registerTouchIn(Scene pScene) {
		pScene.registerTouchArea(sprite);
	}

	private void touched(final TouchEvent pSceneTouchEvent) {
		// Any event (down, move or up) restarts the 0.3 s timer, so the tint lingers briefly after
		// the finger leaves.
		_outTimer = 0.3f;
		_isTouched = true;
		if (actionOnDown) {
			// In actionOnDown mode every down and move event fires the action, and _isTouched
			// stays set until the timer runs out.
			if (!pSceneTouchEvent.isActionUp())
				actionStart();
		} else if (pSceneTouchEvent.isActionUp()) {
			// In the default mode the flag clears at once on release; the colour itself changes at
			// the next frame update.
			_isTouched = false;
			actionStart();
		}
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		if (touchActionEnabled) {
			// The timer runs only while touchActionEnabled, so a disabled button keeps whatever
			// _isTouched and tint it last had.
			if (_outTimer >= 0)
				_outTimer -= pSecondsElapsed;
			else
				_isTouched = false;
			if (colorChangeEnabled) {
				if (_isTouched)
					sprite.setColor(World.player2[0], World.player2[1], World.player2[2]);
				else
					sprite.setColor(World.player1[0], World.player1[1], World.player1[2]);
			}
			anotherTouchAction();
		}
		super.onManagedUpdate(pSecondsElapsed);
	}

	public void actionStart() {
	}

	public void anotherTouchAction() {
	}

	public float getWidth() {
		return sprite.getWidth();
	}

	public float getHeight() {
		return sprite.getHeight();
	}

	/**
	 * Uses the entity's own scale, not the sprite's; getWidth and getHeight return the sprite's
	 * unscaled size.
	 */
	public float getWidthScaled() {
		return sprite.getWidth() * getScaleX();
	}

	@Override
	public void setColor(float pRed, float pGreen, float pBlue) {
		sprite.setColor(pRed, pGreen, pBlue);
	}

	@Override
	public void setAlpha(float pAlpha) {
		sprite.setAlpha(pAlpha);
		// Alpha is set on the sprite, which draws the image, and on the entity itself.
		super.setAlpha(pAlpha);
	}
}
