/*
 * Builds the orders tab with four entries: official running, official history, personal running
 * and personal history, each clickable by image and by text. initData reads the login flag and
 * organisation id and hides the official section when no organisation is stored. Official entries
 * need login and an organisation and open MainOrderFragmentActivity with a tab position and a type
 * argument, 0 for running and 1 for history. Personal entries need only login and navigate through
 * ARouter with an "isUnpay" flag. onClick relies on initData having filled loginState; if it is
 * still null, the login prompt is shown.
 */
package com.obvoto.careasy.organaffairs.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.obvoto.careasy.baselib.base.addcompany.ApplyAddToCompanyActivity;
import com.obvoto.careasy.baselib.base.login.LoginMainActivity;
import com.obvoto.careasy.baselib.base.maintab.common.activity.MainOrderFragmentActivity;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.organaffairs.R;

public class OrderFragment extends DecorateFragment {
    private String loginState;
    private String organId;
    /**
     * Hidden when organId is empty or the text "null".
     */
    private View officialLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.organaffairs_fragment_order;
    }

    @Override
    protected int getHeaderViewId() {
        return R.id.state_bar_view;
    }

    @Override
    protected void initView() {
        super.initView();
        officialLayout = rootView.findViewById(R.id.layout_official);
        rootView.findViewById(R.id.img_running_order_official).setOnClickListener(this);
        rootView.findViewById(R.id.img_history_order_official).setOnClickListener(this);
        rootView.findViewById(R.id.img_running_order_personal).setOnClickListener(this);
        rootView.findViewById(R.id.img_history_order_personal).setOnClickListener(this);
        rootView.findViewById(R.id.txt_running_order_official).setOnClickListener(this);
        rootView.findViewById(R.id.txt_history_order_official).setOnClickListener(this);
        rootView.findViewById(R.id.txt_running_order_personal).setOnClickListener(this);
        rootView.findViewById(R.id.txt_history_order_personal).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        SharedPreferences sp_userinfo = CommonUtils.getPreferences(context, "user_info_car");
        // A missing login key defaults to "false", so every entry asks the user to log in.
        loginState = sp_userinfo.getString("islogin", "false");
        organId = sp_userinfo.getString("organid", "");

        // This uses the same organisation test as the official-order handlers, so a visible
        // official entry always passes that check.
        if(TextUtils.isEmpty(organId)||"null".equals(organId)){
            officialLayout.setVisibility(View.GONE);
        }else {
            officialLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The image and text for the same entry share one handler.
        if (id == R.id.img_running_order_official || id == R.id.txt_running_order_official) {
            openOfficialRunningOrders();
        } else if (id == R.id.img_history_order_official || id == R.id.txt_history_order_official) {
            openOfficialHistoryOrders();
        } else if (id == R.id.img_running_order_personal || id == R.id.txt_running_order_personal) {
            openPersonalRunningOrders();
        } else if (id == R.id.img_history_order_personal || id == R.id.txt_history_order_personal) {
            openPersonalHistoryOrders();
        }
    }

    private void openOfficialHistoryOrders() {
        if (!TextUtils.isEmpty(loginState) && "true".equals(loginState)) {
            if(TextUtils.isEmpty(organId)||"null".equals(organId)){
                ApplyAddToCompanyActivity.start(context);
            }else {
                // This defaults to tab 1. For example, when shouldShowFirstTab returns true the
                // activity opens on tab 0, otherwise on tab 1. The final argument 1 selects
                // history.
                int position = 1;
                if (CommonUtils.shouldShowFirstTab()) {
                    position = 0;
                }
                MainOrderFragmentActivity.startWithPosition(context, position, 1);
            }
        } else {
            showToast(getString(R.string.loginfirst));
            launchActivity(LoginMainActivity.class);
        }
    }

    private void openPersonalHistoryOrders() {
        if (!TextUtils.isEmpty(loginState) && "true".equals(loginState)) {
            Bundle bundle = new Bundle();
            // true is passed for history and false for running orders on the same route.
            bundle.putSerializable("isUnpay", true);
            com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/personaltravel/personapply/activity/OnlineOrderFragmentActivity")
                    .with(bundle).navigation(context);
        } else {
            showToast(getString(R.string.loginfirst));
            launchActivity(LoginMainActivity.class);
        }
    }

    private void openPersonalRunningOrders() {
        if (!TextUtils.isEmpty(loginState) && "true".equals(loginState)) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("isUnpay", false);
            com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/personaltravel/personapply/activity/OnlineOrderFragmentActivity")
                    .with(bundle).navigation(context);
        } else {
            showToast(getString(R.string.loginfirst));
            launchActivity(LoginMainActivity.class);
        }
    }

    private void openOfficialRunningOrders() {
        if (!TextUtils.isEmpty(loginState) && "true".equals(loginState)) {
            if(TextUtils.isEmpty(organId)||"null".equals(organId)){
                ApplyAddToCompanyActivity.start(context);
            }else {
                int position = 1;
                if (CommonUtils.shouldShowFirstTab()) {
                    position = 0;
                }
                // Running orders use the same position logic as history, with 0 as the final
                // argument.
                MainOrderFragmentActivity.startWithPosition(context, position, 0);
            }
        } else {
            showToast(getString(R.string.loginfirst));
            launchActivity(LoginMainActivity.class);
        }
    }
}
