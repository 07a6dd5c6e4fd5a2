/*
 * Runs the panorama capture screen: it finds the camera preview, guidance arrow, bubble levels and
 * control buttons, and wires each one to a listener that keeps a reference to the activity. The
 * camera is opened in onResume and released in onPause, and the screen wake lock and the optional
 * shutter mute follow that same pair. Dialogs are created by numeric id in onCreateDialog, and id
 * 6 is refreshed in onPrepareDialog. The stitching service is started and bound in onCreate and
 * unbound in onDestroy. Public final methods update the arrow, labels, messages, overlay and
 * button state.
 */
package com.quarirex.photaf.ui.camera;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.quarirex.photaf.storage.ErrorLog;
import com.quarirex.photaf.storage.PanoramaFiles;
import com.quarirex.photaf.stitching.ImageStitcher;
import com.quarirex.photaf.stitching.StitchingService;
import com.quarirex.photaf.ui.settings.PhotafSettings;
import obg1.PhotafPro.R;

public class NewPanoramaActivity extends Activity {
	/**
	 * Points right. The left, up and down arrows are rotations of it.
	 */
	private Bitmap arrowBitmap;
	private Bitmap arrowDownBitmap;
	private ArrowView arrowView;
	private Bitmap arrowLeftBitmap, arrowUpBitmap;
	private BubbleLevel horizontalBubble;
	private BubbleLevel verticalBubble;
	private TextView debugText;

	private Camera camera;
	CameraPreview cameraPreview;
	StitchImageView alignedImageView;
	/**
	 * Name of the panorama folder, taken from the launching intent. An empty string means no
	 * folder was given.
	 */
	String fileName;
	boolean gpsEnabled = true;

	ImageButton flashButton;
	private ImageButton whiteBalanceButton;
	private Bitmap cameraBitmap;
	Button takePictureButton;
	PhotafSettings settings;
	private Button exposureButton;

	private AudioManager audioManager;
	private boolean shutterSound = true;
	ProgressDialog barProgressDialog;
	ProgressDialog spinnerProgressDialog;
	private Button stitchButton;
	private String waitMessage;
	private String progressMessage;

	private TextView imageNumberText;
	TextView stillText;

	/**
	 * Null when the power service is unavailable, so every use checks for null.
	 */
	PowerManager.WakeLock wakeLock;

	/**
	 * Set when the request-code-10 result arrives. onResume then clears it and may show the
	 * automatic-mode dialog.
	 */
	boolean returnedFromSettings;

	TextView exposureValueText;
	SeekBar exposureSeekBar;
	Handler handler;
	Runnable hideMessageRunnable;
	boolean isRunning;

	StitchingService stitchingService;
	/**
	 * onDestroy unbinds only when this is true.
	 */
	boolean serviceBound;
	ServiceConnection stitchConnection;
	PanoramaOverlayView overlayView;

	public NewPanoramaActivity() {
		camera = null;
		cameraPreview = null;
		alignedImageView = null;
		arrowView = null;
		flashButton = null;
		whiteBalanceButton = null;
		stitchButton = null;
		takePictureButton = null;
		horizontalBubble = null;
		verticalBubble = null;
		imageNumberText = null;
		debugText = null;
		exposureButton = null;
		cameraBitmap = null;
		arrowBitmap = null;
		arrowLeftBitmap = null;
		arrowUpBitmap = null;
		arrowDownBitmap = null;
		fileName = "";
		shutterSound = true;
		barProgressDialog = null;
		spinnerProgressDialog = null;
		waitMessage = "";
		progressMessage = "";
		returnedFromSettings = false;
		exposureSeekBar = null;
		// Created during construction, so posted runnables run on the thread that built the
		// activity.
		handler = new Handler();
		hideMessageRunnable = new HideMessageRunnable(this);
		isRunning = true;
		stitchConnection = new StitchingServiceConnection(this);
		serviceBound = false;
	}

	/**
	 * Removing before posting leaves only one pending hide, so the text hides 1 s after the latest
	 * call.
	 */
	public final void showHoldStill() {
		stillText.setText(R.string.photaf_hold_still);
		stillText.setVisibility(View.VISIBLE);
		handler.removeCallbacks(hideMessageRunnable);
		handler.postDelayed(hideMessageRunnable, 1000L);
	}

