/*
 * Runs panorama stitching jobs one at a time on a worker thread inside an Android service and
 * reports their progress through a foreground notification and an optionally attached
 * StitchPanoramaActivity. Clients bind through LocalBinder and call addToQueue, which pairs each
 * configuration with a notification, enqueues it and wakes the worker blocked in run(). The worker
 * polls one job, resets the shared progress fields and either performs one step of a background
 * session (start, add image, finish, cancel) or stitches a whole folder in stitchNormal through
 * ImageStitcher. ImageStitcher reports checkpoints to progressCallback, and FakeProgressRunnable
 * advances the shown percentage between them; updateAllProgress pushes that value out. When a job
 * ends, finishStitching swaps the ongoing notice for a completed one that opens the viewer and
 * tells the activity on the handler thread; the queue, progress fields and attached activity are
 * guarded by the service's own monitor.
 */
package com.quarirex.photaf.stitching;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.media.ExifInterface;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.util.Pair;

import com.quarirex.photaf.storage.PanoramaFiles;
import com.quarirex.photaf.ui.settings.PhotafSettings;
import com.quarirex.photaf.ui.stitching.StitchPanoramaActivity;
import com.quarirex.photaf.ui.viewer.ViewPanoramaActivity;
import obg1.PhotafPro.R;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.LinkedList;
import java.util.Queue;

import org.json.JSONObject;

/**
 * Implements ProgressUpdate so ImageStitcher can call progressCallback, and Runnable so the
 * service itself is the body of the worker thread.
 */
public class StitchingService extends Service implements ImageStitcher.ProgressUpdate, Runnable{
    /**
     * Clients reach the running instance through getService on this binder.
     */
    IBinder mBinder = new LocalBinder(this); // Binder given to clients
    /**
     * Returned from onUnbind; true asks the system to call onRebind when a client binds again.
     */
    boolean mAllowRebind = true; // indicates whether onRebind should be used

    NotificationManager mNotificationManager;
    /**
     * Id given to the next queued job and its notification; addToQueue advances it only for a
     * plain job or a background FINISH or CANCEL, so one background session keeps one id from
     * START through FINISH.
     */
    int mNotificationId = 1;
    /**
     * Written by addToQueue and drained by run, both while holding the service monitor.
     */
    Queue<Pair<StitchConfiguration, Notification>> mQueue = new LinkedList<Pair<StitchConfiguration, Notification>>();
    boolean mRunning = true;
    StitchPanoramaActivity mStitchPanoramaActivity;
    /**
     * Created with the service, so posted runnables run on the service's main thread, where
     * activity callbacks are delivered.
     */
    Handler mHandler = new Handler();
    PhotafSettings mSettings;
    long mStartTime;
    float mProgress = 0;
    /**
     * Checkpoint from the last progressCallback; the fake progress never moves past it.
     */
    float mNextProgress = 0;

    Thread mStitchingThread;

    public static class LocalBinder extends Binder{
        StitchingService mStitchingService;
        public LocalBinder(StitchingService stitchingService) {
            mStitchingService = stitchingService;
        }
        public StitchingService getService() {return mStitchingService;}
    }

    /**
     * Extras that let StitchPanoramaActivity, opened from the ongoing notice, resume with the
     * job's folder, image count, coverage and angle.
     */
    private void fillExtra(Intent start, StitchConfiguration configuration){
        start.putExtra("resume", true);
        start.putExtra("m_CurrentBitmapIndex", configuration.m_CurrentBitmapIndex);
        start.putExtra("m_FolderName", configuration.m_FolderName);
        start.putExtra("m_PanoramaCoverage", configuration.m_PanoramaCoverage);
        start.putExtra("m_Angle", configuration.m_Angle);
    }

