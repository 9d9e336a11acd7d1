/*
 * Shows each OrderAddressBean's address as one row of a stopover list, inflating a new row view on
 * every getView call.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.threeorfoursteps.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.threeorfoursteps.bean.OrderAddressBean;

import java.util.List;

public class AddressStopoverAdapter extends BaseAdapter{
    private Context context;
    private List<OrderAddressBean> addressBeans;

    public AddressStopoverAdapter(Context context, List<OrderAddressBean> addressBeans) {
        this.context = context;
        this.addressBeans = addressBeans;
    }
    @Override
    public int getCount() {
        // A null list counts as zero rows, so getView is not asked for any position while the list
        // is null.
        return addressBeans == null ? 0 : addressBeans.size();
    }

    @Override
    public Object getItem(int i) {
        return addressBeans == null ? null : addressBeans.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row id is simply the position, so ids are not stable if the list is reordered.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup parent) {
        View v = LayoutInflater.from(context).inflate(R.
                layout.car_easy_driver_task_version_a_stopover, parent, false);
        TextView textView = (TextView) v.findViewById(R.id.textView);
        // Throws if the list is null or shorter than i; getCount keeps the list view from asking
        // for such rows.
        textView.setText(addressBeans.get(i).getAddress());
        return v;
    }
}
