/*
 * Entry screen for approvals, with one section for the user's own approvals and one for
 * reimbursement approvals. Each section is shown or hidden from "YES" flags stored in the
 * "user_info_car" preferences. On every onResume it requests the pending counts and rewrites the
 * two "waiting" labels, with each number in bold and colored. All four label taps go through
 * onClick. The own-approval taps send a request through UseCarVerifyRedirectBridge with the stored
 * applyUserId. The reimbursement taps route to the reimbursement check screen with a sequence of 0
 * for pending or 1 for done.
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
import com.obvoto.careasy.baselib.base.mymessage.bridge.UseCarVerifyRedirectBridge;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.check.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 公务用车 审核列表
 */
@Route(path = "/check/GWShenHeMainActivity")
public class GWShenHeMainActivity extends BaseActivity implements View.OnClickListener {

    /** 本人审核的布局 */
    private LinearLayout ownCheckLayout;
    /**
     * Visible when the user may approve reimbursements or is flagged as major.
     */
    private LinearLayout reimbursementCheckLayout;



    /** 待审核的 任务 */
    private TextView ownWaitCheckView;
    /**
     * Its text is replaced with the fetched reimbursement count on each resume.
     */
    private TextView reimbursementWaitView;

    /**
     * Loaded once in onCreate and only read for the visibility flags.
     */
    private SharedPreferences userPrefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.check_car_easy_gw_new_shenhe_main);
        // Must be assigned before onSaved, which reads the flags from it.
        userPrefs = CommonUtils.getSharedPreferences(this,"user_info_car");
        initActionBar();
        onSaved();
    }

    private void onSaved() {

        //用户本人审核的布局
        ownCheckLayout = findViewById(R.id.ll_own_shenhe);
        //报销审核的布局
        reimbursementCheckLayout = findViewById(R.id.ll_reimbursement_shenhe);

        //用户本人待审核的任务
        ownWaitCheckView = findViewById(R.id.tv_own_wait_shenhe);
        // The "done" labels are kept local because only their click listeners are needed; their
        // text is never updated.
        TextView ownHasView = findViewById(R.id.tv_own_has_shenhe);
        //报销待审核的任务
        reimbursementWaitView = findViewById(R.id.tv_reimbursement_wait_shenhe);
        TextView reimbursementHasView = findViewById(R.id.tv_reimbursement_has_shenhe);



        // All four labels share this activity's onClick, which dispatches on view id.
        ownWaitCheckView.setOnClickListener(this);
        ownHasView.setOnClickListener(this);
        reimbursementWaitView.setOnClickListener(this);
        reimbursementHasView.setOnClickListener(this);

        // A missing key defaults to "", which hides the matching section.
        String isReimbursementCheck = userPrefs.getString("isReimbursementCheck","");
        String ischeck = userPrefs.getString("ischeck","");
        String ismajor = userPrefs.getString("ismajor","");

        // The match is exact and case-sensitive, so "yes" or "Y" also hides the section.
        if (!JsonUtils.isEmpty(ischeck) && TextUtils.equals("YES",ischeck)){
            ownCheckLayout.setVisibility(View.VISIBLE);
        }else {
            ownCheckLayout.setVisibility(View.GONE);
        }

        // Either flag alone is enough to show the reimbursement section.
        if ((!JsonUtils.isEmpty(isReimbursementCheck) && TextUtils.equals("YES",isReimbursementCheck)) ||
                (!JsonUtils.isEmpty(ismajor) && TextUtils.equals("YES",ismajor))){
            reimbursementCheckLayout.setVisibility(View.VISIBLE);
        }else {
            reimbursementCheckLayout.setVisibility(View.GONE);
        }


    }

    /**
     * 初始化ActionBar
     */
    private void initActionBar() {

        android.app.ActionBar actionBar = getActionBar();
        // getActionBar returns null when the theme has no action bar, and then the screen has no
        // title and no back button.
        if (null != actionBar) {
            actionBar.setCustomView(R.layout.action_bar_back_login);
            TextView tvTitle = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
            tvTitle.setText(getResources().getString(R.string.verify));
            View viewLine = actionBar.getCustomView().findViewById(R.id.divider);
            viewLine.setVisibility(View.GONE);

            Button buttonBack = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);
            buttonBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

            // Shows only the custom view, so the default title and home area are not drawn.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }


    @Override
    protected void onResume() {
        // Runs on every return to this screen, so the counts are refetched after the user comes
        // back from a list they opened.
        loadCheckCounts();
        super.onResume();
    }

    /**
     * 查询当前待审批任务的数目
     */
    private void loadCheckCounts() {

        RequestTask requestTask = new RequestTask(this, null);
        // Unlike the detail screen, this request is sent with no parameters.
        requestTask.setMode(2);
        requestTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> resultMap, Map<String, String> tokenMap) {
                try {
                    String modelStr = (String) resultMap.get("model");
                    Map<String, Object> model = JsonUtils.jsonToMap(modelStr);
                    // A null model leaves both labels with their previous text.
                    if (model != null) {
                        // Falls back to "0" when the count is missing or is an empty string.
                        String approveCount = "0";
                        if (model.get("waitCheckCount") != null) {
                            approveCount = model.get("waitCheckCount").toString();
                            if (TextUtils.isEmpty(approveCount)) {
                                approveCount = "0";
                            }
                        }
                        approveCount = JsonUtils.isEmpty(approveCount) ? "0" : approveCount;
                        // Builds label + left bracket + count + right bracket. For example, with
                        // "Pending", "(", ")" and count "12" this gives "Pending(12)": start is
                        // 7+1=8 and end is 10, so the span covers "12".
                        String leftBracket = getString(R.string.waitingcheck) + getResources().getString(R.string.leftbracket) + approveCount + getResources().getString(R.string.rightbracket);
                        SpannableString msp = new SpannableString(leftBracket);
                        // indexOf finds the first occurrence, so the label text before the count
                        // must not itself contain either bracket string for the span to land on
                        // the number.
                        int start = leftBracket.indexOf(getString(R.string.leftbracket)) + 1;
                        int end = leftBracket.indexOf(getString(R.string.rightbracket));
                        // SPAN_INCLUSIVE_EXCLUSIVE covers start up to, but not including, end,
                        // which is the right bracket.
                        msp.setSpan(new ForegroundColorSpan(Color.parseColor("#4897FF")), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        msp.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        ownWaitCheckView.setText(msp);

                        //公务用车 报销审核的待办数量
                        String applyReimbursementCount = "0";
                        // Same default-to-"0" and highlight steps as the own-approval count,
                        // applied to the reimbursement label.
                        if (model.get("reimbursementCount") != null) {
                            applyReimbursementCount = model.get("reimbursementCount").toString();
                            if (JsonUtils.isEmpty(applyReimbursementCount)) {
                                applyReimbursementCount = "0";
                            }
                        }
                        applyReimbursementCount = JsonUtils.isEmpty(applyReimbursementCount) ? "0" : applyReimbursementCount;
                        String reimbursementleftBracket = getString(R.string.wait_shenpi) + getResources().getString(R.string.leftbracket) + applyReimbursementCount + getResources().getString(R.string.rightbracket);
                        SpannableString msp02 = new SpannableString(reimbursementleftBracket);
                        int start01 = reimbursementleftBracket.indexOf(getString(R.string.leftbracket)) + 1;
                        int end01 = reimbursementleftBracket.indexOf(getString(R.string.rightbracket));
                        msp02.setSpan(new ForegroundColorSpan(Color.parseColor("#4897FF")), start01, end01, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        msp02.setSpan(new StyleSpan(Typeface.BOLD), start01, end01, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        reimbursementWaitView.setText(msp02);
                    }
                } catch (Exception e) {
                    // Errors here are only logged, and both labels keep their old text.
                    e.printStackTrace();
                }
            }
        });
        requestTask.execute(CarEasyApiConstants.getHomeStatisticsUrl);
    }



    @Override
    public void onClick(View v) {

        // Any other id is ignored.
        int viewId = v.getId();
        if (viewId == R.id.tv_own_wait_shenhe) {//用户本人待审核的任务
            // Sequence 0 is the pending list and 1 is the done list, matching the two labels of
            // each section.
            openOwnCheck(0);

        } else if (viewId == R.id.tv_own_has_shenhe) {//用户本人已审核的任务
            openOwnCheck(1);

        } else if (viewId == R.id.tv_reimbursement_wait_shenhe) {//报销待审核的任务
            openReimbursementCheck(0);

        } else if (viewId == R.id.tv_reimbursement_has_shenhe) {
            openReimbursementCheck(1);
        }

    }

    /** 跳转报销单审核列表页面 */
    private void openReimbursementCheck(int sequence) {
        Bundle data = new Bundle();
        // The target screen receives the choice as the int extra "sequence".
        data.putInt("sequence", sequence);
        ARouter.getInstance()
                .build("/reimbursement/ReimbursementCheckyActivity")
                .with(data)
                .navigation(GWShenHeMainActivity.this);
    }

    /** 跳转本人签批审核页面 */
    private void openOwnCheck(int sequence){
        // The bridge carries the sequence, and what happens after the request is handled inside
        // the bridge.
        UseCarVerifyRedirectBridge useCarVerifyRedirectBridge = new UseCarVerifyRedirectBridge(this, sequence);
        SharedPreferences userCar = CommonUtils.getSharedPreferences(this, "user_info_car");
        Map<String, Object> stringMap = new HashMap<>();
        // Reads the same "user_info_car" preferences as userPrefs, and sends "" when applyUserId
        // is not stored.
        stringMap.put("userId", userCar.getString("applyUserId", ""));
        useCarVerifyRedirectBridge.request(this, true, CarEasyApiConstants.outOrganCheckAuthUrl, stringMap);
    }
}
