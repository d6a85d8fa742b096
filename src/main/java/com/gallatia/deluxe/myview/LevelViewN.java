/*
 * Level picker that draws one page of level cells from the static unlock and star records in
 * LevelManager. On a matching press and release it either turns the page or starts an unlocked
 * level through the activity.
 */
package com.gallatia.deluxe.myview;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;

import bubble.witchshooter.candy.crush.R;

import com.gallatia.deluxe.gallatia.BmpWrap;
import com.gallatia.deluxe.gallatia.LevelManager;
import com.gallatia.deluxe.gallatia.Splash;
import com.gallatia.deluxe.gallatia.SplashView;

/**
 * Level screen: the levels in pages of 4 columns by 5 rows, with previous and next page buttons.
 */
public class LevelViewN extends MyView {
	static final int COLUMNS = 4;
	static final int PAGE_SIZE = 20;
	/**
	 * Ceiling division, so a partly filled last page still counts; for example, 45 levels make 3
	 * pages.
	 */
	private static final int PAGE_NUM = (LevelManager.MAX_LEVEL_NUM + PAGE_SIZE - 1) / PAGE_SIZE;
	/** Pressed item: a level index, or PREV or NEXT. */
	private static final int PREV = -2, NEXT = -3, NONE = -1;

	BmpWrap bg, open, close, star, prev, next;
	int page;
	private int pressed = NONE;

	public LevelViewN(SplashView view) {
		super(view);
		// Loads the star records and the highest unlocked level before anything reads curMaxLevel
		// or starRecord.
		LevelManager.getLevelData();
		LevelManager.getCurMaxLevel();
		activity.playMusic(true, R.raw.menumusic);
		// Opens on the page holding the current level; level index 25 gives page 1.
		page = LevelManager.getCurLevel() / PAGE_SIZE;
		bg = load(R.drawable.levelbg);
		open = load(R.drawable.levelopen);
		close = load(R.drawable.levelclose);
		star = load(R.drawable.star);
		prev = load(R.drawable.xuanguan);
		next = load(R.drawable.xuanguan1);
	}

	static int cellX(int slot) {
		// Slot 5 is column 1, row 1, so it sits at x 260 and, from cellY, at y 140.
		return 196 + (slot % COLUMNS) * 64;
	}

	static int cellY(int slot) {
		return 70 + (slot / COLUMNS) * 70;
	}

	@Override
	public void onDrawcanvas(Canvas canvas, Paint paint) {
		canvas.drawColor(Color.BLACK);
		drawImage(canvas, bg, 180, 0);
		paint.setColor(Color.WHITE);
		drawText(canvas, paint, "LEVELS", 320, 45, 26);
		for (int slot = 0; slot < PAGE_SIZE; slot++) {
			int i = page * PAGE_SIZE + slot;
			// The last page can be short; slots past the final level are left empty.
			if (i >= LevelManager.MAX_LEVEL_NUM) {
				break;
			}
			// curMaxLevel is inclusive: that level and every level below it are open.
			if (i <= LevelManager.curMaxLevel) {
				drawImage(canvas, open, cellX(slot), cellY(slot));
				paint.setColor(Color.BLACK);
				drawText(canvas, paint, String.valueOf(i + 1), cellX(slot) + 28, cellY(slot) + 30, 20);
				for (int s = 0; s < LevelManager.starRecord[i]; s++) {
					drawImage(canvas, star, cellX(slot) + 4 + s * 16, cellY(slot) + 36);
				}
			} else {
				drawImage(canvas, close, cellX(slot), cellY(slot));
			}
		}
		drawImage(canvas, prev, 196, 425);
		drawImage(canvas, next, 380, 425);
		paint.setColor(Color.WHITE);
		drawText(canvas, paint, (page + 1) + "/" + PAGE_NUM, 320, 452, 20);
	}

	private int itemAt(double x, double y) {
		if (isInside(x, y, 196, 425, 64, 40)) {
			return PREV;
		}
		if (isInside(x, y, 380, 425, 64, 40)) {
			return NEXT;
		}
		for (int slot = 0; slot < PAGE_SIZE; slot++) {
			if (isInside(x, y, cellX(slot), cellY(slot), 56, 56)) {
				// On a short last page this can return an index past the final level; onTouchEvent
				// filters it.
				return page * PAGE_SIZE + slot;
			}
		}
		return NONE;
	}

	@Override
	public void onTouchEvent(MotionEvent event) {
		int item = itemAt(logicalX(event), logicalY(event));
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			pressed = item;
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			// A release counts only on the item that took the press, so sliding off cancels.
			if (item != pressed) {
				item = NONE;
			}
			pressed = NONE;
			if (item == PREV && page > 0) {
				Splash.playSoundBtn();
				page--;
			} else if (item == NEXT && page < PAGE_NUM - 1) {
				Splash.playSoundBtn();
				page++;
			} else if (item >= 0 && item < LevelManager.MAX_LEVEL_NUM
					&& item <= LevelManager.curMaxLevel) {
				Splash.playSoundBtn();
				// Starts the chosen level, then sends handler messages 3 and 4 in that order.
				activity.gotoGame(item);
				activity.handler.sendEmptyMessage(3);
				activity.handler.sendEmptyMessage(4);
			}
		}
	}
}
