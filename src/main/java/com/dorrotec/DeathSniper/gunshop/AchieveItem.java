/*
 * Shows one achievement row and lets its reward be claimed. select fills the row from static goal
 * and reward tables and GameData counters, then sets a 0/1/2 state that drives the accept button's
 * frame; onAccept records the claim in GameData, pays the coins and moves the row to state 2.
 * onCreate must run first, since every other method uses the child views it looks up, and
 * setLevelNeeds must be called before select is used with a type other than 0. copyFrom lets one
 * laid-out row be cloned into more rows.
 */
package com.dorrotec.DeathSniper.gunshop;

import com.dorrotec.DeathSniper.R;
import com.engine.core.GameActivity;
import com.engine.core.util.Toast;
import com.engine.core.view.AnimatedView;
import com.engine.core.view.AnimatedViewHolder;
import com.engine.core.view.TextLabel;

public final class AchieveItem extends AnimatedView {
	/**
	 * Goal counts for the 11 type-0 achievements; index 0–4 are compared with GameData.killEnemy,
	 * 5–7 with GameData.hitHead and 8–10 with GameData.dead.
	 */
	private static final int[] needNums = { 1, 50, 500, 1000, 5000, 30, 300,
			1500, 5, 100, 500 };
	/**
	 * Coin reward for each type-0 achievement, using the same index as needNums.
	 */
	private static final int[] moneyNums = { 10, 55, 600, 1300, 6000, 30, 330,
			1800, 10, 210, 1100 };
	/**
	 * Goal counts for achievements of any other type, shared by every row; null until
	 * setLevelNeeds is called.
	 */
	private static int[] levelNeeds = null;
	/**
	 * Coin reward for the other type, so its index runs 0–3.
	 */
	private static final int[] gemPrices = { 1800, 4000, 6000, 15000 };
	private AnimatedView iconView = null, detailView = null,
			currentNumView = null, needNumView = null, moneyNumView = null,
			acceptButton = null, moneyIconView = null, symbolView = null;
	private int selectedIndex = 0, selectedType = 0;
	private short state = 0;

