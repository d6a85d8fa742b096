/*
 * Base for full-screen canvas screens. It loads and scales images, maps between a 640 by 480
 * logical field and screen pixels, and gives empty draw, touch and state hooks that each screen
 * overrides.
 */
package com.gallatia.deluxe.myview;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.MotionEvent;

import com.gallatia.deluxe.gallatia.BmpWrap;
import com.gallatia.deluxe.gallatia.Splash;
import com.gallatia.deluxe.gallatia.SplashView;
import com.gallatia.deluxe.utils.ScreenUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * A screen that SplashView shows. Screens draw a logical field 640 wide and 480 high: logical (x,
 * y) shows at (x * Splash.screenScale + dx, y * Splash.screenScale).
 */
public class MyView {
	SplashView view;
	Splash activity;
	Vector<BmpWrap> mImageList = new Vector<BmpWrap>();
	/**
	 * Keeps each unscaled original so every rescale starts from it, and repeated size changes
	 * don't stack rounding and blur.
	 */
	private Map<BmpWrap, Bitmap> sources = new HashMap<BmpWrap, Bitmap>();
	int dx;

	public MyView(SplashView view) {
		this.view = view;
		activity = view.activity;
		// Centres the logical field horizontally; for example, a 1280 wide screen at scale 1.5
		// shows 960 pixels of field, so dx is 160.
		dx = (int) ((Splash.width - 640 * Splash.screenScale) / 2);
	}

	/**
	 * Reads a drawable and keeps its scaled copy, which surfaceChanged scales again.
	 */
	BmpWrap load(int resId) {
		BmpWrap image = BmpWrap.NewBmpWrap(mImageList);
		Bitmap bmp = ScreenUtil.readBitMap(ScreenUtil.context, resId);
		sources.put(image, bmp);
		BmpWrap.scaleFrom(image, bmp, Splash.screenScale);
		return image;
	}

	/** The screen position of logical x. */
	float screenX(double x) {
		return (float) (x * Splash.screenScale + dx);
	}

	/** The screen position of logical y. */
	float screenY(double y) {
		return (float) (y * Splash.screenScale);
	}

	void drawImage(Canvas canvas, BmpWrap image, double x, double y) {
		canvas.drawBitmap(image.bmp, screenX(x), screenY(y), null);
	}

	/**
	 * Draws text centred on logical x, with its baseline at logical y.
	 */
	void drawText(Canvas canvas, Paint paint, String text, double x, double y, int size) {
		paint.setTextSize((float) (size * Splash.screenScale));
		paint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(text, screenX(x), screenY(y), paint);
	}

	double logicalX(MotionEvent event) {
		// Inverse of screenX: with dx 160 and scale 1.5, a touch at 640 maps to logical 320.
		return (event.getX() - dx) / Splash.screenScale;
	}

	double logicalY(MotionEvent event) {
		return event.getY() / Splash.screenScale;
	}

	static boolean isInside(double x, double y, double left, double top, double width,
			double height) {
		// Half-open on the right and bottom edges, so adjacent boxes never both match.
		return x >= left && x < left + width && y >= top && y < top + height;
	}

	public void onDrawcanvas(Canvas canvas, Paint paint) {
	}

	public void onTouchEvent(MotionEvent event) {
	}

	public void surfaceChanged(int width, int height) {
		// Updates the shared static scale that every screen uses, then dx, then rescales this
		// screen's images from their originals.
		Splash.screenScale = Math.min(height / 480d, width / 280d);
		dx = (int) ((width - 640 * Splash.screenScale) / 2);
		for (Map.Entry<BmpWrap, Bitmap> entry : sources.entrySet()) {
			BmpWrap.scaleFrom(entry.getKey(), entry.getValue(), Splash.screenScale);
		}
	}

	public void cleanUp() {
		for (BmpWrap image : mImageList) {
			// Drops the bitmaps; drawImage would fail on a null bmp, so the screen must not be
			// drawn afterwards.
			image.bmp = null;
		}
		sources.clear();
	}

	public void saveState(Bundle map) {
	}

	public void restoreState(Bundle map) {
	}
}
