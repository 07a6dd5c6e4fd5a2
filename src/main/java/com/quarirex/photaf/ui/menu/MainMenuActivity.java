/*
 * Main menu screen: it wires its five buttons to listener classes, hosts the background slideshow
 * and builds the menu's dialogs. Each listener makes all buttons unclickable before opening a
 * screen or dialog; onResume, or the dialog's OK or cancel listener, makes them clickable again.
 * showDialog caches each dialog after onCreateDialog builds it, so onPrepareDialog refreshes
 * per-show content. Destroying the activity stops the stitching service.
 */
package com.quarirex.photaf.ui.menu;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarirex.photaf.stitching.StitchingService;
import com.quarirex.photaf.ui.settings.PhotafSettings;
import obg1.PhotafPro.R;
import com.topappcamp.ad.AdUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MainMenuActivity extends Activity {

	FadeImageView backgroundView;
	Button newButton;
	Button loadButton;
	ImageButton helpButton;
	ImageButton settingsButton;
	ImageButton aboutButton;
   
	/**
	 * Created in onCreate and read by the listeners for portrait mode, date format and file name.
	 */
	PhotafSettings settings = null;
	ProgressDialog progressDialog = null;
   
   	/**
   	 * Bound to the UI thread's looper, so posted launch runnables run there after the current
   	 * click handler returns.
   	 */
   	Handler handler = new Handler(); 

	/**
	 * Only toggles clickability, not appearance; the button fields must already be set by
	 * onCreate.
	 */
	final void setButtonsEnabled(boolean enabled) {	   
		newButton.setClickable(enabled);
	    loadButton.setClickable(enabled);
	    helpButton.setClickable(enabled);
	    settingsButton.setClickable(enabled);
	    aboutButton.setClickable(enabled);		
	}
	   
	/**
	 * Called by the launch runnables before the capture screen starts. Does nothing when no view
	 * has focus; failures are only printed.
	 */
	protected final void hideKeyboard() {
		try {
			InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			if (getCurrentFocus() != null) {
				inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data); 
    }
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
      	AdUtil.showAd(this, this);
 
        if (settings==null) {
        	settings = new PhotafSettings(this);
        }
        
        // The lookups below need this layout, and each cast needs the view found there to have
        // that type.
        setContentView(R.layout.menu);
           
        backgroundView = (FadeImageView) findViewById(R.id.FadeImageView);
        newButton = (Button) findViewById(R.id.ButtonNew);
        loadButton = (Button) findViewById(R.id.ButtonLoad);
        helpButton = (ImageButton) findViewById(R.id.ButtonViewHelp);
        settingsButton = (ImageButton) findViewById(R.id.ButtonSettings);
        aboutButton = (ImageButton) findViewById(R.id.ButtonViewAbout);
        
        newButton.setOnClickListener(new NewPanoramaClickListener(this));
        loadButton.setOnClickListener(new PanoramasClickListener(this));
        // Help button
        helpButton.setOnClickListener(new HelpClickListener(this));
        // About button
        aboutButton.setOnClickListener(new AboutClickListener(this));
        
        // Settings
        settingsButton.setOnClickListener(new SettingsClickListener(this));
        
        // First run shows only the first-run dialog. Later, the rate prompt appears while not yet
        // asked; the flag is set before showing, so either answer leaves it set.
        if ((new PhotafSettings(this)).isFirstRun()) {
        	showDialog(DIALOG_FIRST_RUN);
        } else if (!settings.getAskedRate()) {
        	settings.setAskedRate(true);
        	showDialog(DIALOG_RATE);
        }
	}

    /**
     * Dialog ids for showDialog; they must stay unique, literal-initialized finals, since both
     * switches use them as case labels.
     */
    final public int DIALOG_PROGRESS = 1;
    final public int DIALOG_NEW = 2;
    final public int DIALOG_FIRST_RUN = 3;
    final public int DIALOG_ABOUT = 4;
    final public int DIALOG_ERROR = 5;
    final public int DIALOG_RATE = 6;
    
	/**
	 * Called the first time showDialog meets an id; listed cases call show() on what they build
	 * and return it, and other ids go to the superclass.
	 */
	@Override
    protected Dialog onCreateDialog(int id) {
    	Dialog dialog;
    	switch (id) {
    		case DIALOG_PROGRESS: 
    			
    			// The user cannot dismiss it; its text is progressMessage as it stands at first
    			// creation.
    			progressDialog = new ProgressDialog(this);
    			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
    			progressDialog.setMessage(progressMessage);
    			progressDialog.setCancelable(false);
    			progressDialog.show();
    			
    			dialog = progressDialog;
    			break;
    		
    		case DIALOG_NEW:
    		{
    			System.gc();
    	    	
    			AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	    	
    	    	builder.setTitle(getString(R.string.photaf_new_dialog_title));
    	    	
    	    	LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	    	LinearLayout alertLayout = (LinearLayout) inflater.inflate(R.layout.new_panorama, null);
    	    	// The OK listener keeps this EditText and reads it only when OK is pressed.
    	    	final EditText fileName = (EditText) alertLayout.findViewById(R.id.EditTextFileName);
    	    		
    			builder.setIcon(R.drawable.icon_create);
    	    		
    			builder.setView(alertLayout);
    	    	
    			// Suggests Photaf- plus day-month-year and 12-hour time; onPrepareDialog
    			// recomputes it on each later show.
    			SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yy_hh-mm-ss");
    	    	String text = "Photaf-" + sdf.format(new Date());
    	    	 
    	    	fileName.setText(text);
    	    	fileName.selectAll();
    	    	
    	    	builder.setPositiveButton(getString(R.string.photaf_ok), new NewPanoramaDialogOkListener(this,fileName));
    	    	builder.setNegativeButton(getString(R.string.photaf_cancel), new NewPanoramaDialogCancelListener(this));
    	    	
    	    	dialog = builder.show();
    	    		
    			break;
    		}

    		case DIALOG_ERROR:
    		{
				// Reached after a folder could not be created; OK and Back both re-enable the
				// buttons.
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(getString(R.string.photaf_new_error_dialog_title));
				builder.setMessage(getString(R.string.photaf_new_error_dialog));
				builder.setPositiveButton(getString(R.string.photaf_ok), new ErrorDialogOkListener(this));
				builder.setOnCancelListener(new ErrorDialogCancelListener(this));
    	    		
				dialog = builder.show();
    			break;
    		}
    		
    		case DIALOG_FIRST_RUN:
    		{				
    			AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	    	builder.setMessage(getString(R.string.photaf_first_run))
    	    			.setIcon(R.drawable.menu_about)
    	    			.setCancelable(false)
    	    			.setTitle(getString(R.string.photaf_first_run_title))
    	    			.setPositiveButton(getString(R.string.photaf_ok), new FirstRunOkListener());
    		    		
    			dialog = builder.show();
    			
    			break;
    		}
    			
    		case DIALOG_ABOUT:
    		{				
    			AlertDialog.Builder builder = new AlertDialog.Builder(this);
    			
    			LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	    	LinearLayout alertLayout = (LinearLayout) inflater.inflate(R.layout.about, null);
    	    	TextView about = (TextView) alertLayout.findViewById(R.id.AboutText);
    	    	
    	    	// The version code's last digit is the patch, the one before it the minor, the
    	    	// rest the major: 123 gives 1.2.3 and 1042 gives 10.4.2.
    	    	String version = Integer.toString((new PhotafSettings(this)).getVersionCode());
    	        String aboutText = (String)getText(R.string.photaf_about);
    	    		
    	        int minor = (Integer.parseInt(version) / 10) % 10;
    	        int patch = Integer.parseInt(version) % 10;
    	        version = (Integer.parseInt(version) / 100) + "." + minor + "." + patch;
    	        	
    	        about.setText(Html.fromHtml(aboutText + "<br\\>" + getString(R.string.photaf_version) + version), TextView.BufferType.SPANNABLE);

    	        about.setMovementMethod(LinkMovementMethod.getInstance());
    			
    	    	// Back cannot close it, so OK, whose listener re-enables the buttons, is the way
    	    	// out.
    	    	builder.setView(alertLayout)
    	    	   .setCancelable(false)
    	    	   .setTitle(getString(R.string.photaf_about_title))
    	    	   .setIcon(R.drawable.menu_about)
    	    	   .setOnCancelListener(new AboutDialogCancelListener(this))
    	    	   .setPositiveButton(getString(R.string.photaf_ok), new AboutDialogOkListener(this));
    	    		
    			dialog = builder.show();
				break;
    		}
    		
    		case DIALOG_RATE:
			{
				// The no-thanks button only closes the dialog.
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(getString(R.string.photaf_dialog_rate_title));
				builder.setMessage(getString(R.string.photaf_dialog_rate));
				builder.setPositiveButton(getString(R.string.photaf_yes), new RateYesListener(this));
				builder.setNegativeButton(getString(R.string.photaf_no_thanks), new RateNoThanksListener(this));
    	    		
				dialog = builder.show();
				break;
			}

			default: 
    		{
    			// default handler
    			dialog = super.onCreateDialog(id);
    		}
    	}
    	return dialog;
    }

 
    private String progressMessage = "";
    
    
    
    /**
     * Runs when the menu is destroyed; stopService returns false without error when the service is
     * not running.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        // Stop service
        Intent serviceIntent = new Intent(this, StitchingService.class);
        stopService(serviceIntent);
    }

	/**
	 * Stops the slideshow and blocks taps while the menu is hidden; onResume undoes both.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		backgroundView.pauseSlideshow();
		setButtonsEnabled(false);
	} 

	/**
	 * Runs on every showDialog, so the cached new-panorama dialog gets a fresh timestamped name
	 * each time rather than the one from when it was built.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
    	switch (id) {
	    	case DIALOG_NEW:
    		{
    			EditText fileName = (EditText) dialog.findViewById(R.id.EditTextFileName);
    			SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yy_hh-mm-ss");
    	    	String text = "Photaf-" + sdf.format(new Date());
    	    	
    	    	fileName.setText(text);
    	    	fileName.selectAll();
    			break;
    		}
    		default:
    		{
    		}
    	}
	}
   
	/**
	 * Restarts the slideshow from the sample and re-enables the buttons, which is how they come
	 * back after Help, Settings, Load or a capture screen.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		backgroundView.resumeSlideshow();
	    setButtonsEnabled(true);
	}
    
}
