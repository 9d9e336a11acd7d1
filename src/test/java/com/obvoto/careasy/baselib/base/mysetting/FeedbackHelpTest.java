/*
 * Covers the feedback, help centre and customer service screens reached from the "My" tab,
 * checking them against the server's store. openFromMyTab logs in, switches to the tab and opens a
 * row by its view id. waitForRows counts only data rows by subtracting header and footer views
 * from the adapter count. The tests check new rows in the store's feedbacks and helpComments
 * tables, list lengths after paging, and the dial intent. The two search tests add eight articles
 * so that the keyword search needs a second page, make the first request for that page fail, and
 * check that the page still loads once requests can succeed again.
 */
package com.obvoto.careasy.baselib.base.mysetting;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obvoto.careasy.AppRunner;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.feedback.NewFeedBackActivity;
import com.obvoto.careasy.baselib.base.helpcenter.activity.HelpCenterDetailActivity;
import com.obvoto.careasy.baselib.base.helpcenter.activity.HelpCenterSearchActivity;
import com.obvoto.careasy.baselib.base.maintab.common.activity.MainTabActivity;
import com.obvoto.careasy.baselib.view.RefreshLayout;
import com.obvoto.careasy.stubs.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** "My" tab: feedback and its history, the help centre's articles and their votes, customer service. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackHelpTest {

    /**
     * row is a view id on the home screen, such as R.id.feedback_ll; the result is whatever screen
     * opened next, so callers cast it themselves.
     */
    private Activity openFromMyTab(String phone, int row) throws Exception {
        MainTabActivity home = (MainTabActivity) AppRunner.logIn(phone);
        AppRunner.tap(home, home.getString(R.string.onmy));
        ShadowLooper.idleMainLooper();
        AppRunner.shown(home.findViewById(row)).performClick();
        return AppRunner.awaitNextScreen(5000);
    }

    private static void waitForRows(final ListView list, final int rows) throws Exception {
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ListAdapter adapter = list.getAdapter();
                // ListView.getAdapter wraps headers and footers into the count, so they are
                // subtracted. For example, one header, ten articles and a loading footer give a
                // count of 12 and 10 data rows.
                return adapter != null && adapter.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() >= rows;
            }
        }, 10000);
    }

    @Test
    public void feedbackIsSavedAndListedInTheHistory() throws Exception {
        final StandInServer server = AppRunner.server();
        // The row count is taken before the screen opens so that the wait below detects exactly
        // one new row.
        final int before = server.getStore().table("feedbacks").size();
        NewFeedBackActivity feedback = (NewFeedBackActivity) openFromMyTab("13800000001", R.id.feedback_ll);
        AppRunner.shown((EditText) feedback.findViewById(R.id.et_feedback)).setText("审批通知能否加上用车事由");
        AppRunner.shown(feedback.findViewById(R.id.submit)).performClick();
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.getStore().table("feedbacks").size() == before + 1;
            }
        }, 10000);
        List<Map<String, Object>> rows = server.getStore().table("feedbacks");
        // The newest row is the last one, and its userId must be U0001, the user who logged in
        // with 13800000001.
        assertEquals("U0001", rows.get(rows.size() - 1).get("userId"));

        // The history opens from the right-hand title inside the action bar's custom view, not
        // from a view in the activity's layout.
        AppRunner.shown(feedback.getActionBar().getCustomView().findViewById(R.id.acitionbar_right_title)).performClick();
        Activity history = AppRunner.awaitNextScreen(5000);
        ListView list = (ListView) history.findViewById(R.id.list);
        // The screen's text is read only after two data rows are listed, so the new feedback has
        // had a chance to load.
        waitForRows(list, 2);
        assertTrue(AppRunner.describe(history).contains("审批通知能否加上用车事由"));
    }

    @Test
    public void tooShortFeedbackIsRefused() throws Exception {
        StandInServer server = AppRunner.server();
        int before = server.getStore().table("feedbacks").size();
        NewFeedBackActivity feedback = (NewFeedBackActivity) openFromMyTab("13800000001", R.id.feedback_ll);
        AppRunner.shown((EditText) feedback.findViewById(R.id.et_feedback)).setText("好");
        AppRunner.shown(feedback.findViewById(R.id.submit)).performClick();
        // The one-character text is refused with the minimum-length toast. The looper is then
        // idled so that any posted submit would have run before the row count is compared.
        assertEquals(feedback.getString(R.string.feedback_minlength), ShadowToast.getTextOfLatestToast());
        ShadowLooper.idleMainLooper();
        assertEquals(before, server.getStore().table("feedbacks").size());
    }

    @Test
    public void anArticleIsReadAndVotedUseful() throws Exception {
        final StandInServer server = AppRunner.server();
        Activity help = openFromMyTab("13800000001", R.id.help_center_ll);
        ListView list = (ListView) help.findViewById(R.id.elv_check);
        waitForRows(list, 4);
        // Header count + 1 is the second data row, which must be the change-password article.
        View row = AppRunner.shownRow(list, list.getHeaderViewsCount() + 1);
        TextView title = (TextView) row.findViewById(R.id.text);
        assertEquals("如何修改登录密码", title.getText().toString());
        AppRunner.shown(title).performClick();
        HelpCenterDetailActivity detail = (HelpCenterDetailActivity) AppRunner.awaitNextScreen(5000);
        final TextView shown = (TextView) detail.findViewById(R.id.title_tv);
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "如何修改登录密码".equals(shown.getText().toString());
            }
        }, 10000);
        AppRunner.shown(detail.findViewById(R.id.mid_btn_useful)).performClick();
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                synchronized (server.getStore()) { // the stand-in's handlers change the table under this lock
                    for (Map<String, Object> vote : server.getStore().table("helpComments")) {
                        // Only a vote on article H02 with score "1" satisfies the wait; votes on
                        // other articles are ignored.
                        if ("H02".equals(vote.get("helpId")) && "1".equals(vote.get("score"))) {
                            return true;
                        }
                    }
                }
                return false;
            }
        }, 10000);
        ShadowLooper.idleMainLooper();
        // Idling first lets any error toast from the vote's reply post before the check that none
        // was shown.
        assertFalse(ShadowToast.showedToast(detail.getString(R.string.data_exception)));
    }

    /** Eight articles more that the search for "如何" finds: with the seed's four, a page of 10 and one of 2. */
    private static void addArticles(StandInServer server) {
        for (int i = 1; i <= 8; i++) {
            Map<String, Object> article = new LinkedHashMap<>();
            // The ids run from H11 to H18, and every title contains the search keyword 如何.
            article.put("id", "H1" + i);
            article.put("title", "如何使用第" + i + "项功能");
            article.put("content", "<p>说明</p>");
            server.getStore().table("helps").add(article);
        }
    }

    @Test
    public void aFailedSearchPageStopsItsIndicatorAndIsAskedForAgain() throws Exception {
        addArticles(AppRunner.server());
        Activity help = openFromMyTab("13800000001", R.id.help_center_ll);
        AppRunner.shown(help.findViewById(R.id.query_Complete_tv)).performClick();
        HelpCenterSearchActivity search = (HelpCenterSearchActivity) AppRunner.awaitNextScreen(5000);
        final TextView keyword = AppRunner.shown((TextView) search.findViewById(R.id.query_Complete_tv));
        keyword.setText("如何");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        final ListView list = (ListView) search.findViewById(R.id.extended_list_view);
        // Ten rows is the full first page of the 12 matches, which leaves a second page of 2 to
        // load.
        waitForRows(list, 10);

        StandInServer.stop(); // the searches that follow are answered with the non-success result "error"
        final RefreshLayout refresh = (RefreshLayout) search.findViewById(R.id.swipe_container);
        // A new search while requests fail must still end with the refresh indicator off.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !refresh.isRefreshing();
            }
        }, 5000);
        // This load-more also fails; the footer disappearing shows that the failed page ended its
        // loading state.
        search.onLoadMore();
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getFooterViewsCount() == 0;
            }
        }, 5000);

        // AppRunner.server() is called again and the eight articles are added once more before the
        // second page is asked for again.
        addArticles(AppRunner.server());
        search.onLoadMore();
        waitForRows(list, 12);
        // Exactly 12 rows after subtracting footers (10 + 2) shows the retry fetched the second
        // page once, not skipped or repeated.
        assertEquals(12, list.getAdapter().getCount() - list.getFooterViewsCount());
    }

    /** Pulls the list up at its last row, as a finger does: the layout's load-more. */
    private static void pullUpAtTheEnd(ListView list) {
        // Brings the last adapter position on screen so that the gesture starts at the end of the
        // list.
        AppRunner.shownRow(list, list.getAdapter().getCount() - 1);
        // The touches go to the list's parent, the layout that handles the pull.
        View pull = (View) list.getParent();
        long t = android.os.SystemClock.uptimeMillis();
        // An upward drag from y 400 to y 200, 200 px over 200 ms of event time; idling afterwards
        // runs whatever the release posted.
        pull.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 100, 400, 0));
        pull.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_MOVE, 100, 200, 0));
        pull.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 200, android.view.MotionEvent.ACTION_UP, 100, 200, 0));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aSearchPagePulledUpOfflineIsLoadedOnceOnlineAgain() throws Exception {
        addArticles(AppRunner.server());
        Activity help = openFromMyTab("13800000001", R.id.help_center_ll);
        AppRunner.shown(help.findViewById(R.id.query_Complete_tv)).performClick();
        HelpCenterSearchActivity search = (HelpCenterSearchActivity) AppRunner.awaitNextScreen(5000);
        TextView keyword = AppRunner.shown((TextView) search.findViewById(R.id.query_Complete_tv));
        keyword.setText("如何");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView list = (ListView) search.findViewById(R.id.extended_list_view);
        waitForRows(list, 10);

        android.net.ConnectivityManager network = (android.net.ConnectivityManager) search.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = network.getActiveNetworkInfo();
        // Null active network info reads as offline; the original info is kept so that it can be
        // restored.
        org.robolectric.Shadows.shadowOf(network).setActiveNetworkInfo(null);
        pullUpAtTheEnd(list);
        org.robolectric.Shadows.shadowOf(network).setActiveNetworkInfo(online);
        // The offline pull must not use up the second page: a pull after going back online still
        // brings the list to 12.
        pullUpAtTheEnd(list);
        waitForRows(list, 12);
    }

    @Test
    public void switchingAVoteMovesItsCount() throws Exception {
        AppRunner.server();
        Activity help = openFromMyTab("13800000001", R.id.help_center_ll);
        ListView list = (ListView) help.findViewById(R.id.elv_check);
        waitForRows(list, 4);
        // The second data row again, the change-password article, whose counts start at zero in
        // this test.
        AppRunner.shown(AppRunner.shownRow(list, list.getHeaderViewsCount() + 1).findViewById(R.id.text)).performClick();
        HelpCenterDetailActivity detail = (HelpCenterDetailActivity) AppRunner.awaitNextScreen(5000);
        TextView useful = (TextView) detail.findViewById(R.id.useful_btn);
        TextView useless = (TextView) detail.findViewById(R.id.useless_btn);
        // The useful label formatted with "0" is the starting count for this article.
        waitForText(useful, detail.getString(R.string.useful, "0"));
        AppRunner.shown(detail.findViewById(R.id.mid_btn_useful)).performClick();
        waitForText(useful, detail.getString(R.string.useful, "1"));
        AppRunner.shown(detail.findViewById(R.id.mid_btn_useless)).performClick();
        waitForText(useless, detail.getString(R.string.useless, "1"));
        // Moving the vote to useless must raise useless to 1 and also take useful back to 0.
        assertEquals(detail.getString(R.string.useful, "0"), useful.getText().toString());
    }

    private static void waitForText(final TextView view, final String text) throws Exception {
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The whole label is compared, so the formatted count must match exactly, not just
                // appear in the text.
                return text.equals(view.getText().toString());
            }
        }, 10000);
    }

    @Test
    public void customerServiceDialsTheServicePhone() throws Exception {
        AppRunner.server();
        Activity service = openFromMyTab("13800000001", R.id.customer_service_ll);
        final TextView call = (TextView) service.findViewById(R.id.bt_yiqi_call);
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The tap is made only once the button is visible and its text holds the number.
                return call.getVisibility() == View.VISIBLE && call.getText().toString().contains("400-800-1234");
            }
        }, 10000);
        AppRunner.shown(call).performClick();
        // The dial intent is not carried out: Robolectric records it as the next started activity,
        // so its action and tel: data can be checked.
        android.content.Intent dial = org.robolectric.Shadows.shadowOf(service).getNextStartedActivity();
        assertEquals(android.content.Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-800-1234", dial.getDataString());
    }
}
