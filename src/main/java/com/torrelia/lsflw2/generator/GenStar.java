/*
 * Holds one generated star's position, owner, growth, ship count and the IDs of its linked stars.
 * connectWith adds an ID once, and addToList queues an ID once. checkForRemove then drops all
 * queued IDs together, so links can be marked while connectedStars is being walked.
 */
package com.torrelia.lsflw2.generator;

import java.util.ArrayList;
import java.util.List;

public class GenStar {

	public float			x, y;
	public int				starID, fraction;
	public float			grow;
	public int				ships;

	public boolean			alive		= false;

	public List<Integer>	connectedStars;
	public List<Integer>	toRemove;

	public GenStar(float pX, float pY, int pStarID, int pFraction, float pGrow, int pShips) {

		newStar(pX, pY, pStarID, pFraction, pGrow, pShips);
		// Left dead so that the pool treats a freshly built star as free until newStar runs on it
		// again.
		alive = false;
		
	}

	public void newStar(float pX, float pY, int pStarID, int pFraction, float pGrow, int pShips) {

		x = pX;
		y = pY;

		starID = pStarID;
		fraction = pFraction;
		grow = pGrow;
		ships = pShips;

		alive = true;

		connectedStars = new ArrayList<Integer>();
		toRemove = new ArrayList<Integer>();

	}

	public void addToList(int pID) {

		if (!toRemove.contains(pID)) toRemove.add(pID);

	}

	public void checkForRemove() {

		if (toRemove.size() == 0) return;

		for (int i = 0; i < toRemove.size(); i++) {

			// toRemove.get returns an Integer, so this removes the matching ID value, not the
			// entry at that index.
			connectedStars.remove(toRemove.get(i));

		}

		toRemove.clear();

	}

	public void connectWith(int pID) {

		if (!connectedStars.contains(pID)) connectedStars.add(pID);

	}

}
