/*
 * Plays custom games and two-player turns through Driver with screen taps and checks World,
 * BattleScene and Save. Buttons are found as children of GeneratorWindow's panel and tapped at
 * their centres by tapIn. playedToVictory loops play() every half second: a breadth-first search
 * gives each star's link distance to the nearest star not owned by player 1, rear stars get
 * auto-routes toward the front, and up to three beatable targets per call are attacked. routes and
 * attacked carry state between calls of play() and are cleared before each game.
 */
package com.torrelia.lsflw2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.torrelia.lsflw2.screens.Base;
import com.torrelia.lsflw2.screens.BattleScene;
import com.torrelia.lsflw2.tls.gButton;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.anddev.andengine.engine.camera.ZoomCamera;
import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.IEntity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Custom games and hot-seat turns, from the game's start by taps. BattleScene times the play and
 * the turns by System.currentTimeMillis(); instrumenting it puts that clock on the looper's, so
 * idling lets game time pass.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.torrelia.lsflw2.screens.BattleScene")
public class CustomGameTest {
	// GeneratorWindow's panel children: 6 close, 7 play, 8 players, 9 humans, 10 map size, 11 turn time
	private static final int CLOSE = 6, PLAY = 7, PLAYERS = 8, HUMANS = 9, SIZE = 10, TIMER = 11;
	private Driver<Base> d;

	private Entity panel() {
		return (Entity) World.main.mMainMenu.windowGenerator.getChild(0);
	}

	/** Taps the middle of a button whose parent lies at (pX, pY) on screen. */
	private void tapIn(float pX, float pY, IEntity pButton) {
		gButton b = (gButton) pButton;
		// Height is scaled by the X scale, so buttons are assumed to scale evenly.
		d.tap(pX + b.getX() + b.getWidthScaled() / 2, pY + b.getY() + b.getHeight() * b.getScaleX() / 2);
	}

	private void tapIn(Entity pParent, IEntity pButton) {
		tapIn(pParent.getX(), pParent.getY(), pButton);
	}

	private void tapSwitch(int pChild) {
		tapIn(panel(), panel().getChild(pChild));
	}

	private int tile(int pChild) {
		return ((gButton) panel().getChild(pChild)).sprite.getCurrentTileIndex();
	}

	/** Main menu, Play, then "[custom game]" in the bottom right corner of the level grid. */
	private void openGenerator() {
		// Play is at the main menu's centre; "[custom game]" is the grid's bottom right corner.
		d.tap(427, 240).tap(854 - 60, 480 - 15);
		assertEquals(102, World.current_menu);
	}

	private void pauseMenu(int pButton) {
		// (40, 25) is the HUD's menu button, top left.
		d.tap(40, 25);
		Entity buttons = (Entity) World.main._pauseMenu.getChild(0);
		tapIn(buttons, buttons.getChild(pButton));
		d.idle(2);
	}

	private static List<String> map() {
		List<String> out = new ArrayList<>();
		for (Star s : Base.starList)
			if (s.alive)
				out.add(s.getCenterX() + "," + s.getCenterY() + " f" + s.getFraction() + " s" + s.shipsOnOrbit);
		return out;
	}

