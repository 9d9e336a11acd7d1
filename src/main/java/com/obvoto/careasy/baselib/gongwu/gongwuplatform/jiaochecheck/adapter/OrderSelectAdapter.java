/*
 * Binds the cars fetched for one order inside the withdraw dialog, showing car number, driver and
 * a status text chosen by the car's status code. Rows with status WAITSTART, START or END show a
 * check icon and toggle the bean's selected flag on tap. CANCEL and RETURN rows hide the icon and
 * ignore taps. The selection lives on the JiaoCheBean objects themselves, which the dialog's
 * submit handler in JiaoCheCheckAdapter2 reads to build the withdraw request.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.jiaochecheck.adapter;

import android.content.Context;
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

public class OrderSelectAdapter extends BaseAdapter {

    /**
     * Holds the dialog's list by reference, so selection flags set here are seen by the submit
     * handler, which reads the same bean objects.
     */
    private Context context;
    private List<JiaoCheBean> items;

    public OrderSelectAdapter(Context context, List<JiaoCheBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply the position.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final SelectViewHolder viewHolder;
        // Fresh rows inflate the layout and cache their subviews in a holder; recycled rows reuse
        // it, so each branch below sets the icon, status text and tap listener again.
        if (convertView == null) {
            viewHolder = new SelectViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.car_easy_diaodu_chedan_item, parent, false);
            viewHolder.rootView = (LinearLayout) convertView.findViewById(R.id.rootView);
            viewHolder.checkIcon = (ImageView) convertView.findViewById(R.id.imageView);
            viewHolder.carNoView = (TextView) convertView.findViewById(R.id.textViewCarNo);
            viewHolder.driverView = (TextView) convertView.findViewById(R.id.textViewDriver);
            viewHolder.statusView = (TextView) convertView.findViewById(R.id.textViewStatus);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (SelectViewHolder) convertView.getTag();
        }
        // Final so the click listener captures this row's bean, the same object the dialog's
        // submit handler checks later.
        final JiaoCheBean bean = items.get(position);
        viewHolder.carNoView.setText(bean.getCarNo());
        viewHolder.driverView.setText(bean.getDriverUserRealName());
        // WAITSTART, START and END rows are selectable, and the three branches differ only in the
        // status string shown. The icon is refreshed from the bean on each bind so a recycled view
        // never shows another row's tick.
        if ("WAITSTART".equals(bean.getOrderCarStatus())) {
            viewHolder.checkIcon.setVisibility(View.VISIBLE);
            viewHolder.statusView.setText(context.getString(R.string.diaodu_chedan_order_status_1));
            viewHolder.statusView.setTextColor(context.getResources().getColor(R.color.c9));
            // Show the image that matches the bean's current selection on every bind.
            viewHolder.checkIcon.setImageResource(bean.isSelected() ? R.drawable.choose_checkbox_selected : R.drawable.choose_checkbox);
            viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A tap flips the image and the flag together, so they stay in step without a
                    // call to notifyDataSetChanged.
                    if (bean.isSelected()) {
                        viewHolder.checkIcon.setImageResource(R.drawable.choose_checkbox);
                        bean.setSelected(false);
                    } else {
                        viewHolder.checkIcon.setImageResource(R.drawable.choose_checkbox_selected);
                        bean.setSelected(true);
                    }
                }
            });
        } else if ("START".equals(bean.getOrderCarStatus())) {
            viewHolder.checkIcon.setVisibility(View.VISIBLE);
            viewHolder.statusView.setText(context.getString(R.string.diaodu_chedan_order_status_2));
            viewHolder.statusView.setTextColor(context.getResources().getColor(R.color.c9));
            viewHolder.checkIcon.setImageResource(bean.isSelected() ? R.drawable.choose_checkbox_selected : R.drawable.choose_checkbox);
            viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (bean.isSelected()) {
                        viewHolder.checkIcon.setImageResource(R.drawable.choose_checkbox);
                        bean.setSelected(false);
                    } else {
                        viewHolder.checkIcon.setImageResource(R.drawable.choose_checkbox_selected);
                        bean.setSelected(true);
                    }
                }
            });
        } else if ("END".equals(bean.getOrderCarStatus())) {
            viewHolder.checkIcon.setVisibility(View.VISIBLE);
            viewHolder.statusView.setText(context.getString(R.string.diaodu_chedan_order_status_3));
            viewHolder.statusView.setTextColor(context.getResources().getColor(R.color.c9));
            viewHolder.checkIcon.setImageResource(bean.isSelected() ? R.drawable.choose_checkbox_selected : R.drawable.choose_checkbox);
            viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (bean.isSelected()) {
                        viewHolder.checkIcon.setImageResource(R.drawable.choose_checkbox);
                        bean.setSelected(false);
                    } else {
                        viewHolder.checkIcon.setImageResource(R.drawable.choose_checkbox_selected);
                        bean.setSelected(true);
                    }
                }
            });
        } else if ("CANCEL".equals(bean.getOrderCarStatus())) {
            // Clear any toggle listener a recycled view may carry from an earlier selectable row.
            viewHolder.rootView.setOnClickListener(null);
            viewHolder.statusView.setText(context.getString(R.string.diaodu_chedan_order_status_4));
            // INVISIBLE rather than GONE keeps the icon's space in the layout while hiding it.
            viewHolder.checkIcon.setVisibility(View.INVISIBLE);
            viewHolder.statusView.setTextColor(context.getResources().getColor(R.color.c9));
        } else if ("RETURN".equals(bean.getOrderCarStatus())) {
            // RETURN rows behave like CANCEL rows: no tap handling, the icon hidden, and the fifth
            // status string.
            viewHolder.rootView.setOnClickListener(null);
            viewHolder.statusView.setText(context.getString(R.string.diaodu_chedan_order_status_5));
            viewHolder.checkIcon.setVisibility(View.INVISIBLE);
            viewHolder.statusView.setTextColor(context.getResources().getColor(R.color.c9));
        }
        return convertView;
    }

    /**
     * Subview cache stored in each row's tag.
     */
    private class SelectViewHolder {
        private LinearLayout rootView;
        private ImageView checkIcon;
        private TextView carNoView;
        private TextView driverView;
        private TextView statusView;
    }

}
