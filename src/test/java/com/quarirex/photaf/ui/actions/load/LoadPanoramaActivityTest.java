package com.quarirex.photaf.ui.actions.load;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quarirex.photaf.ui.actions.PanoramasActivity;
import com.quarirex.photaf.ui.actions.facebook.FacebookActivity;
import com.quarirex.photaf.ui.actions.webgallery.LoadPhotoWebActivity;
import com.quarirex.photaf.ui.viewer.ViewPanoramaActivityMap;
import obg1.PhotafPro.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;

import stubs.GalleryServer;

@RunWith(RobolectricTestRunner.class)
public class LoadPanoramaActivityTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private File root;

	@Before
	public void mount() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The panoramas live in folders under Photaf on external storage, each with
		// PhotafPanoramaPic.jpg, an optional PhotafPanoramaPicHD.jpg and PhotafPanoramaConfig.cfg.
		root = new File(Environment.getExternalStorageDirectory(), "Photaf");
	}

	/** A panorama folder with its 400 wide image (and an 800 wide HD image when hd), dated mtime. */
	private void panorama(String name, boolean hd, long mtime) throws Exception {
		File folder = new File(root, name);
		folder.mkdirs();
		jpeg(new File(folder, "PhotafPanoramaPic.jpg"), 400);
		if (hd)
			jpeg(new File(folder, "PhotafPanoramaPicHD.jpg"), 800);
		// Dated after the files are written, since writing into the folder would move its time
		// again.
		folder.setLastModified(mtime);
	}

	/** Old, then New with an HD image; opens the panoramas screen on them. */
	private PanoramasActivity openOldAndNew() throws Exception {
		panorama("Old", false, 1000000000000L);
		// New is dated 200,000,000,000 ms after Old, so it lists first.
		panorama("New", true, 1200000000000L);
		return open();
	}

	private static void jpeg(File file, int width) throws Exception {
		FileOutputStream out = new FileOutputStream(file);
		Bitmap.createBitmap(width, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
	}

	/** Runs the main looper until the app's threads have posted back what the check waits for. */
	private static void await(java.util.function.BooleanSupplier done) throws Exception {
		// At most 100 rounds, 10 s of looper time; the assert then fails instead of the test
		// hanging.
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
		assertTrue(done.getAsBoolean());
	}

	private PanoramasActivity open() {
		return Robolectric.buildActivity(PanoramasActivity.class).setup().get();
	}

	private static ListView list(PanoramasActivity activity) throws Exception {
		ListView list = (ListView) activity.findViewById(R.id.list);
		// Rows are read by child index, so a view must be laid out for every item first.
		await(() -> list.getAdapter() != null && list.getChildCount() == list.getAdapter().getCount());
		return list;
	}

	private static TextView row(ListView list, int i) {
		return (TextView) list.getChildAt(i).findViewById(R.id.text);
	}

	/** Long-presses row i and picks the context menu item with the given title. */
	private static void contextMenu(ListView list, int i, int title) {
		// The long-press menu appears as an alert dialog whose items are matched by text, so
		// reordering the menu does not break the tests; a title with no match clicks nothing.
		list.getChildAt(i).performLongClick();
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		for (int k = 0; k < menu.getListView().getCount(); k++)
			if (menu.getListView().getItemAtPosition(k).toString().equals(list.getContext().getString(title)))
				shadowOf(menu).clickOnItem(k);
	}

	@Test
	public void listsNewestFirstWithThumbnails() throws Exception {
		ListView list = list(openOldAndNew());
		assertEquals("New", row(list, 0).getText().toString());
		assertEquals("Old", row(list, 1).getText().toString());
		// Row 0 is New and row 1 is Old, by date.
		ImageView newThumb = (ImageView) list.getChildAt(0).findViewById(R.id.image);
		ImageView oldThumb = (ImageView) list.getChildAt(1).findViewById(R.id.image);
		// The loader shows a bitmap fitted to the view once it has decoded it.
		await(() -> newThumb.getScaleType() == ImageView.ScaleType.FIT_CENTER && oldThumb.getScaleType() == ImageView.ScaleType.FIT_CENTER);
		// Halved: the HD image (800 wide) for New, the plain one (400) for Old.
		assertEquals(400, ((BitmapDrawable) newThumb.getDrawable()).getBitmap().getWidth());
		assertEquals(200, ((BitmapDrawable) oldThumb.getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void renameToTakenNameShowsDialogOneAndToNewNameRenames() throws Exception {
		PanoramasActivity activity = openOldAndNew();
		ListView list = list(activity);
		// Row 1 is Old; New is taken, so the rename is refused.
		contextMenu(list, 1, R.string.photaf_context_rename);
		AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) rename.findViewById(R.id.EditTextFileName)).setText("New");
		rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the click's posted work so the error dialog is showing.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(activity.getString(R.string.photaf_rename_error_dialog_title),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertTrue(new File(root, "Old").isDirectory());

		contextMenu(list, 1, R.string.photaf_context_rename);
		rename = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) rename.findViewById(R.id.EditTextFileName)).setText("Beach");
		rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(new File(root, "Old").exists());
		assertTrue(new File(root, "Beach/PhotafPanoramaPic.jpg").isFile());
		// The renamed row keeps its place below New.
		assertEquals("Beach", row(list, 1).getText().toString());
	}

	@Test
	public void deleteRemovesFolderAndRefreshesList() throws Exception {
		PanoramasActivity activity = openOldAndNew();
		ListView list = list(activity);
		contextMenu(list, 0, R.string.photaf_context_delete);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The refresh comes later than the click, so the count is awaited.
		await(() -> list.getAdapter().getCount() == 1);
		assertFalse(new File(root, "New").exists());
		// Waits again until the rows match the new count before reading row 0.
		list(activity);
		assertEquals("Old", row(list, 0).getText().toString());
	}

	/** Writes the panorama's config before its folder is dated; location is empty or the JSON fields to add. */
	private void config(String name, String location) throws Exception {
		new File(root, name).mkdirs();
		// config("Geo", ",\"m_Latitude\":41.25,\"m_Longitude\":2.5") writes
		// {"m_Angle":360,"m_PanoramaCoverage":360,"m_Latitude":41.25,"m_Longitude":2.5}; the
		// location must start with its comma.
		Files.write(new File(root, name + "/PhotafPanoramaConfig.cfg").toPath(),
				("{\"m_Angle\":360,\"m_PanoramaCoverage\":360" + location + "}").getBytes());
	}

	/** Uploads row i from its long-press menu under the caption, through both dialogs. */
	private static void upload(PanoramasActivity activity, ListView list, int i, String caption) throws Exception {
		contextMenu(list, i, R.string.photaf_context_upload);
		AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) form.findViewById(R.id.EditTextFileName)).setText(caption);
		form.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The second dialog confirms; dialog 4 then shows when the upload is done.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(() -> shadowOf(activity).getDialogById(4) != null && shadowOf(activity).getDialogById(4).isShowing());
		// Dismissed so the next upload waits for its own dialog 4 instead of finding this one
		// still showing.
		shadowOf(activity).getDialogById(4).dismiss();
	}

	@Test
	public void uploadFromLongPressSendsCaptionAndOnlyItsOwnLocation() throws Exception {
		GalleryServer server = GalleryServer.start(tmp.newFolder());
		try {
			// Configs go first so panorama dates the folders last; Geo, the newer, is row 0.
			config("Plain", "");
			config("Geo", ",\"m_Latitude\":41.25,\"m_Longitude\":2.5");
			panorama("Plain", false, 1000000000000L);
			panorama("Geo", false, 1200000000000L);
			PanoramasActivity activity = open();
			ListView list = list(activity);
			// Row 0 is Geo, so its location goes with "Harbour".
			upload(activity, list, 0, "Harbour");
			upload(activity, list, 1, "Field");
			assertEquals("Harbour", server.panoramas.get(0).get("caption"));
			// The numbers arrive as written in the config.
			assertEquals("41.25", server.panoramas.get(0).get("latitude"));
			assertEquals("2.5", server.panoramas.get(0).get("longitude"));
			assertArrayEquals(Files.readAllBytes(new File(root, "Geo/PhotafPanoramaPic.jpg").toPath()),
					Files.readAllBytes(server.file("1").toPath()));
			// The second panorama has no location, so none is sent with it.
			assertEquals("Field", server.panoramas.get(1).get("caption"));
			assertFalse(server.panoramas.get(1).containsKey("latitude"));
			assertFalse(server.panoramas.get(1).containsKey("longitude"));
		} finally {
			// Stopped in finally so a failed check still frees the server.
			server.stop();
		}
	}

	@Test
	public void facebookAndShareItemsHandOnThePanorama() throws Exception {
		panorama("Beach", true, 1000000000000L);
		PanoramasActivity activity = open();
		ListView list = list(activity);
		contextMenu(list, 0, R.string.photaf_menu_facebook_wall_post);
		Intent facebook = shadowOf(activity).getNextStartedActivity();
		assertEquals(FacebookActivity.class.getName(), facebook.getComponent().getClassName());
		assertEquals("Beach", facebook.getStringExtra("Filename"));
		// The default is true, so false proves the extra was set.
		assertFalse(facebook.getBooleanExtra("WebView", true));

		contextMenu(list, 0, R.string.photaf_context_share);
		// The started intent carries the send intent in EXTRA_INTENT, as a chooser does.
		Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		// With an HD image present, the HD file is the one shared.
		assertArrayEquals(Files.readAllBytes(new File(root, "Beach/PhotafPanoramaPicHD.jpg").toPath()),
				Files.readAllBytes(new File(stream.getPath()).toPath()));
	}

	@Test
	public void tapStartsViewerWithActionTwo() throws Exception {
		panorama("Beach", false, 1000000000000L);
		PanoramasActivity activity = open();
		ListView list = list(activity);
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent viewer = shadowOf(activity).getNextStartedActivity();
		assertEquals(ViewPanoramaActivityMap.class.getName(), viewer.getComponent().getClassName());
		// The default is 0, so 2 must have been sent.
		assertEquals(2, viewer.getIntExtra("Action", 0));
		assertEquals("Beach", viewer.getStringExtra("FileName"));
	}

	@Test
	public void emptyStorageOffersWebGallery() throws Exception {
		// No folders are written, so the list is empty and the offer comes.
		PanoramasActivity activity = open();
		AlertDialog offer = awaitNoSavedFiles(activity);
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Yes switches to the web tab.
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof LoadPhotoWebActivity);
		assertTrue(activity.findViewById(R.id.buttonWeb).isSelected());
		// Back on the local tab the offer comes again, and No leaves.
		activity.findViewById(R.id.buttonLocal).performClick();
		awaitNoSavedFiles(activity).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	private static AlertDialog awaitNoSavedFiles(PanoramasActivity activity) throws Exception {
		// Matched by title, since another dialog may be the latest one showing.
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& activity.getString(R.string.photaf_dialog_no_saved_files).equals(
						String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
		return ShadowAlertDialog.getLatestAlertDialog();
	}
}
