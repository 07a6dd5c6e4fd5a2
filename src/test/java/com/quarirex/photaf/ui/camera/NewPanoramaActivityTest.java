package com.quarirex.photaf.ui.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;

import com.quarirex.photaf.stitching.StitchingService;
import com.quarirex.photaf.storage.PanoramaFiles;
import com.quarirex.photaf.ui.menu.MainMenuActivity;
import com.quarirex.photaf.ui.stitching.StitchPanoramaActivity;
import obg1.PhotafPro.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubs.ShadowCameraFrames;

/** Issue 5: capture a panorama, from the main menu's New button to the stitch screen. */
@RunWith(RobolectricTestRunner.class)
public class NewPanoramaActivityTest {
	@Rule
	public TemporaryFolder frames = new TemporaryFolder();
	private final Application app = RuntimeEnvironment.getApplication();
	private StitchingService service;
	private ActivityController<? extends NewPanoramaActivity> capture;

	@Before
	public void setUp() throws Exception {
		// Capture writes its shots to external storage, which must read as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The activity's bind gets this same binder, so the test watches the very queue the
		// capture feeds.
		IBinder binder = Robolectric.setupService(StitchingService.class).onBind(null);
		service = ((StitchingService.LocalBinder) binder).getService();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, StitchingService.class), binder);
		// The camera hands out these frames in name order: red, green, blue.
		int[] colors = {Color.RED, Color.GREEN, Color.BLUE};
		for (int i = 0; i < colors.length; i++) {
			Bitmap frame = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
			frame.eraseColor(colors[i]);
			try (FileOutputStream out = new FileOutputStream(frames.newFile("frame" + i + ".jpg"))) {
				frame.compress(Bitmap.CompressFormat.JPEG, 95, out);
			}
		}
		// The camera stub reads its frames from the folder named in this property.
		System.setProperty("stubs.camera.frames", frames.getRoot().getPath());
	}

	private NewPanoramaActivity startCapture() throws Exception {
		MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
		menu.findViewById(R.id.ButtonNew).performClick();
		idle();
		Intent intent = shadowOf(menu).getNextStartedActivity();
		// The menu may start NewPanoramaActivity or a subclass of it, so the class named in the
		// intent is the one built.
		capture = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
				.asSubclass(NewPanoramaActivity.class), intent).setup();
		idle();
		return capture.get();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits until the preview's frame thread has processed the given number of frames. */
	private static void awaitFrames(CameraPreview preview, int count) throws InterruptedException {
		// Polls for up to 10 s; getBitmapIndex counts frames already handled.
		for (int i = 0; i < 1000 && preview.getBitmapIndex() < count; i++) {
			Thread.sleep(10);
		}
		// Taking the preview's lock waits out any frame step that still holds it before the count
		// is checked.
		synchronized (preview) {
			assertEquals(count, preview.getBitmapIndex());
		}
		// Runs what the frame thread posted to the main thread.
		idle();
	}

	private NewPanoramaActivity captureWithShots(int shots) throws Exception {
		NewPanoramaActivity activity = startCapture();
		for (int i = 1; i <= shots; i++) {
			activity.takePictureButton.performClick();
			awaitFrames(activity.cameraPreview, i);
		}
		return activity;
	}

	private void awaitQueue() throws InterruptedException {
		// Polls for up to 10 s before failing.
		for (int i = 0; i < 1000 && !service.isIdle(); i++) {
			Thread.sleep(10);
		}
		assertTrue(service.isIdle());
	}

	private static void answer(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		idle();
	}

	@Test
	public void manualShotsAreSavedStitchedInTheBackgroundAndReachTheStitchScreen() throws Exception {
		NewPanoramaActivity activity = captureWithShots(3);
		String folder = activity.fileName;
		for (int i = 0; i < 3; i++) {
			assertTrue(new File(PanoramaFiles.getPicFilePath(folder, i)).isFile());
		}
		awaitQueue();
		// Shots alone only queue frames; the panorama file appears only after the stitch button.
		assertFalse(new File(PanoramaFiles.getPanoramaPicPath(folder)).exists());

		activity.findViewById(R.id.ButtonStitchPicture).performClick();
		Intent stitch = shadowOf(activity).getNextStartedActivity();
		assertEquals(StitchPanoramaActivity.class.getName(), stitch.getComponent().getClassName());
		assertEquals(folder, stitch.getStringExtra("m_FolderName"));
		assertEquals(3, stitch.getIntExtra("m_CurrentBitmapIndex", 0));
		// The first shot covers the camera's reported view angle (54), each later one a 60 degree step.
		assertEquals(174f, stitch.getFloatExtra("m_PanoramaCoverage", 0), 0.01f);
		assertEquals(0f, stitch.getFloatExtra("m_Angle", -1), 0.01f);
		assertTrue(activity.isFinishing());

		// The background session (START, then ADD per frame in order, then FINISH) made the
		// panorama: the three frames side by side.
		awaitQueue();
		Bitmap panorama = BitmapFactory.decodeFile(PanoramaFiles.getPanoramaPicPath(folder));
		// Three 640-pixel frames side by side make 1920 pixels.
		assertEquals(3 * 640, panorama.getWidth());
		int[] expected = {Color.RED, Color.GREEN, Color.BLUE};
		for (int i = 0; i < 3; i++) {
			int pixel = panorama.getPixel(i * 640 + 320, 240);
			// The tolerance of 40 absorbs JPEG loss in each channel.
			assertEquals(Color.red(expected[i]), Color.red(pixel), 40);
			assertEquals(Color.green(expected[i]), Color.green(pixel), 40);
			assertEquals(Color.blue(expected[i]), Color.blue(pixel), 40);
		}
	}

	@Test
	public void alignedSensorReadingsFireAnAutomaticShot() throws Exception {
		// Automatic capture only runs with manualMode off.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("manualMode", false).commit();
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		// The shadow sensor manager has no accelerometer until one is added, so there is nothing
		// to listen to without this.
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
		NewPanoramaActivity activity = startCapture();
		answer(DialogInterface.BUTTON_POSITIVE); // dialog 3: automatic mode, yes

		// Upright and level; the first shot needs more than 20 steady aligned readings.
		for (int i = 1; i <= 21; i++) {
			// No shot may fire before the 21st aligned reading.
			assertFalse(activity.cameraPreview.takingPicture);
			// Gravity entirely on the y axis means the phone is held upright and level.
			shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
					.setValues(new float[] {0f, 9.81f, 0f}).setAccuracy(SensorManager.SENSOR_STATUS_ACCURACY_HIGH).build());
		}
		awaitFrames(activity.cameraPreview, 1);
		assertTrue(new File(PanoramaFiles.getPicFilePath(activity.fileName, 0)).isFile());
	}

	@Test
	public void backWithShotsAsksBeforeLeaving() throws Exception {
		// No: stitching is cancelled, the folder deleted, and the screen left.
		NewPanoramaActivity activity = captureWithShots(1);
		activity.onBackPressed();
		answer(DialogInterface.BUTTON_NEGATIVE);
		// Declining deletes the shots already taken.
		assertFalse(new File(PanoramaFiles.getPicFilePath(activity.fileName, 0)).exists());
		assertTrue(activity.isFinishing());
		assertNull(shadowOf(activity).getNextStartedActivity());
		awaitQueue();
		// The cancelled session also takes the service out of the foreground.
		assertTrue(shadowOf(service).isForegroundStopped());

		// Yes: the panorama is finished on the stitch screen.
		activity = captureWithShots(1);
		activity.onBackPressed();
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(StitchPanoramaActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void flashAndWhiteBalanceCycleThroughTheCameraModesWithTheirIcons() throws Exception {
		NewPanoramaActivity activity = startCapture();
		ImageButton flash = activity.flashButton;
		int[] icons = {R.drawable.ic_viewfinder_flash_auto, R.drawable.ic_viewfinder_flash_on,
				R.drawable.ic_viewfinder_flash_off, R.drawable.ic_viewfinder_flash_auto};
		// Four clicks show each flash icon in turn; the fourth wraps back to the first.
		for (int icon : icons) {
			flash.performClick();
			assertEquals(icon, shadowOf(flash.getDrawable()).getCreatedFromResId());
		}

		ImageButton whiteBalance = activity.findViewById(R.id.ButtonWhiteBalanceMode);
		assertEquals(View.VISIBLE, whiteBalance.getVisibility());
		Camera camera = ReflectionHelpers.getField(activity.cameraPreview, "camera");
		String[] modes = {"incandescent", "fluorescent", "daylight", "cloudy-daylight", "auto"};
		int[] wbIcons = {R.drawable.ic_menuselect_wb_incandescent, R.drawable.ic_menuselect_wb_fluorescent,
				R.drawable.ic_menuselect_wb_daylight, R.drawable.ic_menuselect_wb_cloudy, R.drawable.ic_menuselect_wb_auto};
		// Five clicks walk through every white balance mode and end back at auto.
		for (int i = 0; i < modes.length; i++) {
			whiteBalance.performClick();
			assertEquals(modes[i], camera.getParameters().getWhiteBalance());
			assertEquals(wbIcons[i], shadowOf(whiteBalance.getDrawable()).getCreatedFromResId());
		}
	}

	@Test
	public void aCameraHeldByAnotherAppIsTakenOnTheNextResume() throws Exception {
		// Issue 24, finds 8 and 6: the open fails, and the surface arrives before any camera.
		ShadowCameraFrames.refuseNextOpen = true;
		NewPanoramaActivity activity = startCapture();
		assertNull(ReflectionHelpers.getField(activity.cameraPreview, "camera"));

		// The retry must attach the camera to the surface created earlier, since no new surface
		// event follows.
		capture.pause().resume();
		Camera camera = ReflectionHelpers.getField(activity.cameraPreview, "camera");
		assertNotNull(camera);
		SurfaceView surface = ReflectionHelpers.getField(activity.cameraPreview, "surfaceView");
		assertSame(surface.getHolder(), shadowOf(camera).getPreviewDisplay());
	}

	@Test
	public void aShotWhileTheLastFrameIsProcessedDoesNotWaitForIt() throws Exception {
		// Issue 24, find 7: while the worker waits on a busy stitching service with shot 1, shot 2 is
		// taken; the camera callback must not wait for the worker.
		NewPanoramaActivity activity = startCapture();
		CountDownLatch held = new CountDownLatch(1);
		CountDownLatch shot = new CountDownLatch(1);
		boolean[] shotInTime = new boolean[1];
		// Holds the service's monitor until the second shot lands or 2 s pass. shotInTime is true
		// only if the second click returned in time.
		Thread busy = new Thread(() -> {
			synchronized (service) {
				held.countDown();
				try {
					shotInTime[0] = shot.await(2, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
					throw new IllegalStateException(e);
				}
			}
		});
		busy.start();
		held.await();
		activity.takePictureButton.performClick();
		// BLOCKED means the capture thread is stuck on a monitor, here the held service, with shot
		// 1.
		for (int i = 0; i < 1000 && activity.cameraPreview.captureThread.getState() != Thread.State.BLOCKED; i++) {
			Thread.sleep(10);
		}
		// If this click waited for the capture thread, it would hang until the busy thread timed
		// out, and shotInTime would be false.
		activity.takePictureButton.performClick();
		shot.countDown();
		busy.join();
		assertTrue(shotInTime[0]);
		awaitFrames(activity.cameraPreview, 2);
	}

	@Test
	public void anUndecodablePortraitFrameLeavesCaptureRunning() throws Exception {
		// Issue 24, find 15: the camera's first JPEG is broken; the next shot is still saved.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("portraitMode", true).commit();
		// Three bytes that no decoder accepts as a JPEG.
		Files.write(new File(frames.getRoot(), "frame0.jpg").toPath(), new byte[] {1, 2, 3});
		NewPanoramaActivity activity = captureWithShots(2);
		// The second shot is still saved, at index 1.
		assertTrue(new File(PanoramaFiles.getPicFilePath(activity.fileName, 1)).isFile());
	}
}
