/*
 * Callback interface for receiving a bitmap once one is ready.
 */
package com.quarirex.photaf.ui.camera;

import android.graphics.Bitmap;

public interface BitmapListener {
	public void onBitmapReady(Bitmap bitmap); 

}
