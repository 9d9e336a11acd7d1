/*
 * Shows a splash screen, sometimes with a downloaded start-page image and a three-second
 * countdown, then opens the next activity. onCreate starts the IM service and a background thread
 * that waits 3 seconds, builds the image URL from saved preferences and posts it to uiHandler; an
 * empty URL or an exception posts message 3, which goes straight to goToMain. Message 2 loads the
 * image into the layout background with Glide; once it is ready, a Timer posts countdown ticks and
 * calls goToMain after 3 more seconds, unless a tap on the countdown label gets there first.
 * goToMain loads chat data, stores the role type in BaseApplication and finishes.
 */
package com.obvoto.careasy;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.chatui.ChatManager;
import com.obvoto.careasy.baselib.library.httputils.HttpRequestManager;
import com.obvoto.careasy.baselib.library.service.ZKMLEMIMMessageService;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.LogUtils;
import com.obvoto.careasy.baselib.library.utils.ScoreUtils;
import com.obvoto.careasy.baselib.library.utils.statusbar.ActivityStyler;
import com.obvoto.careasy.personalcar.R;
import com.hyphenate.chat.EMClient;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class WelcomeActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout welcomeLayout;
    private Timer countDownTimer;
    private TextView countDownView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // requestWindowFeature must come before setContentView, which is called further down.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        transparentStatusBar = false;
        statusBarTinted = false;
        super.onCreate(savedInstanceState);

        //设置全局looper
        ChatManager.getInstance().setLooper(getMainLooper());



        ActivityStyler.apply(this);
        setContentView(R.layout.car_driver_launcher_main);

        StatService.setAppChannel(this, "Baidu Market", true);


        // 启动IM服务
        Intent it = new Intent(this, ZKMLEMIMMessageService.class);
        startService(it);

        //初始化控件
        onSaved();

        //启动线程加载启动页
        startSplashDelay(3000);
    }

    /**
     * The sleep runs on its own thread, so the main thread stays free; showStartImage only posts
     * messages, so this thread touches no view. An interrupt skips building the URL, so neither
     * message 2 nor message 3 is posted.
     */
    private void startSplashDelay(final long delay) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(delay);

                    String url = buildStartPageUrl();
                    showStartImage(url);

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private void onSaved() {

        countDownView = (TextView) findViewById(R.id.count_down);
        welcomeLayout = (RelativeLayout) findViewById(R.id.welcome_main);
        countDownView.setOnClickListener(this);


    }


    /**
     * Created while the activity is constructed on the main thread, so the no-argument constructor
     * binds it to that looper and every case runs there. Codes: 1 is a countdown tick, 2 loads the
     * image URL in obj, 3 skips to the next screen.
     */
    private Handler uiHandler = new Handler() {

        // Shown and then decremented on each tick; ticks at 0, 1 and 2 seconds show 3, 2 and 1
        // before goToMain is due at 3 seconds.
        int countdown = 3;

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 1:
                    countDownView.setText(getString(R.string.countback) + " " + String.valueOf(countdown) + "");
                    countdown--;
                    break;
                case 2:
                    String objURL = (String) msg.obj;
                    loadSplashImage(objURL);
                    break;
                case 3:
                    countDownView.setVisibility(View.GONE);
                    goToMain();
                    break;
            }
        }
    };


    /**
     * Runs on the splash thread, and the URL reaches the main thread in msg.obj. Any exception
     * falls back to message 3, so the user still leaves the splash.
     */
    public void showStartImage(String objURL) {
        LogUtils.log("", "resource url-->" + objURL);
        try {
            if (!TextUtils.isEmpty(objURL)) {

                LogUtils.log("", "resource url url-->" + objURL);
                Message m = new Message();
                m.obj = objURL;
                m.what = 2;
                uiHandler.sendMessage(m);
            } else {
                LogUtils.log("", "resource url null-->" + objURL);
                Message m = new Message();
                m.what = 3;
                uiHandler.sendMessage(m);
            }
        } catch (Exception e) {

            LogUtils.log("", "resource url Exception-->" + e);
            Message m = new Message();
            m.what = 3;
            uiHandler.sendMessage(m);
        }
    }

    /**
     * A null context counts as not alive, and so does a destroyed or finishing Activity; any other
     * non-null Context counts as alive.
     */
    public static boolean isActivityAlive(Context context) {
        boolean isValidContext = true;
        if (context != null) {
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                if (activity.isDestroyed() || activity.isFinishing()) {
                    isValidContext = false;
                }
            }
        } else {
            isValidContext = false;
        }
        return isValidContext;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void loadSplashImage(String objURL) {
        // For a destroyed or finishing activity Glide is not started, so nothing navigates onward
        // from this call.
        if (isActivityAlive(this)) {
            // With no disk cache the image is not kept on disk between launches; the result
            // becomes welcomeLayout's background rather than the content of an ImageView.
            Glide.with(WelcomeActivity.this)
                    .load(objURL)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(new ViewTarget<View, GlideDrawable>(welcomeLayout) {
                        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                        @Override
                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                            LogUtils.log("", "resource-->" + resource);
                            // The countdown starts only after the image is shown; a null resource
                            // starts neither the countdown nor navigation.
                            if (resource != null) {
                                countDownView.setVisibility(View.VISIBLE);
                                view.setBackground(resource.getCurrent());

                                startCountDown();
                            }
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            LogUtils.log("", "resource onLoadFailed-->" + e);
                            countDownView.setVisibility(View.GONE);

                            goToMain();
                        }

                    });
        }
    }

    /**
     * Schedules two tasks on one Timer: a tick every second starting now, posted to uiHandler, and
     * a single task at now + 3000 ms that calls goToMain on the timer thread and then cancels the
     * timer, which also stops the ticks.
     */
    private void startCountDown() {

        countDownTimer = new Timer();
        long time = System.currentTimeMillis() + 3000;
        countDownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                uiHandler.sendEmptyMessage(1);
            }

        }, 0, 1000);
        countDownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                goToMain();
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                    countDownTimer = null;
                }
            }
        }, new Date(time));
    }

    /**
     * All three preference values are needed; if any is empty the URL stays empty and
     * showStartImage skips to the next screen. Example: belongSource A and organid 42 give the
     * resolved base followed by /app/images/startPage/A/42/ and then ScoreUtils.getPathSuffix.
     */
    private String buildStartPageUrl() {

        SharedPreferences userInfo = CommonUtils.getPreferences(this, "user_info_car");
        String baseUrl = userInfo.getString("versionXmlUrl", "");
        String belongSource = userInfo.getString("belongSource", "");
        String organizationCode = userInfo.getString("organid", "");

        String objURL = "";
        if (!TextUtils.isEmpty(belongSource)
                && !TextUtils.isEmpty(organizationCode)
                && !TextUtils.isEmpty(baseUrl)) {

            baseUrl = HttpRequestManager.resolveBaseUrl(baseUrl);

            objURL = baseUrl
                    + "/app/images/startPage/"
                    + belongSource
                    + "/"
                    + organizationCode
                    + "/"
                    + ScoreUtils.getPathSuffix(this);

            LogUtils.log("", "url: " + objURL);
        }

        return objURL;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        super.onWindowFocusChanged(hasFocus);
    }


    /**
     * Reached from the timer, the click, a failed load or message 3. The role type is copied from
     * preferences into BaseApplication before the next activity starts, and startNextActivity gets
     * no extras.
     */
    private void goToMain() {
        //加载群信息
        EMClient.getInstance().groupManager().loadAllGroups();
        //加载聊天会话
        EMClient.getInstance().chatManager().loadAllConversations();

        SharedPreferences preferences = CommonUtils.getPreferences(this,"user_info_car");
        String type = preferences.getString("role_type","");
        BaseApplication.setRoleType(type);

        CommonUtils.startNextActivity(
                WelcomeActivity.this,
                (Bundle) null,
                false);

        finish();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    protected void onPause() {
        JPushInterface.onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        JPushInterface.onResume(this);
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.count_down:
                goToMain();
                finish();
                // Cancelling stops both the one-second ticks and the pending 3-second task, so the
                // timer does not reach goToMain again.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                    countDownTimer = null;
                }
                break;
        }
    }
}
