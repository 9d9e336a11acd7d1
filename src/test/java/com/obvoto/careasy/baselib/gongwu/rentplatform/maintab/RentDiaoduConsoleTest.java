/*
 * Checks the rent dispatcher's console when it is built straight from an Intent. It opens
 * RentDiaoduMainActivity with the task counts 7 and 3 as string extras and expects its described
 * text to hold the dingdanDiaodu label and both counts. It then taps the car-status tile and
 * checks that the next started activity is NewCarStatusActivity.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.maintab;

import android.app.Activity;
import android.content.Intent;

import com.obvoto.careasy.AppRunner;
import com.obvoto.careasy.baselib.R;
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

    /**
     * Clears sticky events so one left by this test is not delivered to the next test's
     * subscribers when they register.
     */
    @After
    public void tearDown() {
        EventBus.getDefault().removeAllStickyEvents();
    }

    @Before
    public void setUp() throws Exception {
        // Cleared before the test as well, in case an earlier test class left one.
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
        assertTrue(shown, shown.contains(console.getString(R.string.dingdanDiaodu)));
        // contains("7") and contains("3") pass if these digits appear anywhere in the described
        // text, not only in the tiles.
        assertTrue(shown, shown.contains("7"));
        assertTrue(shown, shown.contains("3"));

        AppRunner.tap(console, console.getString(R.string.car_status));
        // getNextStartedActivity only reads the intent the tap sent; the car-status screen is not
        // built.
        Intent next = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NewCarStatusActivity.class.getName(), next.getComponent().getClassName());
    }
}
