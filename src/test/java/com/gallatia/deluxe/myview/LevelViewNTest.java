/*
 * Checks the level screen with real drawing: which slots open for a saved Max_level, and whether
 * stars won on a level are drawn again after a restart. starsShown draws a frame and samples three
 * pixels under a slot's cell, 16 logical units apart, counting each that is strongly red with
 * little blue as a shown star.
 */
package com.gallatia.deluxe.myview;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.gallatia.deluxe.gallatia.LevelManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LevelViewNTest {
	Host host;

	void tapLevel(int slot) {
		host.tap(LevelViewN.cellX(slot) + 28, LevelViewN.cellY(slot) + 28);
	}

	/** The number of stars that show on a slot's button. */
	int starsShown(int slot) {
		Bitmap screen = host.frame();
		int stars = 0;
		for (int s = 0; s < 3; s++) {
			int pixel = screen.getPixel((int) host.screen().screenX(LevelViewN.cellX(slot) + 12 + s * 16),
					(int) host.screen().screenY(LevelViewN.cellY(slot) + 44));
			stars += Color.red(pixel) > 200 && Color.blue(pixel) < 100 ? 1 : 0;
		}
		return stars;
	}

	@Test
	public void onlyOpenLevelsCanBePlayed() {
		host = new Host().saved("Max_level", 2).start();
		host.tap(320, 228);
		// Max_level saved as 2 becomes curMaxLevel 2: slot 3 stays on the level screen while slot
		// 1 opens level index 1.
		assertEquals(2, LevelManager.curMaxLevel);
		tapLevel(3);
		assertEquals(LevelViewN.class, host.screen().getClass());
		tapLevel(1);
		assertEquals(1, ((GamePlayView) host.screen()).mLevelManager.getLevelIndex());
		host.stop();
	}

	@Test
	public void theStarsOfLevel105ShowAgainAfterARestart() {
		host = new Host().saved("Max_level", 104).saved("level", 104).start();
		host.tap(320, 228);
		// The saved level 104 opens the screen on page 5.
		assertEquals(5, ((LevelViewN) host.screen()).page);
		assertEquals(0, LevelManager.getStarData().length);
		tapLevel(4);
		GamePlayView game = (GamePlayView) host.screen();
		// Reaching the target score before the rescue is what earns the three stars checked below.
		game.mLevelManager.addScore(game.mLevelManager.getTargetScore());
		host.rescueTarget();
		assertEquals(1, host.dialog().getType());
		// Message 2 is what the win dialog's levels button sends.
		host.splash.handler.sendEmptyMessage(2);
		host.idle();
		assertEquals(3, starsShown(4));
		assertEquals(3, LevelManager.getStarData()[104]);
		host.stop();

		// Start clears the in-memory records, so the stars here must come back from storage.
		host = new Host().start();
		host.tap(320, 228);
		assertEquals(3, starsShown(4));
		assertEquals(0, starsShown(3));
		// The next page opens from here.
		host.tap(412, 445);
		assertEquals(6, ((LevelViewN) host.screen()).page);
		host.stop();
	}
}
