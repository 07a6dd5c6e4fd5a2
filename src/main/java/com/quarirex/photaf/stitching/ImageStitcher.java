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
		void progressCallback(int estimatedImageTimeLeft, int currentImageIndex);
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
     * @param img_height       The height of the given images
     * @param downsample       The scale / downsample rate by which the original image is initially fast-downsampled
     * @param hasGps           Is the Gps data enabled
     * @param altitude         The Altitude of the taken panorama (in case of Gps enabled)
     */
    public static native void stitchImagesPath(String[] imageList, String pathInTask,
                                          int img_height, float downsample, boolean hasGps, float altitude, int qualitySize,
                                               boolean is3D, boolean shouldCancelFlag, ProgressUpdate progressUpdate);
    
    /**
     * Start photo stitching of images given by an input stream 
     * @param hasGps           Is the Gps data enabled
     * @param angle            The angle between each input image
     * @param is3D             Should a 3D stereoscopic image be created
     * @param shouldCancelFlag Should the job be canceled
     */    
    public static native void stitchImagesStart(boolean hasGps, float angle, int qualitySize, boolean is3D, 
    		                                    boolean shouldCancelFlag, ProgressUpdate progressUpdate);

    /**
     * Sends an image to the active photo stitching process
     * @param pathToLoadFrom   The path of the image to be sent to the stitching system
     */    
    public static native void stitchImagesAddImage(String pathToLoadFrom);
    
    /**
     * Ends the photo stitching process and creates the end result image
     * @param latitude          The latitude of the current panorama
     * @param pathToLoadFrom    The path to save the end result image at
     * @param should3D          Should the images be treated for 3D panorama or not
     */    
    public static native void stitchImagesEnd(float latitude, String pathToLoadFrom, boolean should3D);
}
