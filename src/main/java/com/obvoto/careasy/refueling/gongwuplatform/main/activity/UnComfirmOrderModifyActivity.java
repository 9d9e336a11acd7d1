/*
 * Opens the modify form for an order awaiting confirmation. The order string from the launch
 * intent goes to UnConfirmOrderModifyFragment.newInstance inside modify_order_container, which is
 * the same layout ModifyOrderActivity uses. The status bar is white, and the action bar carries
 * the modify-order title with a back button that calls onBackPressed.
 */
package com.obvoto.careasy.refueling.gongwuplatform.main.activity;

import android.app.ActionBar;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.library.utils.statusbar.ActivityStyler;
import com.obvoto.careasy.refueling.R;
import com.obvoto.careasy.refueling.gongwuplatform.main.fragment.UnConfirmOrderModifyFragment;

/**
 *
 * 待確認狀態下修改申請信息
 *
 */

public class UnComfirmOrderModifyActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so it is already false when the base onCreate runs.
        statusBarTinted = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.refueling_modify_order_activity);
        ActivityStyler.setStatusBarColor(this, Color.WHITE);

        onSaved();

        // A screen recreated with saved state keeps its restored fragment and the user's edits.
        if (savedInstanceState == null) {
            // The order extra may be missing, in which case null is passed to the fragment.
            String order = getIntent().getStringExtra("order");

            getSupportFragmentManager().beginTransaction().replace(R.id.modify_order_container, UnConfirmOrderModifyFragment.newInstance(order)).commit();
        }

    }

    private void onSaved(){
        //头部
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.action_bar_back_title);
            ((TextView)actionBar.getCustomView().findViewById(R.id.actionbar_title)).setText(R.string.refueling_modify_order);
            actionBar.getCustomView().findViewById(R.id.divider).setVisibility(View.GONE);
            Button backBtn = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);
            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });

            // Shows only the custom bar view, dropping the default title and home options.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

}
