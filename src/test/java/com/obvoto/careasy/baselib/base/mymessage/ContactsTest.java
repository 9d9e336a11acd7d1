/*
 * Drives the chat-contact screens under Robolectric against the StandInServer that AppRunner
 * returns, and checks results in the server's store tables (imFriendRequests, imFriends, imGroups,
 * imGroupMembers) as well as in the views. A screen is started either with open(), which builds it
 * directly from an intent, or through its own launcher followed by AppRunner.awaitNextScreen. The
 * screens load their data asynchronously, so most checks on an adapter count or a stored row go
 * through AppRunner.waitUntil with a 10000 limit rather than asserting at once. setUp and tearDown
 * both handle ButterKnife's debouncing flag, so that a tap ending one test does not make the next
 * test's first tap get dropped.
 */
package com.obvoto.careasy.baselib.base.mymessage;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import butterknife.internal.DebouncingOnClickListener;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.obvoto.careasy.AppRunner;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.mymessage.activity.MessageAddFriendsActivity;
import com.obvoto.careasy.baselib.base.mymessage.activity.MessageContactsDetailActivity;
import com.obvoto.careasy.baselib.base.mymessage.activity.MessageEstablishMainActivity;
import com.obvoto.careasy.baselib.base.mymessage.activity.MessageFriendsApplytActivity;
import com.obvoto.careasy.baselib.base.mymessage.activity.MessageGroupDetailsActivity;
import com.obvoto.careasy.baselib.base.mymessage.activity.MessageModifyGroupNameActivity;
import com.obvoto.careasy.baselib.base.mymessage.activity.MessageSelectConTactsActivity;
import com.obvoto.careasy.baselib.base.mymessage.activity.MessageSetUserToGroupManagerActivity;
import com.obvoto.careasy.baselib.base.mymessage.activity.MessageSettingActivity;
import com.obvoto.careasy.baselib.base.mymessage.bean.MessageGroupContactsBean;
import com.obvoto.careasy.stubs.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Chat contacts of the seed user 王用车 (13800000001): friends, friend requests, groups. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

    /**
     * Taken from AppRunner in setUp. Its store is read by row(), by member() and by the tests' own
     * table scans, and the invite test also writes to it.
     */
    private StandInServer server;
    /**
     * The screen the login returns. It is the starting context for launchers such as
     * MessageContactsDetailActivity.launch and MessageGroupDetailsActivity.start.
     */
    private Activity home;

    @Before
    public void setUp() throws Exception {
        // ButterKnife drops a tap until the main looper has run after the previous one; a test that
        // ended right after a tap leaves that flag down for the next test.
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        // The field is private and static, so it is opened by reflection and set with a null
        // target object.
        enabled.setAccessible(true);
        enabled.set(null, true);
        server = AppRunner.server();
        // Logs in as the first seed account. The checks below treat this user as U0001 in the
        // store, for example as fromUserId of a sent request and as the owner of a new group.
        home = AppRunner.logIn("13800000001");
    }

    @After
    public void tearDown() {
        // Lets the last tap's re-enabling run, so the next test's taps are not dropped.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Takes the activity through create, start and resume with setup(), without any launcher the
     * screen offers. The caller must therefore put the screen's extras on the intent itself.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Builds an explicit intent for the screen class from the application context. Callers add
     * extras such as groupId with putExtra.
     */
    private static Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    /** Runs the app for a while (the screens' own requests answer meanwhile). */
    private Map<String, Object> row(String table, String field, String value) {
        // Returns the store's matching row as find reports it. Callers call .get on the result, so
        // if the row is missing the caller's condition throws instead of returning false.
        return server.getStore().find(table, field, value);
    }

    /**
     * Scans imGroupMembers for the row that pairs the group with the user. It returns null when
     * the user is not in the group, which is what the removal test waits for.
     */
    private Map<String, Object> member(String groupId, String userId) {
        synchronized (server.getStore()) { // the stand-in's handlers change the table under this lock
            for (Map<String, Object> m : server.getStore().table("imGroupMembers")) {
                if (groupId.equals(m.get("groupId")) && userId.equals(m.get("userId"))) {
                    return m;
                }
            }
        }
        return null;
    }

    /**
     * Opens the contact card of a colleague in the vehicle-management department with the given
     * chat id. It then waits until the card's friendList field is non-empty, so that the add
     * button checks against a loaded list.
     */
    private Activity contactDetail(String imUserId) throws Exception {
        MessageContactsDetailActivity.launch(home, "赵调度", "市机关事务管理局", "", "13800000003", "车辆管理科", imUserId);
        final Activity screen = AppRunner.awaitNextScreen(10000);
        // the card asks for the user's friends as it opens; its add button checks the contact against them
        final Field friends = MessageContactsDetailActivity.class.getDeclaredField("friendList");
        friends.setAccessible(true);
        // The private list is read by reflection on each poll. A tap made while the list is still
        // empty would check the contact against no friends at all.
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return !((java.util.List<?>) friends.get(screen)).isEmpty();
            }
        }, 10000);
        return screen;
    }

    @Test
    public void aFriendRequestIsSentFromAContactsCard() throws Exception {
        // imu0003 is not yet a friend, so the add button leads to the request screen instead of
        // showing a toast.
        AppRunner.shown(contactDetail("imu0003").findViewById(R.id.tv_add_friend)).performClick();
        final Activity request = AppRunner.awaitNextScreen(10000);
        assertEquals(MessageAddFriendsActivity.class, request.getClass());
        AppRunner.shown(request.findViewById(R.id.submit)).performClick();
        // The condition stays false until a request row from U0001 to U0003 exists in the store.
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Map<String, Object> r : server.getStore().table("imFriendRequests")) {
                    if ("U0001".equals(r.get("fromUserId")) && "U0003".equals(r.get("toUserId"))) {
                        // the screen closes on the request's answer, which comes after the row is stored
                        return "APPLY".equals(r.get("status")) && request.isFinishing();
                    }
                }
                return false;
            }
        }, 10000);
    }

    @Test
    public void aFriendIsNotAskedAgain() throws Exception {
        // imu0002 is already a friend, so the card must show the already-added toast and start no
        // screen.
        AppRunner.shown(contactDetail("imu0002").findViewById(R.id.tv_add_friend)).performClick();
        // Runs the work the click posted, so that both the toast and any screen start can be seen
        // before the asserts.
        ShadowLooper.idleMainLooper();
        assertNull(AppRunner.nextScreen());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.message_add_friends_msg),
                ShadowToast.getTextOfLatestToast());
        // A count of one shows that the tap added no request row to the one seeded before it.
        assertEquals(1, server.getStore().table("imFriendRequests").size());
    }

    @Test
    public void aFriendRequestIsAccepted() throws Exception {
        // The requests screen lists requests addressed to the logged-in user. The seed holds
        // exactly one, FR0001.
        final Activity requests = open(MessageFriendsApplytActivity.class, intent(MessageFriendsApplytActivity.class));
        final ListView list = (ListView) requests.findViewById(R.id.list);
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() == 1;
            }
        }, 10000);
        // shownRow lays out row 0 so that its agree button exists and can be clicked.
        AppRunner.shown(AppRunner.shownRow(list, 0).findViewById(R.id.btn_agree_friend)).performClick();
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // FR0001 moving to status AGREE is how the server records the tap.
                return "AGREE".equals(row("imFriendRequests", "id", "FR0001").get("status"));
            }
        }, 10000);
        // Accepting must also store a friendship from U0001 to U0004.
        boolean friends = false;
        for (Map<String, Object> f : server.getStore().table("imFriends")) {
            // The result is OR-ed across every row, so any one matching friendship row makes the
            // check pass.
            friends |= "U0001".equals(f.get("userId")) && "U0004".equals(f.get("friendUserId"));
        }
        assertTrue(friends);
    }

    @Test
    public void aFriendRequestShowsWhenTheEmptyListIsRefreshed() throws Exception {
        // 赵调度 (13800000003) has no friend requests yet
        AppRunner.logIn("13800000003");
        // This screen is opened while the second account is logged in, so it shows that account's
        // empty request list.
        final Activity requests = open(MessageFriendsApplytActivity.class, intent(MessageFriendsApplytActivity.class));
        final View empty = requests.findViewById(R.id.empty_view);
        // A visible empty view means the first load finished and returned no rows.
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return empty.getVisibility() == View.VISIBLE;
            }
        }, 10000);

        // meanwhile 王用车 sends one from 赵调度's card
        AppRunner.logIn("13800000001");
        // Reuses the whole send test, including its wait for the stored APPLY row, so the request
        // exists before the refresh tap.
        aFriendRequestIsSentFromAContactsCard();

        // Taps the refresh text shown in the empty view. The screen opened above is still alive
        // after the second login.
        AppRunner.tap(requests, requests.getString(R.string.row_text_viewshow));
        final ListView list = (ListView) requests.findViewById(R.id.list);
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() == 1;
            }
        }, 10000);
        // Once data arrives both visibilities switch: the list is shown and the empty view is
        // gone.
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, empty.getVisibility());
    }

    @Test
    public void aGroupIsCreatedWithAChosenFriend() throws Exception {
        // The group-creation screen lists the user's friends. The seed gives exactly one.
        Activity create = open(MessageEstablishMainActivity.class, intent(MessageEstablishMainActivity.class));
        final ListView friends = (ListView) create.findViewById(R.id.list);
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return friends.getAdapter() != null && friends.getAdapter().getCount() == 1;
            }
        }, 10000);
        // Selects the only friend row before confirming.
        AppRunner.tapRow(friends, 0);
        // Storing the size first lets the wait detect exactly one new group, and get(before) then
        // reads that group as the appended row.
        final int before = server.getStore().table("imGroups").size();
        AppRunner.shown(create.findViewById(R.id.btn_ok)).performClick();
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.getStore().table("imGroups").size() == before + 1;
            }
        }, 10000);
        String groupId = (String) server.getStore().table("imGroups").get(before).get("groupId");
        // The creator becomes the owner, and the chosen friend, U0002, joins with the user role.
        assertEquals("owner", member(groupId, "U0001").get("role"));
        assertEquals("user", member(groupId, "U0002").get("role"));
    }

    @Test
    public void aGroupIsRenamedButNotToNothing() throws Exception {
        // G0002 is a seeded group. The screen takes its id from the groupId extra.
        Activity rename = open(MessageModifyGroupNameActivity.class, intent(MessageModifyGroupNameActivity.class).putExtra("groupId", "G0002"));
        // A name made only of spaces must be refused with a toast.
        AppRunner.shown((EditText) rename.findViewById(R.id.et_name)).setText("  ");
        // The save action is in the action bar's custom view, not in the activity layout.
        AppRunner.shown(rename.getActionBar().getCustomView().findViewById(R.id.acitionbar_right_title)).performClick();
        assertEquals(rename.getString(R.string.message_please_input_group_name), ShadowToast.getTextOfLatestToast());

        AppRunner.shown((EditText) rename.findViewById(R.id.et_name)).setText("办公室出行群");
        AppRunner.shown(rename.getActionBar().getCustomView().findViewById(R.id.acitionbar_right_title)).performClick();
        // Only the second, real name is expected to appear on the imGroups row.
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "办公室出行群".equals(row("imGroups", "groupId", "G0002").get("groupName"));
            }
        }, 10000);
    }

    @Test
    public void theOwnerMakesAMemberManager() throws Exception {
        // Opens the details of G0002 as its owner.
        MessageGroupDetailsActivity.start(home, "G0002", "办公室用车群");
        Activity details = AppRunner.awaitNextScreen(10000);
        final GridView managers = (GridView) details.findViewById(R.id.grid_view_admin);
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The manager grid has three cells, and the last of them is the invite cell, not a
                // person.
                return managers.getAdapter() != null && managers.getAdapter().getCount() == 3;
            }
        }, 10000);
        // With a count of 3, last is 2.
        int last = managers.getAdapter().getCount() - 1;
        AppRunner.shown(AppRunner.shownRow(managers, last).findViewById(R.id.ll_invitation)).performClick();
        Activity choose = AppRunner.awaitNextScreen(10000);
        assertEquals(MessageSetUserToGroupManagerActivity.class, choose.getClass());
        ListView list = (ListView) choose.findViewById(R.id.list);
        // Only one member is offered for promotion.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("赵调度", ((MessageGroupContactsBean) list.getAdapter().getItem(0)).getRealName());
        // Tapping the name both chooses and confirms the member; no separate OK is pressed.
        AppRunner.tap(choose, "赵调度");
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // U0003 is the promoted member.
                return "admin".equals(member("G0002", "U0003").get("role"));
            }
        }, 10000);
        // U0002 is still in the group after the promotion.
        assertNotNull(member("G0002", "U0002"));
    }

    @Test
    public void theOwnerRemovesAMember() throws Exception {
        MessageGroupDetailsActivity.start(home, "G0002", "办公室用车群");
        Activity details = AppRunner.awaitNextScreen(10000);
        // The member grid has five cells. Index 3 holds the delete cell and index 4 holds the
        // invite cell, which the invite test uses.
        final GridView members = (GridView) details.findViewById(R.id.grid_view_member);
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return members.getAdapter() != null && members.getAdapter().getCount() == 5;
            }
        }, 10000);
        AppRunner.shown(AppRunner.shownRow(members, 3).findViewById(R.id.ll_delete)).performClick();
        Activity remove = AppRunner.awaitNextScreen(10000);
        ListView list = (ListView) remove.findViewById(R.id.list);
        // The row is picked by its bean's real name, not by its position.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if ("赵调度".equals(((MessageGroupContactsBean) list.getAdapter().getItem(i)).getRealName())) {
                AppRunner.tapRow(list, i);
            }
        }
        AppRunner.shown(remove.findViewById(R.id.btn_ok)).performClick();
        // Lets the confirmation dialog appear before it is read.
        ShadowLooper.idleMainLooper();
        // bt_sure on the latest dialog confirms the removal.
        AppRunner.shown(ShadowDialog.getLatestDialog().findViewById(R.id.bt_sure)).performClick();
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return member("G0002", "U0003") == null;
            }
        }, 10000);
        // Only the chosen member is removed; the owner U0001 and U0002 remain.
        assertNotNull(member("G0002", "U0002"));
        assertNotNull(member("G0002", "U0001"));
    }

    @Test
    public void theChatSettingsClearAChatsHistory() throws Exception {
        // Sends a text message through the Hyphenate chat client so that a conversation with
        // imu0002 exists.
        EMMessage sent = EMMessage.createSendMessage(EMMessage.Type.TXT);
        sent.setTo("imu0002");
        sent.addBody(new EMTextMessageBody("明天八点出发"));
        EMClient.getInstance().chatManager().sendMessage(sent);
        assertNotNull(EMClient.getInstance().chatManager().getConversation("imu0002"));

        // Opens the chat settings screen for that contact.
        MessageSettingActivity.launch(home, "李审批", "imu0002", "办公室");
        Activity settings = AppRunner.awaitNextScreen(10000);
        AppRunner.shown(settings.findViewById(R.id.rl_clear)).performClick();
        // The clear tap only raises a dialog, so the conversation must still exist until the
        // dialog is confirmed.
        ShadowLooper.idleMainLooper();
        assertNotNull(EMClient.getInstance().chatManager().getConversation("imu0002"));
        AppRunner.shown(ShadowDialog.getLatestDialog().findViewById(R.id.bt_sure)).performClick();
        // Confirming removes the conversation at once; no wait is used here.
        assertNull(EMClient.getInstance().chatManager().getConversation("imu0002"));
    }

    @Test
    public void theOwnerInvitesAFriendButNotNobody() throws Exception {
        // Adds a second friend, U0004, straight into the store, so the invite list holds two
        // friends.
        Map<String, Object> friendship = new java.util.LinkedHashMap<>();
        friendship.put("userId", "U0001");
        friendship.put("friendUserId", "U0004");
        server.getStore().table("imFriends").add(friendship);
        MessageGroupDetailsActivity.start(home, "G0002", "办公室用车群");
        Activity details = AppRunner.awaitNextScreen(10000);
        final GridView members = (GridView) details.findViewById(R.id.grid_view_member);
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return members.getAdapter() != null && members.getAdapter().getCount() == 5;
            }
        }, 10000);
        // Index 4 is the invite cell of the five-cell member grid.
        AppRunner.shown(AppRunner.shownRow(members, 4).findViewById(R.id.ll_invitation)).performClick();
        Activity invite = AppRunner.awaitNextScreen(10000);
        // Inviting reuses the group-creation screen.
        assertEquals(MessageEstablishMainActivity.class, invite.getClass());
        final ListView friends = (ListView) invite.findViewById(R.id.list);
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The two rows are the seeded friend and the friend added above.
                return friends.getAdapter() != null && friends.getAdapter().getCount() == 2;
            }
        }, 10000);
        // Confirming with nobody chosen must show the choose-a-member toast and not reach the
        // store.
        AppRunner.shown(invite.findViewById(R.id.btn_ok)).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(invite.getString(R.string.message_please_choose_new_member), ShadowToast.getTextOfLatestToast());

        // Selects the friend added above by the name shown on the row.
        AppRunner.tap(invite, "陈司机");
        AppRunner.shown(invite.findViewById(R.id.btn_ok)).performClick();
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return member("G0002", "U0004") != null;
            }
        }, 10000);
        // Invited members join with the user role, unlike the owner.
        assertEquals("user", member("G0002", "U0004").get("role"));
    }

    @Test
    public void aDepartmentListsItsPeopleAndOneOpensTheirCard() throws Exception {
        // Opens the colleague screen for the organisation named in the orgnaname extra, with phone
        // set to false.
        Activity colleagues = open(MessageSelectConTactsActivity.class, intent(MessageSelectConTactsActivity.class)
                .putExtra("orgnaname", "市机关事务管理局").putExtra("phone", false));
        final ListView depts = (ListView) colleagues.findViewById(R.id.lv_middle_1ist);
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The middle list shows the organisation's two departments.
                return depts.getAdapter() != null && depts.getAdapter().getCount() == 2;
            }
        }, 10000);
        // Tapping a department fills the bottom list with its people.
        AppRunner.tap(colleagues, "车辆管理科");
        final ListView people = (ListView) colleagues.findViewById(R.id.lv_bottom_1ist);
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return people.getAdapter().getCount() == 2;
            }
        }, 10000);
        // Tapping a person opens their contact card.
        AppRunner.tap(colleagues, "陈司机");
        Activity card = AppRunner.awaitNextScreen(10000);
        assertEquals(MessageContactsDetailActivity.class, card.getClass());
        // The card receives the person's chat id as the imUserId extra, here imu0004.
        assertEquals("imu0004", card.getIntent().getExtras().getString("imUserId"));
    }
}
