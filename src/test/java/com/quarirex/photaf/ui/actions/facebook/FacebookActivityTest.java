package com.quarirex.photaf.ui.actions.facebook;

import static android.os.Looper.getMainLooper;
import static com.quarirex.photaf.ui.actions.webgallery.WebGalleryTest.jpeg;
import static com.quarirex.photaf.ui.actions.webgallery.WebGalleryTest.openWebTab;
import static com.quarirex.photaf.ui.actions.webgallery.WebGalleryTest.upload;
import static com.quarirex.photaf.ui.actions.webgallery.WebGalleryTest.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.quarirex.photaf.storage.PanoramaFiles;
import com.quarirex.photaf.ui.actions.PanoramasActivity;
import com.quarirex.photaf.ui.viewer.ViewPanoramaActivity;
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
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import stubs.GalleryServer;

@RunWith(RobolectricTestRunner.class)
public class FacebookActivityTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	GalleryServer server;
	Context app = RuntimeEnvironment.getApplication();

	@Before
	public void startServer() throws Exception {
		// A fresh server per test, so ids restart: the first panorama uploaded gets 1, the next 2.
		server = GalleryServer.start(tmp.newFolder("server"));
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void aGalleryIdSkipsTheUploadAndPostsItsGalleryLink() throws Exception {
		// Puts Harbour on the server first, so it is id 1.
		upload(tmp.newFile(), "Harbour");
		PanoramasActivity activity = openWebTab(null).get();
		ListView list = activity.findViewById(R.id.list);
		waitUntil(() -> list.getChildCount() == 1);
		list.showContextMenuForChild(list.getChildAt(0));
		// Item 1 of the row's menu starts the post for this web panorama.
		shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(1);

		FacebookActivity facebook = post(shadowOf(activity).getNextStartedActivity());
		// Dialog 3 means the post is ready; dialog 2 is shown when the upload fails.
		assertTrue(shadowOf(facebook).getDialogById(3).isShowing());
		Bundle feed = facebook.m_PostTask.postParams;
		assertEquals("http://www.panorama-gallery.example/index.php?PanoramaId=1", feed.getString("link"));
		assertEquals("http://www.panorama-gallery.example/gallery/1.jpg", feed.getString("picture"));
		assertEquals("Harbour", feed.getString("name"));
		// Still one panorama: posting a gallery id uploads nothing.
		assertEquals(1, server.panoramas.size());
		// The login's session is saved for the next post.
		assertEquals(feed.getString("access_token"),
				app.getSharedPreferences("facebook-session", Context.MODE_PRIVATE).getString("access_token", null));
		((AlertDialog) shadowOf(facebook).getDialogById(3)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs what the click posted before checking that the activity finishes.
		shadowOf(getMainLooper()).idle();
		assertTrue(facebook.isFinishing());
	}

	@Test
	public void aLocalPanoramaIsUploadedFirstAndItsNewIdPosted() throws Exception {
		upload(tmp.newFile(), "Harbour");
		File picture = new File(jpeg(new File(PanoramaFiles.getPanoramaPicPath("Beach")), 3));
		com.a.a.b saved = new com.a.a.b();
		// A saved session is used instead of a new login; its token is checked below.
		saved.b("saved-token");
		FacebookActivity.SessionStore.save(saved, app);

		FacebookActivity facebook = post(fromViewer("Beach"));
		assertTrue(shadowOf(facebook).getDialogById(3).isShowing());
		Bundle feed = facebook.m_PostTask.postParams;
		assertEquals("http://www.panorama-gallery.example/index.php?PanoramaId=2", feed.getString("link"));
		assertEquals("Beach", feed.getString("name"));
		assertEquals("saved-token", feed.getString("access_token"));
		// The local file is sent byte for byte and stored as id 2, after Harbour's 1.
		assertArrayEquals(Files.readAllBytes(picture.toPath()), Files.readAllBytes(server.file("2").toPath()));
		assertEquals("Beach", server.panoramas.get(1).get("caption"));
	}

	@Test
	public void aFailedUploadShowsDialogTwo() throws Exception {
		// Bytes that are not an image make the upload fail before anything reaches the server.
		Files.write(new File(PanoramaFiles.getPanoramaPicPath("Broken")).toPath(), "not a picture".getBytes());
		FacebookActivity facebook = post(fromViewer("Broken"));
		assertTrue(shadowOf(facebook).getDialogById(2).isShowing());
		assertTrue(server.panoramas.isEmpty());
		((AlertDialog) shadowOf(facebook).getDialogById(2)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
		assertTrue(facebook.isFinishing());
	}

	/** The viewer's "post to wall" for a local panorama. */
	Intent fromViewer(String name) {
		Activity viewer = Robolectric.buildActivity(Activity.class).setup().get();
		ViewPanoramaActivity.postToFacebook(viewer, name, false, null);
		return shadowOf(viewer).getNextStartedActivity();
	}

	static FacebookActivity post(Intent intent) throws Exception {
		FacebookActivity facebook = Robolectric.buildActivity(FacebookActivity.class, intent).setup().get();
		// Either outcome dialog ends the wait; the idle then runs whatever is still posted.
		waitUntil(() -> shadowOf(facebook).getDialogById(2) != null || shadowOf(facebook).getDialogById(3) != null);
		shadowOf(getMainLooper()).idle();
		return facebook;
	}
}
