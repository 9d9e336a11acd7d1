/*
 * Shows a tip that includes a service time window passed in by start(). onCreate inflates the
 * layout, sets an action bar with an empty title and a back button, looks up the tip view, and
 * then onSaved fills it in. onSaved reads the two time strings from the Intent and formats them
 * into a string resource. initViews must run before onSaved, because tipView stays null until it
 * is found.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;

public class ServiceCenterFailTipActivity extends BaseActivity {

    private TextView tipView ;

    /**
     * Set only by onSaved from the Intent extras of the same names.
     */
    private String startServiceTime ;
    private String endServiceTime ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_center_tip);
        ButterKnife.bind(this);
        initActionBar();
        initViews();
        onSaved();
    }

    /**
     * The extra keys must match those read in onSaved.
     */
    public static void start(Context context, String startServiceTime, String endServiceTime) {
        Intent intent = new Intent(context, ServiceCenterFailTipActivity.class);
        intent.putExtra("startServiceTime", startServiceTime);
        intent.putExtra("endServiceTime", endServiceTime);
        context.startActivity(intent);
    }

    private void onSaved() {
        Intent intent = getIntent();
        if (null != intent) {
            startServiceTime = intent.getStringExtra("startServiceTime");
            endServiceTime = intent.getStringExtra("endServiceTime");
            // getString formats its arguments like String.format, so a missing extra appears as
            // the text "null" in the tip.
            tipView.setText(getString(R.string.serverice_center_tip_activity , startServiceTime , endServiceTime));
        }
    }

    private void initViews() {
        tipView = (TextView) findViewById(R.id.tv_tip);
    }

    private void initActionBar() {
        final ActionBar actionBar = getActionBar();
        if (null != actionBar) {
            actionBar.setCustomView(R.layout.action_bar_back_login);
            ((TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title)).setText(""); //设置标题
            ((Button) actionBar.getCustomView().findViewById(R.id.btn_title_back)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }
}
