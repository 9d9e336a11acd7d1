/*
 * Shows the reimbursement module's main layout on top of the shared BaseActivity setup, which runs
 * first.
 */
package com.obvoto.careasy.reimbursement;

import android.os.Bundle;

import com.obvoto.careasy.baselib.base.BaseActivity;

public class MainActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reimbursement_activity_main);
    }
}
