package com.obvoto.careasy.baselib.gongwu.rentplatform.attendance;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;

import com.obvoto.careasy.AppRunner;
import com.obvoto.careasy.baselib.AppResources;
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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A driver clocks in for the day's first shift; the record is kept once and shows in the month's records. */
@RunWith(RobolectricTestRunner.class)
public class AttendanceTest {

    private Store store;

    @Before
    public void setUp() throws Exception {
        store = AppRunner.server().getStore();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @Test
    public void driverClocksIn() throws Exception {
        MainTabActivity home = (MainTabActivity) AppRunner.logIn("13800000009");
        AppRunner.tap(home, home.getString(com.obvoto.careasy.baselib.AppResources.StringRes.onworkplate));
        ShadowLooper.idleMainLooper();
        CarStatusBoardTest.clickMenu(home, home.getString(AppResources.StringRes.menu_attendance));
        final Activity attendance = AppRunner.awaitNextScreen(10000);
        assertEquals(AttendanceActivity.class, attendance.getClass());
        ApprovalTest.row(attendance, AttendanceClockShiftDTOBean.AttendanceClockShiftDTOListBean.class)
                .findViewById(AppResources.IdRes.attendance_item_rl_punch).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        dialog.findViewById(AppResources.IdRes.bt_sure).performClick();
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !store.table("clockRecords").isEmpty();
            }
        }, 10000);
        Map<String, Object> record = store.table("clockRecords").get(0);
        assertEquals("U0009", record.get("userId"));
        assertEquals("1", record.get("clockType"));

        attendance.findViewById(AppResources.IdRes.count).performClick();
        final String clockedIn = attendance.getString(AppResources.StringRes.attendance_arrive_time_title) + record.get("clockTime");
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                android.view.View root = attendance.getWindow().getDecorView();
                root.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                        android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY));
                root.layout(0, 0, 1080, 1920);
                return AppRunner.describe(attendance).contains(clockedIn);
            }
        }, 10000);
        String month = AppRunner.describe(attendance);
        assertTrue(month, month.contains("正常") && month.contains(attendance.getString(AppResources.StringRes.attendance_no_arrive_title)));
    }
}
