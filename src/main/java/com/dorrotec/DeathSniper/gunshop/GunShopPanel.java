/*
 * Runs the gun shop screen. onCreate pulls named views from the layout, clones the gun item
 * template once per gun and each stat sign twelve times, and takes several views out of the child
 * list so that draw paints them itself. refreshGun rebuilds everything for GunItem2.selectedIndex
 * and publishes unlockCost and bulletsPerGun as statics. scroll moves a three-item window over the
 * gun list. touchDown buys bullets for an owned gun. onCreate must run first, because every other
 * method uses the views it stores.
 */
package com.dorrotec.DeathSniper.gunshop;

import com.util.json.JsonArray;
import com.util.json.JsonObject;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.dorrotec.DeathSniper.scene.SceneController;
import com.engine.core.Device;
import com.engine.core.sprite.Frame;
import com.engine.core.scene.SceneManager;
import com.engine.core.ui.Panel;
import com.engine.core.util.Log2;
import com.engine.core.util.SoundManager;
import com.engine.core.view.AnimatedView;
import com.engine.core.view.AnimatedViewHolder;
import com.engine.core.view.AnimationFactory;
import com.engine.core.view.TextLabel;

import java.util.ArrayList;
import java.util.HashMap;

public final class GunShopPanel extends Panel {
	/**
	 * Coins needed to unlock the selected gun, as set by refreshGun; zero when that gun is owned.
	 */
	public static int unlockCost = 0;

	/**
	 * Read by GunItem2.onBuy as the number of bullets added per purchase; zero while the selected
	 * gun is locked.
	 */
	public static int bulletsPerGun = 0;
	/**
	 * Stat keys, in the same column order as the int arrays in GameData.basicProps and
	 * upgradeProps; each key also names a "<stat>_sign" view in the layout.
	 */
	public static final String[] statNames = { "accur", "dmg", "fireSpeed", "reloadSpeed" };
	/**
	 * Coins charged per bullet purchase for the selected gun; zero while the gun is locked.
	 */
	private int bulletPrice = 0;

	private AnimatedView gunPreview = null;

	/**
	 * Maps each stat name to the row of twelve sign views built in onCreate.
	 */
	private final HashMap statSigns = new HashMap(statNames.length);
	private final ArrayList gunItems = new ArrayList(SceneController.gunCount);

	/**
	 * Copy of GunItem2.selectedIndex taken at the start of refreshGun; touchDown calls onBuy on
	 * the item at this index.
	 */
	private int selectedGun = 0;
	/**
	 * Index of the last visible gun item; with visibleStart it spans at most three items, starting
	 * at 0 to 2.
	 */
	private int visibleEnd = 0;

	private int visibleStart = 0;

	private AnimatedView unlockLabel = null;
	private AnimatedView unlockCoinLabel = null;

	private AnimatedView bulletBuyButton = null;
	private AnimatedView coinNumLabel = null;
	private AnimatedView bulletNumLabel = null;
	private AnimatedView selectedFrame = null;
	private AnimatedView previewBg = null;
	/**
	 * One overlay slot per entry in UpgradeScreen.partNames. Slot 0 is never filled, because part
	 * 0 changes the preview's own animation instead.
	 */
	private final AnimatedView[] assemblyIcons = new AnimatedView[UpgradeScreen.partNames.length];

	private AnimatedView upButton = null;

	private AnimatedView downButton = null;

	public GunShopPanel(final AnimatedView paramAnimatedView) {
		super(paramAnimatedView);
	}

