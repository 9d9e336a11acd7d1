package com.obvoto.careasy.baselib.library.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Walks a screen through what location needs: the permission, the location service switched on, and the
 * network; the callback hears how far it got.
 */
public class LocationPermissionHelper {

    private static final String[] LOCATION_PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    /**
     * Screens implement the steps they wait for, under either name; the others stay empty.
     * Ready: onReady / onGranted; settings opened: onGpsPending / onSettingsPending;
     * permission refused: onPermissionPending / onRetryPending.
     */
    public interface PermissionCallback {
        default void onGranted() {
        }

        default void onDenied() {
        }

        default void onDeniedForever() {
        }

        default void onReady() {
        }

        default void onPermissionPending() {
        }

        default void onGpsPending() {
        }

        default void onRetryPending() {
        }

        default void onSettingsPending() {
        }
    }

    private PermissionCallback callback;

    public void setCallback(PermissionCallback callback) {
        this.callback = callback;
    }

    public void setListener(PermissionCallback callback) {
        this.callback = callback;
    }

    private static boolean hasPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    private static boolean isLocationServiceOn(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager != null && (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    /** Reports onGranted when the permission is there, else asks for it (the answer goes to the activity). */
    public void requestLocationPermission(Activity activity, int requestCode) {
        if (hasPermission(activity)) {
            if (callback != null) {
                callback.onGranted();
            }
            return;
        }
        ActivityCompat.requestPermissions(activity, LOCATION_PERMISSIONS, requestCode);
    }

    /** Opens the system's location settings; the result comes back with the request code. */
    public void openLocationSettings(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), requestCode);
    }

    /**
     * Permission, then location service, then network banner: asks for what is missing, sends the user to
     * the location settings (onGpsPending, to ask again when the screen is back) or reports onReady.
     */
    public void requestPermission(Activity activity, NetworkErrorHelper networkHelper, int requestCode) {
        if (!hasPermission(activity)) {
            ActivityCompat.requestPermissions(activity, LOCATION_PERMISSIONS, requestCode);
            return;
        }
        if (!isLocationServiceOn(activity)) {
            openLocationSettings(activity, requestCode);
            if (callback != null) {
                callback.onGpsPending();
                callback.onSettingsPending();
            }
            return;
        }
        if (networkHelper != null) {
            networkHelper.updateVisibility(activity);
        }
        if (callback != null) {
            callback.onReady();
            callback.onGranted();
        }
    }

    /** After a refused permission: offers the app's settings; the request is made again when the screen is back. */
    public void showPermissionDenied(Activity activity, int requestCode) {
        showDeniedTip(activity);
        if (callback != null) {
            callback.onPermissionPending();
            callback.onRetryPending();
        }
    }

    public void onPermissionDenied(Activity activity, int requestCode) {
        showPermissionDenied(activity, requestCode);
    }

    /** Tells that location is not allowed and offers to open the app's permission settings. */
    public static void showDeniedTip(Activity activity) {
        new RuntimePermManager(activity).showSettingsDialog();
    }

    public void handleDenied(Activity activity, int requestCode) {
        showPermissionDenied(activity, requestCode);
    }
}
