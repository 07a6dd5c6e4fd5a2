/*
 * Teardown task that releases the PhotoView's renderer, then cancels the error and loaded toasts,
 * each only if it was ever created.
 */
package com.quarirex.photaf.ui.viewer;

final class CancelToastsRunnable implements Runnable {
	final PhotoView photoView;

	CancelToastsRunnable(PhotoView photoView) {
		this.photoView = photoView;
	}

	@Override
	public final void run() {
		this.photoView.renderer.release();
		if (this.photoView.errorToast != null) {
			this.photoView.errorToast.cancel();
		}
		if (this.photoView.loadedToast != null) {
			this.photoView.loadedToast.cancel();
		}
	}
}