	@Override
	protected final void onCreate() {
		// The buyCoin view stays in the layout but is made fully transparent.
		findChild("buyCoin").setAlpha(0.0F);
		this.coinNumLabel = findChild("coinNum");
		this.bulletBuyButton = findChild("bulletBuy");
		// Removed from the children but kept in a field for the hit test in touchDown.
		removeChild(this.bulletBuyButton);
		this.bulletNumLabel = findChild("bulletNum");
		this.selectedFrame = findChild("selected");
		// The selection frame is drawn by draw itself, on top of the items, and only while it is
		// visible.
		removeChildByName("selected");
		((AnimatedViewHolder) findChild("level").content).setProperty((byte) 4, new short[] { 0 });
		((AnimatedViewHolder) findChild("gunShop").content).setProperty((byte) 4, new short[] { 1 });
		((AnimatedViewHolder) findChild("upgrades").content).setProperty((byte) 4, new short[] { 0 });
		((AnimatedViewHolder) findChild("up").content).setProperty((byte) 4, new short[] { 1 });
		((AnimatedViewHolder) findChild("down").content).setProperty((byte) 4, new short[] { 0 });
		((TextLabel) this.coinNumLabel.content).setText(String.valueOf(GameData.coins));
		((TextLabel) this.bulletNumLabel.content).setText(String.valueOf(0));
		((TextLabel) findChild("bulletPrice").content).setText(String.valueOf(0));
		// The layout's single gunItem serves as a template. Its position becomes the GunItem2
		// offset, then it is removed and copied once per gun with that gun's index.
		final GunItem2 localObject = (GunItem2) findChild("gunItem");
		this.previewBg = findChild("showBg");
		GunItem2.setOffset(localObject.x, localObject.y);
		removeChild(localObject);
		GunItem2 localGunItem;

		for (int i = 0; i < SceneController.gunCount; i++) {
			localGunItem = new GunItem2(this);
			localGunItem.copyFrom(localObject, i);
			localGunItem.setIndex(i);
			this.gunItems.add(localGunItem);
			addChild(localGunItem);
		}

		int j = statNames.length;
		String str;
		AnimatedView localAnimatedView1;
		for (int i = 0; i < j; i++) {
			// Twelve signs per stat; refreshGun later sets each sign's frame from the gun's base
			// and upgrade levels.
			final AnimatedView[] signs = new AnimatedView[12];
			str = statNames[i];
			localAnimatedView1 = findChild(str + "_sign");
			removeChild(localAnimatedView1);
			// One copy of the sign per stat level, laid out side by side.
			for (int k = 0; k < signs.length; k++) {
				final AnimatedView localAnimatedView2 = new AnimatedView(this);
				localAnimatedView2.copyAttributes(localAnimatedView1);
				// Sign k sits k template widths to the right. For example, with a 20-wide
				// template, sign 3 is at the template's x plus 60.
				localAnimatedView2.setPosition(localAnimatedView1.x + localAnimatedView1.width * k, localAnimatedView1.y);
				signs[k] = localAnimatedView2;
				addChild(localAnimatedView2);
			}
			this.statSigns.put(statNames[i], signs);
		}
		this.visibleStart = 0;
		this.visibleEnd = 2;
		this.unlockLabel = findChild("unlock");
		this.unlockCoinLabel = findChild("unlockCoinNum");
		this.gunPreview = new AnimatedView(this);
		this.upButton = findChild("up");
		this.downButton = findChild("down");
		// The window starts at the top of the list, so there is nothing to scroll up to.
		this.upButton.setVisible(false);
		// These two labels are painted by draw instead of by the panel's child list.
		removeChildByName("coinNum");
		removeChildByName("unlockCoinNum");
	}

	@Override
	public final void draw(final SpriteBatch batch, final float x, final float y) {
		// Painting order is the panel's children, the gun preview, the part icons from the last
		// slot to the first, the selection frame, the coin count, and finally the unlock price.
		super.draw(batch, x, y);
		if (this.gunPreview != null) {
			this.gunPreview.draw(batch);
		}
		for (int i = this.assemblyIcons.length - 1; i >= 0; i--) {
			final AnimatedView localObject = this.assemblyIcons[i];
			if (localObject != null) {
				localObject.draw(batch);
			}
		}
		if (this.selectedFrame.isVisible()) {
			this.selectedFrame.draw(batch);
		}
		this.coinNumLabel.draw(batch);
		if (this.unlockCoinLabel.isVisible()) {
			this.unlockCoinLabel.draw(batch);
		}
	}

