// The project's stand-in for AndEngine's IEntity: what an attachable node offers (nothing is drawn).
package org.anddev.andengine.entity;

public interface IEntity {
	void setColor(float pRed, float pGreen, float pBlue);
}
