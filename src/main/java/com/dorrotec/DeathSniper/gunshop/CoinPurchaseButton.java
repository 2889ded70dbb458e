/*
 * One of three coin packs in a shop row. purchase places the button by index from a shared origin
 * and shows the pack's coin count. A tap is handled by onTouchDown saving the down point and
 * onClick passing the buy child to PaymentManager when that point lies inside the child's
 * rectangle. setOrigin and onCreate must run before purchase and onClick, as they fill the static
 * origin and buy-button size.
 */
package com.dorrotec.DeathSniper.gunshop;

import com.dorrotec.DeathSniper.payment.PaymentManager;
import com.engine.core.Device;
import com.engine.core.util.Log2;
import com.engine.core.view.AnimatedView;
import com.engine.core.view.TextLabel;

public final class CoinPurchaseButton extends AnimatedView {
	/**
	 * Gap between buttons, computed once when the class loads from Device.scaleX.
	 */
	public static int spacing = (int) (30.0f / Device.scaleX);
	/**
	 * Coin count shown per pack; purchase accepts index 0–2.
	 */
	private static final int[] coinPrices = { 1000, 2000, 5000 };
	private static float originX = 0.0f, originY = 0.0f;
	/**
	 * Size of the buy child, shared by every instance and taken from the last one created.
	 */
	private static int buyWidth = 0, buyHeight = 0;
	private AnimatedView buyButton = null, coinCountView = null,
			dollarIntView = null, dollarPointView = null;
	private float touchX = 0.0f, touchY = 0.0f;

	public CoinPurchaseButton(AnimatedView parent) {
		super(parent);
	}
	public static void setOrigin(float originX_, float originY_) {
		originX = originX_;
		originY = originY_;
	}
	@Override
	public final void onCreate() {
		this.buyButton = this.findChild("buy");
		this.coinCountView = this.findChild("coinCount");
		this.dollarIntView = this.findChild("dollarInt");
		this.dollarPointView = this.findChild("dollarPoint");
		buyWidth = this.buyButton.width;
		buyHeight = this.buyButton.height;
	}
	public final void purchase(int index) {
		// Buttons sit in a row: width 200 and spacing 30 put index 2 at originX + 460.
		this.setLocation(originX + (this.width + spacing) * index, originY);
		((TextLabel) this.coinCountView.content)
				.setText(String.valueOf(coinPrices[index]));
		// The buy child is hidden, but onClick still tests against its rect.
		this.buyButton.setVisible(false);
	}
	/**
	 * Clones a laid-out button: each non-null child of original is rebuilt under this one.
	 */
	public final void copyFrom(CoinPurchaseButton original) {
		super.copyProperties(original);
		if (original.buyButton != null) {
			this.buyButton = new AnimatedView(this);
			this.buyButton.copyProperties(original.buyButton);
			this.addChild(this.buyButton);
		}
		if (original.coinCountView != null) {
			this.coinCountView = new AnimatedView(this);
			this.coinCountView.copyProperties(original.coinCountView);
			this.addChild(this.coinCountView);
		}
		if (original.dollarIntView != null) {
			this.dollarIntView = new AnimatedView(this);
			this.dollarIntView.copyProperties(original.dollarIntView);
			this.addChild(this.dollarIntView);
		}
		if (original.dollarPointView != null) {
			this.dollarPointView = new AnimatedView(this);
			this.dollarPointView.copyProperties(original.dollarPointView);
			this.addChild(this.dollarPointView);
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
		// super.onClick is not called here. The touch-down point is the one tested.
		if (Log2.overlaps(this.touchX, this.touchY, this.buyButton.x + this.x, this.buyButton.y + this.y,
				this.buyButton.x + this.x + buyWidth, this.buyButton.y + this.y + buyHeight)) {
			PaymentManager.purchase(this.buyButton);
		}
		// Always reports the click handled, whether or not the buy area was hit.
		return true;
	}
}
