/*
 * Hosts BusLineTicketListFragment in the ticket_list_container view, under an action bar titled
 * with the my_ticket string. The bar's divider is hidden and its back button calls onBackPressed.
 * The fragment is created only on a fresh start; after a restore, the existing instance is looked
 * up so the field always points to the fragment on screen.
 */
package com.obvoto.careasy.scheduledbus.bus.activity;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.scheduledbus.R;
import com.obvoto.careasy.scheduledbus.bus.fragment.BusLineTicketListFragment;

/**
 * 线上票列表页面.
 */
public class BusLineTicketListActivity extends BaseActivity {

    /**
     * Kept in a field whether it was newly created or restored by the fragment manager.
     */
    BusLineTicketListFragment ticketListFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_bus_line_ticket_list_activity);

        onSaved();
        // The fragment is added only on a fresh start; after a state restore the fragment
        // manager already holds the restored instance.
        if (savedInstanceState == null) {
            // Both newInstance arguments are passed as empty strings.
            ticketListFragment = BusLineTicketListFragment.newInstance("", "");
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.ticket_list_container, ticketListFragment)
                    .commit();
        } else {
            // The restored fragment is found by its container id, the same id used when it was
            // added.
            ticketListFragment = (BusLineTicketListFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.ticket_list_container);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Without an action bar, no title, divider change or back button is applied.
     */
    private void onSaved() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.action_bar_back_title);
            TextView actionBarTitleTv = (TextView)actionBar.getCustomView().findViewById(R.id.actionbar_title);
            actionBarTitleTv.setText(getResources().getString(R.string.my_ticket));
            Button backBtn = (Button)actionBar.getCustomView().findViewById(R.id.btn_title_back);
            View divider = actionBar.getCustomView().findViewById(R.id.divider);
            // The divider from the shared action_bar_back_title layout is hidden on this screen
            // only.
            divider.setVisibility(View.GONE);
            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }
}
