/*
 * A level tile placed on a seven-column grid. The static origin and cell size, set through
 * setOrigin and setCellSize before setLevel, decide where each tile goes. Tiles are cloned from a
 * template by copyFrom, which copies the icon and label children. setLevel then positions and
 * labels a tile, and applyState sets its frame and medal icon. Clicking a level below the scene's
 * maximum records it in selectedIndex and asks the parent ShopScene to update its selection.
 */
package com.dorrotec.DeathSniper.gunshop;

import com.dorrotec.DeathSniper.scene.SceneController;
import com.engine.core.view.AnimatedView;
import com.engine.core.view.AnimatedViewHolder;
import com.engine.core.view.TextLabel;

public final class MedalItem extends AnimatedView {
	public static float cellWidth = 0.0F;

	public static float cellHeight = 0.0F;

	/**
	 * Index of the last tile clicked; it is static, so all tiles share it.
	 */
	public static int selectedIndex = 0;
	private static float originX = 0.0F;
	private static float originY = 0.0F;

	private AnimatedView medalIcon = null;
	private AnimatedView levelLabel = null;
	private int index = 0;

	public MedalItem(final AnimatedView paramAnimatedView) {
		super(paramAnimatedView);
	}

	public static void setOrigin(final float paramFloat1, final float paramFloat2) {
		originX = paramFloat1;
		originY = paramFloat2;
	}

	public static void setCellSize(final float paramFloat1, final float paramFloat2) {
		cellWidth = paramFloat1;
		cellHeight = paramFloat2;
	}

	@Override
	public final void onCreate() {
		this.medalIcon = findChild("medalIcon");
		this.levelLabel = findChild("levelNum");
	}

	public final void setLevel(final int level) {
		// For example, level 9 sits in column 2 and row 1, at originX + 2 × cellWidth and originY
		// + cellHeight, and is labelled 10.
		this.index = level;
		// Levels are laid out in a grid of seven columns.
		setPosition(originX + (level % 7) * cellWidth, originY + (level / 7) * cellHeight);
		((TextLabel) this.levelLabel.content).setText(String.valueOf(level + 1));
		((AnimatedViewHolder) this.medalIcon.content).setProperty((byte) 4, new short[] { 2 });
		// The icon starts hidden on frame 2 until applyState decides otherwise.
		this.medalIcon.setVisible(false);
		if (this.children != null) {
			int i;
			AnimatedView localAnimatedView;
			// Every child is made untouchable, which leaves the tile itself as the touch target.
			for (i = this.children.size - 1; i >= 0; i--) {
				localAnimatedView = (AnimatedView) this.children.get(i);
				localAnimatedView.setTouchable(false);
			}
		}
	}

	public final void copyFrom(final MedalItem paramMedalItem) {
		super.copyAttributes(paramMedalItem);
		if (paramMedalItem.medalIcon != null) {
			this.medalIcon = new AnimatedView(this);
			this.medalIcon.copyAttributes(paramMedalItem.medalIcon);
			addChild(this.medalIcon);
		}
		if (paramMedalItem.levelLabel != null) {
			this.levelLabel = new AnimatedView(this);
			this.levelLabel.copyAttributes(paramMedalItem.levelLabel);
			addChild(this.levelLabel);
		}
	}

	public final void applyState(final short state, final short[] medalStates) {
		((AnimatedViewHolder) this.content).setProperty((byte) 4, new short[] { state });
		this.medalIcon.setVisible(false);
		// A state of 0 or less leaves the icon hidden. Otherwise this tile's entry in medalStates
		// picks the icon frame, and values above 2 keep the icon hidden.
		if (state > 0) {
			final short s = medalStates[this.index];
			if (s <= 2) {
				((AnimatedViewHolder) this.medalIcon.content).setProperty((byte) 4, new short[] { s });
				this.medalIcon.setVisible(true);
			}
		}
	}

	@Override
	public final boolean onClick(final float paramFloat1, final float paramFloat2) {
		super.onClick(paramFloat1, paramFloat2);
		// Levels at or beyond the unlocked maximum for the scene in GunItem.selectedIndex ignore
		// the click but still report it as handled.
		if (this.index >= GameData.sceneMaxLevel[GunItem.selectedIndex]) {
			return true;
		}
		selectedIndex = this.index;
		SceneController.playPressEffect(this);
		((ShopScene) this.parent).updateSelection(false);
		return true;
	}
}