	// Shifts the list of gun items by one; at most three items are visible at a time.
	public final void scroll(final boolean paramBoolean) {
		// i is the last gun index. A true argument scrolls toward the start of the list, false
		// toward the end, and nothing moves at either limit.
		int i = SceneController.gunCount - 1;
		if (paramBoolean) {
			if (this.visibleStart > 0) {
				this.visibleStart -= 1;
				this.visibleEnd -= 1;

				// Each item takes the position its successor still holds, shifting the list one
				// slot, and the last item keeps its place. Up to three items from visibleStart on
				// are shown. For example, with five guns and visibleStart going from 1 to 0, items
				// 0, 1 and 2 show.
				int m = 0;
				GunItem2 localGunItem2;
				for (int n = 0; n < SceneController.gunCount; n++) {
					localGunItem2 = (GunItem2) this.gunItems.get(n);
					if (n < i) {
						final GunItem2 localGunItem3 = (GunItem2) this.gunItems.get(n + 1);
						localGunItem2.setPosition(localGunItem3.x, localGunItem3.y);
					}
					if ((n >= this.visibleStart) && (m < 3)) {
						localGunItem2.setVisible(true);
						m++;
					} else {
						localGunItem2.setVisible(false);
					}
				}
				this.downButton.setVisible(true);
				if (this.visibleStart <= 0) {
					this.upButton.setVisible(false);
				}
			}
		} else if (this.visibleEnd < i) {
			this.visibleEnd += 1;
			this.visibleStart += 1;

			// Mirror of the branch above, walking back from the last item: each item takes its
			// predecessor's position, and up to three items at or below visibleEnd show. With five
			// guns and visibleEnd going from 2 to 3, items 3, 2 and 1 become visible.
			int k = 0;
			GunItem2 localGunItem2;
			for (int j = i; j >= 0; j--) {
				localGunItem2 = (GunItem2) this.gunItems.get(j);
				if (j > 0) {
					final GunItem2 localGunItem3 = (GunItem2) this.gunItems.get(j - 1);
					localGunItem2.setPosition(localGunItem3.x, localGunItem3.y);
				}
				if ((j <= this.visibleEnd) && (k < 3)) {
					localGunItem2.setVisible(true);
					k++;
				} else {
					localGunItem2.setVisible(false);
				}
			}
			this.upButton.setVisible(true);
			if (this.visibleEnd >= i) {
				this.downButton.setVisible(false);
			}
		}
		// The selection frame follows the selected item and hides while that item is scrolled out
		// of view.
		final GunItem2 localGunItem2 = (GunItem2) this.gunItems.get(GunItem2.selectedIndex);
		this.selectedFrame.setVisible(localGunItem2.isVisible());
		this.selectedFrame.setPosition(localGunItem2.x, localGunItem2.y);
	}

	@Override
	public final boolean touchDown(final int paramInt1, final int paramInt2, final int paramInt3, final int paramInt4) {
		super.touchDown(paramInt1, paramInt2, paramInt3, paramInt4);
		// The bullet buy button is hit-tested in screen coordinates.
		if (Log2.overlaps(paramInt1, paramInt2, this.bulletBuyButton.x / Device.scaleX, this.bulletBuyButton.y / Device.scaleY, (this.bulletBuyButton.x + this.bulletBuyButton.width) / Device.scaleX, (this.bulletBuyButton.y + this.bulletBuyButton.height) / Device.scaleY)) {
			if (SoundManager.soundOn) {
				SoundManager.playSound("click.mp3");
			}
			// Only an owned gun can be restocked; for a locked gun the tap only plays the click
			// sound.
			if (GameData.guns[GunItem2.selectedIndex]) {
				// Having exactly the price is enough. The coins are deducted before the item's
				// onBuy runs, and then the coin label is updated.
				if (GameData.coins >= this.bulletPrice) {
					GameData.addCoins(-this.bulletPrice, false);
					((GunItem2) this.gunItems.get(this.selectedGun)).onBuy(true);
					((TextLabel) this.coinNumLabel.content).setText(String.valueOf(GameData.coins));
				} else {
					SceneManager.show(null, "notenough");
				}
			}
		}
		// The touch is reported as handled whether or not the button was hit.
		return true;
	}

