/*
 * Runs one level of a hex-grid bubble shooter on the shared canvas. newBoard copies the level
 * layout into board, touches aim and fire a shot, and each frame's step moves the shot until it
 * touches a bubble or the top. stickShot then snaps the shot into a cell, pops or prop-clears
 * bubbles, drops unsupported ones and checks for a win or loss. Score, shots, targets and stars
 * live in the LevelManager. STATE_PAUSE hands drawing and touches to the SettingView, and
 * STATE_OVER freezes play while the activity's handler takes over.
 */
package com.gallatia.deluxe.myview;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.MotionEvent;

import bubble.witchshooter.candy.crush.R;

import com.gallatia.deluxe.gallatia.BmpWrap;
import com.gallatia.deluxe.gallatia.Contents;
import com.gallatia.deluxe.gallatia.LevelManager;
import com.gallatia.deluxe.gallatia.Splash;
import com.gallatia.deluxe.gallatia.SplashView;
import com.gallatia.deluxe.utils.ScreenUtil;

import java.util.Random;
import java.util.Vector;

/**
 * The game: a board of bubbles in hex cells, the launcher at the bottom centre, the top bar and
 * the props. Each onDrawcanvas draws one frame and, while playing, moves the game one step.
 */
public class GamePlayView extends MyView {
	/**
	 * Only STATE_PLAY runs step and takes aim touches; STATE_PAUSE routes touches to settingView,
	 * and STATE_OVER ignores them.
	 */
	public static final int STATE_PLAY = 1, STATE_PAUSE = 2, STATE_OVER = 3;
	/**
	 * armedProp holds the prop button index plus one, so button 0 arms PROP_LINE and button 2 arms
	 * PROP_BOMB.
	 */
	static final int PROP_NONE = 0, PROP_LINE = 1, PROP_COLOR = 2, PROP_BOMB = 3;
	/**
	 * Special board values. The colours used for shots are the values below TARGET, and -1 marks
	 * an empty cell.
	 */
	static final int TARGET = 10, BUG = 11;
	static final double LAUNCH_X = 319, LAUNCH_Y = 416, SPEED = 12;
	static final double LEFT_WALL = 187, RIGHT_WALL = 451;
	/** A bubble stuck in this row or below reaches the launcher. */
	static final int LOSE_ROW = 16;
	static final int PROP_Y = 440, PAUSE_X = 420, PAUSE_Y = 6;
	static final int[] PROP_X = { 190, 230, 270 };

	LevelManager mLevelManager;
	SettingView settingView;
	/**
	 * Indexed [column][row]; board[0].length is the row count.
	 */
	byte[][] board;
	int state;
	int curColor, nextColor, shotColor;
	boolean flying, aiming;
	double shotX, shotY, shotVX, shotVY, aimX, aimY;
	int armedProp = PROP_NONE;
	/** Popping and falling bubbles: x, y, speed, value, frames left. */
	Vector<double[]> effects = new Vector<double[]>();
	BmpWrap praise;
	int praiseFrames;
	private Random random = new Random();
	private Bitmap blackbg;

	BmpWrap bg, launcher, star, lock, pause;
	BmpWrap[] bubbles = new BmpWrap[12];
	BmpWrap[] blindBubbles = new BmpWrap[5];
	BmpWrap[] props = new BmpWrap[3];
	BmpWrap good, great, excellent, perfect;

