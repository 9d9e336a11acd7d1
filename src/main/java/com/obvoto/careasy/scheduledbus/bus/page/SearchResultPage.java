/*
 * Searches bus lines by name over the network, shows them in a selectable list with the user's
 * collected lines pre-marked, and sends the chosen line IDs back to the server. The call order is
 * attachView first, which inflates views and builds the adapters, then setCollectedLines, then
 * search, whose response arrives in onResult. When a search returns no lines, refreshStatus starts
 * a background location poll. That poll then plans a transit route from the current address to the
 * searched name with the Baidu route planner, and the planner's callback fills a second list.
 * selectedCount is shared between markSelectedLines and the adapter callback, and it drives the
 * confirm button's label.
 */
package com.obvoto.careasy.scheduledbus.bus.page;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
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
import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.LogUtils;
import com.obvoto.careasy.baselib.library.utils.NetworkUtil;
import com.obvoto.careasy.baselib.library.utils.locationutils.BDLoacationsingle;
import com.obvoto.careasy.scheduledbus.R;
import com.obvoto.careasy.scheduledbus.bus.activity.BusLineStationCustomizationActivity;
import com.obvoto.careasy.scheduledbus.bus.adapter.BusLineAdapter;
import com.obvoto.careasy.scheduledbus.bus.adapter.RouteLineAdapter;
import com.obvoto.careasy.scheduledbus.bus.bean.BusLineBean;
import com.obvoto.careasy.scheduledbus.bus.bean.CollectedBusLineBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The page is its own click, route-plan and request callback, so one instance receives both the
 * search response and the transit plan.
 */
public class SearchResultPage extends BasePage implements View.OnClickListener, OnGetRoutePlanResultListener, RequestTask.RequestCallback {

    private TextView nameTextView;
    private Context context;
    private ListView busLineListView;
    /**
     * Backing list for busLineAdapter; it is cleared and refilled in place so the adapter keeps
     * the same reference.
     */
    private List<BusLineBean> busLines = new ArrayList<>();
    private TextView sureTextView;
    /**
     * Reset by markSelectedLines, adjusted by the adapter's select callback, and shown in the
     * confirm button text.
     */
    private int selectedCount = 0;
    private BusLineAdapter busLineAdapter;
    private OnLinesSelectedListener listener;
    private RelativeLayout noDataLayout;
    private TextView emptyTextView;
    private RelativeLayout noNetLayout;
    private LinearLayout bottomLayout;
    /**
     * Set by setCollectedLines; it must be non-null before markSelectedLines or
     * submitSelectedLines run, since both iterate over it.
     */
    private List<CollectedBusLineBean> collectedLines;
    private LinearLayout titleLayout;
    private String searchName;
    private boolean selectable;
    private ViewGroup container;
    private TextView destinationTextView;
    private RoutePlanSearch routeSearch;
    private BDLoacationsingle locationHelper;
    private String originName;
    private  String cityName;
    private  ListView transitListView;
    private RouteLineAdapter transitAdapter ;
    /**
     * Starts as an empty list in initListViews and is replaced by the planner's list when a
     * transit search succeeds.
     */
    private List<TransitRouteLine> routeLines;
    private RelativeLayout noLineLayout;
    private RelativeLayout resultLayout;


    /**
     * No views exist yet; attachView must be called before any other method.
     */
    public SearchResultPage(Context context, boolean selectable) {
        this.context = context;
        this.selectable = selectable;
    }


