/*
 * Splash screen that probes the camera and the GPU in parallel and then opens the main menu.
 * onCreate starts the camera thread, attaches the hardware-detecting renderer and posts a delayed
 * task. That task joins the camera thread on a worker thread, then posts the menu launch back to
 * the main thread. The camera thread, the renderer and stopThread coordinate through lock,
 * keepWaiting and rendererReady.
 */
package com.quarirex.photaf.ui.splashscreen;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;

import com.b.a.a.a.h;
import com.quarirex.photaf.stitching.ImageStitcher;
import obg1.PhotafPro.R;
import com.stomato.Statistics;

public class SplashScreenActivity extends Activity {

	protected int			delayMillis		= 2000;
	protected Handler		delayHandler	= null;
	protected Runnable		navigateTask	= null;

	private h licenseChecker;	
	
	/**
	 * Monitor shared by the camera thread's final wait and stopThread's notify.
	 */
	Object 	lock 					= new Object();
	/**
	 * Cleared only by stopThread; while it is true, the camera thread keeps waiting after probing.
	 */
	boolean	keepWaiting				= true;
	/**
	 * Set by the renderer once hardware detection is done; the camera thread polls it every 500
	 * ms.
	 */
	boolean rendererReady			= false;
	boolean destroyed				= false;
	boolean running					= true;
	
	Thread cameraThread				= new Thread(new CameraProbe(this));
	Handler mainHandler				= new Handler();
	public boolean visible 			= true;
	
	/**
	 * Static, so it outlives the activity, and each renderer run overwrites the same record.
	 */
	public static ImageStitcher.HardwareInfo hardwareInfo = new ImageStitcher.HardwareInfo();
	
	/**
	 * Clears keepWaiting, wakes the camera thread under lock, blocks until that thread ends, then
	 * nulls the reference so later calls return at once. It is synchronized on the activity so
	 * that finish and the join task cannot both join the thread.
	 */
	final synchronized void stopThread(){
		if (cameraThread!=null){
			
			keepWaiting			= false;
			
			synchronized(lock){
				lock.notify();
			}
			
			try {
				cameraThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			cameraThread		= null;
		}
	}
	
	@Override	
	public void finish(){
		super.finish();
				
		// Runs after super.finish, so isFinishing is already true when OpenMainMenuTask checks it.
		stopThread();
	}
	
	// ///////////////////////////////////////////////////////////////////
	// onCreate
	// ///////////////////////////////////////////////////////////////////
	protected void onCreate(Bundle icicle) {
		
		super.onCreate(icicle);
		
		Statistics.init(this);
		
		setContentView(R.layout.splash);				
		
		cameraThread.start();
		
		if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){
			try{
				View view = findViewById(R.id.SplashScreenLayout);
				if (view!=null){
					view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
				}
			} catch (Exception ex){
				ex.printStackTrace();
			}
		}

		GLSurfaceView view = (GLSurfaceView) findViewById(R.id.glsurfaceview);
		// Renderer callbacks run on the GL thread, and onSurfaceCreated there is what sets
		// rendererReady.
		view.setRenderer(new HardwareDetector(this));
		
		navigateTask = new SplashDelayTask(this);
		delayHandler = new Handler();

		// Handles delay before navigation
		delayHandler.postDelayed(navigateTask, delayMillis);
	}
	
	private static final byte[] licenseBytes = 
		{
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0
		}; // Generate your own!!!!
	 
	/**
	 * For id 2 builds and shows, via builder.show, a dialog whose only button finishes the
	 * activity; any other id falls back to the default.
	 */
	protected Dialog onCreateDialog(int id) {	   
		Dialog dialog = null;
		switch(id) {
		case 2: {
			// Not licensed
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder
				.setCancelable(false)
				.setMessage(getString(R.string.photaf_not_licensed))
				.setIcon(R.drawable.menu_about)
				.setCancelable(false)
				.setTitle(getString(R.string.photaf_not_licensed_title))
				.setPositiveButton(getString(R.string.photaf_ok), new ExitOnClickListener(this));
			dialog = builder.show();
			break;
		}		
		default: {
			break;
		}
		}
		return dialog != null ? dialog : super.onCreateDialog(id);
	}

	// ////////////////////////////////////////////////////////////////////////////////////////
	// onDestroy
	// ////////////////////////////////////////////////////////////////////////////////////////
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (licenseChecker != null)
			licenseChecker.a();
	}
	
	
	// ///////////////////////////////////////////////////////////////////////////////////////
	// onKeyDown
	// ///////////////////////////////////////////////////////////////////////////////////////
	public boolean onKeyDown(int keyCode, KeyEvent msg) {

		// Cancel timer on BACK press
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Removing the pending delay task keeps navigation from starting after Back.
			delayHandler.removeCallbacks(navigateTask);
			finish();
		}

		return super.onKeyDown(keyCode, msg);
	}

	// ///////////////////////////////////////////////////////////////////////////////////////
	// onStop
	// ///////////////////////////////////////////////////////////////////////////////////////
	@Override
	protected void onStop() {
		super.onStop();
		delayHandler.removeCallbacks(navigateTask);
		
		// Leaving the screen ends the splash, and finish also joins the camera thread.
		if(!isFinishing())
		{
			finish();
		}
	}
	
}
