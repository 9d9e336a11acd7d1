/*
 * Uploads each image that has a local path but no server path as a multipart POST, reporting byte
 * progress, success or failure to that image's progress listener. setImages stores a reference to
 * the caller's list and must be called before uploadAll. On a successful reply the returned path
 * is written into the image, and later rounds and callers check that path to treat the image as
 * done.
 */
package com.obvoto.careasy.baselib.library.imageselector;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.httputils.HttpRequestManager;
import com.obvoto.careasy.baselib.library.imageselector.bean.SingleImage;
import com.obvoto.careasy.baselib.library.utils.LogUtils;
import com.obvoto.careasy.baselib.library.utils.NetworkUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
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

public class ImageUploader {

    private Activity activity;
    private String url;
    /**
     * Shared by reference with the caller; null until setImages, and uploadAll reads it without a
     * null check.
     */
    private ArrayList<SingleImage> images;

    public ImageUploader(Activity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    public void setImages(ArrayList<SingleImage> images) {
        this.images = images;
    }

    public void startUpload() {
        uploadAll();
    }

    public void uploadAll(){
        // Network availability is checked once per round; when offline, each pending image gets
        // the network error message instead of a request.
        boolean hasNetwork = NetworkUtil.isNetworkAvailable((Context) activity);

        for (SingleImage image : images) {
            // Pending means a local path and no server path, so images that finished are not sent
            // again in later rounds.
            if (TextUtils.isEmpty(image.getUploadedPath())
                    && !TextUtils.isEmpty(image.getPath())){
                if(hasNetwork){
                    uploadImage(image);
                } else {
                    if (image.getProgressListener() != null) {
                        image.getProgressListener().fail(activity.getString(R.string.netexception1));
                    }
                }
            }
        }
    }

    private void uploadImage(final SingleImage image) {
        final File pictureFile = new File(image.getPath());
        LogUtils.debug("Test11111111","111111"+pictureFile);
        if (pictureFile != null) {
            MultipartBody.Builder multipartBuilder = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM);
            // The file travels in the form field named image under its own file name, through a
            // body that streams it and counts bytes.
            multipartBuilder.addFormDataPart("image", pictureFile.getName(),
                    new RequestBody() {
                        @Override
                        public MediaType contentType() {
                            return MediaType.parse("image/*");
                        }

                        @Override
                        public long contentLength() {
                            // Gives the body a known length, which also serves as the total in
                            // progress reports.
                            return pictureFile.length();
                        }

                        @Override
                        public void writeTo(BufferedSink sink) {
                            try (Source source = Okio.source(pictureFile)) {
                                Buffer b = new Buffer();
                                long total = contentLength();
                                long offset = 0;
                                // Copies the file in reads of up to 2048 bytes and reports the
                                // running total; a 5000-byte file reports 2048, 4096 and 5000,
                                // each with done false, since completion is signalled through
                                // success instead.
                                for (long readCount; (readCount = source.read(b, 2048)) != -1; ) {
                                    sink.write(b, readCount);
                                    if(image.getProgressListener() != null){
                                        image.getProgressListener().onProgress(
                                                total,
                                                offset += readCount,
                                                false);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

            Request request = new Request.Builder()
                    .url(url)
                    .post(multipartBuilder.build())
                    .tag(ImageUploader.this)
                    .build();

            // enqueue returns at once and these callbacks run on an OkHttp thread, which is why
            // the grid's listeners post view changes to the UI thread.
            HttpRequestManager.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {

                @Override
                public void onFailure(Call call, IOException e) {
                    if (image.getProgressListener() != null) {
                        image.getProgressListener().fail(activity.getString(R.string.shangchuanfail));
                    }
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        String responens = response.body().string();
                        Map map = JsonUtils.jsonToMap(responens);
                        String code =map.get("result").toString();
                        String message = map.get("message").toString();
                        if("success".equals(code)){
                            // The model field holds a JSON string of its own, parsed a second time
                            // to reach path.
                            Map object = JsonUtils.jsonToMap((String) map.get("model"));

                            String  filePath = object.get("path").toString();
                            // Setting the server path before success is what takes the image out
                            // of the pending set here and out of the manager's isUploading check.
                            image.setUploadedPath(filePath);
                            if(image.getProgressListener() != null){
                                image.getProgressListener().success(message);
                            }
                        }else{
                            if (image.getProgressListener() != null) {

                                image.getProgressListener().fail(message);
                            }
                        }
                    } catch (Exception e) {
                        // A missing key, a model that is not a string or unreadable JSON all end
                        // here and report the generic upload failure.
                        e.printStackTrace();
                        if (image.getProgressListener() != null) {

                            image.getProgressListener().fail(activity.getString(R.string.shangchuanfail));
                        }

                    }
                }
            });
        } else {
            Log.e("okhttp","pictureFile is null!", new NullPointerException());
        }

    }
}
