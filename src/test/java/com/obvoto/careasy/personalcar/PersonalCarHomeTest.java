/*
 * Opens the personal-car home by its ARouter path and checks its tabs and its workbench menus. It
 * also checks the car-place menu for two users. For a unit user with one GPS point seeded into the
 * Store, the map screen is started with that single car. For a government-platform user, only a
 * refusal toast appears and no screen starts. menuItem finds a laid-out menu row whose combined
 * text contains a name, using text() to join every TextView's text beneath a view.
 */
package com.obvoto.careasy.personalcar;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvoto.careasy.AppRunner;
import com.obvoto.careasy.personalcar.activity.PersonalCarMainTabActivity;
import com.obvoto.careasy.personalcar.activity.PersonalCarMarkerClusterActivity;
import com.obvoto.careasy.personalcar.bean.PersonalCarNoBean;
import com.obvoto.careasy.personalcar.fragment.PersonalCarWorkPlatformFargment;
import com.obvoto.careasy.stubs.server.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * The personal-car home, opened by its route (the host the code names for it): its tabs, and its
 * workbench's car-place menu, which lists the unit's cars that report a place; the government
 * platform is refused it.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalCarHomeTest {

    /**
     * Store of the stub server, used to seed a GPS point.
     */
    private Store store;

    @Before
    public void setUp() throws Exception {
        // Taken before each test, so the seed lands in the Store the server reads.
        store = AppRunner.server().getStore();
    }

    @Test
    public void routeOpensTheHomeWhoseWorkbenchShowsTheUnitsCars() throws Exception {
        // One GPS point for car C0003 is added to the carGps table. The map is then expected to
        // list a single car with plate 鄂A34567.
        Map<String, Object> point = new LinkedHashMap<>();
        point.put("carId", "C0003");
        point.put("time", "2026-12-14 09:00:00");
        point.put("latitude", "30.6074");
        point.put("longitude", "114.4240");
        point.put("speed", "35");
        point.put("direction", "90");
        point.put("location", "武汉市洪山区武汉站");
        store.table("carGps").add(point);

        Activity start = AppRunner.logIn("13800000005");
        ARouter.getInstance().build("/personalcar/PersonalCarMainTabActivity").navigation(start);
        PersonalCarMainTabActivity home = (PersonalCarMainTabActivity) AppRunner.awaitNextScreen(5000);
        assertNotNull(home.findViewById(R.id.rb_message));
        assertNotNull(home.findViewById(R.id.rb_my));
        PersonalCarWorkPlatformFargment workbench = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            // Only the visible workbench fragment is taken.
            if (f instanceof PersonalCarWorkPlatformFargment && f.isVisible()) {
                workbench = (PersonalCarWorkPlatformFargment) f;
            }
        }
        RecyclerView menus = (RecyclerView) workbench.getView().findViewById(R.id.common_use_recycler);
        // The workbench is expected to show three menus.
        assertEquals(3, menus.getAdapter().getItemCount());

        AppRunner.shown(menuItem(menus, home.getString(R.string.menu_personalcar_location))).performClick();
        Activity map = AppRunner.awaitNextScreen(10000);
        assertEquals(PersonalCarMarkerClusterActivity.class, map.getClass());
        // The map receives the total as the string "1" and a list holding one PersonalCarNoBean.
        assertEquals("1", map.getIntent().getStringExtra("totalnum"));
        List<?> cars = (List<?>) map.getIntent().getSerializableExtra("list");
        assertEquals(1, cars.size());
        assertEquals("鄂A34567", ((PersonalCarNoBean) cars.get(0)).getCarNo());
    }

    @Test
    public void governmentUserIsRefusedTheCarPlace() throws Exception {
        Activity start = AppRunner.logIn("13800000001");
        ARouter.getInstance().build("/personalcar/PersonalCarMainTabActivity").navigation(start);
        PersonalCarMainTabActivity home = (PersonalCarMainTabActivity) AppRunner.awaitNextScreen(5000);
        // The recycler is found from the activity directly, since this test only needs the menu
        // row.
        RecyclerView menus = (RecyclerView) home.findViewById(R.id.common_use_recycler);
        AppRunner.shown(menuItem(menus, home.getString(R.string.menu_personalcar_location))).performClick();
        ShadowLooper.idleMainLooper();
        // The refusal is shown only as the just_rent_user toast.
        assertEquals(home.getString(R.string.just_rent_user), ShadowToast.getTextOfLatestToast());
        // No screen was started.
        assertEquals(null, AppRunner.nextScreen());
    }

    private static View menuItem(RecyclerView menus, String name) {
        // Idling first lets the recycler lay out its rows. Only attached children are searched,
        // and no match throws an AssertionError naming the menu.
        ShadowLooper.idleMainLooper();
        for (int i = 0; i < menus.getChildCount(); i++) {
            View child = menus.getChildAt(i);
            if (text(child).contains(name)) {
                return child;
            }
        }
        throw new AssertionError("no menu " + name);
    }

    /**
     * Depth-first join: a TextView gives its own text, a ViewGroup gives its children's texts in
     * child order, and any other view gives "".
     */
    private static String text(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder out = new StringBuilder();
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                out.append(text(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
