/*
 * Third slide step: moves the view up by a twentieth of its height over 0.3, then registers
 * SlideEnd for the matching downward move.
 */
package com.dorrotec.DeathSniper.scene;

import engine.action.Action;
import com.engine.core.anim.MoveAnimator;

final class SlideStep3 implements Action {
    final SlideStep2 step2;

    SlideStep3(SlideStep2 step2) {
        this.step2 = step2;
    }

    @Override
    public final void run() {
        float v2 = step2.start.view.height / 20;

        MoveAnimator.moveTo(step2.start.view, step2.start.view.x, step2.start.view.y - v2, 0.3F).setOnComplete(new SlideEnd(this));
    }
}
