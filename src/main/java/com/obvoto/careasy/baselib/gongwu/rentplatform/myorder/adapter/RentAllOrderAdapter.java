/*
 * Backs a ListView of rent-platform orders: each MyOrderBean is sorted into one of nine row kinds
 * by its status, and the matching layout is inflated and filled with places, times, order number,
 * car and driver lists, cost figures and up to three label chips. Rows wire click handlers that
 * open detail or edit screens, or send remind and cancel requests through RequestTask. A
 * successful cancel removes the order from the shared list and posts message 1 to the handler,
 * which refreshes the list and tells the EmptyStateListener whether any rows remain. getView asks
 * getItemViewType for the row kind, then calls the bind method that fits that layout, so type
 * codes and layouts must stay paired.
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
import com.obvoto.careasy.baselib.gongwu.rentplatform.myorder.activity.RentNewMyOrderCompleteActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.myorder.activity.RentNewOrderCarDetailFinishActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.myorder.activity.RentNewOrderCarDetailStartActivity;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DateUtils2;
import com.obvoto.careasy.baselib.library.utils.MapUtils;
import com.obvoto.careasy.baselib.view.LabelViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Adapter whose row kind comes from getItemViewType and whose layout and bind method are chosen in
 * getView; the bind methods share the context, the orders list and the labels scratch list.
 */
