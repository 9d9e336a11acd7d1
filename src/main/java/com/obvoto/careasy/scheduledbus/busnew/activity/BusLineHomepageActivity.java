/*
 * Hosts two tabs, bus lines and tickets, as fragments in homepage_container that are hidden and
 * shown instead of replaced. A tab tap goes through onViewClicked, which restyles the tab bar and
 * action bar in updateTabs and then changes the visible fragment in showTab. Fragments are created
 * lazily and tagged with their class name, so onCreate can find them by tag after recreation. The
 * activity stays registered on the default EventBus from onCreate to onDestroy, and a
 * TabSwitchEvent brings it back to the bus tab and selects tab 2 inside that fragment.
 */
package com.obvoto.careasy.scheduledbus.busnew.activity;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.baidu.mobstat.StatService;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.scheduledbus.R;
import com.obvoto.careasy.scheduledbus.busnew.bean.event.BusEvents;
import com.obvoto.careasy.scheduledbus.busnew.fragment.BusLinePageFragment;
import com.obvoto.careasy.scheduledbus.busnew.fragment.TicketPageFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 班车与车票首页
 */
@Route(path = "/scheduledbus/BusLineHomepageActivity")
public class BusLineHomepageActivity extends BaseActivity {


    /**
     * Scan button on the action bar, hidden as soon as it is set up; it stays null when there is
     * no action bar.
     */
    ImageView actionBarRightImage;
    /**
     * Opens the ride history and is visible only on the ticket tab; updateTabs uses it without a
     * null check, so it depends on onSaved having found an action bar.
     */
    TextView actionBarRightText;
    View tabTicketGroup;
    View tabBusGroup;
    ImageView busTicketImage;
    TextView busTicketText;
    ImageView busLineImage;
    TextView busLineText;

