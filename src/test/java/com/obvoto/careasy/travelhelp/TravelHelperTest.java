/*
 * Seeds orders straight into the server store, logs a user in and opens the travel helper screen,
 * then reads its list rows. The first test seeds a dispatched order and a finished one, and
 * expects exactly one row showing the plate with the driver name, the pickup place and the
 * sent-car state text. The second test opens the screen with no active network and checks that the
 * refresh spinner is not left running. It then restores the network, taps the reload row, and
 * checks that the list loads and the reload text disappears.
 */
package com.obvoto.careasy.travelhelp;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.view.View;

import com.obvoto.careasy.AppRunner;
import com.obvoto.careasy.stubs.server.Store;
import com.obvoto.careasy.travelhelp.activity.TravelHelperActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The travel helper lists the user's orders that have a car sent: car, driver and state. */
@RunWith(RobolectricTestRunner.class)
public class TravelHelperTest {

    private Store store;

    @Before
    public void setUp() throws Exception {
        store = AppRunner.server().getStore();
    }

    @Test
    public void showsTheCarAndDriverSentForTheUsersOrder() throws Exception {
        // Seeded before login and screen creation so the first load already sees it; the row's
        // plate and driver text come from the car and driver records these ids point to.
        Store.Order sent = new Store.Order();
        sent.id = "OK0001";
        sent.organId = "GOV0001";
        sent.applyUserId = "U0001";
        sent.carId = "C0001";
        sent.driverUserId = "U0004";
        sent.status = "DISPATCHED";
        sent.type = "ONEKEY_SEND_CAR";
        sent.upPlace = "市政府";
        sent.downPlace = "火车站";
        sent.dateCreated = "2026-12-14 09:00:00";
        store.orders.add(sent);
        // A finished order for the same user with no driver; the one-row assertion below fails if
        // the screen lists it.
        Store.Order finished = new Store.Order();
        finished.id = "OK0002";
        finished.organId = "GOV0001";
        finished.applyUserId = "U0001";
        finished.carId = "C0002";
        finished.status = "FINISHED";
        finished.dateCreated = "2026-12-13 09:00:00";
        store.orders.add(finished);

        AppRunner.logIn("13800000001");
        TravelHelperActivity screen = Robolectric.buildActivity(TravelHelperActivity.class).setup().get();
        final ListView list = (ListView) screen.findViewById(R.id.elv_check);
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The adapter's count includes any header and footer views, so data has arrived
                // only when the count exceeds them.
                return list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount();
            }
        }, 10000);
        ListAdapter adapter = list.getAdapter();
        // For example, a count of 3 with one header and one footer leaves 1 data row.
        int rows = adapter.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
        assertEquals(1, rows);
        // Data rows start after the headers, so the position to read is the header count, not 0.
        View row = AppRunner.shownRow(list, list.getHeaderViewsCount());
        // Plate and driver name are joined by exactly two spaces, and the comparison is exact.
        assertEquals("鄂A12345  陈司机", AppRunner.shown((TextView) row.findViewById(R.id.yipaicardriver)).getText().toString());
        assertEquals("市政府", AppRunner.shown((TextView) row.findViewById(R.id.up_location)).getText().toString());
        assertEquals(screen.getString(R.string.sent_car), AppRunner.shown((TextView) row.findViewById(R.id.orderstatus)).getText().toString());
    }

    @Test
    public void openedOfflineItLoadsTheListOnReloadAndHidesReload() throws Exception {
        Store.Order sent = new Store.Order();
        sent.id = "OK0003";
        sent.organId = "GOV0001";
        sent.applyUserId = "U0001";
        sent.carId = "C0001";
        sent.driverUserId = "U0004";
        sent.status = "DISPATCHED";
        sent.upPlace = "市政府";
        sent.dateCreated = "2026-12-14 09:00:00";
        store.orders.add(sent);
        AppRunner.logIn("13800000001");
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The original NetworkInfo is kept so it can be put back later; setting null makes
        // getActiveNetworkInfo return null, which reads as offline.
        NetworkInfo online = network.getActiveNetworkInfo();
        Shadows.shadowOf(network).setActiveNetworkInfo(null);
        TravelHelperActivity screen = Robolectric.buildActivity(TravelHelperActivity.class).setup().get();
        // Runs pending main-looper tasks so anything the screen posted on start has run before the
        // spinner is checked.
        ShadowLooper.idleMainLooper();
        assertFalse(((SwipeRefreshLayout) screen.findViewById(R.id.swipe_check_container)).isRefreshing());

        Shadows.shadowOf(network).setActiveNetworkInfo(online);
        // The network is restored before the tap so the reload finds a connection; the reload row
        // is found by its visible text.
        AppRunner.tap(screen, screen.getString(R.string.row_loadagainnet));
        ListView list = (ListView) screen.findViewById(R.id.elv_check);
        View row = AppRunner.shownRow(list, list.getHeaderViewsCount());
        assertEquals("市政府", ((TextView) row.findViewById(R.id.up_location)).getText().toString());
        // The reload label's text must no longer appear in what AppRunner.describe returns for the
        // screen once the list has loaded.
        assertFalse(AppRunner.describe(screen).contains(screen.getString(R.string.row_loadagainnet)));
    }
}
