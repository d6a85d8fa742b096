// Stand-in for the ad SDK's banner view (not rebuilt): only the type; the ad stand-in never gives one.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/**
 * The library's AdView is a ViewGroup that loads ads; this stub extends plain View.
 */
public class AdView extends View {
	public AdView(Context context) {
		super(context);
	}
}
