/*
 * Runs the traffic-violation query against the test server. query fills the fields it finds by
 * their hints, picks the city and the car type through chooser screens, and taps the query button
 * to reach WeizhangResult. One test expects two listed violations and a title holding 2 and 350;
 * the other sends a frame number the server refuses and expects the result screen to close with a
 * toast.
 */
package com.obvoto.careasy.baselib.base.weizhang;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obvoto.careasy.AppRunner;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.weizhang.activity.WeizhangResult;
import com.obvoto.careasy.baselib.base.weizhang.activity.WeizhangSearchActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Traffic-violation query from the service tab: city, car type, plate and frame number, results. */
@RunWith(RobolectricTestRunner.class)
public class WeizhangQueryTest {

    @Before
    public void setUp() throws Exception {
        AppRunner.server();
    }

    /**
     * Depth-first search for the first TextView whose hint equals the given text, returning null
     * when none matches; a view without a hint is compared as the text "null".
     */
    private static View withHint(View view, String hint) {
        if (view instanceof TextView && hint.equals(String.valueOf(((TextView) view).getHint()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withHint(((ViewGroup) view).getChildAt(i), hint);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Opens the chooser the parent started, picks row `row` once listed, hands its answer back. */
    private static Activity choose(Activity parent, int row) throws Exception {
        // Builds whatever chooser class the started intent names, with that intent, then waits for
        // its list to fill.
        ShadowActivity.IntentForResult started = shadowOf(parent).getNextStartedActivityForResult();
        final Activity chooser = Robolectric.buildActivity(
                Class.forName(started.intent.getComponent().getClassName()).asSubclass(Activity.class), started.intent).setup().get();
        final ListView list = (ListView) chooser.findViewById(R.id.lv_1ist);
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() > 0;
            }
        }, 10000);
        AppRunner.tapRow(list, row);
        // A row that sets no result has opened a further chooser, so its first row is picked the
        // same way, repeating until a result exists, which then goes back to the parent.
        if (shadowOf(chooser).getResultIntent() == null) {
            choose(chooser, 0);
        }
        shadowOf(parent).receiveResult(started.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        return chooser;
    }

    private WeizhangResult query(String plate, String frame) throws Exception {
        WeizhangSearchActivity search = Robolectric.buildActivity(WeizhangSearchActivity.class).setup().get();
        View root = search.getWindow().getDecorView();
        AppRunner.shown((EditText) withHint(root, "车牌号")).setText(plate);
        AppRunner.shown((EditText) withHint(root, "车架号")).setText(frame);
        AppRunner.shown((EditText) withHint(root, "发动机号")).setText("283746");
        TextView city = AppRunner.shown((TextView) withHint(root, "查询城市"));
        city.performClick();
        choose(search, 0);
        // The first row of the city chooser is expected to be the city shown here.
        assertEquals("武汉", city.getText().toString());
        AppRunner.shown(withHint(root, "车辆类型")).performClick();
        choose(search, 0);
        // The query button is taken to be the last child of the city field's parent.
        AppRunner.shown(((ViewGroup) city.getParent()).getChildAt(((ViewGroup) city.getParent()).getChildCount() - 1)).performClick();
        return (WeizhangResult) AppRunner.awaitNextScreen(5000);
    }

    @Test
    public void theCarsViolationsAreListed() throws Exception {
        final WeizhangResult result = query("鄂A12345", "184523");
        final ListView list = (ListView) result.findViewById(R.id.result_list);
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null;
            }
        }, 10000);
        assertEquals(2, list.getAdapter().getCount());
        AppRunner.shownRow(list, 1);
        String title = AppRunner.shown((TextView) result.findViewById(R.id.result_title)).getText().toString();
        // A plain text check: the title must hold both the count 2 and the figure 350, shown in
        // the failure message.
        assertTrue(title, title.contains("2") && title.contains("350"));
    }

    @Test
    public void aWrongFrameNumberIsRefused() throws Exception {
        final WeizhangResult result = query("鄂A12345", "999999");
        // A refused query closes the result screen, and the latest toast then carries the refusal
        // text.
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return result.isFinishing();
            }
        }, 10000);
        assertEquals("车架号不正确", ShadowToast.getTextOfLatestToast());
    }
}
