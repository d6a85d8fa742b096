// Stand-in for the app wall SDK (an ad service, not rebuilt): it has no new apps.
package com.ijoysoft.appwall;

import android.content.Context;

public class AppWallConfig {
	public static void init(Context context, AppWallParams params) {
	}

	public static String getTitleNum(Context context) {
		return "";
	}
}
