/*
 * Runnable that asks the preview's activity to show managed dialog 5.
 */
package com.quarirex.photaf.ui.camera;

final class ShowStitchPromptRunnable implements Runnable {
	ShowStitchPromptRunnable( CameraPreview cameraPreview ) {
		super();
		this.preview = cameraPreview;
	}

	public final void run() {
		preview.activity.showDialog(5);
	}

	final CameraPreview preview;
}
