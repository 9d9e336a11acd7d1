/*
 * Binds handover records (JiaoCheBean) into selectable rows showing the car number, the driver
 * name and a status text looked up in the static statusLabels map. Rows whose status is not
 * CANCEL, RETURN or WASTE show a checkbox; tapping the row flips the bean's selected flag and the
 * icon together. Other rows hide the icon and get a click listener that does nothing. The
 * selection is stored in the beans themselves, so whoever holds the same list reads the choices
 * from isSelected.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.jiaochecheck.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.gongwu.rentplatform.jiaochecheck.bean.JiaoCheBean;

import java.util.List;
import java.util.Map;

public class JiaoCheChedanAdapter extends BaseAdapter {

    /**
     * Shared by every instance and read in getView with toString, so it must be assigned before
     * binding and hold an entry for every status shown, or binding throws NullPointerException.
     */
    public static Map<String, Object> statusLabels;

    private Context context;
    private List<JiaoCheBean> beans;

    public JiaoCheChedanAdapter(Context context, List<JiaoCheBean> beans) {
        this.context = context;
        this.beans = beans;
    }

    @Override
    public int getCount() {
        // The list must be non-null; there is no null guard here.
        return beans.size();
    }

    @Override
    public Object getItem(int position) {
        return beans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = LayoutInflater.from(context).inflate(R.layout.car_easy_diaodu_chedan_item, parent, false);

            holder.rootView = (LinearLayout) convertView.findViewById(R.id.rootView);
            holder.checkIcon = (ImageView) convertView.findViewById(R.id.imageView);
            holder.carNoText = (TextView) convertView.findViewById(R.id.textViewCarNo);
            holder.driverText = (TextView) convertView.findViewById(R.id.textViewDriver);
            holder.statusText = (TextView) convertView.findViewById(R.id.textViewStatus);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final JiaoCheBean bean = beans.get(position);
        holder.carNoText.setText(bean.getCarNo());
        holder.driverText.setText(bean.getDriverUserRealName());
        Log.i("RentJiaoCheChedanAdapte", "getView---> orderCarListBean.getOrderCarStatus(): " + bean.getOrderCarStatus());
        // The status color is reset on every bind so a recycled row keeps a uniform color.
        holder.statusText.setTextColor(context.getResources().getColor(R.color.c9));
        holder.statusText.setText(statusLabels.get(bean.getOrderCarStatus()).toString());
        if (!TextUtils.equals("CANCEL", bean.getOrderCarStatus()) && (!TextUtils.equals("RETURN", bean.getOrderCarStatus()) && (!TextUtils.equals("WASTE", bean.getOrderCarStatus())))) {
            // The icon shows the bean's current selection on every bind.
            holder.checkIcon.setImageResource(bean.isSelected() ? R.mipmap.choose_checkbox_selected : R.mipmap.choose_checkbox);
            // The holder and bean are captured as finals so the click updates this row's icon and
            // its bean without going through the adapter again.
            final ViewHolder finalHolder = holder;
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bean.isSelected()) {
                        //取消选中状态
                        finalHolder.checkIcon.setImageResource(R.mipmap.choose_checkbox);
                        bean.setSelected(false);
                    } else {
                        //选中状态
                        finalHolder.checkIcon.setImageResource(R.mipmap.choose_checkbox_selected);
                        bean.setSelected(true);
                    }
                }
            });

            holder.checkIcon.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the icon's space so columns stay aligned. The empty listener
            // replaces any toggling listener left on a recycled row, so a cancelled, returned or
            // wasted car can't be selected.
            holder.checkIcon.setVisibility(View.INVISIBLE);
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
        return convertView;
    }

    private static class ViewHolder {
        private TextView carNoText;
        private TextView driverText;
        private TextView statusText;
        private ImageView checkIcon;
        private LinearLayout rootView;
    }
}
