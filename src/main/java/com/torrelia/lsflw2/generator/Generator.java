/*
 * Builds a random star map. Home and neutral stars are placed on a shrinking grid of free points,
 * then nearby stars are linked, links that cross or pass near other stars are pruned, and the
 * result is encoded as an adjacency string. Star objects come from a static pool reused on every
 * call, and the grid, the last returned list and the string are static too, so each call replaces
 * the previous level. Star IDs equal list positions, which the linking code relies on to index the
 * list.
 */
package com.torrelia.lsflw2.generator;

import com.torrelia.lsflw2.World;

import java.util.ArrayList;
import java.util.List;

public class Generator {
	
	private static List<GenStar>	_tempStarList, _tempStarList2;
	private static List<GenStar> _allStarsList = new ArrayList<GenStar>();
	
	private static String _adjLine;
	private static GenStar _pGenStar;
	/**
	 * _tMatrix holds the same points as _tempTarget at [y][x], with null where there is no point
	 * or it was taken, so a rectangle can be cleared by index.
	 */
	private static ArrayList<GenPoint> _tempTarget = new ArrayList<GenPoint>();
	private static GenPoint[][] _tMatrix;
	
	public static List<GenStar>	generateNewLevel(int pStars, int pWidth, int pHeight, int pPlayers) {		
		
		_tempStarList = new ArrayList<GenStar>();
		
		int i;
		
		// Marking the whole pool dead lets getCachedStar reuse these objects, so stars from an
		// earlier level change under any caller still holding them.
		if (_allStarsList.size() > 0) {
			
			for (i = 0; i < _allStarsList.size(); i++) {
				
				_allStarsList.get(i).alive = false;
				
			}
			
		}
		
		int tStar = 0;
		
		if (pPlayers == 2) {
		
			int tRandomSignX = 1;
			if (Math.random() > 0.5) tRandomSignX = -1;
			
			int tRandomSignY = 1;
			if (Math.random() > 0.5) tRandomSignY = -1;
					
			float tRandomX = (float) Math.random() * 10;
			float tRandomY = (float) Math.random() * pHeight / 3;
			
			// Player 1 sits near the left edge; with pHeight 600, x falls in 20..40 and y in
			// -50..350 (150 plus or minus up to 200).
			float tX = (tRandomSignX * tRandomX) + 30;
			float tY = (tRandomSignY * tRandomY) + (pHeight / 2) - 150;
			
			_tempStarList.add(addStar(tStar, pWidth, pHeight, tX, tY, 1));
			tStar++;
			
			tRandomSignX = 1;
			if (Math.random() > 0.5) tRandomSignX = -1;
			
			tRandomSignY = 1;
			if (Math.random() > 0.5) tRandomSignY = -1;
			
			tRandomX = (float) Math.random() * 10;
			tRandomY = (float) Math.random() * pHeight / 3;
			
			tX = (tRandomSignX * tRandomX) + pWidth - 150;
			tY = (tRandomSignY * tRandomY) + (pHeight / 2) - 150;
			
			_tempStarList.add(addStar(tStar, pWidth, pHeight, tX, tY, 2));
			tStar++;
				
		} else if (pPlayers == 3) {

			int tRandomSignX = 1;
			if (Math.random() > 0.5) tRandomSignX = -1;
			
			int tRandomSignY = 1;
			if (Math.random() > 0.5) tRandomSignY = -1;
					
			float tRandomX = (float) Math.random() * 10;
			float tRandomY = (float) Math.random() * 20;
			
			float tX = (tRandomSignX * tRandomX) + 30;
			float tY = (tRandomSignY * tRandomY) + 60;
			
			_tempStarList.add(addStar(tStar, pWidth, pHeight, tX, tY, 1));
			tStar++;
			
			tRandomSignX = 1;
			if (Math.random() > 0.5) tRandomSignX = -1;
			
			tRandomSignY = 1;
			if (Math.random() > 0.5) tRandomSignY = -1;
			
			tRandomX = (float) Math.random() * 10;
			tRandomY = (float) Math.random() * 20;
			
			tX = (tRandomSignX * tRandomX) + pWidth - 150;
			tY = (tRandomSignY * tRandomY) + 60;
			
			_tempStarList.add(addStar(tStar, pWidth, pHeight, tX, tY, 2));
			tStar++;
			
			tRandomSignX = 1;
			if (Math.random() > 0.5) tRandomSignX = -1;
			
			// The fixed negative sign keeps player 3 up to 10 pixels above pHeight - 160.
			tRandomSignY = -1;
	
			tRandomX = (float) Math.random() * 20;
			tRandomY = (float) Math.random() * 10;
			
			tX = (tRandomSignX * tRandomX) + (pWidth / 2) - 60;
			tY = (tRandomSignY * tRandomY) + pHeight - 160;
			
			_tempStarList.add(addStar(tStar, pWidth, pHeight, tX, tY, 3));
			tStar++;
		}
				
		// Neutral stars take the IDs after the home stars. With no home stars, the first of them
		// is star 0, which is placed without checking free points because its addStar call builds
		// the grid.
		for (i = 0; i < pStars - tStar; i++) {
			
			if (i + tStar == 0) {
				
				_tempStarList.add(addStar(i + tStar, pWidth, pHeight, -1, -1, 0));
				
			} else {
				
				// Stars other than star 0 are only placed while free points remain, so fewer
				// than pStars stars may come back when space runs out.
				if (_tempTarget.size() > 0) {
					
					_tempStarList.add(addStar(i + tStar, pWidth, pHeight, -1, -1, 0));
					
				}
				
			}
			
		}
		
		// This empties the list handed out by the previous call before a fresh list replaces it.
		if (_tempStarList2 != null) _tempStarList2.clear();
		
		_tempStarList2 = new ArrayList<GenStar>();
		
		for (i = 0; i < _tempStarList.size(); i++) {
			
			if (_tempStarList.get(i).alive) {
				
				// For now ships holds the list position; generateSecond later rolls a random count
				// for neutral (fraction 0) stars, so only home stars keep this value.
				_tempStarList.get(i).ships = i;
				_tempStarList2.add(_tempStarList.get(i));
				
			}
			
		}
		
		generateAdjTable(_tempStarList2, pPlayers);
		
		return _tempStarList2;
		
	}