    /**
     * Created by showTab or found by tag in onCreate; it stays null until the bus tab has been
     * shown once in this fragment manager.
     */
    private BusLinePageFragment busLineFragment;
    private TicketPageFragment ticketFragment;
    TextView actionBarTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_bus_line_homepage_activity);
        tabBusGroup = findViewById(R.id.tab_bus_gp);
        tabTicketGroup = findViewById(R.id.tab_ticket_gp);
        busLineImage = (ImageView) findViewById(R.id.bus_line_image);
        busLineText = (TextView) findViewById(R.id.bus_line_tv);
        busTicketImage = (ImageView) findViewById(R.id.bus_ticket_image);
        busTicketText = (TextView) findViewById(R.id.bus_ticket_tv);
        findViewById(R.id.tab_ticket_gp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
        findViewById(R.id.tab_bus_gp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
        // Registration is matched by the unregister in onDestroy, so the bus drops its reference
        // to this activity when it is destroyed.
        EventBus.getDefault().register(this);
        // After recreation the fragment manager has already restored the tab fragments.
        busLineFragment = (BusLinePageFragment) getSupportFragmentManager().findFragmentByTag(BusLinePageFragment.class.getName());
        ticketFragment = (TicketPageFragment) getSupportFragmentManager().findFragmentByTag(TicketPageFragment.class.getName());
        // Has to run before performClick, because updateTabs writes actionBarRightText and
        // actionBarTitle, and those are assigned here.
        onSaved();
        // Selects the bus tab on every creation, including after recreation, using the same
        // onViewClicked path as a real tap.
        tabBusGroup.performClick();
        StatService.onEvent(BusLineHomepageActivity.this, "goCommuterBus", getString(R.string.bus_main));

    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void onSaved() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.scheduledbus_actionbar);

            actionBarTitle = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
            actionBarTitle.setText(getResources().getString(R.string.bus_main));

            ((Button) actionBar.getCustomView().findViewById(R.id.btn_title_back))
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onBackPressed();
                        }
                    });

            actionBarRightImage = (ImageView) actionBar.getCustomView().findViewById(R.id.acitionbar_right_image);
            actionBarRightImage.setVisibility(View.GONE);
            actionBarRightImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyQtScanActivity.start(BusLineHomepageActivity.this, true);
                }
            });

            actionBarRightText = (TextView) actionBar.getCustomView().findViewById(R.id.acitionbar_right_tv);
            actionBarRightText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BusTakeHistoryActivity.start(BusLineHomepageActivity.this);
                }
            });

            actionBar.getCustomView().findViewById(R.id.divider).setVisibility(View.GONE);

            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        }
    }

    /**
     * Clicks from views other than the two tab groups are ignored both here and in updateTabs.
     */
    public void onViewClicked(View view) {
        updateTabs(view);
        int id = view.getId();
        if (id == R.id.tab_bus_gp) {
            showTab(0);
        } else if (id == R.id.tab_ticket_gp) {
            showTab(1);
        }
    }

    /**
     * The selected tab gets its plain drawable and color_4897FF, and the other tab gets its "_no"
     * drawable and c7. The title and the right-hand text also change to match the tab.
     */
    private void updateTabs(View view) {
        int id = view.getId();
        if (id == R.id.tab_bus_gp) {
            busLineImage.setImageResource(R.drawable.car_easy_shuttlebus);
            busLineText.setTextColor(getResources().getColor(R.color.color_4897FF));
            busTicketImage.setImageResource(R.drawable.car_easy_ticket_no);
            busTicketText.setTextColor(getResources().getColor(R.color.c7));
            actionBarRightText.setVisibility(View.GONE);
            actionBarTitle.setText(getResources().getString(R.string.bus_main));
        } else if (id == R.id.tab_ticket_gp) {
            busLineImage.setImageResource(R.drawable.car_easy_shuttlebus_no);
            busLineText.setTextColor(getResources().getColor(R.color.c7));
            busTicketImage.setImageResource(R.drawable.car_easy_ticket);
            busTicketText.setTextColor(getResources().getColor(R.color.color_4897FF));
            actionBarRightText.setVisibility(View.VISIBLE);
            actionBarTitle.setText(getResources().getString(R.string.bus_line_ticket));
        }
    }

    /**
     * Hides every fragment that exists in the same transaction that shows the chosen one, so after
     * commit at most one is visible.
     */
    private void hideFragments(FragmentTransaction transaction) {

        if (busLineFragment != null) {
            transaction.hide(busLineFragment);
        }
        if (ticketFragment != null) {
            transaction.hide(ticketFragment);
        }
    }

    /**
     * For example, the first showTab(1) hides busLineFragment, then creates ticketFragment and
     * adds it with its tag. A later showTab(0) hides both and shows busLineFragment again. Any
     * other index hides both and shows nothing.
     */
    private void showTab(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        hideFragments(transaction);

        switch (index) {
            case 0:
                if (busLineFragment == null) {
                    busLineFragment = BusLinePageFragment.newInstance();
                    transaction.add(R.id.homepage_container, busLineFragment, BusLinePageFragment.class.getName());
                } else {
                    transaction.show(busLineFragment);
                }
                break;
            case 1:
                if (ticketFragment == null) {
                    ticketFragment = TicketPageFragment.newInstance();
                    transaction.add(R.id.homepage_container, ticketFragment, TicketPageFragment.class.getName());
                } else {
                    transaction.show(ticketFragment);
                }
                break;
        }

        // Allows the switch to go through after state has been saved, for example when an event
        // arrives while the activity is stopped. The cost is that this change can be lost if the
        // activity is recreated afterwards.
        transaction.commitAllowingStateLoss();

    }

    /**
     * Delivered on the main thread because the handler changes views and runs fragment
     * transactions.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(BusEvents.TabSwitchEvent event){
        // Calls updateTabs and showTab directly, which has the same effect as tapping the bus tab.
        updateTabs(tabBusGroup);
        showTab(0);
        if(busLineFragment != null){
            busLineFragment.selectTab(2);
        }
    }
}
