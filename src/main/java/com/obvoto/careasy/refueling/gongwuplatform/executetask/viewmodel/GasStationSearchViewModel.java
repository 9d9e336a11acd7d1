/*
 * Searches Baidu points of interest for gas stations, either within a city or around a point, and
 * passes list and detail results to one listener. create builds the instance together with a
 * PoiSearch bound to an internal result listener. Each search calls onSearchStart first, and
 * results then arrive later through poiResultListener. destroy frees the PoiSearch and sets it to
 * null, so a search after destroy throws NullPointerException.
 */
package com.obvoto.careasy.refueling.gongwuplatform.executetask.viewmodel;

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

/**
 * 加油站搜索model
 *
 */

public class GasStationSearchViewModel {
    private PoiSearch  poiSearch;
    private GasStationSearchListener listener;

    public interface GasStationSearchListener{
        void onSearchStart();
        void onPoiResult(PoiResult poiResult);
        void onDetailResult(PoiDetailResult detailResult);
    }


    /**
     * Results are passed on unchanged, including null or error results, so the listener must check
     * them itself. Indoor results are ignored.
     */
    private OnGetPoiSearchResultListener poiResultListener=new OnGetPoiSearchResultListener() {
        @Override
        public void onGetPoiResult(PoiResult poiResult) {
            if (listener!=null){
                listener.onPoiResult(poiResult);
            }

        }

        @Override
        public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
            if (listener!=null){
                listener.onDetailResult(poiDetailResult);
            }
        }

        @Override
        public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {
        }
    };

    private GasStationSearchViewModel(){

    }

    /**
     * The only way to get an instance, and it makes sure poiSearch exists before any search.
     */
    public static GasStationSearchViewModel create(){
        GasStationSearchViewModel viewModel=new GasStationSearchViewModel();
        viewModel.initSearch();
        return viewModel;
    }

    private void initSearch(){
        poiSearch= PoiSearch.newInstance();
        poiSearch.setOnGetPoiSearchResultListener(poiResultListener);
    }

    /**
     * 城市中搜索加油站
     * @param cityName
     * @param page
     */
    public void searchInCity(String cityName, int page){
        if (listener!=null){
            listener.onSearchStart();
        }
        Log.i("GasolineStationViewMode", "cityStart: ");
        // The keyword is the fixed term for gas station; page selects which page of results to
        // return.
        poiSearch.searchInCity(new PoiCitySearchOption().city(cityName).keyword("加油站").pageNum(page));
    }

    /**
     * 附近搜索加油站
     * @param latLng 搜索中心的坐标
     * @param radius 搜索半径，单位为米
     * @param page
     */
    public void searchNearby(LatLng latLng, int radius, int page){
        if (listener!=null){
            listener.onSearchStart();
        }
        Log.i("GasolineStationViewMode", "nearByStart: ");
        // Results are sorted nearest first, within radius metres of latLng.
        poiSearch.searchNearby(new PoiNearbySearchOption().keyword("加油站").sortType(PoiSortType.distance_from_near_to_far).location(latLng).radius(radius).pageNum(page));
    }



    public void setListener(GasStationSearchListener listener) {
        this.listener = listener;
    }

    /**
     * 释放搜索实例，之后不能再搜索
     */
    public void destroy() {
        if (poiSearch != null) {
            poiSearch.destroy();
            poiSearch = null;
        }
        // With the listener cleared, any result that still arrives is dropped.
        listener = null;
    }
}