	@Test
	public void customGameWindowShowsEachChoiceAndCloses() {
		d = Driver.game("w854dp-h480dp-land");
		openGenerator();
		assertTrue(d.texts().containsAll(Arrays.asList("Custom Game", "Players", "Map Size", "Humans", "Turn Time")));
		assertEquals(Arrays.asList(0, 0, 0, 0), Arrays.asList(tile(PLAYERS), tile(SIZE), tile(HUMANS), tile(TIMER)));
		tapSwitch(PLAYERS);
		// Tile 0 means two players, so one tap gives 3.
		assertEquals(3, World.generator_numberOfPlayers);
		assertEquals(1, tile(PLAYERS));
		tapSwitch(PLAYERS);
		assertEquals(0, tile(PLAYERS));
		for (int size : new int[] { 1, 2, 0 }) {
			tapSwitch(SIZE);
			assertEquals(size, World.generator_mapSize);
			assertEquals(size, tile(SIZE));
		}
		// The turn time cycles 5 to 10 seconds, shown as tile t - 5, and wraps from 10 back to 5.
		for (int t : new int[] { 6, 7, 8, 9, 10, 5 }) {
			tapSwitch(TIMER);
			assertEquals(t, World.generator_timer);
			assertEquals(t - 5, tile(TIMER));
		}
		tapSwitch(HUMANS);
		assertEquals(1, tile(HUMANS));
		tapSwitch(HUMANS); // 3 humans force 3 players
		assertEquals(Arrays.asList(2, 1), Arrays.asList(tile(HUMANS), tile(PLAYERS)));
		tapSwitch(PLAYERS); // and 2 players drop them to 2 humans
		assertEquals(Arrays.asList(1, 0), Arrays.asList(tile(HUMANS), tile(PLAYERS)));
		assertEquals(2, World.generator_humans);
		// Humans go to tile 2, forcing three players, then wrap to tile 0; players stays at tile
		// 1.
		tapSwitch(HUMANS);
		tapSwitch(HUMANS);
		assertEquals(Arrays.asList(0, 1), Arrays.asList(tile(HUMANS), tile(PLAYERS)));

		tapSwitch(CLOSE);
		assertEquals(101, World.current_menu);
		assertFalse(World.main.mMainMenu.windowGenerator.isVisible());
		assertTrue(d.texts().contains("[custom game]"));
		d.tap(854 - 60, 480 - 15);
		assertEquals(102, World.current_menu);
		d.key(KeyEvent.KEYCODE_BACK);
		assertEquals(101, World.current_menu);
	}

	@Test
	public void customGamesOfEachSizeArePlayedToVictoryAndMapsAreRemadeOrReplayed() {
		d = Driver.game("w854dp-h480dp-land");
		// The same corner on the main menu is Settings, not the custom game; make the CPU easy there.
		d.tap(854 - 60, 480 - 15);
		assertEquals(105, World.current_menu);
		Entity settings = World.main.mMainMenu.windowSettings;
		Entity page = (Entity) ((Entity) settings.getChild(1)).getChild(0);
		float x = settings.getX() + page.getX(), y = settings.getY() + page.getY();
		Entity difficulty = (Entity) page.getChild(10); // after six labels and four rows
		for (int i = 0; i < 2; i++) // normal, hard, easy
			tapIn(x + difficulty.getX(), y + difficulty.getY(), difficulty.getChild(0));
		assertEquals(0, World.difficulty);
		tapIn(x, y, page.getChild(12)); // close
		assertEquals(100, World.current_menu);
		openGenerator();

		// The map width expected for size tiles 0, 1 and 2.
		int[] width = { 800, 1200, 1500 };
		for (int size = 0; size < 3; size++) {
			if (size > 0)
				tapSwitch(SIZE);
			List<String> won;
			int tries = 0;
			// Up to five games per size, until one is won.
			do {
				tapSwitch(PLAY);
				d.idle(2);
				assertEquals(width[size], Base.real_map_width);
				assertTrue(d.texts().contains("(info) 0-0 :: Into Infinity"));
				won = map();
				if (size == 0 && tries == 0) {
					// A tap at the centre dismisses Get ready.
					d.tap(427, 240);
					pauseMenu(0); // restart: the same map
					assertEquals(won, map());
					d.tap(427, 240);
					pauseMenu(3); // new: another map
					assertNotEquals(won, map());
					won = map();
				}
				d.tap(427, 240);
			} while (!playedToVictory() && ++tries < 5);
			assertEquals(size + 1, Save.get_stat_custom_victories());
			assertTrue(d.texts().contains("VICTORY"));
			Entity buttons = (Entity) World.main.victoryWindow.getChild(1);
			// The small map checks Replay, then leaves by Select; the larger ones leave by the
			// victory window's Menu. Both end in the custom game window.
			if (size == 0) {
				tapIn(buttons, buttons.getChild(2)); // replay: the same map again
				d.idle(2);
				assertEquals(won, map());
				d.tap(427, 240);
				pauseMenu(2); // select: back to the custom game window
			} else {
				tapIn(buttons, buttons.getChild(0)); // menu
				d.idle(2);
			}
			assertEquals(102, World.current_menu);
			assertTrue(World.main.mMainMenu.windowGenerator.isVisible());
		}
	}

