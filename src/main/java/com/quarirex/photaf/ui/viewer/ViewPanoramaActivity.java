package com.quarirex.photaf.ui.viewer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;

import com.quarirex.photaf.storage.PanoramaFiles;
import com.quarirex.photaf.ui.actions.facebook.FacebookActivity;
import com.quarirex.photaf.ui.settings.PhotafSettings;
import obg1.PhotafPro.R;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * Shows a panorama on a cylinder. Action 2 opens a local panorama by its folder name, Action 3 a
 * gallery image by its id, with its caption. The map viewer holds one of these as its helper,
 * with host set to itself, so that no Context call is made on the helper.
 */
public class ViewPanoramaActivity extends Activity {
	/**
	 * Dialog ids and menu ids are separate, so both may start at 1.
	 */
	static final int DIALOG_THREADS = 1;
	static final int DIALOG_COMPASS = 2;
	private static final int MENU_COMPASS = 1;
	private static final int MENU_HD = 2;
	private static final int MENU_SHARE = 3;
	private static final int MENU_FACEBOOK = 4;
	private static final int MENU_THREADS = 5;
	/**
	 * The map viewer adds its own item as 7, above these.
	 */
	private static final int MENU_QUIT = 6;

	/**
	 * The activity on screen: this one, or the map viewer that holds this as its helper.
	 */
	Activity host = this;
	final Handler handler = new Handler();
	PhotafSettings settings;
	PhotoView photoView;
	/**
	 * Starts empty, so the ready callbacks post nothing when the intent brings no path.
	 */
	String panoramaPath = "";
	private boolean fromWeb = false;
	private String caption = "";
	float initialYaw = 0.0f;
	/**
	 * The compass heading of the first shot, from the metadata; compass mode turns from it.
	 */
	float headingOffset = 0.0f;
	boolean autoSpin = false;
	/**
	 * -1 matches the dialog's initial checked item: nothing chosen.
	 */
	int selectedThreadChoice = -1;
	boolean hasLocation = false;
	/**
	 * The coordinates mean something only while hasLocation is true.
	 */
	double latitude = 0;
	double longitude = 0;

	/**
	 * Starts the Facebook post of a panorama: a local folder name, or a gallery id when isWeb.
	 */
	public static void postToFacebook(Activity activity, String name, boolean isWeb,
			String caption) {
		Intent intent = new Intent(activity, FacebookActivity.class);
		intent.putExtra("Filename", name);
		intent.putExtra("WebView", isWeb);
		intent.putExtra("Caption", caption);
		activity.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// open(null) gives the plain viewer, with no map to mark.
		setContentView(open(null));
	}

	/**
	 * Reads the host's intent and makes the view, which loads the panorama once its surface is
	 * ready.
	 */
	final PhotoView open(ViewPanoramaActivityMap map) {
		// The HD default comes from settings, so settings is made before the view.
		settings = new PhotafSettings(host);
		photoView = new PhotoView(host, map, settings.getDefaultViewInHQ());
		Bundle extras = host.getIntent().getExtras();
		if (extras != null) {
			// The key is "FileName", not the "Filename" of the Facebook intent. When it is missing
			// the path is null, which the ready callbacks also skip.
			panoramaPath = extras.getString("FileName");
			// Any other action, a missing one read as 0 included, means a local panorama.
			fromWeb = extras.getInt("Action") == 3;
			caption = extras.getString("Caption");
		}
		// A gallery panorama has no metadata, so it gets the spin instead.
		if (fromWeb) {
			photoView.renderer.setReadyCallback(new GalleryReadyCallback(this));
		} else {
			photoView.renderer.setReadyCallback(new LocalReadyCallback(this));
		}
		return photoView;
	}

