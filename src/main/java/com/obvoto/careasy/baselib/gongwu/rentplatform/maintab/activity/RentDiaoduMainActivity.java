/*
 * Shows the rental-platform dispatch menu as a grid of service tiles and opens the matching screen
 * when a tile is tapped. onCreate reads two task counts from the launching intent and the role
 * type from the "user_info_car" preferences, then builds the tile list from the label and icon
 * arrays in CarEasyApiConstants. For the RENT role, the emergency tile is dropped, and the
 * transfer-manager tile is kept only when CarEasyApplication.cityName equals "YES". The filtered
 * list feeds both the grid adapter and the click handler, which picks a target screen by the
 * tile's display name.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.maintab.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.CarEasyApplication;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.baseadapter.adapter.BaseServiceAdapter;
import com.obvoto.careasy.baselib.base.baseadapter.bean.BaseServiceBean;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.rentplatform.carregistration.activity.CarRegistrationActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.activity.NewCarStatusActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.activity.NewDriverStatusActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.diaobo.activity.DiaoboManagerActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.serverpoint.activity.ServerPointActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.jiaochecheck.activity.RentJiaoCarVerifyActivity;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.view.NoScrollGridView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 租车平台 调度管理
 * */
public class RentDiaoduMainActivity extends BaseActivity{

    /**
     * Read from the "paichetasknum" extra, so it is null when the launching intent lacks it; it
     * goes to the grid as the second entry of the counts list.
     */
    private String paiCheTaskNum;
    /**
     * Read from the "jiaochetasknum" extra, null when absent; it goes to the grid as the first
     * entry of the counts list.
     */
    private String jiaoCheTaskNum;
    /**
     * Defaults to an empty string when the preference is missing, and then no tiles are filtered
     * out.
     */
    private String roleType;

