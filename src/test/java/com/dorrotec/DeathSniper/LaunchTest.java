/*
 * Checks, under Robolectric, the scene on top once Game.start returns: its id must be 13, and its
 * five children with the listed names must each be present and visible; after a tap on the child
 * named play, the top scene's id must be 20.
 */
package com.dorrotec.DeathSniper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.engine.core.view.AnimatedView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	@Test
	public void launcherOpensTheMainMenuAndPlayOpensLevelSelect() {
		Game game = Game.start();
		AnimatedView main = game.top();
		System.out.println(Game.describe(main));
		assertEquals(13, main.id);
		for (String button : new String[] { "play", "achievement", "help", "moreGame", "shop" }) {
			// Each assert takes the button name as its message, so a failure names the child that
			// is missing or hidden.
			assertNotNull(button, main.findChild(button));
			assertTrue(button, main.findChild(button).isVisible());
		}
		game.tap("play");
		assertEquals(20, game.top().id);
	}
}
