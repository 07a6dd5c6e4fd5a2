/*
 * Shows the result of a folder listing. It always hides the load dialog first. If the panoramas
 * activity is still set, an empty list opens the no-saved-files dialog, and otherwise the names
 * fill the adapter and a long-press hint toast appears.
 */
package com.quarirex.photaf.ui.actions.load;

import android.widget.Toast;

import obg1.PhotafPro.R;

final class LoadResultRunnable implements Runnable {
    final LoadFileNamesRunnable owner;
    private final String[] names;

    LoadResultRunnable(LoadFileNamesRunnable owner, String[] names) {
        this.owner = owner;
        this.names = names;
    }

	@Override
	public void run() {
		owner.activity.hideLoadDialog();
        // When the panoramas activity is null, hiding the dialog is the only step taken.
        if (owner.activity.mPanoramasActivity != null) {
            if (names.length == 0) {
                // A dialog kept from an earlier local tab would answer to that tab's fragment.
                owner.activity.mPanoramasActivity.removeDialog(owner.activity.DIALOG_NO_SAVED_FILES);
                owner.activity.mPanoramasActivity.showDialog(owner.activity.DIALOG_NO_SAVED_FILES);
            }
            else {
                owner.activity.populateAdapter(names);

                // The toast is kept in the activity's mLongPressToast field rather than in a local
                // variable.
                owner.activity.mLongPressToast = Toast.makeText(owner.activity.mPanoramasActivity.getApplicationContext(),
                        owner.activity.getString(R.string.photaf_long_press_for_options), Toast.LENGTH_LONG);

                owner.activity.mLongPressToast.show();
            }
        }
	}
	
}
