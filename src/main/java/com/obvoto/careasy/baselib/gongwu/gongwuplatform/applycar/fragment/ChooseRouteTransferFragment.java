/*
 * A tap on either address row records which side is being picked and starts
 * NewSearchLocationActivity. The result comes back in onActivityResult and replaces that side's
 * single entry. Subclasses only supply the route type. The submit tap does nothing until both
 * sides hold a place; it then copies both lists into the event and finishes the host activity.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseFragment;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.activity.NewSearchLocationActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.ChooseRouteFinishEvent;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.RouteBean;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * One leg to or from a station or an airport: the pick-up and drop-off places are searched on the
 * map, and submitting posts a ChooseRouteFinishEvent of the leg's route type (see
 * CarJsonBuilder.buildRouteEventJson and PickUpAndSendStationFragment: 1 from a station, 3 to a station, 5 from
 * an airport, 7 to an airport) and closes the screen.
 */
public abstract class ChooseRouteTransferFragment extends BaseFragment implements View.OnClickListener {

    private TextView upAddressView, downAddressView;
    /**
     * Set when a search starts and read when its result returns, so the result lands on the side
     * that was tapped; a later tap overwrites it before the next search.
     */
    private boolean selectingDown;
    /**
     * Each list holds at most one route, because every new pick clears the list first.
     */
    private List<RouteBean> upRoutes = new ArrayList<>();
    private List<RouteBean> downRoutes = new ArrayList<>();

    protected abstract int getRouteType();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.car_easy_re_car_travel, container, false);
        upAddressView = (TextView) rootView.findViewById(R.id.tv_up);
        downAddressView = (TextView) rootView.findViewById(R.id.tv_down);
        rootView.findViewById(R.id.rl_up).setOnClickListener(this);
        rootView.findViewById(R.id.rl_down).setOnClickListener(this);
        rootView.findViewById(R.id.submit).setOnClickListener(this);
        // The layout is the car trip's; a single leg has no stopovers.
        rootView.findViewById(R.id.addStopover).setVisibility(View.GONE);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_up || id == R.id.rl_down) {
            // Example: a tap on rl_down sets this to true and sends upOrDown "down"; a tap on
            // rl_up sets it to false and sends "up".
            selectingDown = id == R.id.rl_down;
            Intent intent = new Intent(getActivity(), NewSearchLocationActivity.class);
            intent.putExtra("upOrDown", selectingDown ? "down" : "up");
            // Request code 9 is the only code that onActivityResult accepts; results with any
            // other code are ignored.
            startActivityForResult(intent, 9);
        } else if (id == R.id.submit && !upRoutes.isEmpty() && !downRoutes.isEmpty()) {
            ChooseRouteFinishEvent finishEvent = new ChooseRouteFinishEvent();
            finishEvent.setType(getRouteType());
            finishEvent.setUpAddress(upRoutes);
            finishEvent.setDownAddress(downRoutes);
            finishEvent.setStopAddress(null);
            // Index 0 always exists here, because the condition above required both lists to be
            // non-empty.
            finishEvent.setUpStr(upRoutes.get(0).getAddress());
            finishEvent.setDownStr(downRoutes.get(0).getAddress());
            // The event is posted before the activity finishes, so the route is handed over before
            // the host screen goes away.
            EventBus.getDefault().post(finishEvent);
            getActivity().finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked, so any returned data with non-empty location text is
        // accepted. Missing data or empty location text leaves both sides unchanged.
        if (requestCode != 9 || data == null || JsonUtils.isEmpty(data.getStringExtra("location"))) {
            return;
        }
        RouteBean route = new RouteBean();
        route.setAddress(data.getStringExtra("location"));
        // Coordinates are copied as strings from the Lat and Lng extras; each is null if that
        // extra is absent.
        route.setLat(data.getStringExtra("Lat"));
        route.setLng(data.getStringExtra("Lng"));
        List<RouteBean> routes = selectingDown ? downRoutes : upRoutes;
        // Clearing first keeps one route per side, so a second pick on the same side replaces the
        // first.
        routes.clear();
        routes.add(route);
        (selectingDown ? downAddressView : upAddressView).setText(route.getAddress());
    }
}
