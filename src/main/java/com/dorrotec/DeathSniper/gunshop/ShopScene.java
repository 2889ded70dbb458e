/*
 * Builds the shop panel from a layout. onCreate reads template children, clones three GunItem rows
 * and twenty-one MedalItem cells from them, and removes the templates and spacing markers.
 * updateSelection then restyles the medal grid, moves the selection marker, and shows or hides the
 * unlock controls for the gun in GunItem.selectedIndex. scroll shifts the gun rows, and refreshGun
 * redraws after an unlock. Selection is shared through the static GunItem.selectedIndex and
 * MedalItem.selectedIndex, and progress is read from GameData.
 */
package com.dorrotec.DeathSniper.gunshop;

import android.util.Log;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.dorrotec.DeathSniper.GameApp;
import com.engine.core.ui.Panel;
import com.engine.core.storage.Storage;
import com.engine.core.view.AnimatedView;
import com.engine.core.view.AnimatedViewHolder;
import com.engine.core.view.TextLabel;

import java.util.ArrayList;

public final class ShopScene extends Panel {

	/**
	 * Set by updateSelection: 0 while the selected gun is unlocked, otherwise that gun's entry
	 * from unlockCosts.
	 */
	public static int unlockCost = 0;
	/**
	 * Indexed by gun row, and the first gun costs nothing.
	 */
	private static final int[] unlockCosts = { 0, 5000, 10000 };
	private final ArrayList gunItems = new ArrayList(3);
	private final ArrayList levelItems = new ArrayList(21);

	private int visibleCount = 0;
	/**
	 * scrollOffset and visibleCount change together by one. Scrolling down needs visibleCount
	 * below 2, and scrolling up needs scrollOffset above 0.
	 */
	private int scrollOffset = 0;
	private AnimatedView coinLabel = null;
	private AnimatedView unlockButton = null;
	private AnimatedView unlockCostLabel = null;
	private AnimatedView selectedMarker = null;
	private AnimatedView lockLabel = null;

	public ShopScene(AnimatedView parent) {
		super(parent);
	}

	@Override
	public final void onCreate() {
		// Debug mode grants coins and unlocks every gun and level
		if (GameApp.debugMode) {
			// Coins are topped up only when below 5000, and the new total is persisted under the
			// "coin" key.
			if (GameData.coins < 5000) {
				GameData.coins = 100000;
				Storage.putInt("coin", GameData.coins);
			}
			GameData.scenes[1] = true;
			GameData.scenes[2] = true;
			GameData.sceneMaxLevel[0] = 21;
			GameData.sceneMaxLevel[1] = 21;
			GameData.sceneMaxLevel[2] = 21;
		}
		// Alpha 0 hides the buy-coin child while leaving it in the panel.
		this.findChild("buyCoin").setAlpha(0.0F);
		this.findChild("down").setVisible(false);
		this.findChild("up").setVisible(false);
		((AnimatedViewHolder) this.findChild("level").content).setAnimation((byte) 4, new short[] { 1 });
		((AnimatedViewHolder) this.findChild("gunShop").content).setAnimation((byte) 4, new short[] { 0 });
		((AnimatedViewHolder) this.findChild("upgrades").content).setAnimation((byte) 4, new short[] { 0 });
		((AnimatedViewHolder) this.findChild("down").content).setAnimation((byte) 4, new short[] { 0 });
		((AnimatedViewHolder) this.findChild("up").content).setAnimation((byte) 4, new short[] { 1 });
		((TextLabel) this.findChild("goldMedal").content).setText(String.valueOf(GameData.medal1));
		((TextLabel) this.findChild("silverMedal").content).setText(String.valueOf(GameData.medal2));
		((TextLabel) this.findChild("copperMedal").content).setText(String.valueOf(GameData.medal3));
		((TextLabel) this.findChild("totalScore").content).setText(String.valueOf(GameData.totalScore));

		selectedMarker = this.findChild("selected");
		// the marker is drawn separately in draw()
		detachChild("selected");

		lockLabel = this.findChild("lockLabel");

		// The origin is read from the template before the template is removed, and the removed
		// template still serves as the source for copyFrom.
		GunItem template = (GunItem) this.findChild("sceneItem");
		GunItem.setOrigin(template.x, template.y);
		removeChild(template);
		for (int i = 0; i < 3; i++) {
			GunItem kItem = new GunItem(this);
			kItem.copyFrom(template);
			// copyFrom must come first, because setIndex uses the cloned lock child.
			kItem.setIndex(i);
			gunItems.add(kItem);
			addChild(kItem);
		}
		scrollOffset = 0;
		visibleCount = 2;

		unlockButton = this.findChild("unlock");
		unlockCostLabel = this.findChild("unlockCoinNum");
		coinLabel = this.findChild("coinNum");
		((TextLabel) coinLabel.content).setText(String.valueOf(GameData.coins));

		levelItems.clear();
		MedalItem mTemplate = (MedalItem) this.findChild("levelItem");
		AnimatedView mLeftHandel = this.findChild("disXItem");
		AnimatedView mRightHandel = this.findChild("disYItem");
		// Column and row steps come from marker children. With the template at (50, 100), disXItem
		// at x 130 and disYItem at y 160, cells are 80 wide and 60 tall.
		float disX = mLeftHandel.x - mTemplate.x;
		float disY = mRightHandel.y - mTemplate.y;
		MedalItem.setOrigin(mTemplate.x, mTemplate.y);
		MedalItem.setCellSize(disX, disY);
		removeChild(mTemplate);
		removeChild(mLeftHandel);
		removeChild(mRightHandel);
		for (int i = 0; i < 21; i++) {
			MedalItem nItem = new MedalItem(this);
			nItem.copyFrom(mTemplate);
			nItem.setLevel(i);
			levelItems.add(nItem);
			addChild(nItem);
		}
		// sceneMaxLevel counts reached levels, so a value of 21 selects the last cell, index 20.
		MedalItem.selectedIndex = GameData.sceneMaxLevel[GunItem.selectedIndex] - 1;
	}

