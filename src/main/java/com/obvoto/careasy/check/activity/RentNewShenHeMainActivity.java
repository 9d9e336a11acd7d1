/*
 * Shows the review hub with up to three sections: use-car, reimbursement and dispatch-order
 * review. The prefs "user_info_car" are opened in onCreate, and onSaved then uses them to decide
 * which sections are visible. On every resume the hub requests the home statistics and rewrites
 * the three "waiting" labels, putting each count inside brackets in bold #4897FF. There are six
 * labels, a waiting one and an already-reviewed one per section, and all share this activity's
 * onClick. A tap routes through ARouter to the matching review screen, with "sequence" 0 for the
 * waiting tab or 1 for the reviewed tab.
 */
package com.obvoto.careasy.check.activity;

import android.app.ActionBar;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.check.R;

import java.util.Map;

/**
 * 新版租赁审核主界面
 */
@Route(path = "/check/RentNewShenHeMainActivity")
public class RentNewShenHeMainActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Opened in onCreate before onSaved runs, because onSaved reads the review permission flags
     * from it.
     */
    private SharedPreferences sp;
    /** 用车待审核 */
    private TextView tvOwnCheckWait;
    /** 派车单待审核 */
    private TextView tvDispatchCheckWait;
    /** 报销待审核 */
    private TextView tvReimbursementCheckWait;
    /**
     * Section containers whose visibility comes only from the preference flags, not from the
     * loaded counts.
     */
    private LinearLayout llOwnCheck, llReimbursementCheck,llDispatchCheck;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.check_car_easy_rent_new_shenhe_main);
        // Must come before onSaved, which calls sp.getString and would fail on a null sp.
        sp = CommonUtils.getPrefs(this, "user_info_car");

        initActionBar();

        onSaved();
    }

    /**
     * The already-reviewed labels are locals because they are needed only to register the click
     * listener. The waiting labels are fields because loadWaitCounts rewrites their text later.
     */
    private void onSaved() {
        llDispatchCheck = findViewById(R.id.ll_dispatch_shenhe);
        llOwnCheck = findViewById(R.id.ll_own_shenhe);
        llReimbursementCheck = findViewById(R.id.ll_reimbursement_shenhe);
        tvDispatchCheckWait = findViewById(R.id.tv_dispatch_wait_shenhe);
        TextView tvDispatchCheckAlready = findViewById(R.id.tv_dispatch_has_shenhe);
        tvOwnCheckWait = findViewById(R.id.tv_own_wait_shenhe);
        TextView tvOwnCheckAlready = findViewById(R.id.tv_own_has_shenhe);
        tvReimbursementCheckWait = findViewById(R.id.tv_reimbursement_wait_shenhe);
        TextView tvReimbursementCheckAlready = findViewById(R.id.tv_reimbursement_has_shenhe);

        // Runs after the waiting-label fields are assigned, since setClickListeners reads those
        // fields directly.
        setClickListeners(tvDispatchCheckAlready,tvOwnCheckAlready,tvReimbursementCheckAlready);

        // A missing key yields "", so a flag that was never stored hides its section.
        String isReimbursement = sp.getString("isReimbursementCheck", "");
        String isCheck = sp.getString("ischeck", "");
        String isMajor = sp.getString("ismajor", "");
        String isDispatchOrderCheck = sp.getString("isDispatchOrderCheck", "");
        // The section shows only for an exact "YES"; "yes", "NO" or a missing value all give GONE.
        if (!JsonUtils.isEmpty(isDispatchOrderCheck) && TextUtils.equals("YES", isDispatchOrderCheck)) {
            llDispatchCheck.setVisibility(View.VISIBLE);
        } else {
            llDispatchCheck.setVisibility(View.GONE);
        }
        if (!JsonUtils.isEmpty(isCheck) && TextUtils.equals("YES", isCheck)) {
            llOwnCheck.setVisibility(View.VISIBLE);
        } else {
            llOwnCheck.setVisibility(View.GONE);
        }
        // Either flag is enough: ismajor "YES" with isReimbursementCheck empty still shows the
        // reimbursement section.
        if ((!JsonUtils.isEmpty(isReimbursement) && TextUtils.equals("YES", isReimbursement)) || (!JsonUtils.isEmpty(isMajor) && TextUtils.equals("YES", isMajor))) {
            llReimbursementCheck.setVisibility(View.VISIBLE);
        } else {
            llReimbursementCheck.setVisibility(View.GONE);
        }
    }

    /**
     * All six labels share one listener, and onClick tells them apart by view id.
     */
    private void setClickListeners(TextView tvDispatchCheckAlready, TextView tvOwnCheckAlready, TextView tvReimbursementCheckAlready) {
        tvDispatchCheckWait.setOnClickListener(this);
        tvDispatchCheckAlready.setOnClickListener(this);
        tvOwnCheckWait.setOnClickListener(this);
        tvOwnCheckAlready.setOnClickListener(this);
        tvReimbursementCheckWait.setOnClickListener(this);
        tvReimbursementCheckAlready.setOnClickListener(this);
    }

    /**
     * The action bar is set up only when it exists. The title comes from R.string.verify, the
     * divider is hidden, and back goes through onBackPressed.
     */
    private void initActionBar(){
        ActionBar mActionBar = getActionBar();
        if (null != mActionBar) {
            mActionBar.setCustomView(R.layout.action_bar_back_login);
            TextView actionBarTitle = mActionBar.getCustomView().findViewById(R.id.actionbar_title);
            actionBarTitle.setText(getResources().getString(R.string.verify));
            mActionBar.getCustomView().findViewById(R.id.divider).setVisibility(View.GONE);
            Button backBtn = mActionBar.getCustomView().findViewById(R.id.btn_title_back);
            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    @Override
    protected void onResume() {
        // Called on every resume, so counts refresh after returning from a review screen. Each
        // resume sends a new request.
        loadWaitCounts();
        super.onResume();
    }

    /**
     * 加载待审核的数量
     */
    private void loadWaitCounts() {
        // The request carries no parameters, only the statistics URL passed to execute below.
        RequestTask requestTask = new RequestTask(this, null);
        requestTask.setMode(2);
        requestTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> content, Map<String, String> map) {
                try {
                    // "model" is expected to be a JSON string. If it parses to null, no label
                    // changes and each keeps its previous text.
                    Map<String,Object> datas = JsonUtils.parseToMap((String)content.get("model"));
                    if(null != datas){
                        // A missing waitCheckCount becomes "0", so the label reads as zero rather
                        // than "null".
                        String waitForUseCar = datas.get("waitCheckCount") != null ? datas.get("waitCheckCount").toString() :"0";
                        if(TextUtils.isEmpty(waitForUseCar)){
                            waitForUseCar = "0";
                        }
                        if(JsonUtils.isEmpty(waitForUseCar)){
                            waitForUseCar = "0";
                        }
                        // Example: with label "A", brackets "(" and ")" and count "12", this
                        // builds "A(12)".
                        String text = getString(R.string.waitingcheck) + getResources().getString(R.string.leftbracket)+waitForUseCar+getResources().getString(R.string.rightbracket);
                        SpannableString word2 = new SpannableString(text);
                        // The span runs from just after the first left bracket to the first right
                        // bracket, so for "A(12)" start is 2 and end is 4, covering only "12".
                        // This assumes the label text itself contains neither bracket string.
                        int start = text.indexOf(getString(R.string.leftbracket))+1;
                        int end = text.indexOf(getString(R.string.rightbracket));
                        // Colour and bold cover the same range, so only the number stands out.
                        word2.setSpan(new ForegroundColorSpan(Color.parseColor("#4897FF")), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        word2.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        tvOwnCheckWait.setText(word2);

                        // Same steps as above for reimbursementCount, rendered into the
                        // reimbursement waiting label.
                        String conspicuous = datas.get("reimbursementCount") != null ? datas.get("reimbursementCount").toString() :"0";
                        if(JsonUtils.isEmpty(conspicuous)){
                            conspicuous = "0";
                        }
                        String conspicuous_text = getString(R.string.wait_shenpi) + getResources().getString(R.string.leftbracket) + conspicuous + getResources().getString(R.string.rightbracket);
                        SpannableString word3 = new SpannableString(conspicuous_text);
                        int start_con = conspicuous_text.indexOf(getString(R.string.leftbracket)) + 1;
                        int end_con = conspicuous_text.indexOf(getString(R.string.rightbracket));
                        word3.setSpan(new ForegroundColorSpan(Color.parseColor("#4897FF")), start_con, end_con, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        word3.setSpan(new StyleSpan(Typeface.BOLD), start_con, end_con, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        tvReimbursementCheckWait.setText(word3);

                        // Same steps for dispatchCheckOrderCount. It uses the same wait_shenpi
                        // prefix as the reimbursement label.
                        String distributing = datas.get("dispatchCheckOrderCount") != null ? datas.get("dispatchCheckOrderCount").toString() :"0";
                        if(JsonUtils.isEmpty(distributing)){
                            distributing = "0";
                        }
                        String distributing_text = getString(R.string.wait_shenpi)+ getResources().getString(R.string.leftbracket) + distributing + getResources().getString(R.string.rightbracket);
                        SpannableString word4 = new SpannableString(distributing_text);
                        int start_dis = distributing_text.indexOf(getString(R.string.leftbracket)) + 1;
                        int end_dis = distributing_text.indexOf(getString(R.string.rightbracket));
                        word4.setSpan(new ForegroundColorSpan(Color.parseColor("#4897FF")), start_dis, end_dis, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        word4.setSpan(new StyleSpan(Typeface.BOLD), start_dis, end_dis, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        tvDispatchCheckWait.setText(word4);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        requestTask.execute(CarEasyApiConstants.reqHomeStatisticsUrl);
    }

    @Override
    public void onClick(View view) {
        // An id outside the six labels falls through and does nothing.
        int id = view.getId();
        if(id == R.id.tv_own_wait_shenhe){
            openUseCarVerify(0);
        }else if(id == R.id.tv_own_has_shenhe){
            openUseCarVerify(1);
        }else if(id == R.id.tv_reimbursement_wait_shenhe){
            openReimbursementVerify(0);
        }else if(id == R.id.tv_reimbursement_has_shenhe){
            openReimbursementVerify(1);
        }else if(id == R.id.tv_dispatch_wait_shenhe){
            openDispatchVerify(0);
        }else if(id == R.id.tv_dispatch_has_shenhe){
            openDispatchVerify(1);
        }
    }

    /**
     * 打开报销审核界面
     */
    private void openReimbursementVerify(int sequence) {
        // sequence 0 opens from the waiting list and 1 from the reviewed list, matching the tab
        // order in the use-car and dispatch screens.
        Bundle bd = new Bundle();
        bd.putInt("sequence", sequence);
        ARouter.getInstance().build("/reimbursement/ReimbursementCheckyActivity").with(bd).navigation(this);
    }

    /**
     * 打开用车验证页面
     */
    private void openUseCarVerify(int sequence) {
        // The route string must match the @Route path of RentNewVersionUseCarVerifyActivity.
        Bundle bd = new Bundle();
        bd.putInt("sequence", sequence);
        ARouter.getInstance().build("/check/RentNewVersionUseCarVerifyActivity").with(bd).navigation(this);
    }

    /**
     * 打开派车单核定主界面
     */
    private void openDispatchVerify(int sequence) {
        // The route string must match the @Route path of RentNewVersionDispatchCheckActivity.
        Bundle bd = new Bundle();
        bd.putInt("sequence", sequence);
        ARouter.getInstance().build("/check/RentNewVersionDispatchCheckActivity").with(bd).navigation(this);
    }
}
