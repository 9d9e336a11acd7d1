/*
 * Checks the departure-station round trip between TrainFlySearchActivity's web page and
 * TrainStationActivity. The test calls showInfoFromJs as the page would, builds the station screen
 * from the intent started for a result, waits for six stations, narrows them by typing, taps one
 * and hands the result back. The page must then receive a javascript: URL carrying both the asking
 * field and the station name.
 */
package com.obvoto.careasy.baselib.base.trainfly;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.obvoto.careasy.AppRunner;
import com.obvoto.careasy.baselib.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Train search from the service tab: the search page asks the app for a departure station (its
 * "start" field calls AndroidWebView.showInfoFromJs), the station list comes from the stand-in,
 * sorted by pinyin and filtered by the typed name, and the pick goes back into the page.
 */
@RunWith(RobolectricTestRunner.class)
public class TrainSearchTest {

    @Before
    public void setUp() throws Exception {
        AppRunner.server();
    }

    /**
     * Checks the started intent targets TrainStationActivity and builds the screen from that same
     * intent, so any extras the search page set arrive.
     */
    private static TrainStationActivity stationList(TrainFlySearchActivity search, ShadowActivity.IntentForResult started) {
        assertEquals(TrainStationActivity.class.getName(), started.intent.getComponent().getClassName());
        return Robolectric.buildActivity(TrainStationActivity.class, started.intent).setup().get();
    }

    private static void waitForRows(final ListView list, final int rows) throws Exception {
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The count must match exactly, so after typing the wait lasts until the filter
                // has narrowed the list to the given number.
                return list.getAdapter() != null && list.getAdapter().getCount() == rows;
            }
        }, 10000);
    }

    @Test
    public void theChosenDepartureStationGoesIntoTheSearchPage() throws Exception {
        TrainFlySearchActivity search = Robolectric.buildActivity(TrainFlySearchActivity.class).setup().get();
        WebView page = (WebView) search.findViewById(R.id.webView1);
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/train/hcpcx"));
        search.showInfoFromJs("start");
        ShadowActivity.IntentForResult started = shadowOf(search).getNextStartedActivityForResult();
        TrainStationActivity stations = stationList(search, started);
        ListView list = (ListView) stations.findViewById(R.id.listview);
        waitForRows(list, 6);
        // In the sorted order this station comes first among the six.
        assertEquals("北京西", ((com.obvoto.careasy.baselib.base.trainfly.bean.TrainStationBean) list.getAdapter().getItem(0)).getSta_name());
        AppRunner.shown((EditText) stations.findViewById(R.id.searchcontent)).setText("汉");
        waitForRows(list, 2);
        // Row 1 of the two rows left by the filter.
        AppRunner.tapRow(list, 1);
        shadowOf(search).receiveResult(started.intent, shadowOf(stations).getResultCode(), shadowOf(stations).getResultIntent());
        // The result becomes toArea('start#name'): the field that asked, a #, then the chosen
        // station.
        assertEquals("javascript:toArea('start#武汉')", shadowOf(page).getLastLoadedUrl());
    }
}
