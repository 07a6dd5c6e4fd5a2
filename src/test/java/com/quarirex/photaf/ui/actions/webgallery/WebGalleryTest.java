package com.quarirex.photaf.ui.actions.webgallery;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quarirex.photaf.ui.actions.PanoramasActivity;
import com.quarirex.photaf.ui.actions.upload.PanoramaUploader;
import com.quarirex.photaf.ui.menu.MainMenuActivity;
import obg1.PhotafPro.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import stubs.GalleryServer;

@RunWith(RobolectricTestRunner.class)
public class WebGalleryTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	GalleryServer server;

	@Before
	public void startServer() throws Exception {
		server = GalleryServer.start(tmp.newFolder("server"));
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void webTabPagesTenThenTwoThenStopsOpensAndSharesARow() throws Exception {
		for (int i = 1; i <= 12; i++)
			upload("Pano " + i);
		MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
		menu.findViewById(R.id.ButtonLoad).performClick();
		PanoramasActivity activity = openWebTab(shadowOf(menu).getNextStartedActivity()).get();
		ListView list = activity.findViewById(R.id.list);
		waitUntil(() -> list.getCount() == 10);
		// Newest first: the last upload is the top row.
		assertEquals("Pano 12", ((TextView) list.getChildAt(0).findViewById(R.id.text)).getText().toString());
		// Selecting the last loaded row asks for the next page.
		list.setSelection(9);
		waitUntil(() -> list.getCount() == 12);
		list.setSelection(11);
		LoadPhotoWebActivity web = (LoadPhotoWebActivity) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
		waitUntil(() -> !web.mHasItems);
		// Scrolling away and back to the end once the list is exhausted must start no task and
		// make no fourth request, so mCurrentPos stays at 20.
		list.setSelection(0);
		list.setSelection(11);
		waitUntil(() -> list.getLastVisiblePosition() == 11);
		assertFalse(web.mRunningAsynch);
		assertEquals(20, web.mCurrentPos);
		// distinct(): other builds on the machine may ask this port for the first page too.
		assertEquals(Arrays.asList("/pano_list.php?pos=0&rows=10", "/pano_list.php?pos=10&rows=10",
				"/pano_list.php?pos=20&rows=10"), requests("pano_list").stream().distinct().collect(Collectors.toList()));
		assertEquals(12, list.getCount());

		list.setSelection(0);
		waitUntil(() -> list.getFirstVisiblePosition() == 0);
		// Row 1 is the second newest, "Pano 11"; its server id 11 is passed as text in FileName.
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(3, view.getIntExtra("Action", 0));
		assertEquals("11", view.getStringExtra("FileName"));
		assertEquals("Pano 11", view.getStringExtra("Caption"));

		list.showContextMenuForChild(list.getChildAt(1));
		// The chooser wraps the share intent, so the text is read from its EXTRA_INTENT.
		shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(2);
		Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("http://www.panorama-gallery.example/index.php?PanoramaId=11", share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void thumbnailIsFetchedOnceThenReadFromTheCacheForTwoDays() throws Exception {
		upload("Beach");
		ActivityController<PanoramasActivity> controller = openWebTab(null);
		waitUntil(() -> thumbnailShown(controller.get()));
		File cached = new File(controller.get().getCacheDir(), "1.jpg");
		assertTrue(cached.exists());
		assertTrue(requests("thumb_pano").contains("/thumb_pano.php?url=gallery/1.jpg&sharpen=1&h=160"));

		// A download rewrites the cached file, so its time tells whether the thumbnail was fetched.
		long fresh = System.currentTimeMillis() - 47 * 3600 * 1000L;
		// 47 hours is under the two-day limit, so the file must be reused with its time untouched.
		cached.setLastModified(fresh);
		controller.pause().resume();
		waitUntil(() -> thumbnailShown(controller.get()));
		assertTrue(thumbnailShown(controller.get()));
		assertEquals(fresh, cached.lastModified());

		// 48 hours reaches the limit, so the thumbnail is fetched again and the file time moves to
		// about now, well past fresh plus an hour.
		cached.setLastModified(System.currentTimeMillis() - 48 * 3600 * 1000L);
		controller.pause().resume();
		waitUntil(() -> cached.lastModified() > fresh + 3600 * 1000L);
		assertTrue(cached.lastModified() > fresh + 3600 * 1000L);
	}

	/** Starts the Panoramas screen and opens its Web tab. */
	public static ActivityController<PanoramasActivity> openWebTab(Intent intent) throws Exception {
		ActivityController<PanoramasActivity> controller = Robolectric.buildActivity(PanoramasActivity.class, intent).setup();
		// Idling attaches the tab's fragment before callers look for its views.
		controller.get().findViewById(R.id.buttonWeb).performClick();
		shadowOf(getMainLooper()).idle();
		return controller;
	}

	static boolean thumbnailShown(PanoramasActivity activity) {
		ImageView image = activity.findViewById(R.id.image);
		// Only a decoded bitmap counts as a shown thumbnail.
		return image != null && image.getDrawable() instanceof BitmapDrawable;
	}

	java.util.List<String> requests(String page) {
		return server.requests.stream().filter(r -> r.startsWith("/" + page)).collect(Collectors.toList());
	}

	void upload(String caption) throws Exception {
		upload(tmp.newFile(), caption);
	}

	/** Uploads a JPEG made at file to the server, as the app does. */
	public static void upload(File file, String caption) throws Exception {
		// No id holder is passed, since these callers need no id back.
		assertTrue(new PanoramaUploader().uploadFile(jpeg(file, caption.hashCode()), caption, false, 0, 0,
				RuntimeEnvironment.getApplication(), null));
	}

	public static String jpeg(File file, int seed) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(400, 100, Bitmap.Config.ARGB_8888);
		// The low byte of the seed sets the red channel, so different captions usually give
		// different pictures.
		bitmap.eraseColor(Color.rgb(seed & 255, 90, 160));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return file.getPath();
	}

	/** Runs the main looper, where the app's threads post their results, until done or 4 s. */
	public static void waitUntil(BooleanSupplier done) throws InterruptedException {
		// Returns quietly on timeout; callers assert the condition themselves afterwards.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
			// Real time lets the app's background threads make progress between looper steps.
			Thread.sleep(10);
		}
	}
}
