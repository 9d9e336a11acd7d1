package com.obvoto.careasy.baselib.base.clusterutil;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.obvoto.careasy.AppRunner;
import com.obvoto.careasy.baselib.AppResources;
import com.obvoto.careasy.baselib.base.PublicCarLocationActivity;
import com.obvoto.careasy.baselib.library.service.ActualTimePublicCarLocationService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A car's live position, opened from the car-status list with its plate; the terminal reports through the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CarLocationMapTest {

    @Before
    public void setUp() throws Exception {
        AppRunner.server();
        AppRunner.logIn("13800000003");
        Application app = RuntimeEnvironment.getApplication();
        ActualTimePublicCarLocationService service = Robolectric.setupService(ActualTimePublicCarLocationService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, ActualTimePublicCarLocationService.class), service.onBind(new Intent().putExtra("platform", "rent")));
    }

    private static PublicCarLocationActivity open(String carNo) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublicCarLocationActivity.class);
        intent.putExtra("platform", "rent");
        intent.putExtra("carNo", carNo);
        return Robolectric.buildActivity(PublicCarLocationActivity.class, intent).setup().get();
    }

    private static Marker carMarker(BaiduMap map) {
        for (Overlay overlay : map.getOverlays()) {
            if (overlay instanceof Marker && ((Marker) overlay).getPosition().latitude > 30.59) {
                return (Marker) overlay;
            }
        }
        return null;
    }

    @Test
    public void theCarIsShownWhereItsTerminalReports() throws Exception {
        PublicCarLocationActivity screen = open("鄂A12345");
        final BaiduMap map = ((MapView) screen.findViewById(AppResources.IdRes.mymapCoverLayout)).getMap();
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return carMarker(map) != null;
            }
        }, 15000);
        assertEquals(30.5928, carMarker(map).getPosition().latitude, 1e-6);
        assertEquals(114.3055, carMarker(map).getPosition().longitude, 1e-6);
    }
}
