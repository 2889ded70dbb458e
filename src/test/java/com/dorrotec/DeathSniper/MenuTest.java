/*
 * Plays the main menu and its side screens through Game: music and the slide-in, the exit dialog
 * and the process exit, the sound switches, the daily reward chain and what is kept of it, level
 * select and map unlocking, the rank table and the coin shop. Every test begins with Game.start,
 * so the statics are fresh. State is read both from GameData and from the "storage"
 * SharedPreferences, to tell what was saved from what is only in memory.
 */
package com.dorrotec.DeathSniper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.text.format.Time;
import android.view.KeyEvent;

import com.dorrotec.DeathSniper.gunshop.GameData;
import com.dorrotec.DeathSniper.gunshop.GunItem;
import com.dorrotec.DeathSniper.gunshop.MedalItem;
import com.engine.core.scene.SceneManager;
import com.engine.core.util.MusicManager;
import com.engine.core.util.SoundManager;
import com.engine.core.view.AnimatedView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
	@Test
	public void mainMenuSlidesInStartsMusicAndBackAsksToExit() {
		Game game = Game.start();
		game.wait(1000);
		// After one more second the menu has slid in, with the shop button at x 300. Entering the
		// game has recorded today's day of year and made a reward ready.
		assertEquals("main_bg.mp3", MusicManager.track);
		assertTrue(MusicManager.playing);
		assertEquals(300f, game.top().findChild("shop").x, 0.01f);
		Time now = new Time();
		now.setToNow();
		assertEquals(now.yearDay, GameData.dayEnterGame);
		assertTrue(GameData.hasReward);

		// onKeyDown is called directly while scene 13 is on top, so it opens the exit scene, id 4.
		game.activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		game.wait(2000);
		assertEquals(4, game.top().id);
		game.tap("cancel");
		assertEquals(13, game.top().id);

		// Exit commits what was not yet saved, then ends the process.
		game.activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		game.wait(2000);
		// A coin change made with false as the second argument. The last assertion needs the
		// stored "coin" value to equal GameData.coins after the exit.
		GameData.addCoins(5, false);
		// checkExit turns System.exit into a SecurityException that carries the status.
		// checkPermission is overridden to do nothing, so every other check passes, including
		// removing this manager in finally.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}

			@Override
			public void checkPermission(java.security.Permission permission) {
			}
		});
		try {
			game.tap("exit");
			// Reached only if the tap returns without System.exit being called.
			fail("the game goes on");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			// Removed whatever happens, so later tests and the runner can exit normally.
			System.setSecurityManager(null);
		}
		assertEquals(GameData.coins, game.activity.getSharedPreferences("storage", 0).getInt("coin", 0));
	}

	@Test
	public void soundAndMusicSwitchOnAndOff() {
		Game game = Game.start();
		game.tap("sound");
		assertFalse(SoundManager.soundOn);
		assertEquals(1, Game.frame(game.top().findChild("sound")));
		game.tap("music");
		assertFalse(SoundManager.musicOn);
		assertFalse(MusicManager.playing);
		assertEquals(1, Game.frame(game.top().findChild("music")));
		game.tap("sound");
		assertTrue(SoundManager.soundOn);
		assertEquals(0, Game.frame(game.top().findChild("sound")));
	}

	@Test
	public void dailyRewardIsClaimedAndTheNextStepWaitsItsMinutes() {
		Game game = Game.start();
		// The shop, scene 14, shows the reward box "levelNum" with step "1" while a reward waits.
		// Claiming it pays rewardCoins[0], and the shop's coin label follows.
		game.tap("shop");
		assertEquals(14, game.top().id);
		AnimatedView box = game.top().findChild("levelNum");
		assertTrue(box.isVisible());
		assertEquals("1", game.text(game.top(), "levelNum"));
		int coins = GameData.coins;
		game.tap(box);
		assertEquals(coins + GameData.rewardCoins[0], GameData.coins);
		assertEquals("the shop's coins follow", String.valueOf(GameData.coins), game.text(game.top(), "coinNum"));
		assertFalse(GameData.hasReward);
		assertFalse(box.isVisible());

		// Not yet: a minute short of the chain's next step.
		GameData.timeEnterGame -= (GameData.rewardMinutes[1] - 1) * 60_000L;
		// The entry time was moved back one minute short of step 2's wait, so the screen this tap
		// opens still hides the box; the next minute back makes step 2 appear. Example: with
		// rewardMinutes[1] at 10, 9 minutes keep it hidden and 10 show it.
		game.tap("airstrike");
		assertFalse(game.top().findChild("levelNum").isVisible());
		GameData.timeEnterGame -= 60_000L;
		game.tap("medkit");
		assertEquals("2", game.text(game.top(), "levelNum"));
		game.tap("levelNum");
		assertEquals(coins + GameData.rewardCoins[0] + GameData.rewardCoins[1], GameData.coins);

		// A new day restarts the chain.
		GameData.dayEnterGame = -5;
		// With dayEnterGame at -5, which no day of the year equals, this tap treats the day as
		// new: a reward is ready again, at level 0.
		game.tap("airstrike");
		assertTrue(GameData.hasReward);
		assertEquals(0, GameData.rewardLevel);
	}

	@Test
	public void aNewStartOnTheSameDayGoesOnFromTheSavedState() {
		Game game = Game.start();
		// Back opens the exit scene, whose reward box is claimed here, lifting the 100 start coins
		// to 200.
		game.activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		game.wait(2000);
		game.tap("levelNum");
		assertEquals(200, GameData.coins);
		assertFalse(GameData.hasReward);

		// A new process: the statics are back at their first values, the saved state is read.
		game = Game.start();
		assertFalse("the chain is not restarted", GameData.hasReward);
		// Moving the entry time back by step 2's full wait makes that step due.
		GameData.timeEnterGame -= GameData.rewardMinutes[1] * 60_000L;
		game.tap("shop");
		game.tap("levelNum");
		// Read from SharedPreferences, so the claim must have been saved as well as added in
		// memory.
		assertEquals(200 + GameData.rewardCoins[1], game.activity.getSharedPreferences("storage", 0).getInt("coin", 0));
	}

	@Test
	public void selectLevelPicksMapsAndLevelsAndUnlocksAMap() {
		Game game = Game.start();
		game.tap("play");
		AnimatedView select = game.top();
		assertEquals(20, select.id);
		// Maps are GunItem children and levels MedalItem children of the select scene: 3 maps and
		// 21 levels, with only the first map open.
		List<GunItem> maps = Game.all(select, GunItem.class);
		List<MedalItem> levels = Game.all(select, MedalItem.class);
		assertEquals(3, maps.size());
		assertEquals(21, levels.size());
		assertFalse(maps.get(0).findChild("lock").isVisible());
		assertTrue(maps.get(1).findChild("lock").isVisible());

		// Level 3 is locked, so tapping it leaves selectedIndex at 0.
		game.tap(levels.get(3));
		assertEquals("a locked level is not picked", 0, MedalItem.selectedIndex);
		// next then prev scrolls the maps forward and back, and the first map returns to y 80.
		game.tap("next");
		game.tap("prev");
		assertEquals(80f, maps.get(0).y, 0.01f);

		// Selecting locked map 1 shows the unlock button at 5000. With only 100 coins, unlock
		// opens scene 16, and close returns to the select scene.
		game.tap(maps.get(1));
		assertEquals(1, GunItem.selectedIndex);
		assertTrue(select.findChild("unlock").isVisible());
		assertEquals("5000", game.text(select, "unlockCoinNum"));
		game.tap("unlock");
		assertEquals(16, game.top().id);
		game.tap("close");
		assertEquals(20, game.top().id);

		// With 6000 coins, the confirm scene shows the 5000 price. cancel spends nothing; confirm
		// takes 5000, leaving 1000.
		GameData.coins = 6000;
		game.tap("unlock");
		assertEquals("5000", game.text(game.top(), "coinNum"));
		game.tap("cancel");
		assertEquals(6000, GameData.coins);
		game.tap("unlock");
		game.tap("confirm");
		assertEquals(1000, GameData.coins);
		assertTrue(GameData.scenes[1]);
		assertEquals("the new map's levels are played", 1, GunItem.lastPicked);
		assertFalse(maps.get(1).findChild("lock").isVisible());
		assertFalse(select.findChild("unlock").isVisible());
		game.tap("back");
		assertEquals(13, game.top().id);
	}

	@Test
	public void rankTableTakesTheTotals() {
		Game game = Game.start();
		game.tap("play");
		// Totals set before the rank scene, 18, opens appear in the first of its five RankItem
		// rows; the other rows read 0.
		GameData.totalScore = 700;
		GameData.medal1 = 2;
		game.tap("rank");
		AnimatedView rank = game.top();
		assertEquals(18, rank.id);
		List<com.dorrotec.DeathSniper.gunshop.RankItem> rows = Game.all(rank, com.dorrotec.DeathSniper.gunshop.RankItem.class);
		assertEquals(5, rows.size());
		assertEquals("700", game.text(rows.get(0), "scoreNum"));
		assertEquals("2", game.text(rows.get(0), "medal1"));
		assertEquals("0", game.text(rows.get(1), "scoreNum"));
		game.tap("back");
		assertEquals(20, game.top().id);
	}

	@Test
	public void coinShopAnswersUnpaid() {
		Game game = Game.start();
		// Opened directly through SceneManager rather than by a menu tap.
		SceneManager.switchTo(null, "coinshop", true, new Object[0]);
		game.wait(100);
		List<com.dorrotec.DeathSniper.gunshop.CoinPurchaseButton> bundles =
				Game.all(game.top(), com.dorrotec.DeathSniper.gunshop.CoinPurchaseButton.class);
		assertEquals(3, bundles.size());
		assertEquals("5000", game.text(bundles.get(2), "coinCount"));
		int coins = GameData.coins;
		// The tap lands 100 right and 185 down from the second bundle's corner. It leaves a
		// PaymentManager request behind, but the coins stay the same.
		game.tap(bundles.get(1).x + 100, bundles.get(1).y + 185);
		assertNotNull(com.dorrotec.DeathSniper.payment.PaymentManager.lastRequest);
		assertEquals(coins, GameData.coins);
		game.tap("medkit");
		assertEquals("Not open yet", ShadowToast.getTextOfLatestToast());
		game.tap("back");
		assertEquals(13, game.top().id);
	}
}
