/*
 * Runnable that asks the preview's activity to show its recommend-finish prompt.
 */
package com.quarirex.photaf.ui.camera;

final class RecommendFinishRunnable implements Runnable {
	RecommendFinishRunnable( CameraPreview cameraPreview ) {
		super();
		this.preview = cameraPreview;
	}

	public final void run() {
		preview.activity.showRecommendFinish();
	}

	final CameraPreview preview;
}
