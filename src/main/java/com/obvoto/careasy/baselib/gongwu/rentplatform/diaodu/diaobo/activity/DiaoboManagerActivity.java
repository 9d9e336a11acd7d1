/*
 * Tabbed list of allocation orders built on IndicatorFragmentActivity. getInitialTab registers
 * three fragment tabs, and the action bar shows a title passed in by the caller. start puts
 * titleName into the intent, onSaved copies it into the field, and initActionBar sets it as the
 * title.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.diaobo.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.viewpager.IndicatorFragmentActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.diaobo.fragment.HasDiaoboFragment;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.diaobo.fragment.NoDiaoBoFragment;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.diaobo.fragment.RefuseDiaoboFragment;

import java.util.List;

public class DiaoboManagerActivity extends IndicatorFragmentActivity {

    private String titleName;

    public static void start(Context context, String titleName) {
        Intent intent = new Intent(context, DiaoboManagerActivity.class);
        intent.putExtra("titleName", titleName);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate and reads titleName, so the title appears only if onSaved has
        // already stored it by then.
        initActionBar();
    }

    /** 修改actionbar */
    private void initActionBar() {

        ActionBar actionBar = getActionBar();
        if (null != actionBar) {
            actionBar.setCustomView(R.layout.action_bar_back_login);

            TextView titleTextView = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
            View viewById = actionBar.getCustomView().findViewById(R.id.divider);
            viewById.setVisibility(View.GONE);
            titleTextView.setText(titleName);
            Button backButton = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    @Override
    protected void onSaved() {
        titleName = getIntent().getStringExtra("titleName");
    }

    @Override
    protected int getInitialTab(List<TabInfo> tabs) {

        // Each newInstance call builds a fragment only to get its class. TabInfo receives that
        // class with ids 0 to 2 in display order.
        tabs.add(new TabInfo(0, getString(R.string.diaobo_weidiaobo), NoDiaoBoFragment.newInstance().getClass()));
        tabs.add(new TabInfo(1, getString(R.string.diaobo_hasdiaobo), HasDiaoboFragment.newInstance().getClass()));
        tabs.add(new TabInfo(2, getString(R.string.diaobo_jujue), RefuseDiaoboFragment.newInstance().getClass()));

        // Returning 0 picks the NoDiaoBoFragment tab, the one registered with id 0.
        return 0;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
