package com.obvoto.careasy.baselib.gongwu.rentplatform.maintab;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.obvoto.careasy.AppRunner;
import com.obvoto.careasy.baselib.AppResources;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.activity.NewCarStatusActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.maintab.activity.RentDiaoduMainActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The rent dispatcher's console: its service tiles with the task counts it was opened with, and a tile's screen. */
@RunWith(RobolectricTestRunner.class)
public class RentDiaoduConsoleTest {

    @After
    public void tearDown() {
        EventBus.getDefault().removeAllStickyEvents();
    }

    @Before
    public void setUp() throws Exception {
        EventBus.getDefault().removeAllStickyEvents();
        AppRunner.server();
    }

    @Test
    public void consoleShowsTheCountsAndOpensTheCarStatusBoard() throws Exception {
        AppRunner.logIn("13800000003");
        Intent intent = new Intent()
                .putExtra("paichetasknum", "7")
                .putExtra("jiaochetasknum", "3");
        Activity console = Robolectric.buildActivity(RentDiaoduMainActivity.class, intent).setup().get();
        String shown = AppRunner.describe(console);
        assertTrue(shown, shown.contains(console.getString(AppResources.StringRes.dingdanDiaodu)));
        assertTrue(shown, shown.contains("7"));
        assertTrue(shown, shown.contains("3"));

        View tile = find(console.getWindow().getDecorView(), console.getString(AppResources.StringRes.car_status));
        while (!(tile.getParent() instanceof AdapterView)) {
            tile = (View) tile.getParent();
        }
        AdapterView<?> grid = (AdapterView<?>) tile.getParent();
        int position = grid.getPositionForView(tile);
        grid.performItemClick(tile, position, grid.getItemIdAtPosition(position));
        Intent next = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NewCarStatusActivity.class.getName(), next.getComponent().getClassName());
    }

    static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
