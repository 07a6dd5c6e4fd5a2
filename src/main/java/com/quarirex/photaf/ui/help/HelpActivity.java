package com.quarirex.photaf.ui.help;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import obg1.PhotafPro.R;

/**
 * Shows the help title and the help text, which is written in HTML.
 */
public class HelpActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
		((TextView) findViewById(R.id.help_title)).setText(R.string.photaf_help_title);
		((TextView) findViewById(R.id.html_help)).setText(Html.fromHtml(getString(R.string.photaf_main_menu_help)));
	}
}
