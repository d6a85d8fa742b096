// Stand-in for the ad SDK's settings (not rebuilt): the setters only chain, as Splash calls them.
package com.ijoysoft.adv;

public class AdvConfigure {
	public AdvConfigure setRateProbability(float probability) {
		return this;
	}

	public AdvConfigure setShowRateAdv(boolean show) {
		return this;
	}

	public AdvConfigure setShowRemindButton(boolean show) {
		return this;
	}

	public AdvConfigure setRectFirstShow(boolean show) {
		return this;
	}

	public AdvConfigure setInterstitialFirstShow(boolean show) {
		return this;
	}

	public AdvConfigure setInterstitialRepeatLoadAllowed(boolean allowed) {
		return this;
	}

	public AdvConfigure setInterstitialFirstRepeatLoadAllowed(boolean allowed) {
		return this;
	}
}
