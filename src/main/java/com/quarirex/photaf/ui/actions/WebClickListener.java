/*
 * Click handler for the web button: it selects that button, deselects the local button and has the
 * activity show the web fragment; the activity skips the swap if web is already shown.
 */
package com.quarirex.photaf.ui.actions;

import android.support.v4.app.FragmentManager;
import android.view.View;

final class WebClickListener implements View.OnClickListener {
	private final FragmentManager mFragmentManager;
	final PanoramasActivity mActivity;

	WebClickListener(PanoramasActivity paramPanoramasActivity,
			FragmentManager paramFragmentManager) {
		this.mActivity = paramPanoramasActivity;
		this.mFragmentManager = paramFragmentManager;
	}

	public final void onClick(View paramView) {
		this.mActivity.mButtonLocal.setSelected(false);
		this.mActivity.mButtonWeb.setSelected(true);
		this.mActivity.selectFragmentWeb(this.mFragmentManager);
	}
}
