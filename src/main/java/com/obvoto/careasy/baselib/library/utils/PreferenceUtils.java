/*
 * Writes one boolean into the private "TrineaAndroidCommon" preferences file and returns the
 * result of the synchronous commit(), so callers learn whether the write reached storage.
 */
package com.obvoto.careasy.baselib.library.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtils {
    public static String prefsName = "TrineaAndroidCommon";

    /**
     * 保存Boolean数据 用同步方法,以确保提交到存储当中
     *
     * @param value   数据值
     * @return 保存是否成功
     */
    public static boolean saveBoolean(Context context, String key, boolean value) {
        SharedPreferences sp = context.getSharedPreferences(prefsName,
                Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key, value);
        return editor.commit();
    }
}
