package com.quarirex.photaf.ui.viewer;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;
import obg1.PhotafPro.R;

/**
 * The viewer with a map below the panorama, marking where it was taken. The viewing is done by a
 * ViewPanoramaActivity helper shown in this activity.
 */
public class ViewPanoramaActivityMap extends MapActivity {
	/**
	 * 7 lies above the helper's ids 1 to 6, so select never claims it.
	 */
	private static final int MENU_MAP = 7;

	/**
	 * Made with new and never started as an activity; it gets no lifecycle calls of its own.
	 */
	final ViewPanoramaActivity viewer = new ViewPanoramaActivity();
	private MapView mapView;
	private MapItemOverlay markers;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before open, which makes its Context calls on host.
		viewer.host = this;
		mapView = new MapView(this);
		mapView.setOnClickListener(new MapViewClickListener(this));
		markers = new MapItemOverlay(getResources().getDrawable(R.drawable.icon));
		mapView.getOverlays().add(markers);

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		// Zero height with weights 2 and 1 gives the panorama two thirds of the height and the map
		// one third.
		layout.addView(viewer.open(this), new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 0, 2));
		layout.addView(mapView, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(layout);
	}

	/**
	 * A click on the map hides it; the menu shows it again.
	 */
	final void onMapClick() {
		mapView.setVisibility(View.GONE);
	}

	/**
	 * Marks the position saved with the panorama, when there is one, and centres the map on it.
	 */
	final void addMarker(String panoramaName) {
		// Cleared first, so only the latest panorama is marked; with no location the map is left
		// empty.
		markers.clearItems();
		if (viewer.hasLocation) {
			// GeoPoint takes microdegrees: 48.85 becomes 48850000, the cast dropping any fraction.
			GeoPoint point = new GeoPoint((int) (viewer.latitude * 1E6),
					(int) (viewer.longitude * 1E6));
			markers.addItem(new OverlayItem(point, panoramaName, ""));
			mapView.getController().setCenter(point);
		}
	}

	final void clearMarkers() {
		markers.clearItems();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The helper gets no resume of its own, so its view is resumed and paused here.
		viewer.photoView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		viewer.photoView.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		viewer.handler.post(new CancelToastsRunnable(viewer.photoView));
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// The helper builds the dialogs on this activity as host.
		return viewer.onCreateDialog(id);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		viewer.prepareMenu(menu);
		// Added after the helper's items, so it shows last.
		menu.add(0, MENU_MAP, 0, mapView.getVisibility() == View.VISIBLE
				? R.string.photaf_menu_hide_map : R.string.photaf_menu_map);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == MENU_MAP) {
			// GONE gives the map's share of the height to the panorama, unlike INVISIBLE.
			mapView.setVisibility(mapView.getVisibility() == View.VISIBLE ? View.GONE
					: View.VISIBLE);
			return true;
		}
		return viewer.select(item.getItemId()) || super.onOptionsItemSelected(item);
	}
}
