package com.dorrotec.DeathSniper.gunshop;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.engine.core.view.AnimatedView;
import com.engine.core.view.AnimationFactory;

final class FadingEffect extends AnimatedView {
	final GameMap owner;

	public FadingEffect(final GameMap paramGameMap, final AnimatedView paramAnimatedView) {
		super(paramAnimatedView);
		this.owner = paramGameMap;
	}

	/**
	 * paramInt must be a valid index into GameMap.hurtEffectNames; alpha restarts fully opaque.
	 */
	public final void showBuff(final int paramInt) {
		setAnimation(AnimationFactory.create(GameMap.hurtEffectNames[paramInt], 0));
		setAlpha(1.0F);
	}

	@Override
	public final void draw(final SpriteBatch batch, final float x, final float y) {
		super.draw(batch, x, y);
		final float f = getAlpha();
		// Fade out a little on every frame.
		if (f >= 0.006666667F) {
			setAlpha(f - 0.006666667F);
			return;
		}
		// Once the remaining alpha is below one step, the effect leaves the map's list.
		this.owner.hitEffects.remove(this);
	}
}
