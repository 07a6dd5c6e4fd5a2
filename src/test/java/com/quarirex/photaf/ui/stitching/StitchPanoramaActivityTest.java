package com.quarirex.photaf.ui.stitching;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;

import com.quarirex.photaf.stitching.StitchingService;
import com.quarirex.photaf.storage.PanoramaFiles;

import obg1.PhotafPro.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class StitchPanoramaActivityTest {

	@Test
	public void stitchesFramesThenRenamesAndOpensViewer() throws Exception {
		// As capture opens it: folder, frame count, coverage, first angle and the last position.
		StitchPanoramaActivity activity = stitchUntilRename("Pano1", new Intent()
				.putExtra("m_Angle", 10f).putExtra("m_Latitude", -33.92).putExtra("m_Longitude", -18.42));
		AlertDialog rename = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("100%", activity.progressText.getText().toString());
		assertTrue(activity.timerText.getText().toString().startsWith("Elapsed time: "));
		File panorama = new File(PanoramaFiles.getPanoramaPicPath("Pano1"));
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(panorama.getPath(), bounds);
		assertEquals(360, bounds.outWidth);
		assertEquals(90, bounds.outHeight);
		JSONObject config = new JSONObject(new String(Files.readAllBytes(
				new File(PanoramaFiles.getConfigPath("Pano1")).toPath())));
		assertEquals(120.0, config.getDouble("m_PanoramaCoverage"), 0);
		assertTrue(config.getBoolean("m_IsStitched"));
		ExifInterface exif = new ExifInterface(panorama.getPath());
		assertEquals("S", exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF));
		assertEquals("W", exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF));
		assertEquals("33/1,55/1,12000/1000", exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE));

		((EditText) rename.findViewById(R.id.EditTextFileName)).setText("Beach");
		rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent viewer = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.quarirex.photaf.ui.viewer.ViewPanoramaActivityMap", viewer.getComponent().getClassName());
		assertEquals(2, viewer.getIntExtra("Action", 0));
		assertEquals("Beach", viewer.getStringExtra("FileName"));
		assertFalse(panorama.exists());
		assertTrue(new File(PanoramaFiles.getPanoramaPicPath("Beach")).exists());
	}

	@Test
	public void cancelRenameAfterServiceDisconnectsStillOpensViewer() throws Exception {
		StitchPanoramaActivity activity = stitchUntilRename("Pano2", new Intent());
		// The system reports the service gone while the rename dialog is up.
		activity.serviceConnection.onServiceDisconnected(new ComponentName(activity, StitchingService.class));
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Pano2", shadowOf(activity).getNextStartedActivity().getStringExtra("FileName"));
		assertTrue(activity.isFinishing());
	}

	private static StitchPanoramaActivity stitchUntilRename(String folder, Intent extras) throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		for (int i = 0; i < 3; i++) {
			Bitmap frame = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
			try (FileOutputStream out = new FileOutputStream(PanoramaFiles.getPicFilePath(folder, i))) {
				frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
			}
		}
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, StitchingService.class),
				Robolectric.setupService(StitchingService.class).onBind(null));
		Intent intent = new Intent(app, StitchPanoramaActivity.class).putExtras(extras)
				.putExtra("m_FolderName", folder).putExtra("m_CurrentBitmapIndex", 3)
				.putExtra("m_PanoramaCoverage", 120f);
		StitchPanoramaActivity activity = Robolectric.buildActivity(StitchPanoramaActivity.class, intent).setup().get();
		for (long end = System.currentTimeMillis() + 60000; ShadowAlertDialog.getLatestDialog() == null
				&& System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		return activity;
	}
}
