/*
 * Supplies ViewPager pages for a list of images, inflating one layout per page and loading the
 * image's path into it with a Glide RequestManager made once for the context. The page count is
 * the list size, and the list is the caller's own object. A tap on any page is passed to
 * OnPageItemClickListener with its position and image.
 */
package com.obvoto.careasy.baselib.library.imageselector.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.library.imageselector.bean.SingleImage;

import java.util.ArrayList;

public class ImageViewPagerAdapter extends PagerAdapter {

    private Context context;
    /**
     * Obtained once in the constructor and reused for every page load.
     */
    private RequestManager glideManager;
    private ArrayList<SingleImage> images;
    //图片点击事件监听器
    private OnPageItemClickListener listener;

    public ImageViewPagerAdapter(Context context, ArrayList<SingleImage> images) {
        this.context = context;
        this.images = images;
        glideManager = Glide.with(context);
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key object, so identity comparison
        // is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.zkml_image_selector_image_view_pager_adpter, container, false);
        // The image is loaded only when the inflated layout's root is an ImageView.
        if (view instanceof ImageView) {
            //glide加载图片
            ImageView imageView = (ImageView) view;
            glideManager.load(images.get(position).getPath()).into(imageView);
        }
        //点击事件
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setOnPageItemClickListener must be called before the first tap, since the
                // listener is called directly here.
                listener.onPageItemClick(position, images.get(position));
            }
        });
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        //清除视图
        if (object instanceof ImageView) {
            // Only ImageView pages are removed, matching the kind of view that instantiateItem
            // loads images into.
            container.removeView((ImageView) object);
        }
    }

    public void setOnPageItemClickListener(OnPageItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnPageItemClickListener {
        void onPageItemClick(int position, SingleImage image);
    }
}
