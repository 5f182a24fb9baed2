/*
 * Plays the level editor activity through Driver on an 854x480 landscape screen and checks toolbar
 * modes, star placement, linking, removal, the StarConfig panel, map scrolling and the XML export.
 * Each test starts from editor(), which clears the static selection and mode state that persists
 * in the host, then taps fixed screen points. A toolbar button picks a mode and hides the toolbar,
 * MENU shows the toolbar again, and taps on the map act in the current mode. The point arrays are
 * screen units for that screen configuration.
 */
package com.torrelia.lsflw2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Xml;
import android.view.KeyEvent;

import com.torrelia.lsflw2.editor.EdStar;
import com.torrelia.lsflw2.editor.EditorGui;
import com.torrelia.lsflw2.editor.EditorSelectGUI;
import com.torrelia.lsflw2.screens.BaseScreen;
import com.torrelia.lsflw2.screens.Editor;

import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.sprite.Sprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xmlpull.v1.XmlPullParser;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {
	// toolbar (right column, conf bottom left) and StarConfig buttons, in screen units
	private static final float[] ADD_STAR = {826, 26}, REMOVE = {826, 84}, ADD_LINE = {826, 144}, FINISH = {826, 384}, CONF = {26, 414};
	/**
	 * StarConfig buttons, which only act while the panel is shown in config mode.
	 */
	private static final float[] FRACTION = {170, 128}, GROW = {370, 128}, SIZE = {570, 128}, PLUS1 = {170, 328}, MINUS1 = {370, 328}, PLUS10 = {570, 328}, MINUS10 = {770, 328};
	// star centres clear of every button (an editor star is 320x80)
	private static final float[] A = {200, 228}, B = {600, 228}, C = {427, 420}, D = {200, 40};
	// a star lying under the StarConfig panel's Size button
	private static final float[] UNDER_SIZE = {600, 150};
	/**
	 * The text a freshly added star shows on the map: fraction 0, 10 ships, grow 1.
	 */
	private static final String NEW_STAR = "Fr:0 Ships:10 Grow:1";

	/**
	 * Set by editor(); every helper below reads it, so editor() must run first in each test.
	 */
	private Driver<Editor> d;

	/** The editor as its own process starts it: the game's Base never ran, so World.main is unset. */
	private Editor editor() {
		// These statics persist between tests in the same host, so they are reset here to what a
		// new process would hold.
		World.main = null;
		World.selectedStar = null;
		Editor.selectEdStar = null;
		EditorGui.mode = "-";
		// One second of looper time lets the editor finish loading before the first tap.
		d = new Driver<>(Editor.class, "w854dp-h480dp-land").idle(1);
		return d.activity;
	}

	private void tap(float[]... pPoints) {
		for (float[] p : pPoints)
			d.tap(p[0], p[1]);
	}

	private void menu() {
		d.key(KeyEvent.KEYCODE_MENU);
	}

	private Entity map() {
		// The map is the scene's first child and the background sprite is the map's first child;
		// stars use map coordinates, so a star's screen position is its position plus the map's
		// offset.
		return (Entity) d.activity.scene.getChild(0);
	}

	private Entity toolbar() {
		// The toolbar is the first child of the editor gui, and its children are the five mode
		// buttons.
		return (Entity) d.activity.nEditorGui.getChild(0);
	}

	@Test
	public void opensOnAFreshProcessWithTiledBackgroundToolbarAndHiddenMarker() {
		Editor e = editor();
		Sprite background = (Sprite) map().getChild(0);
		assertEquals(2 * BaseScreen.CAMERA_WIDTH, background.getWidth(), 0);
		assertEquals(2 * BaseScreen.CAMERA_HEIGHT, background.getHeight(), 0);
		assertTrue(toolbar().isVisible());
		assertEquals(5, toolbar().getChildCount());
		// x -1000 is where the selection marker rests when nothing is selected, which also keeps
		// it out of Driver.texts.
		assertEquals(-1000, EditorSelectGUI._selectSprite.getX(), 0);
		assertFalse(e.nStarConfig.isVisible());
		assertEquals(Arrays.asList(), d.texts());
	}

	@Test
	public void menuTogglesTheToolbarAndStarTapsWaitWhileItIsShown() {
		Editor e = editor();
		tap(ADD_STAR);
		assertFalse(toolbar().isVisible());
		menu();
		assertTrue(toolbar().isVisible());
		// While the toolbar is shown a map tap adds no star; after MENU hides it, the same tap
		// adds one.
		tap(A);
		assertEquals(0, e.starList.size());
		menu();
		assertFalse(toolbar().isVisible());
		tap(A);
		assertEquals(1, e.starList.size());
	}

	@Test
	public void addStarModePlacesAStarUnderTheTapOnAScrolledMap() {
		Editor e = editor();
		// The drag shifts the map by (-20, -5), so the star under A lands at map x 220 and its
		// screen centre stays at 200.
		d.drag(600, 300, 580, 295);
		tap(ADD_STAR, A);
		EdStar star = e.starList.get(0);
		assertEquals(-20, map().getX(), 0);
		assertEquals(A[0], star.getCenterX() + map().getX(), 0.01);
		assertEquals(A[1], star.getCenterY() + map().getY(), 0.01);
		assertEquals(Arrays.asList(NEW_STAR), d.texts());
	}

	@Test
	public void linkingTwoStarsDrawsTheLinkFromBothEndsOnce() {
		Editor e = editor();
		tap(ADD_STAR, A, B);
		menu();
		tap(ADD_LINE, A);
		EdStar a = e.starList.get(0), b = e.starList.get(1);
		// With ADD_LINE selected, the first tap selects A and centres the marker on it; tapping A
		// again clears the selection.
		assertEquals(a.getCenterX(), EditorSelectGUI._selectSprite.getX() + EditorSelectGUI._selectSprite.getWidth() / 2, 0.01);
		tap(A);
		assertEquals(-1000, EditorSelectGUI._selectSprite.getX(), 0);
		// A then B links them; B then A tries the same link again, and it is neither added twice
		// nor drawn twice.
		tap(A, B, B, A);
		assertEquals(Arrays.asList(b), a.connectedStar);
		assertEquals(Arrays.asList(a), b.connectedStar);
		assertEquals(2, Editor.lines.getChildCount());
		assertEquals(-1000, EditorSelectGUI._selectSprite.getX(), 0);
	}

	@Test
	public void removingAStarUnlinksItAndRedrawsTheLines() {
		Editor e = editor();
		tap(ADD_STAR, A, B);
		menu();
		tap(ADD_LINE, A, B);
		menu();
		tap(REMOVE, A);
		// A removed star stays in starList with placed false, which is why a later add makes the
		// list size 3.
		assertFalse(e.starList.get(0).placed);
		assertTrue(e.starList.get(1).connectedStar.isEmpty());
		assertEquals(0, Editor.lines.getChildCount());
		// the place is free again: a tap there in "add star" mode adds a star
		menu();
		tap(ADD_STAR, A);
		assertEquals(3, e.starList.size());
	}

	@Test
	public void configuringAStarCyclesItsValuesAndFloorsShipsAtZero() {
		Editor e = editor();
		tap(ADD_STAR, UNDER_SIZE);
		menu();
		tap(CONF, UNDER_SIZE);
		assertTrue(d.texts().contains("Fr:0 Size:0 Ships:10 Grow:1"));
		// FRACTION 0 to 1, GROW 1 to 2, SIZE 0 to 1, then ships 10 +10 +1 -1 to 20.
		tap(FRACTION, GROW, SIZE, PLUS10, PLUS1, MINUS1);
		assertTrue(d.texts().contains("Fr:1 Size:1 Ships:20 Grow:2"));
		// Ships 20 to 10 to 0; the third -10 and the -1 leave it at 0 instead of going negative.
		tap(MINUS10, MINUS10, MINUS10, MINUS1);
		assertEquals(0, e.starList.get(0).ships);
		assertTrue(d.texts().contains("Fr:1 Ships:0 Grow:2"));
	}

	@Test
	public void theMapFollowsADragGlidesAfterAFlingAndStaysInItsBounds() {
		editor();
		// A slow drag moves the map by exactly the finger's travel, and an extra second of idling
		// shows no glide.
		d.drag(600, 300, 580, 295);
		assertEquals(-20, map().getX(), 0);
		assertEquals(-5, map().getY(), 0);
		d.idle(1);
		assertEquals(-20, map().getX(), 0);
		// A longer drag in the same number of steps is faster, so the map keeps moving after
		// release and stops within five seconds.
		d.drag(600, 300, 500, 275);
		float released = map().getX();
		d.idle(0.5f);
		assertTrue(map().getX() < released - 20);
		d.idle(5);
		float stopped = map().getX();
		d.idle(1);
		assertEquals(stopped, map().getX(), 0);
		// A drag far up and left ends on the map's lower bounds, CAMERA_WIDTH - 1200 in x and
		// CAMERA_HEIGHT - 700 in y.
		d.drag(800, 450, 50, 50);
		d.idle(5);
		assertEquals(BaseScreen.CAMERA_WIDTH - 1200, map().getX(), 0);
		assertEquals(BaseScreen.CAMERA_HEIGHT - 700, map().getY(), 0);
	}

	@Test
	public void hiddenStarConfigLeavesNoTouchAreaBehind() {
		Editor e = editor();
		// SIZE lies over the map; with the panel hidden, the tap reaches the map and adds a star
		// there.
		tap(ADD_STAR, SIZE);
		assertEquals(1, e.starList.size());
	}

	/**
	 * The exported level, read as the game reads a level of res/xml/levels.xml (BattleScene.loadLevel,
	 * processTag): found by id "pack-level", size/stars/adj, and each star's attributes by the same
	 * number parsing. A removed star is left out and the others renumbered.
	 */
	@Test
	public void finishExportsTheLevelAsTheGameReadsIt() throws Exception {
		Editor e = editor();
		// D is added first and then removed, so the export must skip it and renumber A, B and C as
		// 0, 1 and 2.
		tap(ADD_STAR, D, A, B, C);
		menu();
		tap(REMOVE, D);
		menu();
		// The links are A-B and B-C, so the adjacency rows separated by x are 010, 101 and 010.
		tap(ADD_LINE, A, B, B, C);
		menu();
		// A becomes fraction 1 with 20 ships; C has its fraction raised twice to 2.
		tap(CONF, A, FRACTION, PLUS10, C, FRACTION, FRACTION);
		menu();
		tap(FINISH);
		XmlPullParser p = Xml.newPullParser();
		// Finish writes newLevel.xml into the app's files directory.
		p.setInput(new FileReader(new File(e.getFilesDir(), "newLevel.xml")));
		p.nextTag();
		assertEquals("level", p.getName());
		assertEquals("1-1", p.getAttributeValue(null, "id"));
		assertEquals(1, (int) Integer.valueOf(p.getAttributeValue(null, "size")));
		assertEquals(3, (int) Integer.valueOf(p.getAttributeValue(null, "stars")));
		assertEquals("010x101x010", p.getAttributeValue(null, "adj"));
		List<String> stars = new ArrayList<>();
		while (p.nextTag() == XmlPullParser.START_TAG) {
			// Coordinates are top-left corners: A at centre (200, 228) minus half of 320x80 gives
			// (40, 188); B gives 440 and C gives (267, 380).
			stars.add(Integer.valueOf(p.getAttributeValue(null, "id")) + " " + Float.valueOf(p.getAttributeValue(null, "x")) + " "
					+ Float.valueOf(p.getAttributeValue(null, "y")) + " " + Integer.valueOf(p.getAttributeValue(null, "fraction")) + " "
					+ Float.valueOf(p.getAttributeValue(null, "grow")) + " " + Integer.valueOf(p.getAttributeValue(null, "ships")));
			// Skips the star's end tag, so the next nextTag reaches either the next star or the
			// level's END_TAG, which ends the loop.
			p.nextTag();
		}
		assertEquals(Arrays.asList("0 40.0 188.0 1 1.0 20", "1 440.0 188.0 0 1.0 10", "2 267.0 380.0 2 1.0 10"), stars);
	}
}
