/*
 * Builds the "my" tab: it reads login and profile strings from the "user_info_car" shared
 * preferences, fills the header, and shows or hides rows to match. Clicks go through one
 * dispatcher that either opens the chosen screen or, when the stored "islogin" flag is not "true",
 * shows a toast and opens the login screen. onCreateView must run first, because it sets prefs and
 * the view fields that onResume, refreshUserInfo and onClick use. The OrganSwitchManager singleton
 * is bound to the company views in onCreateView and unbound in onDetach. Picking or taking a photo
 * leads through a crop step to an avatar upload, whose returned path is drawn and saved back into
 * the same preferences.
 */
package com.obvoto.careasy.baselib.base.maintab.common.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.udesk.UdeskSDKManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseFragment;
import com.obvoto.careasy.baselib.base.MyQtScanActivity;
import com.obvoto.careasy.baselib.base.chatui.ChatManager;
import com.obvoto.careasy.baselib.base.chatui.bean.UserApiModel;
import com.obvoto.careasy.baselib.base.customerservice.CustomerServiceActivity;
import com.obvoto.careasy.baselib.base.feedback.NewFeedBackActivity;
import com.obvoto.careasy.baselib.base.helpcenter.activity.HelpCenterMainActivity;
import com.obvoto.careasy.baselib.base.login.LoginMainActivity;
import com.obvoto.careasy.baselib.base.login.OrganSwitchManager;
import com.obvoto.careasy.baselib.base.maintab.MainTabCallback;
import com.obvoto.careasy.baselib.base.mysetting.activity.BasicInfoActivity;
import com.obvoto.careasy.baselib.base.mysetting.activity.MySettingMainActivity;
import com.obvoto.careasy.baselib.base.accountsandsecurity.main.AccountAndSecurityActivity;
import com.obvoto.careasy.baselib.base.servericecenter.activity.ServericeCenterMainActivity;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.httputils.HttpRequestManager;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.ApkInstallUtils;
import com.obvoto.careasy.baselib.library.utils.AppInitUtils;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.ShapeUtils;
import com.obvoto.careasy.baselib.library.utils.VersionUtils;
import com.obvoto.careasy.baselib.library.utils.asset.FontSizeStore;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.apply.activity.CommonAddressActivity;
import com.obvoto.careasy.baselib.view.AlwaysMarqueeTextView;
import com.obvoto.careasy.baselib.view.CircleTransform;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * The host activity is expected to implement both LinkActivityListener and MainTabCallback. The
 * version-update click calls linkListener directly, and the company views are bound to
 * OrganSwitchManager together with maintabCallback.
 */
public class MainMyFragment extends BaseFragment implements OnClickListener{

    private TextView titleText;
    private RelativeLayout feedbackLayout;
    private RelativeLayout settingLayout;
    private RelativeLayout topLayout;
    private ImageView headImageView;
    private ImageView companyIcon;
    private TextView userNameText;
    private TextView departmentText;
    /**
     * Passed to OrganSwitchManager together with companyLayout and companyIcon, so the manager can
     * also write to it. fillUserInfo sets its text and visibility from "orgnaname".
     */
    private AlwaysMarqueeTextView companyText;
    private RelativeLayout companyLayout;
    private LinearLayout logoutLayout;
    private RelativeLayout commonAddressLayout;
    /**
     * Set in onAttach only when the host implements the interface, and cleared in onDetach.
     */
    private LinkActivityListener linkListener;
    private MainTabCallback maintabCallback;
    private TextView versionText;
    private RelativeLayout qtScanLayout;
    private ImageView qtScanIcon;
    private RelativeLayout serviceCenterLayout;

    /**
     * Cached copies of preference strings. isLogin holds the text "true" or "false" and is
     * compared as a string, not parsed. organId is refreshed only in refreshUserInfo, so onClick
     * sees the value from the last resume.
     */
    private String photoDirPath,isLogin,username,userId,picUrl,orgName,deptName,organId,applyRealName,newOrderRemindSetting;
    /**
     * Null until onCreateView runs. refreshUserInfo checks for null, but onClick reads it without
     * a check.
     */
    private SharedPreferences prefs;
    /**
     * Holds the "path" extra from a request-code-4 result. It is only used to load the avatar
     * there.
     */
    private String avatarPath = "";
    /**
     * Lets the host activity handle the version-update row, which the fragment forwards only for a
     * logged-in user.
     */
    public interface LinkActivityListener {
        void onVersionUpdateClick();
    }

