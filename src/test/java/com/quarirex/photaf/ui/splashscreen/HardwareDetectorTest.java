package com.quarirex.photaf.ui.splashscreen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.quarirex.photaf.ui.settings.PhotafSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class HardwareDetectorTest {

	@Test
	public void setsThreadsOnlyOnNamedHardware() throws Exception {
		PhotafSettings settings = new PhotafSettings(RuntimeEnvironment.getApplication());
		SplashScreenActivity.hardwareInfo.isNvidia = false;
		settings.setNumberOfThreads(7);
		ShadowBuild.setManufacturer("samsung");
		detectHardware();
		// The stitcher reports the cores the JVM sees; only exactly 2 or 4 change the setting.
		int cores = Runtime.getRuntime().availableProcessors();
		assertEquals(cores == 2 || cores == 4 ? cores : 7, settings.getNumberOfThreads());

		ShadowBuild.setManufacturer("Google");
		ShadowBuild.setModel("Pixel 8");
		detectHardware();
		assertEquals(0, settings.getNumberOfThreads());
	}

	private static void detectHardware() throws Exception {
		SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		for (long end = System.currentTimeMillis() + 60000; !splash.rendererReady && System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		splash.finish();
	}
}
