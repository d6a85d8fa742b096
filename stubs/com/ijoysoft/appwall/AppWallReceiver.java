// Stand-in for the app wall SDK's count receiver (not rebuilt): the count never changes.
package com.ijoysoft.appwall;

import android.content.Context;

public class AppWallReceiver {
	public interface OnNumChangeListener {
		void onNumChanged(String num);
	}

	public AppWallReceiver(OnNumChangeListener listener) {
	}

	public void register(Context context) {
	}

	public void unRegister(Context context) {
	}
}
