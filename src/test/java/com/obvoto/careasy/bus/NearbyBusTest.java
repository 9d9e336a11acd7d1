package com.obvoto.careasy.bus;

import android.app.Activity;
import android.widget.ListView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvoto.careasy.AppRunner;
import com.obvoto.careasy.bus.bean.NearbyBusBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The nearby-bus map lists the bus stops around the user's place, nearest first, with their lines. */
@RunWith(RobolectricTestRunner.class)
public class NearbyBusTest {

    @Before
    public void setUp() throws Exception {
        AppRunner.server();
    }

    @Test
    public void noStopNearbySaysSoAndListsNothing() throws Exception {
        // the user stands in 上海, far from every stop of the places file
        System.setProperty("baidu.location.latitude", "31.230416");
        System.setProperty("baidu.location.longitude", "121.473701");
        try {
            Activity home = AppRunner.logIn("13800000001");
            ARouter.getInstance().build("/bus/NearByBusByMapActivity").navigation(home);
            final Activity map = AppRunner.awaitNextScreen(10000);
            AppRunner.waitUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return "未找到结果".equals(ShadowToast.getTextOfLatestToast());
                }
            }, 10000);
            assertEquals(0, ((ListView) map.findViewById(R.id.lv_bus_station)).getAdapter().getCount());
        } finally {
            System.clearProperty("baidu.location.latitude");
            System.clearProperty("baidu.location.longitude");
        }
    }

    @Test
    public void listsTheBusStopsNearTheUser() throws Exception {
        Activity home = AppRunner.logIn("13800000001");
        AppRunner.tap(home, home.getString(R.string.onchuxing));
        AppRunner.tap(home, home.getString(R.string.menu_bus));
        Activity map = AppRunner.awaitNextScreen(10000);
        assertEquals(NearByBusByMapActivity.class, map.getClass());
        final ListView stops = (ListView) map.findViewById(R.id.lv_bus_station);
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return stops.getAdapter().getCount() > 0;
            }
        }, 10000);
        // the three stops of the places file within 10 km of 天安门 (the location stand-in's fix)
        assertEquals(3, stops.getAdapter().getCount());
        NearbyBusBean nearest = (NearbyBusBean) stops.getAdapter().getItem(0);
        assertEquals("天安门东公交站", nearest.getStationName());
        assertTrue(Arrays.asList(nearest.getBusLine()).contains("52路"));
        assertTrue(nearest.getDistance() < 1000);
        // the map fills the part of the screen that the screen gives it, and the list below shows two stops at once
        assertEquals(map.findViewById(R.id.rl_map).getHeight(), AppRunner.shown(map.findViewById(R.id.map)).getHeight());
        AppRunner.shownRow(stops, 1);
        assertEquals(0, stops.getFirstVisiblePosition());
    }
}
