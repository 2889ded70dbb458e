/*
 * Builds a randomly chosen pickup for the game map. The constructor rolls one of three kinds and
 * picks the matching animation action. For kind 2 it also rolls an amount from one of three tiers.
 * It then sizes itself from that action's first frame and places itself at a random spot inside an
 * area chosen by GunItem.selectedIndex.
 */
package com.dorrotec.DeathSniper.gunshop;

import com.engine.core.Strings;
import com.engine.core.sprite.Frame;
import com.engine.core.view.AnimatedView;
import com.engine.core.view.AnimatedViewHolder;
import com.engine.core.view.AnimationFactory;

final class BuffDrop extends AnimatedView {
	final GameMap owner;
	public int kind = 0;

	public int amount = 0;

	public BuffDrop(final GameMap paramGameMap, final AnimatedView paramAnimatedView) {
		super(paramAnimatedView);
		this.owner = paramGameMap;
		final double d = Math.random();
		int i;
		// The roll splits roughly into thirds. A d of 0.66 or more gives action 8 and kind 0, 0.33
		// up to 0.66 gives action 7 and kind 2, and anything lower gives action 9 and kind 1.
		if (d >= 0.66D) {
			i = 8;
			this.kind = 0;
		} else if (d >= 0.33D) {
			i = 7;
			this.kind = 2;
			// Amount tiers: d2 of 0.98 or more (about 2 in 100) uses the 100/50 bounds, 0.92 up to
			// 0.98 (about 6 in 100) uses the 50/21 bounds, and the rest use the 20/1 bounds.
			final double d2 = Math.random();
			if (d2 >= 0.98D) {
				this.amount = GameMap.randomBetween(100, 50);
			} else if (d2 >= 0.92D) {
				this.amount = GameMap.randomBetween(50, 21);
			} else {
				this.amount = GameMap.randomBetween(20, 1);
			}
		} else {
			i = 9;
			this.kind = 1;
		}
		setAnimation(AnimationFactory.create("buff", i));
		try {
			final Frame frame = ((AnimatedViewHolder) this.content).animation.getFrame(i, false);
			setSize(frame.getWidth(), frame.getHeight());
			// The spawn area depends on the layout of the current map.
			if (GunItem.selectedIndex == 0) {
				setPosition(GameMap.randomBetween(Strings.CONF_SCREEN_WIDTH * 2 / 5 - this.width, 2 * this.width), GameMap.randomBetween(Strings.CONF_SCREEN_HEIGHT - this.height, Strings.CONF_SCREEN_HEIGHT * 3 / 5 + this.height));
			} else if (GunItem.selectedIndex == 1) {
				setPosition(GameMap.randomBetween(Strings.CONF_SCREEN_WIDTH * 2 / 3 - this.width, Strings.CONF_SCREEN_WIDTH * 1 / 3), GameMap.randomBetween(Strings.CONF_SCREEN_HEIGHT - this.height, (int) (Strings.CONF_SCREEN_HEIGHT * 0.5F) + this.height));
				return;
			} else {
				setPosition(GameMap.randomBetween(Strings.CONF_SCREEN_WIDTH - this.width, Strings.CONF_SCREEN_WIDTH * 1 / 5), GameMap.randomBetween(Strings.CONF_SCREEN_HEIGHT - this.height, Strings.CONF_SCREEN_HEIGHT * 2 / 3 + this.height));
			}
		} catch (final Exception localException) {
			// If the frame lookup throws, the size and position are not set and only the stack
			// trace is printed.
			localException.printStackTrace();
		}
	}
}
