/*
 * Hosts the camera preview in a single SurfaceView child and turns compass and accelerometer
 * readings into panning guidance for a panorama. Once the phone is level and turned far enough
 * past the last shot, it triggers a capture. Each returned JPEG is decoded, rotated and scaled,
 * then saved and queued as a background stitching job. When enough of the circle is covered, it
 * opens the stitching activity. setCamera supplies the camera and registers the sensors,
 * surfaceCreated or setCamera attaches the display, and surfaceChanged configures parameters and
 * starts the preview. After that, onSensorChanged drives takePicture, whose picture data comes
 * back through takePictureAsync into the capture thread. The shared counters bitmapIndex,
 * takingPicture, captureInProgress and readyToStitch gate every step.
 */
package com.quarirex.photaf.ui.camera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import com.quarirex.photaf.stitching.StitchConfiguration;
import com.quarirex.photaf.stitching.StitchingService;
import com.quarirex.photaf.storage.ErrorLog;
import com.quarirex.photaf.storage.OrientationMath;
import com.quarirex.photaf.storage.PanoramaFiles;
import com.quarirex.photaf.storage.Resolution;
import com.quarirex.photaf.storage.ResolutionPicker;
import com.quarirex.photaf.ui.settings.PhotafSettings;
import com.quarirex.photaf.ui.stitching.StitchPanoramaActivity;
import com.quarirex.photaf.ui.viewer.RotationMonitor;
import obg1.PhotafPro.R;

import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as its own sensor, location and surface callback: the constructor registers it with the
 * surface holder, setCamera with the sensor manager, and startLocationUpdates with the location
 * manager.
 */
public class CameraPreview extends ViewGroup implements SensorEventListener, LocationListener, SurfaceHolder.Callback {

	/**
	 * Chosen by onMeasure from the camera's supported sizes. onLayout reads it for the aspect
	 * ratio, and surfaceChanged passes it to the camera; it stays null until a camera has been set
	 * and measured.
	 */
	Camera.Size previewSize;
	
	/** meta data */
    private double latitude;
    private double longitude;
    /**
     * Best fix so far. updateLastLocation seeds it and onLocationChanged replaces it; it supplies
     * the coordinates for stitching and saved state.
     */
    private Location lastLocation;
	
	/** helper objects */
    private StitchingService stitchingService;
	
	/** bolean parameters */
	private boolean backgroundStitching = true;
	
	/** image view related*/
	private SurfaceView surfaceView;
	private SurfaceHolder surfaceHolder = null;
	/**
	 * Null until setCamera supplies one. surfaceCreated also sets it back to null if the preview
	 * display cannot be attached.
	 */
	private Camera camera = null;
	/**
	 * Taken from the constructor context, so this view only works inside a NewPanoramaActivity;
	 * any other host makes the constructor throw a ClassCastException.
	 */
	NewPanoramaActivity activity = null;
	/**
	 * Guards previewRunning together with the camera's startPreview and stopPreview calls.
	 */
	private Object cameraLock = new Object();
	
	/** preferences flags */
	private boolean htcHack = false;
	/**
	 * Portrait mode picks the vertical field of view, skips the width/height swap in onLayout,
	 * rotates the display by 90 degrees and rotates each decoded picture.
	 */
	private boolean portraitMode = false;
	boolean previewRunning = false;
	/**
	 * Set when takePicture issues a capture. processPictureData clears it only while the panorama
	 * is not yet ready to stitch, so at most one capture is outstanding.
	 */
	private boolean captureInProgress = false;
	
	/** camera parameters */
	private String flashMode = "";
	private String sceneMode = "";
	/**
	 * Defaults used until configureParameters picks a supported picture size.
	 */
	private int pictureWidth = 640;
	private int pictureHeight = 480;
	
	/** panorama related parameters */
	int bitmapIndex = 0;
	/**
	 * Normalized azimuth (0 to 360) at the last capture, copied from currentAngle in takePicture;
	 * the next alignment window is measured from it.
	 */
	private float startAngle = 0;
	/**
	 * Normalized azimuth stored on each sensor event that counts as aligned.
	 */
	float currentAngle = 0;
	/**
	 * Raw azimuth (-180 to 180) stored together with currentAngle at the aligned moment.
	 */
	float lockedAzimuth = 0;
	float azimuth = 0;
	/**
	 * Heading passed with the first picture. Later pictures compare against it to decide whether
	 * the sweep has closed the circle.
	 */
	private float firstHeading = 0;
	/**
	 * Angle passed with the first picture, forwarded unchanged into every stitching configuration
	 * and bundle.
	 */
	private float firstAngle = 0;
	/**
	 * Degrees swept so far: fieldOfView for the first picture, plus stepAngle for each later one.
	 */
	private float panoramaCoverage = 0;
	/**
	 * Together with endRatio this sets the overlap window. A new shot is aligned when the overlap
	 * left with the previous frame is between startRatio and endRatio of the field of view; with
	 * 60 degrees that is 12 to 24 degrees of overlap, i.e. a turn of 36 to 48 degrees.
	 */
	public float startRatio = 0.2f;
	public float endRatio = 0.4f;
	/**
	 * Degrees one picture spans in the panning direction. It starts from settings, and
	 * configureParameters replaces it with the camera value or a default when it is out of range.
	 */
	private float fieldOfView = 60f;
	/**
	 * Degrees turned since the previous capture, set at each alignment to fieldOfView minus the
	 * remaining overlap and added to the coverage per picture.
	 */
	private float stepAngle = fieldOfView;
	
	/** guidance parameters */
	private boolean readyToStitch = false;
	/**
	 * configureParameters clears this when FOCUS_MODE_AUTO is unsupported, which makes takePicture
	 * capture without an autofocus pass.
	 */
	private boolean autoFocusEnabled = false;
	/**
	 * Volatile so that sensor callbacks see the value written by the capture path on another
	 * thread.
	 */
	volatile boolean takingPicture = false;
	/**
	 * Storage folder for this panorama's picture files and JSON configuration.
	 */
	private String folderName = "Default";
	private Bitmap thumbnail = null;
	/**
	 * Comes from the RotationMonitor; setCamera registers and unregisters this view on it.
	 */
	private SensorManager sensorManager = null;
	
	
	/** suportedFlags */
	private boolean exposureSupported = false;
	private boolean whiteBalanceSupported = false;
	private boolean flashSupported = false;

	/** sensors parameters */
	private float[] rotation = new float[16];
	private float[] inclination =new float[16];
	/**
	 * Set on each magnetometer event and cleared once the orientation is recomputed, so
	 * orientation only changes on magnetometer events, using the latest accelerometer values.
	 */
	private boolean hasMagneticReading = false;
	private float[] magnetic = new float[3];
	private float[] gravity = new float[3];
	private float[] remappedR = new float[16];
	/**
	 * Azimuth, pitch and roll in degrees after conversion; element 0 feeds the guidance.
	 */
	private float[] orientation = new float[3];
	/**
	 * Recomputed from scratch on every sensor event.
	 */
	private boolean aligned = false;
	
	/**
	 * When false, no automatic capture happens and guidance points right once a picture exists.
	 */
	boolean guideEnabled = false;
	/**
	 * Hysteresis counter. It rises by one per aligned event up to 2000 and falls by one per
	 * unaligned event down to -5. The beep fires on the step to 1, and a capture fires above 20
	 * for the first picture or above 10 for later ones.
	 */
	private int beepCounter = 0;
	private SoundPool soundPool = null;
	/**
	 * Id returned by SoundPool.load for the beep clip.
	 */
	private int beepSoundId = 0;
	private boolean playBeep = true;
	boolean shutterSound = true;
	private boolean vibrate = false;
	private boolean highQuality = false;
	private boolean maxQuality = false;
	private boolean promptBeforeStitch = false;
	private boolean geoTagging = false;
	/**
	 * Volatile: true between a non-null setCamera and a null one or a failed display attach.
	 */
	volatile boolean cameraOpen = false;
	/**
	 * Direction hint recomputed on each sensor event.
	 */
	GuidanceDirection guidance = GuidanceDirection.DirectionOnTarget;
	
	/** ui activitys */
	private Handler handler = new Handler();
	AudioManager audioManager = null;
	/**
	 * Only obtained when vibration is enabled in settings, so code that uses it checks for null.
	 */
	private Vibrator vibrator = null;
	/**
	 * Stays null until startLocationUpdates runs with geotagging enabled.
	 */
	private LocationManager locationManager = null;
	/**
	 * Kept so the previous toast can be cancelled before a new one shows, and so release can
	 * cancel both.
	 */
	Toast portraitToast;
	Toast landscapeToast;
	
	/** surface management */
	int surfaceCreatedCount = 0;
	int surfaceChangedCount = 0;
	
	/** listener notified with a thumbnail of each taken picture */
	private BitmapListener listener = null;
	
	/** worker thread that processes the pictures coming from the camera */
	FrameProcessingThread captureThread = new FrameProcessingThread(this);
	
	/** extended exposure related fields */
	public int minExposure = 0;
	public int maxExposure = 0;
	/**
	 * Filled by setCamera; onMeasure picks previewSize from it.
	 */
	private List<Camera.Size> supportedPreviewSizes;

	
	/** button reference */
	private Button exposureButton;
	private ImageButton whiteBalanceButton;
	private ImageButton flashButton;
	
	
	
