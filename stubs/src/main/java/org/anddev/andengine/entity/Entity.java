// The project's stand-in for AndEngine's Entity: a node of the scene tree with a local transform,
// colour, visibility and update handlers. Nothing is drawn.
package org.anddev.andengine.entity;

import java.util.ArrayList;

import org.anddev.andengine.engine.handler.IUpdateHandler;

public class Entity implements IEntity {
	// Local transform: scale about the scale centre, then rotate (degrees) about the rotation
	// centre, then move by (mX, mY) inside the parent. Internals read these fields, never the
	// overridable getters.
	protected float mX, mY;
	protected float mRotation, mRotationCenterX, mRotationCenterY;
	protected float mScaleX = 1, mScaleY = 1, mScaleCenterX, mScaleCenterY;

	private IEntity mParent;
	private final ArrayList<Entity> mChildren = new ArrayList<Entity>();
	private final ArrayList<IUpdateHandler> mUpdateHandlers = new ArrayList<IUpdateHandler>();
	private boolean mVisible = true, mIgnoreUpdate;
	// Kept per entity, never passed down to the children.
	private float mRed = 1, mGreen = 1, mBlue = 1, mAlpha = 1;

	public Entity() {
	}

	public Entity(float pX, float pY) {
		mX = pX;
		mY = pY;
	}

	// Appends the child: attach order is draw order. A child that already has a parent is refused.
	public void attachChild(IEntity pEntity) {
		// An IEntity that is not an Entity fails this cast, while AndEngine accepts any IEntity.
		Entity child = (Entity) pEntity;
		if (child.mParent != null)
			throw new IllegalStateException("attachChild: the entity already has a parent");
		mChildren.add(child);
		child.mParent = this;
	}

	public boolean detachChild(IEntity pEntity) {
		Entity child = (Entity) pEntity;
		if (!mChildren.remove(child))
			return false;
		child.mParent = null;
		return true;
	}

	public void detachChildren() {
		for (Entity child : mChildren)
			child.mParent = null;
		mChildren.clear();
	}

	public boolean detachSelf() {
		if (mParent == null)
			return false;
		boolean removed = ((Entity) mParent).detachChild(this);
		mParent = null;
		return removed;
	}

	public IEntity getChild(int pIndex) {
		return mChildren.get(pIndex);
	}

	public int getChildCount() {
		return mChildren.size();
	}

	public boolean hasParent() {
		return mParent != null;
	}

	// Only sets the reference; the parent's child list is left as it is.
	public void setParent(IEntity pEntity) {
		mParent = pEntity;
	}

	public void setPosition(float pX, float pY) {
		mX = pX;
		mY = pY;
	}

	public float getX() {
		return mX;
	}

	public float getY() {
		return mY;
	}

	public void setVisible(boolean pVisible) {
		mVisible = pVisible;
	}

	public boolean isVisible() {
		return mVisible;
	}

	public void setIgnoreUpdate(boolean pIgnoreUpdate) {
		mIgnoreUpdate = pIgnoreUpdate;
	}

	public void setScale(float pScale) {
		mScaleX = pScale;
		mScaleY = pScale;
	}

	// Listed for sprites; on Entity because the project's gButton reads its own scale.
	public float getScaleX() {
		return mScaleX;
	}

	public void setColor(float pRed, float pGreen, float pBlue) {
		mRed = pRed;
		mGreen = pGreen;
		mBlue = pBlue;
	}

	public void setAlpha(float pAlpha) {
		mAlpha = pAlpha;
	}

	public float getRed() {
		return mRed;
	}

	public float getAlpha() {
		return mAlpha;
	}

	public void registerUpdateHandler(IUpdateHandler pUpdateHandler) {
		mUpdateHandlers.add(pUpdateHandler);
	}

	public boolean unregisterUpdateHandler(IUpdateHandler pUpdateHandler) {
		return mUpdateHandlers.remove(pUpdateHandler);
	}

	// Engine plumbing (not called by the game): one frame for this entity unless it ignores updates.
	public void onUpdate(float pSecondsElapsed) {
		if (!mIgnoreUpdate)
			onManagedUpdate(pSecondsElapsed);
	}

	// Runs this entity's update handlers, then updates its children in attach order. Handlers or
	// children removed during the pass are skipped.
	protected void onManagedUpdate(float pSecondsElapsed) {
		if (!mUpdateHandlers.isEmpty()) {
			for (IUpdateHandler handler : mUpdateHandlers.toArray(new IUpdateHandler[0]))
				if (mUpdateHandlers.contains(handler))
					handler.onUpdate(pSecondsElapsed);
		}
		if (!mChildren.isEmpty()) {
			for (Entity child : mChildren.toArray(new Entity[0]))
				if (child.mParent == this)
					child.onUpdate(pSecondsElapsed);
		}
	}

	// Engine plumbing (not called by the game): maps a point of the root's coordinate space (the
	// scene) into this entity's local space, through the transforms of all its ancestors.
	public float[] convertSceneToLocal(float pX, float pY) {
		float[] point = mParent instanceof Entity ? ((Entity) mParent).convertSceneToLocal(pX, pY) : new float[] { pX, pY };
		float x = point[0] - mX, y = point[1] - mY;
		double angle = Math.toRadians(-mRotation);
		float cos = (float) Math.cos(angle), sin = (float) Math.sin(angle);
		float dx = x - mRotationCenterX, dy = y - mRotationCenterY;
		x = mRotationCenterX + dx * cos - dy * sin;
		y = mRotationCenterY + dx * sin + dy * cos;
		point[0] = mScaleCenterX + (x - mScaleCenterX) / mScaleX;
		point[1] = mScaleCenterY + (y - mScaleCenterY) / mScaleY;
		return point;
	}
}
