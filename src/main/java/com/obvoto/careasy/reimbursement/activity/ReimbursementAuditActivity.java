/*
 * Shows a review screen for a driver's reimbursement claim built from a list of orders, then
 * either submits it as a new or updated claim or voids an existing one. launch packs the inputs
 * into intent extras and keeps the calling screen in a static field. onCreate unpacks the extras,
 * binds the views, fills them and wires the clicks. Submitting flattens each order's fee items
 * into comma-joined strings sent as a JSON array. A successful submit or void closes this screen
 * and the caller. Whether applyId is empty separates a new claim from an existing one: it hides
 * the void button, picks the displayed date and chooses the add or update URL.
 */
package com.obvoto.careasy.reimbursement.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.obvoto.careasy.reimbursement.R;
import com.obvoto.careasy.reimbursement.adapter.FeeListAdapter;
import com.obvoto.careasy.reimbursement.api.DriverReimbursementUrls;
import com.obvoto.careasy.reimbursement.bean.AddProjectBean;
import com.obvoto.careasy.reimbursement.bean.AssociatedOrderBean.OrderCarDTOListBean;
import com.obvoto.careasy.reimbursement.bean.FeeBean;
import com.obvoto.careasy.reimbursement.bean.FeeListBean;
import com.obvoto.careasy.reimbursement.bean.ReimbursementModifyStatusEvent;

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
 * Handles its own button clicks through onClick, dispatching on the view id.
 */
