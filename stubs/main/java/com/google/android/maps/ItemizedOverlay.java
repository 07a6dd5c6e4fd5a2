// Stand-in for the Google Maps add-on's ItemizedOverlay: keeps the items that populate() last read from the subclass; it draws nothing.
package com.google.android.maps;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;

public abstract class ItemizedOverlay {
	private final ArrayList<OverlayItem> items = new ArrayList<OverlayItem>();

	/**
	 * Nothing is drawn here, so the marker is not kept.
	 */
	public ItemizedOverlay(Drawable defaultMarker) {
	}

	/**
	 * Sets the marker's bounds so that its bottom centre is on the item's point.
	 */
	protected static Drawable boundCenterBottom(Drawable marker) {
		int width = marker.getIntrinsicWidth();
		int height = marker.getIntrinsicHeight();
		marker.setBounds(-width / 2, -height, width - width / 2, 0);
		return marker;
	}

	protected abstract OverlayItem createItem(int i);

	public abstract int size();

	protected final void populate() {
		items.clear();
		for (int i = 0; i < size(); i++) {
			items.add(createItem(i));
		}
	}

	public final OverlayItem getItem(int i) {
		return items.get(i);
	}
}
