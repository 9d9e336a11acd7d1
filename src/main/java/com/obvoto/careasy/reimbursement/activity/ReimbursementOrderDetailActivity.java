/*
 * Shows one driver reimbursement application and lets the driver act on it. It reads applyId and
 * applyType from the launching intent, fetches the detail from the server, and binds the status,
 * number, dates, driver, fee lists, total and remark before it reveals the page. The flowStatus
 * saved during binding decides what the two bottom buttons mean and which request onClick leads
 * to: delete or cancel after a confirmation dialog, or an edit check that opens an edit screen. A
 * successful cancel or delete posts ReimbursementModifyStatusEvent and closes the screen.
 * Receiving that event or a NewCheckFinishEvent through EventBus also closes it; the activity
 * registers in onCreate and unregisters in onDestroy.
 */
package com.obvoto.careasy.reimbursement.activity;

import android.app.Dialog;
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
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.ui.button.MiddleButton;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.usecarcheck.bean.NewCheckFinishEvent;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DateUtils2;
import com.obvoto.careasy.baselib.library.utils.statusbar.StatusBarUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.view.AlwaysMarqueeTextView;
import com.obvoto.careasy.baselib.view.NoScrollListView;
import com.obvoto.careasy.reimbursement.adapter.ReimbursementRelevanceAdapter;
import com.obvoto.careasy.reimbursement.adapter.ReimbursementSubsidyCarNoAdapter;
import com.obvoto.careasy.reimbursement.adapter.SubstituteFeeAdapter;
import com.obvoto.careasy.reimbursement.api.DriverReimbursementUrls;
import com.obvoto.careasy.reimbursement.bean.ReimbursementFeeBean;
import com.obvoto.careasy.reimbursement.bean.ReimbursementModifyStatusEvent;
import com.obvoto.careasy.reimbursement.bean.ReimbursementRelevanceBean;
import com.obvoto.careasy.reimbursement.bean.ReimbursementSubstituteFeeBean;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Single click listener for the back button, the log link and both bottom buttons; onClick tells
 * them apart by view id.
 */
