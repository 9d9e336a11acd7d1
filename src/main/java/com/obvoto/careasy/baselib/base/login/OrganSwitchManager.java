/*
 * Reads the stored organization list and login-user JSON from the "user_info_car" preferences,
 * picks the platform mode from the organization flagged as default, and writes a flattened
 * user-info map back to the same preferences while setting CarEasyApiConstants.gongwuPlatformCode.
 * Callers are expected to run load(activity, ...) first, because it supplies the context and data,
 * then optionally setMainTab, then bindViews, which saves for the current mode and shows a
 * drop-down when two or more organizations exist. Picking an entry in that drop-down posts a
 * change-organization request. On success, the response "model" replaces the login JSON, the mode
 * and preferences are rewritten, the tab callback fires, a SwitchOrganEvent is posted on EventBus
 * and the Udesk XMPP connection is dropped. The static userType and this singleton's fields are
 * shared by every caller until release clears the instance.
 */
package com.obvoto.careasy.baselib.base.login;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.udesk.UdeskSDKManager;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.CarEasyApplication;
import com.obvoto.careasy.baselib.base.baseadapter.adapter.BaseListAdapter;
import com.obvoto.careasy.baselib.base.login.bean.LoginBusinessOrganDTOBean;
import com.obvoto.careasy.baselib.base.maintab.MainTabCallback;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.SwitchOrganEvent;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.view.AlwaysMarqueeTextView;
import com.obvoto.careasy.baselib.view.SwitchOrganPopWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Lazily created singleton that keeps the organization data, bound views and callbacks between
 * load, bindViews and the switch callback. Methods that return this allow chaining such as
 * getInstance().load(activity, true).setMainTab(tab).bindViews(...).
 */
public class OrganSwitchManager {

    /**
     * 单例
     */
    private static OrganSwitchManager instance;

    /**
     * Private, so getInstance is the only way to obtain the manager.
     */
    private OrganSwitchManager() {}

    /**
     * Builds the instance on the first call and returns the same one until release clears it. A
     * call after release creates a fresh manager with empty lists, no context and no callbacks, so
     * load must run again before bindViews.
     */
    public static OrganSwitchManager getInstance() {
        if (instance == null) {
            instance = new OrganSwitchManager();
        }
        return instance;
    }

    /**
     * 释放资源
     */
    public void release() {
        // Acts on the static instance rather than on this. It drops the listener and tab callback
        // before dropping the reference, so an object still holding the old manager stops calling
        // into them. The static userType is not reset here and survives a release.
        if (instance != null) {
            instance.setListener(null);
            instance.setMainTab(null);
            instance = null;
        }
    }

    /**
     * 变更监听器
     */
    public interface OnOrganChangedListener {
        /**
         * Fired only through notifyListener, which callers trigger themselves; the switch flow in
         * this class does not call it.
         */
        void onOrganChanged();
    }

    /**
     * Holds a single listener; setListener replaces any previous one, and null disables
     * notification.
     */
    private OnOrganChangedListener listener;

