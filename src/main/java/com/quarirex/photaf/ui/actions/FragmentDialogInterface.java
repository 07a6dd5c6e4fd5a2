/*
 * Dialog callbacks that PanoramasActivity passes on to its current fragment.
 */
package com.quarirex.photaf.ui.actions;

import android.app.Dialog;

public interface FragmentDialogInterface {
	public Dialog onCreateDialog(int id);
	public void onPrepareDialog(int id, Dialog dialog);
}
