/*
 * Persists progress, settings, player colours and play statistics in one private SharedPreferences
 * file and copies them into World's static fields. init must run first, because every other method
 * uses the preferences it opens. On a first run, detected by level "1-1" having no stored status,
 * init opens the first ten levels and stores World's current colours; otherwise it loads the
 * stored colours. Each level key holds an int status: a missing key reads as CLOSED, an opened
 * level holds NOTHING, and wins hold WIN_ONLY up to WIN_TIME_ACTION. Every write is committed
 * immediately.
 */
package com.torrelia.lsflw2;

import android.content.Context;
import android.content.SharedPreferences;

public final class Save {
	private static SharedPreferences gameSave;

	public final static int NOTHING = 0;
	public final static int CLOSED = -1;
	public final static int WIN_ONLY = 1;
	public final static int WIN_TIME = 2;
	public final static int WIN_ACTION = 3;
	public final static int WIN_TIME_ACTION = 4;

	/**
	 * Scratch holder for the status read in getPoints.
	 */
	private static int _tStatus = 0;

	public static void init(Context pContext) {
		gameSave = pContext.getSharedPreferences("LittleStars", Context.MODE_PRIVATE);

		// After reset, "1-1" is already open, so this branch is skipped and levels 1-2 to 1-10 are
		// not reopened here.
		if (Save.getLevelStatus("1-1") == CLOSED) {
			Save.openLevel("1-1");
			Save.openLevel("1-2");
			Save.openLevel("1-3");
			Save.openLevel("1-4");
			Save.openLevel("1-5");
			Save.openLevel("1-6");
			Save.openLevel("1-7");
			Save.openLevel("1-8");
			Save.openLevel("1-9");
			Save.openLevel("1-10");
			World.saveColors();
		} else {
			loadColors();
		}

		// Settings fall back to the getters' defaults when nothing is stored, e.g. sound and music
		// on and background level 2.
		World.soundEnabled = getSound();
		World.musicEnabled = getMusic();
		World.starLineEnabled = getStarLine();
		World.starShadowEnabled = getStarShadow();
		World.backgroundLevel = getBackgroundLevel();
		World.colorblindModeEnabled = getColorblind();

		World.percent = getPercents();
		World.difficulty = getDifficulty();
		World.gameSpeed = getGameSpeed();
	}

	public static void setLevelStatus(String pLevel, int pValue) {

		// Writes only to a closed level; an opened or won level keeps its status.
		if (getLevelStatus(pLevel) == CLOSED) {
			gameSave.edit().putInt(pLevel, pValue).commit();
		}
	}

	public static void openLevel(String pLevel) {
		// Uses the same guard, so opening never lowers an existing win to NOTHING.
		if (getLevelStatus(pLevel) == CLOSED) {
			gameSave.edit().putInt(pLevel, 0).commit();
		}
	}

	/**
	 * Merges a new result with the stored one so that the time and action wins combine.
	 * WIN_TIME_ACTION is always stored. A stored WIN_TIME plus a new WIN_ACTION, or a stored
	 * WIN_ACTION plus a new WIN_TIME, becomes WIN_TIME_ACTION. An open or WIN_ONLY level takes the
	 * new value as given, and every other case, including a closed level, writes nothing.
	 */
	public static void saveLevel(String pLevel, int pValue) {
		int prev = getLevelStatus(pLevel);
		if (pValue == WIN_TIME_ACTION) {
			gameSave.edit().putInt(pLevel, pValue).commit();
		} else if (prev == WIN_TIME) {
			if (pValue == WIN_ACTION || pValue == WIN_TIME_ACTION) {
				gameSave.edit().putInt(pLevel, WIN_TIME_ACTION).commit();
			}
		} else if ((prev == WIN_ACTION) || (pValue == WIN_TIME_ACTION)) {
			if (pValue == WIN_TIME) {
				gameSave.edit().putInt(pLevel, WIN_TIME_ACTION).commit();
			}
		} else if (prev == WIN_ONLY || prev == NOTHING) {
			gameSave.edit().putInt(pLevel, pValue).commit();
		}
	}

