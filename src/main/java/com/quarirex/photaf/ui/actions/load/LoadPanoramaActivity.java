/*
 * Fragment that lists saved panoramas and handles a context menu for each item. onResume shows the
 * load dialog and starts a thread running LoadFileNamesRunnable. populateListView reads the folder
 * names into mLoadFileNames. populateAdapter then builds a LazyAdapter and posts
 * SetupListViewRunnable to mHandler. onPause joins that thread and stops the adapter's image
 * loader. Menu actions look files up by position in mLoadFileNames, so that array must match the
 * list being shown. Dialogs are requested through the host activity's showDialog with the DIALOG_
 * ids, and this class builds them in onCreateDialog.
 */
package com.quarirex.photaf.ui.actions.load;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.quarirex.photaf.storage.PanoramaFiles;
import com.quarirex.photaf.ui.actions.FragmentDialogInterface;
import com.quarirex.photaf.ui.actions.LazyAdapter;
import com.quarirex.photaf.ui.actions.PanoramasActivity;
import com.quarirex.photaf.ui.viewer.ViewPanoramaActivity;
import com.quarirex.photaf.ui.viewer.ViewPanoramaActivityMap;
import obg1.PhotafPro.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

import org.json.JSONObject;

public class LoadPanoramaActivity extends Fragment implements
		FragmentDialogInterface {

	/**
	 * Ids passed to the host activity's showDialog and removeDialog and matched in onCreateDialog.
	 * Because they are instance fields, other classes reach them through an instance, as
	 * UploadConfirmListener does.
	 */
	final public int DIALOG_LOAD = 0;
	final public int DIALOG_INVALID_NAME = 1;
	final public int DIALOG_NO_SAVED_FILES = 2;
	final public int DIALOG_UPLOAD_ERROR = 3;
	final public int DIALOG_UPLOAD_SUCCESS = 4;
	final public int DIALOG_UPLOAD = 5;

	/**
	 * Menu item ids compared with MenuItem.getItemId in onContextItemSelected.
	 */
	final static int CONTEXTMENU_VIEW = 0;

	final static int CONTEXTMENU_RENAME = 1;

	final static int CONTEXTMENU_UPLOAD = 2;

	final static int CONTEXTMENU_POST_FACEBOOK = 3;

	final static int CONTEXTMENU_SHARE = 4;

	final static int CONTEXTMENU_DELETE = 5;

	final static int CONTEXTMENU_CANCEL = 6;

	/**
	 * Filled by loadFromJsonObject from a panorama's config file.
	 */
	double m_Latitude;
	double m_Longitude;

	/**
	 * True only after both coordinates were read from the last config that was loaded.
	 */
	boolean m_HasGeoPoint;
	double m_PanoramaCoverage;
	double m_AngleTaken;
	

	ListView mListView;
	LazyAdapter m_LazyAdapter = null;
	/**
	 * Position to come back to. Viewing an item sets it to that item. Deleting sets it to the row
	 * above, clamped to 0.
	 */
	int m_LastPosition = -1;
	/**
	 * Position and name of the entry being renamed, captured before showRenameDialog pre-fills its
	 * input with the name.
	 */
	int m_RenamePosition;
	String m_FileNameToRename = "";
	private String m_LoadMessage = "";
	private String m_UploadMessage = "";
	ProgressDialog m_ProgressDialog = null;
	ProgressDialog m_ProgressUploadDialog = null;
	/**
	 * Bound to the looper of the thread that constructs the fragment; populateAdapter posts the
	 * list setup through it.
	 */
	Handler mHandler = new Handler();
	PanoramasActivity mPanoramasActivity;
	/**
	 * Worker started by populateListViewAsynch; onPause joins it and then clears the reference.
	 */
	Thread mPopulateListViewThread;
	/**
	 * Overwritten with the typed upload name by UploadConfirmListener.
	 */
	String m_Caption = "testa";
	/**
	 * Picture chosen by UploadConfirmListener: the panorama picture, or the HD picture when the
	 * first file is missing.
	 */
	String m_UploadFilePath; 

	// Saved file names, cached from PanoramaFiles.getKnownFileNames
	String[] mLoadFileNames = null;

	Toast mLongPressToast = null;

	/**
	 * Re-reads the folder list into mLoadFileNames. When the list is empty, it shows a
	 * non-cancellable alert whose only button runs FinishActivityListener.
	 */
	final void checkIfNoSavedFiles() {

		mLoadFileNames = PanoramaFiles.listPanoramaFolders();

		if (mLoadFileNames.length == 0) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setMessage(getString(R.string.photaf_dialog_no_saved_files))
					.setIcon(R.drawable.icon_delete)
					.setCancelable(false)
					.setTitle(getString(R.string.app_name))
					.setPositiveButton(getString(R.string.photaf_ok),
							new FinishActivityListener(this));
			AlertDialog alert = builder.create();
			alert.show();
		}
	}

	/**
	 * Static so the same upload error dialog can be built from any Context; its Ok button runs
	 * NoopClickListener.
	 */
	public static AlertDialog.Builder createUploadErrorDialogBuilder(
			Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(R.string.photaf_upload_error)
				.setCancelable(false)
				.setTitle(context.getString(R.string.photaf_upload_error_title))
				.setIcon(R.drawable.menu_load)
				.setPositiveButton("Ok", new NoopClickListener());

		return builder;
	}

	/**
	 * Success counterpart of createUploadErrorDialogBuilder, with IgnoreClickListener on Ok.
	 */
	public static AlertDialog.Builder createUploadSuccessDialogBuilder(
			Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(R.string.photaf_upload_succses)
				.setCancelable(false)
				.setTitle(
						context.getString(R.string.photaf_upload_succses_title))
				.setIcon(R.drawable.menu_load)
				.setPositiveButton("Ok", new IgnoreClickListener());

		return builder;
	}

	/**
	 * Joins every line of the file into one string, dropping line breaks, and parses it as JSON.
	 * Any exception is printed and stops the load at that point, so fields not yet reached keep
	 * their previous values. If m_Angle is missing, even m_HasGeoPoint keeps its old value.
	 */
	final void loadFromJsonObject(String file) {
		String line = "";
		JSONObject jObject = null;

		try {
			File chanelFile = new File(file);
			FileReader reader = new FileReader(chanelFile);
			BufferedReader br = new BufferedReader(reader);
			line = "";

			try {
				for (String next = br.readLine(); next != null; next = br.readLine()) {
					line = line + next;
				}
			} finally {
				br.close();
			}

			// Create json object
			jObject = new JSONObject(line);

			// The float cast narrows the stored value, e.g. 0.1 becomes 0.10000000149011612 once
			// widened back to double.
			m_AngleTaken = (float) jObject.getDouble("m_Angle");
			m_PanoramaCoverage = (float) jObject
					.getDouble("m_PanoramaCoverage");

			// Check if GeoPoint exists
			m_HasGeoPoint = false;
			try {
				// Coordinates are optional; when either is missing, m_HasGeoPoint stays false.
				m_Latitude = jObject.getDouble("m_Latitude");
				// If latitude reads but longitude fails, m_Latitude is already overwritten while
				// m_HasGeoPoint stays false.
				m_Longitude = jObject.getDouble("m_Longitude");
				m_HasGeoPoint = true;
			} catch (Exception ex) {
				ex.printStackTrace();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Needs mListView from onCreateView. It styles that list, attaches the adapter, and returns
	 * the same ListView.
	 */
	final ListView setAlertFilesListView(LazyAdapter adapter) {

		// Set the divider between rows to gray with height 1
		ColorDrawable gray = new ColorDrawable(Color.DKGRAY);
		mListView.setDivider(gray);
		mListView.setDividerHeight(1);
		mListView.setAdapter(adapter);

		return mListView;
	}

	/**
	 * Stores the message that onCreateDialog puts on the DIALOG_LOAD spinner. Does nothing while
	 * the fragment is detached.
	 */
	public synchronized void createLoadDialog(String loadMessage) {
		m_LoadMessage = loadMessage;

		if (getActivity() != null) {

			getActivity().showDialog(DIALOG_LOAD);

		}

	}
	
	/**
	 * Upload counterpart of createLoadDialog, feeding m_UploadMessage to the DIALOG_UPLOAD
	 * spinner.
	 */
	public synchronized void createUploadDialog(String loadMessage) {
		m_UploadMessage = loadMessage;

		if (getActivity() != null) {

			getActivity().showDialog(DIALOG_UPLOAD);

		}

	}

	/**
	 * Returns true once the confirmation dialog is shown. The file is removed only through
	 * DeleteConfirmListener on Yes; No just closes the dialog.
	 */
	public boolean deleteFileName(String file) {
		boolean returnValue = false;
		if (file != "") {
			returnValue = true;

			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setMessage(
					getString(R.string.photaf_delete_file) + ": " + file + "?")
					.setCancelable(false)
					.setTitle(getString(R.string.photaf_delete_file))
					.setIcon(R.drawable.icon_delete)
					.setPositiveButton(
									getActivity()
											.getApplicationContext()
											.getString(
													R.string.photaf_yes),
									new DeleteConfirmListener(this, file))
					.setNegativeButton(
							getActivity().getApplicationContext().getString(
									R.string.photaf_no), null);

			AlertDialog alert = builder.create();
			alert.show();

		}

		return returnValue;
	}

	/**
	 * Any exception, such as one thrown while the fragment is detached, is printed rather than
	 * thrown.
	 */
	protected void hideKeyboard() {
		try {
			InputMethodManager mgr = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);

			if (getActivity().getCurrentFocus() != null) {
				mgr.hideSoftInputFromWindow(getActivity().getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * removeDialog discards the managed dialog, so the next showDialog(DIALOG_LOAD) builds a fresh
	 * one with the current message.
	 */
	public synchronized void hideLoadDialog() {
		if (getActivity() != null) {

			getActivity().removeDialog(DIALOG_LOAD);

		}
	}
	
	public synchronized void hideUploadDialog() {
		if (getActivity() != null) {

			getActivity().removeDialog(DIALOG_UPLOAD);

		}
	}

	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// The cast throws ClassCastException unless the host is a PanoramasActivity.
		// populateAdapter uses this reference for its context.
		mPanoramasActivity = (PanoramasActivity) activity;

	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();

		// Adapter position, used directly as an index into mLoadFileNames.
		int fileNameIndex = info.position;

		switch (itemId) {
		case CONTEXTMENU_VIEW: {

			viewPanorama(mLoadFileNames, fileNameIndex);
			return true;
		}
		case CONTEXTMENU_RENAME: {
			if (fileNameIndex >= 0) {
				m_RenamePosition = fileNameIndex;
				m_FileNameToRename = mLoadFileNames[fileNameIndex];
				showRenameDialog();
			}
			return true;

		}
		case CONTEXTMENU_UPLOAD:

			if (fileNameIndex >= 0) {
				final String file = mLoadFileNames[fileNameIndex];
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setTitle(getString(R.string.photaf_upload_dialog_title));
				LinearLayout Alertlayout = (LinearLayout) ((LayoutInflater) getActivity().getSystemService(
						Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.upload_panorama, null);
				final EditText editText = (EditText) Alertlayout
						.findViewById(R.id.EditTextFileName);
				builder.setIcon(R.drawable.icon_upload);
				builder.setView(Alertlayout);
				editText.setText(file);
				editText.selectAll();
				// UploadConfirmListener receives the edit field itself, so it reads whatever
				// caption is typed at click time.
				builder.setPositiveButton(getString(R.string.photaf_ok),
						new UploadConfirmListener(this, editText, file));
				builder.setNegativeButton(getString(R.string.photaf_cancel),
						new UploadCancelListener(this));
				builder.show();

			} else {
				// A negative position shows the upload error dialog instead.
				getActivity().showDialog(DIALOG_UPLOAD_ERROR);
			}
			return true;
		case CONTEXTMENU_POST_FACEBOOK: {
			if (fileNameIndex >= 0) {
				final String file = mLoadFileNames[fileNameIndex];
				ViewPanoramaActivity.postToFacebook(
						getActivity(), file, false, "");
			}

			return true;
		}
		case CONTEXTMENU_SHARE: {
			if (fileNameIndex >= 0) {
				final String file = mLoadFileNames[fileNameIndex];
				PanoramaFiles.shareImage(getActivity(), file);
			}

			return true;
		}
		case CONTEXTMENU_DELETE:

			// Keeps the row above the deleted one, e.g. deleting position 3 keeps 2, and deleting
			// 0 keeps 0.
			m_LastPosition = fileNameIndex - 1;
			if (m_LastPosition < 0)
				m_LastPosition = 0;
			deleteFileName(mLoadFileNames[fileNameIndex]);
			return true;

		case CONTEXTMENU_CANCEL:
			return true;
		}

		// Ids outside the seven handled ones return false, so other handlers may process them.
		return false;

	}

	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
	}

	/**
	 * Each case builds and shows its own dialog; an unknown id returns null. Both spinners are
	 * also kept in fields, so their progress can be set later.
	 */
	public Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DIALOG_LOAD: {
			// Kept in a field so setLoadDialogProgress can reach the spinner.
			m_ProgressDialog = new ProgressDialog(getActivity());
			m_ProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

			m_ProgressDialog.setMessage(m_LoadMessage);
			m_ProgressDialog.setCancelable(false);
			m_ProgressDialog.show();

			dialog = m_ProgressDialog;
			break;
		}
		case DIALOG_UPLOAD: {
			m_ProgressUploadDialog = new ProgressDialog(getActivity());
			m_ProgressUploadDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

			m_ProgressUploadDialog.setMessage(m_UploadMessage);
			m_ProgressUploadDialog.setCancelable(false);
			m_ProgressUploadDialog.show();

			dialog = m_ProgressUploadDialog;
			break;
		}

		case DIALOG_INVALID_NAME: {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle(getString(R.string.photaf_rename_error_dialog_title));
			builder.setMessage(getString(R.string.photaf_rename_error_dialog));
			builder.setPositiveButton(getString(R.string.photaf_ok),
					new InvalidNameOkListener(this));
			dialog = builder.show();

			break;
		}
		case DIALOG_UPLOAD_ERROR:
			dialog = createUploadErrorDialogBuilder(getActivity()).show();
			break;
		case DIALOG_UPLOAD_SUCCESS:
			dialog = createUploadSuccessDialogBuilder(getActivity()).show();
			break;
		case DIALOG_NO_SAVED_FILES: {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setMessage(getString(R.string.photaf_no_saved_files))
					.setCancelable(false)
					.setIcon(R.drawable.icon_upload)
					.setTitle(getString(R.string.photaf_dialog_no_saved_files))
					.setPositiveButton(getString(R.string.photaf_yes),
							new NoSavedFilesListener(this))
					.setNegativeButton(getString(R.string.photaf_no),
							new ExitListener(this));

			dialog = builder.show();
			break;
		}
		}
		return dialog;
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
        // Inflating the Layout
        View view = inflater.inflate(R.layout.load, container, false);
        // mListView must be set here before setAlertFilesListView uses it.
        mListView = (ListView) view.findViewById(R.id.list);
		return view;
	}

	public void onDestroy() {
		super.onDestroy();
	}

	public void onDetach() {
		super.onDetach();
		// Cleared on detach; populateAdapter dereferences it, so it must not run afterwards.
		mPanoramasActivity = null;
	}

	/**
	 * Cancels any pending toast, then blocks until the populate thread ends, then stops the
	 * adapter's image loader. Joining comes first so that an adapter assigned by that thread is
	 * also stopped.
	 */
	public void onPause() {
		super.onPause();
		if (mLongPressToast != null) {
			mLongPressToast.cancel();
			mLongPressToast = null;
		}

		if (mPopulateListViewThread != null) {
			try {
				mPopulateListViewThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			mPopulateListViewThread = null;
		}
		if (m_LazyAdapter != null) {
			m_LazyAdapter.mImageLoader.stopThread();
			m_LazyAdapter = null;
		}
	}

	public void onPrepareDialog(int id, Dialog dialog) {

	}

	public void onResume() {
		super.onResume();

		// The list is rebuilt on every resume, matching the teardown done in onPause.
		populateListViewAsynch();

	}

	/**
	 * Stops the previous image loader before replacing the adapter. The list view itself is
	 * touched only in the runnable posted to mHandler.
	 */
	protected void populateAdapter(String[] names) {
		if (m_LazyAdapter != null) {
			m_LazyAdapter.mImageLoader.stopThread();
			m_LazyAdapter = null;
		}

		m_LazyAdapter = new LazyAdapter(mPanoramasActivity.getApplicationContext(), names);

		mHandler.post(new SetupListViewRunnable(this, names));
	}

	void populateListView() {

		// mLoadFileNames is replaced before the adapter is built, so menu positions index the new
		// names.
		mLoadFileNames = PanoramaFiles.listPanoramaFolders();

		populateAdapter(mLoadFileNames);
	}

	/**
	 * Shows the loading spinner and returns at once; the reading happens on
	 * mPopulateListViewThread.
	 */
	void populateListViewAsynch() {
		createLoadDialog(getString(R.string.photaf_loading_images));

		mPopulateListViewThread = new Thread(new LoadFileNamesRunnable(this));
		mPopulateListViewThread.start();

	}

	/**
	 * No effect until the DIALOG_LOAD spinner has been built.
	 */
	public synchronized void setLoadDialogProgress(int n) {
		if (m_ProgressDialog != null)
			m_ProgressDialog.setProgress(n);
	}

	/**
	 * Pre-fills the input with m_FileNameToRename, fully selected. RenameFileListener is given the
	 * field so it reads the new name on OK.
	 */
	protected void showRenameDialog() {

		AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
		alert.setTitle(getString(R.string.photaf_rename_dialog_title));
		LayoutInflater factory = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout Alertlayout =(LinearLayout) factory.inflate(R.layout.new_panorama, null);
		
		
		
		final EditText input = (EditText) Alertlayout.findViewById(R.id.EditTextFileName);
		alert.setIcon(R.drawable.icon_create);
		alert.setView(Alertlayout);
		input.setText(m_FileNameToRename);
		input.selectAll();

		alert.setPositiveButton(getString(R.string.photaf_ok),
				new RenameFileListener(this, input));

		alert.setNegativeButton(getString(R.string.photaf_cancel),
				new RenameCancelListener(this));

		alert.show();
	}

	/**
	 * A negative position does nothing. Otherwise both viewers receive Action 2 and the file name,
	 * and are started with request code 2.
	 */
	protected void viewPanorama(String[] _fileName, int _position) {
		if (_position >= 0) {
			m_LastPosition = _position;
			Intent intent;
			boolean hasMapActivity = true;

			try {
				// Class.forName throws when the maps library is absent, which selects the plain
				// viewer.
				Class.forName("com.google.android.maps.MapActivity");
			} catch (Exception ex) {
				hasMapActivity = false;
				ex.printStackTrace();
			}

			if (hasMapActivity) {
				intent = new Intent(getActivity(), ViewPanoramaActivityMap.class);
			} else {
				intent = new Intent(getActivity(), ViewPanoramaActivity.class);
			}

			Bundle bundle = new Bundle();

			bundle.putInt("Action", 2);
			final String file = _fileName[_position];
			bundle.putString("FileName", file);

			intent.putExtras(bundle);

			startActivityForResult(intent, 2);
		}

	}
}
