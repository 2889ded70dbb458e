/*
 * Acts as the scene listener for the game's UI: it builds custom view classes by layout name,
 * prepares each scene when it opens, fills scenes with data pushed to them, and turns button
 * actions into scene changes, purchases and game-flow steps. Scenes are told apart by their
 * numeric id and buttons by an action byte; onAction first checks action ids shared by many scenes
 * and only then dispatches on the current scene's id. State is shared through static fields, here
 * and on GameData, GameMap and the shop classes. loadGunData must run before scenes that read the
 * gun maps. updateDailyReward and updateRewardBox keep the daily coin reward in step whenever a
 * reward-showing scene opens.
 */
package com.dorrotec.DeathSniper.scene;

import android.text.format.Time;
import android.util.Log;

import com.androidads.ad.HualeAndroidAd;
import com.dorrotec.DeathSniper.GameApp;
import com.dorrotec.DeathSniper.R;
import com.dorrotec.DeathSniper.gunshop.AchieveItem;
import com.dorrotec.DeathSniper.gunshop.Achievement;
import com.dorrotec.DeathSniper.gunshop.BloodBar;
import com.dorrotec.DeathSniper.gunshop.CoinPurchaseButton;
import com.dorrotec.DeathSniper.gunshop.GameData;
import com.dorrotec.DeathSniper.gunshop.GameMap;
import com.dorrotec.DeathSniper.gunshop.GunItem;
import com.dorrotec.DeathSniper.gunshop.GunItem2;
import com.dorrotec.DeathSniper.gunshop.GunShopPanel;
import com.dorrotec.DeathSniper.gunshop.MedalItem;
import com.dorrotec.DeathSniper.gunshop.ProgressBar;
import com.dorrotec.DeathSniper.gunshop.PurchaseButton;
import com.dorrotec.DeathSniper.gunshop.PurchaseItem;
import com.dorrotec.DeathSniper.gunshop.RankItem;
import com.dorrotec.DeathSniper.gunshop.ShopScene;
import com.dorrotec.DeathSniper.gunshop.UpgradeItem;
import com.dorrotec.DeathSniper.gunshop.UpgradeScreen;
import com.engine.core.Device;
import com.engine.core.Director;
import com.engine.core.Engine;
import com.engine.core.GameActivity;
import com.engine.core.Strings;
import com.engine.core.anim.MoveAnimator;
import com.engine.core.anim.ScaleAnimator;
import com.engine.core.scene.SceneManager;
import com.engine.core.storage.Storage;
import com.engine.core.util.Log2;
import com.engine.core.util.MusicManager;
import com.engine.core.util.SoundManager;
import com.engine.core.util.Toast;
import com.engine.core.view.AnimatedView;
import com.engine.core.view.AnimatedViewHolder;
import com.engine.core.view.SceneListener;
import com.engine.core.view.TextLabel;
import com.util.json.JsonArray;
import com.util.json.JsonObject;

import java.util.Calendar;
import java.util.HashMap;

public class SceneController extends SceneListener {
	/**
	 * Number of entries parsed from gun.txt; stays 0 until loadGunData runs.
	 */
	public static int gunCount = 0;
	/**
	 * Filled once by loadGunData, keyed by gun index as an Integer, holding each gun's animName
	 * string. While it is null, the gun data has not been loaded yet, and scene 13 also reads this
	 * as the first menu entry.
	 */
	public static HashMap animNames = null;
	/**
	 * Gun index (Integer) to the unlockCoin value parsed as an int; a lookup with a Short or Long
	 * key finds nothing because the keys are boxed ints.
	 */
	public static HashMap unlockCoins = null;
	/**
	 * Gun index to the basicProp JSON object, stored as returned by the parser.
	 */
	public static HashMap basicProps = null;
	/**
	 * Gun index to iconAction, narrowed to a short before boxing, so values are Short objects.
	 */
	public static HashMap iconActions = null;
	/**
	 * Gun index to the parts JSON array; loadGunData walks it to count paid upgrade levels.
	 */
	public static HashMap partLists = null;
	// Scene id that opened the pending payment confirmation
	private int payScene = 0;
	// Set when starting a level was redirected through the help screen
	private boolean levelAllowed = false;
	/**
	 * Cleared when play resumes, restarts or is left (actions 31, 33, 34, 35); nothing in this
	 * class sets it to true.
	 */
	public static boolean busy = false;
	
	/**
	 * Turning audio on resumes both sound and music and restarts music playback. Turning it off
	 * pauses only SoundManager and leaves music untouched.
	 */
	public static void setAudioActive(boolean active){
		if(active){
			SoundManager.resume();
			MusicManager.resume();
			MusicManager.play();
		}else{
			SoundManager.pause();
		}
	}
	
