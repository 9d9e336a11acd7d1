/*
 * Renders each order as a list row showing the order number, start time, pickup and drop-off
 * places, up to three tag labels, a status text and colour, and a copy button for the order
 * number. getView recycles rows through a ViewHolder stored as the view's tag, and bindItem fills
 * that holder from the bean at the given position. The bean's status string picks both the text
 * shown and the detail screen a tap on the row opens. A server field counts as missing when it is
 * empty or the literal text "null"; a missing field shows a placeholder string or no label.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.myorder.adapter;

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
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.MyOrderBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.label.CarStatusLabels;
import com.obvoto.careasy.baselib.gongwu.rentplatform.myorder.activity.NewVersionRentMyOrderActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.myorder.activity.NewVersionRentMyOrderApplyActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.myorder.activity.RentNewOrderCarDetailStartActivity;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DateUtils2;
import com.obvoto.careasy.baselib.view.LabelViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 新版本我的订单Adapter
 */

public class MyOrderAdapter extends BaseAdapter{

    /**
     * Used for resources, colours and as the context for launching detail screens.
     */
    private Context context;
    private LayoutInflater inflater;
    /**
     * Held by reference, so changes to the caller's list appear after notifyDataSetChanged.
     */
    private List<MyOrderBean> orders;//传入数据

    public MyOrderAdapter(Context context, List<MyOrderBean> orders){
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.orders = orders;
    }

    @Override
    public int getCount() {
        // A null list gives an empty adapter rather than an exception.
        return orders != null? orders.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null only when the list itself is null; an out-of-range position still throws
        // from List.get.
        return orders != null? orders.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position, so ids follow list order rather than the order itself.
        return position;
    }

    /**
     * Caches a row's child views so findViewById runs only when a row is first inflated.
     */
    private class ViewHolder {
        private TextView orderNoView,startTimeView,upPlaceView,downPlaceView,statusView;
        private LinearLayout detailsLayout;
        private LabelViewGroup labelGroup;
        private ImageView copyButton;
    }

    private void initHolderViews(ViewHolder holder, View convertView) {
        holder.orderNoView = (TextView) convertView.findViewById(R.id.idNo);
        holder.startTimeView = (TextView) convertView.findViewById(R.id.startTime);
        holder.upPlaceView = (TextView) convertView.findViewById(R.id.up_location);
        holder.downPlaceView = (TextView) convertView.findViewById(R.id.down_location);
        holder.detailsLayout = (LinearLayout) convertView.findViewById(R.id.detailes);
        holder.labelGroup = (LabelViewGroup) convertView.findViewById(R.id.labelView);
        holder.statusView = (TextView) convertView.findViewById(R.id.tv_status);
        holder.copyButton = (ImageView) convertView.findViewById(R.id.iv_copy);
        // Stored as the tag so getView can recover the holder when the row is recycled.
        convertView.setTag(holder);
    }