	public final void updateArrowSpeed(float speed) {
		arrowView.updateAnimationDuration(speed);
	}

	/**
	 * Shows one-based numbering: number 0 appears as label + "1".
	 */
	public final void setImageNumber(int number) {
		imageNumberText.setText(getString(R.string.photaf_image_label) + (number + 1));
	}

	public final void showStitchOverlay(int x, int y, int w, int h) {
		// The overlay is created only once. Later calls are ignored, including their geometry.
		if (overlayView == null) {
			RelativeLayout layout = (RelativeLayout) findViewById(R.id.CameraLayout);
			overlayView = new PanoramaOverlayView(this, this);
			overlayView.setFrameGeometry(x, y, w, h);
			// Inserted at child index 3, so it stacks above the layout's first three children.
			layout.addView(overlayView, 3);
		}
	}

	public final void updateAlignedImage(Bitmap bmp) {
		// Bitmaps arriving before the overlay exists are dropped. Otherwise the update is posted
		// to the handler instead of applied directly.
		if (overlayView != null) {
			handler.post(new BitmapSetRunnable(this, bmp));
		}
	}

	public final void setDirection(GuidanceDirection direction) {
		switch (direction) {
		// The default label sits above DirectionGoRight and falls through into it, so any
		// unmatched direction shows the right arrow.
		default:
		case DirectionGoRight:
			arrowView.setImageBitmap(arrowBitmap);
			arrowView.showArrowRight();
			break;

		case DirectionGoLeft:
			arrowView.setImageBitmap(arrowLeftBitmap);
			arrowView.showArrowLeft();
			break;

		case DirectionGoUp:
			arrowView.setImageBitmap(arrowUpBitmap);
			arrowView.showArrowUp();
			break;

		case DirectionGoDown:
			arrowView.setImageBitmap(arrowDownBitmap);
			arrowView.showArrowDown();
			break;

		// On target shows the camera icon in place of an arrow and stops the arrow motion.
		// DirectionNone clears the image as well.
		case DirectionOnTarget:
			arrowView.setImageBitmap(cameraBitmap);
			arrowView.reset();
			break;

		case DirectionNone:
			arrowView.setImageBitmap(null);
			arrowView.reset();
			break;
		}
		arrowView.invalidate();
	}

	public final void setControlsEnabled(boolean value) {
		// Each button is checked for null, so this is harmless before onCreate has looked the
		// views up.
		if (flashButton != null) {
			flashButton.setEnabled(value);
		}

		if (stitchButton != null) {
			stitchButton.setEnabled(value);
		}

		if (takePictureButton != null) {
			takePictureButton.setEnabled(value);
		}

		if (exposureButton != null) {
			exposureButton.setEnabled(value);
		}

		if (whiteBalanceButton != null) {
			whiteBalanceButton.setEnabled(value);
		}
	}

	public final void showStitchButton() {
		stitchButton.setVisibility(View.VISIBLE);
	}

	public final void showRecommendFinish() {
		stillText.setText(R.string.photaf_recommend_finish);
		stillText.setVisibility(View.VISIBLE);
		handler.removeCallbacks(hideMessageRunnable);
		// Stays for 3 s, longer than the 1 s hold-still message, and replaces any pending hide.
		handler.postDelayed(hideMessageRunnable, 3000L);
	}

