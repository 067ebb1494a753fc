/*
 * Wraps one activity to check whether RECEIVE_SMS is granted and to request it with request code
 * 2.
 */
package com.belnevio.constants;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Checks and requests the runtime SMS permission.
 */
public class MarshMallowPermission {

    /** The request code UserSignUp.onRequestPermissionsResult answers. */
    public static final int SMS_PERMISSION_REQUEST_CODE = 2;

    private Activity activity;

    public MarshMallowPermission(Activity activity) {
        this.activity = activity;
    }

    public boolean checkSmsPermission() {
        // Only RECEIVE_SMS is checked; no other SMS permission.
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.RECEIVE_SMS) == PackageManager.PERMISSION_GRANTED;
    }

    public void requestPermissionForSMS() {
        // The request runs asynchronously; the answer reaches the activity's
        // onRequestPermissionsResult, not this class.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.RECEIVE_SMS}, SMS_PERMISSION_REQUEST_CODE);
    }
}
