// Stand-in for the engine's animation holder. setAttribute is the one implementation behind the
// several names the project calls: type 4 shows (and holds) a frame, type 2 plays from the current
// frame to the end once, type 1 loops (the default); the owner's listener 2 hears the end.
package com.engine.core.view;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.engine.core.sprite.Animation;

public class AnimatedViewHolder extends ViewContent {
	public final Animation animation;
	private short action, frame;
	private byte mode = 1;

	public AnimatedViewHolder(Animation animation, short action) {
		this.animation = animation;
		this.action = action;
	}

	public void setAttribute(byte type, short[] args) {
		if (type == 4) {
			frame = args[0];
		}
		mode = type;
	}

	public void setProperty(byte type, short[] args) {
		setAttribute(type, args);
	}

	public void setPlayMode(byte type, short[] args) {
		setAttribute(type, args);
	}

	public void play(byte type, short[] args) {
		setAttribute(type, args);
	}

	public void setTrack(byte type, short[] args) {
		setAttribute(type, args);
	}

	public void setAnimation(byte type, short[] args) {
		setAttribute(type, args);
	}

	public void notifyEvent(byte type, short[] args) {
		setAttribute(type, args);
	}

	public void setFrame(short frame) {
		setAttribute((byte) 4, new short[] { frame });
	}

	/** The action, the play mode and the frame. */
	public short[] getState() {
		return new short[] { action, mode, frame };
	}

	public short[] getPlayState() {
		return getState();
	}

	public void setAction(short action) {
		this.action = action;
		frame = 0;
	}

	public void setAnim(short action) {
		setAction(action);
	}

	@Override
	public ViewContent copy() {
		AnimatedViewHolder copy = new AnimatedViewHolder(animation, action);
		copy.frame = frame;
		copy.mode = mode;
		return copy;
	}

	@Override
	public void draw(SpriteBatch batch, float x, float y) {
		if (mode == 4) {
			return;
		}
		int last = animation.getFrameCount(action) - 1;
		if (frame < last) {
			frame++;
			return;
		}
		if (mode == 2) {
			mode = 4;
		} else {
			frame = 0;
		}
		AnimationListener listener = owner == null ? null : owner.endListener;
		// A listener that answers true is done, unless it set another in its place.
		if (listener != null && listener.onAnimationEnd() && owner != null && owner.endListener == listener) {
			owner.endListener = null;
		}
	}
}
