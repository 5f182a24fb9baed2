/*
 * Wraps a single RectangleLine built from (1, 1) to (pWidth-1, pHeight-1), so the outline sits one
 * unit inside the given area. updateColor passes colour refreshes through to that line.
 */
package com.torrelia.lsflw2.effects;

import com.torrelia.lsflw2.World;

import org.anddev.andengine.entity.Entity;

public final class Monitor extends Entity {

	// ===========================================================
	// Fields
	// ===========================================================

	private RectangleLine tRl;
	
	// ===========================================================
	// Constructors
	// ===========================================================
	
	public Monitor(final int pWidth, final int pHeight) {
		// the frame lines are only shown when interface lines are enabled
		tRl = new RectangleLine(1,1,pWidth-1,pHeight-1,2);
		// The line is built either way, so updateColor can still be called when it is not
		// attached.
		if(World.interfaceLinesEnabled) attachChild(tRl);
	}
	
	// ===========================================================
	// Methods
	// ===========================================================
	
	public void updateColor(){
		tRl.updateColor();
	}
	
}
