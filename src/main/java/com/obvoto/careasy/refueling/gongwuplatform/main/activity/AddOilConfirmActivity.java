/*
 * Shows the confirmation screen for one refueling order. start() launches it for a result and
 * passes the order id as an extra. onCreate places an AddOilConfirmFragment built from that id
 * into the container, and the action bar gets the order-modification title and a back button.
 */
package com.obvoto.careasy.refueling.gongwuplatform.main.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.refueling.R;
import com.obvoto.careasy.refueling.gongwuplatform.main.fragment.AddOilConfirmFragment;

public class AddOilConfirmActivity extends BaseActivity {
    /**
     * The context must be an Activity, because it is cast to call startActivityForResult; the
     * caller's onActivityResult then sees request code 1111.
     */
    public static void start(Context context, String orderId) {
        Intent intent = new Intent(context, AddOilConfirmActivity.class);
        intent.putExtra("refueling_order", orderId);
        ((Activity) context).startActivityForResult(intent, 1111);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.refueling_add_oil_confirm_activity);
        onSaved();
        // A screen recreated with saved state keeps its restored fragment and the user's edits.
        if (savedInstanceState == null) {
            // The extra key must match the one written in start(); if the extra is absent, the
            // fragment receives null.
            String orderId = getIntent().getStringExtra("refueling_order");
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.add_oil_container, AddOilConfirmFragment.newInstance(orderId))
                    .commit();
        }
    }

    /**
     * Swaps the action bar for a custom back-and-title layout; when the theme gives no action bar
     * this does nothing.
     */
    private void onSaved() {
        ActionBar actionBar = getActionBar();
        if(actionBar != null) {
            actionBar.setCustomView(R.layout.action_bar_back_title);
            TextView title = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
            title.setText(R.string.refueling_modify_order);
            View divider = actionBar.getCustomView().findViewById(R.id.divider);
            divider.setVisibility(View.GONE);
            Button backBtn = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);
            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
            // Without DISPLAY_SHOW_CUSTOM the custom view set above would not be shown.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }
}
