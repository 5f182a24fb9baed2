/*
 * Mutable integer x and y pair, used by the generator as a placement-grid point.
 */
package com.torrelia.lsflw2.generator;

public class GenPoint {

	public int x, y;

	public GenPoint(int pX, int pY) {

		x = pX;
		y = pY;

	}
}
