/*
 * Loads images into ImageViews with Glide. loadImage shows a URL with a resource as both
 * placeholder and error image, and loads that resource itself when the URL is empty or the text
 * "null". loadBitmapFitScreen loads a bitmap, sizes the view from the screen metrics against a
 * 1080x1920 reference and sets horizontal padding. The Activity overload of loadImage forwards to
 * it.
 */
package com.obvoto.careasy.baselib.library.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

public class ImageLoader {

    public static void loadImage(Context context, ImageView imageView, String imgUrl, int defaultResource) {
        // The literal string "null" is handled the same way as an empty URL.
        if (!TextUtils.isEmpty(imgUrl) && !"null".equals(imgUrl)) {
            // In Glide 3, DiskCacheStrategy.RESULT keeps the final transformed image on disk
            // rather than the source.
            Glide.with(context)
                    .load(imgUrl)
                    .placeholder(defaultResource)
                    .error(defaultResource)
                    .crossFade()
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .into(imageView);
        } else {
            // Boxed as an Integer so Glide loads the value as a drawable resource id.
            Glide.with(context)
                    .load(Integer.valueOf(defaultResource))
                    .placeholder(defaultResource)
                    .error(defaultResource)
                    .crossFade()
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .into(imageView);
        }
    }

    public static void loadBitmapFitScreen(final Activity activity, String imgUrl, final ImageView imageView, final int padding) {
        Glide
                .with(activity)
                .load(imgUrl)
                .asBitmap()
                .into(new BitmapImageViewTarget(imageView) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        // The bitmap is shown first; the steps below change only the view's size
                        // and padding.
                        imageView.setImageBitmap(resource);
                        int imageWidth = resource.getWidth();
                        int imageHeight = resource.getHeight();
                        DisplayMetrics displayMetrics = new DisplayMetrics();
                        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                        int height = displayMetrics.heightPixels;
                        int width = displayMetrics.widthPixels;
                        float imageViewWidth;
                        float imageViewHeight;
                        // 非 1080x1920 屏幕时按屏幕尺寸换算图片宽高
                        if(height != 1920 || width != 1080) {
                            // Integer arithmetic comes before the float assignment, so fractions
                            // are dropped. On a 720x1280 screen, a 1080x1920 image gives 720 by
                            // 1280.
                            imageViewWidth = width * imageWidth / 1080;
                            imageViewHeight = height * imageHeight / 1920;
                        } else {
                            imageViewWidth = imageWidth;
                            imageViewHeight = imageHeight;
                        }
                        if (imageViewWidth < width) {
                            imageViewWidth = width;
                        }
                        // The view width ends up at 1.5 times the screen width, 1620 on a
                        // 1080-wide screen, while the height keeps the scaled image height.
                        imageViewWidth = (float)((double)width * 1.5D);
                        LogUtils.d("zkml", "imageViewWidth: " + imageViewWidth + " imageViewHeight: " + imageViewHeight);
                        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                        layoutParams.width = (int) imageViewWidth;
                        layoutParams.height = (int) imageViewHeight;
                        // Padding is applied on the left and right only. setLayoutParams then
                        // applies the new size.
                        imageView.setPadding(padding, 0, padding, 0);
                        imageView.setLayoutParams(layoutParams);
                    }
                });
    }

    public static void loadImage(Activity activity, String imgUrl, ImageView imageView, int padding) {
        loadBitmapFitScreen(activity, imgUrl, imageView, padding);
    }
}
