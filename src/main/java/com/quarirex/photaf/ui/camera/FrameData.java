package com.quarirex.photaf.ui.camera;

import android.hardware.Camera;

/**
 * One queued capture: the image bytes plus the orientation at capture time.
 */
final class FrameData {
	Camera camera;
    float captureHeading;
    float captureRoll;
    float captureTilt;
    byte[] data;
    final FrameProcessingThread owner;
    
	private FrameData(FrameProcessingThread framethread) {
		 super();
		this.owner = framethread;
	}

	FrameData(FrameProcessingThread framethread, byte unused) {
		this(framethread);
	}


}
