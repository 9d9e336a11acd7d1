/*
 * Lists saved addresses as single text rows and recycles each row through a holder kept in its
 * tag. The count and item lookups treat a null list as empty.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.CommonAddressBean;

import java.util.List;

/**
 * 常用地址
 * */
public class CommonAddressAdapter extends BaseAdapter {
    private List<CommonAddressBean> addresses;
    private LayoutInflater inflater;

    public CommonAddressAdapter(Context context, List<CommonAddressBean> addresses) {
        this.inflater = LayoutInflater.from(context);
        this.addresses = addresses;
    }

    @Override
    public int getCount() {
        return addresses != null ? addresses.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return addresses != null ? addresses.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so ids never tell rows apart.
        return 0;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        CommonAddressViewHolder holder;
        if (view == null) {
            holder = new CommonAddressViewHolder();
            // Inflated without a parent view, hence the suppressed InflateParams lint warning
            // above.
            view = inflater.inflate(R.layout.car_easy_common_address_item,null);
            holder.addressText = (TextView) view.findViewById(R.id.commonaddress);
            view.setTag(holder);
        } else {
            holder = (CommonAddressViewHolder) view.getTag();
        }
        // Indexes the list directly with no null guard. This relies on getCount returning 0 for a
        // null list, so getView is never reached in that case.
        holder.addressText.setText(addresses.get(i).getAddress());
        return view;
    }

    private final class CommonAddressViewHolder {
        private TextView addressText;
    }
}
