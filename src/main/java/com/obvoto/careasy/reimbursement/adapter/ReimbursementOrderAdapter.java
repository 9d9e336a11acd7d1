/*
 * Backs an AdapterView list of reimbursement applications, turning each ReimbursementCheckBean
 * into a row with its number, date range, driver, apply type, fee and review status. getView
 * inflates or recycles a row and caches its child views in a ViewHolder, then bindView fills the
 * row and sets click listeners whose behavior depends on the flowStatus read at bind time. Those
 * listeners lead to three server calls: queryAndNavigate asks whether a returned application may
 * be edited before opening the editor for its type, and the delete and cancel dialogs send their
 * request and, on success, post a ReimbursementModifyStatusEvent instead of changing the list
 * themselves.
 */
package com.obvoto.careasy.reimbursement.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DateUtils2;
import com.obvoto.careasy.baselib.library.utils.DensityUtils;
import com.obvoto.careasy.baselib.library.utils.ShapeUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.view.AlwaysMarqueeTextView;
import com.obvoto.careasy.reimbursement.R;
import com.obvoto.careasy.reimbursement.activity.CushionReimburseActivity;
import com.obvoto.careasy.reimbursement.activity.ReimbursementAssociatedOrderActivity;
import com.obvoto.careasy.reimbursement.activity.ReimbursementOrderDetailActivity;
import com.obvoto.careasy.reimbursement.activity.SubsidieReimburseActivity;
import com.obvoto.careasy.reimbursement.api.DriverReimbursementUrls;
import com.obvoto.careasy.reimbursement.bean.ReimbursementCheckBean;
import com.obvoto.careasy.reimbursement.bean.ReimbursementModifyStatusEvent;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 报销单 列表数据
 */
