/*
 * Fills a grid with square image cells, each loaded by Glide from a URL string in the list. Cells
 * are built in code instead of being inflated, and they are recycled through convertView. A null
 * list counts as zero cells.
 */
package com.obvoto.careasy.refueling.gongwuplatform.main.adapter.grid;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.obvoto.careasy.refueling.R;

import java.util.List;

/**
 * Grid of the order's pictures, loaded from their URLs.
 */
public class PicGridAdapter extends BaseAdapter {

    private Context context;
    private List<String> urls;

    public PicGridAdapter(Context context, List<String> urls) {
        this.context = context;
        this.urls = urls;
    }

    @Override
    public int getCount() {
        return urls == null ? 0 : urls.size();
    }

    @Override
    public String getItem(int position) {
        return urls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The recycled view is cast straight to ImageView because this adapter only ever returns
        // ImageViews.
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = new ImageView(context);
            // Using the px144 dimension for both width and height makes every cell square, and
            // CENTER_CROP fills it without stretching the picture.
            int size = context.getResources().getDimensionPixelOffset(R.dimen.px144);
            imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        String url = getItem(position);
        // A null URL skips loading.
        if (url != null) {
            Glide.with(context).load(url.replace("https", "http")).into(imageView);
        }
        return imageView;
    }
}
