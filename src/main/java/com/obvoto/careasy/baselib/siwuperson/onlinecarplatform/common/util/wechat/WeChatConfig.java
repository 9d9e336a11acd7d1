package com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.common.util.wechat;

import android.content.Context;

import com.obvoto.careasy.baselib.R;

/**
 * The WeChat Open Platform AppID of this build (string resource wechat_app_id).
 */
public class WeChatConfig {

    public static String getAppId(Context context) {
        return context.getString(R.string.wechat_app_id);
    }
}
