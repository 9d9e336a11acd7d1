/*
 * Drives the message tab under Robolectric. A test logs in, taps the tab, opens a category from
 * the category list, and then checks what a message row starts or changes, both on screen and in
 * the StandInServer store tables msgMessages and msgNoticeReads. Category and message screens fill
 * asynchronously, so loadedList waits for an exact row count on extended_list_view before a test
 * reads any rows. A screen that a message opens is caught as a started intent by awaitStarted.
 * Where its content matters, it is then built from that intent. The counts asserted here come from
 * the seed data: five categories, two messages per category and five stored messages.
 */
package com.obvoto.careasy.baselib.base.mymessage;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obvoto.careasy.AppRunner;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.maintab.common.activity.MainTabActivity;
import com.obvoto.careasy.baselib.base.mymessage.activity.DetailNotificationActivity;
import com.obvoto.careasy.baselib.base.mymessage.activity.SecondaryMessageActivity;
import com.obvoto.careasy.baselib.base.mymessage.bean.MainMyMessageBean;
import com.obvoto.careasy.baselib.base.mymessage.bean.NotificationAnnouncementBean;
import com.obvoto.careasy.baselib.base.mymessage.bean.SearchMessageBean;
import com.obvoto.careasy.baselib.base.mymessage.bean.SecondaryMessageBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.activity.NewOrderCarDetailFinishActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.activity.NewVersionMyOrderActivity;
import com.obvoto.careasy.stubs.server.StandInServer;
import com.obvoto.careasy.view.swipemenu.SwipeTouchListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The message tab: the message centre, a category's messages, the screen a message opens, deleting, reading a notice. */
@RunWith(RobolectricTestRunner.class)
public class MessageCentreTest {

    /**
     * Fetched in setUp. Tests read its store, and one test also adds rows to it.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = AppRunner.server();
    }

    /** Logs in as the seed user 13800000001 and opens the message tab; returns its category list once loaded. */
    private ListView openMessageTab() throws Exception {
        MainTabActivity home = (MainTabActivity) AppRunner.logIn("13800000001");
        // The tab is found by its label text.
        AppRunner.tap(home, home.getString(R.string.onmessage));
        // The seed gives five categories.
        return loadedList(home, 5);
    }

