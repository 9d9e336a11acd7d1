/*
 * Shows the fee detail screen: it sets the fee detail layout and installs a custom action bar with
 * the fee detail title and a back button that finishes the activity. onCreate calls four setup
 * methods in a fixed order, and only setupActionBar changes anything.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.activity;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;

/**
 * 费用详情  NewOrderFeeDetailActivity
 */
public class NewOrderFeeDetailActivity extends BaseActivity {
    private TextView actionBarTitle;
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_person_fee_detail);
        bindViews();
        onSaved();
        setupActionBar();
        setupData();
    }

    private void onSaved(){

    }

    private void setupData(){

    }

    private void setupActionBar(){
        ActionBar actionBar = getActionBar();
        // getActionBar returns null for themes without an action bar, and in that case the screen
        // shows no title or back button.
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.action_bar_back_title);
            actionBarTitle = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
            actionBarTitle.setText(getResources().getString(R.string.feedetail));
            Button mBack = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);
            mBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            // Setting only DISPLAY_SHOW_CUSTOM replaces the other display options, so the custom
            // layout supplies the whole bar.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    private void bindViews(){

    }
}
