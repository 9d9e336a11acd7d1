/*
 * Shows GovAddRouteFragment under a custom action bar: onCreate sets the layout, dresses the
 * action bar when one exists, then puts the fragment, built from the intent extras, into
 * add_route_container.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.carsupplemnet.activity;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.carsupplemnet.fragment.GovAddRouteFragment;

/**
 * Adds or edits one route of a government car supplement (GovAddRouteFragment), which returns it as "CarRouteBean".
 */
public class GovAddRouteActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_add_route_activity);
        // Null when the theme has no platform action bar; the title and back button are then
        // skipped, but the fragment is still added below.
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.action_bar_back_login);
            ((TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title)).setText(getString(R.string.add_route));
            ((Button) actionBar.getCustomView().findViewById(R.id.btn_title_back)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes with finish directly, not through onBackPressed.
                    finish();
                }
            });
            actionBar.getCustomView().findViewById(R.id.divider).setVisibility(View.GONE);
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
        // getExtras is null when the intent carries no extras, and that null goes to newInstance
        // as is; the container id must exist in the layout set above.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.add_route_container, GovAddRouteFragment.newInstance(getIntent().getExtras()))
                .commit();
    }
}
