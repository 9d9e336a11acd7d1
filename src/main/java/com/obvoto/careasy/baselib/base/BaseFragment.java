/*
 * Base fragment with toast and activity-launch helpers. It registers its host activity with
 * AppManager in onCreate and cancels HTTP requests tagged with the fragment in onDestroy. Once the
 * host activity exists, it fetches the input method service and then calls the initView and
 * initData hooks, in that order.
 */
package com.obvoto.careasy.baselib.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.login.LoginMainActivity;
import com.obvoto.careasy.baselib.library.httputils.HttpRequestManager;
import com.obvoto.careasy.baselib.library.utils.ActivityLauncher;
import com.obvoto.careasy.baselib.library.utils.AppManager;
import com.obvoto.careasy.baselib.library.utils.ToastHelper;

public class BaseFragment extends Fragment{
    /**
     * Set in onActivityCreated and null before that, so hideSoftKeyboard must not run earlier.
     */
    protected InputMethodManager inputMethodManager;

    public BaseFragment() {
    }

    public void launchActivity(Class<?> destination) {
        launchActivityWithBundle(destination, null, 0);
    }

    public void showToast(String message) {
        // Uses the host activity as context, so the fragment must be attached when this is called.
        ToastHelper.getInstance().show(getActivity(), message);
    }

    public void launchActivityWithBundle(Class<?> destination, Bundle bundle, int requestCode) {
        Intent intent = new Intent(getActivity(), destination);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        if (requestCode == 0) {
            ActivityLauncher.start(getActivity(), intent, 0);
        } else {
            ActivityLauncher.start(getActivity(), intent, requestCode);
        }
    }
    /**
     * 启动，若未登录(isLogin检查)则跳转到登录界面
     * @param destination
     * @param isLogin
     */
    public void launchActivityWithLoginCheck(Class<?> destination,String isLogin){
        // Only the exact string "true" opens the destination. Anything else, including null, shows
        // the login-first toast and opens LoginMainActivity.
        if(!TextUtils.isEmpty(isLogin) && "true".equals(isLogin)){
            launchActivity(destination);
        }else {
            showToast(getString(R.string.loginfirst));
            launchActivity(LoginMainActivity.class);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(getActivity());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Fetched before the hooks run, so initView and initData can already use it.
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        initView();
        initData();
    }

    protected void hideSoftKeyboard() {
        // Skips the call when the window's soft input mode is exactly SOFT_INPUT_STATE_HIDDEN, or
        // when no view has focus, because hiding needs the focused view's window token.
        if (getActivity().getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getActivity().getCurrentFocus() != null) {
                inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }
    /**
     * Empty by default; subclasses override it to bind views, and initData runs right after it.
     */
    protected void initView(){

    }
    protected void initData(){

    }
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        HttpRequestManager.getInstance().cancel(this);
        super.onDestroy();
    }
}
