/*
 * Pages through image URLs in a ViewPager, creating a zoomable PhotoView for each page and loading
 * it with Glide. Tapping a photo finishes the activity with a fade. Each page view is its own key
 * object, so destroyItem removes that view and isViewFromObject compares by identity.
 */
package com.obvoto.careasy.baselib.base.baseadapter.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.github.chrisbanes.photoview.OnPhotoTapListener;
import com.github.chrisbanes.photoview.PhotoView;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;

public class PhotoViewAdapter extends PagerAdapter {
    private String[] urls;


    private Activity activity;

    public PhotoViewAdapter(Activity activity, String[] urls) {
        this.activity = activity;
        this.urls = urls;
    }

    @Override
    public int getCount() {
        return urls.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Created before the try, so a page object is returned even when loading or setup throws.
        PhotoView photoView = new PhotoView(activity);
        try {
            Glide.with(activity)
                    .load(urls[position])
                    .placeholder(com.obvoto.careasy.baselib.R.drawable.car_easy_add_loading_icon)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .priority(Priority.IMMEDIATE)
                    .into(photoView);
            // Added only after the Glide call; if that call throws, the view is returned without
            // being added to the container.
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            photoView.setOnPhotoTapListener(new OnPhotoTapListener() {
                @Override
                public void onPhotoTap(ImageView view, float x, float y) {
                    activity.finish();
                    activity.overridePendingTransition(com.obvoto.careasy.baselib.R.anim.fade_in, com.obvoto.careasy.baselib.R.anim.fade_out);

                }
            });
        } catch (Exception e) {
            // Failures are printed and shown as a toast instead of being thrown out of the pager.
            e.printStackTrace();
            CommonUtils.showToast(activity, activity.getString(com.obvoto.careasy.baselib.R.string.zkml_image_selector_preview_no_data));
        }
        return photoView;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
