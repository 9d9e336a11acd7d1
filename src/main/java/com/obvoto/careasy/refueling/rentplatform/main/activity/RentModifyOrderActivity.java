/*
 * Hosts the order-modification screen. It turns off the base class's status-bar tinting, paints
 * the status bar white and sets a back-and-title action bar. On first creation it puts an
 * ApplyMainFragment, built from the "order" intent extra, into modify_order_container.
 */
package com.obvoto.careasy.refueling.rentplatform.main.activity;

import android.app.ActionBar;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.library.utils.statusbar.ActivityStyler;
import com.obvoto.careasy.refueling.R;
import com.obvoto.careasy.refueling.rentplatform.main.fragment.ApplyMainFragment;

public class RentModifyOrderActivity extends BaseActivity implements ApplyMainFragment.OnFragmentInteractionListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the value is already in place when the base class's
        // onCreate runs; the white status bar is applied only after that.
        statusBarTinted = false;
        super.onCreate(savedInstanceState);
        ActivityStyler.setStatusBarColor(this, Color.WHITE);
        setContentView(R.layout.refueling_modify_order_activity);
        onSaved();
        // A screen recreated with saved state keeps its restored fragment and the user's edits.
        if (savedInstanceState == null) {
            // A missing extra yields null, which is passed to the fragment unchanged.
            String order = getIntent().getStringExtra("order");
            getSupportFragmentManager().beginTransaction().replace(R.id.modify_order_container, ApplyMainFragment.newInstance(order)).commit();
        }
    }

    private void onSaved() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.action_bar_back_title);
            ((TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title)).setText(R.string.refueling_modify_order);
            actionBar.getCustomView().findViewById(R.id.divider).setVisibility(View.GONE);
            ((Button) actionBar.getCustomView().findViewById(R.id.btn_title_back)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            // Leaves only the custom view in the action bar, since one flag replaces all the
            // others.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }
}
