// Stand-in for the engine: called when a view's animation plays to its end (listener slot 2).
package com.engine.core.view;

public interface AnimationListener {
	boolean onAnimationEnd();
}
