package com.obvoto.careasy.baselib.gongwu.gongwuplatform.carsupplemnet;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.obvoto.careasy.AppRunner;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.maintab.common.activity.MainTabActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.activity.ApplyCarUserActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.carsupplemnet.activity.CarSupplementActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.carsupplemnet.activity.GovAddRouteActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.carsupplemnet.activity.GovRouteListActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.CarStatusBoardTest;
import com.obvoto.careasy.baselib.library.imageselector.PhotoUploadTest;
import com.obvoto.careasy.baselib.library.imageselector.activity.ImageSelectorActivity;
import com.obvoto.careasy.baselib.view.clock.WheelView;
import com.obvoto.careasy.stubs.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The gov car supplement from the dispatcher's workbench: a car use that already happened is
 * recorded with its passengers, places, kind, scope and one trip (car, driver, times, mileage).
 */
@RunWith(RobolectricTestRunner.class)
public class CarSupplementTest {

    @Test
    public void aSupplementWithOneTripIsRecordedAsAnEndedOrder() throws Exception {
        final Store store = AppRunner.server().getStore();
        final Activity form = filledForm();

        // Submitting before any trip exists must be refused with the add-trip hint toast, so a
        // supplement needs at least one trip.
        AppRunner.shown(form.findViewById(R.id.button)).performClick();
        assertEquals(form.getString(R.string.use_car_add_trip_hint), ShadowToast.getTextOfLatestToast());

        AppRunner.shown(form.findViewById(R.id.add_trip_tv)).performClick();
        FragmentActivity routes = (FragmentActivity) AppRunner.awaitNextScreen(5000);
        assertEquals(GovRouteListActivity.class, routes.getClass());
        // The add-route button is found by its text anywhere in the window, not by an id.
        AppRunner.shown(findButton(routes.getWindow().getDecorView(), routes.getString(R.string.add_route))).performClick();
        Activity trip = AppRunner.awaitNextScreen(5000);
        assertEquals(GovAddRouteActivity.class, trip.getClass());
        // Running the main looper lets the trip screen finish its posted setup before its fields
        // are tapped.
        ShadowLooper.idleMainLooper();

        // Car and driver each open a chooser list, and choose takes its first row and returns the
        // answer to this trip screen.
        AppRunner.shown(trip.findViewById(R.id.car_no_tv)).performClick();
        choose(trip, AppRunner.awaitNextScreen(5000));
        AppRunner.shown(trip.findViewById(R.id.driver_tv)).performClick();
        choose(trip, AppRunner.awaitNextScreen(5000));
        AppRunner.shown(trip.findViewById(R.id.start_date_tv)).performClick();
        // The start goes one day back from where the wheel opens and the stop one day forward, so
        // the stop always comes after the start.
        pickTime(-1);
        AppRunner.shown(trip.findViewById(R.id.stop_date_tv)).performClick();
        pickTime(1);
        final TextView useTime = (TextView) trip.findViewById(R.id.use_time_tv);
        final EditText mileage = (EditText) trip.findViewById(R.id.mission_mileage_edt);
        // the car's track mileage comes with the use time and replaces what the field holds: typed after it
        AppRunner.waitUntil(() -> useTime.getText().length() > 0 && mileage.getText().length() > 0, 10000);
        // Typing the mileage only after the track mileage has arrived keeps 36 from being
        // overwritten, and 36 is the value asserted on the saved order below.
        AppRunner.shown(mileage).setText("36");
        AppRunner.shown(trip.findViewById(R.id.button)).performClick();
        // Saving the trip closes the trip screen, and its result is then handed up the stack by
        // hand: trip to route list, then route list to form once back closes it.
        assertTrue(trip.isFinishing());
        shadowOf(routes).receiveResult(trip.getIntent(), shadowOf(trip).getResultCode(), shadowOf(trip).getResultIntent());
        routes.onBackPressed();
        shadowOf(form).receiveResult(routes.getIntent(), shadowOf(routes).getResultCode(), shadowOf(routes).getResultIntent());

        // The order count is taken before submitting, so the wait below can tell when a new order
        // has been added.
        int orders = store.orders.size();
        AppRunner.shown(form.findViewById(R.id.button)).performClick();
        ShadowLooper.idleMainLooper();
        // The submit asks for confirmation in a dialog fragment registered under the tag
        // "confirm_dialog".
        DialogFragment confirm = (DialogFragment) ((FragmentActivity) form).getSupportFragmentManager().findFragmentByTag("confirm_dialog");
        AppRunner.shown(confirm.getDialog().findViewById(R.id.confirm_btn)).performClick();
        AppRunner.waitUntil(() -> store.orders.size() > orders, 10000);
        // The newest order is the last one in the list, so that is the one the submit just added.
        Store.Order saved = store.orders.get(store.orders.size() - 1);
        // A supplement is saved as an already ended order, with entry FILL, carrying the form's
        // places and the trip's car, driver and typed mileage.
        assertEquals("FILL", saved.orderEntry);
        assertEquals("ENDED", saved.status);
        assertEquals("GOV0001", saved.organId);
        assertEquals("市政府", saved.upPlace);
        assertEquals("高铁站", saved.downPlace);
        assertEquals("C0001", saved.carId);
        assertEquals("U0004", saved.driverUserId);
        assertEquals("36", saved.useRecord.get("mile"));
        // Once the save succeeds, the form closes itself.
        AppRunner.waitUntil(form::isFinishing, 5000);
    }

