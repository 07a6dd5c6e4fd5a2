/*
 * Receives the camera's autofocus result. If the preview still has the camera open, it locks
 * exposure and white balance once when requested, then takes a picture whose JPEG goes to a new
 * AutoFocusPictureCallback.
 */
package com.quarirex.photaf.ui.camera;

import android.hardware.Camera;

final class AutoFocusCallbackHandler implements Camera.AutoFocusCallback {
	final CameraPreview preview;

	AutoFocusCallbackHandler( CameraPreview cameraPreview ) {
		super();
		this.preview = cameraPreview;
	}

	public final void onAutoFocus(boolean success, Camera camera) {
		// Cleared whatever the focus outcome, since the success flag is never consulted.
		preview.previewRunning = false;
		if( preview.cameraOpen ) {
			if( preview.needsExposureLock ) {
				CameraPreview.lockExposureAndWhiteBalance(camera);
				// Reset so the lock is applied only once per request.
				preview.needsExposureLock = false;
			}
			// autofocused, take the shot with this camera
			camera.takePicture(preview.shutterCallback, null, new AutoFocusPictureCallback(this));
		}
	}
}
