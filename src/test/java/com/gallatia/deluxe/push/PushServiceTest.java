/*
 * Starting Splash also starts PushService: the test takes that started Intent from the
 * application's shadow, runs the service's create and startCommand with it, and checks that the
 * thread held in myThread is alive before destroy and has ended within a second after it.
 */
package com.gallatia.deluxe.push;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.gallatia.deluxe.myview.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class PushServiceTest {
	@Test
	public void destroyingTheServiceEndsItsReminderLoop() throws Exception {
		Host host = new Host().start();
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		ServiceController<PushService> service = Robolectric.buildService(PushService.class, started)
				.create().startCommand(0, 1);
		Thread loop = service.get().myThread;
		assertTrue(loop.isAlive());
		service.destroy();
		// join waits at most 1000 ms, so a loop that outlives destroy fails the test instead of
		// hanging it.
		loop.join(1000);
		assertFalse(loop.isAlive());
		host.stop();
	}
}
