/*
 * Hosts a local tab and a web tab as two buttons over a single fragment container. The click
 * listeners and noSavedFiles set which button is selected, then call selectFragmentLocal or
 * selectFragmentWeb. Those methods swap in a new fragment only when the index changes, and they
 * record it as mCurrentFragment. The activity's dialog callbacks are handed on to that fragment
 * through FragmentDialogInterface.
 */
package com.quarirex.photaf.ui.actions;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.WindowManager;
import android.widget.Button;

import com.quarirex.photaf.ui.actions.load.LoadPanoramaActivity;
import com.quarirex.photaf.ui.actions.webgallery.LoadPhotoWebActivity;
import obg1.PhotafPro.R;

public class PanoramasActivity extends FragmentActivity {
	/**
	 * -1 means no fragment is shown yet, 0 means local and 1 means web; starting at -1 lets the
	 * first selectFragmentLocal call in onCreate add a fragment.
	 */
	int mCurrentFragmentIndex = -1;
	Button mButtonLocal;
	Button mButtonWeb;
	FragmentDialogInterface mCurrentFragment;

	/**
	 * Switches to the web tab the same way a click on its button does.
	 */
	public void noSavedFiles() {
		FragmentManager localFragmentManager = getSupportFragmentManager();
		mButtonLocal.setSelected(false);
		mButtonWeb.setSelected(true);
		selectFragmentWeb(localFragmentManager);
	}

	public void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		setContentView(R.layout.panoramas);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
				WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		FragmentManager localFragmentManager = getSupportFragmentManager();
		mButtonLocal = ((Button) findViewById(R.id.buttonLocal));
		mButtonWeb = ((Button) findViewById(R.id.buttonWeb));
		
		// Both listeners hold this same FragmentManager and pass it back to the selectFragment
		// methods.
		mButtonLocal.setOnClickListener(new LocalClickListener(this, localFragmentManager));
		mButtonWeb.setOnClickListener(new WebClickListener(this, localFragmentManager));
		mButtonLocal.setSelected(true);
		mButtonWeb.setSelected(false);
		selectFragmentLocal(localFragmentManager);
	}

	protected Dialog onCreateDialog(int id) {
		Dialog localDialog = null;
		if (this.mCurrentFragment != null)
		{
			localDialog = this.mCurrentFragment.onCreateDialog(id);
		}
		// Falls back to the framework when there is no fragment or the fragment returns null for
		// this id.
		if (localDialog == null) {
			localDialog = super.onCreateDialog(id);
		}
		return localDialog;
	}

	protected void onPrepareDialog(int id, Dialog dialog) {
		// While a fragment is set, only the fragment prepares the dialog and super is not called.
		if (this.mCurrentFragment != null)
			this.mCurrentFragment.onPrepareDialog(id, dialog);
		else
			super.onPrepareDialog(id, dialog);
	}

	protected void selectFragmentLocal(FragmentManager paramFragmentManager) {
		FragmentTransaction localFragmentTransaction = paramFragmentManager.beginTransaction();
		// Without this check, repeated clicks would replace the shown local fragment with a new
		// one and lose its state.
		if (this.mCurrentFragmentIndex != 0) {
			LoadPanoramaActivity localLoadPanoramaActivity = new LoadPanoramaActivity();
			localFragmentTransaction.replace(R.id.fragment_container, localLoadPanoramaActivity);
			localFragmentTransaction.commit();
			this.mCurrentFragmentIndex = 0;
			// LoadPanoramaActivity is used as a fragment here and must implement
			// FragmentDialogInterface for this assignment to compile.
			this.mCurrentFragment = localLoadPanoramaActivity;
		}
	}

	protected void selectFragmentWeb(FragmentManager paramFragmentManager) {
		FragmentTransaction localFragmentTransaction = paramFragmentManager.beginTransaction();
		if (this.mCurrentFragmentIndex != 1) {
			LoadPhotoWebActivity localLoadPhotoWebActivity = new LoadPhotoWebActivity();
			localFragmentTransaction.replace(R.id.fragment_container, localLoadPhotoWebActivity);
			localFragmentTransaction.commit();
			this.mCurrentFragmentIndex = 1;
			this.mCurrentFragment = localLoadPhotoWebActivity;
		}
	}
}
