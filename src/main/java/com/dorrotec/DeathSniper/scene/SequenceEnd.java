/*
 * Last link of the fade-in chain: pins the third view at full alpha, slides four views up
 * together, then passes the game result to the eighth view's holder.
 */
package com.dorrotec.DeathSniper.scene;

import engine.action.Action;
import com.engine.core.view.AnimatedViewHolder;
import com.engine.core.anim.MoveAnimator;
import com.dorrotec.DeathSniper.GameApp;

final class SequenceEnd implements Action {
	final SequenceStep3 step3;

	SequenceEnd(SequenceStep3 step3) {
		this.step3 = step3;
	}

	@Override
	public final void run() {

		step3.step2.start.third.setAlpha(1.0F);
		// Each of the four views moves 240 units up from its current position over 0.8, the same
		// duration as the fades, with x unchanged.
		MoveAnimator.moveTo(step3.step2.start.fourth, step3.step2.start.fourth.x,
			step3.step2.start.fourth.y - 240, 0.8F);
		MoveAnimator.moveTo(step3.step2.start.fifth, step3.step2.start.fifth.x,
			step3.step2.start.fifth.y - 240, 0.8F);
		MoveAnimator.moveTo(step3.step2.start.sixth, step3.step2.start.sixth.x,
			step3.step2.start.sixth.y - 240, 0.8F);
		MoveAnimator.moveTo(step3.step2.start.seventh, step3.step2.start.seventh.x,
			step3.step2.start.seventh.y - 240, 0.8F);

		// With no game map the medal value falls back to 0; the cast on the next line throws if
		// eighth's content is not an AnimatedViewHolder.
		short medal = GameApp.gameMap != null ? GameApp.gameMap.getResult() : 0;
		AnimatedViewHolder holder = (AnimatedViewHolder) step3.step2.start.eighth.content;
		holder.notifyEvent((byte) 4, new short[]{medal});
	}
}
