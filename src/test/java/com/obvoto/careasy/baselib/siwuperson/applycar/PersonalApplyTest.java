/*
 * Opens the personal apply screen, picks the short-rent type, and fills the form it opens through
 * a date-time dialog and two place fields. A first submit with no places checks the validation
 * toast. Then the places are filled, the summary dialog is confirmed, and the server must hold
 * exactly one new row with the expected type, places, status and start-time shape. pickTomorrow
 * relies on the latest dialog being the picker and on the first WheelView in its layout being the
 * day wheel.
 */
package com.obvoto.careasy.baselib.siwuperson.applycar;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.obvoto.careasy.AppRunner;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.siwuperson.applycar.activity.PerSonApplyCarDZActivity;
import com.obvoto.careasy.baselib.siwuperson.applycar.activity.PersonalMainActivity;
import com.obvoto.careasy.baselib.view.clock.WheelView;
import com.obvoto.careasy.stubs.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A personal car apply (short rent) from the personal apply screen. PersonalMainActivity has no
 * opener in the tree: the test starts it as its host would.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalApplyTest {

    @Test
    public void aShortRentApplyIsSavedAndAnApplyWithoutPlacesIsNot() throws Exception {
        final StandInServer server = AppRunner.server();
        AppRunner.logIn("13800000001");
        Activity main = Robolectric.buildActivity(PersonalMainActivity.class).setup().get();
        AppRunner.shown(main.findViewById(R.id.person_apply_type_3)).performClick();
        final Activity apply = AppRunner.awaitNextScreen(5000);
        assertEquals(PerSonApplyCarDZActivity.class, apply.getClass());
        // Lets posted start-up work finish before the baseline count of saved applies is taken.
        ShadowLooper.idleMainLooper();
        // Baseline, so the later size check counts only the row this test adds.
        int before = server.getStore().table("personApplies").size();

        AppRunner.shown(apply.findViewById(R.id.start_use_car_time)).performClick();
        pickTomorrow();
        AppRunner.shown(apply.findViewById(R.id.tv_sure)).performClick();
        // With a start time but no places, the sure button shows this validation toast and opens
        // no summary.
        assertEquals(apply.getString(R.string.uolocationnull), ShadowToast.getTextOfLatestToast());

        AppRunner.shown((EditText) apply.findViewById(R.id.up_location)).setText("合肥南站");
        AppRunner.shown((EditText) apply.findViewById(R.id.down_location)).setText("省政府");
        AppRunner.shown(apply.findViewById(R.id.tv_sure)).performClick();
        ShadowLooper.idleMainLooper();
        // The second sure click opens a summary dialog. Submitting from that dialog is what sends
        // the apply.
        Dialog summary = ShadowDialog.getLatestDialog();
        AppRunner.shown(summary.findViewById(R.id.submit_dialog)).performClick();
        // The screen finishes after the save, so finishing marks the end of the request.
        AppRunner.waitUntil(() -> apply.isFinishing(), 10000);

        List<Map<String, Object>> applies = server.getStore().table("personApplies");
        assertEquals(before + 1, applies.size());
        Map<String, Object> saved = applies.get(applies.size() - 1);
        assertEquals("SHORTRENTUSECAR", saved.get("type"));
        assertEquals("合肥南站", saved.get("upPlace"));
        assertEquals("省政府", saved.get("downPlace"));
        assertEquals("NEWAPPLY", saved.get("customStatus"));
        // Only the shape is checked (four-digit year, two-digit month and day, then HH:mm),
        // because the actual day depends on the clock.
        assertTrue(String.valueOf(saved.get("startTime")).matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}"));
    }

    /** In the open date-time picker, turns the day wheel to tomorrow and confirms. */
    static void pickTomorrow() {
        ShadowLooper.idleMainLooper();
        Dialog picker = ShadowDialog.getLatestDialog();
        ViewGroup wheels = (ViewGroup) picker.findViewById(R.id.ly_dialog_picker);
        for (int i = 0; i < wheels.getChildCount(); i++) {
            View child = wheels.getChildAt(i);
            if (child instanceof WheelView) {
                ((WheelView) child).setCurrentItem(1);
                break;
            }
        }
        // Confirming writes the picked time back to the form, and the idle below lets that reach
        // the screen.
        picker.findViewById(R.id.btn_dialog_sure).performClick();
        ShadowLooper.idleMainLooper();
    }
}
