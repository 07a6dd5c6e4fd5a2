/*
 * Picture callback that forwards the picture bytes to the preview's asynchronous handler with the
 * preview's current angle, azimuth and locked azimuth.
 */
package com.quarirex.photaf.ui.camera;

import android.hardware.Camera;

final class PreviewPictureCallback implements Camera.PictureCallback {
	PreviewPictureCallback( CameraPreview cameraPreview ) {
		super();
		this.preview = cameraPreview;
	}

	public final void onPictureTaken( byte[] data, Camera camera ) {
		preview.takePictureAsync(data, camera, preview.currentAngle, preview.azimuth, preview.lockedAzimuth);
	}

	final CameraPreview preview;
}
