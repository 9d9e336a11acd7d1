/*
 * Displays the same fee-split rows as RentJiaocheFeeLogActivity, from the same Intent extras and
 * in the same layout, but through FeeSplitMsgAdapter and with the submit button hidden, so nothing
 * is sent from this screen. It still registers itself on FeeSplitAdapter's class-level listener
 * and forwards onLastSplitMile and onSplitRefresh to its own adapter. Both screens share that one
 * listener slot, so whichever registered most recently receives the callbacks.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.jiaochecheck.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.ui.button.BigButton;
import com.obvoto.careasy.baselib.gongwu.rentplatform.jiaochecheck.FeeSplitListener;
import com.obvoto.careasy.baselib.gongwu.rentplatform.jiaochecheck.adapter.FeeSplitAdapter;
import com.obvoto.careasy.baselib.gongwu.rentplatform.jiaochecheck.adapter.FeeSplitMsgAdapter;
import com.obvoto.careasy.baselib.gongwu.rentplatform.jiaochecheck.bean.JiaocheFeeLogBean;
import com.obvoto.careasy.baselib.library.utils.LogUtils;

import java.util.List;

public class RentJiaocheFeeLogMsgActivity extends BaseActivity implements View.OnClickListener, FeeSplitListener {

    private ListView listView;
    private BigButton submitButton;
    private FeeSplitMsgAdapter adapter;
    private List<JiaocheFeeLogBean> feeLogs;

    private TextView alertView;

    private String orderId;
    private String billStandardId;
    private String handModifyMile;
    private String totalMils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned ahead of super.onCreate, so the value is already set while the base class's
        // onCreate runs.
        statusBarColor = R.color.color_5E9BEB;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_rent_jiaoche_feelog);
        onSaved();
        initViews();
        // Must follow initViews, because setupAdapter and the alert visibility use the views
        // looked up there.
        readIntentExtras();
    }

    private void onSaved() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.action_taskdetails_title);
            TextView title = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
            title.setText(getResources().getString(R.string.jiaoche_feelog));
            Button btnBack = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);
            btnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        // feeLogs gives onLastSplitMile its row count, so it must stay the same list the adapter
        // was built from.
        feeLogs = (List<JiaocheFeeLogBean>) intent.getSerializableExtra("mJiaocheFeeLogBeanList");
        orderId = intent.getStringExtra("mOrderId");
        billStandardId = intent.getStringExtra("mSelectbillStandardId");
        handModifyMile = intent.getStringExtra("isHandModifyMile");
        totalMils = intent.getStringExtra("totalMils");
        setupAdapter(feeLogs);
        // Only the exact value "YES" shows the alert; null, empty or any other value hides it.
        if (!TextUtils.isEmpty(handModifyMile) && "YES".equals(handModifyMile)) {
            alertView.setVisibility(View.VISIBLE);
        } else {
            alertView.setVisibility(View.GONE);
        }
    }

    private void initViews() {
        listView = (ListView) findViewById(R.id.list);
        submitButton = (BigButton) findViewById(R.id.submit);
        alertView = (TextView) findViewById(R.id.alertView);
        submitButton.setOnClickListener(this);
        // Hidden right after its click listener is attached, so the button never reaches onClick
        // on this screen.
        submitButton.setVisibility(View.GONE);
        FeeSplitAdapter.setListener(this);
    }

    private void setupAdapter(List<JiaocheFeeLogBean> feeLogs) {
        adapter = new FeeSplitMsgAdapter(feeLogs, this, totalMils);
        listView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        v.getId();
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
        // Sets the class-level listener to null, whichever activity registered it last.
        FeeSplitAdapter.setListener(null);
        super.onDestroy();
    }

    @Override
    public void onLastSplitMile(String newMile) {
        LogUtils.log("devlog", "lastSplitMile: " + newMile);
        // Last row index, -1 when feeLogs is empty; newMile itself is only logged.
        int pos = feeLogs.size() - 1;
        adapter.getViewAt(pos, listView);
        adapter.bindLastRow(listView);
    }

    @Override
    public void onSplitRefresh() {
        adapter.findLastRowInput(listView);
    }
}
