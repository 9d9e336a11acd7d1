/*
 * Wraps a Baidu PoiSearch that looks up POIs for a fixed keyword, either within a named city or in
 * a circle around a coordinate, one page at a time. create() builds the instance and registers the
 * internal listener. Each search call first notifies onSearchStart synchronously. The SDK then
 * delivers list or detail results through the listener to the current callback. destroy() clears
 * the callback and the PoiSearch; after that, results are no longer forwarded and the search
 * methods must not be called, since they use poiSearch.
 */
package com.obvoto.careasy.refueling.rentplatform.executetask.viewmodel;

import android.util.Log;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.poi.PoiSortType;

public class GasStationPoiSearch {

    public interface PoiSearchCallback {

        void onSearchStart();

        void onDetailResult(PoiDetailResult poiDetailInfo);

        void onPoiResult(PoiResult poiResult);
    }

    private PoiSearchCallback callback;

    private PoiSearch poiSearch;

    /**
     * Forwards list and detail results to whichever callback is set when they arrive. Results that
     * arrive after destroy() are dropped because the callback is null. Indoor results are ignored.
     */
    private OnGetPoiSearchResultListener listener = new OnGetPoiSearchResultListener() {
        @Override
        public void onGetPoiResult(PoiResult poiResult) {
            if (callback != null) {
                callback.onPoiResult(poiResult);
            }
        }

        @Override
        public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
            if (callback != null) {
                callback.onDetailResult(poiDetailResult);
            }
        }

        @Override
        public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {
            //室内
        }
    };

    /**
     * Private so that instances come only from create(), which makes sure init() has run before
     * any search.
     */
    private GasStationPoiSearch(){}

    public static GasStationPoiSearch create(){
        GasStationPoiSearch poiSearch = new GasStationPoiSearch();
        poiSearch.init();
        return poiSearch;
    }

    private void init() {
        poiSearch = PoiSearch.newInstance();
        poiSearch.setOnGetPoiSearchResultListener(listener);
    }

    /**
     * pageNum selects the result page; the request is asynchronous and its results come through
     * listener.
     */
    public void searchInCity(String city, int pageNum) {
        if (callback != null) {
            callback.onSearchStart();
        }
        Log.i("GasolineStationViewMode", "cityStart: ");
        poiSearch.searchInCity(new PoiCitySearchOption().city(city)
                .keyword("加油站")
                .pageNum(pageNum));
    }

    /**
     * Searches within radius of latLng, with results sorted nearest first.
     */
    public void searchNearby(LatLng latLng, int radius, int pageNum) {
        if (callback != null) {
            callback.onSearchStart();
        }
        Log.i("GasolineStationViewMode", "nearByStart: ");
        poiSearch.searchNearby(new PoiNearbySearchOption()
                .keyword("加油站") //设置圆形区域的关键字
                .sortType(PoiSortType.distance_from_near_to_far) //设置查询排序依据
                .location(latLng) //设置圆形区域的中心点
                .radius(radius) //设置圆形区域的半径
                .pageNum(pageNum)); //设置页码
    }

    public void setCallback(PoiSearchCallback callback) {
        this.callback = callback;
    }

    /**
     * Releases the underlying search; call when the owner is destroyed.
     */
    public void destroy() {
        callback = null;
        if (poiSearch != null) {
            poiSearch.destroy();
            poiSearch = null;
        }
    }

}
