package com.obvoto.careasy.refueling;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.obvoto.careasy.AppRunner;
import com.obvoto.careasy.baselib.library.imageselector.PhotoUploadTest;
import com.obvoto.careasy.baselib.library.imageselector.activity.ImageSelectorActivity;
import com.obvoto.careasy.baselib.library.utils.RefuelingNavigator;
import com.obvoto.careasy.refueling.gongwuplatform.main.activity.GovRefuelingMainActivity;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** What the refuelling tests do on the screens: open the part, wait for a text, tap rows and pickers. */
final class RefuelingScreens {

    private RefuelingScreens() {
    }

    /** The workbench's refuelling menu (RefuelingNavigator.navigateGovRefueling) opens the main screen. */
    static Activity openRefueling(Activity home, int showType) throws Exception {
        RefuelingNavigator.navigateGovRefueling(home, "0", "0", showType);
        Activity main = AppRunner.awaitNextScreen(10000);
        assertEquals(GovRefuelingMainActivity.class, main.getClass());
        return main;
    }

    /** Waits until the screen shows this text and gives its view. */
    static View awaitText(final Activity activity, final String text) throws Exception {
        final View[] found = new View[1];
        try {
            AppRunner.waitUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    found[0] = find(activity.getWindow().getDecorView(), text);
                    return found[0] != null;
                }
            }, 10000);
        } catch (AssertionError e) {
            throw new AssertionError(text + " not shown:\n" + AppRunner.describe(activity));
        }
        assertNotNull(found[0]);
        return found[0];
    }

    /** The list row that holds a view. */
    static View rowOf(View view) {
        View row = view;
        while (!(row.getParent() instanceof android.widget.AdapterView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    /** Taps the title of a pager's tab and runs the frames on which the pager slides to the tab's page. */
    static void tapTab(Activity screen, String[] titles, final int page) throws Exception {
        AppRunner.tap(screen, titles[page]);
        final android.support.v4.view.ViewPager pager = shownPager(screen.getWindow().getDecorView());
        AppRunner.waitUntil(() -> {
            ShadowLooper.idleMainLooper(16, java.util.concurrent.TimeUnit.MILLISECONDS);
            pager.computeScroll();
            return pager.getScrollX() == page * pager.getWidth();
        }, 10000);
    }

    private static android.support.v4.view.ViewPager shownPager(View view) {
        if (view instanceof android.support.v4.view.ViewPager && view.isShown()) {
            return (android.support.v4.view.ViewPager) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            android.support.v4.view.ViewPager found = shownPager(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The row of a shown list that shows the text, once an answer has filled it in, scrolled into sight as a swipe would. */
    static View shownRow(final Activity screen, final String text) throws Exception {
        final android.widget.AdapterView<?>[] list = new android.widget.AdapterView<?>[1];
        final int[] position = new int[1];
        AppRunner.waitUntil(() -> (list[0] = listWith(screen.getWindow().getDecorView(), text, position)) != null, 10000);
        return AppRunner.shownRow(list[0], position[0]);
    }

    private static android.widget.AdapterView<?> listWith(View view, String text, int[] position) {
        if (view instanceof android.widget.AdapterView && view.isShown() && ((android.widget.AdapterView<?>) view).getAdapter() != null) {
            android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) view;
            for (position[0] = 0; position[0] < list.getAdapter().getCount(); position[0]++) {
                if (find(list.getAdapter().getView(position[0], null, list), text) != null) {
                    return list;
                }
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            android.widget.AdapterView<?> found = listWith(((ViewGroup) view).getChildAt(i), text, position);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the first row of the list in a picker window. */
    static void pickFirstRow(View content, int clickableId) {
        ListView list = (ListView) content.findViewById(R.id.lv_selector);
        View row = AppRunner.shownRow(list, 0);
        AppRunner.shown(row.findViewById(clickableId)).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Taps the field until its wheel dialog shows (the wheel's items may still be on their way) and
     * confirms it with its preselected value.
     */
    static void pick(final View field) throws Exception {
        latestDialogWith(R.id.btn_dialog_sure, new Runnable() {
            @Override
            public void run() {
                AppRunner.shown(field).performClick();
            }
        }).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Runs the tap until the dialog on top shows and holds the view with this id, and returns that view once laid out with room. */
    static View latestDialogWith(final int id, final Runnable tap) throws Exception {
        final View[] found = new View[1];
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                android.app.Dialog dialog = ShadowDialog.getLatestDialog();
                if (dialog == null || !dialog.isShowing() || dialog.findViewById(id) == null) {
                    tap.run();
                    ShadowLooper.idleMainLooper();
                    return false;
                }
                found[0] = dialog.findViewById(id);
                return true;
            }
        }, 10000);
        return AppRunner.shown(found[0]);
    }

    /** Adds the phone's one photo through the app's picture picker, ticking it as the picker shows it. */
    static void pickReceiptPhoto(GridView grid) throws Exception {
        PhotoUploadTest.deviceHasOnePhoto();
        AppRunner.tapRow(grid, 0);
        PhotoUploadTest.pickTheOnlyPhoto((ImageSelectorActivity) AppRunner.awaitNextScreen(5000));
    }
}
