/*
 * Hosts a second-level message list chosen by the Intent's "type" extra: "ORDER" shows a
 * NoticeListPage, "ANNOUNCEMENT" shows a NotificationAnnouncementPage, and any other value leaves
 * the activity without content. onSaved first installs a custom action bar, and the branches then
 * fill in its title view. The order page also receives the action bar's right-hand title view.
 * While alive, the activity is registered on the default EventBus, and each NoticeEvent refreshes
 * the order list. The MessageCallback passed to start is kept in a static field and handed to the
 * order page.
 */
package com.obvoto.careasy.baselib.base.mymessage.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.chatui.bean.NoticeEvent;
import com.obvoto.careasy.baselib.base.login.OrganSwitchManager;
import com.obvoto.careasy.baselib.base.mymessage.MessageCallback;
import com.obvoto.careasy.baselib.base.mymessage.page.NoticeListPage;
import com.obvoto.careasy.baselib.base.mymessage.page.NotificationAnnouncementPage;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 二级消息中心
 * （通用）
 */

public class SecondaryMessageActivity extends BaseActivity {

    private TextView titleView;
    private NoticeListPage contentPage;
    /**
     * Static, so start can pass a callback without the Intent. Each start call overwrites it, and
     * an activity reads whichever value is current when its onCreate runs.
     */
    private static MessageCallback callback;
    private TextView rightTitleView;

    /**
     * The extra keys do not follow the parameter names: messageType goes under "type",
     * noticePageBack under "category", and the type parameter under "deploySign".
     */
    public static void start(final Context context, final String messageType, final String noticePageBack, final String type, MessageCallback messageCallback, final String parentId) {
        callback = messageCallback;
        final Intent intent = new Intent(context, SecondaryMessageActivity.class);
        intent.putExtra("type", messageType);
        intent.putExtra("category", noticePageBack);
        intent.putExtra("deploySign", type);
        intent.putExtra("parentId", parentId);
        context.startActivity(intent);
    }

    // 添加订阅者
    // 这里的Event可以是Object的，也可以是自定义类的
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(final NoticeEvent userInfoEvent) {
        // contentPage is only set for type "ORDER", so a NoticeEvent arriving on any other page
        // is ignored.
        if (null != userInfoEvent && null != contentPage) {
            contentPage.refresh();
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the page is built, so a refresh event can reach it. The matching
        // unregister is in onDestroy; without it the bus would keep a reference to the destroyed
        // activity.
        EventBus.getDefault().register(this);
        // Must run before the switch below, which writes into titleView and rightTitleView. Both
        // stay null when there is no action bar, hence the null checks.
        onSaved();

        Intent intent = getIntent();
        String type = intent.getStringExtra("type");
        String category = intent.getStringExtra("category");
        String deploySign = intent.getStringExtra("deploySign");
        final String parentId = intent.getStringExtra("parentId");


        // Type and category pass through StringDefaults.orEmpty before the switch and the equals
        // call, since a switch on a null String throws. deploySign and parentId are passed on
        // exactly as read.
        final String typeStr = StringDefaults.orEmpty(type);
        final String categoryStr = StringDefaults.orEmpty(category);

        Log.i("SecondaryMessageActivit", "onCreate category: " + categoryStr);
        Log.i("SecondaryMessageActivit", "onCreate deploySign: " + deploySign);
        switch (typeStr) {
            case "ORDER":
                // CHECKAPPROVE selects the verify title. Any other category, including an empty
                // one, gets the order-message title.
                if (categoryStr.equals("CHECKAPPROVE")) {
                    if (titleView != null) {
                        titleView.setText(getResources().getString(R.string.verify));
                    }
                } else {
                    if (titleView != null) {
                        titleView.setText(getResources().getString(R.string.my_message_order_message));
                    }
                }
                //订单消息列表
                contentPage = new NoticeListPage(this, callback);
                // The right-hand title view is handed to the page along with the category and
                // parent id. It is null when the activity has no action bar.
                contentPage.bind(categoryStr, parentId, rightTitleView);
                setContentView(contentPage);
                break;
            case "ANNOUNCEMENT":
                if (titleView != null) {
                    titleView.setText(getResources().getString(R.string.my_message_notification_announcement));
                }
                //通知公告二级列表
                NotificationAnnouncementPage notificationAnnouncementPage = new NotificationAnnouncementPage(this);
                // The page receives the category and deploySign through bind before init is
                // called.
                notificationAnnouncementPage.bind(categoryStr, deploySign);
                notificationAnnouncementPage.init();
                setContentView(notificationAnnouncementPage);
                break;
            default:
                break;
        }

    }


    @Override
    protected void onResume() {
        // Reapplies the user's organization mode on every resume, before the superclass resume
        // runs.
        OrganSwitchManager.getInstance().applyMode(this, OrganSwitchManager.userType);
        super.onResume();

    }

    private void onSaved() {
        // getActionBar returns null when the theme has no action bar. In that case no title views
        // or back button are wired.
        final ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            //自定义的ActionBar
            actionBar.setCustomView(R.layout.action_bar_back_title);
            titleView = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
            rightTitleView = (TextView) actionBar.getCustomView().findViewById(R.id.acitionbar_right_title);
            final Button backBtn = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);

            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    onBackPressed();
                }
            });
            //去掉logo
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so the bus stops delivering events to this
        // instance.
        EventBus.getDefault().unregister(this);
    }
}
