package com.obvoto.careasy.baselib.base.maintab.common.activity;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obvoto.careasy.baselib.AppResources.IdRes;
import com.obvoto.careasy.baselib.AppResources.LayoutRes;
import com.obvoto.careasy.baselib.AppResources.StringRes;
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
        setContentView(LayoutRes.car_easy_work_plate_menu_manager_activity);

        onSaved();

        menuFragment = WorkPlateMenuManagerFragment.newInstance();
        getSupportFragmentManager().beginTransaction().add(IdRes.menu_container, menuFragment).commit();
    }

    private void onSaved(){
        ActionBar actionBar = getActionBar();
        if(actionBar!=null){
            actionBar.setCustomView(LayoutRes.action_bar_back_title);
            titleView = (TextView) actionBar.getCustomView().findViewById(IdRes.actionbar_title);
            titleView.setText(StringRes.menu_all);

            actionBar.getCustomView().findViewById(IdRes.divider).setVisibility(View.GONE);

            Button btnBack = (Button) actionBar.getCustomView().findViewById(IdRes.btn_title_back);
            btnBack.setOnClickListener(this);

            rightTitleView = (TextView) actionBar.getCustomView().findViewById(IdRes.acitionbar_right_title);
            rightTitleView.setText(StringRes.finish);
            rightTitleView.setOnClickListener(this);
            // The finish button is hidden, so changes are reported only through back.
            rightTitleView.setVisibility(View.GONE);


            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == IdRes.btn_title_back){
            onBackPressed();
        }else if(v.getId() == IdRes.acitionbar_right_title){

        }
    }

    @Override
    public void onBackPressed() {
        // Back returns RESULT_OK when the fragment reports changes; this screen does not call save
        // itself.
        if(menuFragment!=null&&menuFragment.isChanged()){
            setResult(RESULT_OK);
            finish();
        }else {
            super.onBackPressed();
        }
    }

}
