/*
 * Drives a driver's day at the attendance screen against the stub server: clocking in for the
 * first shift, clocking out for the second, and checking the shift rows and the month view. Each
 * clock action goes through the same step: tap the shift's word, check the dialog's title, tap its
 * confirm word, then wait for a new row in the store's clockRecords table. The test edits the
 * stored clock-in time to make it late, then checks that each row's status and the month view's
 * badge follow from the stored times. The helpers shownText, confirm and shown find views by their
 * text, counting only views that are visible and laid out.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.attendance;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvoto.careasy.AppRunner;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.maintab.common.activity.MainTabActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.attendance.activity.AttendanceActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.attendance.bean.AttendanceClockShiftDTOBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.CarStatusBoardTest;
import com.obvoto.careasy.check.ApprovalTest;
import com.obvoto.careasy.stubs.server.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A driver clocks in for the day's first shift and out for the second; the records are kept and show in the month's records. */
@RunWith(RobolectricTestRunner.class)
public class AttendanceTest {

    /**
     * Kept from setUp so the test can read and edit the clockRecords table the screens write to.
     */
    private Store store;

    @Before
    public void setUp() throws Exception {
        store = AppRunner.server().getStore();
        // Both location permissions are granted up front, so the screen's location checks find
        // them granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @Test
    public void driverClocksInAndOut() throws Exception {
        MainTabActivity home = (MainTabActivity) AppRunner.logIn("13800000009");
        AppRunner.tap(home, home.getString(com.obvoto.careasy.baselib.R.string.onworkplate));
        // The workbench menu is built by posted work. Idling the main looper lays it out before
        // clickMenu looks for the attendance entry.
        ShadowLooper.idleMainLooper();
        CarStatusBoardTest.clickMenu(home, home.getString(R.string.menu_attendance));
        final Activity attendance = AppRunner.awaitNextScreen(10000);
        assertEquals(AttendanceActivity.class, attendance.getClass());
        // This waits, with ApprovalTest's helper, until a shift row of the list is shown.
        ApprovalTest.shownRow(attendance, AttendanceClockShiftDTOBean.AttendanceClockShiftDTOListBean.class);
        // the shift still to come shows its time only: no clock time, address or note yet
        View later = AppRunner.shownRow((android.widget.ListView) attendance.findViewById(R.id.listview_attendance), 1);
        assertFalse(later.findViewById(R.id.attendance_item_tv_clock_time).isShown()
                || later.findViewById(R.id.attendance_item_address).isShown()
                || later.findViewById(R.id.attendance_item_tv_note).isShown());
        // This opens the clock dialog. confirm then checks that its title is the same word before
        // tapping its confirm button.
        AppRunner.tap(attendance, attendance.getString(R.string.punck_clock));
        confirm(attendance.getString(R.string.punck_clock));
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The record is written when the server answers, so the test waits until the table
                // holds a row.
                return !store.table("clockRecords").isEmpty();
            }
        }, 10000);
        Map<String, Object> record = store.table("clockRecords").get(0);
        assertEquals("U0009", record.get("userId"));
        // clockType "1" is the clock-in, and the clock-out below is "2".
        assertEquals("1", record.get("clockType"));
        // the clock-in stands half an hour after the shift's set time (09:00): its row says late
        record.put("clockTime", "09:30:00");

        // The next shift's row now offers the clock-out, and its dialog says so.
        final String clockOut = attendance.getString(R.string.clock_after_work);
        // AppRunner.tap throws AssertionError while no shown view carries the clock-out word. The
        // error is caught and the tap retried until the row has switched over.
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                try {
                    AppRunner.tap(attendance, clockOut);
                    return true;
                } catch (AssertionError notYet) {
                    return false;
                }
            }
        }, 10000);
        confirm(clockOut);
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return store.table("clockRecords").size() == 2;
            }
        }, 10000);
        assertEquals("2", store.table("clockRecords").get(1).get("clockType"));
        // the success dialog of the clock-out says clocked out, not the clock-in's words
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                // The dialog with the tv_attendance_clock_scuss view is the success dialog. This
                // tells it apart from the confirm dialog that may still be the latest one.
                return d != null && d.isShowing() && d.findViewById(R.id.tv_attendance_clock_scuss) != null;
            }
        }, 10000);
        TextView said = AppRunner.shown((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_attendance_clock_scuss));
        assertEquals(attendance.getString(R.string.punch_success), said.getText().toString());
        assertNotEquals(attendance.getString(R.string.hit_clock_at_work), said.getText().toString());
        // Tapping the "know" button closes the success dialog so the shift list can be read.
        AppRunner.shown(ShadowDialog.getLatestDialog().findViewById(R.id.tv_attendance_know)).performClick();
        // each clocked shift's row now shows its clock time and its status: the clock-in late, the
        // clock-out early when it stands before the shift's set time (18:00)
        final android.widget.ListView shifts = attendance.findViewById(R.id.listview_attendance);
        // The clock-out time is whatever the server stamped, so the expected status is worked out
        // from it. The comparison is on strings, which works for zero-padded times:
        // "17:45:10".compareTo("18:00") < 0 gives leave_early, while "18:05:00" gives normal.
        String clockedOut = (String) store.table("clockRecords").get(1).get("clockTime");
        final String[] statuses = {attendance.getString(R.string.arrive_late), attendance.getString(
                clockedOut.compareTo("18:00") < 0 ? R.string.leave_early : R.string.normal)};
        // Row 0 is the clock-in shift and row 1 the clock-out shift, matching records 0 and 1.
        for (int i = 0; i < 2; i++) {
            final int row = i;
            // The row shows the punch_time label followed by the stored time, so the clock-in row
            // must read the edited 09:30:00.
            final String clockedAt = attendance.getString(R.string.punch_time)
                    + store.table("clockRecords").get(i).get("clockTime");
            AppRunner.waitUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // The rows are read again on each poll, because the list rebinds them after
                    // the clock-out.
                    View shown = AppRunner.shownRow(shifts, row);
                    TextView time = shown.findViewById(R.id.attendance_item_tv_clock_time);
                    TextView status = shown.findViewById(R.id.attendance_item_tv_clock_status);
                    return time.isShown() && clockedAt.equals(time.getText().toString())
                            && status.isShown() && statuses[row].equals(status.getText().toString());
                }
            }, 10000);
        }

        // The count button switches to the month records view, where each clock time appears after
        // the attendance_arrive_time_title label.
        AppRunner.shown(attendance.findViewById(R.id.count)).performClick();
        String title = attendance.getString(R.string.attendance_arrive_time_title);
        shownText(attendance, title + record.get("clockTime"));
        shownText(attendance, title + store.table("clockRecords").get(1).get("clockTime"));
        // the late clock-in's badge says so in the month view too, not in the on-time green
        TextView late = (TextView) shownText(attendance, "迟到");
        // The badge is found by its text, and its colour must differ from color_3DCC6D.
        assertNotEquals(attendance.getResources().getColor(R.color.color_3DCC6D), late.getCurrentTextColor());
    }

    /** Waits for a shown view of the screen that says the text, laid out on the phone's screen. */
    private static View shownText(final Activity screen, final String text) throws Exception {
        // The anonymous Callable can't assign a local, so it hands the found view out through this
        // one-slot array.
        final View[] found = new View[1];
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // This asserts on each poll that the framelayout container is shown, before the
                // whole window is searched.
                AppRunner.shown(screen.findViewById(R.id.framelayout));
                found[0] = shown(screen.getWindow().getDecorView(), text);
                return found[0] != null;
            }
        }, 10000);
        return AppRunner.shown(found[0]);
    }

    /** The clock dialog shows the shift's word as its title; its confirm button is tapped by its word. */
    private static void confirm(String title) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        View root = AppRunner.shown(dialog.getWindow().getDecorView());
        // The title check makes sure the dialog belongs to the shift whose word was tapped, not an
        // older dialog.
        assertTrue(shown(root, title) != null);
        AppRunner.tap(dialog, dialog.getContext().getString(R.string.sure_clock));
    }

    private static View shown(View view, String word) {
        // A hidden or zero-sized view is skipped together with its whole subtree, so only laid-out
        // views can match.
        if (view.getVisibility() != View.VISIBLE || view.getWidth() == 0 || view.getHeight() == 0) {
            return null;
        }
        // contentEquals compares the CharSequence as given, so styled text matches as well as a
        // plain String.
        if (view instanceof TextView && word.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // The loop condition also checks the type, so a non-matching leaf view falls through to
        // return null. The search is depth-first and returns the first match.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = shown(((ViewGroup) view).getChildAt(i), word);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
