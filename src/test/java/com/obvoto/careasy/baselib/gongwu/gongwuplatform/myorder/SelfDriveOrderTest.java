package com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obvoto.careasy.AppRunner;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.maintab.common.activity.MainTabActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.activity.SelfDriverEndCarActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.activity.SelfDriverOrderDetailActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.activity.SelfDriverOrderInfoDetailActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.activity.SelfDriverStartCarActivity;
import com.obvoto.careasy.stubs.server.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A self-drive order with its car sent: the applicant starts the car from the order detail, then ends it. */
@RunWith(RobolectricTestRunner.class)
public class SelfDriveOrderTest {

    private Store store;

    @Before
    public void setUp() throws Exception {
        store = AppRunner.server().getStore();
        Store.Order order = new Store.Order();
        order.id = "SD9001";
        order.organId = "GOV0001";
        order.applyUserId = "U0001";
        order.applyAuthId = "A0001";
        // The car is already sent, so the detail offers to start the car.
        order.status = "DISPATCHED";
        order.carId = "C0001";
        order.applySn = "SQ20261214101";
        order.orderEntry = "LOGISTIC_SELF_DRIVER_PERSON";
        order.upPlace = "市政府";
        order.downPlace = "东湖宾馆";
        order.startTime = "2026-12-15 09:00";
        order.addressJson = "[{\"type\":\"UP\",\"address\":\"市政府\",\"lat\":\"30.5928\",\"lng\":\"114.3055\"},"
                + "{\"type\":\"DOWN\",\"address\":\"东湖宾馆\",\"lat\":\"30.5600\",\"lng\":\"114.3700\"}]";
        store.orders.add(order);
        // The sent car is busy; ending the use must set it free again.
        car().status = "BUSY";
    }

    /**
     * The seeded car C0001 from the store; get() throws NoSuchElementException if the store has no
     * such car.
     */
    private Store.Car car() {
        return store.cars.stream().filter(c -> "C0001".equals(c.id)).findFirst().get();
    }

    @Test
    public void theOrderDetailOpensItsApplicationInfo() throws Exception {
        final Activity detail = orderDetail();
        AppRunner.shown(detail.findViewById(R.id.rl_apply_detail)).performClick();
        final Activity info = AppRunner.awaitNextScreen(10000);
        assertEquals(SelfDriverOrderInfoDetailActivity.class, info.getClass());
        AppRunner.shown(info.findViewById(R.id.tv_sn));
        // The info screen has loaded once it shows the order's start time in its short form.
        waitFor(info, "12-15 09:00");
    }

    /** Opens the self-drive order's detail from the going-on orders, as the order tab does. */
    private Activity orderDetail() throws Exception {
        final Activity home = AppRunner.logIn("13800000001");
        AppRunner.tap(home, home.getString(R.string.onorder));
        ShadowLooper.idleMainLooper();
        AppRunner.shown(home.findViewById(R.id.ll_gw_doing)).performClick();
        final Activity orders = AppRunner.awaitNextScreen(5000);
        waitFor(orders, "东湖宾馆");
        ListView list = (ListView) orders.findViewById(R.id.elv_check);
        // Takes the first row after the list's headers, so the self-drive order must be that row.
        AppRunner.shown(AppRunner.shownRow(list, list.getHeaderViewsCount()).findViewById(R.id.detailes)).performClick();

        final Activity detail = AppRunner.awaitNextScreen(5000);
        assertEquals(SelfDriverOrderDetailActivity.class, detail.getClass());
        // The detail has loaded its order once the short start time appears.
        waitFor(detail, "12-15 09:00");
        return detail;
    }

    @Test
    public void applicantStartsTheCarAndEndsItWithTheMileage() throws Exception {
        final Activity detail = orderDetail();
        // The right button starts the car: the start screen opens, and by then the store already
        // has the order STARTED.
        AppRunner.shown(detail.findViewById(R.id.btn_right)).performClick();
        final Activity started = AppRunner.awaitNextScreen(10000);
        assertEquals(SelfDriverStartCarActivity.class, started.getClass());
        assertEquals("STARTED", store.order("SD9001").status);
        // The start screen shows the car's plate once the car has loaded.
        waitFor(started, "鄂A12345");

        AppRunner.shown(started.findViewById(R.id.end_use_car_submit)).performClick();
        final Activity end = AppRunner.awaitNextScreen(5000);
        assertEquals(SelfDriverEndCarActivity.class, end.getClass());
        // The end form fills in the mileage before the submit; only its start is checked, so extra
        // digits or text after it don't matter.
        String mile = ((TextView) end.findViewById(R.id.tv_mile)).getText().toString();
        assertTrue(mile, mile.startsWith("7.2"));
        AppRunner.shown((EditText) end.findViewById(R.id.et_road_fee)).setText("15");
        AppRunner.shown((EditText) end.findViewById(R.id.et_stop_fee)).setText("10");
        // Submitting asks for confirmation; only bt_sure on the dialog sends the end.
        AppRunner.shown(end.findViewById(R.id.submit)).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        AppRunner.shown(confirm.findViewById(R.id.bt_sure)).performClick();
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return end.isFinishing();
            }
        }, 10000);
        Store.Order order = store.order("SD9001");
        assertEquals("ENDED", order.status);
        assertEquals("15", order.useRecord.get("roadFee"));
        // The stored mileage is "7.2", while the form's value only has to start with it.
        assertEquals("7.2", order.useRecord.get("mile"));
        assertEquals("FREE", car().status);
    }

    @Test
    public void theCarStartsForAnOrderWhosePlacesHaveNoCoordinates() throws Exception {
        // places typed in without a map pick: the applied address comes without lat/lng
        store.order("SD9001").addressJson = null;
        final Activity detail = orderDetail();
        AppRunner.shown(detail.findViewById(R.id.btn_right)).performClick();
        final Activity started = AppRunner.awaitNextScreen(10000);
        assertEquals(SelfDriverStartCarActivity.class, started.getClass());
        waitFor(started, "东湖宾馆");
        // With no coordinates, the start screen still shows the places, and a distance of "300"
        // followed by the km unit text.
        waitFor(started, "300" + started.getString(R.string.km));
    }

    /**
     * Waits up to 15 seconds for the text; on timeout the AssertionError is rethrown with the
     * screen's described text, so the message shows what the screen held instead.
     */
    private static void waitFor(final Activity screen, final String text) throws Exception {
        try {
            AppRunner.waitUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return AppRunner.describe(screen).contains(text);
                }
            }, 15000);
        } catch (AssertionError e) {
            throw new AssertionError(text + " not in " + AppRunner.describe(screen));
        }
    }
}
