/*
 * Shutter callback that acts only on Ice Cream Sandwich or later, when the preview has an audio
 * manager and shutter sound is enabled.
 */
package com.quarirex.photaf.ui.camera;

import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Build;
import android.util.Log;

final class ShutterSoundCallback implements Camera.ShutterCallback {
	ShutterSoundCallback( CameraPreview cameraPreview ) {
		super();
		this.preview = cameraPreview;
	}

	public final void onShutter() {
		if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH &&
			preview.audioManager != null ) {
			if( preview.shutterSound) {
				preview.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
				Log.d("Photaf", "Playing Shutter Sound");
			}
		} 
	}

	final CameraPreview preview;
}
