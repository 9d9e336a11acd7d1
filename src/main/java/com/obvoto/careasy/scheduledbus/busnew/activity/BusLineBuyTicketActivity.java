/*
 * Shows the ticket purchase screen. start() puts a bus-line string under "bus_line_bean", and
 * onCreate reads it back and passes it to a BusLineBuyTicketFragment in buy_ticket_container,
 * while onSaved sets a titled action bar whose back button finishes the activity.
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
import com.obvoto.careasy.scheduledbus.busnew.fragment.BusLineBuyTicketFragment;

/**
 * 购票页
 */
public class BusLineBuyTicketActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.scheduledbus_buy_ticket_activity);
        // Null when the activity was started without this extra; it is passed to the fragment
        // unchanged.
        String newBusLineBean = getIntent().getStringExtra("bus_line_bean");
        onSaved();

        // The fragment is added only on a fresh start, because after recreation the fragment
        // manager restores the earlier one and adding again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.buy_ticket_container,BusLineBuyTicketFragment.newInstance(newBusLineBean,""))
                    .commit();
        }
    }

    private void onSaved() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.action_bar_back_title);
            ((TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title))
                    .setText(getResources().getString(R.string.scheduledbus_buy));

            ((Button) actionBar.getCustomView().findViewById(R.id.btn_title_back))
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            finish();
                        }
                    });
            // Setting only DISPLAY_SHOW_CUSTOM clears the other display flags, so the custom
            // layout is the only thing drawn in the bar.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    public static void start(Context context, String newBusLineBean) {
        Intent intent = new Intent(context, BusLineBuyTicketActivity.class);
        intent.putExtra("bus_line_bean", newBusLineBean);
        context.startActivity(intent);
    }

}
