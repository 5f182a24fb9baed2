// The project's stand-in for AndEngine's RatioResolutionPolicy. Nothing is drawn, so it only
// takes its arguments; touches are mapped by the engine from the view to the camera size.
package org.anddev.andengine.engine.options.resolutionpolicy;

public class RatioResolutionPolicy {
	public RatioResolutionPolicy(float pWidthRatio, float pHeightRatio) {
	}
}
