/*
 * Shows the user's car applications as list rows and wires each row's buttons to cancel, edit,
 * remind and open details. fillHolder turns a MyOrderBean into the application number, start time,
 * pick-up and drop-off places, approver name, and up to three labels from CarStatusLabels.
 * Cancelling asks for confirmation in a dialog and posts the application id to the cancel
 * endpoint. On success it removes the order from the shared list and sends message 1 to the
 * handler, which redraws the list and tells the EmptyStateListener whether any rows remain.
 * Editing opens one of four update screens, chosen by application type. Reminding posts the
 * application number, flow status and type to the remind endpoint and shows the reply as a tip.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.adapter;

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
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.activity.ReApplyCarToBasicGuaranteeUpdateActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.activity.ReApplyCarToRentCpmpanyUpdateActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.activity.ReApplyCarToServiceCenterUpdateActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.activity.NewMyOrderActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.MyOrderBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.label.CarStatusLabels;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DateUtils2;
import com.obvoto.careasy.baselib.view.LabelViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的订单adapter
 */
public class MyOrderAdapter extends BaseAdapter {

    private String applyStatus;
    private String applyType;
    private String startDate;
    private String endDate;
    private String orgId;
    private String userName;

    /**
     * Must be set through setEmptyListener before any cancellation succeeds, because handleMessage
     * calls it directly. It receives true when no orders remain and false otherwise.
     */
    public EmptyStateListener emptyListener;

    public void setEmptyListener(EmptyStateListener emptyListener) {
        this.emptyListener = emptyListener;
    }

    //刷新list数据
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            // Only the cancel callback sends message 1, after it has removed an order. The
            // no-argument Handler is bound to the looper of the thread that created the adapter,
            // so the redraw and the emptiness report run on that thread. Any other message is
            // ignored.
            switch (message.what) {
                case 1:
                    //刷新Listview
                    notifyDataSetChanged();
                    //判断是否为空数据
                    Log.e("gac","listDatasize:" + orders.size());
                    // Reports true for a null or empty list and false when at least one order
                    // remains. For example, cancelling the last of two orders reports false, and
                    // cancelling the remaining one then reports true.
                    if((orders == null || orders.size() == 0)) {
                        emptyListener.onEmptyStateChanged(true);
                    }else {
                        emptyListener.onEmptyStateChanged(false);
                    }

                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Implemented by the owner to react when the order list turns empty or non-empty after a
     * cancellation.
     */
    public interface EmptyStateListener{
        void onEmptyStateChanged(boolean isEmpty);
    }

    private Context context;
    private List<MyOrderBean> orders;
    private int selectedIndex = 0;
    private boolean checked = false;
    /**
     * Scratch list reused for every row. fillHolder clears it before building each row's labels,
     * so it never holds labels from more than one row at a time.
     */
    private List<LabelViewGroup.LabelItem> labels = new ArrayList<>();
    private LayoutInflater inflater;


    /**
     * Keeps the orders list by reference. Removals done by the cancel flow therefore change the
     * caller's list as well.
     */
    public MyOrderAdapter(Context context,List<MyOrderBean> orders, String applyStatus,  String applyType, String startDate, String endDate, String orgId, String userName) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.orders = orders;
        this.applyStatus = applyStatus;
        this.applyType = applyType;
        this.startDate = startDate ;
        this.endDate = endDate ;
        this.orgId = orgId ;
        this.userName = userName ;

    }

    @Override
    public int getCount() {
        return orders != null ? orders.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return orders != null ? orders.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }


    /**
     * Views found once per inflated row by initHolder and reused each time the ListView recycles
     * that row.
     */
    private class ViewHolder {
        private TextView applySn;
        private TextView startTime;
        private TextView upLocation;
        private TextView downLocation;
        private TextView approver;//审核人
        private LinearLayout detailsLayout;//详情
        private TextView cancelButton;//取消
        private TextView modifyButton;//修改申请
        private TextView alertButton;//提醒
        private LabelViewGroup labelView;
    }

    private void initHolder(ViewHolder holder, View view) {
        holder.applySn = (TextView) view.findViewById(R.id.idNo);
        holder.startTime = (TextView) view.findViewById(R.id.startTime);
        holder.upLocation = (TextView) view.findViewById(R.id.up_location);
        holder.downLocation = (TextView) view.findViewById(R.id.down_location);
        holder.approver = (TextView) view.findViewById(R.id.shenheyuan);
        holder.detailsLayout = (LinearLayout) view.findViewById(R.id.detailes);
        //取消
        holder.cancelButton = (TextView) view.findViewById(R.id.tv_cancle);
        //修改申请
        holder.modifyButton = (TextView) view.findViewById(R.id.tv_modify);
        //提醒
        holder.alertButton = (TextView) view.findViewById(R.id.tv_alert);
        //labels
        holder.labelView = (LabelViewGroup) view.findViewById(R.id.labelView);

        view.setTag(holder);
    }

