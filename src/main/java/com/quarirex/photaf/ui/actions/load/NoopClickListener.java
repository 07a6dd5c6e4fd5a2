/*
 * Dialog click handler whose body is empty, so its button runs no code.
 */
package com.quarirex.photaf.ui.actions.load;

import android.content.DialogInterface;

final class NoopClickListener implements DialogInterface.OnClickListener {

	@Override
	public void onClick(DialogInterface paramDialogInterface, int paramInt) {

	}
	
}
