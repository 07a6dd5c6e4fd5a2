/*
 * Click handler that forwards every click on its view to the map activity's onMapClick.
 */
package com.quarirex.photaf.ui.viewer;

import android.view.View;

final class MapViewClickListener implements View.OnClickListener {
	final ViewPanoramaActivityMap mapActivity;

	MapViewClickListener(ViewPanoramaActivityMap mapActivity) {
		this.mapActivity = mapActivity;
	}

	@Override
	public final void onClick(View view) {
		this.mapActivity.onMapClick();
	}
}
