package com.quarirex.photaf.storage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.view.Surface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class StorageRulesTest {

	@Before
	public void mountStorage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	private static File folder(String name, long modified) {
		File folder = new File(new File(PanoramaFiles.getPicFilePath(name, 0)).getParent());
		folder.setLastModified(modified);
		return folder;
	}

	@Test
	public void foldersListNewestFirst() {
		// Times are epoch milliseconds; neither creation order nor name order gives New, Middle,
		// Old, so only the date can.
		folder("Old", 1000000000000L);
		folder("New", 1300000000000L);
		folder("Middle", 1200000000000L);
		assertArrayEquals(new String[] {"New", "Middle", "Old"}, PanoramaFiles.listPanoramaFolders());
	}

	@Test
	public void renameRefusesATakenName() {
		File a = folder("A", 1000000000000L);
		File b = folder("B", 1000000000000L);
		// A rename onto an existing folder fails and leaves both in place.
		assertFalse(PanoramaFiles.renameFolder("A", "B"));
		assertTrue(a.exists() && b.exists());
		assertTrue(PanoramaFiles.renameFolder("A", "C"));
		assertTrue(PanoramaFiles.folderExists("C") && !a.exists());
	}

	@Test
	public void deleteRefusesTheEmptyName() {
		File a = folder("A", 1000000000000L);
		// The empty name must delete nothing.
		PanoramaFiles.deleteFolder("");
		assertTrue(a.exists());
		PanoramaFiles.deleteFolder("A");
		assertFalse(a.exists());
	}

	@Test
	public void eachDisplayRotationRemapsItsOwnWay() {
		float[] raw = {1, 2, 3};
		float[] out = new float[3];
		// ROTATION_90 gives (-y, x, z), 180 gives (-x, -y, z), 270 gives (y, -x, z); z never
		// changes.
		float[][] expected = {{1, 2, 3}, {-2, 1, 3}, {-1, -2, 3}, {2, -1, 3}};
		int[] rotations = {Surface.ROTATION_0, Surface.ROTATION_90, Surface.ROTATION_180, Surface.ROTATION_270};
		for (int i = 0; i < rotations.length; i++) {
			OrientationMath.remapToDisplayRotation(rotations[i], raw, out);
			assertArrayEquals(expected[i], out, 0f);
		}
	}
}
