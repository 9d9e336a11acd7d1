/*
 * Adapts a list of organisations to rows that show each organisation's name and a marker image
 * that is visible only when its default switch is "YES". Views are recycled through a holder kept
 * in the row's tag, so each call sets both the text and the image visibility.
 */
package com.obvoto.careasy.baselib.base.mysetting.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.login.bean.LoginBusinessOrganDTOBean;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;

import java.util.List;

/**
 * 默认部门
 */
public class OrganAdapter extends BaseAdapter{

    private List<LoginBusinessOrganDTOBean> organs;
    private Context context;

    public OrganAdapter(List<LoginBusinessOrganDTOBean> organs, Context context) {
        // The list is kept by reference, so changes to it show only after the adapter is told its
        // data changed.
        this.organs = organs;
        this.context = context;
    }

    @Override
    public int getCount() {
        return organs.size();
    }

    @Override
    public Object getItem(int position) {
        return organs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position stands in as the ID, so IDs are not stable if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OrganViewHolder holder;
        if(convertView == null){
            holder = new OrganViewHolder();
            // Inflated with a null parent, so the root layout parameters from the XML are not
            // applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.car_easy_default_role_item,null);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
            holder.image = (ImageView) convertView.findViewById(R.id.iv_image);
            convertView.setTag(holder);
        }else{
            holder = (OrganViewHolder) convertView.getTag();
        }
        holder.nameText.setText(organs.get(position).getOrganName());
        String isdefault = organs.get(position).getDefaultOrganSwitch();
        // Visibility is set in both branches because a recycled row may still carry the previous
        // item's marker; only the exact uppercase "YES" shows it.
        if(!JsonUtils.isEmpty(isdefault) && TextUtils.equals("YES",isdefault)){
            holder.image.setVisibility(View.VISIBLE);
        }else{
            holder.image.setVisibility(View.GONE);
        }
        return convertView;
    }

    class OrganViewHolder{
        public TextView nameText;
        public ImageView image;
    }
}
