package com.obvoto.careasy.dispatchingmodule.rentplatform;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.ListView;

import com.obvoto.careasy.AppRunner;
import com.obvoto.careasy.dispatchingmodule.DispatchingResources;
import com.obvoto.careasy.dispatchingmodule.rentplatform.activity.CarSelectorRentActivity;
import com.obvoto.careasy.dispatchingmodule.rentplatform.activity.NewRentDiaoduCarActivity;
import com.obvoto.careasy.dispatchingmodule.rentplatform.activity.RentDiaoDuSelectDriverActivity;
import com.obvoto.careasy.dispatchingmodule.rentplatform.activity.RentStartDiaoduActivity;
import com.obvoto.careasy.stubs.server.Store;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Rent dispatch: the rent company's dispatcher sends one of its cars and drivers to a waiting order. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class RentDispatchTest {

    private Store store;

    @After
    public void tearDown() {
        EventBus.getDefault().removeAllStickyEvents();
    }

    @Before
    public void setUp() throws Exception {
        EventBus.getDefault().removeAllStickyEvents();
        store = AppRunner.server().getStore();
        for (Store.Membership m : store.user("U0003").memberships) {
            m.isDefault = "RENT0001".equals(m.organId);
        }
        Store.Order order = new Store.Order();
        order.id = "RD9001";
        order.organId = "GOV0001";
        order.serviceOrganId = "RENT0001";
        order.applyUserId = "U0001";
        order.applyAuthId = "A0001";
        order.status = "WAIT_DISPATCH";
        order.applySn = "DDRD9001";
        order.orderSn = "DDRD9001";
        order.upPlace = "市政府";
        order.downPlace = "天河机场";
        order.startTime = "2030-02-01 08:00";
        order.endTime = "2030-02-01 20:00";
        order.applyUserRealName = "王用车";
        store.orders.add(order);
    }

    @Test
    public void rentDispatcherSendsACarAndADriver() throws Exception {
        AppRunner.logIn("13800000003");
        final Activity dispatch = Robolectric.buildActivity(NewRentDiaoduCarActivity.class).setup().get();
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppRunner.describe(dispatch).contains("DDRD9001");
            }
        }, 10000);
        View row = find(dispatch.getWindow().getDecorView(), "DDRD9001");
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        row.findViewById(DispatchingResources.IdRes.paicar).performClick();
        final RentStartDiaoduActivity start = (RentStartDiaoduActivity) AppRunner.awaitNextScreen(5000);
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppRunner.describe(start).contains("畅行汽车租赁有限公司");
            }
        }, 10000);

        start.findViewById(DispatchingResources.IdRes.paicar).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().length() > 0);
        assertEquals("WAIT_DISPATCH", store.order("RD9001").status);

        start.findViewById(DispatchingResources.IdRes.carNoTextView).performClick();
        Intent toCars = shadowOf(start).getNextStartedActivity();
        final Activity cars = Robolectric.buildActivity(CarSelectorRentActivity.class, toCars).setup().get();
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return find(cars.getWindow().getDecorView(), "鄂A34567") != null;
            }
        }, 10000);
        clickRow(find(cars.getWindow().getDecorView(), "鄂A34567"));
        shadowOf(start).receiveResult(toCars, shadowOf(cars).getResultCode(), shadowOf(cars).getResultIntent());
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppRunner.describe(start).contains("轿车 日租 300元");
            }
        }, 10000);

        start.findViewById(DispatchingResources.IdRes.driverTextView).performClick();
        Intent toDrivers = shadowOf(start).getNextStartedActivity();
        Activity drivers = Robolectric.buildActivity(RentDiaoDuSelectDriverActivity.class, toDrivers).setup().get();
        ShadowLooper.idleMainLooper();
        clickRow(find(drivers.getWindow().getDecorView(), "吴师傅"));
        shadowOf(start).receiveResult(toDrivers, shadowOf(drivers).getResultCode(), shadowOf(drivers).getResultIntent());
        ShadowLooper.idleMainLooper();

        start.findViewById(DispatchingResources.IdRes.paicar).performClick();
        start.findViewById(DispatchingResources.IdRes.submit).performClick();
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "DISPATCHED".equals(store.order("RD9001").status);
            }
        }, 10000);
        assertEquals("C0003", store.order("RD9001").carId);
        assertEquals("U0006", store.order("RD9001").driverUserId);
    }

    static View find(View view, String text) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE
                && ((TextView) view).getText().toString().contains(text)) {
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

    /** Clicks the list row that holds this view, as a finger on it would. */
    static void clickRow(View inRow) {
        assertTrue(inRow != null);
        View row = inRow;
        while (row.getParent() instanceof View && !(row.getParent() instanceof AdapterView)) {
            if (row.getParent() instanceof android.support.v7.widget.RecyclerView) {
                row.performClick();
                return;
            }
            row = (View) row.getParent();
        }
        AdapterView<?> parent = (AdapterView<?>) row.getParent();
        int position = parent.getPositionForView(row);
        parent.performItemClick(row, position, parent.getItemIdAtPosition(position));
    }
}