    /**
     * Waits until the screen's extended_list_view exists and holds exactly the given number of
     * entries, then returns it. The view is looked up on each poll, and a null view only makes the
     * poll return false.
     */
    private static ListView loadedList(final Activity screen, final int rows) throws Exception {
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ListView list = (ListView) screen.findViewById(R.id.extended_list_view);
                return list != null && list.getAdapter() != null && list.getAdapter().getCount() == rows;
            }
        }, 10000);
        return (ListView) screen.findViewById(R.id.extended_list_view);
    }

    /** Taps the row (its content_ll, where the adapters listen) whose item is the given one, on the shown list. */
    private static void tapRow(ListView list, Object item, int clickableId) {
        // Items are matched by identity, so the caller must pass an object taken from this same
        // adapter.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) == item) {
                // shownRow brings row i into view so that it has a laid-out child to click.
                View row = AppRunner.shownRow(AppRunner.shown(list), i);
                AppRunner.shown(row.findViewById(clickableId)).performClick();
                return;
            }
        }
        // Reached only when no adapter item is the given object, including when message() returned
        // null.
        throw new AssertionError("no row for " + item);
    }

    private static Intent awaitStarted(final Class<?> screen) throws Exception {
        // A one-element array lets the anonymous Callable pass its result out, because captured
        // locals must be effectively final.
        final Intent[] started = new Intent[1];
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Each call removes the next recorded start. Intents for other screens are dropped
                // along the way and are not kept.
                Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                if (next != null && next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) {
                    started[0] = next;
                }
                // Once a match is found, started[0] stays set, so later polls also end the wait.
                return started[0] != null;
            }
        }, 10000);
        return started[0];
    }

    /**
     * Opens the tab, taps the category whose code matches, and waits until the new screen's list
     * holds the given number of rows.
     */
    private SecondaryMessageActivity openCategory(String category, int rows) throws Exception {
        ListView categories = openMessageTab();
        for (int i = 0; i < categories.getAdapter().getCount(); i++) {
            MainMyMessageBean row = (MainMyMessageBean) categories.getAdapter().getItem(i);
            if (category.equals(row.getCategory())) {
                tapRow(categories, row, R.id.content_ll);
            }
        }
        SecondaryMessageActivity screen = (SecondaryMessageActivity) AppRunner.awaitNextScreen(10000);
        loadedList(screen, rows);
        return screen;
    }

    @Test
    public void aMessageOpensTheOrderItIsAbout() throws Exception {
        // the seeded reminders name the seeded applications: SQ0001 approved and awaiting a car, SQ0002 dispatched and since finished
        SecondaryMessageActivity screen = openCategory("ADDSENDCAR", 2);
        ListView messages = (ListView) screen.findViewById(R.id.extended_list_view);
        // Taps the reminder about the approved application.
        tapRow(messages, message(messages, "SQ0001"), R.id.content_ll);

        // That reminder opens the order screen, keyed by the application number and the order id.
        Intent opened = awaitStarted(NewVersionMyOrderActivity.class);
        assertEquals("SQ0001", opened.getStringExtra("idenNo"));
        assertEquals("AP0001", opened.getStringExtra("orderId"));
        // Only here is the intent built into a real activity, to check that the order loads its
        // trip text.
        final Activity order = Robolectric.buildActivity(NewVersionMyOrderActivity.class, opened).setup().get();
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppRunner.describe(order).contains("到市政府开会");
            }
        }, 10000);

        // the message about the dispatched order opens its car's record, now finished
        tapRow(messages, message(messages, "SQ0002"), R.id.content_ll);
        assertEquals("AP0002", awaitStarted(NewOrderCarDetailFinishActivity.class).getStringExtra("orderId"));
    }

    /**
     * Returns the message bean whose sn equals the given number, or null when there is none.
     */
    private static SecondaryMessageBean message(ListView messages, String sn) {
        for (int i = 0; i < messages.getAdapter().getCount(); i++) {
            SecondaryMessageBean message = (SecondaryMessageBean) messages.getAdapter().getItem(i);
            if (sn.equals(message.getSn())) {
                return message;
            }
        }
        return null;
    }

    @Test
    public void aLoadMoreMadeOfflineIsAskedAgainOnceOnline() throws Exception {
        // ten older reminders more: the category holds twelve, a first page of ten and two after it
        synchronized (server.getStore()) {
            for (int i = 0; i < 10; i++) {
                Map<String, Object> m = new java.util.LinkedHashMap<>();
                m.put("id", "MB" + i);
                m.put("userId", "U0001");
                m.put("category", "ADDSENDCAR");
                m.put("categoryTitle", "派车提醒");
                m.put("title", "派车通知");
                m.put("content", "较早的派车通知" + i);
                m.put("dateCreated", "2024-01-1" + i + " 08:00:00");
                m.put("deploySign", "GOV");
                m.put("isRead", "YES");
                server.getStore().table("msgMessages").add(m);
            }
        }
        // The first page shows ten of the twelve rows.
        SecondaryMessageActivity screen = openCategory("ADDSENDCAR", 10);
        final ListView messages = (ListView) screen.findViewById(R.id.extended_list_view);
        android.net.ConnectivityManager network = (android.net.ConnectivityManager) screen.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = network.getActiveNetworkInfo();
        // A null active network makes the first pull run while the device looks offline.
        shadowOf(network).setActiveNetworkInfo(null);
        pullUpAtTheEnd(messages);
        // Restoring the saved network info and pulling again must load the remaining two rows: 10
        // + 2 = 12.
        shadowOf(network).setActiveNetworkInfo(online);
        pullUpAtTheEnd(messages);
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return messages.getAdapter().getCount() == 12;
            }
        }, 10000);
    }

    /** Scrolls the list to its last row and drags it up past the end, as a finger asks for more. */
    private static void pullUpAtTheEnd(ListView list) {
        // shownRow on the last index scrolls that row into view, so the drag starts at the end of
        // the list.
        AppRunner.shownRow(list, list.getAdapter().getCount() - 1);
        // The gesture goes to the list's parent view, not to the list itself.
        View pull = (View) list.getParent();
        long t = android.os.SystemClock.uptimeMillis();
        // The pointer goes down at y 400, moves to 200 and is lifted at 200, giving an upward drag
        // of 200 pixels over 200 ms.
        pull.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 100, 400, 0));
        pull.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_MOVE, 100, 200, 0));
        pull.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 200, android.view.MotionEvent.ACTION_UP, 100, 200, 0));
        // Runs the work the gesture posted.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void chosenMessagesAreDeleted() throws Exception {
        SecondaryMessageActivity screen = openCategory("ADDSENDCAR", 2);
        ListView messages = (ListView) screen.findViewById(R.id.extended_list_view);
        // The action-bar title puts the list into the mode where rows can be chosen.
        AppRunner.shown(screen.getActionBar().getCustomView().findViewById(R.id.acitionbar_right_title)).performClick();
        // The id is read before deleting, so both the store and the remaining row can be checked
        // against it.
        final String deletedId = ((SecondaryMessageBean) messages.getAdapter().getItem(0)).getId();
        View row = AppRunner.shownRow(AppRunner.shown(messages), 0);
        // image_view on the row is the control that chooses it.
        AppRunner.shown(row.findViewById(R.id.image_view)).performClick();
        // The delete button's label carries the number of chosen rows, here (1).
        AppRunner.tap(screen, screen.getString(R.string.bankCardDelete) + "(1)");

        final ListView shown = messages;
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shown.getAdapter().getCount() == 1;
            }
        }, 10000);
        assertNull(server.getStore().find("msgMessages", "id", deletedId));
        assertFalse(deletedId.equals(((SecondaryMessageBean) messages.getAdapter().getItem(0)).getId()));
    }

    @Test
    public void nothingChosenDeletesNothing() throws Exception {
        SecondaryMessageActivity screen = openCategory("ADDSENDCAR", 2);
        ListView messages = (ListView) screen.findViewById(R.id.extended_list_view);
        AppRunner.shownRow(AppRunner.shown(messages), 0);
        AppRunner.shown(screen.getActionBar().getCustomView().findViewById(R.id.acitionbar_right_title)).performClick();
        // With nothing chosen the label reads (0), and tapping it must only show the
        // select-an-item toast.
        AppRunner.tap(screen, screen.getString(R.string.bankCardDelete) + "(0)");
        ShadowLooper.idleMainLooper();
        assertEquals(screen.getString(R.string.selecitem), ShadowToast.getTextOfLatestToast());
        // All five stored messages remain, and both rows are still on screen.
        assertEquals(5, server.getStore().table("msgMessages").size());
        assertEquals(2, messages.getAdapter().getCount());
    }

    @Test
    public void openingABulletinMarksItRead() throws Exception {
        SecondaryMessageActivity screen = openCategory("NOTICEBULLETIN", 2);
        ListView notices = (ListView) screen.findViewById(R.id.extended_list_view);
        // The first bulletin starts unread.
        NotificationAnnouncementBean first = (NotificationAnnouncementBean) notices.getAdapter().getItem(0);
        assertEquals("NO", first.getIsRead());
        tapRow(notices, first, R.id.content_ll);

        Intent detail = awaitStarted(DetailNotificationActivity.class);
        // The detail screen receives the bulletin's infoFromId as its infoId extra.
        assertEquals(first.getInfoFromId(), detail.getExtras().getString("infoId"));
        // The same bean read from the list is now marked YES.
        assertEquals("YES", first.getIsRead());
        List<Map<String, Object>> reads = server.getStore().table("msgNoticeReads");
        // Exactly one read record is stored, and it names this bulletin.
        assertEquals(1, reads.size());
        assertEquals(first.getInfoFromId(), reads.get(0).get("noticeInfoFromId"));

        // Builds the detail screen from the started intent and waits until its title view shows
        // the bulletin's title.
        final Activity shown = Robolectric.buildActivity(DetailNotificationActivity.class, detail).setup().get();
        final String title = first.getTitle();
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return title.equals(((TextView) shown.findViewById(R.id.title_tv)).getText().toString());
            }
        }, 10000);
        assertTrue(AppRunner.describe(shown).contains(title));
    }

    @Test
    public void messagesAreFoundByAWordButNotByNothing() throws Exception {
        MainTabActivity home = (MainTabActivity) AppRunner.logIn("13800000001");
        AppRunner.tap(home, home.getString(R.string.onmessage));
        loadedList(home, 5);
        // Search opens from the tab's search field.
        AppRunner.shown(home.findViewById(R.id.search_tv)).performClick();
        Activity search = AppRunner.awaitNextScreen(10000);
        EditText input = AppRunner.shown((EditText) search.findViewById(R.id.query_Complete_tv));

        // A search action on an empty field must show the enter-a-keyword toast instead of
        // searching.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ShadowLooper.idleMainLooper();
        assertEquals(search.getString(R.string.input_key_word), ShadowToast.getTextOfLatestToast());

        input.setText("派车");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // One seeded message, M0002, contains the word.
        ListView found = loadedList(search, 1);
        assertEquals("M0002", ((SearchMessageBean) found.getAdapter().getItem(0)).getId());
    }

    @Test
    public void aCategoryIsSwipedAway() throws Exception {
        final ListView categories = openMessageTab();
        int approvals = -1;
        for (int i = 0; i < categories.getAdapter().getCount(); i++) {
            if ("CHECKPASS".equals(((MainMyMessageBean) categories.getAdapter().getItem(i)).getCategory())) {
                approvals = i;
            }
        }
        // The row view is the swipe wrapper, and the first child of its menu is the delete action.
        SwipeTouchListener row = (SwipeTouchListener) AppRunner.shownRow(AppRunner.shown(categories), approvals);
        row.getMenuView().getChildAt(0).performClick();
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The five categories drop to four.
                return categories.getAdapter().getCount() == 4;
            }
        }, 10000);
        for (Map<String, Object> message : server.getStore().table("msgMessages")) {
            // No message of that category is left for U0001.
            assertFalse("CHECKPASS".equals(message.get("category")) && "U0001".equals(message.get("userId")));
        }
        // The store drops from five messages to four, so exactly one message was removed.
        assertEquals(4, server.getStore().table("msgMessages").size());
    }
}
