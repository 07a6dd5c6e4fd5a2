package com.quarirex.photaf.ui.actions.facebook;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import obg1.PhotafPro.R;

/**
 * Posts a panorama to the Facebook wall. It logs in, reusing a session that SessionStore saved,
 * then FacebookPostTask uploads the panorama (unless "WebView" says "Filename" is a gallery id)
 * and opens the feed dialog with "Caption" or the name.
 */
public class FacebookActivity extends Activity {
	/**
	 * Ids for showDialog; onCreateDialog builds each one.
	 */
	static final int DIALOG_LOAD = 1;
	static final int DIALOG_POST_ERROR = 2;
	static final int DIALOG_POST_SUCCESS = 3;

	/**
	 * Keeps the session's access token in the preferences, so a later post needs no login.
	 */
	static final class SessionStore {
		/**
		 * commit writes at once and reports whether the write succeeded.
		 */
		static boolean save(com.a.a.b session, Context context) {
			return context.getSharedPreferences("facebook-session", Context.MODE_PRIVATE).edit()
					.putString("access_token", session.b()).commit();
		}

		static boolean restore(com.a.a.b session, Context context) {
			// With nothing saved, null is passed as the token.
			session.b(context.getSharedPreferences("facebook-session", Context.MODE_PRIVATE)
					.getString("access_token", null));
			return session.c();
		}
	}

	final com.a.a.b m_FaceBook = new com.a.a.b();
	String m_Filename;
	boolean m_WebView;
	String m_Caption;
	String m_LoadMessage = "";
	ProgressDialog m_ProgressDialog = null;
	FacebookPostTask m_PostTask;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		m_Filename = extras.getString("Filename");
		m_WebView = extras.getBoolean("WebView");
		m_Caption = extras.getString("Caption");
		// A restored session posts straight away; otherwise FacebookLoginListener is handed the
		// login.
		if (SessionStore.restore(m_FaceBook, this))
			startFacebookTask();
		else
			m_FaceBook.a(this, new FacebookLoginListener(this));
	}

	protected void onDestroy() {
		super.onDestroy();
		// true asks for the running upload to be interrupted as well.
		if (m_PostTask != null)
			m_PostTask.cancel(true);
	}

	void startFacebookTask() {
		m_PostTask = new FacebookPostTask(this, (byte) 0);
		// The task's only argument is the file name, or the gallery id.
		m_PostTask.execute(new String[] { m_Filename });
	}

	/**
	 * onCreateDialog reads the message, so it is stored before showDialog.
	 */
	public synchronized void createLoadDialog(String message) {
		m_LoadMessage = message;
		showDialog(DIALOG_LOAD);
	}

	/**
	 * Does nothing until the load dialog has been built, since the field is null before then.
	 */
	public synchronized void setLoadDialogProgress(int progress, String message) {
		if (m_ProgressDialog != null) {
			m_ProgressDialog.setProgress(progress);
			m_ProgressDialog.setMessage(message);
		}
	}

	/**
	 * removeDialog rather than dismiss, so the next showDialog builds a new dialog and reads the
	 * current message.
	 */
	public synchronized void hideLoadDialog() {
		removeDialog(DIALOG_LOAD);
	}

	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DIALOG_LOAD:
			// Kept in a field so setLoadDialogProgress can reach it.
			m_ProgressDialog = new ProgressDialog(this);
			m_ProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			m_ProgressDialog.setMessage(m_LoadMessage);
			// Back does not close it; the cancel button is the way out.
			m_ProgressDialog.setCancelable(false);
			m_ProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
					getString(R.string.photaf_cancel), new FacebookCancelListener(this));
			return m_ProgressDialog;
		case DIALOG_POST_ERROR:
			// Both result dialogs ignore back, so the OK button is the way to leave them.
			return new AlertDialog.Builder(this).setIcon(R.drawable.facebook_icon)
					.setTitle(R.string.photaf_upload_error_title).setMessage(R.string.photaf_upload_error)
					.setCancelable(false)
					.setPositiveButton(R.string.photaf_ok, new FacebookExitListener(this)).create();
		case DIALOG_POST_SUCCESS:
			return new AlertDialog.Builder(this).setIcon(R.drawable.facebook_icon)
					.setTitle(R.string.photaf_upload_succses_title_fb)
					.setMessage(R.string.photaf_upload_succses_fb).setCancelable(false)
					.setPositiveButton(R.string.photaf_ok, new FacebookExitListener(this)).create();
		}
		return super.onCreateDialog(id);
	}
}
