// Stand-in for the app wall SDK's settings (not rebuilt): the setters only chain.
package com.ijoysoft.appwall;

public class AppWallParams {
	public AppWallParams setAutoSkip(boolean autoSkip) {
		return this;
	}

	public AppWallParams setTarget(int target) {
		return this;
	}

	public AppWallParams setAdPictureCanLoaded(boolean canLoad) {
		return this;
	}
}
