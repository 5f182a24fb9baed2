/*
 * Holds the game's shared state in static fields that are read and written across the program:
 * screen identifiers, settings, camera size, player colours, map sizes and the counters of the
 * current battle. Save.init fills the settings and colours from storage, PathLine reads the colour
 * arrays by player number, and resetAll clears the per-battle counters. The methods are small
 * helpers for distances, random indices, time text, colour defaults and storing colours.
 */
package com.torrelia.lsflw2;

import com.torrelia.lsflw2.screens.Base;
import com.torrelia.lsflw2.screens.BaseScreen;

public final class World {

	public final static boolean DEBUG = false;

	public final static int GENERATOR_MENU = 102;
	public final static int MENU_DEMO_WINDOW = 108;

	public final static int MAIN_MENU = 100;
	public final static int LEVELS_MENU = 101;
	public final static int CREDITS_MENU = 103;
	public final static int HELP_MENU = 104;
	public final static int SETTINGS_MENU = 105;
	public final static int COLORS_MENU = 106;
	public final static int CHANGE_COLOR_MENU = 107;
	public final static int STATISTICS_MENU = 148;

	public final static String getFullVersionLink = "https://market.android.com/details?id=com.example.game";
	public final static String twitterLink = "https://twitter.com/example_dev";
	public final static String facebookLink = "http://www.facebook.com/examplegame";
	public final static String voteLinkDemo = "https://market.android.com/details?id=com.example.gamedemo";
	public final static String voteLinkFull = "https://market.android.com/details?id=com.example.game";
	public final static boolean isDmo = false;
	public final static boolean playerIsCPU = false;
	public final static boolean noMusic = false;
	public final static boolean showGooglePlayVote = true;
	public final static int UPGRADE_SHIPS = 5;

	public final static int UPGRADE_DEFENSE = 5;

	public final static int LEVELS_IN_PACKS = 18;

	public final static int LEVEL_PACKS = 3;

	public final static String gameVersion = "1.4.03";

	/**
	 * While this is true, Save skips updating the win, defeat, upgrade and action statistics.
	 */
	public static boolean multiplayerEnabled = true;

	// OPTIONS
	public static int generator_numberOfPlayers = 2;
	public static int generator_mapSize = 0;
	public static int generator_humans = 1;
	public static int generator_timer = 5;

	public static int current_menu = MAIN_MENU;

	public static int CAMERA_WIDTH = 840;
	public static int CAMERA_HEIGHT = 480;

	public static boolean starShadowEnabled = false;
	public static boolean starLineEnabled = false;
	public static boolean colorblindModeEnabled = false;

	public static int backgroundLevel = 2;

	public static boolean soundEnabled = true;
	public static boolean musicEnabled = true;
	public static boolean interfaceLinesEnabled = false;
	/**
	 * The Base screen whose engine, update thread and sound manager other classes reach through
	 * this field; it must be set before PathLine or playSound is used.
	 */
	public static Base main = null;

	public static Star selectedStar = null;
	public static Star targetStar = null;

	public static BaseScreen runActivity;

	public static int difficulty = 1;
	public static float gameSpeed = 1f;

	/**
	 * RGB channels in the range 0–1 for players 1 to 3, with player0 as the neutral grey;
	 * Save.loadColors and setColorsDefault replace them.
	 */
	public static float[] player1 = {55f / 255f, 149f / 255f, 228f / 255f};
	public static float[] player2 = {239f / 255f, 55f / 255f, 9f / 255f};
	public static float[] player3 = {255f / 255f, 221f / 255f, 0.2f};
	public static float[] player0 = {0.5f, 0.5f, 0.5f};

	/**
	 * Kept separate so setColorsDefault can restore them; it clones them, so editing a player
	 * array never alters these.
	 */
	public final static float[] player1_default = {55f / 255f, 149f / 255f, 228f / 255f};
	public final static float[] player2_default = {239f / 255f, 55f / 255f, 9f / 255f};
	public final static float[] player3_default = {255f / 255f, 221f / 255f, 0.2f};
	public final static float[] player0_default = {0.5f, 0.5f, 0.5f};

	public final static int[] size0 = {800, 500};
	public final static int[] size1 = {1200, 700};
	public final static int[] size2 = {1500, 900};

	/**
	 * Save.init overwrites this with the stored value, which defaults to 1.
	 */
	public static float percent = 0.5f;

	public static int actions = 0;
	public static int actionLimit = 0;

	public static float battleTime = 0f;
	public static float battleTimeLimit = 0f;

	public static int playerTurn = 1;

	// -----Methods---------------------

	public static void log(String text) {
	}

	/**
	 * Requires main and its soundManager to be set.
	 */
	public static void playSound(int pNumber) {
		main.soundManager.play(pNumber);
	}

	public static void log(int text) {
	}

	public static void log(Double text) {
	}

	public static void log(Long text) {
	}

	public static void log(Float text) {
	}

	public static void log(boolean text) {
	}

	public static float getDist(float cx, float cy, float dx, float dy) {
		return (float) Math.sqrt((dx - cx) * (dx - cx) + (dy - cy) * (dy - cy));
	}

	/**
	 * Returns 0 to pCoice − 1 for a positive pCoice, e.g. 3 gives 0, 1 or 2; a pCoice of 0 always
	 * gives 0.
	 */
	public static int getRandom(int pCoice) {

		return (int) Math.floor(Math.random() * pCoice);
	}

	/**
	 * Clears the selection and the battle limits and counters; settings and colours stay as they
	 * are.
	 */
	public static void resetAll() {
		selectedStar = null;
		targetStar = null;
		actions = 0;
		actionLimit = 0;
		battleTime = 0;
		battleTimeLimit = 0;
	}

	/**
	 * Formats seconds as minutes:seconds and pads each part under 10 with a leading zero, dropping
	 * the fraction. For example, 125.7 gives 2 minutes and 5 seconds, "02:05"; minutes of 100 or
	 * more just print more digits.
	 */
	public static String getTimeStrung(float time) {

		final int minutes = (int) (time / 60.0f);
		final int seconds = (int) time - minutes * 60;

		if ((seconds < 10) && (minutes < 10)) {
			return "0" + minutes + ":0" + seconds;
		} else if (minutes < 10) {
			return "0" + minutes + ":" + seconds;
		} else if (seconds < 10) {
			return minutes + ":" + "0" + seconds;
		} else {
			return minutes + ":" + seconds;
		}
	}

	public static void closeApp() {
		World.log("---CLOSE GAME----");
		// Ends the process outright, without the usual activity shutdown.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	public static void setColorsDefault() {
		player1 = player1_default.clone();
		player2 = player2_default.clone();
		player3 = player3_default.clone();
		player0 = player0_default.clone();
	}

	public static void saveColors() {
		// Each channel is scaled to 0–255 and truncated before storing, which matches
		// Save.loadColors dividing by 255.
		Save.saveColors("player0", (int) (player0[0] * 255), (int) (player0[1] * 255), (int) (player0[2] * 255));
		Save.saveColors("player1", (int) (player1[0] * 255), (int) (player1[1] * 255), (int) (player1[2] * 255));
		Save.saveColors("player2", (int) (player2[0] * 255), (int) (player2[1] * 255), (int) (player2[2] * 255));
		Save.saveColors("player3", (int) (player3[0] * 255), (int) (player3[1] * 255), (int) (player3[2] * 255));
	}

}
