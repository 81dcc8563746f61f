/*
 * Base activity that starts analytics once the permissions in its shared list are held. onResume
 * finds which of them are not yet granted and either asks for them or launches analytics at once,
 * and onRequestPermissionsResult launches it when the answer arrives. The analyticsEnabled flag,
 * shared by both paths, keeps each instance from launching analytics twice.
 */
package com.teldenex.telusmobility.activities;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;

import com.teldenex.telusmobility.utils.Utils;

import java.util.ArrayList;

/**
 * BaseAppCompatActivity is a base class that extends AppCompatActivity, It handles all the
 * permissions needed by New Relic for analytics.
 */
public class BaseAppCompatActivity extends AppCompatActivity {

    /**
     * Permissions checked before analytics starts; BaseFragmentActivity reads this same array, so
     * a change here affects both base classes.
     */
    public static final String[] permissions = {
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.INTERNET};

    private boolean analyticsEnabled;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Matches the result to the request made in onResume, whose code equals the number of
        // permissions asked for; for example, two missing permissions give request code 2 and a
        // two-entry result.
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
}
