/*
 * Renders completed rental orders as list rows and opens an order's detail screen when the row or
 * its evaluation text is tapped. getView reuses rows through a holder stored in the view tag, and
 * bindOrder fills each row: route via bindRoute, times, mileage, fee, labels, order number and
 * evaluation state. The labels list field is shared by all rows and is rebuilt on each bind. The
 * click listeners read the order list when tapped, not when bound.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.myorder.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.MyOrderBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.label.CarStatusLabels;
import com.obvoto.careasy.baselib.gongwu.rentplatform.myorder.activity.RentNewOrderCarDetailFinishActivity;
import com.obvoto.careasy.baselib.library.utils.DateUtils2;
import com.obvoto.careasy.baselib.library.utils.MapUtils;
import com.obvoto.careasy.baselib.view.LabelViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 已完成订单的适配器
 */
public class CompletedOrderAdapter extends BaseAdapter {
    private Context context;
    private List<MyOrderBean> orders;
    private LayoutInflater inflater;

    public CompletedOrderAdapter(Context mContext, List<MyOrderBean> mOrders) {
        this.context = mContext;
        inflater = LayoutInflater.from(context);
        this.orders = mOrders;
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
        // The row id is simply its position in the list.
        return position;
    }

    /**
     * Caches every view a row needs so that rebinding a recycled row repeats no lookups;
     * initHolder fills it once per inflated row.
     */
    private final class OrderViewHolder {
        private TextView orderNoText;           // 单号
        private TextView startTimeText;         // 开始时间
        private TextView endTimeText;           // 结束时间
        private TextView upLocationText;        // 出发地
        private TextView downLocationText;      // 目的地
        private LinearLayout detailLayout;      // 点击查看订单详情
        private TextView mileageText;           // 里程
        private TextView feeText;               // 费用
        private TextView evaluateText;          // 评价
        private LabelViewGroup labelGroup;
        private LinearLayout evaluateLayout;
        private View divider;
    }

    /**
     * Must run only on a freshly inflated row, because it stores the holder as the tag that
     * getView later casts back.
     */
    private void initHolder(OrderViewHolder holder, View convertView) {
        holder.orderNoText = (TextView) convertView.findViewById(R.id.idNo);
        holder.startTimeText = (TextView) convertView.findViewById(R.id.startTime);
        holder.endTimeText = (TextView) convertView.findViewById(R.id.endTime);
        holder.upLocationText = (TextView) convertView.findViewById(R.id.up_location);;
        holder.downLocationText = (TextView) convertView.findViewById(R.id.down_location);;
        holder.detailLayout = (LinearLayout) convertView.findViewById(R.id.detailes);
        holder.mileageText = (TextView) convertView.findViewById(R.id.licheng);
        holder.feeText = (TextView) convertView.findViewById(R.id.fee);
        holder.evaluateText = (TextView) convertView.findViewById(R.id.tv_evl);
        holder.labelGroup = (LabelViewGroup) convertView.findViewById(R.id.labelView);
        holder.evaluateLayout = (LinearLayout) convertView.findViewById(R.id.showpj);
        holder.divider = convertView.findViewById(R.id.divider);
        convertView.setTag(holder);
    }

    /**
     * 赋值
     */
    private void bindRoute(int position, OrderViewHolder holder){
        //出发地
        String upplace = "";
        // A null place becomes "" first, so the check below handles null, empty and the literal
        // "null" alike and shows the nullstr placeholder for all three.
        if (orders.get(position).getUpPlace() != null) {
            upplace = orders.get(position).getUpPlace();
        }
        if(TextUtils.isEmpty(upplace) || "null".equals(upplace)){
            holder.upLocationText.setText(context.getResources().getString(R.string.nullstr));
        }else {
            holder.upLocationText.setText(upplace);
        }

        //目的地
        String downplace = "";
        if (orders.get(position).getDownPlace() != null) {
            downplace = orders.get(position).getDownPlace();
        }
        if(TextUtils.isEmpty(downplace) || "null".equals(downplace)){
            holder.downLocationText.setText(context.getResources().getString(R.string.nullstr));
        }else {
            holder.downLocationText.setText(downplace);
        }
    }

