// Stand-in for the ad library's AdUtil: a plain ad service stand-in that shows nothing.
package com.topappcamp.ad;

import android.app.Activity;
import android.content.Context;

public final class AdUtil {

	private AdUtil() {
	}

	public static void showAd(Activity activity, Context context) {
	}
}
