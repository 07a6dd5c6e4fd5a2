/*
 * Handler for the first-run dialog's OK button; the click does nothing beyond closing the dialog.
 */
package com.quarirex.photaf.ui.menu;

import android.content.DialogInterface;

final class FirstRunOkListener implements DialogInterface.OnClickListener {
		
	public void onClick(DialogInterface dialog, int which) {
	}			
}
