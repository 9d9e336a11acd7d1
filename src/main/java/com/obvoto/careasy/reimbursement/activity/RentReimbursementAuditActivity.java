/*
 * Shows a rent-car reimbursement application that spans several associated orders, and lets the
 * user submit it or void it. start keeps the calling activity in a static field and passes the
 * order list and header strings as intent extras. onCreate reads the extras, finds the views, and
 * calls groupFees, which fills both the flat feeList and the name-grouped groupedFeeList that the
 * list adapter and submitReimbursement read. Submitting posts two JSON fee arrays to the add or
 * modify endpoint, chosen by applyId. Voiding asks for confirmation first and then posts only
 * applyId; a successful reply closes this screen and its launcher.
 */
package com.obvoto.careasy.reimbursement.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.ui.button.MiddleButton;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DateUtils2;
import com.obvoto.careasy.baselib.library.utils.statusbar.StatusBarUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.view.ContainsEmojiEditText;
import com.obvoto.careasy.baselib.view.NoScrollListView;
import com.obvoto.careasy.reimbursement.adapter.FeeListAdapter;
import com.obvoto.careasy.reimbursement.api.DriverReimbursementUrls;
import com.obvoto.careasy.reimbursement.bean.FeeBean;
import com.obvoto.careasy.reimbursement.bean.FeeListBean;
import com.obvoto.careasy.reimbursement.bean.ReimbursementModifyStatusEvent;
import com.obvoto.careasy.reimbursement.bean.RentAssociatedOrderBean;
import com.obvoto.careasy.reimbursement.bean.RentConfingBean;
import com.obvoto.careasy.reimbursement.bean.RentShowFeeBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：租车报销申请页面
 */
public class RentReimbursementAuditActivity extends BaseActivity implements View.OnClickListener {

    private TextView orderNoView;
    private TextView applyTimeView;
    private TextView reimbursementTimeView;
    private TextView driverView;
    private NoScrollListView feeListView;
    private TextView totalCostView;
    private MiddleButton lastStepButton;
    private MiddleButton submitButton;
    private Button backButton;
    private View bottomView;
    private ContainsEmojiEditText notesEdit;
    /**
     * One entry per distinct fee name, in first-seen order, each holding every FeeBean with that
     * name across all orders; built by groupFees and used for the summed feeJson.
     */
    private List<FeeListBean> groupedFeeList;
    /**
     * Flat list of every fee row from every order, filled as a side effect of groupFees;
     * submitReimbursement turns each entry into one orderCarFeeJson object.
     */
    private List<FeeBean> feeList;

    private String reimbursementTime;
    private String driverName;
    private String money;
    private String beforeTime;
    private String afterTime;
    /**
     * Empty means a new application; non-empty means an existing one is being edited. It decides
     * delete-button visibility, the shown apply date, where order ids come from, which endpoint is
     * called and whether driver ids are sent.
     */
    private String applyId;
    private String applySn;
    private String remark;
    private String dateCreated;

    /**
     * Sent to the server only when applyId is non-empty, alongside driverDeptId.
     */
    private String driverUserId;
    private String driverDeptId;

    private MiddleButton deleteButton;
    private LinearLayout orderNoLayout;

    private List<RentAssociatedOrderBean> orderList;

