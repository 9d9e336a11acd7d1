/*
 * Shows one rental-car reimbursement application and lets the user act on it according to its
 * status. launch() passes the application id and a serializable summary bean. onCreate binds the
 * views, then readIntent calls loadDetail, whose callback fills the header, status and totals
 * through showDetail and then the fee list. The status name from the response is kept in
 * flowStatus, and both bottom buttons branch on it: in REJECT the left button deletes and the
 * right opens associated orders, and in NEWAPPLY the left button cancels. Delete and cancel
 * confirm in a dialog, and on success they post ReimbursementModifyStatusEvent and finish.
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
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.ui.button.MiddleButton;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.usecarcheck.bean.NewCheckFinishEvent;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DateUtils2;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.library.utils.statusbar.StatusBarUtils;
import com.obvoto.careasy.baselib.view.AlwaysMarqueeTextView;
import com.obvoto.careasy.baselib.view.NoScrollListView;
import com.obvoto.careasy.reimbursement.R;
import com.obvoto.careasy.reimbursement.adapter.RentReimbursementFeeAdapter;
import com.obvoto.careasy.reimbursement.api.DriverReimbursementUrls;
import com.obvoto.careasy.reimbursement.bean.ReimbursementModifyStatusEvent;
import com.obvoto.careasy.reimbursement.bean.RentReimbursementCheckBean;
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
 * 租车报销详情
 */
public class RentReimbursementOrderDetailActivity extends BaseActivity implements View.OnClickListener{

    /**申请单ID*/
    private String applyId;
    /**当前详情的状态*/
    private String flowStatus;

    /**
     * Set to GONE in onSaved and made VISIBLE only on the last line of showDetail, so a failed or
     * unsuccessful load leaves the content hidden.
     */
    private RelativeLayout rootLayout;
    private ImageView stateIcon;
    private TextView applyStatusText;
    private AlwaysMarqueeTextView noText;
    private AlwaysMarqueeTextView applyTimeText;
    private AlwaysMarqueeTextView reimburseTimeText;
    private AlwaysMarqueeTextView driverText;
    /**
     * Made VISIBLE in loadDetail only when the parsed fee list has at least one entry; no code
     * here hides it.
     */
    private NoScrollListView feeList;
    private TextView totalFeeText;
    private LinearLayout bottomLayout;
    /**
     * Left bottom button (R.id.jujue). Its text and its action in onCancelClick both depend on
     * flowStatus.
     */
    private MiddleButton cancelButton;
    /**
     * Right bottom button (R.id.pifu). Its text is set for each status, but onActionClick only
     * acts in REJECT.
     */
    private MiddleButton actionButton;
    private LinearLayout noteLayout;
    private TextView noteText;

    /**查看详情*/
    public static void launch(Context context, String applyId,RentReimbursementCheckBean rentReimbursementCheckBean) {
        // The extra keys "applyId" and "carStatus" must match the ones readIntent reads back.
        Intent intent = new Intent(context, RentReimbursementOrderDetailActivity.class);
        intent.putExtra("applyId", applyId);
        intent.putExtra("carStatus",rentReimbursementCheckBean);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to be called before setContentView, so it comes first here.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        statusBarTinted = false;
        super.onCreate(savedInstanceState);
        // Registration is paired with the unregister in onDestroy. Both handlers below run only
        // while this activity is registered.
        EventBus.getDefault().register(this);
        setContentView(R.layout.reimbursement_activity_order_detail);
        ButterKnife.bind(this);
        // Views must be bound before readIntent, because the network callback started there writes
        // into these fields.
        onSaved();
        readIntent();
    }

