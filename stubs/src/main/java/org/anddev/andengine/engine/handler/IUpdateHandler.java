// The project's stand-in for AndEngine's IUpdateHandler: called once per frame by the engine or
// entity it is registered on.
package org.anddev.andengine.engine.handler;

public interface IUpdateHandler {
	void onUpdate(float pSecondsElapsed);

	void reset();
}
