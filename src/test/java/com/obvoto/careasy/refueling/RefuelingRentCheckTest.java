/*
 * Robolectric test of the rent platform's oil check, run against the Store of AppRunner's server.
 * It adds two copies of OIL0101, EXAMINING with an empty payType, and a message row, then walks
 * from the message list into RentRefuelingMainActivity. On its approvals tab one copy is sent back
 * and the other approved. It keeps references to the added maps and polls them directly, because
 * the server changes the rows held in the table, not copies of them.
 */
package com.obvoto.careasy.refueling;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obvoto.careasy.AppRunner;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.refueling.rentplatform.main.activity.RefuelingOrderDetailActivity;
import com.obvoto.careasy.refueling.rentplatform.main.activity.RentRefuelingMainActivity;
import com.obvoto.careasy.stubs.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

/**
 * Rent refuelling check: the company's oil checker (13800000010), told of the driver's application
 * in his messages, opens refuelling from it, finds the applications under the approvals tab, sends
 * one back with a reason and approves the other, to be paid in cash; the sent-back one shows under
 * Done in words, its reason with its step.
 */
@RunWith(RobolectricTestRunner.class)
public class RefuelingRentCheckTest {

    @Test
    public void checkerApprovesTheDriversApplication() throws Exception {
        final Store store = AppRunner.server().getStore();
        // Copied into a new map so OIL0101 stays unchanged; the empty payType lets the approval
        // wait tell when a pay way has been stored.
        final Map<String, Object> application = new LinkedHashMap<>(store.find("refuelOrders", "id", "OIL0101"));
        application.put("id", "OIL0102");
        application.put("sn", "ZL202612140102");
        application.put("status", "EXAMINING");
        application.put("payType", "");
        store.table("refuelOrders").add(application);
        // Copied after the edits above, so it shares the EXAMINING status and empty payType and
        // differs only in id and sn.
        final Map<String, Object> sentBack = new LinkedHashMap<>(application);
        sentBack.put("id", "OIL0103");
        sentBack.put("sn", "ZL202612140103");
        store.table("refuelOrders").add(sentBack);
        // A message row for user U0010, unread (isRead NO), in the category the message list
        // groups under its categoryTitle.
        Map<String, Object> notice = new LinkedHashMap<>();
        notice.put("id", "M9101");
        notice.put("userId", "U0010");
        notice.put("category", "ADDOILAPPLY");
        notice.put("categoryTitle", "加油提醒");
        notice.put("title", "加油申请");
        notice.put("content", "吴师傅提交了鄂A34567的加油申请");
        notice.put("dateCreated", "2026-12-14 09:00:00");
        notice.put("deploySign", "RENT_TOB");
        notice.put("pushtype", "4");
        notice.put("isRead", "NO");
        store.table("msgMessages").add(notice);

        Activity home = AppRunner.logIn("13800000010");
        // Opens the message tab, then the category row through its content_ll view.
        AppRunner.tap(home, home.getString(R.string.onmessage));
        tapRow(home, "加油提醒", R.id.content_ll);
        Activity messages = AppRunner.awaitNextScreen(10000);
        tapRow(messages, "吴师傅提交了鄂A34567的加油申请", R.id.content_ll);
        // Tapping the notice must lead straight to the rent refuelling main screen.
        Activity main = AppRunner.awaitNextScreen(10000);
        assertEquals(RentRefuelingMainActivity.class, main.getClass());
        AppRunner.tap(main, main.getString(R.string.checkeoil));

        // the other application is sent back with a reason, which its log keeps
        AppRunner.shown(RefuelingScreens.rowOf(RefuelingScreens.awaitText(main, "ZL202612140103"))).performClick();
        Activity toSendBack = AppRunner.awaitNextScreen(10000);
        RefuelingScreens.awaitText(toSendBack, "鄂A34567");
        AppRunner.tap(toSendBack, toSendBack.getString(R.string.row_send_back_bt));
        Dialog sendBack = ShadowDialog.getLatestDialog();
        AppRunner.shown((EditText) sendBack.findViewById(R.id.input_reason_et)).setText("本月油卡额度已用完");
        AppRunner.shown(sendBack.findViewById(R.id.ok)).performClick();
        // sentBack is the very map held in the table, so the status written by the server is seen
        // without a lookup.
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "REJECT".equals(sentBack.get("status"));
            }
        }, 10000);
        // The newest log entry must carry the typed reason as its comment; the casts are needed
        // because the store holds untyped values.
        List<?> logs = (List<?>) sentBack.get("logs");
        assertEquals("本月油卡额度已用完", ((Map<?, ?>) logs.get(logs.size() - 1)).get("comment"));

        AppRunner.shown(RefuelingScreens.rowOf(RefuelingScreens.awaitText(main, "ZL202612140102"))).performClick();

        Activity detail = AppRunner.awaitNextScreen(10000);
        assertEquals(RefuelingOrderDetailActivity.class, detail.getClass());
        RefuelingScreens.awaitText(detail, "鄂A34567");
        AppRunner.tap(detail, detail.getString(R.string.agree));
        Dialog approve = ShadowDialog.getLatestDialog();
        // RefuelingScreens.find searches the radio group for the view labelled with the cash pay
        // way.
        AppRunner.shown(RefuelingScreens.find(approve.findViewById(R.id.rg), detail.getString(R.string.car_easy_refueling_way_money))).performClick();
        AppRunner.shown(approve.findViewById(R.id.ok)).performClick();
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // the stand-in marks the application examined before it stores the way of paying
                return "EXAMINED".equals(application.get("status")) && !"".equals(application.get("payType"));
            }
        }, 10000);
        // Checked only after the wait, when payType is no longer empty.
        assertEquals("CASH", application.get("payType"));

        // the order's progress names the checker who approved it
        AppRunner.shown(main.findViewById(R.id.order_rl)).performClick();
        tapRow(main, "ZL202612140102", R.id.content_cl);
        Activity approved = AppRunner.awaitNextScreen(10000);
        AppRunner.shown(RefuelingScreens.awaitText(approved, "冯审批"));

        // Going back returns to the main screen, where the approvals tab is tapped again before
        // moving to Done at tab index 2.
        approved.onBackPressed();
        AppRunner.tap(main, main.getString(R.string.checkeoil));
        RefuelingScreens.tapTab(main, main.getResources().getStringArray(R.array.refueling_check_title), 2);
        View done = RefuelingScreens.shownRow(main, main.getString(R.string.send_back_car));
        assertEquals("ZL202612140103", ((TextView) done.findViewById(R.id.sn_num)).getText().toString());
        assertEquals("92#汽油", ((TextView) done.findViewById(R.id.oil_type_tv)).getText().toString());
        AppRunner.shown(done).performClick();
        Activity refused = AppRunner.awaitNextScreen(10000);
        // The refused order's screen joins the step text and the reason with two spaces.
        AppRunner.shown(RefuelingScreens.awaitText(refused, main.getString(R.string.send_back_car) + "  本月油卡额度已用完"));
    }

    /** Taps (its view where the adapters listen) the laid-out list's row that shows the text, once loaded. */
    private static void tapRow(final Activity screen, final String text, final int clickableId) throws Exception {
        // shownRow returns the row view, and the click goes to its clickableId child, such as
        // content_ll or content_cl, rather than the row itself.
        AppRunner.shown(RefuelingScreens.shownRow(screen, text).findViewById(clickableId)).performClick();
    }
}
