/*
 * Runs the game's drawing on a SurfaceView. surfaceCreated starts a thread that about every 40 ms
 * locks the canvas and has the current screen, curView, draw itself, and surfaceDestroyed stops
 * and joins that thread. Touches go to the current screen, and changeView swaps it among menu,
 * level select and play, cleaning up the old one first. Swapping and drawing both lock on the
 * surface holder, so a screen is never replaced mid-frame. The holder is set only in
 * surfaceCreated, so changeView can run only once the surface exists.
 */
package com.gallatia.deluxe.gallatia;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.gallatia.deluxe.myview.GamePlayView;
import com.gallatia.deluxe.myview.LevelViewN;
import com.gallatia.deluxe.myview.MenuView;
import com.gallatia.deluxe.myview.MyView;

public class SplashView extends SurfaceView implements SurfaceHolder.Callback {

	/**
	 * Target time between frames in milliseconds, about 25 frames a second.
	 */
	private static final int FRAME_DELAY = 40;
	public SurfaceHolder holder;
	public Splash activity;
	private long mLastTime;
	/**
	 * Volatile so the render thread sees the stop that surfaceDestroyed sets from the UI thread.
	 */
	private volatile boolean mRun = true;
	private Thread thread;

	Paint paint;
	public int curViewFlag;

	Canvas canvas;

	MenuView menuView;
	LevelViewN levelView;
	GamePlayView gameview;

	public MyView curView;
	int start_x, start_y, levelWidth, dis;
	
	public SplashView(Context context) {
		super(context);
		Log.e("------------>", "SplashView 1");
		getHolder().addCallback(this);
		
		paint = new Paint();
		paint.setAntiAlias(true);
		activity = (Splash) context;
		menuView = new MenuView(this);
		curView = menuView;
	}
	
	/**
	 * Constructor used when the layout is inflated; like the other one it needs a Splash context
	 * and starts on the menu screen.
	 */
	public SplashView(Context context, AttributeSet attrs) {
		super(context, attrs);
		Log.e("------------>", "SplashView 2");
		getHolder().addCallback(this);
		
		paint = new Paint();
		paint.setAntiAlias(true);
		activity = (Splash) context;
		menuView = new MenuView(this);
		curView = menuView;
	}

	public void draw(Canvas canvas) {
		if (canvas != null) {
			if (curView != null) {
				curView.onDrawcanvas(canvas, paint);
			}
		}
	}

	/**
	 * Takes one of Splash's screen constants; any other value leaves the current screen in place.
	 */
	public void changeView(int param) {
		synchronized (holder) {
			switch (param) {
			case Splash.LEVELVIEW:
				curView.cleanUp();
				curView = null;
				levelView = new LevelViewN(this);
				curView = levelView;
				
				activity.setGiftWallView(View.INVISIBLE);
				break;
			case Splash.MENUVIEW:
				curView.cleanUp();
				curView = null;
				menuView = new MenuView(this);
				curView = menuView;
				
				activity.setGiftWallView(View.VISIBLE);
				break;
			case Splash.GAMEVIEW:
				curView.cleanUp();
				curView = null;
				gameview = new GamePlayView(this);
				curView = gameview;
				
				activity.setGiftWallView(View.INVISIBLE);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Always returns true so the view keeps receiving the rest of each gesture.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		if (curView != null) {
			curView.onTouchEvent(event);
		}
		return true;
	}

	/**
	 * A frame is skipped when lockCanvas returns null; an exception while drawing is printed and
	 * the canvas is still posted.
	 */
	public void onDrawcanvas() {
		canvas = holder.lockCanvas();
		if (canvas != null) {
			try {
				synchronized (holder) {
					draw(canvas);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (canvas != null) {
					holder.unlockCanvasAndPost(canvas);
				}
			}
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		this.holder = holder;
		mRun = true;
		thread = new Thread() {
			public void run() {
				while (mRun) {
					long now = System.currentTimeMillis();
					// With the last frame at 1000 and now at 1015 the thread sleeps 25 ms; at 1050
					// the delay is negative and it draws at once. mLastTime starts at 0, so the
					// first frame is immediate.
					long delay = (FRAME_DELAY + mLastTime) - now;
					if (delay > 0) {
						try {
							Thread.sleep(delay);
						} catch (InterruptedException e) {
						}
					}
					mLastTime = System.currentTimeMillis();
					onDrawcanvas();
				}
			}
		};
		thread.start();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		Splash.height = height;
		curView.surfaceChanged(width, height);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Log.e("------>", "splashview surfaceDestroyed");
		// Ends the render loop after its current frame and waits for it. surfaceCreated starts a
		// new thread.
		mRun = false;
		try {
			thread.join();
		} catch (InterruptedException e) {
		}
	}

	/**
	 * Leaves curView null, so later draws and touches are skipped.
	 */
	public void cleanUp() {
		curView.cleanUp();
		curView = null;
	}

}
