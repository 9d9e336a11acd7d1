package com.obvoto.careasy.baselib.base.login;

import android.widget.EditText;
import android.widget.TextView;

import com.obvoto.careasy.AppRunner;
import com.obvoto.careasy.anhuigw.wxapi.WXEntryActivity;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.maintab.common.activity.MainTabActivity;
import com.obvoto.careasy.stubs.server.StandInServer;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

/**
 * WeChat login: WeChat answers the authorisation through WXEntryActivity, the login screen sends the
 * code; an unbound WeChat account is bound by a password login, and then logs in by itself.
 */
@RunWith(RobolectricTestRunner.class)
public class WeChatLoginTest {

    private static void weChatAnswers(String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        // An errCode of 0 is the WeChat SDK's success code, so the login screen takes the code and
        // sends it.
        resp.errCode = 0;
        resp.code = code;
        Robolectric.buildActivity(WXEntryActivity.class).setup().get().onResp(resp);
    }

    @Test
    public void anUnboundAccountIsBoundThenLogsInByWeChat() throws Exception {
        StandInServer server = AppRunner.server();
        // Marks this as not the first run, so the login lands on the main tabs instead of the
        // guide.
        RuntimeEnvironment.getApplication().getSharedPreferences("count", 0).edit().putInt("count", 1).commit();
        final LoginMainActivity login = Robolectric.buildActivity(LoginMainActivity.class).setup().get();

        weChatAnswers("c1");
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return login.getString(R.string.bind)
                        .equals(((TextView) login.findViewById(R.id.login_button)).getText().toString());
            }
        }, 10000);
        AppRunner.shown((EditText) login.findViewById(R.id.user_name)).setText("13800000003");
        AppRunner.shown((EditText) login.findViewById(R.id.password)).setText("123456");
        AppRunner.shown(login.findViewById(R.id.login_button)).performClick();
        assertEquals(MainTabActivity.class, AppRunner.awaitNextScreen(10000).getClass());
        assertEquals("wx_c1", server.getStore().userByPhone("13800000003").unionId);

        RuntimeEnvironment.getApplication().getSharedPreferences("user_info_car", 0).edit().clear().commit();
        // A fresh login screen has to exist to receive the second answer and log in with it.
        Robolectric.buildActivity(LoginMainActivity.class).setup();
        weChatAnswers("c1");
        assertEquals(MainTabActivity.class, AppRunner.awaitNextScreen(10000).getClass());
        assertEquals("true", RuntimeEnvironment.getApplication()
                .getSharedPreferences("user_info_car", 0).getString("islogin", ""));
    }
}
