/*
 * Fills a list with finished or cancelled ride orders, one recycled row per order. getView
 * inflates a row or reuses one, bindViews caches its sub-views in a holder, and bindData fills
 * those views for a position. The business DTO's order status chooses the status text, its colour
 * and which detail screen a row tap opens. A finished order passes its payment flag to the
 * finish-details screen, a cancelled one opens the travel-detail screen, and any other status gets
 * blank text and a tap that does nothing. One label list is shared by every bind.
 */
package com.obvoto.careasy.personaltravel.order.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.label.CarStatusLabels;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DateUtils2;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.onlineDTO.OnlineApplyOrderAddressBean;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.onlineDTO.OnlineOrderBean;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.onlineDTO.OnlineOrderBusinessDTO;
import com.obvoto.careasy.baselib.view.LabelViewGroup;
import com.obvoto.careasy.personaltravel.order.activity.OnlineFinishOrderDetailsActivity;
import com.obvoto.careasy.personaltravel.order.activity.OnlineTravelOrderDetailActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 网约车历史订单 adapter
 */

public class HistoryOrderAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * May be null, in which case the list shows no rows.
     */
    private List<OnlineOrderBean> orders;
    /**
     * Scratch list cleared at the start of each bind, and the same instance is handed to every
     * row's label view.
     */
    private List<LabelViewGroup.LabelItem> labelItems = new ArrayList<>();

    public HistoryOrderAdapter(Context context, List<OnlineOrderBean> orders) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.orders = orders;
    }

    @Override
    public int getCount() {
        return orders != null ? orders.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return orders != null ? orders.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Returns the position, so ids are not stable if the list changes.
        return position;
    }

    /**
     * Runs only for newly inflated rows. The holder is stored as the view's tag so recycled rows
     * can find it.
     */
    private void bindViews(final HistoryOrderViewHolder holder, View convertView) {
        holder.orderSnText = (TextView) convertView.findViewById(R.id.idNo);
        holder.startTimeText = (TextView) convertView.findViewById(R.id.startTime);
        holder.upLocationText = (TextView) convertView.findViewById(R.id.up_location);
        holder.downLocationText = (TextView) convertView.findViewById(R.id.down_location);
        holder.detailsLayout = (LinearLayout) convertView.findViewById(R.id.detailes);
        holder.labelView = (LabelViewGroup) convertView.findViewById(R.id.labelView);
        holder.statusText = (TextView) convertView.findViewById(R.id.tv_status);
        holder.bottomLayout = (RelativeLayout) convertView.findViewById(R.id.rl_bottom);
        holder.copyIcon = (ImageView)convertView.findViewById(R.id.iv_copy);
        convertView.setTag(holder);
    }

    private void bindData(final int position, final HistoryOrderViewHolder holder) {
        // Hidden on every bind so a recycled row never shows it.
        holder.bottomLayout.setVisibility(View.GONE);
        holder.orderSnText.setText(orders.get(position).getOrderSn());

        // An empty type, or the literal text "null", becomes "" before the label lookup.
        String carStatus = TextUtils.isEmpty(orders.get(position).getType()) || TextUtils.equals("null", orders.get(position).getType()) ? "" : orders.get(position).getType();

        labelItems.clear();
        LabelViewGroup.LabelItem statusItem = CarStatusLabels.usageLabel(context, carStatus);
        // usageLabel can return null. With no label the label view is hidden, otherwise it is
        // shown with the single status label.
        if(statusItem!=null){
            labelItems.add(statusItem);
        }

        if(labelItems.size() == 0){
            holder.labelView.setVisibility(View.GONE);
        }else {
            holder.labelView.setVisibility(View.VISIBLE);
            holder.labelView.setData(labelItems);
        }

        List<OnlineApplyOrderAddressBean> addressList = orders.get(position).getOrderAddressList();

        // Only entries typed UP or DOWN are shown. A later entry of the same type replaces the
        // text of an earlier one.
        if(addressList != null){
            for (OnlineApplyOrderAddressBean addressBean: addressList) {
                String  startAddress = StringDefaults.orDash(addressBean.getAddress());
                if("UP".equals(addressBean.getType())){
                    holder.upLocationText.setText(startAddress);
                }else if("DOWN".equals(addressBean.getType())){
                    holder.downLocationText.setText(startAddress);
                }
            }

        }else{
            // With no address list, both ends show the placeholder that orDash gives for an empty
            // string.
            holder.upLocationText.setText(StringDefaults.orDash(""));
            holder.downLocationText.setText(StringDefaults.orDash(""));
        }

        String status = "";
        String payStatus  = "";
        OnlineOrderBusinessDTO busDto = orders.get(position).getOrderBusinessDTO();
        // A missing DTO leaves status empty, which falls through to the blank-status branch.
        if (busDto!=null){
            status = busDto.getOrderStatus();
            payStatus = busDto.getIsPay();
        }
        String time = "";
        if (!JsonUtils.isBlank(status) && TextUtils.equals("USECARFINISH", status)) {
            // Among finished orders, only an explicit "NO" counts as unpaid. Any other pay value,
            // including empty, shows as completed.
            if (TextUtils.equals("NO",payStatus)) {
                holder.statusText.setText(context.getString(R.string.nopay));
                holder.statusText.setTextColor(context.getResources().getColor(R.color.c5));
                orders.get(position).getOrderCarList();
                time = orders.get(position).getStartTime();
                // Copied to a final local so the anonymous listener can capture it.
                final String payFlag = payStatus;
                holder.detailsLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Reads the order from the list at tap time rather than at bind time.
                        OnlineFinishOrderDetailsActivity.launch(context,orders.get(position).getOrderId(),payFlag);
                    }
                });
            } else {
                holder.statusText.setText(context.getString(R.string.hascomplete));
                holder.statusText.setTextColor(context.getResources().getColor(R.color.c3));
                orders.get(position).getOrderCarList();
                 time = orders.get(position).getStartTime();
                final String payFlag = payStatus;
                holder.detailsLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        OnlineFinishOrderDetailsActivity.launch(context,orders.get(position).getOrderId(),payFlag);
                    }
                });
            }
        } else if (!JsonUtils.isBlank(status) && TextUtils.equals("CANCEL", status)) {

            time = orders.get(position).getStartTime();
            holder.statusText.setText(context.getString(R.string.carstatusfordiaodu5));
            holder.statusText.setTextColor(context.getResources().getColor(R.color.c2));
            holder.detailsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    OnlineTravelOrderDetailActivity.start(context,orders.get(position).getOrderId());
                }
            });

        }else {
            // A no-op listener is set so a recycled row does not keep the previous order's click
            // action.
            time = orders.get(position).getStartTime();
            holder.statusText.setText("");
            holder.statusText.setTextColor(context.getResources().getColor(R.color.c3));
            holder.detailsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
        }
        // An empty time, or the literal text "null", shows the nullstr resource instead of a
        // formatted date. startTimeText is null-checked in both cases.
        if(!TextUtils.isEmpty(time) && !"null".equals(time)) {
            if (holder.startTimeText != null) {
                String date = DateUtils2.formatStartTime(time);
                holder.startTimeText.setText(date);
            }
        } else {
            if (holder.startTimeText != null) {
                holder.startTimeText.setText(context.getResources().getString(R.string.nullstr));
            }
        }

        //点击复制功能
        CommonUtils.copy(context,StringDefaults.orEmpty(orders.get(position).getOrderSn()),holder.copyIcon);
    }

    @Override
    @SuppressLint("InflateParams")
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A null convertView means there is no row to recycle. The row is inflated without a
        // parent, which is why the lint warning is suppressed.
        HistoryOrderViewHolder holder = null;
        if(convertView == null) {
            holder = new HistoryOrderViewHolder();
            convertView = inflater.inflate(R.layout.car_easy_history_myorder_person_item, null);
            bindViews(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (HistoryOrderViewHolder) convertView.getTag();
        }
        bindData(position, holder);
        return convertView;
    }

    /**
     * Caches one row's sub-views so findViewById runs once per inflated row.
     */
    private class HistoryOrderViewHolder {
        private TextView orderSnText;
        private TextView startTimeText;
        private TextView upLocationText;
        private TextView downLocationText;
        private LinearLayout detailsLayout;
        private LabelViewGroup labelView;
        private TextView statusText;
        private RelativeLayout bottomLayout;
        private ImageView copyIcon;
    }
}
