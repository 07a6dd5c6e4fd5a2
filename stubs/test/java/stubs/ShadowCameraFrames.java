// Stand-in for the device's camera: takePicture gives the JPEG frames of the folder named by the system property stubs.camera.frames (in name order; with none, a solid frame of the picture size); autoFocus succeeds at once.
package stubs;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

@Implements(Camera.class)
public class ShadowCameraFrames extends ShadowCamera {
	public static final String FRAMES_FOLDER = "stubs.camera.frames";

	@RealObject
	Camera camera;
	private int taken;

	@Implementation
	@Override
	protected void autoFocus(Camera.AutoFocusCallback callback) {
		callback.onAutoFocus(true, camera);
	}

	@Implementation
	@Override
	protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
			Camera.PictureCallback jpeg) {
		if (shutter != null) {
			shutter.onShutter();
		}
		if (raw != null) {
			raw.onPictureTaken(null, camera);
		}
		if (jpeg != null) {
			jpeg.onPictureTaken(nextFrame(), camera);
		}
	}

	private byte[] nextFrame() {
		String folder = System.getProperty(FRAMES_FOLDER);
		File[] frames = folder == null ? null : new File(folder).listFiles(File::isFile);
		try {
			if (frames != null && frames.length > 0) {
				Arrays.sort(frames);
				return Files.readAllBytes(frames[taken++ % frames.length].toPath());
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		Camera.Size size = getParameters().getPictureSize();
		Bitmap frame = Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888);
		frame.eraseColor(Color.GRAY);
		ByteArrayOutputStream jpegData = new ByteArrayOutputStream();
		frame.compress(Bitmap.CompressFormat.JPEG, 90, jpegData);
		return jpegData.toByteArray();
	}
}