    public void attachView(ViewGroup layout) {
        this.container = layout;

        // 初始化主页面布局
        LayoutInflater.from(context).inflate(R.layout.car_easy_bus_line_main_search_result_key, layout, true);

        titleLayout = (LinearLayout) layout.findViewById(R.id.title_ll);

        emptyTextView = (TextView) layout.findViewById(R.id.bus_line_empty_tv);

        nameTextView = (TextView) layout.findViewById(R.id.bus_search_result_name_tv);

        busLineListView = (ListView) layout.findViewById(R.id.list_view);

        sureTextView = (TextView) layout.findViewById(R.id.bus_search_result_sure_tv);
        sureTextView.setOnClickListener(this);

        noNetLayout = (RelativeLayout) layout.findViewById(R.id.no_net_rl);

        noDataLayout = (RelativeLayout) layout.findViewById(R.id.no_data_rl);

        resultLayout= (RelativeLayout) layout.findViewById(R.id.rl_result);
        bottomLayout = (LinearLayout) layout.findViewById(R.id.bottom_ll);
        noLineLayout= (RelativeLayout) layout.findViewById(R.id.rl_no_line);
        destinationTextView= (TextView) layout.findViewById(R.id.tv_destination);
        transitListView= (ListView) layout.findViewById(R.id.lv_bus_line);




        // Opens the customization screen from the page's context, whatever the search state.
        layout.findViewById(R.id.bus_customize).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BusLineStationCustomizationActivity.start(context);
            }
        });
        // Runs last because the adapters need busLineListView, transitListView and sureTextView to
        // be looked up already.
        initListViews();
    }

    public void search(String searchName) {
        this.searchName = searchName;
        // The name is shown even when offline; only the online branch updates the destination
        // label and sends the request.
        nameTextView.setText(searchName);

        if (NetworkUtil.isNetworkAvailable(context)) {
            destinationTextView.setText(searchName);

            noNetLayout.setVisibility(View.GONE);

            Map<String, String> params = new HashMap<>();
            params.put("name", searchName);
            RequestTask task = new RequestTask(context, null);
            task.setRequestType(0);
            task.setCallback(this);
            // The response comes back to onResult on this page because setCallback(this) was used.
            task.execute(CarEasyApiConstants.busLineListUrl, params);



        } else {
            // Offline, the previous list is left as it is and only the no-network layout is shown;
            // nothing schedules a retry.
            noNetLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResult(Map<String, Object> resultMap, Map<String, String> context) {
        try {
            // A missing result or message key makes toString throw; the catch below only logs it,
            // and busLines stays unchanged.
            String result = resultMap.get("result").toString();
            String message = resultMap.get("message").toString();
            if ("success".equals(result)) {
                // The lines sit under model.classLineList: the model string is parsed to an
                // object, that field is serialized again, and the text is then read into beans. A
                // null result leaves busLines empty.
                List<BusLineBean> busLines = JsonUtils.fromJson(JsonUtils.toJsonObject(resultMap.get("model").toString()).get("classLineList").toString(), new TypeToken<List<BusLineBean>>() {
                });

                // Clearing first makes a new search replace earlier results instead of adding to
                // them.
                this.busLines.clear();
                if (null != busLines) {
                    this.busLines.addAll(busLines);
                }
                // Marking must come before refreshStatus so the adapter redraw already shows the
                // collected lines as selected.
                markSelectedLines();
                refreshStatus();
            } else {
                CommonUtils.showToast(this.context, message);
            }

        } catch (Exception e) {
            LogUtils.error("AddBusLinesPage", "postFormComplete: ", e);
        }


    }

    private void refreshStatus() {
        noNetLayout.setVisibility(View.GONE);
        // An empty result switches to the no-line view and falls back to transit planning toward
        // the searched name. A non-empty result shows the list and the confirm bar.
        if (busLines.size() == 0) {
            LogUtils.debug("showStatusChange:" + 0);

            noLineLayout.setVisibility(View.VISIBLE);

            transitListView.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
            resultLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);

            // Every empty result starts a new location task.
            locate();

        } else {
            LogUtils.debug("showStatusChange:" + "");
            noLineLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.VISIBLE);
            resultLayout.setVisibility(View.VISIBLE);

        }
        // Runs on both branches so the list shows busLines whether it was cleared or refilled.
        busLineAdapter.notifyDataSetChanged();

    }

    /**
     * 定位
     */
    private void locate() {
        startLocationTask();
    }


    @SuppressLint("StaticFieldLeak")
    private void startLocationTask() {
        // Each task creates a new helper, replacing the field's previous instance.
        locationHelper = new BDLoacationsingle(context);
        AsyncTask<String, String, String[]> locationTask = new AsyncTask<String, String, String[]>() {//异步加载


            @Override
            protected void onPreExecute() {

            }

            @Override
            protected String[] doInBackground(String... params) {
                // Slot 0 holds getLngLat's value, slot 1 the address and slot 2 the city; only
                // slots 1 and 2 are read afterwards.
                String[] locations = new String[3];
                // 轮询直到定位结果全部可用
                while (locations[0] == null || locations[1] == null || locations[2] == null) {
                    // The loop has no delay and no limit; it repeats the three getters until each
                    // one returns non-null.
                    locations[0] = locationHelper.getLngLat();
                    locations[1] = locationHelper.getAddrStr();
                    locations[2] = locationHelper.getCity();
                }
                LogUtils.debug("location------" + " +"+locations[0]+"location"+locations[1]+"cityName"+locations[2]);

                return locations;
            }

            @Override
            protected void onPostExecute(String[] locations) {
                // onPostExecute runs after doInBackground returns, so these fields are set before
                // planTransitRoute reads them.
                originName = locations[1];
                cityName = locations[2];

                LogUtils.debug("location-------"+originName+"cityName:"+cityName);

                if (originName != null && cityName != null){
                    planTransitRoute();
                }


            }
        };

        locationTask.execute();
    }

    private void planTransitRoute() {

        // Any earlier planner is destroyed first, so routeSearch holds at most one live search
        // instance.
        if (routeSearch!=null){
            routeSearch.destroy();
        }
        routeSearch = RoutePlanSearch.newInstance();
        routeSearch.setOnGetRoutePlanResultListener(this);
        // Both ends are resolved by place name inside the located city: the current address is the
        // origin and the searched text is the destination.
        PlanNode stNode = PlanNode.withCityNameAndPlaceName(cityName, originName);
        PlanNode enNode = PlanNode.withCityNameAndPlaceName(cityName, searchName);

        // The result arrives later, in onGetTransitRouteResult.
        routeSearch.transitSearch(new TransitRoutePlanOption()
                .from(stNode)
                .city(cityName)
                .to(enNode));
    }


    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {

    }

    @Override
    public void onGetTransitRouteResult(TransitRouteResult result) {//公交路线
        LogUtils.debug("----------ccc----");
        // The no-result toast appears only when the bus search was also empty and planning failed
        // or returned null; when bus lines are present, a failed plan shows nothing.
        if (busLines.size() == 0 &&(result==null || result.error!= SearchResult.ERRORNO.NO_ERROR)){
            CommonUtils.showToast(context, context.getString(R.string.noresult));
            LogUtils.debug("----------ccc----"+"111");
        }
        if (result == null) {
            return;
        }

        // An ambiguous origin or destination is only logged; both list views keep their previous
        // state.
        if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR){
            LogUtils.debug("----------ccc----"+"1");
            //起终点或途经点地址有岐义

            LogUtils.debug("----------ccc----"+"222");

        } else if(result.error == SearchResult.ERRORNO.NO_ERROR){

            // The adapter is rebuilt around the new list rather than notified, because routeLines
            // now refers to a different list object.
            routeLines = result.getRouteLines();
            int realLineCount = result.getRouteLines().size();
            if (realLineCount>0){
                transitListView.setVisibility(View.VISIBLE);
                noDataLayout.setVisibility(View.GONE);
                //更新adpter
                transitAdapter = new RouteLineAdapter(routeLines,context);
                transitListView.setAdapter(transitAdapter);
            }else {
                // With zero routes, the transit list is hidden and the no-data layout is shown.
                transitListView.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE );


            }

            LogUtils.debug("----------ccc----"+"333");
            LogUtils.debug("-------"+realLineCount);


        }
    }

    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {

    }

    @Override
    public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {

    }

    @Override
    public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {

    }

    @Override
    public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {

    }
    @Override
    public void onClick(View view) {
        // Only the confirm button is registered with this listener.
        if (view.getId() == R.id.bus_search_result_sure_tv) {
            submitSelectedLines();
        }
    }

    private void submitSelectedLines() {
        StringBuilder idsStringBuilder = new StringBuilder();


        //搜索收藏的 全选
        final ArrayList<BusLineBean> selectedLines = new ArrayList<>();
        // Collected lines that are missing from the current result are appended to busLines as
        // selected, so the submitted IDs include every collected line that has an entity, not only
        // the ones the search returned.
        for(CollectedBusLineBean entity:collectedLines){
            boolean isSelectedInTour = false;
            for(BusLineBean busLineBean:busLines){
                // Lines are matched by ID; a collected entry without a class-line entity never
                // matches and is skipped.
                if (entity.getClassLineEntity() != null && entity.getClassLineEntity().getId().equals(busLineBean.getId())){//收藏的 和搜索的 一样
                    isSelectedInTour = true;
                    break;
                }
            }
            if (!isSelectedInTour && entity.getClassLineEntity() != null){
               BusLineBean busLineBean =  entity.getClassLineEntity();
               busLineBean.setSelected(true);
               // This changes busLines itself, so the appended lines also appear in the visible
               // list after notifyDataSetChanged.
               busLines.add(busLineBean);
            }

        }
        busLineAdapter.notifyDataSetChanged();


        for (BusLineBean busLineBean : busLines) {
            if (busLineBean.isSelected()) {

                selectedLines.add(busLineBean);
                idsStringBuilder.append(busLineBean.getId()).append("|");
            }
        }

        Map<String, String> params = new HashMap<>();
        String ids = idsStringBuilder.toString();
        // The check keeps substring from running on an empty string; with nothing selected, the
        // request goes out with an empty classLineId.
        if (!TextUtils.isEmpty(ids)) {
            ids = ids.substring(0, ids.length() - 1);
        }
        params.put("classLineId", ids);

        RequestTask task = new RequestTask(context, null);
        task.setRequestType(0);
        task.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> resultMap, Map<String, String> context) {

                try {
                    String result = resultMap.get("result").toString();
                    String message = resultMap.get("message").toString();
                    if ("success".equals(result)) {
                        if (listener != null) {
                            // Only on a success response does the listener receive the lines
                            // captured before sending, including the appended collected ones.
                            listener.onLinesSelected(selectedLines);
                        }
                    } else {
                        CommonUtils.showToast(SearchResultPage.this.context, message);
                    }

                } catch (Exception e) {
                    LogUtils.error("AddBusLinesPage", "postFormComplete: ", e);
                    // Unlike onResult, a parse failure here also shows a data-error toast to the
                    // user.
                    CommonUtils.showToast(SearchResultPage.this.context, SearchResultPage.this.context.getString(R.string.data_exception));
                }


            }
        });
        task.execute(CarEasyApiConstants.addFavBusLineUrl, params);
    }

    public void setListener(OnLinesSelectedListener listener) {
        this.listener = listener;
    }

    private void initListViews() {
        // The adapter shares the busLines list, so changes to that list appear on the next
        // notifyDataSetChanged.
        busLineAdapter = new BusLineAdapter(context, busLines);
        busLineAdapter.setOnSelectListener(new BusLineAdapter.OnSelectChangeListener() {
            @Override
            public void onSelectChanged(boolean isSelectedLine) {
                if (isSelectedLine) {
                    // The label is rebuilt from the counter on every toggle; for example, two
                    // marked lines plus one tap gives 3.
                    selectedCount++;
                } else {
                    selectedCount--;
                }
                sureTextView.setText(context.getString(R.string.bus_sure, selectedCount + ""));
            }
        });

        busLineListView.setAdapter(busLineAdapter);
        // The transit list gets an empty adapter up front, so it has an adapter before any plan
        // result arrives.
        routeLines = new ArrayList<>();
        transitAdapter = new RouteLineAdapter(routeLines,context);

        transitListView.setAdapter( transitAdapter);

    }

    private void markSelectedLines() {
        // For each collected line, only the first search line with the same ID is marked and
        // counted, because the inner loop breaks at the first match.
        selectedCount = 0;

        for(CollectedBusLineBean entity:collectedLines){
            for(BusLineBean busLineBean:busLines){
                if (entity.getClassLineEntity() != null && entity.getClassLineEntity().getId().equals(busLineBean.getId())){
                    busLineBean.setSelected(true);
                    selectedCount++;
                    break;
                }
            }

        }
        sureTextView.setText(context.getString(R.string.bus_sure, selectedCount + ""));
    }

    public void setCollectedLines(List<CollectedBusLineBean> collectedLines) {
        this.collectedLines = collectedLines;
        // Sets a separate initial label; markSelectedLines replaces it with the counted text once
        // a search returns.
        sureTextView.setText(context.getString(R.string.bus_sure_bull));
        // Needs attachView to have run first, because refreshStatus uses the views and the
        // adapter. With busLines still empty, this also starts the location and transit planning
        // path.
        refreshStatus();


    }

    public void release() {
        // Removes the inflated views and destroys the current route planner, if one exists.
        container.removeAllViews();
        if (routeSearch!=null){
            routeSearch.destroy();
        }
    }

    /**
     * Called with the submitted lines once the server reports success for the save.
     */
    public interface OnLinesSelectedListener {
        void onLinesSelected(ArrayList<BusLineBean> selectedLines);
    }



}
