/*
 * Hosts the whole game as one Android activity. On create it reads saved settings, works out the
 * screen scale and starts looping menu music. It also sets up banner and interstitial ads and the
 * app-wall counter, then hands drawing and touch to the SplashView in its layout. Dialogs and
 * screen changes are driven by message codes sent to handler, and onKeyDown sends code 5. Each
 * code either opens a GameDialog and hides the banner, or closes the dialog and switches
 * SplashView's current screen. The static width, height, screenScale and mSoundManager are shared
 * with the rest of the game.
 */
package com.gallatia.deluxe.gallatia;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import bubble.witchshooter.candy.crush.R;

import com.gallatia.deluxe.myview.GamePlayView;
import com.gallatia.deluxe.myview.LevelViewN;
import com.gallatia.deluxe.myview.MenuView;
import com.gallatia.deluxe.push.PushService;
import com.gallatia.deluxe.utils.ScreenUtil;
import com.gallatia.deluxe.wanguitl.DensityUitl;
import com.gallatia.deluxe.wanguitl.GameDialog;
import com.ijoysoft.adv.AdvConfigure;
import com.ijoysoft.adv.AdvManager;
import com.ijoysoft.appwall.AppWallConfig;
import com.ijoysoft.appwall.AppWallParams;
import com.ijoysoft.appwall.AppWallReceiver;
import com.ijoysoft.appwall.AppWallView;
import com.umeng.analytics.MobclickAgent;

import java.util.Random;

public class Splash extends Activity{
	/**
	 * Screen size in pixels, read in onCreate; SplashView.surfaceChanged later overwrites height
	 * but not width.
	 */
	public static float width, height;
	public static double screenScale;
	public static final int MENUVIEW = 1;
	public static final int LEVELVIEW = 2;
	public static final int GAMEVIEW = 3;
	/**
	 * Count text from the app wall, kept current by the receiver's listener set up in onCreate.
	 */
	public static String appNewNum = "";

	public SplashView splashView;
	public static SoundManager mSoundManager;
	
	/**
	 * Looping background player; a new one replaces it on each resume and on each playMusic or
	 * changeMusic call while music is on.
	 */
	MediaPlayer mpBack;

	public Handler handler;
	public GameDialog gameDialog;
	

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        ScreenUtil.init(this);
        DensityUitl.setDensity(DensityUitl.getDensity(this));
		GameConfig.getInstance().init(this);

