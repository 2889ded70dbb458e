// Stand-in for the engine's list view: its rows stack downward in the order they were added, and
// a drag over the list scrolls them within its height.
package com.engine.core.ui;

import com.engine.core.view.AnimatedView;

public class ItemList extends AnimatedView {
	private float offset;

	public ItemList(AnimatedView parent) {
		super(parent);
	}

	/** Lays the rows out one below the other; the mode and flags are the engine's scroll style. */
	public void setLayout(int mode, boolean[] flags) {
		float top = offset;
		for (int i = 0; i < children.size; i++) {
			AnimatedView row = (AnimatedView) children.get(i);
			row.y = top;
			top += row.height;
		}
	}

	/** Moves the rows by dy, as far as the first row's top or the last row's bottom at the edge. */
	public void scroll(float dy) {
		float rows = 0;
		for (int i = 0; i < children.size; i++) {
			rows += ((AnimatedView) children.get(i)).height;
		}
		offset = Math.max(Math.min(0, height - rows), Math.min(0, offset + dy));
		setLayout(0, null);
	}
}
