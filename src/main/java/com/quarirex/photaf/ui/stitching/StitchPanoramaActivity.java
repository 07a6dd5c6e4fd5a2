/*
 * Screen shown while the background stitching service builds a panorama. onCreate starts and binds
 * the service; once it is connected, readIntentExtras either queues the configuration or
 * reattaches to a stitch in progress. The service reports back through showProgress and
 * onStitchComplete, while two timers post the elapsed time and tip rotations to the UI thread.
 * Pausing detaches from the service; resuming reattaches, or goes straight to the viewer if the
 * service is already idle.
 */
package com.quarirex.photaf.ui.stitching;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarirex.photaf.stitching.StitchConfiguration;
import com.quarirex.photaf.stitching.StitchingService;
import com.quarirex.photaf.ui.menu.MainMenuActivity;
import com.quarirex.photaf.ui.settings.PhotafSettings;
import com.quarirex.photaf.ui.viewer.ViewPanoramaActivity;
import com.quarirex.photaf.ui.viewer.ViewPanoramaActivityMap;
import obg1.PhotafPro.R;

import java.util.Timer;

public class StitchPanoramaActivity extends Activity {

	/**
	 * Filled from the intent extras; m_FolderName names the output folder for renaming and for the
	 * viewer.
	 */
	StitchConfiguration configuration = new StitchConfiguration();
	PowerManager.WakeLock wakeLock;
	Handler handler = new Handler();
	Timer elapsedTimer = new Timer();
	Timer tipTimer = new Timer();
	ElapsedTimerTask elapsedTask;
	TipTimerTask tipTask;
	AlphaTextView tip1View;
	AlphaTextView tip2View;
	TextView timerText;
	int tipIndex = 0;
	boolean showingFirstTip = true;
	final Animation fadeOut = new AlphaAnimation(1, 0); // Change alpha from
														// fully visible to
														// invisible
	final Animation fadeIn = new AlphaAnimation(0, 1); //
	TextView progressText;
	boolean restitch = false;
	PhotafSettings settings;
	/**
	 * Null before binding and after a disconnect, so every use is guarded by a null check.
	 */
	StitchingService stitchingService;
	String elapsedFormat = "Elapsed Time: %d Seconds";
	ServiceConnection serviceConnection = new StitchServiceConnection(this);
	
	boolean bound = false;
	/**
	 * Keeps the same configuration from being queued twice if the connection is made again.
	 */
	boolean queued = false;
	Handler uiHandler = new Handler();
	/**
	 * Volatile because the timer thread writes it and the UI thread reads it.
	 */
	volatile long elapsedMillis = 0;
	Runnable elapsedUpdater = new ElapsedTimeUpdater(this);
	boolean timersStarted = false;

	final long tipPeriod = 4500;
	Runnable tipUpdater = new TipRotator(this);
	
	/**
	 * Set when onPause detaches from the service, so onResume knows to attach again.
	 */
	boolean pendingAttach = false;

	public final int renameDialogId = 1;
	public final int renameErrorDialogId = 2;

	/**
	 * Set once the rename dialog is shown; it keeps a disconnect or missing extras from leaving
	 * the screen.
	 */
	boolean completed = false;

	/**
	 * Back is swallowed so the user cannot leave the stitch screen with the Back key.
	 */
	@Override
	public void onBackPressed() {

	}

	@Override
	protected void onPause() {

		super.onPause();

		if (wakeLock != null)
			wakeLock.release();

		// Stop the timers
		if (elapsedTask != null) {	
			// A cancelled TimerTask cannot be scheduled again, so onResume creates new ones.
			elapsedTask.cancel();
			elapsedTask = null;
		}

		if (tipTask != null) {
			tipTask.cancel();
			tipTask = null;
		}

		// Locked on the activity, as the disconnect callback is, so the service cannot be cleared
		// between the check and the call.
		synchronized (this) {
			// Remove the callback to us since our activity is paused
			if (stitchingService != null) {
				stitchingService.removeStitchPanoramaActivity(this);
				pendingAttach = true;
			}
		}

	}

	@Override
	public void onCreate(Bundle icicle) {

		Log.d("Photaf", "StitchPanoramaActivity onCreate");

		elapsedFormat = getString(R.string.photaf_elapsed_time);

		Intent intent = new Intent(this, StitchingService.class);
		// Started as well as bound, so the service keeps running after this activity unbinds.
		startService(intent);

		// Prevent Phone from becoming inactive during stitching
		PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);

