/*
 * Lets the user photograph or pick the front and back images of an identity card, uploads each one
 * as soon as it is chosen, and then submits both returned server paths for verification. A tap on
 * a card opens a choice dialog; after the permission check, the camera or gallery is started with
 * a request code tied to that side (camera 1 front and 101 back, gallery 1101 front and 1102
 * back). onActivityResult then sends the file through compressAndShow and uploadImage, and
 * uploadListener stores the server path and displays the image. submitAuth only proceeds once both
 * frontImagePath and backImagePath hold server paths, and resetImages clears them again after a
 * rejected verification. The fields compressedBitmap, loadingDialog and certifyingDialog are
 * shared across these steps and are released or dismissed from several callbacks.
 */
package com.obvoto.careasy.baselib.base.mysetting.activity;

import android.Manifest;
import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.DocumentsContract;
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
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.httputils.HttpRequestManager;
import com.obvoto.careasy.baselib.library.imageselector.bean.SingleImage;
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

/**
 * 为记录基本信息：身份证照片上传
 */

public class BasicInfoCertificationAuthIdCardActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds the server path returned by the front-side upload, not a local file; an empty value
     * makes submitAuth refuse with a hint toast.
     */
    private String frontImagePath = "";

    /**
     * Server path of the back-side upload; it follows the same rules as frontImagePath and is also
     * cleared by resetImages.
     */
    private String backImagePath = "";

    private Button submitButton;

    /**
     * Storage directory ending in a file separator, so file names can be appended directly; set in
     * initStoragePaths.
     */
    private String storageDir;

    /**
     * Fixed file the camera app is told to write into; both card sides reuse it, and prepareCamera
     * deletes it before each capture.
     */
    private File cameraPhotoFile;

    /**
     * URI handed to the camera; on devices below N its encoded path is read back in
     * onActivityResult to locate the photo.
     */
    private Uri photoUri;

    private ImageView frontCardView;

    private ImageView backCardView;

    private Dialog loadingDialog;

    private AnimationDrawable loadingAnimation;

    private Dialog choiceDialog;

    private Context context;

    /**
     * Run when verification returns code "20099": it dismisses the certifying dialog, clears both
     * images and shows the fail dialog.
     */
    private Action retryCallback;

    private Dialog certifyingDialog;

    /**
     * Receives the outcome of uploadImage, usually called from the OkHttp response thread.
     */
    private UploadListener uploadListener;

    /**
     * Main-thread Handler that compressAndShow uses to retry a deferred upload after 2000 ms.
     */
    private Handler handler;

    //存放处理后的图片，自己手动图片内存回收
    private Bitmap compressedBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews must run before initListeners, because the listeners are attached to the views
        // it looks up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_basic_info_activity_ca_idcard);
        onSaved();
        initViews();
        initStoragePaths();
        initListeners();
        context = this;
        handler = new Handler();
    }

    /**
     * Installs the custom action bar title. The back button explicitly starts
     * BasicInfoCertificationAuthActivity and finishes this screen. The right-hand "save" text is
     * hidden, and onClick has no branch for its id.
     */
    private void onSaved() {
        ActionBar actionBar = getActionBar();
        if (null != actionBar) {
            actionBar.setCustomView(R.layout.car_easy_rent_action_bar_title);
            TextView titleTxt = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
            titleTxt.setText(getResources().getString(R.string.certificateAuthentication_realname));

            // 添加左右监听
            Button backBtn = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);
            TextView summtit = (TextView) actionBar.getCustomView().findViewById(R.id.acitionbar_right_title);
            summtit.setVisibility(View.GONE);
            summtit.setText(getResources().getString(R.string.save));
            summtit.setTextColor(getResources().getColor(R.color.c7));
            summtit.setTextSize(getResources().getDimension(R.dimen.middeltextsize));
            summtit.setOnClickListener(this);
            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(BasicInfoCertificationAuthIdCardActivity.this,BasicInfoCertificationAuthActivity.class);
                    startActivity(intent);
                    finish();
                }
            });
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }

    }

    /**
     * Builds storageDir from AppInitUtils plus a separator; for example, a directory "/x/app"
     * gives "/x/app/" and the camera file "/x/app/camera_photo.jpg".
     */
    private void initStoragePaths() {
        storageDir = AppInitUtils.getStorageDir() + File.separator;
        cameraPhotoFile = new File(storageDir + "camera_photo.jpg");
    }

    private void initViews() {
        frontCardView = (ImageView) findViewById(R.id.car_easy_userdata_idcard_front);
        backCardView = (ImageView) findViewById(R.id.car_easy_userdata_idcard_national);
        submitButton = (Button) findViewById(R.id.submit);
    }

    private void initListeners() {
        frontCardView.setOnClickListener(this);
        backCardView.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        // The callback dismisses the certifying dialog first so the fail dialog is not stacked
        // behind it.
        retryCallback = new Action() {
            @Override
            public void perform() {
                if (null != certifyingDialog) {
                    certifyingDialog.dismiss();
                }
                resetImages();
                showFailDialog();
            }
        };
        uploadListener = new UploadListener() {
            @Override
            public void onUploaded(SingleImage image, String uploadedPath, ImageView imageView, String message) {
                // The path is stored before the image is shown, so submitAuth can accept this side
                // even while Glide is still loading the preview.
                setImagePath(uploadedPath, imageView);
                showUploadedImage(image, uploadedPath, imageView, message);
            }

            @Override
            public void onUploadFailed() {
                //上传失败时，回收拍照生成的那个压过的图。
                if(null != compressedBitmap && !compressedBitmap.isRecycled()){
                    compressedBitmap.recycle();
                }
                // Called from the OkHttp callback thread when the server reports anything other
                // than "success".
                dismissLoading();
            }
        };
    }

    /**
     * Restores the default card drawables and empties both stored paths, which forces the user to
     * upload both sides again before resubmitting. It runs on the UI thread, so it can be called
     * from the verification callback whatever thread that uses.
     */
    private void resetImages() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Glide.with(BasicInfoCertificationAuthIdCardActivity.this)
                        .load(R.drawable.car_easy_userdata_idcard_front_new)
                        .placeholder(R.drawable.car_easy_arrangecar_blank)
                        .crossFade()
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .error(R.drawable.car_easy_arrangecar_blank)
                        .into(frontCardView);
                Glide.with(BasicInfoCertificationAuthIdCardActivity.this)
                        .load(R.drawable.car_easy_userdata_idcard_national)
                        .placeholder(R.drawable.car_easy_arrangecar_blank)
                        .crossFade()
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .error(R.drawable.car_easy_arrangecar_blank)
                        .into(backCardView);
                frontImagePath = "";
                backImagePath = "";
            }
        });
    }


    /**
     * Uses the ImageView's identity to tell which side an upload belongs to; a view that is
     * neither card view is ignored.
     */
    private void setImagePath(String uploadedPath, ImageView imageView) {
        if (imageView == frontCardView) {
            frontImagePath = uploadedPath;
        } else if (imageView == backCardView) {
            backImagePath = uploadedPath;
        }
    }

    /**
     * Both card views open the same choice dialog, and the view id passed along later decides
     * which side the result updates.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.car_easy_userdata_idcard_front) {
            showChoiceDialog(id);

        } else if (id == R.id.car_easy_userdata_idcard_national) {
            showChoiceDialog(id);

        } else if (id == R.id.submit) {
            submitAuth();

        }
    }

    /**
     * The final else-if repeats checks that the earlier branches already guarantee; when both
     * paths are non-empty, the certifying dialog is shown before the request starts, so it covers
     * the wait.
     */
    private void submitAuth() {
        if(TextUtils.isEmpty(frontImagePath)){
            CommonUtils.showToast(this,getResources().getString(R.string.no_upload_card_front_hint));
        }else if(TextUtils.isEmpty(backImagePath)){
            CommonUtils.showToast(this,getResources().getString(R.string.no_upload_card_back_hint));
        }else if(!TextUtils.isEmpty(frontImagePath) && !TextUtils.isEmpty(backImagePath)){
            showCertifyingDialog();
            uploadAuthInfo();
        }
    }

    /**
     * Sends the stored auth id (read from the "user_info_car" preferences, key "auth_id",
     * defaulting to "") together with both server image paths to the identity-card verification
     * endpoint.
     */
    private void uploadAuthInfo() {
        SharedPreferences getStr = CommonUtils.getSharedPreferences(BasicInfoCertificationAuthIdCardActivity.this, "user_info_car");
        String authId = getStr.getString("auth_id", "");
        Map<String, String> params = new HashMap<>();
        params.put("authId", authId);
        params.put("identityCardFrontImgPath", frontImagePath);
        params.put("identityCardBackImgPath", backImagePath);

        RequestTask requestTask = new RequestTask(BasicInfoCertificationAuthIdCardActivity.this, null);
        requestTask.setRequestType(3);
        requestTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> results, Map<String, String> resultMsg) {
                try{
                    // The response map must contain "code", "result" and "message"; if any is
                    // missing, toString throws and the catch below only logs it.
                    String code = results.get("code").toString();
                    String serviceFlag = results.get("result").toString();
                    String userFlag = results.get("message").toString();
                    AuthSuccessEvent authSuccessEvent = new AuthSuccessEvent();
                    // On "success", a sticky AuthSuccessEvent is posted so that subscribers
                    // registered later still receive it, then the detail screen is opened and this
                    // one finishes.
                    if("success".equals(serviceFlag)){
                        authSuccessEvent.setAuthsuccess(true);
                        org.greenrobot.eventbus.EventBus.getDefault().postSticky(authSuccessEvent);
                        CommonUtils.showToast(context, userFlag);
                        if (null != certifyingDialog) {
                            certifyingDialog.dismiss();
                        }
                        Intent intent = new Intent(context, BasicInfoCertificationAuthIdCardDetailActivity.class);
                        startActivity(intent);
                        finish();
                    }else{
                        authSuccessEvent.setAuthsuccess(false);
                        // Code "20099" goes through retryCallback and ends in the fail dialog; any
                        // other failure shows the server message as a toast and clears both
                        // images.
                        if("20099".equals(code)){
                            retryCallback.perform();
                        }else{
                            CommonUtils.showToast(context, userFlag);
                            if (null != certifyingDialog) {
                                certifyingDialog.dismiss();
                            }
                            resetImages();
                        }
                    }
                } catch (Exception e) {
                    Log.e("idcarinfo", "postFormComplete: ", e);
                }
            }
        });
        // RequestTask sends params to the endpoint and hands the parsed response maps to the
        // callback above.
        requestTask.execute(CarEasyApiConstants.identityCardAuthUrl, params);
    }


    /**
     * Runs only when external storage is mounted: it creates storageDir if needed and deletes any
     * previous camera_photo.jpg so the new capture starts fresh. It then maps the front card id to
     * request code 1 and the back id to 101; when storage is missing, it only logs.
     */
    private void prepareCamera(int operation) {
        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            File path = new File(storageDir);
            if (!path.exists()) {
                path.mkdirs();
            }
            File photo = new File(path, "camera_photo.jpg");
            if (photo.exists()) {
                photo.delete();
            }
            if (operation == R.id.car_easy_userdata_idcard_front) {
                startCameraIntent(1);
            } else if (operation == R.id.car_easy_userdata_idcard_national) {
                startCameraIntent(101);
            }
        } else {
            Log.e("main", "sdcard not exists");
        }
    }


    private void startCameraIntent(int operation) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            photoUri = FileProvider.getUriForFile(this, AppInitUtils.getFileProviderAuthority(this), cameraPhotoFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            photoUri = Uri.fromFile(cameraPhotoFile);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        startActivityForResult(intent, operation);
    }


    /**
     * Maps the front card id to request code 1101 and the back id to 1102, which onActivityResult
     * uses to choose the target view.
     */
    private void openGalleryFor(int operation) {
        Intent intent = new Intent(Intent.ACTION_PICK).setType("image/*");
        if (operation == R.id.car_easy_userdata_idcard_front) {
            startPickIntent(1101);
        } else if (operation == R.id.car_easy_userdata_idcard_national) {
            startPickIntent(1102);
        }
    }

    private void startPickIntent(int operation) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, operation);
    }


    /**
     * Each request code picks the target card view; every branch that gets a usable path ends in
     * compressAndShow or uploadImage.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        File mFile = new File("/mnt/sdcard/tupian_out.jpg");
        if (requestCode == 2) {
            if (data != null && null != data.getData()) {
                Uri uri = data.getData();
                String picPath = null;
                if(Build.VERSION.SDK_INT >= 19){
                    picPath = getRealPathFromUri(this, uri);
                } else {
                    picPath = null;
                }
                compressAndShow(Uri.parse(picPath), frontCardView);
            }
            return;
        } else if(requestCode == 103){
            if (data != null && null != data.getData()) {
                compressAndShow(data.getData(), backCardView);
            }
        } else if (requestCode == 1 && Activity.RESULT_OK == resultCode) {
            LogUtils.log("idcarinfo", "onActivityResult: PHOTO_REQUEST_CAMERA");
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                // On N and later the camera wrote to cameraPhotoFile, so its path is used
                // directly; before N, the path comes from the file URI given to the camera.
                String photoPath = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? String.valueOf(cameraPhotoFile) : photoUri.getEncodedPath();
                Log.d("take photo path: ", photoPath);
                if (photoPath != null) {
                    new SingleImage(photoPath, true);
                    // Uri.parse of a plain path, followed by getPath inside compressAndShow,
                    // yields the same file path again.
                    compressAndShow(Uri.parse(photoPath), frontCardView);
                }
            } else {
                showToast(getString(R.string.nosdcard));
            }
            return;
        } else if(requestCode == 101 && Activity.RESULT_OK == resultCode){
            Log.i("idcarinfo", "onActivityResult: PHOTO_REQUEST_CAMERA");
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                String photoPath = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? String.valueOf(cameraPhotoFile) : photoUri.getEncodedPath();
                Log.d("take photo path: ", photoPath);
                if (photoPath != null) {
                    new SingleImage(photoPath, true);
                    compressAndShow(Uri.parse(photoPath), backCardView);
                }
            } else {
                showToast(getString(R.string.nosdcard));
            }
        } else if (requestCode == 3 && Activity.RESULT_OK == resultCode) {
            try {
                String picPath = Uri.fromFile(mFile).getPath();
                String absolutePath = new File(picPath).getAbsolutePath();
                uploadImage(new SingleImage(absolutePath, true), frontCardView);
            } catch (Exception e) {
                Log.e("idcarinfo", "onActivityResult: ", e);
            }

        } else if (requestCode == 102 && Activity.RESULT_OK == resultCode) {
            try {
                String picPath = Uri.fromFile(mFile).getPath();
                String absolutePath = new File(picPath).getAbsolutePath();
                uploadImage(new SingleImage(absolutePath, true), backCardView);
            } catch (Exception e) {
                Log.e("idcarinfo", "onActivityResult: ", e);
            }

        } else if (requestCode == 1101) {
            if (data == null) {
                return;
            }
            // UriPathResolver turns the picked content URI into a file path; when it cannot, the
            // pick is dropped without a message.
            String picPath = UriPathResolver.getPath(this, data.getData());
            if (picPath == null) {
                return;
            }
            compressAndShow(Uri.parse(picPath), frontCardView);
        } else if (requestCode == 1102) {
            if (data == null) {
                return;
            }
            String picPath = UriPathResolver.getPath(this, data.getData());
            if (picPath == null) {
                return;
            }
            compressAndShow(Uri.parse(picPath), backCardView);
        }
    }

    /**
     * Resolves a documents-provider URI to a file path. The document id has the form "type:number"
     * (for example "image:42" gives "42"), and that number is matched against the MediaStore image
     * _ID to read the DATA column. It returns "" if the row is missing or any step throws.
     */
    private String getRealPathFromUri(Context context, Uri uri) {
        String wholeID = DocumentsContract.getDocumentId(uri);
        String id = wholeID.split(":")[1];
        Cursor cursor = null;
        String realPath = "";
        try {
            String[] column = {MediaStore.Images.Media.DATA};
            String sel = MediaStore.Images.Media._ID + "=?";
            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    column, sel, new String[]{id}, null);
            int columnIndex = cursor.getColumnIndexOrThrow(column[0]);
            if (cursor.moveToFirst()) {
                realPath = cursor.getString(columnIndex);
            }
            cursor.close();

        } catch (Exception e) {
            e.printStackTrace();
            realPath = "";
        }

        return realPath;
    }

    /**
     * Decodes the chosen photo at reduced size, writes it back out as a JPEG and uploads that file
     * for the given side. The reduced bitmap is kept in compressedBitmap until an upload or
     * display callback recycles it; a second call overwrites the field before the earlier bitmap
     * is freed.
     */
    private void compressAndShow(Uri uri, final ImageView imageView) {
        compressedBitmap = decodeSampledBitmap(uri.getPath());
        File compressedFile = null;
        //照片生成
        if (imageView == frontCardView) {
            compressedFile = saveBitmapToFile("FrontCardCompressImage" + System.currentTimeMillis(), compressedBitmap);
        } else if(imageView == backCardView){
            compressedFile = saveBitmapToFile("BackCardCompressImage" + System.currentTimeMillis(), compressedBitmap);
        }
        final SingleImage singleImage = new SingleImage(compressedFile.getAbsolutePath(), true);

        // If the SingleImage has no path yet, one deferred attempt is made 2000 ms later, and the
        // upload happens only if a path has appeared by then.
        if (singleImage.getPath() == null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (singleImage.getPath() != null) {
                        uploadImage(singleImage, imageView);
                    }
                }
            }, 2000);
        } else {
            uploadImage(singleImage, imageView);
        }
    }

    /**
     * Despite the fileName argument, the bitmap is always written to upload_image_file.jpg in
     * storageDir, replacing any earlier copy. It is stored as JPEG at quality 100, so the size
     * reduction comes only from the sampled decode. The method returns null when external storage
     * is not mounted, and write errors are only printed.
     */
    public File saveBitmapToFile(String fileName, Bitmap bitmap) {
        File uploadImageFile = null;
        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            File file = new File(storageDir);
            if (!file.exists()) {
                file.mkdirs();
            }
            uploadImageFile = new File(file, "upload_image_file.jpg");
            if (uploadImageFile.exists()) {
                uploadImageFile.delete();
            }
            try {
                uploadImageFile.createNewFile();
                BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(uploadImageFile));
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                bos.flush();
                bos.close();

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return uploadImageFile;
    }


    /**
     * First reads only the image bounds, then decodes with inSampleSize set to height divided by
     * 400. For example, a 3000-pixel-high photo gives 7; the decoder rounds this down to a power
     * of two, 4, giving about 750 pixels. Heights under 400 give 0, which is replaced by 1.
     * Returns null if decoding throws.
     */
    private static Bitmap decodeSampledBitmap(String photoPath) {
        Bitmap decodeBitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(photoPath, options);
            int inSampleSize = options.outHeight / 400;
            options.inSampleSize = inSampleSize > 0 ? inSampleSize : 1;
            options.inJustDecodeBounds = false;
            decodeBitmap = BitmapFactory.decodeFile(photoPath, options);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return decodeBitmap;
    }


    /**
     * Posts the file as the multipart form part "image" to the upload URL and shows the loading
     * dialog while the call runs. The callbacks run on an OkHttp thread: network failure is
     * handled on the UI thread, while the response goes to uploadListener, which updates the
     * stored path and the preview.
     */
    private void uploadImage(final SingleImage singleImage, final ImageView imageView) {
        File otherFile = new File(singleImage.getPath());
        if (null != otherFile) {
            MultipartBody.Builder requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM);
            RequestBody fileBody;
            final File pictureFile = otherFile;
            fileBody = new RequestBody() {
                @Override
                public MediaType contentType() {
                    // "image/*" is sent as the part's content type.
                    return MediaType.parse("image/*");
                }

                @Override
                public long contentLength() {
                    // The declared length is the file size at this moment; the body streamed by
                    // writeTo has to match it.
                    return pictureFile.length();
                }

                @Override
                public void writeTo(BufferedSink sink) {
                    try (Source source = Okio.source(pictureFile)) {
                        Buffer buf = new Buffer();
                        Long sumWrite = 0L;
                        Long remaining = contentLength();
                        // Copies the file in chunks of up to 2048 bytes until read returns -1, and
                        // after each chunk reports the total length and the running byte count to
                        // the image's progress listener, if one is set.
                        for (long readCount; (readCount = source.read(buf, 2048)) > -1; ) {
                            sink.write(buf, readCount);
                            if (singleImage.getProgressListener() != null) {
                                singleImage.getProgressListener().onProgress(remaining, sumWrite += readCount, false);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            // The multipart filename is the local file's name, which saveBitmapToFile always makes
            // upload_image_file.jpg.
            requestBody.addFormDataPart("image", otherFile.getName(), fileBody);

            Request request = new Request.Builder()
                    .url(HttpRequestManager.buildUrl(CarEasyApiConstants.uploadImageUrl))
                    .post(requestBody.build()).tag(this)
                    .build();
            showLoading();
            HttpRequestManager.getInstance().getClient().newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, final IOException e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.e("idcarinfo", "run: exception: " + e.toString());
                            CommonUtils.showToast(BasicInfoCertificationAuthIdCardActivity.this,
                                    getResources().getString(R.string.upload_failed));
                            dismissLoading();

                        }
                    });

                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        String responseStr = response.body().string();
                        Map<String, Object> results = JsonUtils.parseToMap(responseStr);
                        String serviceFlag = results.get("result").toString();
                        String userFlag = results.get("message").toString();
                        if ("success".equals(serviceFlag)) {
                            // On success, "model" holds a JSON string that is parsed a second time
                            // to obtain "path", the server-side location later sent as
                            // identityCardFrontImgPath or identityCardBackImgPath.
                            results = JsonUtils.parseToMap((String) results.get("model"));
                            String path = results.get("path").toString();
                            Log.i("idcarinfo", "onResponse path: " + path);
                            uploadListener.onUploaded(singleImage, path, imageView, userFlag);
                        } else {
                            uploadListener.onUploadFailed();
                        }
                    } catch (Exception e) {
                        uploadListener.onUploadFailed();
                        dismissLoading();
                        e.printStackTrace();
                        CommonUtils.showToast(BasicInfoCertificationAuthIdCardActivity.this,
                                getResources().getString(R.string.upload_failed));
                    }
                }
            });

        } else {
            Log.e("okhttp", "pictureFile is null!", new NullPointerException());
        }
    }

    /**
     * Records the server path on the SingleImage, then loads that path into the card view on the
     * UI thread. The loading dialog is dismissed only when Glide reports the image ready; the
     * compressed bitmap is recycled on both success and error. The progress listener's success
     * call runs right away, without waiting for Glide.
     */
    private void showUploadedImage(final SingleImage singleImage, final String uploadedPath, final ImageView imageView, final String userFlag) {
        singleImage.setUploadedPath(uploadedPath);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An empty server path skips the preview, which leaves the loading dialog open.
                if (!TextUtils.isEmpty(uploadedPath)) {
                    Glide.with(BasicInfoCertificationAuthIdCardActivity.this)
                            .load(uploadedPath)
                            .placeholder(R.drawable.car_easy_arrangecar_blank)
                            .crossFade()
                            .diskCacheStrategy(DiskCacheStrategy.RESULT)
                            .error(R.drawable.car_easy_arrangecar_blank)
                            .listener(new RequestListener<String, GlideDrawable>() {

                                @Override
                                public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                    //加载失败时，回收拍照生成的那个压过的图。
                                    if(null != compressedBitmap && !compressedBitmap.isRecycled()){
                                        compressedBitmap.recycle();
                                    }
                                    // Returning false lets Glide go on to show its error drawable.
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                    dismissLoading();
                                    //上传完毕时，回收拍照生成的那个压过的图。
                                    if(null != compressedBitmap && !compressedBitmap.isRecycled()){
                                        compressedBitmap.recycle();
                                    }
                                    return false;
                                }
                            })
                            .into(imageView);
                }
            }
        });
        if (singleImage.getProgressListener() != null) {
            singleImage.getProgressListener().success(userFlag);
        }
    }

    /**
     * Safe to call when nothing is showing: each step is guarded against null, so repeated calls
     * from several callbacks do no harm.
     */
    private void dismissLoading() {
        if (null != loadingDialog) {
            loadingDialog.dismiss();
        }
        if (null != this.loadingAnimation) {
            this.loadingAnimation.stop();
        }
    }

    /**
     * Every call inflates and shows a new GIF dialog and replaces loadingDialog, so dismissLoading
     * only closes the most recent one. The spinner comes from the AnimationDrawable set as the
     * ImageView's background, which must be started by hand.
     */
    private void showLoading() {
        WeakReference<BasicInfoCertificationAuthIdCardActivity> weakReference = new WeakReference<>(this);
        View layout = View.inflate(weakReference.get(), R.layout.car_easy_common_gif_dialog, null);
        loadingDialog = CommonUtils.createDialog(weakReference.get(), layout);
        ImageView loadingImg = (ImageView) layout.findViewById(R.id.iv_gif);
        loadingAnimation = (AnimationDrawable) loadingImg.getBackground();
        loadingAnimation.start();
        loadingDialog.show();
    }


    /**
     * Builds a bottom-sheet style dialog offering camera, gallery or cancel, and passes the card
     * view id through to the permission checks. The window is sized to the full width with padding
     * removed and bottom gravity, after show(), once its window exists.
     */
    private void showChoiceDialog(final int operation) {
        View view = View.inflate(this, R.layout.car_easy_choice_idcard, null);
        choiceDialog = new Dialog(this);
        choiceDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        choiceDialog.setContentView(view);
        choiceDialog.setCancelable(true);

        TextView takePhoto = (TextView) view.findViewById(R.id.Photograph);
        TextView mulPhoto = (TextView) view.findViewById(R.id.select_local_img);
        TextView cancelBtn = (TextView) view.findViewById(R.id.cancel_btn);
        takePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choiceDialog.dismiss();
                checkCameraPermission(operation);
            }
        });
        mulPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choiceDialog.dismiss();
                checkGalleryPermission(operation);
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choiceDialog.dismiss();

            }
        });
        choiceDialog.show();
        Window dialogWindow = choiceDialog.getWindow();
        if(null != dialogWindow){
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(lp);
            dialogWindow.setBackgroundDrawableResource(R.drawable.car_easy_refueling_dialog_window_bg);
            dialogWindow.setGravity(Gravity.BOTTOM);
            dialogWindow.setWindowAnimations(R.style.AnimationBottomDialog);
        }
    }

    /**
     * Requests CAMERA and WRITE_EXTERNAL_STORAGE with request code 1. The capture starts only if
     * both are granted; a denial shows a toast asking the user to allow the camera.
     */
    private void checkCameraPermission(final int operation){
        PermissionHelper.requestPermissions(context, 1, new String[]{Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionHelper.PermissionCallback() {
            @Override
            public void onGranted() {
                prepareCamera(operation);
            }

            @Override
            public void onDenied() {
                CommonUtils.showToast(context, context.getString(R.string.shouldOpenCameraFirst));
            }
        });
    }

    /**
     * Requests CAMERA and READ_EXTERNAL_STORAGE with request code 1, then opens the gallery for
     * the chosen side; a denial shows a storage permission toast.
     */
    private void checkGalleryPermission(final int operation){
        PermissionHelper.requestPermissions(context, 1, new String[]{Manifest.permission.CAMERA,Manifest.permission.READ_EXTERNAL_STORAGE}, new PermissionHelper.PermissionCallback() {
            @Override
            public void onGranted() {
                openGalleryFor(operation);
            }

            @Override
            public void onDenied() {
                CommonUtils.showToast(context, context.getString(R.string.shouldOpenStorageFirst));
            }
        });
    }

    /**
     * Shown while verification runs and not closed by touching outside; it is dismissed by the
     * result paths in uploadAuthInfo or by retryCallback.
     */
    private void showCertifyingDialog() {
        View view = View.inflate(this, R.layout.car_easy_idcard_certificating, null);
        certifyingDialog = CommonUtils.showViewDialog(context, view);
        certifyingDialog.setCanceledOnTouchOutside(false);


    }

    /**
     * Tells the user that verification failed; outside touches do not close it, and the
     * "i_know_layout" button dismisses it.
     */
    private void showFailDialog() {
        View view = View.inflate(this, R.layout.car_easy_scheduling_fail, null);
        final Dialog failDialog = CommonUtils.showViewDialog(context, view);
        failDialog.setCanceledOnTouchOutside(false);
        LinearLayout okButton = (LinearLayout) view.findViewById(R.id.i_know_layout);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                failDialog.dismiss();
            }
        });
    }
}
