/*
 * Win dialog panel that reveals the level's stars one at a time. Attaching the view starts a 400
 * ms chain of showStar posts; each post plays a sound, bumps shownStars and redraws, until
 * shownStars equals the stars earned.
 */
package com.gallatia.deluxe.myview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;

import bubble.witchshooter.candy.crush.R;

import com.gallatia.deluxe.gallatia.Splash;
import com.gallatia.deluxe.utils.ScreenUtil;

/**
 * Win dialog: the stars won, one by one with their sounds, the score and the level's best.
 */
public class GameWinView extends PanelView {
	/**
	 * Indexed by shownStars, so at most three stars can be shown.
	 */
	private static final int[] STAR_SOUNDS = { 8, 12, 13 };
	private Bitmap star = ScreenUtil.readBitMap(getContext(), R.drawable.star);
	int shownStars = 0;

	private final Runnable showStar = new Runnable() {
		@Override
		public void run() {
			if (shownStars < levelManager.getCurStar()) {
				Splash.mSoundManager.playSound(STAR_SOUNDS[shownStars]);
				shownStars++;
				invalidate();
				postDelayed(this, 400);
			}
		}
	};

	public GameWinView(Context context, AttributeSet attrs) {
		super(context, attrs, R.drawable.completets, R.drawable.button_return,
				R.drawable.button_again, R.drawable.button_resume);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		postDelayed(showStar, 400);
	}

	@Override
	String[] lines() {
		return new String[] { "LEVEL " + (levelManager.getLevelIndex() + 1) + " COMPLETE", "",
				"SCORE " + levelManager.getScore(), "BEST " + levelManager.getCurLevelMaxScore() };
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (int i = 0; i < shownStars; i++) {
			// Stars sit 20 panel units apart starting at 112, so three stars land at 112, 132 and
			// 152, and 55 units down.
			canvas.drawBitmap(star, left(PANEL_W / 2 - 28 + i * 20), 55 * scale(), null);
		}
	}

	@Override
	void onButton(int index) {
		if (index == 2) {
			// Resume moves the level manager to the next level before sending 4, the same message
			// retry sends.
			levelManager.goToNextLevel();
		}
		splash.handler.sendEmptyMessage(index == 0 ? 2 : 4);
	}
}
