/*
 * One row in an upgrade list. UpgradeScreen copies a template row into each row with copyFrom,
 * places it with layoutAt and passes touches to handleTouch. A tap selects the row and plays the
 * part's sound. If the row is unlocked and the tap hits its button, the tap equips or unequips the
 * part through GameData.upgradePart. The row then asks its parent screen to refresh and to
 * deselect the other rows. The selected index, the origin, the tap lock and the timer id are
 * static and shared by every row, so the whole list accepts one tap per 700 ms.
 */
package com.dorrotec.DeathSniper.gunshop;

import com.dorrotec.DeathSniper.scene.SceneController;
import com.engine.core.Device;
import com.engine.core.util.Log2;
import com.engine.core.util.SoundManager;
import com.engine.core.util.TimerListener;
import com.engine.core.util.Timers;
import com.engine.core.view.AnimatedView;
import com.engine.core.view.AnimatedViewHolder;
import com.engine.core.view.AnimationFactory;

import java.util.HashMap;

public final class UpgradeItem
        extends AnimatedView
        implements TimerListener
{

    /**
     * Indexed by UpgradeScreen.selectedPart, so the order follows UpgradeScreen.partNames: barrel,
     * scope, cartridge, stock, other.
     */
    private static final String[] soundFiles = {
            "upgrade_barrel.mp3", "upgrade_scope.mp3", "upgrade_cartridge.mp3", "upgrade_stock.mp3", "upgrade_other.mp3"
    };
    /**
     * Vertical gap between rows in layoutAt. With height 80 and spacing 15, row 2 sits at originY
     * + 190.
     */
    public static int rowSpacing = 15;
    /**
     * Static and shared by every row: the list index of the row last tapped or reset to.
     * UpgradeScreen reads it for the marker, the stats and the preview.
     */
    public static int selectedIndex = 0;
    public boolean selected = false;
    private int index = 0;
    private AnimatedView lockIcon = null;
    private AnimatedView itemLabel = null;
    private AnimatedView button = null;
    /**
     * Static tap lock shared by all rows. It is cleared when a tap is handled and set again by the
     * matching timer or by layoutAt.
     */
    private static boolean clickable = true;
    /**
     * Last button frame set through setButtonFrame: 0 for the equipped row or the row
     * reset-selected by updateSelection, 1 otherwise.
     */
    private short state = 0;
    private static float originX = 0.0F;
    private static float originY = 0.0F;
    /**
     * Id of the running tap-lock timer, or -1 when none is pending.
     */
    private static int pendingTimerId = -1;

    public UpgradeItem(AnimatedView parent)
    {
        super(parent);
    }

    /**
     * Keeps state in step with the shown frame, since isAvailable and handleTouch decide from
     * state rather than from the view.
     */
    private void setButtonFrame(short frame)
    {
        state = frame;
        ((AnimatedViewHolder) button.content).play((byte) 4, new short[]{frame});
    }

    public static void setOrigin(float originX, float originY)
    {
        UpgradeItem.originX = originX;
        UpgradeItem.originY = originY;
    }

    @Override
    public final void onCreate()
    {
        // The button and the lock are looked up among this view's children by the names btn and
        // lock; the label is a new view.
        itemLabel = new AnimatedView(this);
        button = findChild("btn");
        lockIcon = findChild("lock");
    }

    /**
     * Called by UpgradeScreen.reset with each row's list index. The row at selectedIndex hides its
     * lock, gets frame 0 and is marked selected. Other rows with a visible button get frame 1.
     */
    public final void updateSelection(int position)
    {
        if (position == selectedIndex)
        {
            lockIcon.setVisible(false);
            setButtonFrame((short) 0);
            selected = true;
            return;
        }
        if (!button.isVisible())
            return;
        setButtonFrame((short) 1);
    }

    /**
     * Places the row index rows below the shared origin and loads its label animation from the
     * current gun's animation name and animAction. It shows the lock on locked rows and sets the
     * button frame from the equipped part, so a row starts selected only when it is equipped. It
     * also clears the shared tap lock.
     */
    public final void layoutAt(int index, int animAction)
    {
        setVisible(true);
        this.index = index;
        setPosition(originX, originY + (rowSpacing + height) * index);
        itemLabel.setAnimation(AnimationFactory.create((String) SceneController.animNames.get(Integer.valueOf(GameData.gunIndex)), (short) animAction));
        itemLabel.setBounds(0.0F, 0.0F, width, height);
        // The lock shows when the unlocked flag for this gun, the current part and this row's
        // index is false.
        lockIcon.setVisible(!((boolean[]) ((HashMap) GameData.partsUnlocked.get(GameData.gunIndex)).get(Integer.valueOf(UpgradeScreen.selectedPart)))[index]);
        refreshState();
        selected = state == 0;
        clickable = true;
        // Disables every child view, walking from the last one down.
        if (children != null)
        {
            int i = children.size - 1;
            while (true)
            {
                if (i < 0)
                    return;
                ((AnimatedView) children.get(i)).setEnabled(false);
                --i;
            }
        }
    }

    /**
     * Copies each child the template has into a new child view of this row, so rows built from one
     * template never share child view objects.
     */
    public final void copyFrom(UpgradeItem template)
    {
        super.copyFrom(template);
        if (template.itemLabel != null)
        {
            itemLabel = new AnimatedView(this);
            itemLabel.copyFrom(template.itemLabel);
            addChild(itemLabel);
        }
        if (template.button != null)
        {
            button = new AnimatedView(this);
            button.copyFrom(template.button);
            // Named "btn", the name that onCreate looks up.
            button.name = "btn";
            addChild(button);
        }
        if (template.lockIcon != null)
        {
            lockIcon = new AnimatedView(this);
            lockIcon.copyFrom(template.lockIcon);
            addChild(lockIcon);
        }
    }

    @Override
    public final void onTimer(short timerId)
    {
        // Timers other than the one started by the last tap are ignored, so an older timer cannot
        // lift the lock.
        if (timerId != pendingTimerId)
            return;
        clickable = true;
        pendingTimerId = -1;
    }

    public final void refreshState()
    {
        // Frame 0 only when this row's index equals the equipped index for the current gun and
        // part. An equipped index of -1 (nothing equipped) matches no row.
        if (index == ((Integer) ((HashMap) GameData.currentParts.get(GameData.gunIndex)).get(Integer.valueOf(UpgradeScreen.selectedPart))).intValue())
        {
            setButtonFrame((short) 0);
            return;
        }
        setButtonFrame((short) 1);
    }

    public final boolean handleTouch(float touchX, float touchY)
    {
        // Hit test in touch space: view coordinates are divided by the device scale. With x 200
        // and scaleX 2, the row's left edge is 100.
        if (clickable && Log2.overlaps(touchX, touchY, x / Device.scaleX, y / Device.scaleY, (x + width) / Device.scaleX, (y + height) / Device.scaleY))
        {
            // Toggled on any hit, and the button branch below overwrites it with the equip result.
            // This flag and selectedIndex are both read by the parent's refresh below.
            selected = !selected;
            selectedIndex = index;
            if (SoundManager.soundOn)
                SoundManager.playSound(soundFiles[UpgradeScreen.selectedPart]);

            // Only an unlocked row toggles equip from a tap on its button. Other taps go to
            // SceneController.playPressEffect.
            if (!lockIcon.isVisible())
            {
                if (Log2.overlaps(touchX, touchY, (x + button.x) / Device.scaleX, (y + button.y) / Device.scaleY, (x + button.x + button.width) / Device.scaleX, (y + button.y + button.height) / Device.scaleY))
                {
                    // Frame 1 means this row isn't equipped, so the tap equips it. On frame 0 the
                    // part is set to -1, which unequips it.
                    if (state == (short) 1)
                    {
                        GameData.upgradePart(GameData.gunIndex, UpgradeScreen.selectedPart, index, true);
                        selected = true;
                    } else
                    {
                        GameData.upgradePart(GameData.gunIndex, UpgradeScreen.selectedPart, -1, true);
                        selected = false;
                    }
                } else
                {
                    SceneController.playPressEffect(this);
                }
            } else
            {
                SceneController.playPressEffect(this);
            }

            ((UpgradeScreen) parent).refresh(false, false);
            ((UpgradeScreen) parent).deselectOthers();
            // Block further taps until the timer fires.
            clickable = false;
            // 700 ms lock timer. Its id is kept so that onTimer reacts only to this timer.
            pendingTimerId = Timers.start(this, 700, (byte) 1);
            return true;
        }

        return false;

    }

    /**
     * True when the button shows frame 0: the row is equipped after refreshState, or it is the row
     * updateSelection reset-selected.
     */
    public final boolean isAvailable()
    {
        return state == 0;
    }

    /**
     * Called by UpgradeScreen.deselectOthers for every row except the one at selectedIndex.
     */
    public final void deselect()
    {
        selected = false;
    }
}
