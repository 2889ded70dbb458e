/*
 * Builds an achievements panel with two scrolling lists of items cloned from a template item in
 * the layout: 11 primary entries and one entry per gun. setMode switches which list and which tab
 * view is shown. onItemClick finds the item whose accept button was pressed in the visible list
 * and accepts it when its state is 1. dispose releases every item before the panel itself.
 */
package com.dorrotec.DeathSniper.gunshop;

import com.dorrotec.DeathSniper.scene.SceneController;
import com.engine.core.Strings;
import com.engine.core.ui.ItemList;
import com.engine.core.ui.Panel;
import com.engine.core.view.AnimatedView;
import com.engine.core.view.AnimatedViewHolder;

import java.util.ArrayList;

public final class Achievement extends Panel {
	/**
	 * mode picks the visible list, and onItemClick reads it to choose which list to search, so
	 * changing it through setMode keeps the search and the shown list in step.
	 */
	public int mode = 0;
	private final ArrayList primaryItems = new ArrayList(11);
	private final ArrayList weaponItems = new ArrayList(SceneController.gunCount);
	private AnimatedView primaryView = null;
	private AnimatedView weaponView = null;
	private ItemList primaryList = null;
	private ItemList weaponList = null;

	public Achievement(AnimatedView parent) {
		super(parent);
	}

	@Override
	protected final void onCreate() {
		this.primaryView = this.findView("primary");
		this.weaponView = this.findView("weapon");
		((AnimatedViewHolder)this.primaryView.content).setAttribute((byte)4, new short[]{1});
		((AnimatedViewHolder)this.weaponView.content).setAttribute((byte)4, new short[]{0});
		// The layout's item view serves only as a template: it is removed from the panel, each
		// entry copies it, and its y and height place each list and size it to five items.
		AchieveItem achieveItem = (AchieveItem)this.findView("item");
		this.removeView(achieveItem);
		this.primaryList = new ItemList(this);
		this.primaryList.x = 0;
		this.primaryList.y = achieveItem.y;
		this.primaryList.width = Strings.CONF_SCREEN_WIDTH;
		this.primaryList.height = achieveItem.height * 5;

		int i;
		for(i = 0; i < 11; ++i) {
			AchieveItem achieve = new AchieveItem(this);
			achieve.copyFrom(achieveItem);
			// select(0, i) binds the copy to primary achievement i; the weapon loop below uses 1
			// and the gun index.
			achieve.select(0, i);
			this.primaryItems.add(achieve);
			this.primaryList.addView(achieve);
		}

		this.addView(this.primaryList);
		this.primaryList.setLayout(3, new boolean[0]);
		this.weaponList = new ItemList(this);
		this.weaponList.x = 0;
		this.weaponList.y = achieveItem.y;
		this.weaponList.width = Strings.CONF_SCREEN_WIDTH;
		this.weaponList.height = achieveItem.height * 5;

		for(i = 0; i < SceneController.gunCount; ++i) {
			AchieveItem achieve = new AchieveItem(this);
			achieve.copyFrom(achieveItem);
			achieve.select(1, i);
			this.weaponItems.add(achieve);
			this.weaponList.addView(achieve);
		}

		this.addView(this.weaponList);
		this.weaponList.setLayout(1, new boolean[0]);
		// The panel opens in mode 0, so the weapon list starts hidden, matching the tab attributes
		// set above.
		this.weaponList.setVisible(false);
	}

	public final void onItemClick(AnimatedView component) {
		AchieveItem item = null;
		short state = 0;
		int i;
		if(this.mode == 0) {
			// Only the list for the current mode is searched; when no accept button matches, state
			// stays 0 and nothing is accepted, even though item then holds the last entry checked.
			for(i = this.primaryItems.size() - 1; i >= 0; --i) {
				item = (AchieveItem)this.primaryItems.get(i);
				if(item.getAcceptButton() == component) {
					state = item.getState();
					break;
				}
			}
		} else {
			for(i = this.weaponItems.size() - 1; i >= 0; --i) {
				item = (AchieveItem)this.weaponItems.get(i);
				if(item.getAcceptButton() == component) {
					state = item.getState();
					break;
				}
			}
		}

		if(state == 1) {
			item.onAccept();
		}

	}

	@Override
	public final void dispose() {
		int i;
		for(i = this.primaryItems.size() - 1; i >= 0; --i) {
			((AchieveItem)this.primaryItems.get(i)).dispose();
		}

		for(i = this.weaponItems.size() - 1; i >= 0; --i) {
			((AchieveItem)this.weaponItems.get(i)).dispose();
		}

		this.primaryItems.clear();
		this.weaponItems.clear();
		super.dispose();
	}

	// 0 shows the primary achievements, any other value the weapon achievements
	public final void setMode(int n) {
		this.mode = n;
		// Both tab views are set in each branch, so exactly one of them carries the value 1.
		if(this.mode == 0) {
			((AnimatedViewHolder)this.primaryView.content).setAttribute((byte)4, new short[]{1});
			((AnimatedViewHolder)this.weaponView.content).setAttribute((byte)4, new short[]{0});
			this.primaryList.setVisible(true);
			this.weaponList.setVisible(false);
		} else {
			((AnimatedViewHolder)this.weaponView.content).setAttribute((byte)4, new short[]{1});
			((AnimatedViewHolder)this.primaryView.content).setAttribute((byte)4, new short[]{0});
			this.weaponList.setVisible(true);
			this.primaryList.setVisible(false);
		}

	}
}