	/** Plays player 1 by taps until the game ends; true on a victory, else back to the window from the defeat. */
	private boolean playedToVictory() {
		// Routes and attack times belong to the last game's stars and must not carry over.
		routes.clear();
		attacked.clear();
		// Status 1000 is the playing state; the cap is 1200000 ms, 20 minutes of game time.
		while (BattleScene.playStatus == 1000 && World.battleTime < 1200000) {
			play();
			d.idle(0.5f);
		}
		d.idle(5);
		// A win needs status 1003 and the victory window moved on screen at x 0.
		if (BattleScene.playStatus == 1003 && World.main.victoryWindow.getX() == 0)
			return true;
		assertEquals(0, World.main.battleScene.playerStars1);
		Entity buttons = (Entity) World.main.defeatWindow.getChild(1);
		// The defeat window's first button returns to the custom game window for the next try.
		tapIn(buttons, buttons.getChild(0));
		d.idle(2);
		return false;
	}

	@Test
	public void twoHumansTakeTurnsAndTheLastWithStarsWins() {
		d = Driver.game("w854dp-h480dp-land");
		openGenerator();
		tapSwitch(HUMANS);
		tapSwitch(PLAY);
		d.idle(2);
		assertTrue(d.texts().contains("(info) 0-0 :: Multiverse!"));
		Star one = null, two = null;
		for (Star s : Base.starList)
			if (s.alive && s.getFraction() == 1)
				one = s;
			else if (s.alive && s.getFraction() == 2)
				two = s;
		d.tap(427, 240);
		// player 1's turn: only player 1's stars can be selected
		tapStar(two);
		assertNull(World.selectedStar);
		tapStar(one);
		assertSame(one, World.selectedStar);
		tapStar(one);
		while (BattleScene.playStatus == BattleScene.GAMEPLAY)
			d.idle(0.1f);
		// The default turn time of 5 s ends player 1's turn, within 150 ms.
		assertEquals(5000, World.battleTime, 150); // the turn time
		assertEquals(BattleScene.GAMEPLAY_MULTIPLAYER_PAUSE, BattleScene.playStatus);
		assertEquals(2, World.playerTurn);
		assertTrue(d.texts().contains("Player 2's Turn"));
		List<String> frozen = map();
		// During the turn pause nothing on the map changes.
		d.idle(5);
		assertEquals(frozen, map());
		// (804, 25) is the next player button, top right.
		d.tap(854 - 50, 25); // the next player button, top right
		assertEquals(BattleScene.GAMEPLAY, BattleScene.playStatus);
		tapStar(one);
		assertNull(World.selectedStar);
		tapStar(two);
		assertSame(two, World.selectedStar);
		tapStar(two);

		// player 1 plays, player 2 waits, until player 2 has no star left
		int turns = 0, pausesWithFleets = 0;
		// Status 1005 is the pause between turns; player 2 only ever passes.
		while (BattleScene.playStatus == 1000 || BattleScene.playStatus == 1005) {
			if (BattleScene.playStatus == 1005) {
				List<String> fleets = fleets();
				d.idle(1);
				assertEquals(fleets, fleets());
				// Pauses with fleets in flight show that moving fleets freeze too.
				pausesWithFleets += fleets.isEmpty() ? 0 : 1;
				d.tap(854 - 50, 25);
				turns++;
			} else if (World.playerTurn == 1)
				play();
			d.idle(0.5f);
		}
		d.idle(5);
		assertTrue(turns > 2 && pausesWithFleets > 0);
		assertTrue(d.texts().contains("pl.  1  wins"));
		assertEquals(0, World.main.battleScene.playerStars2);
		// A hot-seat game adds to no victory or defeat count, only to play time.
		assertEquals(Arrays.asList(0, 0, 0, 0), Arrays.asList(Save.get_stat_total_victories(), Save.get_stat_custom_victories(),
				Save.get_stat_total_defeats(), Save.get_stat_custom_defeats()));
		assertTrue(Save.get_stat_gameTime() > 0); // play time still counts
	}

