/*
 * Opens the tapped row's panorama by passing the activity the names array captured at setup
 * together with the clicked position, and leaves the lookup to viewPanorama.
 */
package com.quarirex.photaf.ui.actions.load;

import android.view.View;
import android.widget.AdapterView;

final class FileItemClickListener implements AdapterView.OnItemClickListener {
    final SetupListViewRunnable owner;
    private final String[] names;

    FileItemClickListener(SetupListViewRunnable owner, String[] names) {
        this.owner = owner;
        this.names = names;
    }

	@Override
	public void onItemClick(AdapterView<?> paramAdapterView, View paramView,
			int paramInt, long paramLong) {
		owner.activity.viewPanorama(names, paramInt);
	}
	
}
