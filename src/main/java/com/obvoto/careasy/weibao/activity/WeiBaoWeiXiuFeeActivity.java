/*
 * A screen for editing one labour fee entry (name, hours, fee) plus a list of extra fee rows,
 * which hands the result back to its caller through a static callback. The caller uses start(),
 * which stores the callback and posts the rows as a sticky EventBus event before launching the
 * screen. onCreate registers with EventBus, so that event arrives and a working copy of the rows
 * is made for the fee controller. Submitting checks every field, sums the fees and returns the
 * rows and a total. Clearing returns an empty list and a zero total.
 */
package com.obvoto.careasy.weibao.activity;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.ui.button.BigButton;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DecimalInputUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.view.ContainsEmojiEditText;
import com.obvoto.careasy.weibao.R2;
import com.obvoto.careasy.weibao.bean.WeiBaoSelectWeiXiuFeeEvent;
import com.obvoto.careasy.weibao.bean.WeiBaoWeixiuFeeBean;
import com.obvoto.careasy.weibao.dialog.WeixiuFeeController;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * weixiuFeeBeans is the list carried by the sticky event and is the list passed back to the
 * callback. weixiuFeeBeanList is a separate copy that the controller shows and edits, so rows
 * added or removed reach weixiuFeeBeans only on submit.
 */
