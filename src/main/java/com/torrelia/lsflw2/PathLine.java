/*
 * Draws a link between two stars as one sprite stretched across the gap between their edges and
 * tinted with an owner's colour. The constructor and restart run the same layout steps. They
 * measure the center distance minus both radii for the sprite length, let calculate find the start
 * point on the first star's rim, and rotate the sprite about its top-center toward the second
 * star. updateTexture recolours the line by player number, kill hides it and queues its detach,
 * and restart reuses a killed line for a new pair of stars.
 */
package com.torrelia.lsflw2;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

public final class PathLine extends Entity {
	/**
	 * When selected is true, updateTexture only records the colour number without repainting;
	 * alive guards kill, so a second call does nothing.
	 */
	public boolean selected = false, alive = true;
	/**
	 * Player number last applied by updateTexture: 0 for neutral, or 1 to 3.
	 */
	public int color;
	private Sprite efSprite;

	private float startX, startY, targetX, targetY, offsetX, offsetY;
	private Star _sStar, _fStar;

	private TextureRegion _mTextureRegion;
	/**
	 * Shared by every line: created only by the first constructor call, then reused by all later
	 * lines and restarts. Each constructor loads it into the current engine's texture manager.
	 */
	private static BitmapTextureAtlas mTexture;

	public PathLine(final Star sStar, final Star fStar) {
		_sStar = sStar;
		_fStar = fStar;

		if (mTexture == null) {
			mTexture = new BitmapTextureAtlas(16, 16, TextureOptions.REPEATING_BILINEAR_PREMULTIPLYALPHA);
		}
		// The atlas is loaded on every construction but not by restart, so restart relies on an
		// earlier constructor call having created and loaded it.
		World.main.getEngine().getTextureManager().loadTexture(mTexture);

		_mTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTexture, World.main, "gfx/lines/line0.png", 0, 0);

		float dist = World.getDist(sStar.getCenterX(), sStar.getCenterY(), fStar.getCenterX(), fStar.getCenterY());

		// Subtracting both radii leaves only the visible gap; e.g. centers 100 apart with radii 20
		// and 30 give a 50-pixel line.
		dist -= sStar.radius + fStar.radius;

		_mTextureRegion.setHeight((int) dist);
		calculate(sStar, fStar);
		efSprite = new Sprite(0, 0, _mTextureRegion.getWidth(), _mTextureRegion.getHeight(), _mTextureRegion);

		efSprite.setPosition(startX + offsetX, startY + offsetY);

		// atan2 takes dx first, so the angle is measured from the +Y axis. That is the direction
		// the unrotated sprite extends below its top-center rotation point, and negating the angle
		// and converting it to degrees gives the sprite rotation.
		double angle = Math.atan2(targetX - startX, targetY - startY);
		efSprite.setRotationCenter(_mTextureRegion.getWidth() / 2, 0);
		float nAngle = (float) -((angle / Math.PI) * 180);
		efSprite.setRotation(nAngle);

		// The line starts neutral grey, then takes the start star's owner, or the target star's
		// owner when the start star's fraction is 0.
		efSprite.setColor(World.player0[0], World.player0[1], World.player0[2]);
		if (_sStar.getFraction() != 0) {
			updateTexture(_sStar.getFraction());
		} else {
			if (_fStar.getFraction() != 0) {
				updateTexture(_fStar.getFraction());
			}
		}

