// Stand-in for the ad SDK (an ad service, not rebuilt): no ad ever loads or shows.
package com.ijoysoft.adv;

import android.app.Activity;
import android.content.Context;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;

public class AdvManager {
	private static final AdvManager instance = new AdvManager();

	public static AdvManager getInstance() {
		return instance;
	}

	public void init(Context context, AdvConfigure configure) {
	}

	public void onCreateLoading(Activity activity, int type, long delay) {
	}

	/** Leaves the container empty. */
	public void showBannerAdv(LinearLayout container) {
	}

	public boolean isInterstitialAdvLoaded() {
		return false;
	}

	public void showInterstitialAdv(Activity activity, boolean exit) {
	}

	public boolean canShowRateDialog() {
		return false;
	}

	public void showRateDialog(Activity activity, Runnable exitRun) {
	}

	/** Answers false: no exit ad shows, so the game asks with its own exit dialog. */
	public boolean showExitInterstitialAdv(Activity activity, Runnable exitRun, boolean show) {
		return false;
	}

	public AdView getRectAdvView(boolean reload) {
		return null;
	}
}
