package com.obvoto.careasy.weibao;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obvoto.careasy.AppRunner;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.activity.SelectApplyerActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.SelectApplyerBottomBean;
import com.obvoto.careasy.stubs.server.StandInServer;
import com.obvoto.careasy.stubs.server.Store;
import com.obvoto.careasy.weibao.activity.WeiBaoMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A driver applies for the repair of a car from the maintenance screen and finds it in his orders. */
@RunWith(RobolectricTestRunner.class)
public class WeiBaoApplyTest {

    private Store store;

    @Before
    public void setUp() throws Exception {
        store = AppRunner.server().getStore();
    }

    @Test
    public void driverAppliesForRepairAndSeesItInHisOrders() throws Exception {
        Activity home = AppRunner.logIn("13800000004");
        final Activity main = Robolectric.buildActivity(WeiBaoMainActivity.class,
                new Intent(home, WeiBaoMainActivity.class)).setup().get();
        // the role answer (driver) opens the apply tab; a submit without a car is refused
        waitFor(() -> main.findViewById(R.id.submit) != null && main.findViewById(R.id.submit).isShown());
        // a driver's tabs: no review and sign-off, no bidding (an approver's review tab: WeiBaoAuditTest)
        AppRunner.shown(main.findViewById(R.id.rb_apply));
        AppRunner.shown(main.findViewById(R.id.rb_order));
        assertFalse(main.findViewById(R.id.rb_shenhe).isShown());
        assertFalse(main.findViewById(R.id.rb_bid).isShown());
        click(main.findViewById(R.id.submit));
        assertEquals(main.getString(R.string.selectcarno), ShadowToast.getTextOfLatestToast());

        // the car list arrives with the form's options; choosing a car fills its brand
        waitFor(() -> {
            click(main.findViewById(R.id.tv_carno));
            return ShadowAlertDialog.getLatestAlertDialog() != null;
        });
        AppRunner.tapRow(ShadowAlertDialog.getLatestAlertDialog().getListView(), 0);
        waitFor(() -> ((TextView) main.findViewById(R.id.ed_brand)).getText().length() > 0);
        AppRunner.shown((EditText) main.findViewById(R.id.ed_mile)).setText("35600");

        click(main.findViewById(R.id.tv_weixiu));
        final Activity projects = nextScreen();
        final ListView projectList = (ListView) projects.findViewById(R2.id.listView);
        waitFor(() -> projectList.getAdapter() != null && projectList.getAdapter().getCount() > 0);
        AppRunner.tapRow(projectList, 1);
        ShadowLooper.idleMainLooper();
        click(projects.findViewById(R2.id.submit));
        assertEquals("刹车异响", ((TextView) main.findViewById(R.id.tv_weixiu)).getText().toString());

        click(main.findViewById(R.id.tv_choose_company));
        final Activity factories = nextScreen();
        final ListView factoryList = (ListView) factories.findViewById(R2.id.listView);
        waitFor(() -> factoryList.getAdapter() != null && factoryList.getAdapter().getCount() > 0);
        AppRunner.tapRow(factoryList, 0);
        ShadowLooper.idleMainLooper();
        click(factories.findViewById(R2.id.submit));

        click(main.findViewById(R.id.tv_arrive_type));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_sure));
        // the remark and Submit stand below the fold of the form: it scrolls to them
        AppRunner.shown((EditText) main.findViewById(R.id.ed_beizhu)).setText("尽快");

        click(main.findViewById(R.id.submit));
        Dialog confirm = ShadowDialog.getLatestDialog();
        click(confirm.findViewById(R2.id.submit_dialog));
        waitFor(() -> !store.table("repairApplies").isEmpty());

        Map<String, Object> apply = store.table("repairApplies").get(0);
        assertEquals("鄂A12345", apply.get("carNo"));
        assertEquals("REPAIR", apply.get("type"));
        assertTrue(((String) apply.get("repairContent")).contains("刹车异响"));
        assertEquals("NEWAPPLY", apply.get("status"));
        assertEquals("尽快", apply.get("repairNote"));
        assertEquals("U0004", apply.get("applyUserId"));
        assertEquals("江城汽车修理厂", ((List<Map<String, Object>>) apply.get("orders")).get(0).get("repairOrganName"));

        AppRunner.tap(main, main.getString(com.obvoto.careasy.baselib.R.string.order));
        final String applySn = (String) apply.get("applySn");
        waitFor(() -> AppRunner.describe(main).contains(applySn));
        assertNoReloadBeside(main.findViewById(R.id.detailes));

        // his own application's detail offers him no approval: its bottom bar is hidden with its buttons
        click(main.findViewById(R.id.detailes));
        final Activity detail = nextScreen();
        waitFor(() -> AppRunner.describe(detail).contains(applySn));
        AppRunner.shown(detail.findViewById(R.id.tv_fujian).getRootView());
        assertFalse(detail.findViewById(R.id.pifu).isShown());
        assertFalse(detail.findViewById(R.id.jujue).isShown());
    }

    /** The repairs chosen before stay chosen when the screen of repair items can't load them and is confirmed. */
    @Test
    public void chosenRepairsStayWhenTheItemsCannotLoad() throws Exception {
        Activity home = AppRunner.logIn("13800000004");
        final Activity main = Robolectric.buildActivity(WeiBaoMainActivity.class,
                new Intent(home, WeiBaoMainActivity.class)).setup().get();
        waitFor(() -> main.findViewById(R.id.tv_weixiu) != null && main.findViewById(R.id.tv_weixiu).isShown());
        click(main.findViewById(R.id.tv_weixiu));
        Activity projects = nextScreen();
        final ListView projectList = (ListView) projects.findViewById(R2.id.listView);
        waitFor(() -> projectList.getAdapter() != null && projectList.getAdapter().getCount() > 0);
        AppRunner.tapRow(projectList, 1);
        ShadowLooper.idleMainLooper();
        click(projects.findViewById(R2.id.submit));
        assertEquals("刹车异响", ((TextView) main.findViewById(R.id.tv_weixiu)).getText().toString());

        StandInServer.stop(); // the items' request that follows fails
        final int toasts = ShadowToast.shownToastCount();
        click(main.findViewById(R.id.tv_weixiu));
        Activity again = nextScreen();
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
        click(again.findViewById(R2.id.submit));
        assertEquals("刹车异响", ((TextView) main.findViewById(R.id.tv_weixiu)).getText().toString());
    }

    @Test
    public void driverSupplementsARepairAlreadyDone() throws Exception {
        Activity home = AppRunner.logIn("13800000004");
        final Activity main = Robolectric.buildActivity(WeiBaoMainActivity.class,
                new Intent(home, WeiBaoMainActivity.class)).setup().get();
        final View lateEntry = main.getActionBar().getCustomView().findViewById(R.id.acitionbar_right_title);
        waitFor(lateEntry::isShown);
        click(lateEntry);
        final Activity form = nextScreen();

        // the entry is for the applicant 李审批, picked from his department's people
        click(form.findViewById(R.id.rl_top));
        Intent picking = shadowOf(form).getNextStartedActivityForResult().intent;
        Activity picker = Robolectric.buildActivity(SelectApplyerActivity.class, picking).setup().get();
        AppRunner.tapRow((ListView) picker.findViewById(R.id.lv_middle_1ist), 0);
        final ListView people = (ListView) picker.findViewById(R.id.lv_bottom_1ist);
        waitFor(() -> people.getAdapter().getCount() > 1);
        for (int i = 0; i < people.getAdapter().getCount(); i++) {
            if ("李审批".equals(((SelectApplyerBottomBean) people.getAdapter().getItem(i)).getRealName())) {
                AppRunner.tapRow(people, i);
            }
        }
        shadowOf(form).receiveResult(picking, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        ShadowLooper.idleMainLooper();
        assertEquals("李审批", AppRunner.shown((TextView) form.findViewById(R.id.usepersondept)).getText().toString());
        AppRunner.shown((EditText) form.findViewById(R.id.useperson)).setText("陈司机");
        waitFor(() -> {
            click(form.findViewById(R.id.tv_carno));
            return ShadowAlertDialog.getLatestAlertDialog() != null;
        });
        AppRunner.tapRow(ShadowAlertDialog.getLatestAlertDialog().getListView(), 1);
        waitFor(() -> ((TextView) form.findViewById(R.id.ed_brand)).getText().length() > 0);
        AppRunner.shown((EditText) form.findViewById(R.id.ed_mile)).setText("52000");
        AppRunner.shown((EditText) form.findViewById(R.id.ed_weixiu)).setText("更换雨刮器");
        AppRunner.shown((EditText) form.findViewById(R.id.ed_total_fee)).setText("180");

        // without a factory the supplement is refused
        click(form.findViewById(R.id.submit));
        assertEquals(form.getString(R.string.please_choose_weibao_company), ShadowToast.getTextOfLatestToast());

        click(form.findViewById(R.id.tv_choose_company));
        final Activity factories = nextScreen();
        final ListView factoryList = (ListView) factories.findViewById(R2.id.listView);
        waitFor(() -> factoryList.getAdapter() != null && factoryList.getAdapter().getCount() > 0);
        AppRunner.tapRow(factoryList, 1);
        ShadowLooper.idleMainLooper();
        click(factories.findViewById(R2.id.submit));
        click(form.findViewById(R.id.tv_arrive_type));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_sure));

        click(form.findViewById(R.id.submit));
        // the confirmation shows what will be sent (it fills itself half a second after opening)
        final Activity confirm = nextScreen();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        waitFor(() -> AppRunner.describe(confirm).contains("鄂A23456"));
        click(confirm.findViewById(R.id.submit));
        waitFor(() -> !store.table("repairApplies").isEmpty());
        Map<String, Object> apply = store.table("repairApplies").get(0);
        assertEquals("鄂A23456", apply.get("carNo"));
        assertEquals("YES", apply.get("isHistory"));
        // made for 李审批, it is logged as the act of the login that made it
        assertEquals("U0002", apply.get("applyUserId"));
        assertEquals("U0004", ((List<Map<String, Object>>) apply.get("logs")).get(0).get("userId"));
        assertEquals("ACCEPT", apply.get("status"));
        assertEquals("顺达汽车维修中心", ((List<Map<String, Object>>) apply.get("orders")).get(0).get("repairOrganName"));
    }

    /**
     * The screen the app started next, its intent passed through a Parcel as between processes on a
     * phone (the lists handed over are copies there, not the caller's own objects).
     */
    private static Activity nextScreen() throws Exception {
        final Intent[] started = new Intent[1];
        waitFor(() -> {
            started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // screens started by what earlier tests left running are not this part's: skipped
            return started[0] != null && started[0].getComponent() != null
                    && started[0].getComponent().getClassName().startsWith("com.obvoto.careasy.weibao.");
        });
        Parcel parcel = Parcel.obtain();
        started[0].writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent intent = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The list that shows this row's view offers no Reload button beside its rows (its tab's empty view is hidden). */
    private static void assertNoReloadBeside(View inRow) {
        View tab = inRow;
        while (tab.findViewById(R.id.loadagainnet) == null) {
            tab = (View) tab.getParent();
        }
        assertFalse(tab.findViewById(R.id.loadagainnet).isShown());
    }

    /** A tap on the laid-out view, then the main looper runs (ButterKnife lets the next tap through only after that). */
    private static void click(View view) {
        AppRunner.shown(view).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        AppRunner.waitUntil(condition, 10000);
    }
}