	@Override
	public final AnimatedView createView(AnimatedView aview, String aname){
		AnimatedView animatedview = null;
		try {
			if (aname.equals("AchievementItem")) {
				animatedview = new AchieveItem(aview);
			} else if (aname.equals("GameMap")) {
				// GameMap is not built from aview but from GameApp's factory, so layout data is
				// not passed to it here.
				animatedview = GameApp.createGameMap();
			} else if (aname.equals("GunItem")) {
				animatedview = new GunItem2(aview);
			} else if (aname.equals("SceneItem")) {
				animatedview = new GunItem(aview);
			} else if (aname.equals("UpgradesItem")) {
				animatedview = new UpgradeItem(aview);
			} else if (aname.equals("MedkitItem")) {
				animatedview = new PurchaseItem(aview);
			} else if (aname.equals("AirItem")) {
				animatedview = new PurchaseButton(aview);
			} else if (aname.equals("CoinItem")) {
				animatedview = new CoinPurchaseButton(aview);
			} else if (aname.equals("BloodBar")) {
				animatedview = new BloodBar(aview);
			} else if (aname.equals("ProgressBar")) {
				animatedview = new ProgressBar(aview);
			} else if (aname.equals("RankItem")) {
				animatedview = new RankItem(aview);
			} else if (aname.equals("GunShop")) {
				animatedview = new GunShopPanel(aview);
			} else if (aname.equals("SelectLevel")) {
				animatedview = new ShopScene(aview);
			} else if (aname.equals("LevelItem")) {
				animatedview = new MedalItem(aview);
			} else if (aname.equals("Upgrades")) {
				animatedview = new UpgradeScreen(aview);
			} else if (aname.equals("Achievement")) {
				animatedview = new Achievement(aview);
			}
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		return animatedview;
	}

	@Override
	public final void initScene(AnimatedView view) {
		// Runs once when a scene with this id is set up; scenes not listed need no preparation.
		switch (view.id) {
		case 18:
			((AnimatedViewHolder) view.findChild("local").content)
					.setAttribute((byte) 4, new short[] { 1 });
			AnimatedView global = view.findChild("global");
			((AnimatedViewHolder) global.content)
					.setAttribute((byte) 4, new short[] { 0 });
			// Only the global tab view is detached; local keeps attribute 4 at 1 and stays
			// visible.
			view.removeChild(global);
			RankItem rankItem = (RankItem) view.findChild("item");
			// The template row's position becomes the shared offset before the template is
			// removed, because the copies read it.
			RankItem.setOffset(rankItem.x, rankItem.y);
			view.removeChild(rankItem);
			// Replaces the single layout row with five copies for ranks 0 to 4; copyFrom runs
			// before setRank so the rank data is not overwritten by the template's.
			for (int i = 0; i < 5; i++) {
				RankItem rankView = new RankItem(view);
				rankView.copyFrom(rankItem);
				rankView.setRank(i);
				view.addChild(rankView);
			}
			break;
		case 9:
			// Showing this result screen stops the running game loop before the reward box is
			// refreshed.
			GameMap.running = false;
			updateDailyReward();
			updateRewardBox(view);
			break;
		case 7:
			GameMap.running = false;
			updateDailyReward();
			updateRewardBox(view);
			break;
		case 8:
			// Scene 8 shows the sound and music toggles, so their state is synced before the
			// slide-in begins.
			updateAudioButtons(view);
			AnimatedView resume = view.findChild("resume");
			AnimatedView replay = view.findChild("replay");
			AnimatedView quit = view.findChild("quit");
			AnimatedView sound2 = view.findChild("sound");
			AnimatedView music2 = view.findChild("music");
			// Each button is moved one screen height up and then animated back to its layout
			// position. The last argument grows from 1.0 to 2.5 per button, and sound and music
			// share 2.5.
			float screenHeight = Strings.CONF_SCREEN_HEIGHT;
			resume.y -= screenHeight;
			replay.y -= screenHeight;
			quit.y -= screenHeight;
			sound2.y -= screenHeight;
			music2.y -= screenHeight;
			MoveAnimator.moveTo(resume, resume.x, resume.y + screenHeight, 1.0f);
			MoveAnimator.moveTo(replay, replay.x, replay.y + screenHeight, 1.5f);
			MoveAnimator.moveTo(quit, quit.x, quit.y + screenHeight, 2.0f);
			MoveAnimator.moveTo(sound2, sound2.x, sound2.y + screenHeight, 2.5f);
			MoveAnimator.moveTo(music2, music2.x, music2.y + screenHeight, 2.5f);
			updateDailyReward();
			updateRewardBox(view);
			break;
		case 11:
			view.findChild("helpLabel1").setVisible(true);
			view.findChild("helpLabel2").setVisible(false);
			break;
		case 4:
			updateDailyReward();
			updateRewardBox(view);
			int height = view.height;
			// The whole view is lifted by its own height and moved back down, so it enters from
			// above; for a 300 px view, y goes from y-300 back to y.
			view.y -= (float) height;
			MoveAnimator.moveTo(view, view.x, height + view.y, 1.5f);
			break;
		case 2:
			AnimatedView buyCoin = view.findChild("buyCoin");
			// buyCoin is made invisible on both the wrapper and its content, since alpha on one
			// does not hide the other.
			buyCoin.setAlpha(0.0f);
			((AnimatedViewHolder) buyCoin.content).setAlpha(0.0f);
			((AnimatedViewHolder) view.findChild("medkit").content)
					.setAttribute((byte) 4, new short[] { 0 });
			((AnimatedViewHolder) view.findChild("airstrike").content)
					.setAttribute((byte) 4, new short[] { 1 });
			((AnimatedViewHolder) view.findChild("detail").content)
					.setAttribute((byte) 4, new short[] { 1 });
			((TextLabel) view.findChild("coinNum").content)
					.setText(String.valueOf(GameData.coins));
			PurchaseButton airItem = (PurchaseButton) view.findChild("airItem");
			// The template button's position is saved as the origin for the three generated
			// buttons, and the template is then removed from the view.
			PurchaseButton.setOrigin(airItem.x, airItem.y);
			view.removeChild(airItem);
			for (int i = 0; i < 3; i++) {
				PurchaseButton item = new PurchaseButton(view);
				item.copyFrom(airItem);
				item.purchase(i);
				view.addChild(item);
			}
			updateDailyReward();
			updateRewardBox(view);
			break;
		case 3:
			// Same setup as scene 2 but with the coin tab selected; this scene does not refresh
			// the daily reward box.
			AnimatedView buyCoin2 = view.findChild("buyCoin");
			buyCoin2.setAlpha(0.0f);
			((AnimatedViewHolder) buyCoin2.content).setAlpha(0.0f);
			((AnimatedViewHolder) view.findChild("medkit").content)
					.setAttribute((byte) 4, new short[] { 0 });
			((AnimatedViewHolder) view.findChild("airstrike").content)
					.setAttribute((byte) 4, new short[] { 0 });
			((AnimatedViewHolder) view.findChild("coin").content)
					.setAttribute((byte) 4, new short[] { 1 });
			((AnimatedViewHolder) view.findChild("detail").content)
					.setAttribute((byte) 4, new short[] { 2 });
			((TextLabel) view.findChild("coinNum").content)
					.setText(String.valueOf(GameData.coins));
			CoinPurchaseButton coinItem = (CoinPurchaseButton) view.findChild("coinItem");
			CoinPurchaseButton.setOrigin(coinItem.x, coinItem.y);
			view.removeChild(coinItem);
			// Builds three coin packages, indices 0 to 2, from the template; each copy gets its
			// index through purchase.
			for (int i2 = 0; i2 < 3; i2++) {
				CoinPurchaseButton item = new CoinPurchaseButton(view);
				item.copyFrom(coinItem);
				item.purchase(i2);
				view.addChild(item);
			}
			break;
		case 13:
			view.findChild("freeGold").setVisible(false);
			// animNames is still null only before the first loadGunData call, so the background
			// music starts just on the first menu entry. loadGunData is called further down, and
			// moving it above these checks would stop the music from ever starting.
			if (SceneController.animNames == null) {
				SoundManager.playMusic("main_bg.mp3");
			}
			updateAudioButtons(view);
			float speed = 1.0f;
			if (SceneController.animNames == null) {
				// On the first entry every slide argument is scaled by 1.1; for play that gives
				// 1.4 * 1.1 = 1.54.
				speed = 1.1f;
			}
			AnimatedView menuBase = view;
			if (menuBase == null) {
				menuBase = SceneManager.getScene((byte) 13);
			}
			if (menuBase != null) {
				AnimatedView play = menuBase.findChild("play");
				AnimatedView achievement = menuBase.findChild("achievement");
				AnimatedView help = menuBase.findChild("help");
				AnimatedView moreGame = menuBase.findChild("moreGame");
				AnimatedView shop = menuBase.findChild("shop");
				float screenWidth = Strings.CONF_SCREEN_WIDTH;
				// Each menu button is shifted one screen width left and moved back, so the buttons
				// enter from the left. moreGame and shop share the same argument.
				play.x -= screenWidth;
				achievement.x -= screenWidth;
				help.x -= screenWidth;
				moreGame.x -= screenWidth;
				shop.x -= screenWidth;
				MoveAnimator.moveTo(play, play.x + screenWidth, play.y, 1.4f * speed);
				MoveAnimator.moveTo(achievement, achievement.x + screenWidth,
						achievement.y, 1.9f * speed);
				MoveAnimator.moveTo(help, help.x + screenWidth,
						help.y, 2.4f * speed);
				MoveAnimator.moveTo(moreGame, moreGame.x + screenWidth,
						moreGame.y, 2.9f * speed);
				MoveAnimator.moveTo(shop, shop.x + screenWidth, shop.y,
						speed * 2.9f);
			}
			// Gun data is loaded after the animations are set up, so scenes opened from the menu
			// can read the maps.
			loadGunData();
			updateDailyReward();
			break;
		case 14:
			AnimatedView buyCoin3 = view.findChild("buyCoin");
			buyCoin3.setAlpha(0.0f);
			((AnimatedViewHolder) buyCoin3.content).setAlpha(0.0f);
			((AnimatedViewHolder) view.findChild("medkit").content)
					.setAttribute((byte) 4, new short[] { 1 });
			((AnimatedViewHolder) view.findChild("airstrike").content)
					.setAttribute((byte) 4, new short[] { 0 });
			((AnimatedViewHolder) view.findChild("detail").content)
					.setAttribute((byte) 4, new short[] { 0 });
			((TextLabel) view.findChild("coinNum").content)
					.setText(String.valueOf(GameData.coins));
			// The medkit shop shows three packages, built from the layout template the same way as
			// the air and coin shops.
			PurchaseItem medkitItem = (PurchaseItem) view.findChild("medkitItem");
			PurchaseItem.setOrigin(medkitItem.x, medkitItem.y);
			view.removeChild(medkitItem);
			for (int i3 = 0; i3 < 3; i3++) {
				PurchaseItem item = new PurchaseItem(view);
				item.copyFrom(medkitItem);
				item.select(i3);
				view.addChild(item);
			}
			updateDailyReward();
			updateRewardBox(view);
			break;
		default:
			break;
		}
	}

	@Override
	public final void updateScene(AnimatedView view, Object... metadata) {
		// Receives the values the game pushes when a scene is shown with data; the meaning of each
		// metadata index depends on the scene id.
		switch (view.id) {
		case 7:
			((TextLabel) view.findChild("levelScore").content)
					.setText(String.valueOf(metadata[0]));
			((TextLabel) view.findChild("rewardCoin").content)
					.setText(String.valueOf(metadata[1]));
			((TextLabel) view.findChild("coin").content)
					.setText(String.valueOf(metadata[2]));
			((TextLabel) view.findChild("totalCoin").content)
					.setText(String.valueOf(GameData.coins));
			// The offset is negative, so the view starts one screen height above its layout
			// position and slides down to it, then SlideStart runs.
			float offset = -Strings.CONF_SCREEN_HEIGHT;
			view.y += offset;
			MoveAnimator.moveTo(view, view.x, view.y - offset, 1.5f)
					.onComplete(new SlideStart(this, view));
			break;
		case 9:
			AnimatedView medalLabel = view.findChild("medalLabel");
			AnimatedView levelScore = view.findChild("levelScore");
			AnimatedView rewardCoin = view.findChild("rewardCoin");
			AnimatedView coin = view.findChild("coin");
			AnimatedView totalCoin = view.findChild("totalCoin");
			((AnimatedViewHolder) medalLabel.content)
					.setAttribute((byte) 1, new short[] { 1 });
			((TextLabel) levelScore.content).setText(String.valueOf(metadata[1]));
			((TextLabel) rewardCoin.content).setText(String.valueOf(metadata[2]));
			((TextLabel) coin.content).setText(String.valueOf(metadata[3]));
			((TextLabel) totalCoin.content).setText(String.valueOf(GameData.coins));
			// Level indices run 0 to 20; on index 20 there is no next level, so the button is
			// hidden. The nextLevel action elsewhere uses the same 21 limit.
			if (MedalItem.selectedIndex + 1 == 21) {
				view.findChild("nextLevel").setVisible(false);
			}
			AnimatedView nextLevel = view.findChild("nextLevel");
			AnimatedView shop = view.findChild("shop");
			AnimatedView quit = view.findChild("quit");
			// The buttons and the total coin label are pushed 240 down, and the view is pushed by
			// its height plus 240, then slid back up. The hidden labels and the shifted buttons
			// are handed to SequenceStart when the slide completes.
			nextLevel.y += 240.0f;
			shop.y += 240.0f;
			quit.y += 240.0f;
			totalCoin.y += 240.0f;
			view.y += view.height + 240.0f;
			levelScore.setAlpha(0.0f);
			rewardCoin.setAlpha(0.0f);
			coin.setAlpha(0.0f);
			MoveAnimator
					.moveTo(view, view.x, view.y - view.height - 240.0f, 1.5f)
					.onComplete(new SequenceStart(this, levelScore, rewardCoin, coin,
							nextLevel, shop, quit, totalCoin, medalLabel));
			break;
		case 17:
			((TextLabel) view.findChild("coinNum").content)
					.setText(String.valueOf(metadata[0]));
			// The source scene id arrives as a Byte and is read through its string form; Byte 10
			// becomes "10" and then 10. Confirmation (action 61) uses this value to decide what is
			// being bought.
			payScene = Integer.parseInt(metadata[1].toString());
			break;
		default:
			break;
		}
	}

	@Override
	protected final boolean onAction(byte anim) {
		// Returns false only when neither the shared table nor the scene table has a case for the
		// current scene id; an unknown action in a known scene still returns true.
		boolean handled = true;
		// The click sound plays for every action before dispatch, including actions no case
		// handles.
		if (SoundManager.soundOn) {
			SoundManager.playSound("click.mp3");
		}
		// Buttons shared by several scenes
		boolean common = true;
		switch (anim) {
		case 18:
			Toast.show(GameActivity.instance.getResources()
					.getString(R.string.notOpen), false);
			break;
		case 20:
			// Opening the air strike shop is skipped when it is already the current scene (id 2);
			// 21, 44, 45 and 46 guard the same way.
			if(super.view.id != 2){
				SceneManager.show(null, "airstrikeshop");
			}
			break;
		case 21:
			if(super.view.id != 14){
				SceneManager.show(null, "medkitshop");
			}
			break;
		case 23:
            // Claiming the daily reward: input is disabled, and onActionDone is called at the end
            // whether or not a reward was pending.
            rootView.setEnabled(false);
            if(GameData.hasReward){
                // The coins given are the rewardCoins entry for the current reward level, so
                // rewardLevel must be a valid index into that array.
                GameData.addCoins(GameData.rewardCoins[GameData.rewardLevel], false);
                AnimatedView coinNum = super.view.findChild("coinNum");
                if (coinNum != null) {
                    ((TextLabel) coinNum.content).setText(String.valueOf(GameData.coins));
                }
                long curTime = Calendar.getInstance().getTimeInMillis();
                Time time = new Time();
                time.setToNow();
                // Claiming restarts the timer from now and clears hasReward before
                // updateDailyReward runs. If the claimed level was the last one, that call at once
                // sets level 0 as available, so the chain starts over.
                GameData.setDayEnterGame(time.yearDay);
                GameData.setTimeEnter(curTime);
                GameData.hasReward = false;
                updateDailyReward();
                updateRewardBox(super.view);
                GameData.saveReward(true);
            }
            onActionDone();
			break;
		case 31:
            // Leaving a game requires gameMap to be non-null; the map is disposed and dropped
            // before returning to the scene that launched it.
            GameApp.gameMap.dispose();
            GameApp.gameMap = null;
            if(Device.hasFeature(2)){
                Engine.notifyEvent((byte) 5);
            }
            HualeAndroidAd.$this.showHualeContinueAds();
            // launchScene was recorded by action 48 as the scene the level was started from. Only
            // the gun shop (10), level select (20) and upgrades (22) are returned to; any other
            // value leaves the current scene as it is.
            switch(GameMap.launchScene){
            case 10:
                SceneManager.switchTo("GunShop", "gunshop", true, new Object[0]);
                ((GunShopPanel)SceneManager.getScene((byte)10)).refreshGun();
                break;
            case 20:
                SceneManager.switchTo("SelectLevel", "selectlevel", true, new Object[0]);
                ((ShopScene)SceneManager.getScene((byte)20)).updateSelection(false);
                break;
            case 22:
                SceneManager.switchTo("Upgrades", "upgrades", true, new Object[0]);
                ((UpgradeScreen)SceneManager.getScene((byte)22)).refresh(true, true);
                break;
            default:
                break;
            }
            setAudioActive(true);
            busy = false;
            break;
		case 33:
			// Replay closes whichever of the two overlays (8 or 7) is showing and restarts the
			// current level on the existing map.
			if(super.view.id == 8){
				SceneManager.closeScene(8);
			}else if(super.view.id == 7){
				SceneManager.closeScene(7);
			}
			setAudioActive(true);
			GameApp.gameMap.startLevel();
			busy = false;
			break;
		case 36:
		{
            SoundManager.setSoundOn(!SoundManager.soundOn);
            // Attribute value 0 is shown when the setting is on and 1 when it is off, the same
            // rule as updateAudioButtons.
            int frame = SoundManager.soundOn ? 0 : 1;
            ((AnimatedViewHolder)super.view.findChild("sound").content).setAttribute((byte)4, new short[] {
                    (short) frame
            });
			break;
		}
		case 37:
		{
            SoundManager.setMusicOn(!SoundManager.musicOn);
            int frame = SoundManager.musicOn ? 0 : 1;
            ((AnimatedViewHolder)super.view.findChild("music").content).setAttribute((byte)4, new short[] {
                    (short) frame
            });
			break;
		}
		case 44:
			if(super.view.id != 20){
				SceneManager.show("SelectLevel", "selectlevel");
				((ShopScene)SceneManager.getScene((byte)20)).updateSelection(false);
			}
			break;
		case 45:
			if(super.view.id != 10) {
			    SceneManager.show("GunShop", "gunshop");
			    ((GunShopPanel)SceneManager.getScene((byte)10)).refreshGun();
			}
			break;
		case 46:
			if(super.view.id != 22){
				SceneManager.show("Upgrades", "upgrades");
				((UpgradeScreen)SceneManager.getScene((byte)22)).refresh(true, true);
			}
			break;
		case 48:
		    // A level starts only when the selected scene is unlocked and the medal index is below
		    // that scene's maximum level. If sceneMaxLevel is 3, indices 0 to 2 pass and 3 is
		    // refused with no message.
		    if(GameData.scenes[GunItem.selectedIndex]
		            && MedalItem.selectedIndex < GameData.sceneMaxLevel[GunItem.selectedIndex]){
		        // On a first play the help screen is shown before the map; levelAllowed lets its
		        // continue action (scene 11, action 49) go on to the map instead of the main menu.
		        levelAllowed = true;
		        GameMap.launchScene = super.view.id;
		        if(GameData.firstPlay){
                    SceneManager.switchTo(null, "help", true, new Object[0]);
                }else{
                    SceneManager.switchTo("GameMap", "gamemap", true, new Object[0]);
                }
		    }
		    break;
		default:
			common = false;
			break;
		}
		
		// Buttons of the current scene
		if(!common){
			// Actions not shared between scenes are dispatched by the current scene id and then by
			// the action id.
			switch (super.view.id) {
			case 1:
				switch(anim){
				case 13:
				    if(((Achievement)super.view).mode != 1){
	                    ((Achievement)super.view).setMode(1);
	                }
					break;
				case 14:
					SceneManager.switchTo(null, "main", true, new Object[0]);
					break;
				case 16:
					// The press effect is applied to rootView, the view that raised the action,
					// before the item click is handled.
					playPressEffect(rootView);
					((Achievement)super.view).onItemClick(rootView);
					break;
				case 17:
					if(((Achievement)super.view).mode != 0){
						((Achievement)super.view).setMode(0);
					}
					break;
				default:
					break;
				}
				break;
				
			case 2:
			    switch(anim){
			    case 22:
	                SceneManager.switchTo(null, "main", true, new Object[0]);
			        break;
			    default:
			        break;
			    }
				break;
				
			case 3:
				switch(anim){
				case 25:
					SceneManager.switchTo(null, "main", true, new Object[0]);
					break;
				default:
					break;
				}
				break;
				
			case 4:
			    switch(anim){
			    case 26:
                    // Storage is committed before the process exits so pending saved data is
                    // written.
                    Storage.commit();
                    System.exit(0);
			        break;
			    case 27:
			        SceneManager.closeScene(4);
			        break;
			    default:
			        break;
			    }
				break;
				
			case 6:
			    if(anim == 30 && GameApp.gameMap != null){
			        // Forwards a touch at (0, 0) with the flag set to the running map; nothing
			        // happens if no map exists.
			        GameApp.gameMap.onTouch(0.0F, 0.0F, true);
			    }
				break;
				
			case 7:
			    switch(anim){
			    case 32:
			        // Going to the medkit shop from the result screen ends the current map, so it
			        // must be disposed and cleared first.
			        if(GameApp.gameMap != null){
                        GameApp.gameMap.dispose();
                        GameApp.gameMap = null;
                    }
			        if(Device.hasFeature(2)){
	                    Engine.notifyEvent((byte) 5);
	                }
	                SceneManager.switchTo(null, "medkitshop", true, new Object[0]);
                    setAudioActive(true);
				    break;
			    case 38:
			        SceneManager.closeScene(7);
			        // Advances to the next level, capped at index 20; from 19 it becomes 20, and
			        // at 20 it stays 20, so the last level is replayed.
			        if(MedalItem.selectedIndex + 1 < 21){
                        MedalItem.selectedIndex++;
                    }
			        setAudioActive(true);
			        GameApp.gameMap.startLevel();
			        break;
			    default:
			        break;
			    }
				break;
				
			case 8:
                switch(anim){
                case 34:
                    SceneManager.closeScene(8);
                    // Resume restarts the game loop, audio and enemy updates after the pause
                    // overlay is closed.
                    GameMap.running = true;
                    setAudioActive(true);
                    if(GameApp.gameMap != null){
                        GameApp.gameMap.updateEnemies(true);
                    }
                    busy = false;
                    break;
                case 35:
                    SceneManager.closeScene(8);
                    ((GameMap)SceneManager.getScene((byte)6)).finishGame(false);
                    busy = false;
                    break;
                default:
                    break;
                }
				break;
				
			case 9:
				switch(anim){
				case 32:
				    if(GameApp.gameMap != null){
				        GameApp.gameMap.dispose();
                        GameApp.gameMap = null;
				    }
				    if(Device.hasFeature(2)){
				    	Engine.notifyEvent((byte) 5);
				    }
				    SceneManager.switchTo(null, "medkitshop", true, new Object[0]);
	                setAudioActive(true);
					break;
				case 38:
					SceneManager.closeScene(9);
					// Same next-level step as scene 7, applied from scene 9.
					if(MedalItem.selectedIndex + 1 < 21){
						MedalItem.selectedIndex++;
					}
					setAudioActive(true);
	                GameApp.gameMap.startLevel();
					break;
				default:
					break;
				}
				break;
				
			case 10:
                switch(anim){
                case 39:
                    // A cost of 0 or less means nothing to buy, so the button does nothing.
                    // Otherwise the confirmation gets the price and the source id 10, which
                    // updateScene stores in payScene.
                    if(GunShopPanel.unlockCost > 0){
                        if(GameData.coins >= GunShopPanel.unlockCost){
                            SceneManager.showWithData(null, "payconfirm",
                                    new Object[]{Integer.valueOf(GunShopPanel.unlockCost), Byte.valueOf((byte)10)});
                        }else{
                        	SceneManager.show(null, "notenough");
                        }
                    }
                    break;
                case 40:
                    // Upgrades open only for a gun the player owns, selected by GunItem2's index.
                    if(GameData.guns[GunItem2.selectedIndex]){
                        SceneManager.show("Upgrades", "upgrades");
                        ((UpgradeScreen)SceneManager.getScene((byte)22)).refresh(true, true);
                    }
                    break;
                case 42:
                	((GunShopPanel)super.view).scroll(true);
                	break;
                case 43:
                	((GunShopPanel)super.view).scroll(false);
                	break;
                case 47:
                    SceneManager.switchTo(null, "main", true, new Object[0]);
                    break;
                default:
                    break;
                }
				break;
				
			case 11:
				switch(anim){
				case 49:
					// levelAllowed is true only when help was reached through action 48, so
					// opening help from the menu returns to the main menu. The first-play flag is
					// cleared before the map starts, so later launches skip help.
					if(GameData.firstPlay && levelAllowed){
                        GameData.setFirstPlayDone();
                        levelAllowed = false;
                        SceneManager.switchTo("GameMap", "gamemap", true, new Object[0]);
                    }else{
                        SceneManager.switchTo(null, "main", true, new Object[0]);
                    }
					break;
				case 50:
		            super.view.findChild("helpLabel1").setVisible(false);
                    super.view.findChild("helpLabel2").setVisible(true);
					break;
				default:
					break;
				}
				break;
				
			case 13:
				switch(anim) {
				case 51:
	                // Every menu action except 55 calls loadGunData, which does nothing after the
	                // first load; the target scenes read the maps it fills.
	                loadGunData();
	                SceneManager.show("SelectLevel", "selectlevel");
	                ((ShopScene)SceneManager.getScene((byte)20)).updateSelection(false);
	                break;
				case 52:
	                loadGunData();
	                SceneManager.switchTo("Achievement", "achievement", true, new Object[0]);
	                break;
				case 53:
	                SceneManager.switchTo(null, "help", true, new Object[0]);
	                loadGunData();
	                break;
				case 54:
	                loadGunData();
	                SceneManager.switchTo(null, "medkitshop", true, new Object[0]);
	                break;
				case 55:
	                rootView.setEnabled(false);
	                onActionDone();
	                break;
				default:
	                break;
				}
				break;
				
			case 14:
			    switch(anim){
			    case 56:
			        SceneManager.switchTo(null, "main", true, new Object[0]);
			        break;
			    default:
			        break;
			    }
				break;
				
			case 15:
				switch(anim){
				case 58:
					SceneManager.closeScene(15);
					// Both actions close this scene and then report the game result; 58 also shows
					// the notOpen toast.
					Toast.show(GameActivity.instance.getResources().getString(R.string.notOpen), false);
					GameApp.gameMap.reportResult();
					break;
				case 59:
					SceneManager.closeScene(15);
					GameApp.gameMap.reportResult();
					break;
				default:
					break;
				}
				break;
				
			case 16:
				switch(anim){
				case 60:
		            SceneManager.closeScene(16);
		            // Play resumes only when no pause or result overlay (8, 7 or 9) is still open;
		            // otherwise closing this scene leaves the game stopped.
		            if(SceneManager.getScene((byte)8) == null && SceneManager.getScene((byte)7) == null
		                    && SceneManager.getScene((byte)9) == null){
					    GameMap.running = true;
						setAudioActive(true);
						if(GameApp.gameMap != null){
							GameApp.gameMap.updateEnemies(true);
						}
	        	    }
					break;
				default:
					break;
				}
				break;
				
			case 17:
				switch(anim){
				case 61:
					SceneManager.closeScene(17);
					// Confirms the pending purchase. The price and item come from static fields of
					// the source scene that were set when the confirmation was opened, so they
					// must not change while it is showing. An unmatched payScene only closes the
					// dialog.
					if(payScene == 20){
						// Coins are taken by adding a negative amount; with 500 coins and a cost
						// of 200 the balance becomes 300.
						GameData.addCoins(- ShopScene.unlockCost, false);
				        GameData.unlockScene(GunItem.selectedIndex);
				        ((ShopScene)SceneManager.getScene((byte)20)).refreshGun();
					}else if(payScene == 10){
						GameData.addCoins(- GunShopPanel.unlockCost, false);
				        GameData.unlockGun(GunItem2.selectedIndex);
				        ((GunShopPanel)SceneManager.getScene((byte)10)).refreshAfterBuy();
					}else if(payScene == 14){
						GameData.addCoins(- PurchaseItem.pendingPrice, false);
				        GameData.addMedkit(PurchaseItem.pendingAmount);
				        ((TextLabel)SceneManager.getScene((byte)14).findChild("coinNum").content)
				        	.setText(String.valueOf(GameData.coins));
					}else if(payScene == 2){
				        GameData.addCoins(- PurchaseButton.pendingPrice, false);
				        GameData.addAir(PurchaseButton.pendingAmount);
				        ((TextLabel)SceneManager.getScene((byte)2).findChild("coinNum").content)
				        	.setText(String.valueOf(GameData.coins));
				    }else if(payScene == 22){
				    	GameData.addCoins(- UpgradeScreen.unlockCost, false);
				    	GameData.unlockPart(GameData.gunIndex, UpgradeScreen.selectedPart, UpgradeItem.selectedIndex);
                        ((UpgradeScreen)SceneManager.getScene((byte)22)).reset();
				    }
					break;
				case 62:
		            SceneManager.closeScene(17);
					break;
				default:
					break;
				}
				break;
				
			case 18:
				switch(anim){
				case 65:
					SceneManager.switchTo("SelectLevel", "selectlevel", true, new Object[0]);
					((ShopScene)SceneManager.getScene((byte)20)).updateSelection(false);
					break;
				default:
					break;
				}
				break;
				
			case 19:
				switch(anim){
				case 66:
				{
					// Director.clear runs before the slide-off starts.
					Director.clear();
					AnimatedView confirm = super.view.findChild("confirm");
					if(confirm != null){
						// Slides the confirm view left past the screen edge, by its width plus 100
						// unscaled by Device.scaleX, and closes it when the move completes.
						MoveAnimator.moveTo(confirm, -(confirm.width + 100.0f/Device.scaleX), confirm.y, 0.5f)
							.onComplete(new CloseAction(this, confirm));
					}
					break;
				}
				case 67:
					// The pause trigger is sent before this scene closes and enemy updates resume.
					Director.trigger(new String[]{"pause"});
					SceneManager.closeScene(19);
					GameApp.gameMap.updateEnemies(true);
					break;
				default:
					break;
				}
				break;
				
			case 20:
                switch(anim){
                case 69:
                    if(GameData.coins >= ShopScene.unlockCost){
                    	SceneManager.showWithData(null, "payconfirm",
                    	        new Object[]{Integer.valueOf(ShopScene.unlockCost), Byte.valueOf((byte)20)});
                    }else{
                    	SceneManager.show(null, "notenough");
                    }
                    break;
                case 70:
                	((ShopScene)super.view).scroll(true);
                	break;
                case 71:
                	((ShopScene)super.view).scroll(false);
                	break;
                case 72:
                    // The current medal counts and total score are saved to the ranking before the
                    // rank scene opens.
                    GameData.insertScore(GameData.medal1, GameData.medal2, GameData.medal3, GameData.totalScore);
                    SceneManager.switchTo(null, "rank", true, new Object[0]);
                    break;
                case 73:
                    SceneManager.switchTo(null, "main", true, new Object[0]);
                    break;
                default:
                    break;
                }
				break;
				
			case 22:
				switch(anim){
				case 76:
                    // Like the gun shop, a part with a cost of 0 or less cannot be bought here;
                    // the source id 22 sends confirmation to unlockPart.
                    if(UpgradeScreen.unlockCost > 0){
                    	if(GameData.coins >= UpgradeScreen.unlockCost){
                    		SceneManager.showWithData(null, "payconfirm",
                    		        new Object[]{Integer.valueOf(UpgradeScreen.unlockCost), Byte.valueOf((byte)22)});
                    	}else{
                    		SceneManager.show(null, "notenough");
                    	}
                    }
					break;
				case 77:
			        // Actions 77 to 81 select upgrade part 0 to 4; the screen refreshes only when
			        // the selection actually changes.
			        if(UpgradeScreen.selectedPart != 0){
                        UpgradeScreen.selectedPart = 0;
                        ((UpgradeScreen)SceneManager.getScene((byte)22)).refresh(true, false);
                    }
					break;
				case 78:
					 if(UpgradeScreen.selectedPart != 1){
                         UpgradeScreen.selectedPart = 1;
                         ((UpgradeScreen)SceneManager.getScene((byte)22)).refresh(true, false);
                     }
					break;
				case 79:
					 if(UpgradeScreen.selectedPart != 2){
                         UpgradeScreen.selectedPart = 2;
                         ((UpgradeScreen)SceneManager.getScene((byte)22)).refresh(true, false);
                     }
					break;
				case 80:
					 if(UpgradeScreen.selectedPart != 3){
                         UpgradeScreen.selectedPart = 3;
                         ((UpgradeScreen)SceneManager.getScene((byte)22)).refresh(true, false);
                     }
					break;
				case 81:
					 if(UpgradeScreen.selectedPart != 4){
                         UpgradeScreen.selectedPart = 4;
                         ((UpgradeScreen)SceneManager.getScene((byte)22)).refresh(true, false);
                     }
					break;
				case 82:
                    SceneManager.switchTo(null, "main", true, new Object[0]);
					break;
				default:
					break;
				}
				break;
				
			default:
				handled = false;
				break;
			}
		}
		return handled;
	}
	
	/**
	 * Syncs both toggle buttons with the stored settings, showing 0 for on and 1 for off; the
	 * scene must have children named sound and music.
	 */
	private static void updateAudioButtons(AnimatedView scene) {
		int i = SoundManager.soundOn ? 0 : 1;
		((AnimatedViewHolder) scene.findChild("sound").content)
				.setAttribute((byte) 4, new short[] { (short) i });
		i = SoundManager.musicOn ? 0 : 1;
		((AnimatedViewHolder) scene.findChild("music").content)
				.setAttribute((byte) 4, new short[] { (short) i });
	}
	
	/**
	 * The scene must have a levelNum child. The label shows rewardLevel plus one, so level 0 is
	 * shown as 1.
	 */
	static void updateRewardBox(AnimatedView view) {
		if (GameData.hasReward) {
			view.findChild("levelNum").setVisible(true);
			view.findChild("levelNum").setData((byte) 1,
					new Object[] { Integer.valueOf(GameData.rewardLevel + 1) });
			Log.w("initBox", "hasReward, true");
		} else {
			view.findChild("levelNum").setVisible(false);
			Log.w("initBox", "hasReward, false");
		}
	}
	
	// Resets the reward chain on a new day, otherwise advances it once enough minutes have passed
	private static void updateDailyReward() {
		// Only the day of the year is compared with the stored day, not the year.
		Time time = new Time();
		time.setToNow();
		int day = time.yearDay;
		if(day != GameData.dayEnterGame){
		    long curTime = Calendar.getInstance().getTimeInMillis();
            GameData.setDayEnterGame(day);
            GameData.setTimeEnter(curTime);
            GameData.hasReward = true;
            // A new day makes level 0 available at once and restarts the minute count from now.
            GameData.rewardLevel = 0;
            GameData.saveReward(false);
		}else{
            // Elapsed whole minutes since timeEnterGame, truncated by integer division: 150000 ms
            // gives 2, not 2.5. timeEnterGame is rewritten on every new day and on every claim
            // (anim 23), so this measures from the latest of those.
            long delta = (Calendar.getInstance().getTimeInMillis() - GameData.timeEnterGame) / 1000L / 60L;
            int i = GameData.rewardLevel;
            // Once the chain is on its last level and that reward has been claimed, it wraps to
            // level 0 with the reward available again.
            if(i >= GameData.rewardMinutes.length - 1 && !GameData.hasReward){
                GameData.hasReward = true;
                i = 0;
            }
            // The next level unlocks when the minutes since the last claim or day start reach the
            // gap between two entries of rewardMinutes. With entries 5 and 15 at levels 0 and 1, a
            // delta of 10 or more moves level 0 to 1 and marks it available. Only one level is
            // advanced per call.
            if(!GameData.hasReward && delta >= GameData.rewardMinutes[i + 1] - GameData.rewardMinutes[i]){
                i++;
                GameData.hasReward = true;
            }
            GameData.rewardLevel = i;
            GameData.saveReward(false);
		}
		// Both branches end with a commit, so reward state is saved each time a reward scene is
		// set up.
		Storage.commit();
	}

	/**
	 * A null view falls back to rootView; a view without content is skipped. The view shrinks to
	 * 80% around its centre, and ViewResetAction runs when the scale finishes.
	 */
	public static void playPressEffect(AnimatedView view) {
		if (view == null) {
			if (rootView == null || rootView.content == null) {
				return;
			}
			view = rootView;
		} else if (view.content == null) {
			return;
		}
		view.setPivot(view.width / 2, view.height / 2);
		ScaleAnimator.scaleTo(view, 0.8f, 0.8f).onComplete(new ViewResetAction(view));
	}

	private static void loadGunData() {
		// Loads gun.txt only once; later calls do nothing because animNames stays non-null. The
		// file must be a JSON array with one object per gun.
		if (SceneController.animNames == null) {
			SceneController.animNames = new HashMap<>();
			SceneController.iconActions = new HashMap<>();
			SceneController.unlockCoins = new HashMap<>();
			SceneController.basicProps = new HashMap<>();
			SceneController.partLists = new HashMap<>();
			JsonArray array = JsonArray.parse(Log2.readText("gun.txt"));
			int size = array.size();
			SceneController.gunCount = size;
			for (int i = 0; i < size; i++) {
				JsonObject gun = array.getObject(i);
				SceneController.animNames.put(i,
						gun.get("animName").toString());
				SceneController.iconActions.put(i,
						(short) gun.getInt("iconAction"));
				SceneController.unlockCoins.put(i,
						Integer.parseInt(gun.get("unlockCoin")
								.toString()));
				SceneController.basicProps.put(i, gun.getJsonObject("basicProp"));
				SceneController.partLists.put(i, gun.getJsonArray("parts"));
			}

			// Count the paid upgrade levels of each gun
			int[] unlockssArray = new int[size];
			for (int i = 0; i < size; i++) {
				JsonArray parts = (JsonArray) SceneController.partLists
						.get(i);
				for (int j = parts.size() - 1; j >= 0; j--) {
					// The part array is found under the name at the same position in
					// UpgradeScreen.partNames, so a gun cannot have more parts than there are
					// names. Each level with a positive unlockCoin counts once; levels costing 0,
					// 50 and 100 give a count of 2.
					JsonArray part = parts.getObject(j)
							.getJsonArray(UpgradeScreen.partNames[j]);
					if (part.size() > 0) {
						for (int k = part.size() - 1; k >= 0; k--) {
							if (part.getObject(k).getInt("unlockCoin") > 0) {
								unlockssArray[i]++;
							}
						}
					}
				}
			}
			// The per-gun counts are passed on before GameData.load, which runs only after all
			// maps are filled.
			AchieveItem.setLevelNeeds(unlockssArray);
			GameData.load();
		}
	}

}
