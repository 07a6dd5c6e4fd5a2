/*
 * Renderer whose only work is in onSurfaceCreated. That method reads hardware info into the
 * activity's static record and picks a stitching thread count from it. It then sets rendererReady,
 * which lets the camera probe thread stop polling. Drawing and resizing do nothing.
 */
package com.quarirex.photaf.ui.splashscreen;

import android.opengl.GLSurfaceView;
import android.util.Log;

import com.quarirex.photaf.stitching.ImageStitcher;
import com.quarirex.photaf.ui.settings.PhotafSettings;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

final class HardwareDetector implements GLSurfaceView.Renderer {
	final SplashScreenActivity activity;

	HardwareDetector(final SplashScreenActivity activity) {
		this.activity = activity;
	}

	public final void onDrawFrame(GL10 gl) {
	}

	public final void onSurfaceChanged(GL10 gl, int width, int height) {
	}

	public final void onSurfaceCreated(GL10 gl, EGLConfig config) {

		PhotafSettings settings = new PhotafSettings(activity);

		ImageStitcher.readHardwareInfo(SplashScreenActivity.hardwareInfo);
		Log.d("Photaf", "numberOfCores" + SplashScreenActivity.hardwareInfo.numberOfCores);
		Log.d("Photaf", "totalMemory" + SplashScreenActivity.hardwareInfo.totalMemory);
		Log.d("Photaf", "isNvidia" + SplashScreenActivity.hardwareInfo.isNvidia);

		// A thread count is written for these devices only when they have exactly 2 or 4 cores;
		// any other core count leaves the stored setting as it was.
		if (SplashScreenActivity.hardwareInfo.isNvidia || 
			android.os.Build.MODEL.equals("Galaxy Nexus") ||
			android.os.Build.MANUFACTURER.toLowerCase().contains("samsung")) {
			if (SplashScreenActivity.hardwareInfo.numberOfCores == 2) {
				settings.setNumberOfThreads(2);
			} else if (SplashScreenActivity.hardwareInfo.numberOfCores == 4) {
				settings.setNumberOfThreads(4);
			}
		} else {
			// Zero is stored for every device outside the checks above.
			settings.setNumberOfThreads(0);
		}
		activity.rendererReady = true;
	}
}
