/*
 * Shows one of the game's overlay screens in a dialog over Splash, picked by type: 1 win, 2 game
 * over, 4 pause, 5 exit; types 3 and 6 get no content from onCreate. The constructor captures the
 * Splash and, except for types 3 and 5, the current GamePlayView and its LevelManager, which
 * onCreate hands to the chosen child view. onCreate also pins that view to the top right, sizes
 * its height from Splash.height or Splash.width, and adds an ad banner when one is available.
 */
package com.gallatia.deluxe.wanguitl;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import bubble.witchshooter.candy.crush.R;

import com.gallatia.deluxe.gallatia.LevelManager;
import com.gallatia.deluxe.gallatia.Splash;
import com.gallatia.deluxe.myview.GameExitView;
import com.gallatia.deluxe.myview.GameOverView;
import com.gallatia.deluxe.myview.GamePauseView;
import com.gallatia.deluxe.myview.GamePlayView;
import com.gallatia.deluxe.myview.GameWinView;
import com.google.android.gms.ads.AdView;
import com.ijoysoft.adv.AdvManager;

/**
 * 
 * @Description: 对话框
 * @ClassName: GameDialog
 */
public class GameDialog extends AlertDialog implements
		View.OnClickListener {
	/**
	 * The layout is chosen from type in onCreate, which runs once on first show, so a later
	 * setType leaves the content unchanged.
	 */
	int type = 1;
	Splash splash;
	GamePlayView gamePlayView;

	/**
	 * context must be a Splash. Except for types 3 and 5, splash.splashView.curView must already be
	 * a GamePlayView; its LevelManager is handed to the child views.
	 */
	public GameDialog(Context context, int type) {
		super(context, R.style.dialog);
		this.type = type;
		splash = (Splash) context;
		if (type != 3 && type != 5) {
			gamePlayView = (GamePlayView) splash.splashView.curView;
			levelManager = gamePlayView.getLevelManager();
		}
		// Only type 6 can be dismissed by the back key or a touch outside.
		if (type != 6) {
			this.setCanceledOnTouchOutside(false);
			this.setCancelable(false);
		}
	}

	/**
	 * Stays null for types 3 and 5, since the constructor skips the lookup for them.
	 */
	LevelManager levelManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (type == 1) {
			setContentView(R.layout.gamewinview);
			GameWinView gamewinview = (GameWinView) findViewById(R.id.GameWinView);
			gamewinview.setLevelManager(levelManager);
			gamewinview.setGamePlayView(gamePlayView);
			gamewinview.setSplash(splash);
			// The height is 55% of Splash.height, for example 1280 gives 704. The view is pinned
			// to the top right.
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, (int) (Splash.height * 0.55d));
			lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
			gamewinview.setLayoutParams(lp);
			// The banner container is made visible only when an ad view comes back; otherwise its
			// visibility stays as the layout sets it.
			final LinearLayout adbanner_result = (LinearLayout) findViewById(R.id.GameWinView_adbanner_result);
			AdView adv = AdvManager.getInstance().getRectAdvView(false);
			if(adv != null){
				adbanner_result.setVisibility(View.VISIBLE);
				adbanner_result.addView(adv);
			}
		} else if (type == 2) {
			setContentView(R.layout.gameoverview);
			GameOverView gamewinview = (GameOverView) findViewById(R.id.GameOverView);
			gamewinview.setLevelManager(levelManager);
			gamewinview.setGamePlayView(gamePlayView);
			gamewinview.setSplash(splash);
			// Same sizing and top-right pinning as the win screen.
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, (int) (Splash.height * 0.55d));
			lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
			gamewinview.setLayoutParams(lp);
			final LinearLayout adbanner_result = (LinearLayout) findViewById(R.id.adbanner_result);
			AdView adv = AdvManager.getInstance().getRectAdvView(false);
			if(adv != null){
				adbanner_result.setVisibility(View.VISIBLE);
				adbanner_result.addView(adv);
			}
		} else if (type == 4) {
			setContentView(R.layout.gamepauseview);
			GamePauseView gamepauseview = (GamePauseView) findViewById(R.id.GamePauseView);
			gamepauseview.setSplash(splash);
			gamepauseview.setLevelManager(levelManager);
			gamepauseview.setGamePlayView(gamePlayView);
			// The pause view is half of Splash.height tall, so 1280 gives 640.
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, (int) (Splash.height / 2f));
			lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
			gamepauseview.setLayoutParams(lp);
			
			final LinearLayout adbanner_result = (LinearLayout) findViewById(R.id.pauseGame_adbanner_result);
			AdView adv = AdvManager.getInstance().getRectAdvView(false);
			if(adv != null){
				adbanner_result.setVisibility(View.VISIBLE);
				adbanner_result.addView(adv);
			}

		} else if (type == 5) {
			setContentView(R.layout.exitgameview);
			GameExitView gameExitView = (GameExitView) findViewById(R.id.GameExitView);
			gameExitView.setSplash(splash);
			// The height comes from Splash.width, so 720 gives 720, and no level manager or play
			// view is set, since type 5 has none.
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, (int) Splash.width);
			lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
			gameExitView.setLayoutParams(lp);

		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The window spans Splash.width and wraps its height. Its background is transparent, so
		// only the layout's own graphics show.
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.width = (int) Splash.width;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		getWindow().setAttributes(params);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	@Override
	public void onClick(View v) {

	}

	public int getType() {
		return type;
	}

	/**
	 * Changing type after construction does not redo the constructor's GamePlayView and
	 * LevelManager lookup.
	 */
	public void setType(int type) {
		this.type = type;
	}
}
