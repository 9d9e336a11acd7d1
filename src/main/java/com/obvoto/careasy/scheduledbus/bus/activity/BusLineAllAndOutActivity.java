/*
 * Shows the full bus-line list and, when the out card is tapped, stacks an out-lines list over it
 * in the same container. Both fragments are built from the launching Intent's extras, which start
 * fills with a parcelable list under busLineData. Switching to the out list hides the card,
 * changes the title and adds a back-stack entry. Back undoes these steps and leaves the activity
 * only when the back stack is empty. fragmentManager is set in showAllLines, so onCreate must call
 * it before any tap or back press.
 */
package com.obvoto.careasy.scheduledbus.bus.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.scheduledbus.R;
import com.obvoto.careasy.scheduledbus.bus.bean.CollectedBusLineBean;
import com.obvoto.careasy.scheduledbus.bus.fragment.BusLineOutListFragment;
import com.obvoto.careasy.scheduledbus.bus.fragment.BusLinesListFragment;

import java.util.ArrayList;

public class BusLineAllAndOutActivity extends BaseActivity {
    private static final String TAG = BusLineAllAndOutActivity.class.getSimpleName();
    private BusLinesListFragment allLinesFragment;
    private BusLineOutListFragment outLinesFragment;
    private Bundle extras;
    private FragmentManager fragmentManager;
    TextView titleView;
    CardView outLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_bus_line_all_and_out_activity);

        outLayout = (CardView) findViewById(R.id.view_out_layout);
        outLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSaved();
            }
        });

        setupActionBar();

        // Extras must be loaded before showAllLines builds the all-lines fragment from them.
        loadExtras();

        showAllLines();
    }

    @Override
    public void onBackPressed() {

        // Example: after one tap on the out card the count is 1, so back pops to the full list;
        // the next back sees 0 and leaves the activity.
        if (fragmentManager.getBackStackEntryCount() == 0) {
            super.onBackPressed();
        } else {
            // Undoes what onSaved changed, because popping the transaction restores only the
            // fragments, not the card or the title.
            outLayout.setVisibility(View.VISIBLE);
            titleView.setText(R.string.bus_line_all);
            fragmentManager.popBackStack();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void loadExtras() {
        final Intent intent = getIntent();
        if (null != intent) {
            extras = intent.getExtras();
        }

    }


    /**
     * 初始化ActionBar
     */
    private void setupActionBar() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.action_bar_back_title);
            titleView = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
            titleView.setText(getResources().getString(R.string.bus_line_all));
            Button backButton = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
            actionBar.getCustomView().findViewById(R.id.divider).setVisibility(View.GONE);
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    private void showAllLines() {
        fragmentManager = getSupportFragmentManager();
        // After a configuration change the fragment manager restores the tagged fragment itself,
        // so looking it up first keeps a second copy from being added.
        allLinesFragment = (BusLinesListFragment) fragmentManager.findFragmentByTag("all_line");
        if (allLinesFragment == null) {
            allLinesFragment = BusLinesListFragment.newInstance(extras);
            fragmentManager.beginTransaction().add(R.id.bus_line_list_container, allLinesFragment, "all_line").commit();
        }
    }



    public void onSaved() {
        outLayout.setVisibility(View.GONE);
        titleView.setText(R.string.bus_line_out);
        if (outLinesFragment == null) {
            // The same instance is reused on later taps; popping the back stack removes it from
            // the container, so adding it again is allowed.
            outLinesFragment = BusLineOutListFragment.newInstance(extras);
        }
        fragmentManager.beginTransaction().add(R.id.bus_line_list_container, outLinesFragment, "out_line").addToBackStack("out_line").commit();
    }

    public static void start(Activity context, ArrayList<CollectedBusLineBean> data) {
        Intent intent = new Intent(context, BusLineAllAndOutActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("busLineData", data);
        intent.putExtras(bundle);
        // Uses startActivityForResult with request code 123, so the caller receives the result in
        // onActivityResult.
        context.startActivityForResult(intent, 123);
    }
}
