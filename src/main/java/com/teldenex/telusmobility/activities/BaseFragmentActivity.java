/*
 * FragmentActivity counterpart of BaseAppCompatActivity. On resume it checks the permissions
 * listed there, then either requests the missing ones with their count as request code or launches
 * analytics at once; the permission callback launches it when that count matches. It also reports
 * each start and stop to the New Relic ApplicationStateMonitor.
 */
package com.teldenex.telusmobility.activities;

import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;

import com.teldenex.telusmobility.utils.Utils;
import com.newrelic.agent.android.api.v2.TraceFieldInterface;
import com.newrelic.agent.android.background.ApplicationStateMonitor;
import com.newrelic.agent.android.instrumentation.Instrumented;

import java.util.ArrayList;

/**
 * BaseFragmentActivity is a base class that extends FragmentActivity, It handles all the
 * permissions needed by New Relic for analytics.
 */
@Instrumented
public class BaseFragmentActivity extends FragmentActivity implements TraceFieldInterface {

    /**
     * Held per instance, so each newly created activity checks permissions again on its first
     * resume; once true, later resumes skip the check.
     */
    private boolean analyticsEnabled;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (grantResults.length == requestCode && !analyticsEnabled) {
            analyticsEnabled = true;
            Utils.launchAnalytics(getApplicationContext());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (!analyticsEnabled) {
            ArrayList<String> unGrantedPermissions = new ArrayList<>();

            // Uses the list owned by BaseAppCompatActivity, so both base classes ask for the same
            // permissions.
            for (String p : BaseAppCompatActivity.permissions) {
                if (ActivityCompat.checkSelfPermission(this, p) != PackageManager.PERMISSION_GRANTED) {
                    unGrantedPermissions.add(p);
                }
            }

            // The request code is the number of requested permissions
            if (unGrantedPermissions.size() > 0) {
                ActivityCompat.requestPermissions(this,
                        unGrantedPermissions.toArray(new String[unGrantedPermissions.size()]),
                        unGrantedPermissions.size());
            } else {
                analyticsEnabled = true;
                Utils.launchAnalytics(getApplicationContext());
            }

        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with activityStopped in onStop so the monitor sees each visible period of this
        // activity.
        ApplicationStateMonitor.getInstance().activityStarted();
    }

    @Override
    protected void onStop() {
        super.onStop();
        ApplicationStateMonitor.getInstance().activityStopped();
    }
}
