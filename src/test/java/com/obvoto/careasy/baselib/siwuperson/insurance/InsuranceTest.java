/*
 * Covers the insurance flows: the order list inside a plain FragmentActivity, buying from a
 * company through the detail and form screens, the brand comparator, and the brand picker's
 * result. orderTab rebuilds the container the real order tab gives InsureOrderFragment, and rowOf
 * walks the view tree to find a list row by its text. The sub-screens the form starts for a result
 * are not run; answer feeds their result straight back. setUp starts the server and logs the same
 * user in before each test, and the tests read the server's tables.
 */
package com.obvoto.careasy.baselib.siwuperson.insurance;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.content.Intent;
import android.widget.FrameLayout;

import com.obvoto.careasy.AppRunner;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.siwuperson.insurance.activity.ChooseCarBrandActivity;
import com.obvoto.careasy.baselib.siwuperson.insurance.activity.InsuranceCorpActivity;
import com.obvoto.careasy.baselib.siwuperson.insurance.activity.InsureActivity;
import com.obvoto.careasy.baselib.siwuperson.insurance.activity.InsureDetailActivity;
import com.obvoto.careasy.stubs.server.StandInServer;
import com.obvoto.careasy.baselib.siwuperson.insurance.fragment.InsureOrderFragment;
import com.obvoto.careasy.baselib.siwuperson.insurance.bean.PinyinComparator;
import com.obvoto.careasy.baselib.siwuperson.insurance.bean.SortModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The car insurance orders of the user and the detail of one that is not accepted yet. (A tall screen: the shared
 * list layout car_easy_driver_all_myorder splits its height among two lists and many other rows.)
 */
