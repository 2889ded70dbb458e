/*
 * Upgrade panel of the gun shop for the current gun, showing part tabs, a list of UpgradeItem rows
 * for the selected part, stat bars, the unlock price and a gun preview with AttachmentItem views
 * for the equipped parts. onCreate binds the named child views, builds a 12-sprite bar for each
 * stat and hides the tabs of parts that have no upgrades. refresh rebuilds everything from
 * GameData and the part lists in SceneController, using the views bound in onCreate. Rows call
 * refresh after a tap, and reset calls it after re-marking the rows. unloadItem holds a part being
 * taken off while its unload animation plays, and the ClearSlotCallback listeners null it when
 * that animation ends.
 */
package com.dorrotec.DeathSniper.gunshop;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.util.json.JsonArray;
import com.util.json.JsonObject;
import com.dorrotec.DeathSniper.scene.SceneController;
import com.engine.core.sprite.Frame;
import com.engine.core.ui.Panel;
import com.engine.core.view.AnimatedView;
import com.engine.core.view.AnimatedViewHolder;
import com.engine.core.view.AnimationFactory;
import com.engine.core.view.TextLabel;

import java.util.ArrayList;
import java.util.HashMap;

public final class UpgradeScreen
  extends Panel
{
  /**
   * Shows the current gun's preview animation, centred on showBg by the first refresh. Every
   * attachment is placed at its centre, and draw paints it right after the children.
   */
  private AnimatedView messageLabel = null;
  /**
   * Maps each stat name to its bar of 12 sprites. The bars are built in onCreate.
   */
  private final HashMap slotSprites = new HashMap(GunShopPanel.statNames.length);
  /**
   * UpgradeItem rows for selectedPart, rebuilt only when refresh runs with isFromReset.
   */
  private final ArrayList upgradeItems = new ArrayList(3);
  private AnimatedView unlockButton = null;
  private AnimatedView unlockCostLabel = null;
  private AnimatedView coinLabel = null;
  /**
   * Template row taken out of the children on the first refresh and copied into each new row.
   */
  private UpgradeItem upgradesRoot = null;
  private AnimatedView accurLabel = null;
  private AnimatedView damageLabel = null;
  private AnimatedView fireSpeedLabel = null;
  private AnimatedView bulletLabel = null;
  /**
   * Removed from the children in onCreate and painted last by draw, on top of the selected row.
   */
  private AnimatedView selectedMarker = null;
  /**
   * Part tab views in partNames order, bound by name in onCreate.
   */
  private final AnimatedView[] partButtons;
  /**
   * One preview view per part index, or null when nothing is shown for that part.
   */
  private final AttachmentItem[] attachedItems = new AttachmentItem[partNames.length];
  /**
   * A part being taken off while its unload animation plays. It is package-visible so that the
   * ClearSlotCallback listeners can clear it when the animation ends.
   */
  AttachmentItem unloadItem = null;
  private AnimatedView showBg = null;
  /**
   * Used as the tab view names and as the keys inside each part config object. A name's position
   * is the part index used with GameData.
   */
  public static final String[] partNames = { "barrel", "scope", "cartridge", "stock", "other" };
  /**
   * Static index of the part tab in use; refresh moves it to the first visible tab when the gun
   * changes.
   */
  public static int selectedPart = 0;
  /**
   * Gun the screen was last refreshed for; -1 makes the first refresh pick a tab.
   */
  private static int weaponId = -1;
  /**
   * The gap between tabs as laid out, measured once in onCreate before layoutSlots uses it.
   */
  private static float slotGap = 0.0F;
  /**
   * The selected row's unlockCoin while that row is locked, otherwise 0.
   */
  public static int unlockCost = 0;

  public UpgradeScreen(AnimatedView parent)
  {
    super(parent);
    this.partButtons = new AnimatedView[partNames.length];
  }

  // Hides the part buttons that have no upgrades and closes the gaps they leave.
  private void layoutSlots()
  {
    // For each gun, the part list holds one object per part index. Each object is keyed by that
    // part's name and holds an array of upgrade configs.
    JsonArray parts = (JsonArray)SceneController.partLists.get(GameData.gunIndex);
    int n = partNames.length;

    for (int partTypeIndex = 0; partTypeIndex < n; partTypeIndex++)
    {
      JsonObject partCfg = parts.getObject(partTypeIndex);
      JsonArray arr = partCfg.getJsonArray(partNames[partTypeIndex]);
      AnimatedView slot = this.partButtons[partTypeIndex];

      // A part with at least one upgrade keeps its tab as it is.
      if (arr.size() > 0)
        continue;

      slot.setVisible(false);

      // After a tab is hidden, each later tab moves to the right of the nearest visible tab before
      // it, looking back at most two places. With slotGap 10, tab 0 at x 20 with width 60 and tab
      // 1 hidden, tab 2 goes to 20 + 60 + 10 = 90.
      for (int i = 0; i < n; i++)
      {
        if (i <= partTypeIndex)
          continue;

        AnimatedView leftNeighbor = this.partButtons[(i - 1)];

        if (!leftNeighbor.isVisible())
        {
          int idx = i - 2;
          if (idx >= 0)
            leftNeighbor = this.partButtons[idx];
          else
          {
            // When tab 0 itself is hidden, tab 1 takes its x.
            this.partButtons[i].x = this.partButtons[0].x;
            continue;
          }
        }

        AnimatedView cur = this.partButtons[i];
        cur.x = (leftNeighbor.x + leftNeighbor.width + slotGap);
      }
    }
  }

  @Override
  protected final void onCreate()
  {
    // The buyCoin child is made fully transparent.
    findChild("buyCoin").setAlpha(0.0F);

    // Binds each tab by its part name, from the last one down.
    int partTypeIndex = this.partButtons.length - 1;
    while (true)
    {
      if (partTypeIndex < 0)
        break;

      this.partButtons[partTypeIndex] = findChild(partNames[partTypeIndex]);
      partTypeIndex--;
    }

    // Measured from the tabs' authored positions before layoutSlots moves them. Tab 0 at x 20 with
    // width 60 and tab 1 at x 90 give a gap of 10.
    slotGap = this.partButtons[1].x - (this.partButtons[0].x + this.partButtons[0].width);
    this.coinLabel = findChild("coinNum");

    ((AnimatedViewHolder)findChild("level").content).play((byte) 4, new short[] { 0 });
    ((AnimatedViewHolder)findChild("gunShop").content).play((byte) 4, new short[] { 0 });
    ((AnimatedViewHolder)findChild("upgrade").content).play((byte) 4, new short[] { 1 });
    this.accurLabel = findChild("accurNum");
    this.damageLabel = findChild("dmgNum");
    this.fireSpeedLabel = findChild("fireSpeedNum");
    this.bulletLabel = findChild("bulletNum");
    this.selectedMarker = findChild("selected");
    // Taken out of the children so that draw can paint it after the rows.
    removeChild(this.selectedMarker);
    ((TextLabel)this.coinLabel.content).setText(String.valueOf(GameData.coins));

    ((AnimatedViewHolder)findChild("accurLabel").content).play((byte) 4, new short[] { 0 });
    ((AnimatedViewHolder)findChild("dmgLabel").content).play((byte) 4, new short[] { 1 });
    ((AnimatedViewHolder)findChild("fireSpeedLabel").content).play((byte) 4, new short[] { 2 });

    this.unlockButton = findChild("unlock");
    this.unlockCostLabel = findChild("unlockCoinNum");

    this.showBg = findChild("showBg");

    // Created empty; the first refresh gives it the gun animation and its bounds.
    this.messageLabel = new AnimatedView(this);

    // For each stat bar, the <stat>_sign child is removed and replaced by 12 copies laid side by
    // side. With the sign at x 300 and width 8, the copies sit at 300, 308 and so on up to 388.
    int n = GunShopPanel.statNames.length;
    for (int i = 0; i < n; i++)
    {
      AnimatedView[] children = new AnimatedView[12];
      AnimatedView signMark = findChild(GunShopPanel.statNames[i] + "_sign");
      removeChild(signMark);

      for (int j = 0; j < children.length; j++)
      {
        AnimatedView child = new AnimatedView(this);
        child.copyFrom(signMark);
        child.setPosition(signMark.x + signMark.width * j, signMark.y);
        children[j] = child;
        addChild(child);
      }

      this.slotSprites.put(GunShopPanel.statNames[i], children);
    }

    // Runs last, once the tabs and slotGap are set.
    layoutSlots();
  }

  @Override
  public final void draw(SpriteBatch batch, float x, float y)
  {
    // The gun preview, rows, attachments, the unload animation and then the marker are drawn in
    // that order, above the screen's children.
    super.draw(batch, x, y);
    this.messageLabel.draw(batch);

    // Rows and then attachments are each drawn from the last index down, and null attachment slots
    // are skipped.
    int partTypeIndex = this.upgradeItems.size() - 1; 
    while (partTypeIndex >= 0)
    {
      ((UpgradeItem)this.upgradeItems.get(partTypeIndex)).draw(batch);
      partTypeIndex--;
    }

    partTypeIndex = this.attachedItems.length - 1;
    while (true)
    {
      if (partTypeIndex < 0)
        break;

      AttachmentItem attachedItem = this.attachedItems[partTypeIndex];

      if (attachedItem != null)
        attachedItem.draw(batch);

      partTypeIndex--;
    }

    // unloadItem stays on screen until a ClearSlotCallback listener nulls it at the end of its
    // animation.
    if (this.unloadItem != null)
      this.unloadItem.draw(batch);
    this.selectedMarker.draw(batch);
  }

  /**
   * Redraws the screen from GameData. isFromReset rebuilds the rows for selectedPart and animates
   * every part's preview into line with the equipped parts. isFromRestoreEquip rebuilds all
   * previews at once, on their final frames. With both false, as after a tap, only selectedPart's
   * preview changes, driven by the tapped row's selected flag.
   */
  public final void refresh(boolean isFromReset, boolean isFromRestoreEquip)
  {
    // On a gun change, selection moves to the first visible tab, or stays 0 when no tab is
    // visible.
    if (weaponId != GameData.gunIndex)
    {
      weaponId = GameData.gunIndex;
      selectedPart = 0;

      int n = partNames.length;
      for (int i = 0; i < n; i++)
      {
        AnimatedView btn = this.partButtons[i];
        if (btn.isVisible())
        {
          selectedPart = i;
          break;
        }
      }
    }

    // The selected tab shows frame 1 and the others frame 0.
    for (int i = partNames.length - 1; i >= 0; i--)
    {
      if (i == selectedPart)
      {
        ((AnimatedViewHolder)this.partButtons[i].content).play((byte) 4, new short[] { 1 });
      }
      else
      {
        ((AnimatedViewHolder)this.partButtons[i].content).play((byte) 4, new short[] { 0 });
      }
    }

    short seqId;

    // First call only. The preview is centred on showBg using halved int sizes, so showBg at x 100
    // and width 400 with a 200-wide frame gives x = 100 + 200 - 100 = 200. A failure reading the
    // frame is printed and leaves the bounds unset.
    if (this.upgradesRoot == null)
    {
      this.messageLabel.setAnimation(AnimationFactory.create((String)SceneController.animNames.get(Integer.valueOf(weaponId)), (short) 0));

      try
      {
        Frame bounds = ((AnimatedViewHolder)this.messageLabel.content).animation.getFrame(0, false);

        float x = this.showBg.x + (this.showBg.width >> 1) - (bounds.getWidth() >> 1);
        float y = this.showBg.y + (this.showBg.height >> 1) - (bounds.getHeight() >> 1);
        this.messageLabel.setBounds(x, y, bounds.getWidth(), bounds.getHeight());
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }

      // The template is removed so that only its copies are drawn and receive touches.
      this.upgradesRoot = ((UpgradeItem)findChild("upgradesItem"));
      removeChild(this.upgradesRoot);
    }

    // Existing rows pick up the equipped part before anything below reads their state.
    for (int i = this.upgradeItems.size() - 1; i >= 0; i--)
      ((UpgradeItem)this.upgradeItems.get(i)).refreshState();

    JsonArray upgradeArr;
    // Rebuild: selection returns to row 0, and one row is made per upgrade config, each laid out
    // with its animAction.
    if (isFromReset)
    {
      UpgradeItem.selectedIndex = 0;

      this.upgradeItems.clear();

      UpgradeItem.setOrigin(this.upgradesRoot.x, this.upgradesRoot.y);

      JsonObject curPartCfg = ((JsonArray)SceneController.partLists.get(weaponId)).getObject(selectedPart);
      upgradeArr = curPartCfg.getJsonArray(partNames[selectedPart]);

      for (int i = 0; i < upgradeArr.size(); i++)
      {
        JsonObject cfg = upgradeArr.getObject(i);
        UpgradeItem item = new UpgradeItem(this);
        item.copyFrom(this.upgradesRoot);
        int animAction = cfg.getInt("animAction");
        item.layoutAt(i, animAction);
        this.upgradeItems.add(item);
      }
    }
    else
    {
      upgradeArr = null;
    }

    // The marker is hidden when selectedIndex is past the last row, as for a part with no
    // upgrades.
    if (UpgradeItem.selectedIndex < this.upgradeItems.size())
    {
      this.selectedMarker.setVisible(true);
      UpgradeItem item = (UpgradeItem)this.upgradeItems.get(UpgradeItem.selectedIndex);
      this.selectedMarker.setPosition(item.x, item.y);
    }
    else
    {
      this.selectedMarker.setVisible(false);
    }

    if (upgradeArr == null)
    {
      upgradeArr = ((JsonArray)SceneController.partLists.get(weaponId)).getObject(selectedPart).getJsonArray(partNames[selectedPart]);
    }

    JsonObject selectedCfg = null;
    // selectedCfg stays null for a part with no upgrades. That hides the unlock controls and
    // leaves the stat labels unchanged.
    if (upgradeArr.size() > 0)
    {
      selectedCfg = upgradeArr.getObject(UpgradeItem.selectedIndex);
    }
    int statCount = GunShopPanel.statNames.length;
    // Per-stat counts for this gun, indexed like GunShopPanel.statNames.
    int[] upgradeCounts = (int[])GameData.upgradeProps.get(weaponId);
    int[] baseCounts = (int[])GameData.basicProps.get(weaponId);

    // Null when the part has no upgrades; only a rebuild (isFromReset) refreshes such a part.
    UpgradeItem selectedItem = UpgradeItem.selectedIndex < this.upgradeItems.size() ? (UpgradeItem)this.upgradeItems.get(UpgradeItem.selectedIndex) : null;
    // Equipped row for this part, or -1 when none is equipped.
    int equippedIndex = ((Integer)((HashMap)GameData.currentParts.get(weaponId)).get(selectedPart)).intValue();
    JsonObject prevEquippedCfg = null;

    // Config of the equipped row, kept only when it differs from the selected row.
    if ((equippedIndex >= 0) && (equippedIndex != UpgradeItem.selectedIndex))
      prevEquippedCfg = upgradeArr.getObject(equippedIndex);

    // Each stat bar: slots before the start are base, the next ones are the preview fill, the rest are empty.
    for (int statIdx = 0; statIdx < statCount; statIdx++)
    {
      AnimatedView[] slots = (AnimatedView[])this.slotSprites.get(GunShopPanel.statNames[statIdx]);

      int baseCount = baseCounts[statIdx];
      int filledCount;
      int i;

      // Take a selected row that isn't equipped, with upgradeProps 5, the equipped row adding 2
      // and the selected row 3: filledCount is 5 - 2 + 3 = 6. An unselected row that is equipped
      // has its own values subtracted instead. On a rebuild the upgradeProps value is used as it
      // is.
      if (isFromReset)
      {
        filledCount = upgradeCounts[statIdx];
      }
      else if (selectedItem.selected)
      {
        filledCount = upgradeCounts[statIdx];

        if (!selectedItem.isAvailable())
        {
          if (prevEquippedCfg != null)
          {
            filledCount -= prevEquippedCfg.getInt(GunShopPanel.statNames[statIdx]);
          }

          if (selectedCfg != null)
          {
            i = selectedCfg.getInt(GunShopPanel.statNames[statIdx]);
            filledCount += i;
          }
        }
      }
      else
      {
        filledCount = upgradeCounts[statIdx];

        if ((selectedItem.isAvailable()) && (selectedCfg != null))
        {
          filledCount -= selectedCfg.getInt(GunShopPanel.statNames[statIdx]);
        }
      }

      if (slots != null)
      {
        int len = slots.length;
        for (i = 0; i < len; i++)
        {
          AnimatedView slot = slots[i];

          // With base 4 and filledCount 6, slots 0-3 show frame 0, slots 4-9 frame 1 and slots
          // 10-11 frame 3. A filledCount of 0 or less leaves no fill.
          if ((i >= baseCount) && (i < baseCount + filledCount))
            ((AnimatedViewHolder)slot.content).play((byte) 4, new short[] { 1 });
          else if (i < baseCount)
            ((AnimatedViewHolder)slot.content).play((byte) 4, new short[] { 0 });
          else
            ((AnimatedViewHolder)slot.content).play((byte) 4, new short[] { 3 });
        }
      }
    }

    // When the selected row is locked, its unlockCoin price and the unlock button are shown.
    if ((selectedCfg != null) && (!((boolean[])((HashMap)GameData.partsUnlocked.get(weaponId)).get(selectedPart))[UpgradeItem.selectedIndex]))
    {
      unlockCost = selectedCfg.getInt("unlockCoin");
      this.unlockButton.setVisible(true);
      this.unlockCostLabel.setVisible(true);
      ((TextLabel)this.unlockCostLabel.content).setText(String.valueOf(unlockCost));
    }
    else
    {
      unlockCost = 0;
      this.unlockButton.setVisible(false);
      this.unlockCostLabel.setVisible(false);
    }

    // The stat labels show the selected row's values; reloadSpeed is shown times 5, so 3 reads 15.
    if (selectedCfg != null)
    {
      ((TextLabel)this.accurLabel.content).setText(String.valueOf(selectedCfg.getInt("accur")));
      ((TextLabel)this.damageLabel.content).setText(String.valueOf(selectedCfg.getInt("dmg")));
      ((TextLabel)this.fireSpeedLabel.content).setText(String.valueOf(selectedCfg.getInt("fireSpeed")));
      ((TextLabel)this.bulletLabel.content).setText(String.valueOf(selectedCfg.getInt("reloadSpeed") * 5));
    }

    JsonArray gunPartCfg = (JsonArray)SceneController.partLists.get(weaponId);

    // Restore: every preview is rebuilt at once, each equipped part on the last frame of its
    // assembly animation, for example frame 7 of 8.
    if (isFromRestoreEquip)
    {
      for (int i = partNames.length - 1; i >= 0; i--)
      {
        this.attachedItems[i] = null;
      }

      int partSlotIndex = 0;
      HashMap equipped = (HashMap)GameData.currentParts.get(weaponId);
      for (int i = partNames.length - 1; i >= 0; i--)
      {
        partSlotIndex = ((Integer)equipped.get(i)).intValue();

        if (partSlotIndex >= 0)
        {
          JsonArray itemArr = gunPartCfg.getObject(i).getJsonArray(partNames[i]);

          if (itemArr.size() <= 0)
            continue;

          JsonObject cfg = itemArr.getObject(partSlotIndex);
          AttachmentItem attachment = new AttachmentItem(this, this, i, partSlotIndex);

          seqId = (short)cfg.getInt("assemblyActioin");
          attachment.setAnimation(AnimationFactory.create((String)SceneController.animNames.get(Integer.valueOf(weaponId)), seqId));
          // Jump straight to the last frame of the assembly animation.
          ((AnimatedViewHolder)attachment.content).play((byte) 4, new short[] { (short)(((AnimatedViewHolder)attachment.content).animation.getFrameCount(seqId) - 1) });

          attachment.setPosition(this.messageLabel.x + (this.messageLabel.width >> 1), this.messageLabel.y + (this.messageLabel.height >> 1));

          this.attachedItems[i] = attachment;
        }
        else
        {
          // Part 0 with nothing equipped still gets a view: frame 0 of its first row's
          // unloadAction, or of action 0 when the part has no rows.
          if (i == 0)
          {
            JsonArray itemArr;
            short eaction = (itemArr = gunPartCfg.getObject(i).getJsonArray(partNames[i])).size() > 0 ? (short)itemArr.getObject(0).getInt("unloadAction") : 0;

            AttachmentItem attachment = new AttachmentItem(this, this, i, 0);
            attachment.setAnimation(AnimationFactory.create((String)SceneController.animNames.get(Integer.valueOf(weaponId)), eaction));
            ((AnimatedViewHolder)attachment.content).play((byte) 4, new short[] { 0 });
            attachment.setPosition(this.messageLabel.x + (this.messageLabel.width >> 1), this.messageLabel.y + (this.messageLabel.height >> 1));

            this.attachedItems[i] = attachment;
          }
        }

      }

    }
    else if (isFromReset)
    {
      HashMap equippedIndices = (HashMap)GameData.currentParts.get(weaponId);
      for (int partIdx = partNames.length - 1; partIdx >= 0; partIdx--)
      {
        AttachmentItem existingItem = this.attachedItems[partIdx];

        if (existingItem != null)
        {
          // slotIndex holds the part index the attachment was made for.
          int newEquipIndex = ((Integer)equippedIndices.get(existingItem.slotIndex)).intValue();

          // Parts whose equipped row is unchanged keep their view and animation.
          if (newEquipIndex == existingItem.level)
            continue;

          JsonArray partCfgArr = gunPartCfg.getObject(partIdx).getJsonArray(partNames[partIdx]);

          if (newEquipIndex >= 0)
          {
            AttachmentItem attachment = new AttachmentItem(this, this, partIdx, newEquipIndex);
            JsonObject cfg = partCfgArr.getObject(newEquipIndex);
            short assemblyAction = (short)cfg.getInt("assemblyActioin");
            attachment.setAnimation(AnimationFactory.create((String)SceneController.animNames.get(Integer.valueOf(weaponId)), assemblyAction));
            attachment.setPosition(this.messageLabel.x + (this.messageLabel.width >> 1), this.messageLabel.y + (this.messageLabel.height >> 1));
            ((AnimatedViewHolder)attachment.content).play((byte) 2, new short[] { 1 });

            this.attachedItems[partIdx] = attachment;
          }
          else if (partIdx == 0)
          {
            short eaction = 0;
            if (partCfgArr.size() > 0)
            {
              JsonObject cfg = partCfgArr.getObject(0);

              AttachmentItem attachment = new AttachmentItem(this, this, partIdx, 0);
              eaction = (short)cfg.getInt("unloadAction");
              attachment.setAnimation(AnimationFactory.create((String)SceneController.animNames.get(Integer.valueOf(weaponId)), eaction));
              ((AnimatedViewHolder)attachment.content).play((byte) 4, new short[] { 0 });
              attachment.setPosition(this.messageLabel.x + (this.messageLabel.width >> 1), this.messageLabel.y + (this.messageLabel.height >> 1));

              this.attachedItems[partIdx] = attachment;
            }

          }
          else
          {
            this.attachedItems[partIdx] = null;
          }

          // For parts other than 0 that have rows, the old row's unload animation plays in
          // unloadItem, and ClearSlotCallbackA clears it at the end.
          if ((partIdx == 0) || (partCfgArr.size() <= 0))
            continue;

          this.unloadItem = new AttachmentItem(this, this, partIdx, existingItem.level);
          JsonObject cfg = partCfgArr.getObject(existingItem.level);
          short unloadAction = (short)cfg.getInt("unloadAction");
          this.unloadItem.setAnimation(AnimationFactory.create((String)SceneController.animNames.get(Integer.valueOf(weaponId)), unloadAction));
          this.unloadItem.setPosition(this.messageLabel.x + (this.messageLabel.width >> 1), this.messageLabel.y + (this.messageLabel.height >> 1));
          ((AnimatedViewHolder)this.unloadItem.content).play((byte) 2, new short[] { 1 });
          this.unloadItem.setListener(2, new ClearSlotCallbackA(this));
        }
        else
        {
          // A part with no preview yet gets one when something is equipped.
          int newEquipIndex = ((Integer)equippedIndices.get(partIdx)).intValue();

          if (newEquipIndex >= 0)
          {
            AttachmentItem attachment = new AttachmentItem(this, this, partIdx, newEquipIndex);
            JsonArray partCfgArr = gunPartCfg.getObject(partIdx).getJsonArray(partNames[partIdx]);
            JsonObject cfg = partCfgArr.getObject(newEquipIndex);

            short assemblyAction = (short)cfg.getInt("assemblyActioin");
            attachment.setAnimation(AnimationFactory.create((String)SceneController.animNames.get(Integer.valueOf(weaponId)), assemblyAction));
            attachment.setPosition(this.messageLabel.x + (this.messageLabel.width >> 1), this.messageLabel.y + (this.messageLabel.height >> 1));
            ((AnimatedViewHolder)attachment.content).play((byte) 2, new short[] { 1 });

            this.attachedItems[partIdx] = attachment;
          }

        }

      }

    }
    else
    {
      // Tap: only selectedPart changes, driven by the tapped row's selected flag.
      UpgradeItem upgradeItem = (UpgradeItem)this.upgradeItems.get(UpgradeItem.selectedIndex);

      AttachmentItem attached = this.attachedItems[selectedPart];
      JsonArray partCfgArr = gunPartCfg.getObject(selectedPart).getJsonArray(partNames[selectedPart]);

      if (upgradeItem.selected)
      {
        AttachmentItem attachment = new AttachmentItem(this, this, selectedPart, UpgradeItem.selectedIndex);
        JsonObject cfg = partCfgArr.getObject(UpgradeItem.selectedIndex);
        short assemblyAction = (short)cfg.getInt("assemblyActioin");
        attachment.setAnimation(AnimationFactory.create((String)SceneController.animNames.get(Integer.valueOf(weaponId)), assemblyAction));
        attachment.setPosition(this.messageLabel.x + (this.messageLabel.width >> 1), this.messageLabel.y + (this.messageLabel.height >> 1));
        ((AnimatedViewHolder)attachment.content).play((byte) 2, new short[] { 1 });

        this.attachedItems[selectedPart] = attachment;

        // When the selection switches rows, the previously shown row plays its unload animation in
        // unloadItem, and ClearSlotCallbackB clears it.
        if ((attached != null) && (attached.level != UpgradeItem.selectedIndex))
        {
          this.unloadItem = new AttachmentItem(this, this, selectedPart, attached.level);
          cfg = partCfgArr.getObject(attached.level);
          short unloadAction = (short)cfg.getInt("unloadAction");
          this.unloadItem.setAnimation(AnimationFactory.create((String)SceneController.animNames.get(Integer.valueOf(weaponId)), unloadAction));
          this.unloadItem.setPosition(this.messageLabel.x + (this.messageLabel.width >> 1), this.messageLabel.y + (this.messageLabel.height >> 1));
          ((AnimatedViewHolder)this.unloadItem.content).play((byte) 2, new short[] { 1 });
          this.unloadItem.setListener(2, new ClearSlotCallbackB(this));
        }
      }
      else if (attached != null)
      {
        // Deselected with a preview showing: part 0 falls back to frame 0 of its first row's
        // unload animation. Other parts hand the existing view to unloadItem to play its unload
        // animation, and ClearSlotCallbackC clears it.
        if (selectedPart == 0)
        {
          if (partCfgArr.size() > 0)
          {
            short eaction = 0;
            JsonObject cfg = partCfgArr.getObject(0);

            AttachmentItem attachment = new AttachmentItem(this, this, 0, 0);
            eaction = (short)cfg.getInt("unloadAction");
            attachment.setAnimation(AnimationFactory.create((String)SceneController.animNames.get(Integer.valueOf(weaponId)), eaction));
            ((AnimatedViewHolder)attachment.content).play((byte) 4, new short[] { 0 });
            attachment.setPosition(this.messageLabel.x + (this.messageLabel.width >> 1), this.messageLabel.y + (this.messageLabel.height >> 1));

            this.attachedItems[0] = attachment;
          }
        }
        else
        {
          this.attachedItems[selectedPart] = null;
          this.unloadItem = attached;  
          JsonObject cfg = partCfgArr.getObject(attached.level);
          short unloadAction = (short)cfg.getInt("unloadAction");
          this.unloadItem.setAnimation(AnimationFactory.create((String)SceneController.animNames.get(Integer.valueOf(weaponId)), unloadAction));
          this.unloadItem.setPosition(this.messageLabel.x + (this.messageLabel.width >> 1), this.messageLabel.y + (this.messageLabel.height >> 1));
          ((AnimatedViewHolder)this.unloadItem.content).play((byte) 2, new short[] { 1 });
          this.unloadItem.setListener(2, new ClearSlotCallbackC(this));
        }
      }
    }
  }

  @Override
  public final boolean touchDown(int x, int y, int pointer, int button)
  {
    super.touchDown(x, y, pointer, button);

    // Rows are tested from the last one down.
    int i = this.upgradeItems.size() - 1;
    while (i >= 0)
    {
      UpgradeItem item = (UpgradeItem)this.upgradeItems.get(i);
      // Stop at the first item that handles the touch.
      if (item.handleTouch(x, y))
        break;
      i--;
    }

    // Always reports the touch as handled, whether or not a row was hit.
    return true;
  }

  /**
   * Re-marks each row through updateSelection using its list index, hides the unlock controls,
   * shows the current coin count and then refreshes in tap mode.
   */
  public final void reset()
  {
    for (int i = this.upgradeItems.size() - 1; i >= 0; i--)
    {
      UpgradeItem item = (UpgradeItem)this.upgradeItems.get(i);
      item.updateSelection(i);
    }

    this.unlockButton.setVisible(false);
    this.unlockCostLabel.setVisible(false);
    ((TextLabel)this.coinLabel.content).setText(String.valueOf(GameData.coins));

    refresh(false, false);
  }

  /**
   * Clears selected on every row except the one at selectedIndex; handleTouch calls this after its
   * refresh.
   */
  public final void deselectOthers()
  {
    for (int i = this.upgradeItems.size() - 1; i >= 0; i--)
    {
      if (i == UpgradeItem.selectedIndex)
        continue;

      UpgradeItem item = (UpgradeItem)this.upgradeItems.get(i);
      item.deselect();
    }
  }
}