	public AchieveItem(AnimatedView parent) {
		super(parent);
		this.name = "achieve";
	}
	// 0 = not reached, 1 = reward ready, 2 = reward taken
	private void setState(short state) {
		// The state is also pushed as the accept button's frame, so the button's look follows it;
		// acceptButton must already have been set by onCreate.
		this.state = state;
		((AnimatedViewHolder) this.acceptButton.content).setPlayMode(
				(byte) 4, (new short[] { state }));
	}
	public static void setLevelNeeds(int[] levelNeeds_) {
		levelNeeds = levelNeeds_;
	}
	@Override
	public final void onCreate() {
		// Looks up the child views by their layout names; every other method reads these fields.
		this.iconView = this.findChild("icon");
		this.detailView = this.findChild("detail");
		this.currentNumView = this.findChild("currentNum");
		this.needNumView = this.findChild("needNum");
		this.moneyNumView = this.findChild("moneyNum");
		this.acceptButton = this.findChild("accept");
		this.moneyIconView = this.findChild("moneyIcon");
		this.symbolView = this.findChild("symbol");
	}
	/**
	 * Fills the row for achievement selectedIndex of the given type. The shown count is the
	 * counter capped at the goal, so a goal of 50 with 73 kills reads 50. The state is 2 when
	 * GameData already marks the reward taken, else 1 when the counter has reached the goal, else
	 * 0.
	 */
	public final void select(int type, int selectedIndex) {
		this.selectedType = type;
		this.selectedIndex = selectedIndex;
		if (type == 0) {
			((TextLabel) this.needNumView.content)
					.setText(Integer.toString(needNums[selectedIndex]));
			((TextLabel) this.moneyNumView.content).setText(Integer
					.toString(moneyNums[selectedIndex]));
			if (selectedIndex < 5) {
				// Capping uses > while the state test uses >=; at exactly the goal both paths show
				// the same number.
				if (GameData.killEnemy > needNums[selectedIndex]) {
					((TextLabel) this.currentNumView.content).setText(Integer
							.toString(needNums[selectedIndex]));
				} else {
					((TextLabel) this.currentNumView.content)
							.setText(Integer.toString(GameData.killEnemy));
				}
				if (GameData.primaryAchieve[selectedIndex]) {
					setState((short) 2);
				} else {
					if (GameData.killEnemy >= needNums[selectedIndex]) {
						setState((short) 1);
					} else {
						setState((short) 0);
					}
				}
			} else if (selectedIndex < 8) {
				if (GameData.hitHead > needNums[selectedIndex]) {
					((TextLabel) this.currentNumView.content).setText(Integer
							.toString(needNums[selectedIndex]));
				} else {
					((TextLabel) this.currentNumView.content)
							.setText(Integer.toString(GameData.hitHead));
				}
				if (GameData.primaryAchieve[selectedIndex]) {
					setState((short) 2);
				} else {
					if (GameData.hitHead >= needNums[selectedIndex]) {
						setState((short) 1);
					} else {
						setState((short) 0);
					}
				}
			} else {
				if (GameData.dead > needNums[selectedIndex]) {
					((TextLabel) this.currentNumView.content).setText(Integer
							.toString(needNums[selectedIndex]));
				} else {
					((TextLabel) this.currentNumView.content)
							.setText(Integer.toString(GameData.dead));
				}
				if (GameData.primaryAchieve[selectedIndex]) {
					setState((short) 2);
				} else {
					if (GameData.dead >= needNums[selectedIndex]) {
						setState((short) 1);
					} else {
						setState((short) 0);
					}
				}
			}
		} else {
			((TextLabel) this.needNumView.content)
					.setText(Integer.toString(levelNeeds[selectedIndex]));
			((TextLabel) this.moneyNumView.content).setText(Integer
					.toString(gemPrices[selectedIndex]));
			// Any other type counts gun parts per index against levelNeeds, pays the gemPrices
			// amount, and switches icon and detail to actions 10 and 12; type 0 leaves their
			// action as it was.
			if (GameData.gunPartsCount[selectedIndex] > levelNeeds[selectedIndex]) {
				((TextLabel) this.currentNumView.content).setText(Integer
						.toString(levelNeeds[selectedIndex]));
			} else {
				((TextLabel) this.currentNumView.content).setText(Integer
						.toString(GameData.gunPartsCount[selectedIndex]));
			}
			if (GameData.gunAchieve[selectedIndex]) {
				setState((short) 2);
			} else {
				if (GameData.gunPartsCount[selectedIndex] >= levelNeeds[selectedIndex]) {
					setState((short) 1);
				} else {
					setState((short) 0);
				}
			}
			((AnimatedViewHolder) this.iconView.content).setAction((short) 10);
			((AnimatedViewHolder) this.detailView.content).setAction((short) 12);
		}
		((AnimatedViewHolder) this.iconView.content).setPlayMode(
				(byte) 4, (new short[] { (short) selectedIndex }));
		((AnimatedViewHolder) this.detailView.content)
				.setPlayMode((byte) 4,
						(new short[] { (short) selectedIndex }));
	}
	/**
	 * Copies the row's own properties, then builds a fresh child for each non-null child field of
	 * original and adds it here, so the copy's fields point at its own children rather than the
	 * original's.
	 */
	public final void copyFrom(AchieveItem original) {
		super.copyProperties(original);
		if (original.currentNumView != null) {
			this.currentNumView = new AnimatedView(this);
			this.currentNumView.copyProperties(original.currentNumView);
			this.addChild(this.currentNumView);
		}
		if (original.needNumView != null) {
			this.needNumView = new AnimatedView(this);
			this.needNumView.copyProperties(original.needNumView);
			this.addChild(this.needNumView);
		}
		if (original.iconView != null) {
			this.iconView = new AnimatedView(this);
			this.iconView.copyProperties(original.iconView);
			this.addChild(this.iconView);
		}
		if (original.detailView != null) {
			this.detailView = new AnimatedView(this);
			this.detailView.copyProperties(original.detailView);
			this.addChild(this.detailView);
		}
		if (original.moneyNumView != null) {
			this.moneyNumView = new AnimatedView(this);
			this.moneyNumView.copyProperties(original.moneyNumView);
			this.addChild(this.moneyNumView);
		}
		if (original.acceptButton != null) {
			this.acceptButton = new AnimatedView(this);
			this.acceptButton.copyProperties(original.acceptButton);
			this.addChild(this.acceptButton);
		}
		if (original.moneyIconView != null) {
			this.moneyIconView = new AnimatedView(this);
			this.moneyIconView.copyProperties(original.moneyIconView);
			this.addChild(this.moneyIconView);
		}
		if (original.symbolView != null) {
			this.symbolView = new AnimatedView(this);
			this.symbolView.copyProperties(original.symbolView);
			this.addChild(this.symbolView);
		}
	}
	public final short getState() {
		return this.state;
	}
	public final AnimatedView getAcceptButton() {
		return this.acceptButton;
	}
	/**
	 * Claims the reward for the row last passed to select. It reads no state, so call it only when
	 * getState() is 1; the toast shows the localized get string followed by the amount, e.g. 55
	 * for type-0 index 1.
	 */
	public final void onAccept() {
		if (this.selectedType == 0) {
			GameData.setPrimaryAchieve(this.selectedIndex);
			GameData.addCoins(moneyNums[this.selectedIndex], true);
			Toast.show(GameActivity.instance.getResources().getString(R.string.get)
					+ moneyNums[this.selectedIndex], false);
		} else {
			GameData.setGunAchieve(this.selectedIndex);
			GameData.addCoins(gemPrices[this.selectedIndex], true);
			Toast.show(GameActivity.instance.getResources().getString(R.string.get)
					+ gemPrices[this.selectedIndex], false);
		}
		// Moving to state 2 also switches the accept button to its taken frame.
		this.setState((short) 2);
	}
}
