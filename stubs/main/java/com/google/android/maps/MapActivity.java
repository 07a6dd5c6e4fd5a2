// Stand-in for the Google Maps add-on's MapActivity: a plain Activity that may hold a MapView.
package com.google.android.maps;

import android.app.Activity;

public class MapActivity extends Activity {
}
