/*
 * Dialog click handler with an empty body, so its button runs no code.
 */
package com.quarirex.photaf.ui.actions.load;

import android.content.DialogInterface;

final class IgnoreClickListener implements DialogInterface.OnClickListener {

	@Override
	public void onClick(DialogInterface paramDialogInterface, int paramInt) {

	}
	
}