		// Runs before playMusic so that Contents.musicOn already holds the saved choice when the
		// menu music would start.
		restoreGamePrefs();
		playMusic(true, R.raw.menumusic);
		try {
			WindowManager wm = getWindowManager();
			width = wm.getDefaultDisplay().getWidth();
			height = wm.getDefaultDisplay().getHeight();
		} catch (Exception e) {
			DisplayMetrics metric = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metric);
			width = metric.widthPixels;
			height = metric.heightPixels;
		}
		// Falls back to 360 by 480 when the display reports a zero size.
		if (width == 0)
			width = 360;
		if (height == 0)
			height = 480;
		// The screens draw a field 640 by 480 whose middle column, x 180 to 460, must fit.
		screenScale = Math.min(height / 480, width / 280);
		// Kept for gotoGame, which writes the chosen level into this same preferences file.
		sp = getSharedPreferences("com.gallatia.config", Context.MODE_PRIVATE);
        setContentView(R.layout.main);
		splashView = (SplashView) findViewById(R.id.game);

		AdvManager.getInstance().init(this.getApplicationContext(), new AdvConfigure()
		.setRateProbability(1f)
		.setShowRateAdv(false)
		.setShowRemindButton(false)
		.setRectFirstShow(true)
		.setInterstitialFirstShow(true)
		.setInterstitialRepeatLoadAllowed(true)
		.setInterstitialFirstRepeatLoadAllowed(true));
		AdvManager.getInstance().onCreateLoading(this, 0, 3000);
		LinearLayout adContainer = (LinearLayout) findViewById(R.id.main_adv_banner_layout1);
		AdvManager.getInstance().showBannerAdv(adContainer);
		
		// unread message notify
		AppWallConfig.init(this.getApplicationContext(), new AppWallParams()
		.setAutoSkip(false)
		.setTarget(0)
		.setAdPictureCanLoaded(false)
		);
		// The listener copies each new count into appNewNum; the receiver is unregistered again in
		// onDestroy.
		receiver = new AppWallReceiver(new AppWallReceiver.OnNumChangeListener() {
			@Override
			public void onNumChanged(String num) {
				appNewNum = num;
			}
		});
		appNewNum = AppWallConfig.getTitleNum(this);
		receiver.register(this);
		PushService.title = getResources().getString(R.string.app_name);		

		// At this point curView is the MenuView that SplashView's constructor made, so saved state
		// goes back into that screen.
		if (savedInstanceState != null) {
			splashView.curView.restoreState(savedInstanceState);
		}

		mSoundManager = new SoundManager(this);
		// Built on the main thread during onCreate, so handleMessage runs on the UI thread and may
		// touch dialogs and views.
		handler = new Handler() {
			
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// Codes 0, 1, 3 and 5 open GameDialog kinds 2, 1, 3 and 4, replacing any open
				// dialog and hiding the banner; codes 0, 1 and 5 also stop the music, 3 does not.
				case 0:
					if (gameDialog != null) {
						gameDialog.dismiss();
					}
					stopMusic();
					gameDialog = new GameDialog(Splash.this, 2);
					gameDialog.setOnKeyListener(keyListener);
					gameDialog.show();

					// The banner is hidden while a dialog covers the screen.
					Splash.this.setBannerAdView(View.INVISIBLE);
					break;
				case 1:
					if (gameDialog != null) {
						gameDialog.dismiss();
					}
					stopMusic();
					gameDialog = new GameDialog(Splash.this, 1);
					gameDialog.setOnKeyListener(keyListener);
					gameDialog.show();

					Splash.this.setBannerAdView(View.INVISIBLE);
					break;
				// Code 2 dismisses without a null check, so it expects a dialog to be open; it
				// moves to level select and, if an interstitial is loaded, shows it only when
				// nextInt(5)+1 (1 to 5) is 1, a one-in-five chance.
				case 2:
					gameDialog.dismiss();
					splashView.changeView(LEVELVIEW);
					int tempInt = new Random().nextInt(5) + 1;
					//show mid ad
					if (AdvManager.getInstance().isInterstitialAdvLoaded() && tempInt == 1) {
						AdvManager.getInstance().showInterstitialAdv(Splash.this, false);
					}
					//show banner ad
					Splash.this.setBannerAdView(View.VISIBLE);
					break;
				case 3:
					if (gameDialog != null) {
						gameDialog.dismiss();
					}
					gameDialog = new GameDialog(Splash.this, 3);
					gameDialog.setOnKeyListener(keyListener);
					gameDialog.show();

					Splash.this.setBannerAdView(View.INVISIBLE);
					break;
				// Code 4 also expects an open dialog; it clears the field afterwards so later
				// codes skip the dismiss, then starts play and shows the banner again.
				case 4:
					gameDialog.dismiss();
					gameDialog = null;
					splashView.changeView(GAMEVIEW);

					Splash.this.setBannerAdView(View.VISIBLE);
					break;
				case 5:
					if (gameDialog != null) {
						gameDialog.dismiss();
					}
					stopMusic();
					gameDialog = new GameDialog(Splash.this, 4);
					gameDialog.setOnKeyListener(keyListener);
					gameDialog.show();

					setBannerAdView(View.INVISIBLE);
					break;
				default:
					break;
				}
			}
		};
    }
	AppWallView mAppWallIconView;
	public void resetGiftWall(int width) {
	}
	
	//show Ad
	public void showRandomAD(){
		int rand = new Random(System.currentTimeMillis()).nextInt(100);
		if(rand % 5 == 0){
			if (AdvManager.getInstance().isInterstitialAdvLoaded()) {
				AdvManager.getInstance().showInterstitialAdv(this, false);
			}
		}
	}
	
	public void finish(){
		System.gc();
		super.finish();
	}
    /**
     * Unregisters the app-wall receiver first, then releases the player, the screens and the
     * sounds through cleanUp.
     */
    protected void onDestroy() {
    	receiver.unRegister(this);
		cleanUp();
		super.onDestroy();
		System.gc();
	}
	
	//back
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		boolean res = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			Log.e("------>", "KeyEvent. " + keyCode);
			//back screen
			if (splashView.curView.getClass() == LevelViewN.class) {
				splashView.changeView(MENUVIEW);
			} else if (splashView.curView.getClass() == MenuView.class) {
				
				if(AdvManager.getInstance().canShowRateDialog()){
					AdvManager.getInstance().showRateDialog(this, exitRun);
					return false;
				}

				// exitRun, which only calls finish, is handed to the ad manager; if no exit
				// interstitial is shown, the exit dialog opens instead and the banner is hidden.
				if (!AdvManager.getInstance().showExitInterstitialAdv(this, exitRun, true)) {
					gameDialog = new GameDialog(Splash.this, 5);
					gameDialog.setOnKeyListener(keyListener);
					gameDialog.show();
					setBannerAdView(View.INVISIBLE);
				}


			} else if (splashView.curView.getClass() == GamePlayView.class) {
				// Back during play opens the pause dialog and pauses the play view.
				handler.sendEmptyMessage(5);
				setBannerAdView(View.INVISIBLE);
				((GamePlayView) splashView.curView).setState(GamePlayView.STATE_PAUSE);
			}
			res = true;
			break;
		default:
			res = super.onKeyDown(keyCode, msg);
			break;
		}

		return res;
	}

	private Runnable exitRun = new Runnable() {
		
		@Override
		public void run() {
			finish();
		}
	};
	/**
	 * Swallows Back while a GameDialog is open, so Back cannot close it; every other key gets the
	 * dialog's normal handling.
	 */
	DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
		
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			Log.e("------>", "KeyEvent.arg1  " + keyCode);
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				return true;
			} else {
				return false;
			}
		}
	};
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		Intent pushIntent = new Intent(this, PushService.class);
		startService(pushIntent);
		if (Contents.musicOn) {
			if (mpBack != null) {
				mpBack.release();
				mpBack = null;
			}
			if (splashView.curView.getClass() == GamePlayView.class) {
				mpBack = MediaPlayer.create(this, R.raw.gamemusic);
			} else {
				mpBack = MediaPlayer.create(this, R.raw.menumusic);
			}
			mpBack.setLooping(true);
			mpBack.start();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// Stops but keeps the player; onResume releases it and builds a new one.
		if (Contents.musicOn && mpBack != null && mpBack.isPlaying()) {
			mpBack.stop();
		}
	}

	@Override
	protected void onStop(){
		super.onStop();
		if (Contents.musicOn && mpBack != null && mpBack.isPlaying()) {
			mpBack.stop();
		}
		
	}


	/**
	 * splashView.cleanUp also cleans up its current screen. mSoundManager is static, so playSoundBtn
	 * must tolerate it being null afterwards.
	 */
	private void cleanUp() {
		// Each reference is nulled after its release, so a second call finds nothing to free.
		if (mpBack != null) {
			mpBack.release();
			mpBack	 = null;
		}

		if (splashView != null) {
			splashView.cleanUp();
			splashView = null;
		}

		if (mSoundManager != null) {
			mSoundManager.cleanUp();
			mSoundManager = null;
		}
	}

	/**
	 * Defaults when nothing is saved yet: music on, blind mode off, play time 0.
	 */
	private void restoreGamePrefs() {
		SharedPreferences mConfig = getSharedPreferences("com.gallatia.config", Context.MODE_PRIVATE);
		Contents.musicOn = mConfig.getBoolean("musicOn", true);
		Contents.isBlind = mConfig.getBoolean("isBlind", false);
		Contents.playTime = mConfig.getInt("playTime", 0);

		LevelManager.getPropData();
	}

	/**
	 * Replaces any existing player with a new looping one for the given resource; while music is
	 * off nothing is created or played.
	 */
	public void playMusic(boolean ispause, int music) {
		if (Contents.musicOn) {
			if (mpBack != null) {
				mpBack.release();
				mpBack = null;
			}
			mpBack = MediaPlayer.create(this, music);
			mpBack.setLooping(true);
			mpBack.start();
		}
	}

	/**
	 * Only stops playback; the player stays until playMusic, changeMusic, onResume or cleanUp
	 * replaces or releases it.
	 */
	public void stopMusic() {
		if (mpBack != null && mpBack.isPlaying()) {
			mpBack.stop();
		}
	}

	/**
	 * Flips the music setting and saves it at once with commit, then starts the given track or
	 * stops the current one to match.
	 */
	public void changeMusic(int music) {
		Contents.musicOn = !Contents.musicOn;
		SharedPreferences mConfig = getSharedPreferences("com.gallatia.config", Context.MODE_PRIVATE);
		mConfig.edit().putBoolean("musicOn", Contents.musicOn).commit();
		if (Contents.musicOn) {
			if (mpBack != null) {
				mpBack.release();
				mpBack = null;
			}
			mpBack = MediaPlayer.create(this, music);
			mpBack.setLooping(true);
			mpBack.start();
		} else {
			if (mpBack != null && mpBack.isPlaying()) {
				mpBack.stop();
			}
		}
	}

	/**
	 * Does nothing once cleanUp has cleared the static sound manager.
	 */
	public static void playSoundBtn() {
		if (mSoundManager != null)
			mSoundManager.playSound(15);
	}

	/**
	 * Looks the banner container up on each call, so it works only after setContentView in
	 * onCreate.
	 */
	public void setBannerAdView(int param) {
		LinearLayout adContainer = (LinearLayout) findViewById(R.id.main_adv_banner_layout1);
		adContainer.setVisibility(param);
	}

	public void setGiftWallView(int param) {
	}
	
	/**
	 * Flips blind mode and saves it at once so the next launch restores the same choice.
	 */
	public void changeBlindMode(){
		Contents.isBlind = !Contents.isBlind;
		SharedPreferences mConfig = getSharedPreferences("com.gallatia.config", Context.MODE_PRIVATE);
		mConfig.edit().putBoolean("isBlind", Contents.isBlind).commit();
	}

	private SharedPreferences sp;
	/**
	 * Needs onCreate to have run first, since sp is assigned there.
	 */
	public void gotoGame(int level){
		sp.edit().putInt("level", level).commit();
	}

	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		splashView.curView.saveState(outState);
	}

	AppWallReceiver receiver;
	
}
