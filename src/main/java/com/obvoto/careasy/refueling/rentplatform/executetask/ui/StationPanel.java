/*
 * Builds a gas-station panel inside a given container: a radius selector, a paged slide list of
 * search results and a button that calls onGoToSelf. attachTo inflates the views and creates the
 * search object; search then stores keyword, location and mode, makes a fresh adapter over the
 * shared poiList and, once the list is laid out, requests the first page. Further pages come from
 * the list's onLoad and radius changes from the popup, and results arrive in the callback, which
 * appends them to poiList and refreshes the adapter. release ends the search when the owner goes
 * away.
 */
package com.obvoto.careasy.refueling.rentplatform.executetask.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.obvoto.careasy.baselib.base.BaseUi;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.view.OkPopupWindow;
import com.obvoto.careasy.baselib.view.SlideListView;
import com.obvoto.careasy.baselib.view.newton.NewtonCradleLoading;
import com.obvoto.careasy.refueling.R;
import com.obvoto.careasy.refueling.rentplatform.executetask.adapter.RadiusAdapter;
import com.obvoto.careasy.refueling.rentplatform.executetask.adapter.StationAdapter;
import com.obvoto.careasy.refueling.rentplatform.executetask.bean.ExeTaskStationBean;
import com.obvoto.careasy.refueling.rentplatform.executetask.bean.RadiusBean;
import com.obvoto.careasy.refueling.rentplatform.executetask.viewmodel.GasStationPoiSearch;

import java.util.ArrayList;

public class StationPanel<T extends ViewGroup> extends BaseUi<T> implements View.OnClickListener, SlideListView.LoadListener {

    /**
     * Implemented by the owner; onStationSelected gets the poi from a row's go button and
     * onGoToSelf gets the self-station button click.
     */
    public interface StationListener {
        void onStationSelected(PoiInfo poi);
        void onGoToSelf();
    }

    public interface HeightListener {
        void onHeightMeasured(int height);
    }

    private Context context;
    private T container;
    private View contentView;
    private TextView distanceText;
    private NewtonCradleLoading loading;
    private SlideListView listView;
    private LinearLayout stationsLayout;
    private StationAdapter adapter;

    private int popupWidth;
    /**
     * Radius in metres, 20000 by default from the first choice; only nearby searches (mode 1) use
     * it.
     */
    private int radius;
    private LatLng location;
    /**
     * Shared with the popup's RadiusAdapter, which reads the same entries.
     */
    private final ArrayList<RadiusBean> radiusList = new ArrayList<>();
    /**
     * The only result list; StationAdapter reads this same list, so it is cleared and filled in
     * place rather than replaced.
     */
    private final ArrayList<PoiInfo> poiList = new ArrayList<>();
    private StationListener stationListener;
    private GasStationPoiSearch viewModel;

    private String keyword;
    /**
     * 0 searches the city by keyword, 1 searches nearby by location and radius; other values send
     * no request.
     */
    private int searchType;
    private int pageIndex;
    /**
     * True only while a further page is fetched; the callback uses it to tell a short last page
     * from a first page.
     */
    private boolean loadingMore = false;

    private ExeTaskStationBean stationBean;
    private HeightListener heightListener;

    public StationPanel(Context context, ExeTaskStationBean bean) {
        this.context = context;
        stationBean = bean;
    }

    /**
     * Needs search to have run first, since the adapter is created there.
     */
    public void setLocation(LatLng location) {
        this.location = location;
        adapter.setLocation(this.location);
    }

    public void search(String keyword, LatLng location, int searchType) {
        this.keyword = keyword;
        this.location = location;
        this.searchType = searchType;
        pageIndex = 0;
        poiList.clear();
        // A new adapter over the cleared list drops any rows from the previous search.
        adapter = new StationAdapter(context, poiList);
        adapter.setLocation(this.location);
        adapter.setListener(stationListener);
        listView.setAdapter(adapter);
        // Posted so the heights are measured; the list gets the container height minus the station
        // layout's, and only then is the first page requested.
        listView.post(new Runnable() {
            @Override
            public void run() {
                int height = container.getMeasuredHeight() - stationsLayout.getMeasuredHeight();
                listView.set(height);
                loadingMore = false;
                requestStations();
            }
        });
    }

    public void showLoading() {
        loading.start();
        loading.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        loading.stop();
        loading.setVisibility(View.GONE);
    }

    private void requestStations() {
        Log.i("GasolineStationUI", "getStationData mRadius: " + radius);
        Log.i("GasolineStationUI", "getStationData latitude: " + location.latitude);
        Log.i("GasolineStationUI", "getStationData longitude: " + location.longitude);
        // Pages start at 0; location must be set for both modes, since the logging above reads it.
        switch (searchType) {
            case 0:
                viewModel.searchInCity(keyword, pageIndex);
                break;
            case 1:
                viewModel.searchNearby(location, radius, pageIndex);
                break;
        }
    }

    public void setHeightListener(HeightListener listener) {
        heightListener = listener;
    }