public class ReimbursementOrderAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Held by reference and may be null; getCount and getItem treat null as an empty list, and the
     * adapter reflects changes to this list only when rows are bound again.
     */
    private List<ReimbursementCheckBean> beans;

    public ReimbursementOrderAdapter(Context context, List<ReimbursementCheckBean> beans) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.beans = beans;
    }

    @Override
    public int getCount() {
        // Because a null list reports zero rows, getView and bindView, which index beans without a
        // null check, are only reached while beans is non-null.
        return beans != null ? beans.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return beans != null ? beans.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so ids are not stable when the list is reordered or items
        // are removed.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        // A recycled row still holds the previous item's texts, visibilities and listeners, which
        // is why bindView sets every one of them again on each call.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.reimbursement_adapter_order_doing_item, viewGroup, false);
            viewHolder.serialNoText = (AlwaysMarqueeTextView) convertView.findViewById(R.id.sno);
            viewHolder.editButton = (TextView) convertView.findViewById(R.id.pifu);
            viewHolder.deleteButton = (TextView) convertView.findViewById(R.id.jujue);
            viewHolder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.driverText = (TextView) convertView.findViewById(R.id.tv_driver);
            viewHolder.stateText = (TextView) convertView.findViewById(R.id.tv_state);
            viewHolder.feeText = (TextView) convertView.findViewById(R.id.tv_fee);
            viewHolder.applyStatusText = (TextView) convertView.findViewById(R.id.tv_apply_status);
            viewHolder.detailLayout = (LinearLayout) convertView.findViewById(R.id.rl_detail);
            viewHolder.stateLayout = (LinearLayout) convertView.findViewById(R.id.ll_state);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        bindView(viewHolder, position);
        return convertView;
    }

    @SuppressLint("SetTextI18n")
    private void bindView(ViewHolder viewHolder, final int position) {
        // Both shapes are built on every bind with identical arguments except the final color, c11
        // here and c1 in the next one; the two buttons start with these and the status branches
        // below may swap them.
        GradientDrawable orderGradientDrawable = ShapeUtils.createStrokedShape(GradientDrawable.RECTANGLE, context.getResources().getColor(R.color.white),
                DensityUtils.dp2px(context, 100.0F), DensityUtils.dp2px(context, 1.0F), context.getResources().getColor(R.color.c11));
        GradientDrawable gradientDrawable = ShapeUtils.createStrokedShape(GradientDrawable.RECTANGLE, context.getResources().getColor(R.color.white),
                DensityUtils.dp2px(context, 100.0F), DensityUtils.dp2px(context, 1.0F), context.getResources().getColor(R.color.c1));
        viewHolder.deleteButton.setBackgroundDrawable(orderGradientDrawable);
        viewHolder.editButton.setBackgroundDrawable(gradientDrawable);

        viewHolder.serialNoText.setText(beans.get(position).getApplySn());
        // Start and end times are each parsed, reformatted as yyyy/MM/dd, passed through
        // StringDefaults.orDash and joined with "-", so each end of the range is handled on its
        // own.
        viewHolder.timeText.setText(StringDefaults.orDash(DateUtils2.format("yyyy/MM/dd", DateUtils2.parse(beans.get(position).getStartTime()))) + "-" + StringDefaults.orDash(DateUtils2.format("yyyy/MM/dd", DateUtils2.parse(beans.get(position).getEndTime()))));
        viewHolder.driverText.setText(StringDefaults.orEmpty(beans.get(position).getDriverRealName()));
        final String applyType = beans.get(position).getApplyType();
        // Only PAY_FOR_ANOTHER_FEE and SUBSIDY show the type row with a label; CORRELATION_ORDER,
        // an empty type and any other value all hide it.
        if (!JsonUtils.isEmpty(applyType) && TextUtils.equals(applyType, "PAY_FOR_ANOTHER_FEE")) {
            viewHolder.stateText.setText(context.getString(R.string.reimbursement_apply_type_pay_for_another_fee));
            viewHolder.stateLayout.setVisibility(View.VISIBLE);
        } else if (!JsonUtils.isEmpty(applyType) && TextUtils.equals(applyType, "SUBSIDY")) {
            viewHolder.stateText.setText(context.getString(R.string.reimbursement_apply_type_subsidy));
            viewHolder.stateLayout.setVisibility(View.VISIBLE);
        } else if (!JsonUtils.isEmpty(applyType) && TextUtils.equals(applyType, "CORRELATION_ORDER")) {
            viewHolder.stateLayout.setVisibility(View.GONE);
        } else {
            viewHolder.stateLayout.setVisibility(View.GONE);
        }
        // The fee is formatted to exactly two decimals, so "12.5" shows as "12.50" and "30" as
        // "30.00". A value with more than two decimals is rounded half up, and a non-numeric
        // string is shown as received.
        String totalFee = beans.get(position).getTotalFee();
        // Skipping the parse for an empty fee also keeps a null away from new BigDecimal, which
        // would throw NullPointerException instead of the NumberFormatException that is caught.
        if (!JsonUtils.isEmpty(totalFee)) {
            String feeValue;
            try {
                feeValue = String.valueOf(new BigDecimal(totalFee).setScale(2, RoundingMode.HALF_UP));
            } catch (NumberFormatException e) {
                feeValue = totalFee;
            }
            viewHolder.feeText.setText(StringDefaults.orDash(feeValue) + context.getString(R.string.yuan));
        } else {
            viewHolder.feeText.setText(StringDefaults.orDash(totalFee) + context.getString(R.string.yuan));
        }
        // REJECT shows both buttons as delete and edit; CHECKING hides both; NEWAPPLY shows only
        // the edit button, labeled as cancel, with the c11 style; any other status blanks the
        // label and hides both buttons.
        final String flowStatus = beans.get(position).getFlowStatus();
        if (!JsonUtils.isEmpty(flowStatus) && TextUtils.equals(flowStatus, "REJECT")) {
            viewHolder.applyStatusText.setText(context.getString(R.string.reimbursement_returned));
            viewHolder.applyStatusText.setTextColor(context.getResources().getColor(R.color.c2));
            viewHolder.deleteButton.setVisibility(View.VISIBLE);
            viewHolder.editButton.setVisibility(View.VISIBLE);
            viewHolder.deleteButton.setText(context.getString(R.string.reimbursement_delete));
            viewHolder.editButton.setText(context.getString(R.string.reimbursement_editor));
            viewHolder.deleteButton.setTextColor(context.getResources().getColor(R.color.c8));
            viewHolder.deleteButton.setBackgroundDrawable(orderGradientDrawable);
            viewHolder.editButton.setTextColor(context.getResources().getColor(R.color.c1));
            viewHolder.editButton.setBackgroundDrawable(gradientDrawable);
        } else if (!JsonUtils.isEmpty(flowStatus) && TextUtils.equals(flowStatus, "CHECKING")) {
            viewHolder.applyStatusText.setText(context.getString(R.string.reimbursement_checking));
            viewHolder.applyStatusText.setTextColor(context.getResources().getColor(R.color.c3));
            viewHolder.deleteButton.setVisibility(View.GONE);
            viewHolder.editButton.setVisibility(View.GONE);
            viewHolder.deleteButton.setText(context.getString(R.string.reimbursement_cancle));
            viewHolder.editButton.setText(context.getString(R.string.reimbursement_remind_check));
            viewHolder.deleteButton.setTextColor(context.getResources().getColor(R.color.c8));
            viewHolder.deleteButton.setBackgroundDrawable(orderGradientDrawable);
            viewHolder.editButton.setTextColor(context.getResources().getColor(R.color.c1));
            viewHolder.editButton.setBackgroundDrawable(gradientDrawable);
        } else if (!JsonUtils.isEmpty(flowStatus) && TextUtils.equals(flowStatus, "NEWAPPLY")) {
            viewHolder.applyStatusText.setText(context.getString(R.string.reimbursement_wait_check));
            viewHolder.applyStatusText.setTextColor(context.getResources().getColor(R.color.c4));
            viewHolder.deleteButton.setVisibility(View.GONE);
            viewHolder.editButton.setVisibility(View.VISIBLE);
            viewHolder.deleteButton.setText(context.getString(R.string.reimbursement_remind_check));
            viewHolder.editButton.setText(context.getString(R.string.reimbursement_cancle));
            viewHolder.deleteButton.setTextColor(context.getResources().getColor(R.color.c8));
            viewHolder.deleteButton.setBackgroundDrawable(orderGradientDrawable);
            viewHolder.editButton.setTextColor(context.getResources().getColor(R.color.c8));
            viewHolder.editButton.setBackgroundDrawable(orderGradientDrawable);
        } else {
            viewHolder.applyStatusText.setText("");
            viewHolder.applyStatusText.setTextColor(context.getResources().getColor(R.color.c4));
            viewHolder.deleteButton.setVisibility(View.GONE);
            viewHolder.editButton.setVisibility(View.GONE);
        }
        // The listener uses the flowStatus and applyType captured when the row was bound, so a tap
        // acts on the status the row shows; REJECT opens the editor path, NEWAPPLY opens the
        // cancel dialog, and CHECKING does nothing.
        viewHolder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!JsonUtils.isEmpty(flowStatus) && TextUtils.equals(flowStatus, "REJECT")) {
                    queryAndNavigate(applyType, beans.get(position).getApplyId(), position);
                } else if (!JsonUtils.isEmpty(flowStatus) && TextUtils.equals(flowStatus, "NEWAPPLY")) {
                    showCancelApplyDialog(beans.get(position).getApplyId());//撤销
                } else if (!JsonUtils.isEmpty(flowStatus) && TextUtils.equals(flowStatus, "CHECKING")) {
                    //提醒
                }
            }
        });
        // Only a REJECT row reacts to this button, by asking for confirmation before deleting.
        viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!JsonUtils.isEmpty(flowStatus) && TextUtils.equals(flowStatus, "REJECT")) {
                    showDeleteOrderDialog(beans.get(position).getApplyId());
                } else if (!JsonUtils.isEmpty(flowStatus) && TextUtils.equals(flowStatus, "NEWAPPLY")) {
                }
            }
        });
        // The row body and the status label both open the detail screen, reading the bean at tap
        // time by position and passing its applyId and applyType.
        viewHolder.detailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ReimbursementCheckBean bean = beans.get(position);
                ReimbursementOrderDetailActivity.start(context, bean.getApplyId(), bean.getApplyType());
            }
        });
        viewHolder.applyStatusText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ReimbursementCheckBean bean = beans.get(position);
                ReimbursementOrderDetailActivity.start(context, bean.getApplyId(), bean.getApplyType());
            }
        });
    }

    /**
     * Sends applyId to isCanUpdateForRefuseApplyUrl, and only a "success" result opens an editor;
     * the caller passes the applyId of the bean at this same position, so the request and the
     * editor refer to one application.
     */
    private void queryAndNavigate(final String applyType, String applyId, final int position) {
        Map<String, Object> map = new HashMap<>();
        map.put("applyId", applyId);
        final ReimbursementCheckBean bean = beans.get(position);
        RequestTask request = new RequestTask(context, null);
        request.setMode(0);
        request.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> map, Map<String, String> map1) {
                try {
                    // If "result" or "message" is missing, toString on the null value throws
                    // NullPointerException, which the catch below turns into the data exception
                    // message instead of crashing.
                    String result = map.get("result").toString();
                    String msg = map.get("message").toString();
                    if ("success".equals(result)) {
                        // The bean is taken when the request is sent, so a list change while
                        // the request is in flight does not affect which item opens.
                        if (!JsonUtils.isEmpty((applyType))
                                && TextUtils.equals(applyType, "PAY_FOR_ANOTHER_FEE")) {
                            //垫付
                            CushionReimburseActivity.launch(context, "", "", "", "", bean.getApplyId());
                        } else if (!JsonUtils.isEmpty((applyType))
                                && TextUtils.equals(applyType, "SUBSIDY")) {
                            //补贴
                            SubsidieReimburseActivity.start(context, "", "", "", "", bean.getApplyId());
                        } else {
                            // This branch covers CORRELATION_ORDER and any other or empty type,
                            // giving the associated order screen the formatted date range label,
                            // the driver name, the raw start and end times, the applyId and the
                            // applySn.
                            ReimbursementAssociatedOrderActivity.start(context, StringDefaults.orDash(DateUtils2.format("yyyy/MM/dd", DateUtils2.parse(bean.getStartTime()))) + "-" + StringDefaults.orDash(DateUtils2.format("yyyy/MM/dd", DateUtils2.parse(bean.getEndTime()))), StringDefaults.orEmpty(bean.getDriverRealName()), bean.getStartTime(), bean.getEndTime(), bean.getApplyId(), bean.getApplySn());
                        }
                    } else {
                        // Any non-success result shows the server message as is.
                        CommonUtils.showMessage(context, msg);
                    }
                } catch (Exception e) {
                    CommonUtils.showMessage(context, context.getResources().getString(R.string.data_exception));
                }
            }
        });
        // The result is handled in the callback set above, after this call.
        request.execute(DriverReimbursementUrls.isCanUpdateForRefuseApplyUrl, map);
    }

    /**
     * 删除报销单
     *
     * @param applyId
     */
    private void showDeleteOrderDialog(final String applyId) {
        // The delete and cancel dialogs share this layout; only their strings, the endpoint and
        // the wording of the confirm action differ.
        View dialogView = View.inflate(context, R.layout.car_easy_common_title_dialog, null);
        // The layout is inflated without a parent because the dialog, not the list row, hosts it.
        final Dialog dialog = CommonUtils.createDialog(context, dialogView, 1.0f, 0.5f);
        TextView dialogTitle = (TextView) dialogView.findViewById(R.id.tv_title);
        TextView dialogContent = (TextView) dialogView.findViewById(R.id.tv_content);
        Button cancelBtn = (Button) dialogView.findViewById(R.id.bt_cancle);
        Button sureBtn = (Button) dialogView.findViewById(R.id.bt_sure);
        //title
        dialogTitle.setText(R.string.reimbursement_cancle_delete_order);
        dialogContent.setText(R.string.reimbursement_cancle_delete_order_tip);
        cancelBtn.setText(R.string.reimbursement_return);
        sureBtn.setText(R.string.reimbursement_certain);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returning only closes the dialog and sends nothing.
                dialog.dismiss();
            }
        });
        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed before the request is sent, so the user gets no
                // confirmation screen while it runs.
                dialog.dismiss();
                //删除 报销单
                Map<String, Object> param = new HashMap<>();
                param.put("applyId", applyId);
                RequestTask request = new RequestTask(context, null);
                request.setMode(0);
                request.setCallback(new RequestTask.RequestCallback() {
                    @Override
                    public void onResult(Map<String, Object> map, Map<String, String> map1) {
                        String result = (String) map.get("result");
                        String message = (String) map.get("message");
                        // On success the adapter removes nothing itself; the list updates only
                        // through whatever receives ReimbursementModifyStatusEvent on the default
                        // EventBus.
                        if (!TextUtils.isEmpty(result) && "success".equals(result)) {
                            org.greenrobot.eventbus.EventBus.getDefault().post(new ReimbursementModifyStatusEvent());
                        } else {
                            // A failed result with an empty message is silent, and unlike
                            // queryAndNavigate this callback has no catch for a malformed response
                            // map.
                            if (!JsonUtils.isEmpty(message)) {
                                CommonUtils.showMessage(context, "" + message);
                            }
                        }
                    }
                });
                // Sends applyId to doWasteApplyUrl; nothing here checks the status again, since
                // the confirm button is reachable only from a REJECT row.
                request.execute(DriverReimbursementUrls.doWasteApplyUrl, param);
            }
        });
    }

    /**
     * 撤销
     *
     * @param applyId
     */
    private void showCancelApplyDialog(final String applyId) {
        View dialogView = View.inflate(context, R.layout.car_easy_common_title_dialog, null);
        // Same dialog setup as the delete flow; reached only from the edit button of a NEWAPPLY
        // row.
        final Dialog dialog = CommonUtils.createDialog(context, dialogView, 1.0f, 0.5f);
        TextView dialogTitle = (TextView) dialogView.findViewById(R.id.tv_title);
        TextView dialogContent = (TextView) dialogView.findViewById(R.id.tv_content);
        Button cancelBtn = (Button) dialogView.findViewById(R.id.bt_cancle);
        Button sureBtn = (Button) dialogView.findViewById(R.id.bt_sure);
        //title
        dialogTitle.setText(R.string.reimbursement_cancle_apply_order);
        dialogContent.setText(R.string.reimbursement_cancle_apply_order_tip);
        cancelBtn.setText(R.string.reimbursement_return);
        sureBtn.setText(R.string.reimbursement_certain);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing first means a second tap on confirm cannot reach this listener again for
                // the same dialog.
                dialog.dismiss();
                //撤销 报销单
                Map<String, Object> param = new HashMap<>();
                param.put("applyId", applyId);
                RequestTask request = new RequestTask(context, null);
                request.setMode(0);
                request.setCallback(new RequestTask.RequestCallback() {
                    @Override
                    public void onResult(Map<String, Object> map, Map<String, String> map1) {
                        String result = (String) map.get("result");
                        String message = (String) map.get("message");
                        // Success is signaled by the same event as deletion, so one subscriber can
                        // refresh the list after either action.
                        if (!TextUtils.isEmpty(result) && "success".equals(result)) {
                            org.greenrobot.eventbus.EventBus.getDefault().post(new ReimbursementModifyStatusEvent());
                        } else {
                            if (!JsonUtils.isEmpty(message)) {
                                CommonUtils.showMessage(context, "" + message);
                            }
                        }
                    }
                });
                // Sends applyId to doCancelApplyUrl; the server's message is shown only if it is
                // not empty.
                request.execute(DriverReimbursementUrls.doCancelApplyUrl, param);
            }
        });
    }

    /**
     * 列表item
     */
    private static class ViewHolder {
        private AlwaysMarqueeTextView serialNoText;//申请单号
        private TextView timeText;//时间
        private TextView driverText;//司机
        /**
         * Its label and click action follow flowStatus: edit for REJECT, cancel for NEWAPPLY,
         * hidden otherwise.
         */
        private TextView editButton;//编辑、撤销
        /**
         * Visible only for REJECT rows, where it opens the delete dialog.
         */
        private TextView deleteButton;//删除
        private TextView stateText;//状态：订单类型
        private TextView feeText;//金额(元)
        /**
         * Also clickable, leading to the same detail screen as detailLayout.
         */
        private TextView applyStatusText;//申请状态
        private LinearLayout detailLayout;//详情
        /**
         * Holds stateText; hidden unless applyType is PAY_FOR_ANOTHER_FEE or SUBSIDY.
         */
        private LinearLayout stateLayout;//状态
    }
}
