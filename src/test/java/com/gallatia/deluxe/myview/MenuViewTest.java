/*
 * Checks the menu's three buttons, at logical (320, 228) play, (320, 304) music and (320, 369)
 * colour-blind mode, and that these settings survive a restart. The background MediaPlayer is read
 * from Splash's private mpBack field by reflection, and each player that is replaced or closed
 * must reach Robolectric's END state, which release() puts it in.
 */
package com.gallatia.deluxe.myview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;

import com.gallatia.deluxe.gallatia.Contents;
import com.gallatia.deluxe.gallatia.Splash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class MenuViewTest {
	@Test
	public void playOpensTheLevelScreen() {
		Host host = new Host().start();
		host.tap(320, 228);
		assertEquals(LevelViewN.class, host.screen().getClass());
		host.stop();
	}

	@Test
	public void musicOffAndColourBlindOnStayAfterARestart() throws Exception {
		Host host = new Host().start();
		host.tap(320, 304);
		host.tap(320, 369);
		// A press that leaves the button before it is released does nothing.
		host.touch(android.view.MotionEvent.ACTION_DOWN, 320, 304);
		host.touch(android.view.MotionEvent.ACTION_UP, 320, 369);
		host.stop();
		// Resetting the static flags before the restart makes their next values come only from
		// storage.
		Contents.musicOn = true;
		Contents.isBlind = false;

		host = new Host().start();
		assertFalse(Contents.musicOn);
		assertTrue(Contents.isBlind);
		// With music off the new start creates no player.
		assertNull(music(host));
		host.stop();
	}

	MediaPlayer music(Host host) throws Exception {
		java.lang.reflect.Field music = Splash.class.getDeclaredField("mpBack");
		music.setAccessible(true);
		return (MediaPlayer) music.get(host.splash);
	}

	void assertReleased(MediaPlayer player) {
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
	}

	@Test
	public void eachMusicPlayerThatIsReplacedOrClosedIsReleased() throws Exception {
		Host host = new Host().start();
		MediaPlayer player = music(host);
		// Music off and on again.
		host.tap(320, 304);
		// Turning music off and on again releases the old player and stores a new one in mpBack.
		host.tap(320, 304);
		assertReleased(player);
		player = music(host);
		// The level screen starts its own track.
		host.tap(320, 228);
		assertReleased(player);
		player = music(host);
		// Pausing and resuming the activity replaces the player again, and the new one plays.
		host.controller.pause().resume();
		assertReleased(player);
		player = music(host);
		assertTrue(player.isPlaying());
		// Stopping the activity releases the last player as well.
		host.stop();
		assertReleased(player);
	}
}
