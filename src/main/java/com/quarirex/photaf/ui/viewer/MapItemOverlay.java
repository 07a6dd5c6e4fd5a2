/*
 * Maps overlay backed by a plain list of OverlayItems, with the marker drawable anchored at its
 * bottom center. Each add or clear calls populate(), so the ItemizedOverlay base class reads
 * size() and createItem(i) again from the list.
 */
package com.quarirex.photaf.ui.viewer;

import android.graphics.drawable.Drawable;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;

public final class MapItemOverlay extends ItemizedOverlay {
	private ArrayList<OverlayItem> items = new ArrayList<OverlayItem>();

	public MapItemOverlay(Drawable marker) {
		super(boundCenterBottom(marker));
	}

	public final void clearItems() {
		this.items.clear();
		// populate() must follow every change to the list, or the base class keeps drawing its old
		// item set.
		this.populate();
	}

	public final void addItem(OverlayItem item) {
		this.items.add(item);
		this.populate();
	}

	protected final OverlayItem createItem(int i) {
		return this.items.get(i);
	}

	public final int size() {
		return this.items.size();
	}
}
