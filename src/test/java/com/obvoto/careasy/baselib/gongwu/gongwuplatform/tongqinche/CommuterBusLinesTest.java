/*
 * Drives the commuter-bus screens of a government user against the stub server: listing the
 * organ's lines, opening one line's stations and live map, showing a line with no bus, and
 * following a line. Each test starts on the commuter-bus screen, sees its empty view (nothing
 * followed yet), taps "add" and waits for the line list to load. The live-map test also binds the
 * real bus service by hand before the map opens and shuts it down at the end. Overlays on the map
 * are counted by the count helper.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.tongqinche;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;

import com.obvoto.careasy.AppRunner;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.tongqinche.activity.BusLineDetailsActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.tongqinche.activity.NewGetAllBusLinesActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.tongqinche.activity.NewScheduledBusLocationActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.tongqinche.activity.ReScheduledBusActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.tongqinche.bean.BusLineStationListBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.tongqinche.bean.ScheduledBusLineBean;
import com.obvoto.careasy.baselib.library.service.ScheduledBusService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The commuter lines of the user's organisation, and one line's stations in order. */
@RunWith(RobolectricTestRunner.class)
public class CommuterBusLinesTest {

    @Before
    public void setUp() throws Exception {
        // The stub server is made ready before any screen is built. Its return value is not needed
        // here.
        AppRunner.server();
    }