	public final void showCompassWarning() {
		Toast.makeText(getApplicationContext(),
				getApplicationContext().getString(R.string.photaf_calibrate_compass), Toast.LENGTH_LONG).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 10) {
			returnedFromSettings = true;
		}

	}

	public void onBackPressed() {
		// When at least one image has been captured, leaving is routed through the unsaved-images
		// dialog. Otherwise any named folder is deleted and stitching is cancelled before the
		// screen closes.
		if (cameraPreview.getBitmapIndex() > 0) {
			showDialog(2);
		} else {
			if (!fileName.equals("")) {
				PanoramaFiles.deleteFolder(fileName);
				cameraPreview.cancelStitching();
			}
			super.onBackPressed();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The rotation is only logged, and no layout changes are made here.
		int rotationIndex = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getRotation();
		Log.d("Photaf", "rotationIndex=" + rotationIndex);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Intent stitchIntent = new Intent(this, StitchingService.class);
		// Started as well as bound, so the service's lifetime is not tied only to this activity's
		// binding.
		startService(stitchIntent);

		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		if (pm != null) {
			// It is acquired in onResume and released in onPause.
			wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "Photaf");
		}
		super.onCreate(savedInstanceState);
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		settings = new PhotafSettings(this);
		shutterSound = settings.getShutterSound();

		setContentView(R.layout.camera);
		// Volume keys adjust the music stream here.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		stillText = (TextView) findViewById(R.id.TextViewStill);
		// The text is hidden until a message is shown.
		stillText.setVisibility(View.INVISIBLE);

		cameraPreview = (CameraPreview) findViewById(R.id.CameraPreview);

		alignedImageView = (StitchImageView) findViewById(R.id.ImageViewAligned);
		cameraPreview.setStitchImageView(alignedImageView);

		arrowView = (ArrowView) findViewById(R.id.ImageViewArrow);

		setDirection(GuidanceDirection.DirectionOnTarget);

		flashButton = (ImageButton) findViewById(R.id.ButtonFlashMode);
		cameraPreview.setFlashButton(flashButton);

		takePictureButton = (Button) findViewById(R.id.ButtonTakePicture);
		// The manual shutter button is shown only in manual mode.
		if (!settings.getManualMode()) {
			takePictureButton.setVisibility(View.INVISIBLE);
		}

		stitchButton = (Button) findViewById(R.id.ButtonStitchPicture);

		horizontalBubble = (BubbleLevel) findViewById(R.id.BubbleLevelHoriz);
		verticalBubble = (BubbleLevel) findViewById(R.id.BubbleLevelVert);
		imageNumberText = (TextView) findViewById(R.id.TextViewImageNumber);
		debugText = (TextView) findViewById(R.id.TextViewDebug);
		exposureButton = (Button) findViewById(R.id.ButtonToggleExposure);
		cameraPreview.setExposureButton(exposureButton);
		exposureButton.setOnClickListener(new ExposureClickListener(this));

		ImageButton sceneModeButton = (ImageButton) findViewById(R.id.ButtonToggleSceneMode);
		sceneModeButton.setVisibility(View.INVISIBLE);

		whiteBalanceButton = (ImageButton) findViewById(R.id.ButtonWhiteBalanceMode);
		cameraPreview.setWhiteBalanceButton(whiteBalanceButton);
		whiteBalanceButton.setOnClickListener(new WhiteBalanceClickListener(this));

		debugText.setVisibility(View.INVISIBLE);

		// Load below bitmaps from resources
		cameraBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.camera);
		arrowBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.arrow);
		arrowLeftBitmap = ImageStitcher.rotateBitmap(arrowBitmap, 180);
		arrowUpBitmap = ImageStitcher.rotateBitmap(arrowBitmap, -90);
		arrowDownBitmap = ImageStitcher.rotateBitmap(arrowBitmap, 90);

		// With geotagging on, the GPS warning comes first. Otherwise, in automatic mode, the
		// automatic-mode dialog (id 3) appears at once.
		if (settings.getGeoTagging()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setCancelable(false);
			builder.setIcon(android.R.drawable.ic_dialog_alert);
			builder.setTitle(getString(R.string.photaf_dialog_gps_warning_title));
			builder.setMessage(getString(R.string.photaf_dialog_gps_warning));
			builder.setPositiveButton(getString(R.string.photaf_ok),
					new LocationCheckDialogListener(this));
			builder.setNegativeButton(getString(R.string.photaf_cancel),
					new ManualModeDialogListener(this));
			builder.show();
		} else if (!settings.getManualMode()) {
			showDialog(3);
		}
		cameraPreview.setListener(new PanoramaBitmapListener(this));

		takePictureButton.setOnClickListener(new TakePictureClickListener(this));

		stitchButton.setOnClickListener(new StitchClickListener(this));

		// The flash control starts out showing the flash-off icon.
		flashButton.setImageResource(R.drawable.ic_viewfinder_flash_off);
		flashButton.setOnClickListener(new FlashModeClickListener(this));

		// Starts the label at image 1, and the stitch button stays hidden until showStitchButton
		// is called.
		setImageNumber(0);
		stitchButton.setVisibility(View.INVISIBLE);

		// serviceBound is not set here.
		bindService(stitchIntent, stitchConnection, Context.BIND_AUTO_CREATE | Context.BIND_IMPORTANT);
	}

	/**
	 * Ids: 0 spinner, 1 progress bar, 2 unsaved images, 3 automatic mode, 4 GPS prompt, 5 stitch
	 * prompt, 6 exposure.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		AlertDialog.Builder builder;
		switch (id) {

		case 0:
			// The progress dialogs are kept in fields so their state can be changed after
			// creation. Their messages are read from waitMessage and progressMessage only at
			// creation.
			spinnerProgressDialog = new ProgressDialog(this);
			spinnerProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			spinnerProgressDialog.setMessage(waitMessage);
			spinnerProgressDialog.setCancelable(false);
			spinnerProgressDialog.show();
			dialog = spinnerProgressDialog;
			break;

		case 1:
			barProgressDialog = new ProgressDialog(this);
			barProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			barProgressDialog.setMessage(progressMessage);
			barProgressDialog.setCancelable(false);
			barProgressDialog.show();
			dialog = barProgressDialog;
			break;

		case 2:
			builder = new AlertDialog.Builder(this);
			// Not cancelable, so the user must choose yes or no to leave this dialog.
			builder.setCancelable(false);
			builder.setTitle(getString(R.string.photaf_dialog_unsaved_title));
			builder.setMessage(getString(R.string.photaf_dialog_unsaved));
			builder.setPositiveButton(getString(R.string.photaf_yes),
					new StitchConfirmListener(this));
			builder.setNegativeButton(getString(R.string.photaf_no),
					new ExitDialogListener(this));
			dialog = builder.show();
			break;

		case 3:
			builder = new AlertDialog.Builder(this);
			builder.setCancelable(false);
			builder.setTitle(getString(R.string.photaf_dialog_automode_title));
			builder.setMessage(getString(R.string.photaf_dialog_automode));
			builder.setPositiveButton(getString(R.string.photaf_yes),
					new AutoModeAcceptListener(this));
			builder.setNegativeButton(getString(R.string.photaf_no),
					new AutoModeDeclineListener(this));
			dialog = builder.show();
			break;

		case 4:
			builder = new AlertDialog.Builder(this);
			builder.setCancelable(false);
			builder.setTitle(getString(R.string.photaf_prompt_gps_title));
			builder.setMessage(getString(R.string.photaf_prompt_gps));
			builder.setPositiveButton(getString(R.string.photaf_yes),
					new LocationSettingsListener(this));
			builder.setNegativeButton(getString(R.string.photaf_no),
					new GpsPromptDeclineListener(this));
			dialog = builder.show();
			break;

		case 5:
			builder = new AlertDialog.Builder(this);
			builder.setCancelable(false);
			builder.setTitle(getString(R.string.photaf_prompt_stitch_title));
			builder.setMessage(getString(R.string.photaf_prompt_stitch));
			builder.setPositiveButton(getString(R.string.photaf_yes),
					new StitchPromptAcceptListener(this));
			builder.setNegativeButton(getString(R.string.photaf_no),
					new FinishDialogListener(this));
			dialog = builder.show();
			break;

		case 6:
			// The exposure dialog is the only one here that stays cancelable.
			builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.photaf_exposure_dialog_title));

			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			LinearLayout dialogLayout = (LinearLayout) inflater.inflate(
					R.layout.exposure, null);
			builder.setView(dialogLayout);

			// The seek bar and value label are kept in fields for onPrepareDialog and the exposure
			// listeners.
			exposureSeekBar = (SeekBar) dialogLayout
					.findViewById(R.id.seekBarExposure);
			exposureSeekBar
					.setOnSeekBarChangeListener(new ExposureSeekBarListener(this));

			exposureValueText = (TextView) dialogLayout
					.findViewById(R.id.textViewExposureVal);

			builder.setPositiveButton(getString(R.string.photaf_ok),
					new ExposureConfirmListener(this));
			builder.setNegativeButton(getString(R.string.photaf_cancel),
					new NoOpDialogListener(this));
			dialog = builder.show();
			break;

		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	@Override
	protected void onDestroy() {
		// Releases the preview, unbinds the service, and stops both levels' sensor listeners
		// before the base teardown.
		if (cameraPreview != null) {
			cameraPreview.release();
		}

		if (serviceBound) {
			unbindService(stitchConnection);
			serviceBound = false;
		}
		if (horizontalBubble != null) {
			horizontalBubble.stopSensor();
		}

		if (verticalBubble != null) {
			verticalBubble.stopSensor();
		}

		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		boolean isReadyForStitching;
		switch (keyCode) {
		// The key is consumed even when no picture is taken because stitching is ready.
		case KeyEvent.KEYCODE_CAMERA:
		case KeyEvent.KEYCODE_DPAD_CENTER:
			isReadyForStitching = false;

			if (cameraPreview != null) {
				isReadyForStitching = cameraPreview.isReadyForStitching();
			}
			// The shutter is triggered only when a preview exists and stitching is not ready.
			if (cameraPreview != null && !isReadyForStitching) {
				cameraPreview.takePicture();
			}
			handled = true;
			break;

		default:
			handled = super.onKeyDown(keyCode, event);
			break;
		}
		return handled;
	}

	@Override
	protected void onPause() {
		super.onPause();

		Log.d("Photaf", "NewPanoramaActivity: OnPause");

		// Releases what onResume acquired, so the wake lock is held only while the screen is in
		// the foreground.
		if (wakeLock != null) {
			wakeLock.release();
		}
		// This undoes the mute applied in onResume when shutter sound is off.
		if (!shutterSound && audioManager != null) {
			audioManager.setStreamMute(
					AudioManager.STREAM_SYSTEM, false);
		}
		if (camera != null) {
			// The preview is detached before the camera is released, so it keeps no handle to the
			// freed camera. The field is then cleared so onResume opens a fresh one.
			if (cameraPreview != null) {
				cameraPreview.setCamera(null);
			}
			camera.release();
			camera = null;
			Log.d("Photaf", "NewPanoramaActivity: Camera Released");
		}
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		switch (id) {

		case 6:
			// The seek bar runs from 0 to max − min, with the current value shifted by min. For
			// example, a range of −2..2 with current value 1 gives max 4 and progress 3.
			exposureSeekBar.setMax(cameraPreview.maxExposure - cameraPreview.minExposure);
			exposureSeekBar.setProgress(cameraPreview.getExposureCompensation() - cameraPreview.minExposure);
			break;
		}
	}

	@Override
	protected void onResume() {
		// Pairs with onPause: the screen-dim lock is held, and the system stream is muted when
		// shutter sound is off.
		if (wakeLock != null) {
			wakeLock.acquire();
		}
		if (!shutterSound && audioManager != null) {
			audioManager.setStreamMute(
					AudioManager.STREAM_SYSTEM, true);
		}

		Log.d("Photaf", "NewPanoramaActivity: onResume");
		
		super.onResume();

		Bundle extras = getIntent().getExtras();
		// Only launch action 1 carries a folder name for the preview.
		if (extras != null && extras.getInt("Action", -1) == 1) {
			fileName = extras.getString("FileName");
			cameraPreview.setFolderName(fileName);
		}

		// Camera.open() returns null when there is no back-facing camera, and throws while another
		// app holds the camera. The failure is logged and null is still handed to the preview.
		try {
			camera = Camera.open();
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		Log.d("Photaf", "NewPanoramaActivity: Camera Opened");
		if (camera == null) {
			ErrorLog.log("Camera Open fail!!!");
		}
		cameraPreview.setCamera(camera);

		// Coming back from the request-code-10 activity shows the automatic-mode dialog again when
		// manual mode is off.
		if (returnedFromSettings) {
			returnedFromSettings = false;
			if (!settings.getManualMode()) {
				showDialog(3);
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
