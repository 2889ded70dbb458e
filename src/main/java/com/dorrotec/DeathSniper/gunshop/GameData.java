/*
 * Holds the player's save state in static fields mirrored into key-value Storage. load must run
 * first: it reads each key or writes the field's default, and each mutator then updates its field
 * and writes the matching key back. Per-gun lists and arrays are indexed by gun and built from
 * SceneController's gun and part configs on a first run. Part upgrades rebuild a gun's upgrade
 * stats and capacity, while critChance, baseDamage and doubleShotTime follow only the gun at
 * gunIndex. Some mutators commit at once; others leave the commit to a later call.
 */
package com.dorrotec.DeathSniper.gunshop;

import com.util.json.JsonArray;
import com.util.json.JsonObject;
import com.dorrotec.DeathSniper.GameApp;
import com.dorrotec.DeathSniper.scene.SceneController;
import com.engine.core.storage.Storage;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public final class GameData {
    /**
     * Base magazine size per gun before upgrades; capacity adds five per point of upgrade stat 3,
     * so gun 1 with 2 points holds 40 + 10 = 50.
     */
    private static final int[] bulletBase = new int[]{10, 40, 50, 20};
    /**
     * Default coins for a fresh save, also written to storage by load().
     */
    public static int coins = 100;
    public static int medkit = 0;
    public static int air = 0;
    /**
     * Five-slot leaderboard, highest score first, kept parallel with the three medal rank arrays
     * by insertScore.
     */
    public static int[] scoreRank = null;
    public static int[] medal1Rank = null;
    public static int[] medal2Rank = null;
    public static int[] medal3Rank = null;
    public static int medal1 = 0;
    public static int medal2 = 0;
    public static int medal3 = 0;
    /**
     * baseDamage, critChance and doubleShotTime are derived from the stats of the gun at gunIndex
     * and are recomputed by load, upgradePart and selectGun.
     */
    public static int baseDamage = 50;
    public static int maxHealth = 100;
    /**
     * Sum of the best scores over all levels; addScore adds only the improvement.
     */
    public static int totalScore = 0;
    public static boolean multi = true;
    public static int[] bullets = null;
    public static boolean[] guns = null;
    public static boolean[] scenes = null;
    /**
     * basicProps and upgradeProps hold one int array per gun, indexed like GunShopPanel.statNames:
     * the first holds the config stats, the second the sum of the fitted parts' stats.
     */
    public static ArrayList basicProps = null;
    public static ArrayList upgradeProps = null;
    public static int[] sceneMaxLevel = null;
    /**
     * scores and medals map keys 0 to 2 to 21-entry arrays, one entry per level; a medal value is
     * better the lower it is, and 3 marks a level with none.
     */
    public static HashMap scores = null;
    public static HashMap medals = null;
    public static short[] aimMirrors = null;
    public static short[] reloads = null;
    public static int gunIndex = 0;
    /**
     * partsUnlocked holds for each gun a map from part slot to three level-unlocked flags;
     * currentParts maps each slot to its fitted level, or -1 when empty.
     */
    public static ArrayList partsUnlocked = null;
    public static ArrayList currentParts = null;
    public static int[] bulletCapacity = null;
    public static int[] stockBullet = null;
    public static boolean firstPlay = true;
    public static int killEnemy = 0;
    public static int hitHead = 0;
    public static int dead = 0;
    /**
     * primaryAchieve has 11 flags, as many as the primary items the achievement panel builds;
     * gunAchieve has one flag per gun.
     */
    public static boolean[] primaryAchieve = null;
    public static boolean[] gunAchieve = null;
    public static int[] gunPartsCount = null;
    public static boolean rated = false;
    public static float critChance = 0.0F;
    public static int doubleShotTime = 0;
    public static int[] buyBulletCount = null;
    /**
     * Both start at -1 until load or the setters replace them; a first run stamps the current
     * time.
     */
    public static int dayEnterGame = -1;
    public static long timeEnterGame = -1L;
    public static boolean hasReward = false;
    public static int rewardLevel = 0;
    public static final int[] rewardCoins = new int[]{100, 200, 300, 400};
    public static final int[] rewardMinutes = new int[]{0, 60, 120, 240};

    public GameData() {
    }

    // Reads every saved value, writing the defaults for those not stored yet.
    public static void load() {
        // Each block reads its key if stored and otherwise writes the field's current value as the
        // default, so a first run fills storage and later runs restore it; the only commit comes
        // at the end.
        if (Storage.hasInt("totalScore")) {
            totalScore = Storage.getInt("totalScore");
        } else {
            Storage.putInt("totalScore", totalScore);
        }

        if (Storage.hasInt("coin")) {
            coins = Storage.getInt("coin");
        } else {
            Storage.putInt("coin", coins);
        }

        if (Storage.hasInt("medkit")) {
            medkit = Storage.getInt("medkit");
        } else {
            Storage.putInt("medkit", medkit);
        }

        if (Storage.hasInt("air")) {
            air = Storage.getInt("air");
        } else {
            Storage.putInt("air", air);
        }

        if (Storage.hasInt("1medal")) {
            medal1 = Storage.getInt("1medal");
        } else {
            Storage.putInt("1medal", medal1);
        }

        if (Storage.hasInt("2medal")) {
            medal2 = Storage.getInt("2medal");
        } else {
            Storage.putInt("2medal", medal2);
        }

        if (Storage.hasInt("3medal")) {
            medal3 = Storage.getInt("3medal");
        } else {
            Storage.putInt("3medal", medal3);
        }

        if (Storage.hasObject("score_rank")) {
            scoreRank = (int[]) Storage.getObject("score_rank");
        } else {
            // Fresh rank arrays are all zero, so any positive score can enter the board.
            scoreRank = new int[5];
            Storage.putObject("score_rank", scoreRank);
        }

        if (Storage.hasObject("1medal_rank")) {
            medal1Rank = (int[]) Storage.getObject("1medal_rank");
        } else {
            medal1Rank = new int[5];
            Storage.putObject("1medal_rank", medal1Rank);
        }

        if (Storage.hasObject("2medal_rank")) {
            medal2Rank = (int[]) Storage.getObject("2medal_rank");
        } else {
            medal2Rank = new int[5];
            Storage.putObject("2medal_rank", medal2Rank);
        }

        if (Storage.hasObject("3medal_rank")) {
            medal3Rank = (int[]) Storage.getObject("3medal_rank");
        } else {
            medal3Rank = new int[5];
            Storage.putObject("3medal_rank", medal3Rank);
        }

        if (Storage.hasBoolean("multi")) {
            multi = Storage.getBoolean("multi");
        } else {
            Storage.putBoolean("multi", multi);
        }

        if (Storage.hasObject("bullets")) {
            bullets = (int[]) Storage.getObject("bullets");
        } else {
            // A fresh save owns only gun 0 with 20 bullets, and only scene 0.
            bullets = new int[4];
            bullets[0] = 20;
            Storage.putObject("bullets", bullets);
        }

        if (Storage.hasObject("guns")) {
            guns = (boolean[]) Storage.getObject("guns");
        } else {
            guns = new boolean[4];
            guns[0] = true;
            Storage.putObject("guns", guns);
        }

        if (Storage.hasObject("scenes")) {
            scenes = (boolean[]) Storage.getObject("scenes");
        } else {
            scenes = new boolean[4];
            scenes[0] = true;
            Storage.putObject("scenes", scenes);
        }

        // The presence of basic_props alone decides whether upgrade_props, aimMirror and reload
        // are read too, since all four are written together below.
        if (Storage.hasObject("basic_props")) {
            basicProps = (ArrayList) Storage.getObject("basic_props");
            upgradeProps = (ArrayList) Storage.getObject("upgrade_props");
            aimMirrors = (short[]) Storage.getObject("aimMirror");
            reloads = (short[]) Storage.getObject("reload");
        } else {
            basicProps = new ArrayList(SceneController.gunCount);
            upgradeProps = new ArrayList(SceneController.gunCount);
            aimMirrors = new short[SceneController.gunCount];
            reloads = new short[SceneController.gunCount];
            String[] statNames = GunShopPanel.statNames;
            int statCount = GunShopPanel.statNames.length;

            // Each gun starts with its config stats, its config aim and reload actions, and
            // all-zero upgrade stats.
            for (int n = 0; n < SceneController.gunCount; ++n) {
                JsonObject gunConfig = (JsonObject) SceneController.basicProps.get(n);
                aimMirrors[n] = (short) gunConfig.getInt("aimMirrorAction");
                reloads[n] = (short) gunConfig.getInt("reloadAction");
                int[] baseStats = new int[statCount];
                int[] upgradeStats = new int[statCount];

                for (int k = 0; k < statCount; ++k) {
                    baseStats[k] = gunConfig.getInt(statNames[k]);
                }

                basicProps.add(baseStats);
                upgradeProps.add(upgradeStats);
            }

            Storage.putObject("basic_props", basicProps);
            Storage.putObject("upgrade_props", upgradeProps);
            Storage.putObject("aimMirror", aimMirrors);
            Storage.putObject("reload", reloads);
        }

        if (Storage.hasObject("sceneMaxLevel")) {
            sceneMaxLevel = (int[]) Storage.getObject("sceneMaxLevel");
        } else {
            // Only scene 0 starts with a reachable level, level 1.
            sceneMaxLevel = new int[3];
            sceneMaxLevel[0] = 1;
            Storage.putObject("sceneMaxLevel", sceneMaxLevel);
        }

        if (Storage.hasObject("scores")) {
            scores = (HashMap) Storage.getObject("scores");
        } else {
            scores = new HashMap(3);

            for (int k = 2; k >= 0; --k) {
                int[] levelScores = new int[21];
                scores.put(Integer.valueOf(k), levelScores);
            }

            Storage.putObject("scores", scores);
        }

        if (Storage.hasObject("medals")) {
            medals = (HashMap) Storage.getObject("medals");
        } else {
            medals = new HashMap(3);

            for (int k = 2; k >= 0; --k) {
                short[] levelMedals = new short[21];

                // Every level starts at medal value 3, so addMedal treats any earned medal from 0
                // to 2 as an improvement.
                for (int level = 20; level >= 0; --level) {
                    levelMedals[level] = 3;
                }

                medals.put(Integer.valueOf(k), levelMedals);
            }

            Storage.putObject("medals", medals);
        }

        if (Storage.hasInt("currentGun")) {
            gunIndex = Storage.getInt("currentGun");
        } else {
            Storage.putInt("currentGun", gunIndex);
        }

        // partsUnlocked and currentParts are likewise stored and restored as a pair.
        if (Storage.hasObject("partsUnlocked")) {
            partsUnlocked = (ArrayList) Storage.getObject("partsUnlocked");
            currentParts = (ArrayList) Storage.getObject("currentParts");
        } else {
            partsUnlocked = new ArrayList(SceneController.gunCount);
            currentParts = new ArrayList(SceneController.gunCount);
            String[] partNames = UpgradeScreen.partNames;
            int partCount = UpgradeScreen.partNames.length;

            for (int i = 0; i < SceneController.gunCount; ++i) {
                HashMap unlocked = new HashMap(partCount);
                JsonArray gunParts = (JsonArray) SceneController.partLists.get(i);
                HashMap selected = new HashMap(partCount);

                for (int k = 0; k < partCount; ++k) {
                    // Slot k's entry in the gun's part list holds an array named by partNames[k],
                    // one object per level.
                    JsonArray levels = gunParts.getObject(k).getJsonArray(partNames[k]);
                    boolean[] levelUnlocked = new boolean[3];
                    // a part whose first level costs nothing is unlocked and fitted from the start
                    if (levels.size() > 0 && levels.getObject(0).getInt("unlockCoin") <= 0) {
                        levelUnlocked[0] = true;
                        selected.put(k, Integer.valueOf(0));
                    } else {
                        selected.put(k, Integer.valueOf(-1));
                    }

                    unlocked.put(k, levelUnlocked);
                }

                currentParts.add(selected);
                partsUnlocked.add(unlocked);
            }

            Storage.putObject("partsUnlocked", partsUnlocked);
            Storage.putObject("currentParts", currentParts);
        }

        // bulletCapacity needs upgradeProps, and stockBullet below needs bulletCapacity, so these
        // blocks must stay after the props block.
        if (Storage.hasObject("bulletCapacity")) {
            bulletCapacity = (int[]) Storage.getObject("bulletCapacity");
        } else {
            bulletCapacity = new int[SceneController.gunCount];

            for (int j = SceneController.gunCount - 1; j >= 0; --j) {
                bulletCapacity[j] = bulletBase[j] + ((int[]) upgradeProps.get(j))[3] * 5;
            }

            Storage.putObject("bulletCapacity", bulletCapacity);
        }

        if (Storage.hasObject("stockBullet")) {
            stockBullet = (int[]) Storage.getObject("stockBullet");
        } else {
            stockBullet = new int[SceneController.gunCount];
            // Only gun 0 starts with a loaded magazine, filled to its capacity.
            stockBullet[0] = bulletCapacity[0];
            Storage.putObject("stockBullet", stockBullet);
        }

        if (Storage.hasBoolean("firstPlay")) {
            firstPlay = Storage.getBoolean("firstPlay");
        } else {
            firstPlay = true;
            Storage.putBoolean("firstPlay", firstPlay);
        }

        if (Storage.hasInt("killEnemy")) {
            killEnemy = Storage.getInt("killEnemy");
        } else {
            killEnemy = 0;
            Storage.putInt("killEnemy", killEnemy);
        }

        if (Storage.hasInt("hitHead")) {
            hitHead = Storage.getInt("hitHead");
        } else {
            hitHead = 0;
            Storage.putInt("hitHead", hitHead);
        }

        if (Storage.hasInt("dead")) {
            dead = Storage.getInt("dead");
        } else {
            dead = 0;
            Storage.putInt("dead", dead);
        }

        if (Storage.hasObject("primaryAchieve")) {
            primaryAchieve = (boolean[]) Storage.getObject("primaryAchieve");
        } else {
            primaryAchieve = new boolean[11];
            Storage.putObject("primaryAchieve", primaryAchieve);
        }

        if (Storage.hasObject("gunAchieve")) {
            gunAchieve = (boolean[]) Storage.getObject("gunAchieve");
        } else {
            gunAchieve = new boolean[SceneController.gunCount];
            Storage.putObject("gunAchieve", gunAchieve);
        }

        if (Storage.hasObject("gunPartsCount")) {
            gunPartsCount = (int[]) Storage.getObject("gunPartsCount");
        } else {
            gunPartsCount = new int[SceneController.gunCount];
            Storage.putObject("gunPartsCount", gunPartsCount);
        }

        if (Storage.hasBoolean("rated")) {
            rated = Storage.getBoolean("rated");
        } else {
            rated = false;
            Storage.putBoolean("rated", rated);
        }

        if (Storage.hasObject("buyBulletCount")) {
            buyBulletCount = (int[]) Storage.getObject("buyBulletCount");
        } else {
            buyBulletCount = new int[SceneController.gunCount];

            for (int j = SceneController.gunCount - 1; j >= 0; --j) {
                // The default bullets-per-purchase count comes from each gun's config.
                buyBulletCount[j] = ((JsonObject) SceneController.basicProps.get(j)).getInt("bulletCount");
            }

            Storage.putObject("buyBulletCount", buyBulletCount);
        }

        // This needs basicProps, upgradeProps and gunIndex, all loaded above.
        int[] baseStats = (int[]) basicProps.get(gunIndex);
        int[] upgradeStats = (int[]) upgradeProps.get(gunIndex);
        // Derived values for the current gun. With stat sums of 3, critChance is 0.24, baseDamage
        // is 150 and doubleShotTime is 2400 - 600 = 1800.
        critChance = 0.08F * (float)(baseStats[0] + upgradeStats[0]);
        baseDamage = 50 * (baseStats[1] + upgradeStats[1]);
        doubleShotTime = -200 * (baseStats[2] + upgradeStats[2]) + 2400;
        // a player left with little coins and no gun holding 20 bullets gets coins and bullets back
        if (coins <= 50) {
            int j = 1;
            int k = bullets.length - 1;

            // j stays 1 only if no gun has 20 or more bullets: with coins 30 and bullets {5, 0,
            // 12, 0}, the player gets 100 coins and 20 bullets for the current gun, written here
            // and committed at the end of load.
            while (true) {
                if (k < 0) {
                    if (j != 0) {
                        coins = 100;
                        bullets[gunIndex] = 20;
                        Storage.putInt("coin", coins);
                        Storage.putObject("bullets", bullets);
                    }
                    break;
                }

                if (bullets[k] >= 20) {
                    j = 0;
                }

                --k;
            }
        }

        if (Storage.hasBoolean("hasReward")) {
            hasReward = Storage.getBoolean("hasReward");
        } else {
            hasReward = true;
            Storage.putBoolean("hasReward", hasReward);
        }

        if (Storage.hasInt("dayEnterGame")) {
            dayEnterGame = Storage.getInt("dayEnterGame");
        } else {
            dayEnterGame = -1;
            Storage.putInt("dayEnterGame", dayEnterGame);
        }

        if (Storage.hasLong("timeEnterGame")) {
            timeEnterGame = Storage.getLong("timeEnterGame");
        } else {
            timeEnterGame = Calendar.getInstance().getTimeInMillis();
            Storage.putLong("timeEnterGame", timeEnterGame);
        }

        if (Storage.hasInt("rewardLevel")) {
            rewardLevel = Storage.getInt("rewardLevel");
        } else {
            rewardLevel = 0;
            Storage.putInt("rewardLevel", rewardLevel);
        }

        // A single commit closes the load, after every put above.
        Storage.commit();
    }

    /**
     * Keeps the best score for the level chosen by GunItem.selectedIndex and
     * MedalItem.selectedIndex and grows totalScore by the gain only: raising a best of 300 to 500
     * adds 200. A lower or equal score changes nothing, and nothing is committed here.
     */
    public static void addScore(int score) {
        int[] maxScore = (int[]) scores.get(Integer.valueOf(GunItem.selectedIndex));
        int oldScore = maxScore[MedalItem.selectedIndex];
        if (score > oldScore) {
            maxScore[MedalItem.selectedIndex] = score;
            totalScore += score - oldScore;
            Storage.putObject("scores", scores);
            Storage.putInt("totalScore", totalScore);
        }

    }

    /**
     * Only ever raises a scene's reached level, capped at 21: asking for 25 when 5 is stored saves
     * 21, while asking for 3 saves nothing.
     */
    public static void updateSceneLevel(int scene, int n) {
        if (n > sceneMaxLevel[scene]) {
            if (n > 21) {
                n = 21;
            }

            sceneMaxLevel[scene] = n;
            Storage.putObject("sceneMaxLevel", sceneMaxLevel);
        }

    }

    /**
     * Marks step levelStep of slot level as unlocked in the part-th per-gun entry, fits it through
     * upgradePart without committing, counts it in gunPartsCount, then commits all of it once.
     */
    public static void unlockPart(int part, int level, int levelStep) {
        ((boolean[]) ((HashMap) partsUnlocked.get(part)).get(level))[levelStep] = true;
        upgradePart(part, level, levelStep, false);
        gunPartsCount[part]++;
        Storage.putObject("gunPartsCount", gunPartsCount);
        Storage.putObject("partsUnlocked", partsUnlocked);
        Storage.commit();
    }

    /**
     * Inserts score n2 into the five-slot board, with n, part and n1 going into the three medal
     * rank arrays at the same slot. A score no higher than all five is not inserted, yet the
     * boards are still written and committed.
     */
    public static void insertScore(int n, int part, int n1, int n2) {
        int i = 0;

        while (true) {
            if (i < 5) {
                if (scoreRank[i] >= n2) {
                    ++i;
                    continue;
                }

                // The new entry goes before the first lower score and after equal ones: with {900,
                // 700, 700, 200, 0} and a score of 700, i is 3, 200 moves to slot 4 and the old
                // last entry is dropped.
                for (int j = 4; j > i; --j) {
                    scoreRank[j] = scoreRank[j - 1];
                    medal1Rank[j] = medal1Rank[j - 1];
                    medal2Rank[j] = medal2Rank[j - 1];
                    medal3Rank[j] = medal3Rank[j - 1];
                }

                scoreRank[i] = n2;
                medal1Rank[i] = n;
                medal2Rank[i] = part;
                medal3Rank[i] = n1;
            }

            Storage.putObject("score_rank", scoreRank);
            Storage.putObject("1medal_rank", medal1Rank);
            Storage.putObject("2medal_rank", medal2Rank);
            Storage.putObject("3medal_rank", medal3Rank);
            Storage.commit();
            return;
        }
    }

    /**
     * Fits step levelStep into slot level of the part-th per-gun entry, then rebuilds that gun's
     * upgrade stats from scratch: stats reset to zero, aim and reload actions reset to the config,
     * then each fitted slot adds its level's stats. Because of the reset, earlier fits don't
     * linger, and a negative levelStep makes the slot add nothing. Storage is written on every
     * call but committed only when save is true.
     */
    public static void upgradePart(int part, int level, int levelStep, boolean save) {
        ((HashMap) currentParts.get(part)).put(level, levelStep);
        JsonArray gunParts = (JsonArray) SceneController.partLists.get(part);
        int[] upgradeStats = (int[]) upgradeProps.get(part);
        HashMap selected = (HashMap) currentParts.get(part);
        String[] statNames = GunShopPanel.statNames;

        int k;
        for (k = GunShopPanel.statNames.length - 1; k >= 0; --k) {
            upgradeStats[k] = 0;
        }

        JsonObject gunConfig = (JsonObject) SceneController.basicProps.get(part);
        setAimMirror(part, gunConfig.getInt("aimMirrorAction"));
        setReload(part, gunConfig.getInt("reloadAction"));

        // sum up the stats of every fitted part; parts may also replace the aim and reload actions
        for (k = selected.size() - 1; k >= 0; --k) {
            // Slots are read by keys size-1 down to 0, which relies on the keys 0 to partCount-1
            // written by load; since the loop runs downward, the lowest slot that sets an action
            // wins.
            int partLevel = ((Integer) selected.get(k));
            JsonObject partConfig = null;
            JsonArray levels;
            // A slot whose level array is empty adds nothing.
            if (partLevel >= 0 && (levels = gunParts.getObject(k).getJsonArray(UpgradeScreen.partNames[k])).size() > 0) {
                partConfig = levels.getObject(partLevel);
            }

            if (partConfig != null) {
                for (int m = GunShopPanel.statNames.length - 1; m >= 0; --m) {
                    upgradeStats[m] = upgradeStats[m] + partConfig.getInt(statNames[m]);
                }

                int action = partConfig.getInt("aimMirrorAction");
                if (action >= 0) {
                    setAimMirror(part, action);
                }

                action = partConfig.getInt("reloadAction");
                if (action >= 0) {
                    setReload(part, action);
                }
            }
        }

        // The derived values follow gunIndex, so upgrading another gun leaves them unchanged.
        int[] baseStats = (int[]) basicProps.get(gunIndex);
        int[] currentUpgrades = (int[]) upgradeProps.get(gunIndex);
        critChance = 0.08F * (float)(baseStats[0] + currentUpgrades[0]);
        baseDamage = 50 * (baseStats[1] + currentUpgrades[1]);
        doubleShotTime = -200 * (baseStats[2] + currentUpgrades[2]) + 2400;
        // Capacity is rebuilt for the upgraded gun itself: gun 0 with 3 points in stat 3 holds 10
        // + 15 = 25.
        bulletCapacity[part] = bulletBase[part] + ((int[]) upgradeProps.get(part))[3] * 5;
        Storage.putObject("bulletCapacity", bulletCapacity);
        Storage.putObject("upgrade_props", upgradeProps);
        Storage.putObject("currentParts", currentParts);
        if (save) {
            Storage.commit();
        }

    }

    /**
     * Adds n1 bullets to gun n, or removes them when n1 is negative; commits only when save is
     * true.
     */
    public static void addBullets(int n, int n1, boolean save) {
        bullets[n] = bullets[n] + n1;
        Storage.putObject("bullets", bullets);
        if (save) {
            Storage.commit();
        }

    }

    /**
     * A negative n spends coins; the new sum is written at once but committed only when save is
     * true.
     */
    public static void addCoins(int n, boolean save) {
        coins += n;
        Storage.putInt("coin", coins);
        if (save) {
            Storage.commit();
        }

    }

    public static void setTimeEnter(long time) {
        timeEnterGame = time;
        Storage.putLong("timeEnterGame", time);
    }

    /**
     * Records medal val for the selected level only when it is lower, and so better, than the
     * stored one, moving the level between the medal1 to medal3 tallies. A level at 3 counts in no
     * tally, so earning 1 only adds to medal2; later earning 0 takes medal2 back down and adds to
     * medal1. Any val above 1 counts as medal3. The commit runs even when nothing changed.
     */
    public static void addMedal(short val) {
        short[] levelMedals = (short[]) medals.get(Integer.valueOf(GunItem.selectedIndex));
        short oldMedal = levelMedals[MedalItem.selectedIndex];
        if (val < oldMedal) {
            if (oldMedal == 2) {
                --medal3;
            } else if (oldMedal == 1) {
                --medal2;
            }

            if (val == 0) {
                ++medal1;
            } else if (val == 1) {
                ++medal2;
            } else {
                ++medal3;
            }

            levelMedals[MedalItem.selectedIndex] = val;
            Storage.putObject("medals", medals);
            Storage.putInt("1medal", medal1);
            Storage.putInt("2medal", medal2);
            Storage.putInt("3medal", medal3);
        }

        Storage.commit();
    }

    public static void setMulti(boolean yes) {
        multi = yes;
        Storage.putBoolean("multi", yes);
    }

    public static void setFirstPlayDone() {
        firstPlay = false;
        Storage.putBoolean("firstPlay", false);
    }

    /**
     * Medkits and air commit at once, unlike the counters below.
     */
    public static void addMedkit(int x) {
        medkit += x;
        Storage.putInt("medkit", medkit);
        Storage.commit();
    }

    /**
     * Sets gun n's loaded count to n1 and writes it without committing.
     */
    public static void setStockBullet(int n, int n1) {
        stockBullet[n] = n1;
        Storage.putObject("stockBullet", stockBullet);
    }

    /**
     * Persists hasReward and rewardLevel as the caller has already set them on the fields.
     */
    public static void saveReward(boolean save) {
        Storage.putBoolean("hasReward", hasReward);
        Storage.putInt("rewardLevel", rewardLevel);
        if (save) {
            Storage.commit();
        }

    }

    /**
     * Counters such as this write the new value without committing, leaving the commit to a later
     * call.
     */
    public static void addKill() {
        killEnemy++;
        Storage.putInt("killEnemy", killEnemy);
    }

    public static void addAir(int x) {
        air += x;
        Storage.putInt("air", air);
        Storage.commit();
    }

    /**
     * Used by upgradePart; each call rewrites the whole per-gun array.
     */
    private static void setReload(int gun, int action) {
        reloads[gun] = (short)action;
        Storage.putObject("reload", reloads);
    }

    public static void addHitHead() {
        hitHead++;
        Storage.putInt("hitHead", hitHead);
    }

    /**
     * Gives a newly owned gun 20 spare bullets and loads the smaller of its capacity and 20, so a
     * capacity of 10 loads 10; the commit is left to a later call.
     */
    public static void unlockGun(int gun) {
        guns[gun] = true;
        addBullets(gun, 20, false);
        setStockBullet(gun, bulletCapacity[gun] < 20 ? bulletCapacity[gun] : 20);
        Storage.putObject("guns", guns);
    }

    private static void setAimMirror(int gun, int action) {
        aimMirrors[gun] = (short)action;
        Storage.putObject("aimMirror", aimMirrors);
    }

    public static void addDead() {
        dead++;
        Storage.putInt("dead", dead);
    }

    /**
     * Opening a scene also makes its level 1 reachable through updateSceneLevel, which keeps a
     * higher stored level, then commits.
     */
    public static void unlockScene(int scene) {
        scenes[scene] = true;
        updateSceneLevel(scene, 1);
        Storage.putObject("scenes", scenes);
        Storage.commit();
    }

    public static void setRated() {
        rated = true;
        Storage.putBoolean("rated", true);
    }

    /**
     * Switches the current gun and recomputes the derived stats with the same formulas as load,
     * lets the gun shop refresh when GameApp.gunShop exists, then saves and commits the choice.
     */
    public static void selectGun(int n) {
        gunIndex = n;
        int[] baseStats = (int[]) basicProps.get(gunIndex);
        int[] upgradeStats = (int[]) upgradeProps.get(gunIndex);
        critChance = 0.08F * (float)(baseStats[0] + upgradeStats[0]);
        baseDamage = 50 * (baseStats[1] + upgradeStats[1]);
        doubleShotTime = -200 * (baseStats[2] + upgradeStats[2]) + 2400;
        if (GameApp.gunShop != null) {
            GameApp.gunShop.refreshGun();
        }

        Storage.putInt("currentGun", gunIndex);
        Storage.commit();
    }

    public static void setPrimaryAchieve(int n) {
        primaryAchieve[n] = true;
        Storage.putObject("primaryAchieve", primaryAchieve);
    }

    public static void setGunAchieve(int gun) {
        gunAchieve[gun] = true;
        Storage.putObject("gunAchieve", gunAchieve);
    }

    public static void setDayEnterGame(int day) {
        dayEnterGame = day;
        Storage.putInt("dayEnterGame", day);
    }
}
