/*
 * Drives the app under Robolectric as a player would. start resets the game's statics to a
 * first-install state, then calls restart, which builds a new DeathSniperActivity and idles the
 * main looper for 3 seconds. Touches are built as MotionEvents and dispatched from
 * GameActivity.rootLayout, and wait advances the looper so the frame loop runs. The static helpers
 * read the scene tree: the children of a class, an animation frame, a label's text, and a
 * printable dump.
 */
package com.dorrotec.DeathSniper;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.dorrotec.DeathSniper.gunshop.GameData;
import com.dorrotec.DeathSniper.gunshop.GameMap;
import com.dorrotec.DeathSniper.gunshop.GunItem;
import com.dorrotec.DeathSniper.gunshop.MedalItem;
import com.dorrotec.DeathSniper.scene.SceneController;
import com.engine.core.GameActivity;
import com.engine.core.scene.SceneManager;
import com.engine.core.util.SoundManager;
import com.engine.core.view.AnimatedView;
import com.engine.core.view.TextLabel;

import java.time.Duration;

import org.robolectric.Robolectric;

/** Starts the game as a player does and plays it through touches and the frame loop. */
public final class Game {
	public final DeathSniperActivity activity;

	private Game(DeathSniperActivity activity) {
		this.activity = activity;
	}

	/** A fresh start of the app: the static state of an earlier run is gone, what it saved stays. */
	public static Game start() {
		// Cleared on both start and restart, so no value is carried into a new activity.
		SceneController.animNames = null;
		SceneController.busy = false;
		GameApp.gameMap = null;
		GameMap.running = false;
		// Coins at 100 are the base the tests count from; MenuTest expects 200 after the first
		// daily reward is claimed.
		GameData.coins = 100;
		GameData.dayEnterGame = -1;
		GameData.timeEnterGame = -1L;
		GameData.hasReward = false;
		GameData.rewardLevel = 0;
		GameData.medkit = GameData.air = GameData.totalScore = 0;
		GameData.medal1 = GameData.medal2 = GameData.medal3 = 0;
		GameData.gunIndex = 0;
		// With multi true, a press on the map does not aim by itself (see GameApp.onTouchEvent)
		// until a test taps changeMode.
		GameData.multi = true;
		GunItem.selectedIndex = GunItem.lastPicked = MedalItem.selectedIndex = 0;
		SoundManager.soundOn = SoundManager.musicOn = true;
		// SharedPreferences are not cleared, so what the test saved before stays.
		return restart();
	}

	/** Starts the activity again over what Storage kept. */
	public static Game restart() {
		SceneController.animNames = null;
		// setupActivity creates, starts and resumes the activity, so onCreate has switched to the
		// main scene before the wait.
		Game game = new Game(Robolectric.setupActivity(DeathSniperActivity.class));
		game.wait(3000);
		return game;
	}

	/** Lets the frame loop run for the given time. */
	public void wait(int millis) {
		// Moves the main looper's clock on by the given time and runs every task that falls due,
		// which is how frames happen in these tests.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	public AnimatedView top() {
		return SceneManager.top();
	}

	/** A tap at a point of the screen, then a short wait for what it started. */
	public void tap(float x, float y) {
		touch(x, y);
		// Gives what the tap started 500 ms to run before the test looks.
		wait(500);
	}

	/** A tap at a point of the screen, with no frame after it. */
	public void touch(float x, float y) {
		send(MotionEvent.ACTION_DOWN, x, y);
		// DOWN and UP go out back to back at the same point, with no looper time between them.
		send(MotionEvent.ACTION_UP, x, y);
	}

	/** A finger put down at a point of the screen and moved up or down by dy before it is lifted. */
	public void drag(float x, float y, float dy) {
		send(MotionEvent.ACTION_DOWN, x, y);
		// One MOVE jumps the whole dy at once; no points in between are sent.
		send(MotionEvent.ACTION_MOVE, x, y + dy);
		send(MotionEvent.ACTION_UP, x, y + dy);
		wait(500);
	}

	private static void send(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are both now, and metaState is 0; the event enters at
		// rootLayout as a system touch would.
		GameActivity.rootLayout.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	/** A tap on the middle of a view of the top scene. */
	public void tap(String name) {
		tap(top().findChild(name));
	}

	/** A tap on the middle of a view. */
	public void tap(AnimatedView view) {
		// Starts at the view's own centre and adds each ancestor's x and y up to the root.
		// Example: a 100 by 40 button at (20, 10) in a scene at (300, 0) is tapped at (370, 30).
		float x = view.width / 2f, y = view.height / 2f;
		for (AnimatedView v = view; v != null; v = v.parent) {
			x += v.x;
			y += v.y;
		}
		tap(x, y);
	}

	/** The children of a scene that are of a class, in their order. */
	public static <T> java.util.List<T> all(AnimatedView scene, Class<T> type) {
		java.util.ArrayList<T> found = new java.util.ArrayList<>();
		// Only direct children are checked, not their descendants.
		for (int i = 0; i < scene.children.size; i++) {
			if (type.isInstance(scene.children.get(i))) {
				found.add(type.cast(scene.children.get(i)));
			}
		}
		return found;
	}

	/** The frame an animated view shows. */
	public static short frame(AnimatedView view) {
		return ((com.engine.core.view.AnimatedViewHolder) view.content).getState()[2];
	}

	public String text(AnimatedView scene, String name) {
		return ((TextLabel) scene.findChild(name).content).getText();
	}

	/** The open scene's id and its visible children, as the player sees them. */
	public static String describe(AnimatedView scene) {
		StringBuilder out = new StringBuilder("scene " + scene.id + " (" + scene.name + "):");
		for (int i = 0; i < scene.children.size; i++) {
			AnimatedView child = (AnimatedView) scene.children.get(i);
			if (child.isVisible()) {
				out.append(' ').append(child.name);
				if (child.content instanceof TextLabel) {
					out.append("=\"").append(((TextLabel) child.content).getText()).append('"');
				}
			}
		}
		return out.toString();
	}
}
