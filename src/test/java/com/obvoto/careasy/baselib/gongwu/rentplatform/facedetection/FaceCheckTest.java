/*
 * Drives the face check that a rent driver passes before a task through the app's screens, against
 * the in-process server's store, and checks both where the flow lands and what it records. The
 * first test seeds a dispatched order and turns the check on for its organ with a faceCheckOrgans
 * row. It then taps through the task tab, a row's execute button and the confirm dialog, feeds a
 * JPEG face through FaceDetectManager.notifyFace, and expects the execution screen plus a stored
 * face row. The second test enters the flow directly with launchTwoStepFaceCheck and checks that
 * the callback it passed reaches RentTaskExecutedActivity's static taskCallback.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.facedetection;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.obvoto.careasy.AppRunner;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.maintab.driver.activity.DriverMainTabActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.drivertask.twosteps.activity.OrderDetailCallback;
import com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.twosteps.bean.DriverTaskBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.twosteps.activity.RentTaskExecutedActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.facedetection.activity.FaceDetectionActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.facedetection.manager.FaceDetectManager;
import com.obvoto.careasy.stubs.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The face check before an online-car rent task: the driver starts the task from his task tab, the
 * check screen opens, the camera (a device: here it hands over a stand-in picture) gives a face,
 * which is collected on the first check; then the task's execution screen opens.
 */
@RunWith(RobolectricTestRunner.class)
public class FaceCheckTest {

    @Test
    public void theFirstFaceCheckCollectsThePhotoAndOpensTheTask() throws Exception {
        // The store behind AppRunner.server() is what the app's requests read, so the order and
        // the faceCheckOrgans row added here are what the task list and the check see.
        Store store = AppRunner.server().getStore();
        Store.Order order = new Store.Order();
        order.id = "OR9301";
        order.orderSn = "DD20261214301";
        // Organ GOV0001 is the key that the faceCheckOrgans row below repeats; the check screen is
        // expected to open because the two match.
        order.organId = "GOV0001";
        order.applyUserId = "U0001";
        order.applyUserRealName = "王用车";
        order.carId = "C0001";
        order.driverUserId = "U0004";
        order.type = "ONLINECAR";
        order.status = "DISPATCHED";
        order.startTime = "2026-01-01 08:00";
        order.endTime = "2026-01-01 18:00";
        order.upPlace = "市政府";
        order.downPlace = "火车站";
        store.orders.add(order);
        // The row holds only the organId, with no other fields set.
        Map<String, Object> faceCheckOn = new java.util.HashMap<>();
        faceCheckOn.put("organId", "GOV0001");
        store.table("faceCheckOrgans").add(faceCheckOn);
        // Robolectric reports these permissions as granted from here on, so a permission request
        // does not interrupt the taps that follow.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);

        final Activity home = AppRunner.logIn("13800000004");
        AppRunner.tap(home, home.getString(R.string.main_tab_task));
        // A one-element array lets the lambda keep the list it finds, since locals captured by a
        // lambda must be effectively final.
        final ListView[] tasks = new ListView[1];
        // The task list fills once the tab's load answers, so this polls for up to 10000 ms until
        // taskList finds a shown list with at least one row.
        AppRunner.waitUntil(() -> (tasks[0] = taskList(home.getWindow().getDecorView())) != null, 10000);
        View row = AppRunner.shownRow(tasks[0], 0);
        AppRunner.shown(row.findViewById(R.id.execute_button)).performClick();
        // Waits for a dialog that is showing and has the submit button, because the latest dialog
        // may be another one without it.
        AppRunner.waitUntil(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(R.id.dialogsubmit) != null;
        }, 10000);
        AppRunner.shown(ShadowDialog.getLatestDialog().findViewById(R.id.dialogsubmit)).performClick();
        Activity check = AppRunner.awaitNextScreen(5000);
        assertEquals(FaceDetectionActivity.class, check.getClass());

        // A blank 64 by 48 bitmap, compressed to JPEG at quality 80 and Base64-encoded without
        // line breaks, gives the token; the same string is also sent as a data URI and later
        // compared with the stored faceToken.
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, jpeg);
        String token = Base64.encodeToString(jpeg.toByteArray(), Base64.NO_WRAP);
        // notifyFace hands the face to the open check screen as if the camera had detected it.
        FaceDetectManager.notifyFace(token, "data:image/jpeg;base64," + token);

        Activity executed = AppRunner.awaitNextScreen(10000);
        assertEquals(RentTaskExecutedActivity.class, executed.getClass());
        // The check screen must already be finishing after the handover, so going back does not
        // return to it.
        assertTrue(check.isFinishing());
        // The face is looked up by authId A0004, and the table's toString is the failure message,
        // so a miss shows what was stored instead.
        Map<String, Object> face = store.find("faces", "authId", "A0004");
        assertNotNull(store.table("faces").toString(), face);
        assertEquals(token, face.get("faceToken"));
    }

    @Test
    public void theFirstFaceCheckHandsTheCallersCallbackToTheTask() throws Exception {
        // Called only to set up the server; no rows are seeded, so the DriverTaskBean passed below
        // is empty.
        AppRunner.server();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity home = AppRunner.logIn("13800000004");
        OrderDetailCallback detail = new OrderDetailCallback() {
            public void onRefresh() { }
            public void onFinish() { }
        };
        // The direct launch skips the task list; -1, the empty bean and "0" and "1" are passed as
        // they stand.
        FaceDetectionActivity.launchTwoStepFaceCheck(home, -1, new DriverTaskBean(), "0", "1", detail);
        AppRunner.waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialogsubmit) != null, 10000);
        AppRunner.shown(ShadowDialog.getLatestDialog().findViewById(R.id.dialogsubmit)).performClick();
        Activity check = AppRunner.awaitNextScreen(5000);
        // A plain token string is enough here, because only the handover of the callback is
        // checked.
        FaceDetectManager.notifyFace("T9302", "data:image/jpeg;base64,T9302");
        // Waits for the check screen to finish rather than for the next screen to start.
        AppRunner.waitUntil(check::isFinishing, 10000);
        // get(null) reads taskCallback as a static field, and assertSame demands the very object
        // passed in, not an equal one.
        Field taskCallback = RentTaskExecutedActivity.class.getDeclaredField("taskCallback");
        taskCallback.setAccessible(true);
        assertSame(detail, taskCallback.get(null));
    }

    /**
     * Searches depth-first, children in index order, and returns the first ListView that is shown
     * and has an adapter with at least one item, or null; an empty or hidden list is passed over,
     * so the caller keeps polling until rows load.
     */
    private static ListView taskList(View root) {
        if (root instanceof ListView && root.isShown() && ((ListView) root).getAdapter() != null
                && ((ListView) root).getAdapter().getCount() > 0) {
            return (ListView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                ListView found = taskList(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

