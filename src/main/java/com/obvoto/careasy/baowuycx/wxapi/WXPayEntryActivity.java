/*
 * Delivers WeChat payment outcomes to one PayCallback held in a static field that every instance
 * shares. A caller sets it with setPayCallback before paying. When WeChat sends a result, onCreate
 * or onNewIntent forwards the intent to IWXAPI, whose onResp callback translates the error code
 * into onSuccess, onError or onCancel and then finishes the activity.
 */
package com.obvoto.careasy.baowuycx.wxapi;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.library.utils.LogUtils;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.common.util.wechat.WeChatConfig;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.common.pay.wechat.PayCallback;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {
    private IWXAPI wxApi;

    /**
     * Lives beyond a single activity instance and is never reset here, so it keeps pointing at the
     * last registered callback until it is replaced.
     */
    private static PayCallback payCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_about);

        // Created with signature checking and stored for reuse by onNewIntent.
        wxApi = WXAPIFactory.createWXAPI(this, WeChatConfig.getAppId(this), true);
        wxApi.handleIntent(getIntent(), this);
        LogUtils.info("devtag","wexin oncreate");

        // Called after the layout is set, so the action bar can be customised.
        onSaved();
    }

    /**
     * Shows a custom action bar with the payment title and a back button that finishes the screen.
     * If getActionBar() returns null, the screen is left without it.
     */
    private void onSaved() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.action_bar_back_title);
            TextView title = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
            title.setText(getResources().getString(R.string.wechatpay));
            Button btnBack = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);
            btnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WXPayEntryActivity.this.finish();
                }
            });
            // Replaces all display flags with DISPLAY_SHOW_CUSTOM alone, which is what makes the
            // custom view visible.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    /**
     * Must be called before a payment response arrives; a response that arrives with no callback
     * set is only logged.
     */
    public static void setPayCallback(PayCallback payCallback) {
        // A later call replaces the earlier callback. null turns responses into log lines only.
        WXPayEntryActivity.payCallback = payCallback;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Makes getIntent() return the newly delivered intent.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        LogUtils.info("devtag","code111: "+resp.errCode);
        int code = resp.errCode;
        // Checked before the code so no method is invoked on a null callback; the code is logged
        // instead.
        if (payCallback == null) {
            LogUtils.info("devtag","no pay callback for code: "+code);
        } else if (code == 0) {
            payCallback.onSuccess();
        } else if (code == -1) {
            payCallback.onError();
        } else if (code == -2) {
            payCallback.onCancel();
        }
        // Runs whatever the outcome, so the screen never stays open after a result.
        this.finish();
    }
}