	public GamePlayView(SplashView view) {
		super(view);
		mLevelManager = new LevelManager(activity, LevelManager.getCurLevel());
		bg = load(R.drawable.background1);
		int[] bubbleIds = { R.drawable.bubble_0, R.drawable.bubble_1, R.drawable.bubble_2,
				R.drawable.bubble_3, R.drawable.bubble_4, R.drawable.bubble_5, R.drawable.bubble_6,
				R.drawable.bubble_7, R.drawable.bubble_8, R.drawable.bubble_9, R.drawable.bubble_10,
				R.drawable.bubble_11 };
		for (int i = 0; i < bubbles.length; i++) {
			bubbles[i] = load(bubbleIds[i]);
		}
		int[] blindIds = { R.drawable.bubble_colourblind_0, R.drawable.bubble_colourblind_1,
				R.drawable.bubble_colourblind_2, R.drawable.bubble_colourblind_3,
				R.drawable.bubble_colourblind_4 };
		for (int i = 0; i < blindBubbles.length; i++) {
			blindBubbles[i] = load(blindIds[i]);
		}
		props[0] = load(R.drawable.propline);
		props[1] = load(R.drawable.propcolor);
		props[2] = load(R.drawable.propbomb);
		launcher = load(R.drawable.launcher);
		star = load(R.drawable.star);
		lock = load(R.drawable.levelclose);
		pause = load(R.drawable.pause2);
		good = load(R.drawable.good);
		great = load(R.drawable.great);
		excellent = load(R.drawable.excellent);
		perfect = load(R.drawable.perfect);
		settingView = new SettingView(mImageList, view);
		settingView.bgbmp = ScreenUtil.readBitMap(ScreenUtil.context, R.drawable.paused_box);
		blackbg = ScreenUtil.readBitMap(ScreenUtil.context, R.drawable.blackbg1);
		scaleSettingView((int) Splash.width, (int) Splash.height);

		// The board is built before the counter changes, and playTime is saved before doSendProp
		// runs.
		newBoard();
		Contents.playTime++;
		LevelManager.savePlayTime();
		LevelManager.doSendProp();
		activity.playMusic(true, R.raw.gamemusic);
		Splash.mSoundManager.playSound(14);
		state = STATE_PLAY;
	}

	private void scaleSettingView(int width, int height) {
		settingView.blackbg = Bitmap.createScaledBitmap(blackbg, width, height, false);
		settingView.scaleFrom();
	}

	/**
	 * Copies the untouched layout, so the manager's own array stays as parsed.
	 */
	private void newBoard() {
		byte[][] layout = mLevelManager.getCurrentLevel();
		board = new byte[layout.length][];
		// targets sets the collect goal. Every non-empty cell, targets and BUG cells included,
		// adds 10 to the target score, so 40 bubbles give 400.
		int targets = 0, count = 0;
		for (int i = 0; i < layout.length; i++) {
			board[i] = layout[i].clone();
			for (byte value : board[i]) {
				if (value == TARGET) {
					targets++;
				}
				if (value != -1) {
					count++;
				}
			}
		}
		mLevelManager.setCollectNum(targets);
		mLevelManager.setTargetScore(count * 10);
		flying = false;
		aiming = false;
		armedProp = PROP_NONE;
		effects.clear();
		// The colours are picked after the copy because randomColor reads board.
		curColor = randomColor();
		nextColor = randomColor();
	}

	/**
	 * A colour still on the board, or 0 when none is left.
	 */
	int randomColor() {
		Vector<Integer> colors = new Vector<Integer>();
		for (byte[] column : board) {
			for (byte value : column) {
				// Each distinct colour is listed once, so colours get equal odds whatever their
				// counts: a board of 0, 0, 0 and 3 gives each colour a half chance.
				if (value >= 0 && value < TARGET && !colors.contains((int) value)) {
					colors.add((int) value);
				}
			}
		}
		return colors.isEmpty() ? 0 : colors.get(random.nextInt(colors.size()));
	}

	static double cellX(int i, int j) {
		return LevelManager.bubbleStartX + i * LevelManager.bubbleSize
				- (j % 2 == 1 ? LevelManager.bubbleSize / 2 : 0);
	}

	static double cellY(int j) {
		return LevelManager.bubbleStartY + j * LevelManager.rowDistance;
	}

	boolean isCell(int i, int j) {
		// On odd rows column 0 is not a cell, so valid columns run from 1; even rows start at 0.
		return j >= 0 && j < board[0].length && i >= j % 2 && i < board.length;
	}