    /**
     * 赋值
     */
    private void bindOrder(final int position, OrderViewHolder holder){

        //费用
        String fees = "";
        // Null cost and mileage become "", which the display steps below turn into "0".
        if (orders.get(position).getCosts() != null) {
            fees = orders.get(position).getCosts();
        }

        //公里数
        String milesstr = "";
        if (orders.get(position).getMiles() != null) {
            milesstr = orders.get(position).getMiles();
        }

        //取最后一个有效的开始时间和结束时间
        String st = "";//开始时间
        String et = "";//结束时间

        List<MyOrderBean.OrderCarVOListBean> listBeanList = orders.get(position).getOrderCarVOList();
        if (listBeanList != null) {

            // Start and end are tracked separately, and each keeps the last usable value in list
            // order. Example: car one starts 10:00 and ends 11:00, and car two starts 12:00 with
            // an empty end, so st is 12:00 and et is 11:00.
            for (int i = 0; i < listBeanList.size(); i++) {

                if (!TextUtils.isEmpty(listBeanList.get(i).getStartTime()) && !TextUtils.equals("null", listBeanList.get(i).getStartTime())) {
                    st = listBeanList.get(i).getStartTime();
                }

                if (!TextUtils.isEmpty(listBeanList.get(i).getEndTime()) && !TextUtils.equals("null", listBeanList.get(i).getEndTime())) {
                    et = listBeanList.get(i).getEndTime();
                }

            }
        }


        // A missing time shows the nullstr placeholder; otherwise DateUtils2.formatDate reformats
        // the raw value.
        if (TextUtils.isEmpty(st) || "null".equals(st)) {
            holder.startTimeText.setText(context.getResources().getString(R.string.nullstr));
        } else {
            holder.startTimeText.setText(DateUtils2.formatDate(st));
        }

        if (TextUtils.isEmpty(et) || "null".equals(et)) {

            // The end-time view is null-checked before use, unlike the other views.
            if (holder.endTimeText != null) {
                holder.endTimeText.setText(context.getResources().getString(R.string.nullstr));
            }
        } else {
            if(holder.endTimeText != null) {
                holder.endTimeText.setText(DateUtils2.formatDate(et));
            }
        }

        //出发地&目的地
        bindRoute( position , holder );

        //公里数
        if (TextUtils.isEmpty(milesstr) || "null".equals(milesstr)) {
            // An empty or "null" mileage shows "0" without any parsing.
            holder.mileageText.setText("0");
        } else {
            String num = milesstr;//公里数；
            String stirng = num;
            // A parse failure is caught and logged, so a bad value never reaches the catch's
            // caller.
            try {
                double licheng = Double.parseDouble(num);
                num = MapUtils.formatDecimal(licheng);
                stirng = MapUtils.formatDecimal(Double.parseDouble(num));
            } catch (Exception e) {
                Log.e("OrderStatusCompleteAdap", "setViewData: ", e);
            }
            // A mileage that fails to parse is shown raw, because the exception is only logged.
            // A numeric value is formatted twice.
            holder.mileageText.setText(stirng);
        }

        //费用
        if (TextUtils.isEmpty(fees) || "null".equals(fees)) {
            holder.feeText.setText("0");
        } else {
            // A fee that fails to parse keeps its raw text, because num is only reassigned after a
            // successful parse.
            String num = fees;//费用；
            try {
                double fei = Double.parseDouble(num);
                num = MapUtils.formatDecimal(fei);
            } catch (Exception e) {
                Log.e("OrderStatusCompleteAdap", "setViewData: ", e);
            }
            holder.feeText.setText(num);
        }

        // Starts as the non-company-car value so that a missing type still yields a label.
        String applyType = "NOTOWNCOMPANYCAR";

        if (!TextUtils.isEmpty(orders.get(position).getApplyType()) && !TextUtils.equals("null", orders.get(position).getApplyType())) {
            applyType = orders.get(position).getApplyType();
        }

        // Normalises to exactly two values: only "OWNCOMPANYCAR" is kept, and anything else,
        // including a missing type, becomes "NOTOWNCOMPANYCAR".
        if (!TextUtils.isEmpty(applyType) && "OWNCOMPANYCAR".equals(applyType)) {
            applyType = "OWNCOMPANYCAR";
        } else {
            applyType = "NOTOWNCOMPANYCAR";
        }

        //申请类型    来源
        String applyEntry = "";

        // Entry and type fall back to "", which is what reaches CarStatusLabels.usageLabel when
        // the server value is missing.
        if (!TextUtils.isEmpty(orders.get(position).getOrderEntry()) && !TextUtils.equals("null", orders.get(position).getOrderEntry())) {
            applyEntry = orders.get(position).getOrderEntry();
        }

        //订单类型
        String orderTypeValue = "";
        if (!TextUtils.isEmpty(orders.get(position).getType()) && !TextUtils.equals("null", orders.get(position).getType())) {
            orderTypeValue = orders.get(position).getType();
        }

        //重新赋值订单标签相关
        labels.clear();

        //订单类型
        LabelViewGroup.LabelItem orderTypeItem = CarStatusLabels.usageLabel(context, orderTypeValue);
        // A null label is skipped, so the group holds between zero and three items in the order
        // type, entry, status.
        if (orderTypeItem != null) {
            labels.add(orderTypeItem);
        }

        //订单来源
        LabelViewGroup.LabelItem orderApplyEntryItem = CarStatusLabels.usageLabel(context, applyEntry);
        if (orderApplyEntryItem != null) {
            labels.add(orderApplyEntryItem);
        }

        //订单标签
        LabelViewGroup.LabelItem carStatusItem = CarStatusLabels.usageLabel(context, applyType);
        if (carStatusItem != null) {
            labels.add(carStatusItem);
        }

        // With no labels the group is hidden; otherwise it receives the shared labels list that
        // was just rebuilt.
        if (labels.size() == 0) {
            holder.labelGroup.setVisibility(View.GONE);
        } else {
            holder.labelGroup.setVisibility(View.VISIBLE);
            holder.labelGroup.setData(labels);
        }

        // The evaluation layout and divider are hidden for every completed order.
        holder.evaluateLayout.setVisibility(View.GONE);
        holder.divider.setVisibility(View.GONE);
        // The order number is shown as it comes from the bean, with no null or "null" check.
        holder.orderNoText.setText(orders.get(position).getOrderSn());

        //跳转页面时！applyType 0是有公车 1是没公车
        holder.detailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order is read at tap time. Only "OWNCOMPANYCAR" passes "0" to the detail
                // screen, and every other value, including empty, passes "1".
                final MyOrderBean orderBean = orders.get(position);
                final String applyType = orderBean.getApplyType();

                if (!TextUtils.isEmpty(applyType)) {
                    if (TextUtils.equals(applyType, "OWNCOMPANYCAR")) {
                        //有公车
                        RentNewOrderCarDetailFinishActivity.openDetail(context, orderBean.getOrderId(), "0");
                    } else {
                        //没公车
                        RentNewOrderCarDetailFinishActivity.openDetail(context, orderBean.getOrderId(), "1");
                    }
                } else {
                    //applyType为空也当没公车处理
                    RentNewOrderCarDetailFinishActivity.openDetail(context, orderBean.getOrderId(), "1");
                }
            }
        });


        //评价人数
        String evaluatedOrderCarNumber = "0";
        // Defaults to "0", so an order with no count is treated as having no evaluations.
        if (!TextUtils.isEmpty(orders.get(position).getEvaluatedOrderCarNum()) && !TextUtils.equals("null", orders.get(position).getEvaluatedOrderCarNum())) {
            evaluatedOrderCarNumber = orders.get(position).getEvaluatedOrderCarNum();
        }

        boolean evaluateClickable = true;
        List<MyOrderBean.OrderCarVOListBean> orderCarVOListBeans = orders.get(position).getOrderCarVOList();

        // With no cars, the text and colour are left as the recycled row had them, and only
        // clickability is reset to true at the end.
        if (null == orderCarVOListBeans || orderCarVOListBeans.size() == 0) {
            // 都没有数据了，不做处理
        } else {

            int orderCarLength = orderCarVOListBeans.size();
            // Integer.valueOf throws NumberFormatException if the count is not an integer string;
            // nothing here catches it.
            int evaluatedNumber = Integer.valueOf(evaluatedOrderCarNumber).intValue();

            // When every car is evaluated, the row shows the evaluated text in colour c8 and
            // cannot be clicked.
            if (orderCarLength == evaluatedNumber) {
                //已评价,只显示文字，不能点击
                holder.evaluateText.setClickable(false);
                evaluateClickable = false;
                holder.evaluateText.setText(context.getString(R.string.evaluated));
                holder.evaluateText.setTextColor(context.getResources().getColor(R.color.c8));

            } else {
                //可评价，可点击
                holder.evaluateText.setClickable(true);
                // Builds evaluate + count + percent + total. For example, 1 evaluated of 3 cars
                // gives the evaluate string, then "1", then the percent string, then "3".
                holder.evaluateText.setText(context.getString(R.string.evaluate) + evaluatedOrderCarNumber + context.getString(R.string.percent) + String.valueOf(orderCarLength));
                holder.evaluateText.setTextColor(context.getResources().getColor(R.color.c1));
            }

            // Runs after the branch above, so a count of exactly "0" replaces the progress text
            // with the go-to-evaluate prompt.
            if (!TextUtils.isEmpty(evaluatedOrderCarNumber) && TextUtils.equals("0", evaluatedOrderCarNumber)) {
                holder.evaluateText.setClickable(true);
                holder.evaluateText.setText(context.getString(R.string.gotoevaluate));
                holder.evaluateText.setTextColor(context.getResources().getColor(R.color.c1));
            }

        }


        // The evaluation text opens the same detail screen as the row. Clickable is set again
        // after the listener, because setOnClickListener makes the view clickable.
        holder.evaluateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final MyOrderBean orderBean = orders.get(position);
                final String applyType = orderBean.getApplyType();

                if (!TextUtils.isEmpty(applyType)) {
                    if (TextUtils.equals(applyType, "OWNCOMPANYCAR")) {
                        //有公车
                        RentNewOrderCarDetailFinishActivity.openDetail(context, orderBean.getOrderId(), "0");
                    } else {
                        //没公车
                        RentNewOrderCarDetailFinishActivity.openDetail(context, orderBean.getOrderId(), "1");
                    }
                } else {
                    //applyType为空也当没公车处理
                    RentNewOrderCarDetailFinishActivity.openDetail(context, orderBean.getOrderId(), "1");
                }

            }
        });
        holder.evaluateText.setClickable(evaluateClickable);


    }

    /**
     * One list is reused for every row. bindOrder clears and refills it, so it holds only the
     * labels of the row bound last.
     */
    private List<LabelViewGroup.LabelItem> labels = new ArrayList<>();

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        OrderViewHolder holder;
        if (convertView == null) {
            holder = new OrderViewHolder();
            // Inflating against the parent without attaching it keeps the root's layout parameters
            // for the list.
            convertView = inflater.inflate(R.layout.car_easy_driver_myorder_complete_item_rent, parent, false);
            initHolder( holder , convertView );
        } else {
            // A recycled row already carries its holder, set by initHolder when the row was first
            // inflated.
            holder = (OrderViewHolder) convertView.getTag();
        }
        // Every field is rebound on each call, since a recycled row still shows the previous
        // order's values.
        bindOrder( position , holder );
        return convertView;
    }

}