    private void fillHolder(final int position, ViewHolder holder) {
        // Captured as final when the row is bound. The cancel button therefore checks the status
        // the row was drawn with, not a later value in the bean.
        final String flowStatus = orders.get(position).getFlowStatus();
        //审核人  Candidate
        String approverstr = "";
        // The literal text "null" is treated like an empty name, so a name that arrived as the
        // string "null" leaves the approver field blank instead of showing the word.
        if (!TextUtils.isEmpty(orders.get(position).getCheckerRealname()) && !TextUtils.equals("null", orders.get(position).getCheckerRealname())) {
            approverstr = orders.get(position).getCheckerRealname();
        }
        //审核人显示
        holder.approver.setText(approverstr);
        String startTimeStr = orders.get(position).getStartTime();
        // Uses the same empty-or-"null" test. A valid time is formatted through
        // DateUtils2.formatDate, and anything else shows R.string.nullstr. The null checks on
        // holder.startTime let the row bind even when the layout has no startTime view.
        if (!TextUtils.isEmpty(startTimeStr) && !"null".equals(startTimeStr)) {
            if (holder.startTime != null) {
                holder.startTime.setText(DateUtils2.formatDate(startTimeStr));
            }
        } else if (holder.startTime != null) {
            holder.startTime.setText(context.getResources().getString(R.string.nullstr));
        }
        //判断答应状态
        String typeString = "";   //申请类型
        if (!TextUtils.isEmpty(orders.get(position).getApplyType()) && !TextUtils.equals("null", orders.get(position).getApplyType())) {
            typeString = orders.get(position).getApplyType();
        }

        // Every type other than "OWNCOMPANYCAR" collapses to "NOTOWNCOMPANYCAR", including an
        // empty one. For example, "RENTCAR" becomes "NOTOWNCOMPANYCAR", so the third label lookup
        // always gets one of just these two keys.
        if (!TextUtils.isEmpty(typeString) && "OWNCOMPANYCAR".equals(typeString)) {//本单位车
            typeString = "OWNCOMPANYCAR";
        } else {//公共单位车
            typeString = "NOTOWNCOMPANYCAR";
        }

        //公务车  商务车  预约类型
        String appointmentStatus = "";
        if (!TextUtils.isEmpty(orders.get(position).getOrderEntry())&& !TextUtils.equals("null", orders.get(position).getOrderEntry())) {
            appointmentStatus = orders.get(position).getOrderEntry();
        }

        //现时预约
        String time = "";
        if (!TextUtils.isEmpty(orders.get(position).getType()) && !TextUtils.equals("null" , orders.get(position).getType())) {
            time = orders.get(position).getType();
        }
        // Labels are built in a fixed order: the type from getType, then the order entry, then the
        // company-car key. Each usageLabel result is added only when it is non-null, so a row
        // shows between zero and three labels.
        labels.clear();
        LabelViewGroup.LabelItem nowOrNot = CarStatusLabels.usageLabel(context , time);
        if(nowOrNot != null) {
            labels.add(nowOrNot);
        }
        //公务车  商务车
        LabelViewGroup.LabelItem usageLabel = CarStatusLabels.usageLabel(context, appointmentStatus);
        if(usageLabel != null) {
            labels.add(usageLabel);
        }
        //专车  私车
        LabelViewGroup.LabelItem privateOrPublic = CarStatusLabels.usageLabel(context, typeString);
        if(privateOrPublic != null) {
            labels.add(privateOrPublic);
        }

        //显示labels
        if(labels.size() == 0)
        {
            holder.labelView.setVisibility(View.GONE);
        }else
        {
            holder.labelView.setVisibility(View.VISIBLE);
            holder.labelView.setData(labels);
        }

        holder.applySn.setText(orders.get(position).getApplySn());
        String upLocationStr = "";
        // A null place first becomes "". Then both "" and the text "null" show R.string.nullstr,
        // and only a real place name is displayed. The drop-off place below follows the same
        // steps.
        if (orders.get(position).getUpPlace() != null) {
            upLocationStr = orders.get(position).getUpPlace();
        }
        if (!TextUtils.isEmpty(upLocationStr) && !"null".equals(upLocationStr)) {
            holder.upLocation.setText(upLocationStr);
        } else {
            holder.upLocation.setText(context.getResources().getString(R.string.nullstr));
        }
        String downLocationStr = "";
        if (orders.get(position).getDownPlace() != null) {
            downLocationStr = orders.get(position).getDownPlace();
        }
        if (!TextUtils.isEmpty(downLocationStr) && !"null".equals(downLocationStr)) {
            holder.downLocation.setText(downLocationStr);
        } else {
            holder.downLocation.setText(context.getResources().getString(R.string.nullstr));
        }


        //取消申请
        holder.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancelling is offered only while flowStatus is "NEWAPPLY" or "CHECKING". Any
                // other status, including an empty one, shows R.string.failesdelete instead.
                if (!TextUtils.isEmpty(flowStatus) && ("NEWAPPLY".equals(flowStatus) || "CHECKING".equals(flowStatus))) //待审批和 审 批中
                {
                    // position is captured by this listener at bind time. showCancelConfirm reads
                    // the bean at that position immediately, before the dialog appears, and later
                    // removes that same object.
                    showCancelConfirm(orders.get(position).getApplyId() , position);
                } else {
                    CommonUtils.showMessage((Activity) context, context.getString(R.string.failesdelete));
                }
            }
        });
        //点击进入的详情
        holder.detailsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The details screen gets the application number under the key "idenNo" and the
                // application id under "applyId".
                MyOrderBean orderBean = orders.get(position);// 把该订单的信息传递到详情界面
                Intent intent = new Intent(context, NewMyOrderActivity.class);
                Bundle bundle = new Bundle();
                //以申请单号传到详情界面
                bundle.putString("idenNo", orderBean.getApplySn());
                bundle.putString("applyId", orderBean.getApplyId());
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
        // Two checks guard editing. The modify button checks orderStatusApp for "CHECKING" or
        // "DISPATCHING", and editOrder then checks flowStatus for "NEWAPPLY" or "CHECKING". An
        // edit screen opens only when both pass; for example, orderStatusApp "DISPATCHING" with
        // flowStatus "NEWAPPLY" passes both.
        final String orderStatusApp = orders.get(position).getOrderStatusApp();
        //修改申请
        holder.modifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //当申请单处于审批中和待派单状态是可进行修改
                if (!TextUtils.isEmpty(orderStatusApp) && ("CHECKING".equals(orderStatusApp) ||
                        "DISPATCHING".equals(orderStatusApp))) {
                    editOrder(position);

                } else {
                    CommonUtils.showMessage((Activity) context, context.getString(R.string.updatefailstr));
                }
            }
        });
        //提醒
        holder.alertButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The reminder request sends the application number, the current flow node and the
                // application type. All three are read from the bean when the button is clicked,
                // not when the row was bound.
                Map<String, String> map = new HashMap<>();
                map.put("applySn", orders.get(position).getApplySn());
                //当前请求流程节点
                map.put("applyStatusEnum", orders.get(position).getFlowStatus());
                //申请类型
                map.put("applyTypeEnum", orders.get(position).getApplyType());

                RequestTask requestTask = new RequestTask(context, null);
                requestTask.setMode(0);
                requestTask.setCallback(new RequestTask.RequestCallback() {
                    @Override
                    public void onResult(Map<String, Object> responseBody, Map<String, String> httpStatus) {
                        //返回的状态
                        String result = (String) responseBody.get("result");
                        String message = (String) responseBody.get("message");
                        // On "success", the reply's "model" string is parsed as JSON and its
                        // "reminder" text is shown as a success tip. If model or reminder is
                        // empty, nothing is shown. On any other result, the server's message is
                        // shown as a failure tip when it is non-empty.
                        if (!TextUtils.isEmpty(result) && "success".equals(result)) {
                            //返回Model键值对数据
                            String model = (String) responseBody.get("model");
                            if (!JsonUtils.isNullOrEmpty(model)) {
                                Map<String, Object> reply = JsonUtils.parseMap(model);
                                String reminderInfo = (String) reply.get("reminder");
                                if (!JsonUtils.isNullOrEmpty(reminderInfo)) {
                                    //请求成功，提示后台操作
                                    CommonUtils.showTip(context, reminderInfo, true);
                                }
                            }
                        } else {
                            //操作失败，提示信息
                            if (!JsonUtils.isNullOrEmpty(message)) {
                                CommonUtils.showTip(context, message, false);
                            }
                        }
                    }
                });

                requestTask.execute(CarEasyApiConstants.doRemindUrl, map);

            }
        });

    }

    /**
     * 取消弹框
     */
    private void showCancelConfirm(final String applyId, final int position)
    {
        // The bean is captured before the dialog opens. The success callback then removes it with
        // remove(Object), which matches by equals rather than by a position that may have shifted
        // meanwhile.
        final MyOrderBean cancelledOrder = orders.get(position);
        final View includeView = View.inflate(context, R.layout.car_easy_common_dialog, null);
        final Dialog dialog = CommonUtils.showDialog((Activity) context, includeView, 1f, 0.5f);
        TextView tv_content = (TextView) includeView.findViewById(R.id.tv_content);
        Button bt_cancle = (Button) includeView.findViewById(R.id.bt_cancle);
        Button bt_sure = (Button) includeView.findViewById(R.id.bt_sure);
        tv_content.setText(R.string.submitcancel);
        bt_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The dialog is closed right after the request starts, without waiting for the reply. The
        // callback reports the outcome with a message.
        bt_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RequestTask requestTask = new RequestTask(context, null);
                Map<String, String> map = new HashMap<>();
                map.put("applyId", applyId);
                requestTask.setMode(2);
                requestTask.setCallback(new RequestTask.RequestCallback() {
                    @Override
                    public void onResult(Map<String, Object> responseBody, Map<String, String> httpStatus) {
                        // A response without "result" counts as a failure.
                        String result = (String) responseBody.get("result");
                        String message = (String) responseBody.get("message");
                        // On success the server message is shown and message 1 makes the handler
                        // redraw the list and recheck emptiness. On failure only the message is
                        // shown and the list is left unchanged.
                        if ("success".equals(result)) {
                            //删除返回的数据
                            orders.remove(cancelledOrder);

                            // The redraw and empty check go through the handler. They therefore
                            // run as a separate step on the handler's thread, after the order has
                            // already been removed from the list.
                            Message msg = new Message();
                            msg.what = 1;
                            CommonUtils.showMessage((Activity) context, message);
                            handler.sendMessage(msg);
                        } else {
                            CommonUtils.showMessage((Activity) context, message);
                        }
                    }
                });
                requestTask.execute(CarEasyApiConstants.mvcDoCancelApplyUrl , map);
                dialog.dismiss();
            }
        });
    }

    /**
     * 修改申请单
     */
    private void editOrder(int position)
    {

        // Each application type maps to its own update screen. "OWNCOMPANYCAR" passes only the
        // application id and title. "RENTCAR", "SERVICECENTERCAR" and "ENSURECAR" also pass the
        // service organization id and name. Any other type passes the status check but opens
        // nothing and shows no message.
        String statusValue = orders.get(position).getFlowStatus();
        String typeValue = orders.get(position).getApplyType();
        // Editing requires flowStatus "NEWAPPLY" or "CHECKING". Any other status, including an
        // empty one, shows R.string.updatefailstr.
        if (!TextUtils.isEmpty(statusValue) && ("NEWAPPLY".equals(statusValue) || "CHECKING".equals(statusValue))) {
            if ("OWNCOMPANYCAR".equals(typeValue))//N流程
            {
                ApplyProviceInnerUpdateActivity.launch(context, orders.get(position).getApplyId(), context.getResources().getString(R.string.applycarstringupdate));
            } else if ("RENTCAR".equals(typeValue))//R流程
            {
                ReApplyCarToRentCpmpanyUpdateActivity.start(context, orders.get(position).getApplyId(), context.getResources().getString(R.string.applycarstringupdate), orders.get(position).getServiceOrganId(), orders.get(position).getServiceOrganName());
            } else if ("SERVICECENTERCAR".equals(typeValue))//S流程
            {
                ReApplyCarToServiceCenterUpdateActivity.start(context, orders.get(position).getApplyId(), context.getResources().getString(R.string.applycarstringupdate), orders.get(position).getServiceOrganId(), orders.get(position).getServiceOrganName());
            } else if ("ENSURECAR".equals(typeValue))//B流程
            {
                ReApplyCarToBasicGuaranteeUpdateActivity.start(context, orders.get(position).getApplyId(), context.getResources().getString(R.string.applycarstringupdate), orders.get(position).getServiceOrganId(), orders.get(position).getServiceOrganName());
            }
        } else {
            CommonUtils.showMessage((Activity) context, context.getString(R.string.updatefailstr));
        }
    }


    @SuppressLint("InflateParams")
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // Inflate and attach a new holder only when there is no view to recycle. Otherwise reuse
        // the holder stored in the recycled view's tag, then rebind all of its fields and
        // listeners for this position.
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.car_easy_driver_check_item, null);
            initHolder(holder, view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        fillHolder(i, holder);
        return view;
    }


}
