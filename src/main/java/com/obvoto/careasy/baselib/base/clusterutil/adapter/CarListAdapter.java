/*
 * Supplies rows for a list of CarListBean entries, each showing one text value. getView reuses the
 * view passed in when there is one and takes its cached ViewHolder from the tag. It inflates the
 * layout and looks up the text view only when no view is passed in.
 */
package com.obvoto.careasy.baselib.base.clusterutil.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.clusterutil.bean.CarListBean;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;

import java.util.List;

public class CarListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<CarListBean> cars;
    private Context context;


    public CarListAdapter(Context context, List<CarListBean> cars) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.cars = cars;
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
        // Starting from the given view lets a recycled row be returned with only its text rebound,
        // with no new inflate.
        View v = view;
        if (view == null) {
            vh = new ViewHolder();
            v = inflater.inflate(R.layout.car_easy_item_input_search, null);
            vh.valueView = (TextView) v.findViewById(R.id.tv_value);
            v.setTag(vh);
        } else {
            vh = (ViewHolder) v.getTag();
        }

        final CarListBean carListBean = cars.get(position);
        // For a null bean the text is not set, so a recycled row keeps whatever value it showed
        // before.
        if (carListBean != null) {
            vh.valueView.setText(StringDefaults.orEmpty(carListBean.getValue()));
        }
        return v;
    }

    private class ViewHolder {
        private TextView valueView;
    }
}
