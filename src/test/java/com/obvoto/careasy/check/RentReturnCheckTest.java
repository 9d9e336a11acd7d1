/*
 * Robolectric tests that seed a stub server's store with ended rent orders, log a user in and work
 * the return check list that the workbench opens. Each test seeds the store before logIn, so the
 * screens load those orders from the start. openChecks taps the workbench, waits until
 * CarEasyApplication.modeName is "YES", then opens the check menu and checks that the check screen
 * came up. checkRow, row and holds search the visible view tree depth first for a list row whose
 * text contains an order number. shownRefresh finds the visible SwipeRefreshLayout in the same
 * way.
 */
package com.obvoto.careasy.check;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obvoto.careasy.AppRunner;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.CarEasyApplication;
import com.obvoto.careasy.baselib.base.maintab.common.activity.MainTabActivity;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.CarStatusBoardTest;
import com.obvoto.careasy.baselib.gongwu.rentplatform.jiaochecheck.activity.RentJiaoCarVerifyActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.jiaochecheck.activity.RentJiaocheBudanLiChengActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.jiaochecheck.activity.RentJiaocheLiChengActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.jiaochecheck.activity.RentJiaocheVerActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.jiaochecheck.adapter.JiaocheOrderAdapter;
import com.obvoto.careasy.baselib.gongwu.rentplatform.jiaochecheck.bean.JiaoCheBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.myorder.activity.CarStatusCompleteActivity;
import com.obvoto.careasy.stubs.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rent company's return check: a car that its driver has brought back waits on the check
 * list; the dispatcher opens the order's cars and starts the check of the car.
 */
@RunWith(RobolectricTestRunner.class)
public class RentReturnCheckTest {

    /** A rent order whose car its driver has brought back. */
    private static Store.Order endedOrder(Store store) {
        // Every call builds the same order with id RC9001 and number DD20261214901, so a test that
        // wants a second order changes the returned order's id and number after the call.
        Store.Order order = new Store.Order();
        order.id = "RC9001";
        order.orderSn = "DD20261214901";
        order.organId = "GOV0001";
        order.serviceOrganId = "RENT0001";
        order.applyUserRealName = "王用车";
        order.carId = "C0003";
        order.driverUserId = "U0006";
        order.status = "ENDED";
        order.startTime = "2026-12-10 08:00";
        order.endTime = "2026-12-10 18:00";
        order.upPlace = "市政府";
        order.downPlace = "武汉天河机场";
        // The details test relies on useRecord: there mile "42.5" is shown as "42.50", and roadFee
        // 30 plus stopFee 8.5 gives the cost "38.50".
        order.useRecord.put("actualEndTime", "2026-12-10 17:40:00");
        order.useRecord.put("mile", "86.0");
        store.orders.add(order);
        return order;
    }

    /** The dispatcher (who does not drive) logs in to the rent company. */
    private static void rentDispatcher(Store store) {
        // Only the RENT0001 membership ends up with isDefault true; every other membership of
        // U0003 is set to false, so no second default survives from the store's setup.
        for (Store.Membership m : store.user("U0003").memberships) {
            // Calling equals on the constant keeps a membership whose organId is null from
            // throwing; that membership simply becomes non-default.
            m.isDefault = "RENT0001".equals(m.organId);
        }
    }

