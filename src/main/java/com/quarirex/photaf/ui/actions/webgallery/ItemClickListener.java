/*
 * Opens the tapped row's panorama through the fragment, and ignores taps that arrive before the
 * adapter or its data exist.
 */
package com.quarirex.photaf.ui.actions.webgallery;

import android.view.View;
import android.widget.AdapterView;

final class ItemClickListener implements AdapterView.OnItemClickListener {
	final LoadRowsTask task;
	
	ItemClickListener( LoadRowsTask loadrowstask )
    {
        super();
        task = loadrowstask;
    }

    public final void onItemClick( AdapterView adapterview, View view, int position, long l )
    {
        // viewPanorama reads the id and caption from the row's String[].
        if(position >= 0 && task.activity.mLazyAdapter != null && task.activity.mLazyAdapter.mData != null)
            task.activity.viewPanorama(task.activity.mLazyAdapter.mData, position);
    }
}
