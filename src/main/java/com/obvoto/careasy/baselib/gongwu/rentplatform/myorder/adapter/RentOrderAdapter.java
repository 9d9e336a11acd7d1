/*
 * Feeds a ListView with one row per rental order in the list passed to the constructor. Each new
 * row is inflated once and its child views are cached in a ViewHolder kept as the view's tag.
 * Every call to getView then refills that holder from the MyOrderBean at its position. bindData
 * builds up to three labels through CarStatusLabels.usageLabel, formats the start time with
 * DateUtils2, fills the two places, and joins car numbers and driver names with ";". The details
 * area opens RentNewOrderCarDetailStartActivity with the order id and "1".
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.myorder.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.MyOrderBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.label.CarStatusLabels;
import com.obvoto.careasy.baselib.gongwu.rentplatform.myorder.activity.RentNewOrderCarDetailStartActivity;
import com.obvoto.careasy.baselib.library.utils.DateUtils2;
import com.obvoto.careasy.baselib.view.LabelViewGroup;

import java.util.ArrayList;
import java.util.List;

public class RentOrderAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<MyOrderBean> orders;
    /**
     * One list shared by all rows: bindData clears and refills this same instance for each row
     * before handing it to LabelViewGroup.setData.
     */
    private List<LabelViewGroup.LabelItem> labels = new ArrayList<>();

    /**
     * The context serves to inflate rows, read string resources and start the detail screen;
     * orders may be null, and then the list shows no rows.
     */
    public RentOrderAdapter(Context context, List<MyOrderBean> orders) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.orders = orders;
    }


    @Override
    public int getCount() {
        return orders != null ? orders.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        // An index outside the list throws from List.get; a null list yields null.
        return orders != null ?orders.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the row id.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final int position = i;
        ViewHolder viewHolder;
        if(view == null){
            viewHolder = new ViewHolder();
            // The parent is passed so layout params resolve against it, while attachToRoot false
            // leaves adding the row to the ListView.
            view = inflater.inflate(R.layout.car_easy_driver_myorder_service_item_rent,viewGroup,false);
            bindViews(viewHolder,view);
        }else{
            // Recycled rows carry the holder that bindViews stored in the tag.
            viewHolder = (ViewHolder) view.getTag();
        }
        // Runs for new and recycled rows alike, so bindData must overwrite every field or the
        // previous order's values stay visible.
        bindData(position,viewHolder);
        return view;
    }

    private void bindViews(ViewHolder viewHolder,View view) {
        viewHolder.orderSnView = (TextView) view.findViewById(R.id.idNo);
        viewHolder.startTimeView = (TextView) view.findViewById(R.id.startTime);
        viewHolder.upPlaceView = (TextView) view.findViewById(R.id.up_location);
        viewHolder.downPlaceView = (TextView) view.findViewById(R.id.down_location);
        viewHolder.detailsLayout = (LinearLayout) view.findViewById(R.id.detailes);
        viewHolder.carNoView = (TextView) view.findViewById(R.id.carnos);
        viewHolder.driverView = (TextView) view.findViewById(R.id.drivers);
        viewHolder.labelView = (LabelViewGroup) view.findViewById(R.id.labelView);
        view.setTag(viewHolder);
    }

    private void bindData(final int position, ViewHolder viewHolder) {
        String applyType = "";
        // The literal text "null" counts as missing, just like an empty value.
        if (!TextUtils.isEmpty(orders.get(position).getApplyType()) && !TextUtils.equals("null", orders.get(position).getApplyType())) {
            applyType = orders.get(position).getApplyType();
        }
        // Reduces applyType to two keys: for example "" or "OTHER" becomes "NOTOWNCOMPANYCAR", and
        // only an exact "OWNCOMPANYCAR" keeps its value.
        if (!TextUtils.isEmpty(applyType) && "OWNCOMPANYCAR".equals(applyType)) {
            applyType = "OWNCOMPANYCAR";
        } else {
            applyType = "NOTOWNCOMPANYCAR";
        }
        String orderEntry = "";
        if (!TextUtils.isEmpty(orders.get(position).getOrderEntry()) && !TextUtils.equals("null", orders.get(position).getOrderEntry())) {
            orderEntry = orders.get(position).getOrderEntry();
        }
        String usageType = "";
        if (!TextUtils.isEmpty(orders.get(position).getType()) && !TextUtils.equals("null", orders.get(position).getType())) {
            usageType = orders.get(position).getType();
        }
        // Cleared first so labels from the previously bound row do not pile up.
        labels.clear();
        LabelViewGroup.LabelItem usageLabel = CarStatusLabels.usageLabel(context, usageType);
        if (usageLabel != null) {
            labels.add(usageLabel);
        }
        // The order entry is looked up through the same usageLabel call; when it is missing, an
        // empty string is passed, and a null result is simply skipped.
        LabelViewGroup.LabelItem orderEntryLabel = CarStatusLabels.usageLabel(context, orderEntry);
        if (orderEntryLabel != null) {
            labels.add(orderEntryLabel);
        }
        LabelViewGroup.LabelItem carTypeLabel = CarStatusLabels.usageLabel(context, applyType);
        if (carTypeLabel != null) {
            labels.add(carTypeLabel);
        }
        // Hidden when no label applies, so a recycled row does not show an older row's labels.
        if (labels.size() == 0) {
            viewHolder.labelView.setVisibility(View.GONE);
        } else {
            viewHolder.labelView.setVisibility(View.VISIBLE);
            viewHolder.labelView.setData(labels);
        }
        viewHolder.orderSnView.setText(orders.get(position).getOrderSn());
        String startTimeStr = orders.get(position).getStartTime();
        if (!TextUtils.isEmpty(startTimeStr) && !"null".equals(startTimeStr)) {
            viewHolder.startTimeView.setText(DateUtils2.formatDateTime(startTimeStr));
        } else {
            // Missing start times show the nullstr placeholder, as the two places below do.
            viewHolder.startTimeView.setText(context.getResources().getString(R.string.nullstr));
        }
        String toshowupPlace = "";
        if (orders.get(position).getUpPlace() != null) {
            toshowupPlace = orders.get(position).getUpPlace();
        }
        if (!TextUtils.isEmpty(toshowupPlace) && !"null".equals(toshowupPlace)) {
            viewHolder.upPlaceView.setText(toshowupPlace);
        } else {
            viewHolder.upPlaceView.setText(context.getResources().getString(R.string.nullstr));
        }
        String toshowdownPlace = "";
        if (orders.get(position).getDownPlace() != null) {
            toshowdownPlace = orders.get(position).getDownPlace();
        }
        if (!TextUtils.isEmpty(toshowdownPlace) && !"null".equals(toshowdownPlace)) {
            viewHolder.downPlaceView.setText(toshowdownPlace);
        } else {
            viewHolder.downPlaceView.setText(context.getResources().getString(R.string.nullstr));
        }

        //可能有多辆车 车号用；分开
        String toshowcarno = "";
        // Joins each car's number, with ";" between them and none after the last, e.g. cars A, B,
        // C give "A;B;C".
        if (orders.get(position).getOrderCarVOList() != null) {
            for (int i = 0; i < orders.get(position).getOrderCarVOList().size(); i++) {
                if (i == orders.get(position).getOrderCarVOList().size() - 1) {
                    toshowcarno = toshowcarno + orders.get(position).getOrderCarVOList().get(i).getCarNo();
                } else {
                    toshowcarno = toshowcarno + orders.get(position).getOrderCarVOList().get(i).getCarNo() + ";";
                }
            }
        }
        // A null or empty car list leaves the text empty, which falls back to the placeholder
        // through the resource-id overload of setText.
        if (!TextUtils.isEmpty(toshowcarno)) {
            viewHolder.carNoView.setText(toshowcarno);
        } else {
            viewHolder.carNoView.setText(R.string.nullstr);
        }
        String toshowdriver = "";
        //再判断司机
        if (orders.get(position).getOrderCarVOList() != null) {
            // Walks the same car list in the same order, so the n-th driver name lines up with the
            // n-th car number.
            for (int i = 0; i < orders.get(position).getOrderCarVOList().size(); i++) {
                if (i == orders.get(position).getOrderCarVOList().size() - 1) {
                    toshowdriver = toshowdriver + orders.get(position).getOrderCarVOList().get(i).getDriverUserRealName();
                } else {
                    toshowdriver = toshowdriver + orders.get(position).getOrderCarVOList().get(i).getDriverUserRealName() + ";";
                }
            }
        }
        if (!TextUtils.isEmpty(toshowdriver)) {
            viewHolder.driverView.setText(toshowdriver);
        } else {
            viewHolder.driverView.setText(R.string.nullstr);
        }
        //点击查看详情
        viewHolder.detailsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is replaced on every bind and reads the order at the captured
                // position when it is clicked.
                MyOrderBean myOrderBean = orders.get(position);
                RentNewOrderCarDetailStartActivity.start(context, myOrderBean.getOrderId(), "1");
            }
        });
    }


    /**
     * 当前列表显示用复用的viewholder
     */
    private final class ViewHolder {
        /**
         * Holds the views found once by bindViews so bindData never has to search the row again.
         */
        private TextView orderSnView;
        private TextView startTimeView;
        private TextView upPlaceView;
        private TextView downPlaceView;
        private TextView carNoView;
        private TextView driverView;
        private LinearLayout detailsLayout;
        private LabelViewGroup labelView;
    }


}
