/*
 * Feeds a list view one row per intermediate address, and each row holds one text view. getView
 * inflates a row only when no recycled view is passed in. It keeps that row's text view in a
 * holder stored as the view's tag, and bindAddress then writes the address of the bean at that
 * position into it.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.myorder.adapter;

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

/**
 * 中间点地址适配器
 */
public class ApplyAddressAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /** 中间点地址数据 */
    private List<ApplyAddressBean> addressBeanList;

    /**
     * Holds the row's text view so that a recycled row skips findViewById; initHolder stores the
     * holder as the view tag and getView reads it back.
     */
    private final class AddressViewHolder{
        /** 中间点地址 */
        private TextView tv_address ;
    }
    public ApplyAddressAdapter(Context mContext, List<ApplyAddressBean> mAddressBeanList) {
        this.context = mContext;
        inflater = LayoutInflater.from(context);
        this.addressBeanList = mAddressBeanList;
    }
    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows.
        return addressBeanList != null ? addressBeanList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return addressBeanList != null ? addressBeanList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same id, 0.
        return 0;
    }

    private void initHolder( AddressViewHolder holder ,View view){
        holder.tv_address = (TextView) view.findViewById(R.id.tv_viaplace);
        view.setTag (holder);
    }

    /**
     * 赋值
     */
    private void bindAddress(int position ,AddressViewHolder holder){
        //中间点地址
        String address = "";
        // An empty address or the literal text "null" leaves the row blank instead of showing that
        // text.
        if (!TextUtils.isEmpty(addressBeanList.get(position).getAddress()) && !TextUtils.equals("null", addressBeanList.get(position).getAddress())) {
            address = addressBeanList.get(position).getAddress();
        }
        holder.tv_address.setText( address );
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AddressViewHolder holder;
        if (convertView == null) {
            holder = new AddressViewHolder();
            // The row is inflated with no parent, so the layout root's own layout parameters are
            // not resolved against a parent.
            convertView = inflater.inflate( R.layout.car_easy_myorder_detail_wait_cheak_item, null);
            initHolder( holder , convertView );
        } else {
            holder = (AddressViewHolder) convertView.getTag();
        }
        bindAddress( position , holder );
        return convertView;
    }


}
