/*
 * Screen for arranging the home travel menu. It sets up a custom action bar with a title, a hidden
 * divider, a back button and a right-hand finish label. Then it hosts TravelMenuManagerFragment in
 * menu_container. Tapping finish saves the fragment's changes and returns RESULT_OK, but only when
 * the fragment reports a change. Leaving by back saves nothing.
 */
package com.obvoto.careasy.baselib.base.maintab.common.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.maintab.common.fragment.TravelMenuManagerFragment;

/**
 * 首页出行菜单管理
 */
public class TravelMenuManagerActivity extends BaseActivity implements View.OnClickListener{

    private TextView titleView;
    private TextView rightTitleView;
    private TravelMenuManagerFragment menuFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_travel_menu_manager_activity);

        onSaved();

        // After recreation the fragment manager has already restored the fragment, so it is looked
        // up here instead of being added twice.
        if(savedInstanceState != null){
            menuFragment = (TravelMenuManagerFragment) getSupportFragmentManager().findFragmentById(R.id.menu_container);
        }
        // Covers the first launch, and also a restored state in which no fragment was found.
        if(menuFragment == null){
            menuFragment = TravelMenuManagerFragment.newInstance();
            getSupportFragmentManager().beginTransaction().add(R.id.menu_container, menuFragment).commit();
        }
    }

    private void onSaved(){
        ActionBar actionBar = getActionBar();
        if(actionBar!=null){
            actionBar.setCustomView(R.layout.action_bar_back_title);
            titleView = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
            titleView.setText(R.string.menu_all);

            actionBar.getCustomView().findViewById(R.id.divider).setVisibility(View.GONE);

            Button btnBack = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);
            btnBack.setOnClickListener(this);

            rightTitleView = (TextView) actionBar.getCustomView().findViewById(R.id.acitionbar_right_title);
            rightTitleView.setText(R.string.finish);
            rightTitleView.setOnClickListener(this);

            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.btn_title_back){
            onBackPressed();
        }else if(v.getId() == R.id.acitionbar_right_title){
            // When nothing has changed, the tap does nothing and the screen stays open.
            if(menuFragment!=null&&menuFragment.isChanged()){
                menuFragment.save();
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    /**
     * Only delegates, so leaving this way drops unsaved menu edits.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public static void start(Context context){
        Intent intent = new Intent(context, TravelMenuManagerActivity.class);
        context.startActivity(intent);
    }
}
