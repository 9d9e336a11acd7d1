/*
 * Hosts the driver workbench screen, which has four tiles: training, refueling, ll_weibao and
 * ll_yeji. Each tile's handler first reads the "islogin" flag from the "user_info_car"
 * preferences, and a logged-out user gets a toast and the login screen instead. The counts handed
 * to later screens come from two sources. refreshCounts fills the two refueling counts from the
 * home statistics request, and a MainMyCarCountEvent posted on EventBus fills the three counts for
 * the ll_weibao route. EventBus registration runs from onCreateView to onDestroy, while the
 * ButterKnife binding runs from onCreateView to onDestroyView.
 */
package com.obvoto.careasy.baselib.base.maintab.driver.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvoto.careasy.baselib.base.BaseFragment;
import com.obvoto.careasy.baselib.base.login.LoginMainActivity;
import com.obvoto.careasy.baselib.base.maintab.common.bean.MainMyCarCountEvent;
import com.obvoto.careasy.baselib.base.training.DriverTrainingActivity;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.fragment.NewVersionGWHistoryOrderFragment;
import com.obvoto.careasy.baselib.gongwu.rentplatform.performance.activity.PerformanceMainActivity;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.OrderConfigHelper;
import com.obvoto.careasy.baselib.library.utils.RefuelingNavigator;
import com.obvoto.careasy.baselib.library.utils.ShapeUtils;
import com.obvoto.careasy.personalcar.R;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DriverWorkPlatformFragment extends BaseFragment {


    /**
     * These four fields are filled by ButterKnife.bind in onCreateView and set back to null when
     * the binding is released in onDestroyView.
     */
    @BindView(R.id.ll_train)
    LinearLayout llTrain;
    @BindView(R.id.ll_oil)
    LinearLayout llOil;
    @BindView(R.id.ll_weibao)
    LinearLayout llWeibao;
    @BindView(R.id.ll_yeji)
    LinearLayout llYeji;

    /**
     * These stay null until a refreshCounts response has been handled. After that each is a
     * non-empty string, and "0" stands for any missing value. openOil passes them on exactly as
     * they are.
     */
    private String newOilOrderCount;
    private String waitConfirmOilCount;
    /**
     * These are written only by onReceiveEvent, so they stay null until the first
     * MainMyCarCountEvent arrives. openWeibao forwards them unchanged.
     */
    private String checkCount;
    private String bidCount;
    private String acceptCount;
    /**
     * This is assigned in initViews, so refreshCounts and every click handler depend on
     * onCreateView having run first.
     */
    private SharedPreferences prefs;
    private RelativeLayout topLayout;
    private Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.car_easy_driver_platform, container, false);
        // initViews uses findViewById directly, so it does not depend on the ButterKnife binding
        // made on the next line.
        initViews(view);
        unbinder = ButterKnife.bind(this, view);
        // onCreateView can run again for the same fragment instance when its view is recreated.
        // EventBus throws if an already registered subscriber registers again, which is why this
        // guard is needed.
        if (!EventBus.getDefault().isRegistered(this)) {
            //注册Eventbus的广播
            EventBus.getDefault().register(this);
        }
        return view;
    }

    private void initViews(View view) {

        topLayout = (RelativeLayout) view.findViewById(R.id.rl_top);
        // The top bar is pushed below the status bar by giving it a top margin equal to the status
        // bar height. For example, a 72 px status bar gives a 72 px margin.
        LinearLayout.LayoutParams layoutParams =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0,ShapeUtils.getStatusBarHeight(this.getActivity()),0,0);
        topLayout.setLayoutParams(layoutParams);

        // This is the same preferences file that MyMessageListView reads "auth_id" from.
        prefs = CommonUtils.getSharedPreferences(this.getActivity(), "user_info_car");
    }

    /**
     * Fetches the home statistics and stores the two refueling counts. It does nothing for a
     * logged-out user, and it updates no views itself.
     */
    public void refreshCounts() {
        String islogin = prefs.getString("islogin", "false");
        if (!"true".equals(islogin)) {
            return;
        }
        RequestTask requestTask = new RequestTask(this.getActivity(),null);
        requestTask.setDialogMode(2);
        requestTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> data, Map<String, String> headers) {
                //统计信息
                try {
                    // The "model" entry carries the statistics as JSON text. A failed cast or
                    // parse lands in the catch block below, and the previous counts are kept.
                    String jsonResult = (String) data.get("model");
                    Map<String,Object> jsonMap = JsonUtils.parseToMap(jsonResult);
                    if (jsonMap != null) {
                        // A missing key, an empty value or the literal text "null" all become "0".
                        // For example, a value of 3 becomes "3" and an empty string becomes "0".
                        // If jsonMap is null, both fields keep their earlier values.
                        if (jsonMap.get("newApplyOilOrderCount") != null) {
                            newOilOrderCount = jsonMap.get("newApplyOilOrderCount").toString();
                            if (TextUtils.isEmpty(newOilOrderCount) || "null".equals(newOilOrderCount)) {
                                newOilOrderCount = "0";
                            }
                        } else {
                            newOilOrderCount = "0";
                        }

                        if (jsonMap.get("waitConfirmOilOrderCount") != null) {
                            waitConfirmOilCount = jsonMap.get("waitConfirmOilOrderCount").toString();
                            if (TextUtils.isEmpty(waitConfirmOilCount) || "null".equals(waitConfirmOilCount)) {
                                waitConfirmOilCount = "0";
                            }
                        } else {
                            waitConfirmOilCount = "0";
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(NewVersionGWHistoryOrderFragment.recordComplete, "postFormComplete: ", e);
                }
            }
        });
        requestTask.execute(CarEasyApiConstants.reqHomeStatisticsUrl);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This unbinds the binding created in onCreateView.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    /**
     * One handler serves all four tiles and picks the action by view id. Any other id is ignored.
     */
    @OnClick({R.id.ll_train, R.id.ll_oil, R.id.ll_weibao, R.id.ll_yeji})
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ll_train) {
            openTraining();
        } else if (id == R.id.ll_oil) {
            openOil();
        } else if (id == R.id.ll_weibao) {
            openWeibao();
        } else if (id == R.id.ll_yeji) {
            openPerformance();
        }
    }

    /**
     * After the login check, this requests the organ switch details and passes them to
     * OrderConfigHelper before opening PerformanceMainActivity. If applying the config throws, the
     * activity is still started, so the screen opens whenever the callback runs.
     */
    private void openPerformance() {
        String islogin = prefs.getString("islogin", "false");
        if (TextUtils.isEmpty(islogin) || !"true".equals(islogin)) {
            showToast(getString(R.string.loginfirst));
            launchActivity(LoginMainActivity.class);
            return;
        }

        RequestTask requestTask = new RequestTask(this.getActivity(), null);
        requestTask.setDialogMode(0);
        requestTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> data, Map<String, String> headers) {
                try {
                    OrderConfigHelper.applyOrderConfig(DriverWorkPlatformFragment.this.getActivity(), data);
                    startActivity(new Intent(getActivity(), PerformanceMainActivity.class));
                } catch (Exception e) {
                    startActivity(new Intent(getActivity(), PerformanceMainActivity.class));
                }
            }
        });
        requestTask.execute(CarEasyApiConstants.organSwitchDetailUrl);

    }

    /**
     * The three counts go into a Bundle for the ARouter path. Any of them can be null if no
     * MainMyCarCountEvent has arrived yet.
     */
    private void openWeibao() {
        String islogin = prefs.getString("islogin", "false");
        if(TextUtils.isEmpty(islogin)||!"true".equals(islogin)){
            showToast(getString(R.string.loginfirst));
            launchActivity(LoginMainActivity.class);
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("checkCount",checkCount);
        bundle.putString("bidCount",bidCount);
        bundle.putString("acceptCount",acceptCount);
        ARouter.getInstance().build("/weibao/WeiBaoMainActivity").with(bundle).navigation(getActivity());
    }

    private void openOil() {
        String islogin = prefs.getString("islogin", "false");
        if(TextUtils.isEmpty(islogin)||!"true".equals(islogin)){
            showToast(getString(R.string.loginfirst));
            launchActivity(LoginMainActivity.class);
            return;
        }
        // The two refueling counts may still be null here if refreshCounts has not completed.
        RefuelingNavigator.navigateGovRefueling(getActivity(),newOilOrderCount,waitConfirmOilCount,1);
    }

    private void openTraining() {
        String islogin = prefs.getString("islogin", "false");
        if(TextUtils.isEmpty(islogin)||!"true".equals(islogin)){
            showToast(this.getString(R.string.loginfirst));
            launchActivity(LoginMainActivity.class);
            return;
        }
        // Login uses the same check as the other tiles. After that, the page opens through the
        // activity's own static helper with the fragment's context.
        DriverTrainingActivity.openTrainingPage(getContext());
    }

    /**
     * Unregistering here rather than in onDestroyView means events keep updating the counts while
     * the view is torn down and rebuilt.
     */
    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            //注销Eventbus的广播
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
    /**
     * Delivery on the main thread means these fields are written on the same thread as the click
     * handlers that read them. A null event is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(MainMyCarCountEvent event) {
        if (event != null) {
            checkCount = event.getCheckCount();
            bidCount = event.getBidCount();
            acceptCount = event.getAcceptCount();
        }
    }
}