    /**
     * MAIN thread mode makes finish() run on the UI thread whatever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(NewCheckFinishEvent event) {
        if(event != null){
            finish();
        }
    }
    /**
     * Also received when another screen changes a reimbursement's status, so this screen closes
     * rather than show stale data.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(ReimbursementModifyStatusEvent event) {
        if(event != null){
            finish();
        }
    }

    /**
     * 初始化
     */
    private void onSaved() {
        // Each view is looked up once here and kept in a field for showDetail and the click
        // handlers. The title-bar views are used only inside this method.
        rootLayout = (RelativeLayout) findViewById(R.id.rl_all);
        //顶部布局
        LinearLayout allLayout = (LinearLayout) findViewById(R.id.ll_all);
        Button butBack = (Button) findViewById(R.id.btn_title_back);
        TextView look = (TextView) findViewById(R.id.tv_look_log);
        //申请状态布局
        stateIcon = (ImageView) findViewById(R.id.iv_state);
        applyStatusText = (TextView) findViewById(R.id.tv_apply_status);
        //申请单布局
        noText = (AlwaysMarqueeTextView) findViewById(R.id.tv_no);
        applyTimeText = (AlwaysMarqueeTextView) findViewById(R.id.tv_apply_time);
        reimburseTimeText = (AlwaysMarqueeTextView) findViewById(R.id.tv_reimbursement_time);
        driverText = (AlwaysMarqueeTextView) findViewById(R.id.tv_driver);
        feeList = (NoScrollListView) findViewById(R.id.lv_reimbursement3);
        totalFeeText = (TextView) findViewById(R.id.tv_total_fee);
        //底部布局
        bottomLayout = (LinearLayout) findViewById(R.id.ll_bottom);
        cancelButton = (MiddleButton) findViewById(R.id.jujue);
        actionButton = (MiddleButton) findViewById(R.id.pifu);
        noteLayout = (LinearLayout) findViewById(R.id.ll_beizhu);
        noteText = (TextView) findViewById(R.id.tv_beizhu);

        //android4.4以上的设备
        if (Build.VERSION.SDK_INT >= 19) {
            RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            rlParams.setMargins(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
            allLayout.setLayoutParams(rlParams);
        }
        // All four clickable views share this activity's onClick, which dispatches on view id.
        look.setOnClickListener(this);
        butBack.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        actionButton.setOnClickListener(this);
        //默认隐藏
        rootLayout.setVisibility(View.GONE);
    }

    /**
     * 读取传入数据
     */
    private void readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            // The intent extras are the only source of applyId. The loadDetail request and both
            // confirm dialogs send it back to the server.
            this.applyId = intent.getStringExtra("applyId");
            // The cast bean is kept only for openAssociatedOrders. It is null when the intent
            // carries no "carStatus" extra.
            this.order =(RentReimbursementCheckBean) intent.getSerializableExtra("carStatus");
            // The detail request starts only when an intent exists.
            loadDetail();
        }
    }
    /**
     * Holds the summary bean passed in through launch(), separate from the detail map that the
     * server returns.
     */
    private RentReimbursementCheckBean order;
    /**
     * 请求详情
     */
    private void loadDetail() {
        // The request body carries only applyId. The response is handled entirely in the callback
        // below.
        RequestTask task = new RequestTask(this, null);
        Map<String, Object> args = new HashMap<>();
        args.put("applyId", applyId);

        task.setMode(0);
        task.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> result, Map<String, String> headers) {
                try {
                    // Any result other than "success" shows the server message. If "message" is
                    // missing, toString throws, and the catch shows data_exception instead.
                    if (!"success".equals((String) result.get("result"))) {
                        showToast(result.get("message").toString());
                    } else {
                        // The "model" entry is a JSON string that is parsed a second time into a
                        // map. showDetail reads the header fields from it before the fee list is
                        // parsed.
                        Map<String, Object> map = JsonUtils.jsonToMap(result.get("model").toString());
                        showDetail(map);
                        //添加报销费用
                        List<RentReimbursementRelevanceBean> fees = JsonUtils.fromJson((String) map.get("driverReimbursementFeeList"),
                                new TypeToken<List<RentReimbursementRelevanceBean>>() {
                        });
                        // The adapter is set even when fees is null or empty, so the list is
                        // simply left without rows in that case.
                        if (null != fees && fees.size() != 0) {
                            feeList.setVisibility(View.VISIBLE);
                        }
                        RentReimbursementFeeAdapter feeAdapter = new RentReimbursementFeeAdapter(RentReimbursementOrderDetailActivity.this, fees);
                        feeList.setAdapter(feeAdapter);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Covers failures in parsing here. Errors inside showDetail are caught there
                    // and do not reach this handler.
                    showToast(R.string.data_exception);
                }
            }
        });
        task.execute(DriverReimbursementUrls.findReimbursementDetailUrl, args);

    }

    /**
     * 绑定详情
     */
    private void showDetail(Map<String, Object> map) {
        try {
            //获取申请单状态
            Map<String, Object> statusMap = JsonUtils.jsonToMap((String) map.get("reimburseFlowStatus"));
            // When the status map is missing, flowStatus keeps its previous value, which is null
            // on first load, and no status branch below matches.
            if (null != statusMap) {
                flowStatus = (String) statusMap.get("name");
            }
            // 被退回
            if (!JsonUtils.isEmpty(flowStatus) && TextUtils.equals(flowStatus, "REJECT")) {
                // REJECT shows both buttons. onCancelClick then maps the left one to delete, and
                // onActionClick maps the right one to associated orders.
                applyStatusText.setText(getString(R.string.reimbursement_returned));
                stateIcon.setImageResource(R.drawable.car_easy_adudit_order_back);
                bottomLayout.setVisibility(View.VISIBLE);
                cancelButton.setVisibility(View.VISIBLE);
                actionButton.setVisibility(View.VISIBLE);
                cancelButton.setText(getString(R.string.reimbursement_delete));
                actionButton.setText(getString(R.string.reimbursement_editor));
            } else if (!JsonUtils.isEmpty(flowStatus) && TextUtils.equals(flowStatus, "CHECKING")) {
                //核实中
                applyStatusText.setText(getString(R.string.reimbursement_checking));
                // CHECKING hides the whole bottom bar. The button texts are still set, but they
                // cannot be seen or clicked.
                stateIcon.setImageResource(R.drawable.car_easy_adudit_order_first);
                bottomLayout.setVisibility(View.GONE);
                cancelButton.setVisibility(View.GONE);
                actionButton.setVisibility(View.GONE);
                cancelButton.setText("");
                actionButton.setText(getString(R.string.reimbursement_remind_check));

            } else if (!JsonUtils.isEmpty(flowStatus) && TextUtils.equals(flowStatus, "NEWAPPLY")) {
                //待审核
                applyStatusText.setText(getString(R.string.reimbursement_wait_check));
                // NEWAPPLY shows only the left button, labelled cancel, which onCancelClick maps
                // to showCancelApplyDialog.
                stateIcon.setImageResource(R.drawable.car_easy_adudit_order_director);
                bottomLayout.setVisibility(View.VISIBLE);
                actionButton.setVisibility(View.GONE);
                cancelButton.setVisibility(View.VISIBLE);
                cancelButton.setText(getString(R.string.reimbursement_cancle));
                actionButton.setText(getString(R.string.reimbursement_remind_check));

            } else if (!JsonUtils.isEmpty(flowStatus) && TextUtils.equals(flowStatus, "SUCCESS")) {
                //审核通过

                applyStatusText.setText(getString(R.string.reimbursement_finish));
                // SUCCESS only hides the bottom bar and leaves the child buttons' visibility
                // untouched. An unrecognised status matches no branch, so the status text and icon
                // keep their layout defaults.
                stateIcon.setImageResource(R.drawable.car_easy_adudit_order_approved);
                bottomLayout.setVisibility(View.GONE);

            } else if (!JsonUtils.isEmpty(flowStatus) && TextUtils.equals(flowStatus, "WASTE")) {
                // WASTE and CANCEL use the same icon and differ only in the status text.
                applyStatusText.setText(getString(R.string.reimbursement_deleted));
                stateIcon.setImageResource(R.drawable.car_easy_adudit_order_cancel);
                bottomLayout.setVisibility(View.GONE);

            } else if (!JsonUtils.isEmpty(flowStatus) && TextUtils.equals(flowStatus, "CANCEL")) {
            //已取消
                applyStatusText.setText(getString(R.string.reimbursement_cancled));
                stateIcon.setImageResource(R.drawable.car_easy_adudit_order_cancel);
                bottomLayout.setVisibility(View.GONE);
            }

            //申请单信息
            String no = (String) map.get("applySn");
            // The application number is shown after the R.string.no prefix.
            noText.setText(getString(R.string.no) + StringDefaults.orDash(no));
            String crateTime = (String) map.get("dateCreated");
            applyTimeText.setText(StringDefaults.orDash(crateTime));

            String reimburseTimestart = (String) map.get("reimburseStartTime");
            String reimburseTimeEnd = (String) map.get("reimburseEndTime");
            // Both ends of the range are parsed, reformatted as yyyy/MM/dd and joined with a
            // hyphen, each end passed through StringDefaults.orDash on its own.
            reimburseTimeText.setText(StringDefaults.orDash(DateUtils2.formatDate("yyyy/MM/dd",DateUtils2.parseDate(reimburseTimestart))) + "-" + StringDefaults.orDash(DateUtils2.formatDate("yyyy/MM/dd",DateUtils2.parseDate(reimburseTimeEnd))));
            String user = (String) map.get("driverUserRealName");
            driverText.setText(StringDefaults.orDash(user));
            String totalFee = (String) map.get("totalFee");
            // A non-empty totalFee that is not numeric makes the BigDecimal constructor throw
            // NumberFormatException. The catch below then shows system_error, and the content
            // stays hidden.
            if(!JsonUtils.isEmpty(totalFee)){
                // setScale(2) pads the amount to two decimals, rounding half up, for example "12.5"
                // becomes "12.50", before the currency unit is appended.
                totalFeeText.setText(StringDefaults.orDash(String.valueOf(new BigDecimal(totalFee).setScale(2, RoundingMode.HALF_UP)))+getString(R.string.yuan));
            }else {
                // An empty total still gets the currency unit appended after
                // StringDefaults.orDash.
                totalFeeText.setText(StringDefaults.orDash(totalFee)+getString(R.string.yuan));
            }
            //备注
            String beizhu = (String) map.get("note");
            // The note row is shown only for a non-empty note, so an empty note hides the row
            // entirely.
            if (!JsonUtils.isEmpty(beizhu)) {
                this.noteLayout.setVisibility(View.VISIBLE);
                noteText.setText(StringDefaults.orDash(beizhu));
            } else {
                this.noteLayout.setVisibility(View.GONE);
            }
            //显示内容
            rootLayout.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception skips the line that reveals rootLayout, so the screen stays blank
            // apart from this toast. The fee list in loadDetail is still filled afterwards.
            showToast(getString(R.string.system_error));
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops either event handler from calling finish on a
        // destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Only delegates to the base class.
     */
    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Only delegates to the base class.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }
    @Override
    public void onClick(View view) {
        // Routes clicks by view id. The two bottom buttons defer to status-aware handlers instead
        // of acting directly.
        int i = view.getId();
        if(i == R.id.btn_title_back) {
            finish();

        }else if(i == R.id.jujue) {
            onCancelClick();

        }else if(i == R.id.pifu) {
            onActionClick();
        }
        else if (i == R.id.tv_look_log) {
                // Passes the driver and application time as they are shown at click time. Before
                // the detail loads, that is the layout's initial text.
                RentReimbursementCZJLActivity.start(RentReimbursementOrderDetailActivity.this, applyId,
                        driverText.getText().toString().trim(), applyTimeText.getText().toString().trim());

        }
    }

    /**点击按钮事件*/
    private void onActionClick() {
        // 被退回
        if (!JsonUtils.isEmpty(flowStatus) && TextUtils.equals(flowStatus, "REJECT")) {
            //关联订单
            openAssociatedOrders();
        } else if (!JsonUtils.isEmpty(flowStatus) && TextUtils.equals(flowStatus, "CHECKING")) {

        } else if (!JsonUtils.isEmpty(flowStatus) && TextUtils.equals(flowStatus, "NEWAPPLY")) {

        }
    }

    /**
     * The date range, driver and ids come from the intent bean in order, not from the detail
     * response, so this needs the "carStatus" extra. The date range is formatted the same way as
     * in showDetail. The last argument is passed as null.
     */
    private void openAssociatedOrders() {
        RentReimbursementAssociatedOrderActivity.start(this,
                StringDefaults.orDash(DateUtils2.formatDate("yyyy/MM/dd",DateUtils2.parseDate(order.getReimburseStartTime()))) + "-" +
                        StringDefaults.orDash(DateUtils2.formatDate("yyyy/MM/dd",DateUtils2.parseDate(order.getReimburseEndTime()))),
                StringDefaults.orEmpty(order.getDriverUserRealName()),
                order.getReimburseStartTime(),
                order.getReimburseEndTime(),
                order.getApplyId(),
                order.getApplySn(),
                null);
    }

    /**
     * Only REJECT and NEWAPPLY do anything. In every other status the left button is hidden by
     * showDetail.
     */
    private void onCancelClick() {
        // 被退回
        if (!JsonUtils.isEmpty(flowStatus) && TextUtils.equals(flowStatus, "REJECT")) {
            //删除申请订单
            delete();
        } else if (!JsonUtils.isEmpty(flowStatus) && TextUtils.equals(flowStatus, "NEWAPPLY")) {
            //待审核
            showCancelApplyDialog();
        }

    }

    /**
     * 终止申请
     */
    private void showCancelApplyDialog() {
        // Uses the same dialog layout as delete(). Only the title, content text and endpoint
        // differ.
        View view = View.inflate(this,
                R.layout.car_easy_common_title_dialog, null);
        // The returned dialog is captured so both button listeners can dismiss it.
        final Dialog dialog = CommonUtils.showCenterDialog(this, view, 1, (float) 0.5);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        TextView tvContent = (TextView) view.findViewById(R.id.tv_content);
        Button btCancle = (Button) view.findViewById(R.id.bt_cancle);
        Button btSure = (Button) view.findViewById(R.id.bt_sure);
        tvTitle.setText(R.string.reimbursement_cancle_apply_order);
        tvContent.setText(R.string.reimbursement_cancle_apply_order_tip);
        btCancle.setText(R.string.reimbursement_return);
        btSure.setText(R.string.reimbursement_certain);
        // The return button only closes the dialog, and nothing is sent.
        btCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        btSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before the request, so the user cannot press confirm
                // twice on the same dialog.
                dialog.dismiss();
                Map<String, Object> args = new HashMap<>();
                args.put("applyId", applyId);

                RequestTask task = new RequestTask(RentReimbursementOrderDetailActivity.this, null);
                task.setMode(0);

                task.setCallback(new RequestTask.RequestCallback() {
                    @Override
                    public void onResult(Map<String, Object> stringObjectMap, Map<String, String> headers) {
                        String result = (String) stringObjectMap.get("result");
                        String message = (String) stringObjectMap.get("message");

                        // On success the status-change event is posted before finish. This
                        // activity's own handler for that event also calls finish.
                        if (!TextUtils.isEmpty(result) && "success".equals(result)) {
                            EventBus.getDefault().post(new ReimbursementModifyStatusEvent());
                            finish();
                        } else {
                            // A failure with an empty message shows nothing, and the activity
                            // stays open.
                            if (!JsonUtils.isEmpty(message))
                                CommonUtils.showMessage(RentReimbursementOrderDetailActivity.this, "" + message);
                        }

                    }
                });
                // Sends the same applyId as the detail request, but to the cancel endpoint.
                task.execute(DriverReimbursementUrls.doCancelReimbursementApplyUrl, args);
            }
        });

    }

    /**
     * 删除申请单
     */
    private void delete() {
        // Same confirm flow as showCancelApplyDialog, with the delete title and text. Confirming
        // sends applyId to the waste endpoint.
        View view = View.inflate(this,
                R.layout.car_easy_common_title_dialog, null);
        final Dialog dialog = CommonUtils.showCenterDialog(this, view, 1, (float) 0.5);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        TextView tvContent = (TextView) view.findViewById(R.id.tv_content);
        Button btCancle = (Button) view.findViewById(R.id.bt_cancle);
        Button btSure = (Button) view.findViewById(R.id.bt_sure);
        tvTitle.setText(R.string.reimbursement_cancle_delete_order);
        tvContent.setText(R.string.reimbursement_cancle_delete_order_tip);
        btCancle.setText(R.string.reimbursement_return);
        btSure.setText(R.string.reimbursement_certain);
        btCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        btSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses first, then builds the request, in the same order as the cancel
                // dialog.
                dialog.dismiss();
                Map<String, Object> args = new HashMap<>();
                args.put("applyId", applyId);
                RequestTask task = new RequestTask(RentReimbursementOrderDetailActivity.this, null);
                task.setMode(0);
                task.setCallback(new RequestTask.RequestCallback() {
                    @Override
                    public void onResult(Map<String, Object> stringObjectMap, Map<String, String> headers) {
                        String result = (String) stringObjectMap.get("result");
                        String message = (String) stringObjectMap.get("message");

                        // Success posts the same ReimbursementModifyStatusEvent as cancelling, so
                        // subscribers cannot tell a delete from a cancel by the event alone.
                        if (!TextUtils.isEmpty(result) && "success".equals(result)) {
                            EventBus.getDefault().post(new ReimbursementModifyStatusEvent());
                            finish();
                        } else {
                            if (!JsonUtils.isEmpty(message))
                                CommonUtils.showMessage(RentReimbursementOrderDetailActivity.this, "" + message);
                        }
                    }
                });
                // The server result decides what happens next. Only "success" closes the screen.
                task.execute(DriverReimbursementUrls.doWasteReimbursementApplyUrl, args);
            }
        });

    }

}
