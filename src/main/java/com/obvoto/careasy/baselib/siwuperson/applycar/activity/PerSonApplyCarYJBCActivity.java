/*
 * Shows a single PersonApplyCarYJBCFragment inside the fg_content container, under a title bar
 * whose back button closes the screen. onCreate inflates the layout, binds the title views, then
 * attaches or shows the fragment. After that, onSaved pushes the header below the status bar and
 * makes the bar translucent on KitKat and later. onSaved depends on topLayout, which initViews
 * sets, so that order must be kept.
 */
package com.obvoto.careasy.baselib.siwuperson.applycar.activity;

import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.library.utils.StatusBarHelper;
import com.obvoto.careasy.baselib.siwuperson.applycar.fragment.PersonApplyCarYJBCFragment;

/**
 * Description： 应急备车
 */
public class PerSonApplyCarYJBCActivity extends BaseActivity {
    
    private PersonApplyCarYJBCFragment fragment;
    private TextView titleText;
    private Button backButton;
    private RelativeLayout topLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so this precedes
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // 设置内容布局
        setContentView(R.layout.car_easy_person_applycar);
        // 初始化界面
        initViews();
        // 显示Fragment
        showFragment();

        onSaved();
    }

    private void onSaved(){

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Top margin is the status bar height in pixels, or 0 if it cannot be read; for example, a
        // 72 px bar gives a 72 px offset for the header.
        params.setMargins(0, getStatusBarHeight(), 0, 0);

        topLayout.setLayoutParams(params);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            StatusBarHelper tintManager = new StatusBarHelper(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarAlpha(0.0F);
            getWindow().getDecorView().setFitsSystemWindows(true);
        }
    }

    private void initViews() {
        topLayout = (RelativeLayout) findViewById(R.id.topshow);

        titleText = (TextView) findViewById(R.id.tv_title);
        titleText.setText(R.string.yjbc);
        backButton = (Button) findViewById(R.id.btn_title_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
    }

    /**
     * 显示Fragment
     */
    private void showFragment() {
        // 开启事务
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // After the activity is recreated, the FragmentManager may already hold the fragment in
        // fg_content; reusing it avoids adding a second copy on top.
        if (fragment == null) {
            fragment = (PersonApplyCarYJBCFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.fg_content);
        }
        if (fragment == null) {
            fragment = new PersonApplyCarYJBCFragment();
            // A new fragment is added only when none exists; an existing one is just shown.
            transaction.add(R.id.fg_content, fragment);
        } else {
            transaction.show(fragment);
        }
        // 提交事务
        transaction.commit();
    }

    /**
     * Same lookup as the train screen: the platform status_bar_height dimension in pixels, or 0
     * when it is missing or any exception is thrown.
     */
    private int getStatusBarHeight() {
        try {
            Resources resources = getApplication().getResources();
            int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId != 0) {
                Log.d("hb",resources.getDimensionPixelSize(resourceId) + "hb");
                return resources.getDimensionPixelSize(resourceId);
            }
        }catch (Exception e){

        }
        return 0;
    }
}
