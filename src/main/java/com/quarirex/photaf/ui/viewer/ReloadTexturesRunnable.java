/*
 * Deferred task that makes the PhotoView's renderer rebuild its texture tiles.
 */
package com.quarirex.photaf.ui.viewer;

final class ReloadTexturesRunnable implements Runnable {
	final PhotoView photoView;

	ReloadTexturesRunnable(PhotoView photoView) {
		this.photoView = photoView;
	}

	@Override
	public final void run() {
		this.photoView.renderer.reloadTextures();
	}
}
