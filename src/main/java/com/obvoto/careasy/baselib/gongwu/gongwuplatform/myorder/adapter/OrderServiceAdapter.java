/*
 * Shows orders that are in service as list rows, with one row per MyOrderBean in the constructor's
 * list. getView reuses the holder kept in a recycled view's tag, and bindRow rewrites every field.
 * The labels are built in a shared list in the same way as in the completed-orders list. The start
 * time is taken from the order itself, places fall back to a placeholder, and car plates and
 * driver names from the order's car list are joined with semicolons. Tapping the details area
 * opens the in-progress detail screen for the order with the flag "1".
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.activity.NewOrderCarDetailStartActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.MyOrderBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.label.CarStatusLabels;
import com.obvoto.careasy.baselib.library.utils.DateUtils2;
import com.obvoto.careasy.baselib.view.LabelViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务中
 */

public class OrderServiceAdapter extends BaseAdapter {

    /**
     * Scratch list shared by all rows. bindRow clears and refills it, so after a bind it holds
     * only that row's labels.
     */
    private List<LabelViewGroup.LabelItem> labelList = new ArrayList<>();

    /**
     * Kept as passed in. getCount treats null as empty, so bindRow, which indexes it directly, is
     * reached only when rows exist.
     */
    private List<MyOrderBean> orders;

    private Context context;

    private LayoutInflater inflater;

