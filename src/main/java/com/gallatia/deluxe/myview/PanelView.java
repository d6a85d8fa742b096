/*
 * Base for the in-game dialog panels. Subclasses pass a panel drawable and button drawables and
 * supply the text lines and the button action, while this class fits the 280 by 240 panel into the
 * view, centres it horizontally and hit-tests the buttons. The level manager, game view and
 * activity arrive through setters and must be set before the panel is drawn or pressed.
 */
package com.gallatia.deluxe.myview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.gallatia.deluxe.gallatia.LevelManager;
import com.gallatia.deluxe.gallatia.Splash;
import com.gallatia.deluxe.utils.ScreenUtil;
import com.gallatia.deluxe.wanguitl.DensityUitl;

/**
 * A dialog's panel, 280 by 240, scaled to the size GameDialog gives the view, with its lines of
 * text and a row of 56 by 56 buttons. A button acts when pressed and released on it.
 */
abstract class PanelView extends View {
	static final float PANEL_W = 280, PANEL_H = 240, BUTTON = 56, BUTTON_Y = 170;

	LevelManager levelManager;
	GamePlayView gamePlayView;
	Splash splash;
	private Bitmap panel;
	private Bitmap[] buttons;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int pressed = -1;

	PanelView(Context context, AttributeSet attrs, int panelId, int... buttonIds) {
		super(context, attrs);
		panel = ScreenUtil.readBitMap(context, panelId);
		buttons = new Bitmap[buttonIds.length];
		for (int i = 0; i < buttonIds.length; i++) {
			buttons[i] = ScreenUtil.readBitMap(context, buttonIds[i]);
		}
	}

	public void setLevelManager(LevelManager levelManager) {
		this.levelManager = levelManager;
	}

	public void setGamePlayView(GamePlayView gamePlayView) {
		this.gamePlayView = gamePlayView;
	}

	public void setSplash(Splash splash) {
		this.splash = splash;
	}

	/** The lines of text under the panel's top. */
	abstract String[] lines();

	abstract void onButton(int index);

	float scale() {
		// Uniform fit: a 560 by 360 view gives min(2, 1.5) = 1.5, so the panel is 420 by 360.
		return Math.min(getWidth() / PANEL_W, getHeight() / PANEL_H);
	}

	/** The view position of panel x. */
	float left(float x) {
		// Centres horizontally only: in that view the panel starts at x 70, while vertically it
		// starts at the top.
		return (getWidth() - PANEL_W * scale()) / 2 + x * scale();
	}

	float buttonX(int index) {
		// Centres the button row with 16-unit gaps: three buttons start at 40, 112 and 184, and
		// two start at 76 and 148.
		return (PANEL_W - buttons.length * BUTTON - (buttons.length - 1) * 16) / 2 + index * (BUTTON + 16);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float s = scale();
		canvas.drawBitmap(panel, null, new RectF(left(0), 0, left(PANEL_W), PANEL_H * s), null);
		paint.setColor(Color.BLACK);
		paint.setTextAlign(Paint.Align.CENTER);
		// Text size follows screen density, not the panel scale.
		paint.setTextSize(18 * DensityUitl.density);
		String[] lines = lines();
		for (int i = 0; i < lines.length; i++) {
			canvas.drawText(lines[i], left(PANEL_W / 2), (40 + i * 30) * s, paint);
		}
		for (int i = 0; i < buttons.length; i++) {
			canvas.drawBitmap(buttons[i], null, new RectF(left(buttonX(i)), BUTTON_Y * s,
					left(buttonX(i) + BUTTON), (BUTTON_Y + BUTTON) * s), null);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int button = -1;
		for (int i = 0; i < buttons.length; i++) {
			if (event.getX() >= left(buttonX(i)) && event.getX() < left(buttonX(i) + BUTTON)
					&& event.getY() >= BUTTON_Y * scale()
					&& event.getY() < (BUTTON_Y + BUTTON) * scale()) {
				button = i;
			}
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			pressed = button;
			if (button != -1) {
				Splash.playSoundBtn();
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			if (button != -1 && button == pressed) {
				onButton(button);
			}
			pressed = -1;
		}
		// Returning true on every event keeps the rest of the gesture coming to this view, so the
		// release can be matched with the press.
		return true;
	}
}
