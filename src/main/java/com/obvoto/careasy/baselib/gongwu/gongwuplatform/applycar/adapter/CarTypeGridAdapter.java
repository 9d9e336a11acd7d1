/*
 * Shows car types in a grid. Each cell has the type name, a badge holding the selected count and a
 * picture. It uses the same cell layout and holder shape as the brand model grid and recycles
 * cells through the view's tag. Pictures load through Glide, with the car icon as placeholder and
 * error image.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.adapter;

import com.bumptech.glide.Glide;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.CarTypeBean;
import com.obvoto.careasy.baselib.view.BadgeView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CarTypeGridAdapter extends BaseAdapter {
    /**
     * Backing list read by position; the adapter never changes it or its beans.
     */
    private List<CarTypeBean> carTypes;
    private LayoutInflater inflater;
    private Context context;
    private DisplayImageOptions imageOptions = null;
    private ImageLoader imageLoader = null;
    public CarTypeGridAdapter(Context context , List<CarTypeBean> carTypes) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.carTypes = carTypes;
        imageLoader = ImageLoader.getInstance();
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.car_easy_driver_caricon)
                .showImageForEmptyUri(R.drawable.car_easy_driver_caricon)
                .showImageOnFail(R.drawable.car_easy_driver_caricon)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(0))
                .build();
    }

    @Override
    public int getCount() {
        return carTypes.size();
    }

    @Override
    public Object getItem(int i) {
        return carTypes.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        CarTypeViewHolder holder;
        // Inflates and caches the child views only for a new cell. A recycled cell brings its
        // holder in its tag.
        if(view == null) {
            holder = new CarTypeViewHolder();
            view = inflater.inflate(R.layout.car_easy_gridview_car_type_select, viewGroup, false);
            holder.image = (ImageView) view.findViewById(R.id.iv_car_image);
            holder.name = (TextView) view.findViewById(R.id.tvCatTypeName);
            holder.badge = (BadgeView) view.findViewById(R.id.bvCarCount);
            view.setTag(holder);
        } else {
            holder = (CarTypeViewHolder) view.getTag();
        }
        CarTypeBean carTypeBean = carTypes.get(i);
        // The cell text comes from getCarType, and the badge shows getSelectedCount turned into
        // text.
        holder.name.setText(carTypeBean.getCarType());
        holder.badge.setText(carTypeBean.getSelectedCount() + "");
        String picurl = carTypeBean.getImg();
        Log.e("lyyo","pic-->"+picurl);
        // Only a non-empty url that is not the literal "null" is loaded. Otherwise the icon is set
        // directly, so a recycled cell drops the picture of its previous car type.
        if(!TextUtils.isEmpty(picurl) && !"null".equals(picurl)){
            Log.e("lyyo","pic-->"+picurl);
            Glide.with(context).load(picurl.replace("https","http")).placeholder(R.drawable.car_easy_driver_caricon).error(R.drawable.car_easy_driver_caricon).crossFade().diskCacheStrategy(DiskCacheStrategy.RESULT).into(holder.image);
        }else{
            holder.image.setImageResource(R.drawable.car_easy_driver_caricon);
        }
        return view;
    }

    private final class CarTypeViewHolder {
        private ImageView image;
        private TextView name;
        private BadgeView badge;
    }
}
