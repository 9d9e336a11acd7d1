/*
 * Binds each completed personal trip to a recycled list row that shows the flight or train number,
 * application number, start time, pick-up and drop-off places, a usage label, a pay status and an
 * evaluation progress text. getView inflates the row layout once per recycled view, and bindViews
 * caches its child views, plus the texts and colours the layout starts with, in a ViewHolder.
 * bindData then rewrites every field from the order at that position. The pay text, details area
 * and evaluate text can each call PersonCarDetailFinishActivity.start with a FinishListener. That
 * listener compares the pay text's tag with the order captured at bind time, so a callback for a
 * row since recycled onto another order leaves it untouched.
 */
package com.obvoto.careasy.baselib.siwuperson.myorder.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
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
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DateUtils2;
import com.obvoto.careasy.baselib.siwuperson.myorder.activity.FinishListener;
import com.obvoto.careasy.baselib.siwuperson.myorder.activity.PersonCarDetailFinishActivity;
import com.obvoto.careasy.baselib.siwuperson.myorder.bean.PersonMyOrderBean;
import com.obvoto.careasy.baselib.view.LabelViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的行程---已完成
 */
public class FinishedOrderAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<PersonMyOrderBean> orders;
    /**
     * Scratch list shared by every row: each bindData call clears it, adds at most one usage label
     * and hands it to that row's LabelViewGroup.
     */
    private List<LabelViewGroup.LabelItem> labels = new ArrayList<>();
    public FinishedOrderAdapter(Context context, List<PersonMyOrderBean> orders) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.orders = orders;
    }

    @Override
    public int getCount() {
        // A null list is reported as zero rows, so getView is never asked for a position.
        return orders != null ? orders.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null instead of failing when no list was given.
        return orders != null ? orders.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order rather than the order itself.
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Only a fresh row inflates the layout and looks up its children; a recycled row reuses
        // the holder stored in its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with a null parent, so the layout's root layout parameters are not applied;
            // this is why the lint warning is suppressed on the method.
            convertView = inflater.inflate(R.layout.car_easy_person_all_myorder_finish_item, null);
            bindViews(holder,convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every field is rebound on each call, because a recycled view still shows the previous
        // order's values.
        bindData(position, holder);
        return convertView;
    }

    private void bindViews(ViewHolder holder,View convertView) {
        holder.payStatusText = (TextView) convertView.findViewById(R.id.payStatus);
        holder.applySnText = (TextView) convertView.findViewById(R.id.idNo_finish);
        holder.startTimeText = (TextView) convertView.findViewById(R.id.startTime_finish);
        holder.upLocationText = (TextView) convertView.findViewById(R.id.up_location_finish);
        holder.downLocationText = (TextView) convertView.findViewById(R.id.down_location_finish);
        holder.detailsLayout = (LinearLayout) convertView.findViewById(R.id.detailes_finish);
        holder.evaluateText = (TextView) convertView.findViewById(R.id.tv_evl);
        holder.flightLayout = (LinearLayout) convertView.findViewById(R.id.ll_flightTrainNumber_wait);
        holder.flightIcon =(ImageView) convertView.findViewById(R.id.iv_flightTrainNumber_wait);
        holder.flightNumberText =(TextView) convertView.findViewById(R.id.flightTrainNumber_wait);
        holder.labelView = (LabelViewGroup) convertView.findViewById(R.id.labelView);
        // The layout's starting texts and colours are captured once, before any binding, so
        // bindData can restore them for orders without a pay DTO or without cars.
        holder.defaultPayStatus = holder.payStatusText.getText();
        holder.defaultPayStatusColors = holder.payStatusText.getTextColors();
        holder.defaultEvaluate = holder.evaluateText.getText();
        holder.defaultEvaluateColors = holder.evaluateText.getTextColors();
        convertView.setTag(holder);
    }

    /**
     * Holds the row's child views and the layout defaults for the pay and evaluate texts; one
     * holder lives in the tag of each inflated row.
     */
    private class ViewHolder {
        private TextView applySnText;
        private TextView startTimeText;
        private TextView upLocationText;
        private TextView downLocationText;
        private LinearLayout detailsLayout;
        private TextView evaluateText;
        private LinearLayout flightLayout;
        private ImageView flightIcon;
        private TextView payStatusText;
        private TextView flightNumberText;
        private LabelViewGroup labelView;
        private CharSequence defaultPayStatus;
        private ColorStateList defaultPayStatusColors;
        private CharSequence defaultEvaluate;
        private ColorStateList defaultEvaluateColors;
    }

    private void bindData(final int position,final ViewHolder holder) {
        //航班号 申请单号 出发时间 上车地点 下车地点
        String flightTrainNumber = "";
        // Each optional string falls back to an empty value when it is null, empty or the literal
        // text "null". The same check repeats for the application number, start time, places and
        // type.
        if (!TextUtils.isEmpty(orders.get(position).getFlightTrainNumber()) && !TextUtils.equals("null", orders.get(position).getFlightTrainNumber())) {
            flightTrainNumber = orders.get(position).getFlightTrainNumber();
        }
        holder.flightNumberText.setText(flightTrainNumber);
        String applySn = "";
        if (!TextUtils.isEmpty(orders.get(position).getApplySn()) && !TextUtils.equals("null", orders.get(position).getApplySn())) {
            applySn = orders.get(position).getApplySn();
        }
        String startTime = "";
        if (!TextUtils.isEmpty(orders.get(position).getStartTime()) && !TextUtils.equals("null", orders.get(position).getStartTime())) {
            startTime = orders.get(position).getStartTime();
        }
        String upPlace = "";
        if (!TextUtils.isEmpty(orders.get(position).getUpPlace()) && !TextUtils.equals("null", orders.get(position).getUpPlace())) {
            upPlace = orders.get(position).getUpPlace();
        }
        String downPlace = "";
        if (!TextUtils.isEmpty(orders.get(position).getDownPlace()) && !TextUtils.equals("null", orders.get(position).getDownPlace())) {
            downPlace = orders.get(position).getDownPlace();
        }
        //评论
        String evaluateCar = "0";
        // Defaults to "0" so the count comparison and the "0" check further down still have a
        // number when the field is missing.
        if (!TextUtils.isEmpty(orders.get(position).getEvaluatedOrderCarNum()) && !TextUtils.equals("null", orders.get(position).getEvaluatedOrderCarNum())) {
            evaluateCar = orders.get(position).getEvaluatedOrderCarNum();
        }

        String usage = "";
        if (!TextUtils.isEmpty(orders.get(position).getType()) && !TextUtils.equals("null", orders.get(position).getType())) {
            usage = orders.get(position).getType();
        }

        // Cleared on every bind because the same list instance serves all rows.
        labels.clear();
        LabelViewGroup.LabelItem label = CarStatusLabels.usageLabel(context, usage);
        if (label != null) {
            labels.add(label);
        } 
        // The label area is hidden when usageLabel gives no label for this usage.
        if (labels.size() == 0) {
            holder.labelView.setVisibility(View.GONE);
        } else {
            holder.labelView.setVisibility(View.VISIBLE);
            holder.labelView.setData(labels);
        } 

        // Hidden first, so any usage not matched below, including an empty one, hides an area left
        // visible by a recycled row. Airport pick-up and drop-off use one icon, and station
        // pick-up and drop-off use another.
        holder.flightLayout.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(usage) && TextUtils.equals(usage, "AIRPORTPICKUPUSECAR")) {
            holder.flightLayout.setVisibility(View.VISIBLE);
            holder.flightIcon.setImageResource(R.drawable.car_easy_list_icon_hbh_small);
        } else if (!TextUtils.isEmpty(usage) && TextUtils.equals(usage, "AIRPORTSENDUSECAR")) {
            holder.flightLayout.setVisibility(View.VISIBLE);
            holder.flightIcon.setImageResource(R.drawable.car_easy_list_icon_hbh_small);
        } else if (!TextUtils.isEmpty(usage) && TextUtils.equals(usage, "STATIONPICKUPUSECAR")) {
            holder.flightLayout.setVisibility(View.VISIBLE);
            holder.flightIcon.setImageResource(R.drawable.car_easy_list_icon_cch_small);
        } else if (!TextUtils.isEmpty(usage) && TextUtils.equals(usage, "STATIONSENDUSECAR")) {
            holder.flightLayout.setVisibility(View.VISIBLE);
            holder.flightIcon.setImageResource(R.drawable.car_easy_list_icon_cch_small);
        }else if (!TextUtils.isEmpty(usage) && TextUtils.equals(usage, "SHORTRENTUSECAR")) {
            // These two branches only repeat the GONE state already set above.
            holder.flightLayout.setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty(usage) && TextUtils.equals(usage, "NEIGHT")) {
            holder.flightLayout.setVisibility(View.GONE);
        }
        holder.applySnText.setText(applySn);

        // This captured order is the identity every FinishListener checks. The pay text's tag is
        // overwritten on each bind, so it names the order the row currently shows.
        final PersonMyOrderBean order = orders.get(position);
        holder.payStatusText.setTag(order);
        // The pay text and its colour are set only when the DTO exists; without one the layout's
        // default pay status is restored.
        if(orders.get(position).getPersonApplyOrderDTO() != null) {
            // Only the exact string "YES" counts as paid. Any other value, including null, shows
            // the wait-pay text in colour c2.
            if("YES".equals(orders.get(position).getPersonApplyOrderDTO().getIsPay())) {
                holder.payStatusText.setText(context.getString(R.string.finishing));
                holder.payStatusText.setTextColor(context.getResources().getColor(R.color.c8));
                // Removing the listener keeps a recycled row from holding the handler of an unpaid
                // order bound to it earlier.
                holder.payStatusText.setOnClickListener(null);
            } else {
                holder.payStatusText.setText(context.getString(R.string.waitePay));
                holder.payStatusText.setTextColor(context.getResources().getColor(R.color.c2));
                // A click listener is added only for unpaid orders; other rows have it cleared.
                holder.payStatusText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // When the detail screen reports it has finished, the row's pay text is
                        // changed to "finishing" directly in the holder, unless the holder now
                        // shows another order.
                        PersonCarDetailFinishActivity.start(context,orders.get(position), new FinishListener() {
                            @Override
                            public void onFinish() {
                                if (holder.payStatusText.getTag() != order) {
                                    return;
                                }
                                holder.payStatusText.setText(context.getString(R.string.finishing));
                                holder.payStatusText.setTextColor(context.getResources().getColor(R.color.c8));
                            }
                        });
                    }
                });
            }
        } else {
            // Restores the layout's own text and colours captured in bindViews and drops any
            // listener left by a previously bound unpaid order.
            holder.payStatusText.setText(holder.defaultPayStatus);
            holder.payStatusText.setTextColor(holder.defaultPayStatusColors);
            holder.payStatusText.setOnClickListener(null);
            CommonUtils.logDebug(context, applySn + "listData.get(position).getPersonApplyOrderDTO() is null");
        }
        // The start time, or an empty string, goes through DateUtils2.formatDate for display.
        holder.startTimeText.setText( DateUtils2.formatDate(startTime));
        holder.upLocationText.setText(upPlace);
        holder.downLocationText.setText(downPlace);
        // The details area opens the detail screen for every order, paid or not, with the same
        // tag-checked finish callback.
        holder.detailsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order is read from the list again at click time, using the position captured
                // when the row was bound.
                PersonCarDetailFinishActivity.start(context, orders.get(position), new FinishListener() {
                    @Override
                    public void onFinish() {
                        if (holder.payStatusText.getTag() != order) {
                            return;
                        }
                        holder.payStatusText.setText(context.getString(R.string.finishing));
                        holder.payStatusText.setTextColor(context.getResources().getColor(R.color.c8));
                    }
                });
            }
        });
        // Keeps the final clickable state so it can be applied again after setOnClickListener at
        // the end.
        boolean evaluateClickable = true;
        List<?> personalOrderPaicheBeen = orders.get(position).getOrderCarList();
        if ( personalOrderPaicheBeen!= null &&  personalOrderPaicheBeen.size() != 0) {
            // Integer.valueOf parses the evaluated count. If it equals the number of cars (2 of
            // 2), the text shows "evaluated" and is not clickable. Otherwise the text is the
            // evaluate string, the count, the percent string and the total, for example the
            // evaluate string + "1" + the percent string + "2".
            if( personalOrderPaicheBeen.size()  == Integer.valueOf(evaluateCar)){
                holder.evaluateText.setClickable(false);
                evaluateClickable = false;
                holder.evaluateText.setText(context.getString(R.string.evaluated));
                holder.evaluateText.setTextColor(context.getResources().getColor(R.color.c8));
            }else {
                holder.evaluateText.setClickable(true);
                holder.evaluateText.setText(context.getString(R.string.evaluate)+evaluateCar+context.getString(R.string.percent)+String.valueOf(personalOrderPaicheBeen.size()));
                holder.evaluateText.setTextColor(context.getResources().getColor(R.color.c1));
            }
            // Checked after the comparison, so zero evaluated cars always ends on the
            // go-to-evaluate text in colour c1 and clickable.
            if (!TextUtils.isEmpty(evaluateCar) && TextUtils.equals("0",evaluateCar)){
                holder.evaluateText.setClickable(true);
                evaluateClickable = true;
                holder.evaluateText.setText(context.getString(R.string.gotoevaluate));
                holder.evaluateText.setTextColor(context.getResources().getColor(R.color.c1));
            }
        } else {
            // With no cars, the layout's default text and colours come back, and evaluateClickable
            // keeps its initial true.
            holder.evaluateText.setText(holder.defaultEvaluate);
            holder.evaluateText.setTextColor(holder.defaultEvaluateColors);
        }
        // This listener is set even when clickable was set to false, so clickable is applied
        // again after setOnClickListener.
        holder.evaluateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                    // Calls the same PersonCarDetailFinishActivity.start as the details area, with
                    // the same tag-checked callback.
                    PersonCarDetailFinishActivity.start(context, orders.get(position), new FinishListener() {
                        @Override
                        public void onFinish() {
                            if (holder.payStatusText.getTag() != order) {
                                return;
                            }
                            holder.payStatusText.setText(context.getString(R.string.finishing));
                            holder.payStatusText.setTextColor(context.getResources().getColor(R.color.c8));
                        }
                    });

            }
        });
        // True unless every car is evaluated and the count is not zero.
        holder.evaluateText.setClickable(evaluateClickable);

    }


}
