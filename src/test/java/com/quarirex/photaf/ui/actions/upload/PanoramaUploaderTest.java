package com.quarirex.photaf.ui.actions.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import stubs.GalleryServer;

@RunWith(RobolectricTestRunner.class)
public class PanoramaUploaderTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	GalleryServer server;
	Context context = RuntimeEnvironment.getApplication();
	PanoramaUploader.IntHolder id = new PanoramaUploader.IntHolder();

	@Before
	public void startServer() throws Exception {
		server = GalleryServer.start(tmp.newFolder("server"));
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void aMissingFileUploadsNothingAndARefusedFileFails() throws Exception {
		// A path with no file behind it fails before any request reaches the server, and the id is
		// set to -1.
		assertFalse(new PanoramaUploader().uploadFile(tmp.getRoot() + "/none.jpg", "None", false, 0, 0, context, id));
		assertEquals(-1, id.value);
		assertEquals(0, uploads());

		File text = tmp.newFile("text.jpg");
		Files.write(text.toPath(), "not a picture".getBytes());
		// A non-negative id first, so the check below proves a failed upload resets it to -1 and
		// does not just leave it.
		id.value = 5;
		assertFalse(new PanoramaUploader().uploadFile(text.getPath(), "Text", false, 0, 0, context, id));
		assertEquals(-1, id.value);
		// An existing file is sent exactly once; the server refuses it and stores no panorama.
		assertEquals(1, uploads());
		assertTrue(server.panoramas.isEmpty());
	}

	/**
	 * Counts only upload requests, so list and thumbnail requests do not disturb the totals.
	 */
	long uploads() {
		return server.requests.stream().filter(r -> r.startsWith("/admin/uploader_new.php")).count();
	}
}