	/**
	 * The six hex cells around (i, j); odd rows sit half a bubble to the left.
	 */
	Vector<int[]> neighbours(int i, int j) {
		int shift = j % 2 == 0 ? 0 : -1;
		// Above and below, an even row touches columns i and i + 1, and an odd row touches i - 1
		// and i. So (3, 2) gives (3, 1), (4, 1), (3, 3) and (4, 3).
		int[][] around = { { i - 1, j }, { i + 1, j }, { i + shift, j - 1 },
				{ i + shift + 1, j - 1 }, { i + shift, j + 1 }, { i + shift + 1, j + 1 } };
		Vector<int[]> cells = new Vector<int[]>();
		for (int[] cell : around) {
			if (isCell(cell[0], cell[1])) {
				cells.add(cell);
			}
		}
		return cells;
	}

	/** The distance from the shot's centre to the centre of cell (i, j). */
	double distanceToShot(int i, int j) {
		double half = LevelManager.bubbleSize / 2;
		return Math.hypot(cellX(i, j) + half - shotX, cellY(j) + half - shotY);
	}

	BmpWrap bubbleImage(int value) {
		// Only values 0 to 4 have colour-blind images; higher values keep the normal image even in
		// blind mode.
		return Contents.isBlind && value < blindBubbles.length ? blindBubbles[value]
				: bubbles[value];
	}

	@Override
	public void onDrawcanvas(Canvas canvas, Paint paint) {
		if (state == STATE_PLAY) {
			step();
		}
		canvas.drawColor(Color.BLACK);
		drawImage(canvas, bg, 180, 0);
		for (int i = 0; i < board.length; i++) {
			for (int j = 0; j < board[i].length; j++) {
				if (board[i][j] != -1) {
					drawImage(canvas, bubbleImage(board[i][j]), cellX(i, j), cellY(j));
				}
			}
		}
		for (double[] effect : effects) {
			drawImage(canvas, bubbleImage((int) effect[3]), effect[0], effect[1]);
		}
		if (aiming && !flying) {
			paint.setColor(Color.WHITE);
			canvas.drawLine(screenX(LAUNCH_X), screenY(LAUNCH_Y), screenX(aimX), screenY(aimY), paint);
		}
		drawImage(canvas, launcher, LAUNCH_X - 24, LAUNCH_Y - 24);
		drawImage(canvas, bubbleImage(curColor), LAUNCH_X - 12, LAUNCH_Y - 12);
		drawImage(canvas, bubbleImage(nextColor), LAUNCH_X + 40, LAUNCH_Y - 6);
		if (flying) {
			drawImage(canvas, bubbleImage(shotColor), shotX - 12, shotY - 12);
		}
		if (praiseFrames > 0) {
			drawImage(canvas, praise, 240, 200);
		}
		drawBar(canvas, paint);
		if (state == STATE_PAUSE) {
			settingView.paint(canvas, Splash.screenScale, dx, 0);
		}
	}

	private void drawBar(Canvas canvas, Paint paint) {
		paint.setColor(Color.WHITE);
		drawText(canvas, paint, "LV " + (mLevelManager.getLevelIndex() + 1), 215, 18, 14);
		drawText(canvas, paint, String.valueOf(mLevelManager.getScore()), 215, 38, 14);
		paint.setColor(Color.GRAY);
		canvas.drawRect(screenX(250), screenY(8), screenX(370), screenY(18), paint);
		paint.setColor(Color.YELLOW);
		canvas.drawRect(screenX(250), screenY(8),
				screenX(250 + 1.2 * Math.min(100, mLevelManager.getPercent())), screenY(18), paint);
		for (int s = 0; s < mLevelManager.getCurStar(); s++) {
			drawImage(canvas, star, 250 + s * 18, 22);
		}
		drawImage(canvas, pause, PAUSE_X, PAUSE_Y);
		int[] uses = { LevelManager.propLineNum, LevelManager.propColorNum,
				LevelManager.propBombNum };
		paint.setColor(Color.WHITE);
		for (int p = 0; p < props.length; p++) {
			// -1 marks a locked prop: the lock image is stretched into the 32 square and no count
			// is shown.
			if (uses[p] == -1) {
				canvas.drawBitmap(lock.bmp, null, new RectF(screenX(PROP_X[p]), screenY(PROP_Y),
						screenX(PROP_X[p] + 32), screenY(PROP_Y + 32)), null);
			} else {
				drawImage(canvas, props[p], PROP_X[p], PROP_Y);
				drawText(canvas, paint, String.valueOf(uses[p]), PROP_X[p] + 16, PROP_Y + 40, 10);
			}
		}
		drawText(canvas, paint, "SHOTS " + mLevelManager.getCurUseBubbleNum(), 350, 462, 14);
		drawImage(canvas, bubbleImage(TARGET), 400, 448);
		drawText(canvas, paint, mLevelManager.getCurCollectNum() + "/"
				+ mLevelManager.getCollectNum(), 440, 466, 14);
	}

