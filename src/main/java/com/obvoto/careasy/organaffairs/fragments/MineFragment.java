/*
 * Builds the profile tab: a header with avatar, name and organisation from the "user_info_car"
 * preferences, a list of setting rows, a scan icon and a logout button. loadUserInfo caches
 * loginState and organId, and almost every action checks them. A logged-in user gets the target
 * screen, anyone else gets a toast and is sent to login. The fragment adds itself to
 * ListenerRegistry when its view is built and removes itself in onDestroyView. Rows created with
 * this as their listener go through onClick, which shows a placeholder toast for any view id it
 * does not match.
 */
package com.obvoto.careasy.organaffairs.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obvoto.careasy.baselib.base.MyQtScanActivity;
import com.obvoto.careasy.baselib.base.addcompany.ApplyAddToCompanyActivity;
import com.obvoto.careasy.baselib.base.chatui.ChatManager;
import com.obvoto.careasy.baselib.base.login.LoginMainActivity;
import com.obvoto.careasy.baselib.base.mysetting.activity.BasicInfoActivity;
import com.obvoto.careasy.baselib.base.mysetting.activity.MySettingMainActivity;
import com.obvoto.careasy.baselib.base.save.SecurityCentreActivity;
import com.obvoto.careasy.baselib.base.servericecenter.activity.ServericeCenterMainActivity;
import com.obvoto.careasy.baselib.library.httputils.HttpRequestManager;
import com.obvoto.careasy.baselib.library.utils.ApkInstallUtils;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.asset.FontSizeStore;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.apply.activity.CommonAddressActivity;
import com.obvoto.careasy.baselib.view.CircleTransform;
import com.obvoto.careasy.organaffairs.R;
import com.obvoto.careasy.organaffairs.adapters.MineSettingAdapter;
import com.obvoto.careasy.organaffairs.beans.MineSettingBean;
import com.obvoto.careasy.organaffairs.listener.ListenerRegistry;
import com.obvoto.careasy.organaffairs.listener.MineCallback;

import java.util.ArrayList;
import java.util.List;

public class MineFragment extends DecorateFragment implements MineCallback {

    private ListView settingList;
    private TextView nameText;
    private TextView positionText;
    private TextView exitText;
    private ImageView headImage;
    /**
     * Holds the raw "islogin" preference value. Only the exact string "true" counts as logged in.
     */
    private String loginState;
    /**
     * Empty, or the literal text "null", means the user belongs to no organisation, and
     * openUserInfo then sends them to the join-company screen.
     */
    private String organId;

    @Override
    protected int getLayoutId() {
        return R.layout.organaffairs_fragment_mine;
    }

    @Override
    protected int getHeaderViewId() {
        return R.id.state_bar_view;
    }

