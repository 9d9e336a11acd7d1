/*
 * Shows one driver reimbursement application, either for review or just for viewing. start passes
 * the application id and a hasCheck flag. onCreate binds the views and hides the root layout, then
 * loadIntentData reads the extras and calls loadDetail, whose callback hands the parsed detail map
 * to showDetail and then builds the fee list. hasCheck chooses between the reviewed states, which
 * show no buttons, and the pending state, which shows the reject and approve buttons that open
 * RentReimbursementCheckOrderActivity. The page subscribes to EventBus from onCreate to onDestroy
 * and closes itself when a NewCheckFinishEvent is posted.
 */
package com.obvoto.careasy.reimbursement.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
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
import com.obvoto.careasy.baselib.library.utils.DateUtils2;
import com.obvoto.careasy.baselib.library.utils.statusbar.StatusBarUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.view.AlwaysMarqueeTextView;
import com.obvoto.careasy.baselib.view.NoScrollListView;
import com.obvoto.careasy.reimbursement.R;
import com.obvoto.careasy.reimbursement.adapter.RentReimbursementFeeAdapter;
import com.obvoto.careasy.reimbursement.api.DriverReimbursementUrls;
import com.obvoto.careasy.reimbursement.bean.RentReimbursementRelevanceBean;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 功能：驾驶补助审核/查看   页面
 */

public class RentReimbursementCheckDetailActivity extends BaseActivity implements View.OnClickListener {

    /**申请id*/
    private String applyId;
    /**true表示已审核，false表示待审核*/
    private boolean hasCheck;

    /**
     * Hidden in onSaved and made visible only at the end of showDetail. If showDetail throws, the
     * page stays blank behind the system_error toast.
     */
    private RelativeLayout rootLayout;
    /**审核状态图标*/
    private ImageView statusIcon;
    /**审核状态文字*/
    private TextView statusText;
    /**申请单号*/
    private AlwaysMarqueeTextView applyNoText;
    /**申请时间*/
    private AlwaysMarqueeTextView applyTimeText;
    /**补助日期*/
    private AlwaysMarqueeTextView reimburseTimeText;
    /**驾驶员*/
    private AlwaysMarqueeTextView driverText;
    /**补助费用list*/
    private NoScrollListView feeList;
    /**合计*/
    private TextView totalFeeText;
    /**审核信息*/
    private LinearLayout checkMsgLayout;
    /**审核留言*/
    private TextView checkMessageText;
    /**签名*/
    private LinearLayout signLayout;
    /**签名*/
    private ImageView signImage;
    /**拒绝/批复按钮布局*/
    private LinearLayout bottomLayout;
    /**拒绝按钮*/
    private MiddleButton rejectButton;
    /**批复按钮*/
    private MiddleButton approveButton;
    /**备注信息*/
    private LinearLayout noteLayout;
    /**备注*/
    private TextView noteText;

    /**
     * hasCheck false means the application is still pending, so the page shows the reject and
     * approve buttons.
     */
    public static void start(Context context, String applyId, boolean hasCheck) {

        Intent intent = new Intent(context, RentReimbursementCheckDetailActivity.class);
        intent.putExtra("applyId", applyId);
        intent.putExtra("hasCheck", hasCheck);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // requestWindowFeature has to run before setContentView, which Android enforces.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        statusBarTinted = false;
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, so the subscription lasts exactly as long as
        // the activity.
        EventBus.getDefault().register(this);
        setContentView(R.layout.reimbursement_activity_check_detail);

        ButterKnife.bind(this);

        onSaved();
        loadIntentData();
    }

