/*
 * Supplies rows for a list of CarLocationBean entries, each showing a car image, the car number
 * and, when the adapter is built with showLocation true, a location link. Tapping the link calls
 * CarLocationActivity.start2 with the adapter's title and the row's sign and car number. The link
 * is wired only when the string forms of both coordinates pass the JsonUtils.isEmpty check;
 * otherwise a toast saying the position cannot be found is shown while the row is built. Images
 * load through Glide, center-cropped and then rounded, with the car_image drawable as placeholder
 * and error image.
 */
package com.obvoto.careasy.baselib.base.clusterutil.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.clusterutil.activity.CarLocationActivity;
import com.obvoto.careasy.baselib.base.clusterutil.bean.CarLocationBean;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.view.GlideRoundTransform;

import java.util.List;

public class CarLocationAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<CarLocationBean> locations;
    private Context context;

    /**
     * Passed unchanged to the location screen that a row's link opens.
     */
    private String title;
    /**
     * Fixed for the adapter's whole life; decides for every row whether the location text is
     * shown.
     */
    private boolean showLocation;


    public CarLocationAdapter(Context context, List<CarLocationBean> locations, String title, boolean showLocation) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.locations = locations;
        this.title = title;
        this.showLocation = showLocation;
    }

    @Override
    public int getCount() {
        return this.locations.size();
    }

    @Override
    public Object getItem(int position) {
        return this.locations.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        ViewHolder vh = null;
        // a new row view is inflated on every call
        View v = null;
        if (v == null) {
            vh = new ViewHolder();
            v = inflater.inflate(R.layout.car_easy_item_car_location, null);
            vh.carImage = (ImageView) v.findViewById(R.id.iv_car);
            vh.carNoView = (TextView) v.findViewById(R.id.tv_car_no);
            vh.locationView = (TextView)v.findViewById(R.id.tv_location);
            v.setTag(vh);
        } else {
            vh = (ViewHolder) v.getTag();
        }
        final CarLocationBean location = locations.get(position);
        if (location != null) {
            vh.carNoView.setText(StringDefaults.orEmpty(location.getCarno()));
        }
        if (showLocation) {
            vh.locationView.setVisibility(View.VISIBLE);
            // The coordinates are turned into strings with String.valueOf before the check, so the
            // check works on their text form.
            if (!JsonUtils.isEmpty(String.valueOf(location.getLongitude())) &&
                    !JsonUtils.isEmpty(String.valueOf(location.getLatitude()))) {
                vh.locationView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // location is final so that this handler can still reach the row's bean
                        // when the tap happens later.
                        CarLocationActivity.start2(context, title, location.getSign(), location.getCarno());
                    }
                });
            }else {
                // The toast is raised while the row is bound, so it can appear again each time
                // such a row is drawn.
                CommonUtils.showToast(context, context.getResources().getString(R.string.unable_to_get_position));
            }
        } else {
            vh.locationView.setVisibility(View.GONE);
        }

        // The image is center-cropped first and then passed to GlideRoundTransform; the
        // placeholder shows while the image loads, and the same drawable replaces an image that
        // fails to load.
        Glide.with(context).load(location.getImg()).placeholder(R.mipmap.car_image)
                .error(R.mipmap.car_image)
                .transform(new CenterCrop(context), new GlideRoundTransform(context, 6)).into(vh.carImage);


        return v;
    }

    private class ViewHolder {
        private TextView carNoView;
        private ImageView carImage;
        private TextView locationView;
    }
}
