/*
 * Pages through station images, one page per URL, loading each into a freshly inflated ImageView
 * with Glide. The page view itself is the key returned from instantiateItem, which is why
 * isViewFromObject compares by identity and destroyItem removes that same view.
 */
package com.obvoto.careasy.scheduledbus.bus.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.obvoto.careasy.scheduledbus.R;

import java.util.List;

public class StationWholeSceneAdapter extends PagerAdapter {

    private com.bumptech.glide.RequestManager glideRequests;

    private Context context;

    private List<String> imageUrls;

    public StationWholeSceneAdapter(Context context, List<String> imageUrls) {
        this.context = context;
        this.imageUrls = imageUrls;
        // Created once, so every page load goes through the request manager tied to the given
        // context.
        glideRequests = Glide.with(context);
    }

    @Override
    public int getCount() {
        return imageUrls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object instanceof View)
            container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.car_easy_bus_line_station_whole_scene_adapter, container, false);

        ImageView imageView = (ImageView)view.findViewById(R.id.image);

        // Every occurrence of "https" in the URL is replaced with "http" before loading, and the
        // same loading icon serves as both placeholder and error image.
        glideRequests.load(imageUrls.get(position).replace("https", "http")).placeholder(R.drawable.car_easy_add_loading_icon).error(R.drawable.car_easy_add_loading_icon).into(imageView);//原图片加载

        container.addView(view);

        return view;
    }

}