	/**
	 * Converts a level's status to 0–3 points: WIN_ONLY gives 1, one bonus win gives 2, both give
	 * 3, and closed or unwon levels give 0.
	 */
	public static int getPoints(String pLevel) {
		int points = 2;
		_tStatus = getLevelStatus(pLevel);
		switch (_tStatus) {
		case Save.WIN_ONLY:
			points = 1;
			break;
		case Save.WIN_ACTION:
		case Save.WIN_TIME:
			points = 2;
			break;
		case Save.WIN_TIME_ACTION:
			points = 3;
			break;
		default:
			points = 0;
			break;
		}
		return points;
	}

	/**
	 * Saves the five passed settings plus colourblind mode, game speed and difficulty read
	 * straight from World, so those three must be set on World before the call.
	 */
	public static void saveConfig(int pBackgroundLevel, boolean pStarShadow, boolean pStarLine, boolean pSound, boolean pMusic) {
		gameSave.edit().putInt("backgroundLevel", pBackgroundLevel).commit();
		gameSave.edit().putBoolean("starShadowEnabled", pStarShadow).commit();
		gameSave.edit().putBoolean("starLineEnabled", pStarLine).commit();
		gameSave.edit().putBoolean("soundEnabled", pSound).commit();
		gameSave.edit().putBoolean("musicEnabled", pMusic).commit();
		gameSave.edit().putBoolean("colorblindModeEnabled", World.colorblindModeEnabled).commit();
		gameSave.edit().putFloat("gameSpeed", World.gameSpeed).commit();
		gameSave.edit().putInt("gameDifficulty", World.difficulty).commit();
	}

	/**
	 * savePercents stores World.percent, while setPercents stores its argument; both use the key
	 * that getPercents reads.
	 */
	public static void savePercents() {
		gameSave.edit().putFloat("percentNumber", World.percent).commit();
	}

	/**
	 * Defaults to 1 when nothing is stored, so init replaces World's initial 0.5.
	 */
	public static float getPercents() {
		return gameSave.getFloat("percentNumber", 1f);
	}

	public static void setPercents(float pValue) {
		gameSave.edit().putFloat("percentNumber", pValue).commit();
	}

	public static float getGameSpeed() {
		return gameSave.getFloat("gameSpeed", 1f);
	}

	public static int getDifficulty() {
		return gameSave.getInt("gameDifficulty", 1);
	}
	
	public static boolean isAlreadyVoted() {
		return gameSave.getBoolean("voteStatus10", false);
	}

	public static void setVoteStatus(boolean pValue) {
		gameSave.edit().putBoolean("voteStatus10", pValue).commit();
	}
	
	public static boolean getMusic() {
		return gameSave.getBoolean("musicEnabled", true);
	}

	public static boolean getSound() {
		return gameSave.getBoolean("soundEnabled", true);
	}

	public static boolean getColorblind() {
		return gameSave.getBoolean("colorblindModeEnabled", false);
	}

	public static boolean getStarShadow() {
		return gameSave.getBoolean("starShadowEnabled", false);
	}

	public static boolean getStarLine() {
		return gameSave.getBoolean("starLineEnabled", false);
	}

	public static int getBackgroundLevel() {
		return gameSave.getInt("backgroundLevel", 2);
	}

	public static int getLevelStatus(String pLevel) {
		return gameSave.getInt(pLevel, CLOSED);
	}

	/**
	 * Each channel is stored as an int under the player prefix plus "Red", "Green" or "Blue";
	 * loadColors divides it back by 255.
	 */
	public static void saveColors(String pPlayer, int pRed, int pGreen, int pBlue) {
		gameSave.edit().putInt(pPlayer + "Red", pRed).commit();
		gameSave.edit().putInt(pPlayer + "Green", pGreen).commit();
		gameSave.edit().putInt(pPlayer + "Blue", pBlue).commit();
	}

