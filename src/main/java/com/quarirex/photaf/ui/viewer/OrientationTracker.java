package com.quarirex.photaf.ui.viewer;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Follows the accelerometer and the magnetometer between start() and stop(), and keeps the
 * device's azimuth, pitch and roll in degrees, worked out as StitchImageView does.
 */
public final class OrientationTracker implements SensorEventListener {
	private final SensorManager sensorManager;
	private final float[] grav = new float[3];
	private final float[] mag = new float[3];
	/**
	 * 16 entries each, the 4x4 form that getRotationMatrix accepts.
	 */
	private final float[] R = new float[16];
	private final float[] I = new float[16];
	private final float[] outR = new float[16];
	private final float[] radians = new float[3];
	private final float[] values = new float[3];

	public OrientationTracker(Context context) {
		sensorManager = new RotationMonitor(context).getSensorManager();
	}

	public final void start() {
		// SENSOR_DELAY_GAME delivers readings faster than the default rate.
		sensorManager.registerListener(this,
				sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_GAME);
		sensorManager.registerListener(this,
				sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD),
				SensorManager.SENSOR_DELAY_GAME);
	}

	public final void stop() {
		// One call removes the listener from both sensors.
		sensorManager.unregisterListener(this);
	}

	/**
	 * Azimuth, pitch and roll in degrees; all 0 until the first magnetometer reading.
	 */
	public final float[] getOrientation() {
		// Returns the live array, not a copy; its entries change with each magnetometer reading.
		return values;
	}

	public final void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	public final void onSensorChanged(SensorEvent event) {
		// An accelerometer reading only updates grav; the angles wait for the next magnetometer
		// reading.
		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
			System.arraycopy(event.values, 0, grav, 0, 3);
			return;
		}
		if (event.sensor.getType() != Sensor.TYPE_MAGNETIC_FIELD) {
			return;
		}
		System.arraycopy(event.values, 0, mag, 0, 3);
		// Recomputed on each magnetometer reading, for a device held upright with the camera
		// facing forward.
		SensorManager.getRotationMatrix(R, I, grav, mag);
		SensorManager.remapCoordinateSystem(R, SensorManager.AXIS_Y,
				SensorManager.AXIS_Z, outR);
		// Worked out apart from values, so the GL thread never reads radians.
		SensorManager.getOrientation(outR, radians);
		// getOrientation gives radians; for example 1.5708 becomes 90 degrees.
		for (int i = 0; i < 3; i++) {
			values[i] = (float) Math.toDegrees(radians[i]);
		}
	}
}
