/*
 * Drives the booking path from city to shop. The city chooser, opened with the BeSpeakCar extra,
 * goes on to the shop screen after the city tap. That screen loads one district's shops from the
 * server, reloads when a district is tapped, and reports the tapped shop as an application
 * broadcast. The shop data arrive asynchronously, so every check on the list waits on its adapter.
 * The last broadcast then carries the shop's action, id and name.
 */
package com.obvoto.careasy.baselib.library.imageselector;

import android.content.Intent;
import android.widget.ListView;

import com.obvoto.careasy.AppRunner;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.ChooseCityActivity;
import com.obvoto.careasy.baselib.base.ChooseShopNewActivity;
import com.obvoto.careasy.baselib.base.baseadapter.bean.StoreBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Booking a car at a shop: the city, then a district's shops from the stand-in, then the shop handed back. */
@RunWith(RobolectricTestRunner.class)
public class ChooseShopTest {

    @Test
    public void aShopOfTheChosenDistrictIsHandedBack() throws Exception {
        // Starts the server before any screen is built, so the shop screen's requests have
        // something to answer them.
        AppRunner.server();
        AppRunner.savePreferences("user_info_car", "city", "Wuhu");
        // The BeSpeakCar extra is what makes the chooser open the shop screen that awaitNextScreen
        // picks up, instead of finishing with a result.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChooseCityActivity.class).putExtra("BeSpeakCar", "BeSpeakCar");
        ChooseCityActivity city = Robolectric.buildActivity(ChooseCityActivity.class, intent).setup().get();
        AppRunner.tap(city, city.getString(R.string.locaCity) + "Wuhu");
        ChooseShopNewActivity shops = (ChooseShopNewActivity) AppRunner.awaitNextScreen(5000);
        final ListView list = (ListView) shops.findViewById(R.id.shop);
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The null check covers the time before the adapter is set. The wait passes once
                // the list holds exactly one shop and its name is the one expected before any
                // district is tapped.
                return list.getAdapter() != null && list.getAdapter().getCount() == 1
                        && "镜湖服务网点".equals(((StoreBean) list.getAdapter().getItem(0)).getStoreName());
            }
        }, 10000);
        // Tapping a district tab reloads the list. The wait below passes only when its single row
        // has changed to that district's shop.
        AppRunner.tap(shops, "Jiujiang");
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() == 1
                        && "鸠江服务网点".equals(((StoreBean) list.getAdapter().getItem(0)).getStoreName());
            }
        }, 10000);
        AppRunner.tap(shops, "鸠江服务网点");
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The application's broadcast list can hold earlier broadcasts from the run, so the newest
        // one, at the last index, is taken as the chosen shop.
        Intent chosen = sent.get(sent.size() - 1);
        assertEquals("getReturnStore", chosen.getAction());
        assertEquals("S02", chosen.getStringExtra("Id"));
        assertEquals("鸠江服务网点", chosen.getStringExtra("Name"));
    }
}
