/*
 * Second slide step: moves the view back down by a tenth of its height over 0.3, then registers
 * SlideStep3 as its completion action.
 */
package com.dorrotec.DeathSniper.scene;

import engine.action.Action;
import com.engine.core.anim.MoveAnimator;

final class SlideStep2 implements Action {
    final SlideStart start;

    SlideStep2(SlideStart start) {
        this.start = start;
    }

    @Override
    public final void run() {
        float v2 = start.view.height / 10;

        MoveAnimator.moveTo(start.view, start.view.x, v2 + start.view.y, 0.3F).setOnComplete(new SlideStep3(this));
    }
}
