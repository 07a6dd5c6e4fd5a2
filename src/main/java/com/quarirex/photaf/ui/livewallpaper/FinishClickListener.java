/*
 * Dialog button handler that closes the wallpaper settings activity; the settings screen attaches
 * it to its alert for having no saved panoramas.
 */
package com.quarirex.photaf.ui.livewallpaper;

import android.content.DialogInterface;

final class FinishClickListener implements DialogInterface.OnClickListener {
	final PhotoWallpaperSettings settings;
	FinishClickListener(PhotoWallpaperSettings settings) {
		this.settings = settings;
	}
	public void onClick(DialogInterface dialog, int which) {
        settings.finish();
    }
}