    public void attachTo(T v) {

        container = v;

        // Inflated with attach set to true, so the layout is added to the container; detach
        // removes that view again.
        LayoutInflater.from(context).inflate(R.layout.refueling_petrol_station_show, container, true);
        contentView = container.findViewById(R.id.stations_ll);
        // The height listener must be set before attachTo, since this runnable calls it without a
        // null check.
        contentView.post(new Runnable() {
            @Override
            public void run() {
                heightListener.onHeightMeasured(contentView.getMeasuredHeight());
            }
        });

        final RelativeLayout distanceSelectLayout = (RelativeLayout) contentView.findViewById(R.id.distance_select_Rl);
        distanceSelectLayout.setOnClickListener(this);

        loading = (NewtonCradleLoading) contentView.findViewById(R.id.newton_cradle_loading);

        distanceText = (TextView) contentView.findViewById(R.id.distance_select_tv);
        // The first entry is the default shown in the selector and used as the radius.
        radiusList.add(new RadiusBean("附近20公里", 20000));
        radiusList.add(new RadiusBean("附近10公里", 10000));
        radiusList.add(new RadiusBean("附近5公里", 5000));
        distanceText.setText(radiusList.get(0).getDescription());
        radius = radiusList.get(0).getRadius();
        distanceText.post(new Runnable() {
            @Override
            public void run() {
                popupWidth = distanceSelectLayout.getMeasuredWidth();
            }
        });

        distanceText.setOnClickListener(this);

        // View.findViewById also matches the view itself, so this resolves to contentView.
        stationsLayout = (LinearLayout) contentView.findViewById(R.id.stations_ll);
        ((TextView) contentView.findViewById(R.id.go_to_station_self)).setOnClickListener(this);

        listView = (SlideListView) contentView.findViewById(R.id.petrol_station_lv);
        listView.setLoadListener(this);

        // Created here, so search, onLoad and the popup only work after attachTo.
        viewModel = GasStationPoiSearch.create();
        viewModel.setCallback(callback);
    }

    public void detach() {
        Log.i("GasolineStationUI", "mUIView.hashCode(): " + contentView.hashCode());
        Log.i("GasolineStationUI", "mRootView.hashCode(): " + container.hashCode());
        container.removeView(contentView);
    }

    /**
     * Releases the station search; call when the owner is destroyed.
     */
    public void release() {
        viewModel.destroy();
    }

    @Override
    public void onLoad() {
        // Called by the slide list; the page number grows by one per call and is reset to 0 by
        // search or a radius change.
        pageIndex++;
        loadingMore = true;
        showLoading();
        requestStations();
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.go_to_station_self) {
            stationListener.onGoToSelf();
        } else if (i == R.id.distance_select_tv) {
            showRadiusPopup();
        }
    }

    public void setStationListener(StationListener listener) {
        stationListener = listener;
    }

    /**
     * 显示搜索半径选择弹出框
     */
    private void showRadiusPopup() {
        View pop = LayoutInflater.from(context).inflate(R.layout.car_easy_rent_pop_title, null);

        final OkPopupWindow popupWindow = new OkPopupWindow(context);
        popupWindow.setContentView(pop);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.PopupWindowAnimation);

        ListView listView = (ListView) pop.findViewById(R.id.lv_selector);
        LinearLayout mainLayout = (LinearLayout) pop.findViewById(R.id.ll_main);

        RadiusAdapter adapter = new RadiusAdapter(context, radiusList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                popupWindow.dismiss();
                // keyword is only set by search, so a non-empty keyword also means the panel
                // adapter exists; the popup closes even when the search is refused.
                if (null == location || TextUtils.isEmpty(keyword)) {
                    CommonUtils.showToast(context, R.string.car_easy_refueling_execute_station_poi_loc_un_finish);
                    return;
                }
                distanceText.setText(radiusList.get(position).getDescription());
                radius = radiusList.get(position).getRadius();
                loadingMore = false;
                pageIndex = 0;
                showLoading();
                // Emptied and redrawn before the request, so stations for the old radius vanish
                // while loading.
                poiList.clear();
                // Refreshes the panel's station adapter, not the popup's local radius adapter of
                // the same name.
                StationPanel.this.adapter.notifyDataSetChanged();
                requestStations();
            }
        });
        mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        popupWindow.setWidth(popupWidth);
        popupWindow.showAsDropDown(distanceText, 0, 0);
    }

    private final GasStationPoiSearch.PoiSearchCallback callback = new GasStationPoiSearch.PoiSearchCallback() {

        @Override
        public void onSearchStart() {

        }

        @Override
        public void onPoiResult(PoiResult result) {
            hideLoading();
            // Null results and null poi lists both end with a no-more-data toast and leave the
            // list as it was.
            if (null == result) {
                CommonUtils.showToast(context, R.string.notdatemore);
            } else if (null == result.getAllPoi()) {
                CommonUtils.showToast(context, R.string.notdatemore);
            } else if (loadingMore && result.getAllPoi().size() < 10) {
                poiList.addAll(result.getAllPoi());
                CommonUtils.showToast(context, R.string.notdatemore);
            } else {
                poiList.addAll(result.getAllPoi());
            }
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onDetailResult(PoiDetailResult poiDetailResult) {

        }
    };
}
