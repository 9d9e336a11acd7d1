/*
 * Feeds a list view of rent-platform car orders: each row shows the order's serial number, start
 * time, pickup and drop-off places, checker name and up to three usage labels, plus cancel,
 * modify, remind and details actions. getView reuses row views through ViewHolder and fills them
 * in bindHolder, whose click listeners read the order at the row's position when clicked. Cancel
 * goes through showCancelDialog and a network request; on success the order leaves the shared list
 * and a message to refreshHandler redraws the list and reports emptiness to emptyListener. Modify
 * goes through openUpdatePage, which picks an edit screen by apply type.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.myorder.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.activity.ApplyProviceInnerUpdateActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.activity.ReApplyCarToRentCpmpanyUpdateActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.activity.ReApplyCarToServiceCenterUpdateActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.MyOrderBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.label.CarStatusLabels;
import com.obvoto.careasy.baselib.gongwu.rentplatform.myorder.activity.RentNewMyOrderActivity;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DateUtils2;
import com.obvoto.careasy.baselib.view.LabelViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RentMyOrderAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Holds the caller's list by reference, so a successful cancel removes the order from the
     * caller's list as well.
     */
    private List<MyOrderBean> orders;
    private Context context;
    private int checkedPosition = 0;
    private boolean loaded = false;
    private String sortOrder;
    private String flowStatus;
    private String applyType;
    private String startDate;
    private String endDate;
    private String keyword;
    /**
     * Scratch list reused by every bindHolder call: it is cleared and refilled with the current
     * row's labels before being handed to that row's LabelViewGroup.
     */
    private List<LabelViewGroup.LabelItem> labels = new ArrayList<>();

    public EmptyStateListener emptyListener;//监听器对象
    //声明监听器(接口)
    public interface EmptyStateListener{
        public void onEmptyStateChanged(boolean empty);//列表为空时回调true
    }
    /**
     * The no-argument Handler binds to the looper of the thread that builds the adapter, so the
     * redraw runs there; what == 1 is the only case acted on and is sent after a successful
     * cancel.
     */
    private Handler refreshHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    RentMyOrderAdapter.this.notifyDataSetChanged();
                    Log.e("gac","listDatasize:"+orders.size());
                    // Null or zero-size counts as empty; emptyListener is called without a check,
                    // so it must have been set through setEmptyListener before any cancel
                    // succeeds.
                    if(orders == null||orders.size()==0) {
                        emptyListener.onEmptyStateChanged(true);
                    } else {
                        emptyListener.onEmptyStateChanged(false);
                    }
                    break;

                default:
                    break;
            }
        }

    };

    /**
     * Stores the context, list and filter values; the context is later cast to Activity for
     * messages and dialogs, so it must be an Activity.
     */
    public RentMyOrderAdapter(Context context,List<MyOrderBean> orders, String flowStatus, String applyType, String startDate,
                              String endDate, String keyword, String sortOrder){
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.orders = orders;
        this.flowStatus = flowStatus;
        this.applyType = applyType;
        this.startDate = startDate;
        this.endDate = endDate;
        this.keyword = keyword;
        this.sortOrder = sortOrder;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows rather than an exception.
        return orders != null ? orders.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return orders != null ? orders.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift down by one for every row after a removed
        // order.
        return position;
    }

    @Override
    @SuppressLint("InflateParams")
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means a fresh row: inflate it and cache its child views in a new
        // holder; otherwise reuse the holder stored in the tag.
        if (convertView == null){
            holder = new ViewHolder();
            // Inflated with no parent, which is why the InflateParams lint warning is suppressed;
            // the row root's layout params from XML are therefore not applied.
            convertView = inflater.inflate(R.layout.car_easy_driver_check_item_rent, null);
            initHolder(holder,convertView);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        bindHolder(position,holder);
        return convertView;
    }

    /**
     * Looks up each child view once per inflated row so later binds skip findViewById.
     */
    private void initHolder(ViewHolder holder,View convertView){
        holder.applySnView = convertView.findViewById(R.id.idNo);
        holder.startTimeView = convertView.findViewById(R.id.startTime);
        holder.upPlaceView = convertView.findViewById(R.id.up_location);
        holder.downPlaceView = convertView.findViewById(R.id.down_location);
        holder.checkerView = convertView.findViewById(R.id.shenheyuan);
        holder.detailsLayout = convertView.findViewById(R.id.detailes);
        holder.cancelButton = convertView.findViewById(R.id.tv_cancle);
        holder.modifyButton = convertView.findViewById(R.id.tv_modify);
        holder.alertButton = convertView.findViewById(R.id.tv_alert);
        holder.labelGroup = convertView.findViewById(R.id.labelView);
        convertView.setTag(holder);
    }
    /**
     * Rebinds every view and listener for the row, so a recycled row never keeps text or click
     * targets from the order it showed before.
     */
    private void bindHolder(int position,ViewHolder holder){
        final String status = orders.get(position).getFlowStatus();
        String checkName = "";
        // The literal text "null" is treated the same as a missing value, here and for the other
        // fields below.
        if (TextUtils.isEmpty(orders.get(position).getCheckerRealname()) || TextUtils.equals(
                "null", orders.get(position).getCheckerRealname())) {
            checkName = "";

        } else {
            checkName = orders.get(position).getCheckerRealname();
        }
        holder.checkerView.setText(checkName);
        String startTimes = orders.get(position).getStartTime();
        if (TextUtils.isEmpty(startTimes) || "null".equals(startTimes)) {
            // startTimeView is the only view checked for null before use.
            if (holder.startTimeView!=null) {
                holder.startTimeView.setText(context.getResources().getString(R.string.nullstr));
            }
        } else {
            if (holder.startTimeView!=null) {
                holder.startTimeView.setText(DateUtils2.formatDate(startTimes));
            }
        }

        String applyType = "";
        String orderEntry = "";
        if (TextUtils.isEmpty(orders.get(position).getApplyType())
                || TextUtils.equals("null", orders.get(position).getApplyType())) {
            applyType = "";
        } else {
            applyType = orders.get(position).getApplyType();
        }
        String isOwner = "";
        // Any value other than exactly OWNCOMPANYCAR, including empty, maps to NOTOWNCOMPANYCAR;
        // for example RENTCAR gives NOTOWNCOMPANYCAR.
        if (TextUtils.isEmpty(applyType) || !("OWNCOMPANYCAR".equals(applyType))) {
            isOwner = "NOTOWNCOMPANYCAR";
        } else {
            isOwner = "OWNCOMPANYCAR";
        }
        if (TextUtils.isEmpty(orders.get(position).getOrderEntry())
                || TextUtils.equals("null", orders.get(position).getOrderEntry())) {
            orderEntry = "";
        } else {
            orderEntry = orders.get(position).getOrderEntry();
        }
        String applytypess = "";
        if (TextUtils.isEmpty(orders.get(position).getType())
                || TextUtils.equals("null", orders.get(position).getType())) {
            applytypess = "";
        } else {
            applytypess = orders.get(position).getType();
        }
        // Labels are gathered in the order type, order entry, ownership, each looked up through
        // CarStatusLabels.usageLabel; a null result is skipped, so a row shows from zero to three
        // labels.
        labels.clear();
        LabelViewGroup.LabelItem item1 = CarStatusLabels.usageLabel(context, applytypess);
        if (item1 != null) {
            labels.add(item1);
        }
        LabelViewGroup.LabelItem item3 = CarStatusLabels.usageLabel(context, orderEntry);
        if (item3 != null) {
            labels.add(item3);
        }
        LabelViewGroup.LabelItem item2 = CarStatusLabels.usageLabel(context, isOwner);
        if (item2 != null) {
            labels.add(item2);
        }
        // With no labels the group is removed from layout entirely rather than left as an empty
        // gap.
        if (labels.size() == 0) {
            holder.labelGroup.setVisibility(View.GONE);
        } else {
            holder.labelGroup.setVisibility(View.VISIBLE);
            holder.labelGroup.setData(labels);
        }
        holder.applySnView.setText(orders.get(position).getApplySn());
        String upPlace = "";
        // A null place first becomes "", which then falls into the same placeholder branch as
        // "null" text.
        if (orders.get(position).getUpPlace() != null) {
            upPlace = orders.get(position).getUpPlace();
        }
        if (TextUtils.isEmpty(upPlace) || "null".equals(upPlace)) {
            holder.upPlaceView.setText(context.getResources().getString(R.string.nullstr));
        } else {
            holder.upPlaceView.setText(upPlace);
        }
        String downplace = "";
        if (orders.get(position).getDownPlace() != null) {
            downplace = orders.get(position).getDownPlace();
        }
        if (TextUtils.isEmpty(downplace) || "null".equals(downplace)) {
            holder.downPlaceView.setText(context.getResources().getString(R.string.nullstr));
        } else {
            holder.downPlaceView.setText(downplace);
        }
        // status is the flow status captured at bind time, not re-read when the button is tapped.
        holder.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling is allowed only for NEWAPPLY or CHECKING; for example DISPATCHING or
                // an empty status shows the failure message and opens no dialog.
                if (TextUtils.isEmpty(status) || !(("NEWAPPLY".equals(status)) || "CHECKING".equals(status))) {
                    CommonUtils.showMessage((Activity) context, context.getString(R.string.failesdelete));
                } else {
                    showCancelDialog(orders.get(position).getApplyId(), position);
                }

            }
        });
        // Opens the order detail screen, passing the serial number under "idenNo" and the apply id
        // under "applyId".
        holder.detailsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyOrderBean bean = orders.get(position);
                Intent intent = new Intent(context, RentNewMyOrderActivity.class);
                Bundle b = new Bundle();
                b.putString("idenNo", bean.getApplySn());
                b.putString("applyId", bean.getApplyId());
                intent.putExtras(b);
                context.startActivity(intent);
            }
        });

        // The modify button is gated on the app-facing order status, while openUpdatePage checks
        // the flow status afterwards, so both must pass before an edit screen opens.
        final String orderStatusApp = orders.get(position).getOrderStatusApp();
        holder.modifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes only for CHECKING or DISPATCHING; for example NEWAPPLY here shows the
                // update-failed message.
                if (TextUtils.isEmpty(orderStatusApp)
                        || !(("CHECKING".equals(orderStatusApp)) || ("DISPATCHING".equals(orderStatusApp)))) {
                    CommonUtils.showMessage((Activity) context, context.getString(R.string.updatefailstr));
                } else {
                    openUpdatePage(position);
                }

            }
        });
        // Sends a reminder request for this order with its serial number, flow status and apply
        // type, and shows the server's message.
        holder.alertButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RequestTask task;
                Map<String, String> params = new HashMap<String, String>();
                params.put("applySn", orders.get(position).getApplySn());
                params.put("applyStatusEnum",orders.get(position).getFlowStatus());
                // The raw apply type is sent as-is, without the empty or "null" cleanup done for
                // display.
                params.put("applyTypeEnum", orders.get(position).getApplyType());
                task = new RequestTask(context, null);
                task.setMode(0);
                task.setCallback(new RequestTask.RequestCallback() {

                    @Override
                    public void onResult(Map<String, Object> rep, Map<String, String> reqParams) {
                        String result = (String) rep.get("result");
                        String message = (String) rep.get("message");
                        String flag = "";
                        // flag only mirrors whether result is "success"; both branches show the
                        // same server message, so the user sees the reply either way.
                        if (TextUtils.isEmpty(result) || !"success".equals(result)) {
                            flag = "";
                        } else {
                            flag = "success";
                        }
                        if ("success".equals(flag)) {
                            CommonUtils.showMessage((Activity) context, "" + message);
                        } else {
                            CommonUtils.showMessage((Activity) context, "" + message);
                        }
                    }
                });
                task.execute(CarEasyApiConstants.doRemindUrl,params);
            }
        });
    }
    /**
     * Asks for confirmation before cancelling; applyId names the order to the server, and position
     * is read only once here to capture the order object.
     */
    private void showCancelDialog(final String applyId,final int position){
        final MyOrderBean cancelledOrder = orders.get(position);
        View view = View.inflate(context,R.layout.car_easy_common_dialog, null);
        // Shows the shared dialog layout through CommonUtils, sized by the two float arguments.
        final Dialog dialog = CommonUtils.showDialog((Activity) context, view,
                1f, 0.5f);
        TextView text = view.findViewById(R.id.tv_content);
        text.setText(R.string.submitcancel);
        Button cancle = view.findViewById(R.id.bt_cancle);
        Button sure = view.findViewById(R.id.bt_sure);
        cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The request carries only applyId.
                RequestTask task = new RequestTask(context,null);
                Map<String, String> param = new HashMap<String, String>();
                param.put("applyId",applyId);
                task.setMode(2);
                task.setCallback(new RequestTask.RequestCallback() {
                    @Override
                    public void onResult(Map<String, Object> rep, Map<String, String> reqParams) {
                        String result = (String) rep.get("result");
                        String message = (String) rep.get("message");
                        // Only a "success" result changes the list; any other result just shows
                        // the server message and leaves the row in place.
                        if ("success".equals(result)) {
                            // The order was captured when the dialog opened, so the cancelled
                            // order is removed even if earlier rows went first.
                            orders.remove(cancelledOrder);
                            Message msg = new Message();
                            msg.what = 1;
                            CommonUtils.showMessage((Activity) context,message);
                            // The refresh goes through refreshHandler, which redraws the list and
                            // tells the listener whether it is now empty.
                            refreshHandler.sendMessage(msg);
                        } else {
                            CommonUtils.showMessage((Activity) context,message);
                        }
                    }
                });
                task.execute(CarEasyApiConstants.doCancelApplyV2Url, param);
                // The dialog closes as soon as the request starts; the outcome arrives later
                // through the callback.
                dialog.dismiss();
            }
        });
    }

    /**
     * Second gate for editing: the order's flow status must be NEWAPPLY or CHECKING, otherwise the
     * update-failed message is shown.
     */
    private void openUpdatePage(int position){
        String orderStatusApp = orders.get(position).getFlowStatus();
        String applyType = orders.get(position).getApplyType();
        if (TextUtils.isEmpty(orderStatusApp)
                || !(("NEWAPPLY".equals(orderStatusApp)) || ("CHECKING".equals(orderStatusApp)))) {
            CommonUtils.showMessage((Activity) context, context.getString(R.string.updatefailstr));
        }else{
            // Chooses the edit screen by apply type: own-company, rental-company and
            // service-center orders each have their own; any other type opens nothing and shows no
            // message.
            if ("OWNCOMPANYCAR".equals(applyType)) {
                ApplyProviceInnerUpdateActivity.launch(context, orders.get(position).getApplyId(),
                        context.getResources().getString(R.string.applycarstringupdate));
            }
            else if ("RENTCAR".equals(applyType)) {
                ReApplyCarToRentCpmpanyUpdateActivity.start(context,
                        orders.get(position).getApplyId(),
                        context.getResources().getString(R.string.applycarstringupdate),
                        orders.get(position).getServiceOrganId(),
                        orders.get(position).getServiceOrganName());
            }
            //中心调度修改
            else if ("SERVICECENTERCAR".equals(applyType)){
                ReApplyCarToServiceCenterUpdateActivity.start(context,
                        orders.get(position).getApplyId(),
                        context.getResources().getString(R.string.applycarstringupdate),
                        orders.get(position).getServiceOrganId(),
                        orders.get(position).getServiceOrganName());
            }
        }
    }
    //设置监听器
    public void setEmptyListener(EmptyStateListener emptyListener) {
        // Must be called before a cancel can succeed, since refreshHandler calls the listener
        // without a null check.
        this.emptyListener = emptyListener;
    }
    /**
     * Caches a row's child views, attached to the row as its tag.
     */
    private class ViewHolder{
        private TextView alertButton;
        private TextView modifyButton;
        private LinearLayout detailsLayout;
        private TextView cancelButton;
        private TextView applySnView;
        private TextView startTimeView;
        private TextView upPlaceView;
        private TextView downPlaceView;
        private TextView checkerView;
        private LabelViewGroup labelGroup;
    }
}
