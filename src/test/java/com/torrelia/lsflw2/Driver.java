/*
 * Wraps a Robolectric activity controller so that tests can play a screen through input and time.
 * The constructor builds the activity and sets it up. tap, drag, pinch and key turn coordinates or
 * key codes into MotionEvents or KeyEvents and send them to the activity. Every input step ends by
 * advancing the main looper's clock, so posted work and engine updates run before the next step.
 * texts and screen then walk the scene and HUD entity trees to read what is drawn, which requires
 * the activity to be a BaseScreen.
 */
package com.torrelia.lsflw2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.torrelia.lsflw2.screens.BaseScreen;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.anddev.andengine.engine.camera.hud.HUD;
import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.text.Text;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Drives an activity of the game in the Robolectric host as a player would: taps and drags on its
 * content view at screen pixels, keys, and time passing on the main looper's clock. Reads back
 * the texts the screen shows.
 */
public class Driver<T extends Activity> {
	/**
	 * Kept public so that tests can drive the lifecycle themselves after setup, for example
	 * pause().stop().destroy() before a relaunch.
	 */
	public final ActivityController<T> controller;
	public final T activity;

	public Driver(Class<T> pClass, String pQualifiers) {
		// Qualifiers must be set before the activity is built, because its configuration is read
		// at creation; null keeps the host's default screen.
		if (pQualifiers != null)
			RuntimeEnvironment.setQualifiers(pQualifiers);
		// setup() takes the activity through create, start, resume and visible, so the content
		// view exists once the constructor returns.
		controller = Robolectric.buildActivity(pClass).setup();
		activity = controller.get();
	}

	/** The game after its loading chain, on the main menu. */
	public static Driver<com.torrelia.lsflw2.screens.Base> game(String pQualifiers) {
		Driver<com.torrelia.lsflw2.screens.Base> d = new Driver<>(com.torrelia.lsflw2.screens.Base.class, pQualifiers);
		// Five seconds of looper time lets the loading chain reach the main menu before the driver
		// is handed back.
		d.idle(5);
		return d;
	}

	public Driver<T> idle(float pSeconds) {
		// Seconds are truncated to whole milliseconds (0.05 becomes 50 ms); tasks falling due
		// within that span run before this returns.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (pSeconds * 1000)));
		return this;
	}

	private View content() {
		// Events go to the first child of android.R.id.content, which is the game's own view,
		// rather than through the window.
		return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	private void touch(int pAction, float pX, float pY, long pDownTime) {
		// Every event of one gesture shares pDownTime, while the event time is the current clock,
		// so the view sees one continuous gesture.
		MotionEvent ev = MotionEvent.obtain(pDownTime, SystemClock.uptimeMillis(), pAction, pX, pY, 0);
		content().dispatchTouchEvent(ev);
		// The event is returned to the pool after dispatch and must not be touched afterwards.
		ev.recycle();
		// Idling 50 ms after each event lets queued touch handling run, so each move is seen apart
		// from the down that preceded it.
		idle(0.05f);
	}

	public Driver<T> tap(float pX, float pY) {
		long down = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, pX, pY, down);
		touch(MotionEvent.ACTION_UP, pX, pY, down);
		return idle(0.1f);
	}

