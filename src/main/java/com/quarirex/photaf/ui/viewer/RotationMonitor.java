package com.quarirex.photaf.ui.viewer;

import android.content.Context;
import android.hardware.SensorManager;
import android.view.WindowManager;

/**
 * Gives the sensor service and how the display is turned, so sensor readings can be matched to
 * the screen.
 */
public final class RotationMonitor {
	private final Context context;

	public RotationMonitor(Context context) {
		// Only the context is kept; each call asks the system for the service again.
		this.context = context;
	}

	public final SensorManager getSensorManager() {
		// The cast is needed because getSystemService returns Object.
		return (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
	}

	/**
	 * One of the Surface.ROTATION_* values.
	 */
	public final int getDisplayRotation() {
		return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getRotation();
	}
}
