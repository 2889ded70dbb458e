// Stand-in for the engine's scene stack. A scene is built from its layout file,
// assets/scenes/<name>.txt: a first line "id width height", then one view a line, indented two
// blanks a level under its parent: "name class x y width height action content", where class
// "-" is a plain view (any other is asked of the SceneListener), action 0 is none, and content is
// "-", "anim NAME ACTION" or "text WORDS". A tap goes to the top scene: its touchDown, then the
// view under the point (onTouchDown, then onClick up its parents until one handles it) and, for a
// view with an action, the listener. A drag that starts on a list scrolls it.
package com.engine.core.scene;

import com.engine.core.Device;
import com.engine.core.ui.ItemList;
import com.engine.core.ui.Panel;
import com.engine.core.util.Log2;
import com.engine.core.view.AnimatedView;
import com.engine.core.view.AnimationFactory;
import com.engine.core.view.SceneListener;
import com.engine.core.view.TextLabel;

import java.util.ArrayList;
import java.util.Arrays;

public final class SceneManager {
	public static SceneListener listener;
	private static final ArrayList<AnimatedView> scenes = new ArrayList<>();
	private static AnimatedView pressed, pressedScene, dragged;
	private static float lastY;

	private SceneManager() {
	}

	public static AnimatedView show(String className, String layout) {
		return showWithData(className, layout, null);
	}

	public static AnimatedView showWithData(String className, String layout, Object[] data) {
		AnimatedView scene = build(className, layout);
		scenes.add(scene);
		listener.initScene(scene);
		if (data != null && data.length > 0) {
			listener.updateScene(scene, data);
		}
		return scene;
	}

	/** Closes every open scene (disposing them when asked) and opens the named one. */
	public static AnimatedView switchTo(String className, String layout, boolean dispose, Object[] data) {
		for (AnimatedView scene : new ArrayList<>(scenes)) {
			scenes.remove(scene);
			if (dispose) {
				scene.dispose();
			}
		}
		return showWithData(className, layout, data);
	}

	public static void closeScene(int id) {
		for (int i = scenes.size() - 1; i >= 0; i--) {
			if (scenes.get(i).id == id) {
				scenes.remove(i).dispose();
				return;
			}
		}
	}

	public static void closeAll() {
		scenes.clear();
	}

	public static AnimatedView getScene(byte id) {
		for (int i = scenes.size() - 1; i >= 0; i--) {
			if (scenes.get(i).id == id) {
				return scenes.get(i);
			}
		}
		return null;
	}

	/** The open scenes, bottom first. */
	public static ArrayList<AnimatedView> getScenes() {
		return new ArrayList<>(scenes);
	}

	public static AnimatedView top() {
		return scenes.isEmpty() ? null : scenes.get(scenes.size() - 1);
	}

	/** A touch going down, in screen units. */
	public static void touchDown(float x, float y) {
		pressedScene = top();
		pressed = dragged = null;
		lastY = y;
		if (pressedScene != null) {
			pressedScene.touchDown((int) x, (int) y, 0, 0);
			pressed = pressedScene.onTouchDown(x * Device.scaleX, y * Device.scaleY);
		}
	}

	/** A touch moving over a list scrolls it; the touch is then no tap. */
	public static void touchDragged(float x, float y) {
		for (AnimatedView v = pressed; v != null && dragged == null; v = v.parent) {
			dragged = v instanceof ItemList ? v : null;
		}
		if (dragged != null) {
			pressed = null;
			((ItemList) dragged).scroll((y - lastY) * Device.scaleY);
		}
		lastY = y;
	}

	/** The touch going up: the view it went down on is clicked, and its action handed on. */
	public static void touchUp(float x, float y) {
		AnimatedView view = pressed, scene = pressedScene;
		pressed = pressedScene = null;
		if (view != null && view.isEnabled() && scenes.contains(scene)) {
			// The click goes up from the view until one handles it.
			for (AnimatedView v = view; v != null && !v.onClick(x * Device.scaleX, y * Device.scaleY); v = v.parent) {
			}
			if (view.action > 0) {
				listener.dispatchAction(scene, view);
			}
		}
	}

	private static AnimatedView build(String className, String layout) {
		String[] lines = Log2.readText("scenes/" + layout + ".txt").split("\n");
		AnimatedView root = null;
		ArrayList<AnimatedView> path = new ArrayList<>();
		for (String line : lines) {
			String text = line.trim();
			if (text.isEmpty() || text.startsWith("#")) {
				continue;
			}
			String[] f = text.split("\\s+");
			if (root == null) {
				root = className == null ? null : listener.createView(null, className);
				if (root == null) {
					root = new Panel(null);
				}
				root.name = layout;
				root.id = Integer.parseInt(f[0]);
				root.setSize(Integer.parseInt(f[1]), Integer.parseInt(f[2]));
				path.add(root);
				continue;
			}
			int depth = (line.length() - line.replaceFirst("^ +", "").length()) / 2 + 1;
			AnimatedView parent = path.get(depth - 1);
			AnimatedView view = f[1].equals("-") ? new AnimatedView(parent) : listener.createView(parent, f[1]);
			view.name = f[0];
			view.setBounds(Float.parseFloat(f[2]), Float.parseFloat(f[3]), Integer.parseInt(f[4]),
					Integer.parseInt(f[5]));
			view.action = Integer.parseInt(f[6]);
			if (f[7].equals("anim")) {
				view.setAnimation(AnimationFactory.create(f[8], Integer.parseInt(f[9])));
			} else if (f[7].equals("text")) {
				view.setAnimation(new TextLabel(String.join(" ", Arrays.copyOfRange(f, 8, f.length))));
			}
			parent.addChild(view);
			while (path.size() > depth) {
				path.remove(path.size() - 1);
			}
			path.add(view);
		}
		root.createAll();
		return root;
	}
}
