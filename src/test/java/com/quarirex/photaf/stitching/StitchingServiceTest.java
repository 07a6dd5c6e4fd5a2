package com.quarirex.photaf.stitching;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Looper;

import com.quarirex.photaf.storage.PanoramaFiles;
import com.quarirex.photaf.ui.stitching.StitchPanoramaActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class StitchingServiceTest {

	@Test
	public void backgroundSessionWritesPanoramaAndCancelWritesNothing() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		StitchingService service = Robolectric.setupService(StitchingService.class);
		// As capture queues them: START with the first frame, ADD per frame, then FINISH or CANCEL.
		queue(service, "Bg", StitchConfiguration.BackgroundState.BG_START, -1);
		for (int i = 0; i < 3; i++) {
			queue(service, "Bg", StitchConfiguration.BackgroundState.BG_ADD, i);
		}
		queue(service, "Bg", StitchConfiguration.BackgroundState.BG_FINISH, -1);
		queue(service, "Gone", StitchConfiguration.BackgroundState.BG_START, -1);
		queue(service, "Gone", StitchConfiguration.BackgroundState.BG_ADD, 0);
		queue(service, "Gone", StitchConfiguration.BackgroundState.BG_CANCEL, -1);
		// Waits up to 60 s of real time; a queue still busy then fails on the checks below, not
		// here.
		for (long end = System.currentTimeMillis() + 60000; !service.isIdle() && System.currentTimeMillis() < end;) {
			Thread.sleep(50);
		}

		// Only the size is decoded, so outWidth and outHeight are filled without loading pixels.
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(PanoramaFiles.getPanoramaPicPath("Bg"), bounds);
		// Three 120-wide frames at 120 coverage each make 360 across, at the frames' 90 height.
		assertEquals(360, bounds.outWidth);
		assertEquals(90, bounds.outHeight);
		assertTrue(new File(PanoramaFiles.getConfigPath("Bg")).exists());
		// The cancelled session leaves neither a picture nor a config behind.
		assertFalse(new File(PanoramaFiles.getPanoramaPicPath("Gone")).exists());
		assertFalse(new File(PanoramaFiles.getConfigPath("Gone")).exists());

		// Capture then opens the stitch screen to resume; the session has ended, so the viewer opens.
		Application app = RuntimeEnvironment.getApplication();
		// Binds the activity to this same service, whose queue has already finished.
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(app, StitchingService.class), service.onBind(null));
		Intent intent = new Intent(app, StitchPanoramaActivity.class).putExtra("resume", true)
				.putExtra("m_FolderName", "Bg").putExtra("m_CurrentBitmapIndex", 3);
		StitchPanoramaActivity activity = Robolectric.buildActivity(StitchPanoramaActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Bg", shadowOf(activity).getNextStartedActivity().getStringExtra("FileName"));
	}

	@Test
	public void secondJobQueuedWhileFirstStitchesKeepsBothCompletedNotices() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		StitchingService service = Robolectric.setupService(StitchingService.class);
		String[] folders = {"First", "Second"};
		for (String folder : folders) {
			// One frame at index 0 per folder; m_CurrentBitmapIndex 1 below stands for that one
			// frame.
			try (FileOutputStream out = new FileOutputStream(PanoramaFiles.getPicFilePath(folder, 0))) {
				Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
			}
		}
		// As the stitch screen queues a job: the second one comes while the first is stitching.
		for (String folder : folders) {
			StitchConfiguration sc = new StitchConfiguration();
			sc.m_FolderName = folder;
			sc.m_CurrentBitmapIndex = 1;
			sc.m_PanoramaCoverage = 120;
			service.addToQueue(sc, null);
		}
		for (long end = System.currentTimeMillis() + 60000; !service.isIdle() && System.currentTimeMillis() < end;) {
			Thread.sleep(50);
		}

		// Each text ends in "|", so "First|" cannot match a longer name that begins with First.
		String texts = "";
		for (Notification n : shadowOf((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications()) {
			// Every notice left must be a completion notice, and both must remain, one per job.
			assertEquals("Stitching Completed", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
			texts += n.extras.getCharSequence(Notification.EXTRA_TEXT) + "|";
		}
		assertTrue(texts, texts.contains("Tap to view First|") && texts.contains("Tap to view Second|"));
	}

	private static void queue(StitchingService service, String folder, StitchConfiguration.BackgroundState state,
			int frame) throws Exception {
		StitchConfiguration sc = new StitchConfiguration();
		sc.m_IsStitched = false;
		sc.m_FolderName = folder;
		sc.m_PanoramaCoverage = 120;
		sc.mState = state;
		sc.m_BackgroundJob = true;
		// START, FINISH and CANCEL pass -1 and carry no frame file.
		if (frame >= 0) {
			sc.mFileName = PanoramaFiles.getPicFilePath(folder, frame);
			Bitmap bitmap = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
			try (FileOutputStream out = new FileOutputStream(sc.mFileName)) {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			}
		}
		service.addToQueue(sc, null);
	}
}
