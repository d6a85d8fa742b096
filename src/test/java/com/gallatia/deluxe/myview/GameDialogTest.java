/*
 * Walks each dialog through real input: every test starts Splash from the host field, reaches
 * level 1 through the menu and level screen, brings up a dialog by winning, losing or pressing
 * back, and then presses a button by index. Dialog types are read from the latest dialog: 1 after
 * a win, 2 after running out of shots, 4 for pause and 5 for exit on the menu.
 */
package com.gallatia.deluxe.myview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.gallatia.deluxe.gallatia.LevelManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * Each dialog opens where Splash opens it, and each of its buttons leads where it says.
 */
@RunWith(RobolectricTestRunner.class)
public class GameDialogTest {
	Host host = new Host().start();

	@After
	public void stop() {
		host.stop();
	}

	GamePlayView playLevelOne() {
		host.tap(320, 228);
		// Taps Play on the menu, then a point 28 units into the first slot's cell, and returns the
		// game screen that opens.
		host.tap(LevelViewN.cellX(0) + 28, LevelViewN.cellY(0) + 28);
		return game();
	}

	GamePlayView game() {
		return (GamePlayView) host.screen();
	}

	void lose() {
		// Sets the shot count with setUseBubble(1) before firing colour 3 at (240, 300); the
		// caller relies on that shot ending the game with the type 2 dialog.
		game().mLevelManager.setUseBubble(1);
		game().curColor = 3;
		host.shoot(240, 300);
		assertEquals(2, host.dialog().getType());
	}

	@Test
	public void winDialogReplaysGoesOnAndOpensTheLevels() {
		GamePlayView first = playLevelOne();
		host.rescueTarget();
		assertEquals(1, host.dialog().getType());
		// Button 1 replays: a new game screen on the same level index 0, with the dialog closed.
		host.press(1);
		assertTrue(game() != first);
		assertEquals(0, game().mLevelManager.getLevelIndex());
		assertFalse(host.dialog().isShowing());

		host.rescueTarget();
		// Button 2 goes on to index 1 and moves LevelManager's static current level with it.
		host.press(2);
		assertEquals(1, game().mLevelManager.getLevelIndex());
		assertEquals(1, LevelManager.getCurLevel());

		host.rescueTarget();
		host.press(0);
		assertEquals(LevelViewN.class, host.screen().getClass());
	}

	@Test
	public void gameOverDialogRetriesAndOpensTheLevels() {
		GamePlayView first = playLevelOne();
		lose();
		// Retry builds a new game on level 0 with all 20 shots back, not the count that lose left.
		host.press(1);
		assertTrue(game() != first);
		assertEquals(0, game().mLevelManager.getLevelIndex());
		assertEquals(20, game().mLevelManager.getCurUseBubbleNum());
		lose();
		host.press(0);
		assertEquals(LevelViewN.class, host.screen().getClass());
	}

	@Test
	public void pauseDialogContinuesReplaysAndOpensTheLevels() {
		GamePlayView game = playLevelOne();
		// Back during play opens the pause dialog and pauses this same game object; button 2
		// resumes it.
		host.back();
		assertEquals(4, host.dialog().getType());
		assertEquals(GamePlayView.STATE_PAUSE, game.state);
		host.press(2);
		assertEquals(GamePlayView.STATE_PLAY, game.state);
		assertFalse(host.dialog().isShowing());

		// One real shot first changes the board and the shot count, so the replay below has
		// something to undo.
		game.curColor = 3;
		host.shoot(240, 300);
		host.back();
		// Replay keeps this game object but restores the board to the level's data and the shots
		// to 20.
		host.press(1);
		assertEquals(GamePlayView.STATE_PLAY, game.state);
		assertEquals(20, game.mLevelManager.getCurUseBubbleNum());
		assertTrue(Arrays.deepEquals(game.mLevelManager.getCurrentLevel(), game.board));

		host.back();
		host.press(0);
		assertEquals(LevelViewN.class, host.screen().getClass());
	}

	@Test
	public void exitDialogStaysOnNoAndEndsOnYes() {
		// Back on the menu opens the exit dialog: button 1 closes it and stays on the menu, button
		// 0 finishes Splash.
		host.back();
		assertEquals(5, host.dialog().getType());
		host.press(1);
		assertFalse(host.dialog().isShowing());
		assertEquals(MenuView.class, host.screen().getClass());
		assertFalse(host.splash.isFinishing());
		host.back();
		host.press(0);
		assertTrue(host.splash.isFinishing());
	}
}