	private static List<String> fleets() {
		List<String> out = new ArrayList<>();
		for (Fleet f : World.main.fleetList)
			if (f.alive)
				out.add(f.getSprite().getX() + "," + f.getSprite().getY());
		return out;
	}

	// ===== Player 1 by taps: rear stars get auto-routes to the front, front stars attack what they can beat =====

	private final Map<Star, Star> routes = new HashMap<>();
	/**
	 * When each target was last attacked, in battle milliseconds, so it is not attacked again
	 * within 4 s.
	 */
	private final Map<Star, Float> attacked = new HashMap<>();
	/**
	 * Counts calls of play(), so every 20th call redrags all routes.
	 */
	private int rounds;

	/** Where to tap a star: its centre, moved up to most of its radius away from the HUD's corner buttons; null if off screen. */
	private static float[] at(Star s) {
		ZoomCamera c = World.main.mCamera;
		float x = 427 + (s.getCenterX() - c.getCenterX()) * c.getZoomFactor(), y = 240 + (s.getCenterY() - c.getCenterY()) * c.getZoomFactor();
		float tx = Math.max(75, Math.min(850, x)), ty = Math.max(50, Math.min(470, y));
		// The centre is clamped to x 75..850 and y 50..470; the point is used only when the move
		// stays under 0.8 radius. Centre at x 60, radius 30: tap (75, y), since 15 < 24.
		return Math.abs(tx - x) + Math.abs(ty - y) < s.radius * 0.8f ? new float[] { tx, ty } : null;
	}

	private void tapStar(Star s) {
		show(s, s);
		d.tap(at(s)[0], at(s)[1]);
	}

	/** Scrolls the map by drags that start away from every star until both stars can be tapped. */
	private boolean show(Star a, Star b) {
		ZoomCamera c = World.main.mCamera;
		for (int tries = 0; tries < 4 && (at(a) == null || at(b) == null); tries++) {
			// Aims the camera at the midpoint of the two stars, at most 350 across and 180 down
			// per drag.
			float dx = Math.max(-350, Math.min(350, (a.getCenterX() + b.getCenterX()) / 2 - c.getCenterX()));
			float dy = Math.max(-180, Math.min(180, (a.getCenterY() + b.getCenterY()) / 2 - c.getCenterY()));
			float x0 = 0, y0 = 0, best = -1;
			// The start ranges keep both ends of the drag inside 100..820 and 70..450; the start
			// farthest from every star is chosen so the drag does not grab one.
			for (float x = 100 + Math.max(0, dx); x <= 820 + Math.min(0, dx); x += 20)
				for (float y = 70 + Math.max(0, dy); y <= 450 + Math.min(0, dy); y += 20) {
					float near = 1e9f;
					for (Star s : Base.starList)
						if (s.alive)
							near = Math.min(near, (float) Math.hypot(427 + s.getCenterX() - c.getCenterX() - x, 240 + s.getCenterY() - c.getCenterY() - y));
					if (near > best) {
						best = near;
						x0 = x;
						y0 = y;
					}
				}
			// The drag moves the finger by -dx, -dy, so the view shifts by dx, dy; 0.3 s lets it
			// settle.
			d.drag(x0, y0, x0 - dx, y0 - dy).idle(0.3f);
		}
		return at(a) != null && at(b) != null;
	}

