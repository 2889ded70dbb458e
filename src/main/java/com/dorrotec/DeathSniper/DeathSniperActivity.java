/*
 * Starts the game. After the engine's own setup, it clears the map's touch layer, installs a
 * SceneController as the scene listener and switches to the "main" scene. While scene 13 is on
 * top, the back key opens the "exit" scene instead of going on to the engine.
 */
package com.dorrotec.DeathSniper;

import android.os.Bundle;
import android.view.KeyEvent;

import com.dorrotec.DeathSniper.scene.SceneController;
import com.engine.core.GameActivity;
import com.engine.core.scene.SceneManager;

/**
 * The launcher: registers the game's scene listener with the engine and opens the main menu.
 */
public class DeathSniperActivity extends GameActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The touch layer of an earlier start belongs to that window: the first map makes a new one.
		GameApp.overlay = null;
		SceneManager.listener = new SceneController();
		SceneManager.switchTo(null, "main", true, new Object[0]);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back on the main menu asks whether to exit.
		if (keyCode == KeyEvent.KEYCODE_BACK && SceneManager.top() != null && SceneManager.top().id == 13) {
			SceneManager.show(null, "exit");
			// Returning true keeps the key from reaching super.onKeyDown, so the engine does not
			// also handle it.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
