/*
 * Lists the organizations saved for the signed-in user and lets the user choose one as the
 * default. The list is read from the "loginBusinessOrganDTOList" JSON in the "user_info_car"
 * preferences and shown through an OrganAdapter. Tapping an entry sends that entry's organId and
 * deploySign to the server. On a "success" reply the whole list is written back with only the
 * tapped entry flagged as default, and the activity closes.
 */
package com.obvoto.careasy.baselib.base.mysetting.activity;

import android.app.ActionBar;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.login.bean.LoginBusinessOrganDTOBean;
import com.obvoto.careasy.baselib.base.mysetting.adapter.OrganAdapter;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.view.ExtendedListView;
import com.obvoto.careasy.personalcar.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DefaultRoleSettingActivity extends BaseActivity{
    private SharedPreferences sp;
    /**
     * The one list instance shared by the adapter, the click handler and saveDefaultRole.
     * Positions from the list view index straight into it.
     */
    private List<LoginBusinessOrganDTOBean> list = new ArrayList<LoginBusinessOrganDTOBean>();
    @BindView(R.id.rl_search_chat)
    ExtendedListView listview;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_default_role_setting);
        // Binding has to come first, because initAdapter and onSaved both use listview. initData
        // fills the list before the adapter is built over it.
        ButterKnife.bind(this);
        initActionBar();
        initData();
        initAdapter();
        onSaved();
    }

    private void onSaved() {
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                            @Override
                                            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // With no entries, a tap sends no request.
                if (list != null && list.size() != 0) {
                    String deploySign = list.get(position).getDeploySign();
                    String organId = list.get(position).getOrganId();
                    Map<String,String> map = new HashMap<String,String>();
                    map.put("organId",organId);
                    map.put("deploySign",deploySign);
                    RequestTask requestTask = new RequestTask(DefaultRoleSettingActivity.this,null);
                    requestTask.setLoadingMode(0);
                    requestTask.setCallback(new RequestTask.RequestCallback() {
                        @Override
                        public void onResult(Map<String, Object> result, Map<String, String> error) {
                            // A null result gets no toast and no save. A non-empty message is
                            // toasted on success and on failure alike.
                            if(result != null){
                                String state = (String) result.get("result");
                                String message = (String) result.get("message");
                                if(!JsonUtils.isEmpty(message)){
                                    showToast(message);
                                }
                                if("success".equals(state)){
                                    // The default is stored locally only after the server reports
                                    // success.
                                    saveDefaultRole(position);
                                }
                            }
                        }
                    });
                    requestTask.execute(CarEasyApiConstants.updateDefaultLoginPlatformUrl, map);
                }
            }
        });


    }

    /**
     * Rebuilds the saved list in its existing order, copying each entry's fields and setting
     * defaultOrganSwitch. For example, with three entries and a tap on position 1, the flags
     * become NO, YES, NO. The result replaces the preference that initData reads, and then the
     * activity finishes.
     */
    private void saveDefaultRole(int currentPostion) {
        HashMap<String, String> map = new HashMap<>();
        JSONArray json = new JSONArray();

        for (int i = 0; i < list.size(); i++) {
            LoginBusinessOrganDTOBean mBean = list.get(i);
            JSONObject obj = new JSONObject();
            try {
                obj.put("organId", mBean.getOrganId());
                obj.put("organName", mBean.getOrganName());
                obj.put("deptName", mBean.getDeptName());
                obj.put("roleType", mBean.getRoleType());
                obj.put("userRealName", mBean.getUserRealName());
                obj.put("deploySign", mBean.getDeploySign());
                obj.put("isDriver", mBean.getIsDriver());
                obj.put("serviceUrl", mBean.getServiceUrl());
                obj.put("authId", mBean.getAuthId());
                obj.put("platformType", mBean.getPlatformType());
                if(i==currentPostion){
                    obj.put("defaultOrganSwitch","YES");
                }else{
                    obj.put("defaultOrganSwitch","NO");
                }
                json.put(i, obj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        map.put("loginBusinessOrganDTOList", json.toString());
        CommonUtils.saveToPreferences(DefaultRoleSettingActivity.this, map, "user_info_car");
        DefaultRoleSettingActivity.this.finish();

    }

    private void initAdapter() {
        OrganAdapter myOrganAdapter = new OrganAdapter(list, this);
        listview.setAdapter(myOrganAdapter);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        sp = CommonUtils.getPreferences(this, "user_info_car");
        // A missing key yields "", which leaves the list empty.
        String json = sp.getString("loginBusinessOrganDTOList", "");
        TypeToken<List<LoginBusinessOrganDTOBean>> typeToken = new TypeToken<List<LoginBusinessOrganDTOBean>>() {
        };
        // Clearing first keeps a repeated call from appending duplicate entries.
        list.clear();
        if (!JsonUtils.isEmpty(json)) {
            list.addAll(JsonUtils.fromJson(json, typeToken));
        }
    }

    private void initActionBar() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.action_bar_back_login);
            TextView mActionBarTitle = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
            mActionBarTitle.setText(getString(R.string.update_my_default_role));
            Button backBtn = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);
            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Back goes through the normal back handling rather than a custom page change.
                    DefaultRoleSettingActivity.this.onBackPressed();
                }
            });
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }
}
