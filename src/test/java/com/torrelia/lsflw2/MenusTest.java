/*
 * Plays the game from its main menu through Driver on an 854x480 landscape screen. It checks the
 * menus, the settings window and its colour editors, help, credits, statistics, voting, social
 * links, BACK and MENU handling, lifecycle pauses, music and sound, and art kept across
 * relaunches. Game state is observed through World's statics, World.current_menu codes,
 * BattleScene.playStatus, the LittleStars preferences that Save reads, and private fields reached
 * by reflection with get. Preferences written before game() act as an earlier session's save, and
 * tapIn places taps relative to a window's origin.
 */
package com.torrelia.lsflw2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Process;
import android.view.KeyEvent;

import com.torrelia.lsflw2.screens.Base;
import com.torrelia.lsflw2.screens.BattleScene;
import com.torrelia.lsflw2.screens.MainMenu;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Set;

import org.anddev.andengine.audio.music.Music;
import org.anddev.andengine.audio.sound.Sound;
import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.sprite.TiledSprite;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

/** Jobs 2 and 23..37: menus, settings, colours, info windows, keys, lifecycle and sound. */
@RunWith(RobolectricTestRunner.class)
public class MenusTest {
	/**
	 * Private field names of the settings rows, top to bottom; tile and tapRow index into them.
	 */
	private static final String[] ROWS = { "backgroundButton", "colorblindButton", "musicButton", "soundButton", "difficultyButton", "speedButton" };

	// A new process starts with World's own colours and no battle; the host keeps statics between
	// tests, so this runs before and after each of them.
	@Before
	@After
	public void freshProcess() {
		World.setColorsDefault();
		BattleScene.playStatus = 0;
	}

	private static Driver<Base> game() {
		return Driver.game("w854dp-h480dp-land");
	}

	private static MainMenu menu(Driver<Base> d) {
		return d.activity.mMainMenu;
	}

	private static SharedPreferences prefs() {
		// The same store that Save reads and writes, so tests can seed a save or check what was
		// saved.
		return RuntimeEnvironment.getApplication().getSharedPreferences("LittleStars", Context.MODE_PRIVATE);
	}

	/** A save left by an earlier session, written before the game starts. */
	private static SharedPreferences.Editor oldSave() {
		// Returned uncommitted, so callers chain further keys and commit once.
		return prefs().edit().putInt("1-1", 0);
	}

