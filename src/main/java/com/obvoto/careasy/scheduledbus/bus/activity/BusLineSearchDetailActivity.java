/*
 * Reads a Baidu TransitRouteLine from the launching intent and draws it as a step-by-step
 * itinerary. The route's total duration goes in the header. Each walking, bus or subway step gets
 * its own inflated row in contentLayout, then a final row names the terminal. After the loop, the
 * summed walking distance and the route's total distance fill the header views. The bus and subway
 * names, in step order, form a chain of tags in historyLayout. onCreate binds every view and the
 * inflater before loadRouteLine, because showRouteDetails writes into them at once; the custom
 * action bar is set up afterwards in onSaved.
 */
package com.obvoto.careasy.scheduledbus.bus.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.search.core.VehicleInfo;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.view.HistoryLayout;
import com.obvoto.careasy.scheduledbus.R;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class BusLineSearchDetailActivity extends BaseActivity {

    /**
     * Set once in loadRouteLine from the "transitRouteLine" extra; showRouteDetails dereferences
     * it directly, so the extra must be present.
     */
    private TransitRouteLine routeLine;
    TextView timeView;
    TextView distanceView;
    TextView walkingDistanceView;
    LinearLayout contentLayout;
    HistoryLayout historyLayout;

    private LayoutInflater inflater;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bus_line_detail2);

        timeView = (TextView) findViewById(R.id.tv_time);
        distanceView = (TextView) findViewById(R.id.tv_all_distance);
        walkingDistanceView = (TextView) findViewById(R.id.tv_distance_walking);
        contentLayout = (LinearLayout)findViewById(R.id.ll_content);
        historyLayout = (HistoryLayout)findViewById(R.id.flowLayout);
        // The inflater must exist before loadRouteLine runs, because rendering inflates rows
        // synchronously.
        inflater = LayoutInflater.from(this);
        loadRouteLine();
        onSaved();
    }

    /**
     * Replaces the platform action bar content with a custom layout that holds the detail title
     * and a back button calling onBackPressed; nothing happens when the theme provides no
     * ActionBar.
     */
    private void onSaved() {
        //获取ActionBar
        android.app.ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            //自定义标题的布局
            actionBar.setCustomView(R.layout.action_bar_back_title);
            ((TextView)actionBar.getCustomView().findViewById(R.id.actionbar_title)).setText(getResources().getString(R.string.bus_detail_line));
            ((Button)actionBar.getCustomView().findViewById(R.id.btn_title_back)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            // Passing only DISPLAY_SHOW_CUSTOM clears the other display flags, so only the custom
            // view is shown and the default title and home icon are hidden.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }

    }

    private void loadRouteLine() {
        Intent intent = getIntent();
        routeLine = intent.getParcelableExtra("transitRouteLine");
        showRouteDetails();
    }

    /**
     * Steps are appended in list order, so the rows read from start to terminal; step types other
     * than WAKLING, BUSLINE and SUBWAY add no row and no tag.
     */
    private void showRouteDetails() {
        int totalTime = routeLine.getDuration();
        int totalDistance = routeLine.getDistance();
        String terminalTitle = routeLine.getTerminal().getTitle();
        String totalTimeString = formatDuration(totalTime);
        timeView.setText(totalTimeString);

        // Only walking steps add to this sum, which is shown apart from the route total; for
        // example, walks of 300 m and 450 m give 750, shown with bus_distance_m.
        int walkingDistance = 0;
        List<String> nameList = new ArrayList<>();
        List<TransitRouteLine.TransitStep> stepList = routeLine.getAllStep();
        for (int index = 0; index < stepList.size(); index++) {
            TransitRouteLine.TransitStep step = stepList.get(index);
            TransitRouteLine.TransitStep.TransitRouteStepType stepType = step.getStepType();
            if (stepType == TransitRouteLine.TransitStep.TransitRouteStepType.WAKLING) {
                int dis = step.getDistance();
                int time = step.getDuration();
                String timeString = formatDuration(time);
                String disString = formatDistance(dis);
                // The row is inflated against contentLayout with attachToRoot false, so it gets
                // that parent's layout params but is added explicitly below.
                View view = inflater.inflate(R.layout.layout_walking, contentLayout, false);
                // These locals shadow the header fields and refer to the walking row's own views,
                // not to the summary at the top.
                TextView distanceView = (TextView) view.findViewById(R.id.tv_distance);
                TextView timeView = (TextView) view.findViewById(R.id.tv_time);
                distanceView.setText(disString);
                timeView.setText(timeString);
                contentLayout.addView(view);
                walkingDistance += dis;
            } else if (stepType == TransitRouteLine.TransitStep.TransitRouteStepType.BUSLINE) {
                // Bus and subway rows share layout_busing and differ only in the icon resource.
                View view = inflater.inflate(R.layout.layout_busing, contentLayout, false);
                ImageView iconImageView = (ImageView) view.findViewById(R.id.iv_icon);
                TextView startTitleView = (TextView) view.findViewById(R.id.tv_start);
                TextView endTitleView = (TextView) view.findViewById(R.id.tv_end);
                TextView nameView = (TextView) view.findViewById(R.id.tv_name);
                TextView stationNumView = (TextView) view.findViewById(R.id.tv_station_num);
                VehicleInfo vehicleInfo = step.getVehicleInfo();
                String startTitle = step.getEntrance().getTitle();
                String endTitle = step.getExit().getTitle();
                String name = vehicleInfo.getTitle();
                int stationCount = vehicleInfo.getPassStationNum();
                iconImageView.setImageResource(R.mipmap.car_eaay_bus_route_line);
                startTitleView.setText(startTitle);
                endTitleView.setText(endTitle);
                nameView.setText(name);
                stationNumView.setText(getString(R.string.bus_station_num, stationCount));
                String tag = vehicleInfo.getTitle();
                // Names are collected in step order so the tag chain below matches the ride
                // sequence.
                nameList.add(tag);
                contentLayout.addView(view);
                System.out.println("---------title" + tag);
            } else if (stepType == TransitRouteLine.TransitStep.TransitRouteStepType.SUBWAY) {
                View view = inflater.inflate(R.layout.layout_busing, contentLayout, false);
                ImageView iconImageView = (ImageView) view.findViewById(R.id.iv_icon);
                TextView startTitleView = (TextView) view.findViewById(R.id.tv_start);
                TextView endTitleView = (TextView) view.findViewById(R.id.tv_end);
                TextView nameView = (TextView) view.findViewById(R.id.tv_name);
                TextView stationNumView = (TextView) view.findViewById(R.id.tv_station_num);
                VehicleInfo vehicleInfo = step.getVehicleInfo();
                String startTitle = step.getEntrance().getTitle();
                String endTitle = step.getExit().getTitle();
                String name = vehicleInfo.getTitle();
                int stationCount = vehicleInfo.getPassStationNum();
                iconImageView.setImageResource(R.mipmap.car_eaay_bus_subway_line);
                startTitleView.setText(startTitle);
                endTitleView.setText(endTitle);
                nameView.setText(name);
                stationNumView.setText(getString(R.string.bus_station_num, stationCount));
                nameList.add(vehicleInfo.getTitle());
                contentLayout.addView(view);
            }
        }

        // The terminal row is added after the loop, so it is always the last row, even when the
        // route has no steps.
        View view = inflater.inflate(R.layout.layout_end, contentLayout, false);
        TextView textView = (TextView) view.findViewById(R.id.tv_end_title);
        textView.setText(terminalTitle);
        contentLayout.addView(view);

        String walkingDis = formatDistance(walkingDistance);
        walkingDistanceView.setText(walkingDis);
        String totalDistanceString = formatDistance(totalDistance);
        distanceView.setText(totalDistanceString);

        // Every tag except the first shows a leading arrow, so names A, B, C render as A, →B, →C.
        if (nameList.size() > 0) {
            for (int i = 0; i < nameList.size(); i++) {
                View flowView = inflater.inflate(R.layout.flow, historyLayout, false);
                ImageView arrowIV = (ImageView) flowView.findViewById(R.id.iv_arrow);
                if (i == 0) {
                    arrowIV.setVisibility(View.GONE);
                } else {
                    arrowIV.setVisibility(View.VISIBLE);
                }
                TextView tagTV = (TextView) flowView.findViewById(R.id.tv_bus_name);
                tagTV.setText(nameList.get(i));
                historyLayout.addView(flowView);
            }
        }
    }

    /**
     * Values below 1000 are shown as whole meters; larger ones are shown as kilometers with at
     * most two decimals in the default locale, for example 950 → 950 via bus_distance_m, 2500 →
     * "2.5" and 1234 → "1.23" via bus_distance_km.
     */
    private String formatDistance(int distance) {
        String distanceString;
        if (distance / 1000 == 0) {
            distanceString = getString(R.string.bus_distance_m, distance);
        } else {
            NumberFormat format = NumberFormat.getInstance();
            format.setMaximumFractionDigits(2);
            String meter =  format.format(distance / 1000d);
            distanceString = getString(R.string.bus_distance_km, meter);
        }
        return distanceString;
    }

    /**
     * Treats the value as seconds and truncates. Under one hour only minutes are shown, so 59
     * gives 0 minutes; otherwise hours are followed by the leftover minutes, so 3725 gives 1 hour
     * and then 3725 % 3600 / 60 = 2 minutes.
     */
    private String formatDuration(int totalTime) {
        String totalTimeString;
        if (totalTime / 3600 == 0) {
            totalTimeString = getString(R.string.bus_time_minute, totalTime / 60);
        } else {
            totalTimeString = getString(R.string.bus_time_hour, totalTime / 3600) +
                    getString(R.string.bus_time_minute, totalTime % 3600 / 60);
        }
        return totalTimeString;
    }


}
