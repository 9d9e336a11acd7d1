/*
 * Tests the common-address and common-route lists reached from the car booking form, and checks
 * that entries added there can be picked back into the form and deleted. openApplyForm reuses
 * CarBookingTest to open the booking page. openBookPage clicks the form's common button while the
 * book is empty, which opens TGCommonUsedAddressActivity; it switches to the route tab if asked
 * and returns the page once its empty view shows. Place search answers are fed in as result
 * intents built by place, so no search screen runs. Once an entry exists, the same form button
 * shows a picker dialog instead, which pickCommonPlace handles.
 */
package com.obvoto.careasy.baselib.base.address;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obvoto.careasy.AppRunner;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.address.activity.TGAddCommonUsedRouteActivity;
import com.obvoto.careasy.baselib.base.address.activity.TGCommonUsedAddressActivity;
import com.obvoto.careasy.baselib.base.address.fragment.TGCommonUsedAddressFragment;
import com.obvoto.careasy.baselib.base.address.fragment.TGCommonUsedRouteFragment;
import com.obvoto.careasy.baselib.gongwu.rentplatform.carregistration.fragment.CarBookingTest;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.activity.NewSearchLocationActivity;
import com.obvoto.careasy.baselib.view.StringSelectView;
import com.obvoto.careasy.stubs.server.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The address book of the apply forms (TGCommonUsedAddressActivity), here from the car booking page: common addresses and routes, added, picked on the form, deleted. */
@RunWith(RobolectricTestRunner.class)
public class AddressBookTest {

    /**
     * Set for each test. book is assigned inside openBookPage and then used to feed activity
     * results into the address book.
     */
    private Store store;
    private FragmentActivity book;

    @Before
    public void setUp() throws Exception {
        store = AppRunner.server().getStore();
    }

    /** Opens the booking page of car registration, whose common-place buttons use the address book. */
    private View openApplyForm() throws Exception {
        // Returns the booking fragment's view, in which the form's fields are later looked up.
        return CarBookingTest.openBooking(store).getView();
    }

    /** With an empty address book, the form's common start place button opens the address book; returns its tab page. */
    private View openBookPage(View form, Class<? extends Fragment> tab) throws Exception {
        // This button opens the address book only while no common place is saved; once one exists
        // it shows a picker dialog instead.
        AppRunner.shown(form.findViewById(R.id.btn_common)).performClick();
        book = (FragmentActivity) AppRunner.awaitNextScreen(10000);
        assertEquals(TGCommonUsedAddressActivity.class, book.getClass());
        if (tab == TGCommonUsedRouteFragment.class) {
            CarBookingTest.tapTab(book, book.getString(R.string.common_route));
        }
        // Keeps the last fragment of the requested class. The tab switch above is what brings the
        // route page's fragment into the list.
        Fragment page = null;
        for (Fragment f : book.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f)) {
                page = f;
            }
        }
        final View view = page.getView();
        // The empty view shows once the empty book has finished loading, which means the page is
        // ready for its add button.
        AppRunner.waitUntil(() -> view.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE, 10000);
        return view;
    }

    /** What the place search screen answers for a picked place. */
    private static Intent place(String name, int isUp) {
        // The extras match a place search answer: name, coordinates as strings, city, full address
        // and isUp. The tests pass -1 for a single address, 0 for a route's start and 1 for its
        // end.
        return new Intent().putExtra("location", name).putExtra("Lng", "117.2272").putExtra("Lat", "31.8206")
                .putExtra("city", "合肥市").putExtra("lineAddress", "合肥市蜀山区" + name).putExtra("isUp", isUp);
    }

    /** Picks the only item of the common-place picker that the form's button opens. */
    private static void pickCommonPlace(View form) throws Exception {
        AppRunner.shown(form.findViewById(R.id.btn_common)).performClick();
        // The picker is a StringSelectView dialog. With a single saved entry its confirm button
        // takes that entry without a row being chosen.
        AppRunner.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof StringSelectView && ShadowDialog.getLatestDialog().isShowing(), 10000);
        AppRunner.shown(ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_sure)).performClick();
    }

    @Test
    public void addPickAndDeleteACommonAddress() throws Exception {
        View form = openApplyForm();
        final View page = openBookPage(form, TGCommonUsedAddressFragment.class);

        // Add: the place search screen answers the picked place.
        AppRunner.shown(page.findViewById(R.id.iv_add_address)).performClick();
        ShadowActivity.IntentForResult search = shadowOf(book).getNextStartedActivityForResult();
        assertEquals(NewSearchLocationActivity.class.getName(), search.intent.getComponent().getClassName());
        // The address book receives the answer under request code 9, the same code used below for
        // the route's ends.
        shadowOf(book).receiveResult(search.intent, 9, place("市政府北门", -1));
        final ListView list = (ListView) page.findViewById(R.id.lv_common);
        // The new row shows only after the add reaches the server and the list reloads, so the
        // place name is looked for in the screen's description.
        AppRunner.waitUntil(() -> list.getVisibility() == View.VISIBLE && AppRunner.describe(book).contains("市政府北门"), 10000);
        AppRunner.shownRow(list, 0);

        // Back on the form, the common start place button now offers it.
        pickCommonPlace(form);
        // The picked common address fills the form's start field, divide_peibeidriver.
        assertEquals("市政府北门", AppRunner.shown((EditText) form.findViewById(R.id.divide_peibeidriver)).getText().toString());

        // Delete it from its row.
        AppRunner.shown(AppRunner.shownRow(list, 0).findViewById(R.id.iv_delete)).performClick();
        // After the delete the empty view must show again, and no text on the screen may still
        // name the place.
        AppRunner.shown(page.findViewById(R.id.empty_view));
        assertEquals(false, AppRunner.describe(book).contains("市政府北门"));
    }

    @Test
    public void aCommonRouteFillsStartAndEndOfTheForm() throws Exception {
        View form = openApplyForm();
        View page = openBookPage(form, TGCommonUsedRouteFragment.class);
        AppRunner.shown(page.findViewById(R.id.iv_add_address)).performClick();
        Activity add = AppRunner.awaitNextScreen(10000);
        assertEquals(TGAddCommonUsedRouteActivity.class, add.getClass());
        // The start and the end are each chosen through a place search for result; 0 marks the
        // start place and 1 the end place.
        AppRunner.shown(add.findViewById(R.id.rl_add_up_address)).performClick();
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent, 9, place("市政府", 0));
        AppRunner.shown(add.findViewById(R.id.rl_down_address)).performClick();
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent, 9, place("火车站", 1));
        AppRunner.shown((TextView) add.findViewById(R.id.et_dwon_plcae));
        AppRunner.shown(add.findViewById(R.id.bt_sure)).performClick();
        final ListView routes = (ListView) page.findViewById(R.id.lv_common);
        // The saved route must appear as the list's single row after it reloads.
        AppRunner.waitUntil(() -> routes.getVisibility() == View.VISIBLE && routes.getAdapter().getCount() == 1, 10000);
        AppRunner.shown(AppRunner.shownRow(routes, 0).findViewById(R.id.iv_edit));

        final EditText up = (EditText) form.findViewById(R.id.divide_peibeidriver);
        pickCommonPlace(form);
        // The start field fills asynchronously after the pick, so it is polled; the end field,
        // ll_normal_place, is then read directly.
        AppRunner.waitUntil(() -> "市政府".equals(up.getText().toString()), 10000);
        assertEquals("火车站", AppRunner.shown((EditText) form.findViewById(R.id.ll_normal_place)).getText().toString());
    }
}
