/*
 * Shows the details of one invoice application. It reads the "applyId" extra, sends it with the
 * stored auth id to the invoice-detail endpoint, and fills the views from the "model" JSON string
 * that comes back in onResult. onCreate reads applyId before building the request and finds the
 * views before attaching listeners or requesting. After binding, pdfPath and applyId are kept in
 * fields so onClick can open the invoice file or the per-order list. Only the issued status shows
 * those two navigation rows.
 */
package com.obvoto.careasy.personaltravel.electronicinvoice.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.useinstruction.TBSActivity;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DateUtils2;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.personaltravel.R;
import com.obvoto.careasy.personaltravel.electronicinvoice.bean.InvoiceHistoryDetailBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InvoiceHistoryDetailActivity extends BaseActivity implements View.OnClickListener, RequestTask.RequestCallback {

    /**
     * title
     */
    private TextView titleView;
    private RelativeLayout invoiceListDetailLayout; // 订单详情
    private RelativeLayout invoiceOpenLayout; // 查看发票
    private TextView tariffText; // 发票类型
    private TextView invoiceHeadText; // 发票抬头
    private TextView tariffNumberText; // 税号
    private TextView moneyText; // 金额
    private TextView timeText; // 下单时间
    private TextView invoiceApplyTimeText; // 申请时间
    private TextView invoiceNumText; // 发票数量
    private RelativeLayout tariffNumberLayout; // 税号
    /**
     * Null until a result with the issued status is bound; onClick passes whatever it holds at
     * that moment to TBSActivity.start.
     */
    private String pdfPath; // pdfUrl
    private TextView applyTimeText; // 申请时间
    /**
     * Null when the launching intent has no "applyId" extra; it is used both in the detail request
     * and as the extra for InvoiceDetailListActivity.
     */
    private String applyId; // 申请id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_invoice_history_detail_activity);
        // This must run before onSaved, because the request map reads applyId.
        readApplyId();
        initActionBar();
        findViews();
        setClickListeners();
        // The request goes last, after every view field has been assigned, because onResult writes
        // into those views.
        onSaved();
    }

    private void onSaved() {
        // Falls back to an empty auth id when the "user_info_car" prefs hold no "auth_id".
        String authId = CommonUtils.getSharedPrefs(this, "user_info_car").getString("auth_id", "");
        Map<String, String> map = new HashMap<>();
        map.put("authId", authId);
        map.put("applyId", applyId);
        RequestTask requestTask = new RequestTask(this, null);
        requestTask.setRequestType(0);
        // The reply is delivered to onResult below.
        requestTask.setCallback(this);
        requestTask.execute(CarEasyApiConstants.invoiceDetailUrl, map);
    }

    private void readApplyId() {
        applyId = getIntent().getStringExtra("applyId");
    }

    private void setClickListeners() {
        invoiceListDetailLayout.setOnClickListener(this);
        invoiceOpenLayout.setOnClickListener(this);
    }

    private void findViews() {
        invoiceListDetailLayout = (RelativeLayout) findViewById(R.id.rl_invoice_list_detail);
        invoiceOpenLayout = (RelativeLayout) findViewById(R.id.rl_see_invoice_open);
        tariffText = (TextView) findViewById(R.id.tv_invoice_tariff);
        invoiceHeadText = (TextView) findViewById(R.id.tv_invoice_head);
        tariffNumberText = (TextView) findViewById(R.id.tv_invoice_tariff_number);
        moneyText = (TextView) findViewById(R.id.tv_money);
        timeText = (TextView) findViewById(R.id.tv_time);
        invoiceApplyTimeText = (TextView) findViewById(R.id.tv_invoice_apply_time);
        applyTimeText = (TextView) findViewById(R.id.tv_apply_time);
        invoiceNumText = (TextView) findViewById(R.id.tv_invoice_num);
        tariffNumberLayout = (RelativeLayout) findViewById(R.id.invoice_tariff_number);
    }

    private void initActionBar() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.action_bar_back_title);
            titleView = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
            titleView.setText(getResources().getString(R.string.electronic_billing_details));
            ((Button) actionBar.getCustomView().findViewById(R.id.btn_title_back)).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            InvoiceHistoryDetailActivity.this.finish();
                        }
                    });

            // Setting display options to DISPLAY_SHOW_CUSTOM alone clears the other flags, so only
            // the custom back/title view is shown.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_invoice_list_detail) {//申请明细页面
            Intent intent = new Intent(this, InvoiceDetailListActivity.class);
            // Forwards the same application id, so the next screen can list the orders of this
            // application.
            intent.putExtra("applyId", applyId);
            startActivity(intent);
        } else if (id == R.id.rl_see_invoice_open) {//打开发票
            // The PDF path goes with the same title string used for this screen.
            TBSActivity.start(this, pdfPath, getResources().getString(R.string.electronic_billing_details));
        }
    }


    @Override
    public void onResult(Map<String, Object> resultInfo, Map<String, String> info) {
        // A null result map is dropped without any message.
        if (resultInfo != null) {
            try {
                String resultModel = (String) resultInfo.get("result");
                String message = (String) resultInfo.get("message");
                String model = (String) resultInfo.get("model");
                if (!JsonUtils.isEmpty(resultModel) && "success".equals(resultModel)) {
                    bindInvoice(model);
                } else {
                    // The literal text "null" is treated as no message, so nothing is shown in
                    // that case.
                    if (!TextUtils.isEmpty(message) && !TextUtils.equals("null", message)) {
                        CommonUtils.showMessage(this, message);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                CommonUtils.showMessage(this, getString(R.string.system_error));
            }
        }
    }

    /**
     * Parses the model JSON into a map. The nested "invoiceDetailDTO" and "invoiceApplyOrderList"
     * are read as Strings and parsed again, so the casts expect them as JSON text. Exceptions
     * propagate to onResult's catch.
     */
    private void bindInvoice(String invoiceInfoMap) {
        Map<String, Object> invoiceInfo = JsonUtils.parseMap(invoiceInfoMap);
        String status = (String) invoiceInfo.get("invoiceStatus");
        if (!JsonUtils.isEmpty(status)) {
            // Only "ALREADEINVOICE" shows both rows; any other non-empty status hides them, and an
            // empty status leaves the layout's default visibility.
            if ("ALREADEINVOICE".equals(status)) {//已开票
                invoiceOpenLayout.setVisibility(View.VISIBLE);
                invoiceListDetailLayout.setVisibility(View.VISIBLE);
                String deailMapInfo = (String) invoiceInfo.get("invoiceDetailDTO");
                Map<String, Object> invoiceDetailInfo = JsonUtils.parseMap(deailMapInfo);
                pdfPath = (String) invoiceDetailInfo.get("pdfPath");
                String applyTime = (String) invoiceDetailInfo.get("dateCreated");
                // A value longer than 16 characters keeps its first 16, e.g. "yyyy-MM-dd HH:mm:ss"
                // becomes "yyyy-MM-dd HH:mm". Shorter values are shown unchanged, and both
                // apply-time views always get the same text.
                if (!JsonUtils.isEmpty(applyTime) && applyTime.length() > 16) {
                    String time = applyTime.substring(0,16);
                    invoiceApplyTimeText.setText(StringDefaults.orEmpty(time));
                    applyTimeText.setText(StringDefaults.orEmpty(time));
                }else {
                    invoiceApplyTimeText.setText(StringDefaults.orEmpty(applyTime));
                    applyTimeText.setText(StringDefaults.orEmpty(applyTime));
                }
            } else {
                //开票中
                invoiceOpenLayout.setVisibility(View.GONE);
                invoiceListDetailLayout.setVisibility(View.GONE);
            }
        }
        //发票内容
        String onlineCarOrder = (String) invoiceInfo.get("invoiceContent");
        // When the content is empty, the layout's default text stays.
        if (!JsonUtils.isEmpty(onlineCarOrder)) {
            tariffText.setText(onlineCarOrder);
        }
        //发票抬头
        String aptitudeTitle = (String) invoiceInfo.get("aptitudeTitle");
        invoiceHeadText.setText(StringDefaults.orEmpty(aptitudeTitle));
        //识别号
        String identifyNumber = (String) invoiceInfo.get("identifyNumber");
        tariffNumberText.setText(StringDefaults.orEmpty(identifyNumber));
        //下单时间 日期 + 星期 + 时间
        String applyTime = (String) invoiceInfo.get("applyTime");
        if (!JsonUtils.isEmpty(applyTime)) {
            // This assumes the form "yyyy-MM-dd HH:mm…": characters 0–9 are the date and 11–15 the
            // time, giving "date weekday HH:mm". Any non-empty value under 16 characters throws,
            // and onResult catches it.
            String date = applyTime.substring(0, 10);
            String week = DateUtils2.toWeekday(date);
            String time = applyTime.substring(11, 16);
            timeText.setText(date + " " + week + " " + time);
        }
        //金额
        String amountMoney = (String) invoiceInfo.get("amountMoney");
        moneyText.setText(StringDefaults.orEmpty(amountMoney));

        String listMapInfo = (String) invoiceInfo.get("invoiceApplyOrderList");
        List<InvoiceHistoryDetailBean.InvoiceApplyOrderListBean> dataBeanList = 
                JsonUtils.parseList(listMapInfo, new TypeToken<List<InvoiceHistoryDetailBean.InvoiceApplyOrderListBean>>() {
                });

        // The count line reads prefix + number of orders + suffix, e.g. 3 orders puts "3" between
        // the two strings. An empty list leaves the text untouched.
        if (dataBeanList.size() > 0) {//有数据
            invoiceNumText.setText(getResources().getString(R.string.one_invoice_inclusive) + dataBeanList.size() + getResources().getString(R.string.a_trip));
        }

        //税号Layout显示问题
        String identifyNumberOrId = (String) invoiceInfo.get("applyUserType");
        if (!JsonUtils.isEmpty(identifyNumberOrId)) {
            // "PERSON" hides the tax-number row; any other non-empty type shows it, and an empty
            // type leaves it as laid out.
            if ("PERSON".equals(identifyNumberOrId)) {    //个人 税号隐藏
                tariffNumberLayout.setVisibility(View.GONE);
            } else {
                tariffNumberLayout.setVisibility(View.VISIBLE);
            }
        }
    }

}
