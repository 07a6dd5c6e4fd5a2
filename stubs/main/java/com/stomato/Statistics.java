// Stand-in for the analytics library's Statistics: a plain stand-in that records nothing.
package com.stomato;

import android.content.Context;

public final class Statistics {

	private Statistics() {
	}

	public static void init(Context context) {
	}
}
