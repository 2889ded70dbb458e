/*
 * Runs one level of the sniper game on a panel. startLevel resets state and reads the level file,
 * and loadLevel splits it into a background, cover views and spawn pools. spawnWave turns those
 * pools into groups of Enemy objects in frontEnemies and backEnemies. Touch handlers move the
 * crosshair and call fire, which resolves each shot against pickups, covers and enemies. Timers
 * report back through onTimer using the ids kept in the timer fields, and removeEnemy and
 * updateEnemies either schedule the next wave or call finishGame. draw renders every layer and
 * advances the frame counters that hide banners and tips.
 */
package com.dorrotec.DeathSniper.gunshop;

import android.graphics.Rect;
import android.util.Log;

import com.androidads.ad.HualeAndroidAd;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.util.json.JsonObject;
import com.dorrotec.DeathSniper.GameApp;
import com.dorrotec.DeathSniper.scene.SceneController;
import com.engine.core.Device;
import com.engine.core.Engine;
import com.engine.core.Strings;
import com.engine.core.anim.MoveAnimator;
import com.engine.core.sprite.Frame;
import com.engine.core.map.MapData;
import com.engine.core.map.MapEntity;
import com.engine.core.map.MapLoader;
import com.engine.core.parser.MapParser;
import com.engine.core.scene.SceneManager;
import com.engine.core.ui.Panel;
import com.engine.core.util.Assets;
import com.engine.core.util.Log2;
import com.engine.core.util.TimerListener;
import com.engine.core.util.SoundManager;
import com.engine.core.util.StreamSource;
import com.engine.core.util.Tags;
import com.engine.core.util.Timers;
import com.engine.core.util.Toast;
import com.engine.core.view.AnimatedView;
import com.engine.core.view.AnimatedViewHolder;
import com.engine.core.view.AnimationFactory;
import com.engine.core.view.TextLabel;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;

