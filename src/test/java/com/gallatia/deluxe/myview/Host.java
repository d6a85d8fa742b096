/*
 * Runs Splash inside Robolectric as a device would: start builds and resumes the activity and
 * hands its splashView the fake surface, and stop undoes both in the reverse order. Touches are
 * given in the game's logical coordinates and turned into screen pixels by the current MyView's
 * screenX and screenY before being dispatched to splashView. Every input ends with idle, so the
 * messages it posts to the main looper, such as dialogs and screen changes, have run before a test
 * checks. Frames are drawn on demand into a bitmap, and frames and shoot repeat this until the
 * current shot stops flying.
 */
package com.gallatia.deluxe.myview;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.ViewGroup;

import com.gallatia.deluxe.gallatia.LevelManager;
import com.gallatia.deluxe.gallatia.Splash;
import com.gallatia.deluxe.wanguitl.GameDialog;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.Arrays;

/**
 * The host's part: starts Splash as Android does, gives it its surface and media, and passes
 * taps in logical coordinates to the game's view.
 */
public class Host {
	/**
	 * Kept so tests can pause, resume and destroy the activity themselves.
	 */
	public ActivityController<Splash> controller;
	public Splash splash;

	public Host start() {
		// A fresh process starts with no records in memory.
		Arrays.fill(LevelManager.starRecord, 0);
		Arrays.fill(LevelManager.scoreRecord, 0);
		// Every media source reports a 1000 ms length and no preparation delay, so Robolectric's
		// MediaPlayer prepares and plays without real files.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// setup() takes the activity through create, start, resume and visible.
		controller = Robolectric.buildActivity(Splash.class).setup();
		splash = controller.get();
		SurfaceHolder holder = holder();
		// Robolectric gives the view no surface, so the callbacks are called by hand, sized to
		// Splash's static width and height as set by then.
		splash.splashView.surfaceCreated(holder);
		splash.splashView.surfaceChanged(holder, 0, (int) Splash.width, (int) Splash.height);
		return this;
	}

	SurfaceHolder holder() {
		return shadowOf(splash.splashView).getFakeSurfaceHolder();
	}

	/** Closes the activity as a player's swipe does, and stops its draw thread. */
	public void stop() {
		// The surface goes first, while splashView still exists, and only then is the activity
		// paused, stopped and destroyed.
		if (splash.splashView != null) {
			splash.splashView.surfaceDestroyed(holder());
		}
		controller.pause().stop().destroy();
	}

	public MyView screen() {
		return splash.splashView.curView;
	}

	public Bitmap frame() {
		// Draws on the test thread into a fresh ARGB bitmap of the screen's size, apart from the
		// draw thread's surface.
		Bitmap bitmap = Bitmap.createBitmap((int) Splash.width, (int) Splash.height,
				Bitmap.Config.ARGB_8888);
		splash.splashView.draw(new Canvas(bitmap));
		return bitmap;
	}

	public void touch(int action, double x, double y) {
		MyView screen = screen();
		long now = SystemClock.uptimeMillis();
		// The logical point is converted by the current screen, so the same numbers work at any
		// screen scale.
		MotionEvent event = MotionEvent.obtain(now, now, action,
				screen.screenX(x), screen.screenY(y), 0);
		splash.splashView.dispatchTouchEvent(event);
		idle();
	}

	public void tap(double x, double y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	/** Aims at logical (x, y), lifts, and runs frames until the shot sticks. */
	public GamePlayView shoot(double x, double y) {
		// The game is taken before the touches, so it is still returned if the shot ends the
		// level.
		GamePlayView game = (GamePlayView) screen();
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
		frames(100);
		return game;
	}

	/** Draws frames until no shot flies, at most count. */
	public void frames(int count) {
		GamePlayView game = (GamePlayView) screen();
		// count is only an upper bound: the loop stops once flying is false, and a shot still
		// flying after count frames is left as it is.
		for (int i = 0; i < count && game.flying; i++) {
			frame();
		}
		idle();
	}

	/** Saves a preference before the activity starts, as an earlier run would have. */
	public Host saved(String key, int value) {
		// commit writes synchronously, so the value is stored before the activity reads it.
		RuntimeEnvironment.getApplication().getSharedPreferences("com.gallatia.config", 0).edit()
				.putInt(key, value).commit();
		return this;
	}

	/** Rigs the board to one target under a pair of 0s and rescues it with a 0. */
	public void rescueTarget() {
		GamePlayView game = (GamePlayView) screen();
		for (byte[] column : game.board) {
			Arrays.fill(column, (byte) -1);
		}
		game.board[4][0] = 0;
		game.board[5][0] = 0;
		game.board[5][1] = GamePlayView.TARGET;
		// One target asked for makes this rescue the last, so the shot at (343, 56) ends the level
		// with the win dialog.
		game.mLevelManager.setCollectNum(1);
		game.curColor = 0;
		shoot(343, 56);
	}

	/** Presses and releases a dialog's button. */
	public void press(int button) {
		GameDialog dialog = dialog();
		ViewGroup content = (ViewGroup) dialog.findViewById(android.R.id.content);
		// The dialog's content holds a layout whose first child is the PanelView; the point is the
		// centre of the chosen button, moved by the panel's left offset and scale.
		PanelView panel = (PanelView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
		float x = panel.left(panel.buttonX(button) + PanelView.BUTTON / 2);
		float y = (PanelView.BUTTON_Y + PanelView.BUTTON / 2) * panel.scale();
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			// Dispatched straight to the panel rather than through the dialog's window.
			panel.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
		}
		idle();
	}

	public GameDialog dialog() {
		// The most recently created dialog, which may already be dismissed, so tests check
		// isShowing.
		return (GameDialog) ShadowDialog.getLatestDialog();
	}

	public void back() {
		// Only a key-down event is sent.
		splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
	}

	public void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
