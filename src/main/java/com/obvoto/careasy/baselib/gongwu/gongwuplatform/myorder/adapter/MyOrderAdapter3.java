/*
 * Supplies the rows of a list of the user's vehicle orders and opens a detail screen, picked by
 * status and kind of order, when a row's details area is tapped. getView inflates a row or reuses
 * one, caches its child views in a ViewHolder kept as the view's tag, and then bindViewData fills
 * it from the MyOrderBean at that position. Binding first sorts the order by its entry
 * (self-driver, green logistics or other) to choose which layouts show and how the places are
 * built. It then sorts by app order status, falling back to flow status when that is blank, to set
 * the status text, colour, start time and click target. The labels list and the organId string are
 * held on the adapter and shared by every row.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.ApplyAddressBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.activity.GreenTravelFinishActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.activity.GreenTravelMyOrderActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.activity.GreenTravelMyOrderApplyActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.activity.NewOrderCarDetailFinishActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.activity.NewVersionMyOrderActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.activity.NewVersionMyOrderApplyActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.activity.SelfDriverApplyDetailActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.activity.SelfDriverOrderDetailActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.MyOrderBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.label.CarStatusLabels;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DateUtils2;
import com.obvoto.careasy.baselib.library.utils.MapUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.view.LabelViewGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 我的订单列表适配器
 */
public class MyOrderAdapter3 extends BaseAdapter {

    /**
     * Used to inflate rows, read strings and colours, and start the detail activities from click
     * listeners.
     */
    private Context context;
    private LayoutInflater inflater;
    /**
     * Kept as the reference passed in, not copied, so changes the caller makes to this list show
     * after the next notify. getCount and getItem treat null as an empty list.
     */
    private List<MyOrderBean> orders;
    /**
     * Despite its name, this is JSON text that JsonUtils.parseMap turns into a map from a service
     * organ id to a dispatcher phone. It is only read when a rejected order is tapped.
     */
    private String organId;

    /**
     * Reused for every row: bindViewData clears it and refills it before handing it to the row's
     * LabelViewGroup.
     */
    private List<LabelViewGroup.LabelItem> labels = new ArrayList<>();

