package com.quarirex.photaf.storage;

import android.util.Log;

/**
 * Logs an error message under the app's "Photaf" tag.
 */
public final class ErrorLog {

	/**
	 * Every message goes out at error level under the one tag; no other level is offered.
	 */
	public static void log(String message) {
		Log.e("Photaf", message);
	}
}
