/*
 * Shows completed orders as list rows, one per MyOrderBean in the list passed to the constructor.
 * getView inflates a row only when no recycled view is offered, caches its child views in a holder
 * stored as the view's tag, and then bindOrderDetail rewrites every field for the position.
 * Binding treats null, empty and the literal text "null" alike. Times come from the order's car
 * list, and mileage and fee are reformatted. Up to three labels are built in a list shared by all
 * rows, and the evaluate view gets its text and clickable state. Tapping the details area or the
 * evaluate view opens the finished-order detail screen, passing "0" for OWNCOMPANYCAR orders and
 * "1" otherwise.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.adapter;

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
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.activity.NewOrderCarDetailFinishActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.MyOrderBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.label.CarStatusLabels;
import com.obvoto.careasy.baselib.library.utils.DateUtils2;
import com.obvoto.careasy.baselib.library.utils.MapUtils;
import com.obvoto.careasy.baselib.view.LabelViewGroup;

import java.util.ArrayList;
import java.util.List;

public class OrderCompleteAdapter extends BaseAdapter {

    /**
     * Used to inflate rows, read string and color resources, and launch the detail screen from
     * click listeners.
     */
    private Context context;

    /**
     * Scratch list reused by every row. bindOrderDetail clears and refills it on each bind, so it
     * holds only the labels of the row bound most recently.
     */
    private List<LabelViewGroup.LabelItem> labelList = new ArrayList<>();

    /**
     * Held as passed in. getCount reports 0 for null, so the binding code, which indexes it
     * without a null check, is reached only for a non-empty list.
     */
    private List<MyOrderBean> orders;

    private LayoutInflater inflater;

    public OrderCompleteAdapter(final Context context, final List<MyOrderBean> myOrderBeans) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.orders = myOrderBeans;
    }

    @Override
    public int getCount() {
        return orders == null ? 0 : orders.size();
    }

    @Override
    public Object getItem(final int position) {
        // Positions outside the list's range throw from List.get rather than returning null.
        return orders == null ? null : orders.get(position);
    }

    @Override
    public long getItemId(final int position) {
        // The id is just the position, so it does not follow an order if the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        final CompleteViewHolder completeViewHolder;
        final View view;
        // A fresh row is inflated with attachToRoot false because the list attaches it itself.
        // bindViews stores the holder as the tag, which the recycled branch relies on when it
        // casts getTag().
        if (convertView == null){
            completeViewHolder = new CompleteViewHolder();
            view = inflater.inflate(R.layout.car_easy_driver_myorder_complete_item, parent,
                false);
            bindViews(completeViewHolder, view);
        } else{
            view = convertView;
            completeViewHolder = (CompleteViewHolder)view.getTag();
        }

        // Runs for fresh and recycled rows alike, so every field must be rewritten here or a
        // recycled row keeps the previous order's values.
        bindOrderDetail(position, completeViewHolder);

        return view;
    }

    /**
     * Looks up each child view once per inflated row, so later binds of a recycled row skip
     * findViewById.
     */
    private void bindViews(final CompleteViewHolder completeViewHolder, final View view) {
        completeViewHolder.orderSnView = (TextView)view.findViewById(R.id.idNo);
        completeViewHolder.startTimeView = (TextView)view.findViewById(R.id.startTime);
        completeViewHolder.endTimeView = (TextView)view.findViewById(R.id.endTime);
        completeViewHolder.upLocationView = (TextView)view.findViewById(R.id.up_location);
        completeViewHolder.downLocationView = (TextView)view.findViewById(R.id.down_location);
        completeViewHolder.detailsLayout = (LinearLayout)view.findViewById(R.id.detailes);
        completeViewHolder.mileageView = (TextView)view.findViewById(R.id.licheng);
        completeViewHolder.feeView = (TextView)view.findViewById(R.id.fee);
        completeViewHolder.evaluateView = (TextView)view.findViewById(R.id.tv_evl);
        completeViewHolder.labelView = (LabelViewGroup) view.findViewById(R.id.labelView);

        // Must stay: getView reads this tag back as a CompleteViewHolder for every recycled row.
        view.setTag(completeViewHolder);
    }

    /**
     * Null, empty and "null" places all show the R.string.nullstr placeholder. For example, an
     * upPlace of "null" displays the placeholder, not the word.
     */
    private void bindPlaces(final int position, final CompleteViewHolder completeViewHolder) {
        String upPlace = "";
        if(orders.get(position).getUpPlace() != null){
            upPlace = orders.get(position).getUpPlace();
        }

        if (!TextUtils.isEmpty(upPlace) && !"null".equals(upPlace) ) {
            completeViewHolder.upLocationView.setText(upPlace);
        } else{
            completeViewHolder.upLocationView.setText(context.getResources().getString(R.string.nullstr));
        }

        String downPlace = "";
        if(orders.get(position).getDownPlace() != null){
            downPlace = orders.get(position).getDownPlace();
        }
        if (!TextUtils.isEmpty(downPlace) && !"null".equals(downPlace) ) {
            completeViewHolder.downLocationView.setText(downPlace);
        } else{
            completeViewHolder.downLocationView.setText(context.getResources().getString(R.string.nullstr));
        }
    }

    /**
     * Fills a row in a fixed order: times, places, mileage, fee, labels, order number, click
     * listeners, and finally the evaluate state. Values are re-read from orders.get(position) at
     * each step, not cached.
     */
    private void bindOrderDetail(final int position, final CompleteViewHolder completeViewHolder) {
        String fee = "";
        if (orders.get(position).getCosts() != null) {
            fee = orders.get(position).getCosts();
        }
        String mileage = "";
        if(orders.get(position).getMiles() != null){
            mileage = orders.get(position).getMiles();
        }
        String endTime = "";
        String startTime = "";
        // Each car overwrites the time only when its value is non-empty and not "null", so the
        // last car with a usable value wins. For example, start times "A", "", "C" give "C", and
        // "A", "C", "" also give "C".
        List<MyOrderBean.OrderCarVOListBean> orderCarVOList = orders.get(position).getOrderCarVOList();
        if (orderCarVOList != null) {
            for (int i = 0; i < orderCarVOList.size(); i++) {
                startTime = !TextUtils.isEmpty(orderCarVOList.get(i).getStartTime()) && !TextUtils.equals("null",
                    orderCarVOList.get(i).getStartTime()) ? orderCarVOList.get(i).getStartTime() : startTime;

                endTime = !TextUtils.isEmpty(orderCarVOList.get(i).getEndTime()) && !TextUtils.equals("null",
                    orderCarVOList.get(i).getEndTime()) ? orderCarVOList.get(i).getEndTime() : endTime;

            }
        }
        if (!TextUtils.isEmpty(startTime) && !"null".equals(startTime) ) {
            completeViewHolder.startTimeView.setText(DateUtils2.formatDateTime(startTime));
        } else{
            completeViewHolder.startTimeView.setText(context.getResources().getString(R.string.nullstr));
        }

        // Only the end-time view is null-checked. If the row layout has no such child, the other
        // setText calls would throw, but this one is skipped.
        if(TextUtils.isEmpty(endTime) || "null".equals(endTime) ){
            if (completeViewHolder.endTimeView != null) {
                completeViewHolder.endTimeView.setText(context.getResources().getString(R.string.nullstr));
            }
        } else{
            if (completeViewHolder.endTimeView != null) {
                completeViewHolder.endTimeView.setText(DateUtils2.formatDateTime(endTime));
            }
        }

        bindPlaces(position, completeViewHolder);

        // 里程数
        if (TextUtils.isEmpty(mileage) || "null".equals(mileage)) {
            completeViewHolder.mileageView.setText("0");
        } else {
            // If parsing fails, for example on "12 km", the exception is only logged and the raw
            // string is shown unchanged.
            try {
                mileage = MapUtils.formatCoordinate(Double.parseDouble(mileage));
            } catch (Exception e) {
                Log.e("OrderStatusCompleteAdap","setViewData: ",e);
            }
            completeViewHolder.mileageView.setText(mileage);
        }
        // 费用
        if (TextUtils.isEmpty(fee) || "null".equals(fee)) {
            completeViewHolder.feeView.setText("0");
        } else {
            // Same rule as mileage: a blank or "null" fee shows "0", and an unparseable one is
            // shown as received.
            try {
                fee = MapUtils.formatCoordinate(Double.parseDouble(fee));
            } catch (Exception e) {
                Log.e("OrderStatusCompleteAdap","setViewData: ",e);
            }
            completeViewHolder.feeView.setText(fee);
        }

        String applyType = "";
        if(!TextUtils.isEmpty(orders.get(position).getApplyType()) && !TextUtils.equals("null", orders.get(position)
            .getApplyType())){
            applyType = orders.get(position).getApplyType();
        }

        // Any apply type other than exactly OWNCOMPANYCAR, including a blank one, maps to
        // NOTOWNCOMPANYCAR. The third label lookup therefore always gets a non-empty key.
        String applyTypeParam = "NOTOWNCOMPANYCAR";
        if(!TextUtils.isEmpty(applyType) && "OWNCOMPANYCAR".equals(applyType)){
            applyTypeParam = "OWNCOMPANYCAR";
        }

        String orderEntry = "";
        if(!TextUtils.isEmpty(orders.get(position).getOrderEntry()) && !TextUtils.equals("null", orders.get(position)
            .getOrderEntry())){
            orderEntry = orders.get(position).getOrderEntry();
        }

        String otherParam = "";
        if(!TextUtils.isEmpty(orders.get(position).getType()) && !TextUtils.equals("null", orders.get(position)
            .getType())){
            otherParam = orders.get(position).getType();
        }

        // Labels are added in the order type, order entry, source. Each one is kept only when
        // usageLabel returns non-null, and the view is hidden when none survive so that a recycled
        // row drops stale labels.
        labelList.clear();
        LabelViewGroup.LabelItem carMessageLabel = CarStatusLabels.usageLabel(context, otherParam);
        if (carMessageLabel != null){
            labelList.add(carMessageLabel);
        }
        LabelViewGroup.LabelItem carKindLabel = CarStatusLabels.usageLabel(context, orderEntry);
        if (carKindLabel != null){
            labelList.add(carKindLabel);
        }
        LabelViewGroup.LabelItem OffCarSourceLabel = CarStatusLabels.usageLabel(context, applyTypeParam);
        if (OffCarSourceLabel != null){
            labelList.add(OffCarSourceLabel);
        }

        if (labelList.size()==0){
            completeViewHolder.labelView.setVisibility(View.GONE);
        }else {
            completeViewHolder.labelView.setVisibility(View.VISIBLE);
            completeViewHolder.labelView.setData(labelList);
        }

        completeViewHolder.orderSnView.setText(orders.get(position).getOrderSn());

        // Reassigned on every bind so that a recycled row's listener uses the current position.
        // The order is read from the list at click time, not captured at bind time.
        completeViewHolder.detailsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                final MyOrderBean myOrderBean = orders.get(position);

                String appType = myOrderBean.getApplyType();
                if (!TextUtils.isEmpty(appType) && TextUtils.equals(appType, "OWNCOMPANYCAR")) {
                    NewOrderCarDetailFinishActivity.launch(context, myOrderBean.getOrderId(), "0");
                } else {
                    NewOrderCarDetailFinishActivity.launch(context, myOrderBean.getOrderId(), "1");
                }

            }
        });

        // Defaults to "0" when the count is blank or "null", which the "0" branch below turns into
        // the go-to-evaluate prompt.
        String evaluatedNum = "0";
        if (!TextUtils.isEmpty(orders.get(position).getEvaluatedOrderCarNum()) && !TextUtils.equals("null",
            orders.get(position).getEvaluatedOrderCarNum())) {
            evaluatedNum = orders.get(position).getEvaluatedOrderCarNum();
        }
        // Opens the same detail screen as the row tap. It fires only while the view is clickable,
        // and setOnClickListener itself makes a view clickable, so it is set before the clickable
        // state below is applied.
        completeViewHolder.evaluateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                final MyOrderBean myOrderBean = orders.get(position);
                String appType = myOrderBean.getApplyType();
                if (!TextUtils.isEmpty(appType) && TextUtils.equals(appType, "OWNCOMPANYCAR")) {
                    NewOrderCarDetailFinishActivity.launch(context, myOrderBean.getOrderId(), "0");
                } else {
                    NewOrderCarDetailFinishActivity.launch(context, myOrderBean.getOrderId(), "1");
                }
            }
        });

        List<MyOrderBean.OrderCarVOListBean> orderCarList = orders.get(position).getOrderCarVOList();
        // With no cars, the evaluate view is cleared and made non-clickable.
        if (orderCarList != null && orderCarList.size() != 0) {
            // The count text is parsed with Integer.valueOf and compared with the number of cars.
            // For example, 3 cars with "3" show the evaluated text, grey and not clickable. With
            // "1" they show the evaluate string, then "1", the percent string, then "3".
            if ((orderCarList.size() == Integer.valueOf(evaluatedNum))) {
                completeViewHolder.evaluateView.setClickable(false);
                completeViewHolder.evaluateView.setText(context.getString(R.string.evaluated));
                completeViewHolder.evaluateView.setTextColor(context.getResources().getColor(R.color.c8));
            } else {
                completeViewHolder.evaluateView.setClickable(true);
                completeViewHolder.evaluateView.setText(
                    context.getString(R.string.evaluate) + evaluatedNum + context.getString(R.string.percent) + String.valueOf(orderCarList.size())
                );
                completeViewHolder.evaluateView.setTextColor(context.getResources().getColor(R.color.c1));
            }
            // Runs after the branch above and overrides it. For example, 2 cars with "0" show the
            // go-to-evaluate text instead of the 0-of-2 progress text.
            if (!TextUtils.isEmpty(evaluatedNum) && TextUtils.equals("0", evaluatedNum)) {
                completeViewHolder.evaluateView.setClickable(true);
                completeViewHolder.evaluateView.setText(context.getString(R.string.gotoevaluate));
                completeViewHolder.evaluateView.setTextColor(context.getResources().getColor(R.color.c1));
            }
        } else {
            completeViewHolder.evaluateView.setText("");
            completeViewHolder.evaluateView.setClickable(false);
        }
    }

    /**
     * Caches the row's child views. It lives in the row's tag for as long as the view is recycled.
     */
    private final class CompleteViewHolder{
        private TextView orderSnView;
        private TextView startTimeView;
        private TextView endTimeView;
        private TextView upLocationView;
        private TextView downLocationView;
        private TextView mileageView;
        private TextView feeView;
        private TextView evaluateView;
        private LinearLayout detailsLayout;
        private LabelViewGroup labelView;
    }

}
