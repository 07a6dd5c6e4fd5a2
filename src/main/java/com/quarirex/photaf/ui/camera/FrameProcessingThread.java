package com.quarirex.photaf.ui.camera;

import android.hardware.Camera;

import java.util.ArrayList;
import java.util.List;

/**
 * Worker that processes queued frames in FIFO order. The queue is guarded by its own monitor.
 */
final class FrameProcessingThread extends Thread {
	private final List frameQueue;
	private volatile boolean running;
	 final CameraPreview preview;
	 
	private FrameProcessingThread(CameraPreview cameraPreview) {
	    super();
	    frameQueue = new ArrayList();
	    running = true;
	    preview = cameraPreview;
	}

	 FrameProcessingThread(CameraPreview cameraPreview, byte unused) {
		 this(cameraPreview);
	 }

	 	/**
	 	 * After this, the worker handles at most the frame it already holds, then exits. Later
	 	 * queued frames are dropped.
	 	 */
	 	public final synchronized void stopProcessing()
	    {
	        synchronized(frameQueue)
	        {
	            running = false;
	            frameQueue.notify();
	        }
	    }

	    /**
	     * Both this method and stopProcessing lock this and then the queue, always in that order.
	     */
	    public final synchronized void enqueueFrame(byte data[], Camera camera, float heading, float tilt, float roll)
	    {
	        com.quarirex.photaf.ui.camera.FrameData framedata;
	        synchronized(frameQueue)
	        {
	            framedata = new FrameData(this, (byte) 0);
	            framedata.data = data;
	            framedata.camera = camera;
	            framedata.captureHeading = heading;
	            framedata.captureTilt = tilt;
	            framedata.captureRoll = roll;
	            frameQueue.add(framedata);
	            frameQueue.notify();
	        }
	    }

	    public final void run()
	    {
	        super.run();
	        do
	        {
	            if(!running)
	                break;
	            com.quarirex.photaf.ui.camera.FrameData framedata = null;
	            synchronized(frameQueue)
	            {
	                // Loops on wait to cope with spurious wakeups. An interrupt is only logged.
	                while(frameQueue.isEmpty() && running) 
	                    try
	                    {
	                        frameQueue.wait();
	                    }
	                    catch(InterruptedException interruptedexception)
	                    {
	                        interruptedexception.printStackTrace();
	                    }
	                if(!frameQueue.isEmpty())
	                    framedata = (com.quarirex.photaf.ui.camera.FrameData)frameQueue.remove(0);
	            }
	            // Runs outside the queue lock, so enqueueFrame does not wait for processing.
	            if(framedata != null)
	            {
	                CameraPreview cameraPreview = this.preview;
	                byte data[] = framedata.data;
	                Camera camera = framedata.camera;
	                float heading = framedata.captureHeading;
	                cameraPreview.processPictureData(data, framedata.captureTilt, framedata.captureRoll);
	            }
	        } while(true);
	    }


}
