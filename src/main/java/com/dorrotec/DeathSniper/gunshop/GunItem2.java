/*
 * Builds and drives one gun row. copyFrom clones a template row's children into new views and
 * gives the background the animation for an index. onCreate finds the children by name. setIndex
 * fills them for one gun and places the row, and onClick selects the gun and has the parent
 * GunShopPanel refresh. offsetX, offsetY and spacing are shared by every row, so setOffset must
 * run before setIndex, which reads them.
 */
package com.dorrotec.DeathSniper.gunshop;

import com.dorrotec.DeathSniper.R;
import com.dorrotec.DeathSniper.scene.SceneController;
import com.engine.core.GameActivity;
import com.engine.core.util.Toast;
import com.engine.core.view.AnimatedView;
import com.engine.core.view.AnimatedViewHolder;
import com.engine.core.view.AnimationFactory;
import com.engine.core.view.TextLabel;

/**
 * One row in the gun shop list, cloned from the panel's template item.
 */
public final class GunItem2 extends AnimatedView
{
  /**
   * Gap between rows, added to the row height when setIndex places a row.
   */
  public static int spacing = 15;
  /**
   * Taken from GameData.gunIndex once, when the class loads.
   */
  public static int selectedIndex = GameData.gunIndex;
  /**
   * Position of the first row; each row's y is measured from offsetY.
   */
  private static float offsetX = 0.0F;

  private static float offsetY = 0.0F;

  private AnimatedView background = null;
  private AnimatedView iconName = null;
  private AnimatedView lockImage = null;
  private AnimatedView bulletCountLabel = null;
  private AnimatedView bulletXLabel = null;
  /**
   * The gun this row shows: the index into GameData.guns and GameData.bullets, also given to the
   * icon as its property value.
   */
  private int index = 0;

  public GunItem2(AnimatedView paramAnimatedView) {
    super(paramAnimatedView);
  }

  public static void setOffset(float paramFloat1, float paramFloat2) {
    offsetX = paramFloat1;
    offsetY = paramFloat2;
  }

  @Override
  public final void onCreate() {
    this.background = new AnimatedView(this);
    this.iconName = findChild("iconName");
    this.lockImage = findChild("lock");
    this.bulletCountLabel = findChild("bulletCount");
    this.bulletXLabel = findChild("bulletX");
  }

  /**
   * Example: height 60 and spacing 15 put row 2 at offsetY + 150.
   */
  public final void setIndex(int paramInt) {
    this.index = paramInt;
    // An owned gun only hides the lock and leaves its bullet labels as they are; a locked one
    // shows the lock and hides both bullet labels.
    if (GameData.guns[paramInt]) {
      this.lockImage.setVisible(false);
    } else {
      this.lockImage.setVisible(true);
      this.bulletCountLabel.setVisible(false);
      this.bulletXLabel.setVisible(false);
    }
    // Only the last gun starts hidden; after that the panel's scroll sets visibility.
    if (paramInt >= SceneController.gunCount - 1) {
      setVisible(false);
    }
    // Items are stacked vertically below the template position.
    setPosition(offsetX, offsetY + (this.height + spacing) * paramInt);
    ((AnimatedViewHolder)this.iconName.content).setProperty((byte)4, new short[] { (short)paramInt });
    // Sizes the background to the whole row, from the row's own top-left corner.
    this.background.setBounds(0.0F, 0.0F, this.width, this.height);
    ((TextLabel)this.bulletCountLabel.content).setText(String.valueOf(GameData.bullets[paramInt]));
    // Children stop taking touches, so they do not handle a tap themselves.
    if (this.children != null) {
      int i;
      AnimatedView localAnimatedView;
      for (i = this.children.size - 1; i >= 0; i--) {
        localAnimatedView = (AnimatedView)this.children.get(i);
        localAnimatedView.setTouchable(false);
      }
    }
  }

  /**
   * Each child the template has is recreated under this row with the template's attributes and
   * added as a child; a child the template lacks is left as it is. The background animation is
   * looked up by paramInt, so animNames and iconActions must both hold that key, or unboxing the
   * missing Short throws.
   */
  public final void copyFrom(GunItem2 paramGunItem, int paramInt) {
    super.copyAttributes(paramGunItem);
    if (paramGunItem.background != null) {
      this.background = new AnimatedView(this);
      this.background.copyAttributes(paramGunItem.background);
      // The background animation comes from the animNames and iconActions entries for paramInt.
      this.background.setAnimation(AnimationFactory.create((String)SceneController.animNames.get(Integer.valueOf(paramInt)), ((Short)SceneController.iconActions.get(Integer.valueOf(paramInt))).shortValue()));
      addChild(this.background);
    }
    if (paramGunItem.iconName != null) {
      this.iconName = new AnimatedView(this);
      this.iconName.copyAttributes(paramGunItem.iconName);
      addChild(this.iconName);
    }
    if (paramGunItem.bulletCountLabel != null) {
      this.bulletCountLabel = new AnimatedView(this);
      this.bulletCountLabel.copyAttributes(paramGunItem.bulletCountLabel);
      addChild(this.bulletCountLabel);
    }
    if (paramGunItem.bulletXLabel != null) {
      this.bulletXLabel = new AnimatedView(this);
      this.bulletXLabel.copyAttributes(paramGunItem.bulletXLabel);
      addChild(this.bulletXLabel);
    }
    if (paramGunItem.lockImage != null) {
      this.lockImage = new AnimatedView(this);
      this.lockImage.copyAttributes(paramGunItem.lockImage);
      addChild(this.lockImage);
    }
  }

  /**
   * With true, adds bulletsPerGun bullets and shows a toast; the count label is refreshed either
   * way.
   */
  public final void onBuy(boolean paramBoolean) {
    if (paramBoolean) {
      // The toast text is the buyBullet string with the count appended; for example, bulletsPerGun
      // at 30 appends "30".
      Toast.show(GameActivity.instance.getResources().getString(R.string.buyBullet) + GunShopPanel.bulletsPerGun, false);
      GameData.addBullets(this.index, GunShopPanel.bulletsPerGun, true);
    }
    ((TextLabel)this.bulletCountLabel.content).setText(String.valueOf(GameData.bullets[this.index]));
  }

  @Override
  public final boolean onClick(float paramFloat1, float paramFloat2) {
    super.onClick(paramFloat1, paramFloat2);
    // Example: with gun 0 current and GameData.guns[1] false, a click on row 1 sets selectedIndex
    // to 1 but leaves GameData.gunIndex at 0, which is what ShopTest expects.
    selectedIndex = this.index;
    // Only an unlocked gun other than the current one becomes current; locked guns are still
    // selected for viewing.
    if ((GameData.gunIndex != selectedIndex) && (GameData.guns[selectedIndex])) {
      GameData.selectGun(selectedIndex);
    }
    SceneController.playPressEffect(this);
    ((GunShopPanel)this.parent).refreshGun();
    return true;
  }

  /**
   * Hides the lock and shows the bullet labels without adding bullets.
   */
  public final void showUnlocked() {
    this.lockImage.setVisible(false);
    this.bulletCountLabel.setVisible(true);
    this.bulletXLabel.setVisible(true);
    // With false, onBuy only rewrites the count label from GameData.bullets.
    onBuy(false);
  }
}
