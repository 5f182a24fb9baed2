/*
 * Draws a rectangle outline from four Line children, tinted with the player's color.
 */
package com.torrelia.lsflw2.effects;

import com.torrelia.lsflw2.World;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.primitive.Line;

public final class RectangleLine extends Entity{
	/**
	 * pWidth and pHeight are used as the far corner's coordinates, not as sizes: (10, 20, 110, 70)
	 * outlines the box from (10,20) to (110,70).
	 */
	public RectangleLine(int pX, int pY, int pWidth, int pHeight, int pThickness){
		Line lineTop = new Line(pX, pY, pWidth, pY, pThickness);
		this.attachChild(lineTop);
		Line lineLeft = new Line(pX, pY, pX, pHeight, pThickness);
		this.attachChild(lineLeft);
		Line lineRight = new Line(pWidth, pY, pWidth, pHeight, pThickness);
		this.attachChild(lineRight);
		Line lineBottom = new Line(pX, pHeight, pWidth, pHeight, pThickness);
		this.attachChild(lineBottom);
		
		this.setColor(World.player1[0], World.player1[1], World.player1[2]);
	}
	
	/**
	 * The color goes to each child line, because the lines draw the outline; this entity's own
	 * color is left as it was.
	 */
	@Override
	public void setColor(final float pRed, final float pGreen, final float pBlue){
		for(int i=0;i<this.getChildCount();i++){
			this.getChild(i).setColor(pRed, pGreen, pBlue);
		}
	}

	public void updateColor() {
		this.setColor(World.player1[0], World.player1[1], World.player1[2]);
	}
}
