/*
 * Opens a chat the way a user reaches it: contacts, organisation, department row, person row,
 * contact card, then send message. Logged in as a seed user, it sends one text and checks three
 * things: the message list shows it, the input is cleared, and the chat library's conversation
 * holds it. List rows only exist after a measure and layout, so the screen is laid out at
 * 1080×1920 before each look. tapRow waits for a row whose view tree holds the text, then clicks
 * it through the ListView so the list's item listener runs.
 */
package com.obvoto.careasy.baselib.base.mymessage;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMTextMessageBody;
import com.obvoto.careasy.AppRunner;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.chatui.activity.ChatActivity;
import com.obvoto.careasy.baselib.base.mymessage.activity.MessageContactsActivity;
import com.obvoto.careasy.baselib.base.mymessage.activity.MessageContactsDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

/** A chat opened from a contact's card: the seed user 王用车 (13800000001) writes to 陈司机. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    @Before
    public void setUp() throws Exception {
        AppRunner.server();
        AppRunner.logIn("13800000001");
    }

    /** Lays the screen out as a phone would show it. */
    private static void layOut(Activity screen) {
        // The screen is measured at exactly 1080×1920 and laid out. Until this happens, a ListView
        // has not created rows for its visible positions.
        View root = screen.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    private static boolean shows(View view, String text) {
        // The whole text must equal the given string. A TextView that only contains it does not
        // match.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The shown row of the list that holds the text, once the list shows it; null when none. */
    private static View shownRow(Activity screen, ListView list, String text) {
        layOut(screen);
        // Only the rows currently laid out are looked at. Any found match is returned as the child
        // view itself.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Waits until the list shows a row with the text and taps it. */
    private static void tapRow(final Activity screen, int listId, final String text) throws Exception {
        final ListView list = (ListView) screen.findViewById(listId);
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shownRow(screen, list, text) != null;
            }
        }, 10000);
        // The row is looked up again, because the wait keeps only whether it was found.
        View row = shownRow(screen, list, text);
        // Maps the row's view to its adapter position, so performItemClick hands onItemClick the
        // right position and id.
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    @Test
    public void aChatOpensFromAContactsCardAndShowsTheSentText() throws Exception {
        Activity contacts = Robolectric.buildActivity(MessageContactsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MessageContactsActivity.class)).setup().get();
        layOut(contacts);
        AppRunner.shown(contacts.findViewById(R.id.ll_organ_name)).performClick();
        Activity organisation = AppRunner.awaitNextScreen(10000);
        tapRow(organisation, R.id.lv_middle_1ist, "车辆管理科");
        // The text must match the row exactly, including its spacing, because shows compares the
        // whole string.
        tapRow(organisation, R.id.lv_bottom_1ist, "陈司机  13800000004");
        Activity card = AppRunner.awaitNextScreen(10000);
        assertEquals(MessageContactsDetailActivity.class, card.getClass());
        layOut(card);
        AppRunner.shown(card.findViewById(R.id.tv_send_message)).performClick();

        final Activity chat = AppRunner.awaitNextScreen(10000);
        assertEquals(ChatActivity.class, chat.getClass());
        layOut(chat);
        assertEquals("陈司机", ((TextView) chat.findViewById(R.id.chat_title)).getText().toString());
        AppRunner.shown((EditText) chat.findViewById(R.id.chat_input)).setText("明天八点楼下见");
        AppRunner.shown(chat.findViewById(R.id.chat_send)).performClick();

        final ListView messages = (ListView) chat.findViewById(R.id.chat_messages);
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shownRow(chat, messages, "明天八点楼下见") != null;
            }
        }, 10000);
        // An empty input shows that sending cleared the field.
        assertEquals("", ((EditText) chat.findViewById(R.id.chat_input)).getText().toString());
        // The contact's conversation in the chat library holds the sent text as its first message.
        EMTextMessageBody sent = (EMTextMessageBody) EMClient.getInstance().chatManager()
                .getConversation("imu0004").getAllMessages().get(0).getBody();
        assertEquals("明天八点楼下见", sent.getMessage());
    }
}
