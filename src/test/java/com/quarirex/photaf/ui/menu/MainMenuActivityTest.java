package com.quarirex.photaf.ui.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.quarirex.photaf.ui.actions.PanoramasActivity;
import com.quarirex.photaf.ui.camera.NewPanoramaActivity;
import com.quarirex.photaf.ui.help.HelpActivity;
import com.quarirex.photaf.ui.settings.Preferences;
import obg1.PhotafPro.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainMenuActivityTest {

	private MainMenuActivity menu;

	@Before
	public void mount() {
		// The New button creates folders on external storage, which must read as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	private void open() {
		menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
	}

	/** Clicks the button and returns the screen the menu asks for. */
	private Intent click(int button) {
		menu.findViewById(button).performClick();
		// Runs the work the click posts before the started activity is read.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(menu).getNextStartedActivity();
	}

	@Test
	public void eachButtonStartsItsScreen() {
		open();
		Intent capture = click(R.id.ButtonNew);
		assertEquals(NewPanoramaActivity.class.getName(), capture.getComponent().getClassName());
		assertEquals(1, capture.getIntExtra("Action", 0));
		// New creates the panorama folder, with a .nomedia file, before capture starts.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "Photaf/" + capture.getStringExtra("FileName") + "/.nomedia").exists());
		assertEquals(PanoramasActivity.class.getName(), click(R.id.ButtonLoad).getComponent().getClassName());
		assertEquals(Preferences.class.getName(), click(R.id.ButtonSettings).getComponent().getClassName());
		Intent help = click(R.id.ButtonViewHelp);
		HelpActivity helpScreen = Robolectric.buildActivity(HelpActivity.class, help).setup().get();
		assertEquals(menu.getString(R.string.photaf_help_title), ((TextView) helpScreen.findViewById(R.id.help_title)).getText().toString());
		assertTrue(((TextView) helpScreen.findViewById(R.id.html_help)).getText().toString().startsWith("Tap New"));
	}

	@Test
	public void firstStartWelcomesSecondAsksForRatingOnceThirdShowsNeither() {
		open();
		// Preferences persist across activity instances within a test, so each open() counts as a
		// further start.
		assertEquals(menu.getString(R.string.photaf_first_run_title),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		// Resets, so the next start is not judged by the dialog of this one.
		ShadowAlertDialog.reset();
		open();
		AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(menu.getString(R.string.photaf_dialog_rate_title), shadowOf(rate).getTitle().toString());
		rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Accepting opens this package's store page.
		assertEquals("market://details?id=" + menu.getPackageName(), shadowOf(menu).getNextStartedActivity().getDataString());
		ShadowAlertDialog.reset();
		open();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void aboutShowsDottedVersion() {
		open();
		menu.findViewById(R.id.ButtonViewAbout).performClick();
		TextView about = (TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.AboutText);
		// versionCode 240 in the manifest
		assertTrue(about.getText().toString().endsWith(menu.getString(R.string.photaf_version) + "2.4.0"));
	}

	@Test
	public void newWithUncreatableNameShowsError() throws Exception {
		// The app root is a plain file, so no panorama folder can be made under it.
		new File(Environment.getExternalStorageDirectory(), "Photaf").createNewFile();
		open();
		menu.findViewById(R.id.ButtonNew).performClick();
		assertEquals(menu.getString(R.string.photaf_new_error_dialog_title),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}

	/** A saved red panorama. */
	private static File saveRed() throws Exception {
		File pic = new File(Environment.getExternalStorageDirectory(), "Photaf/Red/PhotafPanoramaPic.jpg");
		pic.getParentFile().mkdirs();
		Bitmap red = Bitmap.createBitmap(400, 100, Bitmap.Config.ARGB_8888);
		red.eraseColor(Color.RED);
		FileOutputStream out = new FileOutputStream(pic);
		red.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return pic;
	}

	/** Draws the menu background, then lets 100 ms pass; returns the drawn colour at (10, 10). */
	private int frame() throws Exception {
		Bitmap screen = Bitmap.createBitmap(menu.backgroundView.getWidth(), menu.backgroundView.getHeight(), Bitmap.Config.ARGB_8888);
		// A black fill shows any pixel the background leaves undrawn, which the slideshow test
		// forbids.
		screen.eraseColor(Color.BLACK);
		menu.backgroundView.draw(new Canvas(screen));
		// Advances the fade animation by 100 ms of looper time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		Thread.sleep(10);
		return screen.getPixel(10, 10);
	}

	@Test
	public void slideshowFadesFromSampleToSavedPanorama() throws Exception {
		saveRed();
		open();
		int sample = BitmapFactory.decodeResource(menu.getResources(), R.drawable.pano_sample).getPixel(0, 0);
		List<Integer> frames = new ArrayList<Integer>();
		// Redraws the menu background every 100 ms for a fade (3 s), the hold (2 s) and the next fade.
		for (int i = 0; i < 90; i++) {
			frames.add(frame());
		}
		assertEquals(sample, (int) frames.get(0));
		assertFalse(frames.contains(Color.BLACK));
		// By frame 89, about 8.9 s in, the second fade has ended on the red panorama.
		assertTrue(Color.red(frames.get(89)) > 240);
		assertTrue(Color.blue(frames.get(89)) < 8);
	}

	@Test
	public void slideshowShowsSampleAfterLeavingMidFade() throws Exception {
		File pic = saveRed();
		ActivityController<MainMenuActivity> controller = Robolectric.buildActivity(MainMenuActivity.class).setup();
		menu = controller.get();
		int sample = BitmapFactory.decodeResource(menu.getResources(), R.drawable.pano_sample).getPixel(0, 0);
		// Waits up to 5 s for the first frame that differs from the sample, that is, until the
		// fade has begun.
		for (int i = 0; i < 50 && frame() == sample; i++) {
		}
		// Left while fading; the panorama is deleted meanwhile, so only the sample is left to show.
		controller.pause();
		pic.delete();
		// Five seconds pass while paused, longer than a fade.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		controller.resume();
		// A few frames let any restarted fade settle before the check.
		for (int i = 0; i < 5; i++) {
			frame();
		}
		assertEquals(sample, frame());
	}
}
