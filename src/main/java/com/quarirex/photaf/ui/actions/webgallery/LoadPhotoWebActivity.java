/*
 * Fragment that lists panoramas from the web gallery page by page and acts on a chosen row.
 * onResume starts a LoadRowsTask whenever mCurrentPos differs from mDestPos. That first task
 * builds the adapter and the listeners, and ScrollListener then fetches further pages whenever the
 * end of the list comes into view. onPause stops the thumbnail thread, cancels the task, drops the
 * adapter and resets the positions, so the next onResume rebuilds everything from the first page.
 */
package com.quarirex.photaf.ui.actions.webgallery;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quarirex.photaf.ui.actions.FragmentDialogInterface;
import com.quarirex.photaf.ui.actions.PanoramasActivity;
import com.quarirex.photaf.ui.viewer.ViewPanoramaActivity;
import com.quarirex.photaf.ui.viewer.ViewPanoramaActivityMap;
import obg1.PhotafPro.R;

import java.util.ArrayList;

public class LoadPhotoWebActivity extends Fragment implements
		FragmentDialogInterface {

	ListView mListView;

	PanoramasActivity mPanoramasActivity;

	LoadRowsTask mCurrentTask;

	LazyAdapterWeb mLazyAdapter = null;

	// Saves the last position and the top y pos
	int mLastPosition = -1;
	/**
	 * Pixel offset of that row's top; together with mLastPosition it restores the scroll position
	 * after a page loads.
	 */
	int mLastTopY = -1;
	Handler mHandler = new Handler();

	/**
	 * Set by ScrollListener while a page fetch runs and cleared by onPostExecute or onPause, so
	 * ScrollListener does not start a second fetch while one runs.
	 */
	volatile boolean mRunningAsynch = false;

	// Load Parameters

	int mDestPos = 0;
	/**
	 * Page size: each fetch after the first advances mDestPos by this many rows, so pages start at
	 * 0, 10, 20.
	 */
	int mRows = 10;

	/**
	 * Start of the last page requested, or -1 when nothing is loaded; differing from mDestPos,
	 * which starts at 0, is what makes onResume load.
	 */
	int mCurrentPos = -1;

	/**
	 * Cleared when a fetch returns an empty array, which stops ScrollListener from asking for
	 * more.
	 */
	boolean mHasItems = true;

	final ListView setAlertFilesListView(LazyAdapterWeb adapter) {
		ColorDrawable gray = new ColorDrawable(Color.DKGRAY);
		mListView.setDivider(gray);
		mListView.setDividerHeight(1);
		mListView.setAdapter(adapter);

		return mListView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onPause() {
		super.onPause();

		hideLoadDialog();

		if (mLazyAdapter != null) {
			// Stopping the thread also clears its memory cache and its pending requests.
			mLazyAdapter.mImageLoader.stopThread();
			if (mCurrentTask != null) {
				mCurrentTask.cancel(true);
				mCurrentTask = null;
				mRunningAsynch = false;
			}
			// Resetting to -1 and 0 makes the two values differ, so the next onResume reloads from
			// the first page into a new adapter.
			mLazyAdapter = null;
			mCurrentPos = -1;
			mDestPos = 0;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mCurrentPos != mDestPos)
			populateListViewAsynch();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.load_from_web, container, false);
		mListView = (ListView) view.findViewById(R.id.list);

		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		mPanoramasActivity = (PanoramasActivity) activity;
	}

	void populateListViewAsynch() {
		mHasItems = true;
		// The task runs with no positions, so loadRows fetches nothing; its onPreExecute only
		// builds the adapter, after which ScrollListener requests the first page.
		mCurrentTask = new LoadRowsTask(this);
		mCurrentTask.execute(new Integer[0]);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean rv = false;

		AdapterView.AdapterContextMenuInfo adapterMenu = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		int pos = adapterMenu.position;

		switch (item.getItemId()) {
		case CONTEXTMENU_VIEW: {
			// The position is not checked here; viewPanorama ignores negative positions.
			if (mLazyAdapter != null && mLazyAdapter.mData != null)
				viewPanorama(mLazyAdapter.mData, pos);
			rv = true;
			break;
		}
		case CONTEXTMENU_POST_FACEBOOK: {
			if (pos >= 0 && mLazyAdapter != null && mLazyAdapter.mData != null) {
				// Element 0 is passed as the file name and element 1 as the caption.
				String fileName = ((String[]) mLazyAdapter.mData.get(pos))[0];
				String caption = ((String[]) mLazyAdapter.mData.get(pos))[1];
				ViewPanoramaActivity.postToFacebook(mPanoramasActivity, fileName, true,
						caption);
			}

			rv = true;

			break;
		}

		case CONTEXTMENU_SHARE: {
			if (pos >= 0 && mLazyAdapter != null && mLazyAdapter.mData != null) {
				// The shared text is a gallery link ending in the row's id.
				String link = "http://www.panorama-gallery.example/index.php?PanoramaId="
						+ ((String[]) mLazyAdapter.mData.get(pos))[0];
				String caption = ((String[]) mLazyAdapter.mData.get(pos))[1];

				Intent sendIntent = new Intent(Intent.ACTION_SEND);
				sendIntent.setType("text/plain");
				sendIntent.putExtra(Intent.EXTRA_SUBJECT,
						"Checkout this panorama on panorama-gallery.example: " + caption);
				sendIntent.putExtra(Intent.EXTRA_TEXT, link);
				startActivity(Intent.createChooser(sendIntent,
						"Share Panorama from panorama-gallery.example"));
			}

			rv = true;

			break;
		}

		case CONTEXTMENU_CANCEL: {
			rv = true;
			break;
		}
		}

		return rv;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mPanoramasActivity = null;

	}

	// Constant Dialogs
	public final int DIALOG_LOAD = 100;

	private String m_LoadMessage = "";

	@Override
	public Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DIALOG_LOAD:

			// The dialog is built against the host activity, which onDetach sets to null.
			m_ProgressDialog = new ProgressDialog(mPanoramasActivity);
			m_ProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			m_ProgressDialog.setMessage(m_LoadMessage);
			m_ProgressDialog.setCancelable(false);
			m_ProgressDialog.show();

			dialog = m_ProgressDialog;
			break;

		default:
			dialog = null;
		}
		return dialog;
	}

	ProgressDialog m_ProgressDialog = null;

	public synchronized void createLoadDialog(String message) {
		m_LoadMessage = message;
		mPanoramasActivity.showDialog(DIALOG_LOAD);
	}
	public synchronized void setLoadDialogProgress(int progress) {		
		if (m_ProgressDialog!=null) {
			m_ProgressDialog.setProgress(progress);
		}
	}

	public synchronized void hideLoadDialog() {
		if (mPanoramasActivity != null) {
			// Skipped once onDetach has cleared the host activity.
			mPanoramasActivity.removeDialog(DIALOG_LOAD);
		}

	}

	@Override
	public void onPrepareDialog(int id, Dialog dialog) {
	}

	static final int CONTEXTMENU_VIEW = 0;
	static final int CONTEXTMENU_POST_FACEBOOK = 1;
	static final int CONTEXTMENU_SHARE = 2;

	static final int CONTEXTMENU_CANCEL = 3;

	protected void viewPanorama(ArrayList data, int currentViewIndex) {
		if (currentViewIndex >= 0) {

			mLastPosition = currentViewIndex;
			// Records the chosen row so onPostExecute can scroll back to it after a later page
			// load.
			mLastTopY = 0;

			boolean hasMaps = true;

			try {
				// Loading the maps class by name tests whether the maps library is present; if it
				// is missing, the plain viewer opens instead.
				Class.forName("com.google.android.maps.MapActivity");

			} catch (Exception e) {
				e.printStackTrace();
				hasMaps = false;
			}

			Intent intent;
			if (hasMaps)
				intent = new Intent(mPanoramasActivity,
						ViewPanoramaActivityMap.class);
			else
				intent = new Intent(mPanoramasActivity,
						ViewPanoramaActivity.class);

			Bundle bundle = new Bundle();
			bundle.putInt("Action", 3);
			bundle.putString("FileName",
					((String[]) data.get(currentViewIndex))[0]);
			bundle.putString("Caption",
					((String[]) data.get(currentViewIndex))[1]);
			intent.putExtras(bundle);
			startActivityForResult(intent, 3);

		}

	}
}