    /**
     * Any non-null NewCheckFinishEvent closes this page. It is delivered on the main thread, where
     * finish may be called.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(NewCheckFinishEvent event) {
        if (event != null) {
            finish();
        }
    }

    private void onSaved() {

        rootLayout = (RelativeLayout) findViewById(R.id.rl_all);
        LinearLayout llAll = (LinearLayout) findViewById(R.id.ll_all);
        Button backBtn = (Button) findViewById(R.id.btn_title_back);
        statusIcon = (ImageView) findViewById(R.id.iv_state);
        statusText = (TextView) findViewById(R.id.tv_apply_status);
        applyNoText = (AlwaysMarqueeTextView) findViewById(R.id.tv_no);
        applyTimeText = (AlwaysMarqueeTextView) findViewById(R.id.tv_apply_time);
        reimburseTimeText = (AlwaysMarqueeTextView) findViewById(R.id.tv_reimbursement_time);
        driverText = (AlwaysMarqueeTextView) findViewById(R.id.tv_driver);
        feeList = (NoScrollListView) findViewById(R.id.lv_reimbursement3);
        totalFeeText = (TextView) findViewById(R.id.tv_total_fee);
        checkMsgLayout = (LinearLayout) findViewById(R.id.ll_check_msg);
        checkMessageText = (TextView) findViewById(R.id.tv_check_message);
        signLayout = (LinearLayout) findViewById(R.id.ll_sign);
        signImage = (ImageView) findViewById(R.id.iv_sign);
        bottomLayout = (LinearLayout) findViewById(R.id.ll_bottom);
        rejectButton = (MiddleButton) findViewById(R.id.jujue);
        approveButton = (MiddleButton) findViewById(R.id.pifu);
        TextView logBtn = (TextView) findViewById(R.id.tv_look_log);
        noteLayout = (LinearLayout) findViewById(R.id.ll_beizhu);
        noteText = (TextView) findViewById(R.id.tv_beizhu);

        // From KitKat on, llAll gets a top margin equal to the status bar height, so its content
        // starts below the status bar. The new params replace those from the layout, with width
        // MATCH_PARENT and height WRAP_CONTENT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
            llAll.setLayoutParams(layoutParams);
        }

        backBtn.setOnClickListener(this);
        rejectButton.setOnClickListener(this);
        approveButton.setOnClickListener(this);
        logBtn.setOnClickListener(this);
        // Stays hidden until showDetail has filled every field.
        rootLayout.setVisibility(View.GONE);
    }

    private void loadIntentData() {

        Intent intent = getIntent();
        if (null != intent) {
            applyId = intent.getStringExtra("applyId");
            // A missing extra defaults to false, which shows the pending view with the action
            // buttons.
            hasCheck = intent.getBooleanExtra("hasCheck", false);

            loadDetail();
        }
    }

    /**
     * 功能：详情信息
     */
    private void loadDetail() {

        RequestTask task = new RequestTask(this, null);
        Map<String, String> map = new HashMap<>();
        map.put("applyId", applyId);
        task.setMethod(0);
        task.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> result, Map<String, String> error) {
                try {

                    // The detail response has the same shape as the log response: a "success"
                    // result, then a JSON "model". The fee rows are a JSON string under
                    // driverReimbursementFeeList.
                    String res = (String) result.get("result");
                    if ("success".equals(res)) {
                        String info = result.get("model").toString();
                        Map<String, Object> detail = JsonUtils.toMap(info);
                        showDetail(detail);

                        String relevanceInfo = (String) detail.get("driverReimbursementFeeList");
                        List<RentReimbursementRelevanceBean> relevanceBeanList = JsonUtils.fromJson(relevanceInfo, new TypeToken<List<RentReimbursementRelevanceBean>>() {});
                        // feeList is made visible here only for a non-empty list and is never
                        // hidden here, so otherwise its layout visibility stands. The adapter is
                        // created even when the list is null or empty.
                        if (null != relevanceBeanList && 0 != relevanceBeanList.size()) {
                            feeList.setVisibility(View.VISIBLE);
                        }
                        RentReimbursementFeeAdapter adapter = new RentReimbursementFeeAdapter(RentReimbursementCheckDetailActivity.this, relevanceBeanList);
                        feeList.setAdapter(adapter);
                    } else {
                        showToast(result.get("message").toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(R.string.data_exception);
                }
            }
        });
        task.execute(DriverReimbursementUrls.findReimbursementDetailUrl, map);
    }

    private void showDetail(Map<String, Object> info) {

        try {
            /**流程状态*/
            Map<String, Object> state = JsonUtils.toMap((String) info.get("reimburseFlowStatus"));
            String stateName = "";
            if (null != state) {
                stateName = (String) state.get("name");
            }
            // There are three outcomes. Reviewed with state REJECT shows "returned". Reviewed with
            // any other state shows "checked". Pending shows "waiting" whatever the state.
            // checkMsgLayout is hidden in all three, and bottomLayout is shown only when pending.
            if (hasCheck) {
                if (!JsonUtils.isEmpty(stateName) && TextUtils.equals(stateName, "REJECT")) {
                    statusText.setText(getString(R.string.reimbursement_returned));
                    statusIcon.setImageResource(R.drawable.car_easy_adudit_order_back);
                    checkMsgLayout.setVisibility(View.GONE);
                    bottomLayout.setVisibility(View.GONE);
                } else {
                    statusText.setText(getString(R.string.reimbursement_has_check));
                    statusIcon.setImageResource(R.drawable.car_easy_adudit_order_approved);
                    checkMsgLayout.setVisibility(View.GONE);
                    bottomLayout.setVisibility(View.GONE);
                }
            } else {
                statusText.setText(getString(R.string.reimbursement_wait_check));
                statusIcon.setImageResource(R.drawable.car_easy_adudit_order_director);
                checkMsgLayout.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.VISIBLE);
            }

            String applyNo = (String) info.get("applySn");
            // The label is added after orDash, so a missing applySn is shown as the label followed
            // by a dash.
            applyNoText.setText(getString(R.string.no) + StringDefaults.orDash(applyNo));

            String applyTime = (String) info.get("dateCreated");
            applyTimeText.setText(StringDefaults.orDash(applyTime));

            // Both ends are reformatted with the pattern yyyy/MM/dd and joined by a hyphen. Each
            // side goes through orDash on its own, so one side can show a dash while the other
            // shows a date.
            String startTime = (String) info.get("reimburseStartTime");
            String endTime = (String) info.get("reimburseEndTime");
            reimburseTimeText.setText(StringDefaults.orDash(DateUtils2.format("yyyy/MM/dd", DateUtils2.parse(startTime)))
                    + "-" + StringDefaults.orDash(DateUtils2.format("yyyy/MM/dd", DateUtils2.parse(endTime))));

            String driverName = (String) info.get("driverUserRealName");
            driverText.setText(StringDefaults.orDash(driverName));

            // A non-numeric totalFee makes the BigDecimal constructor throw. The outer catch then
            // shows system_error and the page stays hidden.
            String totalFee = (String) info.get("totalFee");
            if (!JsonUtils.isEmpty(totalFee)) {
                // setScale(2) rounds half up to two decimals, e.g. 12.5 becomes 12.50 and 12.345
                // becomes 12.35.
                totalFeeText.setText(StringDefaults.orDash(String.valueOf(new BigDecimal(totalFee).setScale(2, RoundingMode.HALF_UP))) + getString(R.string.yuan));
            } else {
                // An empty or null totalFee is shown as a dash.
                totalFeeText.setText(StringDefaults.orDash(totalFee) + getString(R.string.yuan));
            }

            /**备注*/
            String note = (String) info.get("note");
            // The note section appears only when the note is not empty.
            if (!JsonUtils.isEmpty(note)) {
                noteLayout.setVisibility(View.VISIBLE);
                noteText.setText(StringDefaults.orDash(note));
            } else {
                noteLayout.setVisibility(View.GONE);
            }

            // Reached only when none of the steps above has thrown.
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
        // Back closes the page. Reject and approve open RentReimbursementCheckOrderActivity with
        // the same check URL and applyId and differ only in type, 1 or 2. The log link passes the
        // driver and time text as currently displayed, so a shown dash carries over to the log
        // page.
        int id = v.getId();
        if (id == R.id.btn_title_back) {
            finish();
        } else if (id == R.id.jujue) {
            Intent intent = new Intent(RentReimbursementCheckDetailActivity.this, RentReimbursementCheckOrderActivity.class);
            intent.putExtra("url", DriverReimbursementUrls.doReimbursementCheckUrl);
            intent.putExtra("applyId", applyId);
            intent.putExtra("type", 1);// 拒绝
            startActivity(intent);
        } else if (id == R.id.pifu) {
            Intent intent = new Intent(RentReimbursementCheckDetailActivity.this, RentReimbursementCheckOrderActivity.class);
            intent.putExtra("url", DriverReimbursementUrls.doReimbursementCheckUrl);
            intent.putExtra("applyId", applyId);
            intent.putExtra("type", 2);// 批复
            startActivity(intent);
        } else if (id == R.id.tv_look_log) {
            RentReimbursementCZJLActivity.start(RentReimbursementCheckDetailActivity.this, applyId,
                    driverText.getText().toString().trim(),
                    applyTimeText.getText().toString().trim());
        }
    }
}
