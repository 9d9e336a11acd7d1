/*
 * Lets the user capture or pick one front image for driver certification, shrink it, upload it and
 * submit the server's stored path for authentication. A tap on the image opens a bottom chooser,
 * then a permission request, then the camera or gallery, and the result comes back in
 * onActivityResult. From there loadSelectedImage decodes and re-saves the picture, and uploadImage
 * posts it with OkHttp. A successful upload fills uploadedFrontPath, which submitAuth needs before
 * postAuthInfo sends it with the stored auth id. Several callbacks share the dialog fields,
 * frontBitmap and uploadedFrontPath, so each step depends on the one before it having set them.
 */
package com.obvoto.careasy.baselib.base.mysetting.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.AuthSuccessEvent;
import com.obvoto.careasy.baselib.library.httputils.HttpRequestManager;
import com.obvoto.careasy.baselib.library.imageselector.bean.SingleImage;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.AppInitUtils;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.LogUtils;
import com.obvoto.careasy.baselib.library.utils.PermissionHelper;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

public class BasicInfoCertificationAuthDriverActivity extends BaseActivity implements View.OnClickListener
{
    /**
     * Set to this activity in onCreate and used as the Context for dialogs, toasts, Glide and
     * preferences, including from callbacks.
     */
    private Context context;
    private ImageView frontImageView;
    private Button  submitButton;
    /**
     * Server-side path returned by the image upload. It is empty until an upload succeeds and is
     * cleared by resetFrontImage, and submitAuth refuses to continue while it is empty.
     */
    private String uploadedFrontPath;
    /**
     * Certificating dialog from showCertificatingDialog. The auth result callback and
     * showAuthFailed dismiss it, each checking it for null first.
     */
    private Dialog authDialog;
    private String imageDirPath;
    private Dialog choiceDialog;
    /**
     * URI handed to the camera as its output target; before Android N the camera result branch
     * reads the image path back from it.
     */
    private Uri cameraImageUri;
    /**
     * Capture target named by the time in milliseconds when the activity was created, so every
     * capture during this activity's life writes to the same file.
     */
    private File cameraImageFile;
    /**
     * Upload progress dialog. showLoadingDialog replaces it on each call, so only the newest one
     * is reachable for dismissal.
     */
    private Dialog loadingDialog;
    private AnimationDrawable loadingAnimation;
    /**
     * Runs the one delayed upload retry in loadSelectedImage; it is created at the end of
     * onCreate.
     */
    private Handler handler;

    /**
     * Downsampled picture from the latest selection. It is recycled once the upload ends or the
     * uploaded preview loads or fails.
     */
    private Bitmap frontBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // setContentView must run before initViews, whose findViewById calls would otherwise
        // return null, and initViews must run before bindListeners attaches listeners to those
        // views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_basic_info_activity_ca_driver);
        context = this;

        initActionBar();

        initViews();

        initPaths();

        bindListeners();

