package com.quarirex.photaf.ui.settings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.preference.ListPreference;

import com.quarirex.photaf.ui.menu.MainMenuActivity;
import obg1.PhotafPro.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

	private File root;

	@Before
	public void mount() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The app's folder on external storage, where panoramas live.
		root = new File(Environment.getExternalStorageDirectory(), "Photaf");
	}

	private static File jpeg(File file, int width) throws Exception {
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		// The width makes each file's bytes differ, so the copies can be matched by content.
		Bitmap.createBitmap(width, 50, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return file;
	}

	/** Runs the main looper until the background task has shown the dialog with this title. */
	private static void awaitDialog(String title) throws Exception {
		// Up to 100 rounds of 100 ms looper time plus real sleep, so the background task can
		// finish; fails if the dialog never shows.
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			if (dialog != null && title.equals(String.valueOf(shadowOf(dialog).getTitle())))
				return;
			Thread.sleep(20);
		}
		throw new AssertionError("no dialog " + title);
	}

	@Test
	public void qualityEntryEndsInProbedSizeAndFieldOfViewShowsWhatTheFirstStartWrote() {
		PhotafSettings settings = new PhotafSettings(org.robolectric.RuntimeEnvironment.getApplication());
		// A resolution stored before the menu's first start must appear in the quality entry.
		settings.setCameraResWidth(1, 1280);
		settings.setCameraResHeight(1, 960);
		// The first start of the menu writes the field-of-view settings the screen later shows.
		Robolectric.buildActivity(MainMenuActivity.class).setup();
		Preferences preferences = Robolectric.buildActivity(Preferences.class).setup().get();
		CharSequence[] entries = ((ListPreference) preferences.findPreference("quality")).getEntries();
		assertEquals("Standard", entries[0].toString());
		assertEquals("Large - 1280x960", entries[1].toString());
		assertEquals("Automatic", ((ListPreference) preferences.findPreference("HFOV")).getEntry().toString());
		assertEquals("Automatic", ((ListPreference) preferences.findPreference("VFOV")).getEntry().toString());
	}

	@Test
	public void clearPartialKeepsPanoramaImage() throws Exception {
		// Shot files in two folders, one numbered 29, check that clearing is not limited to one
		// folder or a low index.
		File frame0 = jpeg(new File(root, "Beach/PhotafPic0.jpg"), 60);
		File frame29 = jpeg(new File(root, "Hill/PhotafPic29.jpg"), 60);
		File panorama = jpeg(new File(root, "Beach/PhotafPanoramaPic.jpg"), 200);
		Preferences preferences = Robolectric.buildActivity(Preferences.class).setup().get();
		preferences.findViewById(R.id.ButtonClearPartial).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		awaitDialog(preferences.getString(R.string.photaf_dialog_clear_partial_done_title));
		assertFalse(frame0.exists());
		assertFalse(frame29.exists());
		assertTrue(panorama.exists());
	}

	@Test
	public void exportCopiesBestImagesNamedAfterFolders() throws Exception {
		jpeg(new File(root, "Beach/PhotafPanoramaPic.jpg"), 200);
		// In the same folder, the HD image must win over the plain one; Hill has only the plain
		// one.
		File hd = jpeg(new File(root, "Beach/PhotafPanoramaPicHD.jpg"), 400);
		File hill = jpeg(new File(root, "Hill/PhotafPanoramaPic.jpg"), 300);
		Preferences preferences = Robolectric.buildActivity(Preferences.class).setup().get();
		preferences.findViewById(R.id.ButtonExport).performClick();
		awaitDialog(preferences.getString(R.string.photaf_dialog_export_title));
		// Each export is named after its panorama folder.
		File pictures = new File(Environment.getExternalStorageDirectory(), "Pictures/Photaf");
		assertArrayEquals(Files.readAllBytes(hd.toPath()), Files.readAllBytes(new File(pictures, "Beach.jpg").toPath()));
		assertArrayEquals(Files.readAllBytes(hill.toPath()), Files.readAllBytes(new File(pictures, "Hill.jpg").toPath()));
	}
}
