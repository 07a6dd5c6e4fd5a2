/*
 * Picture callback created for each autofocused shot. It hands the JPEG bytes to the preview's
 * asynchronous handler along with the preview's current angle, azimuth and locked azimuth.
 */
package com.quarirex.photaf.ui.camera;

import android.hardware.Camera;
import android.util.Log;

final class AutoFocusPictureCallback implements Camera.PictureCallback 
{
	final AutoFocusCallbackHandler autoFocusHandler;
	
	AutoFocusPictureCallback( AutoFocusCallbackHandler autoFocusCallbackHandler ) {
		super();
		this.autoFocusHandler = autoFocusCallbackHandler;
	}

	public final void onPictureTaken(byte[] data, Camera c) {
		Log.d("Photaf", " onPictureTaken(byte[] data, Camera camera)");

		// The angles are read when the picture arrives, not when focusing finished, so any
		// movement in between is reflected.
		this.autoFocusHandler.preview.takePictureAsync(data, c, this.autoFocusHandler.preview.currentAngle, 
				this.autoFocusHandler.preview.azimuth, this.autoFocusHandler.preview.lockedAzimuth);
	}


}
