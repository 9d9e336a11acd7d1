// Stand-in for the Baidu Map SDK search (not served; a map server): only the members the app calls.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.LocalPlaces;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

/** Place search over LocalPlaces: by keyword in a city, by keyword around a point, or by uid. */
public class PoiSearch {

    private OnGetPoiSearchResultListener listener;
    private boolean destroyed;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    /**
     * Where the SDK sends the query to Baidu's servers, this stub matches LocalPlaces and never
     * reads cityLimit; a pageCapacity of zero or less falls back to 10.
     */
    public boolean searchInCity(PoiCitySearchOption option) {
        if (option == null || option.city == null || option.keyword == null) {
            throw new IllegalArgumentException("option or city or keyworld can not be null");
        }
        deliver(pageOf(LocalPlaces.inCity(option.city, option.keyword), option.pageNum, option.pageCapacity));
        return true;
    }

    public boolean searchNearby(PoiNearbySearchOption option) {
        if (option == null || option.location == null || option.keyword == null) {
            throw new IllegalArgumentException("option or location or keyworld can not be null");
        }
        deliver(pageOf(LocalPlaces.nearby(option.location, option.radius, option.keyword), option.pageNum, option.pageCapacity));
        return true;
    }

    public boolean searchPoiDetail(PoiDetailSearchOption option) {
        if (option == null || option.poiUid == null) {
            throw new IllegalArgumentException("option or uid can not be null");
        }
        final PoiDetailResult result = new PoiDetailResult();
        PoiInfo place = LocalPlaces.byUid(option.poiUid);
        if (place == null) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            result.setName(place.name);
            result.setAddress(place.address);
            result.setLocation(place.location);
        }
        LocalPlaces.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    listener.onGetPoiDetailResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }

    private static PoiResult pageOf(List<PoiInfo> found, int pageNum, int pageCapacity) {
        PoiResult result = new PoiResult();
        if (found.isEmpty()) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
            return result;
        }
        int capacity = pageCapacity > 0 ? pageCapacity : 10;
        result.setPoiInfo(LocalPlaces.page(found, pageNum, capacity));
        return result;
    }

    private void deliver(final PoiResult result) {
        LocalPlaces.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    listener.onGetPoiResult(result);
                }
            }
        });
    }
}
