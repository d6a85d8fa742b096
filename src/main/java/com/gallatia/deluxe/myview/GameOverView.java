/*
 * Failure dialog panel showing the 1-based level number and the score; both buttons hand control
 * back to the Splash handler.
 */
package com.gallatia.deluxe.myview;

import android.content.Context;
import android.util.AttributeSet;

import bubble.witchshooter.candy.crush.R;

/**
 * Game-over dialog: the score, retry and the level screen.
 */
public class GameOverView extends PanelView {
	public GameOverView(Context context, AttributeSet attrs) {
		super(context, attrs, R.drawable.failed, R.drawable.button_return, R.drawable.button_again);
	}

	@Override
	String[] lines() {
		return new String[] { "LEVEL " + (levelManager.getLevelIndex() + 1) + " FAILED", "",
				"SCORE " + levelManager.getScore() };
	}

	@Override
	void onButton(int index) {
		// The return button (index 0) sends message 2 and the retry button sends 4, the same codes
		// the win panel sends.
		splash.handler.sendEmptyMessage(index == 0 ? 2 : 4);
	}
}
