/*
 * Runnable posted by the panorama bitmap listener. It draws the held bitmap into the activity's
 * overlay view on the handler's thread.
 */
package com.quarirex.photaf.ui.camera;

import android.graphics.Bitmap;

final class BitmapPostRunnable implements Runnable {
	final PanoramaBitmapListener outerListener;
	private final Bitmap bitmap;

	BitmapPostRunnable( PanoramaBitmapListener panoramaBitmapListener, Bitmap bitmap ) {
		this.outerListener = panoramaBitmapListener;
		this.bitmap = bitmap;
	}

	public final void run() {
		outerListener.activity.overlayView.drawPreview(this.bitmap);
	}
}
