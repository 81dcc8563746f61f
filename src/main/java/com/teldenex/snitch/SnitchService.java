/*
 * Uploads queued events to an HTTP collector on a timer while started. Snitch starts it with a
 * delay and interval, and the first start schedules a fixed-rate Timer. Each tick runs a pass that
 * handles up to five events: it peeks the oldest one, POSTs it, and polls it from SnitchDB only
 * after a status below 300. A pass that finds the queue empty stops the service, and the next
 * tracked event starts it again. Being offline, an I/O error or an error status ends the pass with
 * the event still queued for the next tick.
 */
package com.teldenex.snitch;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import com.newrelic.agent.android.instrumentation.HttpInstrumentation;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

public class SnitchService extends Service {

    public static final String TAG = SnitchService.class.getSimpleName();
    private SnitchDB mQueue;

    /**
     * Milliseconds, taken from start intents.
     */
    private long mDispatchInterval;

    private long mDispatchDelay;

    private Timer mTimer;

    /**
     * Written on the main thread in onStartCommand and read on the Timer thread, hence volatile.
     * stopSelf with this id does nothing if a newer start has arrived, so an event tracked just
     * after an empty check keeps the service running.
     */
    private volatile int mLastStartId;

    /**
     * Prevents scheduling the task twice on the same Timer; a service instance recreated after
     * stopping starts with false again in onCreate.
     */
    private Boolean timerScheduled;

    /**
     * Runs a pass directly on the Timer's single thread, so passes never overlap.
     */
    class SnitchDispatchTimerTask extends TimerTask {