	@SuppressWarnings("unchecked")
	private static <T> T get(Object pObject, String pField) {
		// Walks from the runtime class up through its superclasses and returns the first field
		// with that name; the unchecked cast means a wrong type fails at the caller's assignment.
		for (Class<?> c = pObject.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(pField);
				f.setAccessible(true);
				return (T) f.get(pObject);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("no field " + pField);
	}

	/** Taps at (pX, pY) from the scene origin of pEntity (menus are not scaled on this screen). */
	private static void tapIn(Driver<Base> d, Entity pEntity, float pX, float pY) {
		// The scene origin in local coordinates is the negated offset of the entity, so with an
		// entity at scene (100, 50), tapIn(30, 30) taps screen (130, 80).
		float[] origin = pEntity.convertSceneToLocal(0, 0);
		d.tap(pX - origin[0], pY - origin[1]);
	}

	private static int tile(Driver<Base> d, int pRow) {
		// Two reflective hops: the row object, then its button sprite, whose tile index shows the
		// row's state.
		return ((TiledSprite) get(get(menu(d).windowSettings, ROWS[pRow]), "buttonSprite")).getCurrentTileIndex();
	}

	private static void tapRow(Driver<Base> d, int pRow) {
		// Rows sit 39 units apart starting at y 18, so row 2 is tapped at (303, 96) within the
		// settings window.
		tapIn(d, menu(d).windowSettings, 303, 18 + 39 * pRow);
	}

	private static Music music(Driver<Base> d, String pLoop) {
		// The loop field is null whenever the sound manager has released that music, which is how
		// the tests below see music stop.
		return get(d.activity.soundManager, pLoop);
	}

	private static String opened(Driver<Base> d) {
		// Robolectric removes the intent it returns, so a second call without a new start gives
		// null.
		Intent i = shadowOf(d.activity).getNextStartedActivity();
		return i == null ? null : i.getAction() + " " + i.getDataString();
	}

	/** Plays level 1 from the main menu, up to the running battle. */
	private static Driver<Base> battle(Driver<Base> d) {
		d.tap(427, 240);
		Entity level1 = menu(d).levelButtonsList.get(0);
		// Level 1's button is the first entry of the grid's list; the tap goes 30 units into it.
		tapIn(d, level1, 30, 30);
		d.idle(2);
		// The test requires these playStatus values before and after the tap that starts the
		// battle.
		assertEquals(1004, BattleScene.playStatus);
		d.tap(427, 240);
		assertEquals(1000, BattleScene.playStatus);
		return d;
	}

	@Test
	public void quitByBackOnTheFirstMainMenuAndByTheExitButton() {
		Driver<Base> d = game();
		assertEquals(100, World.current_menu);
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
		// BACK on the first main menu kills the process, which the shadow records; clearing the
		// record lets the exit button's kill be checked separately.
		d.key(KeyEvent.KEYCODE_BACK);
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		ShadowProcess.clearKilledProcesses();
		d.tap(18, 14);
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void settingsRowsCycleShowTheirStateAreSavedOnCloseAndReadAtTheNextLaunch() {
		Driver<Base> d = game();
		d.tap(800, 465);
		assertEquals(105, World.current_menu);
		assertTrue(d.texts().containsAll(Arrays.asList("Graphics", "Colorblind", "Music", "Sound", "Difficulty", "Speed")));
		int[] graphics = new int[5];
		// Each tap advances the graphics tile by one and wraps after 3, so starting from 2 the
		// readings before the five taps are 2, 3, 0, 1, 2.
		for (int i = 0; i < 5; i++) {
			graphics[i] = tile(d, 0);
			tapRow(d, 0);
		}
		assertEquals("[2, 3, 0, 1, 2]", Arrays.toString(graphics));
		assertTrue(World.starShadowEnabled && World.starLineEnabled && World.backgroundLevel == 2);
		// One tap on each of the other five rows.
		for (int row = 1; row < 6; row++)
			tapRow(d, row);
		int[] shown = { tile(d, 0), tile(d, 1), tile(d, 2), tile(d, 3), tile(d, 4), tile(d, 5) };
		assertEquals("[3, 1, 0, 0, 2, 2]", Arrays.toString(shown));
		// The button at (88, 303) closes settings and writes every value, which the Save getters
		// then read back.
		tapIn(d, menu(d).windowSettings, 88, 303);
		assertEquals(100, World.current_menu);
		assertTrue(Save.getStarShadow() && Save.getStarLine() && Save.getColorblind());
		assertFalse(Save.getMusic() || Save.getSound());
		assertEquals(2, Save.getBackgroundLevel());
		assertEquals(2, Save.getDifficulty());
		assertEquals(1.7f, Save.getGameSpeed(), 0);

		d.controller.pause().stop().destroy();
		// The World fields are cleared before relaunching, so the asserted values can only come
		// from the saved preferences.
		World.backgroundLevel = 0;
		World.gameSpeed = 1f;
		d = game();
		assertEquals(2, World.backgroundLevel);
		assertEquals(1.7f, World.gameSpeed, 0);
		assertTrue(World.colorblindModeEnabled && !World.musicEnabled && !World.soundEnabled);
		int[] relaunched = { tile(d, 0), tile(d, 1), tile(d, 2), tile(d, 3), tile(d, 4), tile(d, 5) };
		assertEquals("[3, 1, 0, 0, 2, 2]", Arrays.toString(relaunched));
	}

	@Test
	public void coloursWindowShowsFourSlotsAndDefaultRetintsAndSaves() {
		oldSave().putInt("player2Red", 100).putInt("player3Red", 30).commit();
		Driver<Base> d = game();
		MainMenu m = menu(d);
		// The title is tinted with player 2's colour, so its red is the saved 100 scaled to 0..1.
		assertEquals(100 / 255f, m.title.getRed(), 1e-6);
		d.tap(800, 465);
		tapIn(d, m.windowSettings, 314, 303);
		assertEquals(106, World.current_menu);
		Object colours = get(m.windowSettings, "_colorsWindow");
		float[] marks = new float[4];
		for (int i = 0; i < 4; i++)
			marks[i] = ((Entity) get(get(colours, "colorButton" + (i + 1)), "colorSprite")).getRed();
		// Slots 2 and 3 show the saved reds 100/255 and 30/255; the other slots keep World's
		// defaults.
		assertEquals("[0.21568628, 0.39215687, 0.11764706, 0.49803922]", Arrays.toString(marks));
		tapIn(d, m.windowSettings, 314, 303); // Default
		// Default resets player 2's red to 239 and player 3's to 255, retints the title and slot,
		// and writes both to the preferences.
		assertEquals(239 / 255f, World.player2[0], 1e-6);
		assertEquals(239 / 255f, m.title.getRed(), 1e-6);
		assertEquals(239 / 255f, ((Entity) get(get(colours, "colorButton2"), "colorSprite")).getRed(), 1e-6);
		assertEquals(239, prefs().getInt("player2Red", 0));
		assertEquals(255, prefs().getInt("player3Red", 0));
		tapIn(d, m.windowSettings, 88, 303); // Back
		assertEquals(105, World.current_menu);
	}

	@Test
	public void colourChangerEditsASlotWithinItsLimitsAndCloseSavesAndRetints() {
		Driver<Base> d = game();
		MainMenu m = menu(d);
		d.tap(800, 465);
		tapIn(d, m.windowSettings, 314, 303);
		tapIn(d, m.windowSettings, 356, 117); // slot 2
		assertEquals(107, World.current_menu);
		// The last three texts are the slot's red, green and blue.
		assertTrue(d.screen().endsWith("239 | 55 | 9"));
		for (int i = 0; i < 20; i++)
			tapIn(d, m.windowSettings, 132, 106); // R plus, acts on press
		tapIn(d, m.windowSettings, 57, 162); // G minus
		assertTrue(d.screen().endsWith("255 | 54 | 9"));
		// World keeps the old colour until Close, which saves the edit, applies it and retints the
		// title with 255/255 = 1.
		assertEquals(239 / 255f, World.player2[0], 1e-6);
		tapIn(d, m.windowSettings, 200, 303); // Close
		assertEquals(106, World.current_menu);
		assertEquals(54 / 255f, World.player2[1], 1e-6);
		assertEquals(1f, m.title.getRed(), 0);
		assertEquals(255, prefs().getInt("player2Red", 0));
		assertEquals(54, prefs().getInt("player2Green", 0));
	}

	@Test
	public void colourChangerRefusesToDarkenBelowASumOf201() {
		Driver<Base> d = game();
		MainMenu m = menu(d);
		d.tap(800, 465);
		tapIn(d, m.windowSettings, 314, 303);
		tapIn(d, m.windowSettings, 356, 117); // slot 2: 239 + 55 + 9 = 303
		// Red falls from 239 by one per press until 137, where 137 + 55 + 9 = 201; the remaining
		// presses and the green and blue presses are refused.
		for (int i = 0; i < 110; i++)
			tapIn(d, m.windowSettings, 57, 106); // R minus
		tapIn(d, m.windowSettings, 57, 162);
		tapIn(d, m.windowSettings, 57, 218);
		assertTrue(d.screen().endsWith("137 | 55 | 9"));
	}

	@Test
	public void helpPagesThroughFourPagesBothWays() {
		Driver<Base> d = game();
		d.tap(427, 465);
		assertEquals(104, World.current_menu);
		TiledSprite page = get(menu(d).windowHelp, "backGround");
		int[] pages = new int[6];
		// Next cycles pages 0 to 3 and wraps to 0; previous on page 0 wraps to 3.
		for (int i = 0; i < 4; i++) {
			pages[i] = page.getCurrentTileIndex();
			d.tap(515, 75); // next
		}
		pages[4] = page.getCurrentTileIndex();
		d.tap(339, 75); // previous
		pages[5] = page.getCurrentTileIndex();
		assertEquals("[0, 1, 2, 3, 0, 3]", Arrays.toString(pages));
		d.tap(427, 431); // close
		assertEquals(100, World.current_menu);
		assertFalse(menu(d).windowHelp.isVisible());
	}

	@Test
	public void creditsShowTheTextAndTheWebsiteButtonOpensABrowser() {
		Driver<Base> d = game();
		d.tap(68, 465); // the "[credits]" label
		assertEquals(103, World.current_menu);
		assertTrue(d.screen().contains("Little Stars for Little Wars 2 by Alex Morgan"));
		Entity panel = get(menu(d).windowCredits, "backGround");
		// The panel's right button starts a VIEW intent for the website; the left one closes the
		// window.
		tapIn(d, panel, 314, 303);
		assertEquals(Intent.ACTION_VIEW + " http://www.studio.example/", opened(d));
		tapIn(d, panel, 88, 303);
		assertEquals(100, World.current_menu);
	}

	@Test
	public void statisticsShowTheFiguresOfTheSave() {
		oldSave().putInt("1-1", Save.WIN_TIME_ACTION).putInt("1-2", Save.WIN_ONLY).putFloat("gameTime", 754000f)
				.putInt("gameLaunches", 4).putInt("totalVictories", 3).putInt("totalDefeats", 1).putInt("customVictories", 2)
				.putInt("totalActions", 40).putInt("totalUpgrades", 6).commit();
		Driver<Base> d = game();
		d.tap(427, 240);
		d.tap(68, 465);
		assertEquals(148, World.current_menu);
		// gameTime 754000 appears as 12:34, that is 754 seconds; the other figures follow the
		// saved counts.
		assertTrue(d.screen().endsWith("W/L ratio: | 2% 12:34 5 3 1 2 0 40 6 0.75"));
		// Closing statistics returns to the level grid's code rather than the main menu's.
		tapIn(d, get(menu(d).windowStatistics, "backGround"), 200, 303);
		assertEquals(101, World.current_menu);
		assertTrue(d.texts().contains("[statistics]"));
	}

	@Test
	public void voteOpensTheMarketOnceAndThenStaysHidden() {
		// A saved level result makes the level grid show the vote button.
		oldSave().putInt("1-1", Save.WIN_ONLY).commit();
		Driver<Base> d = game();
		d.tap(427, 240);
		Entity vote = get(menu(d), "_voteButton");
		assertTrue(vote.isVisible());
		d.tap(427, 33);
		// The first tap opens the market page and records the vote, after which the button stays
		// hidden and a tap on its place starts nothing.
		assertEquals(Intent.ACTION_VIEW + " https://market.android.com/details?id=com.torrelia.lsflw2", opened(d));
		assertTrue(Save.isAlreadyVoted());
		assertFalse(vote.isVisible());
		d.key(KeyEvent.KEYCODE_BACK);
		d.tap(427, 240);
		d.tap(427, 33);
		assertFalse(vote.isVisible());
		assertNull(opened(d));
	}

	@Test
	public void socialButtonsOpenABrowser() {
		Driver<Base> d = game();
		d.tap(813, 46);
		assertEquals(Intent.ACTION_VIEW + " http://social-one.example/game-page", opened(d));
		d.tap(813, 94);
		assertEquals(Intent.ACTION_VIEW + " https://social-two.example/game-dev", opened(d));
		assertEquals(100, World.current_menu);
	}

	@Test
	public void backClosesEachMenuByItsCode() {
		Driver<Base> d = game();
		MainMenu m = menu(d);
		// Sixteen slots with thirteen used; copyOf trims the array to the recorded codes.
		int[] codes = new int[16];
		int n = 0;
		d.tap(800, 465); // settings
		d.key(KeyEvent.KEYCODE_BACK);
		codes[n++] = World.current_menu;
		// BACK on settings saves just as its close button does.
		assertTrue(prefs().contains("backgroundLevel"));
		d.tap(800, 465);
		tapIn(d, m.windowSettings, 314, 303); // colours
		tapIn(d, m.windowSettings, 356, 117); // colour changer, slot 2
		tapIn(d, m.windowSettings, 132, 106); // R plus
		codes[n++] = World.current_menu;
		d.key(KeyEvent.KEYCODE_BACK);
		codes[n++] = World.current_menu;
		// BACK from the colour changer keeps and saves the single red press, 239 becoming 240.
		assertEquals(240, prefs().getInt("player2Red", 0));
		d.key(KeyEvent.KEYCODE_BACK);
		codes[n++] = World.current_menu;
		d.key(KeyEvent.KEYCODE_BACK);
		codes[n++] = World.current_menu;
		d.tap(68, 465); // credits
		codes[n++] = World.current_menu;
		d.key(KeyEvent.KEYCODE_BACK);
		codes[n++] = World.current_menu;
		d.tap(427, 465); // help
		codes[n++] = World.current_menu;
		d.key(KeyEvent.KEYCODE_BACK);
		codes[n++] = World.current_menu;
		d.tap(427, 240); // level grid
		d.tap(786, 465); // custom game
		codes[n++] = World.current_menu;
		d.key(KeyEvent.KEYCODE_BACK);
		codes[n++] = World.current_menu;
		d.tap(68, 465); // statistics: BACK does nothing there
		d.key(KeyEvent.KEYCODE_BACK);
		codes[n++] = World.current_menu;
		// The statistics window's own close button at (200, 303) is needed to leave it; the next
		// BACK then leaves the grid.
		tapIn(d, get(m.windowStatistics, "backGround"), 200, 303);
		d.key(KeyEvent.KEYCODE_BACK);
		codes[n++] = World.current_menu;
		assertEquals("[100, 107, 106, 105, 100, 103, 100, 104, 100, 102, 101, 148, 100]",
				Arrays.toString(Arrays.copyOf(codes, n)));
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
		// Only BACK on the main menu kills the process.
		d.key(KeyEvent.KEYCODE_BACK);
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void backAndMenuTogglePauseInBattleAndPowerPausesAndStopsTheMusic() {
		Driver<Base> d = battle(game());
		boolean[] paused = new boolean[4];
		// In battle, BACK and MENU each toggle the pause, so two presses of either return to
		// running.
		d.key(KeyEvent.KEYCODE_BACK);
		paused[0] = d.activity.paused;
		d.key(KeyEvent.KEYCODE_BACK);
		paused[1] = d.activity.paused;
		d.key(KeyEvent.KEYCODE_MENU);
		paused[2] = d.activity.paused;
		d.key(KeyEvent.KEYCODE_MENU);
		paused[3] = d.activity.paused;
		assertEquals("[true, false, true, false]", Arrays.toString(paused));
		assertTrue(music(d, "loop1").isPlaying());
		// POWER is not consumed (false), yet it pauses the battle and releases the battle music.
		assertFalse(d.activity.onKeyDown(KeyEvent.KEYCODE_POWER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_POWER)));
		assertTrue(d.activity.paused);
		assertNull(music(d, "loop1"));
		// the screen then goes off
		d.controller.pause();
		assertTrue(d.activity.paused);
	}

	@Test
	public void leavingTheAppPausesTheBattleAndStopsTheMusicUntilItComesBack() {
		Driver<Base> d = game();
		// Stopping on the main menu releases the menu loop, and resuming creates it again and
		// plays it.
		d.controller.pause().stop();
		assertNull(music(d, "loop0"));
		d.controller.start().resume();
		assertTrue(music(d, "loop0").isPlaying());
		battle(d);
		assertTrue(music(d, "loop1").isPlaying());
		// Stopping during a battle pauses the battle; on resume the battle loop plays again but
		// the battle stays paused and the menu loop stays released.
		d.controller.pause().stop();
		assertTrue(d.activity.paused);
		assertNull(music(d, "loop1"));
		d.controller.start().resume();
		assertTrue(music(d, "loop1").isPlaying());
		assertTrue(d.activity.paused);
		assertNull(music(d, "loop0"));
	}

	@Test
	public void musicAndSoundFollowTheSettings() {
		Driver<Base> d = game();
		assertTrue(music(d, "loop0").isPlaying());
		// sPlayCount is a static counter: the direct play and the settings tap add one each.
		int plays = Sound.sPlayCount;
		d.activity.soundManager.play(GSoundManager.SFX_CLICK2);
		d.tap(800, 465);
		assertEquals(plays + 2, Sound.sPlayCount);
		tapRow(d, 2); // music off
		assertNull(music(d, "loop0"));
		tapRow(d, 3); // sound off
		// Counted after sound is switched off, so the rest of the test, battle start included,
		// must play no sound.
		plays = Sound.sPlayCount;
		tapIn(d, menu(d).windowSettings, 88, 303);
		d.controller.pause();
		d.controller.resume();
		assertNull(music(d, "loop0"));
		d.tap(427, 240);
		tapIn(d, menu(d).levelButtonsList.get(0), 30, 30);
		d.idle(2);
		assertEquals(1004, BattleScene.playStatus);
		// With music off, the battle loop is present but not playing.
		assertFalse(music(d, "loop1").isPlaying());
		assertEquals(plays, Sound.sPlayCount);
		// leaving the app pauses a running battle with the music off as well
		d.tap(427, 240);
		d.controller.pause();
		assertTrue(d.activity.paused);
	}

	/** A new activity in the same process loads the art its classes keep from the last one into its own engine. */
	@Test
	public void aRelaunchedGameLoadsTheArtKeptFromTheLastLaunchIntoItsNewEngine() throws Exception {
		Driver<Base> d = battle(game());
		d.controller.pause().stop().destroy();
		// A second game in the same process, reached after destroying the first, must load the
		// textures that these classes keep in static fields.
		d = battle(game());
		Set<?> loaded = get(d.activity.getEngine().getTextureManager(), "mLoaded");
		for (Object[] kept : new Object[][] { { PathLine.class, "mTexture" }, { Star.class, "mTextureLight" }, { MainMenu.class, "mTextureTitle" } }) {
			Field atlas = ((Class<?>) kept[0]).getDeclaredField((String) kept[1]);
			atlas.setAccessible(true);
			// The message names the class and field whose atlas is missing from the new engine's
			// loaded set.
			assertTrue(kept[0] + "." + kept[1], loaded.contains(atlas.get(null)));
		}
	}
}
