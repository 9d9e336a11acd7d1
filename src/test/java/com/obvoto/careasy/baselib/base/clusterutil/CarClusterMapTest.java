/*
 * Tests the car map reached from the dispatcher's menu. The map is opened for one area, and the
 * test waits for its car markers and total count, then checks that zooming out merges nearby cars
 * into fewer markers. It also checks the plate search, whose single result opens
 * CarLocationActivity with the car's plate and sign. openMap logs in, binds GetCarLocationService
 * by hand so the activity's bind reaches it, and launches MarkerClusterActivity with a one-area
 * list.
 */
package com.obvoto.careasy.baselib.base.clusterutil;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.obvoto.careasy.AppRunner;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.clusterutil.activity.CarLocationActivity;
import com.obvoto.careasy.baselib.base.clusterutil.activity.MarkerClusterActivity;
import com.obvoto.careasy.baselib.base.clusterutil.bean.AreaBean;
import com.obvoto.careasy.baselib.base.clusterutil.service.GetCarLocationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The organisation's car map: the cars' positions, clustered by zoom, and their counts; the search by plate. */
@RunWith(RobolectricTestRunner.class)
public class CarClusterMapTest {

    /**
     * Only Marker overlays are counted and other overlays are skipped, so the result counts car or
     * cluster markers.
     */
    private static List<Marker> markers(BaiduMap map) {
        List<Marker> found = new ArrayList<>();
        for (Overlay overlay : map.getOverlays()) {
            if (overlay instanceof Marker) {
                found.add((Marker) overlay);
            }
        }
        return found;
    }

    /** Opens the map of Wuhan as the dispatcher's map menu does. */
    private static MarkerClusterActivity openMap() throws Exception {
        AppRunner.server();
        Activity home = AppRunner.logIn("13800000003");
        Application app = RuntimeEnvironment.getApplication();
        GetCarLocationService service = Robolectric.setupService(GetCarLocationService.class);
        // Registering the service's binder under its component name lets a bindService call from
        // the activity receive this instance.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, GetCarLocationService.class), service.onBind(new Intent()));
        // One area with an id, a name and a centre point written as longitude,latitude.
        AreaBean area = new AreaBean();
        area.setId("420100");
        area.setName("武汉市");
        area.setPoint("114.2900,30.5900");
        List<AreaBean> areas = new ArrayList<>();
        areas.add(area);
        MarkerClusterActivity.launch(home, "U0003", "GOV", "420100", areas, "GOV");
        return (MarkerClusterActivity) AppRunner.awaitNextScreen(5000);
    }

    @Test
    public void theCarsOfTheAreaAreShownAndCounted() throws Exception {
        MarkerClusterActivity map = openMap();
        final BaiduMap baiduMap = ((MapView) map.findViewById(R.id.bmapView)).getMap();
        final TextView all = (TextView) map.findViewById(R.id.tv_all);
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Two cars are expected: the total label reads 2 and, at the opening zoom, each
                // car has its own marker.
                return "2".equals(AppRunner.shown(all).getText().toString()) && markers(baiduMap).size() == 2;
            }
        }, 15000);
        // The map opens at zoom level 15.
        assertEquals(15f, baiduMap.getMapStatus().zoom, 0.01f);

        // At zoom level 10 the two cars merge into one marker.
        baiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(10));
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return markers(baiduMap).size() == 1;
            }
        }, 5000);
        // The merged marker's latitude must be 30.58645 within 1e-4. That is not the area centre
        // of 30.59 set in openMap, which is 0.00355 away.
        assertEquals(30.58645, markers(baiduMap).get(0).getPosition().latitude, 1e-4);
    }

    @Test
    public void aSearchedPlateOpensThatCarsPosition() throws Exception {
        MarkerClusterActivity map = openMap();
        AppRunner.tap(map, map.getString(R.string.row_ll_input_search));
        Activity search = AppRunner.awaitNextScreen(5000);
        EditText query = AppRunner.shown((EditText) search.findViewById(R.id.query));
        query.setText("鄂A1");
        // Firing the IME search action runs the search as the keyboard's search key would.
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        final ListView results = (ListView) search.findViewById(R.id.lv_search);
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return results.getAdapter() != null && results.getAdapter().getCount() > 0;
            }
        }, 10000);
        // The partial plate must match exactly one car, whose full plate is checked below.
        assertEquals(1, results.getAdapter().getCount());
        AppRunner.tapRow(results, 0);
        // The row tap starts CarLocationActivity, which is read from the application's started
        // activities rather than awaited as a screen.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CarLocationActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("鄂A12345", opened.getStringExtra("carNo"));
        assertEquals("OFFICIAL", opened.getStringExtra("sign"));
    }
}
