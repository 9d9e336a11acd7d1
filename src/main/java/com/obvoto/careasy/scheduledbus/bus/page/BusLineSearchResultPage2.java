/*
 * Looks up bus lines by keyword and lets the user mark lines to save as often-used. search sends
 * the keyword, with the organ and auth ids from stored preferences, to the server. onResult
 * refills the busLines list that the line adapter displays, and refreshStatus then switches the
 * visible layouts. When no line matches, a background task reads the device location, and Baidu's
 * RoutePlanSearch is asked for transit routes from the current address to the keyword;
 * onGetTransitRouteResult shows them in a second list. initView must run first, because every
 * later method uses the views and adapters it creates.
 */
package com.obvoto.careasy.scheduledbus.bus.page;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.LogUtils;
import com.obvoto.careasy.baselib.library.utils.NetworkUtil;
import com.obvoto.careasy.baselib.library.utils.locationutils.BDLoacationsingle;
import com.obvoto.careasy.scheduledbus.R;
import com.obvoto.careasy.scheduledbus.bus.activity.BusLineStationCustomizationActivity;
import com.obvoto.careasy.scheduledbus.bus.adapter.RouteLineAdapter;
import com.obvoto.careasy.scheduledbus.bus.bean.BusLineBean;
import com.obvoto.careasy.scheduledbus.busnew.adapter.NewBusLineAdapter;
import com.obvoto.careasy.scheduledbus.busnew.bean.BusLineModel;
import com.obvoto.careasy.scheduledbus.busnew.bean.NewBusLineBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 搜索公车
 */

public class BusLineSearchResultPage2 extends BasePage implements View.OnClickListener, OnGetRoutePlanResultListener, RequestTask.RequestCallback {


    private ListView transitListView;
    private TextView destinationText;
    private TextView nameText;
    private ListView listView;
    private Context context;
    private TextView sureText;
    private LinearLayout titleLayout;
    private RoutePlanSearch routeSearch;
    private String keyword;
    private ViewGroup container;
    private RelativeLayout noNetLayout, noDataLayout, resultLayout, noLineLayout;
    /**
     * The same list instance is handed to lineAdapter, so onResult clears and refills it in place;
     * assigning a new list here would leave the adapter showing the old one.
     */
    private List<NewBusLineBean> busLines = new ArrayList<>();
    private NewBusLineAdapter lineAdapter;
    private BusLineSelectListener resultListener;
    private BDLoacationsingle locator;
    private String fromPlace;
    private String cityName;
    private boolean singleMode;
    private List<TransitRouteLine> routeLines;
    private RouteLineAdapter transitLineAdapter;
    /**
     * Number shown on the confirm button. countOftenUseLines sets it and checkbox changes step it
     * up or down, but it is never recomputed from selectedIds, so the two can disagree.
     */
    private int selectedCount = 0;
    private LinearLayout bottomLayout;
    /**
     * Written only by setBusLines; the displayed lines and refreshStatus use busLines instead.
     */
    private List<NewBusLineBean> lines;
    /**
     * Line ids joined and posted by onClick. Neither setBusLines nor the checkbox listener checks
     * for an id already present, so duplicates are possible.
     */
    private List<String> selectedIds = new ArrayList<>();
    /**
     * Only the value "COMPANY_BUS" is ever compared; any other value, null included, gets the
     * non-company layout.
     */
    private String busType = "ALL_BUS";
    private TextView emptyText;

    public BusLineSearchResultPage2(Context context, boolean singleMode, String busType) {
        this.context = context;
        this.singleMode = singleMode;
        this.busType = busType;
    }


