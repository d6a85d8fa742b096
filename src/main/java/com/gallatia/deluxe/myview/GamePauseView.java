/*
 * Pause dialog panel with three buttons. Replay and continue both close the dialog and put the
 * game view back in STATE_PLAY, while return goes through the Splash handler.
 */
package com.gallatia.deluxe.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import bubble.witchshooter.candy.crush.R;

/**
 * Pause dialog: the level screen, replay, and continue.
 */
public class GamePauseView extends PanelView {
	public GamePauseView(Context context, AttributeSet attrs) {
		super(context, attrs, R.drawable.paused, R.drawable.button_return, R.drawable.button_again,
				R.drawable.button_continue);
	}

	@Override
	String[] lines() {
		return new String[] { "PAUSED", "", "LEVEL " + (levelManager.getLevelIndex() + 1) };
	}

	@Override
	void onButton(int index) {
		if (index == 0) {
			// Return sends message 2 without dismissing the dialog or changing the game state or
			// music here.
			splash.handler.sendEmptyMessage(2);
			return;
		}
		if (index == 1) {
			// Replay resets the board first, then falls through to the same resume as continue.
			gamePlayView.restartLevel();
		}
		resumeGame();
	}

	/**
	 * Closes the dialog and goes on with the game: the banner and the game music come back.
	 */
	private void resumeGame() {
		splash.gameDialog.dismiss();
		gamePlayView.setState(GamePlayView.STATE_PLAY);
		splash.setBannerAdView(View.VISIBLE);
		splash.playMusic(true, R.raw.gamemusic);
	}
}
