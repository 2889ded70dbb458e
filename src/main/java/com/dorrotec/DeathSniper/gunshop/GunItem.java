/*
 * Each instance is one row in a vertical list of guns. setIndex places the row below a shared
 * static origin, picks its frame, and shows the lock child only while GameData.scenes for that
 * index is false. A click stores the row in the static selectedIndex, records lastPicked only for
 * unlocked rows, and then asks the parent ShopScene to refresh. setOrigin and copyFrom must run
 * before setIndex, because setIndex reads both the origin and lockImage.
 */
package com.dorrotec.DeathSniper.gunshop;

import com.dorrotec.DeathSniper.scene.SceneController;
import com.engine.core.view.AnimatedView;
import com.engine.core.view.AnimatedViewHolder;

public final class GunItem extends AnimatedView {

	public static int spacing = 15;
	public static int selectedIndex = 0;
	public static int lastPicked = 0;
	private static float originX = 0;
	private static float originY = 0;
	/**
	 * Indexed by row index, so setIndex can only take 0 to 2.
	 */
	private static final short[] frameIds = new short[] { 17, 18, 19 };

	private AnimatedView lockImage = null;
	private int index = 0;

	public GunItem(AnimatedView parent) {
		super(parent);
	}

	public static void setOrigin(float x, float y) {
		originX = x;
		originY = y;
	}

	@Override
	public final void onCreate() {
		lockImage = this.findChild("lock");
	}

	public final void setIndex(int _index) {
		index = _index;
		if (GameData.scenes[_index]) {
			lockImage.setVisible(false);
		} else {
			lockImage.setVisible(true);
		}

		// Rows stack downward: with height 100 and spacing 15, index 2 lands at originY + 230.
		setPosition(originX, originY + (height + spacing) * _index);
		((AnimatedViewHolder) content).setFrame(frameIds[_index]);
		// Every child is made untouchable, so touches on the lock are not taken by the child
		// itself.
		if (children != null) {
			for (int i = children.size - 1; i >= 0; i--) {
				((AnimatedView) children.get(i)).setTouchable(false);
			}
		}
	}

	public final void copyFrom(GunItem other) {
		super.copyProperties(other);
		if (other.lockImage != null) {
			lockImage = new AnimatedView(this);
			lockImage.copyProperties(other.lockImage);
			addChild(lockImage);
		}
	}

	@Override
	public final boolean onClick(float x, float y) {
		super.onClick(x, y);
		selectedIndex = index;
		if (GameData.scenes[selectedIndex]) {
			SceneController.playPressEffect(this);
			lastPicked = selectedIndex;
		}
		((ShopScene) parent).updateSelection(true);
		return true;
	}

	public final void hideLock() {
		lockImage.setVisible(false);
	}

}
