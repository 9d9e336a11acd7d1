/*
 * Screen for arranging the workbench menu. It hosts WorkPlateMenuManagerFragment in menu_container
 * under a custom action bar whose right-hand label is hidden. Leaving, by the back button or the
 * back key, returns RESULT_OK when the fragment reports a change. This activity calls no save
 * method of its own.
 */
package com.obvoto.careasy.baselib.base.maintab.common.activity;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.maintab.common.fragment.WorkPlateMenuManagerFragment;

/**
 * 工作台出行菜单管理
 */
public class WorkPlateMenuManagerActivity extends BaseActivity implements View.OnClickListener{

    private TextView titleView;
    private TextView rightTitleView;
    private WorkPlateMenuManagerFragment menuFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_work_plate_menu_manager_activity);

        onSaved();

        // A new fragment instance is created and added on every onCreate, with no lookup of a
        // restored one, and menuFragment always points to this new instance.
        menuFragment = WorkPlateMenuManagerFragment.newInstance();
        getSupportFragmentManager().beginTransaction().add(R.id.menu_container, menuFragment).commit();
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
            // Hidden, so user taps never reach the empty right-title branch in onClick.
            rightTitleView.setVisibility(View.GONE);


            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.btn_title_back){
            // Holds no action; the label is hidden anyway.
            onBackPressed();
        }else if(v.getId() == R.id.acitionbar_right_title){

        }
    }

    @Override
    public void onBackPressed() {
        // On a change, the screen finishes itself with RESULT_OK instead of taking the default
        // back path. Otherwise it leaves with the normal back behavior and no result is set here.
        if(menuFragment!=null&&menuFragment.isChanged()){
            setResult(RESULT_OK);
            finish();
        }else {
            super.onBackPressed();
        }
    }

}
