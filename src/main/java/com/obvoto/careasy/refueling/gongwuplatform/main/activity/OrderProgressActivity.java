/*
 * Displays an order's progress. launch puts the given string under the order_progress extra, and
 * onCreate passes it to OrderProgressFragment.newInstance inside order_progress_container. The
 * action bar shows the progress title with a back button that calls onBackPressed, and the status
 * bar is white.
 */
package com.obvoto.careasy.refueling.gongwuplatform.main.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.library.utils.statusbar.ActivityStyler;
import com.obvoto.careasy.refueling.R;
import com.obvoto.careasy.refueling.gongwuplatform.main.fragment.order.OrderProgressFragment;

public class OrderProgressActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so it is already false while the base onCreate runs.
        statusBarTinted = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.refueling_order_progress_activity);
        ActivityStyler.setStatusBarColor(this, Color.WHITE);
        onSaved();

        // There is no savedInstanceState check, so after recreation a fresh fragment built from
        // the same extra replaces the restored one. The screen therefore rebuilds from the intent
        // rather than from saved fragment state.
        String orderProgressInfo = getIntent().getStringExtra("order_progress");
        getSupportFragmentManager().beginTransaction().replace(R.id.order_progress_container, OrderProgressFragment.newInstance(orderProgressInfo)).commit();
    }

    private void onSaved(){
        //头部
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.action_bar_back_title);
            ((TextView)actionBar.getCustomView().findViewById(R.id.actionbar_title)).setText(R.string.refueling_order_progress);
            actionBar.getCustomView().findViewById(R.id.divider).setVisibility(View.GONE);
            Button backBtn = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);
            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });

            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    /**
     * The extra key must match the one read in onCreate; a null string is stored as it is.
     */
    public static void launch(Context context, String orderProgressInfo) {
        Intent intent = new Intent(context, OrderProgressActivity.class);
        intent.putExtra("order_progress", orderProgressInfo);
        context.startActivity(intent);
    }
}
