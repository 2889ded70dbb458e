// Stand-in for the engine's list view: its rows stack downward in the order they were added.
package com.engine.core.ui;

import com.engine.core.view.AnimatedView;

public class ItemList extends AnimatedView {
	public ItemList(AnimatedView parent) {
		super(parent);
	}

	/** Lays the rows out one below the other; the mode and flags are the engine's scroll style. */
	public void setLayout(int mode, boolean[] flags) {
		float top = 0;
		for (int i = 0; i < children.size; i++) {
			AnimatedView row = (AnimatedView) children.get(i);
			row.y = top;
			top += row.height;
		}
	}
}
