/*
 * Lists applicants with their department, for searching or picking an applicant. Each row shows
 * the name, the plain phone number, the department name from the bean's department DTO, and a
 * first-letter avatar. When showCheckbox was passed, the row also shows a checkbox image that
 * follows isChoosed. The list is held by reference and read on every bind.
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
import com.obvoto.careasy.baselib.library.utils.StringDefaults;

import java.util.List;

/**
 * 申请人列表adapter（含部门）
 */

public class SelectApplyerAdapter extends BaseAdapter {

    private List<SelectApplyerBottomBean> applyers;
    private Context context;
    private boolean showCheckbox;

    public SelectApplyerAdapter(List<SelectApplyerBottomBean> applyers,Context context,boolean showCheckbox){
        this.applyers = applyers;
        this.context  = context;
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
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if(view == null){
            holder = new ViewHolder();
            // Same layout as the custom-user search list, but this adapter also looks up iv_check
            // for the selection mark.
            view = LayoutInflater.from(context).inflate(R.layout.car_easy_search_applyer_item,null);
            holder.nameText = (TextView) view.findViewById(R.id.tv_name);
            holder.phoneText = (TextView) view.findViewById(R.id.tv_phone);
            holder.deptText = (TextView) view.findViewById(R.id.tv_dept_name);

            holder.headText = (TextView) view.findViewById(R.id.text_head);
            holder.imageView = (ImageView) view.findViewById(R.id.iv_image);
            holder.checkView = (ImageView) view.findViewById(R.id.iv_check);

            view.setTag(holder);
        }else{
            holder = (ViewHolder)view.getTag();
        }


        holder.nameText.setText(applyers.get(i).getRealName());

        // Unlike the bottom list, the phone is shown without brackets. Empty values clear the
        // field so recycled rows do not show stale numbers.
        if(!JsonUtils.isEmpty(applyers.get(i).getPhone())){
            holder.phoneText.setText(applyers.get(i).getPhone());
        }else {
            holder.phoneText.setText("");
        }

        // 部门
        String dept = "";
        // With no department DTO, dept stays "". The result goes through StringDefaults.orEmpty
        // before being set, so the previous row's department is always overwritten.
        SelectApplyerBottomBean.DeptBaseDTOBean deptBaseBean = applyers.get(i).getDeptBaseDTO();
        if (deptBaseBean != null) {
            dept = deptBaseBean.getDeptName();
        }
        holder.deptText.setText(StringDefaults.orEmpty(dept));

        // The first char of the real name is the text avatar. It is cleared when the name is empty
        // so substring is never called on "".
        if(!TextUtils.isEmpty(applyers.get(i).getRealName())){
            holder.headText.setText(applyers.get(i).getRealName().substring(0,1));
        }else{
            holder.headText.setText("");
        }

        // Visibility is set on both branches each bind, because recycled views keep whatever state
        // their last bind gave them.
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
        public TextView deptText;
        public TextView headText;
        public ImageView imageView;
        public ImageView checkView;
    }
}
