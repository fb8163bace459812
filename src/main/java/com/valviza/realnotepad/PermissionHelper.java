/*
 * Wraps runtime permission checks and requests for one Context. hasStoragePermission is true only
 * when both external storage read and write are granted. The request methods show the system
 * prompt through ActivityCompat, so the context must be an Activity. The user's answer arrives
 * later in that Activity's onRequestPermissionsResult with the matching request code, so the
 * request calls themselves report nothing. Permission groups are static string arrays, and request
 * codes are instance fields.
 */
package com.valviza.realnotepad;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class PermissionHelper {
    /**
     * Used for the permission checks and, cast to Activity, for the requests.
     */
    Context context;
    static String[] readContactsPermission = new String[]{Manifest.permission.READ_CONTACTS};
    static String[] readCallLogPermission = new String[]{Manifest.permission.READ_CALL_LOG};
    static String[] readPhoneStatePermission = new String[]{Manifest.permission.READ_PHONE_STATE};
    static String[] recordAudioPermission = new String[]{Manifest.permission.RECORD_AUDIO};
    static String[] sendSmsPermission = new String[]{Manifest.permission.SEND_SMS};
    static String[] cameraPermission = new String[]{Manifest.permission.CAMERA};
    static String[] readStoragePermission = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
    static String[] storagePermissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    static String[] locationPermissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
    static String[] settingsPermissions = new String[]{Manifest.permission.WRITE_SETTINGS, Manifest.permission.WRITE_SECURE_SETTINGS};
    static int defaultRequestCode = 13;
    int contactsRequestCode = 11;
    int storageRequestCode = 12;
    int audioRequestCode = 13;
    int smsRequestCode = 14;
    int cameraRequestCode = 15;
    int locationRequestCode = 16;
    int settingsRequestCode = 17;
    int callLogRequestCode = 18;
    int spareRequestCode = 19;
    int phoneStateRequestCode=20;

    public PermissionHelper(Context context) {
        this.context = context;
    }

    ;

    public boolean hasPhoneStatePermission() {
        return ContextCompat.checkSelfPermission(context, readPhoneStatePermission[0]) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Checks each entry of storagePermissions separately; if either is denied the result is false.
     */
    public boolean hasStoragePermission() {
        return ContextCompat.checkSelfPermission(context, storagePermissions[0]) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(context, storagePermissions[1]) == PackageManager.PERMISSION_GRANTED;
    }

    public void requestStoragePermission() {
        // Requests both storage permissions under storageRequestCode, 12; call
        // hasStoragePermission again once the result arrives to learn the outcome.
        ActivityCompat.requestPermissions((Activity) context, storagePermissions, storageRequestCode);
    }
    public void requestPhoneStatePermission()
    {
        // Uses phoneStateRequestCode, 20, so the result callback can tell this request apart from
        // the storage one.
        ActivityCompat.requestPermissions((Activity) context, readPhoneStatePermission, phoneStateRequestCode);
    }
}
