/*
 * Backs a bottom list of applicants. Each row shows the applicant's real name, the phone number in
 * brackets and the first character of the name as a text avatar. When the adapter is built with
 * showCheckbox, each row also shows a checkbox image that follows the bean's isChoosed flag.
 * getView reads the caller's list on every bind, so the rows follow whatever is in that list at
 * that moment.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.SelectApplyerBottomBean;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;

import java.util.List;

/**
 * 选择申请人底部列表adapter
 */

public class ApplyerAdapter extends BaseAdapter {

    /**
     * Held by reference, not copied. Changes the caller makes to the list or to a bean's choosed
     * flag appear on the next rebind of the row.
     */
    private List<SelectApplyerBottomBean> applyers;
    private Context context;
    /**
     * Fixed for the life of the adapter. It decides whether iv_check is shown at all or hidden
     * with GONE.
     */
    private boolean showCheckbox;

    public ApplyerAdapter(List<SelectApplyerBottomBean> applyers,Context context,boolean showCheckbox){
        this.applyers = applyers;
        this.context = context;
        this.showCheckbox = showCheckbox;
    }

    @Override
    public int getCount() {
        return applyers.size();
    }

    @Override
    public Object getItem(int i) {
        return applyers.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row id is just the position, so ids are not stable across list changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // The row is inflated only when there is no recycled view. The holder is stored as the
        // view's tag so that later binds skip the findViewById lookups.
        if(view == null){
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.car_easy_select_applyer_bottom_item,null);
            holder.headText = (TextView) view.findViewById(R.id.text_head);
            holder.nameText = (TextView) view.findViewById(R.id.tv_name);
            holder.phoneText = (TextView) view.findViewById(R.id.tv_phone);
            holder.imageView = (ImageView) view.findViewById(R.id.iv_image);
            holder.checkView = (ImageView) view.findViewById(R.id.iv_check);
            view.setTag(holder);
        }else{
            holder = (ViewHolder)view.getTag();
        }


        holder.nameText.setText(applyers.get(i).getRealName());

        // A number such as 123 is shown as 123 wrapped in the left and right bracket strings. The
        // else branch clears the text so a recycled row does not keep the previous applicant's
        // phone.
        if(!JsonUtils.isEmpty(applyers.get(i).getPhone())){
            holder.phoneText.setText(context.getString(R.string.leftbracket) + applyers.get(i).getPhone() + context.getString(R.string.rightbracket));
        }else {
            holder.phoneText.setText("");
        }

        if(!TextUtils.isEmpty(applyers.get(i).getRealName())){
            // substring(0,1) takes the first UTF-16 char of the name as the avatar letter. The
            // emptiness check guards against the exception substring would throw on an empty
            // string.
            holder.headText.setText(applyers.get(i).getRealName().substring(0,1));
        }else {
            holder.headText.setText("");
        }

        // Visibility is set on both branches because a recycled row keeps whatever state its last
        // bind gave it.
        if(showCheckbox){
            holder.checkView.setVisibility(View.VISIBLE);
            if(applyers.get(i).isChoosed()){
                holder.checkView.setImageResource(R.drawable.choose_checkbox_selected);
            }else{
                holder.checkView.setImageResource(R.drawable.choose_checkbox);
            }
        }else{
            holder.checkView.setVisibility(View.GONE);
        }

        return view;
    }

    class ViewHolder{
        public TextView nameText;
        public TextView phoneText;
        public TextView headText;
        public ImageView imageView;
        public ImageView checkView;
    }
}
