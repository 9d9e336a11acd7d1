/*
 * Shows the success state of an insurance request by revealing the result block of a shared
 * layout. About one second later it asks ActivityLifecycleTracker to finish the insurance flow's
 * screens, including this one.
 */
package com.obvoto.careasy.baselib.siwuperson.insurance.activity;

import android.app.ActionBar;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.library.utils.ActivityLifecycleTracker;

/**
 * 投保结果页面
 */

public class InsureResultActivity extends BaseActivity {
    private Button backButton;
    private ActionBar actionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insure_detail);

        initContent();
        initActionBar();
        onSaved();
    }

    /**
     * new Handler() here binds to the main thread's looper, because onCreate runs on the main
     * thread. The finish calls therefore run there after 1000 ms, which leaves the success page
     * visible for about a second.
     */
    private void onSaved() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ActivityLifecycleTracker.getInstance().finishActivity(InsuranceCorpActivity.class);
                ActivityLifecycleTracker.getInstance().finishActivity(InsureDetailActivity.class);
                ActivityLifecycleTracker.getInstance().finishActivity(InsureActivity.class);
                ActivityLifecycleTracker.getInstance().finishActivity(InsureForOtherActivity.class);
                ActivityLifecycleTracker.getInstance().finishActivity(InsureResultActivity.class);
            }
        }, 1000);
    }

    private void initActionBar() {
        actionBar = getActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.action_bar_back_login);
        backButton = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);
        TextView titleTextView = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
        titleTextView.setText("投保成功");
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InsureResultActivity.this.finish();
            }
        });
    }

    /**
     * The layout holds both a content block and a result block, and only the result block is shown
     * here.
     */
    private void initContent() {
        LinearLayout contentLayout = (LinearLayout) findViewById(R.id.ll_content);
        LinearLayout resultLayout = (LinearLayout) findViewById(R.id.ll_result);
        contentLayout.setVisibility(View.INVISIBLE);
        resultLayout.setVisibility(View.VISIBLE);

    }
}
