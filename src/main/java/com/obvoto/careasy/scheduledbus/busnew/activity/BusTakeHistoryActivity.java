/*
 * Shows the ride history. A BusTakeHistoryFragment sits in history_container under an action bar
 * whose back button finishes the activity, and start() launches it with no extras.
 */
package com.obvoto.careasy.scheduledbus.busnew.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.scheduledbus.R;
import com.obvoto.careasy.scheduledbus.busnew.fragment.BusTakeHistoryFragment;

/**
 * 乘车历史
 */
public class BusTakeHistoryActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only changes the action bar, so it can run before setContentView.
        onSaved();
        setContentView(R.layout.scheduledbus_bus_take_history_activity);
        // Added only on a fresh start; after a state restore the fragment manager already holds
        // the restored fragment.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.history_container,new BusTakeHistoryFragment())
                    .commit();
        }
    }

    private void onSaved() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.action_bar_back_title);
            ((TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title))
                    .setText(getResources().getString(R.string.scheduledbus_take_history));

            ((Button) actionBar.getCustomView().findViewById(R.id.btn_title_back))
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            finish();
                        }
                    });
            // Leaves the custom title layout as the only thing drawn in the bar.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    /**
     * Needs no extras, because the fragment is built with its no-argument constructor.
     */
    public static void start(Context context){
        Intent intent = new Intent(context,BusTakeHistoryActivity.class);
        context.startActivity(intent);
    }
}
