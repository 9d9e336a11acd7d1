/*
 * Pages through image URLs in a ViewPager, each page a SmoothImageView loaded by Glide that
 * animates in from the rectangle given to the constructor. Tapping the page that was opened runs
 * the outward animation, and the transform listener finishes the activity when it reports mode 2;
 * tapping any other page finishes the activity at once with a fade. destroyItem and
 * isViewFromObject rely on the page view itself being the key object that instantiateItem returns.
 */
package com.obvoto.careasy.baselib.base.baseadapter.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obvoto.careasy.baselib.view.SmoothImageView;

/**
 * 大图显示适配器
 */

public class GalleryAdapter extends PagerAdapter {
    /**
     * The start rectangle is where the opened picture was shown, and the focus page is the one
     * that was opened; both come from the constructor.
     */
    private Activity activity;
    private String[] urls;
    /**
     * Screen rectangle passed to every page's setOriginalInfo, so each page starts its enter
     * animation from the same place.
     */
    private int startX, startY, startWidth, startHeight;
    private int focusPosition;

    public GalleryAdapter(Activity activity, String[] urls, int startX, int startY, int startWidth, int startHeight, int focusPosition) {
        this.activity = activity;
        this.urls = urls;
        this.startX = startX;
        this.startY = startY;
        this.startWidth = startWidth;
        this.startHeight = startHeight;
        this.focusPosition = focusPosition;
    }

    @Override
    public int getCount() {
        return urls.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Inflated with no parent and then added to the container at match-parent size.
        SmoothImageView imageView = (SmoothImageView)
                LayoutInflater.from(activity).inflate(com.obvoto.careasy.baselib.R.layout.pager_item, null);;
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        imageView.setOriginalInfo(startX, startY, startWidth, startHeight);
        // The enter animation starts before the image has loaded, and the placeholder shows in the
        // meantime.
        imageView.transformIn();

        System.out.println("hb" + urls[position]);

        // Caches the source image on disk and loads it at immediate priority.
        com.bumptech.glide.Glide.with(activity)
                .load(urls[position])
                .placeholder(com.obvoto.careasy.baselib.R.drawable.car_easy_add_loading_icon)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .priority(Priority.IMMEDIATE)
                .into(imageView);

        imageView.setOnTransformListener(new SmoothImageView.TransformListener() {
            @Override
            public void onTransform(int mode) {
                if (mode == 2) {
                    activity.finish();
                    // Zero animation resources turn off the activity's exit transition after the
                    // view's own animation has run.
                    activity.overridePendingTransition(0, 0);
                }
            }
        });

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the focus page animates back to the start rectangle, which belongs to the
                // opened picture; other pages fade out instead.
                if (position == focusPosition) {
                    ((SmoothImageView) v).transformOut();
                } else {
                    activity.finish();
                    activity.overridePendingTransition(com.obvoto.careasy.baselib.R.anim.fade_in, com.obvoto.careasy.baselib.R.anim.fade_out);
                }
            }
        });
        return imageView;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The key object is the view itself, so it can be removed directly.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