public final class GameMap extends Panel
    implements TimerListener {

  /**
   * Coins per kill (index 0) and per head shot (index 1). finishGame multiplies killCount and
   * headShootCount by these, so 8 kills and 3 head shots give 8*7 + 3*10 = 86 coins.
   */
  private final static int[] enemyKilling = new int[] { 7, 10 };
  /**
   * Points per kill and per head shot, used the same way: 8 kills and 3 head shots score 8*50 +
   * 3*100 = 700.
   */
  private final static int[] score = new int[] { 50, 100 };
  /**
   * Shot sound chosen by GameData.gunIndex, so fire can play a sound for gun indexes 0 to 3.
   */
  private final static String[] gunshot = new String[] { "msg.mp3",
      "mp_26.mp3", "m216.mp3", "awb_1.mp3" };

  /**
   * Per-frame shake offsets, divided by the device scale. While shaking, draw adds
   * shakeX[shakeIndex] and shakeY[shakeIndex] to the background and cover positions, one entry per
   * draw call for four calls.
   */
  private final static float[] shakeX = new float[] { 1.5F / Device.scaleX,
      -1.5F / Device.scaleX, -1.5F / Device.scaleX, 1.5F / Device.scaleX };

  private final static float[] shakeY = new float[] { -1.5F / Device.scaleY,
      -1.5F / Device.scaleY, 1.5F / Device.scaleY, 1.5F / Device.scaleY };

  /**
   * Orders the groups in frontEnemies after each spawnWave. draw walks the sorted list from last
   * to first.
   */
  public final Comparator zOrderComparator = new BulletOrder(this);
  static final String[] hurtEffectNames = new String[] { "RoleHurtEffect1",
      "RoleHurtEffect2", "RoleHurtEffect3" };

  public static int launchScene = 0;
  public int killCount = 0, headShootCount = 0;

  /**
   * fire clears this whenever GameData.doubleShotTime is positive. Only onTimer for
   * doubleShotTimer and startFireTimer set it true again, and both touch paths call fire only
   * while it is true.
   */
  private boolean canFire = true;
  private boolean shaking = false;

  /**
   * Static flag for a game in progress. takeDamage ignores all input while it is false.
   * removeEnemy schedules a wave or ends the game only while it is true, and the pause button acts
   * only while it is true.
   */
  public static boolean running = false;
  private ProgressBar progressBar = null;
  private BloodBar bloodBar = null;

  /**
   * Each timer field holds a Timers id, or -1 when nothing is pending. onTimer compares the
   * incoming id with each of them in turn.
   */
  int hurtTimer = -1;

  private int spawnTimer = -1;
  private int buffTimer = -1;
  private int pickupTimer = -1;
  private int health = GameData.maxHealth;

  /**
   * A value equal to shakeX.length means no shake is in progress. fire sets it to 0 to start a
   * shake, and draw moves it on one step per frame.
   */
  private int shakeIndex = shakeX.length;

  AnimatedView roleSprite = null;
  /**
   * The first three values come from the background entity in loadLevel: enemies in the whole
   * level, and the lower and upper count per wave. spawnedCount counts the enemies created so far
   * and is compared against enemyTotal.
   */
  private short enemyTotal = 0;
  private short spawnMinPerWave = 0;
  private short spawnMaxPerWave = 0;
  private short spawnedCount = 0;

  /**
   * Cover views keyed by cover id. Keys are Short objects autoboxed from short, so every lookup
   * must also pass a short; an Integer key with the same number would not match.
   */
  private final HashMap spriteMap = new HashMap(12);
  /**
   * Enemy scale by cover id: the cover's tag value divided by ten, or 1.0 for negative ids, which
   * have no cover.
   */
  private final HashMap scaleMap = new HashMap(12);
  /**
   * Each list holds groups, each an ArrayList of Enemy sharing one cover id. Front groups have ids
   * of zero or more and can be blocked by cover. Back groups have negative ids and are never
   * blocked.
   */
  final ArrayList frontEnemies = new ArrayList(12);
  final ArrayList backEnemies = new ArrayList(12);
  /**
   * Spawn-point entities grouped by their tag[4] value, in the order each value first appears in
   * the level.
   */
  private final ArrayList spawnPools = new ArrayList(12);

  /**
   * Cover rectangles in touch coordinates, keyed by cover id. fire tests these before an enemy's
   * own rectangles.
   */
  private final HashMap hitRects = new HashMap(12);
  /**
   * Counts pickSpawnId attempts. Only resetGame resets it, so the limit of 50 applies across every
   * call made during one level.
   */
  private int retryCount = 0;
  /**
   * Coins collected from kind-2 pickups during the level. finishGame adds them to the coin award.
   */
  private int bonusPoints = 0;
  /**
   * finishGame saves these so that reportResult and getResult can repeat the outcome later.
   */
  private int lastCoins = 0;
  private int lastScore = 0;
  private short resultType = 0;
  private AnimatedView reloadBtn = null;
  private AnimatedView fireBtn = null;
  private AnimatedView changeModeBtn = null;
  AnimatedView crosshair = null;
  private AnimatedView topBack = null;
  private AnimatedView background = null;
  private AnimatedView medkitNumLabel = null;
  private AnimatedView airNumLabel = null;
  private AnimatedView waveShowSprite = null;
  AnimatedView waveShowEarly = null;
  AnimatedView waveNumLabel = null;

  AnimatedView waveShowLate = null;
  private AnimatedView gunNameLabel = null;
  AnimatedView buffEffect = null;

  private BuffDrop pickup = null;
  public static float moveScale = 1.2F;
  AnimatedView buffLabel = null;
  /**
   * Buff multipliers set by trySpawnBuff. They go back to 1 when buffTimer fires or the game is
   * reset.
   */
  private int damageMul = 1;
  private int critMul = 1;

  boolean reloading = false;
  /**
   * Rounds in the magazine. GameData.bullets for the gun includes these rounds, so the reserve
   * shown in the HUD is bullets minus ammo.
   */
  int ammo = 0;
  private AnimatedView bulletNumLabel = null;
  private AnimatedView totalBulletLabel = null;
  private AnimatedView headShootSprite = null;
  /**
   * Number of frames the head-shot banner has been drawn; draw hides the banner at 50.
   */
  private int headShootTicks = 0;
  private float headShootBaseX = 0.0F;
  private AnimatedView airStrikeSprite = null;
  /**
   * Number of frames the air-strike caller sprite has been drawn; at 60, draw replaces it with the
   * strike effect.
   */
  private int airStrikeTicks = 0;
  AnimatedView airStrikeEffect = null;
  final ArrayList hitEffects = new ArrayList(12);
  private AnimatedView bulletTip = null;
  private AnimatedView coinTip = null;
  private AnimatedView coinTipNum = null;
  /**
   * Number of frames the coin tip has been shown; draw hides it after 30.
   */
  private int coinTipTicks = 0;
  private int doubleShotTimer = -1;
  private AnimatedView damageNumLabel = null;

  private AnimatedView pauseBtn = null;
  private AnimatedView medkitBtn = null;
  private AnimatedView airBtn = null;
  private AnimatedView changeGunBtn = null;
  private AnimatedView buyBulletBtn = null;

  /**
   * When GameApp.overlay is null, attaching views is posted to the engine handler instead of done
   * at once. GameData is loaded here, before onCreate reads gun, ammo and health values from it.
   */
  public GameMap() {
    super(null);
    if (GameApp.overlay == null) {
      Engine.instance.handler.post(new ViewAttachTask(this));
    }
    GameData.load();
    if (Device.hasFeature(2)) {
      Engine.notifyEvent((byte) 9);
    }
  }

  private void showHeadShot() {
    // Resetting the count gives the banner another 50 frames. It starts one banner width to the
    // right of its layout x and slides back to headShootBaseX over 0.5.
    this.headShootTicks = 0;
    this.headShootSprite.setPosition(this.headShootBaseX + this.headShootSprite.width,
        this.headShootSprite.y);
    this.headShootSprite.setVisible(true);
    MoveAnimator.animate(this.headShootSprite, this.headShootBaseX,
        this.headShootSprite.y, 0.5F);
  }

  static int randomBetween(int max, int min) {
    // Passes straight through to randomInt, with the upper bound first.
    return randomInt(max, min);
  }

  private static int randomInt(int a, int b) {
    // Returns a uniform integer from b to a inclusive when a >= b. For randomInt(5, 2), the
    // product lies in [0, 4) and truncates to 0..3; adding 2 gives 2..5. When a == b the result is
    // always b.
    return (int) (Math.random() * (a - b + 1)) + b;
  }

  /**
   * Picks a random index that is not yet in the history; gives up and
   * returns 0 after 50 attempts.
   */
  private short pickSpawnId(int max, int min, short[] history) {
    boolean conflict = false;
    // Each clash with the history triggers a fresh draw by recursion. spawnWave fills unused
    // history slots with -20 so they never match a real pool index. When a wave needs more enemies
    // than there are pools, every candidate eventually clashes. At that point the result falls
    // back to 0 once retryCount passes 50.
    retryCount++;
    short candidate = (short) randomInt(max, min);
    for (int i = 0; i < history.length; ++i) {
      if (history[i] == candidate) {
        conflict = true;
        break;
      }
    }

    short resolved = 0;
    if (conflict) {
      if (retryCount <= 50)
        resolved = pickSpawnId(max, min, history);
    } else {
      resolved = candidate;
    }
    return resolved;
  }

  /**
   * Sorts the parsed entities by their params. An entity whose tag[0] is 1 is the background. One
   * whose tag[1] is 1 is a cover keyed by tag[2]. Any other entity is a spawn point, pooled by
   * tag[4]. Order in the level matters only where the same cover id appears twice.
   */
  private void loadLevel(MapData mapData) {
    ArrayList entities = mapData.entities;
    int entityCount = entities.size();
    ArrayList seen = new ArrayList(12);

    for (int z = 0; z < entityCount; ++z) {
      MapEntity entity = (MapEntity) entities.get(z);
      short[] tag = entity.params;

      // Entities with twelve or fewer params are skipped entirely.
      if (tag.length > 12) {
        if (tag[0] == 1) {
          background.setAnimation(AnimationFactory.create(entity.name,
              0));
          background.setSize(Strings.CONF_SCREEN_WIDTH,
              Strings.CONF_SCREEN_HEIGHT);
          background.setPosition(0.0F, 0.0F);
          // These three values drive spawnWave. A level without a background entity leaves them at
          // 0, so spawnWave creates no enemies.
          this.enemyTotal = tag[9];
          this.spawnMinPerWave = tag[10];
          this.spawnMaxPerWave = tag[11];
        } else if (tag[1] == 1) {
          AnimatedView spawnAnchor = new AnimatedView(this);
          spawnAnchor.setAnimation(AnimationFactory.create(entity.name, 0));

          try {
            // Sizes the cover from its first frame and centres it on the entity point. If the
            // frame cannot be read, the exception is printed and the view keeps its default size
            // and position.
            Frame region = ((AnimatedViewHolder) spawnAnchor.content).animation.getFrame(0, false);
            spawnAnchor.setSize(region.getWidth(), region.getHeight());
            spawnAnchor.setPosition(entity.x - spawnAnchor.width * 0.5F,
                entity.y - spawnAnchor.height * 0.5F);
          } catch (Exception e) {
            e.printStackTrace();
          }

          // A later cover with the same id replaces the view stored here. The rectangle and scale
          // below keep the first cover's values, because they are stored only while the id is
          // still absent from scaleMap.
          this.spriteMap.put(tag[2], spawnAnchor);
          Frame bounds = ((AnimatedViewHolder) spawnAnchor.content).animation.getHitBox(0, 0);
          // Cover centre in touch coordinates. The hit-box edges are offsets from this centre,
          // converted by the same device scale.
          float centerX = (spawnAnchor.x + spawnAnchor.width * 0.5F) / Device.scaleX;
          float anchorY = spawnAnchor.y;
          float centerY = (spawnAnchor.height * 0.5F + anchorY) / Device.scaleY;
          // cover bounds in screen coordinates, used to block shots
          Rect rect = new Rect((int) (bounds.left / Device.scaleX + centerX),
              (int) (bounds.top / Device.scaleY + centerY),
              (int) (centerX + bounds.right / Device.scaleX),
              (int) (bounds.bottom / Device.scaleY + centerY));
          short ref = tag[2];
          if (!this.scaleMap.containsKey(ref)) {
            this.hitRects.put(ref, rect);
            // Scale is tag[12] in tenths, so 15 gives 1.5. Zero or a negative value gives 1.0.
            this.scaleMap.put(ref, Float.valueOf(tag[12] > 0 ? (float) tag[12] * 1.0F / 10.0F : 1.0F));
          }
        } else {
          short mod = tag[4];
          // Negative ids mark spawn points without cover. They get a scale of 1.0 once, so
          // spawnWave can look up a scale for every enemy.
          if (mod < 0 && !this.scaleMap.containsKey(mod)) {
            this.scaleMap.put(mod, Float.valueOf(1.0F));
          }

          // seen and spawnPools grow in step, so a value's position in seen is the index of its
          // pool.
          int poolIndex = seen.indexOf(mod);
          if (poolIndex >= 0) {
            ((ArrayList) this.spawnPools.get(poolIndex)).add(entity);
          } else {
            seen.add(Short.valueOf(mod));
            ArrayList pool = new ArrayList(8);
            pool.add(entity);
            this.spawnPools.add(pool);
          }
        }
      }
    }

  }

  static AnimatedView clearWaveShowLate(GameMap map) {
    // Sets waveShowLate to null and returns that same null.
    map.waveShowLate = null;
    return null;
  }

  public static void preload() {
  }

  private void callAirSupport(boolean updateLabel) {
    // Shows the caller sprite centred on screen. draw counts 60 frames, then swaps in the strike
    // effect and plays its sound. updateLabel is true only from the air button, after GameData.air
    // has been reduced. A pickup passes false because it uses no stock.
    this.airStrikeTicks = 0;
    this.airStrikeSprite = new AnimatedView(this);
    this.airStrikeSprite.setAnimation(AnimationFactory.create("Iphone", 0));
    if (SoundManager.soundOn) {
      SoundManager.playSound("we_call.mp3");
    }

    try {
      Frame region = ((AnimatedViewHolder) this.airStrikeSprite.content).animation.getFrame(0, false);
      this.airStrikeSprite.setSize(region.getWidth(), region.getHeight());
      this.airStrikeSprite.setPosition(
          ((float) Strings.CONF_SCREEN_WIDTH - this.airStrikeSprite.width) * 0.5F,
          ((float) Strings.CONF_SCREEN_HEIGHT - this.airStrikeSprite.height) * 0.5F);
    } catch (Exception e) {
      e.printStackTrace();
    }

    if (updateLabel) {
      TextLabel labelView = (TextLabel) this.airNumLabel.content;
      labelView.setText(String.valueOf(GameData.air));
    }

  }

  private void healPlayer(boolean full) {
    // A full heal passes maxHealth to takeDamage, which caps health at the maximum, then refreshes
    // the medkit count. A partial heal adds a quarter, for example 25 when maxHealth is 100. Both
    // go through takeDamage, so neither has any effect while running is false.
    if (full) {
      this.takeDamage(GameData.maxHealth);
      TextLabel textView = (TextLabel) this.medkitNumLabel.content;
      textView.setText(String.valueOf(GameData.medkit));
    } else {
      this.takeDamage((int) (GameData.maxHealth * 0.25F));
    }

  }

  static boolean clearShooting(GameMap map) {
    // Clears the reloading flag and returns false, the value now held.
    map.reloading = false;
    return false;
  }

  static AnimatedView clearAirStrikeEffect(GameMap map) {
    // Sets airStrikeEffect to null and returns that null.
    map.airStrikeEffect = null;
    return null;
  }

  static void clearEnemyHits(GameMap map) {
    // Hits every enemy in both lists with 10000 damage, never counted as a head shot.
    Iterator outer = map.frontEnemies.iterator();

    while (outer.hasNext()) {
      ArrayList list = (ArrayList) outer.next();
      Iterator en = list.iterator();

      while (en.hasNext()) {
        Enemy enemy = (Enemy) en.next();
        enemy.hit(10000, false);
      }
    }

    outer = map.backEnemies.iterator();

    while (outer.hasNext()) {
      ArrayList list = (ArrayList) outer.next();
      Iterator en = list.iterator();

      while (en.hasNext()) {
        Enemy enemy = (Enemy) en.next();
        enemy.hit(10000, false);
      }
    }

  }

  private void fire() {
    // An empty magazine turns the shot into a reload attempt, and a shot during a reload does
    // nothing. Otherwise one round is spent, the HUD is updated, and the shot lands on at most one
    // target. A pickup under the crosshair is tested first, then front enemies, then back enemies.
    // Any enemy hit may start a buff through trySpawnBuff.
    if (this.ammo <= 0) {
      this.reload();
    } else if (!this.reloading) {
      if (GameData.doubleShotTime > 0) {
        this.canFire = false;
      }

      if (SoundManager.soundOn) {
        SoundManager.playSound(gunshot[GameData.gunIndex]);
      }

      // A new shake starts only after the previous one has used all four offsets.
      if (!this.shaking && this.shakeIndex >= shakeX.length) {
        this.shakeIndex = 0;
        this.shaking = true;
      }

      // The magazine count, the gun's stored stock and the gun's bullet total each drop by one.
      --this.ammo;
      GameData.setStockBullet(GameData.gunIndex, this.ammo);
      GameData.addBullets(GameData.gunIndex, -1, false);
      this.refreshHud(false, 0);
      boolean pickedUp;
      // Pickups are tested in screen coordinates. The enemy and cover tests below divide the
      // crosshair by the device scale to work in touch coordinates.
      if (this.pickup != null
          && Log2.overlaps(
              this.crosshair.x,
              this.crosshair.y,
              this.pickup.x,
              this.pickup.y,
              this.pickup.x + this.pickup.width,
              this.pickup.y + this.pickup.height)) {
        if (this.pickup.kind == 0) {
          this.healPlayer(false);
        } else if (this.pickup.kind == 1) {
          this.callAirSupport(false);
        } else if (this.pickup.kind == 2) {
          this.bonusPoints += this.pickup.amount;
          TextLabel label = (TextLabel) this.damageNumLabel.content;
          label.setText(Integer.toString(this.pickup.amount));
          this.damageNumLabel.setPosition(this.pickup.x
              + this.pickup.width * 0.5F,
              this.pickup.y);

          MoveAnimator
              .animate(this.damageNumLabel,
                  this.pickup.x + this.pickup.width * 0.5F,
                  this.pickup.y - this.pickup.height, 5.0F);

          this.damageNumLabel.setVisible(true);
        }

        // The pickup is removed, and a shot that takes a pickup hits no enemy.
        this.pickup = null;
        pickedUp = true;
      } else {
        pickedUp = false;
      }

      if (!pickedUp) {
        // One random draw per shot decides whether a hit is critical.
        double rand = Math.random();
        Iterator outer = this.frontEnemies.iterator();

        while (outer.hasNext()) {
          ArrayList list = (ArrayList) outer.next();
          Iterator en = list.iterator();

          while (en.hasNext()) {
            Enemy enemy = (Enemy) en.next();
            // fireDelay is the enemy's cover id. An id of zero or more is looked up in hitRects
            // before the enemy's own rectangles are tested.
            short id = enemy.fireDelay;
            boolean blocked = false;

            // a shot that lands on the enemy's cover does not reach the enemy
            if (id >= 0) {
              Rect cover = (Rect) this.hitRects.get(id);
              if (Log2.overlaps(this.crosshair.x
                  / Device.scaleX,
                  this.crosshair.y / Device.scaleY, cover.left,
                  cover.top, cover.right,
                  cover.bottom)) {
                Log.w("GameMap", "obstacle hit, id " + id);
                blocked = true;
              }
            }

            if (!blocked) {
              Rect hitRect = enemy.hitRect;
              if (Log2.overlaps(this.crosshair.x
                  / Device.scaleX,
                  this.crosshair.y / Device.scaleY, hitRect.left,
                  hitRect.top, hitRect.right,
                  hitRect.bottom)) {
                // The bound is critChance times critMul. With critChance 0.16 and the tenfold
                // buff, the bound is 1.6, so every hit is critical. A critical deals double damage
                // and shows the head-shot banner; for example, baseDamage 30 with damageMul 2
                // gives 120.
                if (rand <= GameData.critChance * this.critMul) {
                  enemy.hit(GameData.baseDamage * 2
                      * this.damageMul, true);
                  this.showHeadShot();
                  GameData.addHitHead();
                } else {
                  enemy.hit(GameData.baseDamage
                      * this.damageMul, false);
                }

                this.trySpawnBuff();
                // The shot is spent on the first enemy found, and groups are tested in list order.
                return;
              }

              // A hit on attackRect instead of hitRect always deals normal damage and is never
              // critical.
              Rect attackRect = enemy.attackRect;
              if (Log2.overlaps(this.crosshair.x
                  / Device.scaleX,
                  this.crosshair.y / Device.scaleY, attackRect.left,
                  attackRect.top, attackRect.right,
                  attackRect.bottom)) {
                enemy.hit(GameData.baseDamage
                    * this.damageMul, false);
                this.trySpawnBuff();
                return;
              }
            }
          }
        }

        // Back enemies skip the cover test and are checked only after every front enemy has
        // missed.
        outer = this.backEnemies.iterator();

        while (outer.hasNext()) {
          ArrayList list = (ArrayList) outer.next();
          Iterator en = list.iterator();

          while (en.hasNext()) {
            Enemy enemy = (Enemy) en.next();
            Rect hitRect = enemy.hitRect;
            if (Log2.overlaps(
                this.crosshair.x / Device.scaleX,
                this.crosshair.y / Device.scaleY, hitRect.left,
                hitRect.top, hitRect.right, hitRect.bottom)) {
              if (rand <= GameData.critChance * this.critMul) {
                enemy.hit(
                    GameData.baseDamage * 2 * this.damageMul,
                    true);
                this.showHeadShot();
                GameData.addHitHead();
              } else {
                enemy.hit(GameData.baseDamage * this.damageMul,
                    false);
              }

              this.trySpawnBuff();
              return;
            }

            Rect rect = enemy.attackRect;
            if (Log2.overlaps(this.crosshair.x / Device.scaleX,
                this.crosshair.y / Device.scaleY,
                rect.left, rect.top, rect.right,
                rect.bottom)) {
              enemy.hit(GameData.baseDamage * this.damageMul,
                  false);
              this.trySpawnBuff();
              return;
            }
          }
        }

      }
    }
  }

  /**
   * Spawn a new wave of enemies.
   */
  final void spawnWave() {
    // Clearing both lists drops any groups still present. total is the number of enemies left to
    // spawn. When at least spawnMaxPerWave remain, it is cut to a random count between the minimum
    // and maximum. For example, a total of 10 with 8 spawned and a maximum of 3 leaves 2, and both
    // spawn in this wave.
    this.frontEnemies.clear();
    this.backEnemies.clear();
    int total = this.enemyTotal - this.spawnedCount;
    if (total > 0) {
      if (total >= this.spawnMaxPerWave) {
        total = randomInt(this.spawnMaxPerWave, this.spawnMinPerWave);
      }
    } else {
      total = 0;
    }

    // Unused history slots hold -20, so pickSpawnId never sees a clash with the pool indexes 0 and
    // up.
    short[] m = new short[total];

    for (int i = 0; i < total; ++i) {
      m[i] = -20;
    }

    short enemy;

    for (enemy = 0; enemy < total; ++enemy) {
      // Each enemy in the wave comes from a different pool where possible, using a random entity
      // within that pool.
      short poolIndex = m[enemy] = this.pickSpawnId(
          this.spawnPools.size() - 1, 0, m);
      ArrayList s = (ArrayList) this.spawnPools
          .get(poolIndex);
      MapEntity raw = (MapEntity) s.get((short) randomInt(s.size() - 1, 0));
      short[] spr = raw.params;
      // spr[3], spr[5] and spr[4] give the enemy type, direction and cover id. spr[6] to spr[8]
      // are passed to Enemy unchanged.
      short enemyType = spr[3];
      short moveDir = spr[5];
      short spriteType = spr[4];
      // The scale is looked up by cover id; loadLevel gave every negative id a scale of 1.0.
      Enemy sprite = new Enemy(this, enemyType, moveDir,
          (Float) this.scaleMap.get(spriteType), spr[7], spr[6], spriteType, spr[8]);
      sprite.setStartPosition(raw.x - sprite.width * 0.5F,
          raw.y - sprite.height * 0.5F);
      AnimatedView helper = (AnimatedView) this.spriteMap
          .get(spriteType);
      // An enemy with a cover and a nonzero direction walks to one side of the cover. Direction 1
      // targets the cover x minus half the cover width. Any other nonzero value targets the cover
      // x plus half its width, minus the enemy width. Otherwise the enemy stays at its start x.
      if (moveDir != 0 && spriteType >= 0) {
        if (moveDir == 1) {
          sprite.moveTo(helper.x - helper.width * 0.5F);
        } else {
          float helperX = helper.x;
          sprite.moveTo(helper.width * 0.5F + helperX - sprite.width);
        }
      } else {
        sprite.moveTo(sprite.x);
      }

      // An enemy joins the group that already holds an enemy with the same cover id. A new group
      // is made only when none matches, so each cover id has exactly one group per wave.
      boolean added = false;
      int j;
      if (spriteType < 0) {
        for (j = this.backEnemies.size() - 1; j >= 0; --j) {
          ArrayList group = (ArrayList) this.backEnemies
              .get(j);
          if (group.size() > 0) {
            for (int v = group.size() - 1; v >= 0; --v) {
              Enemy other = (Enemy) group.get(v);
              if (other != null
                  && other.fireDelay == spriteType) {
                group.add(sprite);
                added = true;
                break;
              }
            }
          }
        }

        if (!added) {
          ArrayList newGroup = new ArrayList();
          newGroup.add(sprite);
          this.backEnemies.add(newGroup);
        }
      } else {
        for (j = this.frontEnemies.size() - 1; j >= 0; --j) {
          ArrayList group = (ArrayList) this.frontEnemies
              .get(j);
          if (group.size() > 0) {
            for (int v = group.size() - 1; v >= 0; --v) {
              Enemy other = (Enemy) group.get(v);
              if (other != null
                  && other.fireDelay == spriteType) {
                group.add(sprite);
                added = true;
                break;
              }
            }
          }
        }

        if (!added) {
          ArrayList newGroup = new ArrayList();
          newGroup.add(sprite);
          this.frontEnemies.add(newGroup);
        }
      }

      sprite.startMove(true);
      ++this.spawnedCount;
    }

    // Sorting after every group exists fixes the draw order for the whole wave.
    if (this.frontEnemies.size() > 0) {
      Collections.sort(this.frontEnemies, this.zOrderComparator);
    }

    // There is about a 6% chance per wave to place a pickup if none is on screen. pickupTimer
    // removes it again after 6000.
    if (this.pickup == null && Math.random() <= 0.05999999865889549D) {
      this.pickup = new BuffDrop(this, this);
      this.pickupTimer = Timers.start(this,
          6000, (byte) 1);
    }

    // When GameApp.rateReady is set, the game stops running and the rate scene opens on top of the
    // new wave.
    if (GameApp.rateReady) {
      running = false;
      SceneManager.show(null, "rate");
    }

  }

  /*
   * 子弹装填
   */
  private void reload() {
    // A reload starts only when none is running and the magazine is below capacity. The gun's
    // bullet total must also exceed the rounds already loaded. With a full magazine nothing
    // happens; with no spare stock, the block sound plays. The reload animation replaces the
    // crosshair, and the LevelLoadTask listener for event 2 takes over from there.
    if (!this.reloading) {
      if (this.ammo < GameData.bulletCapacity[GameData.gunIndex]) {
        int total = GameData.bullets[GameData.gunIndex];
        if (total > 0 && total - this.ammo > 0) {
          this.reloading = true;
          this.roleSprite.setVisible(true);
          this.crosshair.setVisible(false);
          if (SoundManager.soundOn) {
            SoundManager.playSound("reload.mp3");
          }

          ((AnimatedViewHolder) this.roleSprite.content)
              .setTrack((byte) 4, new short[] { 0 });
          ((AnimatedViewHolder) this.roleSprite.content)
              .setTrack((byte) 2, new short[] { 1 });
          this.roleSprite.setListener(2, new LevelLoadTask(this));
        } else if (SoundManager.soundOn) {
          SoundManager.playSound("block.mp3");
        }
      }

    }
  }

  private void trySpawnBuff() {
    // track picks the buff animation and ends as 4 for the damage buff.
    int track = 4;
    // Each hit has a 4% chance to start a buff, but only while no buff effect is shown. The draw
    // splits into three branches. Above 0.66, the role switches to animation set 6. Above 0.33,
    // critMul becomes 10. Otherwise damageMul becomes 2. buffTimer ends any of them after 10000.
    if (this.buffEffect == null && Math.random() <= 0.03999999910593033D) {
      this.buffEffect = new AnimatedView(this);
      double rand = Math.random();
      if (rand >= 0.66D) {
        short[] anim = (short[]) ((AnimatedViewHolder) this.roleSprite.content)
            .getState();
        // Element 2 of the current state is carried into the new animation, so the switch keeps
        // the same frame index.
        short index = anim[2];
        ((AnimatedViewHolder) this.roleSprite.content)
            .setAnim((short) 6);
        ((AnimatedViewHolder) this.roleSprite.content)
            .setTrack((byte) 4, new short[] { index });
        ((AnimatedViewHolder) this.roleSprite.content)
            .setTrack((byte) 2, new short[] { 1 });
        track = 0;
      } else if (rand >= 0.33D) {
        this.critMul = 10;
        track = 2;
      } else {
        this.damageMul = 2;
      }

      this.buffTimer = Timers.start(this,
          10000, (byte) 1);
      // The effect is centred on screen, sized from the chosen track's first frame.
      this.buffEffect.setAnimation(AnimationFactory.create("buff", track));

      try {
        Frame region = ((AnimatedViewHolder) this.buffEffect.content).animation.getFrame(track, false);
        this.buffEffect.setSize(region.getWidth(), region.getHeight());
        this.buffEffect
            .setPosition(
                ((float) Strings.CONF_SCREEN_WIDTH - this.buffEffect.width) * 0.5F,
                ((float) Strings.CONF_SCREEN_HEIGHT - this.buffEffect.height) * 0.5F);
      } catch (Exception e) {
        e.printStackTrace();
      }

      ((AnimatedViewHolder) this.buffEffect.content).setTrack((byte) 2,
          new short[] { 1 });
      // The FadeInCallback listener handles event 2 of the buff effect.
      this.buffEffect.setListener(2, new FadeInCallback(this));
    }
  }

  @Override
  public final void onCreate() {
    // HUD views are found by their layout names, so every name must exist in the panel's layout.
    this.pauseBtn = this.findView("pauseBtn");
    this.medkitBtn = this.findView("medkitBtn");
    this.airBtn = this.findView("airBtn");
    this.changeGunBtn = this.findView("changeGunBtn");
    this.buyBulletBtn = this.findView("buyBullet");
    this.reloadBtn = this.findView("reload");
    this.fireBtn = this.findView("fire");
    this.changeModeBtn = this.findView("changeMode");
    this.topBack = this.findView("top_back");
    this.crosshair = new AnimatedView(this);
    this.fireBtn.setVisible(GameData.multi);
    this.roleSprite = new AnimatedView(this);
    this.bulletTip = this.findView("bulletTip");
    this.coinTip = this.findView("coinTip");
    this.coinTipNum = this.findView("coinTipNum");
    // Detached views are drawn by draw itself, in a fixed layer order after the enemies, instead
    // of with the child views.
    this.detach(this.bulletTip);
    this.detach(this.coinTip);
    this.detach(this.coinTipNum);
    // The crosshair frame comes from aimMirrors for the current gun, and its size is taken from
    // that frame.
    this.crosshair.setAnimation(AnimationFactory.create(
        "aimingmirror", GameData.aimMirrors[GameData.gunIndex]));

    try {
      Frame region = ((AnimatedViewHolder) this.crosshair.content).animation
          .getFrame(GameData.aimMirrors[GameData.gunIndex], false);
      this.crosshair.setSize(region.getWidth(), region.getHeight());
    } catch (Exception e) {
      e.printStackTrace();
    }

    this.waveNumLabel = this.findView("waveNum");
    this.detach(this.waveNumLabel);
    this.waveNumLabel.setPosition(
        ((float) Strings.CONF_SCREEN_WIDTH - this.waveNumLabel.width) * 0.5F,
        ((float) Strings.CONF_SCREEN_HEIGHT - this.waveNumLabel.height) * 0.5F);
    this.waveShowSprite = new AnimatedView(this);
    this.waveShowSprite.setAnimation(AnimationFactory.create("WaveShow", 0));

    try {
      Frame region = ((AnimatedViewHolder) this.waveShowSprite.content).animation.getFrame(0, false);
      this.waveShowSprite.setSize(region.getWidth(), region.getHeight());
      this.waveShowSprite.setPosition(
          ((float) Strings.CONF_SCREEN_WIDTH - this.waveShowSprite.width) * 0.5F,
          ((float) Strings.CONF_SCREEN_HEIGHT - this.waveShowSprite.height) * 0.5F);
    } catch (Exception e) {
      e.printStackTrace();
    }

    this.background = new AnimatedView(this);
    this.medkitNumLabel = this.findView("medkitNum");
    this.airNumLabel = this.findView("airNum");
    this.bloodBar = (BloodBar) this.findView("bloodBar");
    this.progressBar = (ProgressBar) this.findView("progressBar");
    this.gunNameLabel = this.findView("gunName");
    this.buffLabel = this.findView("buffLabel");
    this.bulletNumLabel = this.findView("bulletNum");
    this.totalBulletLabel = this.findView("totalBulletNum");
    ((AnimatedViewHolder) this.gunNameLabel.content).setTrack((byte) 4,
        new short[] { (short) GameData.gunIndex });
    this.gunNameLabel.setEnabled(false);
    this.headShootSprite = this.findView("headShoot");
    // The layout x is saved before detaching, because showHeadShot slides the banner back to it.
    this.headShootBaseX = this.headShootSprite.x;
    this.detach(this.headShootSprite);
    this.damageNumLabel = new AnimatedView(this);
    // damageNumLabel shows pickup amounts and is faded out by draw.
    this.damageNumLabel.setAnimation(AnimationFactory.fromSpec("{i:blacknumber:2:2}0"));
    // startLevel runs last because it and resetGame use every view set above.
    this.startLevel();
  }

  public final void moveAim(float distance, float dx, float dy) {
    // Moves the crosshair by a touch delta scaled to the screen, but only when distance exceeds
    // the top bar height. Unlike dragAim, it does not keep the crosshair on screen.
    if (distance > this.topBack.height) {
      this.crosshair.x += dx * Device.scaleX;
      this.crosshair.y += dy * Device.scaleY;
    }
  }

  @Override
  public final void draw(SpriteBatch batch, float deltaX, float deltaY) {
    // Layers are drawn back to front: background, then front groups with their covers and shots,
    // then back enemies, the pickup, crosshair and role sprite. Child views, the wave banner,
    // buff, head-shot banner, air strike, tips, damage number and hit effects follow. Frame
    // counters and the shake index advance here, so they count draw calls.
    if (this.shaking) {
      // The background ignores deltaX and deltaY. While shaking, it is offset from its own
      // position; otherwise it is drawn at the origin.
      this.background.content.draw(batch,
          this.background.x + shakeX[this.shakeIndex],
          this.background.y + shakeY[this.shakeIndex]);
    } else {
      this.background.content.draw(batch,
          0.0F,
          0.0F);
    }

    if (this.frontEnemies.size() > 0) {
      for (int i = this.frontEnemies.size() - 1; i >= 0; --i) {
        // The size check skips indexes past the end if the list shrank while drawing.
        if (i < this.frontEnemies.size()) {
          ArrayList spr = (ArrayList) this.frontEnemies.get(i);
          int j = spr.size() - 1;
          short coverId = -1;

          while (j >= 0) {
            Enemy sprite = (Enemy) spr.get(j);
            sprite.draw(batch, sprite.x + deltaX,
                sprite.y + deltaY);
            // The first enemy from the end with bonusScore 0 names the group's cover. A group
            // whose enemies all have a nonzero bonusScore draws no cover.
            if (coverId == -1 && sprite.bonusScore == 0) {
              coverId = sprite.fireDelay;
            }

            --j;
          }

          // the cover is drawn over its enemies
          if (coverId >= 0) {
            AnimatedView cover = (AnimatedView) this.spriteMap
                .get(coverId);
            if (cover != null) {
              if (this.shaking) {
                cover.content.draw(batch,
                    cover.x + deltaX
                        + shakeX[this.shakeIndex],
                    cover.y + deltaY
                        + shakeY[this.shakeIndex]);
              } else {
                cover.content.draw(batch,
                    cover.x + deltaX, cover.y
                        + deltaY);
              }
            }
          }

          // Shots are drawn after the cover so they appear above it.
          for (j = spr.size() - 1; j >= 0; --j) {
            Enemy shooter = (Enemy) spr.get(j);
            shooter.drawShot(batch);
          }
        }
      }
    }

    if (this.backEnemies.size() > 0) {
      for (int i = this.backEnemies.size() - 1; i >= 0; --i) {
        if (i < this.backEnemies.size()) {
          ArrayList group = (ArrayList) this.backEnemies.get(i);
          for (int j = group.size() - 1; j >= 0; --j) {
            Enemy backEnemy = (Enemy) group.get(j);
            backEnemy.draw(batch, backEnemy.x + deltaX,
                backEnemy.y + deltaY);
          }
        }
      }
    }

    if (this.pickup != null) {
      this.pickup.draw(batch, this.pickup.x + deltaX,
          this.pickup.y + deltaY);
    }

    if (this.crosshair != null && this.crosshair.isVisible()) {
      // crosshair x and y mark its centre, so half its size is subtracted to find the corner to
      // draw from.
      this.crosshair.content.draw(batch, this.crosshair.x
          + deltaX - (float) (this.crosshair.width >> 1),
          this.crosshair.y + deltaY
              - (float) (this.crosshair.height >> 1));
    }

    if (this.roleSprite != null && this.roleSprite.isVisible()) {
      // The role sprite follows the crosshair centre every frame it is visible.
      this.roleSprite.setPosition(
          this.crosshair.x
              - this.roleSprite.width * 0.5F,
          this.crosshair.y
              - this.roleSprite.height * 0.5F);

      this.roleSprite.content.draw(batch, this.roleSprite.x,
          this.roleSprite.y);
    }

    if (this.children != null) {
      int count = this.children.size;

      for (int i = 0; i < count; ++i) {
        AnimatedView child = (AnimatedView) this.children.get(i);
        if (child.isVisible()) {
          child.draw(batch, child.x + deltaX, child.y
              + deltaY);
        }
      }
    }

    if (this.waveShowEarly != null) {
      this.waveShowSprite.draw(batch, this.waveShowSprite.x
          + deltaX, this.waveShowSprite.y + deltaY);
      short[] anim = (short[]) ((AnimatedViewHolder) this.waveShowSprite.content)
          .getState();
      // The overlays are drawn only while element 2 of the banner's state equals 9.
      if (anim[2] == 9) {
        this.waveShowEarly.drawFx(batch);
        this.waveNumLabel.drawFx(batch);
      }
    } else if (this.waveShowLate != null) {
      // The late banner is drawn at waveShowLate's centred position rather than at
      // waveShowSprite's own position.
      this.waveShowSprite.draw(batch, this.waveShowLate.x
          + deltaX, this.waveShowLate.y + deltaY);
      short[] anim = (short[]) ((AnimatedViewHolder) this.waveShowSprite.content)
          .getState();
      if (anim[2] == 9) {
        this.waveShowLate.drawFx(batch);
      }
    }

    if (this.buffEffect != null) {
      this.buffEffect.draw(batch, this.buffEffect.x + deltaX,
          this.buffEffect.y + deltaY);
    }

    if (this.headShootSprite.isVisible()) {
      // Each frame adds one to the count, and at 50 the banner is hidden until showHeadShot runs
      // again.
      if (this.headShootTicks >= 50) {
        this.headShootSprite.setVisible(false);
      } else {
        this.headShootSprite.draw(batch,
            this.headShootSprite.x + deltaX,
            this.headShootSprite.y + deltaY);
        ++this.headShootTicks;
      }
    }

    if (this.airStrikeSprite != null) {
      this.airStrikeSprite.draw(batch, this.airStrikeSprite.x
          + deltaX, this.airStrikeSprite.y + deltaY);
      // At 60 frames, the caller sprite is disposed and the centred strike effect replaces it. The
      // effect's CloseCallback listener handles event 2. Setting airStrikeSprite to null stops
      // this block on later frames.
      if (this.airStrikeTicks >= 60) {
        if (this.airStrikeSprite != null) {
          this.airStrikeSprite.dispose();
        }

        this.airStrikeSprite = null;
        this.airStrikeEffect = new AnimatedView(this);
        this.airStrikeEffect.setAnimation(AnimationFactory.create("AirStrikeEffect",
            0));

        if (SoundManager.soundOn) {
          SoundManager.playSound("airstrike_bome.mp3");
        }

        try {
          Frame region = ((AnimatedViewHolder) this.airStrikeEffect.content).animation.getFrame(0, false);
          this.airStrikeEffect.setSize(region.getWidth(),
              region.getHeight());
          this.airStrikeEffect
              .setPosition(
                  ((float) Strings.CONF_SCREEN_WIDTH - this.airStrikeEffect.width) * 0.5F,
                  ((float) Strings.CONF_SCREEN_HEIGHT - this.airStrikeEffect.height) * 0.5F);
        } catch (Exception e) {
          e.printStackTrace();
        }

        this.airStrikeEffect.setListener(2, new CloseCallback(this));
      }

      ++this.airStrikeTicks;
    }

    if (this.airStrikeEffect != null) {
      this.airStrikeEffect.draw(batch,
          this.airStrikeEffect.x + deltaX,
          this.airStrikeEffect.y + deltaY);
    }

    if (this.bulletTip.isVisible()) {
      this.bulletTip.draw(batch, this.bulletTip.x + deltaX,
          this.bulletTip.y + deltaY);
    }

    if (this.coinTip.isVisible()) {
      this.coinTip.draw(batch, this.coinTip.x + deltaX,
          this.coinTip.y + deltaY);
      this.coinTipNum.draw(batch,
          this.coinTipNum.x + deltaX,
          this.coinTipNum.y + deltaY);

      if (this.coinTipTicks >= 30) {
        this.coinTip.setVisible(false);
        this.coinTipNum.setVisible(false);
        // Setting -1 followed by the increment below leaves the count at 0 for the next tip.
        this.coinTipTicks = -1;
      }

      ++this.coinTipTicks;
    }

    if (this.damageNumLabel.isVisible()) {
      this.damageNumLabel.draw(batch,
          this.damageNumLabel.x + deltaX,
          this.damageNumLabel.y + deltaY);

      float alpha = this.damageNumLabel.getAlpha();
      // Alpha drops by 0.02 per frame, so the number fades over about 50 frames. It is then
      // hidden, with alpha restored for its next use.
      if (alpha < 0.02F) {
        this.damageNumLabel.setAlpha(1.0F);
        this.damageNumLabel.setVisible(false);
      } else {
        this.damageNumLabel.setAlpha(alpha - 0.02F);
      }
    }

    if (this.hitEffects.size() > 0) {
      // Effects are drawn from newest to oldest.
      for (int i = this.hitEffects.size() - 1; i >= 0; --i) {
        FadingEffect effect = (FadingEffect) this.hitEffects.get(i);
        effect.draw(batch, effect.x + deltaX, effect.y
            + deltaY);
      }
    }

    // The index advances after drawing, so each of the four offsets is used for one frame and the
    // shake then ends.
    if (this.shaking) {
      ++this.shakeIndex;
      if (this.shakeIndex >= shakeX.length) {
        this.shaking = false;
      }
    }

  }

  public final void removeEnemy(Enemy enemy) {
    // Removes a killed enemy and advances the progress bar. A negative fireDelay selects
    // backEnemies; any other value selects frontEnemies. Empty groups are removed. When both lists
    // are empty and the game is running, a wave follows 3000 later if enemies remain; otherwise
    // the game ends as a win.
    this.progressBar.step();
    int left = 0;
    int i = 0;
    ArrayList group;
    if (enemy.fireDelay < 0) {
      for (i = this.backEnemies.size() - 1; i >= 0; --i) {
        group = (ArrayList) this.backEnemies.get(i);
        if (group.indexOf(enemy) >= 0) {
          group.remove(enemy);
          if (group.size() <= 0) {
            this.backEnemies.remove(i);
          }
        }
      }

      // The other list is checked only when this one is empty.
      left = this.backEnemies.size();
      if (left <= 0) {
        left = this.frontEnemies.size();
      }
    } else {
      for (i = this.frontEnemies.size() - 1; i >= 0; --i) {
        group = (ArrayList) this.frontEnemies
            .get(i);
        if (group.indexOf(enemy) >= 0) {
          group.remove(enemy);
          if (group.size() <= 0) {
            this.frontEnemies.remove(i);
          }
        }
      }

      left = this.frontEnemies.size();
      if (left <= 0) {
        left = this.backEnemies.size();
      }
    }

    if (running && left <= 0) {
      if (this.spawnedCount < this.enemyTotal) {
        this.spawnTimer = Timers.start(this,
            3000, (byte) 1);
      } else {
        this.finishGame(true);
      }
    }

  }

  @Override
  public final void onTimer(short id) {
    // A hurtTimer firing calls takeDamage(5), which adds 5 health up to the maximum. takeDamage
    // restarts this timer 2000 after each hit.
    if (id == this.hurtTimer) {
      this.takeDamage(5);
    } else if (id == this.spawnTimer) {
      // The id is cleared first, so spawnWave and updateEnemies see no pending spawn.
      this.spawnTimer = -1;
      this.spawnWave();
    } else if (id == this.buffTimer) {
      if (this.buffEffect != null) {
        this.buffEffect.dispose();
      }

      this.buffEffect = null;
      this.buffTimer = -1;
      // The role animation returns to the gun's reload set while keeping the frame index, which
      // undoes the set-6 buff. Both multipliers are reset as well.
      short[] anim = (short[]) ((AnimatedViewHolder) this.roleSprite.content)
          .getState();
      short index = anim[2];
      ((AnimatedViewHolder) this.roleSprite.content).setAnim(GameData.reloads[GameData.gunIndex]);
      ((AnimatedViewHolder) this.roleSprite.content).setTrack((byte) 4,
          new short[] { index });
      ((AnimatedViewHolder) this.roleSprite.content).setTrack((byte) 2,
          new short[] { 1 });
      this.damageMul = this.critMul = 1;
    } else if (id == this.pickupTimer) {
      this.pickupTimer = -1;
      if (this.pickup != null) {
        this.pickup.dispose();
      }

      this.pickup = null;
    } else if (id == this.doubleShotTimer) {
      // Only reopens firing; startFireTimer is what starts this timer again.
      this.canFire = true;
    }

  }

  public final void updateEnemies(boolean resume) {
    int i;
    Enemy e;
    int j;
    ArrayList enemies;
    // Resume lets shooting enemies continue and unfreezes enemies whose shot has finished. Pause
    // does the reverse: it pauses shooting enemies and freezes those with a finished shot. Enemies
    // in any other state are left as they are.
    if (resume) {
      boolean anyAlive = false;

      for (i = this.frontEnemies.size() - 1; i >= 0; --i) {
        enemies = (ArrayList) this.frontEnemies.get(i);

        for (j = enemies.size() - 1; j >= 0; --j) {
          e = (Enemy) enemies.get(j);
          if (e != null) {
            if (e.shooting) {
              e.resume();
              anyAlive = true;
            } else {
              if (e.isShotFinished()) {
                e.unfreeze();
              }

              anyAlive = true;
            }
          }
        }
      }

      for (i = this.backEnemies.size() - 1; i >= 0; --i) {
        enemies = (ArrayList) this.backEnemies.get(i);

        for (j = enemies.size() - 1; j >= 0; --j) {
          e = (Enemy) enemies.get(j);
          if (e != null) {
            if (e.shooting) {
              e.resume();
              anyAlive = true;
            } else {
              if (e.isShotFinished()) {
                e.unfreeze();
              }

              anyAlive = true;
            }
          }
        }
      }

      // anyAlive is true for any non-null enemy, whatever its state. With none left, a paused
      // spawn timer resumes, a new one starts if enemies remain, or the game ends as a win.
      if (!anyAlive) {
        if (this.spawnTimer != -1) {
          Timers.resume(this.spawnTimer);
        } else if (this.spawnedCount < this.enemyTotal) {
          this.spawnTimer = Timers.start(this,
              3000, (byte) 1);
        } else {
          this.finishGame(true);
        }
      }
    } else {
      for (i = this.frontEnemies.size() - 1; i >= 0; --i) {
        enemies = (ArrayList) this.frontEnemies.get(i);

        for (j = enemies.size() - 1; j >= 0; --j) {
          e = (Enemy) enemies.get(j);
          if (e != null) {
            if (e.shooting) {
              e.pause();
            } else if (e.isShotFinished()) {
              e.freeze();
            }
          }
        }
      }

      for (i = this.backEnemies.size() - 1; i >= 0; --i) {
        enemies = (ArrayList) this.backEnemies.get(i);

        for (j = enemies.size() - 1; j >= 0; --j) {
          e = (Enemy) enemies.get(j);
          if (e != null) {
            if (e.shooting) {
              e.pause();
            } else if (e.isShotFinished()) {
              e.freeze();
            }
          }
        }
      }
    }

  }

  /**
   * Resync the HUD presentation from the current {@link GameData}
   * state.
   */
  public final void refreshHud(boolean resetAmmo, int coins) {
    // resetAmmo refills the magazine to the gun's full capacity, whatever stock remains.
    if (resetAmmo) {
      this.ammo = GameData.bulletCapacity[GameData.gunIndex];
    }

    TextLabel textView = (TextLabel) this.bulletNumLabel.content;
    textView.setText(String.valueOf(this.ammo));
    // The reserve is the gun's bullet total minus the magazine, so 45 and 30 show 15. At zero or
    // below, the bullet tip appears.
    textView = (TextLabel) this.totalBulletLabel.content;
    textView.setText(String.valueOf(GameData.bullets[GameData.gunIndex]
        - this.ammo));

    if (GameData.bullets[GameData.gunIndex] - this.ammo <= 0) {
      this.bulletTip.setVisible(true);
    } else {
      this.bulletTip.setVisible(false);
    }

    // A positive coins value shows the coin tip with that amount for 30 draw frames.
    if (coins > 0) {
      this.coinTipTicks = 0;
      this.coinTip.setVisible(true);
      this.coinTipNum.setVisible(true);

      textView = (TextLabel) this.coinTipNum.content;
      textView.setText(String.valueOf(coins));
    }

  }

  public final boolean onTouch(float x, float y, boolean action) {
    // Touch x and y are in touch coordinates, so each button rectangle is divided by the device
    // scale. When action is true, the pause path runs regardless of position and without the click
    // sound. Only the first button hit is handled, and it gets the press effect.
    boolean handled = false;
    AnimatedView target = null;
    if (action
        || this.pauseBtn != null
        && Log2.overlaps(x, y, this.pauseBtn.x / Device.scaleX,
            this.pauseBtn.y / Device.scaleY,
            (this.pauseBtn.x + this.pauseBtn.width)
                / Device.scaleX,
            (this.pauseBtn.y + this.pauseBtn.height)
                / Device.scaleY)) {
      target = this.pauseBtn;
      handled = true;
      if (!action) {
        SoundManager.playSound("click.mp3");
      }

      // The enemy check reads GameApp.gameMap rather than this panel.
      if (running && GameApp.gameMap != null) {
        GameMap map = GameApp.gameMap;
        // pausing is only possible while some enemy is still active
        boolean active = false;
        for (int i = map.frontEnemies.size() - 1; i >= 0 && !active; --i) {
          ArrayList list = (ArrayList) map.frontEnemies.get(i);
          for (int j = list.size() - 1; j >= 0; --j) {
            Enemy enemy = (Enemy) list.get(j);
            if (enemy != null && (enemy.shooting || enemy.isShotFinished())) {
              active = true;
              break;
            }
          }
        }

        if (!active) {
          for (int i = map.backEnemies.size() - 1; i >= 0 && !active; --i) {
            ArrayList list = (ArrayList) map.backEnemies.get(i);
            for (int j = list.size() - 1; j >= 0; --j) {
              Enemy enemy = (Enemy) list.get(j);
              if (enemy != null && (enemy.shooting || enemy.isShotFinished())) {
                active = true;
                break;
              }
            }
          }
        }

        // Pausing sets running to false, stops audio and pauses the enemies. It also marks
        // SceneController busy, so a second tap cannot open another pause scene.
        if (active && !SceneController.busy) {
          running = false;
          SceneController.setAudioActive(false);
          this.updateEnemies(false);
          SceneController.busy = true;
          SceneManager.show(null, "gamepause");
          // When device feature 16 is present, an ad is also shown.
          if (Device.hasFeature(16)) {
            HualeAndroidAd.$this.showAd(true, (byte) 2, (byte) 1);
          }
        }
      }
    } else if (this.medkitBtn != null
        && Log2.overlaps(x, y, this.medkitBtn.x / Device.scaleX,
            this.medkitBtn.y / Device.scaleY,
            (this.medkitBtn.x + this.medkitBtn.width)
                / Device.scaleX,
            (this.medkitBtn.y + this.medkitBtn.height)
                / Device.scaleY)) {
      target = this.medkitBtn;
      handled = true;
      SoundManager.playSound("click.mp3");
      // A medkit is spent only when health is below the maximum and one is in stock.
      if (this.health < GameData.maxHealth && GameData.medkit > 0) {
        GameData.addMedkit(-1);
        GameApp.gameMap.healPlayer(true);
      }
    } else if (this.airBtn != null
        && Log2.overlaps(x, y, this.airBtn.x / Device.scaleX,
            this.airBtn.y / Device.scaleY,
            (this.airBtn.x + this.airBtn.width)
                / Device.scaleX,
            (this.airBtn.y + this.airBtn.height)
                / Device.scaleY)) {
      target = this.airBtn;
      handled = true;
      SoundManager.playSound("click.mp3");
      // An air strike is spent only when one is in stock, and the label is refreshed afterwards.
      if (GameData.air > 0) {
        GameData.addAir(-1);
        this.callAirSupport(true);
      }
    } else if (this.changeGunBtn != null
        && Log2.overlaps(x, y, this.changeGunBtn.x / Device.scaleX,
            this.changeGunBtn.y / Device.scaleY,
            (this.changeGunBtn.x + this.changeGunBtn.width)
                / Device.scaleX,
            (this.changeGunBtn.y + this.changeGunBtn.height)
                / Device.scaleY)) {
      target = this.changeGunBtn;
      handled = true;
      // selection stays at the current gun when no other gun is owned, and nothing changes.
      int selection = GameData.gunIndex;
      int count = SceneController.gunCount;

      // next owned gun after the current one, else the first owned one before it
      int i;
      // For example, with guns 0, 2 and 3 owned and gun 0 current, the scan picks 2. With gun 3
      // current, no later gun is owned, so at the last index the inner scan picks 0.
      for (i = 0; i < count; ++i) {
        if (i > GameData.gunIndex && GameData.guns[i]) {
          selection = i;
          break;
        }

        if (i == count - 1) {
          for (int k = 0; k < count; ++k) {
            if (k < GameData.gunIndex && GameData.guns[k]) {
              selection = k;
              break;
            }
          }
        }
      }

      if (SoundManager.soundOn) {
        SoundManager.playSound("tab.mp3");
      }

      if (selection != GameData.gunIndex) {
        GameData.selectGun(selection);
        // Critical chance is 0.08 per point of the gun's base value plus upgrade value; for
        // example, 2 and 1 give 0.24.
        i = ((int[]) GameData.basicProps.get(GameData.gunIndex))[0];
        GameData.critChance = (((int[]) GameData.upgradeProps
            .get(GameData.gunIndex))[0] + i) * 0.08F;

        ((AnimatedViewHolder) this.gunNameLabel.content).setTrack((byte) 4,
            new short[] { (short) GameData.gunIndex });

        // Switching guns refills the magazine. The role animation and crosshair are then rebuilt
        // for the new gun, keeping the role animation's frame index.
        this.refreshHud(true, 0);
        short[] anim = (short[]) ((AnimatedViewHolder) this.roleSprite.content)
            .getState();
        short index = anim[2];
        ((AnimatedViewHolder) this.roleSprite.content).setAnim(GameData.reloads[GameData.gunIndex]);
        ((AnimatedViewHolder) this.roleSprite.content).setTrack((byte) 4,
            new short[] { index });
        ((AnimatedViewHolder) this.roleSprite.content).setTrack((byte) 2,
            new short[] { 1 });

        try {
          Frame region = ((AnimatedViewHolder) this.roleSprite.content).animation.getFrame(0, false);
          this.roleSprite.setSize(region.getWidth(),
              region.getHeight());
        } catch (Exception e) {
          e.printStackTrace();
        }

        this.crosshair.setAnimation(AnimationFactory.create(
            "aimingmirror", GameData.aimMirrors[GameData.gunIndex]));

        try {
          Frame region = ((AnimatedViewHolder) this.crosshair.content).animation
              .getFrame(GameData.aimMirrors[GameData.gunIndex], false);
          this.crosshair.setSize(region.getWidth(),
              region.getHeight());
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    } else if (this.buyBulletBtn != null
        && Log2.overlaps(x, y, this.buyBulletBtn.x / Device.scaleX,
            this.buyBulletBtn.y / Device.scaleY,
            (this.buyBulletBtn.x + this.buyBulletBtn.width)
                / Device.scaleX,
            (this.buyBulletBtn.y + this.buyBulletBtn.height)
                / Device.scaleY)) {
      target = this.buyBulletBtn;
      handled = true;
      SoundManager.playSound("click.mp3");
      JsonObject props = (JsonObject) SceneController.basicProps
          .get(GameData.gunIndex);
      // The price comes from the gun's properties. With enough coins, the coins drop,
      // buyBulletCount rounds are added, and refreshHud refills the magazine and shows the price
      // in the coin tip.
      int bulletPrice = props.getInt("bulletPrice");
      if (GameData.coins >= bulletPrice) {
        GameData.addCoins(-bulletPrice, false);
        GameData.addBullets(
            GameData.gunIndex,
            GameData.buyBulletCount[GameData.gunIndex], true);

        this.refreshHud(true, bulletPrice);
      } else if (SoundManager.soundOn) {
        SoundManager.playSound("block.mp3");
      }
    }

    if (target != null) {
      SceneController.playPressEffect(target);
    }

    return handled;
  }

  @Override
  public final void dispose() {
    // Disposes the cover views, every enemy and hit effect, the two bars and the panel's own
    // views, then calls the panel's dispose.
    Iterator iter = this.spriteMap.values().iterator();

    while (iter.hasNext()) {
      AnimatedView anchor = (AnimatedView) iter.next();
      anchor.dispose();
    }

    int i;
    int j;
    ArrayList group;
    for (i = this.frontEnemies.size() - 1; i >= 0; --i) {
      group = (ArrayList) this.frontEnemies.get(i);
      for (j = group.size() - 1; j >= 0; --j) {
        AnimatedView animatedView = (AnimatedView) group
            .get(j);
        animatedView.dispose();
      }
    }

    for (i = this.backEnemies.size() - 1; i >= 0; --i) {
      group = (ArrayList) this.backEnemies.get(i);
      for (j = group.size() - 1; j >= 0; --j) {
        AnimatedView animatedView = (AnimatedView) group.get(j);
        animatedView.dispose();
      }
    }

    for (j = this.hitEffects.size() - 1; j >= 0; --j) {
      AnimatedView effect = (AnimatedView) this.hitEffects
          .get(j);
      effect.dispose();
    }

    this.bloodBar.dispose();
    this.progressBar.dispose();
    this.roleSprite.dispose();
    this.crosshair.dispose();
    this.background.dispose();
    this.waveShowSprite.dispose();
    super.dispose();
  }

  public final void finishGame(boolean result) {
    // Stops the game, pauses enemies and cancels all timers. Score and coins come from kills and
    // head shots, and bonusPoints from pickups is added to the coins. A win is graded against
    // enemyTotal: at least 70 points per enemy grades 0, at least 50 grades 1, and anything lower
    // grades 2. A loss records 3.
    running = false;
    this.updateEnemies(false);
    SceneController.setAudioActive(false);
    Timers.cancelAll();
    Timers.cancel(this.hurtTimer);
    Timers.cancel(this.doubleShotTimer);
    Timers.cancel(this.spawnTimer);
    Timers.cancel(this.buffTimer);
    Timers.cancel(this.pickupTimer);
    int resultType;
    int killScore = this.killCount * score[0];
    int finalScore = this.headShootCount * score[1] + killScore;
    int killCoins = this.killCount * enemyKilling[0];
    int finalCoins = this.headShootCount * enemyKilling[1] + killCoins;
    GameData.addCoins(this.bonusPoints + finalCoins, !result);
    if (result) {
      // With 10 enemies, 700 or more grades 0, 500 to 699 grades 1, and anything lower grades 2.
      if ((float) finalScore >= 70.0F * (float) this.enemyTotal) {
        resultType = 0;
      } else if ((float) finalScore >= 50.0F * (float) this.enemyTotal) {
        resultType = 1;
      } else {
        resultType = 2;
      }

      GameData.addScore(finalScore);
      // Records level progress as MedalItem.selectedIndex + 2 for GunItem.selectedIndex.
      GameData.updateSceneLevel(
          GunItem.selectedIndex,
          MedalItem.selectedIndex + 1 + 1);

      GameData.addMedal((short) resultType);
      // Before the game has been rated, a win from selectedIndex 5 onward opens the rate scene 30%
      // of the time instead of the win scene.
      if (!GameData.rated
          && MedalItem.selectedIndex >= 5) {
        if (Math.random() <= 0.3D) {
          SceneManager.show(null, "rate");
        } else {
          SceneManager.showWithData(null, "gamewin",
              new Object[] { Short.valueOf((short) resultType),
                  Integer.valueOf(finalScore),
                  Integer.valueOf(this.bonusPoints),
                  Integer.valueOf(finalCoins) });
        }
      } else {
        SceneManager.showWithData(null, "gamewin", new Object[] {
            Short.valueOf((short) resultType),
            Integer.valueOf(finalScore),
            Integer.valueOf(this.bonusPoints),
            Integer.valueOf(finalCoins) });
      }
    } else {
      GameData.addDead();
      SceneManager.showWithData(null, "gameover", new Object[] {
          Integer.valueOf(finalScore),
          Integer.valueOf(this.bonusPoints),
          Integer.valueOf(finalCoins) });
      resultType = 3;
    }

    // Stored for reportResult and getResult.
    this.lastScore = finalScore;
    this.lastCoins = finalCoins;
    this.resultType = (short) resultType;
  }

  public final void resetGame() {
    // Empties all per-level state. Enemies have their references cleared but are not disposed.
    // Timers are cancelled and their ids set back to -1, and firing, shake and multipliers return
    // to their idle values. The HUD tips, role sprite, buff label, head-shot banner and damage
    // number are hidden.
    if (this.frontEnemies.size() > 0) {
      for (int i = this.frontEnemies.size() - 1; i >= 0; --i) {
        ArrayList list = (ArrayList) this.frontEnemies.get(i);
        if (list.size() > 0) {
          for (int j = list.size() - 1; j >= 0; --j) {
            Enemy enemy = (Enemy) list.get(j);
            if (enemy != null) {
              enemy.clearReferences();
            }
          }
          list.clear();
        }
      }
    }

    if (this.backEnemies.size() > 0) {
      for (int i = this.backEnemies.size() - 1; i >= 0; --i) {
        ArrayList list = (ArrayList) this.backEnemies.get(i);
        if (list.size() > 0) {
          for (int j = list.size() - 1; j >= 0; --j) {
            Enemy enemy = (Enemy) list.get(j);
            if (enemy != null) {
              enemy.clearReferences();
            }
          }
          list.clear();
        }
      }
    }

    // Covers, scales, rectangles and pools are rebuilt by the next loadLevel.
    this.spawnPools.clear();
    this.frontEnemies.clear();
    this.backEnemies.clear();
    this.spriteMap.clear();
    this.scaleMap.clear();
    this.hitRects.clear();
    this.spawnMaxPerWave = 0;
    this.spawnMinPerWave = 0;
    this.enemyTotal = 0;
    this.spawnedCount = 0;
    this.headShootCount = 0;
    this.killCount = 0;
    this.bonusPoints = 0;
    this.retryCount = 0;
    this.pickup = null;
    this.buffEffect = null;
    this.reloading = false;
    this.ammo = 0;
    this.coinTipTicks = 0;
    this.headShootTicks = 0;
    this.bulletTip.setVisible(false);
    this.coinTip.setVisible(false);
    this.coinTipNum.setVisible(false);
    this.roleSprite.setVisible(false);
    this.buffLabel.setVisible(false);
    this.headShootSprite.setVisible(false);
    this.hitEffects.clear();
    Timers.cancel(this.hurtTimer);
    Timers.cancel(this.spawnTimer);
    Timers.cancel(this.doubleShotTimer);
    Timers.cancel(this.buffTimer);
    Timers.cancel(this.pickupTimer);
    this.pickupTimer = -1;
    this.buffTimer = -1;
    this.spawnTimer = -1;
    this.hurtTimer = -1;
    this.doubleShotTimer = -1;
    this.canFire = true;
    this.shaking = false;
    this.shakeIndex = shakeX.length;
    this.damageNumLabel.setVisible(false);
    this.damageNumLabel.setAlpha(1.0F);
    this.critMul = 1;
    this.damageMul = 1;

  }

  public final void dragAim(float dx, float dy) {
    // Moves the crosshair by a drag delta scaled by moveScale and the device scale; for example,
    // dx 10 with scaleX 2 moves it 24. A move that would leave the screen or enter the top bar is
    // dropped on both axes.
    if (this.crosshair != null && this.topBack != null) {
      float newX = this.crosshair.x + moveScale * dx * Device.scaleX;
      float newY = this.crosshair.y + moveScale * dy * Device.scaleY;
      if (newX > 0.0F && newX < Strings.CONF_SCREEN_WIDTH && newY > this.topBack.height
          && newY < Strings.CONF_SCREEN_HEIGHT) {
        this.crosshair.x = newX;
        this.crosshair.y = newY;
      }

    }
  }

  public final void takeDamage(int amount) {
    // damage is ignored while an air strike is running
    if (running && (amount >= 0 || this.airStrikeSprite == null && this.airStrikeEffect == null)) {
      this.health += amount;
      if (this.health > GameData.maxHealth) {
        this.health = GameData.maxHealth;
      } else if (this.health <= 0) {
        this.finishGame(false);
      }

      if (amount < 0) {
        FadingEffect off = new FadingEffect(this, this);
        // The hurt effect depends on remaining health: above 80% uses showBuff(2), from 20% up
        // uses showBuff(1), and lower uses showBuff(0). For example, 50 of 100 uses 1. The effect
        // is placed at a random spot fully on screen.
        if ((float) this.health > (float) GameData.maxHealth * 0.8F) {
          off.showBuff(2);
        } else if ((float) this.health >= (float) GameData.maxHealth * 0.2F) {
          off.showBuff(1);
        } else {
          off.showBuff(0);
        }

        try {
          Frame region = ((AnimatedViewHolder) off.content).animation.getFrame(0, false);
          off.setSize(region.getWidth(), region.getHeight());
          off.setPosition(
              randomInt(Strings.CONF_SCREEN_WIDTH
                  - off.width,
                  0),
              randomInt(Strings.CONF_SCREEN_HEIGHT
                  - off.height,
                  0));
        } catch (Exception e) {
          e.printStackTrace();
        }

        this.hitEffects.add(off);
        // The timer restarts on every hit, so the 5-point healing in onTimer begins only 2000
        // after the latest hit, and only while the game runs.
        Timers.cancel(this.hurtTimer);
        if (running) {
          this.hurtTimer = Timers.start(this,
              2000, (byte) 2);
        }
      }

      // The blood bar is told the change with its sign reversed.
      this.bloodBar.addBlood(-amount);
    }
  }

  public final void startLevel() {
    // Resets, then loads the level file built from GunItem.lastPicked and MedalItem.selectedIndex
    // + 1. For example, lastPicked 1 and selectedIndex 4 open level_1_5.sc.
    this.resetGame();
    this.crosshair.setVisible(false);
    // The IdentityFilter listener is set only when MapLoader has no current map.
    if (MapLoader.current == null) {
      MapLoader.setListener(new IdentityFilter(this));
    }

    InputStream stream = Assets.open("level_" + GunItem.lastPicked + "_"
        + (MedalItem.selectedIndex + 1) + ".sc", (byte) 4).stream();
    MapData mapData = null;

    try {
      mapData = MapParser.parse(new StreamSource(stream));
    } catch (Exception e) {
      e.printStackTrace();
    }

    this.loadLevel(mapData);
    this.crosshair.setPosition((float) Strings.CONF_SCREEN_WIDTH * 0.5F,
        (float) Strings.CONF_SCREEN_HEIGHT * 0.5F);

    this.roleSprite.setAnimation(AnimationFactory.create(
        "RoleReload", GameData.reloads[GameData.gunIndex]));

    try {
      Frame region = ((AnimatedViewHolder) this.roleSprite.content).animation.getFrame(0, false);
      this.roleSprite.setSize(region.getWidth(), region.getHeight());
    } catch (Exception e) {
      e.printStackTrace();
    }

    // Levels from 21 up use banner track 3 without a number. Earlier levels use track 2 and show
    // the level number.
    if (MedalItem.selectedIndex + 1 >= 21) {
      if (this.waveShowLate == null) {
        this.waveShowLate = new AnimatedView(this);
        this.waveShowLate.setAnimation(AnimationFactory.create("WaveShow", 3));
      }

      try {
        Frame region = ((AnimatedViewHolder) this.waveShowLate.content).animation.getFrame(0, false);
        this.waveShowLate.setSize(region.getWidth(), region.getHeight());
        this.waveShowLate
            .setPosition(
                ((float) Strings.CONF_SCREEN_WIDTH - this.waveShowLate.width) * 0.5F,
                ((float) Strings.CONF_SCREEN_HEIGHT - this.waveShowLate.height) * 0.5F);
      } catch (Exception e) {
        e.printStackTrace();
      }

      this.waveNumLabel.setVisible(false);
      if (this.waveShowEarly != null) {
        this.waveShowEarly.setVisible(false);
      }
    } else {
      if (this.waveShowEarly == null) {
        this.waveShowEarly = new AnimatedView(this);
        this.waveShowEarly.setAnimation(AnimationFactory.create("WaveShow", 2));
      }

      try {
        Frame region = ((AnimatedViewHolder) this.waveShowEarly.content).animation.getFrame(0, false);
        this.waveShowEarly.setSize(region.getWidth(),
            region.getHeight());
        this.waveShowEarly
            .setPosition(
                ((float) Strings.CONF_SCREEN_WIDTH - this.waveShowEarly.width) * 0.5F,
                ((float) Strings.CONF_SCREEN_HEIGHT - this.waveShowEarly.height) * 0.5F);
      } catch (Exception e) {
        e.printStackTrace();
      }

      if (this.waveShowLate != null) {
        this.waveShowLate.setVisible(false);
      }

      this.waveNumLabel.setVisible(true);
      TextLabel textview = (TextLabel) this.waveNumLabel.content;
      textview.setText(String.valueOf(MedalItem.selectedIndex + 1));
    }

    ((AnimatedViewHolder) this.waveShowSprite.content).setTrack(
        (byte) 4, new short[] { 0 });
    ((AnimatedViewHolder) this.waveShowSprite.content).setTrack(
        (byte) 2, new short[] { 0 });
    // The banner restarts from index 0, and GameStartTask listens for its event 2.
    this.waveShowSprite.setListener(2,
        new GameStartTask(this));
    this.health = GameData.maxHealth;
    ((TextLabel) this.medkitNumLabel.content).setText(String.valueOf(GameData.medkit));
    ((TextLabel) this.airNumLabel.content).setText(String.valueOf(GameData.air));
    this.bloodBar.reset(GameData.maxHealth);
    // The bar is reset after loadLevel so that enemyTotal holds this level's count.
    this.progressBar.reset(this.enemyTotal);
    this.refreshHud(true, 0);
    this.startFireTimer();
  }

  public final boolean onTouchPress(float x, float y) {
    // Only touches below the top bar count. The reload and shoot-mode buttons are checked first,
    // then the fire button, which counts only while visible in multi mode. The method returns true
    // for these buttons and false for a touch outside them.
    boolean handled = false;
    boolean onFireBtn = true;
    if (this.topBack != null && y > this.topBack.height) {
      if (this.reloadBtn != null
          && Log2.overlaps(
              x,
              y,
              this.reloadBtn.x / Device.scaleX,
              this.reloadBtn.y / Device.scaleY,
              (this.reloadBtn.x + this.reloadBtn.width)
                  / Device.scaleX,
              (this.reloadBtn.y + this.reloadBtn.height)
                  / Device.scaleY)) {
        SceneController.playPressEffect(this.reloadBtn);
        this.reload();
        handled = true;
      } else if (this.changeModeBtn != null
          && Log2.overlaps(
              x,
              y,
              this.changeModeBtn.x / Device.scaleX,
              this.changeModeBtn.y / Device.scaleY,
              (this.changeModeBtn.x + this.changeModeBtn.width)
                  / Device.scaleX,
              (this.changeModeBtn.y + this.changeModeBtn.height)
                  / Device.scaleY)) {
        SceneController.playPressEffect(this.changeModeBtn);
        GameData.setMulti(!GameData.multi);
        this.fireBtn.setVisible(GameData.multi);
        // Shows Chinese text when Tags.language is "zh" and English otherwise.
        Toast.show(
            Tags.language.equals("zh") ? "\u5c04\u51fb\u6a21\u5f0f\u6539\u53d8"
                : "shoot mode changed", true);
        handled = true;
      } else if (this.fireBtn != null && this.fireBtn.isVisible()) {
        if (Log2.overlaps(
            x,
            y,
            this.fireBtn.x / Device.scaleX,
            this.fireBtn.y / Device.scaleY,
            (this.fireBtn.x + this.fireBtn.width)
                / Device.scaleX,
            (this.fireBtn.y + this.fireBtn.height)
                / Device.scaleY)) {
          SceneController.playPressEffect(this.fireBtn);
          if (this.canFire) {
            this.fire();
          }
        } else {
          onFireBtn = false;
        }
        handled = onFireBtn;
      }
    }

    return handled;
  }

  public final void reportResult() {
    // Reopens the win scene with the saved values. bonusPoints is read at this point, so it is 0
    // once resetGame has run.
    SceneManager.showWithData(null, "gamewin",
        new Object[] { Short.valueOf(this.resultType),
            Integer.valueOf(this.lastScore),
            Integer.valueOf(this.bonusPoints),
            Integer.valueOf(this.lastCoins) });
  }

  public final void moveAimAbsolute(float x, float y) {
    // Places the crosshair at the touch point scaled to the screen and fires at once when allowed.
    // Touches in the top bar are ignored.
    if (y > this.topBack.height) {
      this.crosshair.x = Device.scaleX * x;
      this.crosshair.y = Device.scaleY * y;
      if (this.canFire) {
        this.fire();
      }

    }
  }

  public final void startFireTimer() {
    // Cancels any running timer and re-enables firing. When doubleShotTime is positive, it starts
    // doubleShotTimer with that delay.
    if (this.doubleShotTimer != -1) {
      Timers.cancel(this.doubleShotTimer);
    }

    this.canFire = true;
    if (GameData.doubleShotTime > 0) {
      this.doubleShotTimer = Timers.start(this,
          GameData.doubleShotTime, (byte) 2);
    }

  }

  public final short getResult() {
    // Returns 0 to 2 for a graded win and 3 for a loss, as set by finishGame. It is also 0 before
    // any game has finished, since resetGame leaves it unchanged.
    return this.resultType;
  }
}
