// Stand-in for the device's GL driver texture upload (GLUtils): keeps a copy of each uploaded bitmap.
package stubs;

import android.graphics.Bitmap;
import android.opengl.GLUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@Implements(GLUtils.class)
public class ShadowGLUtils {
	/** The uploaded textures, oldest first. */
	public static final List<Bitmap> uploads = new CopyOnWriteArrayList<Bitmap>();

	@Implementation
	protected static void texImage2D(int target, int level, Bitmap bitmap, int border) {
		// Uploads nothing to GL; only records.
		uploads.add(bitmap.copy(Bitmap.Config.ARGB_8888, false));
	}
}
