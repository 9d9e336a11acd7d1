/*
 * Shows one text row per address bean in a list view. getView reuses recycled rows: a new row gets
 * its TextView cached in an AddressViewHolder stored as the view's tag, and a recycled row reads
 * that holder back. bindAddress then sets the row's text from the bean at that position.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.ApplyAddressBean;

import java.util.List;

public class ApplyAddressAdapter extends BaseAdapter {

    private Context context;
    private List<ApplyAddressBean> addresses;
    private LayoutInflater inflater;


    public ApplyAddressAdapter(Context context, List<ApplyAddressBean> addresses) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.addresses = addresses;
    }

    @Override
    public int getCount() {
        return addresses != null ? addresses.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return addresses != null ? addresses.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AddressViewHolder holder;
        // A null convertView means no recycled row is available, so the row is inflated and its
        // holder built and tagged before binding.
        if (convertView == null) {
            holder = new AddressViewHolder();
            convertView = inflater.inflate(R.layout.car_easy_myorder_detail_wait_cheak_item, null);
            initHolder(holder, convertView);
        } else {
            holder = (AddressViewHolder) convertView.getTag();
        }
        bindAddress(position, holder);
        return convertView;
    }

    private void initHolder(AddressViewHolder holder, View convertView){
        holder.addressView = (TextView) convertView.findViewById(R.id.tv_viaplace);
        convertView.setTag(holder);
    }

    private void bindAddress(int position, AddressViewHolder holder){
        String address = "";
        // An empty address or the literal text "null" is shown as blank text instead.
        if(!TextUtils.isEmpty(addresses.get(position).getAddress()) && !TextUtils.equals("null", addresses.get(position).getAddress())){
            address = addresses.get(position).getAddress();
        }
        holder.addressView.setText(address);
    }

    private final class AddressViewHolder {
        private TextView addressView;
    }
}
