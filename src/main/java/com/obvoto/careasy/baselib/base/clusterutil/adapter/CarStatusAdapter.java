/*
 * Supplies rows for a list of CarStatusListBean entries and reuses the car location row layout, so
 * each row shows a car image and a car number. Images load through Glide in the same way as in the
 * location list: center-cropped, then rounded, with the car_image drawable shown while loading and
 * on failure.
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
import com.obvoto.careasy.baselib.base.clusterutil.bean.CarStatusListBean;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.view.GlideRoundTransform;

import java.util.List;

public class CarStatusAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<CarStatusListBean> cars;
    private Context context;

    private String title;
    private boolean showLocation;


    public CarStatusAdapter(Context context, List<CarStatusListBean> cars, String title, boolean showLocation) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.cars = cars;
        this.title = title;
        this.showLocation = showLocation;
    }

    @Override
    public int getCount() {
        return this.cars.size();
    }

    @Override
    public Object getItem(int position) {
        return this.cars.get(position);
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
            // This is the location list's layout, so the ViewHolder mirrors its three views even
            // though only two of them carry data here.
            v = inflater.inflate(R.layout.car_easy_item_car_location, null);
            vh.carImage = (ImageView) v.findViewById(R.id.iv_car);
            vh.carNoView = (TextView) v.findViewById(R.id.tv_car_no);
            vh.locationView = (TextView)v.findViewById(R.id.tv_location);
            v.setTag(vh);
        } else {
            vh = (ViewHolder) v.getTag();
        }
        final CarStatusListBean bean = cars.get(position);
        if (bean != null) {
            vh.carNoView.setText(StringDefaults.orEmpty(bean.getCarNo()));
        }

             // Hidden for every row, so the layout's location text never shows in this list.
             vh.locationView.setVisibility(View.GONE);


        // A null bean passes a null model, which Glide treats as a failed load, so the row shows
        // the car_image drawable and the bean is never dereferenced.
        Glide.with(context).load(bean != null ? bean.getImg() : null).placeholder(R.mipmap.car_image)
                .error(R.mipmap.car_image)
                .transform(new CenterCrop(context), new GlideRoundTransform(context, 6)).into(vh.carImage);


        return v;
    }

    /**
     * Holds the row's views and is stored on the row's tag when the row is inflated.
     */
    private class ViewHolder {
        private TextView carNoView;
        private ImageView carImage;
        private TextView locationView;
    }
}
