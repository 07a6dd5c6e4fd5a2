package com.quarirex.photaf.storage;

import android.hardware.Camera;

import java.util.List;

/**
 * Picks the camera picture size for a quality level: 0 standard, 1 high, 2 max.
 */
public final class ResolutionPicker {

	private ResolutionPicker() {
	}

	/**
	 * Standard quality takes a width of 640..1024, high and max 1024..1600, an exact 4:3 size
	 * there winning over the last one that matched; max then prefers a size 1600..2048 wide with an
	 * aspect ratio between about 1.03 and 1.63. Without such a width the smallest width above 400
	 * (or the first size) is used, and 640x480 when there are no sizes.
	 */
	public static Resolution pickResolution(List<Camera.Size> pictureSizes, int quality) {
		// Any quality other than 1 or 2 counts as standard.
		boolean highQuality = quality == 1;
		boolean maxQuality = quality == 2;
		Resolution picked = new Resolution(640, 480);
		// An empty list also ends at 640x480, since the loop never runs.
		if (pictureSizes == null) {
			return picked;
		}
		Camera.Size size4 = null;
		Camera.Size sizeWidth = null;
		Camera.Size sizeSmall = null;
		boolean foundIdealSize = false;
		for (Camera.Size s : pictureSizes) {
			int minWidth = 640;
			int maxWidth = 1024;
			if (highQuality || maxQuality) {
				minWidth = 1024;
				maxWidth = 1600;
			}
			if (s.width >= minWidth && s.width <= maxWidth) {
				// Each match replaces the one before, so without a 4:3 match the last listed size
				// in range is kept.
				picked = new Resolution(s.width, s.height);
				foundIdealSize = true;
				// Inside the ideal width range, an exact 4:3 size is preferred over the last size
				// that matched.
				if (s.width * 3 == s.height * 4)
					size4 = s;
			}
			if (maxQuality) {
				if (s.width >= 1600 && s.width <= 2048) {
					// These sizes win over all other choices, because they are applied last.
					float ratio = (float) s.width / s.height;
					// For example 4:3 gives 1.33 and passes; 16:9 gives 1.78 and does not.
					if (ratio < 1.6333334f && ratio > 1.0333333f) {
						sizeWidth = s;
					}
				}
				// In max quality every size sets this, so the small-size fallback never applies
				// there, and a list with nothing in either range returns 640x480.
				foundIdealSize = true;
			}
			// The first size starts the search even at 400 wide or less. For example, standard
			// quality with widths 2048, 1280, 480 ends at 480.
			if (sizeSmall == null) {
				sizeSmall = s;
			} else if (s.width < sizeSmall.width && s.width > 400) {
				sizeSmall = s;
			}
		}
		if (foundIdealSize && size4 != null) {
			picked = new Resolution(size4.width, size4.height);
		}
		if (foundIdealSize && sizeWidth != null) {
			picked = new Resolution(sizeWidth.width, sizeWidth.height);
		}
		if (!foundIdealSize && sizeSmall != null) {
			picked = new Resolution(sizeSmall.width, sizeSmall.height);
		}
		return picked;
	}
}
