/*
 * Robolectric tests of the personal order screens, each starting from a server and a logged-in
 * session made in setUp. One test follows the going-on list into an order's detail screen and
 * checks its places and car plate. The others build parts directly: a finished-order row from
 * FinishedOrderAdapter, a rating screen from EvaluateActivity.start, a detail screen from an
 * intent whose order has no car, and a car marker moved by animateCarAlong along a three-point
 * polyline. The rating test reads its result back from the server's store by order id.
 */
package com.obvoto.careasy.baselib.siwuperson.myorder;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.obvoto.careasy.AppRunner;
import com.obvoto.careasy.baselib.R;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.obvoto.careasy.baselib.siwuperson.myorder.activity.EvaluateActivity;
import com.obvoto.careasy.baselib.siwuperson.myorder.activity.PersonCarDetailStartActivity;
import com.obvoto.careasy.baselib.siwuperson.myorder.activity.PersonOrderFragmentActivity;
import com.obvoto.careasy.baselib.siwuperson.myorder.adapter.FinishedOrderAdapter;
import com.obvoto.careasy.baselib.siwuperson.myorder.bean.PersonMyOrderBean;
import com.obvoto.careasy.baselib.siwuperson.travel.activity.PersonalTravelOrderDetailActivity;
import com.obvoto.careasy.baselib.siwuperson.travel.bean.OrderBean;
import com.obvoto.careasy.baselib.siwuperson.travel.bean.PersonalOrderPaicheBean;
import com.obvoto.careasy.stubs.server.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The personal (private) order list and the detail of one order. */
@RunWith(RobolectricTestRunner.class)
public class PersonalOrderTest {

    /**
     * Runs before every test, so each one starts with the server from AppRunner.server() and a
     * session logged in with the same phone number.
     */
    @Before
    public void setUp() throws Exception {
        AppRunner.server();
        AppRunner.logIn("13800000001");
    }

    @Test
    public void theGoingOnListShowsTheUsersOrderAndItsDetailShowsCarAndPlaces() throws Exception {
        final Activity list = Robolectric.buildActivity(PersonOrderFragmentActivity.class).setup().get();
        // waitUntil polls the list's described text for up to 10000 ms until the going-on order's
        // number appears.
        try {
            AppRunner.waitUntil(() -> AppRunner.describe(list).contains("GR202612120001"), 10000);
        } catch (AssertionError e) {
            // A timed-out wait is rethrown with the whole described screen as its message, so a
            // failure shows what the list held instead.
            throw new AssertionError(AppRunner.describe(list), e);
        }
        String shown = AppRunner.describe(list);
        assertTrue(shown.contains("合肥站"));
        // The same described text is searched for the finished order's number, which must be
        // absent when only going-on orders are listed.
        assertFalse("a finished order is not in the going-on list", shown.contains("GR202612010002"));

        AppRunner.shown(list.findViewById(R.id.detailes)).performClick();
        // Clicking the detailes view should open a new screen, which awaitNextScreen waits up to
        // 10000 ms for.
        Activity detail = AppRunner.awaitNextScreen(10000);
        assertEquals(PersonalTravelOrderDetailActivity.class, detail.getClass());
        // Both addresses must equal the places of the order that was listed, and the car text need
        // only contain the plate.
        assertEquals("合肥站", ((TextView) detail.findViewById(R.id.up_address)).getText().toString());
        assertEquals("市政务中心", ((TextView) detail.findViewById(R.id.down_address)).getText().toString());
        assertTrue(((TextView) detail.findViewById(R.id.car_info_tv)).getText().toString().contains("皖A·P1234"));
    }

    @Test
    public void aFinishedOrderWhoseCarsAreAllEvaluatedTakesNoEvaluateTap() throws Exception {
        // The activity serves only as the Context for the adapter, and getView(0, null, null)
        // builds the row with no list or parent at all.
        Activity screen = Robolectric.buildActivity(PersonOrderFragmentActivity.class).setup().get();
        PersonMyOrderBean order = new PersonMyOrderBean();
        order.setOrderCarList(Collections.singletonList(new PersonMyOrderBean.OrderCarListBean()));
        // One car and an evaluated count of "1" mean every car has been evaluated (1 of 1), the
        // case in which the evaluate label must read evaluated and take no taps.
        order.setEvaluatedOrderCarNum("1");
        View row = new FinishedOrderAdapter(screen, Collections.singletonList(order)).getView(0, null, null);
        TextView evaluate = (TextView) row.findViewById(R.id.tv_evl);
        assertEquals(screen.getString(R.string.evaluated), evaluate.getText().toString());
        assertFalse(evaluate.isClickable());
    }

