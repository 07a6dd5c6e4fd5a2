/*
 * List click handler that stores the chosen panorama under wallpaperFileName in the settings
 * activity's shared preferences, commits it synchronously and then closes the activity.
 */
package com.quarirex.photaf.ui.livewallpaper;

import android.view.View;
import android.widget.AdapterView;

final class FileSelectListener implements AdapterView.OnItemClickListener {
	final PhotoWallpaperSettings settings;
	private final String[] files;

	FileSelectListener(PhotoWallpaperSettings settings, String[] files) {
		this.settings = settings;
		this.files = files;				
	}

	public final void onItemClick(AdapterView parent, View view, int position, long id) {
    	// Negative positions are ignored; position indexes files directly, so the list must be
    	// built from this same array.
    	if (position >= 0) {
    		settings.editor.putString("wallpaperFileName", files[position]);
    		settings.editor.commit();
	        settings.finish();
    	}
	}
}