	/** Press at the first point, move in ten steps to the second, release there. */
	public Driver<T> drag(float pX1, float pY1, float pX2, float pY2) {
		long down = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, pX1, pY1, down);
		for (int i = 1; i <= 10; i++)
			touch(MotionEvent.ACTION_MOVE, pX1 + (pX2 - pX1) * i / 10, pY1 + (pY2 - pY1) * i / 10, down);
		touch(MotionEvent.ACTION_UP, pX2, pY2, down);
		return idle(0.1f);
	}

	/** Two fingers on a horizontal line: the first held at (pX, pY), the second moved in ten steps from pFrom to pTo to its right, then both lifted. */
	public Driver<T> pinch(float pX, float pY, float pFrom, float pTo) {
		long down = SystemClock.uptimeMillis();
		// The first DOWN carries only pointer 0; the second finger is added by the POINTER_DOWN
		// event with pointer index 1 shifted into the index bits.
		touch2(MotionEvent.ACTION_DOWN, 1, pX, pY, pFrom, down);
		touch2(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, pX, pY, pFrom, down);
		for (int i = 1; i <= 10; i++)
			touch2(MotionEvent.ACTION_MOVE, 2, pX, pY, pFrom + (pTo - pFrom) * i / 10, down);
		// Finger 1 lifts first with a two-pointer POINTER_UP, then a one-pointer UP ends the
		// gesture.
		touch2(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, pX, pY, pTo, down);
		touch2(MotionEvent.ACTION_UP, 1, pX, pY, pTo, down);
		return idle(0.1f);
	}

	private void touch2(int pAction, int pPointers, float pX, float pY, float pApart, long pDownTime) {
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[pPointers];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[pPointers];
		for (int i = 0; i < pPointers; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			// Pointer i sits pApart to the right of the first one; with pX 200 and pApart 100,
			// pointer 1 is at x 300.
			coords[i].x = pX + i * pApart;
			coords[i].y = pY;
		}
		// The trailing arguments are meta state 0, button state 0, precision 1 in x and y, and
		// device, edge flags, source and flags all 0.
		MotionEvent ev = MotionEvent.obtain(pDownTime, SystemClock.uptimeMillis(), pAction, pPointers, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
		content().dispatchTouchEvent(ev);
		ev.recycle();
		idle(0.05f);
	}

	public Driver<T> key(int pKeyCode) {
		// Calls the activity's own key handlers directly, so only the activity's handling of the
		// key is exercised, not the window's.
		activity.onKeyDown(pKeyCode, new KeyEvent(KeyEvent.ACTION_DOWN, pKeyCode));
		activity.onKeyUp(pKeyCode, new KeyEvent(KeyEvent.ACTION_UP, pKeyCode));
		return idle(0.1f);
	}

	/** Texts shown: visible Text entities of the scene and the camera's HUD (the game's gui while it has none), in draw order, on screen. */
	public List<String> texts() {
		List<String> out = new ArrayList<>();
		collect(((BaseScreen) activity).scene, 0, 0, out);
		// The camera's HUD is preferred; BaseScreen.gui is read only when the camera has none.
		HUD hud = ((BaseScreen) activity).mCamera.getHUD();
		if (hud == null)
			hud = BaseScreen.gui;
		if (hud != null)
			collect(hud, 0, 0, out);
		return out;
	}

	private static void collect(Entity pEntity, float pX, float pY, List<String> pOut) {
		// An invisible entity prunes its whole subtree, so texts inside a hidden window are never
		// reported.
		if (pEntity == null || !pEntity.isVisible())
			return;
		// Positions accumulate down the tree, giving each entity's offset from the root without
		// scaling or rotation.
		float x = pX + pEntity.getX(), y = pY + pEntity.getY();
		// Entities parked far up or left, such as the selection marker at x -1000, count as off
		// screen; right and bottom edges are not checked.
		if (x < -500 || y < -500)
			return;
		if (pEntity instanceof Text) {
			String s = ((Text) pEntity).getText().trim();
			// Blank or fully transparent texts are skipped, and line breaks become spaces so that
			// a multi-line text is one entry.
			if (!s.isEmpty() && ((Text) pEntity).getAlpha() > 0)
				pOut.add(s.replace('\n', ' '));
		}
		for (int i = 0; i < pEntity.getChildCount(); i++)
			collect((Entity) pEntity.getChild(i), x, y, pOut);
	}

	public String screen() {
		// Tests match the joined form with endsWith or contains, so the separator is part of what
		// they expect.
		return String.join(" | ", texts());
	}
}
