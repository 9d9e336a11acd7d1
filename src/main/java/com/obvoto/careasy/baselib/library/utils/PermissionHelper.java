/*
 * Wraps runtime permission requests behind one callback kept in static state. requestPermissions
 * asks only for permissions not yet granted and records the request code. The hosting Activity
 * must forward its own onRequestPermissionsResult here so the stored callback learns whether all
 * were granted. Only one request is tracked at a time, since each new call replaces the callback
 * and, when it sends a request, the code.
 */
package com.obvoto.careasy.baselib.library.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionHelper {

    /**
     * -1 means no request has been sent yet; the value is not cleared after a result arrives.
     */
    private static int requestCode = -1;
    private static PermissionCallback callback;

    public interface PermissionCallback {
        void onGranted();

        void onDenied();
    }

    /**
     * 获取请求权限的结果
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results carrying another request code, or arriving before any request, are ignored.
        if (PermissionHelper.requestCode == -1 || requestCode != PermissionHelper.requestCode || callback == null) {
            return;
        }

        if (allGranted(grantResults)) {
            callback.onGranted();
        } else {
            callback.onDenied();
        }
    }


    /**
     * 请求权限，结果通过回调返回
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static void requestPermissions(Context context, int reqCode, String[] permissions, PermissionCallback callback) {
        // When every permission is already granted, onGranted runs at once and requestCode keeps
        // its earlier value.
        if (context instanceof Activity) {
            PermissionHelper.callback = callback;
            List<String> needRequestList = getDeniedPermissions(context, permissions);
            if (needRequestList.size() > 0) {
                requestCode = reqCode;
                ((Activity) context).requestPermissions(needRequestList.toArray(new String[needRequestList.size()]), reqCode);
            } else {
                if (PermissionHelper.callback != null) {
                    PermissionHelper.callback.onGranted();
                }
            }

        } else {
            throw new RuntimeException("Context must be an Activity");
        }
    }

    public static void requestPermissions2(Context context, int reqCode, String[] permissions, PermissionCallback callback) {
        requestPermissions(context, reqCode, permissions, callback);
    }

    /**
     * 得到没有授权的权限
     */
    private static List<String> getDeniedPermissions(Context context, String... permissions) {
        List<String> needRequestList = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED) {
                needRequestList.add(permission);
            }
        }

        return needRequestList;
    }

    /**
     * 检测是否所有权限都通过
     */
    private static boolean allGranted(int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