		if (powerManager != null) {
			wakeLock = powerManager.newWakeLock(
					PowerManager.SCREEN_DIM_WAKE_LOCK, "Photaf");
		}

		settings = new PhotafSettings(this);

		super.onCreate(icicle);

		setContentView(R.layout.stitch);

		tip1View = (AlphaTextView) findViewById(R.id.textViewTips1);
		tip2View = (AlphaTextView) findViewById(R.id.textViewTips2);
		// Tip 1 starts visible and tip 2 hidden; TipRotator swaps them.
		tip1View.setAlpha(1);
		tip2View.setAlpha(0);

		fadeOut.setFillAfter(true);
		fadeIn.setFillAfter(true);
		fadeOut.setDuration(1000);
		fadeIn.setDuration(1000);

		timerText = (TextView) findViewById(R.id.TextViewTimer);
		progressText = (TextView) findViewById(R.id.TextViewProgress);

		// readIntentExtras runs only once the connection callback arrives.
		bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE
				| Context.BIND_IMPORTANT);
	}

	/**
	 * Copies the stitch settings into the configuration; a missing key leaves that field
	 * unchanged, and GPS is set only when both coordinates are present. A resume request opens the
	 * viewer if the service is idle or refuses the attach. A new request is queued once. With no
	 * extras at all, the screen returns to the menu unless stitching has completed. It needs
	 * stitchingService to be set.
	 */
	protected final void readIntentExtras() {

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			if (extras.containsKey("restitch")) {
				restitch = extras.getBoolean("restitch");
			}
			if (extras.containsKey("m_CurrentBitmapIndex")) {
				configuration.m_CurrentBitmapIndex = extras.getInt("m_CurrentBitmapIndex");
			}
			if (extras.containsKey("m_FolderName")) {
				configuration.m_FolderName = extras.getString("m_FolderName");
			}
			if (extras.containsKey("m_PanoramaCoverage")) {
				configuration.m_PanoramaCoverage = extras.getFloat("m_PanoramaCoverage");
			}
			if (extras.containsKey("m_Angle")) {
				configuration.m_Angle = extras.getFloat("m_Angle");
			}
			if (extras.containsKey("m_Latitude")
					&& extras.containsKey("m_Longitude")) {
				configuration.m_HasGps = true;
				configuration.m_Latitude = extras.getDouble("m_Latitude");
				configuration.m_Longitude = extras.getDouble("m_Longitude");
			} else {
				configuration.m_HasGps = false;
			}

			if (extras.getBoolean("resume", false)) {

				// Check if stitching completed
				if (stitchingService.isIdle()) {
					stitchingService.clearNotifications();
					openViewer();
				} else {
					if (!stitchingService.attachStitchPanoramaActivity(this)) {
						openViewer();
					}
				}
			} else {

				if (!queued) {
					queued = true;
					stitchingService.addToQueue(configuration, this);
				}
			}
		} else {
			if (!completed) {
				startActivity(new Intent(this, MainMenuActivity.class));
				finish();
			}
		}
	}

	/**
	 * Posts to the UI-thread handler, so it can be called from a background thread.
	 */
	public final void showProgress(int progress) {
		handler.post(new ProgressUpdater(this, progress));
	}

	public final void resetProgress() {
		progressText.setText("0%");
	}

	/**
	 * Stops the elapsed timer so the dialog shows the final time and clears the service's
	 * notifications. It then opens the viewer directly for a restitch, or asks for a new name
	 * otherwise.
	 */
	public final void onStitchComplete() {

		if (elapsedTask != null) {
			elapsedTask.cancel();
			elapsedTask = null;
		}
		
		new AlertDialog.Builder(this)
				.setMessage(
						String.format(
								getString(R.string.photaf_stitch_complete),
								elapsedMillis / 1000))
				.setIcon(R.drawable.menu_about)
				.setCancelable(false)
				.setTitle(getString(R.string.photaf_stitch_complete_title))
				.setPositiveButton(getString(R.string.photaf_ok),
						new OpenViewerOnClickListener(this));

		if (stitchingService != null) {
			stitchingService.clearNotifications();
		}

		if (restitch) {
			openViewer();
		} else {
			completed = true;
			showDialog(renameDialogId);
		}
	}

	/**
	 * Chooses the map viewer when the map library class loads, otherwise the plain viewer. It
	 * passes action 2 and the folder name, finishes this screen, and cancels the stitch's
	 * notification by configuration id.
	 */
	protected final void openViewer() {
		// Prepare and Start viewer activity
		Intent viewerIntent;

		// Check if Google Maps is installed
		boolean mapsInstalled = true;

		try {
			// A failed lookup only means the map library is absent.
			Class.forName("com.google.android.maps.MapActivity");
		} catch (Exception e) {
			e.printStackTrace();
			mapsInstalled = false;
		}

		if (mapsInstalled) {
			viewerIntent = new Intent(this, ViewPanoramaActivityMap.class);
		} else {
			viewerIntent = new Intent(this, ViewPanoramaActivity.class);
		}

		Bundle bundle = new Bundle();
		bundle.putInt("Action", 2);
		bundle.putString("FileName", configuration.m_FolderName);
		viewerIntent.putExtras(bundle);
		this.startActivityForResult(viewerIntent, 2);
		finish();

		// Remove the started notification; stitchingService is null if the service has disconnected.
		if (stitchingService != null) {
			stitchingService.cancelNotification(configuration.m_Id);
		}
	}

	/**
	 * Dialog 1 asks for a folder name prefilled with the current one, and dialog 2 reports a
	 * failed rename; both are shown here, and other ids fall back to the default.
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case renameDialogId: {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.photaf_rename_stitch_dialog_title));

			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			LinearLayout newRootView = (LinearLayout) inflater.inflate(
					R.layout.new_panorama, null);

			EditText editTextFileName = (EditText) newRootView
					.findViewById(R.id.EditTextFileName);

			builder.setIcon(R.drawable.icon_create);
			builder.setView(newRootView);
			builder.setCancelable(false);

			editTextFileName.setText(configuration.m_FolderName);
			editTextFileName.selectAll();

			builder.setPositiveButton(getString(R.string.photaf_ok),
					new RenameClickListener(this, editTextFileName));
			builder.setNegativeButton(getString(R.string.photaf_cancel),
					new CancelRenameListener(this));
			dialog = builder.show();
			break;
		}

		case renameErrorDialogId: {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.photaf_rename_error_dialog_title));
			builder.setMessage(getString(R.string.photaf_rename_error_dialog));
			builder.setPositiveButton(getString(R.string.photaf_ok),
					new DismissListener(this));
			dialog = builder.show();
			break;
		}

		default: {
			break;
		}
		}
		return dialog != null ? dialog : super.onCreateDialog(id);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		Log.d("Photaf", "StitchPanoramaActivity onDestroy");

		if (bound) {
			unbindService(serviceConnection);
			bound = false;
		}

		// End the two timer threads
		elapsedTimer.cancel();
		tipTimer.cancel();
	}

	/**
	 * Runs before each later showing of a managed dialog, so the rename field is refilled every
	 * time.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {

		super.onPrepareDialog(id, dialog);

		switch (id) {
		case renameDialogId: {
			EditText editTextFileName = (EditText) dialog
					.findViewById(R.id.EditTextFileName);
			editTextFileName.setText(configuration.m_FolderName);
			editTextFileName.selectAll();
			break;
		}
		default: {
			break;
		}

		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (wakeLock != null)
			wakeLock.acquire();

		// Start timers
		if (!timersStarted) {
			// New tasks on each resume: the elapsed time starts at once and repeats every second,
			// while tips first change after a full period.
			elapsedTask = new ElapsedTimerTask(this);
			elapsedTimer.scheduleAtFixedRate(elapsedTask, 0, 1000);

			tipTask = new TipTimerTask(this);
			tipTimer.scheduleAtFixedRate(tipTask, tipPeriod, tipPeriod);
		}

		synchronized (this) {
			if (stitchingService != null) {

				// Check if stitching completed in the background
				if (stitchingService.isIdle()) {

					// Remove the callback
					stitchingService.attachStitchPanoramaActivity(null);
					
					openViewer();
				} else {
					if (pendingAttach) {
						// Reattaches only after onPause has detached, so an earlier attach is not
						// repeated.
						stitchingService.attachStitchPanoramaActivity(this);
						pendingAttach = false;
					}
				}
			}
		}
	}
}
