/*
 * Drives the join-an-organisation flow from start to finish on Robolectric. A user logs in and
 * opens ApplyAddToCompanyActivity, and a faked scan result carrying the organisation code leads to
 * AddToCompanyActivity, where the department, an optional duty and the name are filled in and
 * sent. The server's store is then read directly to check the joinRequests row. In the approval
 * test a second user logs in, opens the new-applicant message and approves, after which the
 * joining user's membership records the chosen department. Waits poll list or store state because
 * the app loads and sends over the network.
 */
package com.obvoto.careasy.baselib.base.addcompany;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obvoto.careasy.AppRunner;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.MipcaActivityCapture;
import com.obvoto.careasy.baselib.base.maintab.common.activity.MainTabActivity;
import com.obvoto.careasy.baselib.base.mymessage.bean.MainMyMessageBean;
import com.obvoto.careasy.stubs.server.StandInServer;
import com.obvoto.careasy.stubs.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Joining an organisation by scanning its code, and the checker, told in his messages, approving the request. */
@RunWith(RobolectricTestRunner.class)
public class JoinCompanyTest {

    /** Logs in, opens the join screen as the app does, scans the organisation's code. */
    private AddToCompanyActivity scanOrganCode(String phone, String code) throws Exception {
        // Each caller starts the server before calling this. The logged-in home activity is the
        // context the join screen is started from.
        Activity home = AppRunner.logIn(phone);
        ApplyAddToCompanyActivity.start(home);
        final ApplyAddToCompanyActivity apply = (ApplyAddToCompanyActivity) AppRunner.awaitNextScreen(5000);
        AppRunner.shown(apply.findViewById(R.id.addtocompamny)).performClick();
        // The scan button starts MipcaActivityCapture for a result. That activity is never run
        // here; the test feeds back what a scan would return.
        ShadowActivity.IntentForResult scan = shadowOf(apply).getNextStartedActivityForResult();
        assertEquals(MipcaActivityCapture.class.getName(), scan.intent.getComponent().getClassName());
        // Takes the scanner start off the application's list of started activities, so the screen
        // awaited next is the one the scan result opens.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The code text goes in the "result" extra, the same key QrCodeScanTest reads from the
        // scanner's own answer.
        shadowOf(apply).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("result", code));
        return (AddToCompanyActivity) AppRunner.awaitNextScreen(5000);
    }

    /**
     * The department picker is a PopupWindow rather than a view of the activity, so it is found as
     * the application's latest popup. Call this only after the department field has been clicked.
     */
    private static ListView departments() {
        PopupWindow popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return (ListView) popup.getContentView().findViewById(R.id.lv_middle_1ist);
    }

    @Test
    public void aUserJoinsAndTheApproverAcceptsHim() throws Exception {
        final StandInServer server = AppRunner.server();
        AddToCompanyActivity join = scanOrganCode("13800000005", "joinOrgan=GOV0001=GONGWU");
        AppRunner.shown(join.findViewById(R.id.tv_dept)).performClick();
        final ListView depts = departments();
        // Departments load asynchronously. Exactly two are expected, and row 1 is the department
        // whose id D0002 is later checked in the stored request.
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return depts.getAdapter() != null && depts.getAdapter().getCount() == 2;
            }
        }, 10000);
        AppRunner.tapRow(depts, 1);
        // The picker applies the choice only on its confirm button; after that the field shows the
        // department's name.
        AppRunner.shown(shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rl_sure)).performClick();
        assertEquals("车辆管理科", ((TextView) join.findViewById(R.id.tv_dept)).getText().toString());
        AppRunner.shown((EditText) join.findViewById(R.id.et_name)).setText("周新人");
        AppRunner.shown(join.findViewById(R.id.btn_addtocompany)).performClick();
        // Sending is asynchronous, so the test polls the store for up to ten seconds until
        // joinRequests gets its first row.
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !server.getStore().table("joinRequests").isEmpty();
            }
        }, 10000);
        Map<String, Object> request = server.getStore().table("joinRequests").get(0);
        assertEquals("D0002", request.get("deptId"));
        // A new request waits for approval as WAITCHECK; the approver's action later turns it into
        // APPROVE.
        assertEquals("WAITCHECK", request.get("checkStatus"));

        // Logging in as a second user in the same test makes that user the one who receives the
        // applicant message.
        final MainTabActivity approverHome = (MainTabActivity) AppRunner.logIn("13800000002");
        AppRunner.tap(approverHome, approverHome.getString(R.string.onmessage));
        // A one-element array lets the anonymous Callable hand the found row back, since it can
        // only capture final locals.
        final android.view.View[] message = new android.view.View[1];
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ListView messages = (ListView) approverHome.findViewById(R.id.extended_list_view);
                // On early polls the list may not exist yet or may have no adapter, hence the null
                // checks. The row is chosen by its message category, not by position.
                for (int i = 0; messages != null && messages.getAdapter() != null && i < messages.getAdapter().getCount(); i++) {
                    Object item = messages.getAdapter().getItem(i);
                    if (item instanceof MainMyMessageBean && "NEWTEAMAPPLICANT".equals(((MainMyMessageBean) item).getCategory())) {
                        // If several rows match, the last matching row is kept.
                        message[0] = AppRunner.shownRow(messages, i);
                    }
                }
                return message[0] != null;
            }
        }, 10000);
        // Clicking the message content opens AddToCompanyCheckActivity, which lists pending
        // applicants.
        AppRunner.shown(message[0].findViewById(R.id.content_ll)).performClick();
        final AddToCompanyCheckActivity check = (AddToCompanyCheckActivity) AppRunner.awaitNextScreen(5000);
        final ListView list = (ListView) check.findViewById(R.id.list);
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() == 1;
            }
        }, 10000);
        android.view.View row = AppRunner.shownRow(list, 0);
        assertEquals("周新人", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        // Tapping the row's status opens a confirmation dialog, and its sure button sends the
        // approval.
        AppRunner.shown(row.findViewById(R.id.tv_status)).performClick();
        AppRunner.shown(ShadowDialog.getLatestDialog().findViewById(R.id.bt_sure)).performClick();
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "APPROVE".equals(server.getStore().table("joinRequests").get(0).get("checkStatus"));
            }
        }, 10000);
        // Approval is checked on the server's user record: a membership in GOV0001 must exist and
        // carry the department chosen when joining.
        Store.User user = server.getStore().userByPhone("13800000005");
        assertNotNull(user.membership("GOV0001"));
        assertEquals("D0002", user.membership("GOV0001").deptId);
    }

    @Test
    public void joiningWithoutADepartmentIsRefused() throws Exception {
        StandInServer server = AppRunner.server();
        final AddToCompanyActivity join = scanOrganCode("13800000005", "joinOrgan=GOV0001=GONGWU");
        AppRunner.shown((EditText) join.findViewById(R.id.et_name)).setText("周新人");
        AppRunner.shown(join.findViewById(R.id.btn_addtocompany)).performClick();
        // The toast appears on the click itself, before any request would be sent.
        assertEquals(join.getString(R.string.selectdept), ShadowToast.getTextOfLatestToast());
        // Pending main-looper tasks run first, so a delayed send would have reached the store
        // before the table is checked empty.
        ShadowLooper.idleMainLooper();
        assertTrue(server.getStore().table("joinRequests").isEmpty());
    }

    @Test
    public void aUserJoinsARentCompanyWithADuty() throws Exception {
        final StandInServer server = AppRunner.server();
        // With a RENT0001 code the form's duty field is used as well, which the GOV0001 case above
        // leaves alone.
        AddToCompanyActivity join = scanOrganCode("13800000001", "joinOrgan=RENT0001=RENT_TOB");
        AppRunner.shown(join.findViewById(R.id.tv_dept)).performClick();
        final ListView depts = departments();
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return depts.getAdapter() != null && depts.getAdapter().getCount() == 2;
            }
        }, 10000);
        AppRunner.tapRow(depts, 1);
        AppRunner.shown(shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rl_sure)).performClick();
        assertEquals("车队", ((TextView) join.findViewById(R.id.tv_dept)).getText().toString());
        AppRunner.shown(join.findViewById(R.id.tv_zhiwu)).performClick();
        // The duty list is read from the latest popup right after the click without waiting, and
        // its two entries are already present.
        ListView duties = (ListView) shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.listview);
        assertEquals(2, duties.getAdapter().getCount());
        AppRunner.tapRow(duties, 1);
        assertEquals("驾驶员", ((TextView) join.findViewById(R.id.tv_zhiwu)).getText().toString());
        AppRunner.shown((EditText) join.findViewById(R.id.et_name)).setText("王用车");
        AppRunner.shown(join.findViewById(R.id.btn_addtocompany)).performClick();
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !server.getStore().table("joinRequests").isEmpty();
            }
        }, 10000);
        Map<String, Object> request = server.getStore().table("joinRequests").get(0);
        assertEquals("RENT0001", request.get("organId"));
        assertEquals("D0004", request.get("deptId"));
        // Row 1 of the duty list must be stored as duty id DU12 together with the department
        // D0004.
        assertEquals("DU12", request.get("userDutyId"));
        assertEquals("WAITCHECK", request.get("checkStatus"));
    }
}
