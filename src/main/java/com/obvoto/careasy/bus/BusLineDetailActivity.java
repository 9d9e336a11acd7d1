/*
 * Reads a DetailBusLineBean and the user's station name from the intent and builds its layout in
 * code. The layout holds the first and last bus times, two buttons named after the two directions,
 * and a container that shows one fragment at a time. Each button replaces the container's fragment
 * with the forward or reverse fragment, passing a new copy of the station list plus the station
 * name; the forward fragment is shown during onCreate. The container id is saved with the instance
 * state so that, after recreation, restored fragments find the same container.
 */
package com.obvoto.careasy.bus;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.bus.bean.DetailBusLineBean;
import com.obvoto.careasy.bus.fragment.ForwardBusFragment;
import com.obvoto.careasy.bus.fragment.ReverseBusFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One bus line through a nearby station: its times and its stations in either direction
 * (extras "list": the DetailBusLineBean, "sn": the station the user stands at).
 */
public class BusLineDetailActivity extends BaseActivity {

    private DetailBusLineBean line;
    private String stationName;
    private int containerId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The "list" extra must be present, because line is used right away by initActionBar and
        // the times text.
        line = getIntent().getParcelableExtra("list");
        stationName = getIntent().getStringExtra("sn");
        initActionBar();

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView times = new TextView(this);
        // Padding is given in raw pixels, not dp.
        times.setPadding(24, 24, 24, 24);
        times.setText(line.getStartTime() + " - " + line.getEndTime());
        root.addView(times);

        LinearLayout tabs = new LinearLayout(this);
        final Button forward = new Button(this);
        forward.setText(line.getForwardLine());
        final Button reverse = new Button(this);
        reverse.setText(line.getReverseLine());
        // Zero width with weight 1 on both buttons splits the row equally between them.
        tabs.addView(forward, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        tabs.addView(reverse, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(tabs);

        FrameLayout container = new FrameLayout(this);
        // A new id on first creation; after recreation the saved id is reused so FragmentManager
        // puts its restored fragment back into this container.
        containerId = savedInstanceState == null ? View.generateViewId() : savedInstanceState.getInt("containerId");
        container.setId(containerId);
        // Zero height with weight 1 gives the container all the height left below the times and
        // buttons.
        root.addView(container, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        // A null station list becomes an empty list, so the copies below never fail.
        final List<String> stations = line.getStations() == null ? new ArrayList<String>() : line.getStations();
        // both fragments reverse the list they get, so the forward one gets it from the last stop
        final List<String> fromLast = new ArrayList<>(stations);
        // For stations A, B, C, fromLast becomes C, B, A; the forward fragment receives C, B, A
        // and the reverse fragment receives A, B, C.
        Collections.reverse(fromLast);
        forward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click passes a new copy, so a fragment that changes its list leaves
                // fromLast and stations untouched for the next click.
                show(ForwardBusFragment.newInstance(new ArrayList<>(fromLast), stationName));
            }
        });
        reverse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show(ReverseBusFragment.newInstance(new ArrayList<>(stations), stationName));
            }
        });
        // Runs on every onCreate, including recreation, so the forward fragment replaces whatever
        // fragment was restored.
        show(ForwardBusFragment.newInstance(new ArrayList<>(fromLast), stationName));
    }

    private void show(Fragment fragment) {
        // commitAllowingStateLoss lets the replace go through even after the state has been saved;
        // such a change may then be missing after a restore.
        getSupportFragmentManager().beginTransaction().replace(containerId, fragment).commitAllowingStateLoss();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so onCreate can reuse the same container id.
        outState.putInt("containerId", containerId);
    }

    private void initActionBar() {
        // getActionBar is the framework action bar; when the theme has none, no title and no back
        // button are set up.
        ActionBar actionBar = getActionBar();
        if (actionBar == null) {
            return;
        }
        actionBar.setCustomView(R.layout.car_easy_rent_action_bar_title);
        ((TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title)).setText(line.getBusLineName());
        actionBar.getCustomView().findViewById(R.id.btn_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Only the custom view is shown, in place of the default title.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
    }
}
