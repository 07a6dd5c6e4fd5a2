package com.quarirex.photaf.storage;

import android.view.Surface;

/**
 * Turns sensor axes from the device's natural orientation into the display's.
 */
public final class OrientationMath {

	/**
	 * Writes values, turned for the display rotation (Surface.ROTATION_*), into out. Z is kept;
	 * x and y swap and change sign as the screen turns. For example, at ROTATION_90 the raw
	 * (1, 2, 3) becomes (-2, 1, 3).
	 */
	public static void remapToDisplayRotation(int rotation, float[] values, float[] out) {
		// x and y are read before any write, so out may be the same array as values.
		float x = values[0];
		float y = values[1];
		switch (rotation) {
		case Surface.ROTATION_90:
			out[0] = -y;
			out[1] = x;
			break;
		case Surface.ROTATION_180:
			out[0] = -x;
			out[1] = -y;
			break;
		case Surface.ROTATION_270:
			out[0] = y;
			out[1] = -x;
			break;
		// Any other value, ROTATION_0 included, leaves x and y unchanged.
		default:
			out[0] = x;
			out[1] = y;
			break;
		}
		out[2] = values[2];
	}
}
