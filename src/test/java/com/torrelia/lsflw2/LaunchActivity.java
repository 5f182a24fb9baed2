/*
 * Reads its steps from launch.args. Leading words choose the activity (editor or game, the last
 * one wins) and optional qualifiers, and the first other word starts the step list. After building
 * the activity it idles five seconds in quarter-second slices, printing the screen whenever the
 * text changes. It then runs each step through Driver and prints the texts shown after it.
 */
package com.torrelia.lsflw2;

import android.view.KeyEvent;

import com.torrelia.lsflw2.screens.Base;
import com.torrelia.lsflw2.screens.Editor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Starts the game or the editor in the Robolectric host and plays the steps given to Launch,
 * printing the texts on screen after each. Not run by 'mvn test' (its name matches none of
 * surefire's includes). BattleScene's wall clock is instrumented so that it follows the host's clock.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.torrelia.lsflw2.screens.BattleScene")
public class LaunchActivity {
	@Test
	public void launch() {
		String[] a = System.getProperty("launch.args", "").trim().split("\\s+");
		int i = 0;
		boolean editor = false;
		String qualifiers = null;
		for (; i < a.length; i++) {
			if (a[i].equals("editor")) editor = true;
			else if (a[i].equals("game")) editor = false;
			else if (a[i].equals("--qualifiers")) qualifiers = a[++i];
			else break;
		}
		Driver<?> d = editor ? new Driver<>(Editor.class, qualifiers) : new Driver<>(Base.class, qualifiers);
		System.out.println("started " + d.activity.getClass().getSimpleName() + " (gfx " + Base.gfxSize + ", camera "
				+ Base.CAMERA_WIDTH + "x" + Base.CAMERA_HEIGHT + ", view " + d.activity.getWindow().getDecorView().getWidth() + "x"
				+ d.activity.getWindow().getDecorView().getHeight() + " px; taps are in view pixels)");
		String shown = "";
		// Twenty quarter-second idles make the same five seconds that Driver.game waits.
		for (int t = 0; t < 20; t++) {
			if (!d.idle(0.25f).screen().equals(shown))
				System.out.println("loading: " + (shown = d.screen()));
		}
		while (i < a.length) {
			String step = a[i++];
			switch (step) {
				// Each step consumes its own numeric arguments by advancing i.
				case "tap": d.tap(Float.parseFloat(a[i++]), Float.parseFloat(a[i++])); break;
				case "drag": d.drag(Float.parseFloat(a[i++]), Float.parseFloat(a[i++]), Float.parseFloat(a[i++]), Float.parseFloat(a[i++])); break;
				// The key name is given without its prefix, so "key BACK" becomes KEYCODE_BACK;
				// the name is appended to the step for the printout.
				case "key": step += " " + a[i]; d.key(KeyEvent.keyCodeFromString("KEYCODE_" + a[i++])); break;
				case "back": d.key(KeyEvent.KEYCODE_BACK); break;
				case "menu": d.key(KeyEvent.KEYCODE_MENU); break;
				case "wait": step += " " + a[i]; d.idle(Float.parseFloat(a[i++])); break;
				default: throw new IllegalArgumentException("unknown step " + step);
			}
			System.out.println("after " + step + ": " + d.screen());
		}
	}
}
