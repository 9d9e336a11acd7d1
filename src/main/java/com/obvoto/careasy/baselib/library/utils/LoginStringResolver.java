/*
 * Turns a fixed set of login, registration, password-reset and company-joining keys into their
 * localized string resources, read through the given Context.
 */
package com.obvoto.careasy.baselib.library.utils;

import android.content.Context;

import com.obvoto.careasy.baselib.R;

public class LoginStringResolver {
    /**
     * Each case pairs a key with the resource of the same name, so a new key needs both a case
     * here and a string resource. A key matching no case yields the empty string, and so does a
     * key that differs only in letter case, such as "regist_inputVerifyCode". A null key throws
     * NullPointerException from the switch.
     */
    public static String getLocalizedString(String key, Context mContext) {
        String result = "";
        switch (key) {
            case "wexinLogin":
                result = mContext.getString(R.string.wexinLogin);
                break;
            case "weixinAuthorize":
                result = mContext.getString(R.string.weixinAuthorize);
                break;
            case "forgetPwd_inputPhone":
                result = mContext.getString(R.string.forgetPwd_inputPhone);
                break;
            case "forgetPwd_inputVerifyCode":
                result = mContext.getString(R.string.forgetPwd_inputVerifyCode);
                break;
            case "forgetPwd_resetPwd":
                result = mContext.getString(R.string.forgetPwd_resetPwd);
                break;
            case "regist_inputPhone":
                result = mContext.getString(R.string.regist_inputPhone);
                break;
            case "regist_inputverifyCode":
                result = mContext.getString(R.string.regist_inputverifyCode);
                break;
            case "regist_inputLoginPassWord":
                result = mContext.getString(R.string.regist_inputLoginPassWord);
                break;
            case "joinCompany":
                result = mContext.getString(R.string.joinCompany);
                break;
            case "joinCompany_scanCodeSuccess":
                result = mContext.getString(R.string.joinCompany_scanCodeSuccess);
                break;
            default:
                result = "";
        }
        return result;
    }
}
