/*
 * Wraps one mutable Bitmap so a screen can swap in a rescaled copy while every holder keeps the
 * same BmpWrap. NewBmpWrap registers each wrapper in its owner's list.
 */
package com.gallatia.deluxe.gallatia;

import android.graphics.Bitmap;

import java.util.Vector;

/**
 * Holds the screen-scaled copy of an image, so a screen can rescale it in place.
 */
public class BmpWrap {
	public Bitmap bmp;

	public static BmpWrap NewBmpWrap(Vector<BmpWrap> list) {
		BmpWrap image = new BmpWrap();
		list.addElement(image);
		return image;
	}

	public static void scaleFrom(BmpWrap image, Bitmap bmp, double scale) {
		// Each side is rounded and kept at least 1 pixel, since createScaledBitmap rejects zero
		// sizes. For example, 25 px at scale 0.5 gives 12.5, which rounds to 13.
		int w = Math.max(1, (int) Math.round(bmp.getWidth() * scale));
		int h = Math.max(1, (int) Math.round(bmp.getHeight() * scale));
		image.bmp = Bitmap.createScaledBitmap(bmp, w, h, true);
	}
}
