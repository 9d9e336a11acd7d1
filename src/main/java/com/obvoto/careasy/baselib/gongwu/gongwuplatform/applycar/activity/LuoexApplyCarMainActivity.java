/*
 * Hosts the tabbed screen for applying for an official car, built on IndicatorFragmentActivity,
 * which gets its tabs from getInitialTab. onCreate registers the activity on the default EventBus,
 * and the activity finishes itself when a FinishEvent arrives. onDestroy unregisters it and
 * releases the map controller. A MapViewController is created with this activity as its location
 * listener and asked to load a route, but location updates are ignored. A stored preference
 * decides which fragment fills the fourth tab.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.activity;

import android.app.ActionBar;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.viewpager.IndicatorFragmentActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.FinishEvent;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.fragment.LuoexOrderFragment;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.fragment.LuoexPickUpStationFragment;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.fragment.LuoexSelfDriverFragment;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.fragment.LuoexTimeSharingRentFragment;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.fragment.LuoexTransferFragment;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.siwuperson.travel.viewmodel.MapViewController;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 申请公务车主界面
 */
public class LuoexApplyCarMainActivity extends IndicatorFragmentActivity implements MapViewController.LocationListener {

    /**
     * Created in onCreate and released in onDestroy, so it exists for the whole life of the
     * activity.
     */
    private MapViewController viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration is paired with the unregister call in onDestroy. ThreadMode.MAIN delivers
        // FinishEvent on the main thread, where calling finish is allowed.
        EventBus.getDefault().register(this);
        initActionBar();
        initViewModel();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(FinishEvent event) {//方法名随意写,内部的参数必须是你收到的eventbus发送过来的事件
        if (event != null) {
            //事件不为空
            finish();
        }
    }

    private void initViewModel() {
        viewModel = new MapViewController(this, this);
        viewModel.loadRoute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The controller is released after EventBus unregistration, so no event can arrive for
        // this activity once the controller is gone.
        viewModel.onDestroy();
    }

    /**
     * 初始化
     */
    private void initActionBar() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.action_bar_back_login);
            ((TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title)).setText(getResources().getString(R.string.gwycstr));
            // This layout has a divider that is hidden here, unlike the plain back-and-title bar.
            actionBar.getCustomView().findViewById(R.id.divider).setVisibility(View.GONE);

            Button button = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    @Override
    protected int getInitialTab(List<TabInfo> tabs) {
        // Reads enableSelfDriverSwitch from the user_info_car preferences. A missing value
        // defaults to "" and so counts as not enabled.
        SharedPreferences params = CommonUtils.getPreferences(this, "user_info_car");
        String str = params.getString("enableSelfDriverSwitch", "");
        // The tab ids are 0, 1 and 3, then 5 or 2, so an id is not the same as a tab's position in
        // the list.
        tabs.add(new TabInfo(0, getString(R.string.appointment), LuoexOrderFragment.class));
        tabs.add(new TabInfo(1, getString(R.string.airplane_reception), LuoexTransferFragment.class));
        tabs.add(new TabInfo(3, getString(R.string.main_private_new_top_4), LuoexPickUpStationFragment.class));
        // Only the exact, case-sensitive value "YES" selects the self-driver fragment with id 5.
        // Any other value selects the time-sharing fragment with id 2. Both appear under the same
        // time-sharing title.
        if ("YES".equals(str)) {
            tabs.add(new TabInfo(5, getString(R.string.time_sharing_rent), LuoexSelfDriverFragment.class));
        } else {
            tabs.add(new TabInfo(2, getString(R.string.time_sharing_rent), LuoexTimeSharingRentFragment.class));
        }
        return 0;
    }

    @Override
    public void onLocationChanged(String address, double lat, double lng) {

    }
}
