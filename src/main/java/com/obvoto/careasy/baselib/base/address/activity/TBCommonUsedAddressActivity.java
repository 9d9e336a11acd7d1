package com.obvoto.careasy.baselib.base.address.activity;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obvoto.careasy.baselib.AppResources.ColorRes;
import com.obvoto.careasy.baselib.AppResources.IdRes;
import com.obvoto.careasy.baselib.AppResources.LayoutRes;
import com.obvoto.careasy.baselib.AppResources.StringRes;
import com.obvoto.careasy.baselib.base.address.fragment.TBCommonUsedAddressFragment;
import com.obvoto.careasy.baselib.base.address.fragment.TBCommonUsedRouteFragment;
import com.obvoto.careasy.baselib.base.viewpager.IndicatorFragmentActivity;

import java.util.List;

/**
 * 常用地址管理
 */

public class TBCommonUsedAddressActivity extends IndicatorFragmentActivity  implements View.OnClickListener {

    private int currentTab = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar();
    }

    private void initActionBar() {
        ActionBar actionBar = getActionBar();
        if (null != actionBar) {

            actionBar.setCustomView(LayoutRes.car_easy_rent_action_bar_title);
            ((TextView) actionBar.getCustomView().findViewById(IdRes.actionbar_title)).setText(getResources().getString(StringRes.common_management));
            Button backBt = (Button) actionBar.getCustomView().findViewById(IdRes.btn_title_back);
            TextView finishText = (TextView) actionBar.getCustomView().findViewById(IdRes.acitionbar_right_title);
            finishText.setVisibility(View.VISIBLE);
            finishText.setText(getResources().getString(StringRes.sort));
            finishText.setTextColor(getResources().getColor(ColorRes.c7));
            finishText.setOnClickListener(this);
            backBt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    @Override
    protected int getInitialTab(List<TabInfo> tabs) {
        // Only the fragment class is used; newInstance is called just to obtain it, and the host
        // builds its own instances.
        tabs.add(new TabInfo(0, getString(StringRes.commonaddress),TBCommonUsedAddressFragment.newInstance().getClass()));
        tabs.add(new TabInfo(1, getString(StringRes.common_route), TBCommonUsedRouteFragment.newInstance().getClass()));

        // The tab index returned here is the one shown first; it is 0, which is the address tab.
        return currentTab;
    }

    @Override
    public void onClick(View v) {
        // The only view registered with this listener is the Sort text, so no id check is needed.
        launchActivity(TBCommonUsedSortAddressActivity.class);
    }
}