    @Test
    public void aPictureStillUploadingHoldsTheSubmit() throws Exception {
        // Seeds the device with one photo, so the image picker has a picture to offer.
        PhotoUploadTest.deviceHasOnePhoto();
        Activity form = filledForm();
        // Tapping the grid's first cell opens the image picker.
        AppRunner.tapRow((GridView) form.findViewById(R.id.pic_grid_view), 0);
        // picked without letting the grid's upload (a second later) start, so the picture has no server path yet
        ImageSelectorActivity picker = (ImageSelectorActivity) AppRunner.awaitNextScreen(5000);
        RecyclerView photos = (RecyclerView) picker.findViewById(R.id.rv_image);
        // The item at position 1 is the one selected, so the wait needs at least two items loaded
        // in the picker.
        AppRunner.waitUntil(() -> photos.getAdapter() != null && photos.getAdapter().getItemCount() > 1, 10000);
        AppRunner.shown(photos);
        AppRunner.shown(photos.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_select)).performClick();
        // The picker's confirm button sits in the action bar's custom view, not in the content
        // layout.
        AppRunner.shown(picker.getActionBar().getCustomView().findViewById(R.id.tv_confirm)).performClick();

        // Submit is tapped right away, while the picture is still uploading, so the refusal toast
        // must name the unfinished upload.
        AppRunner.shown(form.findViewById(R.id.button)).performClick();
        assertEquals(form.getString(R.string.upload_not_finished), ShadowToast.getTextOfLatestToast());
    }

    /** Opens the supplement from the workbench and fills what it asks before the trips: passenger, places, kind, scope, reason. */
    private static Activity filledForm() throws Exception {
        // Logs in with the dispatcher's account, whose workbench offers the car supplement menu
        // entry.
        MainTabActivity home = (MainTabActivity) AppRunner.logIn("13800000003");
        AppRunner.tap(home, home.getString(R.string.onworkplate));
        // Running the main looper lets the workbench tab show its menu before the menu is clicked.
        ShadowLooper.idleMainLooper();
        CarStatusBoardTest.clickMenu(home, home.getString(R.string.menu_car_supplement));
        Activity form = AppRunner.awaitNextScreen(5000);
        assertEquals(CarSupplementActivity.class, form.getClass());

        AppRunner.shown(form.findViewById(R.id.person_tv)).performClick();
        Activity people = AppRunner.awaitNextScreen(5000);
        assertEquals(ApplyCarUserActivity.class, people.getClass());
        final ListView list = (ListView) people.findViewById(R.id.list);
        // The passenger list loads from the server, so the test waits until the adapter holds at
        // least one row.
        AppRunner.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0, 10000);
        // Takes the first passenger and confirms, which returns to the form.
        AppRunner.tapRow(list, 0);
        AppRunner.shown(people.findViewById(R.id.text_sure)).performClick();
        AppRunner.shown((EditText) form.findViewById(R.id.up_location)).setText("市政府");
        AppRunner.shown((EditText) form.findViewById(R.id.down_location)).setText("高铁站");
        // Kind and scope are each set to the first entry of their word picker dialog.
        pickFirst(form, R.id.car_type_tv);
        pickFirst(form, R.id.car_range_tv);
        AppRunner.shown((EditText) form.findViewById(R.id.car_reason_edt)).setText("接站");

        return form;
    }

    /** Opens a word picker by its field and confirms the first entry. */
    private static void pickFirst(Activity screen, int field) {
        // The first looper run shows the picker dialog, and the second applies the confirmed
        // choice to the field.
        AppRunner.shown(screen.findViewById(field)).performClick();
        ShadowLooper.idleMainLooper();
        AppRunner.shown(ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_sure)).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** In a chooser list screen, takes the first entry and hands its answer back to the trip screen. */
    private static void choose(Activity trip, Activity chooser) {
        ListView list = (ListView) chooser.findViewById(R.id.list);
        // Tapping a row sets the chooser's result intent, which is forwarded to the trip screen
        // with the chooser's own intent as the request.
        AppRunner.tapRow(list, 0);
        Intent answer = shadowOf(chooser).getResultIntent();
        shadowOf(trip).receiveResult(chooser.getIntent(), shadowOf(chooser).getResultCode(), answer);
        ShadowLooper.idleMainLooper();
    }

    /** In the open time picker, drags the day wheel by this many days from where it opens (negative: back) and confirms. */
    private static void pickTime(int days) {
        // Runs the looper first so the time picker dialog opened by the last tap is the latest
        // dialog.
        ShadowLooper.idleMainLooper();
        Dialog picker = ShadowDialog.getLatestDialog();
        ViewGroup wheels = (ViewGroup) picker.findViewById(R.id.ly_dialog_picker);
        WheelView day = AppRunner.shown((WheelView) wheels.getChildAt(0));
        // one day is one item: the wheel's own height for its three items, measured unbounded
        day.measure(android.view.View.MeasureSpec.makeMeasureSpec(day.getWidth(), android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(0, android.view.View.MeasureSpec.UNSPECIFIED));
        // One item is a third of the unbounded height; for example, a measured height of 300 gives
        // item = 100.
        float item = day.getMeasuredHeight() / 3f;
        AppRunner.shown(day);
        float y = day.getHeight() / 2f;
        // Traced for days = -1 and item = 100: to = y + 100, a drag one item down, which moves the
        // wheel back one day; days = 1 gives y - 100.
        float to = y - days * item;
        long t = android.os.SystemClock.uptimeMillis();
        // A down at the wheel's centre, a move to the target, a second move at the same point 300
        // ms later, and the lift 100 ms after that; the gesture ends exactly where the finger
        // stopped.
        day.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 100, y, 0));
        day.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_MOVE, 100, to, 0));
        day.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 400, android.view.MotionEvent.ACTION_MOVE, 100, to, 0));
        day.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 500, android.view.MotionEvent.ACTION_UP, 100, to, 0));
        AppRunner.shown(picker.findViewById(R.id.btn_dialog_sure)).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Searches depth-first for the first Button whose text equals the given text, and returns null
     * if there is none.
     */
    private static android.view.View findButton(android.view.View root, String text) {
        if (root instanceof android.widget.Button && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                android.view.View found = findButton(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}



