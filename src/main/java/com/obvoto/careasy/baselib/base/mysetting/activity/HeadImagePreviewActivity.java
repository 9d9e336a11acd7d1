/*
 * Shows a head image full-screen and lets the user replace it with a camera or album photo, or
 * save it to the phone. The image source and the selection extras come from the launching intent,
 * and the Glide load and click handlers are set up after them. The settings button opens a bottom
 * dialog. The camera and album paths start other activities, and onActivityResult dispatches their
 * results by request code: the picked or captured image goes to cropping, and the cropped file is
 * uploaded. After a successful upload the new path is shown, stored under "pic" in the
 * user_info_car preferences, and pushed to ChatManager.
 */
package com.obvoto.careasy.baselib.base.mysetting.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Priority;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.chatui.ChatManager;
import com.obvoto.careasy.baselib.base.chatui.bean.UserApiModel;
import com.obvoto.careasy.baselib.base.mysetting.utils.SavePhotoUtils;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.AppInitUtils;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.LogUtils;
import com.obvoto.careasy.baselib.library.utils.PermissionHelper;

import java.io.File;
import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

/**
 *   头像预览界面
 */
public class HeadImagePreviewActivity extends BaseActivity implements View.OnClickListener{

    private ImageView backView;
    private TextView titleView;
    private ImageView headView;

    /**
     * Image directory plus a trailing separator, set in initViews. takePhoto writes head_photo.jpg
     * here, and onActivityResult rebuilds the same file from AppInitUtils.getImageDir(), so both
     * must point at one folder.
     */
    private String savePath;

