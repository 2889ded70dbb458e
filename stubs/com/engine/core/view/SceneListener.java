// Stand-in for the engine's scene listener: the game's hooks for building typed views, setting
// up and filling scenes, and the action codes of tapped views.
package com.engine.core.view;

public abstract class SceneListener {
	/** The view tapped last, whose action is being handled. */
	public static AnimatedView rootView;
	/** The scene that holds rootView. */
	public AnimatedView view;

	public AnimatedView createView(AnimatedView parent, String className) {
		return null;
	}

	public void initScene(AnimatedView scene) {
	}

	public void updateScene(AnimatedView scene, Object... data) {
	}

	protected abstract boolean onAction(byte action);

	/** Hands a tapped view's action to the game. */
	public final boolean dispatchAction(AnimatedView scene, AnimatedView tapped) {
		view = scene;
		rootView = tapped;
		return onAction((byte) tapped.action);
	}

	/** Ends an action that disabled its view while it ran. */
	protected final void onActionDone() {
		if (rootView != null) {
			rootView.setEnabled(true);
		}
	}
}
