// The project's stand-in for AndEngine's MultiTouchController: the stand-in engine always passes
// every pointer on, so this only marks the wish.
package org.anddev.andengine.extension.input.touch.controller;

public class MultiTouchController {
	public MultiTouchController() {
	}
}