    /**
     * position is final because the click listeners capture it and look the bean up again when
     * tapped.
     */
    private void bindItem(final int position, ViewHolder holder) {
        holder.orderNoView.setText(orders.get(position).getApplySn());

        //用车时间
        String startTime = orders.get(position).getStartTime();
        // The server may send the literal text "null"; that value and an empty string both fall
        // through to the placeholder.
        if (!TextUtils.isEmpty(startTime) && !"null".equals(startTime)) {
            if (holder.startTimeView != null) {
                holder.startTimeView.setText(DateUtils2.formatDate(startTime));
            }
        } else {
            if (holder.startTimeView != null) {
                holder.startTimeView.setText(context.getResources().getString(R.string.nullstr));
            }
        }

        // 订单方式与是否自有车
        String applyTypeStr = "";
        if (!TextUtils.isEmpty(orders.get(position).getApplyType()) && !TextUtils.equals("null", orders.get(position).getApplyType())) {
            applyTypeStr = orders.get(position).getApplyType();
        }

        // Any apply type other than exactly "OWNCOMPANYCAR", including empty, becomes
        // "NOTOWNCOMPANYCAR", so this third label key is never empty.
        String selfHaveOrObtain = "NOTOWNCOMPANYCAR";
        if (!TextUtils.isEmpty(applyTypeStr) && "OWNCOMPANYCAR".equals(applyTypeStr)) {
            selfHaveOrObtain = "OWNCOMPANYCAR";
        }

        String orderEntryStr = "";
        if (!TextUtils.isEmpty(orders.get(position).getOrderEntry()) && !TextUtils.equals("null", orders.get(position).getOrderEntry())) {
            orderEntryStr = orders.get(position).getOrderEntry();
        }

        String orderTypeStr = "";
        if (!TextUtils.isEmpty(orders.get(position).getType()) && !TextUtils.equals("null", orders.get(position).getType())) {
            orderTypeStr = orders.get(position).getType();
        }

        // selectedLabels is one list shared by every row and cleared at the start of each bind.
        // The label group receives that same list instance each time.
        selectedLabels.clear();
        // All three keys go through the same lookup, and a null result just leaves that label out.
        // A row therefore shows between zero and three labels.
        LabelViewGroup.LabelItem usageType = CarStatusLabels.usageLabel(context, orderTypeStr);
        if (usageType != null) {
            selectedLabels.add(usageType);
        }
        LabelViewGroup.LabelItem orderEntryLabel = CarStatusLabels.usageLabel(context, orderEntryStr);
        if (orderEntryLabel != null) {
            selectedLabels.add(orderEntryLabel);
        }
        LabelViewGroup.LabelItem ownCar = CarStatusLabels.usageLabel(context, selfHaveOrObtain);
        if (ownCar != null) {
            selectedLabels.add(ownCar);
        }
        // The whole group is hidden when none of the three keys produced a label.
        if (selectedLabels.size() == 0) {
            holder.labelGroup.setVisibility(View.GONE);
        } else {
            holder.labelGroup.setVisibility(View.VISIBLE);
            holder.labelGroup.setData(selectedLabels);
        }

        // null is turned into an empty string, so both null and "null" end at the placeholder.
        String upPlace = orders.get(position).getUpPlace() != null? orders.get(position).getUpPlace() : "";
        if (!TextUtils.isEmpty(upPlace) && !"null".equals(upPlace)) {
            holder.upPlaceView.setText(upPlace);
        } else {
            holder.upPlaceView.setText(context.getResources().getString(R.string.nullstr));
        }
        String downPlace = orders.get(position).getDownPlace() != null? orders.get(position).getDownPlace() : "";
        if (!TextUtils.isEmpty(downPlace) && !"null".equals(downPlace)) {
            holder.downPlaceView.setText(downPlace);
        } else {
            holder.downPlaceView.setText(context.getResources().getString(R.string.nullstr));
        }
        // The status sets the text, the colour and the tap target. The row's listener is replaced
        // on every bind, so a recycled row never keeps the previous order's target.
        String orderStatusApp = orders.get(position).getOrderStatusApp();
        if (!TextUtils.isEmpty(orderStatusApp) && !TextUtils.equals("null", orderStatusApp)) {
            if ("CHECKING".equals(orderStatusApp)) {
                holder.statusView.setText(context.getString(R.string.waitingcheck));
                holder.statusView.setTextColor(context.getResources().getColor(R.color.c5));
                holder.detailsLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MyOrderBean orderBean = orders.get(position);
                        NewVersionRentMyOrderApplyActivity.launch(context, orderBean.getApplySn(), orderBean.getApplyId(), "0");
                    }
                });
            } else if ("DISPATCHING".equals(orderStatusApp)) {
                // DISPATCHING with at least one car in the list shows as car sent and opens the
                // car detail. With a null or empty car list it shows as waiting for a car and
                // opens the order screen instead.
                List<MyOrderBean.OrderCarVOListBean> orderCarVOList = orders.get(position).getOrderCarVOList();
                if (orderCarVOList != null && orderCarVOList.size() != 0) {
                    holder.statusView.setText(context.getString(R.string.sent_car));
                    holder.statusView.setTextColor(context.getResources().getColor(R.color.color_3DCC6D));
                    holder.detailsLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MyOrderBean orderBean = orders.get(position);
                            RentNewOrderCarDetailStartActivity.start(context, orderBean.getOrderId(), "0");
                        }
                    });
                } else {
                    holder.statusView.setText(context.getString(R.string.waitingsendcar));
                    holder.statusView.setTextColor(context.getResources().getColor(R.color.c5));
                    holder.detailsLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MyOrderBean orderBean = orders.get(position);
                            NewVersionRentMyOrderActivity.start(context, orderBean.getApplySn(), orderBean.getOrderId(), "0");
                        }
                    });
                }
            } else if ("SERVICING".equals(orderStatusApp)) {
                holder.statusView.setText(context.getString(R.string.waitjiaocar));
                holder.statusView.setTextColor(context.getResources().getColor(R.color.c5));
                holder.detailsLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MyOrderBean orderBean = orders.get(position);
                        // This is the same screen the dispatched case opens, but it is passed "1"
                        // instead of "0"; how the flag is used is up to that activity.
                        RentNewOrderCarDetailStartActivity.start(context, orderBean.getOrderId(), "1");
                    }
                });
            } else {
                // An unrecognised status shows blank text and gets a no-op listener instead of
                // keeping a recycled row's old one.
                holder.statusView.setText("");
                holder.statusView.setTextColor(context.getResources().getColor(R.color.c5));
                holder.detailsLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            }
        } else {
            holder.statusView.setText("");
            holder.statusView.setTextColor(context.getResources().getColor(R.color.c5));
            holder.detailsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
        // Wires the copy button to this row's order number, with orEmpty turning a null number
        // into an empty string.
        CommonUtils.copy(context, StringDefaults.orEmpty(orders.get(position).getApplySn()), holder.copyButton);
    }

    /**
     * An instance field, so it exists before the first bind even though it is declared below
     * bindItem.
     */
    private List<LabelViewGroup.LabelItem> selectedLabels = new ArrayList<>();

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with a null parent, so the row gets no layout params from the list; the
            // matching lint warning is suppressed on this method.
            convertView = inflater.inflate(R.layout.car_easy_doing_myorder_gw_item,null);
            initHolderViews(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        // Runs for fresh and recycled rows alike, overwriting every text, colour, label set and
        // listener.
        bindItem(position, holder);
        return convertView;
    }
}
