/*
 * Checks game rules held in GameData and GameMap under Robolectric: the five-row rank table, the
 * timed reward chain, the stats a gun takes from fitted parts, and wave sizes with result ratings.
 * Each test starts a fresh Game and taps through scenes to reach the state it needs. It then sets
 * or reads GameData's static fields directly, so the expected values hold only for the state those
 * taps leave behind.
 */
package com.dorrotec.DeathSniper.gunshop;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorrotec.DeathSniper.Game;
import com.dorrotec.DeathSniper.GameApp;
import com.engine.core.scene.SceneManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {
	@Test
	public void rankTableKeepsTheBestFiveInOrder() {
		Game game = Game.start();
		game.tap("play");
		// The score and medal rows are parallel arrays, so an insert must shift both at the same
		// index; the medal assertions catch a score that moves without its medals.
		GameData.scoreRank = new int[] { 900, 700, 500, 0, 0 };
		GameData.medal1Rank = new int[] { 9, 7, 5, 0, 0 };
		// 600 is below 700 and above 500, so it takes index 2; 500 and its medal 5 move down one
		// place and the trailing zero row falls off.
		GameData.insertScore(6, 0, 0, 600);
		assertArrayEquals(new int[] { 900, 700, 600, 500, 0 }, GameData.scoreRank);
		assertArrayEquals(new int[] { 9, 7, 6, 5, 0 }, GameData.medal1Rank);
		// A tie goes below the older entry; the fifth row drops out.
		GameData.insertScore(1, 0, 0, 700);
		// Trace: the tied 700 makes the table 900,700,700,600,500 with medals 9,7,1,6,5; 800 then
		// goes in at index 1 and pushes 500 out.
		GameData.insertScore(2, 0, 0, 800);
		assertArrayEquals(new int[] { 900, 800, 700, 700, 600 }, GameData.scoreRank);
		assertArrayEquals(new int[] { 9, 2, 7, 1, 6 }, GameData.medal1Rank);
		GameData.insertScore(3, 0, 0, 100);
		assertArrayEquals("lower than all five", new int[] { 900, 800, 700, 700, 600 }, GameData.scoreRank);
	}

	@Test
	public void rewardChainWrapsAfterItsLastStep() {
		Game game = Game.start();
		// Putting the level on the chain's last index makes the next reward its final step, so the
		// grant seen after opening the shop must wrap the level to 0.
		GameData.rewardLevel = GameData.rewardMinutes.length - 1;
		GameData.hasReward = false;
		game.tap("shop");
		assertTrue(GameData.hasReward);
		assertEquals(0, GameData.rewardLevel);
	}

	@Test
	public void partStatsAreTheSumOfTheFittedParts() {
		Game game = Game.start();
		game.tap("play");
		GameData.unlockGun(3);
		// The sniper's free stock (no stats) and barrel 2 (+1 accuracy, +3 damage), scope 1 (+3
		// accuracy, aim 2), other 0 (+1 fire speed, +1 reload, reload action 2).
		GameData.upgradePart(3, 0, 2, false);
		GameData.upgradePart(3, 1, 1, false);
		GameData.upgradePart(3, 4, 0, true);
		// The four stats read as accuracy, damage, fire speed, reload: accuracy 1 from barrel 2
		// plus 3 from scope 1, and damage 3 from the barrel.
		assertArrayEquals(new int[] { 1 + 3, 3, 1, 1 }, (int[]) GameData.upgradeProps.get(3));
		assertEquals(2, GameData.aimMirrors[3]);
		assertEquals("the part's reload action replaces the gun's", 2, GameData.reloads[3]);
		assertEquals("capacity follows the reload stat", 20 + 5, GameData.bulletCapacity[3]);
		// Gun 3 is not yet selected, so critChance still belongs to the gun in hand.
		assertEquals("the derived values stay with the current gun", 0.08f * 2, GameData.critChance, 1e-6);
		GameData.selectGun(3);
		// The added 4 and 3 in these expected values match the accuracy and damage sums fitted
		// above.
		assertEquals(0.08f * (5 + 4), GameData.critChance, 1e-6);
		assertEquals(50 * (5 + 3), GameData.baseDamage);
		assertEquals(2400 - 200 * (4 + 1), GameData.doubleShotTime);

		// Index -1 empties the scope slot: its +3 accuracy and aim 2 go, leaving accuracy 1 and
		// aim 0.
		GameData.upgradePart(3, 1, -1, true);
		assertArrayEquals("taking the scope off", new int[] { 1, 3, 1, 1 }, (int[]) GameData.upgradeProps.get(3));
		assertEquals(0, GameData.aimMirrors[3]);
	}

	@Test
	public void wavesDrawTheirSizeAndTheResultRatesTheScore() {
		Game game = Game.start();
		game.tap("play");
		game.tap("start");
		game.tap("continue");
		GameMap map = GameApp.gameMap;
		// Level 1 has three enemies, one or two a wave; the first wave is out.
		int spawned = GameplayTest.enemies(map).size();
		assertTrue(spawned >= 1 && spawned <= 2);
		// Five more waves are more than level 1 needs; once all three enemies have come, the bound
		// 3 - spawned forces every later wave to be empty.
		for (int wave = 0; wave < 5; wave++) {
			map.spawnWave();
			int size = GameplayTest.enemies(map).size();
			assertTrue(size <= 2 && size <= 3 - spawned);
			assertTrue(spawned == 3 || size >= 1);
			spawned += size;
		}
		assertEquals(3, spawned);

		// Each finish rates the current killCount: a win with 3 kills gives 1 and with 2 kills
		// gives 2; a loss gives 3.
		map.killCount = 3;
		map.finishGame(true);
		assertEquals("50 points an enemy is silver", 1, map.getResult());
		map.killCount = 2;
		map.finishGame(true);
		assertEquals(2, map.getResult());
		// The worse second finish (2) does not replace the 1 stored for level 0, so a lower number
		// counts as the better medal.
		assertEquals("the best medal is kept", 1, ((short[]) GameData.medals.get(0))[0]);
		map.finishGame(false);
		assertEquals(3, map.getResult());
		assertEquals(7, SceneManager.top().id);
	}
}
