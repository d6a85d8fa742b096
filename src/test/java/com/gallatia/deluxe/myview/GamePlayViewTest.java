/*
 * Drives the game screen on level 1 through Host: every test opens the first level from the menu,
 * then either plays real taps or rigs the board, the shot fields and LevelManager's counts
 * directly before running frames. The board is indexed board[column][row], with 11 columns and -1
 * for an empty cell. shootUp puts a shot at the launcher moving straight up and runs frames until
 * it sticks; results are read from board cells, LevelManager's counters, the latest dialog's type
 * and the saved preferences.
 */
package com.gallatia.deluxe.myview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import com.gallatia.deluxe.gallatia.Contents;
import com.gallatia.deluxe.gallatia.LevelManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class GamePlayViewTest {
	Host host;
	GamePlayView game;

	/** Opens level 1 from the menu and the level screen. */
	@Before
	public void openLevelOne() {
		host = new Host().start();
		host.tap(320, 228);
		host.tap(LevelViewN.cellX(0) + 28, LevelViewN.cellY(0) + 28);
		game = (GamePlayView) host.screen();
	}

	@After
	public void stop() {
		host.stop();
	}

	int prefs(String key) {
		// Reads an int from the game's preference file, giving -1 when the key was never saved.
		return host.splash.getSharedPreferences("com.gallatia.config", Context.MODE_PRIVATE)
				.getInt(key, -1);
	}

	/** Empties the board and flies a shot of the colour straight up from the launcher at x. */
	void shootUp(int color, double x) {
		// Setting the flight fields directly gives an exact path; frames stops as soon as flying
		// turns false, at most 100 frames later.
		game.shotColor = color;
		game.shotX = x;
		game.shotY = GamePlayView.LAUNCH_Y;
		game.shotVX = 0;
		game.shotVY = -GamePlayView.SPEED;
		game.flying = true;
		host.frames(100);
	}

	void clearBoard() {
		for (byte[] column : game.board) {
			Arrays.fill(column, (byte) -1);
		}
	}

	@Test
	public void playingLevelOneToAWinOpensLevelTwo() {
		// Level index 0 asks for one target, and starting this game has already counted one play.
		assertEquals(0, game.mLevelManager.getLevelIndex());
		assertEquals(1, game.mLevelManager.getCollectNum());
		assertEquals(1, Contents.playTime);
		game.curColor = 0;
		// Colour 0 aimed at (331, 119) costs one of the 20 shots and rescues the level's only
		// target.
		host.shoot(331, 119);
		assertEquals(1, game.mLevelManager.getCurCollectNum());
		assertEquals(19, game.mLevelManager.getCurUseBubbleNum());
		// The group of 0s pops, the target falls with what hung on it.
		assertEquals(-1, game.board[4][2]);
		assertEquals(-1, game.board[5][3]);
		// Rescuing the last target ends the level with the win dialog and saves Max_level as 1.
		assertEquals(1, host.dialog().getType());
		assertEquals(GamePlayView.STATE_OVER, game.state);
		assertEquals(1, prefs("Max_level"));

		// The win dialog's levels button: level 2 is open, and the play count was kept.
		host.splash.handler.sendEmptyMessage(2);
		host.idle();
		assertEquals(1, LevelManager.curMaxLevel);
		host.stop();
		// Zeroing playTime in memory before the restart shows that the count of 1 was read back
		// from storage.
		Contents.playTime = 0;
		host = new Host().start();
		assertEquals(1, Contents.playTime);
	}

	@Test
	public void runningOutOfShotsOpensTheGameOverDialog() {
		game.mLevelManager.setUseBubble(1);
		game.curColor = 3;
		host.shoot(240, 300);
		assertEquals(2, host.dialog().getType());
		assertEquals(GamePlayView.STATE_OVER, game.state);
		// A press and release after the game is over starts no shot.
		host.touch(android.view.MotionEvent.ACTION_DOWN, 300, 300);
		host.touch(android.view.MotionEvent.ACTION_UP, 300, 300);
		assertFalse(game.flying);
	}

	@Test
	public void aShotSticksInEvenAndOddRows() {
		clearBoard();
		game.mLevelManager.setCollectNum(1);
		// On a cleared board the shot stops in the top row: x 319 lands in column 5 of even row 0,
		// and x 331 meets that bubble and sticks in column 6 of odd row 1, which is shifted half a
		// cell.
		shootUp(2, 319);
		assertEquals(2, game.board[5][0]);
		shootUp(2, 331);
		assertEquals(2, game.board[6][1]);
		// A shot into the left wall comes back.
		game.shotColor = 3;
		// One frame from x 200 moving left at 6 must end with shotVX at +6, the same size with its
		// sign flipped.
		game.shotX = 200;
		game.shotY = 300;
		game.shotVX = -6;
		game.shotVY = -10;
		game.flying = true;
		host.frame();
		assertEquals(6, game.shotVX, 0);
	}

	@Test
	public void whatNoLongerHangsFallsAndATargetIsRescued() {
		clearBoard();
		game.board[0][0] = 2;
		game.board[4][0] = 1;
		game.board[5][0] = 1;
		game.board[5][1] = 3;
		game.board[5][2] = GamePlayView.TARGET;
		game.mLevelManager.setCollectNum(2);
		// Colour 1 at x 343 joins the 1s at [4][0] and [5][0] to make three that pop; the 3 and
		// the target under them then hang from nothing and fall, while the 2 in column 0 stays.
		shootUp(1, 343);
		assertEquals(-1, game.board[5][1]);
		assertEquals(-1, game.board[5][2]);
		assertEquals(2, game.board[0][0]);
		assertEquals(1, game.mLevelManager.getCurCollectNum());
		// The expected score reads as three popped bubbles at 10, two fallen ones at 20 and 200
		// for the rescued target.
		assertEquals(3 * 10 + 2 * 20 + 200, game.mLevelManager.getScore());
		// Two targets were asked for and one is rescued, so play goes on.
		assertEquals(GamePlayView.STATE_PLAY, game.state);
	}

	@Test
	public void aBugBubbleCostsThreeShots() {
		clearBoard();
		game.board[5][0] = GamePlayView.BUG;
		game.mLevelManager.setCollectNum(1);
		shootUp(1, 319);
		// 20 shots drop to 17 after the one shot that hits the BUG bubble.
		assertEquals(17, game.mLevelManager.getCurUseBubbleNum());
	}

	@Test
	public void aLockedPropDoesNothingAndAnArmedLineClearsItsRow() {
		host.tap(GamePlayView.PROP_X[0] + 16, GamePlayView.PROP_Y + 16);
		// While propLineNum is -1 the line prop is locked: the tap arms nothing and the count
		// stays -1.
		assertEquals(GamePlayView.PROP_NONE, game.armedProp);
		assertEquals(-1, LevelManager.propLineNum);

		LevelManager.propLineNum = 2;
		// With two line props the tap arms one and saves the remaining 1 under the key PorpLine.
		host.tap(GamePlayView.PROP_X[0] + 16, GamePlayView.PROP_Y + 16);
		assertEquals(GamePlayView.PROP_LINE, game.armedProp);
		assertEquals(1, prefs("PorpLine"));
		clearBoard();
		// Row 0 alternates 0 and 1 so no three of a colour touch, with the gap at column 5 where
		// the colour 3 shot lands; the armed line then clears all 11 cells of that row.
		for (int i = 0; i < 11; i++) {
			game.board[i][0] = (byte) (i % 2);
		}
		game.board[5][0] = -1;
		game.mLevelManager.setCollectNum(1);
		shootUp(3, 319);
		for (int i = 0; i < 11; i++) {
			assertEquals(-1, game.board[i][0]);
		}
		// 110 is 10 for each of the 11 cleared cells, and the prop is disarmed after one use.
		assertEquals(110, game.mLevelManager.getScore());
		assertEquals(GamePlayView.PROP_NONE, game.armedProp);
	}

	@Test
	public void thePauseButtonShowsTheSettingView() {
		host.tap(GamePlayView.PAUSE_X + 16, GamePlayView.PAUSE_Y + 16);
		assertEquals(GamePlayView.STATE_PAUSE, game.state);
		// A frame is drawn between pausing and tapping the setting view; one tap there resumes
		// play, and after a second pause the other tap opens the level screen.
		host.frame();
		host.tap(120 * 3.23, 96 * 3);
		assertEquals(GamePlayView.STATE_PLAY, game.state);
		host.tap(GamePlayView.PAUSE_X + 16, GamePlayView.PAUSE_Y + 16);
		host.tap(80 * 3.35, 96 * 3);
		assertEquals(LevelViewN.class, host.screen().getClass());
	}
}
