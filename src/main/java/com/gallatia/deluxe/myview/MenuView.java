/*
 * Main menu that draws three buttons in a column. It acts when a touch is pressed and released on
 * the same button, opening the level screen or calling the activity's music or colour-blind
 * change.
 */
package com.gallatia.deluxe.myview;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;

import bubble.witchshooter.candy.crush.R;

import com.gallatia.deluxe.gallatia.BmpWrap;
import com.gallatia.deluxe.gallatia.Contents;
import com.gallatia.deluxe.gallatia.Splash;
import com.gallatia.deluxe.gallatia.SplashView;

/**
 * First screen: the game's name and the Play, Music and Colour-blind buttons, 160 wide, at x 240.
 */
public class MenuView extends MyView {
	private static final int BUTTON_X = 240;
	/** Top and height of Play, Music and Colour-blind. */
	private static final int[][] BUTTONS = { { 200, 56 }, { 280, 48 }, { 345, 48 } };

	BmpWrap bg, play, musicOn, musicOff, blindOn, blindOff;
	private int pressed = -1;

	public MenuView(SplashView view) {
		super(view);
		bg = load(R.drawable.mainbg);
		play = load(R.drawable.play);
		musicOn = load(R.drawable.btnsound1);
		musicOff = load(R.drawable.btnsound2);
		blindOn = load(R.drawable.on_button);
		blindOff = load(R.drawable.off_button);
	}

	@Override
	public void onDrawcanvas(Canvas canvas, Paint paint) {
		canvas.drawColor(Color.BLACK);
		drawImage(canvas, bg, 180, 0);
		paint.setColor(Color.WHITE);
		drawText(canvas, paint, activity.getString(R.string.app_name), 320, 120, 30);
		drawImage(canvas, play, BUTTON_X, BUTTONS[0][0]);
		// The icons are picked each frame from Contents.musicOn and Contents.isBlind.
		drawImage(canvas, Contents.musicOn ? musicOn : musicOff, BUTTON_X, BUTTONS[1][0]);
		drawImage(canvas, Contents.isBlind ? blindOn : blindOff, BUTTON_X, BUTTONS[2][0]);
	}

	@Override
	public void onTouchEvent(MotionEvent event) {
		int button = -1;
		// The buttons span y 200 to 256, 280 to 328 and 345 to 393, so they never overlap and at
		// most one matches.
		for (int i = 0; i < BUTTONS.length; i++) {
			if (isInside(logicalX(event), logicalY(event), BUTTON_X, BUTTONS[i][0], 160,
					BUTTONS[i][1])) {
				button = i;
			}
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			pressed = button;
			if (button != -1) {
				// The click sound plays on press, not on release.
				Splash.playSoundBtn();
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			// Acts only when the release lands on the pressed button; pressed resets either way.
			if (button != -1 && button == pressed) {
				if (button == 0) {
					view.changeView(Splash.LEVELVIEW);
				} else if (button == 1) {
					activity.changeMusic(R.raw.menumusic);
				} else {
					activity.changeBlindMode();
				}
			}
			pressed = -1;
		}
	}
}
