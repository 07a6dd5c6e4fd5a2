/*
 * Portrait variant of the capture screen; onCreate only delegates to the base activity.
 */
package com.quarirex.photaf.ui.camera;

import android.os.Bundle;

public class NewPanoramaActivityPortrait  extends NewPanoramaActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
	}
}
