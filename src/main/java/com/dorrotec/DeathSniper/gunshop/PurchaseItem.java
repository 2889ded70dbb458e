/*
 * A purchase offer in a horizontal row. select(i) places the item in slot i, takes offer i's price
 * and count from fixed tables, and shows the price. onTouchDown stores where the touch began, and
 * onClick tests that point against the buy button. With enough coins, it records the offer in
 * pendingAmount and pendingPrice and opens the payconfirm scene; otherwise it opens the notenough
 * scene. setOrigin must run before select.
 */
package com.dorrotec.DeathSniper.gunshop;

import com.engine.core.Device;
import com.engine.core.scene.SceneManager;
import com.engine.core.util.Log2;
import com.engine.core.view.AnimatedView;
import com.engine.core.view.AnimatedViewHolder;
import com.engine.core.view.TextLabel;

public final class PurchaseItem extends AnimatedView
{
  /**
   * Computed once when the class loads, so Device.scaleX must be set before the first use.
   */
  public static int gap = (int)(30.0F / Device.scaleX);
  /**
   * Set together with pendingAmount in onClick, just before the payconfirm scene opens.
   */
  public static int pendingPrice = 0;

  public static int pendingAmount = 0;
  /**
   * Offer i costs prices[i] coins for counts[i]. Any index outside 0 to 2 makes select throw
   * ArrayIndexOutOfBoundsException after it has already moved the item.
   */
  private static final int[] prices = { 300, 900, 1750 };
  private static final int[] counts = { 3, 10, 20 };
  private static float originX = 0.0F;
  private static float originY = 0.0F;
  /**
   * Static, so the last onCreate to run sets the button size used in every item's hit test.
   */
  private static int buttonWidth = 0;
  private static int buttonHeight = 0;
  private AnimatedView buyButton = null;
  private AnimatedView priceLabel = null;
  private int price = 0;
  private int count = 0;
  private float touchX = 0.0F;
  private float touchY = 0.0F;

  public PurchaseItem(AnimatedView paramAnimatedView) {
    super(paramAnimatedView);
  }

  public static void setOrigin(float paramFloat1, float paramFloat2) {
    originX = paramFloat1;
    originY = paramFloat2;
  }

  @Override
  public final void onCreate() {
    this.buyButton = findChild("buy");
    this.priceLabel = findChild("priceNum");
    buttonWidth = this.buyButton.width;
    buttonHeight = this.buyButton.height;
  }

  public final void select(int paramInt) {
    // For example, with a width of 100 and a gap of 30, slot 2 sits at originX + 260.
    setPosition(originX + paramInt * (this.width + gap), originY);
    ((AnimatedViewHolder)this.content).setProperty((byte)4, new short[] { (short)paramInt });
    this.count = counts[paramInt];
    this.price = prices[paramInt];
    ((TextLabel)this.priceLabel.content).setText(String.valueOf(this.price));
    // The buy button leaves the child list, but its position is still used by onClick.
    removeChild(this.buyButton);
  }

  public final void copyFrom(PurchaseItem paramPurchaseItem) {
    super.copyAttributes(paramPurchaseItem);
    if (paramPurchaseItem.buyButton != null) {
      this.buyButton = new AnimatedView(this);
      this.buyButton.copyAttributes(paramPurchaseItem.buyButton);
      addChild(this.buyButton);
    }
    if (paramPurchaseItem.priceLabel != null) {
      this.priceLabel = new AnimatedView(this);
      this.priceLabel.copyAttributes(paramPurchaseItem.priceLabel);
      addChild(this.priceLabel);
    }
  }

  @Override
  public final boolean onClick(float paramFloat1, float paramFloat2) {
    super.onClick(paramFloat1, paramFloat2);
    // Only the buy button reacts, using the position stored by onTouchDown.
    if (Log2.overlaps(this.touchX, this.touchY, this.buyButton.x + this.x, this.buyButton.y + this.y, this.buyButton.x + this.x + buttonWidth, this.buyButton.y + this.y + buttonHeight)) {
      // Having exactly the price is enough. The confirmation scene receives the price and the byte
      // 14.
      if (GameData.coins >= this.price) {
        pendingAmount = this.count;
        pendingPrice = this.price;
        SceneManager.showWithData(null, "payconfirm", new Object[] { Integer.valueOf(this.price), Byte.valueOf((byte)14) });
      } else {
        SceneManager.show(null, "notenough");
      }
    }
    return true;
  }

  @Override
  public final AnimatedView onTouchDown(float paramFloat1, float paramFloat2) {
    this.touchX = paramFloat1;
    this.touchY = paramFloat2;
    return super.onTouchDown(paramFloat1, paramFloat2);
  }
}
