// Stand-in for the native stitcher library libfastPhotaf (ImageStitcher's natives), which no
// registry serves: a plain stitch of the real frames (scaled to one height, side by side, JPEG at
// the output path) and hardware info from the JVM.
package stubs;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.quarirex.photaf.stitching.ImageStitcher;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@Implements(ImageStitcher.class)
public class ShadowImageStitcher {
	// The background session: frames added since stitchImagesStart, and its progress listener.
	private static List<String> sessionFrames;
	private static ImageStitcher.ProgressUpdate sessionProgress;

	@Implementation
	protected static void __staticInitializer__() {
	}

	@Implementation
	protected static void readHardwareInfo(ImageStitcher.HardwareInfo info) {
		info.numberOfCores = Runtime.getRuntime().availableProcessors();
		info.totalMemory = (int) (Runtime.getRuntime().maxMemory() / (1024 * 1024));
	}

	// The caller passes the frame paths, the output path, the frame count, then its settings.
	@Implementation
	protected static void stitchImagesPath(String[] imageList, String outputPath, int count,
			float coverage, boolean defyHack, float maxBlendWindow, int threads,
			boolean adjustBrightness, boolean deVignetting, ImageStitcher.ProgressUpdate progress) {
		stitch(imageList, outputPath, progress);
	}

	@Implementation
	protected static synchronized void stitchImagesStart(boolean defyHack, float maxBlendWindow,
			int threads, boolean adjustBrightness, boolean deVignetting,
			ImageStitcher.ProgressUpdate progress) {
		sessionFrames = new ArrayList<String>();
		sessionProgress = progress;
	}

	@Implementation
	protected static synchronized void stitchImagesAddImage(String path) {
		if (sessionFrames != null) {
			sessionFrames.add(path);
		}
	}

	// The caller passes the coverage, the output path (empty on cancel) and the cancel flag.
	@Implementation
	protected static synchronized void stitchImagesEnd(float coverage, String outputPath,
			boolean cancel) {
		List<String> frames = sessionFrames;
		sessionFrames = null;
		if (frames != null && !cancel && outputPath != null && !outputPath.isEmpty()) {
			stitch(frames.toArray(new String[0]), outputPath, sessionProgress);
		}
		sessionProgress = null;
	}

	private static void stitch(String[] paths, String outputPath,
			ImageStitcher.ProgressUpdate progress) {
		List<Bitmap> frames = new ArrayList<Bitmap>();
		int height = 0;
		int width = 0;
		for (int i = 0; i < paths.length; i++) {
			Bitmap frame = BitmapFactory.decodeFile(paths[i]);
			if (frame == null) {
				continue;
			}
			if (height == 0) {
				height = frame.getHeight();
			}
			width += Math.round(frame.getWidth() * (float) height / frame.getHeight());
			frames.add(frame);
			report(progress, 50 * (i + 1) / paths.length, 50 * (i + 2) / paths.length);
		}
		if (frames.isEmpty()) {
			return;
		}
		Bitmap panorama = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(panorama);
		int left = 0;
		for (Bitmap frame : frames) {
			int w = Math.round(frame.getWidth() * (float) height / frame.getHeight());
			canvas.drawBitmap(frame, null, new Rect(left, 0, left + w, height), null);
			left += w;
		}
		try (FileOutputStream out = new FileOutputStream(outputPath)) {
			panorama.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			e.printStackTrace();
		}
		report(progress, 100, 100);
	}

	// The caller reads the two values as the reached and the next progress in percent.
	private static void report(ImageStitcher.ProgressUpdate progress, int reached, int next) {
		if (progress != null) {
			progress.progressCallback(reached, next);
		}
	}
}
