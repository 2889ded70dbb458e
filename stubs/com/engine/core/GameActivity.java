// Stand-in for the engine's activity: one view over the whole window takes the touches and hands
// them to the top scene; other views (the game's own) can be added over it in rootLayout.
package com.engine.core;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.engine.core.scene.SceneManager;

public class GameActivity extends Activity {
	public static GameActivity instance;
	public static FrameLayout rootLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		rootLayout = new FrameLayout(this);
		rootLayout.addView(new View(this) {
			@Override
			public boolean onTouchEvent(MotionEvent event) {
				if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
					SceneManager.touchDown(event.getX(), event.getY());
				} else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
					SceneManager.touchDragged(event.getX(), event.getY());
				} else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
					SceneManager.touchUp(event.getX(), event.getY());
				}
				return true;
			}
		});
		setContentView(rootLayout);
		SceneManager.closeAll();
		Engine.start();
	}

	@Override
	protected void onDestroy() {
		Engine.stop();
		super.onDestroy();
	}
}
