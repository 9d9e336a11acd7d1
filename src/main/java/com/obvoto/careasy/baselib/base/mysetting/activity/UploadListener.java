package com.obvoto.careasy.baselib.base.mysetting.activity;

import android.widget.ImageView;

import com.obvoto.careasy.baselib.library.imageselector.bean.SingleImage;

/**
 * Told the result of uploading a certification picture.
 */
interface UploadListener {
    void onUploaded(SingleImage image, String uploadedPath, ImageView imageView, String message);

    void onUploadFailed();
}