    /**
     * The inflater is created once here so getView does not look it up for each row.
     */
    public MyOrderAdapter3(Context context, List<MyOrderBean> orders) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.orders = orders;
    }
    /**
     * Listeners read the field at click time rather than at bind time, so a value set after the
     * rows are bound still applies to them.
     */
    public void setOrganId(String organId){
        this.organId=organId;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so the list view never calls getView in that case.
        return orders != null ? orders.size() : 0 ;
    }

    @Override
    public Object getItem(int position) {
        // A position outside the list throws, as List.get does; the null check only covers a
        // missing list.
        return orders != null ? orders.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, not order ids, so they change when the list is reordered.
        return position;
    }

    /**
     * The row is inflated without a parent, which is what this lint suppression covers; the
     * layout's root layout parameters are then not taken from the list.
     */
    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row runs findViewById once and stores the holder as its tag; a recycled row
        // reads the holder back from the tag. Both then go through the same binding, which must
        // overwrite whatever the row showed before.
        ViewHolder holder = null;
        if (convertView == null){
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.car_easy_history_myorder_gw_item, null);
            bindViewHolder(holder, convertView);
            convertView.setTag(holder);
        } else{
            holder = (ViewHolder)convertView.getTag();
        }
        bindViewData(position, holder);
        return convertView;
    }

    /**
     * Looks up each child view once per inflated row so later binds skip the view-tree search.
     */
    private void bindViewHolder(ViewHolder viewHolder, View v){
        viewHolder.snView = v.findViewById(R.id.idNo);
        viewHolder.startTimeView = v.findViewById(R.id.startTime);
        viewHolder.upPlaceView = v.findViewById(R.id.up_location);
        viewHolder.downPlaceView = v.findViewById(R.id.down_location);
        viewHolder.detailsLayout = v.findViewById(R.id.detailes);
        viewHolder.labelGroup = v.findViewById(R.id.labelView);
        viewHolder.statusView = v.findViewById(R.id.tv_status);
        viewHolder.mileageView = v.findViewById(R.id.licheng);
        viewHolder.costView = v.findViewById(R.id.fee);
        viewHolder.carView = v.findViewById(R.id.tv_car);
        viewHolder.upLayout = v.findViewById(R.id.ll_up);
        viewHolder.carLayout = v.findViewById(R.id.ll_car);
        viewHolder.copyIcon = v.findViewById(R.id.iv_copy);
        v.setTag(viewHolder);
    }

    /**
     * Cached child views of one row; the fields are filled only by bindViewHolder.
     */
    private class ViewHolder{
        private TextView snView;
        private TextView startTimeView;
        private TextView upPlaceView;
        private TextView downPlaceView;
        private LinearLayout detailsLayout;
        private LabelViewGroup labelGroup;
        private TextView statusView;
        private TextView mileageView;
        private TextView costView;
        private TextView carView;
        private LinearLayout upLayout;
        private LinearLayout carLayout;
        private ImageView copyIcon;
    }

    /**
     * Order of steps: normalise the type strings, build the labels, choose the layout by order
     * entry, choose the status and click target by order status, then fill start time, mileage,
     * cost and the copy icon.
     */
    private void bindViewData(final int position, ViewHolder holder){
        holder.snView.setText(orders.get(position).getApplySn());
        // The string "null" is treated the same as empty for apply type, order entry and type, so
        // a literal "null" never becomes a label or a match.
        String orderEntry="";
        String applyType="";
        if (!TextUtils.isEmpty(orders.get(position).getApplyType()) && !TextUtils.equals("null",orders.get(position).getApplyType())){
            applyType=orders.get(position).getApplyType();
        }
        // For example, an apply type of "OWNCOMPANYCAR" gives "OWNCOMPANYCAR". Any other value,
        // including empty, gives "NOTOWNCOMPANYCAR", so a label is always looked up for ownership.
        String isOwn=!TextUtils.isEmpty(applyType) && "OWNCOMPANYCAR".equals(applyType)?"OWNCOMPANYCAR":"NOTOWNCOMPANYCAR";
        if (!TextUtils.isEmpty(orders.get(position).getOrderEntry()) && !TextUtils.equals("null",orders.get(position).getOrderEntry())){
            orderEntry=orders.get(position).getOrderEntry();
        }
        String reason="";
        if (!TextUtils.isEmpty(orders.get(position).getType()) && !TextUtils.equals("null",orders.get(position).getType())){
            reason=orders.get(position).getType();
        }
        final String  ownCar=isOwn;
        labels.clear();
        // Computed before the branches because the click listeners below capture it to choose the
        // green logistics screens.
        final  boolean isGreen=!JsonUtils.isEmpty(orderEntry) && TextUtils.equals(orderEntry,"GREEN_LOGISTICS_CAR");
        boolean isSelfDriver=true;
        // Up to three labels are added, in order: the type, the order entry and the ownership. A
        // null item from CarStatusLabels is skipped, and with no items the label group is hidden.
        LabelViewGroup.LabelItem item=CarStatusLabels.usageLabel(context,reason);
        if (item!=null){
            labels.add(item);
        }
        LabelViewGroup.LabelItem item1=CarStatusLabels.usageLabel(context,orderEntry);
        if (item1!=null){
            labels.add(item1);
        }
        LabelViewGroup.LabelItem applyItem=CarStatusLabels.usageLabel(context,isOwn);
        if (applyItem!=null){
            labels.add(applyItem);
        }
        if (labels.size()==0){
            holder.labelGroup.setVisibility(View.GONE);
        }else{
            holder.labelGroup.setVisibility(View.VISIBLE);
            holder.labelGroup.setData(labels);
        }
        // Self-driver entries show both the car row and the pickup row. Only the first car in the
        // order's car list supplies the car number.
        if (!JsonUtils.isEmpty(orderEntry) &&(TextUtils.equals(orderEntry,"LOGISTIC_SELF_DRIVER_ORGAN") || (TextUtils.equals(orderEntry,"LOGISTIC_SELF_DRIVER_PERSON")))){
            holder.carLayout.setVisibility(View.VISIBLE);
            holder.upLayout.setVisibility(View.VISIBLE);
            List<MyOrderBean.OrderCarVOListBean> mCars = orders.get(position).getOrderCarVOList();
            // With no cars, carView is cleared so a recycled row shows no stale car number.
            if (mCars!=null&&mCars.size()!=0){
            	holder.carView.setText(StringDefaults.orEmpty(mCars.get(0).getCarNo()));
            }else{
                holder.carView.setText("");
            }
            // A null, empty or "null" place shows the nullstr placeholder instead.
            String upPlace = "";
            if (orders.get(position).getUpPlace()!=null){
                upPlace=orders.get(position).getUpPlace();
            }
            if (!TextUtils.isEmpty(upPlace) && !"null".equals(upPlace)){
                holder.upPlaceView.setText(upPlace);
            }else{
                holder.upPlaceView.setText(context.getResources().getString(R.string.nullstr));
            }
            String downPlace = "";
            if (orders.get(position).getDownPlace()!=null){
                downPlace=orders.get(position).getDownPlace();
            }
            if (!TextUtils.isEmpty(downPlace) && !"null".equals(downPlace)){
                holder.downPlaceView.setText(downPlace);
            }else{
                holder.downPlaceView.setText(context.getResources().getString(R.string.nullstr));
            }
            isSelfDriver=true;
        }else if(!JsonUtils.isEmpty(orderEntry) &&TextUtils.equals(orderEntry,"GREEN_LOGISTICS_CAR")) {
            holder.upLayout.setVisibility(View.GONE);
            holder.carLayout.setVisibility(View.GONE);
            List<MyOrderBean.OrderCarVOListBean> mCars = orders.get(position).getOrderCarVOList();
            if (mCars!=null&&mCars.size()!=0){
            	holder.carView.setText(StringDefaults.orEmpty(mCars.get(0).getCarNo()));
            }else{
                holder.carView.setText("");
            }
            String downPlace = "";
            List<ApplyAddressBean>viaPlaceList=orders.get(position).getViaPlaceList();
            if (viaPlaceList!=null && viaPlaceList.size()!=0){
                // Addresses are joined with the denghao separator, skipping empty ones. For
                // example, "A", "", "B" gives "A" plus separator plus "B", with no leading
                // separator.
                for (int i = 0; i <viaPlaceList.size() ; i++) {
                    if (!JsonUtils.isEmpty(viaPlaceList.get(i).getAddress())){
                        if (downPlace.isEmpty()){
                            downPlace+=viaPlaceList.get(i).getAddress();
                        }else{
                            downPlace+=context.getString(R.string.denghao)+viaPlaceList.get(i).getAddress();
                        }
                    }
                }
            }
            if (!JsonUtils.isEmpty(downPlace)){
                holder.downPlaceView.setText(downPlace);
            }else{
                holder.downPlaceView.setText(context.getResources().getString(R.string.nullstr));
            }
            isSelfDriver=false;
        }else{
            // Every other entry, including empty, shows the pickup row but hides the car row and
            // clears the car number.
            holder.upLayout.setVisibility(View.VISIBLE);
            holder.carLayout.setVisibility(View.GONE);
            holder.carView.setText("");
            String upPlace = "";
            if (orders.get(position).getUpPlace()!=null){
                upPlace=orders.get(position).getUpPlace();
            }
            if (!TextUtils.isEmpty(upPlace) && !"null".equals(upPlace)){
                holder.upPlaceView.setText(upPlace);
            }else{
                holder.upPlaceView.setText(context.getResources().getString(R.string.nullstr));
            }
            String downPlace = "";
            if (orders.get(position).getDownPlace()!=null){
                downPlace=orders.get(position).getDownPlace();
            }
            if (!TextUtils.isEmpty(downPlace) && !"null".equals(downPlace)){
                holder.downPlaceView.setText(downPlace);
            }else{
                holder.downPlaceView.setText(context.getResources().getString(R.string.nullstr));
            }
            isSelfDriver=false;
        }
       // isSelfDriver is true only for the two self-driver entries from the first branch.
       final MyOrderBean car = orders.get(position);
       String orderStatus = car.getOrderStatusApp();
       String startTime;
       // A blank or "null" app status falls back to the flow status. Only REJECT gets a status
       // text and a target there; any other flow status gets an empty status and a no-op listener.
       if (TextUtils.isEmpty(orderStatus) || TextUtils.equals("null", orderStatus)) {
			//orderStatus根据status区分
			if (isSelfDriver){
				holder.carLayout.setVisibility(View.VISIBLE);
			}else{
				holder.carLayout.setVisibility(View.GONE);
			}
            String beforeStatus = orders.get(position).getFlowStatus();
            //外层流程状态
            String outerStatus = orders.get(position).getOuterFlowStatus();
			// Copied into a final local so the anonymous listeners can capture the position.
			final int p = position;
			if("REJECT".equals(beforeStatus)){
			    startTime=orders.get(position).getStartTime();
                // 外层流程也驳回时
                if (TextUtils.equals("REJECT", beforeStatus) && TextUtils.equals("REJECT", outerStatus)) {
                    holder.statusView.setText(context.getString(R.string.send_back_car_out));
                    holder.statusView.setTextColor(context.getResources().getColor(R.color.c2));
                    // When the outer flow is also rejected, the apply screen always opens with
                    // mode "4", whatever the entry.
                    holder.detailsLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                MyOrderBean car = orders.get(p);
                            NewVersionMyOrderApplyActivity.start(context, car.getApplySn(), car.getApplyId(), "4",car.getOrderEntry());
                        }
                    });
                }else{
                    holder.statusView.setText(context.getString(R.string.send_back_car));
                    holder.statusView.setTextColor(context.getResources().getColor(R.color.c2));
                    final boolean selfDriver=isSelfDriver;
                    // The target is the self-driver, green or general apply screen, each with mode
                    // "2".
                    holder.detailsLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MyOrderBean car = orders.get(p);
                            if (selfDriver){
                                SelfDriverApplyDetailActivity.start(context,car.getApplySn(), car.getApplyId(), "2");
                            }else{
                                if (isGreen){
                                    GreenTravelMyOrderApplyActivity.launch(context, car.getApplySn(), car.getApplyId(), "2");
                                }else {
                                    NewVersionMyOrderApplyActivity.start(context, car.getApplySn(), car.getApplyId(), "2",car.getOrderEntry());
                                }

                            }

                        }
                    });
                }
            }else {
                if (isSelfDriver){
                    holder.carLayout.setVisibility(View.VISIBLE);
                }else{
                    holder.carLayout.setVisibility(View.GONE);
                }
                holder.statusView.setText("");
                startTime=orders.get(position).getStartTime();

                holder.statusView.setTextColor(context.getResources().getColor(R.color.c3));
                // A no-op listener is still set so a recycled row does not keep the previous
                // order's click target.
                holder.detailsLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }

                });
            }

	    }else {
		    // Each case sets the car row visibility, the start time, the status text and colour,
		    // and the click target; the mode strings passed to the activities differ per case.
		    switch (orderStatus)
		    {
			    case "FINISHED":
				    // Finished green orders also show the car row, unlike the other statuses,
				    // where only self-driver orders do.
				    if (isGreen || isSelfDriver){
                        holder.carLayout.setVisibility(View.VISIBLE);
                    }else{
                        holder.carLayout.setVisibility(View.GONE);
                    }

				    holder.statusView.setText(context.getString(R.string.hascomplete));
				    holder.statusView.setTextColor(context.getResources().getColor(R.color.c3));
				    // For finished orders the start time comes from the first car, not the order;
				    // with no cars it is empty and shows the placeholder.
				    List<MyOrderBean.OrderCarVOListBean> carsStartTime = orders.get(position).getOrderCarVOList();
				    startTime="";
				    if (carsStartTime!=null && carsStartTime.size()!=0){
				    	startTime=carsStartTime.get(0).getStartTime();
				    }
                    final boolean selfDriver=isSelfDriver;
				    holder.detailsLayout.setOnClickListener(new View.OnClickListener() {
					    @Override
					    public void onClick(View arg0) {
						    MyOrderBean car = orders.get(position);
						    if (selfDriver){
                                NewOrderCarDetailFinishActivity.launchWithDetails(context, car.getApplySn(), car.getOrderId(), "2", car.getFlowStatus(), car.getApplyType(), "",1);
                            }else {
                                if (isGreen){
                                    GreenTravelFinishActivity.start(context, car.getOrderId(), car.getApplySn());
                                }else {
                                    NewOrderCarDetailFinishActivity.launchWithDetails(context, car.getApplySn(), car.getOrderId(), "0", car.getFlowStatus(), car.getApplyType(), "",1);
                                }
                            }
					    }
				    });

				    break;
			    // Cancelled rows hide the car row for both kinds of order. Taps open an apply
			    // screen with mode "1", chosen by self-driver, then green.
			    case "CANCEL":
				    if (isSelfDriver){
                        holder.carLayout.setVisibility(View.GONE);
                    }else{
                        holder.carLayout.setVisibility(View.GONE);
                    }

				    startTime=orders.get(position).getStartTime();

				    holder.statusView.setText(context.getString(R.string.carstatusfordiaodu5));
				    holder.statusView.setTextColor(context.getResources().getColor(R.color.c2));
                    final boolean selfDriver2=isSelfDriver;
				    holder.detailsLayout.setOnClickListener(new View.OnClickListener() {
					    @Override
					    public void onClick(View arg0) {
						    MyOrderBean car = orders.get(position);
                            if (selfDriver2){
                                SelfDriverApplyDetailActivity.start(context,car.getApplySn(), car.getApplyId(), "1");
                            }else{
                                if (isGreen){
                                    GreenTravelMyOrderApplyActivity.launch(context, car.getApplySn(), car.getApplyId(), "1");
                                }else {
                                    NewVersionMyOrderApplyActivity.start(context, car.getApplySn(), car.getApplyId(), "1",car.getOrderEntry());
                                }
                            }

				    	}
				    });
				    break;
			    // Consumer-cancelled orders open an order screen with mode "7", green or general;
			    // the self-driver flag is not used in this listener.
			    case "CONSUMER_CANCEL":
				    if (isSelfDriver){
                        holder.carLayout.setVisibility(View.VISIBLE);
                    }else{
                        holder.carLayout.setVisibility(View.GONE);
                    }

				    startTime=orders.get(position).getStartTime();

				    holder.statusView.setText(context.getString(R.string.carstatusfordiaodu5));
				    holder.statusView.setTextColor(context.getResources().getColor(R.color.c2));
					final boolean green=isGreen;
                    holder.detailsLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MyOrderBean car = orders.get(position);
                            if (green){
                                GreenTravelMyOrderActivity.start(context,car.getApplySn(), car.getOrderId(), "7");
                            }else{
                                NewVersionMyOrderActivity.launch(context, car.getApplySn(), car.getOrderId(), "7", car.getFlowStatus(), car.getApplyType(), "", 1, false, car.getServiceOrganId(),car.getServiceOrganName(),car.getApplyId(),car.getOrderEntry());
                            }
                        }
                    });
				    break;
			    // Rejected orders use the ownership computed at bind time to choose the dispatcher
			    // phone source.
			    case "REJECT":
				    if (isSelfDriver){
                        holder.carLayout.setVisibility(View.VISIBLE);
                    }else{
                        holder.carLayout.setVisibility(View.GONE);
                    }

				    startTime=orders.get(position).getStartTime();

				    holder.statusView.setText(context.getString(R.string.yijujue));
				    holder.statusView.setTextColor(context.getResources().getColor(R.color.c2));
				    holder.detailsLayout.setOnClickListener(new View.OnClickListener() {
					    @Override
					    public void onClick(View arg0) {
						    MyOrderBean car = orders.get(position);
						    // Own-company cars pass the order's dispatcher phone with resource 1
						    // and mode "3".
						    if (!TextUtils.isEmpty(ownCar) && "OWNCOMPANYCAR".equals(ownCar)) {
							    String carDispatcher=car.getDispatcherPhone();
                                NewVersionMyOrderActivity.launch(context, car.getApplySn(), car.getOrderId(), "3", car.getFlowStatus(), car.getApplyType(), carDispatcher, 1, false,car.getOrderEntry());
						    } else {
							    //外租订单
							    // 优先使用第三方调度电话，没有则用调度员电话
							    String organId=car.getServiceOrganId();
							    // The map is parsed on every tap. A missing map or a missing key
							    // leaves the phone empty.
							    Map<String,String>dispatchesMap=JsonUtils.parseMap(MyOrderAdapter3.this.organId);
                                String thirdCarDispatcher="";
                                if (dispatchesMap!=null){
                                    if (dispatchesMap.get(organId)!=null){
                                        thirdCarDispatcher=dispatchesMap.get(organId).toString();
                                    }
                                }
                                // For example, if the map has the service organ id with a
                                // non-empty phone, that phone is passed with resource 0. Otherwise
                                // the order's dispatcher phone is passed with resource 1.
                                int resource=1;
                                if (!TextUtils.isEmpty(thirdCarDispatcher) && !TextUtils.equals("null",thirdCarDispatcher)){
                                   resource=0;
                                }else{
                                   thirdCarDispatcher=car.getDispatcherPhone();
                                }
                                // RENTCAR and SERVICECENTERCAR apply types use mode "8" and also
                                // pass the service organ and apply id; other types use mode "3".
                                if ((!JsonUtils.isEmpty(car.getApplyType()) && TextUtils.equals("RENTCAR",car.getApplyType())) ||(!JsonUtils.isEmpty(car.getApplyType()) && TextUtils.equals("SERVICECENTERCAR",car.getApplyType()))){
                                    NewVersionMyOrderActivity.launch(context, car.getApplySn(), car.getOrderId(), "8", car.getFlowStatus(), car.getApplyType(), thirdCarDispatcher, resource, false,car.getServiceOrganId(),car.getServiceOrganName(),car.getApplyId(),car.getOrderEntry());
                                }else{
                                    NewVersionMyOrderActivity.launch(context, car.getApplySn(), car.getOrderId(), "3", car.getFlowStatus(), car.getApplyType(), thirdCarDispatcher, resource, false,car.getOrderEntry());
                                }
						    }
					    }
				    });

				    break;
			    // Revoked self-driver orders open the self-driver order screen with mode "3";
			    // others open the general order screen with mode "4".
			    case "REVOKE":
				    if (isSelfDriver){
                        holder.carLayout.setVisibility(View.VISIBLE);
                    }else{
                        holder.carLayout.setVisibility(View.GONE);
                    }

				    startTime=orders.get(position).getStartTime();

				    holder.statusView.setText(context.getString(R.string.revoke_car));
				    holder.statusView.setTextColor(context.getResources().getColor(R.color.c2));
                    final boolean selfDriver3=isSelfDriver;
				    holder.detailsLayout.setOnClickListener(new View.OnClickListener() {
					    @Override
					    public void onClick(View arg0) {
						    MyOrderBean car = orders.get(position);
                            if (selfDriver3){
                                SelfDriverOrderDetailActivity.launch(context, car.getApplySn(), car.getOrderId(), "3",car.getApplyType());
                            }else {
                                NewVersionMyOrderActivity.launch(context, car.getApplySn(), car.getOrderId(), "4", car.getFlowStatus(), car.getApplyType(), "", 1, false,car.getOrderEntry());
                            }
					    }
				    });
				    break;
			    // Wasted orders follow the same split as revoked ones, with mode "4" for
			    // self-driver and "5" for others.
			    case "WASTE":
				    if (isSelfDriver){
                        holder.carLayout.setVisibility(View.VISIBLE);
                    }else{
                        holder.carLayout.setVisibility(View.GONE);
                    }
				    startTime=orders.get(position).getStartTime();

				    holder.statusView.setText(context.getString(R.string.feidanstr));
				    holder.statusView.setTextColor(context.getResources().getColor(R.color.c2));
                    final boolean selfDriver4=isSelfDriver;
				    holder.detailsLayout.setOnClickListener(new View.OnClickListener() {
					    @Override
					    public void onClick(View arg0) {
						    MyOrderBean car = orders.get(position);
                            if (selfDriver4){
                                SelfDriverOrderDetailActivity.launch(context, car.getApplySn(), car.getOrderId(), "4",car.getApplyType());
                            }else {
                                NewVersionMyOrderActivity.launch(context, car.getApplySn(), car.getOrderId(), "5", car.getFlowStatus(), car.getApplyType(), "", 1, false,car.getOrderEntry());
                            }
					    }
				    });
				    break;
			    // Any other status hides the car row, leaves the status blank and sets a no-op
			    // listener, so a recycled row does not keep a stale click target.
			    default:
                    holder.carLayout.setVisibility(View.GONE);
				    startTime=orders.get(position).getStartTime();

				    holder.statusView.setText("");
				    holder.statusView.setTextColor(context.getResources().getColor(R.color.c3));
				    holder.detailsLayout.setOnClickListener(new View.OnClickListener() {

					    @Override
					    public void onClick(View arg0) {
					    }
				    });
		    }
	    }

        // startTime is assigned on every path above. Empty or "null" shows the placeholder;
        // otherwise it is passed to DateUtils2.formatDate.
        if (TextUtils.isEmpty(startTime) || "null".equals(startTime))
        {
            if (holder.startTimeView!=null){
                holder.startTimeView.setText(context.getResources().getString(R.string.nullstr));
            }

        }else {
            if (holder.startTimeView!=null){
                holder.startTimeView.setText(DateUtils2.formatDate(startTime));
            }

        }


        // Null mileage and cost become empty strings so the checks below need not handle null.
        String costs = "";
        if (orders.get(position).getCosts()!=null){
            costs=orders.get(position).getCosts();
        }
        String miles = "";
        if (orders.get(position).getMiles()!=null){
            miles=orders.get(position).getMiles();
        }
        // If parsing or formatting throws, the error is logged and the raw string is shown
        // unchanged; empty or "null" shows "0.00".
        if (!TextUtils.isEmpty(miles) && !"null".equals(miles)){
            try{
                miles=MapUtils.formatCoordinate(Double.parseDouble(miles));
            }catch (Exception e){
                Log.e("GWHistoryAdapter", "setViewData: ",e );
            }
            String formatedMiles = miles;
            holder.mileageView.setText(formatedMiles);
        }else{
            holder.mileageView.setText("0.00");
        }

        // Cost follows the same rule as mileage: it is formatted when parseable, shown raw on
        // failure, and shown as "0.00" when absent.
        if (!TextUtils.isEmpty(costs) && !"null".equals(costs)){
            try{
                costs=MapUtils.formatCoordinate(Double.parseDouble(costs));
            }catch (Exception e){
                Log.e("GWHistoryAdapter", "setViewData: ",e );
            }
            holder.costView.setText(costs);
        }else{
            holder.costView.setText("0.00");
        }
        // Runs for every row so the copy icon is bound to this row's serial number rather than one
        // from a recycled row.
        CommonUtils.copy(context,StringDefaults.orEmpty(orders.get(position).getApplySn()),holder.copyIcon);
    }
}
