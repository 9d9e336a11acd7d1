/*
 * Robolectric tests of the nearby-bus screens: the map's list of stops near a location, a stop's
 * page of lines, and a line's page of stations. One test sets the location through the system
 * properties baidu.location.latitude and baidu.location.longitude and clears them in a finally
 * block. The main test walks map, stop and line pages in that order, each opened by a tap and
 * awaited with AppRunner.awaitNextScreen, and checks item counts and order. Another builds a
 * stop's page straight from an intent, and the stations helper reads a line page's list from its
 * first fragment.
 */
package com.obvoto.careasy.bus;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.baidu.mapapi.model.LatLng;
import com.obvoto.careasy.AppRunner;
import com.obvoto.careasy.bus.bean.DetailBusLineBean;
import com.obvoto.careasy.bus.bean.NearbyBusBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The nearby-bus map lists the bus stops around the user's place, nearest first, with their lines;
 * a stop's page lists each line with its direction and times, and a line's page its stops.
 */
@RunWith(RobolectricTestRunner.class)
public class NearbyBusTest {

    @Before
    public void setUp() throws Exception {
        // Only the server is started here; the tests that need a user log in themselves, and the
        // last one opens its page without any login.
        AppRunner.server();
    }

    @Test
    public void noStopNearbySaysSoAndListsNothing() throws Exception {
        // the user stands in 上海, far from every stop of the places file
        System.setProperty("baidu.location.latitude", "31.230416");
        System.setProperty("baidu.location.longitude", "121.473701");
        // The finally block clears both properties even when an assertion fails, so later tests in
        // the same JVM get the default location back.
        try {
            Activity home = AppRunner.logIn("13800000001");
            // The map screen is opened by its ARouter path, with home as the context, instead of
            // by tapping menus.
            ARouter.getInstance().build("/bus/NearByBusByMapActivity").navigation(home);
            final Activity map = AppRunner.awaitNextScreen(10000);
            AppRunner.waitUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // getTextOfLatestToast gives null while no toast has been shown, and the
                    // equals call with the literal first then returns false, so polling continues.
                    return "未找到结果".equals(ShadowToast.getTextOfLatestToast());
                }
            }, 10000);
            // The stop list must still be empty after the no-result toast has appeared.
            assertEquals(0, ((ListView) map.findViewById(R.id.lv_bus_station)).getAdapter().getCount());
        } finally {
            System.clearProperty("baidu.location.latitude");
            System.clearProperty("baidu.location.longitude");
        }
    }

    @Test
    public void listsTheBusStopsNearTheUser() throws Exception {
        Activity home = AppRunner.logIn("13800000001");
        // The bus menu is reached by tapping the travel tab first and then its bus entry.
        AppRunner.tap(home, home.getString(R.string.onchuxing));
        AppRunner.tap(home, home.getString(R.string.menu_bus));
        Activity map = AppRunner.awaitNextScreen(10000);
        assertEquals(NearByBusByMapActivity.class, map.getClass());
        final ListView stops = (ListView) map.findViewById(R.id.lv_bus_station);
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Polling stops at the first non-empty list, and the exact count is asserted after
                // that.
                return stops.getAdapter().getCount() > 0;
            }
        }, 10000);
        // the three stops of the places file within 10 km of 天安门 (the location stand-in's fix)
        assertEquals(3, stops.getAdapter().getCount());
        // Item 0 is the nearest stop, because the list is sorted nearest first.
        NearbyBusBean nearest = (NearbyBusBean) stops.getAdapter().getItem(0);
        assertEquals("天安门东公交站", nearest.getStationName());
        // getBusLine returns an array, so it is wrapped with Arrays.asList to test membership.
        assertTrue(Arrays.asList(nearest.getBusLine()).contains("52路"));
        assertTrue(nearest.getDistance() < 1000);
        // the map fills the part of the screen that the screen gives it, and the list below shows two stops at once
        assertEquals(map.findViewById(R.id.rl_map).getHeight(), AppRunner.shown(map.findViewById(R.id.map)).getHeight());
        // shownRow asks for row 1 to be on screen, and a first visible position still at 0 means
        // rows 0 and 1 show together without scrolling.
        AppRunner.shownRow(stops, 1);
        assertEquals(0, stops.getFirstVisiblePosition());

        // the nearest stop's page: its map is half the screen's width high, and its four lines are listed
        AppRunner.tapRow(stops, 0);
        Activity stop = AppRunner.awaitNextScreen(10000);
        assertEquals(NearByBusByMapPointActivity.class, stop.getClass());
        // The expected height uses integer division, so a display 1080 pixels wide would give a
        // 540-pixel map.
        assertEquals(stop.getResources().getDisplayMetrics().widthPixels / 2, AppRunner.shown(stop.findViewById(R.id.rl_map)).getHeight());
        final ListView lines = (ListView) stop.findViewById(R.id.lv_details_bus_station);
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The wait is for exactly four lines, the number this stop has, and not just any
                // count above zero.
                return lines.getAdapter().getCount() == 4;
            }
        }, 10000);
        // Row 2 is the 52路 line, whose forward direction and first departure are read from the
        // bean.
        DetailBusLineBean line = (DetailBusLineBean) lines.getAdapter().getItem(2);
        assertEquals("52路", line.getBusLineName());
        assertEquals("北京西站-大北窑东", line.getForwardLine());
        assertEquals("05:00", line.getStartTime());
        AppRunner.tapRow(lines, 2);
        Activity detail = AppRunner.awaitNextScreen(10000);
        assertEquals(BusLineDetailActivity.class, detail.getClass());
        ListView stations = stations(detail);
        // The forward direction has 9 stations, from 北京西站, with this stop at index 5.
        assertEquals(9, stations.getAdapter().getCount());
        assertEquals("北京西站", stations.getAdapter().getItem(0));
        assertEquals("天安门东公交站", stations.getAdapter().getItem(5));
        AppRunner.shownRow(stations, 5);
        // the other direction lists the same stops from the other terminus
        AppRunner.tap(detail, line.getReverseLine());
        // The list is fetched again through stations after the tap. With 9 stops, index 5 going
        // forward becomes 8 - 5 = 3 from the other terminus.
        assertEquals("大北窑东", stations(detail).getAdapter().getItem(0));
        assertEquals("天安门东公交站", stations(detail).getAdapter().getItem(3));
    }

    @Test
    public void aStopWithALineTheMapDoesNotKnowStillListsItsOtherLines() throws Exception {
        // The stop carries one line the test data knows, 52路, and one it does not, 999路.
        NearbyBusBean stop = new NearbyBusBean();
        stop.setStationName("天安门东公交站");
        stop.setStationLaction(new LatLng(39.9123, 116.4098));
        stop.setBusLine(new String[]{"52路", "999路"});
        // currentlocation is passed as one "latitude,longitude" string, beside the city and the
        // stop bean.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NearByBusByMapPointActivity.class)
                .putExtra("city", "北京市").putExtra("currentlocation", "39.9087,116.3975").putExtra("NearbyBusBean", stop);
        final Activity page = Robolectric.buildActivity(NearByBusByMapPointActivity.class, intent).setup().get();
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Loading is taken to be over once the progress bar pb is no longer VISIBLE.
                return page.findViewById(R.id.pb).getVisibility() != View.VISIBLE;
            }
        }, 10000);
        // One row is left, for 52路: the unknown line is dropped, and the known one is still
        // listed.
        assertEquals(1, ((ListView) page.findViewById(R.id.lv_details_bus_station)).getAdapter().getCount());
    }

    private static ListView stations(Activity detail) {
        // The first fragment's root view is cast to ListView. This throws if the screen has no
        // fragment or if its root is not a list.
        return (ListView) ((FragmentActivity) detail).getSupportFragmentManager().getFragments().get(0).getView();
    }
}
