/*
 * Plays real levels. startLevel goes from the main menu through level select and help into the
 * first level, waits 4 s for the first enemies, and keeps GameApp.gameMap as map. The helpers
 * flatten the map's enemy groups, aim taps at an enemy's attackRect, fire until GameMap.running
 * turns false, and tap pause until scene 8 shows. The tests check hits, cover, crits, enemy fire
 * and healing, reload, items, pause, replay, quit, giving up, and the rate and reward scenes,
 * along with what GameData and "storage" keep.
 */
package com.dorrotec.DeathSniper.gunshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;

import com.dorrotec.DeathSniper.Game;
import com.dorrotec.DeathSniper.GameApp;
import com.engine.core.Director;
import com.engine.core.scene.SceneManager;
import com.engine.core.view.AnimatedView;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GameplayTest {
	private Game game;
	private GameMap map;

	/** Starts the first level from the select screen, through help, and waits for its enemies. */
	private void startLevel() {
		game = Game.start();
		game.tap("play");
		// On a fresh save, start opens help first, so continue is needed to reach the level.
		game.tap("start");
		game.tap("continue");
		map = GameApp.gameMap;
		// 4 s lets the first wave appear; the tests that need enemies rely on it.
		game.wait(4000);
	}

	private ArrayList<Enemy> enemies() {
		return enemies(map);
	}

	/** The enemies on the map, in front of cover and behind. */
	static ArrayList<Enemy> enemies(GameMap map) {
		ArrayList<Enemy> all = new ArrayList<>();
		// frontEnemies and backEnemies hold groups, each an ArrayList of Enemy; both are flattened
		// into one list, front first.
		for (Object group : map.frontEnemies) {
			all.addAll((ArrayList<Enemy>) group);
		}
		for (Object group : map.backEnemies) {
			all.addAll((ArrayList<Enemy>) group);
		}
		return all;
	}

	/** A tap on an enemy's body below its cover, then a wait for the gun to be ready again. */
	private void shoot(Enemy enemy) {
		Rect body = enemy.attackRect;
		// Aims 3 pixels above the bottom of attackRect. The 2500 ms wait covers the gun's pause
		// between shots, which shotsHitCritAndAreBlockedByCover finds is over after 2300 ms.
		game.tap(body.centerX(), body.bottom - 3);
		game.wait(2500);
	}

	/** Shoots until the level ends. */
	private void clearLevel() {
		// At most 40 rounds; each round fires at one living enemy, or waits a second while none
		// lives.
		for (int shots = 0; shots < 40 && GameMap.running; shots++) {
			Enemy target = null;
			for (Enemy enemy : enemies()) {
				// target ends as the last enemy with health above 0. Example: with health 0, 50
				// and 80 in list order, the one with 80 is shot.
				target = enemy.health > 0 ? enemy : target;
			}
			if (target == null) {
				game.wait(1000);
			} else {
				shoot(target);
			}
		}
	}

	/** Pauses once an enemy is there to pause. */
	private void pause() {
		// A tap on pauseBtn may not pause at once, so it is tried up to 20 times, 500 ms apart,
		// until scene 8 is on top; 3 s more follow.
		for (int i = 0; i < 20 && game.top().id != 8; i++) {
			game.tap("pauseBtn");
			game.wait(500);
		}
		game.wait(3000);
	}

	private String hud(String name) {
		return game.text(map, name);
	}

	/** How far the blood bar shows the player hurt, 0 for full health. */
	private float hurt() {
		// The inner "blood" view slides left as the player is hurt, so negating its x gives the
		// hurt. Example: x at -12 gives 12.
		return -map.findChild("bloodBar").findChild("blood").x;
	}

	@Test
	public void levelIsWonAndItsResultShownAndSaved() {
		startLevel();
		assertEquals(6, game.top().id);
		assertTrue(GameMap.running);
		// The first level starts with 10 in the magazine and 10 in reserve, and no medkits or air
		// strikes.
		assertEquals("10", hud("bulletNum"));
		assertEquals("10", hud("totalBulletNum"));
		assertEquals("0", hud("medkitNum"));
		assertEquals("0", hud("airNum"));
		assertFalse(enemies().isEmpty());
		// changeMode turns GameData.multi off, so a press aims straight at its point through
		// moveAimAbsolute, which is what fires below.
		game.tap("changeMode");
		assertFalse("taps shoot now", GameData.multi);

		clearLevel();
		// Three kills. After 5 s the win scene, 9, is on top with score 150 and 21 coins, making
		// 121 from the 100 start coins.
		assertEquals(3, map.killCount);
		game.wait(5000);
		AnimatedView win = game.top();
		assertEquals(9, win.id);
		assertNull("no replay here", win.findChild("replay"));
		assertEquals("150", game.text(win, "levelScore"));
		assertEquals("21", game.text(win, "coin"));
		assertEquals("121", game.text(win, "totalCoin"));
		assertEquals("the medal shows the silver result", 1, Game.frame(win.findChild("medalLabel")));
		assertEquals(121, GameData.coins);
		// Winning level 1 opens level 2 of map 0 and records a silver medal, 1, and the score; the
		// coins are already in storage.
		assertEquals(2, GameData.sceneMaxLevel[0]);
		assertEquals(1, ((short[]) GameData.medals.get(0))[0]);
		assertEquals(150, ((int[]) GameData.scores.get(0))[0]);
		assertEquals(3, GameData.killEnemy);
		assertEquals(121, game.activity.getSharedPreferences("storage", 0).getInt("coin", 0));

		// nextLevel closes scene 9 and selects level index 1, and after 4 s the next level runs.
		game.tap("nextLevel");
		assertEquals(1, MedalItem.selectedIndex);
		assertNull(SceneManager.getScene((byte) 9));
		game.wait(4000);
		assertTrue(GameMap.running);
	}

	@Test
	public void shotsHitCritAndAreBlockedByCover() {
		startLevel();
		// Waves are drawn at random: replay until one has an enemy behind cover.
		for (int i = 0; i < 30 && map.frontEnemies.isEmpty(); i++) {
			// Restarts the level on the same map, drawing a new wave.
			map.startLevel();
			game.wait(4000);
		}
		game.tap("changeMode");
		Enemy enemy = (Enemy) ((ArrayList) map.frontEnemies.get(0)).get(0);
		// 1000 health keeps the enemy alive through every shot below.
		enemy.health = 1000;
		Rect head = enemy.hitRect;
		// Through the cover in front of its chest: the shot is spent, the enemy untouched.
		game.tap(head.centerX(), head.bottom + 10);
		assertEquals(1000, enemy.health);
		// The blocked shot still takes a bullet from the magazine.
		assertEquals(9, map.ammo);
		assertEquals("9", hud("bulletNum"));

		game.wait(2300);
		// With critChance 1, every hit is a crit. Example: with baseDamage at 20, health drops
		// from 1000 to 960.
		GameData.critChance = 1.0f;
		map.moveAimAbsolute(head.centerX(), head.centerY());
		assertEquals("a crit deals double damage", 1000 - 2 * GameData.baseDamage, enemy.health);
		assertEquals(1, GameData.hitHead);
		map.moveAimAbsolute(head.centerX(), head.centerY());
		assertEquals("the gun is not ready again at once", 1000 - 2 * GameData.baseDamage, enemy.health);
		game.wait(2300);
		GameData.critChance = 0;
		// Without a crit a hit takes one baseDamage, leaving 1000 less 3 baseDamage in all.
		game.tap(head.centerX(), head.centerY());
		assertEquals(1000 - 3 * GameData.baseDamage, enemy.health);

		// The shot that kills counts; shots on the dying enemy count no more kills.
		enemy.health = 1;
		// At health 1 the first hit, not a head shot, kills. The head hit after it lands on a
		// dying enemy, so headShootCount stays 0 and killCount 1.
		enemy.hit(GameData.baseDamage, false);
		enemy.hit(GameData.baseDamage, true);
		enemy.hit(GameData.baseDamage, false);
		assertEquals(1, map.killCount);
		assertEquals(0, map.headShootCount);
	}

	@Test
	public void enemiesShootBackAndHealthRecovers() {
		startLevel();
		float worst = 0;
		// Polls every 250 ms, for at most 10 s, until an enemy's attack has moved the blood bar.
		for (int i = 0; i < 40 && worst == 0; i++) {
			game.wait(250);
			worst = hurt();
		}
		assertTrue("an enemy's attack hurts", worst > 0);
		// The enemies hold their fire: within two seconds health starts coming back.
		map.updateEnemies(false);
		worst = hurt();
		// 2.1 s is just past the two seconds before health starts coming back.
		game.wait(2100);
		assertTrue(hurt() < worst);
		assertFalse(map.hitEffects.isEmpty());
		// hitEffects hold the hurt overlays; 5 s more lets them fade and be removed.
		game.wait(5000);
		assertTrue("faded hurt effects are gone", map.hitEffects.isEmpty());
	}

	@Test
	public void reloadFillsTheMagazineFromTheReserve() {
		startLevel();
		// Reload on a full magazine leaves it at 10.
		game.tap("reload");
		game.wait(1000);
		assertEquals("a full magazine is not reloaded", "10", hud("bulletNum"));
		game.tap("changeMode");
		shoot(enemies().get(0));
		assertEquals(9, map.ammo);
		// After one shot, reload moves 1 bullet from the reserve: the magazine is back at 10, and
		// 10 less 1 leaves 9 in reserve.
		game.tap("reload");
		game.wait(1000);
		assertEquals(10, map.ammo);
		assertEquals("9", hud("totalBulletNum"));

		// With the magazine empty and 4 in reserve, firing reloads all 4 and stockBullet[0] reads
		// 4; a further reload finds nothing left.
		map.ammo = 0;
		GameData.bullets[0] = 4;
		shoot(enemies().get(0));
		game.wait(1000);
		assertEquals("firing on an empty magazine reloads what is left", 4, map.ammo);
		assertEquals(4, GameData.stockBullet[0]);
		game.tap("reload");
		game.wait(1000);
		assertEquals("nothing is left in reserve", 4, map.ammo);
	}

	@Test
	public void itemsHealCallAirChangeGunAndBuyBullets() {
		startLevel();
		// Waits until the player is hurt, so the medkit has something to heal.
		for (int i = 0; i < 40 && hurt() == 0; i++) {
			game.wait(250);
		}
		GameData.medkit = 1;
		AnimatedView medkit = map.findChild("medkitBtn");
		// touch runs no frames before the check, so health is read right after the heal.
		game.touch(medkit.x + 5, medkit.y + 5);
		assertEquals(0f, hurt(), 0.01f);
		assertEquals(0, GameData.medkit);
		assertEquals("0", hud("medkitNum"));

		// With gun 1 still locked and gun 2 now owned, changeGunBtn moves from gun 0 to gun 2.
		GameData.guns[2] = true;
		game.tap("changeGunBtn");
		assertEquals(2, GameData.gunIndex);
		assertEquals(2, Game.frame(map.findChild("gunName")));

		// At 100 coins buyBullet buys nothing. At 1000 it spends 150 for 90 bullets and fills the
		// magazine to gun 2's capacity.
		GameData.coins = 100;
		game.tap("buyBullet");
		assertEquals("too few coins", 100, GameData.coins);
		GameData.coins = 1000;
		int bullets = GameData.bullets[2];
		game.tap("buyBullet");
		assertEquals(850, GameData.coins);
		assertEquals(bullets + 90, GameData.bullets[2]);
		assertEquals(String.valueOf(GameData.bulletCapacity[2]), hud("bulletNum"));

		// One air strike kills every enemy on screen, so after 3 s killCount has risen by their
		// number.
		int kills = map.killCount;
		int onScreen = enemies().size();
		GameData.air = 1;
		game.tap("airBtn");
		assertEquals(0, GameData.air);
		game.wait(3000);
		assertEquals("the strike hits every enemy", kills + onScreen, map.killCount);
	}

	@Test
	public void pauseResumesReplaysAndQuits() {
		startLevel();
		// While pause, scene 8, shows, GameMap.running is false.
		pause();
		assertEquals(8, game.top().id);
		assertFalse(GameMap.running);
		game.tap("resume");
		assertEquals(6, game.top().id);
		assertTrue(GameMap.running);

		// replay restarts the same map with killCount back at 0.
		pause();
		game.tap("replay");
		assertEquals(6, game.top().id);
		assertEquals(0, map.killCount);
		game.wait(4000);
		assertTrue(GameMap.running);

		pause();
		// quit drops GameApp.gameMap and returns to level select, 20.
		game.tap("quit");
		assertNull(GameApp.gameMap);
		assertEquals("back where the level was started", 20, game.top().id);
	}

	@Test
	public void givingUpLosesButKeepsScoreAndCoins() throws Exception {
		startLevel();
		game.tap("changeMode");
		// A coin pickup is shot, then the level is replayed: its coins are not paid again.
		BuffDrop drop = new BuffDrop(map, map);
		drop.kind = 2;
		drop.amount = 20;
		drop.setPosition(400, 250);
		// pickup is private, so reflection places the drop in it; the tap at (440, 295) hits the
		// drop and clears the field.
		java.lang.reflect.Field pickup = GameMap.class.getDeclaredField("pickup");
		pickup.setAccessible(true);
		pickup.set(map, drop);
		game.tap(440, 295);
		assertNull(pickup.get(map));
		pause();
		game.tap("replay");
		game.wait(4000);
		// Up to five shots to get one kill.
		for (int i = 0; i < 5 && map.killCount == 0; i++) {
			shoot(enemies().get(0));
		}
		assertEquals(1, map.killCount);
		pause();
		// Giving up after one kill leads to scene 7 with score 50, no reward coins and 7 coins;
		// storage then holds 107, the 100 start coins plus these 7.
		game.tap("giveUp");
		game.wait(4000);
		AnimatedView lose = game.top();
		assertEquals(7, lose.id);
		assertEquals("50", game.text(lose, "levelScore"));
		assertEquals("0", game.text(lose, "rewardCoin"));
		assertEquals("7", game.text(lose, "coin"));
		assertEquals(107, game.activity.getSharedPreferences("storage", 0).getInt("coin", 0));
		assertEquals(1, GameData.dead);
		assertEquals("a lost level unlocks nothing", 1, GameData.sceneMaxLevel[0]);

		// From the lose scene, nextLevel still starts level index 1. Giving up again and tapping
		// shop leaves the map gone and the shop, 14, on top.
		game.tap("nextLevel");
		assertEquals(1, MedalItem.selectedIndex);
		game.wait(4000);
		pause();
		assertEquals("pause works after giving up", 8, game.top().id);
		game.tap("giveUp");
		game.wait(4000);
		game.tap("shop");
		assertEquals(14, game.top().id);
		assertNull(GameApp.gameMap);
	}

	@Test
	public void quittingWhileAWaveWalksInLeavesTheGameRunning() {
		// A wave walks in under the pause scene. Waves are drawn at random: again until one comes in
		// front of the cover.
		startLevel();
		pause();
		// Called directly while paused, so the wave walks in under the pause scene.
		map.spawnWave();
		for (int i = 0; i < 30 && map.frontEnemies.isEmpty(); i++) {
			game.tap("replay");
			game.wait(4000);
			pause();
			map.spawnWave();
		}
		// Once in, an enemy attacks; the level is quit while its next attack is due.
		Enemy enemy = (Enemy) ((ArrayList) map.frontEnemies.get(0)).get(0);
		// Polls in 100 ms steps, for at most 10 s.
		for (int i = 0; i < 100 && !(enemy.active && enemy.isShotFinished() && enemy.stateQueue.isEmpty()); i++) {
			game.wait(100);
		}
		game.tap("quit");
		// The long wait lets whatever the enemy had started after quit run out before back is
		// tapped.
		game.wait(20000);
		game.tap("back");
		game.wait(3000);
		// The shop button reaching x 300 shows the frame loop still ran the menu's slide-in.
		assertEquals("the menu still slides in", 300f, game.top().findChild("shop").x, 0.01f);
	}

	@Test
	public void aNewStartInALiveProcessStillTakesTouchesOnTheMap() {
		startLevel();
		// restart runs onCreate again, which clears GameApp.overlay. The next map must still take
		// touches, as changeMode working shows.
		game = Game.restart();
		game.tap("play");
		game.tap("start");
		map = GameApp.gameMap;
		game.wait(4000);
		game.tap("changeMode");
		assertFalse(GameData.multi);
	}

	@Test
	public void rateDialogHandsOnToTheWinScene() {
		startLevel();
		// Five kills with three enemies gives result 0, gold. finishGame(true) opens the win
		// scene, which is closed so the rate scene can be shown by hand.
		map.killCount = 5;
		map.finishGame(true);
		assertEquals("five kills of three enemies are gold", 0, map.getResult());
		SceneManager.closeScene(9);
		SceneManager.show(null, "rate");
		// rate and later both lead to the win scene, 9. Its 250 fits 50 per kill, as 150 for 3 and
		// 50 for 1 do elsewhere.
		game.tap("rate");
		assertEquals("Not open yet", ShadowToast.getTextOfLatestToast());
		assertEquals(9, game.top().id);
		assertEquals("250", game.text(game.top(), "levelScore"));

		SceneManager.closeScene(9);
		SceneManager.show(null, "rate");
		game.tap("later");
		assertEquals(9, game.top().id);
	}

	@Test
	public void rewardSceneClosesAndLetsTheMapGoOn() {
		startLevel();
		// running false and updateEnemies(false) hold the map still while the reward scene, 19, is
		// shown.
		GameMap.running = false;
		map.updateEnemies(false);
		AnimatedView scene = SceneManager.show(null, "reward");
		AnimatedView confirm = scene.findChild("confirm");
		// close slides the confirm panel off to the left, past its own width.
		game.tap("close");
		game.wait(500);
		assertTrue(confirm.x < -confirm.width);
		assertEquals(GameData.hasReward, confirm.findChild("levelNum").isVisible());
		// continue triggers "pause" through Director, closes scene 19 and leaves the level, 6, on
		// top.
		game.tap("continue");
		assertTrue(Director.triggered.contains("pause"));
		assertNull(SceneManager.getScene((byte) 19));
		assertEquals(6, game.top().id);
	}
}
