/*
 * Connects the activity to the stitching service. On connect, it takes the service instance from
 * the local binder, marks the activity bound and hands the service to the preview. On disconnect,
 * it clears the activity's reference and bound flag and gives the preview null.
 */
package com.quarirex.photaf.ui.camera;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.quarirex.photaf.stitching.StitchingService;

final class StitchingServiceConnection implements ServiceConnection {
	StitchingServiceConnection( NewPanoramaActivity activity ) {
		super();
		this.activity = activity;
	}
	public final void onServiceConnected(ComponentName className,
			IBinder service) {
		// We've bound to the stitching service, cast the IBinder and get
		// the service instance
        StitchingService.LocalBinder binder = (StitchingService.LocalBinder) service;
		activity.stitchingService = binder.getService();
		activity.serviceBound = true;
		activity.cameraPreview.setStitchingService(activity.stitchingService);
	}

	public final void onServiceDisconnected(ComponentName className) {
		activity.stitchingService = null;
		activity.serviceBound = false;
		activity.cameraPreview.setStitchingService(activity.stitchingService);
	}
	final NewPanoramaActivity activity;
}
