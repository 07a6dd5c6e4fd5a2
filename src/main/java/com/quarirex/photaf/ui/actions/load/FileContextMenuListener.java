/*
 * Fills the context menu of a long-pressed list row with a title and seven entries. Every label is
 * read through the load activity, which it reaches via the owning SetupListViewRunnable.
 */
package com.quarirex.photaf.ui.actions.load;

import android.view.ContextMenu;
import android.view.View;

import obg1.PhotafPro.R;

/**
 * Builds the long-press menu for a file. The item ids 0 to 6 are the values the menu
 * selection code receives.
 */
final class FileContextMenuListener implements View.OnCreateContextMenuListener {
    /**
     * Read only to reach the activity for its string lookups.
     */
    final SetupListViewRunnable owner;

    FileContextMenuListener(SetupListViewRunnable owner) {
        this.owner = owner;
    }

	@Override
	public void onCreateContextMenu(ContextMenu paramContextMenu,
			View paramView,
			ContextMenu.ContextMenuInfo paramContextMenuInfo) {

		paramContextMenu.setHeaderTitle(owner.activity.getString(R.string.photaf_context_title));
		// All entries share group 0 and order 0, so the item id constant is the only thing that
		// tells them apart when one is chosen.
		paramContextMenu.add(0, LoadPanoramaActivity.CONTEXTMENU_VIEW, 0, owner.activity.getString(R.string.photaf_context_view));
		paramContextMenu.add(0, LoadPanoramaActivity.CONTEXTMENU_RENAME, 0, owner.activity.getString(R.string.photaf_context_rename));
		paramContextMenu.add(0, LoadPanoramaActivity.CONTEXTMENU_UPLOAD, 0, owner.activity.getString(R.string.photaf_context_upload));
		paramContextMenu.add(0, LoadPanoramaActivity.CONTEXTMENU_POST_FACEBOOK, 0, owner.activity.getString(R.string.photaf_menu_facebook_wall_post));
		paramContextMenu.add(0, LoadPanoramaActivity.CONTEXTMENU_SHARE, 0, owner.activity.getString(R.string.photaf_context_share));
		paramContextMenu.add(0, LoadPanoramaActivity.CONTEXTMENU_DELETE, 0, owner.activity.getString(R.string.photaf_context_delete));
		paramContextMenu.add(0, LoadPanoramaActivity.CONTEXTMENU_CANCEL, 0, owner.activity.getString(R.string.photaf_context_cancel));
	}
	
}