	/**
	 * One frame of play: effects move, and a flying shot moves, bounces off the walls and sticks.
	 */
	void step() {
		for (int k = effects.size() - 1; k >= 0; k--) {
			double[] effect = effects.get(k);
			effect[1] += effect[2];
			// Popped bubbles start with speed 0 and stay put; falling ones start at 1 and gain 1
			// per frame.
			effect[2] += effect[2] > 0 ? 1 : 0;
			effect[4]--;
			if (effect[4] <= 0) {
				effects.remove(k);
			}
		}
		if (praiseFrames > 0) {
			praiseFrames--;
		}
		if (!flying) {
			return;
		}
		shotX += shotVX;
		shotY += shotVY;
		double half = LevelManager.bubbleSize / 2;
		if (shotX - half < LEFT_WALL) {
			// Mirrors the overshoot back inside. With half h, an edge at 183 is 4 past the wall at
			// 187, so the edge ends at 191.
			shotX = 2 * (LEFT_WALL + half) - shotX;
			shotVX = -shotVX;
		} else if (shotX + half > RIGHT_WALL) {
			shotX = 2 * (RIGHT_WALL - half) - shotX;
			shotVX = -shotVX;
		}
		// The shot also sticks once its top edge reaches the first row line, even with nothing to
		// touch.
		boolean stick = shotY - half <= LevelManager.bubbleStartY;
		boolean bug = false;
		int touched = -1;
		// touched ends as the value of the closest bubble in contact, or -1 when only the top
		// stopped the shot. bug is set if any contacting bubble is BUG, not only the closest.
		double nearest = LevelManager.bubbleSize;
		for (int i = 0; i < board.length; i++) {
			for (int j = 0; j < board[i].length; j++) {
				double distance = distanceToShot(i, j);
				if (board[i][j] != -1 && distance < LevelManager.bubbleSize) {
					stick = true;
					bug |= board[i][j] == BUG;
					if (distance < nearest) {
						nearest = distance;
						touched = board[i][j];
					}
				}
			}
		}
		if (stick) {
			stickShot(touched, bug);
		}
	}

	/**
	 * Puts the shot in the nearest empty cell, then pops, clears what an armed prop clears, drops
	 * what hangs free and checks the end of the level.
	 */
	void stickShot(int touched, boolean bug) {
		flying = false;
		if (bug) {
			mLevelManager.setCollisionBugBubble();
			Splash.mSoundManager.playSound(9);
		}
		// Snaps the shot to the empty valid cell whose centre is closest to the shot's centre.
		int ci = 0, cj = 0;
		double nearest = Double.MAX_VALUE;
		for (int i = 0; i < board.length; i++) {
			for (int j = 0; j < board[i].length; j++) {
				double distance = distanceToShot(i, j);
				if (isCell(i, j) && board[i][j] == -1 && distance < nearest) {
					nearest = distance;
					ci = i;
					cj = j;
				}
			}
		}
		board[ci][cj] = (byte) shotColor;
		Vector<int[]> cleared = new Vector<int[]>();
		if (armedProp != PROP_NONE) {
			Splash.mSoundManager.playSound(10);
			Vector<int[]> around = neighbours(ci, cj);
			for (int i = 0; i < board.length; i++) {
				for (int j = 0; j < board[i].length; j++) {
					// The shot's own cell is always cleared and targets never are. LINE clears row
					// cj, COLOR clears every cell equal to touched, and BOMB clears the six
					// neighbours of the new cell.
					boolean shot = i == ci && j == cj;
					boolean hit = armedProp == PROP_LINE && j == cj
							|| armedProp == PROP_COLOR && board[i][j] == touched
							|| armedProp == PROP_BOMB && contains(around, i, j);
					if (board[i][j] != -1 && board[i][j] != TARGET && (shot || hit)) {
						cleared.add(new int[] { i, j });
					}
				}
			}
			armedProp = PROP_NONE;
		} else {
			// Without a prop, a same-colour group of 3 or more pops, so a shot beside two matching
			// bubbles clears all three; smaller groups stay.
			cleared = group(ci, cj);
			if (cleared.size() >= 3) {
				Splash.mSoundManager.playSound(11);
			} else {
				cleared.clear();
				Splash.mSoundManager.playSound(3);
			}
		}
		for (int[] cell : cleared) {
			// Each cleared cell becomes a still effect for 6 frames and scores 10.
			effects.add(new double[] { cellX(cell[0], cell[1]), cellY(cell[1]), 0,
					board[cell[0]][cell[1]], 6 });
			board[cell[0]][cell[1]] = -1;
			mLevelManager.addScore(10);
		}
		// Dropping runs after clearing so cells cut loose by this shot fall now, and checkEnd sees
		// the final board.
		dropFloating();
		checkEnd();
	}

