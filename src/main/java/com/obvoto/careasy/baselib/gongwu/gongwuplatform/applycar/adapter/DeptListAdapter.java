/*
 * Shows one level of the organisation tree while an applicant is being chosen. Each row gets a
 * department's name. The image view appears only when that department's child list is non-null.
 * The list is held by reference and read on every bind.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.DeptBaseBean;

import java.util.List;

/**
 * 组织机构适配器，申请页面（申请人选择）
 */

public class DeptListAdapter extends BaseAdapter {

    private List<DeptBaseBean> depts;
    private Context context;

    public DeptListAdapter(List<DeptBaseBean> depts,Context context){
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
        ViewHolder holder;
        if(view == null){
            holder = new ViewHolder();
            // A holder stored in the tag keeps the name and image views, so recycled rows skip
            // findViewById.
            view = LayoutInflater.from(context).inflate(R.layout.car_easy_select_applyer_middle_item,null);
            holder.nameText = (TextView) view.findViewById(R.id.tv_name);
            holder.imageView = (ImageView) view.findViewById(R.id.iv_image);
            view.setTag(holder);
        }else{
            holder = (ViewHolder)view.getTag();
        }

        // The department name is shown as returned, with no null or empty handling here.
        holder.nameText.setText(depts.get(i).getDeptName());

        //判断childList是否存在（非空）
        if(depts.get(i).getChildList() != null){
            // Only null is checked, so a department whose child list exists but is empty still
            // shows the image. Both branches set visibility because recycled rows keep their last
            // state.
            holder.imageView.setVisibility(View.VISIBLE);
        }else{
            holder.imageView.setVisibility(View.GONE);
        }

        return view;
    }

    class ViewHolder{
        public TextView nameText;
        public ImageView imageView;

    }
}
