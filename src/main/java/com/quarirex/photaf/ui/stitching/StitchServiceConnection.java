/*
 * Links the stitching screen to the service. On connect it stores the service, marks it bound and
 * reads the intent extras, which queue or resume the stitch. On disconnect it clears the service
 * under the activity lock and finishes the screen unless stitching has completed.
 */
package com.quarirex.photaf.ui.stitching;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.quarirex.photaf.stitching.StitchingService;

final class StitchServiceConnection implements ServiceConnection {
	final StitchPanoramaActivity activity;

	StitchServiceConnection(StitchPanoramaActivity activity) {
		this.activity = activity;
	}

	public final void onServiceConnected(ComponentName className, IBinder binder) {

		activity.stitchingService = ((StitchingService.LocalBinder) binder)
				.getService();

		activity.bound = true;
		activity.readIntentExtras();
	}

	public final void onServiceDisconnected(ComponentName className) {

		synchronized (activity) {
			activity.stitchingService = null;
		}

		activity.bound = false;

		if (!activity.completed)
			activity.finish();
	}
}
