// Stand-in for the engine's view: a box in scene units with an optional content, children drawn
// after it, and the touch path (onTouchDown finds the deepest enabled view under a point given in
// the parent's coordinates, onClick follows). Synonyms the project calls are one-line delegates.
package com.engine.core.view;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Array;

public class AnimatedView {
	public float x, y;
	public int width, height;
	public String name;
	/** The scene id for a scene's root view. */
	public int id;
	/** The action code that a tap on this view hands to the scene listener; 0 for none. */
	public int action;
	public AnimatedView parent;
	public final Array children = new Array();
	public ViewContent content;
	AnimationListener endListener;
	private boolean visible = true, enabled = true, disposed;
	private float alpha = 1.0f;
	public float pivotX, pivotY, scaleX = 1.0f, scaleY = 1.0f;
	public Object[] data;

	public AnimatedView(AnimatedView parent) {
		this.parent = parent;
	}

	protected void onCreate() {
	}

	/** Runs onCreate through a built view, children first. */
	public final void createAll() {
		for (int i = 0; i < children.size; i++) {
			((AnimatedView) children.get(i)).createAll();
		}
		onCreate();
	}

	public void setAnimation(ViewContent content) {
		this.content = content;
		if (content != null) {
			content.owner = this;
		}
	}

	public void setListener(int slot, AnimationListener listener) {
		if (slot == 2) {
			endListener = listener;
		}
	}

	public AnimatedView findChild(String name) {
		for (int i = 0; i < children.size; i++) {
			AnimatedView child = (AnimatedView) children.get(i);
			if (name.equals(child.name)) {
				return child;
			}
		}
		for (int i = 0; i < children.size; i++) {
			AnimatedView found = ((AnimatedView) children.get(i)).findChild(name);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	public AnimatedView findView(String name) {
		return findChild(name);
	}

	public void addChild(AnimatedView child) {
		child.parent = this;
		children.add(child);
	}

	public void addView(AnimatedView child) {
		addChild(child);
	}

	public void removeChild(AnimatedView child) {
		children.removeValue(child, true);
	}

	public void removeView(AnimatedView child) {
		removeChild(child);
	}

	public void detach(AnimatedView child) {
		removeChild(child);
	}

	public void removeChildByName(String name) {
		removeChild(findChild(name));
	}

	public void detachChild(String name) {
		removeChildByName(name);
	}

	public void bringToFront(AnimatedView child) {
		if (children.removeValue(child, true)) {
			children.add(child);
		}
	}

	public void setPosition(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public void setLocation(float x, float y) {
		setPosition(x, y);
	}

	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public void setBounds(float x, float y, int width, int height) {
		setPosition(x, y);
		setSize(width, height);
	}

	public void setPivot(float pivotX, float pivotY) {
		this.pivotX = pivotX;
		this.pivotY = pivotY;
	}

	public void setScale(float pivotX, float pivotY, float scaleX, float scaleY) {
		setPivot(pivotX, pivotY);
		this.scaleX = scaleX;
		this.scaleY = scaleY;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setTouchable(boolean touchable) {
		setEnabled(touchable);
	}

	public void setAlpha(float alpha) {
		this.alpha = alpha;
	}

	public float getAlpha() {
		return alpha;
	}

	/** Type 1 data is shown as the view's text. */
	public void setData(byte type, Object[] data) {
		this.data = data;
		if (type == 1 && content instanceof TextLabel) {
			((TextLabel) content).setText(String.valueOf(data[0]));
		}
	}

	public void copyProperties(AnimatedView other) {
		setBounds(other.x, other.y, other.width, other.height);
		name = other.name;
		action = other.action;
		visible = other.visible;
		enabled = other.enabled;
		alpha = other.alpha;
		setAnimation(other.content == null ? null : other.content.copy());
	}

	public void copyAttributes(AnimatedView other) {
		copyProperties(other);
	}

	public void copyFrom(AnimatedView other) {
		copyProperties(other);
	}

	public void draw(SpriteBatch batch, float x, float y) {
		if (content != null) {
			content.draw(batch, x, y);
		}
		for (int i = 0; i < children.size; i++) {
			AnimatedView child = (AnimatedView) children.get(i);
			if (child.isVisible()) {
				child.draw(batch, x + child.x, y + child.y);
			}
		}
	}

	public void draw(SpriteBatch batch) {
		draw(batch, x, y);
	}

	public void render(SpriteBatch batch) {
		draw(batch);
	}

	public void drawFx(SpriteBatch batch) {
		draw(batch);
	}

	public AnimatedView onTouchDown(float x, float y) {
		if (!visible || !enabled || x < this.x || y < this.y || x >= this.x + width
				|| y >= this.y + height) {
			return null;
		}
		for (int i = children.size - 1; i >= 0; i--) {
			AnimatedView hit = ((AnimatedView) children.get(i)).onTouchDown(x - this.x, y - this.y);
			if (hit != null) {
				return hit;
			}
		}
		return this;
	}

	public boolean onClick(float x, float y) {
		return false;
	}

	/** A touch on a scene root, in screen units, before the view under it is found. */
	public boolean touchDown(int x, int y, int pointer, int button) {
		return false;
	}

	/** A disposed view gets no more timer or animator callbacks. */
	public boolean isDisposed() {
		return disposed;
	}

	public void dispose() {
		disposed = true;
		if (content != null) {
			content.dispose();
			content = null;
		}
		for (int i = children.size - 1; i >= 0; i--) {
			((AnimatedView) children.get(i)).dispose();
		}
	}

	public void cancel() {
		dispose();
	}

	public void stop() {
		dispose();
	}

	public void release() {
		dispose();
	}
}