        @Override
        public void run() {
            SnitchDispatchTask dispatchTask = new SnitchDispatchTask();
            dispatchTask.run();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        timerScheduled = false;    // Initially, timerScheduled is not enabled
        mQueue = SnitchDB.getInstance(this);
        mTimer = new Timer();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        mLastStartId = startId;

        try {

            Bundle bundle = intent.getExtras();
            if (null != bundle) {
                getDispatchInterval(bundle);
                getDispatchDelay(bundle);
            }

            // Only the first start schedules the task; later starts store the new delay and
            // interval, but the running timer keeps the period it was given.
            if (!timerScheduled) {
                // Schedule timer task
                mTimer.scheduleAtFixedRate(new SnitchDispatchTimerTask(), mDispatchDelay, mDispatchInterval);
                timerScheduled = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // START_STICKY asks the system to recreate the service if its process is killed while the
        // service is started.
        return START_STICKY;
    }

    private void getDispatchDelay(Bundle bundle) {
        if (bundle.containsKey(Snitch.DISPATCH_DELAY)) {
            mDispatchDelay = bundle.getLong(Snitch.DISPATCH_DELAY);
        }
    }

    private void getDispatchInterval(Bundle bundle) {
        if (bundle.containsKey(Snitch.DISPATCH_INTERVAL)) {
            mDispatchInterval = bundle.getLong(Snitch.DISPATCH_INTERVAL);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // Cancelling drops future ticks; a pass that is already running finishes.
        mTimer.cancel();
        super.onDestroy();
    }

    class SnitchDispatchTask implements Runnable {

        @Override
        public void run() {
            // Snapshot taken once per pass; events added during the pass wait for the next tick.
            int queueSize = mQueue.getCount();

            SnitchUtils.logDebug(TAG, "Queue Size: " + queueSize);

            // Verify if queue is empty
            if (queueSize == 0)
            {
                SnitchUtils.logDebug(TAG,"Queue is empty");
                SnitchUtils.logDebug(TAG,"Dispatch stopping...");
                stopSelf(mLastStartId);
                return;
            }

            // Iterate only 5 events
            int sentCount = 0;
            // At most five uploads per tick: with 12 queued, this pass sends 5 and leaves 7; with
            // 3 queued, it sends 3.
            for (int i = 0; i < 5 && i < queueSize; i++){
                // Peek rather than poll, so the event stays queued until the collector accepts it.
                String eventData = mQueue.peek();


                // Verify connectivity without try the URLConnection
                if (!SnitchUtils.isOnline(SnitchService.this)){
                    SnitchUtils.logDebug(TAG,"NOT CONNECTED TO INTERNET");
                    return;
                }

                SnitchUtils.logDebug(TAG, "Dispatch running...");

                HttpURLConnection urlConnection = null;
                try {
                    String COLLECT_URL = "https://collector.example/collect";

                    urlConnection = buildHttpUrlConnection(COLLECT_URL);

                    urlConnection.connect();

                    if (eventData != null) {
                        OutputStream out = urlConnection.getOutputStream();
                        SnitchUtils.writeParamsFormData("UTF-8",out, eventData);
                    }

                    // Opening the response stream performs the exchange; a failing status can
                    // throw IOException here, which ends the pass in the catch below.
                    urlConnection.getInputStream().close();

                    urlConnection.getContentEncoding();
                    urlConnection.getContentLength();

                    // HTTP_MULT_CHOICE is 300, so only 1xx and 2xx responses count as delivered.
                    if (urlConnection.getResponseCode() < HttpURLConnection.HTTP_MULT_CHOICE)
                    {
                        sentCount++;
                    }
                    else
                    {
                        String responseMessage = urlConnection.getResponseMessage();
                        SnitchUtils.logDebug(TAG,"HTTP ERROR: " + responseMessage);
                        return;
                    }

                    SnitchUtils.logDebug(TAG,"Sent " + sentCount + " of " + queueSize + " hits");
                    SnitchUtils.logDebug(TAG,"POST /collect?" + eventData + " HTTP 1.1");
                    // Remove from queue
                    mQueue.poll();

                } catch (IOException ex) {
                    SnitchUtils.logDebug(TAG,"EXCEPTION HAS BEEN RAISED: " + ex);
                    SnitchUtils.logDebug(TAG,ex.toString());
                    return;
                } finally {
                    if (urlConnection != null) {
                        // Disconnecting in finally releases each connection whether the send
                        // succeeded, failed or returned early.
                        urlConnection.disconnect();
                    }
                }
            }



        }

        private void readInputStream(InputStream stream) throws IOException {
            BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
            StringBuilder content = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.equals("")) {
                    break;
                }
                content.append(line);
            }
        }
    }

    /**
     * Returns a configured but unconnected connection; on a malformed URL or an open failure it
     * prints the trace and returns null. Both the connect and read timeouts are Snitch.ONE_MINUTE.
     * setDoOutput allows a request body, and writing one makes HttpURLConnection send a POST.
     */
    private HttpURLConnection buildHttpUrlConnection(String collectUrl) {
        URL url;
        HttpURLConnection urlConnection = null;

        try {
            url = new URL(collectUrl);
            SnitchUtils.logDebug(TAG, "Host: " + url.getHost());

            urlConnection = (HttpURLConnection) HttpInstrumentation.openConnection(url.openConnection());

            urlConnection.setReadTimeout(Snitch.ONE_MINUTE);
            urlConnection.setConnectTimeout(Snitch.ONE_MINUTE);
            urlConnection.setDoOutput(true); // We write output stream

            // We don't want to use old cache
            urlConnection.setUseCaches(false);

            urlConnection.setRequestProperty("User-Agent", buildUserAgentHeader());
            urlConnection.setRequestProperty("Accept-Encoding", "UTF-8");

            if (Build.VERSION.SDK_INT > 13)
            {
                urlConnection.setRequestProperty("Connection", "close");
            }

            return urlConnection;

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return urlConnection;
    }

    /**
     * Joins OS name, OS version, locale and device model from DeviceInfo into the header value; it
     * is built anew for each connection.
     */
    public String buildUserAgentHeader() {

        DeviceInfo mDeviceInfo = DeviceInfo.getInstance(this);
        String userAgent = "Snitch/1.0 (Linux; U; " + mDeviceInfo.getOS() + " " +
                mDeviceInfo.getOSVersion() + "; " + mDeviceInfo.getLocale() + "; " +
                mDeviceInfo.getDeviceModel() + ")";
        SnitchUtils.logDebug(TAG, "User-Agent: " + userAgent);
        return userAgent;
    }
}
