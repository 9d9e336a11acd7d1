package com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.obvoto.careasy.AppRunner;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.address.activity.TGCommonUsedAddressActivity;
import com.obvoto.careasy.baselib.base.maintab.common.activity.MainTabActivity;
import com.obvoto.careasy.baselib.base.ui.dialog.DateTimeDialog;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.activity.ApplyCarSelectCarsActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.activity.ApplyCarUserActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.activity.ApplyProviceInnerUpdateActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.activity.ChooseDriverActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.activity.ChooseDriverActivityForRent;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.activity.ChooseRouteActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.activity.NewApplyCarMainActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.activity.NewSearchLocationActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.activity.ReApplyCarToRentCpmpanyUpdateActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.activity.SelectLawCarnoActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.fragment.ApplyCarFragment;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.ApplyCarBaseBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.DriverRentBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.UseCarPersonBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.UserBaseBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.ZhuanCheBean;
import com.obvoto.careasy.baselib.library.utils.applycar.CarJsonBuilder;
import com.obvoto.careasy.baselib.view.HorizontalListView;
import com.obvoto.careasy.baselib.view.RefreshLayout;
import com.obvoto.careasy.baselib.view.StringSelectView;
import com.obvoto.careasy.baselib.view.clock.WheelView;
import com.obvoto.careasy.stubs.server.Store;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Apply for a car (official use) from the travel tab: the own-unit form, submitted and refused; the service-centre and rent-company tabs; re-applying after a refusal. */
@RunWith(RobolectricTestRunner.class)
public class ApplyCarTest {

    private Store store;
    private MainTabActivity home;
    private FragmentActivity apply;

    @Before
    public void setUp() throws Exception {
        store = AppRunner.server().getStore();
        // The tabs hand their fields over by sticky events, which an earlier test's screens leave in the bus.
        EventBus.getDefault().removeAllStickyEvents();
    }

    /** Logs in and taps the official-use menu of the travel tab (MainTravelFragment); returns the page of the apply screen's first tab. */
    private Fragment openApplyScreen(String phone) throws Exception {
        home = (MainTabActivity) AppRunner.logIn(phone);
        AppRunner.tap(home, home.getString(com.obvoto.careasy.baselib.R.string.onchuxing));
        AppRunner.tap(home, home.getString(R.string.menu_gongwu_travel));
        apply = (FragmentActivity) AppRunner.awaitNextScreen(10000);
        assertEquals(NewApplyCarMainActivity.class, apply.getClass());
        return currentPage();
    }

    /** Taps the apply screen's tab that says the word and returns its page. */
    private Fragment openTab(String word) {
        AppRunner.tap(apply, word);
        return currentPage();
    }

    /** Taps a tab whose page lists the companies; with one company it holds that company's form, loaded. */
    private View openCompanyTab(String word) throws Exception {
        final Fragment page = openTab(word);
        AppRunner.waitUntil(() -> page.getChildFragmentManager().getFragments().size() > 0, 10000);
        return loaded(page.getChildFragmentManager().getFragments().get(0).getView());
    }

    /** Waits for a tab's form to load its settings; it takes over what the last tab held a moment later, as a user sees it. */
    private static View loaded(final View form) throws Exception {
        AppRunner.waitUntil(() -> ((HorizontalListView) form.findViewById(R.id.lv_scope)).getAdapter() != null, 10000);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return form;
    }