public class RentAllOrderAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Cast to Activity by every toast and by the cancel dialog, so the adapter must be built with
     * an Activity; any other Context throws ClassCastException the first time a toast or dialog is
     * shown.
     */
    private Context context;
    /**
     * Held by reference, not copied, so a successful cancellation removes the entry from the
     * caller's own list. Click listeners call orders.get(position) when tapped, so they read
     * whatever sits at that index at click time.
     */
    private List<MyOrderBean> orders;
    private String extra1;
    private String extra2;
    private String extra3;
    private String extra4;
    private String extra5;
    private String extra6;
    private int selectedPosition = 0;
    private boolean expanded = false;
    /**
     * Scratch list shared by all bind methods; each bind clears it and refills it with up to three
     * labels before handing it to the row's LabelViewGroup.
     */
    private List<LabelViewGroup.LabelItem> labels = new ArrayList<>();
    /**
     * Set through setListener; the handler calls it after each successful cancellation, so it must
     * be set before any cancel can complete.
     */
    private EmptyStateListener listener;

    public RentAllOrderAdapter(Context context, List<MyOrderBean> orders, String extra1,String extra2,String extra3,String extra4,String extra5,String extra6) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.orders = orders;
        this.extra1 = extra1;
        this.extra2 = extra2;
        this.extra3 = extra3;
        this.extra4 = extra4;
        this.extra5 = extra5;
        this.extra6 = extra6;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the ListView shows nothing instead of failing.
        return orders != null ? orders.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return orders != null ? orders.get(position) : null;
    }

    /**
     * Picks the row kind. A present orderStatusApp wins, and the literal text "null" counts as
     * absent. CHECKING gives 0, DISPATCHING 1, SERVICING 2, FINISHED 3, CANCEL 4, REJECT 5, REVOKE
     * 6 and WASTE 8. When orderStatusApp is absent, only a flowStatus of REJECT gives 7. Example:
     * orderStatusApp "" with flowStatus "REJECT" gives 7, the check-reject layout; orderStatusApp
     * "FINISHED" gives 3 whatever the flowStatus.
     */
    @Override
    public int getItemViewType(int position) {
        MyOrderBean myOrderBean = orders.get(position);
        String status = myOrderBean.getFlowStatus();
        // 没有 orderStatusApp 时按 flowStatus 判断
        String status2 = myOrderBean.getOrderStatusApp();
        Log.d("zkml", "status: " + status2);
        // TextUtils.isEmpty covers both null and "", and the equals test catches a value that
        // arrived as the text "null".
        if (TextUtils.isEmpty(status2) || TextUtils.equals("null", status2)) {
            if ("REJECT".equals(status)) {
                return 7;
            }
        } else {
            if ("CHECKING".equals(status2)) {
                return 0;
            } else if ("DISPATCHING".equals(status2)) {
                return 1;
            } else if ("SERVICING".equals(status2)) {
                return 2;
            } else if ("FINISHED".equals(status2)) {
                return 3;
            } else if ("CANCEL".equals(status2)) {
                return 4;
            } else if ("REJECT".equals(status2)) {
                return 5;
            } else if ("REVOKE".equals(status2)) {
                return 6;
            }else if ("WASTE".equals(status2)){
                return 8;
            }
        }
        // Any value not matched above, including an absent orderStatusApp with a flowStatus other
        // than REJECT, lands here and is drawn as a checking row.
        return 0;
    }


    @Override
    public long getItemId(int position) {
        // The id is just the row index, so it shifts once a cancelled order is removed and the
        // rows below move up.
        return position;
    }

    /**
     * Fills a checking row (type 0, and the fallback row): checker name, pick-up and drop-off
     * places, start time, application number and labels. It also wires the cancel, modify, details
     * and remind actions.
     */
    private void bindCheckItem(View convertView, final int position) {
        TextView idNo = (TextView) convertView.findViewById(R.id.idNo);
        TextView startTimes = (TextView) convertView.findViewById(R.id.startTime);
        TextView up_locations = (TextView) convertView.findViewById(R.id.up_location);
        TextView down_locations = (TextView) convertView.findViewById(R.id.down_location);
        TextView diaoduyuan = (TextView) convertView.findViewById(R.id.shenheyuan);
        LinearLayout detailes = (LinearLayout) convertView.findViewById(R.id.detailes);
        TextView tv_cancle = (TextView) convertView.findViewById(R.id.tv_cancle);
        TextView tv_modify = (TextView) convertView.findViewById(R.id.tv_modify);
        TextView tv_alert = (TextView) convertView.findViewById(R.id.tv_alert);
        final LabelViewGroup labelViewGroup = (LabelViewGroup) convertView.findViewById(R.id.labelView);

        // The flow status is read once at bind time and captured for the cancel and modify
        // listeners, so a tap decides using the status as of the last bind, not a fresh read.
        final String status = orders.get(position).getFlowStatus();
        final String status1 = orders.get(position).getFlowStatus();
        // The checker name is shown only when it is non-empty and not the text "null"; otherwise
        // the field is blanked, so a reused layout never keeps an older name.
        if (!TextUtils.isEmpty(orders.get(position).getCheckerRealname()) && !TextUtils.equals("null", orders.get(position).getCheckerRealname())) {
            diaoduyuan.setText(orders.get(position).getCheckerRealname());
        } else {
            diaoduyuan.setText("");
        }
        // A null place becomes "", and both "" and the text "null" are shown as the nullstr
        // placeholder. The same rule repeats for the drop-off place below.
        String upPlace = "";
        if (orders.get(position).getUpPlace() != null) {
            upPlace = orders.get(position).getUpPlace();
        }
        if (!TextUtils.isEmpty(upPlace) && !"null".equals(upPlace)) {
            up_locations.setText(upPlace);
        } else {
            up_locations.setText(context.getResources().getString(R.string.nullstr));
        }
        String downPlace = "";
        if (orders.get(position).getDownPlace() != null) {
            downPlace = orders.get(position).getDownPlace();
        }
        if (!TextUtils.isEmpty(downPlace) && !"null".equals(downPlace)) {
            down_locations.setText(downPlace);
        } else {
            down_locations.setText(context.getResources().getString(R.string.nullstr));
        }
        String startTime = orders.get(position).getStartTime();
        if (TextUtils.isEmpty(startTime) || "null".equals(startTime)) {
            // startTimes is null-checked, so a layout without a startTime view still binds without
            // crashing.
            if (startTimes != null) {
                startTimes.setText(context.getResources().getString(R.string.nullstr));
            }
        } else {
            if (startTimes != null) {
                startTimes.setText(DateUtils2.formatDate(startTime));
            }

        }
        // Checking rows show the application number (applySn); the dispatch, service and finished
        // rows show the order number instead.
        idNo.setText(orders.get(position).getApplySn());

        String applyType = "";
        if (!TextUtils.isEmpty(orders.get(position).getApplyType()) && !TextUtils.equals("null", orders.get(position).getApplyType())) {
            applyType = orders.get(position).getApplyType();
        }
        String type1 = "";
        // Reduces applyType to two label keys. Example: "OWNCOMPANYCAR" stays as it is, while
        // "RENTCAR", "" or the text "null" all become "NOTOWNCOMPANYCAR".
        if (!TextUtils.isEmpty(applyType) && "OWNCOMPANYCAR".equals(applyType)) {
            type1 = "OWNCOMPANYCAR";
        } else {
            type1 = "NOTOWNCOMPANYCAR";
        }
        String entry = "";
        if (!TextUtils.isEmpty(orders.get(position).getOrderEntry()) && !TextUtils.equals("null", orders.get(position).getOrderEntry())) {
            entry = orders.get(position).getOrderEntry();
        }
        String type = "";
        if (!TextUtils.isEmpty(orders.get(position).getType()) && !TextUtils.equals("null", orders.get(position).getType())) {
            type = orders.get(position).getType();
        }
        // Builds the chips in a fixed order: usage type, order entry, then ownership.
        // CarStatusLabels.usageLabel may return null for a key, and that key then adds no chip.
        labels.clear();
        LabelViewGroup.LabelItem labelItemTag = CarStatusLabels.usageLabel(context, type);
        if (labelItemTag != null) {
            labels.add(labelItemTag);
        }

        LabelViewGroup.LabelItem labelItemTag1 = CarStatusLabels.usageLabel(context, entry);
        if (labelItemTag1 != null) {
            labels.add(labelItemTag1);
        }

        LabelViewGroup.LabelItem labelItemTag2 = CarStatusLabels.usageLabel(context, type1);
        if (labelItemTag2 != null) {
            labels.add(labelItemTag2);
        }
        // With no chips the label view is hidden entirely instead of shown empty; otherwise it is
        // made visible again, since a previous bind may have hidden it.
        if (labels.size() == 0) {
            labelViewGroup.setVisibility(View.GONE);
        } else {
            labelViewGroup.setVisibility(View.VISIBLE);
            labelViewGroup.setData(labels);
        }

        // Cancel is offered only while the flow status is NEWAPPLY, CHECKING or REJECT. Any other
        // status, including null, gets the failesdelete toast and no dialog.
        tv_cancle.setOnClickListener(new View.OnClickListener() {
                                         @Override
                                         public void onClick(View view) {
                                             if (!TextUtils.isEmpty(status) && ("NEWAPPLY".equals(status) || "CHECKING".equals(status) || "REJECT".equals(status1))) {
                                                 showCancelDialog(orders.get(position).getApplyId(), position);
                                             } else {
                                                 CommonUtils.showToast((Activity) context, context.getString(R.string.failesdelete));
                                             }
                                         }
                                     }
        );
        // Opens the order detail screen keyed by application number and application id; this row
        // passes no extra flag.
        detailes.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            MyOrderBean orders1 = orders.get(position);
                                            Intent intent = new Intent(context, RentNewMyOrderActivity.class);
                                            Bundle bundle = new Bundle();
                                            bundle.putString("idenNo", orders1.getApplySn());
                                            bundle.putString("applyId", orders1.getApplyId());
                                            intent.putExtras(bundle);
                                            context.startActivity(intent);
                                        }
                                    }
        );

        // Modify applies the same three-status rule as cancel, and updateOrder checks it once more
        // before picking an edit screen.
        tv_modify.setOnClickListener(new View.OnClickListener() {
                                         @Override
                                         public void onClick(View view) {
                                             if (!TextUtils.isEmpty(status1) && ("NEWAPPLY".equals(status1) || "CHECKING".equals(status1) || "REJECT".equals(status1))) {
                                                 updateOrder(position);
                                             } else {
                                                 CommonUtils.showToast((Activity) context, context.getString(R.string.updatefailstr));
                                             }
                                         }
                                     }
        );

        // Sends a remind request built from the current order's application number, flow status
        // and application type.
        tv_alert.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            Map<String, String> map = new HashMap<>();
                                            map.put("applySn", orders.get(position).getApplySn());
                                            map.put("applyStatusEnum", orders.get(position).getFlowStatus());
                                            map.put("applyTypeEnum", orders.get(position).getApplyType());
                                            // RequestTask reports through the callback set next;
                                            // request type 0 is the same one the dispatch row's
                                            // remind uses.
                                            final RequestTask task = new RequestTask(context, null);
                                            task.setRequestType(0);
                                            task.setCallback(new RequestTask.RequestCallback() {
                                                @Override
                                                public void onResult(Map<String, Object> result, Map<String, String> params) {
                                                    String resultStr = (String) result.get("result");
                                                    String message = (String) result.get("message");
                                                    if (!TextUtils.isEmpty(resultStr) && "success".equals(resultStr)) {
                                                        // The result field decides nothing visible: the
                                                        // server message is toasted either way, and
                                                        // concatenating with "" turns a missing message into
                                                        // the text "null" instead of a crash.
                                                        CommonUtils.showToast((Activity) context, "" + message);
                                                    } else {
                                                        CommonUtils.showToast((Activity) context, "" + message);
                                                    }
                                                }
                                            });
                                            task.execute(CarEasyApiConstants.doRemindUrl, map);
                                        }
                                    }
        );
    }

    /**
     * Fills a cancel-status row (type 4): places, start time, application number and labels. Its
     * only action opens the order detail.
     */
    private void bindCancelItem(View convertView, final int position) {
        TextView idNo = (TextView) convertView.findViewById(R.id.idNo);
        TextView startTimes = (TextView) convertView.findViewById(R.id.startTime);
        TextView up_locations = (TextView) convertView.findViewById(R.id.up_location);
        TextView down_locations = (TextView) convertView.findViewById(R.id.down_location);
        LinearLayout detailes = (LinearLayout) convertView.findViewById(R.id.detailes);
        final LabelViewGroup labelViewGroup = (LabelViewGroup) convertView.findViewById(R.id.labelView);
        String upPlace = "";
        if (orders.get(position).getUpPlace() != null) {
            upPlace = orders.get(position).getUpPlace();
        }
        if (!TextUtils.isEmpty(upPlace) && !"null".equals(upPlace)) {
            up_locations.setText(upPlace);
        } else {
            up_locations.setText(context.getResources().getString(R.string.nullstr));
        }
        String downPlace = "";
        if (orders.get(position).getDownPlace() != null) {
            downPlace = orders.get(position).getDownPlace();
        }
        if (!TextUtils.isEmpty(downPlace) && !"null".equals(downPlace)) {
            down_locations.setText(downPlace);
        } else {
            down_locations.setText(context.getResources().getString(R.string.nullstr));
        }
        String startTime = orders.get(position).getStartTime();
        if (TextUtils.isEmpty(startTime) || "null".equals(startTime)) {
            if (startTimes != null) {
                startTimes.setText(context.getResources().getString(R.string.nullstr));
            }
        } else {
            if (startTimes != null) {
                // Concatenating with "" makes sure a String reaches setText whatever formatDate
                // returns.
                startTimes.setText("" + DateUtils2.formatDate(startTime));
            }

        }
        idNo.setText(orders.get(position).getApplySn());

        String applyType = "";
        if (!TextUtils.isEmpty(orders.get(position).getApplyType()) && !TextUtils.equals("null", orders.get(position).getApplyType())) {
            applyType = orders.get(position).getApplyType();
        }
        String type1 = "";
        if (!TextUtils.isEmpty(applyType) && "OWNCOMPANYCAR".equals(applyType)) {
            type1 = "OWNCOMPANYCAR";
        } else {
            type1 = "NOTOWNCOMPANYCAR";
        }
        String entry = "";
        if (!TextUtils.isEmpty(orders.get(position).getOrderEntry()) && !TextUtils.equals("null", orders.get(position).getOrderEntry())) {
            entry = orders.get(position).getOrderEntry();
        }
        String type = "";
        if (!TextUtils.isEmpty(orders.get(position).getType()) && !TextUtils.equals("null", orders.get(position).getType())) {
            type = orders.get(position).getType();
        }
        // Same three-chip build as the checking row: usage type, entry, then ownership, with null
        // chips skipped.
        labels.clear();
        LabelViewGroup.LabelItem labelItemTag = CarStatusLabels.usageLabel(context, type);
        if (labelItemTag != null) {
            labels.add(labelItemTag);
        }
        LabelViewGroup.LabelItem labelItemTag1 = CarStatusLabels.usageLabel(context, entry);
        if (labelItemTag1 != null) {
            labels.add(labelItemTag1);
        }
        LabelViewGroup.LabelItem labelItemTag2 = CarStatusLabels.usageLabel(context, type1);
        if (labelItemTag2 != null) {
            labels.add(labelItemTag2);
        }
        if (labels.size() == 0) {
            labelViewGroup.setVisibility(View.GONE);
        } else {
            labelViewGroup.setVisibility(View.VISIBLE);
            labelViewGroup.setData(labels);
        }
        detailes.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            MyOrderBean orders1 = orders.get(position);
                                            Intent intent = new Intent(context, RentNewMyOrderActivity.class);
                                            Bundle bundle = new Bundle();
                                            bundle.putString("idenNo", orders1.getApplySn());
                                            bundle.putString("applyId", orders1.getApplyId());
                                            // Unlike the checking row, this detail launch adds
                                            // flag "1".
                                            bundle.putString("flag", "1");
                                            intent.putExtras(bundle);
                                            context.startActivity(intent);
                                        }
                                    }
        );
    }

    //确认取消申请的对话框
    private void showCancelDialog(final String applyId, final int position) {
        // Holding the bean itself, not just its index, lets the success callback remove the right
        // order even if the list has shifted by the time the response arrives.
        final MyOrderBean cancelledOrder = orders.get(position);
        View dialog_edit = View.inflate(context, R.layout.car_easy_common_dialog, null);
        // The dialog owns the inflated car_easy_common_dialog view, so the content text and both
        // buttons are looked up inside dialog_edit, not in the row.
        final Dialog dialog = CommonUtils.showDialog((Activity) context, dialog_edit, 1, 0.5f);
        TextView tv_content = (TextView) dialog_edit.findViewById(R.id.tv_content);
        Button bt_cancle = (Button) dialog_edit.findViewById(R.id.bt_cancle);
        Button bt_sure = (Button) dialog_edit.findViewById(R.id.bt_sure);
        tv_content.setText(R.string.submitcancel);

        // Dismissing here sends no request and leaves the list untouched.
        bt_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // Confirming sends the cancel request with only the application id.
        bt_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RequestTask task = new RequestTask(context, null);
                Map<String, String> map = new HashMap<>();
                map.put("applyId", applyId);
                // Request type 2, unlike the type 0 used by the remind calls.
                task.setRequestType(2);
                task.setCallback(new RequestTask.RequestCallback() {
                    @Override
                    public void onResult(Map<String, Object> result, Map<String, String> params) {
                        String resultStr = (String) result.get("result");
                        String message = (String) result.get("message");
                        // Only an exact "success" counts; null or any other result just toasts the
                        // server message and leaves the row in place.
                        if ("success".equals(resultStr)) {
                            // Removes the order captured when the dialog opened. The handler
                            // then refreshes the list and reports the empty state.
                            orders.remove(cancelledOrder);
                            // The list change is signalled through the handler, so
                            // notifyDataSetChanged and the empty-state call run from the handler's
                            // message queue, not straight from the callback.
                            Message msg = new Message();
                            msg.what = 1;
                            CommonUtils.showToast((Activity) context, message);
                            handler.sendMessage(msg);
                        } else {
                            CommonUtils.showToast((Activity) context, message);
                        }
                    }
                });
                task.execute(CarEasyApiConstants.doCancelApplyV2Url, map);
                // The dialog closes as soon as the request is sent, before any response, so a
                // failure shows up only as a toast.
                dialog.dismiss();
            }
        });
    }

    /**
     * Created with the no-argument constructor, so it is bound to the Looper of the thread that
     * builds the adapter; message 1 is the only kind it handles.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Rebinds the visible rows after a removal, so the listeners they hold are
                    // rebuilt with positions that match the shortened list.
                    notifyDataSetChanged();
                    Log.e("gac", "listDatasize:" + orders.size());
                    // Reports true when the list has become empty after the removal and false
                    // otherwise. The listener is called without a null check, so setListener must
                    // run first.
                    if (orders == null || orders.size() == 0) {
                        listener.onEmptyChanged(true);
                    } else {
                        listener.onEmptyChanged(false);
                    }
                    break;
            }
        }
    };

    /**
     * 跳转到修改界面
     *
     * @param position
     */
    private void updateOrder(int position) {
        // The status is checked again here, so a call that bypasses the listeners' own check still
        // cannot open an edit screen for an order in another state.
        String flowStatus = orders.get(position).getFlowStatus();
        String type = orders.get(position).getApplyType();
        if (!TextUtils.isEmpty(flowStatus) && ("NEWAPPLY".equals(flowStatus) || "CHECKING".equals(flowStatus) || "REJECT".equals(flowStatus))) {
            // The edit screen depends on applyType. OWNCOMPANYCAR opens the in-house form with the
            // application id. RENTCAR and SERVICECENTERCAR also pass the service organisation id
            // and name. Any other type, null included, does nothing and shows no toast.
            if ("OWNCOMPANYCAR".equals(type)) {
                ApplyProviceInnerUpdateActivity.launch(context, orders.get(position).getApplyId(), context.getResources().getString(R.string.applycarstringupdate));
            } else if ("RENTCAR".equals(type)) {
                ReApplyCarToRentCpmpanyUpdateActivity.start(context, orders.get(position).getApplyId(),
                        context.getResources().getString(R.string.applycarstringupdate), orders.get(position).getServiceOrganId(), orders.get(position).getServiceOrganName());
            } else if ("SERVICECENTERCAR".equals(type)) {
                ReApplyCarToServiceCenterUpdateActivity.start(context, orders.get(position).getApplyId(),
                        context.getResources().getString(R.string.applycarstringupdate), orders.get(position).getServiceOrganId(), orders.get(position).getServiceOrganName());
            }
        } else {
            CommonUtils.showToast((Activity) context, context.getString(R.string.updatefailstr));
        }
    }

    /**
     * Fills a dispatch row (type 1): places, a dispatcher list, a state text, start time, order
     * number and labels. The local status "1" or "2" set here also decides which detail screen
     * opens.
     */
    private void bindSendCarItem(View convertView, final int position) {
        TextView idNo = (TextView) convertView.findViewById(R.id.idNo);
        TextView startTimes = (TextView) convertView.findViewById(R.id.startTime);
        TextView up_locations = (TextView) convertView.findViewById(R.id.up_location);
        TextView down_locations = (TextView) convertView.findViewById(R.id.down_location);
        TextView diaoduyuan = (TextView) convertView.findViewById(R.id.diaoduyuan);
        LinearLayout detailes = (LinearLayout) convertView.findViewById(R.id.detailes);
        TextView state = (TextView) convertView.findViewById(R.id.tv_state);
        View divide_alert = convertView.findViewById(R.id.divide_alert);
        LinearLayout ll_alert = (LinearLayout) convertView.findViewById(R.id.ll_alert);
        TextView tv_alert = (TextView) convertView.findViewById(R.id.tv_alert);
        final LabelViewGroup labelViewGroup = (LabelViewGroup) convertView.findViewById(R.id.labelView);
        String upPlace = "";
        if (orders.get(position).getUpPlace() != null) {
            upPlace = orders.get(position).getUpPlace();
        }
        if (!TextUtils.isEmpty(upPlace) && !"null".equals(upPlace)) {
            up_locations.setText(upPlace);
        } else {
            up_locations.setText(context.getResources().getString(R.string.nullstr));
        }
        String downPlace = "";
        if (orders.get(position).getDownPlace() != null) {
            downPlace = orders.get(position).getDownPlace();
        }
        if (!TextUtils.isEmpty(downPlace) && !"null".equals(downPlace)) {
            down_locations.setText(downPlace);
        } else {
            down_locations.setText(context.getResources().getString(R.string.nullstr));
        }
        // The dispatcher shown comes from the per-car list when that list has entries, and from
        // the order-level dispatcher name only when it does not.
        String dispatcherRealName = orders.get(position).getDispatcherRealname();
        String dedds = "";
        // Keyed by dispatcher user id, so several cars sent by one dispatcher give one name. A
        // null id or name becomes "", so every car with no id shares one entry.
        Map<String, String> dispatcherName = new HashMap<>();
        String status = "1";
        List<MyOrderBean.OrderCarVOListBean> mOrderCarVOList = orders.get(position).getOrderCarVOList();
        if (mOrderCarVOList != null && mOrderCarVOList.size() != 0) {
            for (int k = 0; k < mOrderCarVOList.size(); k++) {
                String key = "";
                String value = "";
                if (mOrderCarVOList.get(k).getDispatchUserRealName() != null) {
                    value = mOrderCarVOList.get(k).getDispatchUserRealName();
                }

                if (mOrderCarVOList.get(k).getDispatchUserId() != null) {
                    key = mOrderCarVOList.get(k).getDispatchUserId();
                }
                // A later car with the same id overwrites the earlier name. Example: cars (u1, A),
                // (u2, B), (u1, A) leave two entries, u1→A and u2→B.
                dispatcherName.put(key, value);
            }

            // 按调度员去重后用分号拼接姓名
            dedds = "";
            // Joins the names with ";" and no trailing separator by comparing the counter with
            // size - 1. The order follows HashMap iteration, not car order, so the two entries
            // above may give "A;B" or "B;A".
            Iterator iter = dispatcherName.keySet().iterator();
            int h = 0;
            while (iter.hasNext()) {
                String key = (String) iter.next();
                if (h == dispatcherName.size() - 1) {
                    dedds += dispatcherName.get(key);
                } else {
                    dedds += dispatcherName.get(key) + ";";
                }
                h++;
            }
            // Any non-empty car list means cars have been assigned, so the row switches to the
            // sent state even if some names are blank.
            status = "2";

        } else if (!TextUtils.isEmpty(dispatcherRealName) && !TextUtils.equals("null", dispatcherRealName)) {
            dedds = dispatcherRealName;
            status = "1";
        }
        // When neither source gives a name, the view is left as the layout set it, not blanked.
        if (!TextUtils.isEmpty(dedds)) {
            diaoduyuan.setText(dedds);
        }

        // Status "1" shows the waiting text in colour c5, and "2" shows the sent text in colour
        // c3. Both branches hide the remind views, so the remind listener wired below has no
        // visible target.
        if (TextUtils.equals(status, "1")) {
            state.setText(context.getString(R.string.waitingsendcar));
            state.setTextColor(context.getResources().getColor(R.color.c5));
            divide_alert.setVisibility(View.GONE);
            ll_alert.setVisibility(View.GONE);
            tv_alert.setVisibility(View.GONE);
        } else if (TextUtils.equals(status, "2")) {
            state.setText(context.getString(R.string.sent_car));
            state.setTextColor(context.getResources().getColor(R.color.c3));
            divide_alert.setVisibility(View.GONE);
            ll_alert.setVisibility(View.GONE);
            tv_alert.setVisibility(View.GONE);
        }

        tv_alert.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            Map<String, String> map = new HashMap<>();
                                            map.put("applySn", orders.get(position).getApplySn());
                                            map.put("applyStatusEnum", orders.get(position).getFlowStatus());
                                            map.put("applyTypeEnum", orders.get(position).getApplyType());
                                            final RequestTask task = new RequestTask(context, null);
                                            task.setRequestType(0);
                                            task.setCallback(new RequestTask.RequestCallback() {
                                                @Override
                                                public void onResult(Map<String, Object> result, Map<String, String> params) {
                                                    String resultStr = (String) result.get("result");
                                                    String message = (String) result.get("message");
                                                    if (!TextUtils.isEmpty(resultStr) && "success".equals(resultStr)) {
                                                        CommonUtils.showToast((Activity) context, "" + message);
                                                    } else {
                                                        CommonUtils.showToast((Activity) context, "" + message);
                                                    }
                                                }
                                            });
                                            task.execute(CarEasyApiConstants.doRemindUrl, map);
                                        }
                                    }
        );


        String startTime = orders.get(position).getStartTime();
        if (TextUtils.isEmpty(startTime) || "null".equals(startTime)) {
            if (startTimes != null) {
                startTimes.setText(context.getResources().getString(R.string.nullstr));
            }
        } else {
            if (startTimes != null) {
                startTimes.setText(DateUtils2.formatDate(startTime));
            }

        }
        // Dispatch rows show the order number, not the application number.
        idNo.setText(orders.get(position).getOrderSn());

        String applyType = "";
        if (!TextUtils.isEmpty(orders.get(position).getApplyType()) && !TextUtils.equals("null", orders.get(position).getApplyType())) {
            applyType = orders.get(position).getApplyType();
        }
        String type1 = "";
        if (!TextUtils.isEmpty(applyType) && "OWNCOMPANYCAR".equals(applyType)) {
            type1 = "OWNCOMPANYCAR";
        } else {
            type1 = "NOTOWNCOMPANYCAR";
        }
        String entry = "";
        if (!TextUtils.isEmpty(orders.get(position).getOrderEntry()) && !TextUtils.equals("null", orders.get(position).getOrderEntry())) {
            entry = orders.get(position).getOrderEntry();
        }
        String type = "";
        if (!TextUtils.isEmpty(orders.get(position).getType()) && !TextUtils.equals("null", orders.get(position).getType())) {
            type = orders.get(position).getType();
        }
        labels.clear();
        LabelViewGroup.LabelItem labelItemTag = CarStatusLabels.usageLabel(context, type);
        if (labelItemTag != null) {
            labels.add(labelItemTag);
        }

        LabelViewGroup.LabelItem labelItemTag1 = CarStatusLabels.usageLabel(context, entry);
        if (labelItemTag1 != null) {
            labels.add(labelItemTag1);
        }

        LabelViewGroup.LabelItem labelItemTag2 = CarStatusLabels.usageLabel(context, type1);
        if (labelItemTag2 != null) {
            labels.add(labelItemTag2);
        }
        if (labels.size() == 0) {
            labelViewGroup.setVisibility(View.GONE);
        } else {
            labelViewGroup.setVisibility(View.VISIBLE);
            labelViewGroup.setData(labels);
        }
        // Copied into a final local so the details listener can read the status decided during
        // this bind.
        final String status1 = status;
        detailes.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            MyOrderBean orders1 = orders.get(position);
                                            String type = orders1.getApplyType();
                                            // Status "1" opens the completion-style detail with
                                            // status "1" and the order id carried in the applyId
                                            // extra. Status "2" opens the car detail start screen
                                            // with the order id and "0".
                                            if (TextUtils.equals(status1, "1")) {
                                                Intent intent = new Intent(context, RentNewMyOrderCompleteActivity.class);
                                                Bundle bundle = new Bundle();
                                                bundle.putString("idenNo", orders1.getOrderSn());
                                                bundle.putString("applyId", orders1.getOrderId());
                                                bundle.putString("status", status1);
                                                intent.putExtras(bundle);
                                                context.startActivity(intent);
                                            } else if (TextUtils.equals(status1, "2")) {
                                                RentNewOrderCarDetailStartActivity.start(context, orders1.getOrderId(), "0");
                                            }
                                        }
                                    }
        );
    }

    /**
     * Fills a reject row (type 5): places, start time, order number and labels. Its details click
     * opens the completion-style screen with status "5".
     */
    private void bindRejectItem(View convertView, final int position) {
        TextView idNo = (TextView) convertView.findViewById(R.id.idNo);
        TextView startTimes = (TextView) convertView.findViewById(R.id.startTime);
        TextView up_locations = (TextView) convertView.findViewById(R.id.up_location);
        TextView down_locations = (TextView) convertView.findViewById(R.id.down_location);
        LinearLayout detailes = (LinearLayout) convertView.findViewById(R.id.detailes);
        final LabelViewGroup labelViewGroup = (LabelViewGroup) convertView.findViewById(R.id.labelView);
        String upPlace = "";
        if (orders.get(position).getUpPlace() != null) {
            upPlace = orders.get(position).getUpPlace();
        }
        if (!TextUtils.isEmpty(upPlace) && !"null".equals(upPlace)) {
            up_locations.setText(upPlace);
        } else {
            up_locations.setText(context.getResources().getString(R.string.nullstr));
        }
        String downPlace = "";
        if (orders.get(position).getDownPlace() != null) {
            downPlace = orders.get(position).getDownPlace();
        }
        if (!TextUtils.isEmpty(downPlace) && !"null".equals(downPlace)) {
            down_locations.setText(downPlace);
        } else {
            down_locations.setText(context.getResources().getString(R.string.nullstr));
        }
        String startTime = orders.get(position).getStartTime();
        if (TextUtils.isEmpty(startTime) || "null".equals(startTime)) {
            if (startTimes != null) {
                startTimes.setText(context.getResources().getString(R.string.nullstr));
            }
        } else {
            if (startTimes != null) {
                startTimes.setText(DateUtils2.formatDate(startTime));
            }

        }
        // Uses the order number, as do the other order-stage rows.
        idNo.setText(orders.get(position).getOrderSn());

        String applyType = "";
        if (!TextUtils.isEmpty(orders.get(position).getApplyType()) && !TextUtils.equals("null", orders.get(position).getApplyType())) {
            applyType = orders.get(position).getApplyType();
        }
        String type1 = "";
        if (!TextUtils.isEmpty(applyType) && "OWNCOMPANYCAR".equals(applyType)) {
            type1 = "OWNCOMPANYCAR";
        } else {
            type1 = "NOTOWNCOMPANYCAR";
        }
        String entry = "";
        if (!TextUtils.isEmpty(orders.get(position).getOrderEntry()) && !TextUtils.equals("null", orders.get(position).getOrderEntry())) {
            entry = orders.get(position).getOrderEntry();
        }
        String type = "";
        if (!TextUtils.isEmpty(orders.get(position).getType()) && !TextUtils.equals("null", orders.get(position).getType())) {
            type = orders.get(position).getType();
        }
        // Chips follow the shared order: usage type, entry, ownership, with null chips dropped.
        labels.clear();
        LabelViewGroup.LabelItem labelItemTag = CarStatusLabels.usageLabel(context, type);
        if (labelItemTag != null) {
            labels.add(labelItemTag);
        }

        LabelViewGroup.LabelItem labelItemTag1 = CarStatusLabels.usageLabel(context, entry);
        if (labelItemTag1 != null) {
            labels.add(labelItemTag1);
        }

        LabelViewGroup.LabelItem labelItemTag2 = CarStatusLabels.usageLabel(context, type1);
        if (labelItemTag2 != null) {
            labels.add(labelItemTag2);
        }
        if (labels.size() == 0) {
            labelViewGroup.setVisibility(View.GONE);
        } else {
            labelViewGroup.setVisibility(View.VISIBLE);
            labelViewGroup.setData(labels);
        }
        detailes.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            MyOrderBean orders1 = orders.get(position);
                                            Intent intent = new Intent(context, RentNewMyOrderCompleteActivity.class);
                                            Bundle bundle = new Bundle();
                                            bundle.putString("idenNo", orders1.getOrderSn());
                                            bundle.putString("applyId", orders1.getOrderId());
                                            // The applyId extra holds the order id here, and
                                            // status "5" tells the detail screen which stage it is
                                            // showing.
                                            bundle.putString("status", "5");
                                            intent.putExtras(bundle);
                                            context.startActivity(intent);
                                        }
                                    }
        );
    }


    /**
     * Fills the row used when orderStatusApp is absent and flowStatus is REJECT (type 7). It shows
     * the checker, places, time, application number and labels, and wires details and modify but
     * not cancel or remind.
     */
    private void bindCheckRejectItem(View convertView, final int position) {
        TextView idNo = (TextView) convertView.findViewById(R.id.idNo);
        TextView startTimes = (TextView) convertView.findViewById(R.id.startTime);
        TextView up_locations = (TextView) convertView.findViewById(R.id.up_location);
        TextView down_locations = (TextView) convertView.findViewById(R.id.down_location);
        TextView diaoduyuan = (TextView) convertView.findViewById(R.id.shenheyuan);
        LinearLayout detailes = (LinearLayout) convertView.findViewById(R.id.detailes);
        TextView tv_modify = (TextView) convertView.findViewById(R.id.tv_modify);

        final LabelViewGroup labelViewGroup = (LabelViewGroup) convertView.findViewById(R.id.labelView);


        final String status = orders.get(position).getFlowStatus();
        // The checker name goes into the shenheyuan view, with the same empty and "null" text
        // rules as the checking row.
        if (!TextUtils.isEmpty(orders.get(position).getCheckerRealname()) && !TextUtils.equals("null", orders.get(position).getCheckerRealname())) {
            diaoduyuan.setText(orders.get(position).getCheckerRealname());
        } else {
            diaoduyuan.setText("");
        }
        String upPlace = "";
        if (orders.get(position).getUpPlace() != null) {
            upPlace = orders.get(position).getUpPlace();
        }
        if (!TextUtils.isEmpty(upPlace) && !"null".equals(upPlace)) {
            up_locations.setText(upPlace);
        } else {
            up_locations.setText(context.getResources().getString(R.string.nullstr));
        }
        String downPlace = "";
        if (orders.get(position).getDownPlace() != null) {
            downPlace = orders.get(position).getDownPlace();
        }
        if (!TextUtils.isEmpty(downPlace) && !"null".equals(downPlace)) {
            down_locations.setText(downPlace);
        } else {
            down_locations.setText(context.getResources().getString(R.string.nullstr));
        }
        String startTime = orders.get(position).getStartTime();
        if (TextUtils.isEmpty(startTime) || "null".equals(startTime)) {
            if (startTimes != null) {
                startTimes.setText(context.getResources().getString(R.string.nullstr));
            }
        } else {
            if (startTimes != null) {
                startTimes.setText(DateUtils2.formatDate(startTime));
            }

        }
        // Like the checking row, this one shows the application number.
        idNo.setText(orders.get(position).getApplySn());

        String applyType = "";
        if (!TextUtils.isEmpty(orders.get(position).getApplyType()) && !TextUtils.equals("null", orders.get(position).getApplyType())) {
            applyType = orders.get(position).getApplyType();
        }
        String type1 = "";
        if (!TextUtils.isEmpty(applyType) && "OWNCOMPANYCAR".equals(applyType)) {
            type1 = "OWNCOMPANYCAR";
        } else {
            type1 = "NOTOWNCOMPANYCAR";
        }
        String entry = "";
        if (!TextUtils.isEmpty(orders.get(position).getOrderEntry()) && !TextUtils.equals("null", orders.get(position).getOrderEntry())) {
            entry = orders.get(position).getOrderEntry();
        }
        String type = "";
        if (!TextUtils.isEmpty(orders.get(position).getType()) && !TextUtils.equals("null", orders.get(position).getType())) {
            type = orders.get(position).getType();
        }
        labels.clear();
        LabelViewGroup.LabelItem labelItemTag = CarStatusLabels.usageLabel(context, type);
        if (labelItemTag != null) {
            labels.add(labelItemTag);
        }

        LabelViewGroup.LabelItem labelItemTag1 = CarStatusLabels.usageLabel(context, entry);
        if (labelItemTag1 != null) {
            labels.add(labelItemTag1);
        }

        LabelViewGroup.LabelItem labelItemTag2 = CarStatusLabels.usageLabel(context, type1);
        if (labelItemTag2 != null) {
            labels.add(labelItemTag2);
        }
        if (labels.size() == 0) {
            labelViewGroup.setVisibility(View.GONE);
        } else {
            labelViewGroup.setVisibility(View.VISIBLE);
            labelViewGroup.setData(labels);
        }
        detailes.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            MyOrderBean orders1 = orders.get(position);
                                            Intent intent = new Intent(context, RentNewMyOrderActivity.class);
                                            Bundle bundle = new Bundle();
                                            bundle.putString("idenNo", orders1.getApplySn());
                                            bundle.putString("applyId", orders1.getApplyId());
                                            // Same detail screen as the checking row, but with
                                            // isNeedImage set to "1".
                                            bundle.putString("isNeedImage", "1");
                                            intent.putExtras(bundle);
                                            context.startActivity(intent);
                                        }
                                    }
        );

        // Modify here checks only the flow status captured at bind. Since this row kind needs
        // flowStatus REJECT, the check normally passes and goes on to updateOrder.
        tv_modify.setOnClickListener(new View.OnClickListener() {
                                         @Override
                                         public void onClick(View view) {
                                             if (!TextUtils.isEmpty(status) && ("NEWAPPLY".equals(status) || "CHECKING".equals(status) || "REJECT".equals(status))) {
                                                 updateOrder(position);
                                             } else {
                                                 CommonUtils.showToast((Activity) context, context.getString(R.string.updatefailstr));
                                             }
                                         }
                                     }
        );
    }

    /**
     * Fills a servicing row (type 2): places, start time, order number, the joined car numbers and
     * driver names, and labels. Details opens the car detail start screen.
     */
    private void bindServiceItem(View convertView, final int position) {
        TextView idNo = (TextView) convertView.findViewById(R.id.idNo);
        TextView startTimes = (TextView) convertView.findViewById(R.id.startTime);
        TextView up_locations = (TextView) convertView.findViewById(R.id.up_location);
        TextView down_locations = (TextView) convertView.findViewById(R.id.down_location);
        LinearLayout detailes = (LinearLayout) convertView.findViewById(R.id.detailes);
        TextView carnos = (TextView) convertView.findViewById(R.id.carnos);
        TextView driver = (TextView) convertView.findViewById(R.id.drivers);
        final LabelViewGroup labelViewGroup = (LabelViewGroup) convertView.findViewById(R.id.labelView);
        String upPlace = "";
        if (orders.get(position).getUpPlace() != null) {
            upPlace = orders.get(position).getUpPlace();
        }
        if (!TextUtils.isEmpty(upPlace) && !"null".equals(upPlace)) {
            up_locations.setText(upPlace);
        } else {
            up_locations.setText(context.getResources().getString(R.string.nullstr));
        }
        String downPlace = "";
        if (orders.get(position).getDownPlace() != null) {
            downPlace = orders.get(position).getDownPlace();
        }
        if (!TextUtils.isEmpty(downPlace) && !"null".equals(downPlace)) {
            down_locations.setText(downPlace);
        } else {
            down_locations.setText(context.getResources().getString(R.string.nullstr));
        }
        String startTime = orders.get(position).getStartTime();
        if (TextUtils.isEmpty(startTime) || "null".equals(startTime)) {
            if (startTimes != null) {
                startTimes.setText(context.getResources().getString(R.string.nullstr));
            }
        } else {
            if (startTimes != null) {
                startTimes.setText(DateUtils2.formatDate(startTime));
            }

        }
        idNo.setText(orders.get(position).getOrderSn());
        // Car numbers are joined in list order with ";" between them and none after the last.
        // Example: cars X, Y, Z give "X;Y;Z". An empty result shows the nullstr placeholder.
        String carNos = "";
        if (orders.get(position).getOrderCarVOList() != null) {
            for (int k = 0; k < orders.get(position).getOrderCarVOList().size(); k++) {
                if (k == orders.get(position).getOrderCarVOList().size() - 1) {
                    if (orders.get(position).getOrderCarVOList().get(k).getCarNo() != null) {
                        carNos += orders.get(position).getOrderCarVOList().get(k).getCarNo();
                    }
                } else {
                    if (orders.get(position).getOrderCarVOList().get(k).getCarNo() != null) {
                        carNos += orders.get(position).getOrderCarVOList().get(k).getCarNo() + ";";
                    }
                }
            }
        }
        if (!TextUtils.isEmpty(carNos)) {
            carnos.setText(carNos);
        } else {
            carnos.setText(R.string.nullstr);
        }

        // Driver names are joined by the same rule as the car numbers, one slot per car in list
        // order.
        String driverNames = "";
        if (orders.get(position).getOrderCarVOList() != null) {
            for (int k = 0; k < orders.get(position).getOrderCarVOList().size(); k++) {
                if (k == orders.get(position).getOrderCarVOList().size() - 1) {
                    if (orders.get(position).getOrderCarVOList().get(k).getDriverUserRealName() != null) {
                        driverNames += orders.get(position).getOrderCarVOList().get(k).getDriverUserRealName();
                    }
                } else {
                    if (orders.get(position).getOrderCarVOList().get(k).getDriverUserRealName() != null) {
                        driverNames += orders.get(position).getOrderCarVOList().get(k).getDriverUserRealName() + ";";
                    }
                }
            }
        }
        if (!TextUtils.isEmpty(driverNames)) {
            driver.setText(driverNames);
        } else {
            driver.setText(R.string.nullstr);
        }


        String applyType = "";
        if (!TextUtils.isEmpty(orders.get(position).getApplyType()) && !TextUtils.equals("null", orders.get(position).getApplyType())) {
            applyType = orders.get(position).getApplyType();
        }
        String type1 = "";
        if (!TextUtils.isEmpty(applyType) && "OWNCOMPANYCAR".equals(applyType)) {
            type1 = "OWNCOMPANYCAR";
        } else {
            type1 = "NOTOWNCOMPANYCAR";
        }
        String entry = "";
        if (!TextUtils.isEmpty(orders.get(position).getOrderEntry()) && !TextUtils.equals("null", orders.get(position).getOrderEntry())) {
            entry = orders.get(position).getOrderEntry();
        }
        String type = "";
        if (!TextUtils.isEmpty(orders.get(position).getType()) && !TextUtils.equals("null", orders.get(position).getType())) {
            type = orders.get(position).getType();
        }
        labels.clear();
        LabelViewGroup.LabelItem labelItemTag = CarStatusLabels.usageLabel(context, type);
        if (labelItemTag != null) {
            labels.add(labelItemTag);
        }

        LabelViewGroup.LabelItem labelItemTag1 = CarStatusLabels.usageLabel(context, entry);
        if (labelItemTag1 != null) {
            labels.add(labelItemTag1);
        }

        LabelViewGroup.LabelItem labelItemTag2 = CarStatusLabels.usageLabel(context, type1);
        if (labelItemTag2 != null) {
            labels.add(labelItemTag2);
        }
        if (labels.size() == 0) {
            labelViewGroup.setVisibility(View.GONE);
        } else {
            labelViewGroup.setVisibility(View.VISIBLE);
            labelViewGroup.setData(labels);
        }
        detailes.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            MyOrderBean orders1 = orders.get(position);
                                            // Opens the same start screen as a sent dispatch row,
                                            // but with "1" instead of "0".
                                            RentNewOrderCarDetailStartActivity.start(context, orders1.getOrderId(), "1");
                                        }
                                    }
        );
    }

    /**
     * Fills a WASTE row (type 8), with the same fields as a servicing row. Its details click opens
     * the completion-style screen with status "7".
     */
    private void bindFeidanItem(View convertView, final int position) {
        TextView idNo = (TextView) convertView.findViewById(R.id.idNo);
        TextView startTimes = (TextView) convertView.findViewById(R.id.startTime);
        TextView up_locations = (TextView) convertView.findViewById(R.id.up_location);
        TextView down_locations = (TextView) convertView.findViewById(R.id.down_location);
        LinearLayout detailes = (LinearLayout) convertView.findViewById(R.id.detailes);
        TextView carnos = (TextView) convertView.findViewById(R.id.carnos);
        TextView driver = (TextView) convertView.findViewById(R.id.drivers);
        final LabelViewGroup labelViewGroup = (LabelViewGroup) convertView.findViewById(R.id.labelView);
        String upPlace = "";
        if (orders.get(position).getUpPlace() != null) {
            upPlace = orders.get(position).getUpPlace();
        }
        if (!TextUtils.isEmpty(upPlace) && !"null".equals(upPlace)) {
            up_locations.setText(upPlace);
        } else {
            up_locations.setText(context.getResources().getString(R.string.nullstr));
        }
        String downPlace = "";
        if (orders.get(position).getDownPlace() != null) {
            downPlace = orders.get(position).getDownPlace();
        }
        if (!TextUtils.isEmpty(downPlace) && !"null".equals(downPlace)) {
            down_locations.setText(downPlace);
        } else {
            down_locations.setText(context.getResources().getString(R.string.nullstr));
        }
        String startTime = orders.get(position).getStartTime();
        if (TextUtils.isEmpty(startTime) || "null".equals(startTime)) {
            if (startTimes != null) {
                startTimes.setText(context.getResources().getString(R.string.nullstr));
            }
        } else {
            if (startTimes != null) {
                startTimes.setText(DateUtils2.formatDate(startTime));
            }

        }
        // The order number is shown, as in the other order-stage rows.
        idNo.setText(orders.get(position).getOrderSn());
        // Same joining as the servicing row: ";" only between cars, and null numbers skipped.
        String carNos = "";
        if (orders.get(position).getOrderCarVOList() != null) {
            for (int k = 0; k < orders.get(position).getOrderCarVOList().size(); k++) {
                if (k == orders.get(position).getOrderCarVOList().size() - 1) {
                    if (orders.get(position).getOrderCarVOList().get(k).getCarNo() != null) {
                        carNos += orders.get(position).getOrderCarVOList().get(k).getCarNo();
                    }
                } else {
                    if (orders.get(position).getOrderCarVOList().get(k).getCarNo() != null) {
                        carNos += orders.get(position).getOrderCarVOList().get(k).getCarNo() + ";";
                    }
                }
            }
        }
        if (!TextUtils.isEmpty(carNos)) {
            carnos.setText(carNos);
        } else {
            carnos.setText(R.string.nullstr);
        }

        // Driver names use the same join; an empty result falls back to the placeholder.
        String driverNames = "";
        if (orders.get(position).getOrderCarVOList() != null) {
            for (int k = 0; k < orders.get(position).getOrderCarVOList().size(); k++) {
                if (k == orders.get(position).getOrderCarVOList().size() - 1) {
                    if (orders.get(position).getOrderCarVOList().get(k).getDriverUserRealName() != null) {
                        driverNames += orders.get(position).getOrderCarVOList().get(k).getDriverUserRealName();
                    }
                } else {
                    if (orders.get(position).getOrderCarVOList().get(k).getDriverUserRealName() != null) {
                        driverNames += orders.get(position).getOrderCarVOList().get(k).getDriverUserRealName() + ";";
                    }
                }
            }
        }
        if (!TextUtils.isEmpty(driverNames)) {
            driver.setText(driverNames);
        } else {
            driver.setText(R.string.nullstr);
        }

        String applyType = "";
        if (!TextUtils.isEmpty(orders.get(position).getApplyType()) && !TextUtils.equals("null", orders.get(position).getApplyType())) {
            applyType = orders.get(position).getApplyType();
        }
        String type1 = "";
        if (!TextUtils.isEmpty(applyType) && "OWNCOMPANYCAR".equals(applyType)) {
            type1 = "OWNCOMPANYCAR";
        } else {
            type1 = "NOTOWNCOMPANYCAR";
        }
        String entry = "";
        if (!TextUtils.isEmpty(orders.get(position).getOrderEntry()) && !TextUtils.equals("null", orders.get(position).getOrderEntry())) {
            entry = orders.get(position).getOrderEntry();
        }
        String type = "";
        if (!TextUtils.isEmpty(orders.get(position).getType()) && !TextUtils.equals("null", orders.get(position).getType())) {
            type = orders.get(position).getType();
        }
        // The chip list is rebuilt from scratch for this row in the usual order.
        labels.clear();
        LabelViewGroup.LabelItem labelItemTag = CarStatusLabels.usageLabel(context, type);
        if (labelItemTag != null) {
            labels.add(labelItemTag);
        }

        LabelViewGroup.LabelItem labelItemTag1 = CarStatusLabels.usageLabel(context, entry);
        if (labelItemTag1 != null) {
            labels.add(labelItemTag1);
        }

        LabelViewGroup.LabelItem labelItemTag2 = CarStatusLabels.usageLabel(context, type1);
        if (labelItemTag2 != null) {
            labels.add(labelItemTag2);
        }

        if (labels.size() == 0) {
            labelViewGroup.setVisibility(View.GONE);
        } else {
            labelViewGroup.setVisibility(View.VISIBLE);
            labelViewGroup.setData(labels);
        }

        detailes.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            MyOrderBean orders1 = orders.get(position);
                                            Intent intent = new Intent(context, RentNewMyOrderCompleteActivity.class);
                                            Bundle bundle = new Bundle();
                                            bundle.putString("idenNo", orders1.getOrderSn());
                                            bundle.putString("applyId", orders1.getOrderId());
                                            // Status "7" selects the WASTE view on the
                                            // completion-style screen, and the order id travels in
                                            // applyId.
                                            bundle.putString("status", "7");
                                            intent.putExtras(bundle);
                                            context.startActivity(intent);
                                        }
                                    }
                                  );
    }


    /**
     * Fills a REVOKE row (type 6), with the same fields as a servicing row. Its details click
     * opens the completion-style screen with status "6".
     */
    private void bindCancledItem(View convertView, final int position) {
        TextView idNo = (TextView) convertView.findViewById(R.id.idNo);
        TextView startTimes = (TextView) convertView.findViewById(R.id.startTime);
        TextView up_locations = (TextView) convertView.findViewById(R.id.up_location);
        TextView down_locations = (TextView) convertView.findViewById(R.id.down_location);
        LinearLayout detailes = (LinearLayout) convertView.findViewById(R.id.detailes);
        TextView carnos = (TextView) convertView.findViewById(R.id.carnos);
        TextView driver = (TextView) convertView.findViewById(R.id.drivers);
        final LabelViewGroup labelViewGroup = (LabelViewGroup) convertView.findViewById(R.id.labelView);
        String upPlace = "";
        if (orders.get(position).getUpPlace() != null) {
            upPlace = orders.get(position).getUpPlace();
        }
        if (!TextUtils.isEmpty(upPlace) && !"null".equals(upPlace)) {
            up_locations.setText(upPlace);
        } else {
            up_locations.setText(context.getResources().getString(R.string.nullstr));
        }
        String downPlace = "";
        if (orders.get(position).getDownPlace() != null) {
            downPlace = orders.get(position).getDownPlace();
        }
        if (!TextUtils.isEmpty(downPlace) && !"null".equals(downPlace)) {
            down_locations.setText(downPlace);
        } else {
            down_locations.setText(context.getResources().getString(R.string.nullstr));
        }
        String startTime = orders.get(position).getStartTime();
        if (TextUtils.isEmpty(startTime) || "null".equals(startTime)) {
            if (startTimes != null) {
                startTimes.setText(context.getResources().getString(R.string.nullstr));
            }
        } else {
            if (startTimes != null) {
                startTimes.setText(DateUtils2.formatDate(startTime));
            }

        }
        // The order number, not the application number, heads this row.
        idNo.setText(orders.get(position).getOrderSn());
        String carNos = "";
        if (orders.get(position).getOrderCarVOList() != null) {
            for (int k = 0; k < orders.get(position).getOrderCarVOList().size(); k++) {
                // As in the other rows, null car numbers and driver names are skipped here.
                if (k == orders.get(position).getOrderCarVOList().size() - 1) {
                    if (orders.get(position).getOrderCarVOList().get(k).getCarNo() != null) {
                        carNos += orders.get(position).getOrderCarVOList().get(k).getCarNo();
                    }
                } else {
                    if (orders.get(position).getOrderCarVOList().get(k).getCarNo() != null) {
                        carNos += orders.get(position).getOrderCarVOList().get(k).getCarNo() + ";";
                    }
                }
            }
        }
        if (!TextUtils.isEmpty(carNos)) {
            carnos.setText(carNos);
        } else {
            carnos.setText(R.string.nullstr);
        }
        // Driver names follow the same list-order join as the car numbers above.
        String driverNames = "";
        if (orders.get(position).getOrderCarVOList() != null) {
            for (int k = 0; k < orders.get(position).getOrderCarVOList().size(); k++) {
                if (k == orders.get(position).getOrderCarVOList().size() - 1) {
                    if (orders.get(position).getOrderCarVOList().get(k).getDriverUserRealName() != null) {
                        driverNames += orders.get(position).getOrderCarVOList().get(k).getDriverUserRealName();
                    }
                } else {
                    if (orders.get(position).getOrderCarVOList().get(k).getDriverUserRealName() != null) {
                        driverNames += orders.get(position).getOrderCarVOList().get(k).getDriverUserRealName() + ";";
                    }
                }
            }
        }
        if (!TextUtils.isEmpty(driverNames)) {
            driver.setText(driverNames);
        } else {
            driver.setText(R.string.nullstr);
        }

        String applyType = "";
        if (!TextUtils.isEmpty(orders.get(position).getApplyType()) && !TextUtils.equals("null", orders.get(position).getApplyType())) {
            applyType = orders.get(position).getApplyType();
        }
        String type1 = "";
        if (!TextUtils.isEmpty(applyType) && "OWNCOMPANYCAR".equals(applyType)) {
            type1 = "OWNCOMPANYCAR";
        } else {
            type1 = "NOTOWNCOMPANYCAR";
        }
        String entry = "";
        if (!TextUtils.isEmpty(orders.get(position).getOrderEntry()) && !TextUtils.equals("null", orders.get(position).getOrderEntry())) {
            entry = orders.get(position).getOrderEntry();
        }
        String type = "";
        if (!TextUtils.isEmpty(orders.get(position).getType()) && !TextUtils.equals("null", orders.get(position).getType())) {
            type = orders.get(position).getType();
        }
        // Labels are again usage type, entry, then ownership, with null chips skipped.
        labels.clear();
        LabelViewGroup.LabelItem labelItemTag = CarStatusLabels.usageLabel(context, type);
        if (labelItemTag != null) {
            labels.add(labelItemTag);
        }

        LabelViewGroup.LabelItem labelItemTag1 = CarStatusLabels.usageLabel(context, entry);
        if (labelItemTag1 != null) {
            labels.add(labelItemTag1);
        }

        LabelViewGroup.LabelItem labelItemTag2 = CarStatusLabels.usageLabel(context, type1);
        if (labelItemTag2 != null) {
            labels.add(labelItemTag2);
        }

        if (labels.size() == 0) {
            labelViewGroup.setVisibility(View.GONE);
        } else {
            labelViewGroup.setVisibility(View.VISIBLE);
            labelViewGroup.setData(labels);
        }

        detailes.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            MyOrderBean orders1 = orders.get(position);
                                            Intent intent = new Intent(context, RentNewMyOrderCompleteActivity.class);
                                            Bundle bundle = new Bundle();
                                            bundle.putString("idenNo", orders1.getOrderSn());
                                            bundle.putString("applyId", orders1.getOrderId());
                                            // Status "6" is passed for this row, against "5" for
                                            // reject and "7" for WASTE.
                                            bundle.putString("status", "6");
                                            intent.putExtras(bundle);
                                            context.startActivity(intent);
                                        }
                                    }
        );
    }

    /**
     * Fills a finished row (type 3): start and end times taken from the cars, places, labels,
     * mileage, cost, order number and an evaluation link. Details and evaluate both open the
     * finish detail screen.
     */
    private void bindCompleteItem(View convertView, final int position) {
        TextView idNo = (TextView) convertView.findViewById(R.id.idNo);
        TextView startTimes = (TextView) convertView.findViewById(R.id.startTime);
        TextView endTimesTV = (TextView) convertView.findViewById(R.id.endTime);
        TextView up_locations = (TextView) convertView.findViewById(R.id.up_location);
        TextView down_locations = (TextView) convertView.findViewById(R.id.down_location);
        LinearLayout detailes = (LinearLayout) convertView.findViewById(R.id.detailes);
        TextView licheng = (TextView) convertView.findViewById(R.id.licheng);
        TextView fee = (TextView) convertView.findViewById(R.id.fee);
        TextView evaluate = (TextView) convertView.findViewById(R.id.tv_evl);
        final LabelViewGroup labelViewGroup = (LabelViewGroup) convertView.findViewById(R.id.labelView);
        LinearLayout showpj = (LinearLayout) convertView.findViewById(R.id.showpj);
        View divider = convertView.findViewById(R.id.divider);
        String flowStatus = orders.get(position).getFlowStatus();
        // A flow status of exactly "11" skips the car times and shows placeholders for both start
        // and end.
        if (!TextUtils.isEmpty(flowStatus) && "11".equals(flowStatus)) {
            startTimes.setText(context.getResources().getString(R.string.nullstr));
            endTimesTV.setText(context.getResources().getString(R.string.nullstr));
        } else {
            String startTime = "";
            String endTime = "";
            // Times come from the cars, not the order. The last car with a real value wins each
            // field on its own. Example: starts s1, s2 and ends e1, "null" show s2 and e1.
            List<MyOrderBean.OrderCarVOListBean> mOrderCarVOList = orders.get(position).getOrderCarVOList();
            if (mOrderCarVOList != null) {
                for (int k = 0; k < mOrderCarVOList.size(); k++) {
                    if (!TextUtils.isEmpty(mOrderCarVOList.get(k).getStartTime()) && !TextUtils.equals("null", mOrderCarVOList.get(k).getStartTime())) {
                        startTime = mOrderCarVOList.get(k).getStartTime();
                    }
                    if (!TextUtils.isEmpty(mOrderCarVOList.get(k).getEndTime()) && !TextUtils.equals("null", mOrderCarVOList.get(k).getEndTime())) {
                        endTime = mOrderCarVOList.get(k).getEndTime();
                    }
                }
            }
            if (!TextUtils.isEmpty(startTime)) {
                startTimes.setText(DateUtils2.formatDate(startTime));
            } else {
                startTimes.setText(R.string.nullstr);
            }

            if (!TextUtils.isEmpty(endTime)) {
                endTimesTV.setText(DateUtils2.formatDate(endTime));
            } else {
                endTimesTV.setText(R.string.nullstr);
            }
        }


        String upPlace = "";
        if (orders.get(position).getUpPlace() != null) {
            upPlace = orders.get(position).getUpPlace();
        }
        if (!TextUtils.isEmpty(upPlace) && !"null".equals(upPlace)) {
            up_locations.setText(upPlace);
        } else {
            up_locations.setText(context.getResources().getString(R.string.nullstr));
        }
        String downPlace = "";
        if (orders.get(position).getDownPlace() != null) {
            downPlace = orders.get(position).getDownPlace();
        }
        if (!TextUtils.isEmpty(downPlace) && !"null".equals(downPlace)) {
            down_locations.setText(downPlace);
        } else {
            down_locations.setText(context.getResources().getString(R.string.nullstr));
        }

        // The showpj block and its divider are always hidden in this row.
        showpj.setVisibility(View.GONE);
        divider.setVisibility(View.GONE);
        String applyType = "";
        if (!TextUtils.isEmpty(orders.get(position).getApplyType()) && !TextUtils.equals("null", orders.get(position).getApplyType())) {
            applyType = orders.get(position).getApplyType();
        }
        String type1 = "";
        if (!TextUtils.isEmpty(applyType) && "OWNCOMPANYCAR".equals(applyType)) {
            type1 = "OWNCOMPANYCAR";
        } else {
            type1 = "NOTOWNCOMPANYCAR";
        }
        String entry = "";
        if (!TextUtils.isEmpty(orders.get(position).getOrderEntry()) && !TextUtils.equals("null", orders.get(position).getOrderEntry())) {
            entry = orders.get(position).getOrderEntry();
        }
        String type = "";
        if (!TextUtils.isEmpty(orders.get(position).getType()) && !TextUtils.equals("null", orders.get(position).getType())) {
            type = orders.get(position).getType();
        }

        labels.clear();
        LabelViewGroup.LabelItem labelItemTag = CarStatusLabels.usageLabel(context, type);
        if (labelItemTag != null) {
            labels.add(labelItemTag);
        }

        LabelViewGroup.LabelItem labelItemTag1 = CarStatusLabels.usageLabel(context, entry);
        if (labelItemTag1 != null) {
            labels.add(labelItemTag1);
        }

        LabelViewGroup.LabelItem labelItemTag2 = CarStatusLabels.usageLabel(context, type1);
        if (labelItemTag2 != null) {
            labels.add(labelItemTag2);
        }

        if (labels.size() == 0) {
            labelViewGroup.setVisibility(View.GONE);
        } else {
            labelViewGroup.setVisibility(View.VISIBLE);
            labelViewGroup.setData(labels);
        }


        // A null cost or mileage becomes "", so the empty and "null" checks below treat a missing
        // value as zero.
        String costs = "";
        if (orders.get(position).getCosts() != null) {
            costs = orders.get(position).getCosts();
        }
        String miles = "";
        if (orders.get(position).getMiles() != null) {
            miles = orders.get(position).getMiles();
        }

        if (!TextUtils.isEmpty(miles) && !"null".equals(miles)) {
            // Parses the mileage as a double and formats it with MapUtils.formatCoordinate. If
            // parsing fails, the error is logged and the raw string is shown as it came.
            try {
                miles = MapUtils.formatCoordinate(Double.valueOf(miles));
            } catch (Exception e) {
                Log.e("RentCarUseRecordAllAdap", "initCompleteView: ", e);
            }
            licheng.setText(miles);
        } else {
            // A missing mileage shows "0" rather than the placeholder other fields use.
            licheng.setText("0");
        }
        if (!TextUtils.isEmpty(costs) && !"null".equals(costs)) {
            try {
                // Cost follows the same parse-and-format path as mileage: logged and left raw when
                // it is not a number.
                costs = MapUtils.formatCoordinate(Double.valueOf(costs));
            } catch (Exception e) {
                Log.e("RentCarUseRecordAllAdap", "initCompleteView: ", e);
            }
            fee.setText(costs);
        } else {
            fee.setText("0");
        }
        idNo.setText(orders.get(position).getOrderSn());
        detailes.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            MyOrderBean orders1 = orders.get(position);
                                            String type = orders1.getApplyType();
                                            // Own-company orders open the finish detail with "0";
                                            // every other type, null included, uses "1".
                                            if (!TextUtils.isEmpty(type) && TextUtils.equals(type, "OWNCOMPANYCAR")) {
                                                RentNewOrderCarDetailFinishActivity.openDetail(context, orders1.getOrderId(), "0");
                                            } else {
                                                RentNewOrderCarDetailFinishActivity.openDetail(context, orders1.getOrderId(), "1");

                                            }
                                        }
                                    }
        );
        // The evaluated count defaults to "0" when it is empty or the text "null", so the
        // comparisons below always get a value.
        String evaluatedNum = "0";
        if (!TextUtils.isEmpty(orders.get(position).getEvaluatedOrderCarNum()) && !TextUtils.equals("null", orders.get(position).getEvaluatedOrderCarNum())) {
            evaluatedNum = orders.get(position).getEvaluatedOrderCarNum();
        }
        List<MyOrderBean.OrderCarVOListBean> mOrderCarVOList = orders.get(position).getOrderCarVOList();
        if (mOrderCarVOList != null && mOrderCarVOList.size() != 0) {
            // All cars evaluated (count equals list size) shows the evaluated text in c8, not
            // clickable. Otherwise it shows evaluate text + count + percent text + total in c1.
            // Example: 3 cars with 1 evaluated gives evaluate, "1", percent, "3".
            if (mOrderCarVOList.size() == Integer.valueOf(evaluatedNum)) {
                evaluate.setClickable(false);
                evaluate.setText(context.getString(R.string.evaluated));
                evaluate.setTextColor(context.getResources().getColor(R.color.c8));
            } else {
                evaluate.setClickable(true);
                evaluate.setText(context.getString(R.string.evaluate) + evaluatedNum + context.getString(R.string.percent) + String.valueOf(mOrderCarVOList.size()));
                evaluate.setTextColor(context.getResources().getColor(R.color.c1));
            }

            // A count of "0" replaces that progress text with the go-to-evaluate text, so
            // nothing-yet reads differently from partly done.
            if (!TextUtils.isEmpty(evaluatedNum) && TextUtils.equals("0", evaluatedNum)) {
                evaluate.setClickable(true);
                evaluate.setText(context.getString(R.string.gotoevaluate));
                evaluate.setTextColor(context.getResources().getColor(R.color.c1));
            }
        }
        // Opens the same finish detail as the details block, with the same own-company "0" or "1"
        // split.
        evaluate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyOrderBean orders2 = orders.get(position);
                String type = orders2.getApplyType();
                if (!TextUtils.isEmpty(type) && TextUtils.equals(type, "OWNCOMPANYCAR")) {
                    RentNewOrderCarDetailFinishActivity.openDetail(context, orders2.getOrderId(), "0");
                } else {
                    RentNewOrderCarDetailFinishActivity.openDetail(context, orders2.getOrderId(), "1");

                }
            }
        });
        // setOnClickListener makes a view clickable again, so the fully evaluated case is disabled
        // once more after the listener is attached.
        if (mOrderCarVOList != null && mOrderCarVOList.size() != 0 && mOrderCarVOList.size() == Integer.valueOf(evaluatedNum)) {
            evaluate.setClickable(false);
        }
    }

    /**
     * Inflates a fresh row for each call, attached to parent only for layout params, then fills it
     * with the bind method for its row kind.
     */
    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = null;
        // Each code from getItemViewType picks a layout and its bind method. A layout and bind
        // method must be changed together, since each bind looks up view ids that only its own
        // layout has.
        if (getItemViewType(position) == 0) {
            view = inflater.inflate(R.layout.car_easy_all_myorder_check_item_rent, parent, false);
            bindCheckItem(view, position);
        } else if (getItemViewType(position) == 1) {
            view = inflater.inflate(R.layout.car_easy_all_myorder_sendcar_item_rent, parent, false);
            bindSendCarItem(view, position);
        } else if (getItemViewType(position) == 2) {
            view = inflater.inflate(R.layout.car_easy_all_myorder_service_item_rent, parent, false);
            bindServiceItem(view, position);
        } else if (getItemViewType(position) == 3) {
            view = inflater.inflate(R.layout.car_easy_all_myorder_complete_item_rent, parent, false);
            bindCompleteItem(view, position);
        } else if (getItemViewType(position) == 4) {
            view = inflater.inflate(R.layout.car_easy_all_myorder_cancle_item_rent, parent, false);
            bindCancelItem(view, position);
        } else if (getItemViewType(position) == 5) {
            view = inflater.inflate(R.layout.car_easy_all_myorder_reject_item_rent, parent, false);
            bindRejectItem(view, position);
        } else if (getItemViewType(position) == 6) {
            view = inflater.inflate(R.layout.car_easy_all_myorder_cancled_item_rent, parent, false);
            bindCancledItem(view, position);
        } else if (getItemViewType(position) == 7) {
            view = inflater.inflate(R.layout.car_easy_all_myorder_check_item_reject_rent, parent, false);
            bindCheckRejectItem(view, position);
        } else if (getItemViewType(position) == 8) {
            view = inflater.inflate(R.layout.car_easy_all_myorder_feidan_item_rent, parent, false);
            bindFeidanItem(view, position);
        } else {
            // An out-of-range code falls back to the checking layout, the same one used for type
            // 0.
            view = inflater.inflate(R.layout.car_easy_all_myorder_check_item_rent, parent, false);
            bindCheckItem(view, position);
        }
        return view;
    }

    /**
     * Registers the empty-state callback; call it before any cancellation can succeed.
     */
    public void setListener(EmptyStateListener listener) {
        this.listener = listener;
    }

    /**
     * Told after each successful cancellation whether the list is now empty, so the host screen
     * can switch between the list and an empty view.
     */
    public interface EmptyStateListener {
        void onEmptyChanged(boolean isEmpty);
    }
}