        handler = new Handler();
    }

    private void initActionBar()
    {
        // getActionBar can return null when the theme has no action bar, and then the custom title
        // is skipped.
        ActionBar actionBar = getActionBar();

        if (actionBar != null)
        {
            actionBar.setCustomView(R.layout.car_easy_rent_action_bar_title);
            TextView actionBarTitle = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
            actionBarTitle.setText(getResources().getString(R.string.certificateAuthentication_driver));

            final Button titleBack = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);
            final TextView rightTitle = (TextView) actionBar.getCustomView().findViewById(R.id.acitionbar_right_title);
            // The right-hand "save" title is hidden but still given this activity as its click
            // listener; onClick has no branch for its id.
            rightTitle.setVisibility(View.GONE);
            rightTitle.setText(getResources().getString(R.string.save));
            rightTitle.setTextColor(getResources().getColor(R.color.c7));
            rightTitle.setOnClickListener(this);
            titleBack.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    BasicInfoCertificationAuthDriverActivity.this.finish();
                }
            });
            // Showing only the custom view replaces the default title and home layout with the
            // inflated one.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    private void initPaths()
    {
        // Directory for camera work, ending in a separator; openCamera creates it on demand.
        imageDirPath = AppInitUtils.getStorageDirPath() + File.separator;
        // The file name is fixed here once, so openCamera and onActivityResult agree on where the
        // captured picture lives.
        cameraImageFile = new File(Environment.getExternalStorageDirectory().getPath()+"/"+ System.currentTimeMillis() + ".jpg");
    }

    /**
     * 初始化布局组件
     *
     */
    private void initViews()
    {
        frontImageView = (ImageView) findViewById(R.id.car_easy_userdata_driver_front);
        submitButton = (Button) findViewById(R.id.submit);
    }

    /**
     * 设置监听者
     *
     */
    private void bindListeners()
    {
        frontImageView.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    /**
     * 实现点击事件
     */
    @Override
    public void onClick(View v)
    {
        final int id = v.getId();

        // Only the front image view opens the source chooser, and its id is passed on so the later
        // steps can pick the matching request code.
        if (id == R.id.car_easy_userdata_driver_front)
        {
            showPickDialog(id);
        } else if (id == R.id.submit)
        {
            submitAuth();
        }
    }

    /**
     * 提交认证信息
     *
     */
    private void submitAuth()
    {
        // An upload must have completed first; otherwise a toast asks for the image and no request
        // is sent.
        if (TextUtils.isEmpty(uploadedFrontPath))
        {
            CommonUtils.toast(context, getResources().getString(R.string.no_upload_driver_lience_hint));
            return;
        }

        // The blocking dialog is shown before the request starts so that every result path in
        // postAuthInfo has a dialog to dismiss.
        showCertificatingDialog();

        postAuthInfo();
    }

    private void showCertificatingDialog()
    {
        // Inflates the in-progress layout as the content of a dialog built by CommonUtils.
        final View certificateFailedView = View.inflate(context, R.layout.car_easy_idcard_certificating, null);

        authDialog = CommonUtils.showViewDialog(context, certificateFailedView);

        // Outside touches don't close it, so it stays up until the auth result arrives.
        authDialog.setCanceledOnTouchOutside(false);
    }

    private void postAuthInfo()
    {
        // The auth id comes from the "user_info_car" preferences under "auth_id" and is sent as an
        // empty string when it was never stored.
        String authId = CommonUtils.getPreferences(BasicInfoCertificationAuthDriverActivity.this, "user_info_car").getString("auth_id", "");
        // The request carries exactly two parameters: the stored auth id and the uploaded front
        // image path.
        Map<String, String> params = new HashMap<>();
        params.put("authId", authId);
        params.put("identityCardFrontImgPath", uploadedFrontPath);

        final RequestTask requestTask = new RequestTask(this, null);

        // Request mode 3 is passed as given to RequestTask, whose handling of it is not part of
        // this activity.
        requestTask.setRequestMode(3);
        requestTask.setCallback(new RequestTask.RequestCallback()
        {
            @SuppressLint("LongLogTag")
            @Override
            public void onResult(Map<String, Object> result, Map<String, String> headers)
            {
                try
                {
                    // The response is expected to hold code, result and message; a missing key
                    // throws, which closes the certificating dialog and shows the failure dialog.
                    String resultCode = result.get("code").toString();
                    String resultStatus = result.get("result").toString();
                    String message = result.get("message").toString();

                    AuthSuccessEvent authEvent = new AuthSuccessEvent();

                    // Only a "success" result counts as passed; any other value falls into the
                    // failure branch and its result-code check.
                    if (resultStatus.equals("success"))
                    {
                        //发送事件成功
                        authEvent.setAuthsuccess(true);

                        // Posted as sticky so that a subscriber that registers after this activity
                        // finishes still receives the success flag.
                        org.greenrobot.eventbus.EventBus.getDefault().postSticky(authEvent);

                        CommonUtils.toast(context, message);

                        if (authDialog != null)
                        {
                            authDialog.dismiss();
                        }

                        // After a pass the detail screen opens and this activity finishes, so
                        // pressing back does not return to the upload step.
                        Intent intent = new Intent(context, BasicInfoCertificationAuthIdCardDetailActivity.class);

                        startActivity(intent);
                        finish();

                    } else
                    {
                        //发送事件失败
                        authEvent.setAuthsuccess(false);
                        // Result code "20099" takes the showAuthFailed path, which shows the
                        // failure dialog; any other failure shows the server message as a toast.
                        // Both paths reset the image.
                        if ("20099".equals(resultCode))
                        {
                            showAuthFailed();
                        } else
                        {
                            CommonUtils.toast(context, message);
                            if (authDialog != null)
                            {
                                authDialog.dismiss();
                            }
                            // Clears the picture and uploadedFrontPath so the next submit needs a
                            // fresh upload.
                            resetFrontImage();
                        }
                    }
                } catch (Exception e)
                {
                    Log.e("BasicInfoCertificationAuthDriverActivity", "postFormComplete: ", e);
                    if (authDialog != null)
                    {
                        authDialog.dismiss();
                    }
                    showFailDialog();
                }
            }
        });

        requestTask.execute(CarEasyApiConstants.identityCardAuthUrl, params);
    }

    private void resetFrontImage()
    {
        // Posted to the UI thread because it touches a view and can be reached from the request
        // callback.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Loads the bundled sample image resource back into the front view, with the blank
                // image as placeholder and as error image.
                Glide.with(context).load(Integer.valueOf(R.mipmap.car_easy_userdata_drivingcard_front_new))
                        .placeholder(R.mipmap.car_easy_arrangecar_blank).crossFade().diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .error(R.mipmap.car_easy_arrangecar_blank)
                        .into(frontImageView);
                // Clearing the path here makes submitAuth's empty check block any resubmission
                // until a new upload succeeds.
                uploadedFrontPath = "";
            }
        });
    }

    /**
     * Builds a cancelable chooser with three actions: camera, gallery and cancel. The camera and
     * gallery actions close the chooser before asking for permissions.
     */
    private void showPickDialog(final int id)
    {
        final View cameraChoiceView = View.inflate(context, R.layout.car_easy_choice_idcard, null);
        choiceDialog = new Dialog(context);
        choiceDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        choiceDialog.setContentView(cameraChoiceView);
        choiceDialog.setCancelable(true);

        TextView photographBtn = (TextView) cameraChoiceView.findViewById(R.id.Photograph);
        TextView selectLocalImgBtn = (TextView) cameraChoiceView.findViewById(R.id.select_local_img);
        TextView cancelBtn = (TextView) cameraChoiceView.findViewById(R.id.cancel_btn);

        photographBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                choiceDialog.dismiss();
                requestCameraPermission(id);
            }
        });

        selectLocalImgBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                choiceDialog.dismiss();
                requestGalleryPermission(id);
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                choiceDialog.dismiss();
            }
        });

        choiceDialog.show();

        // Window attributes are set after show(), when the window is available: zero padding, full
        // width, content height, pinned to the bottom with a slide style.
        Window window = choiceDialog.getWindow();

        if (window != null)
        {
            window.getDecorView().setPadding(0, 0, 0, 0);
            android.view.WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
            window.setBackgroundDrawableResource(R.drawable.car_easy_refueling_dialog_window_bg);
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.AnimationBottomDialog);
        }
    }

    private void requestCameraPermission(final int id)
    {
        // The camera path asks for both camera and external-storage write permission with request
        // code 1. Denial only shows a toast, and nothing is launched.
        PermissionHelper.requestPermissions2(context, 1, new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        }, new PermissionHelper.PermissionCallback()
        {
            @Override
            public void onGranted()
            {
                openCamera(id);
            }

            @Override
            public void onDenied()
            {
                CommonUtils.toast(context, context.getString(R.string.shouldOpenCameraFirst));
            }
        });
    }

    private void requestGalleryPermission(final int id)
    {
        // The gallery path needs only read access to external storage and uses the same request
        // code 1 as the camera path.
        PermissionHelper.requestPermissions2(context, 1, new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE
        }, new PermissionHelper.PermissionCallback()
        {
            @Override
            public void onGranted()
            {
                openGallery(id);
            }

            @Override
            public void onDenied()
            {
                CommonUtils.toast(context, context.getString(R.string.shouldOpenStorageFirst));
            }
        });
    }

    private void openCamera(int id)
    {
        // Capture starts only when external storage is mounted; otherwise only a log line is
        // written and no camera is opened.
        if (android.os.Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED))
        {
            File dir = new File(imageDirPath);

            if (!dir.exists())
            {
                // mkdirs also creates any missing parent directories of the storage dir path.
                dir.mkdirs();
            }

            File file = new File(dir,
                    "head_photo.jpg");

            // A leftover head_photo.jpg in that directory is removed before a new capture begins.
            if (file.exists())
            {
                file.delete();
            }

            // Request code 104 links this capture to the camera branch of onActivityResult.
            if (id == R.id.car_easy_userdata_driver_front)
            {
                startCameraCapture(104);
            }
        } else
        {
            Log.e("main", "sdcard not exists");
        }
    }

    private void startCameraCapture(int requestCode)
    {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // From Android N a file URI can't be handed to another app, so a FileProvider content URI
        // is used and read access is granted through the intent flag; older versions pass the
        // plain file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            cameraImageUri = FileProvider.getUriForFile(
                    this, AppInitUtils.getFileProviderAuthority(this), cameraImageFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else
        {
            cameraImageUri = Uri.fromFile(cameraImageFile);
        }

        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
        // The camera writes the full-size picture to cameraImageUri, and onActivityResult reads it
        // from there using the same request code.
        startActivityForResult(intent, requestCode);
    }

    private void openGallery(int id)
    {
        // 调用系统的相册
        Intent picIntent = new Intent(Intent.ACTION_PICK);
        picIntent.setType("image/*");

        // Request code 105 routes the pick to the gallery branch of onActivityResult; the launch
        // itself happens in startGalleryPick.
        if (id == R.id.car_easy_userdata_driver_front)
        {
            startGalleryPick(105);
        }
    }

    /**
     * Starts a pick action limited to image MIME types and waits for the result under the given
     * request code.
     */
    private void  startGalleryPick(int requestCode){
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);
        File fenew = new File("/mnt/sdcard/tupian_out.jpg");
        // The camera branch runs only for a confirmed capture, so a cancelled capture does
        // nothing.
        if (requestCode == 104 && resultCode == Activity.RESULT_OK)
        {
            LogUtils.log("BasicInfoCertificationAuthDriverActivity", "onActivityResult: PHOTO_REQUEST_CAMERA");
            if (android.os.Environment.getExternalStorageState().equals(
                    android.os.Environment.MEDIA_MOUNTED))
            {
                String imgPath;
                // The path is rebuilt to match how the URI was made: the file's own path on N and
                // above, the encoded path of the file URI below N.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                {
                    imgPath = cameraImageFile + "";
                } else
                {
                    imgPath = cameraImageUri.getEncodedPath();
                }
                Log.d("拍照返回图片路径:", imgPath);
                SingleImage singleImage = new SingleImage(imgPath,true);
                // Uri.parse followed by getPath in loadSelectedImage turns the plain path back
                // into the same path string.
                loadSelectedImage(Uri.parse(imgPath), frontImageView);
            } else
            {
                showToast(getString(R.string.nosdcard));
            }
        } else if (requestCode == 105 && intent != null)
        {
            // The picked content URI is resolved to a file path by UriPathResolver; when that
            // gives null the selection is dropped and nothing is uploaded.
            String path = UriPathResolver.getPath(this, intent.getData());
            if (path == null)
            {
                return;
            }
            loadSelectedImage(Uri.parse(path), frontImageView);
        }
    }

        //压缩图片+加载
       private void loadSelectedImage(Uri filePath, final ImageView image) {
            //图片路径
            frontBitmap = decodeSampledBitmap(filePath.getPath());
            // Decoding, re-saving and uploading run in that order, so a failure in an early step
            // stops the later ones.
            File temp = null;//表示压缩后生成的临时文件
            // The temporary file is written only when the target is the front view, and any other
            // view leaves temp null.
            if (image == frontImageView) {
                //压缩正面照片，生成临时文件
                temp = saveBitmapToFile("FrontCardCompressImage" + System.currentTimeMillis(), frontBitmap);
            }
            // temp is null when decoding failed or the save threw. For example, a file that can't
            // be decoded yields a null bitmap, compress throws on it, saveBitmapToFile returns
            // null, and the upload-failed toast appears.
            if (temp == null) {
                CommonUtils.toast(context, getResources().getString(R.string.upload_failed));
                return;
            }
            //该类表示：单张图片
            final SingleImage singleImage = new SingleImage(temp.getAbsolutePath(), true);
            //使用 OkHttp 上传图片
            if (singleImage.getPath() != null) {
                uploadImage(singleImage, image);
            } else {
                // If the image has no path yet, the upload is retried once after 2000 ms and
                // skipped if the path is still null.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //当 singleImage 的路径不为空的时候，调用 uploadImage 方法进行上传
                        if (singleImage.getPath() != null) {
                            uploadImage(singleImage, image);
                        }
                    }
                }, 2000);
            }
        }

        /**
         * 上传图片
         */
        private void uploadImage(final SingleImage image, final ImageView imageView) {
            //要上传的图片文件
            final File pictureFile = new File(image.getPath());
            // The request body is a single multipart form part named "image", carrying the
            // temporary file's name.
            if (pictureFile != null) {
                RequestBody body = null;

                //上传图片的时候需要的请求体
                MultipartBody.Builder multipartBodyBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);


                //图片文件的请求体，写入时回调上传进度
                multipartBodyBuilder.addFormDataPart("image", pictureFile.getName(), new RequestBody() {

                    @Override
                    public MediaType contentType() {
                        return MediaType.parse("image/*");
                    }

                    @Override
                    public long contentLength() {
                        // Reporting the real file length lets OkHttp send a fixed Content-Length,
                        // and the progress callbacks use it as the total.
                        return pictureFile.length();
                    }

                    @Override
                    public void writeTo(BufferedSink sink) {
                        Source source = null;
                        try {
                            source = Okio.source(pictureFile);
                            Buffer buf = new Buffer();
                            Long sent = 0L;
                            Long read;
                            Long length = contentLength();

                            // The file is streamed in chunks of up to 2048 bytes until read
                            // returns -1. For a 5000-byte file the progress listener sees 2048,
                            // 4096 and then 5000 out of 5000.
                            while ((read = source.read(buf, 2048)) > -1) {
                                sink.write(buf, read);

                                if (image.getProgressListener() != null) {
                                    image.getProgressListener().onProgress(length, sent += read, false);
                                }
                            }
                        } catch (Exception e) {
                            // Read or write errors are printed and not rethrown, and the source is
                            // closed in the finally block either way.
                            e.printStackTrace();
                        } finally {
                            if (source != null) {
                                try {
                                    source.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                });

                body = multipartBodyBuilder.build();

                // Tagging the request with this activity lets it be found through the shared
                // client by tag.
                final Request request = new Request.Builder().url(HttpRequestManager.getFullUrl(CarEasyApiConstants.imageUploadUrl))//图片上传的地址
                        .post(body)
                        .tag(this)
                        .build();

                // The progress dialog appears just before the call is queued and is hidden by the
                // failure handler, by onSaved or by the preview listener.
                showLoadingDialog();

                Call call = HttpRequestManager.getInstance().getOkHttpClient().newCall(request);
                // enqueue runs the call off the main thread, which is why the failure handler
                // moves its UI work onto the UI thread.
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(final Call call, final IOException exception) {
                        runOnUiThread(new Runnable() {
                            @SuppressLint("LongLogTag")
                            @Override
                            public void run() {
                                Log.e("BasicInfoCertificationAuthDriverActivity", "run: exception: " + exception.toString());

                                CommonUtils.toast(context, getResources().getString(R.string.upload_failed));

                                hideLoadingDialog();
                            }
                        });

                    }

                    @SuppressLint("LongLogTag")
                    @Override
                    public void onResponse(final Call call, final Response response) {
                        try {
                            // The response body can be read only once, so it is kept as a string
                            // before being parsed into a map.
                            final String jsonData = response.body().string();
                            Map<String, Object> returnMap = JsonUtils.parseJsonToMap(jsonData);
                            // A reply without "result" or "message" throws, which leads to the
                            // catch block below.
                            String result = returnMap.get("result").toString();
                            String message = returnMap.get("message").toString();
                            if ("success".equals(result)) {
                                // "model" holds a second JSON document as a string and is parsed
                                // again for its "path". For example, a model of
                                // {"path":"/img/a.jpg"} gives the path /img/a.jpg.
                                String model = (String) returnMap.get("model");
                                Map<String, Object> modeMap = JsonUtils.parseJsonToMap(model);
                                final String path = modeMap.get("path").toString();
                                Log.i("BasicInfoCertificationAuthDriverActivity", "onResponse path: " + path);
                                onUploadSuccess(image, path, imageView, message);
                            } else {
                                // A reply other than success recycles the bitmap and hides the
                                // dialog, but shows no message.
                                onSaved();
                            }
                        } catch (Exception e) {
                            onSaved();
                            hideLoadingDialog();
                            e.printStackTrace();
                            CommonUtils.toast(context, getResources().getString(R.string.upload_failed));
                        }
                    }
                });

            } else {
                Log.e("okhttp", "pictureFile is null!", new NullPointerException());
            }
        }

        /**
         * Both null checks let this run before any dialog or animation has been created.
         */
        private void hideLoadingDialog() {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }

            if (loadingAnimation != null) {
                loadingAnimation.stop();
            }
        }

        /**
         * 上传图片的时候-进度条
         */
        private void showLoadingDialog() {
            // The weak reference is dereferenced at once, so inflate and createViewDialog receive
            // this activity directly.
            WeakReference<Activity> reference = new WeakReference<Activity>(this);
            //加载提示框
            View loadingView = View.inflate(reference.get(), R.layout.car_easy_common_gif_dialog, null);  //加载进度条布局
            loadingDialog = CommonUtils.createViewDialog(reference.get(), loadingView);//创建一个Dialog提示框
            //进度条的动画效果
            ImageView loadingImage = (ImageView) loadingView.findViewById(R.id.iv_gif);
            // The iv_gif view's background must be an AnimationDrawable for this cast; the frame
            // animation is started before the dialog shows.
            loadingAnimation = (AnimationDrawable) loadingImage.getBackground();
            loadingAnimation.start();
            loadingDialog.show();

        }


        /**
         * Decodes the file in two passes. The first reads only the dimensions, and the second
         * decodes with the sample factor derived from them.
         */
        private static Bitmap decodeSampledBitmap(String pathName) {
            Bitmap bitmap = null;
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();

                options.inJustDecodeBounds = true;

                BitmapFactory.decodeFile(pathName, options);

                // The height is integer-divided by 400. A 3000-pixel-high photo gives 7, while a
                // 300-pixel-high one gives 0, which the next line raises to 1 so the image is
                // decoded at full size.
                int scale = options.outHeight / 400;

                options.inSampleSize = (scale > 0) ? scale : 1;

                options.inJustDecodeBounds = false;

                // Exceptions are printed and null is returned, so the caller must handle a missing
                // bitmap.
                bitmap = BitmapFactory.decodeFile(pathName, options);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return bitmap;
        }

        /**
         * create  temp File
         *
         * @param fileName 名称
         * @param bmp      要压缩的图片
         * @return 保存后的文件
         */
        public File saveBitmapToFile(String fileName, Bitmap bmp) {
            // Writes into the shared Pictures folder under external storage; that folder must
            // already exist, or createNewFile fails and null is returned.
            File file = new File(Environment.getExternalStorageDirectory() + "/Pictures/" + fileName + ".jpg");
            // The stream is closed in the try block and, if it was opened, closed again in
            // finally.
            BufferedOutputStream bos = null;
            try {
                // The timestamped name makes each selection produce its own file instead of
                // replacing an earlier one.
                file.createNewFile();
                bos = new BufferedOutputStream(new FileOutputStream(file));
                // JPEG at quality 100 keeps full quality, so the size reduction comes mainly from
                // the sampling in decodeSampledBitmap.
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                bos.flush();
                bos.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return null;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            } catch (Exception ec) {
                ec.printStackTrace();
                return null;
            } finally {
                if (bos != null) {
                    try {
                        bos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Null is returned when writing failed, so callers must handle a missing file.
            return file;
        }

        /**
         * 上传图片成功后
         */
        public void onUploadSuccess(final SingleImage image, final String path, final ImageView imageView, final String message) {
            // The server path is stored before the preview is shown, so submitAuth can use it even
            // while the preview is still loading.
            saveFrontPath(path, imageView);
            displayImage(image, path, imageView, message);
        }

        /**
         * 上传结束后
         */
        public void onSaved() {
            // Recycling frees the decoded pixels; the null check covers a selection whose decoding
            // failed.
            if (frontBitmap != null) {
                frontBitmap.recycle();
            }
            hideLoadingDialog();
        }

        /**
         * 存储图片
         */
        private void saveFrontPath(String path, ImageView imageView) {
            // Only an upload made for the front view changes the stored path.
            if (imageView == frontImageView) {
                uploadedFrontPath = path;
            }
        }

        /**
         * 显示图片详情
         */
        private void displayImage(final SingleImage image, final String uploadPath, final ImageView imageView, final String message) {
            // The server path is recorded on the image object before the preview is scheduled on
            // the UI thread.
            image.setUploadedPath(uploadPath);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // An empty upload path skips the preview, and the loading dialog then stays up
                    // because only the Glide listener hides it on success.
                    if (!TextUtils.isEmpty(uploadPath)) {
                        //Glide加载图片技术
                        Glide.with(context).load(uploadPath)
                                .placeholder(R.mipmap.car_easy_arrangecar_blank).crossFade().diskCacheStrategy(DiskCacheStrategy.RESULT)
                                .error(R.mipmap.car_easy_arrangecar_blank)
                                .listener(new RequestListener<String, GlideDrawable>() {
                                    @Override
                                    public boolean onException(Exception e, String s, Target<GlideDrawable> target, boolean isFirstResource) {
                                        // A failed preview load still ends the upload: the dialog
                                        // is hidden and the bitmap freed, and returning false lets
                                        // Glide show the error image.
                                        hideLoadingDialog();
                                        if (frontBitmap != null) {
                                            frontBitmap.recycle();
                                        }
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                        // The loading dialog is hidden when the preview
                                        // loads or fails to load.
                                        hideLoadingDialog();
                                        if (frontBitmap != null) {
                                            frontBitmap.recycle();
                                        }
                                        // Returning false lets Glide set the loaded drawable into
                                        // the view.
                                        return false;
                                    }
                                }).into(imageView);
                    }

                }
            });
            // The progress listener is told of success straight away, without waiting for the
            // preview to load.
            if (image.getProgressListener() != null) {
                image.getProgressListener().success(message);
            }
        }

    /**
     * 当图片认证失败后，显示失败框
     *
     */
    public void showAuthFailed(){
        // Closes the certificating dialog, clears the image and path, then shows the failure
        // dialog, so only one dialog stays on screen.
        if (authDialog != null)
        {
            authDialog.dismiss();
        }

        resetFrontImage();

        showFailDialog();
    }

    /**
     * Each call inflates a new failure dialog; outside touches don't close it, and tapping the
     * i_know_layout area dismisses it.
     */
    private void showFailDialog()
    {
        final View failedView = View.inflate(context, R.layout.car_easy_scheduling_fail, null);

        final Dialog reqFinishDialog = CommonUtils.showViewDialog(context, failedView);

        reqFinishDialog.setCanceledOnTouchOutside(false);

        LinearLayout iKnowLayout = (LinearLayout) failedView.findViewById(R.id.i_know_layout);

        iKnowLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                reqFinishDialog.dismiss();
            }
        });
    }
}
