/*
 * Requests Android runtime permissions for one activity and routes the outcome to a
 * caller-supplied callback. requestAllPermissions asks only for the entries of the built-in list
 * that are not yet granted. The activity must forward its permission-result arguments to this
 * class's onRequestPermissionsResult. That method reports grant or denial and, when a denied
 * permission can no longer be asked for, offers a dialog that leads to the app's system settings
 * page.
 */
package com.obvoto.careasy.baselib.library.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.view.alertdialog.SweetAlertDialog;

import java.util.ArrayList;
import java.util.List;

/*Android6.0运行时权限管理*/
public class RuntimePermManager {

    private final String tag = "RuntimePermManager";
    private Activity activity;

    //请求码
    private int requestCode = 8888;
    private PermissionCallback callback;

    public RuntimePermManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * The same array serves as the default list when requestPermissions receives null.
     */
    private static final String[] permissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.VIBRATE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_CONTACTS,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.RECORD_AUDIO
    };

    /**
     * 检查是否拥有权限
     */
    private boolean isPermissionGranted(String permission) {
        if (permission == null) {
            return false;
        }
        return ContextCompat.checkSelfPermission(activity, permission)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 申请运行时权限，为null时申请默认权限列表
     */
    private void requestPermissions(String[] permissions) {
        if(permissions == null){
            permissions = this.permissions;
        }
        List<String> permissionsList = new ArrayList<String>();
        for (String permission : permissions) {
            boolean result = isPermissionGranted(permission);
            if (!result) {
                permissionsList.add(permission);
            }
        }
        // When every permission is already granted, nothing is requested, so no result arrives and
        // the callback is not invoked.
        if (permissionsList.size() == 0) {//所有权限都已授权则无需申请
            return;
        }
        String[] permissionsNew = permissionsList.toArray(new String[permissionsList.size()]);
        // Only the missing permissions are passed, so the later grantResults line up with this
        // shorter array.
        ActivityCompat.requestPermissions(activity, permissionsNew, requestCode);
    }

    /**
     * 申请系统权限
     */
    public void requestAllPermissions() {
        requestPermissions(null);
    }

    /**
     * 回调处理权限
     */
    public void onRequestPermissionsResult(PermissionCallback callback, int requestCode, String[] permissions, int[] grantResults) {
        // The callback is supplied per call rather than at construction; a null callback makes the
        // method return without handling anything, including the settings dialog.
        this.callback = callback;
        if(this.callback==null){
            return;
        }
        if (requestCode == this.requestCode) {
            // Only the first result decides: if camera and audio were requested and only camera
            // was granted, onPermissionGranted still fires. An empty result array counts as
            // denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if(this.callback!=null){
                    this.callback.onPermissionGranted();
                }
            } else {
                if(this.callback!=null){
                    this.callback.onPermissionDenied();
                }
                // A permission that is still denied and for which the system offers no rationale
                // triggers the settings dialog; break keeps it to one dialog per result.
                for (String permission:permissions) {
                    boolean  shouldShowRequestPermissionRationale = ActivityCompat.shouldShowRequestPermissionRationale(activity,permission);
                    if(!shouldShowRequestPermissionRationale && !isPermissionGranted(permission)){
                        showSettingsDialog();
                        break;
                    }
                }
            }
        } else {
            Log.i("error", "requestCode not match");
        }
    }

    public interface PermissionCallback {
        /**
         * 成功回调
         */
        void onPermissionGranted();

        /**
         * 拒绝回调
         */
        void onPermissionDenied();
    }

    /**
     * The positive button opens the system app-details screen for this package through
     * ACTION_APPLICATION_DETAILS_SETTINGS; the negative button only dismisses. All texts come from
     * string resources.
     */
    public void showSettingsDialog() {
        String title = CommonUtils.getString(activity, R.string.app_name_tip);
        String msg = CommonUtils.getString(activity, R.string.qunxianalert);
        String msgPos = CommonUtils.getString(activity, R.string.openquanxian);
        String msgNeg = CommonUtils.getString(activity, R.string.cancel);
        CommonUtils.showAlertDialog(activity, title, new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                Log.i(tag, "open");
                sweetAlertDialog.dismiss();
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                intent.setData(uri);
                activity.startActivity(intent);
            }
        }, new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                Log.i(tag, "close");
                sweetAlertDialog.dismiss();
            }
        }, msgPos, msgNeg, msg, 3);
    }

}
