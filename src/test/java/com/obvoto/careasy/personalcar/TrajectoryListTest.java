/*
 * Checks the personal car's trip list screen against the test server's store. Each test logs in by
 * phone, starts the list screen for the same plate and car id, and takes the screen that opens
 * next through AppRunner. The first test waits for the list and the mileage text to load, then
 * checks the single trip row and the 12.6 km total. The second test empties the stored GPS points,
 * opens the trip from its row and expects a data-exception toast while the trip screen stays open.
 * setUp keeps the server's store so a test can change its tables before any screen queries them.
 */
package com.obvoto.careasy.personalcar;

import android.app.Activity;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obvoto.careasy.AppRunner;
import com.obvoto.careasy.personalcar.activity.trajectory.PersonalCarTrajectoryListActivity;
import com.obvoto.careasy.personalcar.activity.trajectory.PersonalCarTrajectoryShowActivity;
import com.obvoto.careasy.stubs.server.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Personal car: the bound car's trips of the day and their total mileage. */
@RunWith(RobolectricTestRunner.class)
public class TrajectoryListTest {

    private Store store;

    @Before
    public void setUp() throws Exception {
        store = AppRunner.server().getStore();
    }

    @Test
    public void showsTheCarsTripsAndMileage() throws Exception {
        Activity home = AppRunner.logIn("13800000001");
        PersonalCarTrajectoryListActivity.start(home, "鄂A12345", "C0001");
        final Activity screen = AppRunner.awaitNextScreen(5000);
        final ListView list = (ListView) screen.findViewById(R.id.list);
        final TextView mileage = (TextView) screen.findViewById(R.id.trajectory_mileage);
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A ListView's adapter also counts header and footer views, so data rows exist
                // only when the count exceeds them; the "12.6" check makes the wait cover the
                // mileage request too, not only the list.
                return list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount()
                        && mileage.getText().toString().contains("12.6");
            }
        }, 10000);
        ListAdapter adapter = list.getAdapter();
        // Subtracting the header and footer views leaves the data rows, so exactly one trip is
        // expected.
        assertEquals(1, adapter.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        // The first data row sits at position getHeaderViewsCount(); with a null convertView the
        // adapter builds a fresh row whose text can be read.
        View row = adapter.getView(list.getHeaderViewsCount(), null, list);
        assertEquals("武汉市江岸区沿江大道", ((TextView) row.findViewById(R.id.start_location_tv)).getText().toString());
        assertTrue(mileage.getText().toString().endsWith("12.6公里"));
    }

    @Test
    public void aTripWithoutRecordedPointsOpensWithAMessageInsteadOfACrash() throws Exception {
        // the car's trip is kept, but none of its GPS points reached the server
        store.table("carGps").clear();
        Activity home = AppRunner.logIn("13800000001");
        PersonalCarTrajectoryListActivity.start(home, "鄂A12345", "C0001");
        Activity screen = AppRunner.awaitNextScreen(5000);
        // The row's query button is found by its label text and opens the trip screen.
        AppRunner.tap(screen, screen.getString(R.string.row_query_button));
        final Activity trip = AppRunner.awaitNextScreen(10000);
        assertEquals(PersonalCarTrajectoryShowActivity.class, trip.getClass());
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The wait compares the latest toast with the data_exception string until the trip
                // screen reports the empty track.
                return trip.getString(R.string.data_exception).equals(ShadowToast.getTextOfLatestToast());
            }
        }, 10000);
        // The screen must still be open after the toast instead of having closed itself.
        assertFalse(trip.isFinishing());
    }
}
