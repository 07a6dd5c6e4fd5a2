/*
 * Builds the long-press menu for a gallery row: a header plus view, wall-post, share and cancel
 * entries whose ids are LoadPhotoWebActivity's CONTEXTMENU constants, so the fragment's
 * onContextItemSelected can route the choice.
 */
package com.quarirex.photaf.ui.actions.webgallery;

import android.view.ContextMenu;
import android.view.View;

import obg1.PhotafPro.R;

final class ContextMenuListener implements View.OnCreateContextMenuListener {
	final LoadRowsTask task;
	
	ContextMenuListener( LoadRowsTask loadrowstask )
    {
        super();
        task = loadrowstask;
    }

    public final void onCreateContextMenu( ContextMenu contextmenu, View view, ContextMenu.ContextMenuInfo contextmenuinfo )
    {
        // All strings come from the fragment's resources, so the fragment must still be attached
        // when the menu opens.
        contextmenu.setHeaderTitle(task.activity.getString(R.string.photaf_context_title));
        
        contextmenu.add(0, LoadPhotoWebActivity.CONTEXTMENU_VIEW, 0, task.activity.getString(R.string.photaf_context_view));
        contextmenu.add(0, LoadPhotoWebActivity.CONTEXTMENU_POST_FACEBOOK, 0, task.activity.getString(R.string.photaf_menu_facebook_wall_post));
        contextmenu.add(0, LoadPhotoWebActivity.CONTEXTMENU_SHARE, 0, task.activity.getString(R.string.photaf_context_share));
        contextmenu.add(0, LoadPhotoWebActivity.CONTEXTMENU_CANCEL, 0, task.activity.getString(R.string.photaf_context_cancel));
    }
}