    /** The pager keeps every tab alive: the page that it shows. */
    private Fragment currentPage() {
        ViewPager pager = (ViewPager) apply.findViewById(R.id.pager);
        return apply.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + pager.getCurrentItem());
    }

    /** The own-unit form of the login's apply screen. */
    private View openOwnUnitForm(String phone) throws Exception {
        Fragment page = openApplyScreen(phone);
        assertEquals(ApplyCarFragment.class, page.getClass());
        final View form = page.getChildFragmentManager().getFragments().get(0).getView();
        AppRunner.waitUntil(() -> ((HorizontalListView) form.findViewById(R.id.lv_scope)).getAdapter() != null, 10000);
        return form;
    }

    /** Types the text into the form's field as a finger and keyboard would: only where the screen shows it. */
    private static void type(View form, int field, String text) {
        AppRunner.shown((EditText) form.findViewById(field)).setText(text);
    }

    /** Opens the picker of a time row, turns the day wheel to tomorrow and the hour wheel to the hour, confirms. */
    private static void pickTime(View form, int row, int hour) throws Exception {
        AppRunner.shown(form.findViewById(row)).performClick();
        AppRunner.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof DateTimeDialog && ShadowDialog.getLatestDialog().isShowing(), 10000);
        Dialog picker = ShadowDialog.getLatestDialog();
        ViewGroup wheels = (ViewGroup) picker.findViewById(R.id.ly_dialog_picker);
        ((WheelView) wheels.getChildAt(0)).setCurrentItem(1);
        ((WheelView) wheels.getChildAt(1)).setCurrentItem(hour);
        AppRunner.shown(picker.findViewById(R.id.btn_dialog_sure)).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Tomorrow 09:xx to 12:xx, two persons, waits for the use duration the form asks for. */
    private static void fillTimeAndPersons(final View form) throws Exception {
        pickTime(form, R.id.ll_start_time, 9);
        pickTime(form, R.id.ll_end_time, 12);
        AppRunner.waitUntil(() -> ((android.widget.TextView) form.findViewById(R.id.tv_hour)).getText().length() > 0, 10000);
        type(form, R.id.txt_personnum, "2");
    }

    /** Picks the car of the shown car-type row in the form's car picker (the rent and service-centre forms). */
    private void pickCarOfTheRow(View form) throws Exception {
        AppRunner.shown(form.findViewById(R.id.selectcartype)).performClick();
        Activity types = AppRunner.awaitNextScreen(10000);
        ListView typeList = (ListView) types.findViewById(R.id.list1);
        AppRunner.shown(AppRunner.shownRow(typeList, 0).findViewById(R.id.iv_plus)).performClick();
        AppRunner.shown(types.findViewById(R.id.text_sure)).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Submits the form and confirms the dialog's summary; returns the application that the stand-in saved. */
    private Store.Order submit(View form) throws Exception {
        final int before = store.orders.size();
        AppRunner.shown(form.findViewById(R.id.submit)).performClick();
        AppRunner.waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.submit_dialog) != null, 10000);
        AppRunner.shown(ShadowDialog.getLatestDialog().findViewById(R.id.submit_dialog)).performClick();
        AppRunner.waitUntil(() -> store.orders.size() > before, 10000);
        return store.orders.get(store.orders.size() - 1);
    }

    /** Taps a switch as a finger would: down and up at its middle. */
    private static void tapSwitch(View toggle) {
        AppRunner.shown(toggle);
        float x = toggle.getWidth() / 2f;
        float y = toggle.getHeight() / 2f;
        toggle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        toggle.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    /**
     * Fills the own-unit form of the login in the fields that the phone's screen shows (in-province,
     * 市政府 to 火车站, the first car type, the first car of the list), submits it and confirms the
     * dialog's summary; returns the application that the stand-in saved.
     */
    private Store.Order applyOnTheShownForm(String phone) throws Exception {
        View form = openOwnUnitForm(phone);
        fillTimeAndPersons(form);
        AppRunner.tap(apply, "省内");
        type(form, R.id.up_location, "市政府");
        type(form, R.id.down_location, "火车站");
        // Two stopovers by the form's add icon; the second goes again by its row's remove icon.
        View add = form.findViewById(R.id.addStopover);
        ViewGroup stopovers = (ViewGroup) form.findViewById(R.id.stopoverRootView);
        AppRunner.shown(add).performClick();
        AppRunner.shown(add).performClick();
        type(stopovers.getChildAt(0), R.id.stopover_place, "体育馆");
        type(stopovers.getChildAt(1), R.id.stopover_place, "图书馆");
        AppRunner.shown(stopovers.getChildAt(1).findViewById(R.id.image)).performClick();
        assertEquals(1, stopovers.getChildCount());
        AppRunner.shown(form.findViewById(R.id.ed_car_style)).performClick();
        AppRunner.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof StringSelectView, 10000);
        AppRunner.shown(ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_sure)).performClick();
        type(form, R.id.ed_reason, "赴省厅开会");
        AppRunner.shown(form.findViewById(R.id.selectcartype)).performClick();
        Activity cars = AppRunner.awaitNextScreen(10000);
        ListView carList = (ListView) cars.findViewById(R.id.list);
        AppRunner.shown(AppRunner.shownRow(carList, 0).findViewById(R.id.ll_select_car_type)).performClick();
        AppRunner.shown(cars.findViewById(R.id.text_sure)).performClick();
        ShadowLooper.idleMainLooper();

        final int before = store.orders.size();
        AppRunner.shown(form.findViewById(R.id.submit)).performClick();
        AppRunner.waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.submit_dialog) != null, 10000);
        assertEquals("体育馆", ((android.widget.TextView) AppRunner.shown(ShadowDialog.getLatestDialog().findViewById(R.id.stopover_place_dialog))).getText().toString());
        AppRunner.shown(ShadowDialog.getLatestDialog().findViewById(R.id.submit_dialog)).performClick();
        AppRunner.waitUntil(() -> store.orders.size() > before, 10000);
        Store.Order order = store.orders.get(store.orders.size() - 1);
        assertEquals("赴省厅开会", order.reason);
        assertEquals("WAIT_CHECK", order.status);
        assertEquals("市政府", order.upPlace);
        assertEquals("火车站", order.downPlace);
        assertEquals("2", order.num);
        assertEquals("INPROVINCE", order.scope);
        assertEquals(order.viaPlaceJson, 1, new JSONArray(order.viaPlaceJson).length());
        assertEquals("体育馆", new JSONArray(order.viaPlaceJson).getJSONObject(0).getString("address"));
        return order;
    }

    @Test
    public void applyForOwnUnitCarAndSeeItInTheOrders() throws Exception {
        Store.Order order = applyOnTheShownForm("13800000001");
        assertEquals("U0001", order.applyUserId);
        assertEquals("OFFICIAL", order.type);

        AppRunner.tap(home, home.getString(com.obvoto.careasy.baselib.R.string.onorder));
        AppRunner.shown(home.findViewById(R.id.ll_gw_doing)).performClick();
        final Activity orders = AppRunner.awaitNextScreen(10000);
        AppRunner.waitUntil(() -> AppRunner.describe(orders).contains("火车站"), 10000);
        // an own-unit order is labelled as one
        assertTrue(AppRunner.describe(orders).contains(home.getString(R.string.nei)));
        assertFalse(AppRunner.describe(orders).contains(home.getString(R.string.wai)));
    }

    @Test
    public void rentUserAppliesForACarOfHisCompany() throws Exception {
        Store.Order order = applyOnTheShownForm("13800000005");
        assertEquals("U0005", order.applyUserId);
        assertEquals("RENT0001", order.organId);
    }

    @Test
    public void serviceCentreFormIsSentToItsCompany() throws Exception {
        openApplyScreen("13800000001");
        // The centre has one company: the tab opens that company's form.
        View form = openCompanyTab("服务中心用车");
        fillTimeAndPersons(form);
        type(form, R.id.up_location, "市政府");
        type(form, R.id.down_location, "东湖宾馆");
        AppRunner.shown(form.findViewById(R.id.ed_car_style)).performClick();
        AppRunner.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof StringSelectView, 10000);
        AppRunner.shown(ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_sure)).performClick();
        type(form, R.id.ed_reason, "接待考察团");
        pickCarOfTheRow(form);
        Store.Order order = submit(form);
        assertEquals("RENT0001", order.serviceOrganId);
        assertEquals("接待考察团", order.reason);
        assertEquals("东湖宾馆", order.downPlace);
        assertEquals("WAIT_CHECK", order.status);
    }

    @Test
    public void rentCompanyFormSendsAnAirportPickupWithItsFlightContactAndChosenRoute() throws Exception {
        openApplyScreen("13800000001");
        // The unit has one rent company: the tab opens that company's form.
        View form = openCompanyTab("租赁公司用车");
        // The form has the whole page, not the half below the spinner that loaded it.
        assertEquals(currentPage().getView().getHeight(), form.getHeight());
        fillTimeAndPersons(form);
        // The unit's use types end with the airport and station ones; a pickup at the airport asks for the flight.
        AppRunner.shown(form.findViewById(R.id.ed_car_style)).performClick();
        AppRunner.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof StringSelectView, 10000);
        Dialog styles = ShadowDialog.getLatestDialog();
        ((WheelView) ((ViewGroup) styles.findViewById(R.id.ly_dialog_picker)).getChildAt(0)).setCurrentItem(3);
        AppRunner.shown(styles.findViewById(R.id.btn_dialog_sure)).performClick();
        type(form, R.id.edit_flight_train_number_icon, "MU2501");
        // The unit asks for the route on the route screen: a trip from the airport to the hotel by a stopover.
        AppRunner.tap(apply, apply.getString(R.string.please_choose_route));
        Activity route = AppRunner.awaitNextScreen(10000);
        assertEquals(ChooseRouteActivity.class, route.getClass());
        AppRunner.tap(route, route.getString(R.string.useCarUpCarPlace));
        search(route, "天河机场");
        AppRunner.shown(route.findViewById(R.id.addStopover)).performClick();
        AppRunner.shown(route.findViewById(R.id.down_location_dingwei)).performClick();
        search(route, "体育馆");
        AppRunner.tap(route, route.getString(R.string.word_drop_off_place));
        search(route, "东湖宾馆");
        AppRunner.tap(route, route.getString(R.string.sure));
        assertTrue(route.isFinishing());
        assertEquals("天河机场", ((android.widget.TextView) AppRunner.shown(form.findViewById(R.id.tv_start_place))).getText().toString());
        // The unit offers the with-driver switch: turned off, the contact person is asked for.
        tapSwitch(form.findViewById(R.id.sw_transfer_peibei));
        type(form, R.id.et_associatepeople, "李接待");
        type(form, R.id.et_associatephone, "13900000000");
        type(form, R.id.et_associateaddress, "东湖宾馆大堂");
        type(form, R.id.ed_reason, "接专家");
        pickCarOfTheRow(form);
        Store.Order order = submit(form);
        // named to the rent company, as the service-centre tab's orders are
        assertEquals("GOV0001 RENT0001 RENTCAR", order.organId + " " + order.serviceOrganId + " " + order.applyType);
        assertEquals("AIRPORTPICKUPUSECAR", order.type);
        assertEquals("MU2501", order.flightTrainNumber);
        assertEquals("NO", order.isNeedDriver);
        assertEquals("李接待", order.associatePeople);
        assertEquals("体育馆", new JSONArray(order.viaPlaceJson).getJSONObject(0).getString("address"));
        assertEquals("天河机场 东湖宾馆 car", order.upPlace + " " + order.downPlace + " " + order.routeMode);
        // A pick-up leg at the airport sends its places in the leg alone: the application holds them as the car trip's do.
        // The finished screens, gone on a phone, leave the sticky events that their tabs hand over: dropped as they would.
        EventBus.getDefault().removeAllStickyEvents();
        AppRunner.tap(home, home.getString(R.string.menu_gongwu_travel));
        apply = (FragmentActivity) AppRunner.awaitNextScreen(10000);
        form = openCompanyTab("租赁公司用车");
        fillTimeAndPersons(form);
        AppRunner.shown(form.findViewById(R.id.ed_car_style)).performClick();
        AppRunner.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof StringSelectView, 10000);
        AppRunner.shown(ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_sure)).performClick();
        AppRunner.tap(apply, apply.getString(R.string.please_choose_route));
        route = AppRunner.awaitNextScreen(10000);
        AppRunner.tap(route, route.getString(R.string.person_travel_airport_transfer));
        // the pager slides to the tab's page on the frames that the screen draws: run them
        final ViewPager pages = (ViewPager) route.findViewById(R.id.viewpager);
        AppRunner.waitUntil(() -> {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            pages.computeScroll();
            return pages.getWidth() > 0 && pages.getScrollX() == 2 * pages.getWidth();
        }, 10000);
        AppRunner.tap(route, route.getString(R.string.useCarUpCarPlace));
        search(route, "天河机场T3");
        AppRunner.tap(route, route.getString(R.string.word_drop_off_place));
        search(route, "东湖宾馆");
        AppRunner.tap(route, route.getString(R.string.sure));
        type(form, R.id.ed_reason, "接专家");
        pickCarOfTheRow(form);
        order = submit(form);
        assertEquals("airport 天河机场T3 东湖宾馆", order.routeMode + " " + order.upPlace + " " + order.downPlace);
        // Its Change (orders in progress, the newest row's Details) opens the rent form's edit screen with the route;
        // a new reason is stored, the route kept.
        String legs = order.stationOrAirportJson;
        AppRunner.tap(home, home.getString(com.obvoto.careasy.baselib.R.string.onorder));
        AppRunner.tap(home, home.getString(R.string.row_ll_gw_doing));
        final Activity orders = AppRunner.awaitNextScreen(10000);
        AppRunner.tap(orders, orders.getString(R.string.details));
        final Activity detail = AppRunner.awaitNextScreen(10000);
        AppRunner.waitUntil(() -> AppRunner.describe(detail).contains("接专家"), 10000);
        AppRunner.tap(detail, detail.getString(R.string.updatediaobo));
        Activity change = AppRunner.awaitNextScreen(10000);
        assertEquals(ReApplyCarToRentCpmpanyUpdateActivity.class, change.getClass());
        final EditText reason = (EditText) change.findViewById(R.id.ed_reason);
        AppRunner.waitUntil(() -> "接专家".equals(reason.getText().toString()), 10000);
        assertEquals("天河机场T3", ((android.widget.TextView) AppRunner.shown(change.findViewById(R.id.tv_start_place))).getText().toString());
        AppRunner.shown(reason).setText("接专家组");
        AppRunner.tap(change, change.getString(R.string.tijiaostr));
        AppRunner.tap(ShadowDialog.getLatestDialog(), change.getString(R.string.tijiaostr));
        AppRunner.waitUntil(change::isFinishing, 10000);
        assertEquals("接专家组 RENTCAR airport 天河机场T3 东湖宾馆", order.reason + " " + order.applyType + " " + order.routeMode + " " + order.upPlace + " " + order.downPlace);
        assertEquals(legs, order.stationOrAirportJson);
    }

    @Test
    public void removedCarRowLeavesNoEmptyEntryInTheSentDriverList() throws Exception {
        // the first row was removed (flag "0"), the second kept: the list sent holds the kept row alone
        ZhuanCheBean removed = new ZhuanCheBean();
        removed.setFlag("0");
        ZhuanCheBean kept = new ZhuanCheBean();
        kept.setFlag("1");
        kept.setDriverId("D1");
        java.lang.reflect.Method build = CarJsonBuilder.class.getDeclaredMethod("buildZhuanCheDriverJson", java.util.List.class);
        build.setAccessible(true);
        JSONArray sent = new JSONArray((String) build.invoke(null, java.util.Arrays.asList(removed, kept)));
        assertEquals("1 D1", sent.length() + " " + sent.getJSONObject(0).getString("driverId"));
    }

    /** Answers the place search that the screen opened last with the place, as the search screen does. */
    private static void search(Activity screen, String place) {
        ShadowActivity.IntentForResult search = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(NewSearchLocationActivity.class.getName(), search.intent.getComponent().getClassName());
        // answered here, it is no screen for a later awaitNextScreen to open
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        shadowOf(screen).receiveResult(search.intent, Activity.RESULT_OK, new Intent().putExtra("location", place)
                .putExtra("Lat", "30.59").putExtra("Lng", "114.30").putExtra("stopoverSequence", search.intent.getIntExtra("stopoverSequence", -1)));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void pickUpPlacesOfTheRouteBookAreReachedFromTheForm() throws Exception {
        View form = openOwnUnitForm("13800000001");
        AppRunner.shown(form.findViewById(R.id.btn_common)).performClick();
        // The user's book is empty: the row opens the book to add a place.
        assertEquals(TGCommonUsedAddressActivity.class, AppRunner.awaitNextScreen(10000).getClass());
    }

    @Test
    public void stopoverSearchedAfterItsAddressBookFillsItsOwnRow() throws Exception {
        View form = openOwnUnitForm("13800000001");
        View add = form.findViewById(R.id.addStopover);
        ViewGroup stopovers = (ViewGroup) form.findViewById(R.id.stopoverRootView);
        AppRunner.shown(add).performClick();
        // The first row's book is empty: it opens the book; back on the form a second row is added.
        AppRunner.shown(stopovers.getChildAt(0).findViewById(R.id.btn_common_down)).performClick();
        assertEquals(TGCommonUsedAddressActivity.class, AppRunner.awaitNextScreen(10000).getClass());
        AppRunner.shown(add).performClick();
        AppRunner.shown(stopovers.getChildAt(0).findViewById(R.id.down_location_dingwei)).performClick();
        search(apply, "体育馆");
        assertEquals("体育馆 ", ((EditText) stopovers.getChildAt(0).findViewById(R.id.stopover_place)).getText()
                + " " + ((EditText) stopovers.getChildAt(1).findViewById(R.id.stopover_place)).getText());
    }

    @Test
    public void applicationWithoutStartPlaceIsRefused() throws Exception {
        View form = openOwnUnitForm("13800000001");
        int before = store.orders.size();
        fillTimeAndPersons(form);
        type(form, R.id.down_location, "火车站");
        type(form, R.id.ed_reason, "开会");
        AppRunner.shown(form.findViewById(R.id.submit)).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(home.getString(R.string.uolocationnull), ShadowToast.getTextOfLatestToast());
        assertEquals(null, ShadowDialog.getLatestDialog().findViewById(R.id.submit_dialog));
        assertEquals(before, store.orders.size());
    }

    @Test
    public void refusedApplicationIsChangedAndSentAgain() throws Exception {
        String tomorrow = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(System.currentTimeMillis() + 24 * 3600 * 1000L));
        Store.Order refused = new Store.Order();
        refused.id = "AP9101";
        refused.applySn = "SQ20261214101";
        refused.organId = "GOV0001";
        refused.applyUserId = "U0001";
        refused.applyAuthId = "A0001";
        refused.applyUserRealName = "王用车";
        refused.applyUserPhone = "13800000001";
        refused.deptId = "D0001";
        refused.deptName = "办公室";
        refused.status = "REFUSED";
        refused.applyType = "OWNCOMPANYCAR";
        refused.num = "2";
        refused.startTime = tomorrow + " 09:00";
        refused.endTime = tomorrow + " 12:00";
        refused.upPlace = "市政府";
        refused.downPlace = "东湖宾馆";
        refused.scope = "INPROVINCE";
        refused.type = "OFFICIAL";
        refused.reason = "开会";
        refused.selectCarType = "CARTYPE";
        refused.carTypeJson = "[{\"cartypeId\":\"T01\",\"cartypeName\":\"轿车\",\"cartypeNum\":1}]";
        Store.OrderLog check = new Store.OrderLog();
        check.type = "CHECK";
        check.logType = "REJECT";
        check.remark = "事由不清";
        refused.logs.add(check);
        store.orders.add(refused);

        home = (MainTabActivity) AppRunner.logIn("13800000001");
        AppRunner.tap(home, home.getString(com.obvoto.careasy.baselib.R.string.onorder));
        ShadowLooper.idleMainLooper();
        AppRunner.shown(home.findViewById(R.id.ll_gw_history)).performClick();
        final Activity orders = AppRunner.awaitNextScreen(10000);
        AppRunner.waitUntil(() -> AppRunner.describe(orders).contains("东湖宾馆"), 10000);
        ListView list = (ListView) orders.findViewById(R.id.elv_check);
        AppRunner.shown(AppRunner.shownRow(list, list.getHeaderViewsCount()).findViewById(R.id.detailes)).performClick();
        final Activity detail = AppRunner.awaitNextScreen(10000);
        AppRunner.waitUntil(() -> AppRunner.describe(detail).contains("开会"), 10000);
        AppRunner.shown(detail.findViewById(R.id.btn_right)).performClick();
        final Activity update = AppRunner.awaitNextScreen(10000);
        assertEquals(ApplyProviceInnerUpdateActivity.class, update.getClass());
        final EditText reason = (EditText) update.findViewById(R.id.ed_reason);
        AppRunner.waitUntil(() -> "开会".equals(reason.getText().toString()), 10000);
        AppRunner.shown(reason).setText("赴市局汇报工作");
        AppRunner.shown(update.findViewById(R.id.submit)).performClick();
        AppRunner.waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.submit_dialog) != null, 10000);
        AppRunner.shown(ShadowDialog.getLatestDialog().findViewById(R.id.submit_dialog)).performClick();
        AppRunner.waitUntil(update::isFinishing, 10000);
        assertEquals("赴市局汇报工作", refused.reason);
        assertEquals("WAIT_CHECK", refused.status);
        assertEquals("东湖宾馆", refused.downPlace);
    }

    /** Opened with no session, the car and driver pickers are refused their lists by the stand-in: a pull down asks again, and each answer says why and stops the spinner. */
    @Test
    public void carAndDriverPickersStopTheirSpinnerAndShowWhyTheServerRefusedTheList() throws Exception {
        Activity caller = org.robolectric.Robolectric.buildActivity(Activity.class).setup().get();
        int toasts = ShadowToast.shownToastCount();
        ApplyCarSelectCarsActivity.start(caller, new java.util.ArrayList<ApplyCarBaseBean>(), null, selected -> { });
        pullDownRefused(AppRunner.awaitNextScreen(10000), toasts);
        toasts = ShadowToast.shownToastCount();
        ChooseDriverActivity.start(caller, new java.util.ArrayList<UserBaseBean>(), selected -> { });
        pullDownRefused(AppRunner.awaitNextScreen(10000), toasts);
    }

    /** Waits for the answer to the screen's first load, pulls its list down as a swipe does and waits for the second: refused, with the spinner stopped. */
    private static void pullDownRefused(Activity screen, final int toasts) throws Exception {
        AppRunner.waitUntil(() -> ShadowToast.shownToastCount() > toasts, 10000);
        ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) screen).onRefresh();
        AppRunner.waitUntil(() -> ShadowToast.shownToastCount() > toasts + 1, 10000);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertFalse(((RefreshLayout) screen.findViewById(R.id.swipe_check_container)).isRefreshing());
    }

    @Test
    public void lawCarSearchKeepsTheCarsPickedBeforeIt() throws Exception {
        home = (MainTabActivity) AppRunner.logIn("13800000001");
        ApplyCarBaseBean picked = new ApplyCarBaseBean();
        picked.setCarId("C0001");
        picked.setCarNo("鄂A12345");
        picked.setDeptId("D0001");
        final java.util.List<String> plates = new java.util.ArrayList<>();
        // opened as the form's car row opens it (SelectCarUtil), with the car that the form holds
        SelectLawCarnoActivity.start(home, new java.util.ArrayList<>(java.util.Collections.singletonList(picked)), cars -> {
            for (ApplyCarBaseBean car : cars) {
                plates.add(car.getCarNo());
            }
        });
        Activity select = AppRunner.awaitNextScreen(10000);
        AppRunner.tap(select, select.getString(R.string.please_input_key_carno));
        Activity search = AppRunner.awaitNextScreen(10000);
        EditText field = AppRunner.shown((EditText) search.findViewById(R.id.query_Complete_tv));
        field.setText("23456");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppRunner.tapRow((ListView) search.findViewById(R.id.lv_common), 0);
        AppRunner.tap(search, search.getString(R.string.sure));
        AppRunner.shown(select.findViewById(R.id.text_sure)).performClick();
        assertEquals("[鄂A12345, 鄂A23456]", plates.toString());
    }

    /** The rent driver picker (the changed rent application's driver row) lists the rent company's drivers, and one is chosen. */
    @Test
    public void rentDriverPickerListsTheCompanysDrivers() throws Exception {
        home = (MainTabActivity) AppRunner.logIn("13800000001");
        final java.util.List<String> names = new java.util.ArrayList<>();
        ChooseDriverActivityForRent.start(home, new java.util.ArrayList<DriverRentBean>(), drivers -> {
            for (DriverRentBean driver : drivers) {
                names.add(driver.getDriverName());
            }
        }, "RENT0001");
        Activity picker = AppRunner.awaitNextScreen(10000);
        ListView list = (ListView) picker.findViewById(R.id.driverlistView);
        AppRunner.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3, 10000);
        // row 0 is the list's header
        AppRunner.shown(AppRunner.shownRow(list, 1).findViewById(R.id.selectdriver)).performClick();
        AppRunner.shown(picker.findViewById(R.id.text_sure)).performClick();
        assertEquals("[吴师傅]", names.toString());
    }

    /** The use-car person picker (as a form's person row opens it): a person ticked and unticked stays unticked when the list is pulled down again. */
    @Test
    public void personUntickedInThePickerStaysUntickedAfterAPullDown() throws Exception {
        home = (MainTabActivity) AppRunner.logIn("13800000001");
        final java.util.List<String> names = new java.util.ArrayList<>();
        ApplyCarUserActivity.start(home, new java.util.ArrayList<UseCarPersonBean>(), (persons, text) -> {
            for (UseCarPersonBean person : persons) {
                names.add(person.getUserRealName());
            }
        }, false, null, null, false, false);
        Activity picker = AppRunner.awaitNextScreen(10000);
        final ListView list = (ListView) picker.findViewById(R.id.list);
        AppRunner.waitUntil(() -> list.getAdapter().getCount() > 0, 10000);
        final Object shown = list.getAdapter().getItem(0);
        AppRunner.tapRow(list, 0);
        AppRunner.tapRow(list, 0);
        ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) picker).onRefresh();
        AppRunner.waitUntil(() -> list.getAdapter().getItem(0) != shown, 10000);
        AppRunner.shown(picker.findViewById(R.id.text_sure)).performClick();
        assertEquals("[]", names.toString());
    }

    /** Each driver picker confirmed while its list is still on the way: the answer that comes after it breaks nothing. */
    @Test
    public void driverPickersConfirmedBeforeTheirListCameLetTheLateListGo() throws Exception {
        home = (MainTabActivity) AppRunner.logIn("13800000001");
        final java.util.List<String> chosen = new java.util.ArrayList<>();
        synchronized (store) { // the stand-in answers the lists once the lock is let go
            ChooseDriverActivity.start(home, new java.util.ArrayList<UserBaseBean>(), drivers -> chosen.add("gov " + drivers.size()));
            AppRunner.shown(AppRunner.awaitNextScreen(10000).findViewById(R.id.text_sure)).performClick();
            ChooseDriverActivityForRent.start(home, new java.util.ArrayList<DriverRentBean>(), drivers -> chosen.add("rent " + drivers.size()), "RENT0001");
            AppRunner.shown(AppRunner.awaitNextScreen(10000).findViewById(R.id.text_sure)).performClick();
        }
        final long answered = System.currentTimeMillis() + 1000;
        AppRunner.waitUntil(() -> System.currentTimeMillis() > answered, 10000);
        assertEquals("[gov 0, rent 0]", chosen.toString());
    }
}
