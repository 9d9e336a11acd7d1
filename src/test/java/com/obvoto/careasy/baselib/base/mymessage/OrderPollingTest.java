/*
 * Checks that the order service, once given an order id through its binder and a listener, reports
 * the order's cars and their positions, and reports again after the order's status changes on the
 * server. The test adds one order to the server's store, builds the service with Robolectric, and
 * catches the listener's two lists in one-slot arrays that the wait conditions read. Clearing the
 * car slot between the two waits means the second wait can only pass on a later report.
 */
package com.obvoto.careasy.baselib.base.mymessage;

import com.obvoto.careasy.AppRunner;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.NewOrderCarPositionBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.OrderCarBean;
import com.obvoto.careasy.baselib.library.service.GongWuMyOrderSeverService;
import com.obvoto.careasy.stubs.server.StandInServer;
import com.obvoto.careasy.stubs.server.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

/** The background service that an order screen binds polls the order and reports its cars as their state changes. */
@RunWith(RobolectricTestRunner.class)
public class OrderPollingTest {

    /**
     * Set again before each test; the test edits the orders in this server's store to change what
     * the service later reports.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = AppRunner.server();
    }

    @Test
    public void theServiceReportsTheOrdersCarAndItsState() throws Exception {
        final Store.Order order = new Store.Order();
        order.id = "O9002";
        order.applySn = "SQ9002";
        order.organId = "GOV0001";
        order.applyUserId = "U0001";
        order.carId = "C0001";
        order.driverUserId = "U0004";
        order.status = "DISPATCHED";
        server.getStore().orders.add(order);

        ServiceController<GongWuMyOrderSeverService> controller = Robolectric.buildService(GongWuMyOrderSeverService.class);
        GongWuMyOrderSeverService service = controller.create().get();
        // One-element arrays, because the anonymous listener can only write to effectively final
        // locals; a null slot means no report has arrived yet.
        final List<?>[] cars = new List<?>[1];
        final List<?>[] places = new List<?>[1];
        ((GongWuMyOrderSeverService.LocalBinder) service.onBind(null)).setOrderId("O9002");
        service.setListener(new GongWuMyOrderSeverService.OrderListener() {
            @Override
            public void onOrderUpdate(List<NewOrderCarPositionBean> positions, List<OrderCarBean> orderCars) {
                places[0] = positions;
                cars[0] = orderCars;
            }
        });
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return cars[0] != null;
            }
        }, 20000);
        // The car number is checked in both lists, so the car list and the position list must
        // describe the same car.
        assertEquals("鄂A12345", ((OrderCarBean) cars[0].get(0)).getCarNo());
        // where the car's terminal last reported it
        assertEquals("鄂A12345", ((NewOrderCarPositionBean) places[0].get(0)).getCarno());
        assertEquals("30.5928", ((NewOrderCarPositionBean) places[0].get(0)).getLatitude());

        // The stored order object is changed in place and the slot cleared, so the next non-null
        // list must come from a later report, and that report must carry STARTED.
        order.status = "STARTED";
        cars[0] = null;
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return cars[0] != null;
            }
        }, 20000);
        assertEquals("STARTED", ((OrderCarBean) cars[0].get(0)).getOrderCarStatus());
        controller.destroy();
    }
}
