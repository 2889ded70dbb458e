/*
 * Plays the gun shop, upgrades, achievements, help, item shops and a restart through Game taps.
 * Each test checks the scene on top, GameData and, where saving matters, the "storage"
 * SharedPreferences. Several taps go by screen coordinates, so they depend on the layout the
 * scenes load.
 */
package com.dorrotec.DeathSniper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorrotec.DeathSniper.gunshop.AchieveItem;
import com.dorrotec.DeathSniper.gunshop.GameData;
import com.dorrotec.DeathSniper.gunshop.GunItem2;
import com.dorrotec.DeathSniper.gunshop.GunShopPanel;
import com.dorrotec.DeathSniper.gunshop.PurchaseButton;
import com.dorrotec.DeathSniper.gunshop.PurchaseItem;
import com.dorrotec.DeathSniper.gunshop.UpgradeScreen;
import com.engine.core.ui.ItemList;
import com.engine.core.view.AnimatedView;

import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShopTest {
	/**
	 * Finds the gun's map in GameData.currentParts, then the part slot in it; -1 means nothing is
	 * fitted. Unboxing throws if either key is missing.
	 */
	private static int fitted(int gun, int part) {
		return (Integer) ((HashMap) GameData.currentParts.get(gun)).get(part);
	}

	@Test
	public void gunShopPicksScrollsBuysBulletsAndUnlocksAGun() {
		Game game = Game.start();
		game.tap("play");
		game.tap("gunShop");
		AnimatedView shop = game.top();
		// The gun shop is scene 10. Of its four GunItem2 rows, gun 0 is owned, gun 2 is locked,
		// and gun 3 starts hidden below.
		assertEquals(10, shop.id);
		List<GunItem2> rows = Game.all(shop, GunItem2.class);
		assertEquals(4, rows.size());
		assertFalse(rows.get(0).findChild("lock").isVisible());
		assertTrue(rows.get(2).findChild("lock").isVisible());
		assertFalse("the fourth gun waits below", rows.get(3).isVisible());
		// Base accuracy 2 of the first gun: two full signs, then empty ones.
		List<AnimatedView> signs = Game.all(shop, AnimatedView.class);
		// Every AnimatedView child is scanned, and an "accur_sign" showing frame 0 counts as full.
		int full = 0;
		for (AnimatedView sign : signs) {
			if ("accur_sign".equals(sign.name) && Game.frame(sign) == 0) {
				full++;
			}
		}
		assertEquals(2, full);

		// A tap at (700, 298) buys bullets. With 100 coins the first buy leaves 50 and adds 30 to
		// the 20 owned, and the second spends the last 50. The third, with no coins left, opens
		// scene 16.
		game.tap(700, 298);
		assertEquals("bullets cost 50 coins", 50, GameData.coins);
		assertEquals(20 + 30, GameData.bullets[0]);
		game.tap(700, 298);
		game.tap(700, 298);
		assertEquals(16, game.top().id);
		game.tap("close");

		// down scrolls one row: the fourth row shows and the first hides, and up reverses it.
		game.tap("down");
		assertTrue(rows.get(3).isVisible());
		assertFalse(rows.get(0).isVisible());
		game.tap("up");
		assertTrue(rows.get(0).isVisible());

		// Clicking locked gun 1 only selects it for viewing: gunIndex stays 0, and the unlock
		// price is 2000.
		game.tap(rows.get(1));
		assertEquals(0, GameData.gunIndex);
		assertEquals(2000, GunShopPanel.unlockCost);
		// 2500 coins less the 2000 price leaves 500, and the new gun comes with 20 bullets.
		GameData.coins = 2500;
		game.tap("unlock");
		game.tap("confirm");
		assertEquals(500, GameData.coins);
		assertTrue(GameData.guns[1]);
		assertEquals(20, GameData.bullets[1]);
		// Now that gun 1 is owned, a click on its row makes it the current gun.
		game.tap(rows.get(1));
		assertEquals("an unlocked gun becomes the current gun", 1, GameData.gunIndex);
		// toUpgrades opens the upgrade screen, 22; back from there goes to the main menu.
		game.tap("toUpgrades");
		assertEquals(22, game.top().id);
		game.tap("back");
		assertEquals(13, game.top().id);
	}

	@Test
	public void upgradesFitRemoveAndBuyParts() throws Exception {
		Game game = Game.start();
		game.tap("play");
		game.tap("upgrades");
		AnimatedView screen = game.top();
		assertEquals(22, screen.id);
		// messageLabel is private, so reflection reads it. It holds the gun preview, and its frame
		// changing within 100 ms shows the preview animates.
		java.lang.reflect.Field field = UpgradeScreen.class.getDeclaredField("messageLabel");
		field.setAccessible(true);
		AnimatedView preview = (AnimatedView) field.get(screen);
		short shown = Game.frame(preview);
		game.wait(100);
		assertTrue("the gun preview is drawn", Game.frame(preview) != shown);
		assertFalse("the first gun has no cartridge", screen.findChild("cartridge").isVisible());
		assertEquals(0, fitted(0, 0));
		// The fitted free barrel is taken off, then put back on, by its row's button.
		game.tap(235, 165);
		// The 500 ms waits let each toggle's effects run before the same spot is tapped again.
		game.wait(500);
		assertEquals(-1, fitted(0, 0));
		assertEquals(0, ((int[]) GameData.upgradeProps.get(0))[1]);
		game.tap(235, 165);
		game.wait(500);
		assertEquals(0, fitted(0, 0));
		assertEquals("a free part adds nothing, as at the start", 0, ((int[]) GameData.upgradeProps.get(0))[1]);

		// (100, 250) selects the next part, priced 300. With 100 coins unlock opens scene 16. With
		// 1000, confirm leaves 700, fits part 1 in slot 0 and raises upgradeProps[0][1] to 2.
		game.tap(100, 250);
		game.wait(500);
		assertEquals("300", game.text(screen, "unlockCoinNum"));
		game.tap("unlock");
		assertEquals(16, game.top().id);
		game.tap("close");
		GameData.coins = 1000;
		game.tap("unlock");
		game.tap("confirm");
		assertEquals(700, GameData.coins);
		assertEquals(1, fitted(0, 0));
		assertEquals(2, ((int[]) GameData.upgradeProps.get(0))[1]);
		assertEquals(1, GameData.gunPartsCount[0]);

		// The scope tab selects part slot 1.
		game.tap("scope");
		assertEquals(1, UpgradeScreen.selectedPart);
		// The pistol has no cartridge upgrades: that part shows no rows and no unlock.
		UpgradeScreen.selectedPart = 2;
		((UpgradeScreen) screen).refresh(true, false);
		assertFalse(screen.findChild("unlock").isVisible());
		game.tap("back");
		assertEquals(13, game.top().id);
		// The statics are reset but storage is kept, so the fitted part must come back from
		// SharedPreferences.
		Game.start();
		assertEquals("the fitted part is kept in a new process", 1, fitted(0, 0));
	}

	@Test
	public void achievementsSwitchTabsAndPayAReachedOne() {
		Game game = Game.start();
		game.tap("play");
		// The counts are set before the achievement panel opens, so it is built with them in
		// place.
		GameData.killEnemy = 1;
		GameData.dead = 500;
		game.tap("back");
		game.wait(3000);
		game.tap("achievement");
		AnimatedView panel = game.top();
		assertEquals(1, panel.id);
		// Two ItemList tabs: 11 primary achievements and 4 weapon ones. The first row is in state
		// 1 and the second in state 0.
		List<ItemList> lists = Game.all(panel, ItemList.class);
		assertEquals(11, lists.get(0).children.size);
		assertEquals(4, lists.get(1).children.size);
		AchieveItem first = (AchieveItem) lists.get(0).children.get(0);
		assertEquals(1, first.getState());
		assertEquals(0, ((AchieveItem) lists.get(0).children.get(1)).getState());
		int coins = GameData.coins;
		// Accepting pays 10 with a toast and moves the row to state 2; a second tap pays nothing.
		game.tap(first.getAcceptButton());
		assertEquals(coins + 10, GameData.coins);
		assertEquals("You get 10", ShadowToast.getTextOfLatestToast());
		assertEquals(2, first.getState());
		game.tap(first.getAcceptButton());
		assertEquals("paid once", coins + 10, GameData.coins);

		game.tap("weapon");
		assertFalse(lists.get(0).isVisible());
		assertTrue(lists.get(1).isVisible());
		game.tap("primary");
		assertTrue(lists.get(0).isVisible());
		// A drag brings the last row up into the list, where its reward is claimed.
		AchieveItem last = (AchieveItem) lists.get(0).children.get(10);
		// Dragging up by 1000 from (400, 300) brings the last row's button on screen, and claiming
		// it pays 1100.
		game.drag(400, 300, -1000);
		game.tap(last.getAcceptButton());
		assertEquals(coins + 10 + 1100, GameData.coins);
		game.tap("back");
		assertEquals(13, game.top().id);
	}

	@Test
	public void helpHasTwoPagesAndLeadsToTheWaitingLevel() {
		Game game = Game.start();
		game.tap("help");
		assertEquals(11, game.top().id);
		// next swaps the first help label for the second, and continue returns to the main menu.
		game.tap("next");
		assertFalse(game.top().findChild("helpLabel1").isVisible());
		assertTrue(game.top().findChild("helpLabel2").isVisible());
		game.tap("continue");
		assertEquals(13, game.top().id);

		// The 3 s wait lets the menu settle. On a fresh save, start then shows help first, and
		// continue from there opens the level, scene 6, and clears firstPlay.
		game.wait(3000);
		game.tap("play");
		game.tap("start");
		assertEquals("help comes before the first level", 11, game.top().id);
		game.tap("continue");
		assertEquals(6, game.top().id);
		assertFalse(GameData.firstPlay);
	}

	@Test
	public void medkitAndAirStrikeShopsSellPacks() {
		Game game = Game.start();
		game.tap("shop");
		List<PurchaseItem> packs = Game.all(game.top(), PurchaseItem.class);
		assertEquals(3, packs.size());
		// (160, 335) is the first pack. With 100 coins it opens scene 16. With 1000, confirm shows
		// 300, adds 3 medkits and leaves 700.
		game.tap(160, 335);
		assertEquals(16, game.top().id);
		game.tap("close");
		GameData.coins = 1000;
		game.tap(160, 335);
		assertEquals("300", game.text(game.top(), "coinNum"));
		game.tap("confirm");
		assertEquals(3, GameData.medkit);
		assertEquals("700", game.text(game.top(), "coinNum"));

		// airstrike opens the air strike shop, scene 2, with three PurchaseButton packs. Its first
		// pack costs 600, so 700 drops to 100.
		game.tap("airstrike");
		assertEquals(2, game.top().id);
		assertEquals(3, Game.all(game.top(), PurchaseButton.class).size());
		game.tap(160, 335);
		assertEquals("600", game.text(game.top(), "coinNum"));
		game.tap("confirm");
		assertEquals(3, GameData.air);
		assertEquals(100, GameData.coins);
		game.tap("back");
		assertEquals(13, game.top().id);
	}

	@Test
	public void progressSurvivesARestart() {
		Game game = Game.start();
		game.tap("shop");
		GameData.coins = 1000;
		game.tap(160, 335);
		game.tap("confirm");
		// Memory is changed after the purchase without saving. restart must bring back the stored
		// 3 medkits and 700 coins, checked once play is tapped.
		GameData.medkit = 0;
		GameData.coins = 5;
		Game again = Game.restart();
		again.tap("play");
		assertEquals(3, GameData.medkit);
		assertEquals(700, GameData.coins);
	}
}