    private ImageView settingView;
    private int selectX;
    private int selectY;
    private int selectWidth;
    private int selectHeight;
    private int selectPosition;
    /**
     * Source handed to Glide in initViews. It stays null when the intent carries no extras.
     */
    private String photoSourceId;
    /**
     * Assigned only when an upload starts, in uploadHeadImage.
     */
    private SharedPreferences userPrefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate. requestWindowFeature must also run before setContentView,
        // because a window feature can no longer be requested once content has been added.
        statusBarColor = R.color.black;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_head_image_preview_activity);
        // The extras must be read before initViews, because initViews loads photoSourceId into
        // headView. initViews must in turn run before bindClickListeners, which uses the views it
        // finds.
        onSaved();
        initViews();
        bindClickListeners();
    }

    private void onSaved() {
        Intent intent = getIntent();
        // With no intent or no extras, every field keeps its default: null for the source and 0
        // for the position and the selection box.
        if (intent != null){
            Bundle bundle = intent.getExtras();
            if (bundle != null){
                photoSourceId = bundle.getString("PHOTO_SOURCE_ID");
                selectPosition = intent.getIntExtra("PHOTO_SELECT_POSITION", 0);
                selectX = intent.getIntExtra("PHOTO_SELECT_X_TAG", 0);
                selectY = intent.getIntExtra("PHOTO_SELECT_Y_TAG", 0);
                selectWidth = intent.getIntExtra("PHOTO_SELECT_W_TAG", 0);
                selectHeight = intent.getIntExtra("PHOTO_SELECT_H_TAG", 0);
            }
        }
    }

    /**
     * 初始化点击事件
     */
    private void bindClickListeners() {
        // Both views route to this activity's onClick, which tells them apart by view id.
        backView.setOnClickListener(this);
        settingView.setOnClickListener(this);
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        backView = (ImageView) findViewById(R.id.iv_back);
        settingView = (ImageView) findViewById(R.id.iv_setting);
        titleView = (TextView) findViewById(R.id.actionbar_title);
        headView = (ImageView) findViewById(R.id.iv_head);
        Glide.with(this).load(photoSourceId).placeholder(R.drawable.car_easy_add_loading_icon).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .priority(Priority.IMMEDIATE).into(headView);
        // For example, if the image directory is "…/images", savePath becomes "…/images/" plus the
        // separator, and takePhoto creates it if it is missing.
        savePath = AppInitUtils.getImageDir() + File.separator;
    }

    @Override
    public void onClick(View v) {
        // Any other view id is ignored.
        int i = v.getId();
        if (i == R.id.iv_back) {
            finish();
        } else if (i == R.id.iv_setting) {
            showChoiceDialog();
        }
    }

    /**
     * 选择设置头像的方式：拍照，相册，保存到手机
     */
    private void showChoiceDialog() {
        // A plain Dialog with no title. It becomes a bottom sheet only after the window changes
        // made below, once show() has run.
        final View view = View.inflate(this, R.layout.car_easy_choice_head_image, null);
        //设置底部弹出
        final Dialog dialog;
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.setCancelable(true);
        TextView tv_Photograph = (TextView) view.findViewById(R.id.Photograph);
        TextView tv_Album = (TextView) view.findViewById(R.id.select_local_img);
        TextView tv_Cancel = (TextView) view.findViewById(R.id.save_to_phone);
        tv_Photograph.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //相机
                String[] permissions = {
                        Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA,
                };
                // Request code 1 is passed to PermissionHelper. On a grant takePhoto starts the
                // camera; on a denial the reminder dialog is shown.
                PermissionHelper.requestPermissions(HeadImagePreviewActivity.this, 1, permissions, new PermissionHelper.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        takePhoto();
                    }

                    @Override
                    public void onDenied() {
                        showPermissionDialog();
                    }
                });
                // The sheet is dismissed right after the request is made, not when the callback
                // fires.
                dialog.dismiss();
            }
        });

        tv_Album.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // 相册
                if (Environment.getExternalStorageState().equals(Environment.
                        MEDIA_MOUNTED)) {
                    String[] permissions = {
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    };
                    PermissionHelper.requestPermissions(HeadImagePreviewActivity.this, 1, permissions, new PermissionHelper.PermissionCallback() {
                        @Override
                        public void onGranted() {
                            pickLocalImage();
                        }

                        @Override
                        public void onDenied() {
                            showPermissionDialog();
                        }
                    });
                    dialog.dismiss();
                }
            }
        });
        tv_Cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // 保存到手机
                try {
                    if (false) {
                        throw (ParseException) null;
                    }
                    // Saving may itself ask for the write permission. The result then comes back
                    // through onRequestPermissionsResult with code 1.
                    saveHeadToPhone();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                dialog.dismiss();
            }
        });
        // The window attributes are changed after show(), and getWindow() is checked for null
        // before use.
        dialog.show();

        //获取对话框所在的窗体
        Window dialogWindow = dialog.getWindow();
        if (null != dialogWindow) {
            //设置dialog在屏幕底部
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(lp);
            dialogWindow.setBackgroundDrawableResource(R.drawable.car_easy_refueling_dialog_window_bg);
            dialogWindow.setGravity(Gravity.BOTTOM);
            dialogWindow.setWindowAnimations(R.style.AnimationBottomDialog);
            //设置弹出动画
        }
    }

    /**
     * 相机
     */
    private void takePhoto() {

        String status = Environment.getExternalStorageState();
        // Without mounted external storage no camera is opened; the failure is only logged.
        if (status.equals(Environment.MEDIA_MOUNTED)) // 判断是否有SD卡，如果有则使用存储到sd卡
        {
            File pathF = new File(savePath);
            if (!pathF.exists()) {
                pathF.mkdirs();
            }
            // Any earlier head_photo.jpg is deleted first. This way the file read back in
            // onActivityResult can only come from this capture.
            File filepath = new File(pathF, "head_photo.jpg");
            if (filepath.exists()) {
                filepath.delete();
            }

            // 请求码 1：拍照
            AppInitUtils.openCamera(this, filepath, 1);
        }
        else
        {
            Log.e("main", "sdcard not exists");
        }
    }

    /**
     * 下载头像到本地
     */
    private void saveHeadToPhone() {
        // From API 23 the write permission is checked at run time. Below that it is granted at
        // install, so the image is saved straight away.
        if (Build.VERSION.SDK_INT >= 23) {
            int REQUEST_CODE_CONTACT = 1;
            String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
            //验证是否许可权限
            boolean ispermission = true;
            // ispermission ends up false if any listed permission is missing. With the one
            // permission here, it simply mirrors that single check.
            for (String str : permissions) {

                if (ContextCompat.checkSelfPermission(this, str) != PackageManager.PERMISSION_GRANTED) {
                    ispermission = false;
                }
            }
            if (ispermission == false) {
                //如果没有授予该权限，就去提示用户请求
                ActivityCompat.requestPermissions(this, permissions, REQUEST_CODE_CONTACT);
            } else {
                //有这个权限，直接保存
                savePhotoUtils = new SavePhotoUtils(this);
                // A new SavePhotoUtils is created for each save and given the headView showing the
                // current image.
                savePhotoUtils.saveImage(headView);
            }
        } else {
            savePhotoUtils = new SavePhotoUtils(this);
            savePhotoUtils.saveImage(headView);
        }
    }
    //保存图片
    SavePhotoUtils savePhotoUtils = null;

    /**
     * 选择图片
     */
    private void pickLocalImage() {
        Intent iag = new Intent(Intent.ACTION_PICK);
        iag.setType("image/*");
        // 请求码 2：相册选图
        startActivityForResult(iag, 2);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 1 is handled as the save-to-phone request. Only the first result is checked, which
        // covers the single write permission requested in saveHeadToPhone.
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    savePhotoUtils = new SavePhotoUtils(this);
                    try {
                        if (false) {
                            throw (ParseException) null;
                        }
                        savePhotoUtils.saveImage(headView);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } else {
                    // On a denial, or an empty result array, the settings dialog from
                    // BaseActivity's permission helper is shown instead.
                    getPermissionHelper(this).showSettingsDialog();
                }
                break;
            default:
                break;
        }
    }
    /**
     * 打开6.0权限的时候，弹出提醒窗
     */
    private void showPermissionDialog() {
        // The dialog is only informational: it cannot be dismissed with back or an outside tap,
        // and both of its buttons just close it.
        new AlertDialog.Builder(this).setCancelable(false)
                .setTitle(getString(R.string.zkml_image_selector_reminder_title))
                .setMessage(getString(R.string.zkml_image_selector_reminder_content))
                .setNegativeButton(getString(R.string.zkml_image_selector_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .setPositiveButton(getString(R.string.zkml_image_selector_confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The crop output and upload source is the same file in the photo directory for both the
        // camera and album paths.
        File uploadFile = new File(AppInitUtils.getPhotoDir(), "tupian_out.jpg");
        // 请求码：1 拍照，2 相册，3 裁剪，4 返回图片地址
        if (requestCode == 2) {
            // The album branch does not check resultCode; it only checks that a content Uri came
            // back. A cancelled pick usually returns no data and is skipped.
            if (data != null && data.getData() != null){
                AppInitUtils.cropPhoto(this, data.getData(), uploadFile, 3);
            }
        } else if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                LogUtils.debug("HeadImagePreviewActivity", "onActivityResult: PHOTO_REQUEST_CAMERA");
                String state = Environment.getExternalStorageState();
                if (state.equals(Environment.MEDIA_MOUNTED)) {

                    // This rebuilds the file that takePhoto handed to the camera, then converts it
                    // to a Uri through AppInitUtils.getFileUri before cropping with code 3.
                    File file = new File(AppInitUtils.getImageDir(), "head_photo.jpg");

                    Uri uri = AppInitUtils.getFileUri(this, file);
                    AppInitUtils.cropPhoto(this, uri, uploadFile, 3);
                }
                else
                {
                    showToast(getString(R.string.nosdcard));
                }
            }
        }
        else if (requestCode == 3){
            if (resultCode == RESULT_OK){
                LogUtils.debug("HeadImagePreviewActivity", "onActivityResult: PHOTO_REQUEST_CUT");
                String url;
                try {
                    // The path goes through a file Uri and back. The resulting File names the same
                    // path as uploadFile.
                    Uri originalUri = Uri.fromFile(uploadFile);
                    url = originalUri.getPath();
                    File file = new File(url);
                    uploadHeadImage(file);

                } catch (Exception e) {
                    LogUtils.error("HeadImagePreviewActivity", "onActivityResult: ", e);
                }
            }
        }else if (requestCode == 4){
            // Code 4 expects the new image path as the "path" string extra.
            if (data == null){
                return;
            }
            String imgUrl = data.getStringExtra("path");
            Log.d("hb path", String.valueOf(imgUrl));
            // An empty path, or the literal text "null", is ignored. String.replace changes every
            // "https" in the path to "http", not only the scheme.
            if (!TextUtils.isEmpty(imgUrl) && !"null".equals(imgUrl)){
                Glide.with(this).load(imgUrl.replace("https","http")).placeholder(R.drawable.car_easy_menu_img_about_normal).error(R.drawable.car_easy_menu_img_about_normal).diskCacheStrategy(DiskCacheStrategy.SOURCE).priority(Priority.IMMEDIATE).into(headView);
            }
        }
    }




    /**
     * Posts the cropped file for the user id stored under "userid" in user_info_car, which
     * defaults to an empty string. The image is sent as the file's absolute path.
     */
    private void uploadHeadImage(File file) {
        userPrefs = CommonUtils.getPreferences(this, "user_info_car");
        String userId = userPrefs.getString("userid", "");
        Map<String, String> params = new HashMap<>();
        params.put("userId",userId);
        params.put("image",file.getAbsolutePath());
        RequestTask requestTask = new RequestTask(this, null);
        requestTask.setRequestMode(0);
        requestTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> dataMap, Map<String, String> headerMap) {
                // A null response returns silently, without a toast.
                if (dataMap == null){
                    return;
                }
                try {
                    String result = (String) dataMap.get("result");
                    String message = (String) dataMap.get("message");
                    // The model is read only on success, so a failure without a model still
                    // shows its message.
                    if ("success".equals(result)){
                        // A missing model or path throws here. The catch below logs it, so the
                        // success toast is skipped.
                        Map<String,Object> UserInfoMaps = JsonUtils.jsonToMap(dataMap.get("model").toString());
                        String path = UserInfoMaps.get("path").toString();
                        if (!TextUtils.isEmpty(path) && !TextUtils.equals("null", path)){
                            Glide.with(HeadImagePreviewActivity.this).load(path.replace("https","http")).placeholder(R.drawable.car_easy_menu_img_about_normal).error(R.drawable.car_easy_menu_img_about_normal).diskCacheStrategy(DiskCacheStrategy.SOURCE).priority(Priority.IMMEDIATE).into(headView);
                        }
                        // The path is stored under "pic" even when it is empty or "null". Only the
                        // image reload above is guarded.
                        HashMap<String,String> picParams = new HashMap<>();
                        picParams.put("pic",path);
                        CommonUtils.savePreferences(HeadImagePreviewActivity.this, picParams, "user_info_car");
                        // The user model is read from ChatManager and set back on it, so chat uses
                        // the updated data.
                        UserApiModel uam = ChatManager.getInstance().getUserApiModel(HeadImagePreviewActivity.this);
                        ChatManager.getInstance().setUserApiModel(uam);
                    }
                    showToast(message);
                } catch (Exception e) {
                    LogUtils.error("HeadImagePreviewActivity", "onActivityResult: ", e);
                }
            }
        });
        // The request runs asynchronously; the callback above handles its response.
        requestTask.execute(CarEasyApiConstants.uploadPersonHeadImageUrl,params);
    }

}
