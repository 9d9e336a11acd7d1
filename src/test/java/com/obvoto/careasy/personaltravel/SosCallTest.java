/*
 * Opens personal travel through PersonalTravelTest's helper, taps the SOS icon, checks the alarm
 * screen opens, confirms its call dialog and expects a dial intent for tel:110.
 */
package com.obvoto.careasy.personaltravel;

import android.app.Activity;
import android.content.Intent;

import com.obvoto.careasy.AppRunner;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.maintab.common.activity.MainTabActivity;
import com.obvoto.careasy.personaltravel.personapply.activity.OnlineAlarmActivity;
import com.obvoto.careasy.personaltravel.personapply.activity.PersonalTravelActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The SOS screen of personal travel dials the alarm number (a class of its own: the app keeps its login in static fields). */
@RunWith(RobolectricTestRunner.class)
public class SosCallTest {

    @Before
    public void setUp() throws Exception {
        // AppRunner.server() is called before the test as in the other test classes, without
        // keeping its result.
        AppRunner.server();
    }

    @Test
    public void theSosScreenDialsTheAlarmNumber() throws Exception {
        MainTabActivity home = (MainTabActivity) AppRunner.logIn("13800000007");
        PersonalTravelActivity travel = PersonalTravelTest.openPersonalTravel(home);
        AppRunner.shown(travel.findViewById(R.id.iv_call_foor_help)).performClick();
        Activity alarm = AppRunner.awaitNextScreen(5000);
        assertEquals(OnlineAlarmActivity.class, alarm.getClass());
        AppRunner.shown(alarm.findViewById(R.id.iv_call_for_help)).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_confirm).performClick();
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Other screens can be started before the dial, so started intents are taken one by one
        // until an ACTION_DIAL intent is found or none are left.
        while (dial != null && !Intent.ACTION_DIAL.equals(dial.getAction())) {
            dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        // String.valueOf turns a missing dial into "null", so the assertion fails with a message
        // instead of a NullPointerException.
        assertEquals("tel:110", String.valueOf(dial == null ? null : dial.getData()));
    }
}
