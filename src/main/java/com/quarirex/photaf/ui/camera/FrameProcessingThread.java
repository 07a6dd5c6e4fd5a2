/*
 * Background worker that takes frames off a first-in, first-out queue and hands them one at a time
 * to the preview for processing. Producers call enqueueFrame, which stores a FrameData and
 * notifies the worker. The worker waits on the same queue monitor while the queue is empty.
 * stopProcessing clears the running flag and wakes the worker so its loop can end.
 */
package com.quarirex.photaf.ui.camera;

import android.hardware.Camera;

import java.util.ArrayList;
import java.util.List;

final class FrameProcessingThread extends Thread {
	private final List<FrameData> frameQueue;
	/**
	 * Volatile because run checks it outside the queue lock while another thread may clear it.
	 */
	private volatile boolean running;
	 final CameraPreview preview;
	 
	FrameProcessingThread(CameraPreview cameraPreview) {
	    super();
	    frameQueue = new ArrayList<FrameData>();
	    running = true;
	    preview = cameraPreview;
	}

	 	public final synchronized void stopProcessing()
	    {
	        synchronized(frameQueue)
	        {
	            running = false;
	            // Wakes the worker if it is blocked in wait, so it sees that running is false.
	            frameQueue.notify();
	        }
	    }

	    public final synchronized void enqueueFrame(byte data[], Camera camera, float heading, float azimuth, float lockedAzimuth)
	    {
	        FrameData framedata;
	        synchronized(frameQueue)
	        {
	            framedata = new FrameData(this);
	            framedata.data = data;
	            framedata.camera = camera;
	            framedata.captureHeading = heading;
	            framedata.captureAzimuth = azimuth;
	            framedata.captureLockedAzimuth = lockedAzimuth;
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
	            FrameData framedata = null;
	            synchronized(frameQueue)
	            {
	                // Loops because wait can return after an interrupt or spuriously. It also
	                // stops waiting once running is cleared, even with an empty queue.
	                while(frameQueue.isEmpty() && running) 
	                    try
	                    {
	                        frameQueue.wait();
	                    }
	                    catch(InterruptedException interruptedexception)
	                    {
	                        interruptedexception.printStackTrace();
	                    }
	                // After a stop, one pending frame is still taken and processed before the
	                // running check ends the loop. Any further frames are dropped.
	                if(!frameQueue.isEmpty())
	                    framedata = frameQueue.remove(0);
	            }
	            // Runs outside the queue lock, so enqueueFrame does not wait for processing.
	            if(framedata != null)
	            {
	                preview.processPictureData(framedata.data, framedata.captureAzimuth, framedata.captureLockedAzimuth);
	            }
	        } while(true);
	    }


}
