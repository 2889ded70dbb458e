/*
 * A single enemy on the game map, with its shot effect and timers. startMove(true) brings it in by
 * moving or fading, after which draw starts its shot; when the shot animation ends it attacks, and
 * each later attack comes from a 3-second shot timer restarted after every attack animation. Hits
 * queue hurt or death states, which are applied one per animation end through stateQueue. A
 * 10-second lifetime timer or the end of the death animation leads to remove, which makes a living
 * enemy leave and takes a dead or departed one off the map.
 */
package com.dorrotec.DeathSniper.gunshop;

import android.graphics.Rect;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.dorrotec.DeathSniper.GameApp;
import com.engine.core.Device;
import com.engine.core.anim.ViewAnimator;
import com.engine.core.anim.MoveAnimator;
import com.engine.core.sprite.Frame;
import com.engine.core.util.SoundManager;
import com.engine.core.util.TimerListener;
import com.engine.core.util.Timers;
import com.engine.core.view.AnimatedView;
import com.engine.core.view.AnimatedViewHolder;
import com.engine.core.view.AnimationListener;
import com.engine.core.view.AnimationFactory;

import java.util.ArrayList;

import engine.action.Action;

public final class Enemy extends AnimatedView implements TimerListener {
	/**
	 * Indexed by type. Type 2 reuses the Enemy2 body and attack sound but has its own shot.
	 */
	private static final String[] names = { "Enemy1", "Enemy2", "Enemy2" };
	private static final String[] shotNames = { "Enemyshot1", "Enemyshot2",
			"Enemyshot3" };
	private static final String[] attackSounds = { "enemy1_attack.mp3",
			"enemy2_attack.mp3", "enemy2_attack.mp3" };
	/**
	 * damage is passed negated to gameMap.takeDamage on each attack; health drops with each hit.
	 */
	public short damage = 0, health = 0, type = 0, moveType = 0;
	public short fireDelay = 0, bonusScore = 0;
	public boolean shooting = false;
	public float scale = 1;
	public Rect hitRect = null, attackRect = null;
	private short state = 0;
	AnimatedView shotSprite = null;
	/**
	 * Timer ids use -1 for none; shotTimerId paces repeated attacks and stateTimerId limits how
	 * long the enemy stays.
	 */
	int shotTimerId = -1;
	private int stateTimerId = -1;
	/**
	 * lastX is where the enemy returns when leaving and startX/startY where it moves to when
	 * entering; -10 until set.
	 */
	private float lastX = -10, startX = -10, startY = -10;
	private boolean dead = false;
	/**
	 * States waiting for the current animation to end, stored as boxed Short values; set to null
	 * once the enemy is removed, which stops further queuing.
	 */
	ArrayList stateQueue = new ArrayList();
	private boolean paused = false, removed = false;
	/**
	 * Set once the entry move or fade finishes; draw starts the shot only after that.
	 */
	boolean active = false;

