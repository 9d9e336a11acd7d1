/*
 * Base screen for this module. Before the base class's onCreate runs, it stores itself as the
 * activity context, asks for a transparent, untinted status bar and removes the title bar.
 */
package com.obvoto.careasy.organaffairs.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import com.obvoto.careasy.baselib.base.BaseActivity;

public class DecorateActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        activity = this;
        transparentStatusBar = true;
        statusBarTinted = false;
        // Window features must be requested before any content view is set, so this stays ahead of
        // super.onCreate and the subclass's setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
    }

    protected Context activity;

}