	private static void loadColors() {
		// A missing channel falls back to the default colour scaled to 0–255 and truncated, e.g.
		// 0.5 gives 127, which reads back as about 0.498.
		World.player0[0] = (float) gameSave.getInt("player0Red", (int) (World.player0_default[0] * 255)) / 255f;
		World.player0[1] = (float) gameSave.getInt("player0Green", (int) (World.player0_default[1] * 255)) / 255f;
		World.player0[2] = (float) gameSave.getInt("player0Blue", (int) (World.player0_default[2] * 255)) / 255f;

		World.player1[0] = (float) gameSave.getInt("player1Red", (int) (World.player1_default[0] * 255)) / 255f;
		World.player1[1] = (float) gameSave.getInt("player1Green", (int) (World.player1_default[1] * 255)) / 255f;
		World.player1[2] = (float) gameSave.getInt("player1Blue", (int) (World.player1_default[2] * 255)) / 255f;

		World.player2[0] = (float) gameSave.getInt("player2Red", (int) (World.player2_default[0] * 255)) / 255f;
		World.player2[1] = (float) gameSave.getInt("player2Green", (int) (World.player2_default[1] * 255)) / 255f;
		World.player2[2] = (float) gameSave.getInt("player2Blue", (int) (World.player2_default[2] * 255)) / 255f;

		World.player3[0] = (float) gameSave.getInt("player3Red", (int) (World.player3_default[0] * 255)) / 255f;
		World.player3[1] = (float) gameSave.getInt("player3Green", (int) (World.player3_default[1] * 255)) / 255f;
		World.player3[2] = (float) gameSave.getInt("player3Blue", (int) (World.player3_default[2] * 255)) / 255f;
	}

	public static void reset() {
		// Clears every key, including settings, colours and statistics, then reopens only "1-1";
		// World's static fields are not touched here.
		gameSave.edit().clear().commit();
		Save.openLevel("1-1");
	}

	/* -----------STATISTICS -----------------------*/

	public static void save_stat_total_upgrades(int pValue) {
		// Statistics are only accumulated while World.multiplayerEnabled is false; launches and
		// game time are counted in every mode.
		if (!World.multiplayerEnabled) {
			// Read-add-write: adds pValue to the stored total, which starts from 0.
			gameSave.edit().putInt("totalUpgrades", Save.get_stat_total_upgrades() + pValue).commit();
		}
	}

	public static int get_stat_total_upgrades() {
		return gameSave.getInt("totalUpgrades", 0);
	}

	public static void save_stat_total_actions(int pValue) {
		if (!World.multiplayerEnabled) {
			gameSave.edit().putInt("totalActions", Save.get_stat_total_actions() + pValue).commit();
		}
	}

	public static int get_stat_total_actions() {
		return gameSave.getInt("totalActions", 0);
	}

	public static void save_stat_custom_defeats() {
		if (!World.multiplayerEnabled) {
			gameSave.edit().putInt("customDefeats", Save.get_stat_custom_defeats() + 1).commit();
		}
	}

	public static int get_stat_custom_defeats() {
		return gameSave.getInt("customDefeats", 0);
	}

	public static void save_stat_custom_victories() {
		if (!World.multiplayerEnabled) {
			gameSave.edit().putInt("customVictories", Save.get_stat_custom_victories() + 1).commit();
		}
	}

	public static int get_stat_custom_victories() {
		return gameSave.getInt("customVictories", 0);
	}

	public static void save_stat_total_defeats() {
		if (!World.multiplayerEnabled) {
			gameSave.edit().putInt("totalDefeats", Save.get_stat_total_defeats() + 1).commit();
		}
	}

	public static int get_stat_total_defeats() {
		return gameSave.getInt("totalDefeats", 0);
	}

	public static void save_stat_total_victories() {
		if (!World.multiplayerEnabled) {
			gameSave.edit().putInt("totalVictories", Save.get_stat_total_victories() + 1).commit();
		}
	}

	public static int get_stat_total_victories() {
		return gameSave.getInt("totalVictories", 0);
	}

	public static void save_stat_launches() {
		gameSave.edit().putInt("gameLaunches", Save.get_stat_launches() + 1).commit();
	}

	public static int get_stat_launches() {
		return gameSave.getInt("gameLaunches", 0);
	}

	/**
	 * Adds pValue to the stored total; a null argument fails when it is unboxed.
	 */
	public static void save_stat_gameTime(Float pValue) {
		gameSave.edit().putFloat("gameTime", Save.get_stat_gameTime() + pValue).commit();
	}

	public static Float get_stat_gameTime() {
		return gameSave.getFloat("gameTime", 0);
	}

}
