/*
 * Shows one reimbursement application for approval and lets the approver send it back, approve it
 * or open its operation log. start passes the application id, the type and whether it was already
 * checked. onCreate finds the views, then readIntent stores those extras and calls loadDetail. The
 * parsed response goes to showDetail, which sets the status, header fields, the fee list chosen by
 * the response's type and the total, and only then reveals rootLayout; loadDetail then fills list3
 * for correlation orders. Between onCreate and onDestroy the screen listens on EventBus and closes
 * itself when a NewCheckFinishEvent arrives.
 */
package com.obvoto.careasy.reimbursement.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.ui.button.MiddleButton;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.usecarcheck.bean.NewCheckFinishEvent;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.library.utils.statusbar.StatusBarUtils;
import com.obvoto.careasy.baselib.library.utils.DateUtils2;
import com.obvoto.careasy.baselib.view.AlwaysMarqueeTextView;
import com.obvoto.careasy.baselib.view.NoScrollListView;
import com.obvoto.careasy.reimbursement.R;
import com.obvoto.careasy.reimbursement.adapter.ReimbursementRelevanceAdapter;
import com.obvoto.careasy.reimbursement.adapter.ReimbursementSubsidyCarNoAdapter;
import com.obvoto.careasy.reimbursement.adapter.SubstituteFeeAdapter;
import com.obvoto.careasy.reimbursement.bean.ReimbursementFeeBean;
import com.obvoto.careasy.reimbursement.bean.ReimbursementRelevanceBean;
import com.obvoto.careasy.reimbursement.bean.ReimbursementSubstituteFeeBean;
import com.obvoto.careasy.reimbursement.api.DriverReimbursementUrls;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 报销审批详情
 */

public class ReimbursementCheckDetailActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rootLayout;                  // root
    private LinearLayout contentLayout;                 // content
    private Button backButton;                          // 返回按钮
    private ImageView stateIcon;                        // 审批状态icon
    private TextView statusText;                        // 申请状态
    private AlwaysMarqueeTextView snText;             // 申请单号
    private AlwaysMarqueeTextView applyTimeText;      // 申请时间
    private AlwaysMarqueeTextView reimbursementTimeText;   // 报销时间范围
    private AlwaysMarqueeTextView driverText;          // 司机
    /**
     * Holds the pay-for-another fee entries and is made visible only when that list is non-empty.
     */
    private NoScrollListView list1;
    /**
     * Holds the subsidy fee entries for applications of type "SUBSIDY".
     */
    private NoScrollListView list2;
    /**
     * Holds related order fee items, filled by loadDetail when the intent's type is
     * "CORRELATION_ORDER".
     */
    private NoScrollListView list3;
    private TextView totalFeeText;                      // 合计
    private LinearLayout checkMsgLayout;                // 审批说明布局
    private TextView checkMessageText;                  // 审批说明
    private LinearLayout signLayout;                    // 签名布局
    private ImageView signImage;                        // 签名
    private LinearLayout bottomLayout;                  // 底部布局
    private MiddleButton rejectButton;                  // 拒绝按钮
    private MiddleButton pifuButton;                    // 批复按钮
    private TextView lookLogText;                       // 查看日志
    private LinearLayout remarkLayout;                  // 备注布局
    private TextView remarkText;                        // 备注

    /**
     * Read from the intent with a default of false, so a caller that omits it gets the pending
     * layout with the action buttons.
     */
    private boolean hasCheck;                           // 是否已审批


    private String applyId;                             // applyId
    /**
     * Type taken from the intent. It decides the list3 branch and is what the log screen is opened
     * with, while showDetail chooses its fee list by the type in the response.
     */
    private String applyType;                           // applyType

    private Intent intent;                                  // intent

    /**
     * hasCheck selects the read-only checked layout when true, or the pending layout with reject
     * and approve buttons when false.
     */
    public static void start(Context context, String applyId, String applyType, boolean hasCheck) {
        Intent intent = new Intent(context, ReimbursementCheckDetailActivity.class);
        intent.putExtra("applyId", applyId);
        intent.putExtra("applyType", applyType);
        intent.putExtra("hasCheck", hasCheck);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature is requested before super.onCreate and setContentView, because
        // Android requires window features to be set before content is added. statusBarTinted is
        // likewise assigned ahead of the super call.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        statusBarTinted = false;
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy; both calls must stay, or the bus keeps a
        // reference to a destroyed activity.
        EventBus.getDefault().register(this);
        setContentView(R.layout.reimbursement_activity_check_detail);
        ButterKnife.bind(this);

        // onSaved only finds views and wires listeners. It must run before readIntent because the
        // request result is written into these views.
        onSaved();

        readIntent();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(NewCheckFinishEvent event) {
        // Any NewCheckFinishEvent on the bus closes this screen, whichever application it
        // concerns, since the event is only checked for null.
        if (event != null) {
            finish();
        }
    }


    private void onSaved() {
        rootLayout = (RelativeLayout) findViewById(R.id.rl_all);
        contentLayout = (LinearLayout) findViewById(R.id.ll_all);
        backButton = (Button) findViewById(R.id.btn_title_back);
        stateIcon = (ImageView) findViewById(R.id.iv_state);
        statusText = (TextView) findViewById(R.id.tv_apply_status);
        snText = (AlwaysMarqueeTextView) findViewById(R.id.tv_no);
        applyTimeText = (AlwaysMarqueeTextView) findViewById(R.id.tv_apply_time);
        reimbursementTimeText = (AlwaysMarqueeTextView) findViewById(R.id.tv_reimbursement_time);
        driverText = (AlwaysMarqueeTextView) findViewById(R.id.tv_driver);

        list1 = (NoScrollListView) findViewById(R.id.lv_reimbursement1);
        list2 = (NoScrollListView) findViewById(R.id.lv_reimbursement2);
        list3 = (NoScrollListView) findViewById(R.id.lv_reimbursement3);

        totalFeeText = (TextView) findViewById(R.id.tv_total_fee);
        checkMsgLayout = (LinearLayout) findViewById(R.id.ll_check_msg);
        checkMessageText = (TextView) findViewById(R.id.tv_check_message);
        signLayout = (LinearLayout) findViewById(R.id.ll_sign);
        signImage = (ImageView) findViewById(R.id.iv_sign);
        bottomLayout = (LinearLayout) findViewById(R.id.ll_bottom);
        rejectButton = (MiddleButton) findViewById(R.id.jujue);
        pifuButton = (MiddleButton) findViewById(R.id.pifu);
        lookLogText = (TextView) findViewById(R.id.tv_look_log);
        remarkLayout = (LinearLayout) findViewById(R.id.ll_beizhu);
        remarkText = (TextView) findViewById(R.id.tv_beizhu);

        // 为状态栏留出顶部边距
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The new params carry no RelativeLayout rules, so they replace any placement the
            // layout file gave contentLayout. The top margin equals the status bar height, so the
            // content starts below it.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, StatusBarUtils.getStatusBarHeight(ReimbursementCheckDetailActivity.this), 0, 0);
            contentLayout.setLayoutParams(params);
        }

        backButton.setOnClickListener(this);
        rejectButton.setOnClickListener(this);
        pifuButton.setOnClickListener(this);
        lookLogText.setOnClickListener(this);
        // The whole screen stays hidden until showDetail reaches its end. If a load or parse step
        // throws, it stays hidden and only a toast appears.
        rootLayout.setVisibility(View.GONE);

    }

    private void readIntent() {
        intent = getIntent();
        if (intent != null) {
            applyId = intent.getStringExtra("applyId");
            applyType = intent.getStringExtra("applyType");
            hasCheck = intent.getBooleanExtra("hasCheck", false);

            loadDetail();
        }
    }

    private void loadDetail() {
        RequestTask detailTask = new RequestTask(this, null);
        Map<String, String> params = new HashMap<>();
        params.put("applyId", applyId);
        params.put("driverFeeType", applyType);

        detailTask.setMode(0);
        detailTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> result, Map<String, String> errors) {
                try {
                    // Parse failures here end in the catch with the data-exception toast: a null
                    // result, a missing model or message, or a field that is not a string. Errors
                    // thrown inside showDetail are caught there and show the system-error toast
                    // instead.
                    if ("success".equals((String) result.get("result"))) {
                        Map<String, Object> model = JsonUtils.parseMap(result.get("model").toString());
                        // The base DTO arrives as a JSON string inside model and is parsed a
                        // second time; showDetail reads its header and fee fields from it.
                        Map<String, Object> driverReimbursementApplyBaseDTO = JsonUtils.parseMap((String) model.get("driverReimbursementApplyBaseDTO"));

                        showDetail(driverReimbursementApplyBaseDTO, model);

                        // This check uses the type from the intent, not the one in the response.
                        // list3 is switched to visible only when items exist and otherwise keeps
                        // the visibility from the layout; the adapter is set even for a null list.
                        if (!JsonUtils.isEmpty(applyType) && TextUtils.equals(applyType, "CORRELATION_ORDER")) {
                            List<ReimbursementRelevanceBean> relevances =
                                    JsonUtils.parseList((String) model.get("applyItemFeeVOList"), new TypeToken<List<ReimbursementRelevanceBean>>() {
                                    });

                            if (relevances != null && relevances.size() != 0) {
                                list3.setVisibility(View.VISIBLE);
                            }

                            ReimbursementRelevanceAdapter relevanceAdapter = new ReimbursementRelevanceAdapter(ReimbursementCheckDetailActivity.this, relevances);
                            list3.setAdapter(relevanceAdapter);
                        }

                    } else {
                        showToast(result.get("message").toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(R.string.data_exception);
                }
            }
        });

        detailTask.execute(DriverReimbursementUrls.obtApplyDetailUrl, params);
    }


    /**
     * 展示详情
     */
    private void showDetail(Map<String, Object> item, Map<String, Object> common) {
        try {
            // The flow status matters only when hasCheck is true. "REJECT" shows the returned
            // state, and any other value, including none, shows approved. A pending application
            // ignores it and is the only case that shows the bottom buttons.
            String flowStatus = (String) item.get("flowStatus");

            // 状态
            if (hasCheck) { // 已审批
                if (!JsonUtils.isEmpty(flowStatus) && TextUtils.equals(flowStatus, "REJECT")) {
                    // 退回
                    statusText.setText(getString(R.string.reimbursement_returned));
                    stateIcon.setImageResource(R.drawable.car_easy_adudit_order_back);
                    checkMsgLayout.setVisibility(View.GONE);
                    bottomLayout.setVisibility(View.GONE);
                } else {
                    // 已审批
                    statusText.setText(getString(R.string.reimbursement_has_check));
                    stateIcon.setImageResource(R.drawable.car_easy_adudit_order_approved);
                    checkMsgLayout.setVisibility(View.GONE);
                    bottomLayout.setVisibility(View.GONE);
                }

            } else { // 待审批
                statusText.setText(getString(R.string.reimbursement_wait_check));
                stateIcon.setImageResource(R.drawable.car_easy_adudit_order_director);
                checkMsgLayout.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.VISIBLE);
            }

            // 申请编号
            String applySn = (String) item.get("applySn");
            // The prefix is always concatenated, so the text is never empty, and a missing applySn
            // shows as the prefix plus the dash default.
            snText.setText(getString(R.string.no) + StringDefaults.orDash(applySn));

            // 申请时间
            String applyTime = (String) item.get("dateCreated");
            applyTimeText.setText(StringDefaults.orDash(applyTime));

            // 报销时间
            String reimbursementTime1 = (String) item.get("startTime");
            String reimbursementTime2 = (String) item.get("endTime");
            // Both ends go through parseDate and are then formatted with the pattern yyyy/MM/dd.
            // Each result passes through orDash on its own, and the two are joined with a hyphen.
            String reimbursementTime =
                    StringDefaults.orDash(DateUtils2.format("yyyy/MM/dd", DateUtils2.parseDate(reimbursementTime1))) + "-" +
                            StringDefaults.orDash(DateUtils2.format("yyyy/MM/dd", DateUtils2.parseDate(reimbursementTime2)));
            reimbursementTimeText.setText(reimbursementTime);

            // 司机
            String driver = (String) item.get("driverRealName");
            driverText.setText(StringDefaults.orDash(driver));

            // 报销项目
            String applyType = (String) item.get("applyType");
            // The local applyType shadows the field, so the fee list here is chosen by the
            // response's type. PAY_FOR_ANOTHER_FEE fills list1, SUBSIDY fills list2, and any other
            // type sets neither adapter.
            if (!JsonUtils.isEmpty(applyType) && TextUtils.equals(applyType, "PAY_FOR_ANOTHER_FEE")) {
                List<ReimbursementSubstituteFeeBean> substitutes =
                        JsonUtils.parseList((String) item.get("driverReimbursementCarList"),
                                new TypeToken<List<ReimbursementSubstituteFeeBean>>() {
                                });

                if (substitutes != null && substitutes.size() != 0) {
                    list1.setVisibility(View.VISIBLE);
                }
                SubstituteFeeAdapter adapter1 = new SubstituteFeeAdapter(this, substitutes);
                list1.setAdapter(adapter1);
            } else if (!JsonUtils.isEmpty(applyType) && TextUtils.equals(applyType, "SUBSIDY")) {
                List<ReimbursementFeeBean> fees = JsonUtils.parseList((String) item.get("driverItemFeeList"),
                        new TypeToken<List<ReimbursementFeeBean>>() {
                        });

                if (fees != null && fees.size() != 0) {
                    list2.setVisibility(View.VISIBLE);
                }
                ReimbursementSubsidyCarNoAdapter adapter2 = new ReimbursementSubsidyCarNoAdapter(this, fees);
                list2.setAdapter(adapter2);
            }

            // 合计
            String totalFee = (String) item.get("totalFee");
            // A value that is not a number makes the BigDecimal constructor throw
            // NumberFormatException. The surrounding catch turns that into the system-error toast,
            // and rootLayout stays hidden.
            if (!JsonUtils.isEmpty(totalFee)) {
                // A non-empty total is shown with two decimals, rounded half up, e.g. "12.5"
                // becomes "12.50" followed by the currency string.
                totalFeeText.setText(StringDefaults.orDash(String.valueOf(new BigDecimal(totalFee).setScale(2, RoundingMode.HALF_UP))) + getString(R.string.yuan));
            } else {
                // An empty or missing total still gets the currency string appended after the
                // orDash result.
                totalFeeText.setText(StringDefaults.orDash(totalFee) + getString(R.string.yuan));
            }

            // 备注
            String remark = (String) item.get("remark");
            // The remark section is shown only for a non-empty remark and is hidden otherwise.
            if (!JsonUtils.isEmpty(remark)) {
                remarkLayout.setVisibility(View.VISIBLE);
                remarkText.setText(StringDefaults.orDash(remark));
            } else {
                remarkLayout.setVisibility(View.GONE);
            }

            rootLayout.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
            showToast(getString(R.string.system_error));
        }
    }


    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Reject and approve open the same screen with the same URL and applyId. Only the "type"
        // extra differs, 1 for sending back and 2 for approving, and the application type is not
        // passed.
        if (id == R.id.btn_title_back) {// 返回按钮
            finish();
        } else if (id == R.id.jujue) { // 退回
            Intent intent = new Intent(ReimbursementCheckDetailActivity.this, ReimbursementCheckOrderActivity.class);
            intent.putExtra("url", DriverReimbursementUrls.doCheckUrl);
            intent.putExtra("applyId", applyId);
            intent.putExtra("type", 1);
            startActivity(intent);
        } else if (id == R.id.pifu) {
            Intent intent = new Intent(ReimbursementCheckDetailActivity.this, ReimbursementCheckOrderActivity.class);
            intent.putExtra("url", DriverReimbursementUrls.doCheckUrl);
            intent.putExtra("applyId", applyId);
            intent.putExtra("type", 2);
            startActivity(intent);
        } else if (id == R.id.tv_look_log) {
            // 操作日志
            ReimbursementCZJLActivity.start(this, applyId, applyType);
        }
    }
}
