// The project's stand-in for AndEngine's PhysicsHandler: while enabled, moves its target by
// velocity x elapsed seconds on each update.
package org.anddev.andengine.engine.handler.physics;

import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.IEntity;

public class PhysicsHandler implements IUpdateHandler {
	private final Entity mTarget;
	private float mVelocityX, mVelocityY;
	private boolean mEnabled = true;

	public PhysicsHandler(IEntity pTarget) {
		mTarget = (Entity) pTarget;
	}

	public void setVelocity(float pVelocityX, float pVelocityY) {
		mVelocityX = pVelocityX;
		mVelocityY = pVelocityY;
	}

	public void setVelocityY(float pVelocityY) {
		mVelocityY = pVelocityY;
	}

	public float getVelocityY() {
		return mVelocityY;
	}

	public void setEnabled(boolean pEnabled) {
		mEnabled = pEnabled;
	}

	public void onUpdate(float pSecondsElapsed) {
		// Only velocity is applied; AndEngine's handler also applies acceleration and angular
		// velocity.
		if (mEnabled && (mVelocityX != 0 || mVelocityY != 0))
			mTarget.setPosition(mTarget.getX() + mVelocityX * pSecondsElapsed, mTarget.getY() + mVelocityY * pSecondsElapsed);
	}

	public void reset() {
		mVelocityX = 0;
		mVelocityY = 0;
	}
}
