/*
 * Shows the detail of one notice or announcement. start() packs an info id and an int flag into
 * the launching intent. onCreate() sets up a custom action bar, reads both values back and hands
 * them to a NotificationAnnouncementDetailPage, which becomes the whole content view. The
 * action-bar setup must run before the title is set, because it is what fills titleView.
 */
package com.obvoto.careasy.baselib.base.mymessage.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.mymessage.page.NotificationAnnouncementDetailPage;

/**
 * 通知公告详情
 */
public class DetailNotificationActivity extends BaseActivity
{
    private String infoId;
    private int flag;

    private TextView titleView;

    /**
     * 启动本activity的方法
     */
    public static void start(Context context, String infoId, int flag)
    {
        // Both extras go into one Bundle under the keys "infoId" and "flag", and onCreate reads
        // them back under the same names.
        Intent intent = new Intent(context, DetailNotificationActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("infoId", infoId);
        bundle.putInt("flag", flag);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Runs first so that titleView is set before the check below. Without an action bar,
        // titleView stays null and the title is skipped.
        onSaved();
        Bundle bundle = getIntent().getExtras();
        // With no extras, infoId stays null and flag stays 0, and both are still passed to
        // loadDetail.
        if (bundle != null)
        {
            infoId = bundle.getString("infoId");
            flag = bundle.getInt("flag");
        }

        if (titleView != null) {
            titleView.setText(getResources().getString(R.string.my_message_notification_announcement));
        }

        // init() is called before loadDetail(), and the page then becomes the content view in
        // place of any XML layout.
        NotificationAnnouncementDetailPage pv = new NotificationAnnouncementDetailPage(this);
        pv.init();
        pv.loadDetail(infoId, flag);

        setContentView(pv);
    }

    private void onSaved() {
        final ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.action_bar_back_title);
            titleView = (TextView) actionBar.getCustomView()
                    .findViewById(R.id.actionbar_title);
            Button btn = (Button) actionBar.getCustomView().findViewById(
                    R.id.btn_title_back);
            btn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            actionBar.setDisplayOptions(actionBar.DISPLAY_SHOW_CUSTOM);
        }
    }
}
