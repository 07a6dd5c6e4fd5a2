/*
 * Activity that lets the user pick which saved panorama the live wallpaper shows. onCreate opens
 * the same PhotoWallpaperSettings preferences that PhotoEngine listens to and keeps an editor for
 * FileSelectListener to write through. If there are no panorama folders, it shows a non-cancelable
 * alert whose button closes the activity. onResume builds the list and its adapter, and onPause
 * stops the adapter's image loader thread and drops the adapter, so the next resume builds them
 * again.
 */
package com.quarirex.photaf.ui.livewallpaper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.widget.ListView;

import com.quarirex.photaf.storage.PanoramaFiles;
import com.quarirex.photaf.ui.actions.LazyAdapter;
import obg1.PhotafPro.R;

public class PhotoWallpaperSettings extends Activity implements
		SharedPreferences.OnSharedPreferenceChangeListener {
	private LazyAdapter adapter = null;
	private SharedPreferences preferences = null;
	/**
	 * Shared with FileSelectListener, which puts the chosen name and commits through it; a commit
	 * here triggers PhotoEngine's preference listener.
	 */
	SharedPreferences.Editor editor = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wallpaper_settings);
		
		preferences = getSharedPreferences("PhotoWallpaperSettings", MODE_PRIVATE);
		preferences.registerOnSharedPreferenceChangeListener(this);
		
		//noinspection CommitPrefEdits
		editor = preferences.edit();
				
		// Tell the user and close when there are no saved panoramas
		final String[] files = PanoramaFiles.listPanoramaFolders();
		// Because setCancelable(false) is set, the OK button is the way out of the alert, and it
		// finishes the activity.
		if (files.length == 0) {
	    	final AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    	builder
	                .setMessage(this.getString(R.string.photaf_no_saved_files))
	    	       .setCancelable(false)
	    	       .setIcon(R.drawable.menu_load)
	    	       .setTitle(this.getString(R.string.app_name))
	    	       .setPositiveButton(
	    	    		this.getString(R.string.photaf_ok), 
	    	    		new FinishClickListener(this));
	    	final AlertDialog alert = builder.create();
	    	alert.show();			
		}
	}

	@Override
	protected void onDestroy() {
		preferences.unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}

	public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
	}

	protected void onPause() {
		super.onPause();
		
		if (adapter != null) {
            adapter.mImageLoader.stopThread();
            adapter = null;
		}
	}

	protected void onResume(){
		super.onResume();

		// Listed again on every resume so that new panoramas appear; the same array feeds both the
		// adapter and the click listener, which keeps row positions matched to file names.
		final String[] files = PanoramaFiles.listPanoramaFolders();
		
		if (adapter!=null) {
			adapter.mImageLoader.stopThread();
		} else {
			adapter = new LazyAdapter(this, files);
			final ListView list = (ListView) findViewById(R.id.list);
	        // Divider between the list rows
			list.setDivider(new ColorDrawable(0xFF444444));
			list.setDividerHeight(1);
	        list.setAdapter(adapter);
	        // The listener receives the same files array as the adapter, so a tapped row maps to
	        // the right name.
	        list.setOnItemClickListener(new FileSelectListener(this, files));
		}
	}
}