	/**
	 * Reads the metadata that stitching wrote: the coverage, the first shot's heading and, when
	 * known, the position. A missing or broken file leaves the earlier values.
	 */
	final void loadMetadata(String path) {
		try {
			BufferedReader reader = new BufferedReader(new FileReader(path));
			StringBuilder text = new StringBuilder();
			// Lines are joined without their breaks, which JSON does not need.
			for (String line = reader.readLine(); line != null; line = reader.readLine()) {
				text.append(line);
			}
			reader.close();
			JSONObject json = new JSONObject(text.toString());
			// Fields are set one by one, so a failure part way keeps what was set before it. For
			// example, a missing m_Angle leaves the new coverage but the old heading.
			photoView.renderer.setCoverage((float) json.getDouble("m_PanoramaCoverage"));
			headingOffset = (float) json.getDouble("m_Angle");
			// Both coordinates must be present; one alone counts as no location.
			hasLocation = json.has("m_Latitude") && json.has("m_Longitude");
			if (hasLocation) {
				latitude = json.getDouble("m_Latitude");
				longitude = json.getDouble("m_Longitude");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The GL view has to follow the activity's pause and resume.
		photoView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		photoView.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The toasts are cancelled through the handler, after this method returns.
		handler.post(new CancelToastsRunnable(photoView));
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		if (id == DIALOG_THREADS) {
			// Built on host, so the dialog belongs to the window on screen; -1 leaves no item
			// checked at first.
			return new AlertDialog.Builder(host)
					.setTitle(R.string.settings_number_of_threads_title)
					.setSingleChoiceItems(new CharSequence[] { "2", "4" }, -1,
							new ThreadChoiceListener(this))
					.setPositiveButton(R.string.photaf_ok, new ApplyThreadCountListener(this))
					.setNegativeButton(R.string.photaf_cancel, new CancelDialogListener(this))
					.create();
		}
		if (id == DIALOG_COMPASS) {
			return new AlertDialog.Builder(host).setMessage(R.string.photaf_calibrate_compass)
					.setPositiveButton(R.string.photaf_ok, new IgnoreClickListener(this))
					.create();
		}
		// null tells the activity there is no dialog for this id.
		return null;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		prepareMenu(menu);
		return true;
	}

	/**
	 * The items are made again each time, so each switch names the mode it turns on.
	 */
	final void prepareMenu(Menu menu) {
		menu.clear();
		menu.add(0, MENU_COMPASS, 0, autoSpin ? R.string.photaf_menu_toggle_touch
				: R.string.photaf_menu_toggle_compass);
		menu.add(0, MENU_HD, 0, photoView.renderer.isHdMode() ? R.string.photaf_menu_normal
				: R.string.photaf_menu_hd);
		// The share item is left out of the menu for gallery panoramas; select itself still
		// handles MENU_SHARE.
		if (!fromWeb) {
			menu.add(0, MENU_SHARE, 0, R.string.photaf_menu_share);
		}
		menu.add(0, MENU_FACEBOOK, 0, R.string.photaf_menu_facebook_wall_post);
		menu.add(0, MENU_THREADS, 0, R.string.settings_number_of_threads_title);
		menu.add(0, MENU_QUIT, 0, R.string.photaf_menu_quit);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Ids that select does not know go on to the platform handler.
		return select(item.getItemId()) || super.onOptionsItemSelected(item);
	}

	/**
	 * Shared with the map viewer, which passes on every id but its own.
	 */
	final boolean select(int itemId) {
		switch (itemId) {
		case MENU_COMPASS:
			autoSpin = !autoSpin;
			photoView.setAutoSpin(autoSpin);
			// The compass dialog shows each time autoSpin turns on, and never when it turns off.
			if (autoSpin) {
				host.showDialog(DIALOG_COMPASS);
			}
			return true;
		case MENU_HD:
			// The tiles are made again at the new size, then filled by a new load.
			photoView.renderer.toggleHdMode();
			photoView.queueEvent(new ReloadTexturesRunnable(photoView));
			// Both the reload and the load go through queueEvent, which keeps their order on the
			// GL thread.
			if (fromWeb) {
				photoView.loadPanoramaAndSpin(panoramaPath);
			} else {
				photoView.loadTextures(panoramaPath);
			}
			return true;
		case MENU_SHARE:
			PanoramaFiles.shareImage(host, panoramaPath);
			return true;
		case MENU_FACEBOOK:
			postToFacebook(host, panoramaPath, fromWeb, caption);
			return true;
		case MENU_THREADS:
			host.showDialog(DIALOG_THREADS);
			return true;
		case MENU_QUIT:
			// finish goes to host, so in the map viewer the whole screen closes.
			host.finish();
			return true;
		}
		return false;
	}
}
