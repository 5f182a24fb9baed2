/*
 * Runs one battle: it loads a level either from the levels XML resource or from the level
 * generator, builds the star adjacency matrix, and then creates stars and the path lines between
 * them. Each frame, onManagedUpdate accumulates battle time while play is running, counts down the
 * multiplayer turn timer and, once the game has ended, waits three seconds before saving
 * statistics and opening the victory or defeat window. updateStarCounter recounts star owners and
 * feeds checkForGameFinish, while switchFraction passes the turn between human players. Much state
 * is static or lives in World, so it is shared with the rest of the game. After construction,
 * drawStars must run before drawLines, because line ends are looked up by star index.
 */
package com.torrelia.lsflw2.screens;

import android.content.res.XmlResourceParser;

import com.torrelia.lsflw2.GSoundManager;
import com.torrelia.lsflw2.PathLine;
import com.torrelia.lsflw2.R;
import com.torrelia.lsflw2.Save;
import com.torrelia.lsflw2.Star;
import com.torrelia.lsflw2.World;
import com.torrelia.lsflw2.generator.GenStar;
import com.torrelia.lsflw2.generator.Generator;
import com.torrelia.lsflw2.gui.StarSelectGUI;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.anddev.andengine.entity.scene.Scene;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class BattleScene extends Scene{
	private List<GenStar> _genStars;
	/**
	 * Star count of the most recently generated level; it is static so a restart can rebuild the
	 * matrix at the same size.
	 */
	private static int last_genStars;
	private String last_adjLine;
	
	/**
	 * Wall-clock time of the last frame that counted towards battle time, in milliseconds.
	 */
	private long pastTime = System.currentTimeMillis();
	private long newTime = 0;
	/**
	 * Multiplayer turn countdown and its reset value, both in milliseconds.
	 */
	public float switchTimer = 0, switchInterval = 0;
	
	/**
	 * Star counts per owner, refreshed by updateStarCounter and read by playerCanPlay.
	 */
	public int playerStars1 = 0, playerStars2 = 0, playerStars3 = 0, playerStars4 = 0;
	
	private PathLine _tPathLine;
	private static PathLine _tempLine;
	/**
	 * Pool of PathLine objects reused by drawLine; lines that are no longer alive are restarted
	 * instead of being reallocated.
	 */
	public static List<PathLine> linesList;
	/**
	 * adjMatrix[a][b] == 1 means star a and star b are joined; the indices match positions in
	 * Base.starList.
	 */
	public static int[][] adjMatrix; 
	
	/**
	 * Values of playStatus. AFTERGAME marks that end-of-game handling has already run once.
	 */
	public static final int GAMEPLAY = 1000, DEFEAT = 1001, VICTORY = 1002, AFTERGAME = 1003, PRE_GAMEPLAY = 1004, GAMEPLAY_MULTIPLAYER_PAUSE = 1005;			
	public static int playStatus;
	
	public static int turn;
	
	public boolean endGame;
	
	public boolean gameEnd = false;
	private boolean victoryStart = false, defeatStart = false;
	private float endGameTimer;
	
	public boolean playerIsHuman_1, playerIsHuman_2, playerIsHuman_3;
	private int playerWin;
	
	/**
	 * Player 1 is always human; in multiplayer, generator_humans of 2 or 3 makes players 2 and 3
	 * human as well.
	 */
	public BattleScene(final int pLevel, final int pPack, boolean pRestartLevel){
		World.resetAll();
		loadLevel(pLevel, pPack, pRestartLevel);	
		endGameTimer = 3;
		turn = 1;
		
		playerIsHuman_1 = true;
		playerIsHuman_2 = false;
		playerIsHuman_3 = false;
		
		if (World.multiplayerEnabled){
			// generator_timer is in seconds and the timer counts milliseconds; for example, 30
			// gives 30000.
			switchInterval = World.generator_timer*1000;
			switchTimer = switchInterval;
				
			playerIsHuman_1 = true;
			if (World.generator_humans>=2)
				playerIsHuman_2 = true;
			if (World.generator_humans>=3)
				playerIsHuman_3 = true;
		}
		
		
		
		World.actions = 0;
		World.battleTime = 0;
		playerWin = 1;
		World.playerTurn = 1;		
	}
	
	/**
	 * Resumes play after a multiplayer turn pause, unless the game is paused.
	 */
	public void startNextTurn(){
		if (!World.main.paused){
			playStatus = GAMEPLAY;
			World.main.pauseFleets(false);
			World.main.battleGUI.setVisiblePlayerButton(false);
		}			
	}
	
	/**
	 * pTime is in milliseconds. When the countdown reaches zero it is reset, play pauses and the
	 * turn passes on; a negative countdown stops the timer.
	 */
	private void updateSwitchTimer(float pTime){
		if (World.multiplayerEnabled && switchTimer>=0){
			switchTimer-=pTime;
			if (switchTimer<=0){
				switchTimer = switchInterval;
				
				playStatus = GAMEPLAY_MULTIPLAYER_PAUSE;
				switchFraction();
			}				
		}
	}
	
	@Override
    protected void onManagedUpdate(final float pSecondsElapsed) {
		
		// Moving pastTime forward while paused keeps the paused span out of the next frame's
		// elapsed time.
		if (World.main.paused || playStatus == GAMEPLAY_MULTIPLAYER_PAUSE){
			pastTime = System.currentTimeMillis();	
		}
				
    	if (Base.screen == Base.BATTLE_SCREEN){
    		if (!World.main.paused)
	    		if (playStatus == GAMEPLAY_MULTIPLAYER_PAUSE){
	    			
	    		}
	    		else
	    			if (playStatus==GAMEPLAY){
			    		// Elapsed real milliseconds since the last counted frame, scaled by
			    		// gameSpeed before being added to battleTime.
			    		newTime = System.currentTimeMillis()-pastTime;		    		
			    		pastTime = System.currentTimeMillis();
			    		World.battleTime += newTime*World.gameSpeed;
			    		
			    		updateSwitchTimer(newTime);
	    			}    		
    	}   
    	
    	
    	
    	World.main.parallaxUpdated = false;
    	
    	
    	
    	if (endGame){
    		// After victory or defeat, waits endGameTimer seconds (3 from the constructor) using
    		// frame time, then saves statistics once; switching to AFTERGAME stops this block from
    		// running again.
    		if (playStatus!=GAMEPLAY && playStatus!=AFTERGAME && !World.main.paused){
	    		if (endGameTimer>0)
	    			endGameTimer-=pSecondsElapsed;
	    		else{
	    			Save.save_stat_gameTime(World.battleTime);
	    			
	    			if (playStatus==VICTORY){
	    				playStatus = AFTERGAME;
	    				Save.save_stat_total_victories();
	    				// lastLevel 0 marks a generated (custom) level, so its results also count
	    				// towards the custom statistics.
	    				if (World.main.lastLevel==0)
	    					Save.save_stat_custom_victories();
	    				World.main.battleScene.playerVictory();
	    			}
	            	else
	            		if (playStatus==DEFEAT){
	            			playStatus = AFTERGAME;
	            			Save.save_stat_total_defeats();
	            			if (World.main.lastLevel==0)
	        					Save.save_stat_custom_defeats();
	            			World.main.battleScene.playerDefeat();	
	            		}		            		
	    		}
	    	}
    		
    	}
    	
        super.onManagedUpdate(pSecondsElapsed);
    }
    
	public void switchFractionTo(final int pFraction){
		World.playerTurn = pFraction;		
	}
	
	/**
	 * Only fractions 1 to 3 can take a turn, and only when human and owning at least one star
	 * according to the last updateStarCounter.
	 */
	public boolean playerCanPlay(final int pFraction){
		switch (pFraction){
			case 1:
				if (playerIsHuman_1 && playerStars1>0)
					return true;
				break;
			case 2:
				if (playerIsHuman_2 && playerStars2>0)
					return true;
				break;
			case 3:
				if (playerIsHuman_3 && playerStars3>0)
					return true;
				break;
			default:
				return false;				
		}
		
		return false;
	}
	
	/**
	 * Hands the turn round-robin 1→2→3→1, skipping players who cannot play. For example, from
	 * player 1 with player 2 not human and player 3 owning stars, the turn goes to 3; if neither
	 * other player can play, or playerTurn is outside 1 to 3, it goes to 1. It then clears the
	 * selection, pauses fleets and shows the button that calls startNextTurn.
	 */
	public void switchFraction(){
		int newFraction = 1;
		
		turn++;
		
		switch (World.playerTurn){
			case 1:
				if (playerCanPlay(2))
					newFraction = 2;
				else
					if (playerCanPlay(3))
						newFraction = 3;
				break;
			case 2:
				if (playerCanPlay(3))
					newFraction = 3;
				else
					if (playerCanPlay(1))
						newFraction = 1;
				break;
			case 3:
				if (playerCanPlay(1))
					newFraction = 1;
				else
					if (playerCanPlay(2))
						newFraction = 2;
				break;
		}
		
		switchFractionTo(newFraction);
		
		switch (newFraction){
			case 1:
				World.main.battleGUI.showText("Player 1's Turn", World.player1);
				World.main.setGameColor(World.player1, World.player1);
				break;
			case 2:
				World.main.battleGUI.showText("Player 2's Turn", World.player2);
				// The second colour argument is always player 1's colour.
				World.main.setGameColor(World.player2, World.player1);
				break;
			case 3:
				World.main.battleGUI.showText("Player 3's Turn", World.player3);
				World.main.setGameColor(World.player3, World.player1);
				break;
		}
			
		setSelectedStar(null);
		StarSelectGUI.unSelect();
		
		World.main.pauseFleets(true);
		World.main.battleGUI.setVisiblePlayerButton(true);
		World.main.battleGUI.startFlash();
					
	}
	
	public void setSelectedStar(final Star pStar){
		World.selectedStar = pStar;
		World.main.battleGUI.updateUpgradeButtons(pStar);
	}
	
	/**
	 * Counts owned stars per fraction 1 to 4, then stores the counts, checks for the end of the
	 * game and refreshes the GUI. Counting stops at the first star whose alive flag is false, so
	 * stars after it in the list are not counted.
	 */
	public void updateStarCounter(){
		int pl1=0;
		int pl2=0;
		int pl3=0;
		int pl4=0;
		
		for (int i=0;i<Base.starList.size() && Base.starList.get(i).alive;i++){
			switch (Base.starList.get(i).getFraction()){
				case 1:
					pl1++;
					break;
				case 2:
					pl2++;
					break;
				case 3:
					pl3++;
					break;
				case 4:
					pl4++;
					break;
			}
		} 
		
		// The text is built but not used here.
		String result = "P1:" + pl1;
		
		if (pl2>0)
			result+= " | P2:" + pl2;
		if (pl3>0)
			result+= " | P3:" + pl3;
		if (pl4>0)
			result+= " | P4:" + pl4;
		
		playerStars1 = pl1;
		playerStars2 = pl2;
		playerStars3 = pl3;
		playerStars4 = pl4;
		
		checkForGameFinish(pl1, pl2, pl3);
		
		
		World.main.battleGUI.updateStarCounter();
	}
	
	/**
	 * Acts only during GAMEPLAY. In multiplayer, a player wins when they are the only one of
	 * players 1 to 3 with stars. In single play, the player wins once players 2 and 3 own no
	 * stars, whatever player 4 owns, and loses when playerStars1 is zero.
	 */
	public void checkForGameFinish(final int pl1, final int pl2, final int pl3){
		if (playStatus == GAMEPLAY)
		if (World.multiplayerEnabled){
			if (pl1>0 && pl2==0 && pl3==0){
				playerWin = 1;
				endGameVictory();
			}
			else
				if (pl1==0 && pl2>0 && pl3==0){
					playerWin = 2;
					endGameVictory();
				}
				else
					if (pl1==0 && pl2==0 && pl3>0){
						playerWin = 3;
						endGameVictory();
					}					
		}
		else
			if (pl2==0 && pl3==0){
				endGameVictory();		
			}
			else
				if (playerStars1==0){
					endGameDefeat();		
				}
				
	}
	
	public void endGameDefeat(){
		endGame=true;
		playStatus = DEFEAT;
		World.playSound(GSoundManager.SFX_DEFEAT_SOUND);
	}
	
	public void endGameVictory(){
		endGame=true;
		playStatus = VICTORY;
		World.playSound(GSoundManager.SFX_VICTORY_SOUND);
	}
	
	/**
	 * Pack 0, level 0 selects a generated level. Any other pair is looked up in the levels XML by
	 * an id of the form "pack-level"; for example, pack 2 level 5 gives "2-5".
	 */
	public void loadLevel(final int pLevel, final int pPack, boolean pRestartLevel){
		final String levelID = pPack+"-"+pLevel;
		World.percent = 1;
		World.actions = 0;
		World.battleTime = 0;
		
		int mapSize = 0, starsOnLevel = 0;
		String adjLine="";
		
		if (pLevel==0 && pPack==0){
			if (pRestartLevel)
				restartGeneratedLevel();
			else
				generateLevel();
		}
		else{
			final XmlResourceParser xrp = World.main.getResources().getXml(R.xml.levels);
			try {
				while (xrp.getEventType() != XmlResourceParser.END_DOCUMENT) {
			        if(xrp.getEventType() == XmlResourceParser.START_TAG) {					
						if (xrp.getName().equals("level"))
							if (xrp.getIdAttribute().equals(levelID)){
								
								for (int i=0;i<xrp.getAttributeCount();i++){
									// Attribute names are lowercased, so "Size" and "size" are
									// treated the same.
									String tag = xrp.getAttributeName(i).toLowerCase();
									
									if (tag.equals("size")){
										String value = xrp.getAttributeValue(i);
										mapSize = Integer.valueOf(value);									
									}
									
									if (tag.equals("stars")){
										String value = xrp.getAttributeValue(i);
										starsOnLevel = Integer.valueOf(value);									
									}
									
									if (tag.equals("adj")){
										adjLine = xrp.getAttributeValue(i);									
									}
									
									if (tag.equals("time")){
										String value = xrp.getAttributeValue(i);
										World.battleTimeLimit = Float.valueOf(value);									
									}
									
									if (tag.equals("action")){
										String value = xrp.getAttributeValue(i);
										World.actionLimit = Integer.valueOf(value);									
									}
									
									if (tag.equals("name")){
										World.main.lastDescription = xrp.getAttributeValue(i);										
									}
								}
								// The matrix is built while the matching level tag is being read,
								// using the star count from that tag's attributes.
								loadAdjMatrix(starsOnLevel, adjLine);  
							}							
			        }
			        xrp.next();
			  	}
				xrp.close();
			}catch (XmlPullParserException xppe) {
				xppe.toString();
			} catch (IOException ioe) {
				ioe.printStackTrace();
			}
			
			
			// Setting Map Size
			updateMapSize(mapSize);			
		}
	}
	
	/**
	 * Maps the size code 0, 1 or 2 to World's width and height pair; any other code leaves the
	 * previous map size in place.
	 */
	private void updateMapSize(int pMapSize){
		switch (pMapSize){
			case 0:
				Base.real_map_width = World.size0[0];
				Base.real_map_height = World.size0[1];
				
				
				
				break;
			case 1:
				Base.real_map_width = World.size1[0];
				Base.real_map_height = World.size1[1];
				
				
				
				break;
			case 2:
				Base.real_map_width = World.size2[0];
				Base.real_map_height = World.size2[1];
				
									
				
				break;
		}
	}
	
	/*
	 * This method is used to restart a generated level
	 */
	private void restartGeneratedLevel(){
		// Reuses the last generated stars and adjacency text; last_genStars must have been set by
		// an earlier generateLevel call.
		updateMapSize(World.generator_mapSize);
		
		_genStars = Generator.getLastLevel();
		
		last_adjLine = Generator.getAdjLine();
		loadAdjMatrix(last_genStars, last_adjLine);
		
		if (World.multiplayerEnabled)
			World.main.lastDescription = "Multiverse!";
		else
			World.main.lastDescription = "Into Infinity";
		World.battleTimeLimit=0;
		World.actionLimit=0;
	}
	
	
	private void generateLevel(){
		int mapSize =  World.generator_mapSize;
		updateMapSize(mapSize);
		int starsOnLevel;
		
		// Map size 0 gets 15 stars and size 1 gets 22; any other size gets 35 or 25 stars, chosen
		// with equal chance.
		if ((mapSize!=0)&&(mapSize!=1)){
			if (Math.random()>0.5)
				starsOnLevel = 35;
			else
				starsOnLevel = 25;							
		}
		else{
			if (mapSize==0)
				starsOnLevel = 15;
			else
				starsOnLevel = 22;
		}		
		
		last_genStars = starsOnLevel;			
		
		last_adjLine = Generator.getAdjLine();
		
		_genStars = Generator.generateNewLevel(starsOnLevel, Base.real_map_width, Base.real_map_height, World.generator_numberOfPlayers);
		// The adjacency text read after generation is the one passed to loadAdjMatrix.
		last_adjLine = Generator.getAdjLine();
		loadAdjMatrix(last_genStars, last_adjLine);
		
		if (World.multiplayerEnabled)
			World.main.lastDescription = "Multiverse!";
		else
			World.main.lastDescription = "Into Infinity";
		
		World.battleTimeLimit=0;
		World.actionLimit=0;
	}
	
	private void generateStars(){
		for (int i=0;i<_genStars.size();i++)
			World.main.addStar(_genStars.get(i).x, _genStars.get(i).y, _genStars.get(i).starID, _genStars.get(i).fraction, _genStars.get(i).grow, _genStars.get(i).ships, false);
	}
	
	/**
	 * Each character is one digit cell, and 'x' starts the next row; for example, "01x10" gives
	 * {{0,1},{1,0}}. A non-digit character throws NumberFormatException, and more rows or columns
	 * than pSize throw ArrayIndexOutOfBoundsException.
	 */
	private void loadAdjMatrix(final int pSize, String adjLine){
		World.log(adjLine);
		
		adjMatrix = new int[pSize][pSize];
		
		int pLine=0, pColumn=0;
		
		for (int i=0;i<adjLine.length();i++){
			final String pChar = adjLine.substring(i, i+1);
			if (pChar.equalsIgnoreCase("x")){				
				pLine++;
				pColumn = 0;
			}
			else{
				adjMatrix[pLine][pColumn] = Integer.valueOf(pChar);
				pColumn++;
			}
		}						
	}
	
	public void drawStars(final int pLevel, final int pPack){
		final String levelID = pPack+"-"+pLevel;
		
		if (pLevel==0 && pPack==0){
			generateStars();
		}
		else{	
			// Finds the level tag with the matching id and hands it to processTag, which creates
			// the stars nested under it.
			final XmlResourceParser xrp = World.main.getResources().getXml(R.xml.levels);
			try {
				while (xrp.getEventType() != XmlResourceParser.END_DOCUMENT) {
			        if(xrp.getEventType() == XmlResourceParser.START_TAG) {					
						if (xrp.getName().equals("level"))
							if (xrp.getIdAttribute().equals(levelID)){					
								for (int i=0;i<xrp.getAttributeCount();i++){
									String tag = xrp.getAttributeName(i).toLowerCase();
									
									if (tag.equals("stars")){
										xrp.getAttributeValue(i);
									}						
								}  
								//Desenhando as estrelas no jogo...
								processTag(xrp, xrp.getName());
							}							
			        }
			        else {
			        	xrp.getEventType();			        	
			        }
			        xrp.next();
			  	}
				xrp.close();
			}catch (XmlPullParserException xppe) {
				xppe.toString();
			} catch (IOException ioe) {
				ioe.printStackTrace();
			}
		}					
	}
	
	/**
	 * Draws one line per joined pair: after drawing [l][c], the mirrored [c][l] entry is cleared
	 * so the pair is not drawn twice. This changes adjMatrix, so a second call draws only pairs
	 * that appear in one direction only.
	 */
	public void drawLines(){
		if (linesList == null)
			linesList = new ArrayList<PathLine>();
		
		PathLine line = null;
		
		for (int l=0;l<adjMatrix.length;l++)
			for (int c=0;c<adjMatrix.length;c++)
				if (adjMatrix[l][c] == 1){
					final Star fStar = Base.starList.get(l);
					final Star sStar = Base.starList.get(c);
					line = drawLine(sStar, fStar);
					Base.lines.attachChild(line);
					adjMatrix[c][l] = 0;
				}						
	}
	
	/**
	 * Returns a pooled line whose alive flag is false, restarted between the two stars, or else
	 * creates a new line and adds it to the pool.
	 */
	private PathLine drawLine(final Star sStar, final Star fStar){		
		_tPathLine = null; 
		
		for (int i=0;i<linesList.size();i++){
			if (!(linesList.get(i).alive)){
				_tPathLine = linesList.get(i);
				_tPathLine.restart(sStar, fStar);
				break;
			}					
		}
		
		if (_tPathLine == null){
			final PathLine pathLine = new PathLine(sStar, fStar);
			linesList.add(pathLine);
			return pathLine;
		}
		
		return _tPathLine;
	}
	
	/**
	 * Recursive descent over the element named tag. Each nested star start tag becomes a star
	 * built from its x, y, id, fraction, grow and ships attributes, and recursion consumes each
	 * child up to its own end tag. require then checks that the closing tag matches tag, throwing
	 * XmlPullParserException if it does not.
	 */
	private void processTag(XmlPullParser p, final String tag) throws IOException, XmlPullParserException
    {
    	int nextEvent;
		
		if (p.getEventType() == XmlResourceParser.END_TAG)
			nextEvent = p.getEventType();
		else
			nextEvent = p.next();
		
        while (nextEvent != XmlResourceParser.END_TAG) {
            if (nextEvent == XmlResourceParser.START_TAG) {
            	if (p.getName().equals("star"))
            		World.main.addStar(Float.valueOf(p.getAttributeValue(null, "x")), Float.valueOf(p.getAttributeValue(null, "y")), Integer.valueOf(p.getAttributeValue(null, "id")), Integer.valueOf(p.getAttributeValue(null, "fraction")), Float.valueOf(p.getAttributeValue(null, "grow")),Integer.valueOf(p.getAttributeValue(null, "ships")), false);
            	processTag(p, p.getName());
            }
            
            nextEvent = p.next();
          }
    
          p.require(XmlResourceParser.END_TAG, null, tag);
    }
	
	/**
	 * Recolours every attached line that touches pStar to the star's current owner.
	 */
	public static void updateLines(final Star pStar){
		for (int i=0;i<Base.lines.getChildCount();i++){
			_tempLine = ((PathLine)Base.lines.getChild(i));
			
			if (_tempLine.connected(pStar)){
				_tempLine.updateTexture(pStar.getFraction());
			}				
		}
	}
	
	/**
	 * The victoryStart flag makes this run once; it opens the victory window for playerWin, hides
	 * the buttons and pauses the game.
	 */
	public void playerVictory(){
		if (!victoryStart){
			victoryStart = true;
			
			gameEnd = true;
			
			World.main.victoryWindow.setEnable(true, playerWin);
			World.main.battleGUI.setVisibleButtons(false);
			
			World.main.battleGUI.hideBigText();
			
			World.main.setPause(true, false);
		}		
	}
	
	/**
	 * The defeatStart flag makes this run once, mirroring playerVictory with the defeat window.
	 */
	public void playerDefeat(){
		if (!defeatStart){
			defeatStart = true;
			
			gameEnd = true;
			
			World.main.defeatWindow.setEnable(true);
			World.main.battleGUI.setVisibleButtons(false);
			
			World.main.battleGUI.hideBigText();
			
			World.main.setPause(true, false);
		}
		
	}
}
