package com.quarirex.photaf.ui.splashscreen;

import android.hardware.Camera;
import android.util.Log;

import com.quarirex.photaf.storage.Resolution;
import com.quarirex.photaf.storage.ResolutionPicker;
import com.quarirex.photaf.ui.settings.PhotafSettings;

import java.util.List;

/**
 * Records the camera's supported picture sizes into settings, then holds the activity lock until
 * stopThread notifies it.
 */
final class CameraProbe implements Runnable {
	final SplashScreenActivity activity;

	CameraProbe(final SplashScreenActivity activity) {
		this.activity = activity;
	}

	public final void run() {

		// The lock is held for the whole run, so once this thread has it, stopThread's notify can
		// only run once this thread is inside wait().
		synchronized (activity.lock) {
			
			// Detect Cameras
			try {
				Camera camera = Camera.open();
				if (camera != null) {
					List<Camera.Size> supportedSizes = camera.getParameters()
							.getSupportedPictureSizes();
					for (Camera.Size size : supportedSizes) {
						Log.d("Photaf",
								"Supported Camera Picture Sizes:" + size.width
										+ " " + size.height);
					}
					PhotafSettings settings = new PhotafSettings(
							activity);
					// Stores one picked resolution for each of the three indices 0, 1 and 2.
					for (int i = 0; i < 3; i++) {
						Resolution res = ResolutionPicker
								.pickResolution(supportedSizes, i);
						settings.setCameraResWidth(i,
								res.width);
						settings.setCameraResHeight(i,
								res.height);
					}
					// Not reached if an exception is thrown after open; the camera is then left
					// unreleased.
					camera.release();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			
			// Polls every 500 ms until the renderer is ready or stopThread clears keepWaiting;
			// neither flag is volatile.
			while(activity.keepWaiting && !activity.rendererReady){
				try {
					Thread.sleep(500);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			try {
				// Releases the lock and waits for stopThread's notify, unless stopThread has already
				// cleared keepWaiting (its notify may have come before this thread took the lock).
				while (activity.keepWaiting) {
					activity.lock.wait();
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
