/*
 * Checks a rent company's service point screens: the list opened from the workbench, a name search
 * that narrows it, and one point's car and driver pages. setUp marks a single organisation as the
 * user's default before login, and the test then drives the screens and polls the view tree
 * through find and waitFor.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.serverpoint;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvoto.careasy.AppRunner;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.maintab.common.activity.MainTabActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.CarStatusBoardTest;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.serverpoint.activity.ServerPointActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.serverpoint.activity.ServerPointInfoActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.serverpoint.fragment.CarStatusFragment;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.serverpoint.fragment.DriverStatusFragment;
import com.obvoto.careasy.dispatchingmodule.rentplatform.RentDispatchTest;
import com.obvoto.careasy.stubs.server.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

/** The rent company's service points: the list from the workbench, a search, one point's cars and drivers. */
@RunWith(RobolectricTestRunner.class)
public class ServerPointTest {

    @Before
    public void setUp() throws Exception {
        // Sets isDefault on each of the user's memberships so that only the RENT0001 one is true
        // and every other becomes false.
        Store store = AppRunner.server().getStore();
        for (Store.Membership m : store.user("U0003").memberships) {
            m.isDefault = "RENT0001".equals(m.organId);
        }
    }

    @Test
    public void servicePointsListTheirCarsAndDrivers() throws Exception {
        MainTabActivity home = (MainTabActivity) AppRunner.logIn("13800000003");
        AppRunner.tap(home, home.getString(R.string.onworkplate));
        // Lets the tab switch finish before the workbench menu is searched.
        ShadowLooper.idleMainLooper();
        CarStatusBoardTest.clickMenu(home, home.getString(R.string.menu_servicepoint));
        Activity points = AppRunner.awaitNextScreen(10000);
        assertEquals(ServerPointActivity.class, points.getClass());
        // The whole window is searched, so the list rows and the search box share one root.
        View list = points.getWindow().getDecorView();
        waitFor(list, "汉口服务点", true);
        waitFor(list, "武昌区中北路8号", true);

        // Types the search word and taps search; the other point must then disappear and the
        // matching one stay.
        AppRunner.shown((TextView) points.findViewById(R.id.query_Complete_tv)).setText("汉口");
        AppRunner.shown(points.findViewById(R.id.search_tv)).performClick();
        waitFor(list, "武昌服务点", false);
        waitFor(list, "汉口服务点", true);

        View row = find(list, "汉口服务点");
        // Climbs from the name's TextView to the row root, the view whose click opens the point;
        // the wait just above already proved that find returns it.
        while (row.getId() != R.id.rl_root) {
            row = (View) row.getParent();
        }
        AppRunner.shown(row).performClick();
        Activity point = AppRunner.awaitNextScreen(10000);
        assertEquals(ServerPointInfoActivity.class, point.getClass());
        // The car page shows first; the driver page needs its tab tapped and
        // RentDispatchTest.settle to run before its fragment is looked up.
        waitFor(page(point, CarStatusFragment.class), "鄂A34567", true);
        AppRunner.tap(point, point.getString(R.string.driver_status));
        RentDispatchTest.settle(point);
        waitFor(page(point, DriverStatusFragment.class), "吴师傅", true);
        assertEquals(null, find(page(point, CarStatusFragment.class), "鄂A45678"));
    }

    /**
     * Returns the view of the first fragment of this type held by the support fragment manager, or
     * fails with the type's name.
     */
    private static View page(Activity activity, Class<? extends Fragment> type) {
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    private static void waitFor(final View root, final String text, final boolean shown) throws Exception {
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Polls for up to 10 s until presence matches shown; presence means a shown
                // TextView that contains the text.
                return (find(root, text) != null) == shown;
            }
        }, 10000);
    }

    private static View find(View view, String text) {
        // Searches depth first, children in order; only shown TextViews match, and a match is by
        // containment.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) {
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