    public OrderServiceAdapter(final Context context, final List<MyOrderBean> orders) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.orders = orders;
    }

    @Override
    public int getCount() {
        return orders == null ? 0 : orders.size();
    }

    @Override
    public Object getItem(final int position) {
        return orders == null ? null : orders.get(position);
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        final ServiceViewHolder serviceViewHolder;
        final View view;
        // A fresh row is inflated unattached, and its holder is stored as the tag. The recycled
        // branch depends on that tag being a ServiceViewHolder.
        if (convertView == null){
            serviceViewHolder = new ServiceViewHolder();
            view = inflater.inflate(R.layout.car_easy_driver_myorder_service_item, parent, false);
            bindViews(serviceViewHolder, view);
        } else{
            view = convertView;
            serviceViewHolder = (ServiceViewHolder)view.getTag();
        }

        // Called for both fresh and recycled rows. Every field is reset, so no value from an
        // earlier order survives recycling.
        bindRow(position, serviceViewHolder);
        return view;
    }

    private void bindViews(final ServiceViewHolder serviceViewHolder, final View view) {
        serviceViewHolder.orderSnView = (TextView) view.findViewById(R.id.idNo);
        serviceViewHolder.startTimeView = (TextView) view.findViewById(R.id.startTime);
        serviceViewHolder.upLocationView = (TextView) view.findViewById(R.id.up_location);
        serviceViewHolder.downLocationView = (TextView) view.findViewById(R.id.down_location);
        serviceViewHolder.detailsLayout = (LinearLayout) view.findViewById(R.id.detailes);
        serviceViewHolder.carNosView = (TextView) view.findViewById(R.id.carnos);
        serviceViewHolder.driversView = (TextView) view.findViewById(R.id.drivers);
        serviceViewHolder.labelView = (LabelViewGroup) view.findViewById(R.id.labelView);

        view.setTag(serviceViewHolder);
    }

    /**
     * Builds labels first, then sets the order number, start time, places, plates and drivers, and
     * finally the click listener. Blank and "null" strings are treated alike throughout.
     */
    private void bindRow(final int position, final ServiceViewHolder serviceViewHolder) {
        String applyType = "";
        if(!TextUtils.isEmpty(orders.get(position).getApplyType()) && !TextUtils.equals("null", orders.get(position)
            .getApplyType())){
            applyType = orders.get(position).getApplyType();
        }

        // Only the exact value OWNCOMPANYCAR is kept; anything else, including blank, becomes
        // NOTOWNCOMPANYCAR, so the source label always has a key.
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

        // Order type, order entry and source labels are added in that order, each only when
        // usageLabel returns non-null. An empty result hides the view.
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
            serviceViewHolder.labelView.setVisibility(View.GONE);
        }else {
            serviceViewHolder.labelView.setVisibility(View.VISIBLE);
            serviceViewHolder.labelView.setData(labelList);
        }

        serviceViewHolder.orderSnView.setText(orders.get(position).getOrderSn());
        // Unlike the completed list, this time comes from the order, not the car list. A blank or
        // "null" value shows the placeholder.
        String startTime = orders.get(position).getStartTime();
        if (!TextUtils.isEmpty(startTime) && !"null".equals(startTime) ) {
            serviceViewHolder.startTimeView.setText(DateUtils2.formatDateTime(startTime));
        } else{
            serviceViewHolder.startTimeView.setText(context.getResources().getString(R.string.nullstr));
        }
        String upPlace = "";
        if(orders.get(position).getUpPlace() != null){
            upPlace = orders.get(position).getUpPlace();
        }
        if (!TextUtils.isEmpty(upPlace) && !"null".equals(upPlace) ) {
            serviceViewHolder.upLocationView.setText(upPlace);
        } else{
            serviceViewHolder.upLocationView.setText(context.getResources().getString(R.string.nullstr));
        }

        String downPlace = "";
        if(orders.get(position).getDownPlace() != null){
            downPlace = orders.get(position).getDownPlace();
        }
        if (!TextUtils.isEmpty(downPlace) && !"null".equals(downPlace) ) {
            serviceViewHolder.downLocationView.setText(downPlace);
        } else{
            serviceViewHolder.downLocationView.setText(context.getResources().getString(R.string.nullstr));
        }

        // 车牌号
        String carnoText = "";
        // Joins plates with ";" and no trailing separator, for example "A1" and "B2" give "A1;B2".
        // String concatenation writes a null plate as the text null. A null or empty car list
        // leaves the text empty, so the placeholder is shown.
        if (orders.get(position).getOrderCarVOList() != null) {
            for (int i = 0; i < orders.get(position).getOrderCarVOList().size(); i++) {
                if (i == orders.get(position).getOrderCarVOList().size() - 1) {
                    carnoText += orders.get(position).getOrderCarVOList().get(i).getCarNo();
                } else {
                    carnoText += orders.get(position).getOrderCarVOList().get(i).getCarNo() + ";";
                }
            }
        }
        if (!TextUtils.isEmpty(carnoText)) {
            serviceViewHolder.carNosView.setText(carnoText);
        } else {
            // The resource-id overload of setText is used here, so the placeholder resolves from
            // the view's own context.
            serviceViewHolder.carNosView.setText(R.string.nullstr);
        }

        // 司机
        String driverText = "";
        // Builds driver names with the same joining rule as the plates, for example "X" and "Y"
        // give "X;Y". With no cars the placeholder is shown.
        if (orders.get(position).getOrderCarVOList() != null) {
            for (int i = 0; i < orders.get(position).getOrderCarVOList().size(); i++) {
                if (i == orders.get(position).getOrderCarVOList().size() - 1) {
                    driverText += orders.get(position).getOrderCarVOList().get(i).getDriverUserRealName();
                } else {
                    driverText += orders.get(position).getOrderCarVOList().get(i).getDriverUserRealName() + ";";
                }
            }
        }

        if (!TextUtils.isEmpty(driverText)) {
            serviceViewHolder.driversView.setText(driverText);
        } else {
            serviceViewHolder.driversView.setText(R.string.nullstr);
        }

        // Reassigned on each bind so that a recycled row opens the order now at this position,
        // read from the list when the tap happens.
        serviceViewHolder.detailsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                final MyOrderBean myOrderBean = orders.get(position);
                NewOrderCarDetailStartActivity.startWithOrderId(context, myOrderBean.getOrderId(), "1");
            }
        });
    }

    /**
     * Holds the row's child views, found once at inflation and reused through the view's tag.
     */
    private final class ServiceViewHolder{
        private TextView orderSnView;
        private TextView startTimeView;
        private TextView carNosView;
        private TextView driversView;
        private TextView upLocationView;
        private TextView downLocationView;
        private LinearLayout detailsLayout;
        private LabelViewGroup labelView;
    }

}
