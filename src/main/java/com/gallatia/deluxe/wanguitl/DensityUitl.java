/*
 * Reads the display density from a Context's resources, and separately keeps a static density that
 * stays 1 until setDensity changes it.
 */
package com.gallatia.deluxe.wanguitl;

import android.content.Context;

public class DensityUitl {
	public static float density = 1f;

	public static float getDensity(Context context) {
		// Only reads the value; it never stores it into the density field.
		return context.getResources().getDisplayMetrics().density;
	}

	public static void setDensity(float value) {
		density = value;
	}
}