		attachChild(efSprite);
	}

	public boolean connected(Star pStar) {
		return pStar == _sStar || pStar == _fStar;
	}

	public void kill() {
		if (alive) {
			_sStar = null;
			_fStar = null;
			setIgnoreUpdate(true);
			// The sprite is moved off screen and hidden at once, so it vanishes before the queued
			// detach runs.
			efSprite.setPosition(-1000, -1000);
			setVisible(false);
			alive = false;
			efSprite.setColor(World.player0[0], World.player0[1], World.player0[2]);
			// Detaching is queued with runOnUpdateThread rather than done inline, so it happens on
			// the engine's update thread instead of the caller's.
			World.main.runOnUpdateThread(new Runnable() {
				@Override
				public void run() {
					detachChild(efSprite);
					detachSelf();
				}
			});
		}
	}

	/**
	 * Reinitialises a killed line for a new star pair with the constructor's layout steps and
	 * builds a fresh sprite; kill's queued task detached the previous one.
	 */
	public void restart(Star sStar, Star fStar) {
		alive = true;
		setIgnoreUpdate(false);
		_sStar = sStar;
		_fStar = fStar;

		setVisible(true);

		_mTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTexture, World.main, "gfx/lines/line0.png", 0, 0);

		float dist = World.getDist(sStar.getCenterX(), sStar.getCenterY(), fStar.getCenterX(), fStar.getCenterY());

		dist -= sStar.radius + fStar.radius;

		_mTextureRegion.setHeight((int) dist);
		calculate(sStar, fStar);
		efSprite = new Sprite(0, 0, _mTextureRegion.getWidth(), _mTextureRegion.getHeight(), _mTextureRegion);

		efSprite.setPosition(startX + offsetX, startY + offsetY);

		double angle = Math.atan2(targetX - startX, targetY - startY);
		efSprite.setRotationCenter(_mTextureRegion.getWidth() / 2, 0);
		float nAngle = (float) -((angle / Math.PI) * 180);
		efSprite.setRotation(nAngle);

		efSprite.setColor(World.player0[0], World.player0[1], World.player0[2]);
		if (_sStar.getFraction() != 0) {
			updateTexture(_sStar.getFraction());
		} else {
			if (_fStar.getFraction() != 0) {
				updateTexture(_fStar.getFraction());
			}
		}

		attachChild(efSprite);
	}

	public void updateTexture(int pValue) {
		// While selected, only the colour number is recorded, and -1 is ignored; the sprite's tint
		// stays as it was.
		if(selected){
			if (pValue != -1) {
				color = pValue;
			}
		} else {
			switch (pValue) {
			// -1 paints the line white but keeps the recorded colour number.
			case -1:
				efSprite.setColor(1.0f, 1.0f, 1.0f);
				break;
			case 1:
				color = 1;
				efSprite.setColor(World.player1[0], World.player1[1], World.player1[2]);
				break;
			case 2:
				color = 2;
				efSprite.setColor(World.player2[0], World.player2[1], World.player2[2]);
				break;
			case 3:
				color = 3;
				efSprite.setColor(World.player3[0], World.player3[1], World.player3[2]);
				break;
			// Any other value, including 0, counts as neutral.
			default:
				color = 0;
				efSprite.setColor(World.player0[0], World.player0[1], World.player0[2]);
				break;
			}
		}
	}

	private void calculate(Star pStartStar, Star pTargetStar) {
		// Shifting x left by half the texture width makes the sprite's center line run through the
		// star center.
		startX = pStartStar.getCenterX() - _mTextureRegion.getWidth() / 2;
		startY = pStartStar.getCenterY();
		targetX = pTargetStar.getCenterX() - _mTextureRegion.getWidth() / 2;
		targetY = pTargetStar.getCenterY();

		float horizontal = World.getDist(startX, startY, targetX, startY);
		float vertical = World.getDist(targetX, startY, targetX, targetY);
		float hypotenuse = (float) Math.sqrt(horizontal * horizontal + vertical * vertical);
		// The two centers must differ: equal centers make hypotenuse 0 and the offsets NaN.
		float sinVertical = vertical / hypotenuse;

		// offsetY is r·sin and offsetX is r·cos of the direction toward the target; e.g. a 30,40
		// displacement and radius 10 give sin 0.8, offsetY 8 and offsetX 6.
		offsetY = pStartStar.radius * sinVertical;
		offsetX = (float) Math.sqrt(pStartStar.radius * pStartStar.radius - offsetY * offsetY);

		// Both offsets come out as magnitudes, so their signs are flipped to point toward the
		// target.
		if (startX > targetX) {
			offsetX = -offsetX;
		}
		if (startY > targetY) {
			offsetY = -offsetY;
		}

		float horizontal2 = World.getDist(startX, startY, targetX, startY);
		float vertical2 = World.getDist(targetX, startY, targetX, targetY);
		float hypotenuse2 = (float) Math.sqrt(horizontal2 * horizontal2 + vertical2 * vertical2);
		float sinVertical2 = vertical2 / hypotenuse2;

		float offsetY2 = (pStartStar.radius + _mTextureRegion.getHeight() / 2) * sinVertical2;
		float offsetX2 = (float) Math.sqrt((pStartStar.radius + _mTextureRegion.getHeight() / 2) * (pStartStar.radius + _mTextureRegion.getHeight() / 2) - offsetY2 * offsetY2);

		if (startX < targetX) {
			offsetX2 = -offsetX2;
		}
		if (startY < targetY) {
			offsetY2 = -offsetY2;
		}

	}
}
