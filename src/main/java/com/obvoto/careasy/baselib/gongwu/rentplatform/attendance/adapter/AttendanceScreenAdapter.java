/*
 * Shows a list of filter choices as plain text rows, one per AttendanceScreenBean displaying its
 * name. Row views are reused through a holder stored as each view's tag, so only newly inflated
 * rows look up their text view.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.attendance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.gongwu.rentplatform.attendance.bean.AttendanceScreenBean;

import java.util.List;

/**
 * 考勤-筛选
 */
public class AttendanceScreenAdapter extends BaseAdapter {

    private List<AttendanceScreenBean> screens;
    private LayoutInflater inflater;

    public AttendanceScreenAdapter(Context context, List<AttendanceScreenBean> screens) {
        this.screens = screens;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Reads the list without a null check, so the list passed to the constructor must not be
        // null.
        return screens.size();
    }

    @Override
    public Object getItem(int position) {
        return screens.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ScreenViewHolder holder;
        if (convertView == null) {
            holder = new ScreenViewHolder();
            // Passing the parent with attachToRoot false applies the item layout's own layout
            // params while leaving attachment to the list.
            convertView = inflater.inflate(R.layout.item_attendance_screen_choose, parent, false);
            holder.nameText = (TextView) convertView.findViewById(R.id.attendance_screen_name);

            convertView.setTag(holder);
        } else {
            holder = (ScreenViewHolder) convertView.getTag();
        }

        holder.nameText.setText(screens.get(position).getName());
        return convertView;
    }

    /**
     * Holds the name view so recycled rows skip findViewById.
     */
    class ScreenViewHolder {
        TextView nameText;
    }
}