    /**
     * Returns without posting when a failed job has cleared mCurrentNotification, so failures show
     * no completed notice.
     */
    private synchronized void finishCurrentNotification(){
        if ((mCurrentNotification == null) || (mCurrentStitchConfiguration == null)){
            return;
        }
        // Elapsed seconds for the text, e.g. 12500 ms is passed to the format string as 12.5.
        long takenTime = System.currentTimeMillis() - getStartTime();
        Notification n  = mCurrentNotification;
        String s = String.format(getString(R.string.photaf_notification_time), (takenTime/ 1000.0));
        s += getString(R.string.photaf_notification_click);
        s += mCurrentStitchConfiguration.m_FolderName;

        Intent notificationIntent = new Intent(this, ViewPanoramaActivity.class);
        notificationIntent.putExtra("Action", 2);
        notificationIntent.putExtra("FileName", mCurrentStitchConfiguration.m_FolderName);
        // Request code m_Id keeps each job's pending intent distinct, so an older completed notice
        // still opens its own panorama.
        PendingIntent pi = PendingIntent.getActivity(this, mCurrentStitchConfiguration.m_Id, notificationIntent, Intent.FLAG_ACTIVITY_NEW_TASK);
        n.setLatestEventInfo(this, "Stitching Completed", s, pi);
        // Auto-cancel removes the notice once tapped; unlike the silent progress updates it
        // vibrates and plays the default sound.
        n.flags = Notification.FLAG_ONLY_ALERT_ONCE | Notification.FLAG_AUTO_CANCEL ;
        n.defaults = Notification.DEFAULT_VIBRATE;
        n.defaults |= Notification.DEFAULT_SOUND;

        stopForeground(true);
        // Posted under the job's own m_Id after stopForeground removes the ongoing one, so the
        // completed notice takes no id of a later job.
        mNotificationManager.notify(mCurrentStitchConfiguration.m_Id, n);
    }

    /**
     * Updates the notice on the worker thread, then calls the activity back on the handler thread
     * and drops it so a later job does not report to it.
     */
    private synchronized void finishStitching(){
        finishCurrentNotification();
        mHandler.post(new Runnable(){
            @Override
            public void run() {
                synchronized (StitchingService.this){
                    if (mStitchPanoramaActivity != null){
                        mStitchPanoramaActivity.onStitchComplete();
                    }
                    mStitchPanoramaActivity = null;
                }
            }});
    }

    /**
     * Formats a non-negative decimal degree as EXIF degree, minute and second rationals,
     * truncating each part; e.g. 12.5125 gives 12, then 0.5125*60 = 30.75 gives 30, then
     * 0.75*60000 = 45000, so "12/1,30/1,45000/1000".
     */
    private static String formatLatLongString(double d) {
        StringBuilder b = new StringBuilder();
        b.append((int) d);
        b.append("/1,");
        d = (d - (int) d) * 60;
        b.append((int) d);
        b.append("/1,");
        d = (d - (int) d) * 60000;
        b.append((int) d);
        b.append("/1000");
        return b.toString();
    }

