package com.obvoto.careasy.vehiclestatistics;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obvoto.careasy.AppRunner;
import com.obvoto.careasy.stubs.server.StandInServer;
import com.obvoto.careasy.stubs.server.Store;
import com.obvoto.careasy.vehiclestatistics.activity.DispatchedCarListActivity;
import com.obvoto.careasy.vehiclestatistics.activity.StatisticsMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Vehicle statistics (the workbench's "车辆统计" route): this month's dispatched cars and the list of them. */
@RunWith(RobolectricTestRunner.class)
public class VehicleStatisticsTest {

    private static void dispatched(StandInServer server, String carId) {
        Store.Order order = new Store.Order();
        order.id = server.getStore().nextId("O");
        order.organId = "GOV0001";
        order.carId = carId;
        order.status = "FINISHED";
        order.startTime = new SimpleDateFormat("yyyy-MM-dd 09:00", Locale.CHINA).format(new Date());
        server.getStore().orders.add(order);
    }

    @Test
    public void theMonthShowsItsDispatchedCarsAndTheirList() throws Exception {
        StandInServer server = AppRunner.server();
        dispatched(server, "C0001");
        AppRunner.logIn("13800000003");
        StatisticsMainActivity stats = Robolectric.buildActivity(StatisticsMainActivity.class).setup().get();
        final TextView out = (TextView) stats.findViewById(StatisticsResources.id.dispatched_car_num_tv);
        final TextView rate = (TextView) stats.findViewById(StatisticsResources.id.month_usage_tv);
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "1".equals(out.getText().toString());
            }
        }, 10000);
        assertEquals("50.00%", rate.getText().toString());
        assertEquals("2", ((TextView) stats.findViewById(StatisticsResources.id.car_num_tv)).getText().toString());

        stats.findViewById(StatisticsResources.id.dispatched_car_num).performClick();
        Activity list = AppRunner.awaitNextScreen(5000);
        assertEquals(DispatchedCarListActivity.class, list.getClass());
        final ListView cars = (ListView) list.findViewById(StatisticsResources.id.car_list_view);
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return cars.getAdapter() != null && cars.getAdapter().getCount() > cars.getHeaderViewsCount();
            }
        }, 10000);
        assertTrue(AppRunner.describe(list).contains("鄂A12345"));
        assertTrue(!AppRunner.describe(list).contains("鄂A23456"));
    }

    @Test
    public void aMonthWithoutDispatchesShowsNone() throws Exception {
        AppRunner.server();
        AppRunner.logIn("13800000003");
        StatisticsMainActivity stats = Robolectric.buildActivity(StatisticsMainActivity.class).setup().get();
        final TextView out = (TextView) stats.findViewById(StatisticsResources.id.dispatched_car_num_tv);
        final TextView total = (TextView) stats.findViewById(StatisticsResources.id.car_num_tv);
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "2".equals(total.getText().toString());
            }
        }, 10000);
        assertEquals("0", out.getText().toString());
    }

    @Test
    public void theCarModelsTabShowsEachModelsCarsThisMonth() throws Exception {
        StandInServer server = AppRunner.server();
        dispatched(server, "C0001");
        AppRunner.logIn("13800000003");
        StatisticsMainActivity stats = Robolectric.buildActivity(StatisticsMainActivity.class).setup().get();
        stats.findViewById(StatisticsResources.id.models_tv).performClick();
        final ListView models = (ListView) stats.findViewById(StatisticsResources.id.car_model_list_view);
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return models.getAdapter() != null && models.getAdapter().getCount() > models.getHeaderViewsCount() + 1;
            }
        }, 10000);
        models.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        models.layout(0, 0, 1080, 1920);
        String shown = AppRunner.describe(stats);
        assertTrue(shown, shown.contains("轿车") && shown.contains("商务车") && shown.contains("100.00%"));
    }
}