    @Override
    protected void initView() {
        super.initView();

        // Registered here and removed in onDestroyView, so the callback registration lasts as long
        // as the view.
        ListenerRegistry.addListener(this);

        settingList = rootView.findViewById(R.id.setting_list);
        nameText = rootView.findViewById(R.id.tv_name);
        positionText = rootView.findViewById(R.id.tv_position);
        exitText = rootView.findViewById(R.id.tv_exit);
        headImage = rootView.findViewById(R.id.iv_head);
        exitText.setOnClickListener(this);
        headImage.setOnClickListener(this);
        rootView.findViewById(R.id.img_scan).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // This runs before the rows are built so loginState is set before any row can be clicked.
        loadUserInfo();
        List<MineSettingBean> settingBeans = new ArrayList<>();
        settingBeans.add(new MineSettingBean("个人设置", R.drawable.organaffairs_personalsettings, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPersonalSettings();
            }
        }));
        // This row and the next pass the fragment itself, so their clicks end in onClick's final
        // branch unless the clicked view carries one of the ids handled there.
        settingBeans.add(new MineSettingBean("系统设置", R.drawable.organaffairs_systemsetup, this));
        settingBeans.add(new MineSettingBean("版本更新", R.drawable.organaffairs_mine_versionupdate, this));
        settingBeans.add(new MineSettingBean("客服中心", R.drawable.organaffairs_customerservicecenter, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCustomerService();
            }
        }));
        settingBeans.add(new MineSettingBean("安全中心", R.drawable.organaffairs_safetycenter, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The gate is evaluated at click time, against loginState as it was read by
                // loadUserInfo.
                if (!TextUtils.isEmpty(loginState) && "true".equals(loginState)) {
                    SecurityCentreActivity.start((Context) getActivity());
                } else {
                    showToast(getString(R.string.loginfirst));
                    launchActivity(LoginMainActivity.class);
                }
            }
        }));

        settingBeans.add(new MineSettingBean("常用地址", R.drawable.organaffairs_address, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCommonAddress();
            }
        }));

        // The adapter receives the rows in insertion order, so list order follows the add calls
        // above.
        MineSettingAdapter mineSettingAdapter = new MineSettingAdapter(settingBeans, context);
        settingList.setAdapter(mineSettingAdapter);

    }

    private void loadUserInfo() {
        SharedPreferences sp_userinfo = CommonUtils.getPreferences(getActivity(), "user_info_car");

        // A missing key defaults to "false", so a fresh install shows the logged-out header.
        loginState = sp_userinfo.getString("islogin", "false");

        if ("true".equals(loginState)) {
            String name = sp_userinfo.getString("username", "");
            String id = sp_userinfo.getString("userid", "");
            String organname = sp_userinfo.getString("orgnaname", "");
            String docURL = sp_userinfo.getString("pic", "");
            organId = sp_userinfo.getString("organid", "");
            // The avatar URL has "https" replaced with "http" before loading. A fallback drawable
            // is used while loading and on error, and the image is cropped into a circle.
            Glide.with(this).load(docURL.replace("https", "http")).placeholder(R.drawable.car_easy_menu_img_about_normal).error(R.drawable.car_easy_menu_img_about_normal).crossFade().diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .transform(new CircleTransform(getActivity()))
                    .into(headImage);
            nameText.setText(name);
            positionText.setText(organname);
            exitText.setVisibility(View.VISIBLE);
        } else {
            // The logged-out header shows a fixed label and makes the name clickable. onClick
            // later compares against this same label, so changing it here requires changing it
            // there too.
            nameText.setText("登录");
            nameText.setOnClickListener(this);
            exitText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_name) {
            // After login the name holds the user's name, so the text comparison fails and the
            // click does nothing.
            if (nameText.getText().equals("登录")) {
                Intent intent = new Intent(context, LoginMainActivity.class);
                context.startActivity(intent);
            }
        } else if (id == R.id.img_scan) {
            openScan();
        } else if (id == R.id.tv_exit) {
            showLogoutDialog();
        } else if (id == R.id.iv_head) {
            openUserInfo();
        } else {
            showToast("敬请期待...");
        }

    }

    private void openUserInfo() {
        if (!TextUtils.isEmpty(loginState) && "true".equals(loginState)) {
            // Example: organid stored as "null" means the user is logged in but has no
            // organisation, so they are sent to apply to a company rather than to basic info.
            if (TextUtils.isEmpty(organId) || "null".equals(organId)) {
                ApplyAddToCompanyActivity.start(context);
            } else {
                launchActivity(BasicInfoActivity.class);
            }
        } else {
            showToast(getString(R.string.loginfirst));
            launchActivity(LoginMainActivity.class);
        }
    }

    /**
     * Both buttons close the dialog, reset the stored font size to 0 and clear the launcher badge
     * count. Confirm then logs out of chat and exits the login session. Switch clears HTTP cookies
     * and stored login info, logs out of chat, opens the login screen and finishes the host
     * activity.
     */
    private void showLogoutDialog() {

        View view = View.inflate(getActivity(), R.layout.car_easy_logout, null);
        final Dialog dialog = CommonUtils.showCustomDialog((Context) getActivity(), view);
        Button bt_confirm = (Button) dialog.findViewById(R.id.bt_confirm);
        Button bt_switch = (Button) dialog.findViewById(R.id.bt_switch);
        bt_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                FontSizeStore.getInstance().setFontSize(0);
                me.leolin.shortcutbadger.ShortcutBadger.removeCount(getContext().getApplicationContext());
                ChatManager.getInstance().logout(true, null);
                ApkInstallUtils.exitLogin(getActivity(), true);
            }
        });
        bt_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                FontSizeStore.getInstance().setFontSize(0);
                me.leolin.shortcutbadger.ShortcutBadger.removeCount(getContext().getApplicationContext());
                /**
                 * 切换账号
                 */
                HttpRequestManager.getInstance().getCookieJar().getCookieStore().removeAll();
                ApkInstallUtils.clearLoginInfo(getActivity(), false);
                ChatManager.getInstance().logout(true, null);
                launchActivity(LoginMainActivity.class);
                // Finishing the host activity removes this tab from the back stack, so the user
                // cannot return to the previous account's screens.
                getActivity().finish();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This pairs with addListener in initView.
        ListenerRegistry.removeListener(this);
    }

    private void openPersonalSettings() {
        if (!TextUtils.isEmpty(loginState) && "true".equals(loginState)) {
            startActivity(new Intent(getActivity(), MySettingMainActivity.class));
        } else {
            showToast(getString(R.string.loginfirst));
            launchActivity(LoginMainActivity.class);
        }
    }

    private void openCustomerService() {
        if (!TextUtils.isEmpty(loginState) && "true".equals(loginState)) {
            startActivity(new Intent(getActivity(), ServericeCenterMainActivity.class));
        } else {
            showToast(getString(R.string.loginfirst));
            launchActivity(LoginMainActivity.class);
        }
    }

    private void openCommonAddress() {
        if (!TextUtils.isEmpty(loginState) && "true".equals(loginState)) {
            CommonAddressActivity.launch((Context) getActivity());
        } else {
            showToast(getString(R.string.loginfirst));
            launchActivity(LoginMainActivity.class);
        }
    }

    private void openScan() {
        // The login check is delegated to the base class helper, which receives the cached
        // loginState.
        launchActivityWithLoginCheck(MyQtScanActivity.class, loginState);
    }
}
