/*
 * Holds the statics shared across the game and the view that takes map touches. The constructor
 * puts each new instance in overlay, and createGameMap puts each new map in gameMap, so both
 * always point at the newest one. lastX and lastY carry every event's position on to the next,
 * which lets a drag move the aim by the change alone.
 */
package com.dorrotec.DeathSniper;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.dorrotec.DeathSniper.gunshop.GameData;
import com.dorrotec.DeathSniper.gunshop.GameMap;
import com.dorrotec.DeathSniper.gunshop.GunShopPanel;

/**
 * The view laid over the engine's while a level runs. It turns the player's touches on the map
 * into GameMap's buttons, aiming and firing, and lets every touch through while no map runs, so
 * the dialogs over the map keep working.
 */
public class GameApp extends View {
	public static GameMap gameMap = null;
	public static GunShopPanel gunShop = null;
	public static GameApp overlay = null;
	public static boolean debugMode = false;
	public static boolean rateReady = false;
	private float lastX = 0, lastY = 0;

	public GameApp(Context context) {
		super(context);
		overlay = this;
	}

	public static GameMap createGameMap() {
		gameMap = new GameMap();
		return gameMap;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!GameMap.running || gameMap == null) {
			// Returning false leaves the event unconsumed, so it goes on to the views below this
			// one.
			return false;
		}
		float x = event.getX(), y = event.getY();
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			// Buttons first; a touch on none of them aims, at once unless the crosshair is dragged.
			if (!gameMap.onTouch(x, y, false) && !gameMap.onTouchPress(x, y) && !GameData.multi) {
				gameMap.moveAimAbsolute(x, y);
			}
		} else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && GameData.multi) {
			// Example: last event at (100, 200) and this one at (110, 195) drags the aim by (10,
			// -5). Since a DOWN also stores its point below, the first move is measured from the
			// press.
			gameMap.dragAim(x - lastX, y - lastY);
		}
		lastX = x;
		lastY = y;
		return true;
	}
}
