/*
 * Exit dialog panel with two buttons: the first finishes the Splash activity, and the second
 * closes the game dialog and shows the banner again.
 */
package com.gallatia.deluxe.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import bubble.witchshooter.candy.crush.R;

/**
 * Exit dialog: yes ends the game, no goes back to the menu.
 */
public class GameExitView extends PanelView {
	public GameExitView(Context context, AttributeSet attrs) {
		super(context, attrs, R.drawable.exit, R.drawable.yes_button, R.drawable.no_button);
	}

	@Override
	String[] lines() {
		return new String[] { "QUIT THE GAME?" };
	}

	@Override
	void onButton(int index) {
		// Index 0 is the yes button, the first button drawable passed to the panel.
		if (index == 0) {
			splash.finish();
		} else {
			splash.gameDialog.dismiss();
			splash.setBannerAdView(View.VISIBLE);
		}
	}
}
