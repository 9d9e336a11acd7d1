/*
 * Hosts the route-record list and sends every back action to RouteListFragment, which decides what
 * happens next; this covers both the system key and the action-bar button. onCreate keeps a
 * reference to the fragment it builds from the intent extras, so onBackPressed can reach it.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.carregistration.activity;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.carregistration.fragment.RouteListFragment;

/**
 * 行程记录Activity，返回操作交给RouteListFragment处理<br />
 *
 */
public class RouteListActivity extends BaseActivity {

  RouteListFragment routeFragment;

  @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_route_list_activity);

        onSaved();

        routeFragment = RouteListFragment.newInstance(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.route_list_container, routeFragment)
                .commit();
    }

    /**
     * super is never called, so the activity never finishes here by itself. If the fragment is not
     * added, back does nothing at all.
     */
    @Override
    public void onBackPressed() {
        if (routeFragment != null && routeFragment.isAdded()) {
            routeFragment.onBackPressed();
        }
    }

    private void onSaved() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.action_bar_back_login);
            ((TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title)).setText(getString(R.string.car_route_record));
            ((Button) actionBar.getCustomView().findViewById(R.id.btn_title_back)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Goes through onBackPressed rather than finish, so the bar button and the
                    // hardware key take the same path through the fragment.
                    RouteListActivity.this.onBackPressed();
                }
            });
            actionBar.getCustomView().findViewById(R.id.divider).setVisibility(View.GONE);
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

}
