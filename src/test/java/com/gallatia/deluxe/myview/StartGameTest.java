/*
 * Starts the game on real graphics and checks what the first screen shows and how fast the draw
 * thread redraws. The first test draws one frame, saves it as a PNG and checks the Play button's
 * pixel; the second swaps in a SurfaceHolder proxy that counts lockCanvas calls for one second.
 */
package com.gallatia.deluxe.myview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.SurfaceHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Starts the game as a player does and writes what the screen shows to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartGameTest {
	@Test
	public void startShowsTheMenu() throws Exception {
		Host host = new Host().start();
		assertEquals(MenuView.class, host.screen().getClass());
		Bitmap screen = host.frame();
		// FileOutputStream fails if the target folder does not exist.
		try (FileOutputStream out = new FileOutputStream(new File("target/screen.png"))) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The Play button's colour shows in the middle of the screen.
		int play = screen.getPixel(screen.getWidth() / 2, (int) (228 * com.gallatia.deluxe.gallatia.Splash.screenScale));
		assertTrue(Integer.toHexString(play), android.graphics.Color.green(play) > 150);
		host.stop();
	}

	@Test
	public void aNewSurfaceIsDrawnAbout25TimesASecond() throws Exception {
		Host host = new Host().start();
		AtomicInteger frames = new AtomicInteger();
		// The proxy answers null to every method, lockCanvas included, so it hands out no canvas
		// and only counts.
		SurfaceHolder counting = (SurfaceHolder) Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(),
				new Class<?>[] { SurfaceHolder.class }, (proxy, method, args) -> {
					if (method.getName().equals("lockCanvas")) {
						frames.incrementAndGet();
					}
					return null;
				});
		// The fake surface is destroyed first, so only the counting surface's thread runs in the
		// second that follows.
		host.splash.splashView.surfaceDestroyed(host.holder());
		host.splash.splashView.surfaceCreated(counting);
		Thread.sleep(1000);
		host.splash.splashView.surfaceDestroyed(counting);
		// About 25 a second, with room for timing on a test machine: 10 to 30 in one second.
		assertTrue(frames + " frames", frames.get() >= 10 && frames.get() <= 30);
		host.stop();
	}
}
