package com.quarirex.photaf.ui.camera;

/**
 * Shows dialog 5, like ShowStitchPromptRunnable.
 */
final class DialogShowRunnable implements Runnable {
	DialogShowRunnable( CameraPreview cameraPreview ) {
		super();
		this.preview = cameraPreview;
	}

	public final void run() {
		preview.activity.showDialog(5);
	}

	final CameraPreview preview;
}