	/**
	 * Rebuilds everything shown for GunItem2.selectedIndex: preview, prices, stat signs and part
	 * icons.
	 */
	public final void refreshGun() {
		this.selectedGun = GunItem2.selectedIndex;
		// Only selecting the last gun while it lies past the window triggers this single scroll
		// toward the end.
		if ((this.selectedGun == SceneController.gunCount - 1) && (this.visibleEnd < this.selectedGun)) {
			scroll(false);
		}
		final GunItem2 localGunItem2 = (GunItem2) this.gunItems.get(GunItem2.selectedIndex);
		this.selectedFrame.setVisible(localGunItem2.isVisible());
		this.selectedFrame.setPosition(localGunItem2.x, localGunItem2.y);
		this.gunPreview.setAnimation(AnimationFactory.create((String) SceneController.animNames.get(Integer.valueOf(this.selectedGun)), 0));
		try {
			// Center the preview inside its background.
			final Frame frame = ((AnimatedViewHolder) this.gunPreview.content).animation.getFrame(0, false);
			// For example, with a 200-wide background at x 100 and a 60-wide frame, x is 100 + 100
			// - 30 = 170. The size comes from action 0, frame 0, and the later part animations do
			// not change it.
			final float x = this.previewBg.x + (this.previewBg.width >> 1) - (frame.getWidth() >> 1);
			final float y = this.previewBg.y + (this.previewBg.height >> 1) - (frame.getHeight() >> 1);
			this.gunPreview.setBounds(x, y, frame.getWidth(), frame.getHeight());
		} catch (final Exception localException) {
			localException.printStackTrace();
		}

		// An owned gun reads its bullet pack size and price from the data tables. A locked gun
		// shows its unlock cost, and both bullet labels read 0.
		if (GameData.guns[this.selectedGun]) {
			unlockCost = 0;
			this.unlockLabel.setVisible(false);
			this.unlockCoinLabel.setVisible(false);
			bulletsPerGun = GameData.buyBulletCount[this.selectedGun];
			this.bulletPrice = ((JsonObject) SceneController.basicProps.get(this.selectedGun)).getInt("bulletPrice");
		} else {
			unlockCost = ((Integer) SceneController.unlockCoins.get(this.selectedGun)).intValue();
			this.unlockLabel.setVisible(true);
			this.unlockCoinLabel.setVisible(true);
			((TextLabel) this.unlockCoinLabel.content).setText(String.valueOf(unlockCost));
			this.bulletPrice = 0;
			bulletsPerGun = 0;
		}
		((TextLabel) this.bulletNumLabel.content).setText(String.valueOf(bulletsPerGun));
		((TextLabel) findChild("bulletPrice").content).setText(String.valueOf(this.bulletPrice));
		// Each sign index n is compared with the base level k and the upgrade level m: n below k
		// gets frame 0, n from k up to k+m gets frame 1, and the rest get frame 3. For example, k
		// 4 and m 2 give signs 0 to 3 frame 0, signs 4 and 5 frame 1, and signs 6 to 11 frame 3.
		int i = statNames.length;
		for (int j = 0; j < i; j++) {
			AnimatedView[] arrayOfAnimatedView = (AnimatedView[]) this.statSigns.get(statNames[j]);
			int k = ((int[]) GameData.basicProps.get(this.selectedGun))[j];
			int m = ((int[]) GameData.upgradeProps.get(this.selectedGun))[j];
			if (arrayOfAnimatedView != null) {
				for (int n = 0, i1 = arrayOfAnimatedView.length; n < i1; n++) {
					final AnimatedView localAnimatedView = arrayOfAnimatedView[n];
					if ((n >= k) && (n < k + m)) {
						((AnimatedViewHolder) localAnimatedView.content).setProperty((byte) 4, new short[] { 1 });
					} else if (n < k) {
						((AnimatedViewHolder) localAnimatedView.content).setProperty((byte) 4, new short[] { 0 });
					} else {
						((AnimatedViewHolder) localAnimatedView.content).setProperty((byte) 4, new short[] { 3 });
					}
				}
			}
		}
		// Old part icons are dropped before being rebuilt from the selected gun's current parts.
		for (int j = UpgradeScreen.partNames.length - 1; j >= 0; j--) {
			this.assemblyIcons[j] = null;
		}
		final JsonArray parts = (JsonArray) SceneController.partLists.get(this.selectedGun);
		// Maps each part slot to its chosen upgrade index; a negative index gives that slot no
		// icon.
		final HashMap localHashMap = (HashMap) GameData.currentParts.get(this.selectedGun);
		for (int j = UpgradeScreen.partNames.length - 1; j >= 0; j--) {
			final int i2 = ((Integer) localHashMap.get(j)).intValue();
			if (i2 >= 0) {
				final JsonArray upgrades = parts.getObject(j).getJsonArray(UpgradeScreen.partNames[j]);
				if (upgrades.size() > 0) {
					final JsonObject localObject = upgrades.getObject(i2);
					// Slot 0 swaps the preview's animation for the part's assembly action. Every
					// other slot gets its own view, held on the last frame of that action and
					// placed at the preview's center.
					if (j == 0) {
						this.gunPreview.setAnimation(AnimationFactory.create((String) SceneController.animNames.get(Integer.valueOf(this.selectedGun)), (short) localObject.getInt("assemblyActioin")));
					} else {
						final AnimatedView localAnimatedView = new AnimatedView(this);
						final short s = (short) localObject.getInt("assemblyActioin");
						localAnimatedView.setAnimation(AnimationFactory.create((String) SceneController.animNames.get(Integer.valueOf(this.selectedGun)), s));
						((AnimatedViewHolder) localAnimatedView.content).setProperty((byte) 4, new short[] { (short) (((AnimatedViewHolder) localAnimatedView.content).animation.getFrameCount(s) - 1) });
						localAnimatedView.setPosition(this.gunPreview.x + (this.gunPreview.width >> 1), this.gunPreview.y + (this.gunPreview.height >> 1));
						this.assemblyIcons[j] = localAnimatedView;
					}
				}
			} else if (j == 0) {
				// With no part in slot 0, the preview shows the unloadAction of the first slot 0
				// upgrade, if one exists.
				final JsonArray upgrades = parts.getObject(0).getJsonArray(UpgradeScreen.partNames[0]);
				if (upgrades.size() > 0) {
					final JsonObject first = upgrades.getObject(0);
					this.gunPreview.setAnimation(AnimationFactory.create((String) SceneController.animNames.get(Integer.valueOf(this.selectedGun)), (short) first.getInt("unloadAction")));
				}
			}
		}
	}

	/**
	 * Marks the selected item unlocked, hides the unlock price and updates the coin count. It then
	 * reruns refreshGun, which takes the owned branch if GameData.guns now marks the gun as owned.
	 */
	public final void refreshAfterBuy() {
		((GunItem2) this.gunItems.get(GunItem2.selectedIndex)).showUnlocked();
		this.unlockLabel.setVisible(false);
		this.unlockCoinLabel.setVisible(false);
		((TextLabel) this.coinNumLabel.content).setText(String.valueOf(GameData.coins));
		refreshGun();
	}
}
