/*
 * Turns trade (payment) type keys into display text and numeric codes. Once setTradeTypeMap has
 * stored a map, getTradeTypeText answers only from that map. While no map is set, it falls back to
 * string resources for CASH, OILCARD, BANKCARD, ALIPAY and WECHAT. getTradeTypeCode uses a fixed
 * switch and never reads the map.
 */
package com.obvoto.careasy.refueling.gongwuplatform.main.lookup;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.obvoto.careasy.refueling.R;

import java.util.Iterator;
import java.util.Map;

public class TradeTypeLookup {
    private static Map<String, Object> mTradeTypeMap;

    /**
     * The map reference is stored as given, not copied, and every entry is logged. A null map
     * throws NullPointerException when its entry set is read.
     */
    public static void setTradeTypeMap(Map<String, Object> map) {
        mTradeTypeMap = map;
        Iterator<Map.Entry<String, Object>> iterator = mTradeTypeMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Object> entry = iterator.next();
            Log.e("GasolineTradeType", entry.getKey() + ":" + entry.getValue());
        }
    }

    public static String getTradeTypeText(Context context, String key) {
        String result = "--";

        // A null context or a null or empty key returns "--" before the map is consulted.
        if (context == null || TextUtils.isEmpty(key)) {
            return result;
        }

        Log.i("GasolineTradeType", "getTradeTypeShow key: " + key);

        // With a map set, the resource switch below never runs. For example, a map that holds only
        // CASH turns WECHAT into "--" instead of the WeChat string.
        if (mTradeTypeMap != null) {
            Log.e("GasolineTradeType", "mTradeTypeMap is not null");
            Iterator<Map.Entry<String, Object>> iterator = mTradeTypeMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Object> entry = iterator.next();
                Log.i("GasolineTradeType", entry.getKey() + ":" + entry.getValue());
                if (entry.getKey().equals(key)) {
                    // The value is cast to String, so a non-String value in the map throws
                    // ClassCastException.
                    result = (String) entry.getValue();
                    break;
                }

            }
        } else {
            Log.i("GasolineTradeType", "mTradeTypeMap is null");
            switch (key) {
                case "CASH":   //现金
                    result = context.getString(R.string.car_easy_refueling_way_money);
                    break;
                case "OILCARD":    //充值卡
                    result = context.getString(R.string.car_easy_refueling_way_card);
                    break;
                case "BANKCARD":    //银行卡
                    result = context.getString(R.string.refueling_way_card);
                    break;
                case "ALIPAY":    //支付宝
                    result = context.getString(R.string.refueling_way_alipay);
                    break;
                case "WECHAT":    //微信
                    result = context.getString(R.string.refueling_way_wx);
                    break;
                default:
                    break;
            }
        }

        return result;
    }

    public static int getTradeTypeCode(String key) {
        // The codes do not follow the order of the cases: OILCARD is 0 and CASH is 1. A null or
        // unrecognised key gives -1.
        int result = -1;
        if (key != null) {
            switch (key) {
                case "CASH":   //现金
                    result = 1; //1是现金
                    break;
                case "OILCARD":   //充值卡
                    result = 0;  //0是充值卡
                    break;
                case "BANKCARD":   //银行卡
                    result = 2; //2是银行卡
                    break;
                case "ALIPAY":   //支付宝
                    result = 3; //3是支付宝
                    break;
                case "WECHAT":   //微信
                    result = 4; //4是微信
                    break;
                default:
                    break;
            }
        }
        return result;
    }
}