    @Test
    public void endedCarWaitsForTheCheckAndOpensItsMileage() throws Exception {
        Store store = AppRunner.server().getStore();
        // the workbench asks for the company's task mode, which the check lists go by
        rentDispatcher(store);
        endedOrder(store);
        // The login comes after the store is seeded, so the first list the app loads already holds
        // the ended order.
        MainTabActivity home = (MainTabActivity) AppRunner.logIn("13800000003");
        final View row = checkRow(openChecks(home), "DD20261214901");
        AppRunner.shown(row.findViewById(R.id.confirm)).performClick();
        final Activity cars = AppRunner.awaitNextScreen(10000);
        assertEquals(RentJiaocheVerActivity.class, cars.getClass());
        final ListView list = (ListView) cars.findViewById(R.id.driverlistView);
        // The car list fills after the screen opens, so the test waits for both an adapter and
        // exactly one row, the single car of the ended order.
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() == 1;
            }
        }, 10000);
        View car = AppRunner.shownRow(list, 0);
        // The row shows the car by plate and the driver by name, not by the ids that endedOrder
        // set.
        assertEquals("鄂A34567", ((TextView) car.findViewById(R.id.carnos)).getText().toString());
        assertEquals("吴师傅", ((TextView) car.findViewById(R.id.driver)).getText().toString());
        TextView check = (TextView) car.findViewById(R.id.btn);
        // The row's button carries the carstatusfordiaodu1 label, and a click on it leads to the
        // mileage screen checked below.
        assertEquals(cars.getString(R.string.carstatusfordiaodu1), check.getText().toString());
        AppRunner.shown(check).performClick();
        assertEquals(RentJiaocheLiChengActivity.class, AppRunner.awaitNextScreen(10000).getClass());
    }

    @Test
    public void eachCustomerTypeHasItsOwnChecks() throws Exception {
        Store store = AppRunner.server().getStore();
        rentDispatcher(store);
        endedOrder(store);
        // a car that a customer whom the company keeps as a person (the registration's personal
        // choice, sourceType OFFLINE) used
        Map<String, Object> person = new LinkedHashMap<>();
        person.put("customerId", "CU9002");
        person.put("organId", "RENT0001");
        person.put("fromOrganId", "P9002");
        person.put("fromOrganName", "赵个人");
        person.put("sourceType", "OFFLINE");
        store.table("rentCustomers").add(person);
        Store.Order personal = endedOrder(store);
        personal.id = "RC9002";
        personal.orderSn = "DD20261214902";
        personal.organId = "P9002";
        MainTabActivity home = (MainTabActivity) AppRunner.logIn("13800000003");
        final Activity checks = openChecks(home);
        checkRow(checks, "DD20261214901");
        // On the first tab only the organisation's order is listed; a row for the personal order
        // must not be among the shown rows.
        assertNull(row(AppRunner.shown(checks.getWindow().getDecorView()), "DD20261214902"));

        AppRunner.tap(checks, checks.getString(R.string.dispatch_tab_single));
        final ViewPager pager = (ViewPager) checks.findViewById(R.id.viewpager_home);
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // the pager slides to the tab's page on the frames that the screen draws: run them
                ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
                pager.computeScroll();
                // The pager rests on its second page when its scroll offset equals one page width.
                // The width check keeps a pager that has not been laid out yet, where 0 equals 0,
                // from passing at once.
                return pager.getScrollX() == pager.getWidth() && pager.getWidth() > 0;
            }
        }, 10000);
        checkRow(checks, "DD20261214902");
        // After the slide the organisation's order is off screen, so only the personal order's row
        // is found.
        assertNull(row(AppRunner.shown(checks.getWindow().getDecorView()), "DD20261214901"));
    }

    @Test
    public void detailsShowTheTappedOrdersFeeAndMileage() throws Exception {
        Store store = AppRunner.server().getStore();
        endedOrder(store);
        Store.Order tapped = endedOrder(store);
        tapped.id = "RC9003";
        tapped.orderSn = "DD20261214903";
        tapped.useRecord.put("mile", "42.5");
        tapped.useRecord.put("roadFee", "30");
        tapped.useRecord.put("stopFee", "8.5");
        // This login skips rentDispatcher and leaves the user's memberships as the store has them.
        MainTabActivity home = (MainTabActivity) AppRunner.logIn("13800000011");
        Activity checks = openChecks(home);
        // the list scrolls to the second order's row, whose Details is then the one shown
        checkRow(checks, "DD20261214903");
        AppRunner.tap(checks, checks.getString(R.string.row_rl_detail));
        Activity details = AppRunner.awaitNextScreen(10000);
        assertEquals(CarStatusCompleteActivity.class, details.getClass());
        final TextView mile = (TextView) details.findViewById(R.id.tv_total_mile);
        // The mileage arrives after the screen opens. The condition waits for the text, which has
        // two decimals: 42.5 is shown as "42.50".
        AppRunner.waitUntil(() -> "42.50".contentEquals(mile.getText()), 10000);
        AppRunner.shown(mile);
        // The cost shown is the two fees added: 30 + 8.5 = 38.50.
        assertEquals("38.50", AppRunner.shown((TextView) details.findViewById(R.id.costDetailView)).getText().toString());
    }

    @Test
    public void aRefreshWithoutNetworkStopsItsSpinner() throws Exception {
        Store store = AppRunner.server().getStore();
        rentDispatcher(store);
        endedOrder(store);
        MainTabActivity home = (MainTabActivity) AppRunner.logIn("13800000003");
        Activity checks = openChecks(home);
        checkRow(checks, "DD20261214901");
        android.net.ConnectivityManager network = (android.net.ConnectivityManager) checks.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // With no active network info, the shadow ConnectivityManager reports that no network is
        // connected.
        shadowOf(network).setActiveNetworkInfo(null);
        // sorting the list refreshes it, which cannot reach the server now
        AppRunner.tap(checks, checks.getString(R.string.row_rank_apply_time_ll));
        // Running the main looper until it is idle lets the refresh that the tap started fail and
        // stop its spinner before the assert.
        ShadowLooper.idleMainLooper();
        android.support.v4.widget.SwipeRefreshLayout shown = shownRefresh(checks.getWindow().getDecorView());
        assertFalse(shown.isRefreshing());
    }

    /** The refresh layout of the shown page. */
    private static android.support.v4.widget.SwipeRefreshLayout shownRefresh(View root) {
        // A layout on the pager's other page is attached but not visible on screen, so
        // getGlobalVisibleRect returns false and that layout is passed over.
        if (root instanceof android.support.v4.widget.SwipeRefreshLayout && root.isShown()
                && root.getGlobalVisibleRect(new android.graphics.Rect())) {
            return (android.support.v4.widget.SwipeRefreshLayout) root;
        }
        // The instanceof test in the loop condition makes a leaf view run no iterations. The first
        // match in child order wins, and null comes back when no visible layout exists.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            android.support.v4.widget.SwipeRefreshLayout found = shownRefresh(((ViewGroup) root).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Opens the return checks from the rent workbench. */
    private static Activity openChecks(MainTabActivity home) throws Exception {
        AppRunner.tap(home, home.getString(R.string.onworkplate));
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // modeName turns "YES" only once the workbench has loaded the company's task mode;
                // opening the menu before that would show lists built without it.
                return "YES".equals(CarEasyApplication.modeName);
            }
        }, 10000);
        CarStatusBoardTest.clickMenu(home, home.getString(R.string.menu_jiaocheshenhe));
        final Activity checks = AppRunner.awaitNextScreen(10000);
        // The class check makes the test fail here, not later, when the menu opened some other
        // screen.
        assertEquals(RentJiaoCarVerifyActivity.class, checks.getClass());
        return checks;
    }

    /** Waits for the shown row of the order. */
    private static View checkRow(final Activity checks, final String orderSn) throws Exception {
        // A one-element array lets the anonymous Callable hand the found row back, since it can
        // only capture effectively final locals.
        final View[] row = new View[1];
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The search runs again on every poll because the list can be rebuilt between
                // polls; the last result is what is returned.
                row[0] = row(AppRunner.shown(checks.getWindow().getDecorView()), orderSn);
                return row[0] != null;
            }
        }, 15000);
        return row[0];
    }

    @Test
    public void afterSwitchingToTheRentCompanyItsChecksAreListed() throws Exception {
        Store store = AppRunner.server().getStore();
        endedOrder(store);
        // 13800000003 logs in to the gov organisation and switches to the rent company under Me
        final MainTabActivity home = (MainTabActivity) AppRunner.logIn("13800000003");
        AppRunner.tap(home, home.getString(R.string.onmy));
        AppRunner.tap(home, home.getString(R.string.row_company_rl));
        // The organisation picker is a popup window, so its list is taken from the application's
        // latest popup and not from the activity.
        ListView organs = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.listview);
        int rent = -1;
        // The loop keeps the last row that contains the rent company's name; rent stays -1 when no
        // row matches.
        for (int i = 0; i < organs.getAdapter().getCount(); i++) {
            if (holds(AppRunner.shownRow(organs, i), store.organ("RENT0001").name)) {
                rent = i;
            }
        }
        AppRunner.tapRow(organs, rent);
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // gongwuPlatformCode turns "RENT" once the switch has taken effect; opening the
                // checks earlier would list the gov organisation's.
                return "RENT".equals(CarEasyApiConstants.gongwuPlatformCode);
            }
        }, 10000);
        // No rentDispatcher call comes first, so only the switch made under Me makes this the rent
        // company's check list.
        checkRow(openChecks(home), "DD20261214901");
    }

    @Test
    public void supplementOnACheckedCarWithoutOrderDataOpensTheMileageEntry() throws Exception {
        // Starting the server without seeding an order shows that the supplement does not need
        // order data from the store.
        AppRunner.server();
        Activity home = AppRunner.logIn("13800000003");
        // The bean carries only orderCarId and carNo; Gson leaves every other field at its
        // default, which for object fields is null.
        JiaoCheBean car = new Gson().fromJson("{\"orderCarId\":\"OC9003\",\"carNo\":\"鄂A12345\"}", JiaoCheBean.class);
        // The adapter is built directly on the one bean. getView with a null convertView makes a
        // fresh row, and the FrameLayout serves only as its parent for inflation.
        View row = new JiaocheOrderAdapter(home, Collections.singletonList(car), "")
                .getView(0, null, new FrameLayout(home));
        row.findViewById(R.id.budanView).performClick();
        // getNextStartedActivity reads the intent that the click started from home without opening
        // that screen.
        assertEquals(RentJiaocheBudanLiChengActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /** The shown list row that holds this text, as its adapter made it (a list on the pager's other page is not shown). */
    private static View row(View root, String text) {
        if (root instanceof ListView && root.isShown() && root.getGlobalVisibleRect(new android.graphics.Rect())
                && ((ListView) root).getAdapter() != null) {
            ListView list = (ListView) root;
            // ListView wraps its adapter when it has headers or footers, and the count then
            // includes them. With one header, one footer and three items the count is 5, and i
            // runs from 1 to 3.
            for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
                View item = AppRunner.shownRow(list, i);
                if (holds(item, text)) {
                    return item;
                }
            }
        }
        // A list that holds no match is also searched through its own child views, so nested lists
        // are reached too.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = row(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static boolean holds(View view, String text) {
        // Matching is by substring, so a row whose text only contains the search text, such as a
        // prefixed name, still counts as holding it.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (holds(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