    /**
     * Overwrites the file with angle, coverage and stitched flag, adding latitude and longitude
     * only when m_HasGps; any failure is printed and swallowed, so callers cannot tell whether the
     * write happened.
     */
    public static void saveToJsonFile(String fileName, StitchConfiguration stitchConfiguration){
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("m_Angle", stitchConfiguration.m_Angle);
            jsonObj.put("m_PanoramaCoverage", stitchConfiguration.m_PanoramaCoverage);
            jsonObj.put("m_IsStitched", stitchConfiguration.m_IsStitched);
            if (stitchConfiguration.m_HasGps){
                jsonObj.put("m_Latitude", stitchConfiguration.m_Latitude);
                jsonObj.put("m_Longitude", stitchConfiguration.m_Longitude);
            }
            String jsonstring = jsonObj.toString();
            File file = new File(fileName);
            FileWriter fw = new FileWriter(file);
            BufferedWriter bw = new BufferedWriter(fw);
            try {
                bw.write(jsonstring);
            } finally {
                bw.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from progressCallback and from posted runnables; under the monitor it sends the
     * integer percentage to the attached activity and re-posts the current job's notice.
     */
    final void updateAllProgress(){
        synchronized (this){
            if (mStitchPanoramaActivity != null){
                mStitchPanoramaActivity.showProgress((int)mProgress);
            }
            if (mCurrentNotification != null){
                String contentTitle = getString(R.string.photaf_notification_stitching);
                if (!mCurrentStitchConfiguration.m_FolderName.equals("")){
                    contentTitle  = "Stitching " + mCurrentStitchConfiguration.m_FolderName + "...";
                }

                String contentText = getString(R.string.photaf_notification_progress) + (int)mProgress + "%";
                Intent notificationIntent = new Intent(this, StitchPanoramaActivity.class);
                fillExtra(notificationIntent, mCurrentStitchConfiguration);
                PendingIntent pi = PendingIntent.getActivity(this, mCurrentStitchConfiguration.m_Id, notificationIntent, 0);
                mCurrentNotification.setLatestEventInfo(this, contentTitle, contentText, pi );
                // Defaults cleared so repeated refreshes stay silent; ongoing flag keeps the
                // notice from being swiped away.
                mCurrentNotification.defaults = 0;
                mCurrentNotification.flags = Notification.FLAG_ONLY_ALERT_ONCE | Notification.FLAG_ONGOING_EVENT;
                // Each refresh goes through startForeground under the job's id, which keeps the
                // service in the foreground while the job runs.
                startForeground(mCurrentStitchConfiguration.m_Id, mCurrentNotification);
                Log.d("Photaf", "Notification " + mCurrentStitchConfiguration.m_Id + " " + mProgress);
            }
        }
    }

    class FakeProgressRunnable implements Runnable{
        @Override
        public void run() {
            synchronized (StitchingService.this){
                // Advances the shown progress between real callbacks, only while it stays below
                // the next checkpoint; on reaching it the value is clamped to the checkpoint and
                // the chain stops until progressCallback restarts it. The worker's callbacks change
                // the same fields, so both hold the monitor.
                mProgress += mProgressRate;
                if (mProgress < mNextProgress){
                    // The notice and activity are refreshed on the main handler, and the next tick
                    // is scheduled one second later.
                    mHandler.post(new Runnable(){
                        @Override
                        public void run() {
                            updateAllProgress();
                        }});
                    mProgressFakeHandler.postDelayed(StitchingService.this.mFakeProgressRunnable, 1000);
                }
                else{
                    // Clamped to the whole-number checkpoint; the chain is not re-armed here.
                    mProgress = (int) mNextProgress;
                }
            }
        }
    }
    /**
     * Own handler for the fake ticks, so progressCallback can remove just this runnable before
     * re-arming it.
     */
    Handler mProgressFakeHandler = new Handler();
    FakeProgressRunnable mFakeProgressRunnable = new FakeProgressRunnable();
    /**
     * Percentage added per one-second tick.
     */
    float mProgressRate = 1;
    float mLastProgress = 0;
    long mLastTime = 0;
    @Override
    public synchronized void progressCallback(final int progress, final int nextProgress){
        if (mLastProgress > 0){
            mProgressRate = ((progress - mLastProgress) * 1000)/(System.currentTimeMillis() - mLastTime);
        }
        mLastProgress = progress;
        mLastTime = System.currentTimeMillis();

        mProgressFakeHandler.removeCallbacks(mFakeProgressRunnable);
        // Shown progress never goes backwards when the fake ticks have run ahead of a real value.
        if (progress > mProgress){
            mProgress = progress;
        }
        mNextProgress = nextProgress;
        // Fake ticks resume 1.5 s after a real update, and not at all once 100 is reached.
        if (mProgress < 100){
           mProgressFakeHandler.postDelayed(mFakeProgressRunnable, 1500);
        }
        updateAllProgress();
    }

    StitchConfiguration mCurrentStitchConfiguration;
    Notification mCurrentNotification;
    String mLastFinishFolder = "";
    /**
     * True only while the worker is blocked on an empty queue; addToQueue clears it at once so
     * isIdle reports pending work before the worker wakes.
     */
    boolean mQueueIdle = true;
    
    @Override
    public void run() {
        Log.d("Photaf", "run Queue Started");
        while(mRunning) {
            try {
                StitchConfiguration stitchConfiguration = null;

                synchronized (this){
                    // Cleared before each job so refreshes and completion never act on the
                    // previous job's notice.
                    mCurrentNotification = null;
                    while (mQueue.isEmpty()) {
                        try {
                            synchronized (this){
                                mQueueIdle = true;
                            }
                            // wait releases the monitor so addToQueue can enqueue and notify; an
                            // interrupt from stopQueue ends the thread instead.
                            wait();
                            Log.d("Photaf", "Queue Notify");
                        } catch (InterruptedException e) {
                            Log.d("Photaf", "Queue InterruptedException");
                            e.printStackTrace();
                            mRunning = false;
                            return;
                        }
                    }

                    // Re-checked after waking, because stopQueue may have cleared mRunning
                    // meanwhile.
                    if (mQueue.size() > 0 && mRunning) {
                        synchronized (this){
                            mQueueIdle = false;
                        }

                        Pair<StitchConfiguration, Notification> pair = mQueue.poll();
                        if (pair != null){
                            // Progress state is reset per job so the rate and checkpoints of the
                            // last job do not carry over.
                            mProgress = 0;
                            mNextProgress = 0;
                            mProgressRate = 1;
                            mLastProgress = 0;
                            mLastTime = 0;
                            // The elapsed time on the completed notice counts from here, when the
                            // job (or background step) starts, not from when it was queued.
                            mStartTime = System.currentTimeMillis();

                            stitchConfiguration = pair.first;
                            mCurrentStitchConfiguration = stitchConfiguration;

                            mCurrentNotification = pair.second;
                        }

                        if (stitchConfiguration == null){
                            Log.d("Photaf", "stitchConfiguration == null");
                            continue;
                        }
                        // Initial fake rate shrinks with the image count, e.g. 4 images give 10/5
                        // = 2 percent per tick.
                        mProgressRate = 10.0f / (stitchConfiguration.m_CurrentBitmapIndex + 1);
                    } else {
                        Log.d("Photaf", "Queue is Empty or Running = "+ mRunning );
                        continue;
                    }
                }

                // START opens a stitching session with the settings and this service as listener,
                // ADD feeds one file, FINISH writes the panorama and CANCEL ends the session;
                // START and ADD end at the continue below without finishStitching, so the notice
                // stays ongoing.
                if (stitchConfiguration.m_BackgroundJob) {
                    if (stitchConfiguration.mState == StitchConfiguration.BackgroundState.BG_START) {
                        ImageStitcher.stitchImagesStart(mSettings != null ? mSettings.getDefyHack() : false,
                                                        mSettings.getMaxBlendWindow(),
                                                        mSettings.getNumberOfThreads(),
                                                        mSettings.getAdjustBrightness(),
                                                        mSettings.getDeVignetting(),
                                                        this);
                    } else if (stitchConfiguration.mState == StitchConfiguration.BackgroundState.BG_ADD) {
                        ImageStitcher.stitchImagesAddImage(stitchConfiguration.mFileName);
                    } else if (stitchConfiguration.mState == StitchConfiguration.BackgroundState.BG_FINISH){
                        String outputFilename = PanoramaFiles.getPanoramaPicPath(stitchConfiguration.m_FolderName);
                        // Coverage as a fraction of a full turn, e.g. 180 degrees gives 0.5.
                        float coverage = stitchConfiguration.m_PanoramaCoverage / 360.0f;
                        /* Save metadata to a file */
                        String metaDataFileName = PanoramaFiles.getConfigPath(stitchConfiguration.m_FolderName);
                        // The metadata is written as stitched before the panorama itself is
                        // produced, and written again as not stitched if stitchImagesEnd throws.
                        stitchConfiguration.m_IsStitched = true;
                        saveToJsonFile(metaDataFileName, stitchConfiguration);
                        try {
                            ImageStitcher.stitchImagesEnd(coverage, outputFilename, false);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // No panorama was made: the metadata says so again, and no completed
                            // notice is posted.
                            stitchConfiguration.m_IsStitched = false;
                            saveToJsonFile(metaDataFileName, stitchConfiguration);
                            synchronized (this){
                                mCurrentNotification = null;
                            }
                            stopForeground(true);
                        } finally {
                            Log.d("Photaf", "finishStitching");
                            finishStitching();
                        }
                        // Skips the normal stitching path below.
                        continue;
                    }
                    else  if (stitchConfiguration.mState == StitchConfiguration.BackgroundState.BG_CANCEL){
                        try {
                            // Ends the session with the last argument true, where FINISH passes
                            // false; only foreground is dropped, with no completed notice and no
                            // activity callback.
                            ImageStitcher.stitchImagesEnd(0, "", true);
                        }
                        catch (Exception e){
                            e.printStackTrace();
                        } finally{
                            Log.d("Photaf", "finishStitching");
                            stopForeground(true);
                        }
                    }
                    continue;
                }

                // Same failure handling as the background FINISH, and finishStitching runs either
                // way.
                try {
                    stitchNormal(stitchConfiguration);
                } catch (Exception e) {
                    e.printStackTrace();
                    // As for a failed background FINISH: not stitched, and no completed notice.
                    stitchConfiguration.m_IsStitched = false;
                    saveToJsonFile(PanoramaFiles.getConfigPath(stitchConfiguration.m_FolderName), stitchConfiguration);
                    synchronized (this){
                        mCurrentNotification = null;
                    }
                    stopForeground(true);
                } finally{
                    Log.d("Photaf", "finishStitching");
                    finishStitching();
                }
            }
            catch (Exception e){
                e.printStackTrace();
                Log.d("Photaf", "finishStitching2");
                finishStitching();
            }
        }
    }

    /**
     * Images are read from indices 0 to m_CurrentBitmapIndex - 1, e.g. 3 gives files 0, 1 and 2,
     * and one output panorama is written for the folder.
     */
    protected void stitchNormal(StitchConfiguration stitchConfiguration){
        String[] filenames = new String[stitchConfiguration.m_CurrentBitmapIndex];
        for (int i = 0; i < stitchConfiguration.m_CurrentBitmapIndex; i++) {
            filenames[i] = PanoramaFiles.getPicFilePath(stitchConfiguration.m_FolderName, i);
        }

        /* Save metadata to a file */
        String metaDataFileName = PanoramaFiles.getConfigPath(stitchConfiguration.m_FolderName);
        stitchConfiguration.m_IsStitched = true;
        // Metadata is marked stitched before ImageStitcher runs; run rewrites it as not stitched
        // if an exception escapes.
        saveToJsonFile(metaDataFileName, stitchConfiguration);

        String outputFilename = PanoramaFiles.getPanoramaPicPath(stitchConfiguration.m_FolderName);

        Log.d("Photaf", "Panorama coverage of:" + stitchConfiguration.m_PanoramaCoverage);
        float coverage = stitchConfiguration.m_PanoramaCoverage / 360.0f;
        Log.d("Photaf", "Stitching with coverage of:" + coverage);

        // Zeroed only after the metadata has been saved, so the file keeps the incoming angle.
        stitchConfiguration.m_Angle = 0;

        boolean defyHack = mSettings != null ? mSettings.getDefyHack() : false;

        ImageStitcher.stitchImagesPath(filenames, outputFilename,
                                        stitchConfiguration.m_CurrentBitmapIndex,
                                        coverage,
                                        defyHack,
                                        mSettings.getMaxBlendWindow(),
                                        mSettings.getNumberOfThreads(),
                                        mSettings.getAdjustBrightness(),
                                        mSettings.getDeVignetting(),
                                        this);

        if (stitchConfiguration.m_HasGps){
            try {
                File outputFile = new File(outputFilename);
                // Geotags are written only when the panorama file exists; EXIF failures are
                // printed and do not fail the job.
                if (outputFile.exists()){
                    // Processing Exif information
                    ExifInterface newExif = new ExifInterface(outputFilename);
                    updateExifGeoTag(stitchConfiguration.m_Latitude, stitchConfiguration.m_Longitude, newExif);
                }
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Sign becomes the reference letter and the magnitude is formatted, e.g. -33.5 latitude gives
     * "S" and "33/1,30/1,0/1000"; saveAttributes rewrites the file and may throw IOException to
     * the caller.
     */
    protected void updateExifGeoTag(double latitude, double longitude, ExifInterface newExif) throws IOException {
        if (latitude < 0.0d) {
            newExif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, "S");
            latitude = -latitude;
        } else {
            newExif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, "N");
        }
        newExif.setAttribute(ExifInterface.TAG_GPS_LATITUDE,
                formatLatLongString(latitude));
        if (longitude < 0.0d) {
            newExif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, "W");
            longitude = -longitude;
        } else {
            newExif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, "E");
        }
        newExif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE,
                formatLatLongString(longitude));

        newExif.saveAttributes();
    }

