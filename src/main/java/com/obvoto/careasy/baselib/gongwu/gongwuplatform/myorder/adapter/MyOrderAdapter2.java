/*
 * Binds a list of MyOrderBean orders to list rows, showing each order's number, start time,
 * places, car, labels and status, and making a tap on the row open the detail screen that fits the
 * order. getView either reuses a recycled row through the ViewHolder stored in its tag, or
 * inflates a new row and looks up its views in initHolder. In both cases fillHolder then fills the
 * row for the position. fillHolder sorts the order by its orderEntry into self-drive, green travel
 * or other, and then branches on the app order status.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.adapter;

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
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.ApplyAddressBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.activity.GreenTravelChooseCarActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.activity.GreenTravelMyOrderApplyActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.activity.NewOrderCarDetailStartActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.activity.NewVersionMyOrderActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.activity.NewVersionMyOrderApplyActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.activity.SelfDriverApplyDetailActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.activity.SelfDriverOrderDetailActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.activity.SelfDriverStartCarActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.MyOrderBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.label.CarStatusLabels;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DateUtils2;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.view.LabelViewGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyOrderAdapter2 extends BaseAdapter {
    private Context context=null;
    private LayoutInflater inflater;
    /**
     * The caller's list itself is kept, not a copy, so the next getView sees changes made to it. A
     * null list gives an adapter with no rows.
     */
    private List<MyOrderBean> orders;
    /**
     * Parsed with JsonUtils.parseToMap inside the dispatching click handlers and looked up by the
     * order's service organ id. A non-empty value found there is used as the dispatch phone. It
     * stays null if setOrganId is never called.
     */
    private String organId;//二级单位下的调度
    /**
     * One list shared by all rows. fillHolder clears and rebuilds it for each position before
     * passing it to that row's LabelViewGroup.
     */
    private List<LabelViewGroup.LabelItem> labels = new ArrayList<>();

    /**
     * The inflater is taken from the context once. The same context is later used for strings,
     * colours and starting activities.
     */
    public MyOrderAdapter2(Context context, List<MyOrderBean> orders){
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.orders = orders;
    }
    /**
     * Only stores the value and refreshes nothing. The map is parsed inside onClick, so a new
     * value takes effect on the next tap of a dispatching row.
     */
    public void setOrganId(String organId){
        this.organId = organId;
    }
    @Override
    public int getCount() {
        return orders != null ? orders.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Only a null list is guarded. A position outside the list still throws from List.get.
        return orders != null ? orders.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so it follows the row's place in the list rather than the
        // order shown there.
        return position;
    }

    /**
     * 初始化holder布局控件
     */
    private void initHolder(ViewHolder holder, View view){
        // Looks up each child view once so binding does not call findViewById again. Later code
        // null-checks only startTimeText, so the other ids must be present in the item layout.
        holder.orderNoText = (TextView) view.findViewById(R.id.idNo);
        holder.startTimeText = (TextView) view.findViewById(R.id.startTime);
        holder.upLocationText = (TextView) view.findViewById(R.id.up_location);
        holder.downLocationText = (TextView) view.findViewById(R.id.down_location);
        holder.detailsLayout = (LinearLayout) view.findViewById(R.id.detailes);
        holder.labelView = (LabelViewGroup) view.findViewById(R.id.labelView);
        holder.statusText = (TextView) view.findViewById(R.id.tv_status);
        holder.carText = (TextView) view.findViewById(R.id.tv_car);
        holder.upLayout = (LinearLayout) view.findViewById(R.id.ll_up);
        holder.carLayout = (LinearLayout) view.findViewById(R.id.ll_car);
        holder.copyIcon = (ImageView) view.findViewById(R.id.iv_copy);

        // Storing the holder in the row lets getView fetch it back when the row is recycled.
        view.setTag(holder);
    }

    /**
     * 填充view内容
     */
    private void fillHolder(final int position, ViewHolder holder){
        // Every widget is set on each call, including the empty and hidden cases, because a
        // recycled row would otherwise keep the previous order's values.
        String applySn  = this.orders.get(position).getApplySn();
        holder.orderNoText.setText(applySn);
        /** 出车时间 */
        String startTime = this.orders.get(position).getStartTime();
        // The literal text "null" counts as empty, so a start time that arrived as the string
        // "null" shows the nullstr placeholder instead of being formatted.
        if (!TextUtils.isEmpty(startTime)&&!"null".equals(startTime)){
            if (holder.startTimeText != null)
            holder.startTimeText.setText(DateUtils2.formatTime(startTime));
        }else {
            if (holder.startTimeText != null)
            holder.startTimeText.setText(context.getResources().getString(R.string.nullstr));
        }

        // applyType stays empty when the bean's value is missing or the text "null".
        String applyType = "";
        if (!TextUtils.isEmpty(this.orders.get(position).getApplyType()) && !TextUtils.equals("null", this.orders.get(position).getApplyType())){
            applyType = this.orders.get(position).getApplyType();
        }
        // Only an applyType exactly equal to OWNCOMPANYCAR gives OWNCOMPANYCAR. Any other value,
        // including empty, maps to NOTOWNCOMPANYCAR. It is final because the click handlers below
        // capture it.
        final String carCategory;
        if (!TextUtils.isEmpty(applyType) && TextUtils.equals("OWNCOMPANYCAR", applyType)){
            carCategory = "OWNCOMPANYCAR";
        }else {
            carCategory = "NOTOWNCOMPANYCAR";
        }

        // orderEntry is normalised the same way and is what decides the three display branches
        // below.
        String orderEntry = "";
        if (!TextUtils.isEmpty(this.orders.get(position).getOrderEntry()) && !TextUtils.equals("null", this.orders.get(position).getOrderEntry())){
            orderEntry = this.orders.get(position).getOrderEntry();
        }
        /*** 用车类别 */
        String useCarType = "";
        if (!TextUtils.isEmpty(this.orders.get(position).getType()) && !TextUtils.equals("null", this.orders.get(position).getType())){
            useCarType = this.orders.get(position).getType();
        }

        // Both flags are final so the anonymous click listeners can capture them. isSelfDriver is
        // assigned exactly once in each of the three branches that follow.
        final boolean isSelfDriver;//是否是自驾车
        final boolean isGreenTravel;//是否是绿色出行


        // Clearing first keeps labels from the row bound before from carrying over to this one.
        labels.clear();
        if (!JsonUtils.isNullOrEmpty(orderEntry) && TextUtils.equals(orderEntry, "GREEN_LOGISTICS_CAR")){
            isGreenTravel = true;
        }else {
            isGreenTravel = false;
        }

        /** 用车类别*/
        LabelViewGroup.LabelItem useCaryType = CarStatusLabels.usageLabel(context, useCarType);
        // Up to three labels are added, in a fixed order: use-car type, order entry, car category.
        // A null from usageLabel means that value gets no label.
        if (useCaryType != null){
            labels.add(useCaryType);
        }
        /** 员工用车、公务用车*/
        LabelViewGroup.LabelItem useEntryType = CarStatusLabels.usageLabel(context, orderEntry);
        if (useEntryType !=null){
            labels.add(useEntryType);
        }

        /** 自有车、外请车*/
                LabelViewGroup.LabelItem useCarCategoryType = CarStatusLabels.usageLabel(context, carCategory);
                if (useCarCategoryType !=null){
                    labels.add(useCarCategoryType);
                }


        // With no label at all, the group is hidden rather than shown empty.
        if (labels.size() == 0){
            holder.labelView.setVisibility(View.GONE);
        }else {
            holder.labelView.setVisibility(View.VISIBLE);
            holder.labelView.setData(labels);
        }

        // Both self-driver entries take this branch: the start-place row is shown, and the car row
        // is shown unless the order is still CHECKING.
        if (!JsonUtils.isNullOrEmpty(orderEntry) && (TextUtils.equals(orderEntry, "LOGISTIC_SELF_DRIVER_ORGAN") || TextUtils.equals(orderEntry, "LOGISTIC_SELF_DRIVER_PERSON"))){
            String orderStatus = this.orders.get(position).getOrderStatusApp();

            //待审批 车辆不显示
            if (!JsonUtils.isNullOrEmpty(orderStatus) && TextUtils.equals(orderStatus, "CHECKING")){
             holder.carLayout.setVisibility(View.GONE);
            }else {
                holder.carLayout.setVisibility(View.VISIBLE);
            }
            holder.upLayout.setVisibility(View.VISIBLE);
            /*** 车辆信息就是调度员指派的车辆 */
            List<MyOrderBean.OrderCarVOListBean> orderCarVOListBeen = this.orders.get(position).getOrderCarVOList();
            // carText shows the first car's number when a car exists and is cleared otherwise,
            // as in the other two branches.
            if (orderCarVOListBeen != null && orderCarVOListBeen.size() != 0){
                holder.carText.setText(StringDefaults.orEmpty(orderCarVOListBeen.get(0).getCarNo()));
            }else {
                holder.carText.setText("");
            }
            /*** 起始地 */
            String upPlace = "";
            // A null from the bean becomes empty. Both empty and the text "null" then show the
            // nullstr placeholder.
            if(this.orders.get(position).getUpPlace() != null){
                upPlace = this.orders.get(position).getUpPlace();
            }
            if (!TextUtils.isEmpty(upPlace) && !"null".equals(upPlace)) {
                holder.upLocationText.setText(upPlace);
            } else {
                holder.upLocationText.setText(context.getResources().getString(R.string.nullstr));
            }
            /*** 目的地 */
            String downPlace = "";
            if(this.orders.get(position).getDownPlace() != null){
                downPlace = this.orders.get(position).getDownPlace();
            }

            // The destination follows the same rule as the start place.
            if (!TextUtils.isEmpty(downPlace)&&!"null".equals(downPlace)) {
                holder.downLocationText.setText(downPlace);
            } else {
                holder.downLocationText.setText(context.getResources().getString(R.string.nullstr));
            }

            // This is the only branch that marks the order as self-drive, which later chooses the
            // self-driver screens in the click handlers.
            isSelfDriver = true;
        }else if (!JsonUtils.isNullOrEmpty(orderEntry) && TextUtils.equals(orderEntry, "GREEN_LOGISTICS_CAR")){
            // Green travel hides both the start-place row and the car row. carText is still
            // filled, and the destination field shows the joined via places instead of downPlace.
            holder.upLayout.setVisibility(View.GONE);
            holder.carLayout.setVisibility(View.GONE);
            /*** 车辆信息就是调度员指派的车辆 */
            List<MyOrderBean.OrderCarVOListBean> orderCarVOListBeen = this.orders.get(position).getOrderCarVOList();
            if (orderCarVOListBeen != null && orderCarVOListBeen.size() != 0){
                holder.carText.setText(StringDefaults.orEmpty(orderCarVOListBeen.get(0).getCarNo()));
            }else {
                holder.carText.setText("");
            }
            List<ApplyAddressBean> viaPlaceBeanList = this.orders.get(position).getViaPlaceList();
            String viaplace = "";
            // Via places are joined in list order, with the denghao separator between the
            // non-empty entries. Entries with an empty address are skipped. For example,
            // addresses A, B, C give "A" + sep + "B" + sep + "C".
            if (viaPlaceBeanList != null && viaPlaceBeanList.size() !=0){
                for (int i = 0; i<viaPlaceBeanList.size(); i++){
                    if (!JsonUtils.isNullOrEmpty(viaPlaceBeanList.get(i).getAddress())){
                        if (JsonUtils.isNullOrEmpty(viaplace)){
                            viaplace = viaplace + viaPlaceBeanList.get(i).getAddress();
                        }else {
                            viaplace = viaplace + context.getString(R.string.denghao) + viaPlaceBeanList.get(i).getAddress();
                        }
                    }
                }
            }
            // If no via place had an address, the destination shows the placeholder.
            if (!JsonUtils.isNullOrEmpty(viaplace)) {
                holder.downLocationText.setText(viaplace);
            } else {
                holder.downLocationText.setText(context.getResources().getString(R.string.nullstr));
            }

            isSelfDriver = false;
        }else {
            // Any other entry shows the start-place row, hides the car row and clears carText.
            holder.upLayout.setVisibility(View.VISIBLE);
            holder.carLayout.setVisibility(View.GONE);
            holder.carText.setText("");

            /*** 起始地 */
            String upPlace = "";
            if(this.orders.get(position).getUpPlace() != null){
                upPlace = this.orders.get(position).getUpPlace();
            }
            if (!TextUtils.isEmpty(upPlace) && !"null".equals(upPlace)) {
                holder.upLocationText.setText(upPlace);
            } else {
                holder.upLocationText.setText(context.getResources().getString(R.string.nullstr));
            }
            /*** 目的地 */
            String downPlace = "";
            if(this.orders.get(position).getDownPlace() != null){
                downPlace = this.orders.get(position).getDownPlace();
            }

            if (!TextUtils.isEmpty(downPlace)&&!"null".equals(downPlace)) {
                holder.downLocationText.setText(downPlace);
            } else {
                holder.downLocationText.setText(context.getResources().getString(R.string.nullstr));
            }
            isSelfDriver = false;
        }

        // The status text, its colour and the tap target are chosen from orderStatusApp. Inside
        // CHECKING they also depend on the flow and outer flow statuses, and inside DISPATCHING on
        // whether any car is assigned. Every path sets a listener, even a no-op one, so a recycled
        // row never keeps a previous order's action.
        MyOrderBean bean = orders.get(position);
        String orderStatus = bean.getOrderStatusApp();//订单状态
        String approveStatus = bean.getFlowStatus();//审核状态
        String newApplyStatus = bean.getOuterFlowStatus();//outerFlowStatus外请申请状态
        if (!TextUtils.isEmpty(orderStatus) && !TextUtils.equals("null", orderStatus)) {
            if ("CHECKING".equals(orderStatus)) {
                // The waiting-for-unit text, and NewVersionMyOrderApplyActivity with mode "3", are
                // used only when the flow status is CHECKING and the outer flow status is
                // NEWAPPLY. Any other combination falls to the general waiting branch.
                if (TextUtils.equals("CHECKING", approveStatus) && TextUtils.equals("NEWAPPLY", newApplyStatus)) {
                    /** 等待二级单位审核 */
                    holder.statusText.setText(context.getString(R.string.waitingcheckorgan));
                    holder.statusText.setTextColor(context.getResources().getColor(R.color.c5));
                    holder.detailsLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The listener reads the order again by position at click time, not
                            // the bean fetched during binding.
                            MyOrderBean bean = orders.get(position);
                            NewVersionMyOrderApplyActivity.start(context, bean.getApplySn(), bean.getApplyId(), "3",bean.getOrderEntry());
                        }
                    });
                } else {
                    /** 等待审批 */
                    holder.statusText.setText(context.getString(R.string.waitingcheck));
                    holder.statusText.setTextColor(context.getResources().getColor(R.color.c5));
                    holder.detailsLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MyOrderBean bean = orders.get(position);
                            // Self-drive is checked before green travel. The two flags come from
                            // different orderEntry values, so at most one of them is true.
                            if (isSelfDriver){
                                SelfDriverApplyDetailActivity.start(context, bean.getApplySn(), bean.getApplyId(), "0");

                            }else {
                                if (isGreenTravel){//绿色出行
                                    GreenTravelMyOrderApplyActivity.launch(context, bean.getApplySn(), bean.getApplyId(), "0");
                                }else{
                                    NewVersionMyOrderApplyActivity.start(context, bean.getApplySn(), bean.getApplyId(), "0",bean.getOrderEntry());
                                }
                            }
                        }
                    });
                }
            } else if ("DISPATCHING".equals(orderStatus)) {//待派车
                /** 待指派 或 已指派页面 */
                final List<MyOrderBean.OrderCarVOListBean> carList = orders.get(position).getOrderCarVOList();
                final MyOrderBean orderBean = orders.get(position);
                // A non-empty car list means a car has been assigned, and the entry type then
                // picks the screen.
                if (carList != null && carList.size() != 0) {
                    if (isSelfDriver) {
                        holder.statusText.setText(context.getString(R.string.sent_car));
                        holder.statusText.setTextColor(context.getResources().getColor(R.color.color_3DCC6D));
                        holder.detailsLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String entry = orders.get(position).getOrderEntry();
                                // The personal self-driver entry passes mode "5"; the organ entry
                                // and any other entry pass "0".
                                if (!JsonUtils.isNullOrEmpty(entry) && TextUtils.equals(entry, "LOGISTIC_SELF_DRIVER_PERSON")) {
                                    SelfDriverOrderDetailActivity.launch(context, orderBean.getApplySn(), orderBean.getOrderId(), "5", orderBean.getApplyType());
                                } else {
                                    SelfDriverOrderDetailActivity.launch(context, orderBean.getApplySn(), orderBean.getOrderId(), "0", orderBean.getApplyType());
                                }
                            }
                        });
                    } else if (isGreenTravel) {//绿色出行
                        holder.statusText.setText(context.getString(R.string.green_travel_haschoose_car));
                        holder.statusText.setTextColor(context.getResources().getColor(R.color.color_3DCC6D));
                        holder.detailsLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MyOrderBean bean = orders.get(position);
                                // An assigned green travel order opens the choose-car screen with
                                // mode "2".
                                GreenTravelChooseCarActivity.launch(context, bean.getOrderId(),bean.getApplySn(), "2");
                            }
                        });
                    } else {
                        holder.statusText.setText(context.getString(R.string.sent_car));
                        holder.statusText.setTextColor(context.getResources().getColor(R.color.color_3DCC6D));
                        holder.detailsLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            String phone = "";
                            int useOrZhang = 1;
                            // For OWNCOMPANYCAR the phone is the last car's dispatch user phone
                            // and useOrZhang stays 1. Otherwise the organId map is looked up by
                            // the service organ id. A value that is non-empty and not "null" is
                            // used with useOrZhang 0. If no such value is found, the phone falls
                            // back to the last car's dispatch phone with useOrZhang 1. Example:
                            // map {"S1":"123"} with service id S1 gives phone "123" and useOrZhang
                            // 0.
                            if (!TextUtils.isEmpty(carCategory) && TextUtils.equals("OWNCOMPANYCAR", carCategory)) {
                                phone = carList.get(carList.size() - 1).getDispatchUserPhone();
                            } else {
                                String serviceId = orderBean.getServiceOrganId();
                                // If parsing gives no map, phone stays empty and the fallback
                                // below applies.
                                Map<String, Object> map = JsonUtils.parseToMap(organId);
                                if (null != map) {
                                    String temp = "";
                                    // A missing key leaves phone empty, which also leads to the
                                    // fallback.
                                    if (null != map.get(serviceId)) {
                                        temp = map.get(serviceId).toString();
                                        phone = temp;
                                    } else {
                                        phone = temp;
                                    }
                                }
                                if (!TextUtils.isEmpty(phone) && !TextUtils.equals("null", phone)) {
                                    useOrZhang = 0;
                                } else {
                                    phone = carList.get(carList.size() - 1).getDispatchUserPhone();
                                }
                            }
                                // Mode "0" is passed here, together with the flow status, the
                                // apply type and the phone chosen above.
                                NewOrderCarDetailStartActivity.startWithDetails(context, orderBean.getApplySn(), orderBean.getOrderId(), "0", orderBean.getFlowStatus(), orderBean.getApplyType(), phone, useOrZhang);
                            }
                        });
                    }
                } else {
                    // With no car yet, green travel opens the choose-car screen with mode "1", and
                    // every other order opens the order screen.
                    if (isGreenTravel) {//绿色出行
                        holder.statusText.setText(context.getString(R.string.green_travel_wait_choose_car));
                        holder.statusText.setTextColor(context.getResources().getColor(R.color.c5));
                        holder.detailsLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MyOrderBean bean = orders.get(position);
                                GreenTravelChooseCarActivity.launch(context, bean.getOrderId(),bean.getApplySn(), "1");
                            }
                        });
                    } else {
                        holder.statusText.setText(context.getString(R.string.waitingsendcar));
                        holder.statusText.setTextColor(context.getResources().getColor(R.color.c5));
                        holder.detailsLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String phone = "";
                                MyOrderBean bean = orders.get(position);
                                int useOrZhang = 1;
                                // The same phone choice as the assigned-car branch, except that
                                // the fallback is the order's own dispatcher phone, since no car
                                // exists to read one from.
                                if (!TextUtils.isEmpty(carCategory) && TextUtils.equals("OWNCOMPANYCAR", carCategory)) {
                                    phone = bean.getDispatcherPhone();
                                } else {
                                    String serviceId = bean.getServiceOrganId();
                                    Map<String, Object> map = JsonUtils.parseToMap(organId);
                                    if (null != map) {
                                        String temp = "";
                                        if (null != map.get(serviceId)) {
                                            temp = map.get(serviceId).toString();
                                            phone = temp;
                                        } else {
                                            phone = temp;
                                        }
                                    }
                                    if (!TextUtils.isEmpty(phone) && !TextUtils.equals("null", phone)) {
                                        useOrZhang = 0;
                                    } else {
                                        phone = bean.getDispatcherPhone();
                                    }
                                }
                                // Unlike the assigned-car handler, this one reads the bean by
                                // position at click time and also passes false, the apply id and
                                // the order entry.
                                NewVersionMyOrderActivity.launch(context, bean.getApplySn(), bean.getOrderId(), "0", bean.getFlowStatus(), bean.getApplyType(), phone, useOrZhang, false, bean.getApplyId(),bean.getOrderEntry());
                            }
                        });
                    }
                }
            } else if ("SERVICING".equals(orderStatus)) {
                /** 待用车 */
                holder.statusText.setText(context.getString(R.string.waitjiaocar));
                // SERVICING keeps the same colour as the waiting states.
                holder.statusText.setTextColor(context.getResources().getColor(R.color.c5));
                // On the self-drive path the handler passes the car number currently shown in this
                // row's carText and the first car's order-car id. The id is empty when the order
                // has no car.
                holder.detailsLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MyOrderBean bean = orders.get(position);
                        if (isSelfDriver){
                            String entry = orders.get(position).getOrderEntry();
                            List<MyOrderBean.OrderCarVOListBean> listBeen = orders.get(position).getOrderCarVOList();
                            String relationId = "";
                            if (listBeen != null && listBeen.size() != 0){
                                relationId = listBeen.get(0).getOrderCarId();
                            }
                            // The personal self-driver entry passes mode "1"; any other self-drive
                            // entry passes "0".
                            if (!JsonUtils.isNullOrEmpty(entry) && TextUtils.equals(entry, "LOGISTIC_SELF_DRIVER_PERSON")){
                                SelfDriverStartCarActivity.start(context, bean.getOrderId(), "1",bean.getApplySn(), bean.getApplyType(), holder.carText.getText().toString().trim(),relationId);
                            }else {
                                SelfDriverStartCarActivity.start(context, bean.getOrderId(), "0",bean.getApplySn(), bean.getApplyType(), holder.carText.getText().toString().trim(),relationId);
                            }
                        }else {
                            if (isGreenTravel){//绿色出行
                                GreenTravelChooseCarActivity.launch(context,bean.getOrderId(), bean.getApplySn(),"3");
                            }else {
                                // Non-green orders open the car detail with mode "1", an empty
                                // phone and useOrZhang 1, so no phone lookup takes place here.
                                NewOrderCarDetailStartActivity.startWithDetails(context, bean.getApplySn(), bean.getOrderId(), "1", bean.getFlowStatus(), bean.getApplyType(), "", 1);
                            }
                        }

                    }
                });
            } else {
                // Any other status leaves the text empty and sets a listener that does nothing,
                // replacing any listener left by an earlier bind.
                holder.statusText.setText("");
                holder.statusText.setTextColor(context.getResources().getColor(R.color.c5));
                holder.detailsLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }

                });
            }
        } else {
            // A missing or "null" order status is shown the same way as an unknown status.
            holder.statusText.setText("");
            holder.statusText.setTextColor(context.getResources().getColor(R.color.c5));
            holder.detailsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }

            });
        }

        //复制
        CommonUtils.copy(context,StringDefaults.orEmpty(orders.get(position).getApplySn()),holder.copyIcon);
    }
    /**
     * Follows the holder pattern. A new row is inflated and set up once, and a recycled row reuses
     * the holder kept in its tag. fillHolder runs in both cases, so every bind fully overwrites
     * the row.
     */
    @Override
    @SuppressLint("InflateParams")
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();

            // Inflating with a null root means no parent layout params are generated for the row;
            // the matching lint warning is suppressed on this method.
            convertView = inflater.inflate(R.layout.car_easy_doing_myorder_gw_item,
                    null);
            //初始化
            initHolder(holder, convertView);
            convertView.setTag(holder);
        } else {
            // The cast relies on every convertView having been made by this adapter, with a
            // ViewHolder in its tag.
            holder = (ViewHolder) convertView.getTag();
        }
        //填充控件
        fillHolder(position, holder);
        return convertView;
    }
    /** 我的订单 ViewHolder */
    private class ViewHolder {
        /**
         * References to one row's child views. initHolder fills them, and they are reused for
         * every order later bound to that row.
         */
        private TextView orderNoText;
        private TextView startTimeText;
        private TextView upLocationText;
        private TextView downLocationText;
        private LinearLayout detailsLayout;
        private LabelViewGroup labelView;
        private TextView statusText, carText;
        private LinearLayout upLayout,carLayout;
        private ImageView copyIcon;
    }

}