    @Test
    public void aRatingWhoseCallerIsGoneIsStillSent() throws Exception {
        // as after the process was restored: the rating screen runs with no listener of its caller
        EvaluateActivity.start(Robolectric.buildActivity(Activity.class).setup().get(), null,
                "", "", "AP0002", "", "陈司机", "", "", "", "");
        // The Activity given to start is a bare one, and the screen it opens is awaited as the
        // next screen.
        final Activity rating = AppRunner.awaitNextScreen(10000);
        final GridView tags = (GridView) rating.findViewById(R.id.evaluateInfoGridView);
        // The fourth and then the fifth star are clicked on every poll until the tag grid has at
        // least one item, so repeated clicks always end on the fifth star.
        AppRunner.waitUntil(() -> {
            ViewGroup stars = (ViewGroup) rating.findViewById(R.id.starRatingView);
            stars.getChildAt(3).performClick();
            stars.getChildAt(4).performClick();
            return tags.getAdapter().getCount() > 0;
        }, 10000);
        // login_button is the rating screen's submit, and the wait then lasts until the screen
        // finishes itself.
        rating.findViewById(R.id.login_button).performClick();
        AppRunner.waitUntil(rating::isFinishing, 10000);
        // The server stored the rating under AP0002, and the value sent for the fifth star must be
        // "5".
        assertEquals("5", StandInServer.get().getStore().order("AP0002").evaluation.get("evaluateValue"));
    }

    @Test
    public void anOrderWaitingToStartWithNoCarYetOpensItsDetail() throws Exception {
        // The order is built by hand with status WAITSTART and an empty car list, which is the
        // no-car case.
        OrderBean order = new OrderBean();
        order.setCustomStatus("WAITSTART");
        order.setOrderCarList(new ArrayList<PersonalOrderPaicheBean>());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonalTravelOrderDetailActivity.class);
        // The cast makes the compiler pick the Parcelable overload of putExtra under the key
        // "orderBean".
        intent.putExtra("orderBean", (Parcelable) order);
        Activity detail = Robolectric.buildActivity(PersonalTravelOrderDetailActivity.class, intent).setup().get();
        // With no car in the list, the car info shows "--" instead of a plate.
        assertEquals("--", ((TextView) detail.findViewById(R.id.car_info_tv)).getText().toString());
    }

    @Test
    public void aTrackWithTwoPointsOnOneLatitudeStillMovesTheCarOn() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonCarDetailStartActivity.class);
        // The screen reads a personMyOrderBean extra, and an empty bean is enough to set it up.
        intent.putExtra("personMyOrderBean", new PersonMyOrderBean());
        PersonCarDetailStartActivity screen = Robolectric.buildActivity(PersonCarDetailStartActivity.class, intent).setup().get();
        BaiduMap map = new MapView(screen).getMap();
        // The first leg runs east from 117.22 to 117.2205 at one latitude, 31.82, and the second
        // runs north along longitude 117.2205 to 31.8202.
        Polyline track = (Polyline) map.addOverlay(new PolylineOptions().points(Arrays.asList(
                new LatLng(31.82, 117.22), new LatLng(31.82, 117.2205), new LatLng(31.8202, 117.2205))));
        final Marker car = (Marker) map.addOverlay(new MarkerOptions().position(new LatLng(31.82, 117.22))
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.car_easy_rent_car_icon_actual)));
        // The marker starts on the first point and the walk starts at index 0, so the wait below
        // passes only once the car has crossed the flat first leg within 1000 ms.
        screen.animateCarAlong(track, car, 0);
        // the car goes on to the last leg, northward along longitude 117.2205
        AppRunner.waitUntil(() -> car.getPosition().latitude > 31.82 && car.getPosition().longitude == 117.2205, 1000);
    }
}
