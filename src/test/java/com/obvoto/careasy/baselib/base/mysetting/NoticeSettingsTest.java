/*
 * Exercises the settings reached from the "My" tab: the message notice switches, the text size
 * slider and about us. The notice test waits for the user's row in the store's userSwitches table
 * and turns push notices off with a touch. It then opens a new notice screen and turns them back
 * on, checking the store after each tap. The text size test moves the slider to its far end and
 * compares the preview's size. The about test checks the page that the web view loaded.
 */
package com.obvoto.careasy.baselib.base.mysetting;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.obvoto.careasy.AppRunner;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.aboutus.AboutUsActivity;
import com.obvoto.careasy.baselib.base.maintab.common.activity.MainTabActivity;
import com.obvoto.careasy.baselib.base.mysetting.activity.MessageNotifyActivity;
import com.obvoto.careasy.baselib.base.mysetting.activity.MySettingMainActivity;
import com.obvoto.careasy.baselib.view.SwitchButton;
import com.obvoto.careasy.stubs.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

/** "My" tab, settings: the notice switches are loaded from the server and a change is saved there; about us. */
@RunWith(RobolectricTestRunner.class)
public class NoticeSettingsTest {

    /**
     * Sends a down and up pair at (10, 10), 50 ms apart, instead of performClick, so the view's
     * touch handling decides the toggle as it would for a finger.
     */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    private static MessageNotifyActivity openNotices(String phone) throws Exception {
        MainTabActivity home = (MainTabActivity) AppRunner.logIn(phone);
        AppRunner.tap(home, home.getString(R.string.onmy));
        ShadowLooper.idleMainLooper();
        AppRunner.shown(home.findViewById(R.id.rl_setting)).performClick();
        Activity settings = AppRunner.awaitNextScreen(5000);
        assertEquals(MySettingMainActivity.class, settings.getClass());
        AppRunner.shown(settings.findViewById(R.id.ll_message_notify)).performClick();
        return (MessageNotifyActivity) AppRunner.awaitNextScreen(5000);
    }

    @Test
    public void turningOffPushNoticesIsSavedAndShownNextTime() throws Exception {
        final StandInServer server = AppRunner.server();
        MessageNotifyActivity notices = openNotices("13800000001");
        final SwitchButton push = (SwitchButton) notices.findViewById(R.id.sw_message_push);
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The wait ends once the store holds a userSwitches row for auth id A0001. Idling
                // afterwards lets the screen apply loaded values before the switch is tapped.
                return server.getStore().find("userSwitches", "authId", "A0001") != null;
            }
        }, 10000);
        ShadowLooper.idleMainLooper();
        tap(AppRunner.shown(push));
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Map<String, Object> row = server.getStore().find("userSwitches", "authId", "A0001");
                // The switch value is the string "NO", not a boolean.
                return "NO".equals(row.get("noticePushSwitch"));
            }
        }, 10000);
        // Turning push off leaves the short-message switch at YES, so only the tapped field
        // changed.
        assertEquals("YES", server.getStore().find("userSwitches", "authId", "A0001").get("noticeShortMessageSwitch"));

        notices.finish();
        // The screen is built directly, not through the tabs, so its switch state comes from
        // loading again.
        MessageNotifyActivity again = org.robolectric.Robolectric.buildActivity(MessageNotifyActivity.class).setup().get();
        // A wall-clock wait of 1.5 s, within the 5 s limit, gives the new screen time before the
        // tap; the condition checks no app state.
        final long shown = System.currentTimeMillis() + 1500;
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return System.currentTimeMillis() > shown;
            }
        }, 5000);
        // Tapping again must store YES, which holds only if the screen showed push as off.
        tap(AppRunner.shown(again.findViewById(R.id.sw_message_push)));
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "YES".equals(server.getStore().find("userSwitches", "authId", "A0001").get("noticePushSwitch"));
            }
        }, 10000);
    }

    /** Text size: the preview at the largest step is the size saved for the app, 1.5 times the normal one. */
    @Test
    public void theTextSizePreviewIsTheSizeSaved() throws Exception {
        AppRunner.server();
        MainTabActivity home = (MainTabActivity) AppRunner.logIn("13800000001");
        AppRunner.tap(home, home.getString(R.string.onmy));
        ShadowLooper.idleMainLooper();
        AppRunner.shown(home.findViewById(R.id.rl_setting)).performClick();
        Activity settings = AppRunner.awaitNextScreen(5000);
        AppRunner.shown(settings.findViewById(R.id.ll_textsize)).performClick();
        Activity textSize = AppRunner.awaitNextScreen(5000);
        TextView preview = (TextView) textSize.findViewById(R.id.tv_content);
        // The size before the slider moves is the normal size that the 1.5 factor applies to.
        float normal = preview.getTextSize();
        View slider = AppRunner.shown(textSize.findViewById(R.id.fontSliderBar));
        long now = SystemClock.uptimeMillis();
        // Down and up at the last pixel of the width, centred vertically, select the slider's
        // largest step.
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, slider.getWidth() - 1, slider.getHeight() / 2f, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, slider.getWidth() - 1, slider.getHeight() / 2f, 0));
        // Allows 0.5 px for rounding; for example, a normal size of 16 px must give a preview
        // between 23.5 and 24.5 px.
        assertEquals(normal * 1.5f, preview.getTextSize(), 0.5f);
    }

    @Test
    public void aboutUsOpensFromTheSettings() throws Exception {
        AppRunner.server();
        MainTabActivity home = (MainTabActivity) AppRunner.logIn("13800000001");
        AppRunner.tap(home, home.getString(R.string.onmy));
        ShadowLooper.idleMainLooper();
        AppRunner.shown(home.findViewById(R.id.rl_setting)).performClick();
        Activity settings = AppRunner.awaitNextScreen(5000);
        AppRunner.shown(settings.findViewById(R.id.ll_about_us)).performClick();
        Activity about = AppRunner.awaitNextScreen(5000);
        assertEquals(AboutUsActivity.class, about.getClass());
        android.webkit.WebView page = (android.webkit.WebView) about.findViewById(R.id.webView1);
        assertEquals(com.obvoto.careasy.baselib.constant.ServerConfig.getServerHost() + "/html/copyright.html",
                org.robolectric.Shadows.shadowOf(page).getLastLoadedUrl());
    }
}
