package com.obvoto.careasy.baselib.base.clusterutil;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.obvoto.careasy.AppRunner;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.PublicCarLocationActivity;
import com.obvoto.careasy.baselib.base.clusterutil.activity.CarLocationActivity;
import com.obvoto.careasy.baselib.base.clusterutil.service.GetSingleCarMessageService;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.diaodu.activity.PublicCarCarStatusActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.diaodu.fragment.carstatus.CarFreeSatutsFragment;
import com.obvoto.careasy.baselib.library.service.ActualTimePublicCarLocationService;
import com.obvoto.careasy.stubs.server.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import android.widget.TextView;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A car's live position, opened from the car-status list or the map's search with its plate; the
 * terminal reports through the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CarLocationMapTest {

    private Activity home;
    /**
     * Shared with the driving thread, which locks the store returned here before it writes a
     * position.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = AppRunner.server();
        // The activity the login lands on; only the search-row test uses it, as the context that
        // starts the screen.
        home = AppRunner.logIn("13800000003");
    }

    /** Binds the live-position service as the screen's bind of this platform reaches it. */
    private static void bindLocationService(String platform) {
        Application app = RuntimeEnvironment.getApplication();
        // setupService creates the service, so the onBind below returns a binder from a service
        // that is already running.
        ActualTimePublicCarLocationService service = Robolectric.setupService(ActualTimePublicCarLocationService.class);
        // Once this binder is registered under the service's component, any later bindService for
        // that class connects to it. It has to run before the screen is built, because the screen
        // binds during setup. The platform extra is passed so the binder serves the platform the
        // screen was opened for.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, ActualTimePublicCarLocationService.class), service.onBind(new Intent().putExtra("platform", platform)));
    }

    /**
     * The car is reported at latitude 30.5928, so the first Marker north of 30.59 is taken as the
     * car and markers further south are passed over. Returns null until such a marker is on the
     * map, which is the condition the waits poll.
     */
    private static Marker carMarker(BaiduMap map) {
        for (Overlay overlay : map.getOverlays()) {
            if (overlay instanceof Marker && ((Marker) overlay).getPosition().latitude > 30.59) {
                return (Marker) overlay;
            }
        }
        return null;
    }

    /** The gov dispatcher's car status list (free cars): a finger on a car's row opens where the car is. */
    @Test
    public void aCarOfTheStatusListIsShownWhereItsTerminalReports() throws Exception {
        Activity cars = Robolectric.buildActivity(PublicCarCarStatusActivity.class).setup().get();
        AppRunner.tap(cars, "鄂A12345");
        // In Robolectric the tap only records the intent. It is taken from the shadow application
        // and the screen is built from it below, so the screen reads exactly the extras the list
        // put in.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PublicCarLocationActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("鄂A12345", opened.getStringExtra("carNo"));
        // Binding comes before the screen is built, using the platform the list put in the intent.
        bindLocationService(opened.getStringExtra("platform"));
        PublicCarLocationActivity screen = Robolectric.buildActivity(PublicCarLocationActivity.class, opened).setup().get();
        final BaiduMap map = ((MapView) screen.findViewById(R.id.mymapCoverLayout)).getMap();
        // The marker only appears once the service has fetched a report, so the test waits up to
        // 15000 ms for it.
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return carMarker(map) != null;
            }
        }, 15000);
        assertEquals(30.5928, carMarker(map).getPosition().latitude, 1e-6);
        assertEquals(114.3055, carMarker(map).getPosition().longitude, 1e-6);
    }

    /** A plate that no free car has, then one that a free car has: the list shows that car again. */
    @Test
    public void aSearchAfterOneThatFoundNoCarShowsTheCarItFinds() throws Exception {
        final Activity cars = Robolectric.buildActivity(PublicCarCarStatusActivity.class).setup().get();
        View tab = null;
        // Keeps the view of the last CarFreeSatutsFragment found. If there is none, tab stays null
        // and the first findViewById below fails.
        for (Fragment fragment : ((FragmentActivity) cars).getSupportFragmentManager().getFragments()) {
            tab = fragment instanceof CarFreeSatutsFragment ? fragment.getView() : tab;
        }
        final View free = tab;
        // Waits until the loaded list shows the plate, so each search starts from a filled list.
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppRunner.describe(cars).contains("鄂A12345");
            }
        }, 10000);
        EditText query = AppRunner.shown((EditText) free.findViewById(R.id.query));
        // A query that no free car matches. The empty view becoming visible is the sign that this
        // search has finished.
        query.setText("鄂B");
        AppRunner.shown(free.findViewById(R.id.search)).performClick();
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return free.findViewById(R.id.empty_view).isShown();
            }
        }, 10000);
        // This query matches the plate by its tail. The list must therefore fill again after it
        // was empty, and the tap below can only find the row if it does.
        query.setText("A12345");
        AppRunner.shown(free.findViewById(R.id.search)).performClick();
        AppRunner.tap(cars, "鄂A12345");
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PublicCarLocationActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("鄂A12345", opened.getStringExtra("carNo"));
    }

    /** The car drives on: its terminal reports a new place every half second, and the map follows it. */
    @Test
    public void aCarThatDrivesOnIsShownAwayFromItsStart() throws Exception {
        Activity cars = Robolectric.buildActivity(PublicCarCarStatusActivity.class).setup().get();
        AppRunner.tap(cars, "鄂A12345");
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        bindLocationService(opened.getStringExtra("platform"));
        PublicCarLocationActivity screen = Robolectric.buildActivity(PublicCarLocationActivity.class, opened).setup().get();
        final BaiduMap map = ((MapView) screen.findViewById(R.id.mymapCoverLayout)).getMap();
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return carMarker(map) != null;
            }
        }, 15000);
        // Moves the car 0.0005 degrees on each axis every 500 ms. Step 1 writes 30.5933 and
        // 114.3060, which already clear the wait's thresholds. Locale.US keeps a dot as the
        // decimal separator under any default locale.
        Thread driving = new Thread() {
            @Override
            public void run() {
                for (int step = 1; !isInterrupted(); step++) {
                    // Holding the store's lock while writing means latitude and longitude change
                    // together for any reader that takes the same lock.
                    synchronized (server.getStore()) {
                        Map<String, Object> position = server.getStore().find("carPositions", "carNo", "鄂A12345");
                        position.put("latitude", String.format(Locale.US, "%.4f", 30.5928 + step * 0.0005));
                        position.put("longitude", String.format(Locale.US, "%.4f", 114.3055 + step * 0.0005));
                    }
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        };
        driving.start();
        try {
            // The thresholds are just above the start position (30.5928, 114.3055), so one drawn
            // step is enough to pass.
            AppRunner.waitUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    Marker car = carMarker(map);
                    return car != null && car.getPosition().latitude > 30.5929 && car.getPosition().longitude > 114.3056;
                }
            }, 15000);
        } finally {
            // Runs even when the wait fails, so the writer thread does not outlive the test.
            driving.interrupt();
        }
    }

    @Test
    public void aMovingCarsTrackIsDrawnAsItsPositionIsPolled() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Same binding as bindLocationService, for the single-car service, which takes no platform
        // extra.
        GetSingleCarMessageService service = Robolectric.setupService(GetSingleCarMessageService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, GetSingleCarMessageService.class), service.onBind(new Intent()));
        // as the map's search row opens it: the area, the car's sign and plate
        CarLocationActivity.start2(home, "420100", "OFFICIAL", "鄂A23456");
        // The activity that start2 launched, waited for up to 5000 ms.
        final Activity screen = AppRunner.awaitNextScreen(5000);
        final MapView mapView = (MapView) screen.findViewById(R.id.bmapView);
        // the service polls every 5 s; the map takes the track from the worker that handles a point
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // the screen is drawn as on the display while the worker adds to the map
                AppRunner.shown(mapView);
                TextView plate = (TextView) mapView.findViewById(R.id.tv_car_no);
                return plate != null && "鄂A23456".equals(plate.getText().toString());
            }
        }, 20000);
        // A polyline counts only when it has exactly two points. Overlays that are neither a
        // polyline nor a marker are ignored by both counts.
        int tracks = 0;
        int markers = 0;
        for (Overlay overlay : mapView.getMap().getOverlays()) {
            tracks += overlay instanceof Polyline && ((Polyline) overlay).getPoints().size() == 2 ? 1 : 0;
            markers += overlay instanceof Marker ? 1 : 0;
        }
        assertEquals(1, tracks);
        assertEquals(1, markers);
        screen.finish();
    }
}