    public void setListener(OnOrganChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Does nothing when no listener is set.
     */
    public void notifyListener() {
        if (listener != null) {
            listener.onOrganChanged();
        }
    }

    /**
     * 用户模式：0=公务平台，1=租车平台，2=服务中心
     */
    public static int userType = 0;

    /**
     * Set by load and then used by bindViews, the popup, the switch request and every save helper;
     * calling bindViews before any load passes null into the save helpers.
     */
    private Context context;
    /**
     * Rows for the drop-down, filled in organList order. load clears this list on every call but
     * refills it only when its flag is true, so load(activity, false) leaves the popup with no
     * rows.
     */
    private List<BaseListAdapter.OrganItem> organItems = new ArrayList<>();
    /**
     * Clicking this layout opens the drop-down; it only gets a click listener when showOrganPopup
     * runs.
     */
    private RelativeLayout switchLayout;
    /**
     * Shown only when there are at least two organizations to switch between.
     */
    private ImageView arrowView;
    /**
     * Receives the chosen organization's name as soon as an entry is clicked.
     */
    private AlwaysMarqueeTextView organNameView;
    /**
     * Parsed organizations from preferences; the list object is reused and cleared in place on
     * each load.
     */
    private List<LoginBusinessOrganDTOBean> organList = new ArrayList<>();
    /**
     * Raw login-user JSON. load reads it from preferences, and a successful switch replaces it
     * with the response "model". Every save helper except saveDefaultInfo flattens this string.
     */
    private String loginUserJson;
    /**
     * Tab callback: mode 0 triggers onTabSelected, and modes 1 and 2 trigger onTabUnselected. A
     * switch is only requested while this is non-null.
     */
    private MainTabCallback mainTab;

    /**
     * 绑定View，按当前模式保存用户信息，并在有多个组织时绑定切换UI
     */
    public OrganSwitchManager bindViews(AlwaysMarqueeTextView organNameView, RelativeLayout switchLayout, ImageView arrowView) {
        this.organNameView = organNameView;
        this.switchLayout = switchLayout;
        this.arrowView = arrowView;
        // Each mode re-saves its user info only when loginUserJson is non-empty and not the
        // literal "null"; otherwise the blank defaults are written. A userType outside 0 to 2
        // saves nothing here.
        if (userType == 0) {
            if (!TextUtils.isEmpty(loginUserJson) && !"null".equals(loginUserJson)) {
                saveGongwuInfo(context);
                if (mainTab != null) mainTab.onTabSelected();
            } else {
                saveDefaultInfo(context);
            }
        } else if (userType == 1) {
            if (!TextUtils.isEmpty(loginUserJson) && !"null".equals(loginUserJson)) {
                saveRentInfo(context);
                if (mainTab != null) mainTab.onTabUnselected();
            } else {
                saveDefaultInfo(context);
            }
        } else if (userType == 2) {
            if (!TextUtils.isEmpty(loginUserJson) && !"null".equals(loginUserJson)) {
                saveServiceCenterInfo(context);
                if (mainTab != null) mainTab.onTabUnselected();
            } else {
                saveDefaultInfo(context);
            }
        }
        // The arrow and popup need at least two organizations. With one or none, the arrow is set
        // to INVISIBLE, which keeps its space in the layout, and switchLayout gets no click
        // listener. arrowView must not be null on either path.
        if (organList != null && organList.size() >= 2) {
            this.arrowView.setVisibility(View.VISIBLE);
            showOrganPopup();
        } else {
            this.arrowView.setVisibility(View.INVISIBLE);
        }
        return this;
    }

    /**
     * 加载组织数据
     * @param context 当前Activity
     * @param load true=同时生成切换列表，false=不生成
     */
    public OrganSwitchManager load(Activity context, boolean load) {
        // Stored before anything else because the save helpers called further down use
        // this.context.
        this.context = context;
        organItems.clear();
        // Both keys default to "" when absent, which the emptiness checks below treat as no data.
        SharedPreferences sp = CommonUtils.getSharedPreferences(context, "user_info_car");
        String loginBusinessOrganDTOList = sp.getString("loginBusinessOrganDTOList", "");
        loginUserJson = sp.getString("loginBusinessUserDTO", "");

        // The anonymous TypeToken subclass keeps the full generic type
        // List<LoginBusinessOrganDTOBean>, so the parse yields typed beans.
        TypeToken<List<LoginBusinessOrganDTOBean>> organsType = new TypeToken<List<LoginBusinessOrganDTOBean>>() {
        };
        // Cleared before refilling so a repeated load does not append duplicates.
        organList.clear();
        if (!JsonUtils.isEmpty(loginBusinessOrganDTOList)) {
            organList.addAll(JsonUtils.<List<LoginBusinessOrganDTOBean>>fromJson(loginBusinessOrganDTOList, organsType));
        }
        // With no organizations, the mode falls back to 0 and every profile key is blanked through
        // saveDefaultInfo.
        if (organList == null || organList.size() == 0) {
            userType = 0;
            saveDefaultInfo(this.context);
        }

        // Ends up holding the platform of the entry whose defaultOrganSwitch is "YES". Because the
        // loop keeps overwriting, the last such entry wins: for entries [GOV/YES, RENT/YES] the
        // result is "RENT". With no "YES" entry it stays "".
        String platformType = "";
        if (organList != null && organList.size() != 0) {
            for (int i = 0; i < organList.size(); i++) {
                if (!JsonUtils.isEmpty(organList.get(i).getDefaultOrganSwitch()) && TextUtils.equals("YES", organList.get(i).getDefaultOrganSwitch())) {
                    platformType = organList.get(i).getPlatformType();
                }

                if (load) {
                    BaseListAdapter.OrganItem item = new BaseListAdapter.OrganItem();
                    item.setAuthId(organList.get(i).getAuthId());
                    item.setDeploySign(organList.get(i).getDeploySign());
                    item.setPlatformType(organList.get(i).getPlatformType());
                    item.setOrganName(organList.get(i).getOrganName());
                    item.setOrganId(organList.get(i).getOrganId());
                    // The position equals the index into organList, so organItems and organList
                    // stay in the same order.
                    item.setPosition(i);
                    organItems.add(item);
                }

            }
        }
        // GOV and COMPANY both map to mode 0, RENT maps to 1 and SERVICE_CENTER maps to 2. An
        // empty or unrecognised platformType leaves userType at whatever value it already had and
        // saves nothing in this block.
        if (!JsonUtils.isEmpty(platformType) && TextUtils.equals(platformType, "GOV")) {
            userType = 0;
            saveGongwuInfo(this.context);
        } else if (!JsonUtils.isEmpty(platformType) && TextUtils.equals(platformType, "COMPANY")) {
            userType = 0;
            saveGongwuInfo(this.context);
        } else if (!JsonUtils.isEmpty(platformType) && TextUtils.equals(platformType, "RENT")) {
            userType = 1;
            saveRentInfo(this.context);
        } else if (!JsonUtils.isEmpty(platformType) && TextUtils.equals(platformType, "SERVICE_CENTER")) {
            userType = 2;
            saveServiceCenterInfo(this.context);
        }
        return this;
    }

    /**
     * 设置 MainTab 回调
     */
    public OrganSwitchManager setMainTab(MainTabCallback mainTab) {
        // Returns this for chaining. bindViews and the popup click read this field later, so it
        // should be set before the user can switch.
        this.mainTab = mainTab;
        return this;
    }

    /**
     * 按当前模式刷新
     */
    public void refresh(Context context) {
        // Re-applies the static userType, setting the platform code and re-saving user info for
        // that mode.
        applyMode(context, userType);
    }

    /**
     * 应用模式：更新全局 API 常量 + 持久化用户信息
     */
    public void applyMode(Context context, int mode) {
        // The code is assigned here first so it changes even when the save helper skips an
        // unusable loginUserJson. A mode outside 0 to 2 changes nothing.
        switch (mode) {
            case 0:
                CarEasyApiConstants.gongwuPlatformCode = "GONGWU";
                saveGongwuInfo(context);
                break;
            case 1:
                CarEasyApiConstants.gongwuPlatformCode = "RENT";
                saveRentInfo(context);
                break;
            case 2:
                CarEasyApiConstants.gongwuPlatformCode = "SERVICE_CENTER";
                saveServiceCenterInfo(context);
                break;
        }
    }

    /**
     * 仅设置全局常量（不持久化用户信息）
     */
    public void applyCurrentMode() {
        // Same mode mapping as applyMode, without touching preferences.
        setMode(userType);
    }

    public void setMode(int mode) {
        // Only updates the global platform code; an unknown mode leaves it as it was.
        switch (mode) {
            case 0:
                CarEasyApiConstants.gongwuPlatformCode = "GONGWU";
                break;
            case 1:
                CarEasyApiConstants.gongwuPlatformCode = "RENT";
                break;
            case 2:
                CarEasyApiConstants.gongwuPlatformCode = "SERVICE_CENTER";
                break;
        }
    }

    /**
     * Builds a new adapter and popup on each bindViews call with two or more organizations, and
     * wires the popup to switchLayout's click.
     */
    private void showOrganPopup() {
        BaseListAdapter organAdapter = new BaseListAdapter(context, organItems);
        final SwitchOrganPopWindow popWin = new SwitchOrganPopWindow(context);
        popWin.setAdapter(organAdapter);
        popWin.setOnItemClickListener(new BaseListAdapter.OnOrganItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Guards against positions outside the current organItems, for example after a
                // later load has shortened the list.
                if ((position >= 0) && (position < organItems.size())) {
                    // The label is set at click time, ahead of the server response.
                    organNameView.setText(organItems.get(position).getOrganName());
                    // Without a tab callback no request is sent; an error is logged with a
                    // RuntimeException attached so the log shows a stack trace.
                    if (mainTab != null) {
                        BaseListAdapter.OrganItem organItem = organItems.get(position);
                        switchOrgan(organItem);
                    } else {
                        Log.e("SwitchOrganUtil", "onItemClick: ", new RuntimeException("mSwitchOrganListener can not be null"));
                    }
                }
            }
        });
        switchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sizes the popup to the layout's current width on every click so it drops down
                // aligned under it; an empty list opens nothing.
                if (organItems.size() > 0) {
                    popWin.setWidth(switchLayout.getWidth());
                    popWin.showAsDropDown(switchLayout);
                }
            }
        });
    }

    /**
     * A null item is ignored. Otherwise the item's authId, deploySign and organId are sent to
     * userChangeOrganV2Url, and platformType is captured as final for use inside the callback.
     */
    private void switchOrgan(BaseListAdapter.OrganItem organItem) {
        if (organItem != null) {
            final String platformType = organItem.getPlatformType();
            Map<String, String> organParams = new HashMap<>();
            organParams.put("authId", organItem.getAuthId());
            organParams.put("deploySign", organItem.getDeploySign());
            organParams.put("organId", organItem.getOrganId());
            RequestTask requestTask = new RequestTask(context, null);
            requestTask.setRequestType(0);
            requestTask.setRequestCallback(new RequestTask.RequestCallback() {
                @Override
                public void onResult(Map<String, Object> response, Map<String, String> mFlater) {
                    // Success requires result to equal "success"; any other outcome only shows the
                    // server's message as a toast and leaves state untouched.
                    String result = (String) response.get("result");
                    String message = (String) response.get("message");
                    if (!JsonUtils.isEmpty(result) && TextUtils.equals(result, "success")) {
                        // Replaced before saving so that the helpers below flatten the user record
                        // of the newly chosen organization.
                        loginUserJson = (String) response.get("model");
                        // Same platform-to-mode mapping as load. mainTab was non-null when the
                        // item was clicked; it is read again here when the response arrives.
                        if (!JsonUtils.isEmpty(platformType) && TextUtils.equals(platformType, "GOV")) {
                            userType = 0;
                            saveGongwuInfo(context);
                            mainTab.onTabSelected();
                        } else if (!JsonUtils.isEmpty(platformType) && TextUtils.equals(platformType, "COMPANY")) {
                            userType = 0;
                            saveGongwuInfo(context);
                            mainTab.onTabSelected();
                        } else if (!JsonUtils.isEmpty(platformType) && TextUtils.equals(platformType, "RENT")) {
                            userType = 1;
                            saveRentInfo(context);
                            mainTab.onTabUnselected();
                        } else if (!JsonUtils.isEmpty(platformType) && TextUtils.equals(platformType, "SERVICE_CENTER")) {
                            userType = 2;
                            saveServiceCenterInfo(context);
                            mainTab.onTabUnselected();
                        }
                        // Posted after the preferences are rewritten, so subscribers that read
                        // user info get the new organization's values.
                        SwitchOrganEvent organUserEvent = new SwitchOrganEvent();
                        organUserEvent.setSwitchorgansuccess(true);
                        EventBus.getDefault().post(organUserEvent);
                        // Drops the customer-service XMPP connection after each successful switch.
                        if (UdeskSDKManager.getInstance() != null) {
                            UdeskSDKManager.getInstance().disConnectXmpp();
                        }
                    } else {
                        CommonUtils.showToast(context, message);
                    }
                }
            });
            requestTask.execute(CarEasyApiConstants.userChangeOrganV2Url, organParams);
        }
    }

    /**
     * Skips an empty login JSON, the literal "null" and "{}". buildUserParams runs before the
     * platform code is set, so a parse exception leaves both the code and the preferences
     * unchanged and is only printed.
     */
    private void saveServiceCenterInfo(Context context) {
        if (!TextUtils.isEmpty(loginUserJson) && !"null".equals(loginUserJson) && !TextUtils.equals(loginUserJson, "{}")) {
            try {
                Map<String, String> paramsMap = buildUserParams(loginUserJson);
                CarEasyApiConstants.gongwuPlatformCode = "SERVICE_CENTER";
                CommonUtils.saveUserInfo(context, paramsMap, "user_info_car");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same guard and ordering as saveServiceCenterInfo, with the code set to "RENT".
     */
    private void saveRentInfo(Context context) {
        if (!TextUtils.isEmpty(loginUserJson) && !"null".equals(loginUserJson) && !TextUtils.equals(loginUserJson, "{}")) {
            try {
                Map<String, String> paramsMap = buildUserParams(loginUserJson);
                CarEasyApiConstants.gongwuPlatformCode = "RENT";
                CommonUtils.saveUserInfo(context, paramsMap, "user_info_car");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same guard and ordering as saveServiceCenterInfo, with the code set to "GONGWU"; both GOV
     * and COMPANY organizations end up here.
     */
    private void saveGongwuInfo(Context context) {
        if (!TextUtils.isEmpty(loginUserJson) && !"null".equals(loginUserJson) && !TextUtils.equals(loginUserJson, "{}")) {
            try {
                Map<String, String> paramsMap = buildUserParams(loginUserJson);
                CarEasyApiConstants.gongwuPlatformCode = "GONGWU";
                CommonUtils.saveUserInfo(context, paramsMap, "user_info_car");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs unconditionally: it sets the code to "GONGWU" and writes "" for 17 keys. Keys that only
     * buildUserParams produces, such as auth_id, userid and the permission flags, are not part of
     * this map.
     */
    private void saveDefaultInfo(Context context) {
        Map<String, String> paramsMap = new HashMap<>();
        CarEasyApiConstants.gongwuPlatformCode = "GONGWU";
        paramsMap.put("role_type", "");
        paramsMap.put("isdriver", "");
        paramsMap.put("isdiaodu", "");
        paramsMap.put("ischeck", "");
        paramsMap.put("ismajor", "");
        paramsMap.put("servermodel", "");
        paramsMap.put("centerOrganid", "");
        paramsMap.put("isinputwatch", "");
        paramsMap.put("orgnano", "");
        paramsMap.put("organid", "");
        paramsMap.put("orgnaname", "");
        paramsMap.put("deptName", "");
        paramsMap.put("bancheorganid", "");
        paramsMap.put("phoneMap", "");
        paramsMap.put("applyUserRealName", "");
        paramsMap.put("jobNo", "");
        paramsMap.put("duty", "");
        CommonUtils.saveUserInfo(context, paramsMap, "user_info_car");
    }

    /**
     * Flattens the login JSON into string entries, renaming some keys along the way. A key that is
     * absent, or null after parseMap, falls back to a default: "" for identity and organization
     * fields, "NO" for most flags, and "YES" for isHidesPersonalTravelFunctions. Some entries
     * additionally treat an empty value or the literal string "null" as missing.
     */
    private Map<String, String> buildUserParams(String loginUserJson) {
        Map<String, String> paramsMap;
        paramsMap = new HashMap<>();
        Map<String, Object> loginUserDTO = JsonUtils.parseMap(loginUserJson);
        // Besides filling role_type, a present roleType is passed to
        // CarEasyApplication.setChannel, so building the map has a global side effect.
        if (loginUserDTO.get("roleType") != null) {
            paramsMap.put("role_type", loginUserDTO.get("roleType").toString());
            CarEasyApplication.setChannel(loginUserDTO.get("roleType").toString());
        } else {
            paramsMap.put("role_type", "");
        }
        if (loginUserDTO.get("isDriver") != null) {
            paramsMap.put("isdriver", loginUserDTO.get("isDriver").toString());
        } else {
            paramsMap.put("isdriver", "");
        }
        if (loginUserDTO.get("belongSource") != null) {
            paramsMap.put("belongSource", loginUserDTO.get("belongSource").toString());
        } else {
            paramsMap.put("belongSource", "");
        }

        // From here on, several flags default to "NO" rather than "" when absent.
        if (loginUserDTO.get("isCanFuPin") != null) {
            paramsMap.put("isCanFuPin", loginUserDTO.get("isCanFuPin").toString());
        } else {
            paramsMap.put("isCanFuPin", "NO");
        }

        if (loginUserDTO.get("isHaveCarCompile") != null) {
            paramsMap.put("isHaveCarCompile", loginUserDTO.get("isHaveCarCompile").toString());
        } else {
            paramsMap.put("isHaveCarCompile", "NO");
        }

        // Also treats a value that JsonUtils.isEmpty reports as empty as missing: for example ""
        // becomes "NO".
        if (loginUserDTO.get("isShowTrainingColumn") != null) {
            if (!JsonUtils.isEmpty(loginUserDTO.get("isShowTrainingColumn").toString())) {
                paramsMap.put("isShowTrainingColumn", loginUserDTO.get("isShowTrainingColumn").toString());
            } else {
                paramsMap.put("isShowTrainingColumn", "NO");
            }
        } else {
            paramsMap.put("isShowTrainingColumn", "NO");
        }

        if (loginUserDTO.get("isHasPatrolCheckCar") != null) {
            paramsMap.put("isHasPatrolCheckCar", loginUserDTO.get("isHasPatrolCheckCar").toString());
        } else {
            paramsMap.put("isHasPatrolCheckCar", "NO");
        }

        if (loginUserDTO.get("isLawDriver") != null) {
            paramsMap.put("isLawDriver", loginUserDTO.get("isLawDriver").toString());
        } else {
            paramsMap.put("isLawDriver", "NO");
        }

        if (loginUserDTO.get("isDiaodu") != null) {
            paramsMap.put("isdiaodu", loginUserDTO.get("isDiaodu").toString());
        } else {
            paramsMap.put("isdiaodu", "");
        }

        if (loginUserDTO.get("isMajor") != null) {
            paramsMap.put("ismajor", loginUserDTO.get("isMajor").toString());
        } else {
            paramsMap.put("ismajor", "");
        }

        if (loginUserDTO.get("isCheck") != null) {
            paramsMap.put("ischeck", loginUserDTO.get("isCheck").toString());
        } else {
            paramsMap.put("ischeck", "");
        }

        if (loginUserDTO.get("isInputWatch") != null) {
            paramsMap.put("isinputwatch", loginUserDTO.get("isInputWatch").toString());
        } else {
            paramsMap.put("isinputwatch", "");
        }

        // organNo, organId and organName are stored under orgnano, organid and orgnaname; readers
        // must use these spellings.
        if (loginUserDTO.get("organNo") != null) {
            paramsMap.put("orgnano", loginUserDTO.get("organNo").toString());
        } else {
            paramsMap.put("orgnano", "");
        }
        if (loginUserDTO.get("organId") != null) {
            paramsMap.put("organid", loginUserDTO.get("organId").toString());
        } else {
            paramsMap.put("organid", "");
        }
        if (loginUserDTO.get("organName") != null) {
            paramsMap.put("orgnaname", loginUserDTO.get("organName").toString());
        } else {
            paramsMap.put("orgnaname", "");
        }

        if (loginUserDTO.get("isDriverTour") != null) {
            paramsMap.put("isDriverTour", loginUserDTO.get("isDriverTour").toString());
        } else {
            paramsMap.put("isDriverTour", "");
        }

        if (loginUserDTO.get("phoneMap") != null) {
            paramsMap.put("phoneMap", loginUserDTO.get("phoneMap").toString());
        } else {
            paramsMap.put("phoneMap", "");
        }

        // Also rejects the literal string "null": a deptId of "null" is stored as "".
        if (loginUserDTO.get("deptId") != null) {
            if (!TextUtils.isEmpty(loginUserDTO.get("deptId").toString()) && !TextUtils.equals("null", loginUserDTO.get("deptId").toString())) {
                paramsMap.put("deptId", loginUserDTO.get("deptId").toString());
            } else {
                paramsMap.put("deptId", "");
            }
        } else {
            paramsMap.put("deptId", "");
        }
        if (loginUserDTO.get("deptName") != null) {
            if (!TextUtils.isEmpty(loginUserDTO.get("deptName").toString()) && !TextUtils.equals("null", loginUserDTO.get("deptName").toString())) {
                paramsMap.put("deptName", loginUserDTO.get("deptName").toString());
            } else {
                paramsMap.put("deptName", "");
            }
        } else {
            paramsMap.put("deptName", "");
        }

        if (loginUserDTO.get("userId") != null) {
            if (!TextUtils.isEmpty(loginUserDTO.get("userId").toString()) && !TextUtils.equals("null", loginUserDTO.get("userId").toString())) {
                // userId is stored under applyUserId here and again under userid further down,
                // with different emptiness checks.
                paramsMap.put("applyUserId", loginUserDTO.get("userId").toString());
            } else {
                paramsMap.put("applyUserId", "");
            }
        } else {
            paramsMap.put("applyUserId", "");
        }

        // A missing userRealName or userPhone is stored as "", like the other fields.
        if (loginUserDTO.get("userRealName") != null && !TextUtils.isEmpty(loginUserDTO.get("userRealName").toString()) && !TextUtils.equals("null", loginUserDTO.get("userRealName").toString())) {
            paramsMap.put("applyUserRealName", loginUserDTO.get("userRealName").toString());
        } else {
            paramsMap.put("applyUserRealName", "");
        }

        if (loginUserDTO.get("userPhone") != null && !TextUtils.isEmpty(loginUserDTO.get("userPhone").toString()) && !TextUtils.equals("null", loginUserDTO.get("userPhone").toString())) {
            // Stored under applyUserPhone, a key that saveDefaultInfo does not blank.
            paramsMap.put("applyUserPhone", loginUserDTO.get("userPhone").toString());
        } else {
            paramsMap.put("applyUserPhone", "");
        }

        //将工号和职务存起来
        if (loginUserDTO.get("jobNo")!=null){
            if ((!TextUtils.isEmpty(loginUserDTO.get("jobNo").toString()))&& !TextUtils.equals("null", loginUserDTO.get("jobNo").toString())) {
                paramsMap.put("jobNo", loginUserDTO.get("jobNo").toString());
            } else {
                paramsMap.put("jobNo", "");
            }
        }else {
            paramsMap.put("jobNo", "");
        }


        if (loginUserDTO.get("duty")!=null){
            if ((!TextUtils.isEmpty(loginUserDTO.get("duty").toString()))&& !TextUtils.equals("null", loginUserDTO.get("duty").toString())) {
                paramsMap.put("duty", loginUserDTO.get("duty").toString());
            } else {
                paramsMap.put("duty", "");
            }
        }else {
            paramsMap.put("duty", "");
        }
        // From here on, most permission flags follow the same three-way rule: a present, non-empty
        // value is kept, and an empty or absent value becomes "NO".
        if (loginUserDTO.get("isOilCheck") != null) {
            if (!JsonUtils.isEmpty(loginUserDTO.get("isOilCheck").toString())) {
                paramsMap.put("isOilCheck", loginUserDTO.get("isOilCheck").toString());
            } else {
                paramsMap.put("isOilCheck", "NO");
            }
        } else {
            paramsMap.put("isOilCheck", "NO");
        }

        if (loginUserDTO.get("isShowAttendance") != null) {
            if (!JsonUtils.isEmpty(loginUserDTO.get("isShowAttendance").toString())) {
                paramsMap.put("isShowAttendance", loginUserDTO.get("isShowAttendance").toString());
            } else {
                paramsMap.put("isShowAttendance", "NO");
            }
        } else {
            paramsMap.put("isShowAttendance", "NO");
        }


        if (loginUserDTO.get("oneKeySendCarPermission") != null) {
            if (!JsonUtils.isEmpty(loginUserDTO.get("oneKeySendCarPermission").toString())) {
                paramsMap.put("oneKeySendCarPermission", loginUserDTO.get("oneKeySendCarPermission").toString());
            } else {
                paramsMap.put("oneKeySendCarPermission", "NO");
            }
        } else {
            paramsMap.put("oneKeySendCarPermission", "NO");
        }


        if (loginUserDTO.get("holidaysCarReportPermission") != null) {
            if (!JsonUtils.isEmpty(loginUserDTO.get("holidaysCarReportPermission").toString())) {
                paramsMap.put("holidaysCarReportPermission", loginUserDTO.get("holidaysCarReportPermission").toString());
            } else {
                paramsMap.put("holidaysCarReportPermission", "NO");
            }
        } else {
            paramsMap.put("holidaysCarReportPermission", "NO");
        }


        if (loginUserDTO.get("maintenanceCarManager") != null) {
            if (!JsonUtils.isEmpty(loginUserDTO.get("maintenanceCarManager").toString())) {
                paramsMap.put("maintenanceCarManager", loginUserDTO.get("maintenanceCarManager").toString());
            } else {
                paramsMap.put("maintenanceCarManager", "NO");
            }
        } else {
            paramsMap.put("maintenanceCarManager", "NO");
        }


        if (loginUserDTO.get("maintenanceAuditor") != null) {
            if (!JsonUtils.isEmpty(loginUserDTO.get("maintenanceAuditor").toString())) {
                paramsMap.put("maintenanceAuditor", loginUserDTO.get("maintenanceAuditor").toString());
            } else {
                paramsMap.put("maintenanceAuditor", "NO");
            }
        } else {
            paramsMap.put("maintenanceAuditor", "NO");
        }


        if (loginUserDTO.get("maintenanceApprover") != null) {
            if (!JsonUtils.isEmpty(loginUserDTO.get("maintenanceApprover").toString())) {
                paramsMap.put("maintenanceApprover", loginUserDTO.get("maintenanceApprover").toString());
            } else {
                paramsMap.put("maintenanceApprover", "NO");
            }
        } else {
            paramsMap.put("maintenanceApprover", "NO");
        }

        // areaId falls back to "" rather than "NO" because it is an identifier, not a flag.
        if (loginUserDTO.get("areaId") != null) {
            if (!JsonUtils.isEmpty(loginUserDTO.get("areaId").toString())) {
                paramsMap.put("areaId", loginUserDTO.get("areaId").toString());
            } else {
                paramsMap.put("areaId", "");
            }
        } else {
            paramsMap.put("areaId", "");
        }

        //一键维修入口权限
        if (loginUserDTO.get("oneKeyRepairAndMaintainSwitch") != null) {
            if (!JsonUtils.isEmpty(loginUserDTO.get("oneKeyRepairAndMaintainSwitch").toString())) {
                paramsMap.put("oneKeyRepairAndMaintainSwitch", loginUserDTO.get("oneKeyRepairAndMaintainSwitch").toString());
            } else {
                paramsMap.put("oneKeyRepairAndMaintainSwitch", "");
            }
        } else {
            paramsMap.put("oneKeyRepairAndMaintainSwitch", "");
        }

        if (loginUserDTO.get("showCommuterBusSwitch") != null) {
            if (!JsonUtils.isEmpty(loginUserDTO.get("showCommuterBusSwitch").toString())) {
                paramsMap.put("showCommuterBusSwitch", loginUserDTO.get("showCommuterBusSwitch").toString());
            } else {
                paramsMap.put("showCommuterBusSwitch", "NO");
            }
        } else {
            paramsMap.put("showCommuterBusSwitch", "NO");
        }


        if (loginUserDTO.get("oneKeyTripOutSwitch") != null) {
            if (!JsonUtils.isEmpty(loginUserDTO.get("oneKeyTripOutSwitch").toString())) {
                paramsMap.put("oneKeyTripOutSwitch", loginUserDTO.get("oneKeyTripOutSwitch").toString());
            } else {
                paramsMap.put("oneKeyTripOutSwitch", "NO");
            }
        } else {
            paramsMap.put("oneKeyTripOutSwitch", "NO");
        }

        //用车端会议功能开关
        if (loginUserDTO.get("enableAppMeetingFeature") != null) {
            if (!JsonUtils.isEmpty(loginUserDTO.get("enableAppMeetingFeature").toString())) {
                paramsMap.put("enableAppMeetingFeature", loginUserDTO.get("enableAppMeetingFeature").toString());
            } else {
                paramsMap.put("enableAppMeetingFeature", "NO");
            }
        } else {
            paramsMap.put("enableAppMeetingFeature", "NO");
        }

//        是否能授权人员端
        if (loginUserDTO.get("isHidesPersonalTravelFunctions") != null) {
            if (!JsonUtils.isEmpty(loginUserDTO.get("isHidesPersonalTravelFunctions").toString())) {
                paramsMap.put("isHidesPersonalTravelFunctions", loginUserDTO.get("isHidesPersonalTravelFunctions").toString());
            } else {
                // Unlike the neighbouring flags, a missing or empty value defaults to "YES".
                paramsMap.put("isHidesPersonalTravelFunctions", "YES");
            }
        } else {
            paramsMap.put("isHidesPersonalTravelFunctions", "YES");
        }

        //公务平台配置培训入口模板名称
        if (loginUserDTO.get("appTrainingModuleName") != null) {
            if (!JsonUtils.isEmpty(loginUserDTO.get("appTrainingModuleName").toString())) {
                paramsMap.put("appTrainingModuleName", loginUserDTO.get("appTrainingModuleName").toString());
            } else {
                paramsMap.put("appTrainingModuleName", "");
            }
        } else {
            paramsMap.put("appTrainingModuleName", "");
        }

        if (loginUserDTO.get("reimbursementChecker") != null) {
            if (!JsonUtils.isEmpty(loginUserDTO.get("reimbursementChecker").toString())) {
                // The JSON key reimbursementChecker is stored under isReimbursementCheck.
                paramsMap.put("isReimbursementCheck", loginUserDTO.get("reimbursementChecker").toString());
            } else {
                paramsMap.put("isReimbursementCheck", "NO");
            }
        } else {
            paramsMap.put("isReimbursementCheck", "NO");
        }

        if (loginUserDTO.get("isDispatchOrderCheck") != null) {
            if (!JsonUtils.isEmpty(loginUserDTO.get("isDispatchOrderCheck").toString())) {
                paramsMap.put("isDispatchOrderCheck", loginUserDTO.get("isDispatchOrderCheck").toString());
            } else {
                paramsMap.put("isDispatchOrderCheck", "NO");
            }
        } else {
            paramsMap.put("isDispatchOrderCheck", "NO");
        }

        // authId 和 userId

        if (loginUserDTO.get("authId") != null) {
            if (!JsonUtils.isEmpty(loginUserDTO.get("authId").toString())) {
                // Stored as auth_id; JsonUtils.isEmpty decides whether the value counts as empty.
                paramsMap.put("auth_id", loginUserDTO.get("authId").toString());
            } else {
                paramsMap.put("auth_id", "");
            }
        } else {
            paramsMap.put("auth_id", "");
        }

        if (loginUserDTO.get("userId") != null) {
            // This second read of userId uses JsonUtils.isEmpty instead of the explicit
            // literal-"null" test used for applyUserId above.
            if (!JsonUtils.isEmpty(loginUserDTO.get("userId").toString())) {
                paramsMap.put("userid", loginUserDTO.get("userId").toString());
            } else {
                paramsMap.put("userid", "");
            }
        } else {
            paramsMap.put("userid", "");
        }

        if (loginUserDTO.get("enableHideDriverRoutePlan") != null) {
            if (!JsonUtils.isEmpty(loginUserDTO.get("enableHideDriverRoutePlan").toString())) {
                paramsMap.put("enableHideDriverRoutePlan", loginUserDTO.get("enableHideDriverRoutePlan").toString());
            } else {
                paramsMap.put("enableHideDriverRoutePlan", "NO");
            }
        } else {
            paramsMap.put("enableHideDriverRoutePlan", "NO");
        }

        //是否允许驾驶员拒单
        if (loginUserDTO.get("canDriverRejectOrder") != null) {
            if (!JsonUtils.isEmpty(loginUserDTO.get("canDriverRejectOrder").toString())) {
                paramsMap.put("canDriverRejectOrder", loginUserDTO.get("canDriverRejectOrder").toString());
            } else {
                paramsMap.put("canDriverRejectOrder", "NO");
            }
        } else {
            paramsMap.put("canDriverRejectOrder", "NO");
        }

        //自驾是否参与调度
        if (loginUserDTO.get("enableSelfDriverSwitch") != null) {
            if (!JsonUtils.isEmpty(loginUserDTO.get("enableSelfDriverSwitch").toString())) {
                paramsMap.put("enableSelfDriverSwitch", loginUserDTO.get("enableSelfDriverSwitch").toString());
            } else {
                paramsMap.put("enableSelfDriverSwitch", "NO");
            }
        } else {
            paramsMap.put("enableSelfDriverSwitch", "NO");
        }

        //普通用户授权后是否可以使用自己的车
        if (loginUserDTO.get("enablePersonCarSwitch") != null) {
            if (!JsonUtils.isEmpty(loginUserDTO.get("enablePersonCarSwitch").toString())) {
                paramsMap.put("enablePersonCarSwitch", loginUserDTO.get("enablePersonCarSwitch").toString());
            } else {
                paramsMap.put("enablePersonCarSwitch", "NO");
            }
        } else {
            paramsMap.put("enablePersonCarSwitch", "NO");
        }

        //是否负责验车
        if (loginUserDTO.get("haveCheckOptional") != null) {
            if (!JsonUtils.isEmpty(loginUserDTO.get("haveCheckOptional").toString())) {
                paramsMap.put("haveCheckOptional", loginUserDTO.get("haveCheckOptional").toString());
            } else {
                paramsMap.put("haveCheckOptional", "NO");
            }
        } else {
            paramsMap.put("haveCheckOptional", "NO");
        }

        // Every key handled above is present in the result, and no value is null, so saveUserInfo
        // overwrites stale values from a previous organization for these keys.
        return paramsMap;
    }
}