public class ReimbursementOrderDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Hidden in onSaved and made visible only as the last step of a successful bindDetail, so a
     * failed load leaves the page blank.
     */
    private RelativeLayout rootLayout;// 全部布局
    /**
     * On Android 4.4 and later it gets a top margin equal to the status bar height, so its content
     * starts below the status bar.
     */
    private LinearLayout contentLayout;// 当前布局

    private Button backButton;
    private TextView lookLogText;
    private ImageView stateIcon;
    private TextView applyStatusText;
    private AlwaysMarqueeTextView noText;
    private AlwaysMarqueeTextView applyTimeText;
    private AlwaysMarqueeTextView reimbursementTimeText;
    private AlwaysMarqueeTextView driverText;
    private NoScrollListView list1;
    private NoScrollListView list2;
    private NoScrollListView list3;
    private TextView totalFeeText;
    private LinearLayout bottomLayout;
    /**
     * Left bottom button (id jujue). Its label and action follow flowStatus: delete when REJECT,
     * cancel when NEWAPPLY.
     */
    private MiddleButton rejectButton;
    /**
     * Right bottom button (id pifu). Only the REJECT state shows it, labelled as edit.
     */
    private MiddleButton approveButton;
    private LinearLayout remarkLayout;
    private TextView remarkText;

    /**
     * applyType here is the value from the intent, sent to the server as driverFeeType; bindDetail
     * reads a separate applyType from the detail into a local variable.
     */
    private Intent intent;
    private String applyId;
    private String applyType;
    /**
     * Raw strings from the detail, kept as they are so startEditActivity can hand them to the edit
     * screens unformatted.
     */
    private String startTime, endTime;

    /**
     * Null until bindDetail runs; while it is blank or an unlisted value, onEditClick and
     * onCancelClick do nothing.
     */
    private String flowStatus;

    /**
     * The extra keys must match the ones initData reads, or applyId and applyType arrive as null.
     */
    public static void start(Context context, String applyId, String applyType) {
        Intent intent = new Intent(context, ReimbursementOrderDetailActivity.class);
        intent.putExtra("applyId", applyId);
        intent.putExtra("applyType", applyType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before any content is set, which is why this call
        // comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Assigned before super.onCreate, so the value is already in place while the base class's
        // onCreate runs.
        statusBarTinted = false;
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy; both handlers below stay live for the whole life of
        // the activity.
        EventBus.getDefault().register(this);
        setContentView(R.layout.reimbursement_activity_order_detail);

        ButterKnife.bind(this);

        // Views must be looked up before initData starts the request, because its callback writes
        // into them.
        onSaved();

        initData();

    }

    /**
     * Any non-null NewCheckFinishEvent closes this screen; delivery happens on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(NewCheckFinishEvent event) {
        if (event != null) {
            this.finish();
        }
    }

    /**
     * This activity posts this event itself after a successful cancel or delete, so it also
     * arrives here next to that code's own finish call.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(ReimbursementModifyStatusEvent event) {
        if (event != null) {
            this.finish();
        }
    }

    /**
     * Looks up every view, applies the status bar margin, wires the click listeners, and hides the
     * page until data arrives.
     */
    private void onSaved() {
        rootLayout = (RelativeLayout) findViewById(R.id.rl_all);
        contentLayout = (LinearLayout) findViewById(R.id.ll_all);

        backButton = (Button) findViewById(R.id.btn_title_back);
        lookLogText = (TextView) findViewById(R.id.tv_look_log);
        stateIcon = (ImageView) findViewById(R.id.iv_state);
        applyStatusText = (TextView) findViewById(R.id.tv_apply_status);
        noText = (AlwaysMarqueeTextView) findViewById(R.id.tv_no);
        applyTimeText = (AlwaysMarqueeTextView) findViewById(R.id.tv_apply_time);
        reimbursementTimeText = (AlwaysMarqueeTextView) findViewById(R.id.tv_reimbursement_time);
        driverText = (AlwaysMarqueeTextView) findViewById(R.id.tv_driver);
        list1 = (NoScrollListView) findViewById(R.id.lv_reimbursement1);
        list2 = (NoScrollListView) findViewById(R.id.lv_reimbursement2);
        list3 = (NoScrollListView) findViewById(R.id.lv_reimbursement3);
        totalFeeText = (TextView) findViewById(R.id.tv_total_fee);
        bottomLayout = (LinearLayout) findViewById(R.id.ll_bottom);
        rejectButton = (MiddleButton) findViewById(R.id.jujue);
        approveButton = (MiddleButton) findViewById(R.id.pifu);
        remarkLayout = (LinearLayout) findViewById(R.id.ll_beizhu);
        remarkText = (TextView) findViewById(R.id.tv_beizhu);

        // The new params replace whatever contentLayout had from XML: width MATCH_PARENT, height
        // WRAP_CONTENT, and only a top margin.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {// 4.4以上，设置状态栏高度的marginTop
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
            contentLayout.setLayoutParams(params);
        }

        lookLogText.setOnClickListener(this);
        backButton.setOnClickListener(this);
        rejectButton.setOnClickListener(this);
        approveButton.setOnClickListener(this);

        // Keeps an empty page from showing while the detail request is still running.
        rootLayout.setVisibility(View.GONE);
    }

    private void initData() {
        intent = getIntent();
        // With no intent nothing is requested, and rootLayout stays hidden.
        if (intent != null) {
            applyId = intent.getStringExtra("applyId");
            applyType = intent.getStringExtra("applyType");
            loadDetail();
        }
    }

    /**
     * Requests the detail for applyId and, from its callback, binds the common fields and then the
     * correlated-order list.
     */
    private void loadDetail() {
        RequestTask requestTask = new RequestTask(ReimbursementOrderDetailActivity.this, null);
        Map<String, String> param = new HashMap<>();
        param.put("applyId", applyId);
        param.put("driverFeeType", applyType);
        requestTask.setRequestType(0);
        requestTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> info, Map<String, String> requestParam) {
                try {
                    // A failure shows the server's message; if that message is absent, toString
                    // throws and the catch shows data_exception instead.
                    if (!"success".equals((String) info.get("result"))) {
                        showToast(info.get("message").toString());
                        return;
                    }
                    Map<String, Object> map = JsonUtils.parseMap(info.get("model").toString());
                    // The DTO is nested as a JSON string inside model, so it is parsed a second
                    // time; a value that is not a String fails the cast and is caught below.
                    Map<String, Object> detail = JsonUtils.parseMap((String) map.get("driverReimbursementApplyBaseDTO"));

                    // bindDetail catches its own exceptions, so the list3 step below still runs
                    // even if binding failed and the page stayed hidden.
                    bindDetail(detail);

                    // Chooses by the intent's applyType, not the one in the detail that bindDetail
                    // uses for list1 and list2.
                    if (!JsonUtils.isBlank(applyType) && TextUtils.equals(applyType, "CORRELATION_ORDER")) {// 关联用车
                        List<ReimbursementRelevanceBean> list3details = JsonUtils.parseList((String) map.get("applyItemFeeVOList"), new TypeToken<List<ReimbursementRelevanceBean>>() {
                        });
                        // list3 is made visible only for a non-empty list, but the adapter is set
                        // in every case, even for a null list; an empty list leaves the visibility
                        // the layout gave it.
                        if (list3details != null && list3details.size() != 0) {
                            list3.setVisibility(View.VISIBLE);
                        }
                        ReimbursementRelevanceAdapter ReimbursementRelevanceAdapter = new ReimbursementRelevanceAdapter(ReimbursementOrderDetailActivity.this, list3details);
                        list3.setAdapter(ReimbursementRelevanceAdapter);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(R.string.data_exception);
                }
            }
        });
        requestTask.execute(DriverReimbursementUrls.APPLY_DETAIL, param);
    }

    /**
     * Fills every field of the page from one detail map and reveals the page only if all steps
     * succeed.
     */
    private void bindDetail(Map<String, Object> detail) {
        try {
            // Saved in the field because the click handlers decide their action from it later.
            flowStatus = (String) detail.get("flowStatus");

            // Returned applications show both buttons: the left one deletes, the right one edits.
            if (!JsonUtils.isBlank(flowStatus) && TextUtils.equals(flowStatus, "REJECT")) {
                applyStatusText.setText(getString(R.string.reimbursement_returned));
                stateIcon.setImageResource(R.drawable.car_easy_adudit_order_back);

                bottomLayout.setVisibility(View.VISIBLE);
                rejectButton.setVisibility(View.VISIBLE);
                approveButton.setVisibility(View.VISIBLE);
                rejectButton.setText(getString(R.string.reimbursement_delete));
                approveButton.setText(getString(R.string.reimbursement_editor));
            } else if (!JsonUtils.isBlank(flowStatus) && TextUtils.equals(flowStatus, "CHECKING")) {
                applyStatusText.setText(getString(R.string.reimbursement_checking));
                stateIcon.setImageResource(R.drawable.car_easy_adudit_order_first);

                bottomLayout.setVisibility(View.GONE);
                rejectButton.setVisibility(View.GONE);
                approveButton.setVisibility(View.GONE);
                rejectButton.setText("");
                approveButton.setText(getString(R.string.reimbursement_remind_check));
            } else if (!JsonUtils.isBlank(flowStatus) && TextUtils.equals(flowStatus, "NEWAPPLY")) {
                applyStatusText.setText(getString(R.string.reimbursement_wait_check));
                stateIcon.setImageResource(R.drawable.car_easy_adudit_order_director);

                bottomLayout.setVisibility(View.VISIBLE);
                approveButton.setVisibility(View.GONE);
                rejectButton.setVisibility(View.VISIBLE);
                rejectButton.setText(getString(R.string.reimbursement_cancle));
                approveButton.setText(getString(R.string.reimbursement_remind_check));
            } else if (!JsonUtils.isBlank(flowStatus) && TextUtils.equals(flowStatus, "FINISHED")) {
                applyStatusText.setText(getString(R.string.reimbursement_finish));
                stateIcon.setImageResource(R.drawable.car_easy_adudit_order_approved);

                bottomLayout.setVisibility(View.GONE);
            } else if (!JsonUtils.isBlank(flowStatus) && TextUtils.equals(flowStatus, "WASTE")) {
                applyStatusText.setText(getString(R.string.reimbursement_deleted));
                stateIcon.setImageResource(R.drawable.car_easy_adudit_order_cancel);

                bottomLayout.setVisibility(View.GONE);
            } else if (!JsonUtils.isBlank(flowStatus) && TextUtils.equals(flowStatus, "CANCEL")) {
                applyStatusText.setText(getString(R.string.reimbursement_cancled));
                stateIcon.setImageResource(R.drawable.car_easy_adudit_order_cancel);

                bottomLayout.setVisibility(View.GONE);
            }

            // A blank or unlisted flowStatus matches no branch above, so the status text, icon and
            // bottom bar stay as the layout defines them.
            String no = (String) detail.get("applySn");
            // orDash is applied to the value before the prefix is joined, so a null applySn
            // shows a dash after the prefix.
            noText.setText(getString(R.string.no) + StringDefaults.orDash(no));

            String applyTime = (String) detail.get("dateCreated");
            // dateCreated is shown exactly as the server sends it, without the reformatting used
            // for the period below.
            applyTimeText.setText(StringDefaults.orDash(applyTime));

            startTime = (String) detail.get("startTime");
            endTime = (String) detail.get("endTime");
            // Each end is parsed and reformatted as yyyy/MM/dd, and orDash is applied to each end
            // on its own, so the hyphen between them always appears.
            reimbursementTimeText.setText(StringDefaults.orDash(DateUtils2.formatDate("yyyy/MM/dd", DateUtils2.parseDate(startTime))) + "-" + StringDefaults.orDash(DateUtils2.formatDate("yyyy/MM/dd", DateUtils2.parseDate(endTime))));

            String driver = (String) detail.get("driverRealName");
            driverText.setText(StringDefaults.orDash(driver));

            // This local applyType from the detail hides the field; it picks list1 or list2, and
            // any other value leaves both unset.
            String applyType = (String) detail.get("applyType");
            if (!JsonUtils.isBlank(applyType) && TextUtils.equals(applyType, "PAY_FOR_ANOTHER_FEE")) {
                List<ReimbursementSubstituteFeeBean> list1details = JsonUtils.parseList((String) detail.get("driverReimbursementCarList"), new TypeToken<List<ReimbursementSubstituteFeeBean>>() {
                });
                // Same pattern as list3: shown only when non-empty, while the adapter is set for
                // any result.
                if (list1details != null && list1details.size() != 0) {
                    list1.setVisibility(View.VISIBLE);
                }
                SubstituteFeeAdapter substituteFeeAdapter = new SubstituteFeeAdapter(ReimbursementOrderDetailActivity.this, list1details);
                list1.setAdapter(substituteFeeAdapter);
            } else if (!JsonUtils.isBlank(applyType) && TextUtils.equals(applyType, "SUBSIDY")) {
                List<ReimbursementFeeBean> list2details = JsonUtils.parseList((String) detail.get("driverItemFeeList"), new TypeToken<List<ReimbursementFeeBean>>() {
                });
                if (list2details != null && list2details.size() != 0) {
                    list2.setVisibility(View.VISIBLE);
                }
                ReimbursementSubsidyCarNoAdapter subsidyCarNoAdapter = new ReimbursementSubsidyCarNoAdapter(ReimbursementOrderDetailActivity.this, list2details);
                list2.setAdapter(subsidyCarNoAdapter);
            }

            String fee = (String) detail.get("totalFee");
            // A non-blank but non-numeric fee makes the BigDecimal constructor throw, which skips
            // the rest of binding and keeps the page hidden.
            if (!JsonUtils.isBlank(fee)) {
                // setScale(2) rounds half up to two decimal places. For example, "12.5" shows as
                // 12.50 and "12.345" as 12.35.
                BigDecimal f = new BigDecimal(fee);
                totalFeeText.setText(StringDefaults.orDash(String.valueOf(f.setScale(2, RoundingMode.HALF_UP))) + getString(R.string.yuan));
            } else {
                // Reached only when fee is blank. A missing totalFee shows a dash and binding
                // continues.
                totalFeeText.setText(StringDefaults.orDash(fee) + getString(R.string.yuan));
            }

            String remark = (String) detail.get("remark");
            // The remark row is shown only for a non-blank remark, so the orDash fallback inside
            // this branch does not come into play.
            if (!JsonUtils.isBlank(remark)) {
                remarkLayout.setVisibility(View.VISIBLE);
                remarkText.setText(StringDefaults.orDash(remark));
            } else {
                remarkLayout.setVisibility(View.GONE);
            }

            // This is the last step, so an exception anywhere above leaves the page hidden behind
            // the system_error toast.
            rootLayout.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
            showToast(getString(R.string.system_error));
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy balances the register call in onCreate, so no
        // events arrive after destruction.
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
        // View ids are compared with if/else instead of a switch, because the ids in
        // a library module's R are not compile-time constants.
        int i = v.getId();
        // Both bottom buttons route through handlers that check flowStatus again rather than
        // trusting which buttons are visible.
        if (i == R.id.btn_title_back) {
            finish();
        } else if (i == R.id.jujue) {// 左边按钮  删除 取消申请
            onCancelClick();
        } else if (i == R.id.pifu) {// 右边按钮  编辑
            onEditClick();
        } else if (i == R.id.tv_look_log) {
            ReimbursementCZJLActivity.start(this, applyId, applyType);
        }

    }

    /**
     * Only REJECT starts the edit check. The second branch has an empty body, so CHECKING,
     * NEWAPPLY and every other status do nothing.
     */
    private void onEditClick() {
        if (!JsonUtils.isBlank(flowStatus) && TextUtils.equals(flowStatus, "REJECT")) {
            startEditActivity();
        } else if ((!JsonUtils.isBlank(flowStatus) && TextUtils.equals(flowStatus, "CHECKING"))
                || ((JsonUtils.isBlank(flowStatus) || !TextUtils.equals(flowStatus, "NEWAPPLY")))) {
            {
            }
        }
    }

    /**
     * Asks the server through EDIT_CHECK whether applyId may be edited, and on success opens the
     * edit screen that matches applyType.
     */
    private void startEditActivity() {
        Map<String, String> param = new HashMap<>();
        param.put("applyId", applyId);

        RequestTask task = new RequestTask(ReimbursementOrderDetailActivity.this, null);
        task.setRequestType(0);
        task.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> info, Map<String, String> requestParam) {
                try {
                    // Both values are read before the success check, so a missing result or
                    // message throws and shows data_exception even when the result would have been
                    // success.
                    String resultType = info.get("result").toString();
                    String msg = info.get("message").toString();
                    if ("success".equals(resultType)) {
                        // Passes the texts already on screen (the formatted period and the driver
                        // name), so these depend on bindDetail having run; startTime and endTime
                        // go along raw.
                        String timeQuantum = reimbursementTimeText.getText().toString().trim();
                        String driver = driverText.getText().toString().trim();

                        // Chooses by the intent's applyType; CORRELATION_ORDER or any other value
                        // opens no screen, and this activity is not finished in either case.
                        if (!JsonUtils.isBlank(applyType) && TextUtils.equals(applyType, "PAY_FOR_ANOTHER_FEE")) {
                            CushionReimburseActivity.launch(ReimbursementOrderDetailActivity.this, timeQuantum, driver, startTime, endTime, applyId);
                        } else if (!JsonUtils.isBlank(applyType) && TextUtils.equals(applyType, "SUBSIDY")) {
                            SubsidieReimburseActivity.start(ReimbursementOrderDetailActivity.this, timeQuantum, driver, startTime, endTime, applyId);
                        }

                    } else {
                        showToast(msg);
                    }
                } catch (Exception e) {
                    showToast(R.string.data_exception);
                }
            }
        });

        task.execute(DriverReimbursementUrls.EDIT_CHECK, param);
    }

    /**
     * Mirrors the left button's label: REJECT confirms a delete, NEWAPPLY confirms a cancel, and
     * any other status does nothing.
     */
    private void onCancelClick() {
        if (!JsonUtils.isBlank(flowStatus) && TextUtils.equals(flowStatus, "REJECT")) {
            delete();
        } else if (!JsonUtils.isBlank(flowStatus) && TextUtils.equals(flowStatus, "NEWAPPLY")) {
            showCancelDialog();
        }
    }

    /**
     * Shows a confirmation dialog and sends CANCEL_APPLY only when the confirm button is pressed.
     */
    private void showCancelDialog() {
        final Dialog chanpin;
        View view = View.inflate(this, R.layout.car_easy_common_title_dialog, null);

        chanpin = CommonUtils.showDialog(ReimbursementOrderDetailActivity.this, view, 1, (float) 0.5);
        TextView title, content;
        Button yesBt, noBt;

        title = (TextView) view.findViewById(R.id.tv_title);
        content = (TextView) view.findViewById(R.id.tv_content);
        // bt_cancle gets the return label and only dismisses; bt_sure gets the confirm label and
        // sends the request.
        yesBt = (Button) view.findViewById(R.id.bt_cancle);
        noBt = (Button) view.findViewById(R.id.bt_sure);

        title.setText(R.string.reimbursement_cancle_apply_order);
        content.setText(R.string.reimbursement_cancle_apply_order_tip);
        yesBt.setText(R.string.reimbursement_return);
        noBt.setText(R.string.reimbursement_certain);

        yesBt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                chanpin.dismiss();
            }
        });
        noBt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The dialog closes before the request starts, whatever the request's outcome
                // turns out to be.
                chanpin.dismiss();

                Map<String, String> map = new HashMap<>();
                map.put("applyId", applyId);

                RequestTask task = new RequestTask(ReimbursementOrderDetailActivity.this, null);
                task.setRequestType(0);
                task.setCallback(new RequestTask.RequestCallback() {
                    @Override
                    public void onResult(Map<String, Object> info, Map<String, String> requestParam) {
                        String resultType = (String) info.get("result");
                        String msg = (String) info.get("message");
                        // On success the event reaches every subscriber registered at that moment,
                        // this activity included, before finish runs.
                        if (!TextUtils.isEmpty(resultType) && "success".equals(resultType)) {
                            EventBus.getDefault().post(new ReimbursementModifyStatusEvent());
                            finish();
                        } else if (!JsonUtils.isBlank(msg)) {
                            CommonUtils.showToast(ReimbursementOrderDetailActivity.this, "" + msg);
                        }

                    }
                });
                task.execute(DriverReimbursementUrls.CANCEL_APPLY, map);
            }
        });
    }

    /**
     * Same confirm-then-request flow as showCancelDialog, with delete texts and the DELETE_APPLY
     * endpoint.
     */
    private void delete() {
        final Dialog chanpin;
        View view = View.inflate(this, R.layout.car_easy_common_title_dialog, null);

        chanpin = CommonUtils.showDialog(ReimbursementOrderDetailActivity.this, view, 1, (float) 0.5);
        TextView title, content;
        Button yesBt, noBt;

        title = (TextView) view.findViewById(R.id.tv_title);
        content = (TextView) view.findViewById(R.id.tv_content);
        yesBt = (Button) view.findViewById(R.id.bt_cancle);
        noBt = (Button) view.findViewById(R.id.bt_sure);

        title.setText(R.string.reimbursement_cancle_delete_order);
        content.setText(R.string.reimbursement_cancle_delete_order_tip);
        yesBt.setText(R.string.reimbursement_return);
        noBt.setText(R.string.reimbursement_certain);

        yesBt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                chanpin.dismiss();
            }
        });
        noBt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                chanpin.dismiss();

                Map<String, String> map = new HashMap<>();
                map.put("applyId", applyId);

                RequestTask task = new RequestTask(ReimbursementOrderDetailActivity.this, null);
                task.setRequestType(0);
                task.setCallback(new RequestTask.RequestCallback() {
                    @Override
                    public void onResult(Map<String, Object> info, Map<String, String> requestParam) {
                        String resultType = (String) info.get("result");
                        String msg = (String) info.get("message");
                        // Success posts the same ReimbursementModifyStatusEvent as a cancel does
                        // and closes this screen; failure follows the same toast rule.
                        if (!TextUtils.isEmpty(resultType) && "success".equals(resultType)) {
                            EventBus.getDefault().post(new ReimbursementModifyStatusEvent());
                            finish();
                        } else if (!JsonUtils.isBlank(msg)) {
                            CommonUtils.showToast(ReimbursementOrderDetailActivity.this, "" + msg);
                        }
                    }
                });
                task.execute(DriverReimbursementUrls.DELETE_APPLY, map);
            }
        });
    }
}
