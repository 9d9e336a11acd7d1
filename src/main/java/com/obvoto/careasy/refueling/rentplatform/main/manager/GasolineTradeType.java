/*
 * Turns a trade type key such as "CASH" into display text or a fixed integer code, through static
 * methods and one static map shared by all callers. Once setTradeTypeMap has supplied a map, text
 * comes only from that map; only when no map is set does the code fall back to string resources
 * for five known keys.
 */
package com.obvoto.careasy.refueling.rentplatform.main.manager;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.obvoto.careasy.refueling.R;

import java.util.Iterator;
import java.util.Map;

public class GasolineTradeType {
    private static Map<String, Object> tradeTypeMap;

    /**
     * Stores the map and logs every entry at error level; passing null fails in the loop, because
     * entrySet is called on it.
     */
    public static void setTradeTypeMap(Map<String, Object> tradeTypeMap) {
        GasolineTradeType.tradeTypeMap = tradeTypeMap;
        for (Map.Entry<String, Object> tradeType : GasolineTradeType.tradeTypeMap.entrySet()) {
            Log.e("GasolineTradeType", tradeType.getKey() + ":" + tradeType.getValue());
        }
    }

    public static String getTradeTypeText(Context context, String key) {

        String text = "--";

        if (!TextUtils.isEmpty(key)) {
            Log.i("GasolineTradeType", "getTradeTypeShow key: " + key);
            // Once a map is set, a key missing from it returns "--" without trying the resource
            // switch below.
            if (tradeTypeMap != null) {
                Log.e("GasolineTradeType", "mTradeTypeMap is not null");
                Iterator<Map.Entry<String, Object>> iterator = tradeTypeMap.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, Object> next = iterator.next();
                    Log.i("GasolineTradeType", next.getKey() + ":" + next.getValue());
                    if (next.getKey().equals(key)) {
                        // Map values must be Strings, since this cast throws ClassCastException
                        // for any other type.
                        return (String) next.getValue();
                    }
                }
            } else {
                Log.i("GasolineTradeType", "mTradeTypeMap is null");




                // Any key outside these five leaves text as "--".
                switch (key) {

                    case "CASH":
                        text = context.getString(R.string.car_easy_refueling_way_money);
                        break;
                    case "OIL_CARD":
                        text = context.getString(R.string.car_easy_refueling_way_card);
                        break;
                    case "BANK_CARD":
                        text = context.getString(R.string.refueling_way_card);
                        break;
                    case "ALIPAY":
                        text = context.getString(R.string.refueling_way_alipay);
                        break;
                    case "WEIXIN":
                        text = context.getString(R.string.refueling_way_wx);
                        break;


                }
            }
        }
        return text;
    }

    /**
     * The default label shares the CASH branch, so an unknown key such as "UNKNOWN" returns 0 like
     * "CASH", while "ALIPAY" returns 3. A null argument throws NullPointerException, because
     * switching on a null String does.
     */
    public static int getTradeTypeCode(String tradeType) {
        switch (tradeType) {
            default:
            case "CASH":
                return 0;
            case "OIL_CARD":
                return 1;
            case "BANK_CARD":
                return 2;
            case "ALIPAY":
                return 3;
            case "WEIXIN":
                return 4;
        }
    }


}
