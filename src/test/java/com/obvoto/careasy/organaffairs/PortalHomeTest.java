/*
 * Opens the organ-affairs portal by its ARouter path and checks which tab page is visible after
 * each tab click, then opens a news item from the news tab. tab() clicks a tab and idles the main
 * looper so the fragment switch runs. shown() idles again, collects the visible fragments of the
 * five tab classes, asserts there is exactly one and returns its class.
 */
package com.obvoto.careasy.organaffairs;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvoto.careasy.AppRunner;
import com.obvoto.careasy.organaffairs.activities.NewsDetailActivity;
import com.obvoto.careasy.organaffairs.activities.OrganAffairsMainActivity;
import com.obvoto.careasy.organaffairs.fragments.DynamicFragment;
import com.obvoto.careasy.organaffairs.fragments.MessageFragment;
import com.obvoto.careasy.organaffairs.fragments.MineFragment;
import com.obvoto.careasy.organaffairs.fragments.OrderFragment;
import com.obvoto.careasy.organaffairs.fragments.WorkbenchFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The portal home, opened by its route (the host the code names for it), with its five tabs. */
@RunWith(RobolectricTestRunner.class)
public class PortalHomeTest {

    @Before
    public void setUp() throws Exception {
        // Starts the stub server before each test; the returned server is not needed here.
        AppRunner.server();
    }

    @Test
    public void routeOpensThePortalAndEachTabShowsItsPage() throws Exception {
        Activity start = AppRunner.logIn("13800000003");
        ARouter.getInstance().build("/organaffairs/OrganAffairsMainActivity").navigation(start);
        // The screen started by the navigation is taken from the queue of started activities.
        OrganAffairsMainActivity portal = (OrganAffairsMainActivity) AppRunner.awaitNextScreen(5000);
        assertEquals(WorkbenchFragment.class, shown(portal));
        assertTrue(portal.findViewById(R.id.tab_workbench).isSelected());

        // The logistics tab is expected to show DynamicFragment.
        tab(portal, R.id.tab_logistics);
        assertEquals(DynamicFragment.class, shown(portal));
        tab(portal, R.id.tab_message);
        assertEquals(MessageFragment.class, shown(portal));
        tab(portal, R.id.tab_order);
        assertEquals(OrderFragment.class, shown(portal));
        tab(portal, R.id.tab_my);
        assertEquals(MineFragment.class, shown(portal));
        assertTrue(portal.findViewById(R.id.tab_my).isSelected());
        // Selecting the "my" tab also clears the selected state of the workbench tab.
        assertTrue(!portal.findViewById(R.id.tab_workbench).isSelected());
        tab(portal, R.id.tab_workbench);
        assertEquals(WorkbenchFragment.class, shown(portal));
    }

    @Test
    public void newsOpenedFromTheNewsTabShowsItsCoverPicture() throws Exception {
        Activity start = AppRunner.logIn("13800000003");
        ARouter.getInstance().build("/organaffairs/OrganAffairsMainActivity").navigation(start);
        OrganAffairsMainActivity portal = (OrganAffairsMainActivity) AppRunner.awaitNextScreen(5000);
        tab(portal, R.id.tab_logistics);
        // The news row is found by its headline text on the logistics page.
        AppRunner.tap(portal, "关于元旦假期公务用车封存的通知");
        final Activity news = AppRunner.awaitNextScreen(5000);
        assertEquals(NewsDetailActivity.class, news.getClass());
        // The detail title fills in asynchronously, so the test waits for it before checking the
        // cover image.
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "关于元旦假期公务用车封存的通知".equals(((TextView) news.findViewById(R.id.txt_title)).getText().toString());
            }
        }, 10000);
        assertEquals(View.VISIBLE, news.findViewById(R.id.iv_news).getVisibility());
    }

    private static void tab(Activity portal, int id) {
        AppRunner.shown(portal.findViewById(id)).performClick();
        // Idling runs the work the click posted, such as the fragment transaction, before the
        // caller inspects the page.
        ShadowLooper.idleMainLooper();
    }

    /** The tab pages of the home that are visible: only the chosen one. */
    private static Class<?> shown(OrganAffairsMainActivity portal) {
        ShadowLooper.idleMainLooper();
        java.util.List<Class<?>> tabs = java.util.Arrays.<Class<?>>asList(WorkbenchFragment.class, DynamicFragment.class,
                MessageFragment.class, OrderFragment.class, MineFragment.class);
        java.util.List<Class<?>> shown = new java.util.ArrayList<>();
        for (Fragment f : portal.getSupportFragmentManager().getFragments()) {
            // Only the five tab classes count, so other fragments the manager holds are ignored.
            if (f.isVisible() && tabs.contains(f.getClass())) {
                shown.add(f.getClass());
            }
        }
        // The message is the list of visible classes, so having none or more than one fails with
        // their names.
        assertEquals(shown.toString(), 1, shown.size());
        return shown.get(0);
    }
}
