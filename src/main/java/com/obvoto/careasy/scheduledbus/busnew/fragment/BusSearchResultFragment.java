/*
 * Plans public-transit routes from the user's location to a chosen destination suggestion and
 * lists them. newInstance packs the location and suggestion into arguments, and onCreate unpacks
 * them. initView shows the destination key, and initData starts a Baidu transit search whose
 * result arrives in onGetTransitRouteResult. That callback fills the route list or shows the
 * no-data layout, while the other route-type callbacks do nothing. The search client is released
 * in onDestroy.
 */
package com.obvoto.careasy.scheduledbus.busnew.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.TransitRoutePlanOption;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.obvoto.careasy.baselib.base.BaseFragment;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.scheduledbus.R;
import com.obvoto.careasy.scheduledbus.bus.adapter.RouteLineAdapter;

import java.util.List;

public class BusSearchResultFragment extends BaseFragment implements OnGetRoutePlanResultListener {

    /**
     * These keys pair newInstance with onCreate; both must stay in sync.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private BDLocation location;
    private SuggestionResult.SuggestionInfo suggestion;
    private RoutePlanSearch routeSearch;

    private List<TransitRouteLine> routeLines;
    private TextView destinationText;
    private RelativeLayout noDataLayout;
    private RouteLineAdapter routeAdapter;
    private ListView routeListView;

    /**
     * bindViews and searchRoutes read both values without null checks, so both must be supplied.
     */
    public static BusSearchResultFragment newInstance(BDLocation location, SuggestionResult.SuggestionInfo suggestion) {
        BusSearchResultFragment fragment = new BusSearchResultFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_PARAM1, location);
        args.putParcelable(ARG_PARAM2, suggestion);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            location = getArguments().getParcelable(ARG_PARAM1);
            suggestion = getArguments().getParcelable(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.scheduledbus_search_result_fragment, container, false);
    }

    @Override
    protected void initView() {
        bindViews(getView());
    }

    @Override
    protected void initData() {
        searchRoutes();
    }

    private void bindViews(View view) {
        // Makes the root clickable, so taps on empty areas are consumed here rather than passing
        // to views underneath.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //do nothing;
            }
        });
        destinationText = (TextView) view.findViewById(R.id.tv_destination);
        routeListView = (ListView) view.findViewById(R.id.bus_line_recycler);
        noDataLayout = (RelativeLayout) view.findViewById(R.id.no_data_rl);
        destinationText.setText(suggestion.key);
    }

    private void searchRoutes() {
        routeSearch = RoutePlanSearch.newInstance();
        routeSearch.setOnGetRoutePlanResultListener(this);
        // The route starts at the location's latitude and longitude.
        PlanNode start = PlanNode.withLocation(new LatLng(location.getLatitude(), location.getLongitude()));
        PlanNode end;
        // Uses the suggestion's coordinates when present; otherwise it looks the place up by city
        // and key, as for a suggestion built from typed text that carries only a key.
        if (suggestion.pt != null) {
            end = PlanNode.withLocation(suggestion.pt);
        } else {
            end = PlanNode.withCityNameAndPlaceName(location.getCity(), suggestion.key);
        }
        // The search is limited to the location's city, and the result comes back asynchronously
        // to this fragment as listener.
        routeSearch.transitSearch(new TransitRoutePlanOption()
                .from(start).city(location.getCity()).to(end));
    }

    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {
        // do nothing
    }

    @Override
    public void onGetTransitRouteResult(TransitRouteResult result) {
        // A null result or any error shows the no-result toast and returns, leaving the list and
        // the no-data views as they were.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            CommonUtils.showToast(getContext(),getString(R.string.noresult));
            return;
        }
        if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
            return;
        }
        if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            // Keeps the lines; a non-empty list gets a fresh adapter and replaces the no-data
            // view, and an empty list shows the no-data layout instead.
            routeLines = result.getRouteLines();
            if (result.getRouteLines().size() > 0) {
                routeListView.setVisibility(View.VISIBLE);
                noDataLayout.setVisibility(View.GONE);
                routeAdapter = new RouteLineAdapter(routeLines, getContext());
                routeListView.setAdapter(routeAdapter);
            } else {
                routeListView.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onGetMassTransitRouteResult(MassTransitRouteResult result) {

    }

    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult result) {
        // do nothing
    }

    @Override
    public void onGetIndoorRouteResult(IndoorRouteResult result) {
        // do nothing
    }

    @Override
    public void onGetBikingRouteResult(BikingRouteResult result) {
        // do nothing
    }

    @Override
    public void onDestroy() {
        // Releases the route search client before the fragment is destroyed; it is null if
        // initData never ran.
        if (routeSearch != null) {
            routeSearch.destroy();
        }
        super.onDestroy();
    }
}