	/** A drag from a star to a linked one sets its auto-route; tapping the star twice clears it. A tap sends a fleet. */
	private boolean act(Star from, Star to, boolean pRoute) {
		if (BattleScene.playStatus != 1000)
			return false;
		// Any leftover selection is cleared first, so the next tap selects rather than sends.
		if (World.selectedStar != null && show(World.selectedStar, World.selectedStar))
			tapStar(World.selectedStar);
		if (!show(from, to == null ? from : to))
			return false;
		// With no target the star is tapped twice: select, then deselect, which also clears its
		// route.
		if (to == null) {
			tapStar(from);
			tapStar(from);
		} else if (pRoute)
			d.drag(at(from)[0], at(from)[1], at(to)[0], at(to)[1]);
		else {
			tapStar(from);
			// to may no longer be on screen after the first tap; then only the selection is made.
			if (at(to) != null)
				tapStar(to);
		}
		return BattleScene.playStatus == 1000; // not cut short by the end of the turn
	}

	private void play() {
		// Multi-source breadth-first search from every live star not owned by player 1, so dist is
		// the link count to the nearest such star; 99 stays for unreachable ones.
		int[] dist = new int[Base.starList.size()];
		Arrays.fill(dist, 99);
		ArrayDeque<Star> queue = new ArrayDeque<>();
		for (Star s : Base.starList)
			if (s.alive && s.getFraction() != 1) {
				dist[s.getID()] = 0;
				queue.add(s);
			}
		while (!queue.isEmpty()) {
			Star s = queue.poll();
			for (Star t : Base.starList)
				if (t.alive && t.isConnected(s) && dist[t.getID()] > dist[s.getID()] + 1) {
					dist[t.getID()] = dist[s.getID()] + 1;
					queue.add(t);
				}
		}
		if (++rounds % 20 == 0)
			routes.clear(); // now and then every route is dragged again, in case a drag missed
		// Routes of stars lost since the last call are dropped.
		routes.keySet().removeIf(s -> s.getFraction() != 1);
		int[] left = new int[dist.length];
		for (Star s : Base.starList)
			if (s.alive && s.getFraction() == 1) {
				left[s.getID()] = s.shipsOnOrbit;
				Star to = null;
				// Only stars more than one link from a non-own star get a route, to the linked
				// star with the smallest distance; front stars get null, which clears an old
				// route.
				for (Star t : Base.starList)
					if (dist[s.getID()] > 1 && t.alive && s.isConnected(t) && (to == null || dist[t.getID()] < dist[to.getID()]))
						to = t;
				// A route is recorded only when act succeeded, so a failed drag is tried again
				// next call.
				if (routes.get(s) != to && act(s, to, true))
					routes.put(s, to);
			}
		for (int round = 0; round < 3; round++) {
			Star target = null;
			int need = Integer.MAX_VALUE;
			for (Star t : Base.starList) {
				Float when = attacked.get(t);
				if (!t.alive || t.getFraction() == 1 || when != null && World.battleTime - when < 4000)
					continue;
				// Ships to beat: orbit + fort + 1 for a neutral or 4 for an owned star. A CPU star
				// with 6 ships and fort 0 needs 10.
				int sum = 0, n = t.shipsOnOrbit + t.getFortLevel() + (t.getFraction() == 0 ? 1 : 4);
				for (Star s : Base.starList)
					if (s.alive && s.getFraction() == 1 && s.isConnected(t))
						sum += left[s.getID()];
				// Among targets the linked own stars can outnumber, the cheapest one wins.
				if (sum >= n && n < need) {
					need = n;
					target = t;
				}
			}
			if (target == null)
				return;
			attacked.put(target, World.battleTime);
			// Linked stars send in list order until the need is covered: with 7 and 5 ships
			// against 10, both send. Their left is zeroed so they are not counted again in later
			// rounds.
			for (Star s : Base.starList)
				if (s.alive && s.getFraction() == 1 && s.isConnected(target) && left[s.getID()] > 0 && need > 0) {
					need -= left[s.getID()];
					left[s.getID()] = 0;
					act(s, target, false);
				}
		}
	}
}
