/*
 * Shows a help tutorial screen made of a single image, reachable through the ARouter path in its
 * @Route annotation. onCreate inflates the layout, builds a custom action bar whose title comes
 * from the help_tutorial string and whose back button acts like the system back key, and then has
 * Glide fetch a fixed remote image into the ImageView.
 */
package com.obvoto.careasy.personaltravel.alarm.activity;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.Glide;
import com.obvoto.careasy.baselib.base.BaseActivity;

/**
 * 帮助教程界面
 */
@Route(path = "/personaltravel/alarm/activity/OnlineHelpTutorialActivity")
public class OnlineHelpTutorialActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.obvoto.careasy.personaltravel.R.layout.car_easy_help_tutorial_activity);
        initActionBar();
        onSaved();
    }

    /**
     * Glide loads the picture asynchronously and ties the request to this activity's lifecycle, so
     * the download does not block onCreate.
     */
    private void onSaved(){
        ImageView imageView = findViewById(com.obvoto.careasy.personaltravel.R.id.iv_help_tutorial);
        Glide.with(this).load("http://pics.carservice.example/app/apply/status/OneKeySOSTips.jpg").into(imageView);
    }

    /**
     * 初始化actionBar
     */
    private void initActionBar() {
        ActionBar actionBar = getActionBar();
        if(actionBar != null){
            actionBar.setCustomView(com.obvoto.careasy.personaltravel.R.layout.action_bar_back_login);
            TextView textView = actionBar.getCustomView().findViewById(com.obvoto.careasy.personaltravel.R.id.actionbar_title);
            textView.setText(getString(com.obvoto.careasy.personaltravel.R.string.help_tutorial));
            Button backButton = actionBar.getCustomView().findViewById(com.obvoto.careasy.personaltravel.R.id.btn_title_back);

            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            // Only the custom view is shown; the default title and home icon are switched off by
            // these display options.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }
}