    /**
     * Each cast happens only after an instanceof check. A host missing either interface is logged
     * rather than rejected, so the fragment still attaches with that field left null.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof LinkActivityListener) {
            linkListener = (LinkActivityListener) context;
        } else {
            // The exception is built only to carry a stack trace into the log; it is never thrown.
            Log.e("MainMyFragment","onAttach: ",new RuntimeException(context.toString() + " must implement LinkActivityListener"));
        }

        if (context instanceof MainTabCallback) {
            maintabCallback = (MainTabCallback) context;
        } else {
            Log.e("MainMyFragment","onAttach: "
                    , new RuntimeException(context.toString() + " must implement SwitchOrganListener"));
        }

    }

    /**
     * OrganSwitchManager is a singleton that outlives this fragment. Clearing its main tab and
     * listener stops the organ-change callback registered in onCreateView from running against a
     * detached fragment, where getActivity() would return null.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        OrganSwitchManager.getInstance().setMainTab(null);
        OrganSwitchManager.getInstance().setListener(null);
        linkListener = null;
        maintabCallback = null;
    }

    /**
     * Order matters here: prefs must be assigned before bindViews, because bindViews reads
     * "organid" from it. bindViews must run before the OrganSwitchManager calls, because they pass
     * the view fields it assigns.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // photoDirPath ends with the platform separator, so a file name can be appended directly.
        AppInitUtils.init();
        photoDirPath = AppInitUtils.getPhotoDir() + File.separator;
        prefs = CommonUtils.getSharedPreferences(getActivity(), "user_info_car");
        View view = inflater.inflate(R.layout.car_easy_main_my, container, false);
        bindViews(view);
        prefs = CommonUtils.getSharedPreferences(getActivity(), "user_info_car");
        // A missing key yields "false", so a fresh install counts as logged out.
        isLogin = prefs.getString("islogin", "false");
        newOrderRemindSetting = prefs.getString("imShowNewOrderRemindAuthSwitch", "");

        Log.i("MainMyFragment","onCreateView isLogin : "+isLogin);
        // OrganSwitchManager.load needs the host activity. When it is null, neither branch runs
        // and no organ-change listener is registered.
        if(null==getActivity()){
            Log.i("MainMyFragment","onCreateView: getActivity()==null");
        }else {
            Log.i("MainMyFragment","onCreateView: getActivity()!=null");

            // Logged in: load the organ data now and bind the company views. The listener repeats
            // the same chain whenever the organ changes, so the views are refilled.
            if (!TextUtils.isEmpty(isLogin) && "true".equals(isLogin)) {
                OrganSwitchManager.getInstance().load(getActivity(),true).setMainTab(maintabCallback).bindViews(companyText,companyLayout,companyIcon).setListener(new OrganSwitchManager.OnOrganChangedListener() {
                    @Override
                    public void onOrganChanged() {
                        Log.i("MainMyFragment","loginFinish: ");
                        OrganSwitchManager.getInstance().load(getActivity(),true).setMainTab(maintabCallback).bindViews(companyText,companyLayout,companyIcon);
                    }
                });
            } else {
                Log.i("MainMyFragment", "onCreateView: ");
                // Logged out: nothing is loaded yet. The company views are first bound when the
                // manager fires onOrganChanged.
                OrganSwitchManager.getInstance().setListener(new OrganSwitchManager.OnOrganChangedListener() {
                    @Override
                    public void onOrganChanged() {
                        Log.i("MainMyFragment","loginFinish: ");
                        OrganSwitchManager.getInstance().load(getActivity(),true).setMainTab(maintabCallback).bindViews(companyText,companyLayout,companyIcon);
                    }
                });
            }
        }
        return view;
    }

    /**
     * Finds every row and registers this fragment as its click handler, so all taps reach onClick.
     * It reads prefs, so prefs must already be set.
     */
    public void bindViews(View view){
        settingLayout = (RelativeLayout) view.findViewById(com.obvoto.careasy.baselib.R.id.rl_setting);
        settingLayout.setOnClickListener(this);
        serviceCenterLayout = (RelativeLayout) view.findViewById(com.obvoto.careasy.baselib.R.id.rl_serverice_center);
        serviceCenterLayout.setOnClickListener(this);
        titleText = (TextView) view.findViewById(com.obvoto.careasy.baselib.R.id.actionbar_title);
        titleText.setText(com.obvoto.careasy.baselib.R.string.onmy);
        topLayout = (RelativeLayout) view.findViewById(com.obvoto.careasy.baselib.R.id.rl_top);
        // New LinearLayout params replace the header's own, so rl_top is expected to sit in a
        // LinearLayout. The top margin equals the status bar height, which moves the header below
        // the status bar.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0,ShapeUtils.getStatusBarHeight(getActivity()),0,0);
        topLayout.setLayoutParams(params);
        headImageView = (ImageView) view.findViewById(com.obvoto.careasy.baselib.R.id.head_img_iv);
        headImageView.setOnClickListener(this);
        userNameText = (TextView) view.findViewById(com.obvoto.careasy.baselib.R.id.user_name);
        departmentText = (TextView) view.findViewById(com.obvoto.careasy.baselib.R.id.department);
        companyIcon = (ImageView) view.findViewById(com.obvoto.careasy.baselib.R.id.company_iv);
        companyText = (AlwaysMarqueeTextView) view.findViewById(com.obvoto.careasy.baselib.R.id.company);
        companyLayout = (RelativeLayout)view.findViewById(R.id.company_rl);
        companyLayout.setOnClickListener(this);
        feedbackLayout = (RelativeLayout) view.findViewById(com.obvoto.careasy.baselib.R.id.feedback_ll);
        logoutLayout = (LinearLayout) view.findViewById(com.obvoto.careasy.baselib.R.id.logout_ll);
        view.findViewById(com.obvoto.careasy.baselib.R.id.account_and_security_ll).setOnClickListener(this);
        view.findViewById(com.obvoto.careasy.baselib.R.id.account_and_data_ll).setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        view.findViewById(R.id.customer_service_ll).setOnClickListener(this);
        view.findViewById(R.id.version_update).setOnClickListener(this);
        logoutLayout.setOnClickListener(this);
        view.findViewById(R.id.help_center_ll).setOnClickListener(this);
        versionText = (TextView) view.findViewById(com.obvoto.careasy.baselib.R.id.version_update_tv);
        // The installed version name is shown on the version row.
        String version = VersionUtils.getVersionName(getActivity());
        versionText.setText(version);
        qtScanLayout = (RelativeLayout) view.findViewById(R.id.qtscan_layout);
        qtScanIcon = (ImageView) view.findViewById(R.id.qtscan);
        qtScanIcon.setOnClickListener(this);
        commonAddressLayout = (RelativeLayout) view.findViewById(R.id.common_address);
        commonAddressLayout.setOnClickListener(this);

        // The common-address row is shown when either check passes and hidden only when both fail.
        if (CommonUtils.isCommonAddressEnabled(getActivity()) || CommonUtils.isCommonAddressAlwaysOn()){
            commonAddressLayout.setVisibility(View.VISIBLE);
        } else {
            commonAddressLayout.setVisibility(View.GONE);
        }
        // Sets the starting state only; refreshUserInfo repeats this check on every resume.
        // Without an organ id, the feedback row and scan icon are hidden.
        if (JsonUtils.isEmpty(prefs.getString("organid","")) ){
            feedbackLayout.setVisibility(View.GONE);
            qtScanIcon.setVisibility(View.GONE);
        } else {
            feedbackLayout.setVisibility(View.VISIBLE);
            qtScanIcon.setVisibility(View.VISIBLE);
        }

        // The settings row starts visible in both modes. refreshUserInfo hides it later only in
        // isToC mode when the remind switch reads "NO".
        if (CommonUtils.isToC()){
            settingLayout.setVisibility(View.VISIBLE);
        } else {
            settingLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Re-reading preferences on every resume makes changes from other screens, such as login or a
     * profile edit, appear when the user comes back.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshUserInfo();
    }

    /**
     * Does nothing before onCreateView, while prefs is still null. It reloads all cached strings,
     * then sets visibility for the logout row, the feedback row and scan icon, and the settings
     * row.
     */
    public void refreshUserInfo(){
        if(null != prefs){
            isLogin = prefs.getString("islogin", "false");
            username = prefs.getString("username", "");
            userId = prefs.getString("userid", "");
            picUrl = prefs.getString("pic", "");
            orgName = prefs.getString("orgnaname", "");
            deptName = prefs.getString("deptName", "");
            applyRealName = prefs.getString("applyUserRealName", "");
            // When logged out, fillUserInfo is skipped and the header keeps whatever it last
            // showed.
            if (!TextUtils.isEmpty(isLogin) && "true".equals(isLogin)) {
                fillUserInfo();
            }

            //根据是否登陆设置退出按钮是否显示
            if (!JsonUtils.isEmpty(isLogin) && "true".equals(isLogin)) {
                logoutLayout.setVisibility(View.VISIBLE);
            } else {
                logoutLayout.setVisibility(View.GONE);
            }

            // Also read by onClick: the head image and basic-info rows only open when this is
            // non-empty and not the text "null".
            organId = prefs.getString("organid","");
            if (JsonUtils.isEmpty(organId)){
                feedbackLayout.setVisibility(View.GONE);
                qtScanIcon.setVisibility(View.GONE);
            } else {
                feedbackLayout.setVisibility(View.VISIBLE);
                qtScanIcon.setVisibility(View.VISIBLE);
            }

            // In isToC mode the switch has three outcomes. "YES" shows the settings row, "NO"
            // hides it, and an empty or any other value leaves the row as it was. For example, a
            // missing key gives "" and changes nothing.
            newOrderRemindSetting = prefs.getString("imShowNewOrderRemindAuthSwitch", "");
            if (CommonUtils.isToC()){
                if (!JsonUtils.isEmpty(newOrderRemindSetting) && TextUtils.equals(newOrderRemindSetting,"YES")){
                    if (null != settingLayout){
                        settingLayout.setVisibility(View.VISIBLE);
                    }
                } else if (!JsonUtils.isEmpty(newOrderRemindSetting) && TextUtils.equals(newOrderRemindSetting,"NO")){
                    if (null != settingLayout){
                        settingLayout.setVisibility(View.GONE);
                    }
                }
            } else {
                // Outside isToC mode the settings row is always shown.
                if (null != settingLayout){
                    settingLayout.setVisibility(View.VISIBLE);
                }
            }
        }


    }


    /**
     * Empty values and the literal text "null" both count as missing. The display name prefers
     * applyUserRealName over username. Only the username fallback hides the department line; when
     * neither name exists, the name text is left unchanged.
     */
    private void fillUserInfo() {
        if (!TextUtils.isEmpty(applyRealName) && !"null".equals(applyRealName)) {
            userNameText.setText(applyRealName);
        } else if (!TextUtils.isEmpty(username) && !"null".equals(username)) {
            userNameText.setText(username);
            departmentText.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(orgName) && !"null".equals(orgName)) {
            companyText.setVisibility(View.VISIBLE);
            companyText.setText(orgName);
        } else {
            companyText.setVisibility(View.GONE);
        }
        // A platformType containing "GOV" gets the section/office hint. Every other value,
        // including one containing "COMPANY", gets the department hint.
        if (!TextUtils.isEmpty(CarEasyApiConstants.platformType) && CarEasyApiConstants.platformType.contains("GOV")) {
            departmentText.setHint(getString(R.string.sectioofficefilter));
        } else if (!TextUtils.isEmpty(CarEasyApiConstants.platformType) && CarEasyApiConstants.platformType.contains("COMPANY")) {
            departmentText.setHint(getString(R.string.deptfilter));
        } else {
            departmentText.setHint(getString(R.string.deptfilter));
        }
        // An empty deptName leaves the text blank, so the hint chosen above shows instead.
        departmentText.setText(deptName);
        // String.replace changes every "https" in the URL, not just the scheme. The same drawable
        // serves as placeholder and error image. RESULT caches the circle-cropped output, so later
        // loads skip the transform.
        if (!TextUtils.isEmpty(picUrl) && !"null".equals(picUrl)) {
            Glide.with(this)
                    .load(picUrl.replace("https", "http"))
                    .placeholder(com.obvoto.careasy.baselib.R.drawable.car_easy_menu_img_about_normal)
                    .error(com.obvoto.careasy.baselib.R.drawable.car_easy_menu_img_about_normal)
                    .crossFade()
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .transform(new CircleTransform(getActivity()))
                    .into(headImageView);

        } else {
            headImageView.setImageResource(com.obvoto.careasy.baselib.R.drawable.car_easy_menu_img_about_normal);
        }
    }

    /**
     * isLogin is re-read on every click, so a logout done elsewhere is seen at once. Most branches
     * follow one pattern: logged in opens the screen; otherwise a toast appears and the login
     * screen opens.
     */
    @Override
    public void onClick(View view) {
        isLogin = prefs.getString("islogin", "false");

        final int i = view.getId();
        // When logged in without an organ id, this tap does nothing: no toast and no navigation.
        if (i == R.id.account_and_data_ll) {
            if (!TextUtils.isEmpty(isLogin) && "true".equals(isLogin)) {
                if (!TextUtils.isEmpty(organId) && !"null".equals(organId)) {
                    launchActivity(BasicInfoActivity.class);
                }
            } else {
                showToast(getString(R.string.loginfirst));
                launchActivity(LoginMainActivity.class);
            }
        } else if (i == R.id.account_and_security_ll) {
            if (!TextUtils.isEmpty(isLogin) && "true".equals(isLogin)) {
                startActivity(new Intent(getActivity(), AccountAndSecurityActivity.class));
            } else {
                showToast(getString(R.string.loginfirst));
                launchActivity(LoginMainActivity.class);
            }
        } else if (i == R.id.feedback_ll) {
            if (!TextUtils.isEmpty(isLogin) && "true".equals(isLogin)) {
                startActivity(new Intent(getActivity(), NewFeedBackActivity.class));
            } else {
                showToast(getString(R.string.loginfirst));
                launchActivity(LoginMainActivity.class);
            }
        } else if (i == R.id.customer_service_ll) {
            if (!TextUtils.isEmpty(isLogin) && "true".equals(isLogin)) {
                startActivity(new Intent(getActivity(), CustomerServiceActivity.class));
            } else {
                showToast(getString(R.string.loginfirst));
                launchActivity(LoginMainActivity.class);
            }
        } else if (i == R.id.logout_ll) {
            if (!TextUtils.isEmpty(isLogin) && "true".equals(isLogin)) {

                // Opens a dialog with two actions. Confirm logs out through
                // ApkInstallUtils.logout. Switch clears login data itself, opens the login screen
                // and finishes the host activity. Both first dismiss the dialog, reset the font
                // size store to 0, clear the badge and log out of chat.
                final View logoutView = View.inflate(getActivity(), R.layout.car_easy_logout, null);
                final Dialog dialog = CommonUtils.showCustomDialog((Context) getActivity(), logoutView);
                Button btConfirm = (Button) dialog.findViewById(R.id.bt_confirm);
                Button btSwitch = (Button) dialog.findViewById(R.id.bt_switch);
                btConfirm.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        FontSizeStore.getInstance().setValue(0);
                        // The launcher badge count is cleared on every device except one
                        // manufacturer's, matched case-insensitively.
                        if (!Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
                            ShortcutBadger.removeCount(MainMyFragment.this.getContext().getApplicationContext());
                        }
                        ChatManager.getInstance().logout(true, null);
                        // Udesk's XMPP connection is dropped only when the SDK manager instance is
                        // non-null.
                        if (UdeskSDKManager.getInstance() != null){
                            UdeskSDKManager.getInstance().disConnectXmpp();
                        }
                        ApkInstallUtils.logout(MainMyFragment.this.getActivity(), true);
                    }
                });

                btSwitch.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        FontSizeStore.getInstance().setValue(0);
                        if (!Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
                            ShortcutBadger.removeCount(MainMyFragment.this.getContext().getApplicationContext());
                        }
                        // Every queued and running call on the shared HTTP client is cancelled
                        // before the stored login data is cleared.
                        HttpRequestManager.getInstance().getHttpClient().dispatcher().cancelAll();
                        ApkInstallUtils.clearLoginData(MainMyFragment.this.getActivity(), false);
                        ChatManager.getInstance().logout(true, null);
                        if (UdeskSDKManager.getInstance() != null){
                            UdeskSDKManager.getInstance().disConnectXmpp();
                        }
                        launchActivity(LoginMainActivity.class);
                        // Ends the host activity, so going back from the login screen does not
                        // return to this tab.
                        getActivity().finish();
                    }
                });
            } else {
                showToast(getString(R.string.loginfirst));
                launchActivity(LoginMainActivity.class);
            }
        } else if(i == R.id.version_update){
            if (!TextUtils.isEmpty(isLogin) && "true".equals(isLogin)) {
                // Hands the version check to the host activity.
                linkListener.onVersionUpdateClick();
                Log.i("MainMyFragment","onClick: 2");
            } else {
                showToast(getString(R.string.loginfirst));
                launchActivity(LoginMainActivity.class);
            }
        } else if (i == R.id.head_img_iv) {
            // Same rule as the basic-info row: a logged-in user without an organ id gets no
            // response.
            if (!TextUtils.isEmpty(isLogin) && "true".equals(isLogin)) {
                if (!TextUtils.isEmpty(organId) && !"null".equals(organId)) {
                    launchActivity(BasicInfoActivity.class);
                }
            } else {
                showToast(getString(R.string.loginfirst));
                launchActivity(LoginMainActivity.class);
            }
        } else if (i == R.id.qtscan_layout) {
            openQtScan();
        } else if (i == R.id.qtscan) {
            openQtScan();
        } else if (i == R.id.help_center_ll) {
            if (!TextUtils.isEmpty(isLogin) && "true".equals(isLogin)) {
                HelpCenterMainActivity.launch((Context) getActivity());
            } else {
                showToast(getString(R.string.loginfirst));
                launchActivity(LoginMainActivity.class);
            }
        } else if (i == R.id.common_address){
            if (!TextUtils.isEmpty(isLogin) && "true".equals(isLogin)) {
                CommonAddressActivity.launch((Context) getActivity());
            } else {
                showToast(getString(R.string.loginfirst));
                launchActivity(LoginMainActivity.class);
            }

        } else if (i == R.id.rl_setting){
            if (!TextUtils.isEmpty(isLogin) && "true".equals(isLogin)) {
                startActivity(new Intent(getActivity(),MySettingMainActivity.class));
            } else {
                showToast(getString(R.string.loginfirst));
                launchActivity(LoginMainActivity.class);
            }
        } else if (i == R.id.rl_serverice_center){
            // openServiceCenter applies the same login gate, using the isLogin value just re-read
            // above.
            openServiceCenter();
        }
    }

    private void openServiceCenter(){
        if (!TextUtils.isEmpty(isLogin) && "true".equals(isLogin)) {
            startActivity(new Intent(getActivity(),ServericeCenterMainActivity.class));
        } else {
            showToast(getString(R.string.loginfirst));
            launchActivity(LoginMainActivity.class);
        }
    }

    /**
     * Passes the current isLogin string to BaseFragment's helper, which decides between the
     * scanner and login.
     */
    private void openQtScan() {
        launchActivityWithLoginCheck(MyQtScanActivity.class, isLogin);
    }


    /**
     * tupian_out.jpg in the photo dir is the crop target for cases 2 and 1 and the upload source
     * for case 3. Cases 2 and 1 start the crop with request code 3, so its result comes back to
     * case 3, which uploads it. Case 4 draws a path returned by another screen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        File file = new File(AppInitUtils.getPhotoDir(), "tupian_out.jpg");
        switch (requestCode) {
            // Unlike the other cases, resultCode is not checked. Only the presence of a data Uri
            // decides whether cropping starts.
            case 2:
                if (data != null && data.getData() != null) {
                    AppInitUtils.cropImage(this, data.getData(), file, 3);
                }
                break;
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    Log.i("MainMyFragment","onActivityResult: PHOTO_REQUEST_CAMERA");
                    // Cropping from the camera file head_photo.jpg happens only when the external
                    // storage state reads "mounted"; otherwise a no-SD-card toast is shown.
                    if (Environment.getExternalStorageState().equals("mounted")) {
                        File cameraPicture = new File(AppInitUtils.getPhotoDir(), "head_photo.jpg");
                        Uri cameraPictureUri = AppInitUtils.getFileUri(getActivity(), cameraPicture);
                        // 裁剪图片
                        AppInitUtils.cropImage(this, cameraPictureUri, file, 3);
                    } else {
                        showToast(getString(R.string.nosdcard));
                    }
                }
                break;
            case 3:
                if (resultCode == Activity.RESULT_OK) {
                    Log.i("MainMyFragment","onActivityResult: PHOTO_REQUEST_CUT");
                    String headPath = null;
                    try {
                        // Converts the crop output to a Uri and back to a path, giving the same
                        // file that is then uploaded. Any exception is only logged, so the upload
                        // is skipped silently.
                        headPath = Uri.fromFile(file).getPath();
                        File headImage = new File(headPath);
                        uploadHeadImage(headImage);
                    } catch (Exception e) {
                        Log.e("MainMyFragment","onActivityResult: ",e);
                    }
                }
                break;
            case 4:
                if (data != null) {
                    avatarPath = data.getStringExtra("path");
                    // A result without the "path" extra is logged as "null" and then skipped by
                    // the empty check.
                    Log.d("hb path", String.valueOf(avatarPath));
                    if (!TextUtils.isEmpty(avatarPath) && !"null".equals(avatarPath)){

                        Glide.with(this)
                                .load(avatarPath.replace("https", "http"))
                                .placeholder(R.drawable.car_easy_menu_img_about_normal)
                                .error(R.drawable.car_easy_menu_img_about_normal)
                                .crossFade()
                                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                                .transform(new CircleTransform(getActivity()))
                                .into(headImageView);
                    }

                }

                break;
            default:
                break;
        }
    }

    /**
     * Sends the user id and the image's absolute path through a RequestTask in request mode 2. On
     * success it draws the returned path, saves it as "pic" and pushes the user to ChatManager. It
     * shows the server message for any non-null result.
     */
    private void uploadHeadImage(final File headImage) {

        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("userId", userId);
        paramMap.put("image",headImage.getAbsolutePath());
        // The activity is captured before the request starts, so the path can still be saved when
        // the fragment has detached by the time the callback runs.
        final Activity activity = getActivity();
        RequestTask requestTask = new RequestTask(getActivity(), null);
        requestTask.setRequestMode(2);
        requestTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> resultObj, Map<String, String> params) {
                if (resultObj != null) {
                    try {
                        // Any missing key or wrong type in the response lands in the catch, which
                        // only logs and skips the toast.
                        String result = (String) resultObj.get("result");
                        String message = (String) resultObj.get("message");
                        // The "model" entry is read only on success, so a failure response
                        // still reaches the toast below.
                        if ("success".equals(result)) {
                            Map<String, Object> modelMap = JsonUtils.parseToMap(resultObj.get("model").toString());
                            String path = modelMap.get("path").toString();
                            if (!TextUtils.isEmpty(path) && !TextUtils.equals("null", path) && getActivity() != null) {
                                // The avatar is drawn only while the fragment is still attached;
                                // the path is saved below either way.
                                Glide.with(getActivity())
                                        .load(path.replace("https", "http"))
                                        .placeholder(R.drawable.car_easy_menu_img_about_normal)
                                        .error(R.drawable.car_easy_menu_img_about_normal)
                                        .crossFade()
                                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                                        .transform(new CircleTransform(getActivity()))
                                        .into(headImageView);
                            }

                            // Saved under the same "user_info_car" file that prefs reads, so the
                            // next refreshUserInfo loads the new avatar path.
                            HashMap<String,String> mapS = new HashMap<String, String>();
                            mapS.put("pic",path);
                            CommonUtils.saveSharedPreferences(activity,mapS,"user_info_car");

                            // The chat user model is rebuilt after the new "pic" is saved, then
                            // sent to ChatManager.
                            UserApiModel user = ChatManager.getInstance().getUserApiModel(activity);
                            ChatManager.getInstance().updateUser(user);
                        }
                        showToast(message);

                    } catch (Exception e) {
                        Log.e("MainMyFragment","onActivityResult: ",e);
                    }
                }
            }
        });

        // The request runs asynchronously, so the method returns before the callback fires.
        requestTask.execute(CarEasyApiConstants.uploadPersonHeadImageUrl, paramMap);
    }

}
