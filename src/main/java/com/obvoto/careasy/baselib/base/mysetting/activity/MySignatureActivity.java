/*
 * Lets the user set a signature image, either by drawing on a paint view or by taking or picking a
 * photo that is cropped and uploaded, and then saves the chosen signature URL to the server.
 * onCreate reads the user's auth id and name from preferences. It then either fetches the stored
 * signature or takes one from the intent, and shows it in ivImage. The signUrl field is the shared
 * state: while it is non-empty, submitting saves that URL; when it is empty, a drawn signature is
 * uploaded as an image, and with nothing drawn an empty URL is saved. Each successful submit posts
 * a GetSignUrlFinishEvent on the default EventBus and finishes the activity.
 */
package com.obvoto.careasy.baselib.base.mysetting.activity;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.mysetting.bean.GetSignUrlFinishEvent;
import com.obvoto.careasy.baselib.base.ui.button.BigButton;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.AppInitUtils;
import com.obvoto.careasy.baselib.library.utils.BitmapFileUtils;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.view.WritePaintView1;
import com.obvoto.careasy.personalcar.R;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class MySignatureActivity extends BaseActivity {
    @BindView(R.id.fontSliderBar)
    WritePaintView1 wpv;
    @BindView(R.id.btn_left)
    ImageView ivImageTip;
    @BindView(R.id.btn_right)
    ImageView ivImage;
    @BindView(R.id.et_detail_address)
    BigButton submit;
    /**
     * Read from preferences in initData and sent with the fetch and save requests; it is an empty
     * string when no value is stored.
     */
    private String authId;
    /**
     * Bitmap taken from the paint view on submit, kept in a field so the upload callback can
     * recycle it after a successful upload.
     */
    private Bitmap canvasBitmap;
    /**
     * Decoded crop result, shown in ivImage once the picked image has been uploaded.
     */
    private Bitmap signBitmap;
    /**
     * Set from the intent, the fetch response or a picked-image upload, and reset to an empty
     * string by the clear button.
     */
    private String signUrl;
    private SharedPreferences preferences;
    private String userName;
    /**
     * Photo directory with a trailing separator, built in onCreate before any camera request can
     * need it.
     */
    private String saveDir;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_signature_setting);
        // init is called before the photo directory is read for saveDir.
        AppInitUtils.init();
        saveDir=AppInitUtils.getPhotoDir()+File.separator;
        // Binding has to come before initData and handleIntent, which touch wpv, ivImageTip and
        // ivImage.
        ButterKnife.bind(this);
        initActionBar();
        // initData must run before handleIntent because fetchSignature sends the authId that
        // initData reads.
        initData();
        handleIntent();
    }

    /**
     * With the boolean extra initNet set, the signature is fetched from the server. Otherwise a
     * non-empty signUrl extra is shown directly and becomes the URL that submit will save again.
     */
    private void handleIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            boolean initNet = intent.getBooleanExtra("initNet", false);
            if (initNet) {
                fetchSignature();
            }else{
                 signUrl = intent.getStringExtra("signUrl");
                if (!JsonUtils.isEmpty(signUrl)) {
                    ivImageTip.setVisibility(View.GONE);
                    ivImage.setVisibility(View.VISIBLE);
                    // Drops any strokes on the paint view while a stored image is shown in its
                    // place.
                    wpv.clearCanvas();
                    Glide.with(this).
                            load(signUrl).into(ivImage);
                }
            }

        }

    }

    /**
     * Requests the stored signature for authId. On a success result it parses the model JSON
     * string and, when signPicUrl is present and non-empty, stores it in signUrl and loads it into
     * ivImage with Glide. Any other result leaves the screen unchanged.
     */
    private void fetchSignature() {
        Map<String, String> map = new HashMap<>();
        map.put("authId", authId);
        RequestTask requestTask = new RequestTask(this, null);
        requestTask.setMode(0);
        requestTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> result, Map<String, String> headers) {
                String status = (String) result.get("result");
                if ("success".equals(status)) {
                    Map<String, Object> stringObjectMap = JsonUtils.jsonToMap((String) result.get("model"));
                    if (stringObjectMap.get("signPicUrl")!=null) {
                         signUrl = StringDefaults.orEmpty((String) stringObjectMap.get("signPicUrl"));
                        if (!JsonUtils.isEmpty(signUrl)) {
                            ivImageTip.setVisibility(View.GONE);
                            ivImage.setVisibility(View.VISIBLE);
                            wpv.clearCanvas();
                            Glide.with(MySignatureActivity.this).
                                    load(signUrl).into(ivImage);
                        }
                    }

                }

            }
        });
        requestTask.execute(CarEasyApiConstants.GET_SIGN_INFO_URL,map);

    }

    /**
     * Reads the user's auth id and name from the user_info_car preferences, then sets up the paint
     * view with a white background and a stroke width of 20.
     */
    private void initData() {
        preferences = CommonUtils.getPreferences(this, "user_info_car");
        authId = preferences.getString("auth_id", "");
        userName = preferences.getString("username", "");
        wpv.setBackColor(getResources().getColor(R.color.white));
        wpv.setStrokeWidth(20);
        // Hides the tip image when a stroke starts; returning false leaves the event to the paint
        // view, so drawing still happens.
        wpv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    ivImageTip.setVisibility(View.GONE);
                }
                return false;
            }
        });
    }

    /**
     * Installs the custom action bar: its clear icon resets the signature, its photo icon opens
     * the photo chooser dialog, and its back button acts like the system back.
     */
    private void initActionBar() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.action_bar_back_signature);
            ((TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title)).
                    setText(getString(R.string.please_input_signature));
            Button backButton = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);
            ImageView imageView = (ImageView) actionBar.getCustomView().findViewById(R.id.iv_pic);
            ImageView clear = (ImageView) actionBar.getCustomView().findViewById(R.id.iv_clear);
            clear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing both the canvas and signUrl sends the next submit down the drawing
                    // path, or, with nothing drawn, the empty-URL save.
                    wpv.clearCanvas();
                    signUrl="";
                    ivImageTip.setVisibility(View.VISIBLE);
                    ivImage.setVisibility(View.GONE);
                }
            });
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPhotoDialog();
                }
            });
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            // Setting only DISPLAY_SHOW_CUSTOM turns off the other display options, so the bar
            // shows just the custom view.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    /**
     * Dispatches clicks by view id: the tip image only hides itself, and the submit button starts
     * submitSignature.
     */
    @OnClick({2131755510, 2131755392})
    public
    void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_image_tip) {
            ivImageTip.setVisibility(View.GONE);

        } else if (id == R.id.submit) {
            submitSignature();
        }
    }

    /**
     * Picks one of three paths. A non-empty signUrl is saved as it is. Otherwise, if the paint
     * view's getFlag returns true, its cached bitmap is written to a file named handWriteBitmap
     * and uploaded; otherwise an empty URL is saved. Example: with signUrl empty and getFlag
     * false, saveSignature is called with an empty string.
     */
    private void submitSignature() {
        //上传到服务器
        if (!JsonUtils.isEmpty(signUrl)) {
            saveSignature(signUrl);
        } else {
            if (wpv.getFlag()) {
                canvasBitmap = wpv.getCachebBitmap();
                // The file returned by saveBitmap supplies the absolute path that the upload
                // request sends as the image parameter.
                String bitmapPath = BitmapFileUtils.saveBitmap(canvasBitmap, "handWriteBitmap").getAbsolutePath();
                uploadSignature(bitmapPath);
            } else if (JsonUtils.isEmpty(signUrl) && !wpv.getFlag()) {
                saveSignature("");
            }
        }
    }

    /**
     * Uploads the drawn signature file. On a success result it recycles canvasBitmap, takes the
     * server path from the model JSON, posts an event with sign set to true and that path, and
     * finishes; this path does not call saveSignature. A null result, a non-success status or any
     * exception while reading the response leaves the activity open with no message.
     */
    private void uploadSignature(final String bitmapPath) {
        Map<String, String> params = new HashMap<>();
        params.put("image", bitmapPath);
        RequestTask requestTask = new RequestTask(this, null);
        requestTask.setMode(0);
        requestTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> result, Map<String, String> headers) {
                if (result != null) {
                    try {
                        String status = (String) result.get("result");
                        String path="";
                        // The model is parsed before the status is checked, so a response without
                        // a model throws here and lands in the empty catch.
                        Map<String, Object> stringObjectMap = JsonUtils.jsonToMap(result.get("model").toString());
                        if ("success".equals(status)) {
                            BitmapFileUtils.recycleBitmap(canvasBitmap);
                             path=stringObjectMap.get("path").toString();
                            final GetSignUrlFinishEvent getSignUrlFinishEvent = new GetSignUrlFinishEvent();
                            getSignUrlFinishEvent.setSign(true);
                            getSignUrlFinishEvent.setPath(path);
                            org.greenrobot.eventbus.EventBus.getDefault().post(getSignUrlFinishEvent);
                            finish();
                            return;
                        }
                    } catch (Exception e) {
                    }
                }

            }
        });
        requestTask.execute(CarEasyApiConstants.UPLOAD_IMAGE_URL, params);
    }

    /**
     * Sends the path with authId and userName to the save endpoint and shows the server's message
     * whatever the status. On success it posts an event with sign set to false and the saved path,
     * which is empty when nothing was drawn or chosen, and then finishes.
     */
    private void saveSignature(final String path) {
        Map<String, String> params = new HashMap<>();
        params.put("signUrl", path);
        params.put("authId", authId);
        params.put("userName", userName);
        RequestTask requestTask = new RequestTask(this, null);
        requestTask.setMode(0);
        requestTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> result, Map<String, String> headers) {
                String status = (String) result.get("result");
                String message = (String) result.get("message");
                showToast(message);
                if ("success".equals(status)) {
                    final GetSignUrlFinishEvent getSignUrlFinishEvent = new GetSignUrlFinishEvent();
                    getSignUrlFinishEvent.setSign(false);
                    getSignUrlFinishEvent.setPath(path);
                    org.greenrobot.eventbus.EventBus.getDefault().post(getSignUrlFinishEvent);
                    finish();
                    return;
                }
            }
        });
        requestTask.execute(CarEasyApiConstants.SAVE_SIGN_URL, params);

    }

    /**
     * Builds a non-cancelable bottom sheet with camera, gallery and cancel choices; each choice
     * dismisses the dialog.
     */
    private void showPhotoDialog() {
        final View view = View.inflate(this, R.layout.car_easy_upload_head_image, null);
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.setCancelable(false);
        TextView btn_camera = (TextView) view.findViewById(R.id.Photograph);
        TextView btn_pick_photo = (TextView) view.findViewById(R.id.select_local_img);
        Button btn_cancel = (Button) view.findViewById(R.id.bt_cancle);

        btn_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePhoto();
                dialog.dismiss();
            }
        });
        btn_pick_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickImageFromGallery();
                dialog.dismiss();
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            // Zero decor padding plus a match-parent width and wrap-content height let the sheet
            // span the screen edge to edge at the bottom.
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
            window.setBackgroundDrawableResource(R.drawable.car_easy_refueling_dialog_window_bg);
            window.setGravity(Gravity.BOTTOM);
            // 添加动画
            window.setWindowAnimations(R.style.AnimationBottomDialog);
        }
    }

    /**
     * 调用系统相册
     */
    private void pickImageFromGallery() {
        // Request code 2 routes the picked image to the crop step in onActivityResult.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, 2);
    }

    /**
     * 打开系统相机拍照
     */
    private void takePhoto() {
        // Works only while external storage is mounted. It creates saveDir if needed, deletes any
        // old head_photo.jpg so the camera writes a fresh file, and starts the capture with
        // request code 1; otherwise it only logs.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File dir = new File(saveDir);
            if (!dir.exists())
                dir.mkdirs();
            File file = new File(dir, "head_photo.jpg");
            if (file.exists()) {
                file.delete();
            }
            AppInitUtils.takePicture(this, file, 1);
        } else {
            Log.e("main", "sdcard not exists");
        }
    }

    /**
     * 上传选择的图片
     */
    private void uploadPickedImage(final File file) {
        // Uploads the cropped photo. On success it clears the canvas, shows the local signBitmap
        // and stores the server path in signUrl, so the next submit saves that path instead of
        // uploading a drawing. On failure or an exception it shows the server message if the
        // response has one.
        Map<String, String> params = new HashMap<>();
        params.put("image", file.getAbsolutePath());

        RequestTask requestTask = new RequestTask(this, null);
        requestTask.setMode(0);
        requestTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> result, Map<String, String> headers) {
                if (result != null) {
                    try {
                        String status = (String) result.get("result");
                        Map<String, Object> stringObjectMap = JsonUtils.jsonToMap(result.get("model").toString());
                        if ("success".equals(status)) {
                            wpv.clearCanvas();
                            ivImageTip.setVisibility(View.GONE);
                            ivImage.setVisibility(View.VISIBLE);
                            String path=stringObjectMap.get("path").toString();
                            signUrl = path;
                            // The image shown is the decoded local crop, not a download of the
                            // returned path.
                            ivImage.setImageBitmap(signBitmap);
                            return;
                        }
                    } catch (Exception e) {
                        Log.e("MySignatureActivity", "image upload failed", e);
                    }
                    Object message = result.get("message");
                    if (message != null) {
                        showToast(message.toString());
                    }
                }
            }
        });
        requestTask.execute(CarEasyApiConstants.UPLOAD_IMAGE_URL, params);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        File outpath = new File(AppInitUtils.getPhotoDir(), "tupian_out.jpg");
        //从相册中选择后的回调
        if (requestCode == 2) {
            // The gallery branch checks only for returned data, not resultCode; a cancelled pick
            // carries no data and is ignored.
            if (data != null && data.getData() != null) {
                AppInitUtils.cropImage(this, data.getData(), outpath, 3);
            }

        } else if (requestCode == 1 && resultCode == RESULT_OK) {
            //照相后的回调
            if (!Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                showToast(getString(R.string.nosdcard));
                return;
            }
            // Reads the same head_photo.jpg that takePhoto asked the camera to write; getFileUri
            // turns it into a Uri for the crop call.
            File temp = new File(AppInitUtils.getPhotoDir(), "head_photo.jpg");
            Uri inputUri = AppInitUtils.getFileUri(this, temp);
            AppInitUtils.cropImage(this, inputUri, outpath, 3);

        } else if (requestCode == 3 && resultCode == RESULT_OK) {

            //裁剪后的回调
            try {
                Uri pirURI = Uri.fromFile(outpath);
                String imagePath = pirURI.getPath();
                final File file = new File(imagePath);
                // signBitmap is decoded before the upload starts so the success callback has it
                // ready to show; any exception in this block is swallowed and the screen stays
                // unchanged.
                signBitmap = BitmapFactory.decodeFile(imagePath);
                uploadPickedImage(file);
                BitmapFileUtils.processBitmap(signBitmap);
            } catch (Exception e) {
            }
        }
    }

}
