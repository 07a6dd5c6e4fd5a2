// Stand-in for the Google Maps add-on's MapView: a plain grey view that holds its overlays and centre; it draws no map.
package com.google.android.maps;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {
	private final List<ItemizedOverlay> overlays = new ArrayList<ItemizedOverlay>();
	private final MapController controller = new MapController(this);
	GeoPoint center = new GeoPoint(0, 0);

	public MapView(Context context) {
		super(context);
		setBackgroundColor(Color.LTGRAY);
	}

	public List<ItemizedOverlay> getOverlays() {
		return overlays;
	}

	public MapController getController() {
		return controller;
	}

	public GeoPoint getMapCenter() {
		return center;
	}
}
