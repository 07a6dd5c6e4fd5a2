/*
 * Runnable that sets the activity's image counter to the preview's bitmap index and shows the
 * stitch button.
 */
package com.quarirex.photaf.ui.camera;

final class ResumeRunnable implements Runnable {
	ResumeRunnable( CameraPreview cameraPreview ) {
		super();
		this.preview = cameraPreview;
	}

	public final void run() {
		preview.activity.setImageNumber(preview.bitmapIndex);
		preview.activity.showStitchButton();
	}

	final CameraPreview preview;
}
