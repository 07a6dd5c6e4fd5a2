/*
 * Shows the seek bar position as a signed exposure value in the activity's text view as it
 * changes.
 */
package com.quarirex.photaf.ui.camera;

import android.widget.SeekBar;

final class ExposureSeekBarListener implements SeekBar.OnSeekBarChangeListener {
	final NewPanoramaActivity activity;

	ExposureSeekBarListener( NewPanoramaActivity activity ) {
		super();
		this.activity = activity;
	}

	public final void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		int diff = progress + activity.cameraPreview.minExposure;
		String exp;
		// Only positive values get an explicit plus sign. For example, with minimum -3, progress 5
		// shows +2 and progress 3 shows 0.
		if (diff > 0) {
			exp = "+" + Integer.toString(diff);
		} else {
			exp = Integer.toString(diff);
		}
		activity.exposureValueText.setText(exp);
	}

	public final void onStartTrackingTouch(SeekBar seekBar) {
	}

	public final void onStopTrackingTouch(SeekBar seekBar) {
	}
}
