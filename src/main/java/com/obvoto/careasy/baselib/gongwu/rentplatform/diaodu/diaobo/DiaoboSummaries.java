/*
 * Static helpers that turn lists of car and driver beans into strings. Three methods join car type
 * counts, car numbers or driver real names into comma-separated text, and two write cars or
 * drivers out as JSON array text. The summary methods accept a null list and return an empty
 * string for it, while the JSON methods index into their list directly. No state is shared, so the
 * methods can be called in any order.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.diaobo;

import android.content.Context;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.ApplyCarBaseBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.UserBaseBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.diaobo.bean.DiaoboCarBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.diaobo.bean.DiaoboDriverBean;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiaoboSummaries {

    /**
     * Each entry becomes name(count+unit), with the unit text read from R.string.liang through the
     * given context, and entries are joined by commas with none after the last. Example: entries A
     * with count 2 and B with count 3 give A(2…),B(3…), where … is that resource text.
     */
    public static String carTypeSummary(List<DiaoboCarBean> items, Context context){
        String summary = "";
        if (items != null){
            for (int i = 0; i < items.size(); i++) {
                // Only the last index skips the trailing comma; an empty list never enters the
                // loop and returns the empty string.
                if (i == items.size() - 1){
                    summary += StringDefaults.orEmpty(items.get(i).getCarTypeName())+"("+StringDefaults.orEmpty(items.get(i).getCarTypeNum()+context.getString(R.string.liang))+")";
                }else {
                    summary += StringDefaults.orEmpty(items.get(i).getCarTypeName())+"("
                            + StringDefaults.orEmpty(items.get(i).getCarTypeNum() + context.getString(R.string.liang)) + "),";

                }
            }
        }
        return summary;
    }

    /**
     * Same comma join applied to each car number; a single entry yields just that number.
     */
    public static String carNoSummary(List<DiaoboCarBean> items){
        String summary = "";
        if (items != null){
            for (int i = 0; i < items.size(); i++) {
                if (i == items.size() - 1){
                    summary += StringDefaults.orEmpty(items.get(i).getCarNo());
                }else {
                    summary += StringDefaults.orEmpty(items.get(i).getCarNo())+",";
                }
            }
        }
        return summary;
    }

    /**
     * Same comma join applied to each driver's real name.
     */
    public static String driverNameSummary(List<DiaoboDriverBean> items){
        String summary = "";
        if (items != null){
            for (int i = 0; i < items.size(); i++) {
                if (i == items.size() - 1){
                    summary += StringDefaults.orEmpty(items.get(i).getDriverUserRealName());
                }else {
                    summary += StringDefaults.orEmpty(items.get(i).getDriverUserRealName())+",";
                }
            }
        }
        return summary;
    }

    /**
     * Builds one {carId, carNo} object per car, in list order, and returns the array text, so an
     * empty list gives "[]". The list must not be null, because size() is called without a check.
     */
    public static String carsToJson(List<ApplyCarBaseBean> carItems){
        String jsonCars = null;
        try {
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < carItems.size(); i++) {
                ApplyCarBaseBean data = carItems.get(i);
                JSONObject object = new JSONObject();
                object.put("carId", data.getCarId());
                object.put("carNo", data.getCarNo());
                // Index i always equals the array's current length here, so this put appends.
                jsonArray.put(i, object);
            }
            jsonCars = jsonArray.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonCars;
    }

    /**
     * Same shape as carsToJson: each driver becomes {driverId, driverPhone} taken from the bean's
     * user id and phone, and null is returned if serialization throws.
     */
    public static String driversToJson(List<UserBaseBean> driverItems) {
        String jsonCars = null;
        try {
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < driverItems.size(); i++) {
                UserBaseBean data = driverItems.get(i);
                JSONObject object = new JSONObject();
                object.put("driverId", data.getUserId());
                object.put("driverPhone", data.getPhone());
                jsonArray.put(i, object);
            }
            jsonCars = jsonArray.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonCars;
    }
}
