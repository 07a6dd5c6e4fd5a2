package com.quarirex.photaf.ui.splashscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.KeyEvent;

import com.quarirex.photaf.ui.menu.MainMenuActivity;
import com.quarirex.photaf.ui.settings.PhotafSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.management.LockInfo;
import java.lang.management.ManagementFactory;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

	@Before
	public void cameraSizes() {
		Camera camera = Camera.open();
		Camera.Parameters parameters = camera.getParameters();
		parameters.set("picture-size-values", "2592x1944,1920x1080,1600x1200,1280x960,1280x720,800x600,640x480,320x240");
		camera.setParameters(parameters);
		camera.release();
	}

	@Test
	public void opensMainMenuWithProbedSizes() throws Exception {
		SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		Intent next = null;
		for (int i = 0; i < 100 && next == null; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
			next = shadowOf(splash).getNextStartedActivity();
		}
		assertEquals(MainMenuActivity.class.getName(), next.getComponent().getClassName());
		PhotafSettings settings = new PhotafSettings(splash);
		// Standard and high take the last 4:3 width of 640..1024 and 1024..1600, max a 1600..2048 width near 4:3.
		assertEquals("640x480", settings.getCameraResWidth(0) + "x" + settings.getCameraResHeight(0));
		assertEquals("1280x960", settings.getCameraResWidth(1) + "x" + settings.getCameraResHeight(1));
		assertEquals("1600x1200", settings.getCameraResWidth(2) + "x" + settings.getCameraResHeight(2));
	}

	@Test
	public void backOpensNothing() throws Exception {
		SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		splash.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(splash).getNextStartedActivity());
	}

	@Test
	public void backBeforeProbeTakesItsLockLetsProbeEnd() throws Exception {
		ActivityController<SplashScreenActivity> controller = Robolectric.buildActivity(SplashScreenActivity.class);
		SplashScreenActivity splash = controller.get();
		Thread probe = splash.cameraThread, main = Thread.currentThread();
		CountDownLatch held = new CountDownLatch(1);
		// A busy device: the probe thread is held off its lock until Back's stopThread waits for it
		// too; the JVM then hands the lock to stopThread first (the later comer).
		new Thread(() -> {
			synchronized (splash.lock) {
				held.countDown();
				while (!blockedOn(probe, splash.lock) || !blockedOn(main, splash.lock)) Thread.yield();
			}
			try {
				probe.join(5000);
			} catch (InterruptedException e) {
			}
			if (probe.isAlive()) main.interrupt(); // ends the hung join so the test can fail
		}).start();
		held.await();
		controller.setup();
		while (!blockedOn(probe, splash.lock)) Thread.yield();
		splash.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(probe.isAlive());
	}

	private static boolean blockedOn(Thread thread, Object lock) {
		if (thread.getState() != Thread.State.BLOCKED) return false;
		LockInfo info = ManagementFactory.getThreadMXBean().getThreadInfo(thread.getId()).getLockInfo();
		return info != null && info.getIdentityHashCode() == System.identityHashCode(lock);
	}
}
