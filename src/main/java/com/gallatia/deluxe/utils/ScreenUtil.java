/*
 * Keeps the Activity passed to init in a static field for other code to reach, and decodes a
 * drawable resource into a Bitmap through BitmapFactory.
 */
package com.gallatia.deluxe.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ScreenUtil {
	public static Context context;

	public static void init(Activity activity) {
		context = activity;
	}

	public static Bitmap readBitMap(Context context, int resId) {
		// Uses the context parameter, which shadows the static field, so init need not have run.
		return BitmapFactory.decodeResource(context.getResources(), resId);
	}
}
