/*
 * Starts the full game through Driver.game and checks what its loading chain picks and shows. With
 * no qualifiers the host's default screen loads low art, and a landscape 854x480 screen loads
 * normal art. Both end on the same main menu texts, and tapping the centre of the landscape screen
 * opens the level grid.
 */
package com.torrelia.lsflw2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torrelia.lsflw2.screens.Base;
import com.torrelia.lsflw2.screens.MainMenu;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameStartTest {
	/**
	 * Expected in Driver.texts order, which is draw order, scene first.
	 */
	static final List<String> MAIN_MENU = Arrays.asList("- Little Stars for Little Wars 2 -", "[settings]", "[credits]", "[help]", "[x]", "v.1.4.03 -]");

	@Test
	public void smallScreenLoadsLowArtToTheMainMenuAndCountsOneLaunch() {
		Driver<Base> d = Driver.game(null);
		assertEquals("low", Base.gfxSize);
		assertEquals(MAIN_MENU, d.texts());
		assertTrue(d.activity.scene instanceof MainMenu);
		// One game start counts exactly one launch in the save.
		assertEquals(1, Save.get_stat_launches());
	}

	@Test
	public void landscapeScreenLoadsNormalArtAndPlayOpensTheLevelGrid() {
		Driver<Base> d = Driver.game("w854dp-h480dp-land");
		assertEquals("normal", Base.gfxSize);
		assertEquals(MAIN_MENU, d.texts());
		d.tap(427, 240);
		assertTrue(d.texts().contains("0/162"));
		assertEquals(101, World.current_menu);
	}
}
