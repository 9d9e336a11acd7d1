/*
 * Shows one level of departments through NameFilterAdapter, named and filtered by deptName. Rows
 * are display-only here; the screen handles taps.
 */
package com.obvoto.careasy.baselib.base.mymessage.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.DeptBaseBean;

import java.util.List;

/**
 * Departments of one level of the organisation tree; a tap (handled by the screen) opens the
 * department.
 */
public class MessageDeptAdapter extends NameFilterAdapter<DeptBaseBean> {

    public MessageDeptAdapter(List<DeptBaseBean> depts, Context context) {
        super(context, depts);
    }

    @Override
    protected String getName(DeptBaseBean item) {
        return item.getDeptName();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.car_easy_my_friends_item, null);
        }
        // The view bindNameRow returns, used as the check box by the other adapters, is hidden
        // because departments are not selectable.
        bindNameRow(convertView, items.get(position)).setVisibility(View.GONE);
        return convertView;
    }
}