    public long getStartTime(){ return mStartTime;}

    @Override
    public void onCreate() {
        mNotificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        mSettings = new PhotafSettings(this);

        mStitchingThread = new Thread(this);
        mStitchingThread.start();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // We want this service to continue running until it is explicitly
        // stopped, so return sticky.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // All clients have unbound with unbindService()
        return mAllowRebind;
    }

    @Override
    public void onRebind(Intent intent) {
        // A client is binding to the service with bindService(),
        // after onUnbind() has already been called
    }

    @Override
    public void onDestroy() {
        stopQueue();
        stopForeground(true);
    }

    /**
     * Restarts the worker with fresh progress state if stopQueue ended it, attaches the given
     * activity and resets its progress, then enqueues and wakes the worker.
     */
    public synchronized void addToQueue(StitchConfiguration stitchConfiguration, StitchPanoramaActivity stitchPanoramaActivity){
        mQueueIdle = false;
        if (!mRunning || mStitchingThread == null){
            stopForeground(true);

            Log.d("Photaf", "Recreathing queue Thread");
            mProgress = 0;
            mNextProgress = 0;
            mProgressRate = 1;
            mLastProgress = 0;
            mLastTime = 0;

            mRunning = true;
            mStitchingThread = new Thread(this);
            mStitchingThread.start();
        }
        Log.d("Photaf", "Adding to queue, size is:" + mQueue.size());

        if (stitchPanoramaActivity != null){
            mStitchPanoramaActivity = stitchPanoramaActivity;
            mStitchPanoramaActivity.resetProgress();
        }


        if (stitchConfiguration.m_BackgroundJob
                && ((stitchConfiguration.mState == StitchConfiguration.BackgroundState.BG_ADD)
                || (stitchConfiguration.mState == StitchConfiguration.BackgroundState.BG_CANCEL))){
            // ADD and CANCEL steps reuse the notice of the job running now, which may be null
            // between jobs, and post no new notice.
            mQueue.add(new Pair<StitchConfiguration, Notification>(stitchConfiguration ,mCurrentNotification));
        }
        else{
            String text = getString(R.string.photaf_notification_stitching_panorama) + stitchConfiguration.m_FolderName;
            long when = System.currentTimeMillis();
            Notification n = new Notification(R.drawable.notify_icon, text, when);

            String contentText = getString(R.string.photaf_stitching) + stitchConfiguration.m_FolderName + "...";
            String contentTitle = getString(R.string.photaf_pending);
            Intent notificationIntent = new Intent(this, StitchPanoramaActivity.class);
            fillExtra(notificationIntent, stitchConfiguration);

            // Request code is the job id, so each job's pending intent stays distinct.
            PendingIntent pi = PendingIntent.getActivity(this, mNotificationId, notificationIntent, 0);
            n.flags = Notification.FLAG_ONLY_ALERT_ONCE | Notification.FLAG_ONGOING_EVENT;
            n.defaults = 0;

            n.setLatestEventInfo(this,contentText, contentTitle, pi);
            // Every job that gets its own notice is shown at once as pending through
            // startForeground under its id.
            startForeground(mNotificationId, n);
            stitchConfiguration.m_Id = mNotificationId;
            mQueue.add(new Pair<StitchConfiguration, Notification>(stitchConfiguration, n));
        }

        // E.g. with id 3, START takes 3 without advancing, FINISH takes 3 again and advances to 4.
        if (!stitchConfiguration.m_BackgroundJob ||
                                                  (stitchConfiguration.m_BackgroundJob && (
                                                    (stitchConfiguration.mState == StitchConfiguration.BackgroundState.BG_FINISH)
                                                 || (stitchConfiguration.mState == StitchConfiguration.BackgroundState.BG_CANCEL)))) {
            mNotificationId += 1;
        }
        
        Log.d("Photaf", "After Adding to queue, size is:" + mQueue.size());

        // Wakes the worker waiting in run; calling notify needs the monitor, which this
        // synchronized method holds.
        notify();
    }

