/*
 * Feeds a list view with user agreement rows, one per OnlineAgreementBean, each showing the
 * agreement's name. Row views are recycled through a ViewHolder stored in the view tag, so
 * inflation and view lookup happen only for new rows. A null list counts as empty.
 */
package com.obvoto.careasy.personaltravel.alarm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.onlineDTO.OnlineAgreementBean;

import java.util.List;

/**
 * 用户协议的adapter
 */

public class AgreementAdapter extends BaseAdapter {

    /** 上下文对象 */
    private Context context;
    /** 填充器 */
    private LayoutInflater inflater;
    /** 要显示的用户协议 */
    private List<OnlineAgreementBean> agreements;

    /**
     * 构造方法
     */
    public AgreementAdapter(Context context,List<OnlineAgreementBean> list){
        this.context = context;
        inflater = LayoutInflater.from(context);
        agreements = list;
    }

    @Override
    public int getCount() {
        return agreements!=null?agreements.size():0;
    }

    @Override
    public Object getItem(int position) {
        return agreements!=null?agreements.get(position):null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A fresh row is inflated with no parent, so the layout_ attributes on the item's root are
        // not applied, and gets a new holder; a recycled row reuses the holder saved in its tag.
        if(convertView == null){
            holder = new ViewHolder();
            convertView = inflater.inflate(com.obvoto.careasy.personaltravel.R.layout.car_easy_agreenemtn_item,null);
            holder.nameView = convertView.findViewById(com.obvoto.careasy.personaltravel.R.id.tv_agreement);
            holder.layout = convertView.findViewById(com.obvoto.careasy.personaltravel.R.id.rl_agreement);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        String name = agreements.get(position).getName();
        // A nameless agreement still takes a position, since getCount includes it; its row body is
        // hidden rather than removed. Both branches set visibility because a recycled row may
        // carry the previous row's state.
        if(!JsonUtils.isEmpty(name)){
            holder.nameView.setText(name);
            holder.layout.setVisibility(View.VISIBLE);
        }else {
            holder.layout.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * 用来保存item的View的缓存
     */
    private static class ViewHolder{
        /** 用户协议名称 */
        private TextView nameView;
        /** 整体布局 */
        private RelativeLayout layout;
    }
}