@RunWith(RobolectricTestRunner.class)
public class InsuranceTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = AppRunner.server();
        AppRunner.logIn("13800000001");
    }

    /** The order tab adds the insurance fragment into its content frame (MainGongwuAllOrderFragment, MyOrderActivity). */
    private FragmentActivity orderTab() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout frame = new FrameLayout(host);
        // The frame takes the id the transaction names, so add() finds its container.
        frame.setId(R.id.car_easy_rent_myorder);
        host.setContentView(frame, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // commitNow attaches the fragment at once, so its views exist before the test starts
        // waiting.
        host.getSupportFragmentManager().beginTransaction().add(R.id.car_easy_rent_myorder, new InsureOrderFragment()).commitNow();
        return host;
    }

    /** The list row that shows this text. */
    private static View rowOf(View root, String text) {
        // Depth-first search. A TextView whose whole text equals the target is the match, and the
        // climb from it stops at the child directly under an AbsListView, which is the row.
        if (root instanceof android.widget.TextView && text.equals(((android.widget.TextView) root).getText().toString())) {
            View row = root;
            // The text must sit inside a ListView or GridView row, because reaching an AbsListView
            // parent is the climb's only stop.
            while (!(row.getParent() instanceof android.widget.AbsListView)) {
                row = (View) row.getParent();
            }
            return row;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = rowOf(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        // Null when no TextView in this subtree has the text.
        return null;
    }

    @Test
    public void theListShowsTheUsersInsuranceOrdersAndANotAcceptedOneOpensFilledIn() throws Exception {
        final FragmentActivity tab = orderTab();
        try {
            // On a time-out, the wait's error is rethrown with the screen's described text as its
            // message, so the failure shows what was on screen.
            AppRunner.waitUntil(() -> AppRunner.describe(tab).contains("皖A·12345"), 10000);
        } catch (AssertionError e) {
            throw new AssertionError(AppRunner.describe(tab), e);
        }
        String shown = AppRunner.describe(tab);
        assertTrue(shown.contains("未受理"));
        assertTrue(shown.contains("丰田"));

        // Searches only inside the row with this plate, so the modify icon of that order is
        // checked and not another row's.
        View modify = rowOf(tab.findViewById(android.R.id.content), "皖A·12345").findViewById(R.id.iv_modify);
        assertEquals(View.VISIBLE, modify.getVisibility());
        AppRunner.shown(modify).performClick();
        // Tapping modify opens the insurance form, and its fields must come filled from that
        // not-accepted order.
        Activity form = AppRunner.awaitNextScreen(10000);
        assertEquals(InsureActivity.class, form.getClass());
        assertEquals("皖A·12345", ((EditText) form.findViewById(R.id.et_car_number)).getText().toString());
        assertEquals("王用车", ((EditText) form.findViewById(R.id.et_realname)).getText().toString());
    }

    private static void answer(Activity screen, int resultCode, Intent data) {
        // Takes the next activity the screen started for a result and hands the result back with
        // that same intent, so the request matches.
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).receiveResult(asked.intent, resultCode, data);
    }

    @Test
    public void carInsuranceIsBoughtFromACompanyAndWaitsToBeAccepted() throws Exception {
        final Activity companies = Robolectric.buildActivity(InsuranceCorpActivity.class).setup().get();
        AppRunner.waitUntil(() -> AppRunner.describe(companies).contains("平安保险"), 10000);
        AppRunner.tap(companies, "平安保险");
        Activity detail = AppRunner.awaitNextScreen(10000);
        assertEquals(InsureDetailActivity.class, detail.getClass());
        AppRunner.shown(detail.findViewById(R.id.bt_booking)).performClick();
        Activity form = AppRunner.awaitNextScreen(10000);
        assertEquals(InsureActivity.class, form.getClass());

        AppRunner.shown(form.findViewById(R.id.rl_insure_area)).performClick();
        // Result code 1 with "data" and "id" is the answer the city chooser gives, so the form
        // takes this as the chosen area.
        answer(form, 1, new Intent().putExtra("data", "合肥市").putExtra("id", "340100"));
        AppRunner.shown(form.findViewById(R.id.rl_brand)).performClick();
        // Result code 2 with "brand" and "type" is the brand picker's answer, the same one the
        // last test checks.
        answer(form, 2, new Intent().putExtra("brand", "大众").putExtra("type", "朗逸"));
        AppRunner.shown((EditText) form.findViewById(R.id.et_car_number)).setText("皖A8T866");
        AppRunner.shown((EditText) form.findViewById(R.id.et_cartype)).setText("朗逸");
        AppRunner.shown((EditText) form.findViewById(R.id.et_realname)).setText("王用车");
        AppRunner.shown((EditText) form.findViewById(R.id.et_insure_phone)).setText("13800000001");
        // One click on the switch marks the car as new, which is saved as isNewCar "1".
        AppRunner.shown(form.findViewById(R.id.sw_new_car)).performClick();
        AppRunner.shown(form.findViewById(R.id.submit)).performClick();

        final List<Map<String, Object>> rows = server.getStore().table("carInsurances");
        // The store holds two insurance rows before this test, so the bought one arrives as the
        // third, at index 2.
        AppRunner.waitUntil(() -> rows.size() == 3, 10000);
        Map<String, Object> bought = rows.get(2);
        assertEquals("皖A8T866", bought.get("carNo"));
        assertEquals("IC01", bought.get("insuranceCompany"));
        // The test expects status "1" for an order that waits to be accepted.
        assertEquals("1", bought.get("insuranceStatus"));
        assertEquals("1", bought.get("isNewCar"));
    }

    @Test
    public void brandsAreSortedByTheirIndexLetter() {
        List<SortModel> brands = new java.util.ArrayList<>();
        for (String letter : new String[]{"T", "#", "A"}) {
            SortModel brand = new SortModel();
            brand.setSortLetter(letter);
            brands.add(brand);
        }
        java.util.Collections.sort(brands, new PinyinComparator());
        // Letters sort alphabetically and "#" comes after them, so T, #, A becomes A, T, #.
        assertEquals("A T #", brands.get(0).getSortLetter() + " " + brands.get(1).getSortLetter() + " " + brands.get(2).getSortLetter());
    }

    @Test
    public void theBrandPickerAnswersTheTappedBrandAndType() throws Exception {
        Activity brands = Robolectric.buildActivity(ChooseCarBrandActivity.class).setup().get();
        // Tapping a brand shows its types, and tapping a type then finishes the picker with result
        // code 2.
        AppRunner.tap(brands, "BMW");
        AppRunner.tap(brands, "X3");
        assertTrue(brands.isFinishing());
        assertEquals(2, shadowOf(brands).getResultCode());
        assertEquals("BMW", shadowOf(brands).getResultIntent().getStringExtra("brand"));
        assertEquals("X3", shadowOf(brands).getResultIntent().getStringExtra("type"));
    }
}
