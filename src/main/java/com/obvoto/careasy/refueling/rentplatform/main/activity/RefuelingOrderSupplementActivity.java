/*
 * Hosts the fuel and charging supplement screen. start launches it with a plain intent and expects
 * no result. onCreate sets a custom action bar whose back button calls onBackPressed, and a
 * RefuelingSupplementFragment fills refueling_supplement_container.
 */
package com.obvoto.careasy.refueling.rentplatform.main.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.refueling.R;
import com.obvoto.careasy.refueling.rentplatform.main.fragment.RefuelingSupplementFragment;

/**
 * 加油充电补录
 */

public class RefuelingOrderSupplementActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.refueling_fuel_charging_suplement_activity);
        onSaved();
        // An empty string is passed as the fragment argument, so the supplement screen always
        // opens with no preselected record. A screen recreated with saved state keeps its
        // restored fragment and the user's entries.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.refueling_supplement_container, RefuelingSupplementFragment.newInstance("")).commit();
        }
    }

    /**
     * Replaces the action bar's content with the shared back-and-title layout, and does nothing
     * when the theme provides no action bar.
     */
    private void onSaved() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.action_bar_back_title);
            ((TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title)).setText(R.string.refueling_supplement);
            actionBar.getCustomView().findViewById(R.id.divider).setVisibility(View.GONE);
            ((Button) actionBar.getCustomView().findViewById(R.id.btn_title_back)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Goes through onBackPressed rather than finish, so the activity's normal back
                    // handling applies.
                    onBackPressed();
                }
            });
            // A single flag replaces every other display option, so only the custom view stays
            // visible.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    /**
     * Opens the screen with no extras; the fragment argument is fixed in onCreate, so callers
     * cannot preselect a record.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, RefuelingOrderSupplementActivity.class));
    }
}