	public static List<GenStar> getLastLevel() {
		
		return _tempStarList2;
		
	}

	private static void generateAdjTable(List<GenStar> pTempStarList, int pPlayers) {

		// Cells start at 2, meaning undecided; generateSecond writes 1 for each kept link and
		// turns the rest to 0.
		int[][] tAdjTable = new int[pTempStarList.size()][pTempStarList.size()];
		
		for (int l = 0; l < tAdjTable.length; l++) {
			
			for (int c = 0; c < tAdjTable.length; c++) {
				
				tAdjTable[l][c] = 2;
				
			}
			
		}
		
		generateSecond(tAdjTable, pTempStarList, pPlayers);
		
		_adjLine = generateLine(tAdjTable);
		
		World.log("" + _adjLine);
		
	}
	
	private static float getDist(GenStar star1, GenStar star2) {
		
		return World.getDist(star1.x, star1.y, star2.x, star2.y);
		
	}

	private static void generateSecond(int[][] tAdjTable, List<GenStar> pTempStarList, int pPlayers) {
		
		int i, pId;
		float pDist;
		
		// connect every star with its nearest not yet connected neighbour (done twice)
		for (i = 0; i < pTempStarList.size(); i++) {
			
			pId = -1;
			// Starting at 9000 caps the search, so a star whose nearest unlinked neighbour is
			// farther away gets no link from its own turn in this pass.
			pDist = 9000;
			
			for (int j = 0; j < pTempStarList.size(); j++) {
				
				if (i != j) {
					
					if (getDist(pTempStarList.get(i), pTempStarList.get(j)) < pDist) {
						
						if (!pTempStarList.get(i).connectedStars.contains(pTempStarList.get(j).starID)) {
						
							pDist = getDist(pTempStarList.get(i), pTempStarList.get(j));
							pId = pTempStarList.get(j).starID;
						
						}
						
					}
					
				}
				
			}
			
			if (pId != -1) {
				
				pTempStarList.get(i).connectWith(pId);
				// Linking both ends keeps connectedStars symmetric; get(pId) works only because
				// starID equals list position.
				pTempStarList.get(pId).connectWith(pTempStarList.get(i).starID);
				
			}
			
		}
		
for (i = 0; i < pTempStarList.size(); i++) {
			
			pId = -1;
			pDist = 9000;
			
			for (int j = 0; j < pTempStarList.size(); j++) {
				
				if (i != j) {
					
					if (getDist(pTempStarList.get(i), pTempStarList.get(j)) < pDist) {
						
						if (!pTempStarList.get(i).connectedStars.contains(pTempStarList.get(j).starID)) {
						
							pDist = getDist(pTempStarList.get(i), pTempStarList.get(j));
							pId = pTempStarList.get(j).starID;
						
						}
						
					}
					
				}
				
			}
			
			if (pId != -1) {
				
				pTempStarList.get(i).connectWith(pId);
				pTempStarList.get(pId).connectWith(pTempStarList.get(i).starID);
				
			}
			
		}
		
		World.log("------------------- ");
		
		List<Integer> tToDeleteX = new ArrayList<Integer>();
				
		int s1, s1c, s2, s2c, tStarId1, tStarId2;
		
		boolean tResult;
		
		// drop links that cross another link
		for (s1 = 0; s1 < pTempStarList.size(); s1++) {
			
			for (s1c = 0; s1c < pTempStarList.get(s1).connectedStars.size(); s1c++) {
				
				 for (s2 = 0; s2 < pTempStarList.size(); s2++) {
					
					for (s2c = 0; s2c < pTempStarList.get(s2).connectedStars.size(); s2c++) {
						
						tStarId1 = pTempStarList.get(s1).connectedStars.get(s1c);
						tStarId2 = pTempStarList.get(s2).connectedStars.get(s2c);
						
						// Links are stored on both ends and the test ignores segment direction, so
						// every end of both crossing links gets queued. Strict sign tests mean a
						// link never matches itself or a link that shares an endpoint with it.
						tResult = lineIntersect(pTempStarList.get(s1).x, pTempStarList.get(s1).y, pTempStarList.get(tStarId1).x, pTempStarList.get(tStarId1).y, pTempStarList.get(s2).x, pTempStarList.get(s2).y, pTempStarList.get(tStarId2).x, pTempStarList.get(tStarId2).y);
						
						if (tResult) {
							
							pTempStarList.get(s1).addToList(tStarId1);
							
						}						
					}
				}
			}
		}
		
		// Removals are applied only now, so the loop indices above stayed valid and every link was
		// tested against the full original set.
		for (i = 0; i < pTempStarList.size(); i++) {
			
			pTempStarList.get(i).checkForRemove();
			
		}
		
		boolean tResult2;
		
		// drop links that pass too close to a third star
		for (s1 = 0; s1 < pTempStarList.size(); s1++) {
			
			for (s1c = 0; s1c < pTempStarList.get(s1).connectedStars.size(); s1c++) {			
				
				tStarId1 = pTempStarList.get(s1).connectedStars.get(s1c);
				
				for (s2 = 0; s2 < pTempStarList.size(); s2++) {
					
					// The link's own endpoints are skipped because the segment touches them at
					// distance 0.
					if (s2 != s1 && s2 != tStarId1) {
					
						tResult2 = circleLineIntersect(pTempStarList.get(s2).x, pTempStarList.get(s2).y, 80, pTempStarList.get(s1).x, pTempStarList.get(s1).y, pTempStarList.get(tStarId1).x, pTempStarList.get(tStarId1).y);
												
						if (tResult2) {						
							
							pTempStarList.get(s1).addToList(tStarId1);
														
						}
						
					} else {
						
						tResult2 = false;
						
					}
						
				}
			}
		}
		
		for (i = 0; i < pTempStarList.size(); i++) {
			
			pTempStarList.get(i).checkForRemove();
			
		}
		
		for (int l = 0; l < pTempStarList.size(); l++) {
			
			for (int c = 0; c < pTempStarList.get(l).connectedStars.size(); c++) {
				
				// Both cells are set, so the table is symmetric even where only one end listed the
				// link.
				tAdjTable[pTempStarList.get(l).starID][pTempStarList.get(l).connectedStars.get(c)] = 1;
				tAdjTable[pTempStarList.get(l).connectedStars.get(c)][pTempStarList.get(l).starID] = 1;
				
			}
			
		}
		
		for (int l = 0; l < tAdjTable.length; l++) {
			
			for (int c = 0; c < tAdjTable.length; c++) {
				
				if (tAdjTable[l][c] == 2) tAdjTable[l][c] = 0;
				if (l == c) tAdjTable[l][c] = 0;
				
			}
			
		}
		
		
		for (i = 0; i < pTempStarList.size(); i++) {
			
			if (pTempStarList.get(i).fraction == 0) {
				
				// Neutral ships: a first roll of 3 or 4 is kept, while 0..2 gets 2 plus a second
				// roll of 0..5, giving 2..9 overall; first roll 1 and second roll 4 give 7.
				pTempStarList.get(i).ships = (int) (Math.random() * 5);
				
				if (pTempStarList.get(i).ships < 3) {
					
					pTempStarList.get(i).ships += 2;
					
					pTempStarList.get(i).ships += (int) (Math.random() * 6);
					
				}
				
			}
			
		}
		
		
	}
	
	
	/**
	 * With P(t) = start + t * (end - start), the squared distance to the centre minus pRadius
	 * squared is a t^2 + b t + c, which is smallest at t = -b / (2a).
	 */
	private static boolean circleLineIntersect(float pCenterX, float pCenterY, float pRadius, float lx, float ly, float lx2, float ly2) {
			
		  float x01 = lx - pCenterX;
		  float y01 = ly - pCenterY;
		  float x02 = lx2 - pCenterX;
		  float y02 = ly2 - pCenterY;

		  float dx = x02 - x01;
		  float dy = y02 - y01;

		  float a = dx * dx + dy * dy;
		  float b = 2 * (x01 * dx + y01 * dy);
		  float c = x01 * x01 + y01 * y01 - pRadius * pRadius;

		  // The minimum lies before the start, so only the start point, whose value is c, can be
		  // nearest.
		  if (-b < 0) return (c < 0);
		  // The minimum lies inside the segment and equals c - b^2 / (4a). Centre (0,0), radius 80
		  // and segment (-100,50)-(100,50) give a 40000, b -40000 and c 6100, so this is negative
		  // and the 50-pixel gap counts.
		  if (-b < (2 * a)) return ((4 * a * c - b * b) < 0);

		  // The minimum lies past the end, so test t = 1, where the value is a + b + c.
		  return (a + b + c < 0);
		  
		}