    /**
     * The activity that called start. It is finished after a successful submit or void, so the
     * user does not land back on it.
     */
    private static Activity launcherActivity;
    /**
     * 批量提交报销申请
     * @param activity
     */
    public static void start(Activity activity, List<RentAssociatedOrderBean> orderList, String
            reimbursementTime, String driverName, String money, String beforeTime, String afterTime, String applyId, String applySn, String remark,
                             String dateCreated, String userId, String deptId) {
        // Stored statically rather than passed in the intent, because an Activity reference cannot
        // travel as an extra.
        launcherActivity = activity;
        Intent intent = new Intent(activity, RentReimbursementAuditActivity.class);
        // The cast needs a Serializable list implementation such as ArrayList; any other list
        // throws ClassCastException here.
        intent.putExtra("data", (Serializable) orderList);
        intent.putExtra("time", reimbursementTime);
        intent.putExtra("name", driverName);
        intent.putExtra("money", money);
        // This key must stay identical to the one read in loadIntentExtras, or beforeTime arrives
        // as null.
        intent.putExtra("boforeTime", beforeTime);
        intent.putExtra("afterTime", afterTime);
        intent.putExtra("applyId", applyId);
        intent.putExtra("applySn", applySn);
        intent.putExtra("remark", remark);
        intent.putExtra("dateCreated", dateCreated);
        intent.putExtra("driverUserId", userId);
        intent.putExtra("driverDeptId", deptId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        statusBarTinted = false;
        // Android requires window features to be requested before any content is set, so this
        // precedes setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reimbursement_audit_activity);
        // The order matters. initViews reads applyId to show or hide the delete button, and
        // bindData needs both the extras and the views.
        loadIntentExtras();
        initViews();
        bindData();
        setClickListeners();
    }

    private void loadIntentExtras() {
        // Unchecked cast; it yields null if the "data" extra was not supplied.
        orderList = (List<RentAssociatedOrderBean>) getIntent().getSerializableExtra("data");
        reimbursementTime = getIntent().getStringExtra("time");
        driverName = getIntent().getStringExtra("name");
        money = getIntent().getStringExtra("money");
        beforeTime = getIntent().getStringExtra("boforeTime");
        afterTime = getIntent().getStringExtra("afterTime");
        applyId = getIntent().getStringExtra("applyId");
        applySn = getIntent().getStringExtra("applySn");
        remark = getIntent().getStringExtra("remark");
        dateCreated = getIntent().getStringExtra("dateCreated");
        driverUserId = getIntent().getStringExtra("driverUserId");
        driverDeptId = getIntent().getStringExtra("driverDeptId");
    }

    private void setClickListeners() {
        lastStepButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
    }

    private void bindData() {
        // Besides returning the groups for the adapter, this assigns feeList, which
        // submitReimbursement later iterates.
        groupedFeeList = groupFees(orderList);
        FeeListAdapter feeListAdapter = new FeeListAdapter(RentReimbursementAuditActivity.this, groupedFeeList);
        feeListView.setAdapter(feeListAdapter);
        // The footer holds the notes field, so the remarks input scrolls below the last fee group.
        feeListView.addFooterView(bottomView);

        //无申请ID时显示当前日期，否则显示该条报销申请的创建时间
        if (JsonUtils.isEmpty(applyId)) {
            applyTimeView.setText(DateUtils2.currentDate());
        } else {
            applyTimeView.setText(StringDefaults.orEmpty(DateUtils2.formatDate(dateCreated)));
        }

        reimbursementTimeView.setText(reimbursementTime);
        driverView.setText(driverName);
        // money is parsed with Double.valueOf, so a null extra throws NullPointerException and a
        // non-numeric string throws NumberFormatException.
        totalCostView.setText(CommonUtils.formatMoney(Double.valueOf(money)));

        orderNoView.setText(StringDefaults.orEmpty(applySn));
        // Prefills the notes with the saved remark, which submit later reads back as "note".
        notesEdit.setText(StringDefaults.orEmpty(remark));

    }

    private void initViews() {
        LinearLayout ll_all = (LinearLayout) findViewById(R.id.ll_all);
        // From KitKat up, ll_all gets a top margin equal to the status bar height, so the page
        // content starts below the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams
                    (RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams
                            .WRAP_CONTENT);
            // 获取状态栏高度
            int status = StatusBarUtils.getStatusBarHeight(this);
            params.setMargins(0, status, 0, 0);
            ll_all.setLayoutParams(params);
        }
        orderNoView = (TextView) findViewById(R.id.tv_no);
        applyTimeView = (TextView) findViewById(R.id.tv_apply_time);
        reimbursementTimeView = (TextView) findViewById(R.id.tv_reimbursement_time);
        driverView = (TextView) findViewById(R.id.tv_driver);
        feeListView = (NoScrollListView) findViewById(R.id.lv_reimbursement);
        totalCostView = (TextView) findViewById(R.id.tv_total_cost);
        lastStepButton = (MiddleButton) findViewById(R.id.last_step);
        submitButton = (MiddleButton) findViewById(R.id.submit);
        backButton = (Button) findViewById(R.id.btn_title_back);

        // Inflated with no parent because it becomes a list footer. The notes field must be looked
        // up inside bottomView, since the footer is not part of the activity's content view.
        bottomView = LayoutInflater.from(this).inflate(R.layout.reimbursement_audit_bottom_view, null);
        notesEdit = (ContainsEmojiEditText) bottomView.findViewById(R.id.ed_notes);
        orderNoLayout = (LinearLayout) findViewById(R.id.ll_order_num);
        deleteButton = (MiddleButton) findViewById(R.id.feidan);
        deleteButton.setSituation(4);
        // Voiding only makes sense for an application that already exists, so the button is hidden
        // for new ones.
        if (JsonUtils.isEmpty(applyId)) {
            deleteButton.setVisibility(View.GONE);
        } else {
            deleteButton.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onClick(View v) {
        // The previous-step button and the title back button both just close the screen, without
        // saving anything.
        int i = v.getId();
        if (i == R.id.last_step) {
            finish();

        } else if (i == R.id.btn_title_back) {
            finish();

        } else if (i == R.id.submit) {
            // If building the JSON payload throws, the exception is only printed and no request is
            // sent.
            try {
                submitReimbursement();
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (i == R.id.feidan) {
            delete();

        }
    }

    /**
     * @Description 作废报销
     */
    private void delete() {
        View view = View.inflate(this, R.layout.car_easy_common_title_dialog, null);
        // The confirmation dialog's cancel button only dismisses it; the request is sent only from
        // the confirm button.
        final Dialog dialog = CommonUtils.showDialog(this, view, 1.0f, 0.5f);
        TextView title = view.findViewById(R.id.tv_title);
        TextView tv_content = view.findViewById(R.id.tv_content);
        Button bt_cancle = view.findViewById(R.id.bt_cancle);
        Button bt_sure = view.findViewById(R.id.bt_sure);
        //设置内容

        title.setText(R.string.reimbursement_cancle_delete_order);
        tv_content.setText(R.string.reimbursement_cancle_delete_order_tip);
        bt_cancle.setText(R.string.reimbursement_return);
        bt_sure.setText(R.string.reimbursement_certain);
        bt_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        bt_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Map<String, Object> params = new HashMap<>();
                // The void request carries applyId alone.
                params.put("applyId", applyId);
                RequestTask requestTask = new RequestTask(RentReimbursementAuditActivity.this, null);
                requestTask.setMode(0);
                requestTask.setCallback(new RequestTask.RequestCallback() {
                    @Override
                    public void onResult(Map<String, Object> result, Map<String, String> errorMessage) {
                        // Success requires the result field to equal exactly "success". Anything
                        // else falls through to showing the server message, if there is one.
                        String ret = (String) result.get("result");
                        String message = (String) result.get("message");
                        if (!TextUtils.isEmpty(ret) && ret.equals("success")) {
                            // Listeners are notified so they can refresh the application's status,
                            // and then both this screen and the launcher close.
                            EventBus.getDefault().post(new ReimbursementModifyStatusEvent());
                            finish();
                            if(launcherActivity != null){
                                launcherActivity.finish();
                            }
                        } else {
                            if (!JsonUtils.isEmpty(message)) {
                                CommonUtils.showToast(RentReimbursementAuditActivity.this, "" + message);
                            }
                        }
                    }
                });
                requestTask.execute(DriverReimbursementUrls.doWasteReimbursementApplyUrl, params);
            }
        });
    }

    /**
     * 租车批量订单报销提交申请
     */
    private void submitReimbursement() throws JSONException {
        List<String> strings = new ArrayList<>();
        List<String> strings2 = new ArrayList<>();
        List<String> strings3 = new ArrayList<>();
        List<String> strings4 = new ArrayList<>();
        for (int i = 0; i < orderList.size(); i++) {
            StringBuffer buffer = new StringBuffer();//费用说明
            StringBuffer buffer2 = new StringBuffer();//费用id
            StringBuffer buffer3 = new StringBuffer();//费用费
            StringBuffer buffer4 = new StringBuffer();//费用发票张数
            if (orderList.get(i).getConfingBeanList() != null && orderList.get(i).getConfingBeanList().size() > 0) {
                for (int j = 0; j < orderList.get(i).getConfingBeanList().size(); j++) {
                    buffer2.append(orderList.get(i).getConfingBeanList().get(j).getDriverReimbursementCnfId()).append(",");
                    buffer.append(orderList.get(i).getConfingBeanList().get(j).getCnfDesc()).append(",");
                    if (!JsonUtils.isEmpty(orderList.get(i).getConfingBeanList().get(j).getFee())) {
                        buffer3.append(orderList.get(i).getConfingBeanList().get(j).getFee()).append(",");
                    }
                    if (!JsonUtils.isEmpty(orderList.get(i).getConfingBeanList().get(j).getInvoiceNum())) {
                        buffer4.append(orderList.get(i).getConfingBeanList().get(j).getInvoiceNum()).append(",");
                    }
                }
                if (!JsonUtils.isEmpty(String.valueOf(buffer))) {
                    buffer.deleteCharAt(buffer.length() - 1);
                }
                if (!JsonUtils.isEmpty(String.valueOf(buffer2))) {
                    buffer2.deleteCharAt(buffer2.length() - 1);
                }
                if (!JsonUtils.isEmpty(String.valueOf(buffer3))) {
                    buffer3.deleteCharAt(buffer3.length() - 1);
                }
                if (!JsonUtils.isEmpty(String.valueOf(buffer4))) {
                    buffer4.deleteCharAt(buffer4.length() - 1);
                }
            }
            if (orderList.get(i).getOrderCarFeeList() != null && orderList.get(i).getOrderCarFeeList().size() > 0) {
                buffer.append(",");
                buffer2.append(",");
                buffer3.append(",");
                buffer4.append(",");
                for (int j = 0; j < orderList.get(i).getOrderCarFeeList().size(); j++) {
                    buffer2.append(orderList.get(i).getOrderCarFeeList().get(j).getDriverReimbursementCnfId()).append(",");
                    buffer.append(orderList.get(i).getOrderCarFeeList().get(j).getFeeDesc()).append(",");
                    if (!JsonUtils.isEmpty(orderList.get(i).getOrderCarFeeList().get(j).getFee())) {
                        buffer3.append(orderList.get(i).getOrderCarFeeList().get(j).getFee()).append(",");
                    }
                }
                if (!JsonUtils.isEmpty(String.valueOf(buffer))) {
                    buffer.deleteCharAt(buffer.length() - 1);
                }
                if (!JsonUtils.isEmpty(String.valueOf(buffer2))) {
                    buffer2.deleteCharAt(buffer2.length() - 1);
                }
                if (!JsonUtils.isEmpty(String.valueOf(buffer3))) {
                    buffer3.deleteCharAt(buffer3.length() - 1);
                }
                if (!JsonUtils.isEmpty(String.valueOf(buffer4))) {
                    buffer4.deleteCharAt(buffer4.length() - 1);
                }
            }
            strings.add(String.valueOf(buffer));
            strings2.add(String.valueOf(buffer2));
            strings3.add(String.valueOf(buffer3));
            strings4.add(String.valueOf(buffer4));
        }

        // One object per fee-name group. The id comes from the group's first FeeBean, and fee and
        // invoiceNum are sums over the group. Example: "Toll" with totFee "20"/invoice "1" and
        // totFee "15.5"/invoice empty gives fee 35.5 and invoiceNum 1.
        JSONArray feeJson = new JSONArray();
        for (int i = 0; i < groupedFeeList.size(); i++) {
            JSONObject object = new JSONObject();
            object.put("driverReimbursementCnfId", groupedFeeList.get(i).getFee().get(0).getItemFeeDiyId());
            object.put("cnfDesc", groupedFeeList.get(i).getFeeName());
            List<FeeBean> fees = groupedFeeList.get(i).getFee();
            Double fee = 0.0;
            int invoiceNum = 0;
            for (int j = 0; j < fees.size(); j++) {
                // Rows with an empty totFee add nothing, not even their invoice count.
                if (!JsonUtils.isEmpty(fees.get(j).getTotFee())) {
                    fee = fee + Double.valueOf(fees.get(j).getTotFee());
                    // An empty invoice count counts as 0; a non-integer string throws
                    // NumberFormatException.
                    invoiceNum += Integer.valueOf(!JsonUtils.isEmpty(fees.get(j).getInvoiceNum()) ? String.valueOf(fees.get(j).getInvoiceNum()) : "0");
                }
            }
            object.put("fee", Double.valueOf(fee));
            object.put("invoiceNum", invoiceNum);
            feeJson.put(object);
        }

        // One object per flat fee row, tied to its order car id and order number. An empty fee is
        // sent as 0.0 and an empty invoice count as the string "0".
        JSONArray feeJson2 = new JSONArray();
        for (int i = 0; i < feeList.size(); i++) {
            JSONObject object = new JSONObject();
            object.put("driverReimbursementCnfId", feeList.get(i).getItemFeeDiyId());
            object.put("cnfDesc", feeList.get(i).getFeeName());
            object.put("orderCarReimbursementFee", Double.valueOf(!JsonUtils.isEmpty(feeList.get(i).getTotFee()) ? String.valueOf(feeList.get(i).getTotFee()) : "0"));
            object.put("orderCarId", feeList.get(i).getOrderCarId());
            object.put("orderSn", feeList.get(i).getOrderSn());
            object.put("orderCarFeeInvoiceNum", !JsonUtils.isEmpty(feeList.get(i).getInvoiceNum()) ? String.valueOf(feeList.get(i).getInvoiceNum()) : "0");
            feeJson2.put(object);
        }

        String feeJsonStr = feeJson.toString();
        String feeJson2Str = feeJson2.toString();
        Map<String, Object> params = new HashMap<>();
        params.put("feeJson", feeJsonStr);
        params.put("orderCarFeeJson", feeJson2Str);
        // The total is the header amount passed in through start, not a sum of the fee rows.
        params.put("totalFee", CommonUtils.formatMoney(Double.valueOf(money)));
        params.put("reimburseType", "NORMAL");
        // Both period bounds are parsed and re-emitted as yyyy-MM-dd, whatever format the extras
        // arrived in.
        params.put("reimburseStartTime", DateUtils2.format("yyyy-MM-dd", DateUtils2.parse(beforeTime)));
        params.put("reimburseEndTime", DateUtils2.format("yyyy-MM-dd", DateUtils2.parse(afterTime)));
        params.put("driverUserRealName", driverName);
        // Only an edit sends the application id and the driver's user and department ids.
        if (!JsonUtils.isEmpty(applyId)) {
            params.put("applyId", applyId);
            params.put("driverUserId", driverUserId);
            params.put("driverDeptId", driverDeptId);
        }
        // The trimmed notes text goes out as "note", so leading and trailing spaces are dropped.
        params.put("note", notesEdit.getText().toString().trim());
        RequestTask requestTask = new RequestTask(this, null);
        requestTask.setMode(0);
        requestTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> result, Map<String, String> errorMessage) {
                try {
                    // If result or message is missing, toString throws, and the catch below shows
                    // the generic data-exception toast instead.
                    String ret = result.get("result").toString();
                    String message = result.get("message").toString();
                    if ("success".equals(ret)) {
                        showToast(message);
                        finish();
                        if(launcherActivity != null){
                            launcherActivity.finish();
                        }
                        // The status-change event is posted only when an existing application was
                        // modified, not when a new one was added.
                        if (!JsonUtils.isEmpty(applyId)) {
                            EventBus.getDefault().post(new ReimbursementModifyStatusEvent());
                        }
                    } else {
                        showToast(message);
                    }
                } catch (Exception e) {
                    showToast(R.string.data_exception);
                }
            }
        });
        // A non-empty applyId selects the modify endpoint; otherwise a new application is added.
        if (!JsonUtils.isEmpty(applyId)) {
            requestTask.execute(DriverReimbursementUrls.doModifyReimbursementApplyUrl, params);
        } else {
            requestTask.execute(DriverReimbursementUrls.doAddReimburseApplyUrl, params);
        }
    }

    /**
     * Returns null and leaves feeList unassigned when orderList is null or empty. Otherwise it
     * flattens every order's config rows and then its order-car fee rows into feeList, and groups
     * them by fee name.
     */
    private List<FeeListBean> groupFees(List<RentAssociatedOrderBean> orderList) {
        List<FeeListBean> feeBeanList = null;
        if (orderList != null && !orderList.isEmpty()) {
            feeList = new ArrayList<>();
            for (int i = 0; i < orderList.size(); i++) {
                List<RentConfingBean> confingBeanList = orderList.get(i).getConfingBeanList();
                List<RentShowFeeBean> orderCarFeeList = orderList.get(i).getOrderCarFeeList();
                // totalFee is declared for each order but never accumulated.
                Double totalFee = 0.0;
                if (confingBeanList != null && confingBeanList.size()>0){
                    // Config rows carry an invoice count; the order-car fee rows handled below do
                    // not set one, so they reach the JSON as "0".
                    for (int j = 0; j < confingBeanList.size(); j++) {
                        FeeBean feeBean = new FeeBean();
                        feeBean.setItemFeeDiyId(confingBeanList.get(j).getDriverReimbursementCnfId());
                        feeBean.setFeeName(confingBeanList.get(j).getCnfDesc());
                        feeBean.setTotFee(confingBeanList.get(j).getFee());
                        // For a new application, each row takes its order car id and order number
                        // from the enclosing order. When editing, each row supplies its own.
                        if (JsonUtils.isEmpty(applyId)) {
                            feeBean.setOrderCarId(orderList.get(i).getOrderCarId());
                            feeBean.setOrderSn(orderList.get(i).getOrderBaseDTO().getOrderSn());
                        } else {
                            feeBean.setOrderCarId(confingBeanList.get(j).getOrderCarId());
                            feeBean.setOrderSn(confingBeanList.get(j).getOrderSn());
                        }
                        feeBean.setInvoiceNum(confingBeanList.get(j).getInvoiceNum());
                        feeList.add(feeBean);
                    }
                }
                if (orderCarFeeList != null && orderCarFeeList.size() > 0) {
                    for (int j = 0; j < orderCarFeeList.size(); j++) {
                        FeeBean feeBean = new FeeBean();
                        feeBean.setItemFeeDiyId(orderCarFeeList.get(j).getDriverReimbursementCnfId());
                        feeBean.setFeeName(orderCarFeeList.get(j).getFeeDesc());
                        feeBean.setTotFee(orderCarFeeList.get(j).getFee());
                        if (JsonUtils.isEmpty(applyId)) {
                            feeBean.setOrderCarId(orderList.get(i).getOrderCarId());
                            feeBean.setOrderSn(orderList.get(i).getOrderBaseDTO().getOrderSn());
                        } else {
                            feeBean.setOrderCarId(orderCarFeeList.get(j).getOrderCarId());
                            feeBean.setOrderSn(orderCarFeeList.get(j).getOrderSn());
                        }
                        feeList.add(feeBean);
                    }
                }

            }

            // LinkedHashMap keeps fee names in the order they were first seen. For example, order
            // A with "Fuel", "Toll" and order B with "Toll" yields Fuel[A] then Toll[A, B];
            // same-named fees from different orders merge into one group.
            Map<String, List<FeeBean>> map = new LinkedHashMap<>();
            for (FeeBean feeBean : feeList) {
                if (map.containsKey(feeBean.getFeeName())) {
                    map.get(feeBean.getFeeName()).add(feeBean);
                } else {
                    List<FeeBean> list = new ArrayList<>();
                    list.add(feeBean);
                    map.put(feeBean.getFeeName(), list);
                }
            }

            // Each map entry becomes one FeeListBean, which is both one adapter row and one
            // feeJson object on submit.
            feeBeanList = new ArrayList<>();
            for (Map.Entry<String, List<FeeBean>> entry : map.entrySet()) {
                FeeListBean feeListBean = new FeeListBean();
                feeListBean.setFeeName(entry.getKey());
                feeListBean.setFee(entry.getValue());
                feeBeanList.add(feeListBean);
            }

        }
        return feeBeanList;
    }
}
