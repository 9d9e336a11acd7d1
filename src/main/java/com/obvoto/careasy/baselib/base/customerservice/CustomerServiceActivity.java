/*
 * Shows the customer-service screen: a custom action bar titled with the contact-custom string,
 * whose back button finishes the activity, above an ActualCustomServiceFragment placed in
 * frame_root. onCreate sets the layout first, because both the action bar setup and the fragment
 * transaction need views from it.
 */
package com.obvoto.careasy.baselib.base.customerservice;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.actualtime.fragment.ActualCustomServiceFragment;

public class CustomerServiceActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_service);
        onSaved();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment fragment = new ActualCustomServiceFragment();
        transaction.replace(R.id.frame_root, fragment);
        transaction.commit();
    }
    /**
     * Requires the theme to supply an action bar, since the result of getActionBar is used
     * directly. The custom title layout must contain actionbar_title and btn_title_back.
     */
    private void onSaved(){
        ActionBar actionBar = getActionBar();
        actionBar.setCustomView(R.layout.car_easy_rent_action_bar_title);
        TextView textView = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
        textView.setText(getResources().getString(R.string.contactcustom));
        Button back = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // With only DISPLAY_SHOW_CUSTOM set, the default title and home icon are hidden and only
        // the custom view shows.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
    }
}
