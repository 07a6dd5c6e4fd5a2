// Stand-in for the device's camera: takePicture gives the JPEG frames of the folder named by the system property stubs.camera.frames (in name order; with none, a solid frame of the picture size); autoFocus succeeds at once; its parameters report the view angles, focal length and white-balance modes of DESCRIPTION; open fails once after a test sets refuseNextOpen, as when another app holds the camera.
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

	/** Parameters a device reports beside Robolectric's defaults, as key=value pairs. */
	public static final String DESCRIPTION = "horizontal-view-angle=54.0;vertical-view-angle=42.0;focal-length=4.3;"
			+ "whitebalance-values=auto,incandescent,fluorescent,daylight,cloudy-daylight;whitebalance=auto";

	/** Set by a test: the next open fails as the device's does while another app holds the camera. */
	public static boolean refuseNextOpen;

	@RealObject
	Camera camera;
	private int taken;
	private boolean described;

	@Implementation
	protected static Camera open() {
		if (refuseNextOpen) {
			refuseNextOpen = false;
			throw new RuntimeException("Fail to connect to camera service");
		}
		return ShadowCamera.open();
	}

	@Implementation
	@Override
	protected Camera.Parameters getParameters() {
		Camera.Parameters parameters = super.getParameters();
		if (!described) {
			described = true;
			for (String pair : DESCRIPTION.split(";")) {
				String[] keyValue = pair.split("=");
				parameters.set(keyValue[0], keyValue[1]);
			}
		}
		return parameters;
	}

	@Implementation
	@Override
	protected void autoFocus(Camera.AutoFocusCallback callback) {
		// Reports success at once on the calling thread, unlike Android, which delivers the focus
		// result later.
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
			// Delivered before takePicture returns, unlike Android's later callbacks.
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
