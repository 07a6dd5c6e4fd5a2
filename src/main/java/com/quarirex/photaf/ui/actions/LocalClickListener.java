/*
 * Click handler for the local button: it selects that button, deselects the web button and asks
 * the activity to show the local fragment, which the activity skips if that fragment is already
 * shown.
 */
package com.quarirex.photaf.ui.actions;

import android.support.v4.app.FragmentManager;
import android.view.View;

final class LocalClickListener implements View.OnClickListener {
	private final FragmentManager mFragmentManager;
	final PanoramasActivity mActivity;

	LocalClickListener(PanoramasActivity paramPanoramasActivity,
			FragmentManager paramFragmentManager) {
		this.mActivity = paramPanoramasActivity;
		this.mFragmentManager = paramFragmentManager;
	}

	public final void onClick(View paramView) {
		this.mActivity.mButtonLocal.setSelected(true);
		this.mActivity.mButtonWeb.setSelected(false);
		this.mActivity.selectFragmentLocal(this.mFragmentManager);
	}
}
