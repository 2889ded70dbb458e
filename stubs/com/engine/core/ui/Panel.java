// Stand-in for the engine's scene root view.
package com.engine.core.ui;

import com.engine.core.view.AnimatedView;

public class Panel extends AnimatedView {
	public Panel(AnimatedView parent) {
		super(parent);
	}
}
