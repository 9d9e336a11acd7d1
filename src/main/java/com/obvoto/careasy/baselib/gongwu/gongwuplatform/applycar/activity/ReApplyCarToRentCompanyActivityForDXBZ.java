/*
 * Hosts ApplyCarFragmentForRent for a chosen service organisation. onCreate reads serviceOrganId
 * and serviceOrganName from the intent extras first, because the action bar title uses the name
 * and onSaved passes both values to the fragment as arguments. The fragment is placed in
 * fg_content only once; if a fragment is already there, it is shown instead of being added again.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.fragment.ApplyCarFragmentForRent;

/**
 * 租赁公司申请用车界面
 */

public class ReApplyCarToRentCompanyActivityForDXBZ extends BaseActivity {
    private Intent intent;
    private Bundle bundle;
    private String serviceOrganId;
    private String serviceOrganName;
    private ApplyCarFragmentForRent rentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       setContentView(R.layout.car_easy_reconfig_applycar_rent);
        // readIntent must come before initActionBar and onSaved, since both read the fields it
        // fills.
        readIntent();
        initActionBar();
        onSaved();

    }

    private void onSaved() {
        // This local bundle hides the field of the same name; it only carries the two values to a
        // newly created fragment, so a reused fragment keeps the arguments it already has.
        Bundle bundle = new Bundle();
        bundle.putString("serviceOrganId", serviceOrganId);
        bundle.putString("serviceOrganName", serviceOrganName);
        FragmentManager fragmentManager = getSupportFragmentManager();
        // After the activity is recreated, the fragment manager may already hold the fragment in
        // fg_content; reusing it avoids adding a second copy.
        rentFragment = (ApplyCarFragmentForRent) fragmentManager.findFragmentById(R.id.fg_content);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (rentFragment == null) {
            rentFragment = new ApplyCarFragmentForRent();
            rentFragment.setArguments(bundle);
            fragmentTransaction.add(R.id.fg_content, rentFragment);
        } else {
            fragmentTransaction.show(rentFragment);
        }
        fragmentTransaction.commit();
    }

    private void readIntent() {
        intent = getIntent();
        // With no intent or no extras, both values stay null; the title then falls back to the
        // default text and the fragment receives null values.
        if (null != intent) {
            bundle = intent.getExtras();
            if (null != bundle) {
                serviceOrganId = bundle.getString("serviceOrganId");
                serviceOrganName = bundle.getString("serviceOrganName");
            }
        }
    }

    private void initActionBar() {
        ActionBar actionbar = getActionBar();
        if (actionbar == null) {
            return;
        }
        actionbar.setCustomView(R.layout.action_bar_back_title);
        TextView actionbar_title = (TextView) actionbar.getCustomView().findViewById(R.id.actionbar_title);
        // A null or empty name shows the generic apply-car title; a long name is cut with an
        // ellipsis at the end.
        if (TextUtils.isEmpty(serviceOrganName)) {
            actionbar_title.setText(getResources().getString(R.string.applycar));
        } else {
            actionbar_title.setText(serviceOrganName);
        }
        actionbar_title.setEllipsize(TextUtils.TruncateAt.END);
        Button backBtn = (Button) actionbar.getCustomView().findViewById(R.id.btn_title_back);
        actionbar_title.setFocusable(true);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReApplyCarToRentCompanyActivityForDXBZ.this.finish();
            }
        });
        actionbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
    }
}
