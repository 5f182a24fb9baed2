/*
 * Drives the real game through Driver with screen taps, drags, pinches and key presses, then
 * checks the menu, battle and save state it reaches. Each test seeds SharedPreferences and
 * launches the game through start(); helpers turn level numbers and stars into screen points using
 * the ZoomCamera's centre and zoom. playToTheEnd is a simple bot: each second it recomputes link
 * distances to the CPU sides and has each own star either attack a linked star it outnumbers or
 * pass ships toward the front. Static game state (Base.starList, BattleScene.playStatus, World) is
 * read directly between steps.
 */
package com.torrelia.lsflw2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Xml;
import android.view.KeyEvent;

import com.torrelia.lsflw2.screens.Base;
import com.torrelia.lsflw2.screens.BattleScene;
import com.torrelia.lsflw2.screens.MainMenu;
import com.torrelia.lsflw2.screens.menu.LevelButton;

import java.io.FileReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.anddev.andengine.engine.camera.ZoomCamera;
import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.sprite.Sprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.xmlpull.v1.XmlPullParser;

/**
 * The campaign from the README's start (landscape, camera = screen = 854x480): the level grid, a
 * battle played by taps to victory and to defeat, across the three packs. BattleScene measures
 * the battle time on the wall clock; it is instrumented so that clock is Robolectric's, the one
 * the engine loop runs on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.torrelia.lsflw2.screens.BattleScene")
public class CampaignTest {
	// buttons, in screen units: menu and grid; battle HUD; pause menu; victory and defeat windows
	private static final float[] PLAY = {427, 240}, GRID_BACK = {42, 240}, PACK_PREV = {339, 412}, PACK_NEXT = {515, 412};
	private static final float[] GET_READY = {427, 240}, HUD_MENU = {41, 25}, PERCENT = {37, 430}, UPGRADE_MIDDLE = {30, 240}, UPGRADE_LOW = {30, 290};
	private static final float[] CONTINUE = {427, 184}, RESTART = {427, 250}, SELECT = {427, 316};
	private static final float[] REPLAY = {328, 325}, NEXT = {526, 325}, TO_MENU = {427, 385}, TRY_AGAIN = {427, 215}, DEFEAT_MENU = {427, 280};

	/**
	 * Set by start(); every helper drives the game through it, so each test must call start first.
	 */
	private Driver<Base> d;

	/** The game on its main menu, over a save that already holds the given level statuses ("2-1", 0, ...). */
	private void start(Object... pSave) {
		// The statuses are written and committed before the game launches so that it reads them on
		// start. pSave alternates String keys and Integer values; an odd length or a non-Integer
		// value throws.
		SharedPreferences.Editor e = RuntimeEnvironment.getApplication().getSharedPreferences("LittleStars", Context.MODE_PRIVATE).edit();
		for (int i = 0; i < pSave.length; i += 2)
			e.putInt((String) pSave[i], (Integer) pSave[i + 1]);
		e.commit();
		// The qualifier gives the 854x480 landscape screen that all the button coordinates and the
		// 427/240 centre assume.
		d = Driver.game("w854dp-h480dp-land");
	}

	private void tap(float[]... pPoints) {
		for (float[] p : pPoints)
			d.tap(p[0], p[1]);
	}

	/** Taps level button pLevel (1..18) of the grid's 6x3 layout and lets the level load. */
	private void tapLevel(int pLevel) {
		// Buttons are 94 px apart from (192, 146). Level 11: (10 % 6) * 94 = 376 gives x 568, and
		// 10 / 6 = 1 row gives y 240; level 18 lands at (662, 334).
		d.tap(192 + (pLevel - 1) % 6 * 94, 146 + (pLevel - 1) / 6 * 94);
		// One second of engine time lets the battle scene load before the caller checks it.
		d.idle(1);
	}

	private LevelButton button(int pLevel) {
		// Buttons are kept in level order, so level n is at index n - 1 in the current pack's
		// list.
		return d.activity.mMainMenu.levelButtonsList.get(pLevel - 1);
	}

	private static Star star(int pId) {
		// pId is used as the index into Base.starList; dead stars stay in that list.
		return Base.starList.get(pId);
	}

	private static List<Star> stars() {
		List<Star> out = new ArrayList<>();
		for (Star s : Base.starList)
			if (s.alive)
				out.add(s);
		return out;
	}

	private List<Fleet> fleets(int pFraction) {
		List<Fleet> out = new ArrayList<>();
		for (Fleet f : d.activity.fleetList)
			if (f.alive && f.getFraction() == pFraction)
				out.add(f);
		return out;
	}

	/** Taps a star through the camera, at the point of its sprite nearest its centre that lies clear of the HUD buttons. */
	private void tapStar(Star pStar) {
		ZoomCamera c = d.activity.mCamera;
		// r is 40% of the star's size on screen, so the tap stays well inside the sprite at any
		// zoom.
		float z = c.getZoomFactor(), r = pStar.getScaledSize() * z * 0.4f;
		float x = 427 + (pStar.getCenterX() - c.getCenterX()) * z, y = 240 + (pStar.getCenterY() - c.getCenterY()) * z;
		// The screen point is first clamped clear of the HUD (x 85..840, y 50..455), then pulled
		// back to within r of the centre. A star at screen x 60 with r 20: clamped to 85, then
		// limited to 80, the farthest point still within r.
		d.tap(Math.max(x - r, Math.min(x + r, Math.max(85, Math.min(840, x)))), Math.max(y - r, Math.min(y + r, Math.max(50, Math.min(455, y)))));
	}

	private void send(Star pFrom, Star pTo) {
		tapStar(pFrom);
		// The first tap selects pFrom and the second sends World.percent of its ships, as the
		// battle tests show.
		tapStar(pTo);
	}

	/** A screen row (y) as far from every star as can be, for gestures on the empty map. */
	private float clearRow() {
		// Only vertical distance counts. Rows 60..420 are scanned in steps of 10 and the row whose
		// nearest star centre is farthest wins; ties keep the earlier row, and with no stars the
		// result is 60.
		float row = 240, gap = -1;
		for (float y = 60; y <= 420; y += 10) {
			float g = 9999;
			for (Star s : stars())
				g = Math.min(g, Math.abs(240 + (s.getCenterY() - d.activity.mCamera.getCenterY()) * d.activity.mCamera.getZoomFactor() - y));
			if (g > gap) {
				gap = g;
				row = y;
			}
		}
		return row;
	}

	/** Link distance from every star to the nearest star of a CPU side (2 or 3). */
	private static int[] enemyDistances() {
		// Indexed by star ID, so IDs must stay below 40; 99 marks a star with no path to a CPU
		// star, and dead stars keep 99.
		int[] dist = new int[40];
		Arrays.fill(dist, 99);
		for (Star s : stars())
			if (s.getFraction() > 1)
				dist[s.getID()] = 0;
		// Twelve relaxation passes over every linked pair make distances exact for paths of up to
		// 12 links.
		for (int k = 0; k < 12; k++)
			for (Star a : stars())
				for (Star b : stars())
					if (a.isConnected(b))
						dist[a.getID()] = Math.min(dist[a.getID()], dist[b.getID()] + 1);
		return dist;
	}

	/**
	 * Plays by taps like a player until the battle ends: zooms out by pinch on a larger map, then
	 * each second every own star takes a linked star nearer the CPU sides that it surely outnumbers
	 * (with the percent button, keeping enough at home against a CPU neighbour), or passes its
	 * ships one link toward the front.
	 */
	private void playToTheEnd() {
		// Maps wider than 800 are zoomed out by a pinch whose span falls from 300 to 180 (maps
		// over 1200 wide) or 210, so more of the map fits on screen.
		if (Base.real_map_width > 800)
			d.pinch(280, clearRow(), 300, Base.real_map_width > 1200 ? 180 : 210).idle(2);
		// At most 400 rounds of one second each; the loop also ends as soon as the battle leaves
		// GAMEPLAY.
		for (int i = 0; i < 400 && BattleScene.playStatus == BattleScene.GAMEPLAY; i++) {
			d.idle(1);
			int[] enemy = enemyDistances();
			for (Star s : stars()) {
				// The status is checked again because an earlier send in this round may already
				// have ended the battle.
				if (s.getFraction() != 1 || BattleScene.playStatus != BattleScene.GAMEPLAY)
					continue;
				Star to = null;
				float percent = 1;
				int best = 9999;
				// A front star is directly linked to a CPU star.
				boolean front = enemy[s.getID()] == 1;
				for (Star t : stars()) {
					if (!s.isConnected(t) || t.getFraction() == 1)
						continue;
					// Ships needed: those on orbit, plus the fort level, plus a margin of 3 for an
					// owned star or 1 for a neutral one, minus own fleets already flying there.
					// Neutral with 10 ships and fort 0 and a 4-ship fleet on the way: 10 + 0 + 1 -
					// 4 = 7.
					int need = t.shipsOnOrbit + t.getFortLevel() + (t.getFraction() > 0 ? 3 : 1);
					for (Fleet f : fleets(1))
						if (f.targetStar == t)
							need -= f.amountShips;
					// Each link to the CPU costs 100, so nearer targets always win and fewer
					// needed ships only break ties.
					int score = enemy[t.getID()] * 100 + need;
					// Skips targets already covered or not better than the best so far. A target
					// no nearer the CPU than this star is taken only when it is neutral and this
					// is a rear star with at least need + 10 ships.
					if (need <= 0 || score >= best || enemy[t.getID()] >= enemy[s.getID()] && (front || t.getFraction() > 0 || s.shipsOnOrbit < need + 10))
						continue;
					// Rear stars and attacks on CPU stars try the largest share first; front stars
					// taking a neutral try the smallest first to keep ships at home.
					for (float p : !front || t.getFraction() > 1 ? new float[] {1, 0.7f, 0.5f, 0.3f} : new float[] {0.3f, 0.5f, 0.7f, 1}) {
						// Matches the game's own split of (int)(ships * percent) with at least one
						// ship. 30 ships at 0.3 send 9.
						int sent = Math.max(1, (int) (s.shipsOnOrbit * p));
						boolean safe = true;
						// Every other linked CPU star must hold no more than the ships left behind
						// plus the fort level plus 2.
						for (Star e : stars())
							safe &= e == t || !s.isConnected(e) || e.getFraction() < 2 || e.shipsOnOrbit <= s.shipsOnOrbit - sent + s.getFortLevel() + 2;
						if (sent >= need && safe) {
							best = score;
							to = t;
							percent = p;
							break;
						}
					}
				}
				// With no attack found, a rear star holding 5 or more ships passes them to a
				// linked own star nearer the CPU; the last such star in the list is chosen.
				if (best == 9999 && !front && s.shipsOnOrbit >= 5)
					for (Star t : stars())
						if (s.isConnected(t) && t.getFraction() == 1 && enemy[t.getID()] < enemy[s.getID()])
							to = t;
				if (to != null) {
					// The percent button cycles 1, 0.3, 0.5, 0.7, 1, so reaching 0.7 from 1 takes
					// three taps; the values are exact, so comparing floats with != ends the loop.
					while (World.percent != percent)
						tap(PERCENT);
					send(s, to);
				}
			}
		}
		// Five more seconds let the end window appear.
		d.idle(5);
	}

	/** Lets the battle run without a move until it ends, and its end window show. */
	private void waitForTheEnd() {
		for (int i = 0; i < 400 && BattleScene.playStatus == BattleScene.GAMEPLAY; i++)
			d.idle(1);
		d.idle(5);
	}

	/** As a player would: plays, and after a defeat (the CPU's moves are partly random) taps Try again, up to four games. */
	private void playToVictory() {
		playToTheEnd();
		// No own stars left means the last game was lost; at most three more games are played.
		for (int game = 2; game <= 4 && d.activity.battleScene.playerStars1 == 0; game++) {
			tap(TRY_AGAIN);
			d.idle(1);
			tap(GET_READY);
			playToTheEnd();
		}
	}

	@Test
	public void theGridShowsThePackFromSaveWithMedalsSwitchesPacksAndTheArrowGoesBack() {
		// Pack 1 holds 1-2 and 1-3, pack 2 only 2-3, pack 3 only 3-7.
		start("1-2", 4, "1-3", 1, "2-3", 0, "3-7", 3);
		tap(PLAY);
		assertEquals(101, World.current_menu);
		List<String> grid = d.texts();
		assertTrue(grid.containsAll(Arrays.asList("[custom game]", "[statistics]", "6/162", "1", "10")));
		assertFalse(grid.contains("11"));
		assertEquals(18, d.activity.mMainMenu.levelButtonsList.size());
		for (int i = 1; i <= 18; i++)
			assertEquals(i <= 10, button(i).touchActionEnabled);
		// Locked buttons are disabled and show tile 2.
		assertEquals(2, button(11).sprite.getCurrentTileIndex());
		assertEquals(Arrays.asList(0, 4, 1), Arrays.asList(button(1).spriteMedal.getCurrentTileIndex(), button(2).spriteMedal.getCurrentTileIndex(), button(3).spriteMedal.getCurrentTileIndex()));
		// Level 11 is locked, so the tap changes nothing and the screen stays on the menu.
		tapLevel(11);
		assertEquals(Base.MENU_SCREEN, Base.screen);
		tap(PACK_NEXT);
		// Pack 2's save holds only level 3, so "3" shows and "1" does not.
		assertTrue(d.texts().contains("3"));
		assertFalse(d.texts().contains("1"));
		assertTrue(button(3).touchActionEnabled);
		tap(PACK_NEXT);
		assertTrue(d.texts().contains("7"));
		assertEquals(3, button(7).spriteMedal.getCurrentTileIndex());
		// A third PACK_NEXT wraps from pack 3 back to pack 1, and PACK_PREV then wraps from pack 1
		// to pack 3.
		tap(PACK_NEXT);
		assertTrue(d.texts().containsAll(Arrays.asList("1", "10")));
		assertEquals(4, button(2).spriteMedal.getCurrentTileIndex());
		tap(PACK_PREV);
		assertTrue(d.texts().contains("7"));
		tap(GRID_BACK);
		assertEquals(100, World.current_menu);
		assertEquals(GameStartTest.MAIN_MENU, d.texts());
	}

	/** Every level of the three packs, opened by its button: the stars, links, limits and name of levels.xml, centred on the map, waiting for "get ready". */
	@Test
	public void everyLevelButtonLoadsItsLevelFromTheXmlCentredOnTheMapAndWaitsForGetReady() throws Exception {
		// Opens all 54 levels as key/value pairs: i = 19 gives "2-2" with status 0.
		Object[] open = new Object[108];
		for (int i = 0; i < 54; i++) {
			open[2 * i] = (i / 18 + 1) + "-" + (i % 18 + 1);
			open[2 * i + 1] = 0;
		}
		start(open);
		XmlPullParser xml = Xml.newPullParser();
		xml.setInput(new FileReader("src/main/res/xml/levels.xml"));
		tap(PLAY);
		int levels = 0;
		// Walks levels.xml in document order: each level tag opens that level by its button, and
		// the star tags after it are checked against the loaded stars.
		for (int e = xml.next(); e != XmlPullParser.END_DOCUMENT; e = xml.next()) {
			if (e != XmlPullParser.START_TAG)
				continue;
			if (xml.getName().equals("level")) {
				if (levels > 0) {
					// Leaves the previous battle by Get ready, the HUD menu and Select, back to
					// the grid of the same pack.
					tap(GET_READY, HUD_MENU, SELECT);
					d.idle(1);
				}
				String id = xml.getAttributeValue(null, "id");
				assertEquals((levels / 18 + 1) + "-" + (levels % 18 + 1), id);
				// Every 19th level moves the grid on to the next pack before its first button is
				// tapped.
				if (levels % 18 == 0 && levels > 0)
					tap(PACK_NEXT);
				tapLevel(levels % 18 + 1);
				levels++;
				assertTrue(id, d.activity.scene instanceof BattleScene);
				assertEquals(BattleScene.PRE_GAMEPLAY, BattleScene.playStatus);
				assertTrue(d.activity.paused);
				assertEquals(0, d.activity.battleGUI.getReady.getX(), 0);
				assertTrue(id, d.texts().containsAll(Arrays.asList("(info) " + id + " :: " + xml.getAttributeValue(null, "name"),
						"[ A: 0 | " + xml.getAttributeValue(null, "action") + " ]", "[ GT: 0 | " + xml.getAttributeValue(null, "time") + " ]")));
				// One adjacency row per star, split on 'x'; character j of row i is '1' when stars
				// i and j are linked.
				String[] adj = xml.getAttributeValue(null, "adj").split("x");
				assertEquals(id, adj.length, stars().size());
				int links = 0;
				float left = 9999, right = 9999, top = 9999, bottom = 9999;
				for (Star a : stars()) {
					for (Star b : stars()) {
						assertEquals(id, adj[a.getID()].charAt(b.getID()) == '1', a.isConnected(b));
						links += a.isConnected(b) ? 1 : 0;
					}
					// left and top are the smallest gaps to the map's near edges; right and bottom
					// subtract the sprite position and diameter from the far edges.
					left = Math.min(left, a.getSpriteX());
					top = Math.min(top, a.getSpriteY());
					right = Math.min(right, Base.real_map_width - a.getSpriteX() - 2 * a.radius);
					bottom = Math.min(bottom, Base.real_map_height - a.getSpriteY() - 2 * a.radius);
				}
				// Each link is counted from both ends, so half the count must equal the number of
				// drawn lines.
				assertEquals(id, links / 2, Base.lines.getChildCount());
				// the cluster sits in the middle across, and 2% of the map height above the middle
				assertEquals(id, left, right, 0.01);
				// With a map 500 high and top 40, bottom must be 60: 40 + 0.04 * 500.
				assertEquals(id, top + 0.04f * Base.real_map_height, bottom, 0.01);
				assertTrue(id, d.screen().contains("P1:") && d.screen().matches(".*\\| P[23]:.*"));
			} else if (xml.getName().equals("star")) {
				Star s = star(Integer.parseInt(xml.getAttributeValue(null, "id")));
				assertTrue(s.alive);
				assertEquals(Integer.parseInt(xml.getAttributeValue(null, "fraction")), s.getFraction());
				assertEquals(Integer.parseInt(xml.getAttributeValue(null, "ships")), s.shipsOnOrbit);
			}
		}
		assertEquals(54, levels);
		// the parallax layers carry their own art (layer01 is the 1024x512 one)
		assertEquals(1024, ((Sprite) d.activity.parallaxBackground.getChild(2)).getWidth(), 0);
		assertEquals(512, ((Sprite) d.activity.parallaxBackground.getChild(3)).getWidth(), 0);
	}

	@Test
	public void getReadyStartsTheBattleAndTapsSelectAStarAndSendThePercentOfItsShipsToCaptureALinkedStar() {
		start();
		tap(PLAY);
		tapLevel(1);
		// In level 1-1, star 0 is the player's, star 1 neutral and star 2 the CPU's.
		Star home = star(0), neutral = star(1), enemy = star(2);
		// Before Get ready the home star's 30 ships do not grow.
		d.idle(3);
		assertEquals(30, home.shipsOnOrbit);
		tap(GET_READY);
		assertEquals(BattleScene.GAMEPLAY, BattleScene.playStatus);
		assertFalse(d.activity.paused);
		assertEquals(-1000, d.activity.battleGUI.getReady.getX(), 0);
		// A star the player does not own cannot be selected.
		tapStar(enemy);
		assertNull(World.selectedStar);
		tapStar(home);
		assertSame(home, World.selectedStar);
		// Tapping the selected star again deselects it, and a tap on empty map does the same.
		tapStar(home);
		assertNull(World.selectedStar);
		tapStar(home);
		d.tap(600, clearRow());
		assertNull(World.selectedStar);
		// One tap moves the percent from 1 to 0.3.
		tap(PERCENT);
		assertEquals(0.3f, World.percent, 0);
		int ships = home.shipsOnOrbit;
		// The enemy star is not linked to home, so no fleet leaves, no action counts and the
		// selection ends.
		send(home, enemy);
		assertTrue(fleets(1).isEmpty());
		assertNull(World.selectedStar);
		send(home, neutral);
		assertNull(World.selectedStar);
		Fleet fleet = fleets(1).get(0);
		assertSame(neutral, fleet.targetStar);
		// With 30 ships: (int)(30 * 0.3) = 9 leave and 21 stay.
		assertEquals((int) (ships * 0.3f), fleet.amountShips);
		assertEquals(ships - fleet.amountShips, home.shipsOnOrbit);
		assertEquals(1, World.actions);
		assertEquals(1, Save.get_stat_total_actions());
		for (float percent : new float[] {0.5f, 0.7f, 1}) {
			tap(PERCENT);
			assertEquals(percent, World.percent, 0);
		}
		ships = home.shipsOnOrbit;
		d.idle(8);
		assertFalse(fleet.alive);
		assertEquals(1, neutral.getFraction());
		assertTrue(home.shipsOnOrbit > ships);
		assertTrue(d.texts().contains("[  ST:  P1:2 | P2:1  ]"));
		// Battle time is in milliseconds, so 8 s of idling gives at least 8000.
		assertTrue(World.battleTime >= 8000);
	}

	@Test
	public void theUpgradeButtonsSpendFiveShipsAndADragOntoALinkedStarSetsAnAutoRouteThatATapClears() {
		start();
		tap(PLAY);
		tapLevel(1);
		tap(GET_READY);
		Star home = star(0), neutral = star(1), far = star(2);
		Entity arrow = (Entity) home.getChild(1);
		int ships = home.shipsOnOrbit;
		tapStar(home);
		// Each upgrade costs 5 ships and ends the selection.
		tap(UPGRADE_LOW);
		assertEquals(Star.UPGRADE_DEFENSE, home.upgradeType);
		assertEquals(ships - 5, home.shipsOnOrbit);
		assertNull(World.selectedStar);
		int fort = home.getFortLevel();
		tapStar(home);
		tap(UPGRADE_MIDDLE);
		assertEquals(Star.UPGRADE_SHIPS, home.upgradeType);
		assertEquals(ships - 10, home.shipsOnOrbit);
		// The defence upgrade gives a fort of at least 5 at once, and switching to the ships
		// upgrade drops it to 0.
		assertTrue(fort >= 5);
		assertEquals(0, home.getFortLevel());
		assertEquals(2, Save.get_stat_total_upgrades());
		assertEquals(2, World.actions);
		ZoomCamera c = d.activity.mCamera;
		// Zoom is still 1, so screen offsets from (427, 240) equal map offsets from the camera
		// centre.
		d.drag(427 + home.getCenterX() - c.getCenterX(), 240 + home.getCenterY() - c.getCenterY(), 427 + neutral.getCenterX() - c.getCenterX(), 240 + neutral.getCenterY() - c.getCenterY());
		assertTrue(fleets(1).isEmpty());
		// The route arrow is child 1 of the star, parked at x -1000 while hidden; the drag sends
		// no fleet but counts as one action.
		assertTrue(arrow.getX() > -1000);
		assertEquals(3, World.actions);
		// Within 3.5 s the route sends a fleet of at least 4 ships, leaving at most one at home.
		d.idle(3.5f);
		assertSame(neutral, fleets(1).get(0).targetStar);
		assertTrue(fleets(1).get(0).amountShips >= 4 && home.shipsOnOrbit <= 1);
		d.idle(8);
		assertEquals(1, neutral.getFraction());
		tapStar(home);
		tapStar(home);
		assertEquals(-1000, arrow.getX(), 0);
		assertEquals(4, World.actions);
		// With the route cleared, ships gather at home and no fleet leaves.
		d.idle(20);
		assertTrue(home.shipsOnOrbit >= 8);
		assertTrue(fleets(1).isEmpty());
		// a selection moved to an own star that is not linked to the first one ends when that star is lost
		far.setFraction(1);
		tapStar(home);
		tapStar(far);
		assertSame(far, World.selectedStar);
		far.setFraction(2);
		assertNull(World.selectedStar);
	}

	@Test
	public void theMapZoomsByPinchScrollsByDragAndGlidesAfterAFlingWithinItsBounds() {
		start();
		tap(PLAY);
		tapLevel(1);
		tap(GET_READY);
		ZoomCamera c = d.activity.mCamera;
		float row = clearRow();
		assertEquals(1, c.getZoomFactor(), 0);
		assertEquals(427, c.getCenterX(), 0);
		// Spreading from 100 to 300 would triple the zoom, but it stops at 1.1.
		d.pinch(300, row, 100, 300);
		assertEquals(1.1f, c.getZoomFactor(), 1e-4f);
		// the map follows the finger: 20 screen pixels at zoom 1.1 are 20 / 1.1 map units
		d.drag(600, row, 580, row);
		// A 20 px drag to the left moves the camera right by 20 / 1.1 ≈ 18.18 map units.
		assertEquals(427 + 20 / 1.1f, c.getCenterX(), 0.01);
		d.idle(2);
		// A slow drag leaves no glide, so the centre stays put.
		assertEquals(427 + 20 / 1.1f, c.getCenterX(), 0.01);
		d.drag(500, row, 540, row);
		float released = c.getCenterX();
		// Right after release the camera has moved left by at least the 36.36 of the drag and not
		// yet reached the bound.
		assertTrue(released > 388.5f && released <= 427 - 20 / 1.1f + 0.01f);
		d.idle(3);
		// 388 = 427 - (854 - 854 / 1.1) / 2: the left bound of the view at this zoom
		assertEquals(388.18f, c.getCenterX(), 0.01);
		d.pinch(300, row, 300, 266);
		// A pinch from 300 to 266 scales the zoom by 266 / 300, to about 0.975.
		assertEquals(1.1f * 266 / 300, c.getZoomFactor(), 1e-4f);
		// zooming out stops before the view outgrows the map's height (480 / 500 = 0.96)
		d.pinch(300, row, 300, 100);
		assertEquals(1.1f * 266 / 300, c.getZoomFactor(), 1e-4f);
	}

	@Test
	public void thePauseMenuOpensByHudButtonBackAndMenuAndContinuesRestartsOrReturnsToTheGrid() {
		start();
		tap(PLAY);
		tapLevel(1);
		BattleScene battle = d.activity.battleScene;
		Entity pauseButtons = (Entity) d.activity._pauseMenu.getChild(0);
		tap(GET_READY);
		send(star(0), star(1));
		// The fleet's sprite position shows whether the battle runs.
		Fleet fleet = fleets(1).get(0);
		tap(HUD_MENU);
		assertTrue(d.activity.paused);
		assertTrue(pauseButtons.isVisible());
		float x = fleet.getSprite().getX(), time = World.battleTime;
		int ships = star(0).shipsOnOrbit;
		d.idle(6);
		assertEquals(x, fleet.getSprite().getX(), 0);
		assertEquals(ships, star(0).shipsOnOrbit);
		assertEquals(time, World.battleTime, 0);
		tap(CONTINUE);
		assertFalse(d.activity.paused);
		assertFalse(pauseButtons.isVisible());
		d.idle(1);
		assertNotEquals(x, fleet.getSprite().getX(), 0);
		// Back opens the pause menu and a second Back closes it; Menu opens it too.
		d.key(KeyEvent.KEYCODE_BACK);
		assertTrue(d.activity.paused && pauseButtons.isVisible());
		d.key(KeyEvent.KEYCODE_BACK);
		assertFalse(d.activity.paused);
		d.idle(30);
		d.key(KeyEvent.KEYCODE_MENU);
		assertTrue(d.activity.paused && pauseButtons.isVisible());
		// a restart after more than 30 s of play counts as a defeat
		tap(RESTART);
		d.idle(1);
		// A restart builds a new BattleScene for the same level, with fresh ships and no actions.
		assertNotSame(battle, d.activity.battleScene);
		assertEquals(BattleScene.PRE_GAMEPLAY, BattleScene.playStatus);
		assertEquals(1, d.activity.lastLevel);
		assertEquals(30, star(0).shipsOnOrbit);
		assertEquals(0, World.actions);
		assertEquals(1, Save.get_stat_total_defeats());
		tap(GET_READY);
		d.idle(2);
		tap(HUD_MENU, SELECT);
		d.idle(1);
		assertTrue(d.activity.scene instanceof MainMenu);
		assertEquals(Base.MENU_SCREEN, Base.screen);
		assertEquals(101, World.current_menu);
		assertTrue(d.texts().containsAll(Arrays.asList("0/162", "10")));
		// the time of the battle left by Select (the restarted one; a restart records none)
		assertTrue(World.battleTime >= 2000);
		assertEquals(World.battleTime, Save.get_stat_gameTime(), 0);
	}

	@Test
	public void aVictoryIsGradedAgainstTheLimitsSavesTheMedalOpensTheNextLevelAndOffersReplayNextAndMenu() {
		start();
		tap(PLAY);
		// Levels 1 to 10 are open in a fresh save.
		tapLevel(10);
		tap(GET_READY);
		playToTheEnd();
		assertEquals(BattleScene.AFTERGAME, BattleScene.playStatus);
		assertTrue(d.screen(), d.texts().containsAll(Arrays.asList("VICTORY", "1-10")));
		// Both the action and the time limit were met, so the best grade WIN_TIME_ACTION is saved
		// and 1-11 opens with status 0.
		assertTrue(d.screen(), d.screen().contains("+[Actions: 10] [Time: 02:00]+"));
		assertEquals(Save.WIN_TIME_ACTION, Save.getLevelStatus("1-10"));
		assertEquals(0, Save.getLevelStatus("1-11"));
		assertEquals(1, Save.get_stat_total_victories());
		assertEquals(World.actions, Save.get_stat_total_actions());
		assertEquals(World.battleTime, Save.get_stat_gameTime(), 0);
		d.idle(6);
		// After six more seconds the grade shows as "[+++]".
		assertTrue(d.texts().contains("[+++]"));
		// replayed with more actions than the limit: a lower grade, the medal stays
		tap(REPLAY);
		d.idle(1);
		assertEquals(BattleScene.PRE_GAMEPLAY, BattleScene.playStatus);
		// One tap on PERCENT after Get ready sets 0.3, so each send below leaves ships at star 2.
		tap(GET_READY, PERCENT);
		// Eleven sends, each counted as an action, push the count past the limit of 10.
		for (int i = 0; i < 11; i++)
			send(star(2), star(4));
		playToTheEnd();
		assertTrue(d.screen(), d.screen().contains("-[Actions: 10]"));
		// The lower grade of the replay does not replace the saved best status.
		assertEquals(Save.WIN_TIME_ACTION, Save.getLevelStatus("1-10"));
		assertEquals(2, Save.get_stat_total_victories());
		tap(NEXT);
		d.idle(1);
		assertEquals(11, d.activity.lastLevel);
		assertTrue(d.texts().contains("(info) 1-11 :: Two Roads"));
		tap(GET_READY);
		playToVictory();
		tap(TO_MENU);
		d.idle(1);
		assertTrue(d.activity.scene instanceof MainMenu);
		assertEquals(4, button(10).spriteMedal.getCurrentTileIndex());
		assertEquals(Save.getLevelStatus("1-11"), button(11).spriteMedal.getCurrentTileIndex());
		assertTrue(button(12).touchActionEnabled);
		// The grid total adds 1-11's points to the 3 held before.
		assertTrue(d.texts().contains((3 + Save.getPoints("1-11")) + "/162"));
		assertEquals(3, Save.get_stat_total_victories());
	}

	/** 1-18 and 2-18 are opened in the save beforehand, to reach the end of packs 1 and 2 without playing all the levels before them. */
	@Test
	public void winningTheLastLevelOfAPackOpensTheNextPackAndItsLevelsArePlayedToVictory() {
		start("1-18", 0, "2-18", 0);
		tap(PLAY);
		tapLevel(18);
		tap(GET_READY);
		playToVictory();
		assertTrue(d.texts().containsAll(Arrays.asList("VICTORY", "1-18")));
		// 2-1 stays locked (-1) until NEXT opens it.
		assertEquals(-1, Save.getLevelStatus("2-1"));
		tap(NEXT);
		d.idle(1);
		assertEquals(0, Save.getLevelStatus("2-1"));
		assertEquals(2, d.activity.lastPack);
		assertTrue(d.texts().contains("(info) 2-1 :: New Ground"));
		tap(GET_READY, HUD_MENU, SELECT);
		d.idle(1);
		tap(PACK_NEXT);
		// Pack 2 shows its button 1, just opened, and its button 18 from the save.
		assertTrue(d.texts().containsAll(Arrays.asList("1", "18")));
		tapLevel(18);
		tap(GET_READY);
		playToVictory();
		assertTrue(d.texts().containsAll(Arrays.asList("VICTORY", "2-18")));
		tap(TO_MENU);
		d.idle(1);
		assertEquals(0, Save.getLevelStatus("3-1"));
		// A won level's medal tile is above 0.
		assertTrue(button(18).spriteMedal.getCurrentTileIndex() > 0);
		tap(PACK_NEXT);
		assertTrue(button(1).touchActionEnabled);
		tapLevel(1);
		assertEquals(3, d.activity.lastPack);
		tap(GET_READY);
		playToVictory();
		assertTrue(d.texts().containsAll(Arrays.asList("VICTORY", "3-1")));
		assertTrue(Save.getLevelStatus("3-1") > 0);
		assertEquals(0, Save.getLevelStatus("3-2"));
		assertEquals(3, Save.get_stat_total_victories());
	}

	/**
	 * A passive player loses, in each pack (2-1 and 3-1 opened in the save beforehand). The first
	 * CPU fleet that heads for an own star is met on its link by all that star's ships.
	 */
	@Test
	public void aDefeatShowsTheDefeatWindowWithTryAgainAndMenuInEachPack() {
		start("2-1", 0, "3-1", 0);
		tap(PLAY);
		tapLevel(1);
		tap(GET_READY);
		Fleet attack = null;
		// Waits up to 300 s for a CPU fleet heading to an own star that still has ships.
		for (int i = 0; i < 300 && attack == null; i++) {
			d.idle(1);
			for (Fleet f : fleets(2))
				if (f.targetStar.getFraction() == 1 && f.targetStar.shipsOnOrbit > 0)
					attack = f;
		}
		// The attacked star sends back to the fleet's origin along the same link, so the two
		// fleets meet on it.
		send(attack.targetStar, attack.startStar);
		Fleet defence = fleets(1).get(0);
		assertSame(attack.startStar, defence.targetStar);
		int theirs = attack.amountShips, ours = defence.amountShips;
		// the CPU (normal difficulty) attacks only a star it outnumbers
		assertTrue(theirs > ours);
		// Small steps stop soon after the meeting, before the surviving fleet lands.
		while (attack.alive && defence.alive)
			d.idle(0.1f);
		// the fleets meet on the link: the larger goes on, less the smaller
		assertFalse(defence.alive);
		// The surviving fleet keeps the difference: 12 against 7 leaves 5.
		assertEquals(theirs - ours, attack.amountShips);
		waitForTheEnd();
		assertEquals(BattleScene.AFTERGAME, BattleScene.playStatus);
		assertTrue(d.texts().contains("1-1"));
		assertEquals(1, Save.get_stat_total_defeats());
		tap(TRY_AGAIN);
		d.idle(1);
		assertEquals(BattleScene.PRE_GAMEPLAY, BattleScene.playStatus);
		assertEquals(30, star(0).shipsOnOrbit);
		// Pack 1 is replayed after Try again; packs 2 and 3 are reached from the grid that Menu
		// returns to.
		for (int pack = 1; pack <= 3; pack++) {
			if (pack > 1) {
				tap(PACK_NEXT);
				tapLevel(1);
			}
			tap(GET_READY);
			waitForTheEnd();
			assertEquals(0, d.activity.battleScene.playerStars1);
			assertTrue(d.texts().contains(pack + "-1"));
			// The earlier defeat in 1-1 makes the count pack + 1.
			assertEquals(pack + 1, Save.get_stat_total_defeats());
			tap(DEFEAT_MENU);
			d.idle(1);
			assertTrue(d.activity.scene instanceof MainMenu);
		}
		assertEquals(0, Save.get_stat_total_victories());
	}
}
