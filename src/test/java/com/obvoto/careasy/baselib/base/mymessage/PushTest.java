/*
 * Drives the app's push receiver by hand under Robolectric and checks the notification it posts
 * and the screen its tap opens. receive builds a notification-received intent with an id, title,
 * alert and JSON extra, then finds the one receiver the manifest declares for it. It calls
 * onReceive directly and reads the posted notification back by the same id. The tests vary the
 * user's role: a logged-in user's tap opens MainTabActivity with the message tab visible, and a
 * driver's tap opens DriverMainTabActivity. A custom message is broadcast on instead of being
 * shown.
 */
package com.obvoto.careasy.baselib.base.mymessage;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import android.support.v4.app.Fragment;

import com.obvoto.careasy.AppRunner;
import com.obvoto.careasy.baselib.base.mymessage.fragment.NewMessagejumpFragment;
import com.obvoto.careasy.baselib.base.maintab.common.activity.MainTabActivity;
import com.obvoto.careasy.baselib.base.maintab.driver.activity.DriverMainTabActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPendingIntent;

import java.util.List;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A push that arrives (the JPush receiver declared in the manifest) is shown and opens the home screen of the user's role. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private Context app;

    @Before
    public void setUp() throws Exception {
        AppRunner.server();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * id is both the notification id placed in the extras and the key used to read the posted
     * notification back, so receive(7) looks up notification 7.
     */
    private Notification receive(int id) {
        Intent push = new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED);
        push.setPackage(app.getPackageName());
        Bundle extras = new Bundle();
        extras.putInt(JPushInterface.EXTRA_NOTIFICATION_ID, id);
        extras.putString(JPushInterface.EXTRA_NOTIFICATION_TITLE, "派车提醒");
        extras.putString(JPushInterface.EXTRA_ALERT, "您的用车申请已派车");
        // The extra is a JSON string whose type and hasFather values are both strings, not
        // numbers.
        extras.putString(JPushInterface.EXTRA_EXTRA, "{\"type\":\"3\",\"hasFather\":\"NO\"}");
        push.putExtras(extras);
        List<android.content.BroadcastReceiver> receivers = shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(push);
        // Exactly one receiver must match, so the get(0) below is the app's own receiver and not
        // an arbitrary first match.
        assertEquals("the manifest declares the receiver for " + push.getAction(), 1, receivers.size());
        receivers.get(0).onReceive(app, push);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(id);
    }

    @Test
    public void aPushIsShownAndOpensTheMessageTab() throws Exception {
        AppRunner.logIn("13800000001");
        Notification shown = receive(7);
        assertEquals("派车提醒", shadowOf(shown).getContentTitle().toString());
        assertEquals("您的用车申请已派车", shadowOf(shown).getContentText().toString());
        ShadowPendingIntent opens = shadowOf(shown.contentIntent);
        assertTrue(opens.isActivityIntent());
        Intent home = opens.getSavedIntent();
        assertEquals(MainTabActivity.class.getName(), home.getComponent().getClassName());
        // The opened intent must carry the marker extra "jpush", as well as target
        // MainTabActivity.
        assertEquals("jpush", home.getStringExtra("jpush"));

        MainTabActivity opened = Robolectric.buildActivity(MainTabActivity.class, home).setup().get();
        // Runs the main looper's pending tasks so that work posted while the activity was set up
        // has run before fragment visibility is checked.
        ShadowLooper.idleMainLooper();
        boolean messageTab = false;
        // The flag is OR-ed across all fragments, so the check passes if any
        // NewMessagejumpFragment in the manager is visible, whatever its position.
        for (Fragment fragment : opened.getSupportFragmentManager().getFragments()) {
            messageTab |= fragment instanceof NewMessagejumpFragment && fragment.isVisible();
        }
        assertTrue(messageTab);
    }

    @Test
    public void aDriversPushOpensTheDriverHome() {
        // Writes the login flags into user_info_car directly instead of calling logIn; of the two
        // role flags, only isdriver is YES.
        AppRunner.savePreferences("user_info_car", "islogin", "true", "isdriver", "YES", "isdiaodu", "NO");
        Notification shown = receive(8);
        assertEquals(DriverMainTabActivity.class.getName(),
                shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void aCustomMessageIsPassedOnNotShown() {
        // A custom message carries only a message body: no title, alert or notification id.
        Intent push = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED);
        push.putExtra(JPushInterface.EXTRA_MESSAGE, "hello");
        shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(push).get(0).onReceive(app, push);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // No posted notification, together with a broadcast of the app's MESSAGE_RECEIVED action,
        // shows the message was forwarded and not displayed.
        assertEquals(0, shadowOf(manager).size());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(sent -> "com.obvoto.careasy.MESSAGE_RECEIVED_ACTION".equals(sent.getAction())));
    }
}
