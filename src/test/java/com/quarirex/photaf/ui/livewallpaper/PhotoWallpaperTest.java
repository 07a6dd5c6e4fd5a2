package com.quarirex.photaf.ui.livewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.view.SurfaceHolder;
import android.widget.ListView;

import com.quarirex.photaf.ui.viewer.ViewPanoramaActivityTest;
import com.quarirex.photaf.ui.viewer.render.PanoramaRenderer;

import obg1.PhotafPro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;

import java.util.List;

import stubs.ShadowGLSurfaceViewThread;
import stubs.ShadowGLUtils;

@RunWith(RobolectricTestRunner.class)
public class PhotoWallpaperTest {

	/** The engine as the system drives it: created, given its surface, then shown. */
	private static PhotoEngine showEngine() throws Exception {
		// Calls follow the system's order; the surface size must be known before the engine is
		// made visible.
		PhotoEngine engine = (PhotoEngine) Robolectric.setupService(PhotoWallpaper.class).onCreateEngine();
		SurfaceHolder holder = engine.getSurfaceHolder();
		engine.onCreate(holder);
		engine.onSurfaceCreated(holder);
		engine.onSurfaceChanged(holder, PixelFormat.RGBX_8888, 480, 800);
		engine.onVisibilityChanged(true);
		waitForGl(engine);
		return engine;
	}

	private static void waitForGl(PhotoEngine engine) throws Exception {
		ShadowGLSurfaceViewThread gl = Shadow.extract(engine.glView);
		gl.waitForGlThread();
	}

	@Test
	public void pickedPanoramaIsLoaded() throws Exception {
		ViewPanoramaActivityTest.savePanorama("Lake", "{\"m_Angle\":0,\"m_PanoramaCoverage\":360,\"m_IsStitched\":true}");
		PhotoEngine engine = showEngine();
		// Clears the tiles of the initial load, so only the picked panorama's tiles are checked.
		ShadowGLUtils.uploads.clear();

		PhotoWallpaperSettings settings = Robolectric.buildActivity(PhotoWallpaperSettings.class).setup().get();
		shadowOf((ListView) settings.findViewById(R.id.list)).performItemClick(0);
		assertEquals("Lake", settings.getSharedPreferences("PhotoWallpaperSettings", 0).getString("wallpaperFileName", null));
		assertTrue(settings.isFinishing());

		waitForGl(engine);
		List<Bitmap> tiles = ShadowGLUtils.uploads;
		// Both sides have their low four bits per channel set, so small JPEG noise does not change
		// the result. Color.RED becomes 0xFFFF0F0F.
		assertEquals(Color.RED | 0x000f0f0f, color(tiles.get(0)));
		assertEquals(Color.BLUE | 0x000f0f0f, color(tiles.get(tiles.size() - 1)));
	}

	@Test
	public void halfOffsetGivesYaw180() throws Exception {
		PhotoEngine engine = showEngine();
		// Offset 0.5 with a step of 0.25 is halfway across the pages, so half of 360 degrees.
		engine.onOffsetsChanged(0.5f, 0f, 0.25f, 0f, 0, 0);
		assertEquals(180f, ((PanoramaRenderer) engine.renderer).rotX, 0f);
	}

	private static int color(Bitmap tile) {
		// The centre pixel avoids tile edges, where neighbouring colours blend.
		return tile.getPixel(tile.getWidth() / 2, tile.getHeight() / 2) | 0x000f0f0f;
	}
}
