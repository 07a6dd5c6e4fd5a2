/*
 * Pushes the preview's current guidance to the activity. While a picture is being taken, it
 * reports on-target instead.
 */
package com.quarirex.photaf.ui.camera;

final class DirectionUpdateRunnable implements Runnable {

	DirectionUpdateRunnable( CameraPreview cameraPreview ) {
		super();
		this.preview = cameraPreview;
	}

	public final void run() {
		NewPanoramaActivity activity = preview.activity;
		if (preview.takingPicture) {
			activity.setDirection(GuidanceDirection.DirectionOnTarget);
			return;
		}
		// In guided mode before the first image, sideways guidance is replaced. For example, at
		// bitmapIndex 0, GoLeft or GoRight shows OnTarget, but GoUp passes through.
		if (preview.guideEnabled && preview.bitmapIndex == 0 &&
				(preview.guidance == GuidanceDirection.DirectionGoLeft ||
						preview.guidance == GuidanceDirection.DirectionGoRight)) {
			activity.setDirection(GuidanceDirection.DirectionOnTarget);
		} else {
			activity.setDirection(preview.guidance);
		}
	}

	final CameraPreview preview;
}