    /**
     * Inflates with attachToRoot true, so the layout becomes a child of container and the lookups
     * below search container directly.
     */
    public void initView(ViewGroup container) {
        this.container = container;
        LayoutInflater.from(context).inflate(R.layout.car_easy_bus_line_main_search_result_key, container, true);
        titleLayout = (LinearLayout) container.findViewById(R.id.title_ll);
        emptyText = (TextView) container.findViewById(R.id.bus_line_empty_tv);
        nameText = (TextView) container.findViewById(R.id.bus_search_result_name_tv);
        listView = (ListView) container.findViewById(R.id.list_view);
        sureText = (TextView) container.findViewById(R.id.bus_search_result_sure_tv);
        sureText.setOnClickListener(this);
        noNetLayout = (RelativeLayout) container.findViewById(R.id.no_net_rl);
        noDataLayout = (RelativeLayout) container.findViewById(R.id.no_data_rl);
        resultLayout = (RelativeLayout) container.findViewById(R.id.rl_result);
        bottomLayout = (LinearLayout) container.findViewById(R.id.bottom_ll);
        noLineLayout = (RelativeLayout) container.findViewById(R.id.rl_no_line);
        destinationText = (TextView) container.findViewById(R.id.tv_destination);
        transitListView = (ListView) container.findViewById(R.id.lv_bus_line);
        container.findViewById(R.id.bus_customize).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BusLineStationCustomizationActivity.start(context);
            }
        });
        // Must come after the lookups, since the adapters bind to listView and transitListView and
        // the listener writes to sureText.
        initAdapters();
    }

    public void search(String keyWords) {
        this.keyword = keyWords;
        nameText.setText(keyword);
        // With no network no request is sent and only the no-network layout is shown; the title
        // text above is still updated.
        if (NetworkUtil.isNetworkAvailable(context)) {
            destinationText.setText(keyword);
            noNetLayout.setVisibility(View.GONE);
            // Missing preferences fall back to empty strings, which are still sent as parameters.
            SharedPreferences sharedPreferences = CommonUtils.getSharedPreferences(context, "user_info_car");
            String organId = sharedPreferences.getString("organid", "");
            String authId = sharedPreferences.getString("auth_id", "");
            Map<String, String> params = new HashMap<>();
            params.put("organId", organId);
            params.put("authId", authId);
            params.put("name", keyWords);
            params.put("queryLineType", "ALL");
            params.put("busVersion",      "ANDROID");
            params.put("requestType",      "ANDROID");
            RequestTask requestTask = new RequestTask(context, null);
            requestTask.setRequestType(0);
            requestTask.setCallback(this);
            // This page is the callback, so the reply arrives in onResult below.
            requestTask.execute(CarEasyApiConstants.busHomeLineListUrl, params);
        } else {
            noNetLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResult(Map<String, Object> result, Map<String, String> params) {
        // A missing key makes toString throw. That case, a parse failure and the null-model
        // exception are all caught below and only logged, so the page keeps its previous list and
        // layout.
        try {
            String response = result.get("result").toString();
            String message = result.get("message").toString();
            if ("success".equals(response)) {
                BusLineModel busLineModel = JsonUtils.fromJson(result.get("model").toString(), BusLineModel.class);
                if (busLineModel != null) {
                    // Cleared only after a model parsed, so a failed or unsuccessful reply leaves
                    // the earlier lines visible.
                    busLines.clear();
                    if (busLineModel.getLineBaseList() != null && busLineModel.getLineBaseList().getList() != null) {
                        busLines.addAll(busLineModel.getLineBaseList().getList());
                    }
                    // Resets the button count to the lines the server marks "YES", before the
                    // layouts are switched.
                    countOftenUseLines();
                    refreshStatus();
                } else {
                    throw new IllegalStateException("busLineModel is null");
                }
            } else {
                CommonUtils.showToast(context, message);
            }
        } catch (Exception ex) {
            LogUtils.error("AddBusLinesPage", "postFormComplete: ", ex);
        }
    }

    /**
     * Picks between the empty layouts and the result layout from busLines alone, then refreshes
     * the line list.
     */
    private void refreshStatus() {
        noNetLayout.setVisibility(View.GONE);
        if (busLines.size() == 0) {
            LogUtils.debug("showStatusChange:" + 0);
            noLineLayout.setVisibility(View.VISIBLE);
            transitListView.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
            resultLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
            // An empty keyword result starts the location lookup, which leads to the transit-route
            // fallback.
            showEmpty();
        } else {
            LogUtils.debug("showStatusChange:");
            noLineLayout.setVisibility(View.GONE);
            if ("COMPANY_BUS".equals(busType)) {
                bottomLayout.setVisibility(View.GONE);
            } else {
                bottomLayout.setVisibility(View.VISIBLE);
            }
            resultLayout.setVisibility(View.VISIBLE);
        }
        // For "COMPANY_BUS" the checkboxes show and the bottom confirm bar stays hidden; for every
        // other type the bar shows and the checkboxes do not.
        lineAdapter.setShowCheckbox("COMPANY_BUS".equals(busType));
        lineAdapter.notifyDataSetChanged();
    }

    private void showEmpty() {
        fetchLocation();
    }

    /**
     * The anonymous AsyncTask holds a reference to this page; the annotation only silences the
     * lint warning about that.
     */
    @SuppressLint("StaticFieldLeak")
    private void fetchLocation() {
        // A new locator is made on every call; the background loop reads from it.
        locator = new BDLoacationsingle(context);
        new AsyncTask<String, String, String[]>() {
            @Override
            protected String[] doInBackground(String... params) {
                String[] loc = new String[3];
                // poll the locator until all values are available
                while (loc[0] == null || loc[1] == null || loc[2] == null) {
                    loc[0] = locator.getLngLat();
                    loc[1] = locator.getAddrStr();
                    loc[2] = locator.getCity();
                }
                LogUtils.debug("location------ +" + loc[0] + "location" + loc[1] + "cityName" + loc[2]);

                return loc;
            }

            @Override
            protected void onPreExecute() {
            }

            @Override
            protected void onPostExecute(String[] s) {
                // Only the address and city are kept; the coordinates in index 0 are just logged.
                fromPlace = s[1];
                cityName = s[2];
                LogUtils.debug("location-------" + fromPlace + "cityName:" + cityName);
                // The loop above guarantees both values are non-null, so this check passes
                // whenever the task finishes.
                if (fromPlace != null && cityName != null) {
                    planTransitRoute();
                }
            }
        }.execute();
    }

    /**
     * Plans a transit route from the device's current address to the searched keyword, both within
     * the located city. Each call destroys the previous RoutePlanSearch and creates a new one,
     * which clearViews destroys.
     */
    private void planTransitRoute() {
        if (routeSearch != null) {
            routeSearch.destroy();
        }
        routeSearch = RoutePlanSearch.newInstance();
        routeSearch.setOnGetRoutePlanResultListener(this);
        PlanNode from = PlanNode.withCityNameAndPlaceName(cityName, fromPlace);
        PlanNode to = PlanNode.withCityNameAndPlaceName(cityName, keyword);
        TransitRoutePlanOption option = new TransitRoutePlanOption().from(from).city(cityName).to(to);
        routeSearch.transitSearch(option);
    }

    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {

    }

    @Override
    public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {
     LogUtils.debug("----------ccc----");

        // The no-result toast appears only when the keyword search also found nothing; with bus
        // lines present, a failed route search stays silent.
        if (busLines.size()==0&&(transitRouteResult==null||transitRouteResult.error!= SearchResult.ERRORNO.NO_ERROR)){
            CommonUtils.showToast(context,context.getString(R.string.noresult));
            LogUtils.debug("----------ccc----111");
        }
        if (transitRouteResult == null) {
            return;
        }
        // An ambiguous address is only logged; both lists and layouts keep their current state.
        if (transitRouteResult.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
        LogUtils.debug("----------ccc----1");
        LogUtils.debug("----------ccc----222");
        } else if (transitRouteResult.error == SearchResult.ERRORNO.NO_ERROR) {
            routeLines = transitRouteResult.getRouteLines();

            // For example, 3 routes show the route list and hide the no-data layout; 0 routes do
            // the reverse.
            int count=transitRouteResult.getRouteLines().size();
            if (count>0){
                transitListView.setVisibility(View.VISIBLE);
                noDataLayout.setVisibility(View.GONE);
                // A new adapter replaces the one built in initAdapters rather than updating it.
                transitLineAdapter = new RouteLineAdapter(routeLines, context);
                transitListView.setAdapter(transitLineAdapter);
            }else {
                transitListView.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
            }


            LogUtils.debug("----------ccc----333");
            LogUtils.debug("-------"+count);

        }

    }

    @Override
    public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {
    }

    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {
    }

    @Override
    public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {
    }

    @Override
    public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {
    }

    @Override
    public void onClick(View v) {
        // Joins the ids with commas and no trailing comma: ["a","b","c"] becomes "a,b,c", and an
        // empty list becomes "".
        if (v.getId() == R.id.bus_search_result_sure_tv) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < selectedIds.size(); i++) {
                builder.append(selectedIds.get(i));
                if (i != selectedIds.size() - 1) {
                    builder.append(",");
                }
            }
            // Only the auth id and the joined id string are posted; the organ id used by search is
            // not sent.
            String auth_id = CommonUtils.getSharedPreferences(context, "user_info_car").getString("auth_id", "");
            Map<String, String> params = new HashMap<>();
            params.put("lineBaseIdStr", builder.toString());
            params.put("authId", auth_id);
            RequestTask requestTask = new RequestTask(context, null);
            requestTask.setRequestType(0);
            requestTask.setCallback(new RequestTask.RequestCallback() {
                @Override
                public void onResult(Map<String, Object> result, Map<String, String> params) {
                    try {
                        String response = result.get("result").toString();
                        String message = result.get("message").toString();
                        if ("success".equals(response)) {
                            if (resultListener != null) {
                                // On success the listener receives null, not a list of lines.
                                resultListener.onBusLinesConfirmed(null);
                            }
                        } else {
                            CommonUtils.showToast(context, message);
                        }
                    } catch (Exception e) {
                        // Any exception, including a missing result or message key, ends with the
                        // generic data-error toast.
                        CommonUtils.showToast(context, context.getString(R.string.data_exception));
                    }

                }
            });
            requestTask.execute(CarEasyApiConstants.batchCreateUserOftenUseLineUrl, params);
        }
    }

    public void setResultListener(BusLineSelectListener resultListener) {
        this.resultListener = resultListener;
    }

    /**
     * Binds the line list to the shared busLines list and the transit list to an empty route list
     * until routes arrive.
     */
    private void initAdapters() {
        lineAdapter = new NewBusLineAdapter(context, busLines);
        lineAdapter.setOnSelectChangeListener(new NewBusLineAdapter.OnSelectChangeListener() {
            @Override
            public void onSelectChanged(boolean check, String lineBaseId) {
                if (check) {
                    selectedCount++;
                    selectedIds.add(lineBaseId);
                } else {
                    selectedCount--;
                    // List.remove(Object) drops only the first matching id, so a duplicated id
                    // keeps one copy.
                    selectedIds.remove(lineBaseId);
                }
                // Formats the current count into the button text; two checked lines put "2" into
                // the bus_sure string.
                sureText.setText(context.getString(R.string.bus_sure, "" + selectedCount));
            }
        });
        listView.setAdapter(lineAdapter);
        routeLines = new ArrayList<>();
        transitLineAdapter = new RouteLineAdapter(routeLines, context);
        transitListView.setAdapter(transitLineAdapter);
    }

    private void countOftenUseLines() {
        // Counts only server-marked lines and leaves selectedIds as it was, ids from setBusLines
        // included.
        selectedCount = 0;
        for (NewBusLineBean line : busLines) {
            if ("YES".equals(line.getIsOftenUseLine())) {
                selectedCount++;
            }
        }
        sureText.setText(context.getString(R.string.bus_sure, "" + selectedCount));
    }

    /**
     * Adds every given id to selectedIds and gives the button its label without a count; the given
     * lines are not added to the displayed list.
     */
    public void setBusLines(List<NewBusLineBean> busLines) {
        this.lines = busLines;
        for (NewBusLineBean line : lines) {
            selectedIds.add(line.getLineBaseId());
        }
        sureText.setText(context.getString(R.string.bus_sure_bull));
        // refreshStatus reads busLines, not the given list, so before any search fills it the
        // empty branch runs and starts the location lookup.
        refreshStatus();
    }

    /**
     * Removes everything initView inflated and releases the route search; the view-based methods
     * need initView again after this.
     */
    public void clearViews() {
        container.removeAllViews();
        if (routeSearch != null) {
            routeSearch.destroy();
        }
    }

    /**
     * Callback that onClick invokes after the server accepts the selected line ids.
     */
    public interface BusLineSelectListener {
        void onBusLinesConfirmed(ArrayList<BusLineBean> busLines);
    }


}
