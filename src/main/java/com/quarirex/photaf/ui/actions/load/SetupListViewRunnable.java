/*
 * Attaches the adapter to the files list view through the activity, installs the long-press menu
 * and row-click handlers, then scrolls back to the saved m_LastPosition.
 */
package com.quarirex.photaf.ui.actions.load;

import android.widget.ListView;

final class SetupListViewRunnable implements Runnable {
    final LoadPanoramaActivity activity;
    private final String[] names;

    SetupListViewRunnable(LoadPanoramaActivity activity, String[] names) {
        this.activity = activity;
        this.names = names;
    }

	@Override
	public void run() {
		ListView lv = activity.setAlertFilesListView(activity.m_LazyAdapter);
		lv.setOnCreateContextMenuListener(new FileContextMenuListener(this));

		// Open the clicked panorama
		lv.setOnItemClickListener(new FileItemClickListener(this, names));

		// Restore the list view position
		if (lv != null) {
			// Position 0 is already the top, so only positive values are restored.
			if (activity.m_LastPosition > 0) {
				// Clamps the position to the last row and stores it back: with m_LastPosition 12
				// and 5 rows, it becomes 4.
				if (activity.m_LastPosition >= lv.getCount())
					activity.m_LastPosition = lv.getCount() - 1;

				lv.setSelection(activity.m_LastPosition);
			}
		}
	}
	
}
