package com.obvoto.careasy.refueling;

import android.app.Activity;
import android.app.Dialog;

import com.obvoto.careasy.AppRunner;
import com.obvoto.careasy.baselib.library.utils.RefuelingNavigator;
import com.obvoto.careasy.refueling.rentplatform.main.activity.RefuelingOrderDetailActivity;
import com.obvoto.careasy.refueling.rentplatform.main.activity.RentRefuelingMainActivity;
import com.obvoto.careasy.stubs.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

/**
 * Rent refuelling check: the company's oil checker (13800000010) finds the driver's application
 * under the approvals tab and approves it, to be paid in cash.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class RefuelingRentCheckTest {

    @Test
    public void checkerApprovesTheDriversApplication() throws Exception {
        final Store store = AppRunner.server().getStore();
        final Map<String, Object> application = new LinkedHashMap<>(store.find("refuelOrders", "id", "OIL0101"));
        application.put("id", "OIL0102");
        application.put("sn", "ZL202612140102");
        application.put("status", "EXAMINING");
        application.put("payType", "");
        store.table("refuelOrders").add(application);

        Activity home = AppRunner.logIn("13800000010");
        RefuelingNavigator.navigateRefuelingMain(home, "0", "0", 1);
        Activity main = AppRunner.awaitNextScreen(10000);
        assertEquals(RentRefuelingMainActivity.class, main.getClass());
        AppRunner.tap(main, main.getString(R.string.checkeoil));
        RefuelingScreens.rowOf(RefuelingScreens.awaitText(main, "ZL202612140102")).performClick();

        Activity detail = AppRunner.awaitNextScreen(10000);
        assertEquals(RefuelingOrderDetailActivity.class, detail.getClass());
        RefuelingScreens.awaitText(detail, "鄂A34567");
        AppRunner.tap(detail, detail.getString(R.string.agree));
        Dialog approve = ShadowDialog.getLatestDialog();
        approve.findViewById(R.id.cash_rb).performClick();
        approve.findViewById(R.id.ok).performClick();
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "EXAMINED".equals(application.get("status"));
            }
        }, 10000);
        assertEquals("CASH", application.get("payType"));
    }
}