	/**
	 * v1 and v2 give which side of the second segment's line each first endpoint lies on, and v3
	 * and v4 the reverse; both pairs must be strictly opposite. (0,0)-(2,2) against (0,2)-(2,0)
	 * gives -4, 4, 4, -4, so true.
	 */
	private static boolean lineIntersect(float x,float y,float x2,float y2,float x3,float y3,float x4,float y4)
	{
		   float v1=(x4-x3)*(y-y3)-(y4-y3)*(x-x3);
		   float v2=(x4-x3)*(y2-y3)-(y4-y3)*(x2-x3);
		   float v3=(x2-x)*(y3-y)-(y2-y)*(x3-x);
		   float v4=(x2-x)*(y4-y)-(y2-y)*(x4-x);
		   return (v1*v2 < 0) && (v3*v4<0);
	}
	
	/**
	 * Each undecided (2) cell gets a random 0 or 1, the diagonal gets 0, and each value is
	 * mirrored to [c][l], which also stops the mirrored cell from being rolled again.
	 */
	private static int[][] generateFirst(int[][] tAdjTable) {
		
		for (int l = 0; l < tAdjTable.length; l++) {
			
			for (int c = 0; c < tAdjTable.length; c++) {
				
				if (tAdjTable[l][c] == 2) {
					
					if (c == l) {
						
						tAdjTable[l][c] = 0;
						
					} else {
						
						tAdjTable[l][c] = (Math.random() > 0.5) ? 1 : 0;
						World.log((Math.random() > 0.5) ? 1 : 0);
						
					}
					
					tAdjTable[c][l] = tAdjTable[l][c];
					
				}
				
			}
			
		}
		
		return tAdjTable;
		
	}
	
