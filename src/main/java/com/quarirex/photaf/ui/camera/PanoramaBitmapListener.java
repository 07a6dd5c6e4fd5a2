/*
 * Receives ready bitmaps and posts a BitmapPostRunnable on the activity's handler. Drawing into
 * the overlay therefore runs on that handler's thread.
 */
package com.quarirex.photaf.ui.camera;

import android.graphics.Bitmap;

final class PanoramaBitmapListener implements BitmapListener {
	final NewPanoramaActivity activity;

	PanoramaBitmapListener( NewPanoramaActivity activity ) {
		super();
		this.activity = activity;
	}

	public final void onBitmapReady(Bitmap bitmap) {
		activity.handler.post(new BitmapPostRunnable(this, bitmap));
	}
}
