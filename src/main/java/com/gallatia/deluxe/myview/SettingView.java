/*
 * Draws a three-button overlay menu on a canvas and turns touches on those buttons into actions on
 * the owning SplashView. The constructor loads the button bitmaps, scaleFrom prepares each wrapper
 * at Splash.screenScale, and paint then draws them. onTouchEvent sets a pressed flag on
 * ACTION_DOWN, and paint enlarges any pressed button. ACTION_UP fires the action only if the
 * finger is still over the pressed button: index 0 goes to the level view, 1 restarts the level
 * and 2 resumes play.
 */
package com.gallatia.deluxe.myview;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Log;
import android.view.MotionEvent;

import bubble.witchshooter.candy.crush.R;

import com.gallatia.deluxe.gallatia.BmpWrap;
import com.gallatia.deluxe.gallatia.Splash;
import com.gallatia.deluxe.gallatia.SplashView;
import com.gallatia.deluxe.utils.ScreenUtil;

import java.util.Vector;

public class SettingView {
	SplashView view;

	/**
	 * Button index order is fixed here and must match paint and onTouchEvent: 0 return, 1 again, 2
	 * continue.
	 */
	public SettingView(Vector<BmpWrap> imgl, SplashView pview) {
		mImageList = imgl;
		view = pview;
		bg = BmpWrap.NewBmpWrap(mImageList);
		menu[0] = BmpWrap.NewBmpWrap(mImageList);
		menu[1] = BmpWrap.NewBmpWrap(mImageList);
		menu[2] = BmpWrap.NewBmpWrap(mImageList);
		menuBmp[0] = ScreenUtil.readBitMap(ScreenUtil.context,
				R.drawable.button_return);
		menuBmp[1] = ScreenUtil.readBitMap(ScreenUtil.context,
				R.drawable.button_again);
		menuBmp[2] = ScreenUtil.readBitMap(ScreenUtil.context,
				R.drawable.button_continue);
	}

	Bitmap bgbmp, blackbg;
	Bitmap[] menuBmp = new Bitmap[3];
	BmpWrap bg;
	BmpWrap[] menu = new BmpWrap[3];
	/**
	 * Pressed flags, one per button; ACTION_DOWN sets them and only ACTION_UP clears them, while
	 * paint reads them to enlarge a button.
	 */
	boolean isGoLevel = false;
	boolean isReplay = false;
	boolean isResume = false;

	public void scaleFrom() {
		BmpWrap.scaleFrom(this.bg, bgbmp, Splash.screenScale);
		BmpWrap.scaleFrom(this.menu[0], menuBmp[0], Splash.screenScale);
		BmpWrap.scaleFrom(this.menu[1], menuBmp[1], Splash.screenScale);
		BmpWrap.scaleFrom(this.menu[2], menuBmp[2], Splash.screenScale);
		Log.e("--------->", "menu[0] " + menu[0].bmp.getWidth());
	}

	/**
	 * Positions are base units times scale, with dx added to x only; at scale 1 and dx 0 the panel
	 * lands at (210, 150) and button 0 at (240, 258).
	 */
	public void paint(Canvas canvas, double scale, int dx, int dy) {
		canvas.drawBitmap(blackbg, 0, 0, null);
		canvas.drawBitmap(bg.bmp, (float) (60d * 3.5 * scale + dx),
				(float) (50d * 3 * scale), null);
		// Each save/restore pair confines the 1.1 enlargement to one button, and the pivot sits
		// inside the button, at (268, 288) for button 0 at scale 1.
		canvas.save();
		if (isGoLevel) {
			canvas.scale(1.1f, 1.1f, (float) ((80d * 3.35 * scale) + dx),
					(float) (96d * 3 * scale));
		}
		canvas.drawBitmap(menu[0].bmp, (float) ((80d * 3 * scale) + dx),
				(float) (86d * 3 * scale), null);
		canvas.restore();
		canvas.save();
		if (isReplay) {
			canvas.scale(1.1f, 1.1f, (float) ((100d * 3.28 * scale) + dx),
					(float) (96d * 3 * scale));
		}
		canvas.drawBitmap(menu[1].bmp, (float) ((100d * 3 * scale) + dx),
				(float) (86d * 3 * scale), null);
		canvas.restore();
		canvas.save();
		if (isResume) {
			canvas.scale(1.1f, 1.1f, (float) ((120d * 3.23 * scale) + dx),
					(float) (96d * 3 * scale));
		}
		canvas.drawBitmap(menu[2].bmp, (float) ((120d * 3 * scale) + dx),
				(float) (86d * 3 * scale), null);
		canvas.restore();
	}

	/**
	 * Hit tests compare x and y with the unscaled button centers, ignoring scale and dx, and each
	 * box is 56 wide and 56 tall. It always returns true, and actions other than down and up
	 * change nothing.
	 */
	public boolean onTouchEvent(MotionEvent event, double x, double y) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Button 0 has its center at (268, 288), so x = 250, y = 300 is a hit, while x = 300
			// misses by 32.
			if ((Math.abs(x - (80d * 3.35)) < 28.0)
					&& (Math.abs(y - (96d * 3)) < 28.0)) {
				isGoLevel = true;
			}
			if ((Math.abs(x - (100d * 3.28)) < 28.0)
					&& (Math.abs(y - (96d * 3)) < 28.0)) {
				isReplay = true;
			}
			if ((Math.abs(x - (120d * 3.23)) < 28.0)
					&& (Math.abs(y - (96d * 3)) < 28.0)) {
				isResume = true;
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			// Releasing outside the pressed button's box cancels the press without any action.
			if (isGoLevel) {
				if ((Math.abs(x - (80d * 3.35)) < 28.0)
						&& (Math.abs(y - (96d * 3)) < 28.0)) {
					view.changeView(Splash.LEVELVIEW);
				}
			}
			// Replay and resume both cast view.curView to GamePlayView; play state is set before
			// restartLevel.
			if (isReplay) {
				if ((Math.abs(x - (100d * 3.28)) < 28.0)
						&& (Math.abs(y - (96d * 3)) < 28.0)) {
					((GamePlayView) view.curView).setState(GamePlayView.STATE_PLAY);
					((GamePlayView) view.curView).restartLevel();

				}
			}
			if (isResume) {
				if ((Math.abs(x - (120d * 3.23)) < 28.0)
						&& (Math.abs(y - (96d * 3)) < 28.0)) {
					((GamePlayView) view.curView).setState(GamePlayView.STATE_PLAY);
				}
			}
			// Every release clears all three flags, whether or not an action ran.
			isGoLevel = false;
			isReplay = false;
			isResume = false;

		}
		return true;
	}

	Vector<BmpWrap> mImageList;
}
