package com.obvoto.careasy.baselib.gongwu.gongwuplatform.earlywarning;

import android.app.Activity;

import com.obvoto.careasy.AppRunner;
import com.obvoto.careasy.baselib.AppResources;
import com.obvoto.careasy.baselib.base.maintab.common.activity.MainTabActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.earlywarning.activity.GovWarningInfoActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.CarStatusBoardTest;
import com.obvoto.careasy.baselib.gongwu.rentplatform.earlywarning.bean.NoTaskBean;
import com.obvoto.careasy.check.ApprovalTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The early warnings of the dispatcher's organisation (seed-status.json): no-task trips, by plate. */
@RunWith(RobolectricTestRunner.class)
public class WarningTest {

    @Before
    public void setUp() throws Exception {
        AppRunner.server();
    }

    @Test
    public void dispatcherSeesHisOrganisationsNoTaskWarnings() throws Exception {
        MainTabActivity home = (MainTabActivity) AppRunner.logIn("13800000003");
        AppRunner.tap(home, home.getString(AppResources.StringRes.onworkplate));
        ShadowLooper.idleMainLooper();
        CarStatusBoardTest.clickMenu(home, home.getString(AppResources.StringRes.menu_warninginfo));
        final Activity warnings = AppRunner.awaitNextScreen(5000);
        assertEquals(GovWarningInfoActivity.class, warnings.getClass());
        android.view.View row = ApprovalTest.row(warnings, NoTaskBean.class);
        assertTrue(AppRunner.describe(warnings), texts(row).contains("鄂A23456"));
        assertFalse(texts(row).contains("鄂A34567"));
    }

    private static String texts(android.view.View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof android.widget.TextView) {
            out.append(((android.widget.TextView) view).getText()).append('\n');
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
