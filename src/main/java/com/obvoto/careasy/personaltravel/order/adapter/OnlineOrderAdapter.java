/*
 * Fills a list with in-progress ride orders, one recycled row per order. getView inflates or
 * reuses a row, bindViews caches its sub-views in a holder, and bindData fills them. The business
 * DTO's order status picks the status text and colour. The statuses NEWORDER, DISPACH and RUNNING
 * all open the travel-detail screen on tap, while any other status shows blank text with a tap
 * that does nothing. One label list is shared by every bind.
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
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.label.CarStatusLabels;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DateUtils2;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.onlineDTO.OnlineApplyOrderAddressBean;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.onlineDTO.OnlineOrderBean;
import com.obvoto.careasy.baselib.view.LabelViewGroup;
import com.obvoto.careasy.personaltravel.order.activity.OnlineTravelOrderDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class OnlineOrderAdapter extends BaseAdapter {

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

    public OnlineOrderAdapter(Context context, List<OnlineOrderBean> data) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        orders = data;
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
    private void bindViews(final OnlineOrderViewHolder holder, View view) {
        holder.orderSnText = (TextView) view.findViewById(R.id.idNo);
        holder.startTimeText = (TextView) view.findViewById(R.id.startTime);
        holder.upLocationText = (TextView) view.findViewById(R.id.up_location);
        holder.downLocationText = (TextView) view.findViewById(R.id.down_location);
        holder.detailsLayout = (LinearLayout) view.findViewById(R.id.detailes);
        holder.labelView = (LabelViewGroup) view.findViewById(R.id.labelView);
        holder.statusText = (TextView) view.findViewById(R.id.tv_status);
        holder.copyIcon = (ImageView)view.findViewById(R.id.iv_copy);
        view.setTag(holder);
    }

    private void bindData(final int position, final OnlineOrderViewHolder holder) {
        holder.orderSnText.setText(orders.get(position).getOrderSn());

        String time = orders.get(position).getStartTime();
        // An empty time, or the literal text "null", shows the nullstr resource instead of a
        // formatted date.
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



        // An empty type, or the literal text "null", becomes "" before the label lookup. A null
        // label hides the label view.
        String carStatus = TextUtils.isEmpty(orders.get(position).getType()) || TextUtils.equals("null", orders.get(position).getType()) ? "" : orders.get(position).getType();

        labelItems.clear();
        LabelViewGroup.LabelItem statusItem = CarStatusLabels.usageLabel(context, carStatus);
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

        if(addressList != null){
            // Both ends are reset to the placeholder before the loop. An order lacking an UP or
            // DOWN entry therefore shows the placeholder rather than text left on a recycled row.
            holder.upLocationText.setText(StringDefaults.orDash(""));
            holder.downLocationText.setText(StringDefaults.orDash(""));
            for (OnlineApplyOrderAddressBean addressBean: addressList) {
                String  startAddress = StringDefaults.orDash(addressBean.getAddress());
                // Types other than UP and DOWN are ignored. A later entry of the same type wins.
                if("UP".equals(addressBean.getType())){
                    holder.upLocationText.setText(startAddress);
                }else if("DOWN".equals(addressBean.getType())){
                    holder.downLocationText.setText(startAddress);
                }
            }

        }else{
            holder.upLocationText.setText(StringDefaults.orDash(""));
            holder.downLocationText.setText(StringDefaults.orDash(""));
        }

        String status = orders.get(position).getOrderBusinessDTO().getOrderStatus();
        // Each branch sets its own colour, so a recycled row never keeps the previous order's
        // colour.
        if (!JsonUtils.isBlank(status) && TextUtils.equals("NEWORDER", status)) {
            holder.statusText.setText(context.getString(R.string.waitingsendcar));
            holder.statusText.setTextColor(context.getResources().getColor(R.color.c5));
            holder.detailsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the order from the list at tap time rather than at bind time.
                    OnlineTravelOrderDetailActivity.start(context,orders.get(position).getOrderId());
                }
            });
        } else if (!JsonUtils.isBlank(status) && TextUtils.equals("DISPACH", status)) {
            holder.statusText.setText(context.getString(R.string.sent_car));
            holder.statusText.setTextColor(context.getResources().getColor(R.color.color_3DCC6D));
            holder.detailsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    OnlineTravelOrderDetailActivity.start(context, orders.get(position).getOrderId());
                }
            });

        } else if (!JsonUtils.isBlank(status) && TextUtils.equals("RUNNING", status)) {
            holder.statusText.setText(context.getString(R.string.waitjiaocar));
            holder.statusText.setTextColor(context.getResources().getColor(R.color.c5));
            holder.detailsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    OnlineTravelOrderDetailActivity.start(context, orders.get(position).getOrderId());
                }
            });
        } else{
            holder.statusText.setText("");
            holder.statusText.setTextColor(context.getResources().getColor(R.color.c5));
            // A no-op listener replaces any action left on a recycled row.
            holder.detailsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });

        }

        //点击复制功能
        CommonUtils.copy(context,StringDefaults.orEmpty(orders.get(position).getOrderSn()),holder.copyIcon);
    }

    @Override
    @SuppressLint("InflateParams")
    public View getView(final int position, View view, ViewGroup parent) {
        OnlineOrderViewHolder holder = null;
        // A null view means there is no row to recycle. The row is inflated without a parent,
        // which is why the lint warning is suppressed.
        if(view == null) {
            holder = new OnlineOrderViewHolder();
            view = inflater.inflate(R.layout.car_easy_doing_myorder_person_item, null);
            bindViews(holder, view);
            view.setTag(holder);
        } else {
            holder = (OnlineOrderViewHolder) view.getTag();
        }
        bindData(position, holder);
        return view;
    }

    /**
     * Caches one row's sub-views so findViewById runs once per inflated row.
     */
    private class OnlineOrderViewHolder {
        private TextView orderSnText;
        private TextView startTimeText;
        private TextView upLocationText;
        private TextView downLocationText;
        private LinearLayout detailsLayout;
        private LabelViewGroup labelView;
        private TextView statusText;
        private ImageView copyIcon;
    }
}
