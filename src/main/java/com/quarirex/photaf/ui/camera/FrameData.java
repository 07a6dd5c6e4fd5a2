/*
 * Holds one captured frame together with the camera, heading and azimuth values recorded with it,
 * queued for the processing thread.
 */
package com.quarirex.photaf.ui.camera;

import android.hardware.Camera;

final class FrameData {
	Camera camera;
    float captureHeading;
    float captureLockedAzimuth;
    float captureAzimuth;
    byte[] data;
    final FrameProcessingThread owner;
    
	FrameData(FrameProcessingThread framethread) {
		 super();
		this.owner = framethread;
	}


}
