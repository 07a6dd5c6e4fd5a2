/*
 * Applies the name typed into a rename field to the folder recorded in the activity's
 * m_FileNameToRename. On success it updates the adapter row at m_RenamePosition, and otherwise it
 * shows the invalid-name dialog.
 */
package com.quarirex.photaf.ui.actions.load;

import android.content.DialogInterface;
import android.widget.EditText;

import com.quarirex.photaf.storage.PanoramaFiles;

final class RenameFileListener implements DialogInterface.OnClickListener {
    final LoadPanoramaActivity activity;
    private final EditText nameField;

    RenameFileListener(LoadPanoramaActivity activity, EditText nameField) {
        this.activity = activity;
        this.nameField = nameField;
    }

	@Override
	public void onClick(DialogInterface paramDialogInterface, int paramInt) {

        // The comparison is exact, so a change of case alone counts as a new name.
        String newFileName = nameField.getText().toString();
        // Did the user change the name?
        if (newFileName.equals(activity.m_FileNameToRename))
            return;

        // Nothing happens when no old name was recorded or when that folder no longer exists.
        if ((!activity.m_FileNameToRename.equals("")) && (PanoramaFiles.folderExists(activity.m_FileNameToRename))) {
            // An existing folder with the target name counts as an invalid name, and no rename is
            // tried.
            if (!PanoramaFiles.folderExists(newFileName)) {
                // A false result from renameFolder also leads to the invalid-name dialog.
                if (PanoramaFiles.renameFolder(activity.m_FileNameToRename, newFileName) && activity.m_LazyAdapter != null) {
                    // The file was renamed --> Update the list
                    activity.m_LazyAdapter.updateText(activity.m_RenamePosition, newFileName);
                    // Makes the list redraw with the new label.
                    activity.m_LazyAdapter.notifyDataSetChanged();
                }
                else
                    activity.getActivity().showDialog(activity.DIALOG_INVALID_NAME);
            }
            else {
                // A file with the new name already exists
                activity.getActivity().showDialog(activity.DIALOG_INVALID_NAME);
            }
        }
		
	}
	
}
