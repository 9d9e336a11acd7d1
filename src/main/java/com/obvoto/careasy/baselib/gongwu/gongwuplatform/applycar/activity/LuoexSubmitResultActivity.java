/*
 * Shows the outcome of a car application as either a success panel or a failure panel, picked by
 * the "isTrue" extra. The two static start methods write the extras that readIntentExtras reads.
 * onCreate reads those extras before initViews, because initViews chooses panel visibility and
 * images from the flags, and views must be looked up before bindClickListeners uses them. When
 * isSelfDriver is set, its images replace the progress image chosen from isRent. The two back
 * buttons in the panels post a FinishEvent on the default EventBus before closing, so subscribers
 * such as NewApplyCarMainActivity close as well.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.maintab.common.activity.MainOrderFragmentActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.FinishEvent;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 此界面可以从任意地方跳转过来，内容包括：成功和失败。
 */
public class LuoexSubmitResultActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Filled from the "isTrue" extra in readIntentExtras, so a launch without that extra shows the
     * failure panel.
     */
    private boolean isSuccess = false;//默认不成功
    private LinearLayout successLayout;
    private LinearLayout failLayout;
    private TextView backButton, seeOrderButton, failBackButton, resubmitButton;
    private ImageView progressImage;
    private TextView showText;
    private ImageView showImage;
    /**
     * Chooses the green progress image, unless isSelfDriver later replaces it.
     */
    private boolean isRent = false;

    /**
     * Writes no "isSelfDriver" extra, so that flag reads false and the non-self-driving phone
     * image is shown.
     */
    public static void start(Context context, boolean isTrue,boolean isRent) {
        Intent intent = new Intent(context, LuoexSubmitResultActivity.class);
        intent.putExtra("isTrue", isTrue);
        intent.putExtra("isRent", isRent);
        context.startActivity(intent);
    }
    private boolean isSelfDriver;
    /**
     * Same as start, but also sets the self-driving flag, whose images take priority over the
     * isRent choice.
     */
    public static void startWithSelfDriver(Context context, boolean isTrue,boolean isRent,boolean isSelfDriver) {
        Intent intent = new Intent(context, LuoexSubmitResultActivity.class);
        intent.putExtra("isTrue", isTrue);
        intent.putExtra("isRent", isRent);
        intent.putExtra("isSelfDriver", isSelfDriver);
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.car_easy_submit_result_activity);

        // Must run before initViews, which branches on the three flags.
        readIntentExtras();
        onSaved();
        initViews();
        bindClickListeners();

    }

    /**
     * Installs the custom action bar with an empty title, and does nothing when the activity has
     * no action bar. Its back button only finishes and posts no FinishEvent, unlike tv_back and
     * tv_fail_back.
     */
    private void onSaved() {
        ActionBar actionBar = this.getActionBar();
        if(actionBar != null){
            actionBar.setCustomView(R.layout.car_easy_rent_action_bar_title);
            TextView centerView = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
            centerView.setText("");
            Button backButton = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    private void readIntentExtras() {
        // The keys must match the ones written by start and startWithSelfDriver; a missing key
        // reads as false.
        isSuccess = getIntent().getBooleanExtra("isTrue", false);
        isRent = getIntent().getBooleanExtra("isRent", false);
        isSelfDriver = getIntent().getBooleanExtra("isSelfDriver", false);
    }

    private void bindClickListeners() {
        backButton.setOnClickListener(this);
        seeOrderButton.setOnClickListener(this);
        failBackButton.setOnClickListener(this);
        resubmitButton.setOnClickListener(this);
    }

    private void initViews() {
        successLayout = (LinearLayout) findViewById(R.id.ll_submit_scuss);
        failLayout = (LinearLayout) findViewById(R.id.ll_submit_fail);
        backButton = (TextView) findViewById(R.id.tv_back);
        seeOrderButton = (TextView) findViewById(R.id.tv_see_order);
        failBackButton = (TextView) findViewById(R.id.tv_fail_back);
        resubmitButton = (TextView) findViewById(R.id.tv_resubmit);
        progressImage = (ImageView) findViewById(R.id.iv_view);
        showText = (TextView) findViewById(R.id.tv_show);
        showImage = (ImageView) findViewById(R.id.iv_show);

        // Exactly one of the two panels is visible at a time.
        if(isSuccess){
            successLayout.setVisibility(View.VISIBLE);
            failLayout.setVisibility(View.GONE);
        }else{
            successLayout.setVisibility(View.GONE);
            failLayout.setVisibility(View.VISIBLE);
        }

        if(isRent){
            progressImage.setBackgroundResource(R.mipmap.car_easy_govern_apply_progress_green);
        }else{
            progressImage.setBackgroundResource(R.mipmap.car_easy_govern_apply_progress);
        }

        // Runs after the isRent branch, so with isSelfDriver true the self-driving progress image
        // wins whatever isRent is. Otherwise showText keeps the text from the layout.
        if(isSelfDriver){
            showText.setText(this.getResources().getString(R.string.self_driving_procedures));
            showImage.setBackgroundResource(R.mipmap.car_easy_govern_apply_phone_self);
            progressImage.setBackgroundResource(R.mipmap.car_easy_govern_apply_progress_self);
        }
        else{
            showImage.setBackgroundResource(R.mipmap.car_easy_govern_apply_phoneimg);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The event goes out before finish() so that listening screens, such as the apply-car main
        // screen, close along with this one.
        if (id == R.id.tv_back || id == R.id.tv_fail_back) {//返回
            FinishEvent finishEvent=new FinishEvent();
            EventBus.getDefault().post(finishEvent);
            finish();

        } else if (id == R.id.tv_see_order) {//查看订单
            //区分不同的角色，进入相应的订单页
            int currentIndex = CommonUtils.isGovernmentUser() ? 0 : ((CommonUtils.isEnterpriseUser()) ? 2 : 1);
            // Government users are checked first, then enterprise users. This gives order tab 0, 2
            // or 1, and this screen stays open underneath.
            MainOrderFragmentActivity.startWithPosition(this, currentIndex, 0);
        } else if (id == R.id.tv_resubmit) {//重新提交
            // Closes without posting FinishEvent, so the screens below stay open for the user to
            // submit again.
            finish();
        }
    }


}