	public static String getAdjLine() {
		
		return _adjLine;
		
	}
	
	/**
	 * Star 0 must be added first in each level, since only that call rebuilds _tMatrix and
	 * _tempTarget. pX of -1 asks for a random position; any other value places a home star with
	 * grow 2.
	 */
	public static GenStar addStar(int pStarID, int pWidth, int pHeight, float pX, float pY, int pFraction) {

		_pGenStar = getCachedStar();
				
		int tAreaWidth = pWidth - 150;
		int tAreaHeight = pHeight - 150;
		
		World.log(_tempTarget.size());
		
		if (pStarID == 0) {
						
			if (pX == -1) {
				
				_pGenStar.newStar((float) Math.random() * tAreaWidth, (float) Math.random() * tAreaHeight, pStarID, 0, 1f, 0);
				
			} else {
						
				_pGenStar.newStar(pX, pY, pStarID, pFraction, 2f, 1);
				
			}
			
			_tempTarget.clear();
			
			// grid of free placement points, one every 10 pixels
			_tMatrix = new GenPoint[tAreaHeight][tAreaWidth];
			
			// Adding 9 and then 1 steps by 10, so an area height of 450 gets rows 0, 10 ... 440,
			// and every other cell stays null.
			for (int h = 0; h < tAreaHeight; h += 9, h++) {
				
				for (int w = 0; w < tAreaWidth; w += 9, w++) {
					
					_tMatrix[h][w] = new GenPoint(w, h);
					_tempTarget.add(_tMatrix[h][w]);
					
				}
				
			}
			
		} else {
			
			if (pX == -1) {
				
				// The index ranges from 0 to size - 2, or is 0 when one point remains.
				int tPlace = (int) (Math.random() * (_tempTarget.size() - 1));
				
				int ttX = _tempTarget.get(tPlace).x;
				int ttY = _tempTarget.get(tPlace).y;
				
				_pGenStar.newStar(ttX, ttY, pStarID, 0, 1f, 1);
				
			} else {
				
				_pGenStar.newStar(pX, pY, pStarID, pFraction, 2f, 1);
				
			}
			
		}
		
		// free the placement points around the new star
		int tX = (int) _pGenStar.x - 110;
		// A star at (300, 200) frees x 190..401 and y 90..301.
		int tY = (int) _pGenStar.y - 110;
		int tWidth = 212;
		int tHeight = 212;
		
		if (tX < 0) tX = 0;
		if (tY < 0) tY = 0;
		
		// Clipping keeps the last index at most tAreaWidth - 2 or tAreaHeight - 2; a start at or
		// past the edge gives a size of zero or less, and nothing is cleared.
		if ((tX + tWidth) > tAreaWidth) tWidth = (tAreaWidth - tX) - 1;
		if ((tY + tHeight) > tAreaHeight) tHeight = (tAreaHeight - tY) - 1;

		updatePlacementTable(tX, tY, tWidth, tHeight);
		
		return _pGenStar;
		
	}
	