    private NoScrollGridView intentTaskNums;
    /**
     * Backing list reused by every build; buildServiceList clears and refills it, and
     * loadServiceList returns this same object.
     */
    private List<BaseServiceBean> allServices = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because the grid lookup needs it.
        this.setContentView(R.layout.car_easy_rent_new_diaodu_main);
        // This order is required: initGridView needs the extras read here and the grid view found
        // by initViews.
        onSaved();
        initActionBar();
        initViews();
        initGridView();
    }

    private void onSaved(){
        Intent intent = getIntent();
        paiCheTaskNum = intent.getStringExtra("paichetasknum");
        jiaoCheTaskNum = intent.getStringExtra("jiaochetasknum");
        roleType = CommonUtils.getSharedPreferences(this,"user_info_car").getString("role_type", "");
    }

    private void initActionBar(){
        ActionBar actionBar = this.getActionBar();
        if (actionBar != null){
            actionBar.setCustomView(R.layout.car_easy_rent_action_bar_title);
            ((TextView)actionBar.getCustomView().findViewById(R.id.actionbar_title)).setText(this.getResources().getString(R.string.dioadu));
            ((Button)actionBar.getCustomView().findViewById(R.id.btn_title_back)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // Shows only the custom view, so the default title and home elements are hidden.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    private void initViews(){
        intentTaskNums = (NoScrollGridView) findViewById(R.id.grid_view);
    }


    /**
     * Same list object as allServices; the adapter and the click listener share it, so a click
     * position refers to the tile shown at that position.
     */
    private List<BaseServiceBean> visibleServices;
    private void initGridView(){
        roleType = CommonUtils.getSharedPreferences(this,"user_info_car").getString("role_type", "");
        visibleServices = loadServiceList();
        List<String> intentTaskNumsShows = new ArrayList<String>();
        // Order matters: the first entry is the jiaoche count and the second is the paiche count;
        // either may be null.
        intentTaskNumsShows.add(0, jiaoCheTaskNum);
        intentTaskNumsShows.add(1, paiCheTaskNum);

        BaseServiceAdapter baseServiceAdapter = new BaseServiceAdapter(RentDiaoduMainActivity.this, visibleServices, intentTaskNumsShows);
        intentTaskNums.setAdapter(baseServiceAdapter);


        intentTaskNums.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Matches by localized label rather than by id, because id is the index in the
                // full array: once one tile is removed, every later tile's position is one less
                // than its id. A label with no branch below, such as the emergency tile, does
                // nothing on click.
                String clikeString = visibleServices.get(position).getName();
                if (getString(R.string.jiaoche_shenhe).equals(clikeString)){
                    Intent intent = new Intent(RentDiaoduMainActivity.this, RentJiaoCarVerifyActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("titlename", getResources().getString(R.string.jiaocheshenhe));
                    intent.putExtras(bundle);
                    startActivity(intent);
                }else if (getString(R.string.dingdanDiaodu).equals(clikeString)){
                    // Opens the target through an ARouter path, with no extras.
                    ARouter.getInstance().build("/dispatchingmodule/rentplatform/NewRentDiaoduCarActivity")
                            .navigation(RentDiaoduMainActivity.this);
                }else if (getString(R.string.driver_status).equals(clikeString)){
                    Intent intent = new Intent(RentDiaoduMainActivity.this, NewDriverStatusActivity.class);
                    intent.putExtra("titlename", getResources().getString(R.string.driver_status));
                    // Passes "rent" to tell the status screen which platform it serves.
                    intent.putExtra("platform", "rent");
                    startActivity(intent);
                }else if (getString(R.string.car_status).equals(clikeString)){
                    Intent intent = new Intent(RentDiaoduMainActivity.this, NewCarStatusActivity.class);
                    startActivity(intent);
                }else if (getString(R.string.servicepoint).equals(clikeString)){
                    ServerPointActivity.start(RentDiaoduMainActivity.this, getResources().getString(R.string.servicepoint), "rent");
                }else if (getString(R.string.diaobo_manager).equals(clikeString)){
                    DiaoboManagerActivity.start(RentDiaoduMainActivity.this, getResources().getString(R.string.diaobo_manager));
                }else if (getString(R.string.car_registration).equals(clikeString)){
                    CarRegistrationActivity.start(RentDiaoduMainActivity.this, getResources().getString(R.string.car_registration));
                }
            }
        });
    }


    private List<BaseServiceBean> loadServiceList(){
        buildServiceList();
        // Filtering applies only when the role is exactly "RENT"; any other role, including the
        // empty default, sees every tile.
        if ("RENT".equals(roleType)){
            // Iterator.remove is used so that removing during traversal does not throw
            // ConcurrentModificationException.
            Iterator<BaseServiceBean> iterator = allServices.iterator();
            while (iterator.hasNext()){
                BaseServiceBean baseServiceBean = iterator.next();
                if (getString(R.string.emergency).equals(baseServiceBean.getName())){
                    iterator.remove();
                }
                // The literal is on the left, so a null cityName also removes the transfer-manager
                // tile instead of throwing.
                if (getString(R.string.diaobo_manager).equals(baseServiceBean.getName()) && !"YES".equals(CarEasyApplication.cityName)){
                    iterator.remove();
                }
            }
        }
        return allServices;
    }


    private void buildServiceList(){
        // Clearing first makes each call rebuild the list instead of appending duplicates.
        allServices.clear();
        for (int i = 0; i < CarEasyApiConstants.dispatchManageLabelIds.length; i++){
            BaseServiceBean baseServiceBean = new BaseServiceBean();
            // The id is the index in the constant arrays and is not renumbered after later
            // filtering.
            baseServiceBean.setId(i);
            baseServiceBean.setName(getString(CarEasyApiConstants.dispatchManageLabelIds[i]));
            // Reads the icon array at the same index, so it must be at least as long as the label
            // array, or an ArrayIndexOutOfBoundsException is thrown.
            baseServiceBean.setImgid(CarEasyApiConstants.dispatchManageIcons[i]);
            allServices.add(baseServiceBean);
        }
    }



}
