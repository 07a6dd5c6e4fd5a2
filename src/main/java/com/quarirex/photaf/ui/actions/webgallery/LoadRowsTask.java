/*
 * AsyncTask that fetches one page of gallery rows off the main thread and appends them to the
 * fragment's adapter. Run with no arguments, it only creates the adapter in onPreExecute and wires
 * the list's menu, scroll and click listeners. Run with {start, count}, it shows a progress dialog
 * and calls fetchPanoramaList in the background. onPostExecute then adds the rows, restores the
 * saved scroll position and clears mRunningAsynch.
 */
package com.quarirex.photaf.ui.actions.webgallery;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.ListView;

import com.quarirex.photaf.storage.PanoramaFiles;
import obg1.PhotafPro.R;

final class LoadRowsTask extends AsyncTask {
	final LoadPhotoWebActivity activity;
	boolean dialogShown = true;

	LoadRowsTask(LoadPhotoWebActivity loadphotowebactivity) {
		super();
		activity = loadphotowebactivity;
	}

	private String[][] loadRows(Integer[] pos) {
		String rv[][] = null;
		synchronized (this) {
			// Any other argument shape, or a count of 0 or less, returns null, which onPostExecute
			// treats as no change.
			if (pos != null && pos.length == 2 && pos[1].intValue() > 0) {
				Log.d("Photaf", "Loading from pos:" + pos[0] + " Rows Count " + pos[1]);
				rv = PanoramaFiles.fetchPanoramaList(pos[0].intValue(), pos[1].intValue());
			}	
		}

		return rv;
	}

	protected final Object doInBackground(Object aobj[]) {
		return loadRows((Integer[]) aobj);
	}

	protected final void onCancelled(Object obj) {
		super.onCancelled(obj);

		activity.hideLoadDialog();

	}

	protected final void onPostExecute(Object obj) {
		String a_strFiles[][] = (String[][]) obj;

		if (dialogShown)
			activity.hideLoadDialog();

		super.onPostExecute(a_strFiles);

		try {
			if (!isCancelled()) {

				if (a_strFiles != null && a_strFiles.length > 0
						&& activity.mLazyAdapter != null) {
					activity.mLazyAdapter.addMoreItems(a_strFiles);
					activity.mCurrentPos = activity.mDestPos;
				} else if (a_strFiles != null && a_strFiles.length == 0) {
					// An empty array marks the end of the gallery; null, as from a skipped fetch,
					// leaves mHasItems as it was.
					activity.mHasItems = false;
				}

				// Position 0 needs no restoring, and a row past the current count cannot be
				// selected yet.
				if (activity.mListView != null && activity.mLastPosition>0 && activity.mLastPosition < activity.mListView.getCount()) {
					activity.mListView.setSelectionFromTop(activity.mLastPosition,
							activity.mLastTopY);
				}
				
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		activity.mRunningAsynch = false;

	}

	protected final void onPreExecute() {
		super.onPreExecute();

		
		if (activity.mLazyAdapter == null) {
			
			dialogShown=false;

			activity.mLazyAdapter = new LazyAdapterWeb(
					activity.mPanoramasActivity.getApplicationContext(),
					new String[0][0]);
			ListView lv = activity.setAlertFilesListView(activity.mLazyAdapter);

			lv.setOnCreateContextMenuListener(new ContextMenuListener(this));
			lv.setOnScrollListener(new ScrollListener(this));
			lv.setOnItemClickListener(new ItemClickListener(this));
		} else {
			activity.createLoadDialog(activity.getString(R.string.photaf_loading_from_web));
		}
	}
}
