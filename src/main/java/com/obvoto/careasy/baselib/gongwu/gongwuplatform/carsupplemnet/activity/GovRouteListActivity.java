/*
 * Shows RouteListFragment under a custom action bar and points it at GovAddRouteActivity for
 * adding routes. The fragment is kept in a field because both the action-bar back button and the
 * system back key go through onBackPressed, which hands the event to the fragment instead of
 * closing the activity itself.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.carsupplemnet.activity;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.carregistration.fragment.RouteListFragment;

/**
 * The routes of a government car supplement; routes are added and edited with GovAddRouteActivity, and the
 * list goes back as "route_list" on back.
 */
public class GovRouteListActivity extends BaseActivity {

    /**
     * Set in onCreate and null before that, a case onBackPressed checks for.
     */
    private RouteListFragment routeFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_route_list_activity);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.action_bar_back_login);
            ((TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title)).setText(getString(R.string.car_route_record));
            ((Button) actionBar.getCustomView().findViewById(R.id.btn_title_back)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Goes through the overridden onBackPressed, so the action-bar button and the
                    // system back key behave the same.
                    onBackPressed();
                }
            });
            actionBar.getCustomView().findViewById(R.id.divider).setVisibility(View.GONE);
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
        routeFragment = RouteListFragment.newInstance(getIntent().getExtras());
        // Set on the instance before the transaction is committed.
        routeFragment.setAddRouteActivity(GovAddRouteActivity.class);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.route_list_container, routeFragment)
                .commit();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called: leaving the screen rests on the fragment's own
        // onBackPressed, and when the fragment is null or not yet added, back does nothing.
        if (routeFragment != null && routeFragment.isAdded()) {
            routeFragment.onBackPressed();
        }
    }
}
