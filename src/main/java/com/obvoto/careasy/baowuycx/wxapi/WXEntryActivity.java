/*
 * Handles results that WeChat returns to the app, and turns a login authorization result into an
 * event that other code can subscribe to. Both onCreate and onNewIntent give the intent to IWXAPI,
 * which dispatches to onReq or onResp here. For an authorization response, onResp posts a
 * WeChatResponseEvent with the error code and auth code on the default EventBus and then finishes;
 * type 2 only finishes.
 */
package com.obvoto.careasy.baowuycx.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.baidu.mobstat.StatService;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.login.bean.WeChatResponseEvent;
import com.obvoto.careasy.baselib.library.utils.LoginStringResolver;
import com.obvoto.careasy.baselib.library.utils.LogUtils;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.common.util.wechat.WeChatConfig;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

// 微信登录
public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    private IWXAPI wxApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must be requested before setContentView, because Android rejects window features once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxentry);

        Button btnBack = (Button) findViewById(R.id.btn_title_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WXEntryActivity.this.finish();
            }
        });

        // The SDK instance is created with signature checking enabled and kept in wxApi, which
        // onNewIntent needs.
        wxApi = WXAPIFactory.createWXAPI(this, WeChatConfig.getAppId(this), true);
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without this, getIntent() would still return the first launch intent after the activity
        // is brought back with a new one.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    /**
     * Requests sent from WeChat are deliberately not handled.
     */
    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        // The cast below to SendAuth.Resp relies on type 1 being an authorization response.
        if (resp.getType() == 1) {
            LogUtils.info("mdevtag","登录回调");
            StatService.onEvent(this, "weixinAuthorize", LoginStringResolver.getLocalizedString("weixinAuthorize",this));

            WeChatResponseEvent wechat = new WeChatResponseEvent();
            // errCode becomes the event's type and is set even on failure, so receivers must test
            // it before using the code.
            wechat.setType(resp.errCode);
            wechat.setCode(((SendAuth.Resp) resp).code);
            EventBus.getDefault().post(wechat);
            this.finish();
        }else if (resp.getType() == 2){
            this.finish();
        }else if (resp.getType() == 19){
            String extMsg = ((WXLaunchMiniProgram.Resp)resp).extMsg;
        }

    }


}
