/*
 * Shows a list of stopover addresses, one text row per OrderAddressBean. A null list counts as
 * empty, and each row shows the address of the bean at its position.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.drivertask.twosteps.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.OrderAddressBean;

import java.util.List;

public class StopoverAdapter extends BaseAdapter {

    private Context context;
    private List<OrderAddressBean> addresses;

    public StopoverAdapter(Context context, List<OrderAddressBean> addresses) {
        this.context = context;
        this.addresses = addresses;
    }

    @Override
    public int getCount() {
        // A null address list gives zero rows, so getView is never called for it.
        return addresses == null ? 0 : addresses.size();
    }

    @Override
    public Object getItem(int position) {
        return addresses == null ? null : addresses.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated on every call and convertView is ignored, so rows are never
        // recycled; every call builds a fresh row.
        View view = LayoutInflater.from(context).inflate(R.layout.car_easy_driver_task_version_a_stopover, parent, false);
        ((TextView)(view.findViewById(R.id.textView))).setText(addresses.get(position).getAddress());
        return view;
    }
}
