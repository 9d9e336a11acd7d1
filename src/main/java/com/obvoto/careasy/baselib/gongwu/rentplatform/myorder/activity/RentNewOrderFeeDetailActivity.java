/*
 * Shows the fee-detail screen for a rent order, using the car_easy_person_fee_detail layout and a
 * custom action bar. onCreate sets the layout first, then runs the setup steps, and the action-bar
 * step installs a title and a back button that closes the activity.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.myorder.activity;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;

public class RentNewOrderFeeDetailActivity extends BaseActivity {
    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_person_fee_detail);
        initViews();
        onSaved();
        initActionBar();
        initExtras();
    }

    private void onSaved() {

    }

    private void initExtras() {
    }

    private void initActionBar() {
        // getActionBar can return null, for example under a theme without an action bar; in that
        // case no title or back button is set up.
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.action_bar_back_title);
            titleView = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
            //设置标题内容
            titleView.setText(getResources().getString(R.string.feedetail));
            // 绑定返回操作
            Button btnTitleBack = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);
            btnTitleBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // Showing only the custom view replaces the default title and home areas with the
            // back/title layout installed above.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    private void initViews() {
    }
}
