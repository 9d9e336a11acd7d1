package com.obvoto.careasy.baselib.gongwu.gongwuplatform.tongqinche;

import android.app.Activity;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.obvoto.careasy.AppRunner;
import com.obvoto.careasy.baselib.AppResources;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.tongqinche.activity.BusLineDetailsActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.tongqinche.activity.NewGetAllBusLinesActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.tongqinche.activity.ReScheduledBusActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.tongqinche.bean.BusLineStationListBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.tongqinche.bean.ScheduledBusLineBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

/** The commuter lines of the user's organisation, and one line's stations in order. */
@RunWith(RobolectricTestRunner.class)
public class CommuterBusLinesTest {

    @Before
    public void setUp() throws Exception {
        AppRunner.server();
    }

    @Test
    public void listsTheOrgansLinesAndALinesStations() throws Exception {
        AppRunner.logIn("13800000001");
        // the commuter-bus screen (no opener in the tree): the lines the user follows, and "add"
        final Activity mine = Robolectric.buildActivity(ReScheduledBusActivity.class).setup().get();
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return mine.findViewById(AppResources.IdRes.empty_view).getVisibility() == View.VISIBLE;
            }
        }, 10000);
        mine.findViewById(AppResources.IdRes.add).performClick();
        Activity lines = AppRunner.awaitNextScreen(10000);
        assertEquals(NewGetAllBusLinesActivity.class, lines.getClass());
        final ListView lineList = (ListView) lines.findViewById(AppResources.IdRes.elv_check);
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return lineList.getAdapter() != null && lineList.getAdapter().getCount() > 0;
            }
        }, 10000);
        // the two lines of GOV0001, not the rent company's
        assertEquals(2, lineList.getAdapter().getCount());
        assertEquals("1号线 机关-天通苑", ((ScheduledBusLineBean) lineList.getAdapter().getItem(0)).getClassLineName());

        lineList.getAdapter().getView(0, null, lineList).findViewById(AppResources.IdRes.rl_all).performClick();
        Activity details = AppRunner.awaitNextScreen(10000);
        assertEquals(BusLineDetailsActivity.class, details.getClass());
        final ListView stations = (ListView) details.findViewById(AppResources.IdRes.listView);
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return stations.getAdapter() != null && stations.getAdapter().getCount() > 0;
            }
        }, 10000);
        ListAdapter adapter = stations.getAdapter();
        assertEquals(5, adapter.getCount());
        assertEquals("市政府", ((BusLineStationListBean) adapter.getItem(0)).getStationName());
        assertEquals("天通苑", ((BusLineStationListBean) adapter.getItem(4)).getStationName());
    }
}
