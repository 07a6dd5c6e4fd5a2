package com.quarirex.photaf.ui.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.quarirex.photaf.storage.PanoramaFiles;
import com.quarirex.photaf.ui.viewer.render.PanoramaRenderer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.io.FileWriter;
import java.util.List;

import stubs.ShadowGLSurfaceViewThread;
import stubs.ShadowGLUtils;

@RunWith(RobolectricTestRunner.class)
public class ViewPanoramaActivityTest {

	/** A stitched panorama as StitchingService leaves it: red left half, blue right half. */
	public static void savePanorama(String folder, String metadata) throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Bitmap picture = Bitmap.createBitmap(1024, 128, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(picture);
		canvas.drawColor(Color.RED);
		canvas.clipRect(512, 0, 1024, 128);
		canvas.drawColor(Color.BLUE);
		FileOutputStream out = new FileOutputStream(PanoramaFiles.getPanoramaPicPath(folder));
		picture.compress(Bitmap.CompressFormat.JPEG, 95, out);
		out.close();
		FileWriter json = new FileWriter(PanoramaFiles.getConfigPath(folder));
		json.write(metadata);
		json.close();
	}

	/** Opens the viewer as the saved list (map viewer) or the notification (plain viewer) does. */
	private static PhotoView open(Class<? extends Activity> viewer, String folder) throws Exception {
		ShadowGLUtils.uploads.clear();
		Intent intent = new Intent().putExtra("Action", 2).putExtra("FileName", folder);
		Activity activity = Robolectric.buildActivity(viewer, intent).setup().get();
		PhotoView view = activity instanceof ViewPanoramaActivityMap
				? ((ViewPanoramaActivityMap) activity).viewer.photoView : ((ViewPanoramaActivity) activity).photoView;
		ShadowGLSurfaceViewThread gl = Shadow.extract(view);
		for (int i = 0; i < 2; i++) {
			gl.waitForGlThread();
			shadowOf(Looper.getMainLooper()).idle();
		}
		return view;
	}

	private static int color(Bitmap tile, float x) {
		return tile.getPixel((int) (x * (tile.getWidth() - 1)), tile.getHeight() / 2) | 0x000f0f0f;
	}

	@Test
	public void opensLocalPanoramaWithMarker() throws Exception {
		savePanorama("Alps", "{\"m_Angle\":40,\"m_PanoramaCoverage\":360,\"m_IsStitched\":true,"
				+ "\"m_Latitude\":46.5,\"m_Longitude\":8.25}");
		PhotoView view = open(ViewPanoramaActivityMap.class, "Alps");

		assertEquals("Alps Panorama loaded", ShadowToast.getTextOfLatestToast());
		List<Bitmap> tiles = ShadowGLUtils.uploads;
		assertEquals(Color.RED | 0x000f0f0f, color(tiles.get(0), 0.5f));
		assertEquals(Color.BLUE | 0x000f0f0f, color(tiles.get(tiles.size() - 1), 0.5f));
		MapView map = (MapView) ((ViewGroup) view.getParent()).getChildAt(1);
		GeoPoint point = map.getOverlays().get(0).getItem(0).getPoint();
		assertEquals(46500000, point.getLatitudeE6());
		assertEquals(8250000, point.getLongitudeE6());
	}

	@Test
	public void missingPanoramaShowsError() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		open(ViewPanoramaActivity.class, "Nowhere");
		assertEquals("The panorama could not be loaded: Nowhere", ShadowToast.getTextOfLatestToast());
		assertTrue(ShadowGLUtils.uploads.isEmpty());
	}

	@Test
	public void coverageIsHeldWithin60To360() throws Exception {
		savePanorama("Wide", "{\"m_Angle\":0,\"m_PanoramaCoverage\":1000,\"m_IsStitched\":true}");
		open(ViewPanoramaActivityMap.class, "Wide");
		List<Bitmap> tiles = ShadowGLUtils.uploads;
		// Held at 360, the last strip shows the picture's right half.
		assertEquals(Color.BLUE | 0x000f0f0f, color(tiles.get(tiles.size() - 1), 0.5f));
		savePanorama("Narrow", "{\"m_Angle\":0,\"m_PanoramaCoverage\":10,\"m_IsStitched\":true}");
		open(ViewPanoramaActivityMap.class, "Narrow");
		// Held at 60, the picture fills the first strip's first 2/3 (HD) or 1/3.
		assertEquals(Color.RED | 0x000f0f0f, color(ShadowGLUtils.uploads.get(0), 0.25f));
	}

	@Test
	public void flingDecaysToRest() throws Exception {
		savePanorama("Alps", "{\"m_Angle\":0,\"m_PanoramaCoverage\":360,\"m_IsStitched\":true}");
		PhotoView view = open(ViewPanoramaActivityMap.class, "Alps");
		PanoramaRenderer renderer = (PanoramaRenderer) view.renderer;
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 100 + 2 * i, 100, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 120, 100, 0));
		float released = renderer.rotX;
		shadowOf(Looper.getMainLooper()).idle();
		float rest = renderer.rotX;
		assertTrue(rest < released);
		Thread.sleep(50);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(rest, renderer.rotX, 0f);
	}

	@Test
	public void pinchHoldsZoomWithin05To5() throws Exception {
		savePanorama("Alps", "{\"m_Angle\":0,\"m_PanoramaCoverage\":360,\"m_IsStitched\":true}");
		PhotoView view = open(ViewPanoramaActivityMap.class, "Alps");
		PanoramaRenderer renderer = (PanoramaRenderer) view.renderer;
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		pinch(view, t, 10);
		pinch(view, t, 2000);
		assertEquals(5f, renderer.sX, 0f);
		pinch(view, t, 10);
		assertEquals(0.5f, renderer.sX, 0f);
	}

	@Test
	public void rebuiltTilesAreFilledAgainWithCacheOn() throws Exception {
		savePanorama("Alps", "{\"m_Angle\":0,\"m_PanoramaCoverage\":360,\"m_IsStitched\":true}");
		savePanorama("Lake", "{\"m_Angle\":0,\"m_PanoramaCoverage\":360,\"m_IsStitched\":true}");
		PhotoView view = open(ViewPanoramaActivity.class, "Alps");
		ShadowGLSurfaceViewThread gl = Shadow.extract(view);
		// The renderer keeps its tiles, as the live wallpaper's does, then rebuilds them and loads again.
		view.renderer.enableCache();
		view.loadTextures("Lake");
		view.queueEvent(new ReloadTexturesRunnable(view));
		gl.waitForGlThread();
		ShadowGLUtils.uploads.clear();
		view.loadTextures("Lake");
		gl.waitForGlThread();
		List<Bitmap> tiles = ShadowGLUtils.uploads;
		assertEquals(Color.RED | 0x000f0f0f, color(tiles.get(0), 0.5f));
		assertEquals(Color.BLUE | 0x000f0f0f, color(tiles.get(tiles.size() - 1), 0.5f));
	}

	/** Two fingers, the given distance apart. */
	private static void pinch(PhotoView view, long t, float distance) {
		MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[2];
		MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[2];
		for (int i = 0; i < 2; i++) {
			ids[i] = new MotionEvent.PointerProperties();
			ids[i].id = i;
			at[i] = new MotionEvent.PointerCoords();
			at[i].x = 100 + i * distance;
			at[i].y = 100;
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
	}
}
