/*
 * OK handler of the rename dialog. It renames the panorama folder to the typed name when that name
 * differs, the old folder exists and the new one does not, and then records the new name in the
 * configuration. A failed or blocked rename shows the error dialog. The viewer opens in every
 * case.
 */
package com.quarirex.photaf.ui.stitching;

import android.content.DialogInterface;
import android.widget.EditText;

import com.quarirex.photaf.storage.PanoramaFiles;

final class RenameClickListener implements DialogInterface.OnClickListener {
	final StitchPanoramaActivity activity;
	private final EditText nameField;

	RenameClickListener(StitchPanoramaActivity activity, EditText name) {
		this.activity = activity;
		this.nameField = name;
	}

	public final void onClick(DialogInterface dialog, int which) {
		String newName = nameField.getText().toString();
		boolean nameChanged = !newName
				.equals(activity.configuration.m_FolderName);

		// Rename if we have a valid name
		if (nameChanged) {
			// An empty or missing old folder skips the rename without any message.
			if (!activity.configuration.m_FolderName.equals("")
					&& PanoramaFiles
							.folderExists(activity.configuration.m_FolderName)) {
				if (!PanoramaFiles.folderExists(newName)) {
					boolean succeeded = PanoramaFiles.renameFolder(
							activity.configuration.m_FolderName, newName);
					if (succeeded) {
						activity.configuration.m_FolderName = newName;
					} else {
						activity.showDialog(activity.renameErrorDialogId);
					}
				} else {
					activity.showDialog(activity.renameErrorDialogId);
				}
			}
		}
		activity.openViewer();
	}
}