    @Test
    public void listsTheOrgansLinesAndALinesStations() throws Exception {
        AppRunner.logIn("13800000001");
        // the commuter-bus screen (no opener in the tree): the lines the user follows, and "add"
        final Activity mine = Robolectric.buildActivity(ReScheduledBusActivity.class).setup().get();
        // The empty view means the user follows no line yet. Tapping "add" before it shows would
        // act on a screen that is still loading.
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return mine.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE;
            }
        }, 10000);
        AppRunner.shown(mine.findViewById(R.id.add)).performClick();
        Activity lines = AppRunner.awaitNextScreen(10000);
        assertEquals(NewGetAllBusLinesActivity.class, lines.getClass());
        final ListView lineList = (ListView) lines.findViewById(R.id.elv_check);
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The line list fills from the server after the screen opens, so the adapter can
                // be null or empty for a while.
                return lineList.getAdapter() != null && lineList.getAdapter().getCount() > 0;
            }
        }, 10000);
        // the two lines of GOV0001, not the rent company's
        assertEquals(2, lineList.getAdapter().getCount());
        // Row 0 must be the first of the organ's two lines. The second is checked in
        // aLineWithoutABusShowsItsStations.
        assertEquals("1号线 机关-天通苑", ((ScheduledBusLineBean) lineList.getAdapter().getItem(0)).getClassLineName());

        // The click goes to the row's rl_all view, because that view, not the ListView item, opens
        // the line's details.
        AppRunner.shownRow(lineList, 0).findViewById(R.id.rl_all).performClick();
        Activity details = AppRunner.awaitNextScreen(10000);
        assertEquals(BusLineDetailsActivity.class, details.getClass());
        final ListView stations = (ListView) details.findViewById(R.id.listView);
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return stations.getAdapter() != null && stations.getAdapter().getCount() > 0;
            }
        }, 10000);
        ListAdapter adapter = stations.getAdapter();
        // The line has five stations. The first and last checks below show they are kept in route
        // order.
        assertEquals(5, adapter.getCount());
        assertEquals("市政府", ((BusLineStationListBean) adapter.getItem(0)).getStationName());
        assertEquals("天通苑", ((BusLineStationListBean) adapter.getItem(4)).getStationName());

        // the live map: the line's route and its five stations, and the bus's track so far
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric does not connect bindService calls by itself. The shadow is told to hand
        // back this service's binder when the live screen binds to ScheduledBusService, so the
        // screen talks to a real service instance.
        ServiceController<ScheduledBusService> bus = Robolectric.buildService(ScheduledBusService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ScheduledBusService.class),
                bus.get().onBind(new Intent()));
        AppRunner.shown(details.findViewById(R.id.dingwei)).performClick();
        Activity live = AppRunner.awaitNextScreen(10000);
        assertEquals(NewScheduledBusLocationActivity.class, live.getClass());
        final BaiduMap map = ((MapView) live.findViewById(R.id.busCoverLayout)).getMap();
        // The markers are added once the line's data arrives. Five means one marker per station,
        // counted by count.
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return count(map, Marker.class) == 5;
            }
        }, 10000);
        // Two polylines are expected once the markers are in place.
        assertEquals(2, count(map, Polyline.class));
        // the polling thread would outlive the test and race the JVM's exit
        live.finish();
        // Destroying the service after finishing the screen stops what the bound service started.
        // Destroying it first would leave the screen bound to a dead service.
        bus.destroy();
    }

    @Test
    public void aLineWithoutABusShowsItsStations() throws Exception {
        AppRunner.logIn("13800000001");
        final Activity mine = Robolectric.buildActivity(ReScheduledBusActivity.class).setup().get();
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return mine.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE;
            }
        }, 10000);
        AppRunner.shown(mine.findViewById(R.id.add)).performClick();
        Activity lines = AppRunner.awaitNextScreen(10000);
        final ListView lineList = (ListView) lines.findViewById(R.id.elv_check);
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // More than one row is needed because this test opens row 1.
                return lineList.getAdapter() != null && lineList.getAdapter().getCount() > 1;
            }
        }, 10000);
        assertEquals("2号线 机关-回龙观", ((ScheduledBusLineBean) lineList.getAdapter().getItem(1)).getClassLineName());
        AppRunner.shownRow(lineList, 1).findViewById(R.id.rl_all).performClick();
        final Activity details = AppRunner.awaitNextScreen(10000);
        final ListView stations = (ListView) details.findViewById(R.id.listView);
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return stations.getAdapter() != null && stations.getAdapter().getCount() > 0;
            }
        }, 10000);
        // The second line has four stations.
        assertEquals(4, stations.getAdapter().getCount());
        // With no bus on the line, the bus-number field shows the moren string in place of a
        // number.
        assertEquals(details.getString(R.string.moren),
                AppRunner.shown((TextView) details.findViewById(R.id.busno)).getText().toString());
    }

    @Test
    public void oneLineChosenIsFollowedOnTheServer() throws Exception {
        AppRunner.logIn("13800000001");
        final Activity mine = Robolectric.buildActivity(ReScheduledBusActivity.class).setup().get();
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return mine.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE;
            }
        }, 10000);
        AppRunner.shown(mine.findViewById(R.id.add)).performClick();
        final Activity lines = AppRunner.awaitNextScreen(10000);
        final ListView lineList = (ListView) lines.findViewById(R.id.elv_check);
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return lineList.getAdapter() != null && lineList.getAdapter().getCount() > 0;
            }
        }, 10000);
        // one line ticked and confirmed: the selector adds it on the server before it closes
        AppRunner.shownRow(lineList, 0).findViewById(R.id.checkbox).performClick();
        // The sure button confirms the ticked lines.
        lines.findViewById(R.id.sure).performClick();
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The selector finishing is the sign that the server call has returned, since the
                // selector closes only after it.
                return lines.isFinishing();
            }
        }, 10000);
        // the commuter-bus screen opened again lists the followed line from the server
        final Activity again = Robolectric.buildActivity(ReScheduledBusActivity.class).setup().get();
        // This screen uses the same elv_check id for its list of followed lines as the selector
        // does for all lines.
        final ListView followed = (ListView) again.findViewById(R.id.elv_check);
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return followed.getAdapter() != null && followed.getAdapter().getCount() > 0;
            }
        }, 10000);
        // Only the ticked line is followed: one row, named like the organ's first line.
        assertEquals(1, followed.getAdapter().getCount());
        assertEquals("1号线 机关-天通苑", ((ScheduledBusLineBean) followed.getAdapter().getItem(0)).getClassLineName());
    }

    /**
     * Counts the map's overlays of the given class whose z-index is zero or more; overlays with a
     * negative z-index are left out. For example, five station markers at z-index 0 plus one
     * marker at -1 give 5.
     */
    private static int count(BaiduMap map, Class<?> kind) {
        int n = 0;
        for (Overlay overlay : map.getOverlays()) {
            if (kind.isInstance(overlay) && overlay.getZIndex() >= 0) {
                n++;
            }
        }
        return n;
    }
}
