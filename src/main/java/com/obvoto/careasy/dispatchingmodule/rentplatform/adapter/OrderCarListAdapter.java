/*
 * Lists the car entries of a rent dispatching order, one row per OrderCarListBean with car number,
 * driver real name, a status label and a check icon the user can toggle. The status label comes
 * from one of two sources, chosen at construction. When useStatusResources is true it comes from
 * fixed string resources keyed by status code; otherwise it comes from the status map fetched from
 * OrderStatusManager in the constructor. Rows whose status is "CANCEL" or "RETURN" hide the check
 * icon and get a click listener that does nothing. Other rows flip the bean's selected flag on
 * click, so callers read the selection back from the beans themselves.
 */
package com.obvoto.careasy.dispatchingmodule.rentplatform.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.diaodu.bean.order.OrderCarListBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.status.OrderStatusManager;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;

import java.util.List;
import java.util.Map;

/**
 * 租车调度任务详情车单列表
 */

public class OrderCarListAdapter extends BaseAdapter {

    /**
     * Caches the row's views in its tag so a recycled row skips the findViewById lookups.
     */
    private static class ViewHolder {
        private LinearLayout rootLayout;
        private ImageView checkImage;
        private TextView carNoText;
        private TextView driverText;
        private TextView statusText;
    }

    /**
     * getCount reads its size directly, so the list must be non-null; the beans' selected flags
     * are written by row clicks.
     */
    private List<OrderCarListBean> orderCarList;
    private Context context;
    /**
     * Fetched once per construction and consulted only when useStatusResources is false; when
     * null, the map branch sets no status text.
     */
    private Map<String, Object> statusMap;
    /**
     * Defaults to false, so the two-argument constructor always labels statuses through the map.
     */
    private boolean useStatusResources;

    public OrderCarListAdapter(Context context, List<OrderCarListBean> orderCarList) {
        this.context = context;
        this.orderCarList = orderCarList;
        statusMap = OrderStatusManager.getInstance().getStatusMap();
    }

    /**
     * Same as the two-argument constructor, except that true switches status labels to the fixed
     * string resources.
     */
    public OrderCarListAdapter(Context context, List<OrderCarListBean> orderCarList, boolean useStatusResources) {
        this.context = context;
        this.orderCarList = orderCarList;
        statusMap = OrderStatusManager.getInstance().getStatusMap();
        this.useStatusResources = useStatusResources;
    }

    @Override
    public int getCount() {
        return orderCarList.size();
    }

    @Override
    public Object getItem(int position) {
        return orderCarList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (null == convertView) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.car_easy_diaodu_chedan_item,
                parent, false);
            viewHolder.rootLayout = (LinearLayout) convertView.findViewById(R.id.rootView);
            viewHolder.checkImage = (ImageView) convertView.findViewById(R.id.imageView);
            viewHolder.carNoText = (TextView) convertView.findViewById(R.id.textViewCarNo);
            viewHolder.driverText = (TextView) convertView.findViewById(R.id.textViewDriver);
            viewHolder.statusText = (TextView) convertView.findViewById(R.id.textViewStatus);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The bean is read fresh on every bind, so a row keeps no state of its own beyond the
        // holder.
        final OrderCarListBean orderCarBean = orderCarList.get(position);
        viewHolder.carNoText.setText(orderCarBean.getCarNo());
        viewHolder.driverText.setText(orderCarBean.getDriverUserRealName());
        Log.i("RentDiaoduChedanAdapter", "getView orderCarListBean.getOrderCarStatus(): " + position + "--" + orderCarBean.getOrderCarStatus());
        // A status that matches none of these codes clears statusText, so a recycled row does not
        // keep the previous row's status text.
        if (useStatusResources) {
            // Each comparison puts the literal first, so a null status reaches the final else and
            // clears the text instead of throwing.
            final String orderCarStatus =  orderCarBean.getOrderCarStatus();
            if ("START".equals(orderCarStatus)) {
                viewHolder.statusText.setText(context.getResources().getString(R.string.task_started));
            } else if ("WASTE".equals(orderCarStatus)) {
                viewHolder.statusText.setText(context.getResources().getString(R.string.feidanstr));
            } else if ("TRANSFER_CANCEL".equals(orderCarStatus)) {
                viewHolder.statusText.setText(context.getResources().getString(R.string.carstatusfordiaodu5));
            } else if ("END".equals(orderCarStatus)) {
                viewHolder.statusText.setText(context.getResources().getString(R.string.task_finish));
            } else if ("WAITSTART".equals(orderCarStatus)) {
                viewHolder.statusText.setText(context.getResources().getString(R.string.carstatusfordiaodu4));
            } else if ("WAIT_RETURN_CHECK".equals(orderCarStatus)) {
                viewHolder.statusText.setText(context.getResources().getString(R.string.ordercarstatus_wait_return_check));
            } else if ("RETURN".equals(orderCarStatus)) {
                viewHolder.statusText.setText(context.getResources().getString(R.string.carstatusfordiaodu2));
            } else if ("CANCEL".equals(orderCarStatus)) {
                viewHolder.statusText.setText(context.getResources().getString(R.string.weibao_canceled));
            } else {
                viewHolder.statusText.setText("");
            }
        } else {
            // The map value is read with toString() before the dash fallback is applied; a status
            // code missing from the map is passed to the fallback as null.
            if (null != statusMap) {
                final Object statusValue = statusMap.get(orderCarBean.getOrderCarStatus());
                viewHolder.statusText.setText(StringDefaults.orDash(null == statusValue ? null : statusValue.toString()));
            }
        }


        // The color and icon are reset on every bind from this bean's selected flag, so a recycled
        // row never shows the previous row's icon.
        viewHolder.statusText.setTextColor(context.getResources().getColor(R.color.c9));
        viewHolder.checkImage.setImageResource(orderCarBean.isSelected()
            ? R.drawable.choose_checkbox_selected : R.drawable.choose_checkbox);
        // Both CANCEL and RETURN rows hide the icon (INVISIBLE keeps its space). They also install
        // a listener with an empty body, which replaces any toggling listener the recycled row
        // carried from an earlier bind.
        if ("CANCEL".equals(orderCarBean.getOrderCarStatus())) {
            viewHolder.checkImage.setVisibility(View.INVISIBLE);
            viewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
        } else if ("RETURN".equals(orderCarBean.getOrderCarStatus())){
            viewHolder.checkImage.setVisibility(View.INVISIBLE);
            viewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
        } else {
            // Set back to VISIBLE explicitly, because a recycled row may have been hidden by an
            // earlier CANCEL or RETURN bind.
            viewHolder.checkImage.setVisibility(View.VISIBLE);
            viewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener captures this bind's bean and holder and updates the icon
                    // directly, without notifyDataSetChanged. A later bind reads the bean's flag,
                    // so the icon stays consistent when the row scrolls back.
                    if (orderCarBean.isSelected()) {
                        viewHolder.checkImage.setImageResource(R.drawable.choose_checkbox);
                        orderCarBean.setSelected(false);
                    } else {
                        viewHolder.checkImage.setImageResource(R.drawable.choose_checkbox_selected);
                        orderCarBean.setSelected(true);
                    }
                }
            });
        }

        return convertView;
    }
}
