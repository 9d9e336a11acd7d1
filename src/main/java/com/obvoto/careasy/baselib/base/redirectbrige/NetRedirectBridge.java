/*
 * Runs a network request inside the RedirectHooks lifecycle. Each request overload stores its
 * arguments in fields, calls onPrepare and then onBegin, and then sends the request. If the user
 * is not logged in, a login prompt and the login screen take the place of the request. RequestTask
 * calls back onResult, which hands the response to the subclass's handleResponse and then calls
 * onComplete. So this class never calls onComplete when no request is sent.
 */
package com.obvoto.careasy.baselib.base.redirectbrige;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.login.LoginMainActivity;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;

import java.util.Map;

/**
 * 将 RedirectHooks 与 RequestCallback 连接在一起：
 * 在网络请求前后调用各个钩子。
 */
public abstract class NetRedirectBridge implements RedirectHooks, RequestTask.RequestCallback {

    /**
     * These fields carry the arguments from request to sendRequest; each new request call
     * overwrites them.
     */
    private Context context;
    private boolean showLoading;
    private String url;
    private Map<String, Object> params;

    /**
     * 没有参数的重定向
     *
     * @param context    context
     * @param loading    是否展示 loading
     * @param url        接口地址
     */
    public void request(Context context, boolean loading, String url) {
        // Clears earlier params, so this overload never sends params from an earlier call.
        this.context = context;
        this.showLoading = loading;
        this.url = url;
        this.params = null;
        onPrepare();
        onBegin();
        sendRequest();
    }

    /**
     * 带有参数的重定向
     *
     * @param context    context
     * @param loading    是否展示 loading
     * @param url        接口地址
     * @param params     参数
     */
    public void request(Context context, boolean loading, String url,
                        Map<String, Object> params) {
        this.context = context;
        this.showLoading = loading;
        this.url = url;
        this.params = params;
        onPrepare();
        onBegin();
        sendRequest();
    }

    private void sendRequest() {
        Log.i("NetRedirectBridge", "requestNet: ");
        // Login state comes from the user_info_car preferences; only the exact string true counts,
        // and a missing key defaults to false.
        String islogin = CommonUtils.getSharedPrefs(context, "user_info_car").getString("islogin", "false");
        if ("true".equals(islogin)) {
            RequestTask requestTask = new RequestTask(context, null);
            requestTask.setCallback(this);
            requestTask.setMode(showLoading ? 0 : 2);
            // Null or empty params use the execute overload that takes only the url.
            if (params != null && !params.isEmpty()) {
                requestTask.execute(url, params);
            } else {
                requestTask.execute(url);
            }
        } else {
            CommonUtils.showMessage(context,
                    context.getString(R.string.loginfirst));
            Intent i = new Intent(context, LoginMainActivity.class);
            context.startActivity(i);
        }
    }

    @Override
    public void onResult(Map<String, Object> mapStr, Map<String, String> reqParams) {
        // handleResponse runs before onComplete, so the completion hook sees whatever state the
        // subclass left.
        handleResponse(mapStr, reqParams);
        onComplete();
    }

    public abstract void handleResponse(Map<String, Object> mapStr, Map<String, String> reqParams);
}
