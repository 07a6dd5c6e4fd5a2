/*
 * Dialog button handler with an empty body, so clicking it performs no action of its own.
 */
package com.quarirex.photaf.ui.viewer;

import android.content.DialogInterface;

final class IgnoreClickListener implements DialogInterface.OnClickListener {
	final ViewPanoramaActivity activity;

	IgnoreClickListener(ViewPanoramaActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}