	public Enemy(AnimatedView parent, short type_, short moveType_, float scale_,
			short damage_, short health_, short fireDelay_, short bonusScore_) {
		super(parent);
		this.state = 0;
		this.type = type_;
		this.moveType = moveType_;
		// A non-positive scale is treated as 1.
		if (scale_ <= 0) {
			scale_ = 1;
		}
		this.scale = scale_;
		this.damage = damage_;
		this.health = health_;
		this.fireDelay = fireDelay_;
		this.bonusScore = bonusScore_;
		this.setAnimation(AnimationFactory.create(names[type_], this.state));
		((AnimatedViewHolder) this.content).setPlayMode((byte) 4,
				(new short[] { 0 }));
		// Enemies with a negative fireDelay or moveType 0 start invisible and enter and leave by
		// fading instead of moving.
		if (fireDelay_ < 0 || moveType_ == 0) {
			this.setAlpha(0);
		}
		try {
			// Size is the first frame's size times scale; if the frame can't be read, the error is
			// printed and the size is left as it was.
			Frame frame = ((AnimatedViewHolder) this.content).animation.getFrame(
					this.state, false);
			this.setSize((int) (frame.getWidth() * this.scale),
					(int) (frame.getHeight() * this.scale));
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// The shot is a sibling view under the same parent, sized by the same scale.
		this.shotSprite = new AnimatedView(parent);
		this.shotSprite.setAnimation(AnimationFactory.create(shotNames[type_], 0));
		((AnimatedViewHolder) this.shotSprite.content).setPlayMode(
				(byte) 4, (new short[] { 0 }));
		try {
			Frame frame = ((AnimatedViewHolder) this.shotSprite.content).animation
					.getFrame(this.state, false);
			this.shotSprite.setSize((int) (frame.getWidth() * this.scale),
					(int) (frame.getHeight() * this.scale));
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}
	// state 1 = attack, 2 = hurt, 3 = dead
	private void setState(short state, boolean queue) {
		// Once dead, every later state change is ignored.
		if (!this.dead) {
			this.state = state;
			((AnimatedViewHolder) this.content).setAction(state);
			if (state == 3) {
				// Death replaces the states still queued, so its own end removes the enemy.
				if (queue && this.stateQueue != null) {
					this.stateQueue.clear();
				}
				this.dead = true;
				this.shotSprite = null;
				if (this.stateTimerId != -1) {
					Timers.cancel(this.stateTimerId);
				}
				if (SoundManager.soundOn) {
					SoundManager.playSound("enemy_dead.mp3");
				}
				// The kill is counted in GameData as soon as death is entered, before its
				// animation plays.
				GameData.addKill();
			} else {
				if (state == 1) {
					if (SoundManager.soundOn) {
						SoundManager.playSound(attackSounds[this.type]);
					}
					if (GameApp.gameMap != null) {
						GameApp.gameMap.takeDamage(-this.damage);
					}
				}
			}
			if (queue) {
				// After removal the queue is null, so a queued change returns here before
				// restarting the animation.
				if (this.stateQueue == null)
					return;
				// this.state autoboxes to Short, which the end listener casts back.
				this.stateQueue.add(this.state);
			}
			// Queued changes switch to play mode 2 and wait for the end listener; non-queued ones
			// use mode 4 with the state as its value, as the constructor does for state 0.
			if (queue) {
				((AnimatedViewHolder) this.content).setPlayMode(
						(byte) 2, (new short[] { 1 }));
				// the queued state is handled once the animation ends
				this.setListener(2, new AnimationListener() {
					@Override
					public final boolean onAnimationEnd() {
						if (Enemy.this.stateQueue == null) {
							return true;
						}
						// Only the head of the queue is handled per animation end: hurt returns to
						// state 0, attack starts the 3-second timer for the next attack, and death
						// cancels that timer and removes the enemy.
						if (((Short) Enemy.this.stateQueue.get(0)).shortValue() == 2) {
							Enemy.this.stateQueue.remove(0);
							Enemy.this.setState(
									(short) 0, false);
						} else {
							if (((Short) Enemy.this.stateQueue.get(0)).shortValue() == 1) {
								Enemy.this.stateQueue.remove(0);
								Enemy.this.shotTimerId = Timers.start(
										Enemy.this, 3000, (byte) 1);
							} else {
								if (((Short) Enemy.this.stateQueue.get(0)).shortValue() == 3) {
									Enemy.this.stateQueue.remove(0);
									if (Enemy.this.shotTimerId != -1) {
										Timers.cancel(Enemy.this.shotTimerId);
									}
									Enemy.this.remove(false);
								}
							}
						}
						return true;
					}
				});
			} else {
				((AnimatedViewHolder) this.content).setPlayMode(
						(byte) 4, (new short[] { this.state }));
			}
		}
	}
	/**
	 * Cancels both timers, then either takes the enemy off the map (when dead or byStuff is set)
	 * or makes a living enemy leave through startMove(false), whose callback calls back here with
	 * true. The removed flag turns further calls into no-ops.
	 */
	private void remove(boolean byStuff) {
		if (!this.removed) {
			if (this.stateTimerId != -1) {
				Timers.cancel(this.stateTimerId);
			}
			if (this.shotTimerId != -1) {
				Timers.cancel(this.shotTimerId);
			}
			if (this.dead || byStuff) {
				this.removed = true;
				if (GameApp.gameMap != null) {
					GameApp.gameMap.removeEnemy(this);
				}
				this.stateQueue = null;
			} else {
				this.startMove(false);
			}
		}
	}
	/**
	 * Places the enemy at x_ on its start row and remembers x_ as the spot it returns to when
	 * leaving.
	 */
	public final void moveTo(float x_) {
		this.lastX = x_;
		this.setPosition(x_, this.startY);
	}
	/**
	 * Health may go below zero. The hit that first leaves it at 0 or less is a kill, counted as a
	 * head or body kill; later hits on the dying enemy count nothing.
	 */
	public final void hit(int removeHealth, boolean isHead) {
		// Example: with health 3, a 2-point hit leaves 1 and queues hurt; the next 2-point hit
		// leaves -1 and queues death.
		this.health -= removeHealth;
		if (this.health <= 0) {
			boolean killed = !this.dead;
			this.setState((short) 3, true);
			if (killed && isHead) {
				GameApp.gameMap.headShootCount++;
			} else if (killed) {
				GameApp.gameMap.killCount++;
			}
		} else {
			this.setState((short) 2, true);
		}
	}
	/**
	 * Draws the shot at its own position, without the offsets that draw receives.
	 */
	public final void drawShot(SpriteBatch batch) {
		if (this.shooting && this.shotSprite != null) {
			this.shotSprite.draw(batch, this.shotSprite.x, this.shotSprite.y);
		}
	}
	@Override
	public final void draw(SpriteBatch batch, float offsetX, float offsetY) {
		super.draw(batch, offsetX, offsetY);
		// The shot begins on the first draw after the enemy is active; because its end nulls
		// shotSprite, this block runs once per enemy.
		if (!this.shooting) {
			if (!this.active) {
				return;
			}
			if (this.shotSprite != null) {
				this.shooting = true;
				if (!this.paused) {
					// The lifetime timer is not started while paused; resume starts it later if it
					// is still -1.
					this.stateTimerId = Timers.start(this, 10000,
							(byte) 1);
				}
				((AnimatedViewHolder) this.shotSprite.content)
						.setPlayMode((byte) 2, (new short[] { 1 }));
				this.shotSprite.setListener(2, new AnimationListener() {
					@Override
					public final boolean onAnimationEnd() {
						// The first attack comes when the shot animation ends; later ones come
						// from shotTimerId.
						Enemy.this.setState(
								(short) 1, true);
						Enemy.this.shotSprite = null;
						Enemy.this.shooting = false;
						return true;
					}
				});
			}
		}
		// Only enemies with a negative fireDelay draw the shot here, with the offsets applied.
		if (this.fireDelay < 0 && this.shooting && this.shotSprite != null) {
			this.shotSprite.draw(batch, offsetX, offsetY);
		}
	}
	@Override
	public final void onTimer(short timerId) {
		// When the attack timer fires, an attack is queued, and its end restarts this timer,
		// giving one attack every 3 seconds plus the animation length.
		if (timerId == this.shotTimerId) {
			this.setState((short) 1, true);
		} else {
			if (timerId == this.stateTimerId) {
				// When the lifetime is over, both timers are dropped and the enemy leaves.
				Timers.cancel(this.shotTimerId);
				Timers.cancel(this.stateTimerId);
				this.stateTimerId = -1;
				this.shotTimerId = -1;
				this.remove(false);
			}
		}
	}
	/**
	 * reverse true brings the enemy in and marks it active at the end; false takes it out and
	 * removes it at the end. Movers slide to startX/startY over 1 + a random value in [0,3), or
	 * back to lastX over 1; faders fade in over 2 or out over 1.5.
	 */
	public final void startMove(boolean reverse) {
		if (reverse) {
			if (this.fireDelay < 0 || this.moveType == 0) {
				ViewAnimator.fadeTo(this, 1, 2).setCallback(new Action() {
					@Override
					public final void run() {
						Enemy.this.active = true;
					}
				});
			} else {
				MoveAnimator
						.start(this, this.startX, this.startY,
								(float) (1.0 + Math.random() * 3.0)).setCallback(
								new Action() {
									@Override
									public final void run() {
										Enemy.this.active = true;
									}
								});
			}
		} else {
			if (this.fireDelay < 0 || this.moveType == 0) {
				// Alpha is forced to 1 first so the fade-out starts from fully visible.
				this.setAlpha(1);
				ViewAnimator.fadeTo(this, 0, 1.5f).setCallback(new Action() {
					@Override
					public final void run() {
						Enemy.this.remove(true);
					}
				});
			} else {
				MoveAnimator.start(this, this.lastX, this.startY, 1f).setCallback(
						new Action() {
							@Override
							public final void run() {
								Enemy.this.remove(true);
							}
						});
			}
		}
	}
	public final void pause() {
		if (this.shooting && this.shotSprite != null) {
			AnimatedViewHolder holder = (AnimatedViewHolder) this.shotSprite.content;
			// Holds the shot on the value at index 2 of its play state, the same pattern freeze
			// uses for the body.
			holder.setPlayMode((byte) 4, (new short[] { ((short[]) holder
					.getPlayState())[2] }));
		}
		Timers.pause(this.shotTimerId);
		Timers.pause(this.stateTimerId);
		// The flag keeps draw from starting the lifetime timer while paused.
		this.paused = true;
	}
	public final void setStartPosition(float xPos, float yPos) {
		this.startX = xPos;
		this.startY = yPos;
		this.setPosition(xPos, yPos);
		// Centres the shot on the body: a body 80 wide at x 100 and a shot 20 wide put the shot at
		// x 130.
		this.shotSprite.setPosition(this.width * 0.5f + xPos - this.shotSprite.width
				* 0.5f, this.height * 0.5f + yPos - this.shotSprite.height * 0.5f);
		// Scaling is around each view's own centre.
		if (this.scale > 0 && this.scale != 1) {
			this.setScale(this.width * 0.5f, this.height * 0.5f, this.scale, this.scale);
			this.shotSprite.setScale(this.shotSprite.width * 0.5f, this.shotSprite.height
					* 0.5f, this.scale, this.scale);
		}
		// Hit and attack boxes from frame 0 are offset from the body's centre in units divided by
		// the device scale: x 100, width 80 and scaleX 2 give a centre of 70, and a box left of
		// -20 at scale 1 lands at 60.
		float drawX = (this.x + this.width * 0.5f) / Device.scaleX;
		float drawY = (this.y + this.height * 0.5f) / Device.scaleY;
		Frame rect = ((AnimatedViewHolder) this.content).animation.getHitBox(0, 0);
		this.hitRect = new Rect((int) (rect.left / Device.scaleX
				* this.scale + drawX), (int) (rect.top / Device.scaleY * this.scale + drawY),
				(int) (rect.right / Device.scaleX * this.scale + drawX),
				(int) (rect.bottom / Device.scaleY * this.scale + drawY));
		rect = ((AnimatedViewHolder) this.content).animation.getAttackBox(0, 0);
		this.attackRect = new Rect((int) (rect.left / Device.scaleX
				* this.scale + drawX), (int) (rect.top / Device.scaleY * this.scale + drawY),
				(int) (rect.right / Device.scaleX * this.scale + drawX),
				(int) (rect.bottom / Device.scaleY * this.scale + drawY));
	}
	public final void resume() {
		if (this.shooting && this.shotSprite != null) {
			((AnimatedViewHolder) this.shotSprite.content)
					.setPlayMode((byte) 2, (new short[] { 1 }));
		}
		Timers.resume(this.shotTimerId);
		Timers.resume(this.stateTimerId);
		// Covers a pause that came before the shot started, when no lifetime timer was created.
		if (this.stateTimerId == -1) {
			this.stateTimerId = Timers.start(this, 10000, (byte) 1);
		}
		this.paused = false;
	}
	/**
	 * Drops the queue and the shot so later state changes and listeners stop, and cancels any
	 * running timers; ids of -1 are skipped.
	 */
	public final void clearReferences() {
		this.stateQueue = null;
		this.shotSprite = null;
		if (this.shotTimerId >= 0) {
			Timers.cancel(this.shotTimerId);
		}
		if (this.stateTimerId >= 0) {
			Timers.cancel(this.stateTimerId);
		}
	}
	/**
	 * Freezes the body animation on the value at index 2 of its play state and pauses both timers;
	 * unfreeze restarts the animation in mode 2 and starts the lifetime timer if none exists.
	 */
	public final void freeze() {
		AnimatedViewHolder holder = (AnimatedViewHolder) this.content;
		holder.setPlayMode((byte) 4, (new short[] { ((short[]) holder
				.getPlayState())[2] }));
		Timers.pause(this.shotTimerId);
		Timers.pause(this.stateTimerId);
	}
	public final void unfreeze() {
		((AnimatedViewHolder) this.content).setPlayMode((byte) 2,
				(new short[] { 1 }));
		Timers.resume(this.shotTimerId);
		Timers.resume(this.stateTimerId);
		if (this.stateTimerId == -1) {
			this.stateTimerId = Timers.start(this, 10000, (byte) 1);
		}
	}
	/**
	 * True once the shot animation has ended, the enemy has died, or references were cleared.
	 */
	public final boolean isShotFinished() {
		return this.shotSprite == null;
	}
}
