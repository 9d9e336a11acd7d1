/*
 * Shows an editable copy of an existing order. The order string from the launch intent goes to
 * ApplyMainFragment.newInstanceWithOrder inside modify_order_container. The screen has a white
 * status bar and a custom action bar whose back button behaves like the system back.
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
import com.obvoto.careasy.refueling.gongwuplatform.main.fragment.ApplyMainFragment;

public class ModifyOrderActivity extends BaseActivity implements ApplyMainFragment.OnFragmentInteractionListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the flag already holds false while the base onCreate runs.
        statusBarTinted = false;
        super.onCreate(savedInstanceState);
        ActivityStyler.setStatusBarColor(this, Color.WHITE);
        setContentView(R.layout.refueling_modify_order_activity);
        onSaved();

        // On recreation the fragment manager restores the fragment with its state, so a new one is
        // created only on first launch; replacing it again would drop the user's edits.
        if (savedInstanceState == null) {
            String order = getIntent().getStringExtra("order");

            // If the extra is missing, null is passed on as the order.
            getSupportFragmentManager().beginTransaction().replace(R.id.modify_order_container, ApplyMainFragment.newInstanceWithOrder(order)).commit();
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

            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }
}