    /**
     * Cancels the current job's notice and leaves foreground; if no job has run yet the exception
     * is printed and swallowed.
     */
    public synchronized void cancelNotification(int id){
        try {
            Log.d("Photaf", "cancelNotification " + id);
            mNotificationManager.cancel(mCurrentStitchConfiguration.m_Id);
            stopForeground(true);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Finishes any previously attached activity so only one receives updates, returns false for
     * null, and shows the current percentage at once while the worker runs.
     */
    public synchronized boolean attachStitchPanoramaActivity(final StitchPanoramaActivity stitchPanoramaActivity){
        if (mStitchPanoramaActivity != null){
            mStitchPanoramaActivity.finish();
        }
        mStitchPanoramaActivity = stitchPanoramaActivity;
        boolean success = mStitchPanoramaActivity != null;
        if (success){
            if (mRunning){
                mStitchPanoramaActivity.showProgress((int)mProgress);
            }
        }
        return success;
    }

    /**
     * Clears only when the same instance detaches, so an old activity cannot drop a newer one.
     */
    public synchronized void removeStitchPanoramaActivity(StitchPanoramaActivity stitchPanoramaActivity){
        if (stitchPanoramaActivity == mStitchPanoramaActivity){
            mStitchPanoramaActivity = null;
        }
    }

    // Not synchronized, so the worker can take the monitor to see the interrupt and end while
    // this joins it.
    public void stopQueue(){
        Log.d("Photaf", "stopQueue");
        mRunning = false;
        if (mStitchingThread != null){
            mStitchingThread.interrupt();
            try{
                // Waits at most two seconds; the thread reference is cleared afterwards either
                // way, so addToQueue will start a new worker.
                mStitchingThread.join(2000);
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        stopForeground(true);
        synchronized (this){
            mStitchPanoramaActivity = null;
            mStitchingThread = null;
        }
    }

    /**
     * Removes the foreground notice and cancels every notice the app has posted, including
     * completed ones.
     */
    public void clearNotifications(){
        stopForeground(true);
        mNotificationManager.cancelAll();
    }

    public synchronized boolean isIdle(){ return mQueueIdle;}
}
