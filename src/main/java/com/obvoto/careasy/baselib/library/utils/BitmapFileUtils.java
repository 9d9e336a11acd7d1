package com.obvoto.careasy.baselib.library.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.GalleryActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.ImageDetailBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Saving drawn images (signatures) to files for upload.
 */
public class BitmapFileUtils {

    /** Writes the bitmap as PNG to the image folder under the name; null when it could not be written. */
    public static File saveBitmap(Bitmap bitmap, String name) {
        if (bitmap == null) {
            return null;
        }
        File dir = new File(AppInitUtils.getImageDir());
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public static void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    public static void recycle(Bitmap bitmap) {
        recycleBitmap(bitmap);
    }

    /** Saves under a name made from the current time. */
    public static File saveBitmap(Bitmap bitmap) {
        return saveBitmap(bitmap, "image_" + System.currentTimeMillis());
    }

    /** Keeps a local copy of the signature picture (image folder, "signature.png"); the bitmap stays usable. */
    public static File processBitmap(Bitmap bitmap) {
        return saveBitmap(bitmap, "signature");
    }

    /**
     * Shows the first of the images in the view; a tap opens the gallery on all of them
     * (GalleryActivity extras, as the order picture lists send them).
     */
    public static void showImages(final Activity activity, List<ImageDetailBean> images, final ImageView imageView) {
        if (activity == null || imageView == null || images == null || images.isEmpty()) {
            return;
        }
        final String[] urls = new String[images.size()];
        for (int i = 0; i < images.size(); i++) {
            ImageDetailBean bean = images.get(i);
            urls[i] = bean == null ? null : bean.getImgUrl();
        }
        ImageLoader.loadImage(activity, imageView, urls[0], R.drawable.car_easy_add_loading_icon);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int[] location = new int[2];
                view.getLocationOnScreen(location);
                Intent intent = new Intent(activity, GalleryActivity.class);
                intent.putExtra("PHOTO_SOURCE_ID", urls);
                intent.putExtra("PHOTO_SELECT_POSITION", 0);
                intent.putExtra("PHOTO_SELECT_X_TAG", location[0]);
                intent.putExtra("PHOTO_SELECT_Y_TAG", location[1]);
                intent.putExtra("PHOTO_SELECT_W_TAG", view.getWidth());
                intent.putExtra("PHOTO_SELECT_H_TAG", view.getHeight());
                activity.startActivity(intent);
                activity.overridePendingTransition(0, 0);
            }
        });
    }
}
