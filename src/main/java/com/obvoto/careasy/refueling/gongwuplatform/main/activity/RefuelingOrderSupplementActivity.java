/*
 * Hosts the refueling supplement form. onCreate places RefuelingSupplementFragment in
 * refueling_supplement_container, and the custom action bar shows the supplement title with a back
 * button that calls onBackPressed. The screen is opened through launch, as the main screen's
 * right-hand menu label does.
 */
package com.obvoto.careasy.refueling.gongwuplatform.main.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.refueling.R;
import com.obvoto.careasy.refueling.gongwuplatform.main.fragment.RefuelingSupplementFragment;

public class RefuelingOrderSupplementActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Unlike the modify and progress screens, this one leaves the status bar as the base class
        // sets it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.refueling_fuel_charging_suplement_activity);
        onSaved();
        // The fragment always gets an empty string as its argument here. A screen recreated with
        // saved state keeps its restored fragment and the user's entries.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.refueling_supplement_container, RefuelingSupplementFragment.newInstance("")).commit();
        }
    }

    /**
     * Uses the shared back-and-title bar layout; nothing is set when the activity has no action
     * bar.
     */
    private void onSaved(){
        //头部
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.action_bar_back_title);
            ((TextView)actionBar.getCustomView().findViewById(R.id.actionbar_title)).setText(R.string.refueling_supplement);
            actionBar.getCustomView().findViewById(R.id.divider).setVisibility(View.GONE);
            Button backBtn = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);
            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });

            // Shows only the custom view, since setDisplayOptions with one flag clears the default
            // title and home options.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    /**
     * Starts the screen with no extras, and onCreate reads none.
     */
    public static void launch(Context context) {
        context.startActivity(new Intent(context, RefuelingOrderSupplementActivity.class));
    }
}
