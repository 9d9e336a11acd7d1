/*
 * Hosts ApplyCarFragmentForServiceCenter for a chosen service organisation. onCreate reads
 * serviceOrganId and serviceOrganName from the intent extras before building the action bar and
 * the fragment. The name becomes the title, and both values become the arguments of a newly
 * created fragment. The fragment lives in fg_content: one that already exists is shown, otherwise
 * a new one is added and the transaction is committed.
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
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.fragment.ApplyCarFragmentForServiceCenter;

/**
 * 服务机构申请用车
 */

public class ReApplyCarToServiceCenterActivityForDXBZ extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // readIntent must run before initActionBar and onSaved, because both depend on the values
        // it reads.
        setContentView(R.layout.car_easy_reconfig_applycar_rent);
        readIntent();
        initActionBar();
        onSaved();
    }

    private Intent intent;
    private Bundle bundle;
    private String serviceOrganId;
    private String serviceOrganName;
    private ApplyCarFragmentForServiceCenter serviceCenterFragment;

    private void onSaved() {
        // This local bundle hides the field of the same name and is used only as arguments for a
        // new fragment.
        Bundle bundle = new Bundle();
        bundle.putString("serviceOrganId", serviceOrganId);
        bundle.putString("serviceOrganName", serviceOrganName);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The field starts null in each new instance; a fragment restored by the manager is reused.
        if (serviceCenterFragment == null){
            serviceCenterFragment = (ApplyCarFragmentForServiceCenter) fragmentManager.findFragmentById(R.id.fg_content);
        }
        // Still null means no fragment exists yet, so a new one gets the id and name and is added.
        // Otherwise the existing one is only shown, and its arguments are left as they were.
        if (serviceCenterFragment == null){
            serviceCenterFragment = new ApplyCarFragmentForServiceCenter();
            serviceCenterFragment.setArguments(bundle);
            fragmentTransaction.add(R.id.fg_content, serviceCenterFragment);
        }else {
            fragmentTransaction.show(serviceCenterFragment);
        }
        fragmentTransaction.commit();
    }

    private void readIntent() {
        intent = getIntent();
        // If the intent or its extras are missing, both fields stay null, which leads to the
        // default title and null arguments.
        if (null != intent){
            bundle = intent.getExtras();
            if (null != bundle){
                serviceOrganId = bundle.getString("serviceOrganId");
                serviceOrganName = bundle.getString("serviceOrganName");
            }
        }
    }

    private void initActionBar() {
        ActionBar actionbar = getActionBar();
        if (actionbar == null){
            return;
        }
        actionbar.setCustomView(R.layout.action_bar_back_title);
        TextView actionbar_title = (TextView) actionbar.getCustomView().findViewById(R.id.actionbar_title);
        // A null or empty name falls back to the generic apply-car text; a long name is ellipsized
        // at the end.
        if (TextUtils.isEmpty(serviceOrganName)){
            actionbar_title.setText(getResources().getString(R.string.applycar));
        }else {
            actionbar_title.setText(serviceOrganName);
        }
        actionbar_title.setEllipsize(TextUtils.TruncateAt.END);
        Button backBtn = (Button) actionbar.getCustomView().findViewById(R.id.btn_title_back);
        actionbar_title.setFocusable(true);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button closes this activity together with the fragment it hosts.
                ReApplyCarToServiceCenterActivityForDXBZ.this.finish();
            }
        });
        actionbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
    }
}
