// The project's stand-in for AndEngine's HorizontalAlign: per-line alignment inside a text block.
package org.anddev.andengine.util;

public enum HorizontalAlign {
	CENTER, RIGHT
}