public class ReimbursementAuditActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Looked up in initViews but never read or changed afterwards in this class.
     */
    private LinearLayout orderNumLayout;

    private TextView applyNoView;
    private TextView applyTimeView;
    private TextView reimbursementTimeView;
    private TextView driverView;
    private NoScrollListView feeListView;
    private TextView totalCostView;
    private MiddleButton lastStepButton;
    private MiddleButton submitButton;
    private MiddleButton deleteButton;
    private Button backButton;
    private View bottomView;
    private ContainsEmojiEditText notesEditText;

    /**
     * Empty or null means a new claim; a value means an existing claim being edited, which enables
     * voiding and the update endpoint.
     */
    private String applyId;
    private String applySn;
    /**
     * Each element carries two optional fee lists, feeList and orderCarFeeList, which both
     * buildFeeList and submitReimbursement walk in that order.
     */
    private List<OrderCarDTOListBean> orderList;
    private String reimbursementTime;
    private String driverName;
    /**
     * Kept as text and parsed with Double.valueOf wherever it is shown or sent, so it must hold a
     * number.
     */
    private String money;
    private String beforeTime;
    private String afterTime;
    private String remark;
    private String dateCreated;
    /**
     * Set on every launch so that a successful submit or void can also finish the screen that
     * opened this one; it stays null if the activity is started some other way.
     */
    private static Activity parentActivity;

    /**
     * The order list is cast to Serializable, so the runtime list type must implement it or the
     * cast throws. beforeTime travels under the key "boforeTime", and loadIntentExtras reads that
     * same key, so the two must change together.
     */
    public static void launch(Activity activity, List<OrderCarDTOListBean> orderList, String reimbursementTime, String driverName, String money, String beforeTime, String afterTime, String applyId, String applySn, String remark, String dateCreated) {
        parentActivity = activity;
        Intent intent = new Intent(activity, ReimbursementAuditActivity.class);
        intent.putExtra("data", (Serializable) orderList);
        intent.putExtra("time", reimbursementTime);
        intent.putExtra("name", driverName);
        intent.putExtra("money", money);
        intent.putExtra("boforeTime",beforeTime);
        intent.putExtra("afterTime",afterTime);
        intent.putExtra("applyId",applyId);
        intent.putExtra("applySn",applySn);
        intent.putExtra("remark",remark);
        intent.putExtra("dateCreated",dateCreated);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both this flag on BaseActivity and requestWindowFeature are set before super.onCreate;
        // Android requires window features to be requested before content is set.
        statusBarTinted = false;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.reimbursement_audit_activity);
        // Extras must be loaded first because initViews reads applyId to decide whether the void
        // button shows, and populateData needs both the extras and the bound views.
        loadIntentExtras();
        initViews();
        populateData();
        bindListeners();
    }

    private void loadIntentExtras() {
        // Unchecked cast; the result is null when no "data" extra was passed, which buildFeeList
        // turns into a null fee list.
        orderList = (List<OrderCarDTOListBean>) getIntent().getSerializableExtra("data");
        reimbursementTime = getIntent().getStringExtra("time");
        driverName = getIntent().getStringExtra("name");
        money = getIntent().getStringExtra("money");
        beforeTime = getIntent().getStringExtra("boforeTime");
        afterTime = getIntent().getStringExtra("afterTime");
        applyId = getIntent().getStringExtra("applyId");
        applySn = getIntent().getStringExtra("applySn");
        remark = getIntent().getStringExtra("remark");
        dateCreated = getIntent().getStringExtra("dateCreated");
    }

    private void bindListeners() {
        lastStepButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
    }

    /**
     * Fills the header and fee list from the extras. The footer view holds the notes field, so the
     * notes scroll at the bottom of the fee list.
     */
    private void populateData() {
        List<FeeListBean> feeList = buildFeeList(orderList);
        FeeListAdapter adapter = new FeeListAdapter(this, feeList);
        feeListView.setAdapter(adapter);
        feeListView.addFooterView(bottomView);

        // A new claim shows today's date as the apply time; an existing one shows its stored
        // creation date after conversion.
        if (JsonUtils.isEmpty(applyId)) {
            applyTimeView.setText(DateUtils2.getCurrentDate());
        } else {
            applyTimeView.setText(StringDefaults.orEmpty(DateUtils2.convertDate(dateCreated)));
        }
        reimbursementTimeView.setText(reimbursementTime);

        driverView.setText(driverName);
        // A null or non-numeric money extra makes Double.valueOf throw here, ending onCreate.
        totalCostView.setText(CommonUtils.formatMoney(Double.valueOf(money)));
        applyNoView.setText(StringDefaults.orEmpty(applySn));

        // Prefills the notes with the stored remark; submitReimbursement later sends whatever the
        // field holds, so user edits replace it.
        notesEditText.setText(StringDefaults.orEmpty(remark));
    }

    private void initViews() {

        LinearLayout ll_all = (LinearLayout) findViewById(R.id.ll_all);
        // On API 19 and above, ll_all gets a top margin equal to the status bar height. New
        // RelativeLayout params replace the old ones, so ll_all's parent is expected to be a
        // RelativeLayout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
            );
            // Android 4.4以上保持大小
            layoutParams.setMargins(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
            ll_all.setLayoutParams(layoutParams);
        }

        applyNoView = (TextView) findViewById(R.id.tv_no);
        applyTimeView = (TextView) findViewById(R.id.tv_apply_time);
        reimbursementTimeView = (TextView) findViewById(R.id.tv_reimbursement_time);
        driverView = (TextView) findViewById(R.id.tv_driver);
        feeListView = (NoScrollListView) findViewById(R.id.lv_reimbursement);
        totalCostView = (TextView) findViewById(R.id.tv_total_cost);
        lastStepButton = (MiddleButton) findViewById(R.id.last_step);
        submitButton = (MiddleButton) findViewById(R.id.submit);
        backButton = (Button) findViewById(R.id.btn_title_back);

        // Inflated without a parent because populateData attaches it as the list footer; the notes
        // field is therefore looked up inside it rather than in the activity layout.
        bottomView = LayoutInflater.from(this).inflate(R.layout.reimbursement_audit_bottom_view, null);
        notesEditText = (ContainsEmojiEditText) bottomView.findViewById(R.id.ed_notes);
        orderNumLayout = (LinearLayout) findViewById(R.id.ll_order_num);

        deleteButton = (MiddleButton) findViewById(R.id.feidan);
        deleteButton.setSituation(4);
        // Only an existing claim can be voided, so the void button is hidden when applyId is
        // empty.
        if (JsonUtils.isEmpty(applyId)) {
            deleteButton.setVisibility(View.GONE);
        } else {
            deleteButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Both the previous-step and title back buttons just close the screen, returning to the
        // editing screen with nothing sent.
        if (v.getId() == R.id.last_step) {
            finish();
        } else if (v.getId() == R.id.btn_title_back) {
            finish();
        } else if (v.getId() == R.id.submit) {
            // A JSONException while building the payload is only printed, so no request is sent
            // and the screen stays open.
            try {
                submitReimbursement();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (v.getId() == R.id.feidan) {
            delete();
        }
    }

    /**
     * Asks for confirmation in a dialog; only the confirm button sends the void request, keyed by
     * applyId alone.
     */
    private void delete(){
        final View delDialogView = View.inflate(ReimbursementAuditActivity.this, R.layout.car_easy_common_title_dialog, null);
        final Dialog delDialog = CommonUtils.createDialog(ReimbursementAuditActivity.this,
                delDialogView,1f,0.5f);

        TextView tv_title = (TextView) delDialogView.findViewById(R.id.tv_title);
        TextView tv_content = (TextView) delDialogView.findViewById(R.id.tv_content);
        Button btn_delete_no = (Button) delDialogView.findViewById(R.id.bt_cancle);
        Button btn_delete_yes = (Button) delDialogView.findViewById(R.id.bt_sure);
        tv_title.setText(R.string.reimbursement_cancle_delete_order);
        tv_content.setText(R.string.reimbursement_cancle_delete_order_tip);
        btn_delete_no.setText(R.string.reimbursement_return);
        btn_delete_yes.setText(com.obvoto.careasy.reimbursement.R.string.reimbursement_certain);

        btn_delete_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                delDialog.dismiss();
            }
        });

        btn_delete_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before the request starts, so the result arrives with no
                // dialog on screen.
                delDialog.dismiss();

                Map<String, String> map = new HashMap<>();
                map.put("applyId", applyId);
                RequestTask task = new RequestTask(ReimbursementAuditActivity.this, null);
                task.setRequestType(0);
                task.setCallback(new RequestTask.RequestCallback() {
                    @Override
                    public void onResult(Map<String, Object> data, Map<String, String> second) {
                        String result = (String) data.get("result");
                        String message = (String) data.get("message");
                        // On success, subscribers to ReimbursementModifyStatusEvent are told to
                        // refresh, then this screen and its caller close; otherwise any server
                        // message is toasted.
                        if (!TextUtils.isEmpty(result) && "success".equals(result)) {
                            EventBus.getDefault().post(new ReimbursementModifyStatusEvent());
                            finish();
                            if (parentActivity != null) {
                                parentActivity.finish();
                            }
                        } else {
                            if (!JsonUtils.isEmpty(message)) {
                                CommonUtils.showToast(ReimbursementAuditActivity.this, "" + message);
                            }
                        }
                    }
                });
                task.execute(DriverReimbursementUrls.doWasteApplyUrl, map);
            }
        });
    }

    /**
     * Builds one JSON object per order from three parallel strings of ids, fees and invoice
     * counts, all in the same item order. Example: feeList items A(fee 10, num 1) and B(fee empty,
     * num 2), then an orderCarFeeList item C(fee 5, invoice empty), give ids "A,B,C", fees
     * "10,NO,5" and counts "1,2,0".
     */
    private void submitReimbursement() throws JSONException {
        SharedPreferences sp = CommonUtils.getSharedPreferences(ReimbursementAuditActivity.this, "user_info_car");
        List<String> itemFeeDiyIdList = new ArrayList<>();
        List<String> feeList = new ArrayList<>();
        List<String> invoiceNumList = new ArrayList<>();

        // The driver id comes from the "user_info_car" preferences, defaulting to an empty string
        // when absent.
        String applyUserId = sp.getString("applyUserId", "");
        for (int i = 0; i < orderList.size(); i++) {
            StringBuffer sb1 = new StringBuffer();
            StringBuffer sb2 = new StringBuffer();
            StringBuffer sb3 = new StringBuffer();
            // Items in feeList with an empty fee or count get "NO". The beans in orderList are
            // modified in place, so the placeholder stays on a later retry.
            if (orderList.get(i).getFeeList() != null && orderList.get(i).getFeeList().size() > 0) {
                for (int k = 0; k < orderList.get(i).getFeeList().size(); k++) {
                    if (JsonUtils.isEmpty(orderList.get(i).getFeeList().get(k).getFee())) {
                        orderList.get(i).getFeeList().get(k).setFee("NO");
                    }
                    if (JsonUtils.isEmpty(orderList.get(i).getFeeList().get(k).getNum())) {
                        orderList.get(i).getFeeList().get(k).setNum("NO");
                    }
                    sb1.append(orderList.get(i).getFeeList().get(k).getItemFeeDiyId() + ",");
                    sb2.append(orderList.get(i).getFeeList().get(k).getFee() + ",");
                    sb3.append(orderList.get(i).getFeeList().get(k).getNum() + ",");
                }
                // Each item appends a trailing comma, so the last one is removed once the loop
                // ends; this runs only when at least one item was appended.
                sb1.deleteCharAt(sb1.length()-1);//获取订单自定义费用项的id的拼接字符串
                sb2.deleteCharAt(sb2.length()-1);//获取订单自定义费用项的费用的拼接字符串
                sb3.deleteCharAt(sb3.length()-1);//获取订单自定义费用项的发票数的拼接字符串
            }

            // The leading comma joins these items onto the feeList part, so all three strings stay
            // aligned position by position.
            if (orderList.get(i).getOrderCarFeeList() != null && orderList.get(i).getOrderCarFeeList().size() > 0) {
                sb1.append(",");
                sb2.append(",");
                sb3.append(",");
                for (int k = 0; k < orderList.get(i).getOrderCarFeeList().size(); k++) {
                    // orderCarFeeList items with an empty fee or invoice count get "0" rather than
                    // "NO", again written back into the bean.
                    if (JsonUtils.isEmpty(orderList.get(i).getOrderCarFeeList().get(k).getFee())) {
                        orderList.get(i).getOrderCarFeeList().get(k).setFee("0");
                    }
                    if (JsonUtils.isEmpty(orderList.get(i).getOrderCarFeeList().get(k).getInvoiceNum())) {
                        orderList.get(i).getOrderCarFeeList().get(k).setInvoiceNum("0");
                    }
                    sb1.append(orderList.get(i).getOrderCarFeeList().get(k).getItemFeeDiyId() + ",");
                    sb2.append(orderList.get(i).getOrderCarFeeList().get(k).getFee() + ",");
                    sb3.append(orderList.get(i).getOrderCarFeeList().get(k).getInvoiceNum() + ",");
                }
                sb1.deleteCharAt(sb1.length()-1);//获取用车自定义费用项的id的拼接字符串
                sb2.deleteCharAt(sb2.length()-1);//获取用车自定义费用项的费用的拼接字符串
                sb3.deleteCharAt(sb3.length()-1);//获取用车自定义费用项的发票数的拼接字符串
            }

            // An order with neither fee list adds three empty strings, keeping index i aligned
            // with orderList for the JSON loop below.
            itemFeeDiyIdList.add(String.valueOf(sb1));
            feeList.add(String.valueOf(sb2));
            invoiceNumList.add(String.valueOf(sb3));
        }

        JSONArray json = new JSONArray();
        // Reads the three lists by the same index i, so they must have one entry per order, as the
        // loop above guarantees.
        for (int i = 0; i < orderList.size(); i++) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("itemFeeDiyId", itemFeeDiyIdList.get(i));
            jsonObject.put("fee", feeList.get(i));
            jsonObject.put("invoiceNum", invoiceNumList.get(i));
            jsonObject.put("carNo", orderList.get(i).getCarNo());
            jsonObject.put("startTime", orderList.get(i).getStartTime());
            jsonObject.put("orderId", orderList.get(i).getOrderId());
            jsonObject.put("orderSn", orderList.get(i).getOrderBaseDTO().getOrderSn());
            jsonObject.put("orderCarId", orderList.get(i).getOrderCarId());
            json.put(jsonObject);
        }
        String correlationOrderItemFeeJson = json.toString();
        Map<String, String> map = new HashMap<>();
        map.put("correlationOrderItemFeeJson", correlationOrderItemFeeJson);
        // The total is formatted the same way as on screen, from the money extra rather than from
        // the item fees.
        map.put("totalFee", CommonUtils.formatMoney(Double.valueOf(money)));
        map.put("applyType", "CORRELATION_ORDER");
        // The period bounds are parsed from the incoming text and re-sent as yyyy-MM-dd dates.
        map.put("startTime", DateUtils2.format("yyyy-MM-dd", DateUtils2.parseDate(beforeTime)));
        map.put("endTime", DateUtils2.format("yyyy-MM-dd", DateUtils2.parseDate(afterTime)));
        map.put("driverUserId", applyUserId);
        map.put("driverRealName", driverName);
        // The claim's number and id are sent only for an existing claim, which also selects the
        // update URL further down.
        if (!JsonUtils.isEmpty(applyId)) {
            map.put("applySn", applySn);
            map.put("applyId", applyId);
        }
        // The trimmed note text is sent, so a note of only spaces goes out as an empty string.
        map.put("remark", notesEditText.getText().toString().trim());

        RequestTask task = new RequestTask(this, null);
        task.setRequestType(0);
        task.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> data, Map<String, String> second) {
                try {
                    // A missing result or message key makes toString throw; that case, like any
                    // other exception here, shows the data_exception toast.
                    String result = data.get("result").toString();
                    String message = data.get("message").toString();
                    if ("success".equals(result)) {
                        showToast(message);
                        finish();
                        if (parentActivity != null) {
                            parentActivity.finish();
                        }
                        // The status event is posted only after updating an existing claim, not
                        // after creating a new one.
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
        // An empty applyId sends the same map to the add endpoint; a present one sends it to the
        // update endpoint.
        if (!JsonUtils.isEmpty(applyId)) {
            task.execute(DriverReimbursementUrls.doUpdateCorrelationOrderApplyUrl, map);
        } else {
            task.execute(DriverReimbursementUrls.doAddCorrelationOrderApplyUrl, map);
        }
    }

    /**
     * Turns the orders into display rows: every fee item from every order is collected, then items
     * are grouped by fee name in first-seen order, one row per name. Example: order 1 with Fuel 10
     * and Toll 5 and order 2 with Fuel 20 gives rows Fuel [10, 20] and Toll [5]. Amounts are
     * copied unchanged, not summed. A null or empty list returns null.
     */
    private List<FeeListBean> buildFeeList(List<OrderCarDTOListBean> list) {
        if (list == null || list.isEmpty()) return null;

        List<FeeBean> feeBeanList = new ArrayList<>();

        for (int i = 0; i < list.size(); i++) {
            List<AddProjectBean> feeList = list.get(i).getFeeList();
            List<OrderCarDTOListBean.OrderCarFeeListBean> orderCarFeeList = list.get(i).getOrderCarFeeList();
            Double fee = 0.0;
            // feeList items come before orderCarFeeList items within each order, which fixes the
            // first-seen order used for grouping.
            if (feeList != null && feeList.size() > 0) {
                for (int j = 0; j < feeList.size(); j++) {
                    FeeBean feeBean = new FeeBean();
                    feeBean.setItemFeeDiyId(feeList.get(j).getItemFeeDiyId());
                    feeBean.setFeeName(feeList.get(j).getFeeItemName());
                    feeBean.setTotFee(feeList.get(j).getFee());
                    feeBeanList.add(feeBean);
                }
            }
            if (orderCarFeeList != null && orderCarFeeList.size() > 0) {
                for (int j = 0; j < orderCarFeeList.size(); j++) {
                    FeeBean feeBean = new FeeBean();
                    feeBean.setItemFeeDiyId(orderCarFeeList.get(j).getItemFeeDiyId());
                    feeBean.setFeeName(orderCarFeeList.get(j).getFeeItemName());
                    feeBean.setTotFee(orderCarFeeList.get(j).getFee());
                    feeBeanList.add(feeBean);
                }
            }
        }

        // group fee items by name, keeping first-seen order
        Map<String, List<FeeBean>> map = new LinkedHashMap<>();
        for (FeeBean feeBean : feeBeanList) {
            // Names are compared by equals, so only identical spellings share a row; items with a
            // null name are grouped under one null key.
            if (map.containsKey(feeBean.getFeeName())) {
                map.get(feeBean.getFeeName()).add(feeBean);
            } else {
                List<FeeBean> feeBeanInnerList = new ArrayList<>();
                feeBeanInnerList.add(feeBean);
                map.put(feeBean.getFeeName(), feeBeanInnerList);
            }
        }

        List<FeeListBean> feeListBeanList = new ArrayList<>();
        // The LinkedHashMap iterates in insertion order, so rows appear in the order each name was
        // first met.
        for (Map.Entry<String, List<FeeBean>> entry: map.entrySet()) {
            FeeListBean feeListBean = new FeeListBean();
            feeListBean.setFeeName(entry.getKey());
            feeListBean.setFee(entry.getValue());
            feeListBeanList.add(feeListBean);
        }
        return feeListBeanList;
    }
}
