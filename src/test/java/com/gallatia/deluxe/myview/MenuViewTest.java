package com.gallatia.deluxe.myview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.gallatia.deluxe.gallatia.Contents;
import com.gallatia.deluxe.gallatia.Splash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
		Contents.musicOn = true;
		Contents.isBlind = false;

		host = new Host().start();
		assertFalse(Contents.musicOn);
		assertTrue(Contents.isBlind);
		java.lang.reflect.Field music = Splash.class.getDeclaredField("mpBack");
		music.setAccessible(true);
		assertNull(music.get(host.splash));
		host.stop();
	}
}
