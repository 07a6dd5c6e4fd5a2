package com.quarirex.photaf.stitching;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * JNI bridge. The native library loads when the class is initialized, so every method here needs
 * it to be present.
 */
public class ImageStitcher {
	
	static {
		System.loadLibrary("fastPhotaf");
	}
	
	/**
	 * These defaults remain for any field that readHardwareInfo does not set.
	 */
	public static class HardwareInfo {
		public int numberOfCores;
		public int totalMemory;
		public boolean isNvidia;
		public HardwareInfo() {
			numberOfCores = 1;
			totalMemory = 256;
			isNvidia = false;
		}
	}

	public static interface ProgressUpdate {
		void progressCallback(int progress, int nextProgress);
	}

	/**
	 * Fills the passed object in place instead of returning a new one.
	 */
	public static native void readHardwareInfo(HardwareInfo info);
	
	/**
	 * Returns a new bitmap. The unit scale leaves only the rotation, and filtering smooths angles
	 * that are not right angles. At 90 or 270 degrees, width and height swap.
	 */
	public static Bitmap rotateBitmap(Bitmap source, int angle)
	{
		Matrix matrix = new Matrix();
		matrix.postScale(1, 1);
		matrix.postRotate(angle);
		return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
	}

    // Abstract system call to the photaf backend
	
    /**
     * Stitch a series of images given by an imageList
     * @param imageList        The list of images to be stitched
     * @param imageCount       The number of images in imageList
     * @param coverage         The panorama coverage as a fraction of a full circle
     * @param defyHack         Is the Defy workaround setting enabled
     * @param maxBlendWindow   The maximum blend window setting
     */
    public static native void stitchImagesPath(String[] imageList, String outputPath,
                                          int imageCount, float coverage, boolean defyHack, float maxBlendWindow, int numberOfThreads,
                                               boolean adjustBrightness, boolean deVignetting, ProgressUpdate progressUpdate);
    
    /**
     * Start photo stitching of images given by an input stream 
     * @param defyHack         Is the Defy workaround setting enabled
     * @param maxBlendWindow   The maximum blend window setting
     * @param adjustBrightness Should the brightness of the images be adjusted
     * @param deVignetting     Should vignetting be removed
     */    
    public static native void stitchImagesStart(boolean defyHack, float maxBlendWindow, int numberOfThreads, boolean adjustBrightness, 
    		                                    boolean deVignetting, ProgressUpdate progressUpdate);

    /**
     * Sends an image to the active photo stitching process
     * @param pathToLoadFrom   The path of the image to be sent to the stitching system
     */    
    public static native void stitchImagesAddImage(String pathToLoadFrom);
    
    /**
     * Ends the photo stitching process and creates the end result image
     * @param coverage          The panorama coverage as a fraction of a full circle
     * @param outputPath        The path to save the end result image at
     * @param cancel            Should the job be canceled instead of creating the image
     */    
    public static native void stitchImagesEnd(float coverage, String outputPath, boolean cancel);
}
