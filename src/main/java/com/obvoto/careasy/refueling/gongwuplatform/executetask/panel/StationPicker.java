/*
 * Extends StepPanel with a list of gas stations and a manual-input link. Once attached,
 * onViewsReady wires both to a StationListener and reports the panel height after layout.
 * loadStations records the city and point, creates the search model on first use and asks it for
 * one page; the results arrive in onPoiResult, which appends them to the two parallel lists behind
 * the adapter. reset empties those lists, and release destroys the search so that the next
 * loadStations builds a new one.
 */
package com.obvoto.careasy.refueling.gongwuplatform.executetask.panel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.obvoto.careasy.refueling.R;
import com.obvoto.careasy.refueling.gongwuplatform.executetask.bean.ExeTaskStationBean;
import com.obvoto.careasy.refueling.gongwuplatform.executetask.viewmodel.GasStationSearchViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择加油站：列出附近的加油站，选中一个或改为手动填写
 */
public class StationPicker<T extends ViewGroup> extends StepPanel<T> implements GasStationSearchViewModel.GasStationSearchListener {

    public interface StationListener {
        void onPoiSelected(PoiInfo selected);

        void onManualInput();
    }

    public interface HeightListener {
        void onOffsetChanged(int offset);
    }

    private StationListener stationListener;
    private HeightListener heightListener;
    private GasStationSearchViewModel search;
    /**
     * Parallel to names: names at index i is the row text for stations at index i, so the two are
     * always changed together and a click looks up the station by the row's position.
     */
    private final List<PoiInfo> stations = new ArrayList<>();
    private final List<String> names = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    public StationPicker(Context context, ExeTaskStationBean station) {
        super(context, station);
    }

    public void setStationListener(StationListener stationListener) {
        this.stationListener = stationListener;
    }

    public void setHeightListener(HeightListener heightListener) {
        this.heightListener = heightListener;
    }

    @Override
    protected void onViewsReady() {
        ListView listView = (ListView) rootView.findViewById(R.id.step_station_lv);
        listView.setVisibility(View.VISIBLE);
        // The adapter shows the names list itself, so later changes appear after
        // notifyDataSetChanged.
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, names);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (stationListener != null) {
                    stationListener.onPoiSelected(stations.get(position));
                }
            }
        });
        TextView manual = (TextView) rootView.findViewById(R.id.step_manual_tv);
        manual.setVisibility(View.VISIBLE);
        manual.setText(R.string.refueling_execute_manual_input);
        manual.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (stationListener != null) {
                    stationListener.onManualInput();
                }
            }
        });
        // Posted so the height is read after layout; before layout getHeight would return 0.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                if (heightListener != null && rootView != null) {
                    heightListener.onOffsetChanged(rootView.getHeight());
                }
            }
        });
    }

    /** Forgets the stations found so far. */
    public void reset() {
        stations.clear();
        names.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /** Searches the gas stations near the position (5 km), or in the city when there is none. */
    public void loadStations(String city, LatLng location, int page) {
        // Stores the city and point in the StepPanel fields even when location is null.
        updateCity(city, location);
        if (search == null) {
            search = GasStationSearchViewModel.create();
            search.setListener(this);
        }
        if (location != null) {
            // Callers count pages from 1 and the search counts from 0, so page 1 becomes index 0.
            search.searchNearby(location, 5000, page - 1);
        } else {
            search.searchInCity(city, page - 1);
        }
    }

    /** Releases the station search; call it when the screen goes away. */
    public void release() {
        if (search != null) {
            search.destroy();
            search = null;
        }
    }

    /**
     * Changes only currentLatLng; the city stays as the last loadStations set it.
     */
    public void updateLocation(LatLng location) {
        this.currentLatLng = location;
    }

    /**
     * Nothing to do here; only list results and not search starts or detail results change this
     * panel.
     */
    @Override
    public void onSearchStart() {
    }

    @Override
    public void onPoiResult(PoiResult poiResult) {
        // A null result, or one without points of interest, leaves the list as it was.
        if (poiResult == null || poiResult.getAllPoi() == null) {
            return;
        }
        // Results are appended, not replaced, so page 2 after page 1 makes the list longer; call
        // reset to start empty. A null address shows as the name plus two spaces, so name "A"
        // gives "A  ".
        for (PoiInfo info : poiResult.getAllPoi()) {
            stations.add(info);
            names.add(info.name + "  " + (info.address == null ? "" : info.address));
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDetailResult(PoiDetailResult detailResult) {
    }
}
