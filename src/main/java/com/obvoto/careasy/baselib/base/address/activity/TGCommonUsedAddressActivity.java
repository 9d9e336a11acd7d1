/*
 * Shows the common-address and common-route lists as two tabs inside the indicator pager base
 * class, with a custom action bar. The base class asks getInitialTab for the tab list and the
 * starting tab, which here is always the first. The action bar's right-hand text reads as sort and
 * opens the sort screen; back finishes the activity.
 */
package com.obvoto.careasy.baselib.base.address.activity;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.address.fragment.TGCommonUsedAddressFragment;
import com.obvoto.careasy.baselib.base.address.fragment.TGCommonUsedRouteFragment;
import com.obvoto.careasy.baselib.base.viewpager.IndicatorFragmentActivity;

import java.util.List;

public class TGCommonUsedAddressActivity extends IndicatorFragmentActivity implements View.OnClickListener {

    /**
     * Index of the tab to open first; 0 is the address tab, the first one added.
     */
    private int defaultTab = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar();
    }

    private void initActionBar(){
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.car_easy_rent_action_bar_title);
            TextView carModelTextView =
                    (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
            carModelTextView.setText(getResources().getString(R.string.common_management));
            Button backButton = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);
            TextView rightTextView = (TextView) actionBar.getCustomView().findViewById(R.id.acitionbar_right_title);
            rightTextView.setVisibility(View.VISIBLE);
            rightTextView.setText(getResources().getString(R.string.sort));
            rightTextView.setTextColor(getResources().getColor(R.color.c7));
            rightTextView.setOnClickListener(this);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    @Override
    protected int getInitialTab(List<TabInfo> tabs) {
        // titleIndex++ gives the address tab index 0 and the route tab index 1.
        int titleIndex = 0;
        tabs.add(new TabInfo(titleIndex++, getString(R.string.commonaddress),
                TGCommonUsedAddressFragment.newInstance().getClass()));
        tabs.add(new TabInfo(titleIndex, getString(R.string.common_route),
                TGCommonUsedRouteFragment.newInstance().getClass()));
        return defaultTab;
    }

    @Override
    public void onClick(View view) {
        // Only the right-hand title is wired to this listener, so any click here opens the sort
        // screen.
        launchActivity(TGCommonUsedSortAddressActivity.class);
    }
}