	/**
	 * ArrayList.remove matches by identity here, since GenPoint does not override equals; nulling
	 * the cell keeps a later rectangle from removing the same point again.
	 */
	private static void updatePlacementTable(int pX, int pY, int pWidth, int pHeight) {
		
		for (int h = 0; h < pHeight; h++) {
			
			for (int w = 0; w < pWidth; w++) {
				
				if (_tMatrix[h + pY][w + pX] != null) {
					
					_tempTarget.remove(_tMatrix[h + pY][w + pX]);
					_tMatrix[h + pY][w + pX] = null;
					
				}
				
				
			}
			
		}
		
	}
	
	/**
	 * The returned star stays dead until the caller runs newStar on it, so two calls without that
	 * return the same object.
	 */
	public static GenStar getCachedStar() {
		
		for (int i = 0; i < _allStarsList.size(); i++) {
			
			if (!_allStarsList.get(i).alive) {
				
				return _allStarsList.get(i);
				
			}
			
		}
		
		_allStarsList.add(new GenStar(0, 0, 0, 0, 0, 0));
		
		return _allStarsList.get(_allStarsList.size() - 1);
		
	}
	
	/**
	 * Each row's digits are followed by x; three stars linked 0-1 and 1-2 give 010x101x010x.
	 */
	private static String generateLine(int[][] tAdjTable) {
		
		String tString = "";
		
		for (int i = 0; i < tAdjTable.length; i++) {
			
			for (int j = 0; j < tAdjTable.length; j++) {
				
				tString += tAdjTable[i][j];
				
			}
			
			tString += "x";
			
		}
		
		return tString;
		
	}

}
