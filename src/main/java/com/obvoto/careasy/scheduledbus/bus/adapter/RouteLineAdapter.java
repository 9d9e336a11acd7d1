/*
 * Shows transit route plans as rows with the total duration, the total walking distance and the
 * chain of bus and subway lines to ride. getView builds each row from one TransitRouteLine: it
 * splits the duration into hours and minutes, sums the walking steps, collects vehicle titles in
 * step order and adds one tag per title to a HistoryLayout. Tapping a row passes the route line
 * itself in an Intent to the search detail screen.
 */
package com.obvoto.careasy.scheduledbus.bus.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.search.route.TransitRouteLine;
import com.obvoto.careasy.baselib.library.utils.LogUtils;
import com.obvoto.careasy.baselib.view.HistoryLayout;
import com.obvoto.careasy.scheduledbus.R;
import com.obvoto.careasy.scheduledbus.bus.activity.BusLineSearchDetailActivity;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class RouteLineAdapter extends BaseAdapter {

    private Context context;

    private List<TransitRouteLine> routeLines;

    private final LayoutInflater inflater;

    public RouteLineAdapter(List<TransitRouteLine> routeLines, Context context) {
        this.routeLines = routeLines;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public int getCount() {
        return routeLines.size();
    }

    @Override
    public Object getItem(int position) {
        return routeLines.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final TransitRouteLine routeLine = routeLines.get(position);
        // A fresh row is inflated on every call and convertView is not used, so the flow layout
        // always starts empty and tags from another route never pile up.
        View view = View.inflate(context, R.layout.item_bus_line, null);
        TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
        TextView tv_get_off = (TextView) view.findViewById(R.id.tv_distance);
        HistoryLayout flowLayout = (HistoryLayout) view.findViewById(R.id.flowLayout);
        //跳转页面
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, BusLineSearchDetailActivity.class);
                // The whole route object travels in the extras under the key "transitRouteLine",
                // which the detail screen reads back by that key.
                intent.putExtra("transitRouteLine", routeLine);
                context.startActivity(intent);
            }
        });
        LogUtils.log("busdev", "position-->" + position);

        //路线规划的耗时:
        int duration = routeLine.getDuration();
        // A zero quotient means under an hour, so only minutes show; e.g. 4500 gives 1 hour plus
        // (4500 % 3600) / 60 = 15 minutes, while 1800 gives 30 minutes alone. Leftover seconds are
        // dropped by integer division.
        if (duration / 3600 == 0) {
            String min = context.getString(R.string.bus_time_minute, duration / 60);
            tv_time.setText(min);
        } else {
            String hour = context.getString(R.string.bus_time_hour, duration / 3600);
            String min = context.getString(R.string.bus_time_minute, (duration % 3600) / 60);
            tv_time.setText(hour + min);
        }

        ArrayList<String> arrayList = new ArrayList<>();
        List<TransitRouteLine.TransitStep> allStep = routeLine.getAllStep();
        int total_distance = 0;
        for (int i = 0; i < allStep.size(); i++) {
            TransitRouteLine.TransitStep transitStep = allStep.get(i);
            TransitRouteLine.TransitStep.TransitRouteStepType stepType = transitStep.getStepType();
            System.out.println("---------stepType" + stepType);
            // Only walking steps add to the distance, and only bus and subway steps add a title,
            // kept in travel order; other step types are skipped.
            if (stepType == TransitRouteLine.TransitStep.TransitRouteStepType.WAKLING) {
                //步行
                int distance = transitStep.getDistance();
                total_distance += distance;
            } else if (stepType == TransitRouteLine.TransitStep.TransitRouteStepType.BUSLINE) {
                //公交
                String title = transitStep.getVehicleInfo().getTitle();
                arrayList.add(title);
                System.out.println("---------title" + title);
            } else if (stepType == TransitRouteLine.TransitStep.TransitRouteStepType.SUBWAY) {
                //地铁
                arrayList.add(transitStep.getVehicleInfo().getTitle());
            }
        }


        // Sums under 1000 are shown unchanged with the bus_distance_walking_mi string; larger ones
        // are divided by 1000 as a double and formatted with at most two decimals in the default
        // locale, e.g. 1500 becomes 1.5 and 1234 becomes 1.23.
        if (total_distance / 1000 == 0) {
            String distance = context.getString(R.string.bus_distance_walking_mi,total_distance);
            tv_get_off.setText(distance);
        } else {
            NumberFormat numberFormat = NumberFormat.getInstance();
            numberFormat.setMaximumFractionDigits(2);
            String format = numberFormat.format((double) total_distance / 1000);

            String distance = context.getString(R.string.bus_distance_walking_gl,format);

            tv_get_off.setText(distance);
        }


        //动态布局
        if (arrayList.size() > 0) {

            for (int i = 0; i < arrayList.size(); i++) {
                View view1 = inflater.inflate(R.layout.flow, flowLayout, false);
                ImageView iv_arrow = (ImageView) view1.findViewById(R.id.iv_arrow);
                // The first tag hides its arrow so arrows appear only between consecutive lines,
                // e.g. three titles give two arrows.
                if (i == 0) {
                    iv_arrow.setVisibility(View.GONE);
                } else {
                    iv_arrow.setVisibility(View.VISIBLE);
                }
                TextView tv_bus_name = (TextView) view1.findViewById(R.id.tv_bus_name);
                tv_bus_name.setText(arrayList.get(i));
                flowLayout.addView(view1);
            }
        }
        return view;
    }
}
