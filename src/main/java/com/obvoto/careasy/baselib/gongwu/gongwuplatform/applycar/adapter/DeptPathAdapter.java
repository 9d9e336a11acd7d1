/*
 * Renders the breadcrumb path of chosen departments, one entry per department in list order.
 * Position decides the look of each entry: the first entry has no separator and a fixed margin,
 * and the last entry is drawn in a grey text colour. The holder records the layout's own left
 * margin at inflation so rows recycled from position 0 can be put back.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.DeptBaseBean;

import java.util.List;

/**
 *选择工务用车申请人的部门adapter
 */

public class DeptPathAdapter extends BaseAdapter {

    private List<DeptBaseBean> depts;
    private Context context;

    public DeptPathAdapter(List<DeptBaseBean> depts,Context context){
        this.depts = depts;
        this.context = context;
    }

    @Override
    public int getCount() {
        return depts.size();
    }

    @Override
    public Object getItem(int i) {
        return depts.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        ViewHolder holder = null;
        if(view == null){
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.car_easy_select_applyer_item,null);
            holder.nameText = (TextView) view.findViewById(R.id.tv_name);
            holder.imageText = (TextView) view.findViewById(R.id.tv_image);
            holder.topLayout = (LinearLayout) view.findViewById(R.id.ll_top);
            // Read once, right after inflation, before any bind changes the margin. This keeps the
            // XML value even when the view is later recycled from position 0.
            holder.defaultLeftMargin = ((RelativeLayout.LayoutParams) holder.topLayout.getLayoutParams()).leftMargin;
            view.setTag(holder);
        }else{
            holder = (ViewHolder)view.getTag();
        }

        // The first entry hides its separator image and gets a 48 px left margin. Other positions
        // make the separator visible and restore the layout's original left margin.
        if( i == 0){
            holder.imageText.setVisibility(View.GONE);
            //设置leftmargin为48
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.topLayout.getLayoutParams();
            params.leftMargin = 48;
            holder.topLayout.setLayoutParams(params);

        }else{
            holder.imageText.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.topLayout.getLayoutParams();
            // Without restoring this, a view first bound at position 0 and then reused for another
            // position would keep the 48 px margin.
            params.leftMargin = holder.defaultLeftMargin;
            holder.topLayout.setLayoutParams(params);
        }

        // With three departments, index 2 is grey #999999 and indices 0 and 1 use colour C1. With
        // only one department, the single entry goes to the else branch and is grey.
        if(depts.size() >= 2) {
            if (i == depts.size() - 1) {
                holder.nameText.setTextColor(Color.parseColor("#999999"));
            } else {
                holder.nameText.setTextColor(context.getResources().getColor(R.color.C1));
            }
        }else{
            // An empty list never reaches here because getCount is 0. A one-entry list is both
            // first and last, so it uses the grey colour.
            holder.nameText.setTextColor(Color.parseColor("#999999"));
        }

        holder.nameText.setText(depts.get(i).getDeptName());

        return view;
    }

    class ViewHolder{
        public TextView nameText;
        public TextView imageText;
        public LinearLayout topLayout;
        public int defaultLeftMargin;
    }
}
