/*
 * One of three shop packs that cost coins. purchase(index) places it in a row from the shared
 * origin and sets its frame, count and price. A tap is checked at the touch-down point against the
 * buy child; if the player has enough coins, the count and price are parked in static fields and
 * the payconfirm scene opens, otherwise notenough opens. setOrigin and onCreate must run before
 * purchase and onClick.
 */
package com.dorrotec.DeathSniper.gunshop;

import com.engine.core.Device;
import com.engine.core.scene.SceneManager;
import com.engine.core.util.Log2;
import com.engine.core.view.AnimatedView;
import com.engine.core.view.AnimatedViewHolder;
import com.engine.core.view.TextLabel;

public final class PurchaseButton extends AnimatedView {
	/**
	 * Fixed once at class load using Device.scaleX.
	 */
	public static int spacing = (int) (30.0f / Device.scaleX);
	public static int pendingPrice = 0;
	public static int pendingAmount = 0;
	/**
	 * Packs hold 3, 10 and 20 for 600, 1800 and 3500 coins, so index runs 0–2.
	 */
	private static final int[] prices = { 600, 1800, 3500 };
	private static final int[] counts = { 3, 10, 20 };
	private static float originX = 0.0f, originY = 0.0f;
	/**
	 * Buy child size shared by all instances, taken from the last one created.
	 */
	private static int buyWidth = 0, buyHeight = 0;
	private AnimatedView buyButton = null, priceView = null;
	private int price = 0, count = 0;
	private float touchX = 0.0f, touchY = 0.0f;

	public PurchaseButton(AnimatedView parent) {
		super(parent);
	}
	public static void setOrigin(float originX_, float originY_) {
		originX = originX_;
		originY = originY_;
	}
	@Override
	public final void onCreate() {
		this.buyButton = this.findChild("buy");
		this.priceView = this.findChild("priceNum");
		buyWidth = this.buyButton.width;
		buyHeight = this.buyButton.height;
	}
	public final void purchase(int index) {
		// Width 200 and spacing 30 put index 1 at originX + 230.
		this.setLocation(originX + (this.width + spacing) * index, originY);
		((AnimatedViewHolder) this.content).setPlayMode(
				(byte) 4, (new short[] { (short) index }));
		this.count = counts[index];
		this.price = prices[index];
		((TextLabel) this.priceView.content)
				.setText(String.valueOf(this.price));
		// Keeps the buy child drawn above the other children.
		this.bringToFront(this.buyButton);
	}
	public final void copyFrom(PurchaseButton original) {
		super.copyProperties(original);
		if (original.buyButton != null) {
			this.buyButton = new AnimatedView(this);
			this.buyButton.copyProperties(original.buyButton);
			this.addChild(this.buyButton);
		}
		if (original.priceView != null) {
			this.priceView = new AnimatedView(this);
			this.priceView.copyProperties(original.priceView);
			this.addChild(this.priceView);
		}
	}
	@Override
	public final AnimatedView onTouchDown(float x_, float y_) {
		this.touchX = x_;
		this.touchY = y_;
		return super.onTouchDown(x_, y_);
	}
	@Override
	public final boolean onClick(float x_, float y_) {
		super.onClick(x_, y_);
		// The buy rectangle is shifted by this button's position so it matches the coordinates of
		// the saved touch-down point.
		if (Log2.overlaps(this.touchX, this.touchY, this.buyButton.x + this.x, this.buyButton.y + this.y,
				this.buyButton.x + this.x + buyWidth, this.buyButton.y + this.y + buyHeight)) {
			if (GameData.coins >= this.price) {
				// kept until the payment dialog is confirmed
				pendingAmount = this.count;
				pendingPrice = this.price;
				SceneManager.showWithData(null, "payconfirm", new Object[] { this.price,
						(byte) 2 });
			} else {
				SceneManager.show(null, "notenough");
			}
		}
		// Always reports the click as handled.
		return true;
	}
}