	/**
	 * Values outside the camera range are ignored without feedback. Example: with a range of -2 to
	 * 2, a call with 3 does nothing. Requires a camera to be set.
	 */
	public final void setExposureCompensation(int value) {
        if( value >= minExposure && value <= maxExposure ) {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setExposureCompensation(value);
            try {
            	camera.setParameters(parameters);
            	// The AE/AWB lock is applied right after the new compensation while
            	// needsExposureLock is still set; takePicture clears the flag after its first
            	// lock.
            	if(needsExposureLock){
            		lockExposureAndWhiteBalance(camera);
            	}
    	        // The button text only changes when setParameters succeeded, because a failure
    	        // jumps to the catch.
    	        showExposure(value);
    		}
    		catch (Exception ex) {
    			ex.printStackTrace();
    		}
        }
    }
	
	/**
	 * The visibility refresh lets a button attached after configureParameters ran pick up the
	 * known support flag at once.
	 */
	public final void setExposureButton(Button anExposureButton) {
		this.exposureButton = anExposureButton;
		updateButtonVisibility();
    }
	
	public final void setFlashButton(ImageButton aFlashButton) {
		this.flashButton = aFlashButton;
		updateButtonVisibility();
    }

	/**
	 * Without this service, takePicture and the sensor-triggered capture refuse to take pictures.
	 */
	public final void setStitchingService(StitchingService aStitchingService) {
		this.stitchingService = aStitchingService;
    }
	
	/**
	 * configureParameters, takePicture and takePictureAsync all call into this view, so it must be
	 * set before the surface is configured.
	 */
	public final void setStitchImageView(StitchImageView aStitchImageView) {
		this.stitchImageView = aStitchImageView;
    }
	
	/**
	 * The listener receives a thumbnail for each processed picture while the panorama is not yet
	 * ready to stitch.
	 */
	public final void setListener(BitmapListener aListener) {
		this.listener = aListener;
    }
    
	public final void setFolderName(String aFolderName) {
		this.folderName = aFolderName;
	}
	
    
	/**
	 * Turning guidance off resets the arrow speed to 1 and points the user to the right.
	 */
	public final void setGuideEnabled(boolean value) {
    	guideEnabled = value;
    	if( !guideEnabled ) {
       		activity.updateArrowSpeed(1.f);
       		guidance = GuidanceDirection.DirectionGoRight;
    	}
    }

    /** Constructor */
    public CameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        
	    // RotationMonitor supplies the sensor manager and the display rotation that
	    // onSensorChanged uses to remap readings.
	    sensorHelper = new RotationMonitor(context);
	    sensorManager = sensorHelper.getSensorManager();
	    
	    Log.d("Photaf", "Device Model:" + Build.MODEL);
        Log.d("Photaf", "Device PRODUCT:" + Build.PRODUCT);
               
        try{
          	// The settings read sits inside the try, so any failure keeps the field defaults, such
          	// as a 60 degree field of view.
          	PhotafSettings settings = new PhotafSettings((Activity) context);
	        	autoFocusEnabled = settings.getAutoFocus();
	        	vibrate = settings.getVibrate();
	        	playBeep = settings.getPlayBeep();
	        	shutterSound = settings.getShutterSound();
	  			
	        	highQuality = false;
	        	maxQuality = false;
	  			
	        	// Quality 1 selects high quality and 2 selects maximum; any other value leaves
	        	// both off and keeps the smallest output size.
	        	if( settings.getQuality() == 1 ) {
	        		highQuality = true;
	        	}
	        	if( settings.getQuality() == 2 ) {
	        		maxQuality = true;
	        	}

	        	htcHack = settings.getHtcHack();
	        	portraitMode = settings.getPortraitMode();
	        	promptBeforeStitch = settings.getPromptBeforeStitch();
	        	geoTagging = settings.getGeoTagging();
	        	backgroundStitching = settings.getBackgroundStitching();
	        	// With the phone held upright, panning runs along the camera's vertical axis, so
	        	// portrait mode uses the vertical field of view.
	        	if( portraitMode ) {
	        		fieldOfView = settings.getVFOV();
	        	} 
	        	else {
	        		fieldOfView = settings.getHFOV();
	        	}
        }
        catch(Exception e){
        	e.printStackTrace();
        }
            
        // This cast sits outside the try, so a host that is not a NewPanoramaActivity fails
        // construction.
        activity = (NewPanoramaActivity)context;
        
        audioManager = (AudioManager)getContext().getSystemService(Context.AUDIO_SERVICE);
        
        // The vibrator service is only requested when vibration is wanted; release cancels it.
        if( vibrate ) {
        	vibrator = (Vibrator)getContext().getSystemService(Context.VIBRATOR_SERVICE);
        }
	
        // onLayout positions child 0, so the SurfaceView must stay the only or first child.
        surfaceView = new SurfaceView(context);
        addView(surfaceView);
	      
 	               
	    // Allows four simultaneous streams on the music stream. SoundPool.load is asynchronous, so
	    // a beep requested before loading ends may not play.
	    soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
        beepSoundId = soundPool.load(context, R.raw.beep, 1);
        
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
        // Push buffers are needed for camera preview on older platform levels and are ignored on
        // newer ones.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        
    	setFocusable(true);
    	setFocusableInTouchMode(true);
    	