public class WeiBaoWeiXiuFeeActivity extends BaseActivity implements View.OnClickListener {
    private ContainsEmojiEditText edName;
    private ContainsEmojiEditText edWorktime;
    private ContainsEmojiEditText edWorktimeFee;
    private BigButton submit;
    private WeixiuFeeController weixiuFeeController = new WeixiuFeeController();
    private List<WeiBaoWeixiuFeeBean> weixiuFeeBeans = new ArrayList<>();
    private List<WeiBaoWeixiuFeeBean> weixiuFeeBeanList = new ArrayList<>();




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R2.layout.weibao_activity_weixiu_fee);
        // Registering before bindViews delivers the sticky event at once on the main thread.
        // weixiuFeeBeanList already points at the new copy when bindViews hands it to
        // bindAddButton.
        EventBus.getDefault().register(this);
        bindViews();
        initActionBar();
        initListener();
        onSaved();
    }

    /**
     * 维修费用数据加载监听器
     */
    public static OnWeixiuFeeListLoadedListener feeCallback;

    /**
     * @param callback     费用列表数据加载监听器
     * @param context      上下文对象
     * @param feeList      费用数据列表
     * @param name         工时名称
     * @param workTime     项目小时数
     * @param workTimeFee  项目小时总价
     */
    public static void start(OnWeixiuFeeListLoadedListener callback, Context context, List<WeiBaoWeixiuFeeBean> feeList, String name, String workTime, String workTimeFee) {
        // The callback sits in a static field, so it outlives this call and is read later by both
        // the submit handler and the clear handler of the launched screen.
        feeCallback = callback;
        Intent intent = new Intent(context, WeiBaoWeiXiuFeeActivity.class);
        intent.putExtra("name", name);
        intent.putExtra("worktime", workTime);
        intent.putExtra("worktimeFee", workTimeFee);
        WeiBaoSelectWeiXiuFeeEvent event = new WeiBaoSelectWeiXiuFeeEvent();
        event.setList(feeList);
        // Posted as sticky so the activity, which registers only in onCreate after launch, still
        // receives the list.
        EventBus.getDefault().postSticky(event);
        context.startActivity(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onReceiveEvent(WeiBaoSelectWeiXiuFeeEvent data) {
        if (null != data) {
            // The list reference comes straight from the event. Copying it on the next line lets
            // edits on screen leave it untouched until submit.
            weixiuFeeBeans = data.getList();
            weixiuFeeBeanList = new ArrayList<>(weixiuFeeBeans);
            weixiuFeeController.showFeeList(this, weixiuFeeBeanList);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Dropping the sticky event stops a later launch from receiving this screen's stale list
        // if start() is not used again.
        EventBus.getDefault().removeStickyEvent(WeiBaoSelectWeiXiuFeeEvent.class);
    }

    private void onSaved() {
        Intent intent = getIntent();

        if (null != intent) {

            String name = intent.getStringExtra("name");
            String worktime = intent.getStringExtra("worktime");
            String worktimeFee = intent.getStringExtra("worktimeFee");

            edName.setText(StringDefaults.orEmpty(name));
            // An empty or missing hours extra falls back to "1". The name and fee fields fall back
            // to an empty string instead.
            if (!JsonUtils.isEmpty(worktime)) {
                edWorktime.setText(StringDefaults.orEmpty(worktime));
            } else {
                edWorktime.setText("1");
            }
            edWorktimeFee.setText(StringDefaults.orEmpty(worktimeFee));
        }
    }

    private void initListener() {
        // Both numeric fields accept decimal input only, limited by DecimalInputUtils with the
        // given arguments.
        edWorktime.setFilters(DecimalInputUtils.decimalInputFilters(edWorktime, 6, 2));
        edWorktimeFee.setFilters(DecimalInputUtils.decimalInputFilters(edWorktimeFee, 6, 2));
        submit.setOnClickListener(this);
    }

    private void bindViews() {
        edName = (ContainsEmojiEditText) findViewById(R2.id.ed_name);
        edWorktime = (ContainsEmojiEditText) findViewById(R2.id.ed_worktime);
        edWorktimeFee = (ContainsEmojiEditText) findViewById(R2.id.ed_worktime_fee);
        submit = (BigButton) findViewById(R2.id.submit);
        // Runs after the sticky event has replaced weixiuFeeBeanList, so the controller gets the
        // same list instance that onReceiveEvent passed to showFeeList.
        weixiuFeeController.bindAddButton(this, null, null, weixiuFeeBeanList);
    }

    private void initActionBar() {
        android.app.ActionBar actionBar = getActionBar();
        if (null != actionBar) {
            actionBar.setCustomView(R2.layout.action_bar_back_title);

            TextView title = (TextView) actionBar.getCustomView().findViewById(R2.id.actionbar_title);
            TextView acitionbarRightTitle = (TextView) actionBar.getCustomView().findViewById(R2.id.acitionbar_right_title);
            title.setText(getResources().getString(R2.string.weibao_weibao_detail));
            title.setEllipsize(TextUtils.TruncateAt.END);

            acitionbarRightTitle.setText(getResources().getString(R2.string.clear_content));
            Button btnBack = (Button) actionBar.getCustomView().findViewById(R2.id.btn_title_back);
            title.setFocusable(true);

            btnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            acitionbarRightTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //初始话显示Diaog
                    showClearDialog();
                }
            });

            // Only the custom view is shown, which hides the default title and home elements of
            // the action bar.
            actionBar.setDisplayOptions(android.app.ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    /**
     * 清空数据确认对话框
     */
    private void showClearDialog() {

        View commonLayout = View.inflate(this, R2.layout.car_easy_common_dialog, null);
        // The dialog is built on the inflated layout, so its buttons are looked up in commonLayout
        // rather than in the activity.
        final Dialog dialog = CommonUtils.createDialog(this, commonLayout, 1.0F, 0.5F);
        TextView tv_content = (TextView) commonLayout.findViewById(R2.id.tv_content);
        Button btn_cancel = (Button) commonLayout.findViewById(R2.id.bt_cancle);
        Button btn_sure = (Button) commonLayout.findViewById(R2.id.bt_sure);

        tv_content.setText(R2.string.weibao_clear_data);

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                //数据回调
                if (feeCallback != null) {
                    // Clearing empties the caller's list in place, then reports empty strings and
                    // a 0.0 total. Without a callback the dialog closes and the screen stays open.
                    weixiuFeeBeans.clear();
                    feeCallback.onWeixiuFeeListLoaded(weixiuFeeBeans, "", "", "", 0.0);
                    finish();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The three top fields are checked first, in order name, hours, fee. The first empty one
        // shows its tip and nothing else runs.
        String strName = edName.getText().toString().trim();
        String strWorktime = edWorktime.getText().toString().trim();
        String strworktimefee = edWorktimeFee.getText().toString().trim();

        if (JsonUtils.isEmpty(strName)) {
            showToast(R2.string.weibao_weixiu_fee_name_tip);
        } else if (JsonUtils.isEmpty(strWorktime)) {
            showToast(R2.string.weibao_weixiu_fee_worktime_tip);
        } else if (JsonUtils.isEmpty(strworktimefee)) {
            showToast(R2.string.weibao_weixiu__worktime_fee_tip);
        } else {
            // Each extra row is checked in the same order, and the first empty field in any row
            // stops submission. Rows are read from their edit views, not from stored bean values.
            if (weixiuFeeBeanList != null && weixiuFeeBeanList.size() > 0) {
                //检查输入的合法性
                for (WeiBaoWeixiuFeeBean bean : weixiuFeeBeanList) {
                    String name = bean.getEdName().getText().toString().trim();
                    String worktime = bean.getEdWorkTime().getText().toString().trim();
                    String worktimefee = bean.getEdWorkTimeFee().getText().toString().trim();
                    if (JsonUtils.isEmpty(name)) {
                        showToast(R2.string.weibao_weixiu_fee_name_tip);
                        return;
                    } else if (JsonUtils.isEmpty(worktime)) {
                        showToast(R2.string.weibao_weixiu_fee_worktime_tip);
                        return;
                    } else if (JsonUtils.isEmpty(worktimefee)) {
                        showToast(R2.string.weibao_weixiu__worktime_fee_tip);
                        return;
                    }
                }
            }
            // 汇总计算总费用
            double totolPrice = Double.valueOf(strworktimefee);
            // The total adds each row's fee to the top fee and ignores hours. For example, a top
            // fee of 100 with rows of 20.5 and 30 gives 150.5.
            if (weixiuFeeBeanList != null && weixiuFeeBeanList.size() > 0) {
                for (WeiBaoWeixiuFeeBean model : weixiuFeeBeanList) {
                    //计算总费用
                    double price = Double.valueOf(model.getEdWorkTimeFee().getText().toString().trim());
                    totolPrice += price;
                    //更新数据
                    model.setName(model.getEdName().getText().toString().trim());
                    // Typed values are copied into the bean fields so the caller can read them
                    // without the edit views.
                    model.setWorktime(model.getEdWorkTime().getText().toString().trim());
                    model.setWorktimeFee(model.getEdWorkTimeFee().getText().toString().trim());
                }
            }
            //数据回调
            if (feeCallback != null) {
                if (weixiuFeeBeanList == null) {
                    weixiuFeeBeanList = new ArrayList<>();
                }
                // Refilling weixiuFeeBeans in place passes the callback the same list object it
                // supplied, now holding the edited rows. The null check above only guards the
                // addAll.
                weixiuFeeBeans.clear();
                weixiuFeeBeans.addAll(weixiuFeeBeanList);
                // Both the top entry strings and the computed total are reported. If feeCallback
                // is null, validation and summing still happen, but nothing is reported and the
                // screen does not finish.
                feeCallback.onWeixiuFeeListLoaded(weixiuFeeBeans, strName, strWorktime, strworktimefee, totolPrice);
                finish();
            }
        }
    }

}
