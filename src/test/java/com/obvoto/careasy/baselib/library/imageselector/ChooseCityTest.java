/*
 * Saves a located city in preferences, opens the city chooser, taps the row showing that city, and
 * checks that the screen finishes with result code 1, handing back the city name under "data" and
 * its id under "id".
 */
package com.obvoto.careasy.baselib.library.imageselector;

import com.obvoto.careasy.AppRunner;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.ChooseCityActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The city chooser (address and insurance forms): the located city is offered and returned with its id. */
@RunWith(RobolectricTestRunner.class)
public class ChooseCityTest {

    @Test
    public void theLocatedCityIsChosen() throws Exception {
        // The chooser's located-city row shows whatever is stored under this preferences file and
        // key, so the value must be saved before the activity is built.
        AppRunner.savePreferences("user_info_car", "city", "Wuhu");
        ChooseCityActivity chooser = Robolectric.buildActivity(ChooseCityActivity.class).setup().get();
        // The row's text is the located-city label string with the city name appended, so the tap
        // matches only when both parts agree.
        AppRunner.tap(chooser, chooser.getString(R.string.locaCity) + "Wuhu");
        assertTrue(chooser.isFinishing());
        assertEquals(1, shadowOf(chooser).getResultCode());
        assertEquals("Wuhu", shadowOf(chooser).getResultIntent().getStringExtra("data"));
        assertEquals("340200", shadowOf(chooser).getResultIntent().getStringExtra("id"));
    }
}
