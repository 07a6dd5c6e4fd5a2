package com.quarirex.photaf.ui.viewer;

/**
 * Rebuilds the renderer's texture tiles.
 */
final class ResetRunnable implements Runnable {
	final PhotoView photoView;

	ResetRunnable(PhotoView photoView) {
		this.photoView = photoView;
	}

	@Override
	public final void run() {
		this.photoView.renderer.reloadTextures();
	}
}
