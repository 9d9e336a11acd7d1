/*
 * Checks the version-message screens reached from the message tab, and the failure path of
 * DownloadTask. The first test waits for the five message categories, taps the one whose category
 * is APP_VERSION_HELP, expects two releases with the newer note listed first, and opens the top
 * row's notes. The second runs a DownloadTask directly against an address with no host and checks
 * that its listener was given an exception.
 */
package com.obvoto.careasy.baselib.base.mysetting;

import android.widget.ListView;
import android.widget.TextView;

import com.obvoto.careasy.AppRunner;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.mymessage.bean.MainMyMessageBean;
import com.obvoto.careasy.baselib.base.mysetting.activity.VersionUpdateDetailActivity;
import com.obvoto.careasy.baselib.base.mysetting.activity.VersionUpdateListActivity;
import com.obvoto.careasy.baselib.library.httpserver.download.DownloadTask;
import com.obvoto.careasy.baselib.library.httpserver.listener.DownloadListenerBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The version messages (opened from the message centre's version category): the list, newest first, and a release's notes. */
@RunWith(RobolectricTestRunner.class)
public class VersionMessagesTest {

    @Test
    public void theNewestReleaseIsListedFirstAndItsNotesOpen() throws Exception {
        AppRunner.server();
        android.app.Activity home = AppRunner.logIn("13800000001");
        AppRunner.tap(home, home.getString(R.string.onmessage));
        final ListView categories = (ListView) home.findViewById(R.id.extended_list_view);
        // A count of five marks the category list as loaded; the loop then taps every row whose
        // category matches.
        AppRunner.waitUntil(() -> categories.getAdapter() != null && categories.getAdapter().getCount() == 5, 10000);
        for (int i = 0; i < categories.getAdapter().getCount(); i++) {
            if ("APP_VERSION_HELP".equals(((MainMyMessageBean) categories.getAdapter().getItem(i)).getCategory())) {
                AppRunner.tapRow(categories, i);
            }
        }
        VersionUpdateListActivity list = (VersionUpdateListActivity) AppRunner.awaitNextScreen(5000);
        final ListView rows = (ListView) list.findViewById(R.id.lv_common);
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The adapter's count includes header and footer views, so both are subtracted to
                // leave only the release rows.
                return rows.getAdapter() != null && rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount() == 2;
            }
        }, 10000);
        // Order is judged by where each note's text appears in the screen's described text.
        assertTrue(AppRunner.describe(list).indexOf("新增车辆统计") < AppRunner.describe(list).indexOf("新增用车评价"));
        // The first release row comes straight after any headers.
        AppRunner.tapRow(rows, rows.getHeaderViewsCount());
        VersionUpdateDetailActivity detail = (VersionUpdateDetailActivity) AppRunner.awaitNextScreen(5000);
        final TextView notes = (TextView) detail.findViewById(R.id.web_view);
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return notes.getText().toString().contains("工作台新增车辆统计");
            }
        }, 10000);
    }

    @Test
    public void anUnreadableDownloadAddressIsReportedAsAnError() {
        // The array lets the anonymous listener store the exception where the test can read it.
        final Exception[] error = new Exception[1];
        new DownloadTask("http://", new File(RuntimeEnvironment.getApplication().getCacheDir(), "app.apk"), new DownloadListenerBase() {
            public void onProgress(DownloadTask task) { }
            public void onFinish(DownloadTask task) { }
            public void onError(DownloadTask task, String errorMessage, Exception e) { error[0] = e; }
        }).run();
        // run() executes on the test thread; idling the main looper afterwards delivers any
        // callback posted there before error[0] is checked.
        ShadowLooper.idleMainLooper();
        assertNotNull(error[0]);
    }
}