	private static boolean contains(Vector<int[]> cells, int i, int j) {
		for (int[] cell : cells) {
			if (cell[0] == i && cell[1] == j) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The connected bubbles of the colour of (i, j).
	 */
	Vector<int[]> group(int i, int j) {
		Vector<int[]> found = new Vector<int[]>();
		found.add(new int[] { i, j });
		// found doubles as the queue: the loop reads it while appending, so it stops once no new
		// neighbour is added.
		for (int k = 0; k < found.size(); k++) {
			for (int[] cell : neighbours(found.get(k)[0], found.get(k)[1])) {
				// Matches the value at (i, j), which is the shot's colour when called from
				// stickShot.
				if (board[cell[0]][cell[1]] == board[i][j] && !contains(found, cell[0], cell[1])) {
					found.add(cell);
				}
			}
		}
		return found;
	}

	/**
	 * Drops every bubble that no longer hangs from row 0; a falling target is rescued.
	 */
	void dropFloating() {
		Vector<int[]> hanging = new Vector<int[]>();
		for (int i = 0; i < board.length; i++) {
			// Every non-empty cell in row 0 is a root; anything linked to a root through bubbles
			// of any value stays.
			if (board[i][0] != -1) {
				hanging.add(new int[] { i, 0 });
			}
		}
		for (int k = 0; k < hanging.size(); k++) {
			for (int[] cell : neighbours(hanging.get(k)[0], hanging.get(k)[1])) {
				if (board[cell[0]][cell[1]] != -1 && !contains(hanging, cell[0], cell[1])) {
					hanging.add(cell);
				}
			}
		}
		int fallen = 0;
		for (int i = 0; i < board.length; i++) {
			for (int j = 0; j < board[i].length; j++) {
				if (board[i][j] != -1 && !contains(hanging, i, j)) {
					// A falling bubble becomes a 30-frame effect and scores 20; a target also adds
					// 200 and counts as collected.
					effects.add(new double[] { cellX(i, j), cellY(j), 1, board[i][j], 30 });
					mLevelManager.addScore(20);
					if (board[i][j] == TARGET) {
						mLevelManager.addCurCollectNum();
						mLevelManager.addScore(200);
					}
					board[i][j] = -1;
					fallen++;
				}
			}
		}
		// Thresholds are checked from highest down and the first match wins, so 7 fallen bubbles
		// give great and 3 give no praise.
		int[] least = { 10, 8, 6, 4 };
		int[] sounds = { 4, 7, 5, 16 };
		BmpWrap[] images = { perfect, excellent, great, good };
		for (int k = 0; k < least.length; k++) {
			if (fallen >= least[k]) {
				Splash.mSoundManager.playSound(sounds[k]);
				praise = images[k];
				praiseFrames = 25;
				break;
			}
		}
	}

	private void checkEnd() {
		boolean reached = false;
		for (byte[] column : board) {
			for (int j = LOSE_ROW; j < column.length; j++) {
				// reached is set if any bubble sits in row LOSE_ROW or lower.
				reached |= column[j] != -1;
			}
		}
		// The win is checked first, so collecting the last target wins even on a shot that also
		// reaches the bottom or uses the final bubble.
		if (mLevelManager.isCollectFinish()) {
			state = STATE_OVER;
			Splash.mSoundManager.playSound(0);
			mLevelManager.saveScoreData();
			mLevelManager.saveStarData();
			mLevelManager.saveCurMaxLevel();
			activity.showRandomAD();
			activity.handler.sendEmptyMessage(1);
		} else if (mLevelManager.isGameLose() || reached) {
			state = STATE_OVER;
			Splash.mSoundManager.playSound(1);
			activity.showRandomAD();
			activity.handler.sendEmptyMessage(0);
		}
	}

	@Override
	public void onTouchEvent(MotionEvent event) {
		double x = logicalX(event), y = logicalY(event);
		if (state == STATE_PAUSE) {
			settingView.onTouchEvent(event, x, y);
			return;
		}
		if (state != STATE_PLAY) {
			return;
		}
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			if (isInside(x, y, PAUSE_X, PAUSE_Y, 32, 32)) {
				setState(STATE_PAUSE);
				return;
			}
			// A press that is not on pause may arm a prop and still start aiming.
			pressProp(x, y);
		}
		// Only points at least half a bubble above the launcher update the aim, so the aim is
		// always above the launch point and fire never normalises a zero-length vector. An
		// ACTION_UP here keeps aiming as it was but can't start it.
		if (y > LevelManager.bubbleStartY && y < LAUNCH_Y - LevelManager.bubbleSize / 2) {
			aiming = action != MotionEvent.ACTION_UP || aiming;
			aimX = x;
			aimY = y;
		}
		if (action == MotionEvent.ACTION_UP) {
			// A release fires only if aiming is on, no shot is in flight and shots remain.
			if (aiming && !flying && mLevelManager.getCurUseBubbleNum() > 0) {
				fire();
			}
			aiming = false;
		}
	}

	private void pressProp(double x, double y) {
		for (int p = 0; p < props.length; p++) {
			// Only one prop can be armed at a time, and a count of 0 or -1 refuses the press.
			if (isInside(x, y, PROP_X[p], PROP_Y, 32, 32) && armedProp == PROP_NONE) {
				if (p == 0 && LevelManager.propLineNum > 0) {
					LevelManager.propLineNum--;
				} else if (p == 1 && LevelManager.propColorNum > 0) {
					LevelManager.propColorNum--;
				} else if (p == 2 && LevelManager.propBombNum > 0) {
					LevelManager.propBombNum--;
				} else {
					return;
				}
				armedProp = p + 1;
				// The lowered counts are saved at once, before the prop is used.
				LevelManager.savePropData();
			}
		}
	}

	private void fire() {
		// Scales the aim direction to SPEED. Aiming at (319, 316) gives length 100, so the shot
		// moves 0 in x and -12 in y each frame.
		double length = Math.hypot(aimX - LAUNCH_X, aimY - LAUNCH_Y);
		shotVX = SPEED * (aimX - LAUNCH_X) / length;
		shotVY = SPEED * (aimY - LAUNCH_Y) / length;
		shotX = LAUNCH_X;
		shotY = LAUNCH_Y;
		// The queue shifts: the shot takes curColor, curColor takes nextColor, and a new next
		// colour is drawn from the colours still on the board.
		shotColor = curColor;
		curColor = nextColor;
		nextColor = randomColor();
		flying = true;
		mLevelManager.useBubble();
		Splash.mSoundManager.playSound(2);
	}

	public LevelManager getLevelManager() {
		return mLevelManager;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void restartLevel() {
		// The manager is reset before newBoard, which then sets the collect and score goals again.
		mLevelManager.restartLevel();
		newBoard();
	}

	@Override
	public void surfaceChanged(int width, int height) {
		super.surfaceChanged(width, height);
		scaleSettingView(width, height);
	}

	@Override
	public void saveState(Bundle map) {
		mLevelManager.saveState(map);
	}

	@Override
	public void restoreState(Bundle map) {
		mLevelManager.restoreState(map);
	}
}