    	// The worker starts with the view, and release stops it.
    	captureThread.start();
    }
    
 
	/** 
     * Configure camera parameters such as picture size and exposure
     */
    private void configureParameters(Camera.Parameters aParameters) {
   	    	
    	// Any exception aborts the remaining steps; changes already made to the parameters object
    	// are still applied by the caller's setParameters.
    	try {
    		 
            // Without parameters nothing is configured and the support flags keep their previous
            // values.
            if( aParameters == null ) {
            	return;
            }
            
    		// if supported get the exposure compensation values
	    	if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO ) {
	    		// Stored for range checks in setExposureCompensation.
	    		minExposure = aParameters.getMinExposureCompensation();
	    		maxExposure = aParameters.getMaxExposureCompensation();
	    		
	    		int maxEV = aParameters.getMaxExposureCompensation();
	    		int minEV = aParameters.getMinExposureCompensation();
	    		// A 0..0 range is the platform's way of reporting that exposure compensation is
	    		// unsupported.
	    		if( minEV == 0 && maxEV == 0 ) {
	    			Log.i("Photaf", "Froyo but Exposure not supported");
	    		}
	    		else {
	    			exposureSupported = true;
	    			// Shows the camera's current compensation on the exposure button, if one is
	    			// attached.
	    			showExposure(aParameters.getExposureCompensation());
	    			Log.i("Photaf", "Exposure: " + minEV + " " + maxEV);
	    		}	
	    	}
	      		
    		
    		// force jpg format as it can support all captured resolutions
	        try{
	        	// force jpg format
	        	List<Integer> formats = aParameters.getSupportedPictureFormats();
	        	if( formats != null ) {
		        	for( Integer x : formats ) {
		        		if( x == ImageFormat.JPEG ) {
		    	        	aParameters.setPictureFormat(ImageFormat.JPEG);        	
		        			break;
		        		}
		        	}	
	        	}
	        }
	        catch(Exception e){
	        	e.printStackTrace();
	        }

	        // get the supported picture sizes
	        List<Camera.Size> pictureSizes = aParameters.getSupportedPictureSizes();
	        if( pictureSizes != null ) {
	        	// The quality flags map to level 2 for maximum, 1 for high and 0 otherwise; the
	        	// chosen size is logged and applied.
	        	Resolution resolution = ResolutionPicker.pickResolution(pictureSizes, maxQuality ? 2 : highQuality ? 1 : 0);
	        	pictureWidth = resolution.width;
	        	pictureHeight = resolution.height;
				Log.i("Photaf", "Using camera resolution of: " + pictureWidth + " " + pictureHeight);
		        // pictureWidth and pictureHeight feed the aspect ratio correction of the vertical
		        // field of view below.
		        aParameters.setPictureSize(pictureWidth,pictureHeight);
	        }
	        else {
	        	// we cant query the camera resolutions, just take a default 640-480px image
	        	aParameters.setPictureSize(640, 480);
	        }

    		// Both stay 0 when reflection fails, so they then fail the range checks and the
    		// defaults apply.
    		float hfov = 0f;
    		float vfov = 0f;
    		
    		// extract the fields of view
    		try{
    		    // The angles and focal length are read through reflection by name.
    		    // getDeclaredMethod only finds methods declared on the runtime class itself, and a
    		    // missing method is caught below.
    		    if( android.os.Build.VERSION.SDK_INT >= 8 ) {
	    	        Method getHorizontalViewAngle = aParameters.getClass().getDeclaredMethod("getHorizontalViewAngle");
	    	        Method getVerticalViewAngle = aParameters.getClass().getDeclaredMethod("getVerticalViewAngle");
	    	        Method getFocalLength = aParameters.getClass().getDeclaredMethod("getFocalLength");
		    
	    	        // Each invoke returns a boxed Float that is unboxed here.
	    	        hfov = (Float) getHorizontalViewAngle.invoke(aParameters);
	    	        vfov = (Float) getVerticalViewAngle.invoke(aParameters);
	    	        float fl = (Float) getFocalLength.invoke(aParameters);
	    	      
	    	        Log.v("Photaf", "Camera fov h =" + hfov);
		    		Log.v("Photaf", "Camera fov v =" + vfov);
		    		Log.v("Photaf", "Camera focal =" + fl);
		    		
		    		// Equal horizontal and vertical angles are treated as an unusable vertical
		    		// reading, so the vertical angle is derived from the picture aspect. Example:
		    		// hfov 60 with 640x480 gives 60*480/640 = 45 degrees.
		    		if( hfov == vfov && pictureWidth > 0 && pictureHeight > 0) {
		    			
		    			if( pictureWidth > pictureHeight ) {
		    		    	// this is not portrait, adjust vfov according to aspect ratio
		    		    	vfov = hfov * pictureHeight/pictureWidth ;
		    			}
		    			
		    			// fall back to hfov when the derived vfov is out of range
		    			if( vfov > 60f || vfov < 30f ) {
	    	    	    	// Example: hfov 90 at 4:3 derives 67.5, which is outside 30..60, so
	    	    	    	// vfov becomes 90.
	    	    	    	vfov = hfov;
	    	    	    }
		    		}
			        
    		    }
    		}
    		catch(Exception e){
    			e.printStackTrace();
    			ErrorLog.log("Cannot get fov data, probably this is not froyo...");
    		}
    		
    		
    		// The settings value is kept when it is in range (30..60 portrait, 35..65 landscape).
    		// Otherwise the camera value is tried, and 45 or 60 is the last resort. Example: a
    		// landscape setting of 70 with a camera hfov of 54.8 ends up at 54.8.
    		if( portraitMode ) {
          	   	if( fieldOfView > 60f || fieldOfView < 30f ) {
          	   		
          	   		// try to use the orientation specific read fov
	        	   	Log.v("Photaf","Using default vetical fov");
	        	   	fieldOfView = vfov;
	        	   	
	        	   	if( fieldOfView > 60f || fieldOfView < 30f ) {
	        	   		
	    		    	// to bad, wer'e back to default...
	        	   		Log.v("Photaf","Default vfov not good, reverting to 45");
	        	   		fieldOfView = 45;
	        	   	}
    		    }
		    }
		    else if( fieldOfView > 65f || fieldOfView < 35f ) {
     	   		
     	   		// try to use the orientation specific read fov
        	   	Log.v("Photaf","Using default horizontal fov");
        	   	fieldOfView = hfov;
        	   	
        	   	if( fieldOfView > 65f || fieldOfView < 35f ) {
        	   		
    		    	// to bad, wer'e back to default...
        	   		Log.v("Photaf","Default hfov not good, reverting to 60");
        	   		fieldOfView = 60f;
        	   	}
		    }
    		
    		// The overlay view gets the final field of view, whichever orientation it was chosen
    		// for.
    		stitchImageView.setHfov(fieldOfView);

	        aParameters.setPictureFormat(ImageFormat.JPEG);

	        // Maximum JPEG quality, so any downscaling in processPictureData starts from the best
	        // data.
	        aParameters.setJpegQuality(100);
	        
	      	// check for scene mode support
	      	List<String> sceneModes = aParameters.getSupportedSceneModes();
	        if( sceneModes != null ) {
	        	// The steady-photo scene mode is chosen only when the camera lists it.
	        	if( sceneModes.indexOf(Camera.Parameters.SCENE_MODE_STEADYPHOTO) != -1 ) {
	        		aParameters.setSceneMode(Camera.Parameters.SCENE_MODE_STEADYPHOTO);
	        		Log.d("Photaf","Using SCENE_MODE_STEADYPHOTO scene mode...");
	        	}
	        }
	        
		    // check that the flash mode is off
	        List<String> flashModes = aParameters.getSupportedFlashModes();
	        if( flashModes != null ) {
	        	// A single listed flash mode leaves nothing to cycle, so the flash button stays
	        	// hidden.
	        	if( flashModes.size() > 1 ) {
	        		flashSupported = true;
	        	}
	        	
		        // Flash starts off when the camera offers that mode.
		        for( String x : flashModes ) {
		        	if( x.equals(Camera.Parameters.FLASH_MODE_OFF) ) {
		        		aParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
		        		break;
		        	}
		        }
    		}

		    List<String> focusModes = aParameters.getSupportedFocusModes();
		    // Without autofocus, fixed focus is used when available; otherwise the camera's
		    // current focus mode is left unchanged.
		    if( !autoFocusEnabled ) {
			    if( focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_FIXED)) {
		    		aParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_FIXED);
	        	}	
		    }
		    else {
			    if( focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
			    	aParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
	        	}
			    else {
			    	// Clearing the flag makes takePicture skip the autofocus call on a camera that
			    	// cannot do it.
			    	autoFocusEnabled = false;
				    if( focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_FIXED)) {
			    		aParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_FIXED);
			    	}
			    }
		    }
		    
		    // Records the modes as they now stand in the parameters; flashMode is the starting
		    // point for toggleFlashMode.
		    sceneMode = aParameters.getSceneMode();
		    flashMode = aParameters.getFlashMode();
		    
		    List<String> wb_modes = aParameters.getSupportedWhiteBalance();
	        if( wb_modes != null ) {
	        	// As with flash, more than one listed mode is required before the white balance
	        	// button is shown.
	        	if( wb_modes.size() > 1 ) {
	        		whiteBalanceSupported = true;
	        	}
	        	
		        for( String x : wb_modes ) {
		        	if( x.equals(Camera.Parameters.WHITE_BALANCE_AUTO) ) {
		        		aParameters.setWhiteBalance(x);
		        		break;
		        	}
		        }
    		}
	  
	        // Runs after all support flags are known so that attached buttons match them.
	        updateButtonVisibility();
    		
        }
    	catch(Exception e){
    		e.printStackTrace();
    	}
    	
    	return;
    }

    
	/**
	 * Requires API 14 or later and does nothing below it. It reads the parameters fresh from the
	 * camera, so the caller must apply its own changes with setParameters first.
	 */
	static void lockExposureAndWhiteBalance(Camera camera) {
		if( camera != null ) {
    		Camera.Parameters parameters = camera.getParameters();
    		if( parameters != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
    	        if( parameters.isAutoExposureLockSupported() ) {
    	        	parameters.setAutoExposureLock(true);
    	        }
    	        if( parameters.isAutoWhiteBalanceLockSupported() ) {
    	        	parameters.setAutoWhiteBalanceLock(true);
    	        }
    	        camera.setParameters(parameters);
    		}
    	}
	}
	
	/** 
	 * Helper method to save jpeg bitmaps to storage 
	 */
	private boolean saveBitmap(Bitmap aBitmap, int aIndex) {
		
		// Returns false for a null bitmap, storage that is not readable or writable, or an open or
		// write error; any other exception is logged and still yields true.
		boolean fileExistsAndValid = true;
		
		if( aBitmap != null ) {
		 if( PanoramaFiles.isExternalStorageReadable() ) {
		  if( PanoramaFiles.isExternalStorageWritable() ) {
		   // The file path comes from the folder name and picture index. Try-with-resources closes
		   // the buffered stream and the file stream in reverse order.
		   try (FileOutputStream fs = new FileOutputStream(PanoramaFiles.getPicFilePath(folderName, aIndex));
	 			BufferedOutputStream bfs = new BufferedOutputStream(fs)) {
	 			// Written as JPEG at quality 100.
	 			aBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bfs);
	 			bfs.flush();
		   }
		   catch (FileNotFoundException e) {
			   e.printStackTrace();
			   fileExistsAndValid = false;
		   } 
		   catch (IOException e) {
			   e.printStackTrace();
			   fileExistsAndValid = false;
		   } 
		   catch (Exception e) {
			   e.printStackTrace();
		   } 
		  }
		  else {
			  fileExistsAndValid = false;
		  }
		 }
		 else {
			 fileExistsAndValid = false;
		 }
		}
		else {
			fileExistsAndValid = false;
		}
		
		return fileExistsAndValid;
	 }
	
    
    /** 
     * Request last known locations from the location service
     */
    private void updateLastLocation() {
    	
    	// Only fills an empty location. It asks the network provider first and falls back to GPS;
    	// locationManager must already be set.
    	if( lastLocation == null ) {
    		
    		// try network service first, if it is not enabled, try the gps
    		lastLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
    		if( lastLocation == null ) {
        		lastLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        		if( lastLocation != null ) {
        			Log.d("Photaf","Got First Location using GPS");
        		}
        		else {
        			Log.d("Photaf","Didn't Get First Location");
        		}
        	}
    		else {
    			Log.d("Photaf","Got First Location using network");
    		}
    	}
    }

    
    /** 
     * Stop receiving location updates and allow the phone to save battery
     */
    private void stopLocationUpdates() {
    	// Does nothing when updates were never started.
    	try{
			if( locationManager != null ) {
				locationManager.removeUpdates(this);
			}
    	}
    	catch(Exception e){
    		e.printStackTrace();
    	}
    }
    
    
    /** 
     * stop the camera preview
     */
    private void stopPreview() {
        // previewRunning is cleared before the stop call, under the same lock that startPreview
        // uses.
        synchronized(cameraLock){
	  	      if( camera != null && previewRunning ) {
		    		previewRunning = false;
	    			Log.d("Photaf","m_Camera.stopPreview()");
	    			camera.stopPreview();
	      	   }
	    	  else {
	    		  previewRunning = false;
	    	  }
      	}
    }   
 
    
     
    /** 
     * restart the camera preview
     */
    private void startPreview() {
        // Only starts when a camera exists and the preview is not already flagged as running.
        synchronized(cameraLock){
	  	      if( camera != null && !previewRunning ) {
	    			Log.d("Photaf","m_Camera.startPreview()");
	    			camera.startPreview();
	    			previewRunning = true;
	      	   }
	    	  else {
	    		  previewRunning = false;
	    	  }
      	}
    }
    
    
          
    /** 
     * Hide camera buttons according to their respective supported featuer flags
     */
    private void updateButtonVisibility() {
        // INVISIBLE keeps each button's layout space while hiding it.
        if( whiteBalanceButton != null ) {
	        if( whiteBalanceSupported ) {
	        	whiteBalanceButton.setVisibility(ImageButton.VISIBLE);
	        }
	        else {
	        	whiteBalanceButton.setVisibility(ImageButton.INVISIBLE);
	        }
        }
        
        if( exposureButton != null ) {
	        if( exposureSupported ) {
	        	exposureButton.setVisibility(ImageButton.VISIBLE);
	        }
	        else {
	        	exposureButton.setVisibility(ImageButton.INVISIBLE);
	        }
        }
        
        if( flashButton != null ) {
	        if( flashSupported ) {
	        	flashButton.setVisibility(ImageButton.VISIBLE);
	        }
	        else {
	        	flashButton.setVisibility(ImageButton.INVISIBLE);
	        }
        }
    }
    

	/** 
     * Start tracking the phone location
     */
    public final void startLocationUpdates() {
    	// Only active with geotagging on. Both providers are requested with zero time and distance
    	// intervals, each in its own try so that one unavailable provider does not block the
    	// other. The last known fix then seeds lastLocation.
    	if( geoTagging ) {
	  		locationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
	  		if( locationManager != null) {
	  	        try {
	  	            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this);
	  	        } catch (Exception ex) {
	  	        	ex.printStackTrace();
	  	        }
	  	        try {
	  	            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
	  	        } catch (Exception ex) {
	  	        	ex.printStackTrace();
	  	        }
	  	        updateLastLocation();
	  		}
	  		else{
	  			Log.d("Photaf","m_LocationManager is NULL");
	  		}
    	}
    }

    /** 
     * Place holder for api conpliance 
     */
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {}

	
	
	
	/**
	 * Posted to the UI handler at the end of every sensor event.
	 */
	Runnable refreshTask = new DirectionUpdateRunnable(this);
	
	
    
	/** 
	 * Controls the coordinate system...
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		   // Layout only runs when the bounds changed and the SurfaceView child exists.
		   if (changed && getChildCount() > 0) {
		        final View child = getChildAt(0);

		        final int width = right - left;
		        final int height = bottom - top;

				int previewWidth = width;
				int previewHeight = height;

		        if (previewSize != null) {
					previewWidth = previewSize.width;
		            previewHeight = previewSize.height;
		        }
		        
		        // scale and rotate width and height
		        if( !portraitMode ) {
		        	int temp = previewWidth;
		        	previewWidth = previewHeight;
		        	previewHeight = temp;
		        }

		        int x = 0;
		        int y = 0;
		        int cameraWidth = width;
		        int cameraHeight = height;

				// Center the child SurfaceView within the parent.
		        if (width * previewWidth > height * previewHeight) {
		            final int scaledChildWidth = previewHeight * height / previewWidth;
		            x = (width - scaledChildWidth) / 2;
		            cameraWidth = (width + scaledChildWidth) / 2 - x;
		            child.layout(x, 0,  (width + scaledChildWidth) / 2, height);
		        } else {
		            final int scaledChildHeight = previewWidth * width / previewHeight;
		            y = (height - scaledChildHeight) / 2;
		            cameraHeight = (height + scaledChildHeight) / 2 - y;
		            child.layout(0, y,  width, (height + scaledChildHeight) / 2);
		        }
		        
		        // The overlay marker is the mean of the two overlap ratios times the shown camera
		        // width; with ratios 0.2 and 0.4 and a 960 pixel width that is 0.3*960 = 288
		        // pixels.
		        float startEndRatioAverage = (startRatio + endRatio) / 2.0f; 
		        int lMarkerWidth = (int) (startEndRatioAverage * cameraWidth);
		        
		        // The overlay receives the child's left and top offset, the marker width and the
		        // shown camera height.
		        activity.showStitchOverlay(x,y,lMarkerWidth, cameraHeight);
		   }
	}

	/** 
     * Keeps the better one of the new and the last known location
     */
    @Override
    public void onLocationChanged(Location location) {
    	
    	Log.d("Photaf","onLocationChanged");
    	
    	// Determine whether one Location reading is better than the current Location fix
    	// @param location  The new Location that you want to evaluate
    	// @param currentBestLocation  The current Location fix, to which you want to compare the new one

    	boolean isBetterLocation = true;
    	
        // Any fix replaces an empty lastLocation.
        if (lastLocation == null) {
        	
            // A new location is always better than no location
            isBetterLocation = true;
        } 
        else{
        	
        	Location currentBestLocation = lastLocation;
        	if( currentBestLocation != null ){
	            // Check whether the new location fix is newer or older
	            long timeDelta = location.getTime() - currentBestLocation.getTime();
	            // A fix more than 120000 ms newer always wins, and one more than 120000 ms older
	            // always loses.
	            boolean isSignificantlyNewer = timeDelta > 120000L;
	            boolean isSignificantlyOlder = timeDelta < -120000L;
	            boolean isNewer = timeDelta > 0;
	
	            // If it's been more than two minutes since the current location, use the new location
	            // because the user has likely moved
	            if (isSignificantlyNewer) {
	                isBetterLocation = true;
	            // If the new location is more than two minutes older, it must be worse
	            } else if (isSignificantlyOlder) {
	                isBetterLocation = false;
	            }
	            else{
		            // Check whether the new location fix is more or less accurate
		            int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
		            boolean isLessAccurate = accuracyDelta > 0;
		            boolean isMoreAccurate = accuracyDelta < 0;
		            boolean isSignificantlyLessAccurate = accuracyDelta > 200;
		
		            // Check if the old and new location are from the same provider
		            String newProvider = location.getProvider();
		            String currentBestProvider = currentBestLocation.getProvider();
		            boolean isFromSameProvider = false;
		            // Two null provider names count as the same provider.
		            if( newProvider == null ){
		            	isFromSameProvider = ( currentBestProvider == null);
		            }
		            else{
		            	isFromSameProvider = newProvider.equals(currentBestProvider);
		            }
		
		            // Determine location quality using a combination of timeliness and accuracy
		            if (isMoreAccurate) {
		            	isBetterLocation = true;
		            } else if (isNewer && !isLessAccurate) {
		            	isBetterLocation = true;
		            } else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider) {
		            	isBetterLocation = true;
		            } else {
		            	isBetterLocation = false;
		            }
		        }
	        }
        }

        if( isBetterLocation ) {
        	
        	Log.d("Photaf","Found a better location");
	        lastLocation = location;
        }
    }

    
    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		// The view takes whatever size its parent allows; preview size selection only follows once
		// supported sizes are known.
		final int width = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        final int height = resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);

        if (supportedPreviewSizes != null) {
        
        	Camera.Size optimalSize = null;
        	double minDiffWide = Double.MAX_VALUE;
        	double minDiffNarrow = Double.MAX_VALUE;

        	for (Camera.Size size : supportedPreviewSizes) {
        	    
        		// choose width to height ratio of 4:3
        		double ratio = (double) size.width / size.height;
        	    // Sizes more than 0.1 off 4:3 are skipped: 640x480 (1.333) passes, while 800x480
        	    // (1.667) and 1280x720 (1.778) do not.
        	    if (Math.abs(ratio - 4.0 / 3.0) > 0.1){
        	        continue;
        	    }
        	    // The size whose height is closest to the view height wins. Example: for a 720
        	    // pixel tall view, 960x720 beats 640x480.
        	    if (Math.abs(size.height - height) < minDiffWide) {
                    optimalSize = size;
                    minDiffWide = Math.abs(size.height - height);
                }
        	}

        	// don't have a wide preview size choose narrow one
            if (optimalSize == null) {
            	for (Camera.Size size : supportedPreviewSizes) {
            	    
	                    if (Math.abs(size.height - height) < minDiffNarrow) {
	                    	optimalSize = size;
	                    	minDiffNarrow = Math.abs(size.height - height);
	                    }
            	}
            }
        	
            // Stays null with an empty size list, and onLayout then uses the view's own
            // dimensions.
            previewSize = optimalSize;
        }
	}
    
    /**
     * Stops the worker, the sound pool, vibration, location updates and both toasts. The camera
     * itself is left to whoever passed it to setCamera.
     */
    public final void release(){
    	captureThread.stopProcessing();
	  	if( soundPool != null ) {
	  		soundPool.release();
	  	}
	  	if( vibrator != null ) {
	  		vibrator.cancel();
	  		vibrator = null;
	  	}
	  	stopLocationUpdates();
	  	if( landscapeToast != null ) {
	  		landscapeToast.cancel();
	  		landscapeToast = null;
	  	}
	  	if( portraitToast != null ) {
	  		portraitToast.cancel();
	  		portraitToast = null;
	  	}
    }
    
	/** 
	 * Handle phone location events 
	 */
    @Override
    public void onProviderDisabled(String provider) {
    	// A provider change only retries filling an empty location.
    	updateLastLocation();
    }
    
	/** 
	 * Handle phone location events
	 */
	@Override
	public void onProviderEnabled(String provider) {
    	updateLastLocation();
    }

	
	
	private RotationMonitor sensorHelper;
	
	/**
	 * gravity[0] from the previous event, used to detect the moment the X axis crosses half of
	 * gravity.
	 */
	float previousAccelX = 0f;
	/**
	 * Tilts are stored as percent of standard gravity; ±15 is the level threshold in
	 * onSensorChanged.
	 */
	float tiltY = 0;
	float tiltX = 0;
	float gravityY = 0;
	/**
	 * Copy of the incoming values, so OrientationMath can write remapped values back into the
	 * event array.
	 */
	float[] rawValues = new float[3];
	
	/**
	 * Set once the sensors have reported an unreliable reading
	 */
	boolean compassWarningShown = false;
	
	
	/**
	 * Here we handle any sensor events coming in from the device
	 */
	@Override
	public void onSensorChanged(SensorEvent event) {
				
		// The raw values are copied before remapping because the remap writes its output into
		// event.values.
		rawValues[0] = event.values[0];
        rawValues[1] = event.values[1];
        rawValues[2] = event.values[2];
        
	    OrientationMath.remapToDisplayRotation(sensorHelper.getDisplayRotation(), rawValues, event.values);  
	    
		// Any unreliable reading from either sensor triggers the warning, and only once.
		if( !compassWarningShown ) {
			// notify the activity once when the sensor reading is unreliable
			if( event.accuracy == SensorManager.SENSOR_STATUS_UNRELIABLE ) {
				compassWarningShown = true;
				activity.showCompassWarning();
			}
		}
		
		float accelX = 0, accelY = 0, accelZ = 0;
	    
	    // Half of the 9.80665 gravity value used below; a gravity component above it marks an axis
	    // as strongly tilted.
	    float X_AXIS_VALUE = 4.903325f;
		
		// We first take the desired sensor data and store it for further manipulation
 		switch (event.sensor.getType()) {
 		
			// Process the accelerometer data
			case Sensor.TYPE_ACCELEROMETER:
				
				// keep the accelerometer readings and derive the tilt of the device
				accelX = event.values[0];
				accelY = event.values[1];
				accelZ = event.values[2];

			    gravity[0] = event.values[0];
			    gravity[1] = event.values[1];
			    gravity[2] = event.values[2];
       
				gravityY =  accelY;
				// Scaled to percent of gravity; for example, a Z reading of 1.47 m/s² gives a
				// tiltY of about -15, the edge of the level window.
				tiltY = -(accelZ*100.0f)/9.80665f;
				tiltX = (accelX*100.0f)/9.80665f;
				
				break;
				
			case Sensor.TYPE_MAGNETIC_FIELD:
				
				// copy new magnetometer data into magnet array
			    magnetic[0] = event.values[0];
			    magnetic[1] = event.values[1];
			    magnetic[2] = event.values[2];
			    hasMagneticReading = true;

			    break;
			default:
				break;
		}
 		
 		// Orientation is recomputed only on magnetometer events, pairing the newest magnetic
 		// reading with the latest stored accelerometer values.
 		if( hasMagneticReading ) {
 		
	 		hasMagneticReading = false;
		    
		    SensorManager.getRotationMatrix(rotation, inclination, gravity, magnetic);
	
		    // device is placed vertically - select correct axis correctly
		    SensorManager.remapCoordinateSystem(rotation, SensorManager.AXIS_Y, SensorManager.AXIS_Z, remappedR);
		    
		    SensorManager.getOrientation(remappedR, orientation);
		    
			// Converted to degrees, which puts the azimuth in -180..180.
			orientation[0] = (float) Math.toDegrees(orientation[0]);
			orientation[1] = (float) Math.toDegrees(orientation[1]);
			orientation[2] = (float) Math.toDegrees(orientation[2]);
 		}
 		
        // Fires only on the event where gravity[0] first passes +4.9 or -4.9, i.e. the phone has
        // just rolled onto its side. toastReady suppresses a repeat until an event without a
        // crossing re-arms it.
        if ((gravity[0] > X_AXIS_VALUE && previousAccelX <= X_AXIS_VALUE) ||
        	 (gravity[0] < -X_AXIS_VALUE && previousAccelX >= -X_AXIS_VALUE)) {
        	if( toastReady ) {
        		toastReady = false;
	        	if( portraitMode ){
	        		if( portraitToast != null ) {
	        			portraitToast.cancel();
	        		}
	        		portraitToast = Toast.makeText(activity.getApplicationContext(), activity.getApplicationContext().getString(R.string.photaf_hold_portrait), Toast.LENGTH_SHORT);
	        		portraitToast.show();
	        	}
	        	else{
	        		if( landscapeToast != null ) {
	        			landscapeToast.cancel();
	        		}
	        		landscapeToast = Toast.makeText(activity.getApplicationContext(), activity.getApplicationContext().getString(R.string.photaf_hold_landscape), Toast.LENGTH_SHORT);
	        		landscapeToast.show();
	        	}
        	}
        } else {
        	toastReady = true;
        }        

        previousAccelX = gravity[0];
        azimuth = orientation[0];
        
        // Normalizes the azimuth to 0..360; for example, -30 becomes 330.
        float az = azimuth;
        if (az < 0) {
            az += 360;
        }
        if (az > 360) {
            az -= 360;
        }
        
        aligned = false;
        
        // Default hint before the level and alignment checks: go right once any picture exists,
        // otherwise none.
        if( bitmapIndex > 0 ) {
            guidance = GuidanceDirection.DirectionGoRight;
        }
        else {
            guidance = GuidanceDirection.DirectionNone;
        }
        
        // Both tilts must be within ±15 percent of gravity before heading alignment is considered.
        if( tiltY < 15 && tiltY > -15 && tiltX < 15 && tiltX > -15 ) {
        	
        	// For the first picture any heading is acceptable while level, as long as no capture
        	// is running.
        	if( bitmapIndex == 0 && takingPicture == false ) {
        		aligned = true;
          		currentAngle = az;
        		lockedAzimuth = azimuth;
        	}
        	else {
                
            	float diff = 0;
            	
            	diff = az - startAngle;
            	
            	// Handles wrap past north. Example with a 60 degree field of view: startAngle 340
            	// and az 20 give -320 directly, corrected to 20+360-340 = 40.
            	if( az >= 0 && az < fieldOfView && startAngle <= 360 && startAngle >= 360 - fieldOfView) {
                	diff = az + 360 - startAngle;
                }
            	
            	// The heading where the previous frame's usable part ends. Example: 340 + 0.8*60 =
            	// 388, and 388 % 360 = 28; an az past it by up to 180 degrees means the user has
            	// overshot, so the hint is go left.
            	float epsilon = (startAngle + (1 - startRatio) * fieldOfView) % 360;

            	// Handle the degress relative to epsilon.
            	if (az - epsilon >= 0 &&  az - epsilon <= 180 || az - epsilon <= -180) {
                    guidance = GuidanceDirection.DirectionGoLeft;
                }
            	
            	// The arrow speed grows with how far the user has turned from the last shot,
            	// scaled by 180.
            	activity.updateArrowSpeed(diff/180.0f);
                
            	// Example with a 60 degree field of view: the window is remaining overlap 12..24,
            	// i.e. diff 36..48. A diff of 40 leaves 20, which is aligned and sets stepAngle to
            	// 40.
            	if( diff > 0 && diff < fieldOfView ) {
            		float remaining = fieldOfView - diff;
                	float minSize = startRatio * fieldOfView;
                	float maxSize = endRatio * fieldOfView;
                	if( remaining >= minSize && remaining <= maxSize ) {
                		aligned = true;
                		stepAngle = fieldOfView - remaining;
                        guidance = GuidanceDirection.DirectionOnTarget;
                		currentAngle = az;
                		lockedAzimuth = azimuth;
                	}
                	else{
                		aligned = false;
                	}
            	}
            	else{
            		aligned = false;
            	}
        	}        	
        }
        else {
        	if( tiltY > 15 ) {
        		guidance = GuidanceDirection.DirectionGoDown;
        	}
        	else if( tiltY < -15 ) {
        		guidance = GuidanceDirection.DirectionGoUp;
        	}
        	aligned = false;
        }
        
        // device is not held upright enough
        if( gravityY < X_AXIS_VALUE ) {
        	aligned = false;
        }
        
        aligned = aligned && guideEnabled;
        
    	if( !guideEnabled && bitmapIndex > 0 ) {
            guidance = GuidanceDirection.DirectionGoRight;
    	}
        
        // the audible part
        if( aligned ) {
        	// The beep and hold-still hint fire only on the step from 0 to 1. After a long
        	// misalignment the counter sits at -5, so six aligned events are needed to beep again.
        	beepCounter++;
        	if( beepCounter == 1 && !takingPicture ) {
        		if( audioManager != null && playBeep ) {
        			int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        			Log.d("Photaf","Playing Beep Sound");
        			soundPool.play(beepSoundId,volume,volume,1,0,1.0f);
        		}
        		if( vibrate && vibrator != null ) {
        			vibrator.vibrate(50);
        		}
        		activity.showHoldStill();
        	}

        	if( beepCounter > 2000 ) {
        		beepCounter = 2000;
        	}
        }
        else {
        	beepCounter--;
        	if( beepCounter < -5 ) {
        		beepCounter = -5;
        	}
        }
        
        // A positive counter keeps the view aligned through brief wobbles until it decays to zero,
        // unless a capture is running.
        if( beepCounter > 0 && !takingPicture ) {
    		aligned = true;
    	}

		if( stitchingService == null ) {
			Log.d("Photaf","tryToTakePicture - Cannot take picture, mStitchingService == null!");
		}
		else{
	    	if( aligned && guideEnabled ) {
	    		if( takingPicture == false ) {
	    			if( bitmapIndex == 0 ) {
		    			// The first picture needs more than 20 consecutive aligned events and
		    			// later ones more than 10, so the phone must stay still for a while.
		    			if( beepCounter > 20 ) {
		    				takePicture();
		    			}
	    			}
	    			else{
		    			if( beepCounter > 10 ) {
		    				takePicture();
		    			}
	    			}
	    		}
	    	}
	    }
    	
    	// Each sensor event queues one refresh on the UI thread.
    	handler.post(refreshTask);
	}

	/** 
	 * We will try to update the location if the provider changed
	 */
    @Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		// using for recovery
    	updateLastLocation();
	}

	boolean toastReady = true;
    
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		
		Log.d("Photaf", "surfaceChanged:" + surfaceChangedCount);
		surfaceChangedCount++;
	    
	    Log.d("Photaf", "surfaceChanged w h:" + width + " " + height);
	    
        // Without a camera the surface size is only logged.
        if( camera == null) {
	        return;
	    }
  				
		Camera.Parameters parameters = camera.getParameters();
		if( parameters == null ) {
			return;
		}
		
         // Now that the size is known, set up the camera parameters and begin
         // the preview.		      
		Camera.Size default_size = parameters.getPreviewSize();
		if( default_size != null){
			Log.d("Photaf", "defaultPreviewSize: " + default_size.width + " " + default_size.height);
		}
    
		if( previewSize != null ) {
			//Galaxy Tab hack
			if( previewSize.width == 1024 && previewSize.height == 600 ) {
				Log.d("Photaf","Galaxy Tab detected - Applying preview hack");
			  	previewSize.width = 800;
			  	previewSize.height = 600;
			}

	        // Try to set the preview size based on what the camera supports.
			parameters.setPreviewSize(previewSize.width,previewSize.height);
		}
				
    		// Asks for a new layout so the child is re-fitted to the preview aspect.
    		requestLayout();
    		
    	    // set up the camera and start the preview
    		if( camera != null ) {

		    	// Parameters are configured on the local object and applied in one setParameters
		    	// call; a failure is logged and the preview still starts.
		    	configureParameters(parameters);
		        
		  		try{
					camera.setParameters(parameters);
		        }
		        catch(Exception e){
		        	e.printStackTrace();
		        }
		        
			    // The preview is stopped first because startPreview only acts when none is flagged
			    // as running, so the new parameters take effect.
			    if( previewRunning ) {
		        	stopPreview();
		        }
		        
			    startPreview();
	      	}
	}
    

	/** 
	 * Attach the camera preview to the newly created surface
	 */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.d("Photaf", "surfaceCreated:" + surfaceCreatedCount);
        surfaceCreatedCount++;
    	
        // Without a camera yet, the first camera setCamera supplies gets this holder there.
        if( camera == null ) {
        	Log.d("Photaf","m_Camera is Null");
        	needsPreviewDisplay = false;
        	return;
        }
    	
    	if( portraitMode ) {
    		// Rotates the preview by 90 degrees for portrait mode before the display is attached.
    		camera.setDisplayOrientation(90);
    	}
    	
        try {
        	
			if( surfaceView == null ) {
				Log.d("Photaf","m_SurfaceView is Null");
			}
			else{
				if( surfaceView.getHolder() == null ) {
					Log.d("Photaf","m_SurfaceView.getHolder() is Null");
					if( surfaceHolder == null ) {
						Log.d("Photaf","m_Holder is Null");
					}
				}
			}
			
			// On failure the camera reference is dropped and cameraOpen is cleared, so later calls
			// behave as if no camera was set.
			camera.setPreviewDisplay(surfaceView.getHolder());
			
        } catch (IOException exception) {
        	camera = null;
      	    cameraOpen = false;
      	    exception.printStackTrace();
        }

		
        /*
         * Next we wait for a surfaceChanged event before doing the startPreview.
         */
    }


 

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The preview stops when the surface goes away; the camera reference is kept for the next
		// surface.
		stopPreview();
	}
	

	/**
	 * Reset to true for each camera in setCamera and cleared after the first lock in takePicture.
	 */
	boolean needsExposureLock = true;
	
	/**
	 * Passed to every non-autofocus takePicture call.
	 */
	Camera.ShutterCallback shutterCallback = new ShutterSoundCallback(this);

	

	
	/** 
	 * Processes the JPEG image data received from the camera
	 */
	boolean stitchFinished = false;

    /**
     * Synchronized with cancelStitching and startStitchingActivity. Once either has set
     * stitchFinished, later frames are dropped.
     */
    public final synchronized void processPictureData(byte[] bytes, float angle, float heading) {
    	     		
    	if( stitchFinished ) {
    		 return;
    	}

    	// Null data is logged; no index, flag or file changes follow.
    	if( bytes == null ) {
            ErrorLog.log("takePictureFromCamera data is null!");
    	}
    	else{

			Log.d("Photaf","m_CurrentBitmapIndex=" + bitmapIndex);
			// Forces stitching when more than 18 pictures were already processed, i.e. on the 20th
			// picture.
			int skipsize = 18;   
			
			boolean showPrompt =false;
			
			
			// if this is the first picture, remember the compass direction and offset
			if( bitmapIndex == 0 ) {
				// The first picture fixes the reference heading and angle and counts one full
				// field of view of coverage.
				firstHeading = heading;
				firstAngle = angle;
				panoramaCoverage = panoramaCoverage + fieldOfView;				
				Log.d("Photaf","m_FirstAngleForCompass is " + firstAngle);
			}
			else{
                // Otherwise, make sure we've traversed enough pictures before stitching
			    if (bitmapIndex >= (int)(360f / fieldOfView)) {
			        float a1 = firstHeading;
			        
			        // The projected end of this frame, folded into -180..180. Example: heading 150
			        // with a 60 degree field of view gives 198, folded to -162.
			        float a2 = heading + (1 - startRatio) * fieldOfView;
			        if (a2 > 180) {
			            a2 -= 360;
			        }
			        
			        // Handle the degress relative to epsilon so we can determine when traveling between quadrant angles
			        float dist = -1;
			        
			        
			        // normal
			    	if( a1*a2 > 0 ) {
			    		dist = a2 - a1;
			    	}
			    	else 
			    		// hi range
			    		if( a1 >= 90 && a1 <= 180 && a2 <= -90 && a2 >= -180  ){
			    		dist = Math.abs(a1 + a2);
			    	}
			    	else
			    		// low range
			    		if( a1 >= -90 && a1 <= 0 && a2 >= 0 && a2 <= 90  ){
			    		dist = Math.abs(a1 + a2);
			    	}
			    	
			    	

                    // A distance from 0 up to 90 counts as a closed circle. It sets readyToStitch
                    // only with guidance on, but always asks for the finish prompt.
                    if (dist >= 0 && dist < 90) {
                        
                    	if( guideEnabled ) {
                    		readyToStitch = true;
                    	}

                        Log.d("Photaf","Normal ready for stitching - Dist " + dist + " a1 " + a1 + " a2 " + a2);
                        showPrompt = true;
                    }
                    else
                    {
                        Log.d("Photaf","Not ready for stitching - Dist :( " + dist + " a1 " + a1 + " a2 " + a2);
                    }
			    }
		   }

		   // Futher test for the required coverage
		   if (bitmapIndex > skipsize || bitmapIndex >= (int)(360f / (fieldOfView * endRatio))) {
               readyToStitch = true;
               Log.d("Photaf","Force ready for stitching");
               showPrompt = true;
		   }

		   if( bitmapIndex > 0 )
		   {
			   // stepAngle holds the turn measured at the last alignment.
			   panoramaCoverage = panoramaCoverage + stepAngle;
		   }

		   // Incremented before saving, so this picture's file index is bitmapIndex-1.
		   bitmapIndex++;
		   
		   // The flags are only released while more pictures are needed; once ready they stay set,
		   // which blocks further captures.
		   if( !readyToStitch ) {
			   captureInProgress = false;
			   takingPicture = false;
		   }
		   
		   
		   System.gc();
			
	       BitmapFactory.Options options = new BitmapFactory.Options();
	       options.inDither = true;
	       // A sample size of 0 is treated like 1, so the JPEG is decoded at full resolution.
	       options.inSampleSize = 0;
	       options.inPreferredConfig = Bitmap.Config.ARGB_8888;

	       Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
			
	       // Portrait pictures are rotated 90 degrees, or -90 with htcHack, and the unrotated
	       // bitmap is recycled.
	       if( portraitMode && bitmap != null ) {
	    		Matrix matrix = new Matrix();
	    		if( htcHack ) {
		    		matrix.postRotate(-90);
	    		}
	    		else{
		    		matrix.postRotate(90);
	    		}

	    		Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	    		bitmap.recycle();
	    		bitmap = rotatedBitmap;
	    	}
			
			
	        if( bitmap != null ) {
	        	
	          // Target output width is 640 or 1024 in landscape and 480 or 768 in portrait,
	          // depending on the high quality setting.
	          int inWidth = 640;				
		 	  int inHeight = 480;
			  if( highQuality ) {
				  inWidth = 1024;
				  inHeight = 768;
			  }
		 	  if( portraitMode ) {
		 		  inWidth = 480;
		 		  inHeight = 640;
		 		  if( highQuality ) {
		 			  inWidth = 768;
		 			  inHeight = 1024;
		 		  }
			  }

	          // Pictures taller than the target are scaled to the target width, keeping the aspect
	          // ratio. Example: high quality landscape 2048x1536 becomes 1024 by 1024*1536/2048 =
	          // 768. Maximum quality keeps the full size.
	          if( bitmap.getHeight() > inHeight && !maxQuality ) {
	        	  Log.i("Photaf","Picture size to big, resizing to 640x480");
	        	  Log.i("Photaf","H: " + bitmap.getHeight() + " W: " + bitmap.getWidth());
	        	  Log.i("Photaf","Desnsity: " + bitmap.getDensity());
	        	  bitmap = Bitmap.createScaledBitmap(bitmap, inWidth, (inWidth*bitmap.getHeight())/bitmap.getWidth(), true);
	          }
	          
	          // show off what you have stitched
              activity.updateAlignedImage(bitmap);
              // Saved under the pre-increment index, which the BG_ADD job below also uses for its
              // file name.
              saveBitmap(bitmap, bitmapIndex - 1);
			  
              if( backgroundStitching ) {
	            	
	    		  // The first picture also opens the background job with BG_START before its own
	    		  // BG_ADD entry.
	    		  if( (bitmapIndex-1) == 0 ) {	    		  
	        		  StitchConfiguration sc = new StitchConfiguration();
	        		  sc.m_IsStitched = false;
	        		  sc.m_FolderName = folderName;
	        		  sc.m_CurrentBitmapIndex = bitmapIndex;
	        		  sc.m_PanoramaCoverage = panoramaCoverage;
	        		  sc.m_Angle = firstAngle;
	        		  sc.mState = StitchConfiguration.BackgroundState.BG_START;
	        		  sc.m_BackgroundJob = true;
	        		  stitchingService.addToQueue(sc,null);
	    		  }

	    		  StitchConfiguration sc = new StitchConfiguration();
	    		  sc.m_IsStitched = false;
	    		  sc.m_FolderName = folderName;
	    		  sc.m_CurrentBitmapIndex = bitmapIndex;
	    		  sc.m_PanoramaCoverage = panoramaCoverage;
	    		  sc.m_Angle = firstAngle;
	    		  sc.mState = StitchConfiguration.BackgroundState.BG_ADD;
	    		  sc.m_BackgroundJob = true;
	    		  sc.mFileName = PanoramaFiles.getPicFilePath(folderName, bitmapIndex-1);
	    		  stitchingService.addToQueue(sc,null);
	    	  }
	    	  
	            
			  // Without guidance, only a finish recommendation is shown when the closing or forced
			  // test passed.
			  if( !guideEnabled && showPrompt ) {
		          handler.post(new RecommendFinishRunnable(this));
			  }
        	  
 			  // When ready, the user is either prompted or stitching starts right away; otherwise
 			  // ResumeRunnable is posted.
 			  if( readyToStitch ) {

	 				if( promptBeforeStitch ) {
	 		        	  handler.post(new ShowStitchPromptRunnable(this));
	 				}
	 				else{
	 					  startStitchingActivity();
	 				}
 			  }
 		 	  else {
 	              
 			  	  handler.post(new ResumeRunnable(this));
 		 	  }
 			  
 			  
 	 		  // The divisor is at least 8. Example: width 1024 gives 1024/120 = 8, so a 128x96
 	 		  // thumbnail; width 2048 gives 17, so 120x90.
 	 		  int sampleDivisor = 8;
 	 		  float fraction = (bitmap.getWidth()/120);
 	 		  if( fraction > sampleDivisor ) {
 		 		  sampleDivisor = Math.round(fraction);
 	 		  }
 	 		  thumbnail = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth()/sampleDivisor, bitmap.getHeight()/sampleDivisor, true);	
 			  
	        }
	        
 		    // The listener only hears about pictures while more are needed. If decoding failed,
 		    // the previous thumbnail or null is passed.
 		    if( !readyToStitch && listener != null ) {
		        listener.onBitmapReady(thumbnail);
			}
    	}
    }
    
    
    /**
     * The heading, azimuth and lockedAzimuth parameters shadow the fields of the same name. The
     * preview restarts because a capture stops it, and the frame goes to the worker thread.
     */
    public final void takePictureAsync(byte[] data, Camera camera, float heading, float azimuth, float lockedAzimuth) {
    	Log.d("Photaf","takePictureFromCameraAsync");
    	
		stitchImageView.lockReferenceHeading();
	  	startPreview();
	  	captureThread.enqueueFrame(data, camera, heading, azimuth, lockedAzimuth);
		
	  	// disable button at this time...
	  	activity.setControlsEnabled(true);
    }
    
    /**
     * A null camera unregisters the sensors and stops the preview. A new one registers
     * accelerometer and magnetometer at game rate, attaches the existing surface when one is
     * already up, and reads the preview sizes. The previous camera is not released here.
     */
    public final void setCamera(Camera aCamera) {
    	try {
        needsExposureLock = true;
		if( aCamera == null ) {
			Log.d("Photaf","setCamera called with Null");
			
			if( sensorManager != null ) {
				sensorManager.unregisterListener(this);
			}
			stopPreview();
	      	cameraOpen = false;
	      	camera = null;
		}
		else{
      	  	cameraOpen = true;
      	  	
      	  	compassWarningShown = false;
      	  	
     	    sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
            sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), SensorManager.SENSOR_DELAY_GAME);

	      	// needsPreviewDisplay is true only for a first camera that comes before the surface;
	      	// surfaceCreated attaches that one. Any other camera gets the existing holder here,
	      	// because no new surface callback will arrive for it.
	      	if( !needsPreviewDisplay ) {
				Log.d("Photaf", "Replacing old camera - setting surface holder");
	      		aCamera.setPreviewDisplay(surfaceHolder);
	      	}
	      	// Cleared after the first camera either way, so any later camera gets the holder
	      	// attached directly.
	      	needsPreviewDisplay = false;
    		camera = aCamera;
    		
    		Log.d("Photaf","m_Camera setup and is not null");
    		
        	Camera.Parameters parameters = camera.getParameters();
        	// These sizes drive the onMeasure choice triggered by the requestLayout that follows.
        	supportedPreviewSizes = parameters.getSupportedPreviewSizes();
        	
        	requestLayout();
		}
    	}
        catch(Exception e){
        	e.printStackTrace();
        }

	  }
	
	
	
    /**
     * True until the first camera arrives or a surface is created without a camera.
     */
    boolean needsPreviewDisplay = true;
    StitchImageView stitchImageView = null;
    
    
    public final void setWhiteBalanceButton(ImageButton aWhiteBalanceButton) {
		this.whiteBalanceButton = aWhiteBalanceButton;
		updateButtonVisibility();
    }
	 
	/**
	 * Records the trigger heading and disables controls before checking that a capture can run.
	 * The capture needs a camera, a running preview, no capture in progress and a panorama that is
	 * not yet ready; otherwise the flag and controls are restored.
	 */
	public final void takePicture() {
		
		if( stitchingService == null ) {
			Log.d("Photaf","Cannot take picture, mStitchingService == null!");
		}
		else{
			activity.showHoldStill();

			takingPicture = true;
			
			startAngle = currentAngle;
			
			stitchImageView.updateTargetHeading();
		
			// show a "revoked" shutter button
			activity.setControlsEnabled(false);

  	      if( camera != null && previewRunning && !captureInProgress && !readyToStitch ) {
  	  		    	  captureInProgress = true;

  	  	    		  // focus first when autofocus is enabled, otherwise snap the picture right away
  	  	    		  if( autoFocusEnabled ) {
						// With autofocus, the capture is left to the autofocus callback handler.
						camera.autoFocus(new AutoFocusCallbackHandler(this));
  	      			  }
  	  	    		  else{
    	  					// The capture stops the preview. AE/AWB is locked on the first capture
    	  					// for each camera, so later frames share one exposure and white
    	  					// balance.
    	  					previewRunning = false;
        					if( needsExposureLock ) {
        						lockExposureAndWhiteBalance(camera);
        						needsExposureLock = false;
        					}
  		        			camera.takePicture(shutterCallback, null, new PreviewPictureCallback(this));
		         		  }
        	}
        	else{
				takingPicture = false;
    			activity.setControlsEnabled(true);
        	}
		}
	}
	
	
    
    /** 
	  * Stops the capture and cancels the background stitching job.
	  */
	  final synchronized void cancelStitching() {

		// Later picture data is dropped from now on, and the background job is cancelled when
		// background stitching is on.
		stitchFinished = true;
		
		if( backgroundStitching ) {
	  		  StitchConfiguration sc = new StitchConfiguration();
	  		  sc.mState = StitchConfiguration.BackgroundState.BG_CANCEL;
	  		  sc.m_BackgroundJob = true;
	  		 stitchingService.addToQueue(sc,null);
		}
	  }
	  
	  /** 
	  * uses the image index, picture direction and coverage angle to handle the stitching logic and set
	  * up the stitching activity.
	  */
	  final synchronized void startStitchingActivity() {

		  // Blocks further frames, stops location updates, queues BG_FINISH with GPS data when
		  // background stitching is on, then hands the folder, count, coverage and angle to the
		  // stitching activity and finishes this one.
		  stitchFinished = true;
		  
		  stopLocationUpdates();
		  System.gc();

		  Intent stitchIntent = new Intent(activity, StitchPanoramaActivity.class);
		  Bundle bundle = new Bundle();
			
		  if( backgroundStitching ) {
			  StitchConfiguration sc = new StitchConfiguration();
			  sc.m_IsStitched = false;
			  sc.m_FolderName = folderName;
			  sc.m_CurrentBitmapIndex = bitmapIndex;
			  sc.m_PanoramaCoverage = panoramaCoverage;
			  sc.m_Angle = firstAngle;
			  sc.mState = StitchConfiguration.BackgroundState.BG_FINISH;
			  sc.m_BackgroundJob = true;
	 		  if( lastLocation != null ) {
	 			sc.m_HasGps = true;
	 			latitude = lastLocation.getLatitude();
	 	        longitude = lastLocation.getLongitude();
	    		sc.m_Latitude = latitude;
	    		sc.m_Longitude = longitude;
	    	  }
			  stitchingService.addToQueue(sc,null);
			  // The resume flag is only sent when a background job was queued.
			  bundle.putBoolean("resume", true);
		  }

		  bundle.putInt("m_CurrentBitmapIndex", bitmapIndex);
		  bundle.putString("m_FolderName", folderName);
		  bundle.putFloat("m_PanoramaCoverage", panoramaCoverage);
		  bundle.putFloat("m_Angle", firstAngle);
			
		  if( lastLocation != null ) {
			  latitude = lastLocation.getLatitude();
	          longitude = lastLocation.getLongitude();
	          bundle.putDouble("m_Latitude", latitude);
	          bundle.putDouble("m_Longitude", longitude);
		  }
			  
		  stitchIntent.putExtras(bundle);
		  activity.startActivity(stitchIntent);
		  activity.finish();
	  }
	
	/**
	 * Cycles through the auto, off and on modes in the camera's listed order. Example: with off,
	 * auto, on, torch listed and auto current, the next mode is on; from on it wraps to off; an
	 * unknown current mode starts at the first. If none of the three is listed, the exception
	 * leaves the old mode.
	 */
	public final String toggleFlashMode() {
	     String new_mode = flashMode;
	     if( camera == null ) {
	     	return new_mode;
	     }
	     try{
		     Camera.Parameters parameters = camera.getParameters();
		     List<String> supported_flash_modes = parameters.getSupportedFlashModes();
		     if( supported_flash_modes != null ) {
		     	// keep only the auto, off and on modes
		     	List<String> filtered_supported_flash_values = new ArrayList<String>();
		     	for( String value : supported_flash_modes ) {
		     		if( value.equals("auto") || value.equals("off") || value.equals("on") ) {
		     			filtered_supported_flash_values.add(value);
		     		}
		     	}
		     	
		     	int new_mode_index = -1;
		     	
		     	for( int i=0;i<filtered_supported_flash_values.size();i++) {
		     		if( filtered_supported_flash_values.get(i).equals(flashMode) ) {
		     			new_mode_index = i;
		     			break;
		     		}
		     	}
		     	
		     	new_mode_index++;
		     	if( new_mode_index >= filtered_supported_flash_values.size()) {
		     		new_mode_index = 0;
		     	}
		     	new_mode = filtered_supported_flash_values.get(new_mode_index);
		     }
	       
		     parameters.setFlashMode(new_mode);
		     camera.setParameters(parameters);
		     flashMode = new_mode;
	     }
	     catch(Exception e){
	    	 new_mode = flashMode;
	    	 e.printStackTrace();
	     }
	     return new_mode;
	}
	
	
	/**
	 * True once processPictureData decides enough of the circle is covered.
	 */
	public final boolean isReadyForStitching() {
		return readyToStitch;
	}
	
	
	/**
	 * Save the current panorama configuration so it can be resumed later
	 */
	public final void saveState() {
		  // Writes the progress so far to the folder's JSON config, including coordinates when a
		  // fix exists.
		  StitchConfiguration sc = new StitchConfiguration();
		  sc.m_IsStitched = false;
		  sc.m_FolderName = folderName;
		  sc.m_CurrentBitmapIndex = bitmapIndex;
		  sc.m_PanoramaCoverage = panoramaCoverage;
		  sc.m_Angle = firstAngle;
		  // Coordinates are saved from the last known location.
		  if( lastLocation != null ) {
			  sc.m_HasGps = true;
			  sc.m_Latitude = lastLocation.getLatitude();
			  sc.m_Longitude = lastLocation.getLongitude();
		  }
		  StitchingService.saveToJsonFile(PanoramaFiles.getConfigPath(sc.m_FolderName), sc);
	  }
	
	
	/**
	 * Does nothing before the first picture; otherwise it prompts or stitches as configured.
	 */
	public final void finishPanorama() {
	  	
	  	if( bitmapIndex > 0 ) {
	  		
	  		if( promptBeforeStitch ) {
	        	  handler.post(new ShowStitchPromptRunnable(this));
			}
			else{
	 			startStitchingActivity();
			}
	  	}
	  	else{
			return;
	  	}  
	  }

	public final int getBitmapIndex() {
		return bitmapIndex;
	}

	/**
	 * Positive values get a leading plus, so 2 shows as +2 and -1 as -1.
	 */
	private void showExposure(int current) {
        if( exposureButton != null ) {
        	if( current > 0)
	        	exposureButton.setText("+" + Integer.toString(current));
	        else
	        	exposureButton.setText(Integer.toString(current));
        }
		
	}

	/**
	 * Returns 0 when no camera is set.
	 */
	public final int getExposureCompensation() {
		int current = 0;
		if( camera != null ) {
			Camera.Parameters parameters = camera.getParameters();
			current = parameters.getExposureCompensation();
		}
		return current;
	}
	
	 /**
	  * Cycles the camera's white balance modes, skipping shade, twilight and warm-fluorescent.
	  * Example: from daylight the next listed mode follows, and the last one wraps to the first.
	  * Only five modes have icons; others leave the icon unchanged.
	  */
	 public final void cycleWhiteBalance() {

        if( camera != null  && whiteBalanceButton != null ) {
    		Camera.Parameters parameters = camera.getParameters();
    		List<String> values = parameters.getSupportedWhiteBalance();
    		if( values != null && values.size() > 0 ) {
    			List<String> filtered_values = new ArrayList<String>();
    			for( String value : values ) {
    				if( value.equals("shade") || value.equals("twilight") || value.equals("warm-fluorescent")  ) {
    					continue;
    				}
	    				filtered_values.add(value);
    			}
    			if( filtered_values.size() <= 0 ) {
    				return;
    			}

	        	String current_wb = parameters.getWhiteBalance();
	        	int index = -1;
   		        for(int i=0;i<filtered_values.size();i++) {
   		        	if( filtered_values.get(i).equals(current_wb) ) {
   		        		index = i;
   		        		break;
   		        	}
   		        }
   		        // move to the next mode, or to the first one when the current mode is unknown
   		        index = (index+1) % filtered_values.size();
   		        String new_wb = filtered_values.get(index);
   		        parameters.setWhiteBalance(new_wb);
      			try{
	   		        camera.setParameters(parameters);
	   		        if( new_wb.equals("auto") ) {
	   		        	whiteBalanceButton.setImageResource(R.drawable.ic_menuselect_wb_auto);
	   		        }
	   		        else if( new_wb.equals("cloudy-daylight") ) {
	   		        	whiteBalanceButton.setImageResource(R.drawable.ic_menuselect_wb_cloudy);
	   		        }
	   		        else if( new_wb.equals("daylight") ) {
	   		        	whiteBalanceButton.setImageResource(R.drawable.ic_menuselect_wb_daylight);
	   		        }
	   		        else if( new_wb.equals("fluorescent") ) {
	   		        	whiteBalanceButton.setImageResource(R.drawable.ic_menuselect_wb_fluorescent);
	   		        }
	   		        else if( new_wb.equals("incandescent") ) {
	   		        	whiteBalanceButton.setImageResource(R.drawable.ic_menuselect_wb_incandescent);
	   		        }
      			}
      			catch(Exception e){
      				e.printStackTrace();
      			}
    		}
        }
    }
}
