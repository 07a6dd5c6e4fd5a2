/*
 * Runs on the UI thread every tip period and cross-fades the two tip views. It flips which view is
 * in front, loads the next of five tip strings into it, and fades that view in while fading the
 * other out.
 */
package com.quarirex.photaf.ui.stitching;

import android.os.Build;
import android.widget.TextView;

import obg1.PhotafPro.R;

final class TipRotator implements Runnable {
	final StitchPanoramaActivity activity;

	TipRotator(StitchPanoramaActivity activity) {
		this.activity = activity;
	}

	public final void run() {
		
		activity.showingFirstTip = !activity.showingFirstTip;
		
		// Go to the next tip
		activity.tipIndex++;
		
		// Wraps after the fifth tip, so indices cycle 1, 2, 3, 4, 0, and the first rotation shows
		// tip 2.
		if (activity.tipIndex > 4)
			activity.tipIndex = 0;
		
		TextView showTipView = activity.showingFirstTip ? activity.tip1View : activity.tip2View;
		
		switch (activity.tipIndex) {
			case 0:
				showTipView.setText(R.string.photaf_tip1);
				break;
			case 1:
				showTipView.setText(R.string.photaf_tip2);
				break;
			case 2:
				showTipView.setText(R.string.photaf_tip3);
				break;
			case 3:
				showTipView.setText(R.string.photaf_tip4);
				break;
			case 4:
				showTipView.setText(R.string.photaf_tip5);
				break;
			default:
				break;
		}
		
		// Rotate tips
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			activity.fadeIn.cancel();
			activity.fadeOut.cancel();
		} else {
			activity.fadeIn.reset();
			activity.fadeOut.reset();
		}
		activity.tip1View.clearAnimation();
		activity.tip2View.clearAnimation();
		// Both views are reset to full opacity so that the animations alone decide what shows.
		activity.tip1View.setAlpha(1);
		activity.tip2View.setAlpha(1);

		if (!activity.showingFirstTip) {
			activity.tip2View.startAnimation(activity.fadeIn);
			activity.tip1View.startAnimation(activity.fadeOut);
		} else {
			activity.tip1View.startAnimation(activity.fadeIn);
			activity.tip2View.startAnimation(activity.fadeOut);
		}
	}
}
