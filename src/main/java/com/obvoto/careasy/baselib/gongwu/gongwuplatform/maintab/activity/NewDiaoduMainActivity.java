/*
 * Builds the dispatch menu grid. onCreate reads two task counts from the launching intent and sets
 * up a custom action bar with a back button. It then fills the grid from the constant label and
 * icon arrays. The list is rebuilt on each setup, and for the LOGISTICS role read from the
 * user_info_car preferences three entries are removed before it reaches BaseServiceAdapter. A tap
 * is routed by comparing the tapped item's display name with string resources, and a name with no
 * matching branch does nothing.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.maintab.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.baseadapter.adapter.BaseServiceAdapter;
import com.obvoto.careasy.baselib.base.baseadapter.bean.BaseServiceBean;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.emergency.activity.NewEmergencyActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.jiaochecheck.activity.JiaoCarVerifyActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.activity.NewCarStatusActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.activity.NewDriverStatusActivity;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.LogUtils;
import com.obvoto.careasy.baselib.view.NoScrollGridView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NewDiaoduMainActivity extends BaseActivity {

    /**
     * Holds the list the grid shows. It is the same instance as allServices, so a click position
     * indexes exactly the list the adapter renders.
     */
    private List<BaseServiceBean> serviceList;
    private List<BaseServiceBean> allServices = new ArrayList<>();
    /**
     * Both counts come from intent extras and are null when the launching screen did not supply
     * them.
     */
    private String scheduleTaskNum;
    private String handoverTaskNum;
    private NoScrollGridView gridView;
    private String roleType;
    private String haveCarCompile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_rent_new_diaodu_main);
        // Order matters: the task counts must be read before setupGridAdapter hands them to the
        // adapter, and initGridView must find the grid before an adapter is set on it.
        onSaved();
        initActionBar();
        initGridView();
        setupGridAdapter();
    }

    private void onSaved(){
        Intent intent = getIntent();
        scheduleTaskNum = intent.getStringExtra("paichetasknum");
        handoverTaskNum= intent.getStringExtra("jiaochetasknum");

    }

    private void initActionBar() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.car_easy_rent_action_bar_title);
            //设置标题名称
            ((TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title)).setText(getResources().getString(R.string.dioadu));
            ((Button) actionBar.getCustomView().findViewById(R.id.btn_title_back)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // Only the custom view is shown, in place of the default title and home elements.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }


    private void initGridView() {
        gridView = (NoScrollGridView) findViewById(R.id.grid_view);
    }

    private void setupGridAdapter() {
        SharedPreferences userInfo = CommonUtils.getSharedPreferences(this, "user_info_car");
        // A missing preference yields an empty string, so roleType then never matches LOGISTICS
        // and the full list is shown.
        roleType = userInfo.getString("role_type", "");
        haveCarCompile = userInfo.getString("isHaveCarCompile","");

        serviceList = filterServices();

        // The adapter receives the handover count at index 0 and the schedule count at index 1.
        List<String> taskNums = new ArrayList<>();
        taskNums.add(0, handoverTaskNum);
        taskNums.add(1, scheduleTaskNum);
        BaseServiceAdapter baseServiceAdapter = new BaseServiceAdapter(this, serviceList, taskNums);
        gridView.setAdapter(baseServiceAdapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // Dispatch is by localized display name, not by id, so each branch's resource must
                // produce the same text as the label resource loadAllServices used for that item.
                String name = serviceList.get(position).getName();
                if (getString(R.string.jiaoche_shenhe).equals(name)) {
                    Intent intent = new Intent(NewDiaoduMainActivity.this, JiaoCarVerifyActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("titlename", getResources().getString(R.string.jiaocheshenhe));
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else if (getString(R.string.dingdanDiaodu).equals(name)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("titlename", getResources().getString(R.string.dingdanDiaodu));
                    // Order dispatch is opened through ARouter by route path, with the title
                    // bundle attached, rather than by an explicit class reference.
                    com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/dispatchingmodule/gongwuplatform/DiaoDuCarActivity").with(bundle).navigation(NewDiaoduMainActivity.this);
                } else if (getString(R.string.driver_status).equals(name)) {
                    Intent intent = new Intent(NewDiaoduMainActivity.this, NewDriverStatusActivity.class);
                    intent.putExtra("titlename", getResources().getString(R.string.driver_status));
                    // The driver-status screen is given an empty platform extra.
                    intent.putExtra("platform", "");
                    startActivity(intent);
                } else if (getString(R.string.car_status).equals(name)) {
                    Intent intent = new Intent(NewDiaoduMainActivity.this, NewCarStatusActivity.class);
                    startActivity(intent);
                }else if(getString(R.string.emergency).equals(name)){
                    launchActivity(NewEmergencyActivity.class);
                }
            }
        });

    }

    /**
     * 角色为 LOGISTICS 时，隐藏 服务点维护、车辆登记、调拨管理
     */
    private List<BaseServiceBean> filterServices() {
        // allServices is cleared and rebuilt on every call, so running the setup again never
        // duplicates entries.
        loadAllServices();
        if ("LOGISTICS".equals(roleType)) {
            Iterator<BaseServiceBean> iterator = allServices.iterator();
            while (iterator.hasNext()) {
                BaseServiceBean next = iterator.next();
                LogUtils.debug("zkml", " name1->" + getString(R.string.diaobo_manager) + " name2-> " + next.getName());
                if (getString(R.string.diaobo_manager).equals(next.getName())) {
                    // Removal goes through the iterator, so the list can shrink during the walk
                    // without a ConcurrentModificationException.
                    iterator.remove();
                }
                if (getString(R.string.servicepoint).equals(next.getName())) {
                    iterator.remove();
                }
                if (getString(R.string.car_registration).equals(next.getName())) {
                    iterator.remove();
                }
            }
        }
        // The field itself is returned, so serviceList and allServices refer to one list.
        return allServices;
    }

    private void loadAllServices() {
        allServices.clear();
        // The label and icon arrays are read in parallel by index, so the icon array must be at
        // least as long as the label array. Each bean's id is its index in the full array. After
        // LOGISTICS filtering the ids can have gaps: removing the item at index 2 leaves ids 0, 1,
        // 3.
        for (int i = 0; i < CarEasyApiConstants.dispatchManageLabelIds.length; i++) {
            BaseServiceBean bean = new BaseServiceBean();
            bean.setId(i);
            bean.setName(getString(CarEasyApiConstants.dispatchManageLabelIds[i]));
            bean.setImgid(CarEasyApiConstants.dispatchManageIcons[i]);
            allServices.add(bean);
        }
    }

}