	@Override
	public final void draw(SpriteBatch spriteBatch, float offsetX,
			float offsetY) {
		super.draw(spriteBatch, offsetX, offsetY);
		// The marker was detached from the children, so it is rendered here after them, on top.
		selectedMarker.render(spriteBatch);
	}

	public final void updateSelection(boolean isJustPressed) {
		GunItem kItem = (GunItem) gunItems.get(GunItem.selectedIndex);
		selectedMarker.setVisible(kItem.isVisible());
		selectedMarker.setPosition(kItem.x, kItem.y);

		int medalLevel = GameData.sceneMaxLevel[GunItem.selectedIndex];
		// A fresh press jumps to the highest reached level only for an unlocked gun; a locked gun
		// keeps the previous level selection.
		if (isJustPressed && GameData.scenes[GunItem.selectedIndex]) {
			MedalItem.selectedIndex = medalLevel - 1;
		}
		short[] medals = (short[]) GameData.medals.get(GunItem.selectedIndex);
		// With medalLevel 5 and selected index 4, cells 0 to 3 get state 1, cell 4 gets state 2,
		// and cells 5 to 20 get state 0.
		for (int i = levelItems.size() - 1; i >= 0; i--) {
			if (i < medalLevel) {
				if (i == MedalItem.selectedIndex) {
					((MedalItem) levelItems.get(i)).applyState(
							(short) 2,
							medals);
				} else {
					((MedalItem) levelItems.get(i)).applyState(
							(short) 1,
							medals);
				}
			} else {
				((MedalItem) levelItems.get(i)).applyState(
						(short) 0,
						medals);
			}
		}

		if (GameData.scenes[GunItem.selectedIndex]) {
			unlockCost = 0;
			unlockButton.setVisible(false);
			unlockCostLabel.setVisible(false);
			lockLabel.setVisible(false);
		} else {
			unlockButton.setVisible(true);
			unlockCostLabel.setVisible(true);
			unlockCost = unlockCosts[GunItem.selectedIndex];
			((TextLabel) unlockCostLabel.content).setText(String.valueOf(unlockCost));
			lockLabel.setVisible(true);
		}

	}

	public final void scroll(boolean scrollUp) {
		if (scrollUp) {
			if (scrollOffset > 0) {
				scrollOffset--;
				visibleCount--;
				int shownItemCount = 0;
				// Ascending order lets each row take the next row's old position before that row
				// moves, and the last row keeps its place.
				for (int kItemIndex = 0; kItemIndex < 3; kItemIndex++) {
					GunItem kItem = (GunItem) gunItems.get(kItemIndex);
					if (kItemIndex < 2) {
						GunItem kNextItem = (GunItem) gunItems
								.get(kItemIndex + 1);
						kItem.setPosition(kNextItem.x, kNextItem.y);
					}

					if ((kItemIndex < scrollOffset || shownItemCount >= 3)) {
						kItem.setVisible(false);
					} else {
						kItem.setVisible(true);
						shownItemCount++;
					}

				}
			}
		} else {
			if (visibleCount < 2) {
				visibleCount++;
				scrollOffset++;
				int shownItemCount = 0;
				// Descending order mirrors the upward case: each row takes the previous row's
				// position before that row moves.
				for (int kItemIndex = 2; kItemIndex >= 0; kItemIndex--) {
					Log.i("SceneItem", "index " + kItemIndex);
					GunItem kItem = (GunItem) gunItems.get(kItemIndex);
					if (kItemIndex > 0) {
						GunItem kNextItem = (GunItem) gunItems
								.get(kItemIndex - 1);
						kItem.setPosition(kNextItem.x, kNextItem.y);
					}

					if ((kItemIndex > visibleCount || shownItemCount >= 3)) {
						kItem.setVisible(false);
					} else {
						kItem.setVisible(true);
						shownItemCount++;
					}
				}
			}
		}

		// Runs for both directions and also when neither guard passes, so the marker follows the
		// selected row and hides with it.
		GunItem kItem = (GunItem) gunItems.get(GunItem.selectedIndex);
		selectedMarker.setVisible(kItem.isVisible());
		selectedMarker.setPosition(kItem.x, kItem.y);
	}

	public final void refreshGun() {
		// Checks selectedIndex against the row count before reading the list.
		if (GunItem.selectedIndex < gunItems.size()) {
			((TextLabel) coinLabel.content).setText(String.valueOf(GameData.coins));
			((GunItem) gunItems.get(GunItem.selectedIndex)).hideLock();
			GunItem.lastPicked = GunItem.selectedIndex;
			updateSelection(true);
		}
	}

}
