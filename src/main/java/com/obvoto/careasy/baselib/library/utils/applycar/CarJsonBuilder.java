/*
 * Turns lists of beans and route inputs from the car-application flow into JSON strings, with one
 * static builder per payload shape. Most builders create a JSONArray, fill one JSONObject per
 * input element, and return the array text. A caught JSONException leaves the result null, while
 * other exceptions, such as one from a null list, are not caught. The route-event builder hands a
 * shared array to four private helpers that write fixed slots 0 to 3, so the first-leg helper must
 * run before the second-leg one. The class holds no fields, so calls share no state.
 */
package com.obvoto.careasy.baselib.library.utils.applycar;

import android.text.TextUtils;

import com.obvoto.careasy.baselib.base.mymessage.bean.MessageMyFriendsBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.ApplyCarBaseBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.CarTypeBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.DriverRentBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.SelectApplyerBottomBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.StopoverBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.ToChooseRouteEvent;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.UseCarPersonBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.UserBaseBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.UserDutyDTO;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.ZhuanCheBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has only static methods and no fields, so calls need no instance and leave nothing behind
 * between calls. Builders without public are package-private and are reached only from this
 * package.
 */
public class CarJsonBuilder {

    /**
     * Only entries whose flag equals "1" are written. Written entries are appended in order, so
     * skipped entries leave no trace in the output. Returns null if a
     * JSONException is thrown. A null list is not caught and throws.
     */
    static String buildZhuanCheCarDriverJson(List<ZhuanCheBean> selectedList){
        String result = null;
        try {
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < selectedList.size(); i++) {
                ZhuanCheBean zhuanCheBean = selectedList.get(i);
                // isEmpty is checked first, then an exact match with "1". A null or "" flag, and
                // any other value such as "0" or "2", skips the entry.
                if(!TextUtils.isEmpty(zhuanCheBean.getFlag()) && TextUtils.equals(zhuanCheBean.getFlag(),"1")){
                    JSONObject jsonObject = new JSONObject();
                    // Putting a null value removes the key from a JSONObject, so a null getter
                    // result leaves that field out instead of writing it as null.
                    jsonObject.put("carId", zhuanCheBean.getCarId());
                    jsonObject.put("carNo", zhuanCheBean.getCarNo());
                    jsonObject.put("driverId", zhuanCheBean.getDriverId());
                    jsonObject.put("driverName", zhuanCheBean.getDriverName());
                    jsonObject.put("driverPhone", zhuanCheBean.getDriverPhone());
                    // Appended in order of selection. For example, with flags "1","0","1" the
                    // output is [obj, obj].
                    jsonArray.put(jsonObject);
                }
            }
            // An empty list, or a list with no entry flagged "1", gives "[]" rather than null.
            result = jsonArray.toString();
        }catch (JSONException e){
            e.printStackTrace();
        }
        return result;
    }
    /**
     * Same filtering as buildZhuanCheCarDriverJson, but each element carries the
     * car and its current watch instead of driver details.
     */
    static String buildZhuanCheCarWatchJson(List<ZhuanCheBean> selectedList) {
        String result = null;
        try {
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < selectedList.size(); i++) {
                ZhuanCheBean zhuanCheBean = selectedList.get(i);
                if(!TextUtils.isEmpty(zhuanCheBean.getFlag()) && TextUtils.equals(zhuanCheBean.getFlag(),"1")){
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("carId", zhuanCheBean.getCarId());
                    jsonObject.put("carNo", zhuanCheBean.getCarNo());
                    // currentWatch replaces the three driver keys. It is the only field this
                    // builder adds beyond carId and carNo.
                    jsonObject.put("currentWatch", zhuanCheBean.getCurrentWatch());
                    // Appended in order, so unselected entries leave no null elements.
                    jsonArray.put(jsonObject);
                }
            }
            result = jsonArray.toString();
        }catch (JSONException e){
            e.printStackTrace();
        }
        return result;

    }
    /**
     * Same filtering as buildZhuanCheCarDriverJson, with driver fields only. Unselected entries
     * are left out.
     */
    static String buildZhuanCheDriverJson(List<ZhuanCheBean> selectedList){
        String result = null;
        try {
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < selectedList.size(); i++) {
                ZhuanCheBean zhuanCheBean = selectedList.get(i);
                if(!TextUtils.isEmpty(zhuanCheBean.getFlag()) && TextUtils.equals(zhuanCheBean.getFlag(),"1")){
                    JSONObject jsonObject = new JSONObject();
                    // Uses the same three driver keys as buildZhuanCheCarDriverJson but without
                    // carId or carNo, so the output objects carry no car link.
                    jsonObject.put("driverId", zhuanCheBean.getDriverId());
                    jsonObject.put("driverName", zhuanCheBean.getDriverName());
                    jsonObject.put("driverPhone", zhuanCheBean.getDriverPhone());
                    jsonArray.put(jsonObject);
                }
            }
            result = jsonArray.toString();
        }catch (JSONException e){
            e.printStackTrace();
        }
        return result;
    }
    /**
     * Writes carId and carNo for every element with no filtering. put(i, ...) fills indexes 0 to
     * size-1 in order, which matches appending. An empty list gives "[]". A null list throws
     * NullPointerException, because only JSONException is caught.
     */
    public static String buildCarListJson(List<ApplyCarBaseBean> selectedList) {
        String result = null;
        try {
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < selectedList.size(); i++) {
                ApplyCarBaseBean applyCarBaseBean = selectedList.get(i);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("carId", applyCarBaseBean.getCarId());
                jsonObject.put("carNo", applyCarBaseBean.getCarNo());
                jsonArray.put(i,jsonObject);
            }
            result = jsonArray.toString();
        }catch (JSONException e){
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Produces the same carId/carNo shape as buildCarListJson, but reads it from brand-model
     * beans. Every element is written, whatever its selected count.
     */
    public static String buildBrandModelCarJson(List<CarTypeBean.brandModelListBean> selectedList) {
        String result = null;
        try {
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < selectedList.size(); i++) {
                CarTypeBean.brandModelListBean applyCarBaseBean = selectedList.get(i);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("carId", applyCarBaseBean.getCarId());
                jsonObject.put("carNo", applyCarBaseBean.getCarNo());
                jsonArray.put(i,jsonObject);
            }
            result = jsonArray.toString();
        }catch (JSONException e){
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Maps getCarTypeId() to cartypeId, getCarType() to cartypeName and getSelectedCount() to
     * cartypeNum. No filter is applied, so each entry is written with whatever count it holds.
     */
    public static String buildCarTypeJson(List<CarTypeBean> selectedList) {
        String result = null;
        try {
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < selectedList.size(); i++) {
                CarTypeBean carTypeBean = selectedList.get(i);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("cartypeId", carTypeBean.getCarTypeId());
                jsonObject.put("cartypeName", carTypeBean.getCarType());
                jsonObject.put("cartypeNum", carTypeBean.getSelectedCount());

                jsonArray.put(i,jsonObject);
            }
            result = jsonArray.toString();
        }catch (JSONException e){
            e.printStackTrace();
        }
        return result;
    }
    /**
     * Writes the car type keys plus brand, model and image URL. getSelectedCount() feeds both
     * cartypeNum and modelNum, so the two keys always carry the same value.
     */
    public static String buildBrandModelJson(List<CarTypeBean.brandModelListBean> selectedList) {
        String result = null;
        try {
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < selectedList.size(); i++) {
                CarTypeBean.brandModelListBean carTypeBean = selectedList.get(i);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("cartypeId", carTypeBean.getCartypeId());
                jsonObject.put("cartypeName", carTypeBean.getCartypeName());
                jsonObject.put("cartypeNum", carTypeBean.getSelectedCount());
                jsonObject.put("brandName", carTypeBean.getBrandName());
                jsonObject.put("modelName", carTypeBean.getModelName());
                jsonObject.put("modelImgUrl", carTypeBean.getModelImgUrl());
                jsonObject.put("modelNum", carTypeBean.getSelectedCount());

                jsonArray.put(i,jsonObject);
            }
            result = jsonArray.toString();
        }catch (JSONException e){
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Reads each address only from the bean's edit text, trimmed. A bean whose edit text is null
     * throws NullPointerException, which the JSONException handler does not catch.
     */
    public static String buildStopoverEditJson(List<StopoverBean> stopoverBeanList){
        String result = null;
        try {
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < stopoverBeanList.size(); i++) {
                StopoverBean stopoverBean = stopoverBeanList.get(i);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("address", stopoverBean.getStopoverEditText().getText().toString().trim());
                jsonArray.put(i,jsonObject);
            }
            result = jsonArray.toString();
        }catch (JSONException e){
            e.printStackTrace();
        }
        return result;
    }
    /**
     * Writes each stopover as a single address key. The value comes from the text view if present,
     * else the edit text, else getPlace(). A null bean list throws, as in the other builders.
     */
    public static String buildStopoverJson(List<StopoverBean> stopoverBeanList){
        String result = null;
        try{
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < stopoverBeanList.size(); i++) {
                StopoverBean stopoverBean = stopoverBeanList.get(i);
                JSONObject jsonObject = new JSONObject();

                // A non-null text view wins even when an edit text is also set. View text is
                // trimmed, but getPlace() is written as is, and a null place drops the address
                // key.
                if (stopoverBean.getStopoverTextView() != null){
                    jsonObject.put("address", stopoverBean.getStopoverTextView().getText().toString().trim());
                }else if (stopoverBean.getStopoverEditText() != null){
                    jsonObject.put("address", stopoverBean.getStopoverEditText().getText().toString().trim());
                }else {
                    jsonObject.put("address", stopoverBean.getPlace());
                }
                jsonArray.put(i,jsonObject);
            }
            result = jsonArray.toString();
        }catch (JSONException e){
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Builds a fixed 2- or 4-point route for a station or airport trip from the event's up-address
     * list, down-address list and time list. upJsonObject is created here and filled by the
     * first-leg helper at slot 0, and the second-leg helpers fill slots 2 and 3. A type outside 1
     * to 8 matches no case and returns "[]".
     */
    static String buildRouteEventJson(ToChooseRouteEvent toChooseRouteEvent){
        String result = null;
        try{
            JSONArray jsonArray = new JSONArray();

            JSONObject upJsonObject = new JSONObject();


            // 1-4: station routes, 5-8: airport routes
            switch (toChooseRouteEvent.getType()){


                // Odd types (1, 3, 5, 7) write one leg, slots 0 and 1 only. Even types (2, 4, 6,
                // 8) add a second leg at slots 2 and 3.
                case 1:
                    // Start routes: slot 0, the first up address, carries the start type and the
                    // first time, and slot 1 is the first down address as a plain DOWN.
                    putFirstStartRoutes(toChooseRouteEvent, jsonArray, upJsonObject, "START_STATION");
                    break;
                // Example: up [A,B], down [C,D] and times [t1,t2] give A START_STATION t1 sortNo
                // "1", C DOWN "2", B UP "3", D ARRIVED_STATION t2 "4".
                case 2:
                    putFirstStartRoutes(toChooseRouteEvent, jsonArray, upJsonObject, "START_STATION");

                    // Must follow putFirstStartRoutes. It writes slots 2 and 3, and if slots 0 and
                    // 1 were still unset, put(index, value) would pad them with nulls.
                    putSecondStartRoutes(toChooseRouteEvent, jsonArray, "ARRIVED_STATION");
                    break;

                case 3:
                    // Arrival routes: slot 0 is the first up address as a plain UP with no time,
                    // and slot 1, the first down address, carries the arrival type and the first
                    // time.
                    putFirstArrivalRoutes(toChooseRouteEvent, jsonArray, upJsonObject, "ARRIVED_STATION");

                    break;
                case 4:
                    putFirstArrivalRoutes(toChooseRouteEvent, jsonArray, upJsonObject, "ARRIVED_STATION");

                    // The second leg tags slot 2, the second up address, with START_STATION and
                    // the second time, then ends with a plain DOWN at slot 3. It needs slots 0 and
                    // 1 filled first for the same padding reason.
                    putSecondArrivalRoutes(toChooseRouteEvent, jsonArray, "START_STATION");
                    break;


                case 5:
                    // Cases 5 to 8 follow the same helper calls as 1 to 4, with each station type
                    // string replaced by its airport counterpart.
                    putFirstStartRoutes(toChooseRouteEvent, jsonArray, upJsonObject, "START_AIRPORT");
                    break;
                case 6:
                    putFirstStartRoutes(toChooseRouteEvent, jsonArray, upJsonObject, "START_AIRPORT");

                    putSecondStartRoutes(toChooseRouteEvent, jsonArray, "ARRIVED_AIRPORT");
                    break;

                case 7:
                    putFirstArrivalRoutes(toChooseRouteEvent, jsonArray, upJsonObject, "ARRIVED_AIRPORT");
                    break;
                case 8:
                    putFirstArrivalRoutes(toChooseRouteEvent, jsonArray, upJsonObject, "ARRIVED_AIRPORT");
                    putSecondArrivalRoutes(toChooseRouteEvent, jsonArray, "START_AIRPORT");

                    break;
            }

            // Slots are filled by index, so the array has length 2 or 4 for handled types and 0
            // otherwise.
            result = jsonArray.toString();
        }catch (JSONException e){
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Writes the second leg for arrival types. Slot 2 is the second up address tagged with str and
     * the second time, and slot 3 is the second down address tagged DOWN. This is the reverse of
     * the tagging in putSecondStartRoutes.
     */
    private static void putSecondArrivalRoutes(ToChooseRouteEvent toChooseRouteEvent, JSONArray jsonArray, String str) throws JSONException {
        JSONObject upJsonObject2 = new JSONObject();

        // size() >= 2 guards get(1). With zero or one entry, the object keeps only type and
        // sortNo, so slots 2 and 3 are always written, even if sparse.
        if (toChooseRouteEvent.getUpAddress() != null && toChooseRouteEvent.getUpAddress().size() >= 2){
            upJsonObject2.put("address", toChooseRouteEvent.getUpAddress().get(1).getAddress());
            upJsonObject2.put("lng", toChooseRouteEvent.getUpAddress().get(1).getLng());
            upJsonObject2.put("lat", toChooseRouteEvent.getUpAddress().get(1).getLat());
        }
        if( toChooseRouteEvent.getTimeList() != null && toChooseRouteEvent.getTimeList().size() >= 2){
            upJsonObject2.put("actionTime", toChooseRouteEvent.getTimeList().get(1));
        }
        upJsonObject2.put("type", str);
        upJsonObject2.put("sortNo","3");
        // sortNo "3" at index 2 keeps each sortNo one above its slot, as in the first-leg helpers,
        // which use "1" at slot 0 and "2" at slot 1.
        jsonArray.put(2,upJsonObject2);

        JSONObject downJsonObject2 = new JSONObject();

        if (toChooseRouteEvent.getDownAddress() != null && toChooseRouteEvent.getDownAddress().size() >= 2){
            downJsonObject2.put("address", toChooseRouteEvent.getDownAddress().get(1).getAddress());
            downJsonObject2.put("lng", toChooseRouteEvent.getDownAddress().get(1).getLng());
            downJsonObject2.put("lat", toChooseRouteEvent.getDownAddress().get(1).getLat());
        }
        downJsonObject2.put("type", "DOWN");
        downJsonObject2.put("sortNo","4");
        jsonArray.put(3,downJsonObject2);
    }

    /**
     * Fills the caller's upJsonObject as a plain UP at slot 0, with no time. A new object at slot
     * 1, built from the first down address, is tagged with str and gets the first time. Null or
     * empty lists drop only the address and time keys.
     */
    private static void putFirstArrivalRoutes(ToChooseRouteEvent toChooseRouteEvent, JSONArray jsonArray, JSONObject upJsonObject, String str) throws JSONException {
        // size() != 0 guards get(0), so a null list and an empty list are both skipped the same
        // way.
        if (toChooseRouteEvent.getUpAddress() != null && toChooseRouteEvent.getUpAddress().size() != 0){
            upJsonObject.put("address", toChooseRouteEvent.getUpAddress().get(0).getAddress());
            upJsonObject.put("lng", toChooseRouteEvent.getUpAddress().get(0).getLng());
            upJsonObject.put("lat", toChooseRouteEvent.getUpAddress().get(0).getLat());
        }
        upJsonObject.put("type", "UP");
        upJsonObject.put("sortNo","1");
        jsonArray.put(0,upJsonObject);

        JSONObject middleJsonObject = new JSONObject();
        if (toChooseRouteEvent.getDownAddress() != null && toChooseRouteEvent.getDownAddress().size() != 0){
            middleJsonObject.put("address", toChooseRouteEvent.getDownAddress().get(0).getAddress());
            middleJsonObject.put("lng", toChooseRouteEvent.getDownAddress().get(0).getLng());
            middleJsonObject.put("lat", toChooseRouteEvent.getDownAddress().get(0).getLat());
        }
        if( toChooseRouteEvent.getTimeList() != null && toChooseRouteEvent.getTimeList().size() != 0){
            middleJsonObject.put("actionTime", toChooseRouteEvent.getTimeList().get(0));
        }
        middleJsonObject.put("type", str);
        middleJsonObject.put("sortNo","2");
        jsonArray.put(1,middleJsonObject);
    }

    /**
     * Second leg for start types. Slot 2 is the second up address as a plain UP, and slot 3 is the
     * second down address tagged with str and the second time.
     */
    private static void putSecondStartRoutes(ToChooseRouteEvent toChooseRouteEvent, JSONArray jsonArray,String str) throws JSONException {
        JSONObject upJsonObject2 = new JSONObject();

        if (toChooseRouteEvent.getUpAddress() != null && toChooseRouteEvent.getUpAddress().size() >= 2){
            upJsonObject2.put("address", toChooseRouteEvent.getUpAddress().get(1).getAddress());
            upJsonObject2.put("lng", toChooseRouteEvent.getUpAddress().get(1).getLng());
            upJsonObject2.put("lat", toChooseRouteEvent.getUpAddress().get(1).getLat());
        }
        upJsonObject2.put("type", "UP");
        upJsonObject2.put("sortNo","3");
        jsonArray.put(2,upJsonObject2);

        JSONObject downJsonObject2 = new JSONObject();

        if (toChooseRouteEvent.getDownAddress() != null && toChooseRouteEvent.getDownAddress().size() >= 2){
            downJsonObject2.put("address", toChooseRouteEvent.getDownAddress().get(1).getAddress());
            downJsonObject2.put("lng", toChooseRouteEvent.getDownAddress().get(1).getLng());
            downJsonObject2.put("lat", toChooseRouteEvent.getDownAddress().get(1).getLat());
        }
        // The second time attaches to the down point here, whereas putSecondArrivalRoutes puts it
        // on the up point.
        if( toChooseRouteEvent.getTimeList() != null && toChooseRouteEvent.getTimeList().size() >= 2){
            downJsonObject2.put("actionTime", toChooseRouteEvent.getTimeList().get(1));
        }
        downJsonObject2.put("type", str);
        downJsonObject2.put("sortNo","4");
        jsonArray.put(3,downJsonObject2);
    }

    /**
     * Tags the caller's upJsonObject with str and the first time at slot 0. Slot 1 is the first
     * down address as a plain DOWN, without a time.
     */
    private static void putFirstStartRoutes(ToChooseRouteEvent toChooseRouteEvent, JSONArray jsonArray, JSONObject upJsonObject, String str) throws JSONException {
        if (toChooseRouteEvent.getUpAddress() != null && toChooseRouteEvent.getUpAddress().size() != 0){
            upJsonObject.put("address", toChooseRouteEvent.getUpAddress().get(0).getAddress());
            upJsonObject.put("lng", toChooseRouteEvent.getUpAddress().get(0).getLng());
            upJsonObject.put("lat", toChooseRouteEvent.getUpAddress().get(0).getLat());
        }

        if( toChooseRouteEvent.getTimeList() != null && toChooseRouteEvent.getTimeList().size() != 0){
            upJsonObject.put("actionTime", toChooseRouteEvent.getTimeList().get(0));
        }
        upJsonObject.put("type", str);
        upJsonObject.put("sortNo","1");
        jsonArray.put(0,upJsonObject);

        JSONObject middleJsonObject = new JSONObject();
        if (toChooseRouteEvent.getDownAddress() != null && toChooseRouteEvent.getDownAddress().size() != 0){
            middleJsonObject.put("address", toChooseRouteEvent.getDownAddress().get(0).getAddress());
            middleJsonObject.put("lng", toChooseRouteEvent.getDownAddress().get(0).getLng());
            middleJsonObject.put("lat", toChooseRouteEvent.getDownAddress().get(0).getLat());
        }
        middleJsonObject.put("type", "DOWN");
        middleJsonObject.put("sortNo","2");


        jsonArray.put(1,middleJsonObject);
    }

    /**
     * Lays out UP, then one VIA per stopover, then DOWN, with sortNo written as a string equal to
     * the array index. Example with two stopovers: UP "0" at index 0, VIA "1" and "2", DOWN "3" at
     * index 3. Coordinates pass through as the given strings.
     */
    public static String buildRouteJson(String routeFrom,String latUp,String lngUp, List<StopoverBean> stopoverList, String routeTo, String latDown, String lngDown){
        String result = null;
        try{
            JSONArray jsonArray = new JSONArray();

            JSONObject upJsonObject = new JSONObject();
            upJsonObject.put("address", routeFrom);
            upJsonObject.put("lng", lngUp);
            upJsonObject.put("lat", latUp);
            upJsonObject.put("type", "UP");
            // sortNo starts at "0" here, unlike the route-event helpers, which start at "1".
            upJsonObject.put("sortNo","0");
            jsonArray.put(0,upJsonObject);

            for (int i = 0; i < stopoverList.size(); i++) {
                StopoverBean stopoverBean = stopoverList.get(i);
                JSONObject jsonObject = new JSONObject();
                // Same address precedence as buildStopoverJson, but each VIA also carries the
                // bean's own lng and lat.
                if (stopoverBean.getStopoverTextView() != null){
                    jsonObject.put("address", stopoverBean.getStopoverTextView().getText().toString().trim());
                }else if (stopoverBean.getStopoverEditText() != null){
                    jsonObject.put("address", stopoverBean.getStopoverEditText().getText().toString().trim());
                }else {
                    jsonObject.put("address", stopoverBean.getPlace());
                }
                jsonObject.put("lng", stopoverBean.getLng());
                jsonObject.put("lat", stopoverBean.getLat());
                jsonObject.put("type", "VIA");
                jsonObject.put("sortNo",(i+1) + "");
                jsonArray.put(i+1,jsonObject);
            }

            JSONObject downJsonObject = new JSONObject();
            downJsonObject.put("address", routeTo);
            downJsonObject.put("lng", lngDown);
            downJsonObject.put("lat", latDown);
            downJsonObject.put("type", "DOWN");
            // size()+1 places DOWN right after the last VIA. With no stopovers, DOWN sits at index
            // 1 with sortNo "1".
            downJsonObject.put("sortNo",(stopoverList.size() + 1) + "");
            jsonArray.put(stopoverList.size() + 1,downJsonObject);

            result = jsonArray.toString();
        }catch (JSONException e){
            e.printStackTrace();
        }
        return result;
    }
    /**
     * Uses the same layout as buildRouteJson and adds city and detailAddress to every point.
     * sortNo is written as an int, so the JSON holds 0, 1, 2 rather than "0", "1", "2".
     */
    public static String buildRouteWithDetailJson(String routeFrom,String latUp,String lngUp,String upCity,String upDetailAddress,
                                      List<StopoverBean> stopoverList,
                                                  String routeTo, String latDown, String lngDown,String downCity,String downDetailAddress){
        String result = null;
        try{
            JSONArray jsonArray = new JSONArray();

            JSONObject upJsonObject = new JSONObject();
            upJsonObject.put("address", routeFrom);
            upJsonObject.put("lng", lngUp);
            upJsonObject.put("lat", latUp);
            upJsonObject.put("type", "UP");
            upJsonObject.put("sortNo",0);
            upJsonObject.put("city",upCity);
            upJsonObject.put("detailAddress",upDetailAddress);
            jsonArray.put(0,upJsonObject);

            for (int i = 0; i < stopoverList.size(); i++) {
                StopoverBean stopoverBean = stopoverList.get(i);
                JSONObject jsonObject = new JSONObject();
                if (stopoverBean.getStopoverTextView() != null){
                    jsonObject.put("address", stopoverBean.getStopoverTextView().getText().toString().trim());
                }else if (stopoverBean.getStopoverEditText() != null){
                    jsonObject.put("address", stopoverBean.getStopoverEditText().getText().toString().trim());
                }else {
                    jsonObject.put("address", stopoverBean.getPlace());
                }
                jsonObject.put("lng", stopoverBean.getLng());
                jsonObject.put("lat", stopoverBean.getLat());
                jsonObject.put("type", "VIA");
                jsonObject.put("sortNo",(i+1));
                // city and detailAddress come from each stopover bean, and null values drop those
                // keys.
                jsonObject.put("city",stopoverBean.getCity());
                jsonObject.put("detailAddress",stopoverBean.getDetailAddress());
                jsonArray.put(i+1,jsonObject);
            }

            JSONObject downJsonObject = new JSONObject();
            downJsonObject.put("address", routeTo);
            downJsonObject.put("lng", lngDown);
            downJsonObject.put("lat", latDown);
            downJsonObject.put("type", "DOWN");
            // For three stopovers, DOWN lands at index 4 with numeric sortNo 4.
            downJsonObject.put("sortNo",(stopoverList.size() + 1));
            downJsonObject.put("city",downCity);
            downJsonObject.put("detailAddress",downDetailAddress);
            jsonArray.put(stopoverList.size() + 1,downJsonObject);

            result = jsonArray.toString();
        }catch (JSONException e){
            e.printStackTrace();
        }
        return result;
    }
    // 与 buildRouteWithDetailJson 相同，但上车城市和详细地址在前，sortNo 为字符串
    public static String buildRouteWithDetailReorderedJson(String upCity, String upDetailAddress, String routeFrom, String latUp, String lngUp,
                                                           List<StopoverBean> stopoverList,
                                                           String routeTo, String latDown, String lngDown,String downCity,String downDetailAddress){
        // Apart from the parameter order, the output matches buildRouteJson with city and
        // detailAddress added to every point, so a caller switching between them must pass
        // arguments in the right order.
        String result = null;
        try{
            JSONArray jsonArray = new JSONArray();

            JSONObject upJsonObject = new JSONObject();
            upJsonObject.put("address", routeFrom);
            upJsonObject.put("lng", lngUp);
            upJsonObject.put("lat", latUp);
            upJsonObject.put("type", "UP");
            upJsonObject.put("sortNo","0");
            upJsonObject.put("city",upCity);
            upJsonObject.put("detailAddress",upDetailAddress);
            jsonArray.put(0,upJsonObject);

            for (int i = 0; i < stopoverList.size(); i++) {
                StopoverBean stopoverBean = stopoverList.get(i);
                JSONObject jsonObject = new JSONObject();
                if (stopoverBean.getStopoverTextView() != null){
                    jsonObject.put("address", stopoverBean.getStopoverTextView().getText().toString().trim());
                }else if (stopoverBean.getStopoverEditText() != null){
                    jsonObject.put("address", stopoverBean.getStopoverEditText().getText().toString().trim());
                }else {
                    jsonObject.put("address", stopoverBean.getPlace());
                }
                jsonObject.put("lng", stopoverBean.getLng());
                jsonObject.put("lat", stopoverBean.getLat());
                jsonObject.put("type", "VIA");
                jsonObject.put("sortNo",(i+1) + "");
                jsonObject.put("city",stopoverBean.getCity());
                jsonObject.put("detailAddress",stopoverBean.getDetailAddress());
                jsonArray.put(i+1,jsonObject);
            }

            JSONObject downJsonObject = new JSONObject();
            downJsonObject.put("address", routeTo);
            downJsonObject.put("lng", lngDown);
            downJsonObject.put("lat", latDown);
            downJsonObject.put("type", "DOWN");
            downJsonObject.put("sortNo",(stopoverList.size() + 1) + "");
            downJsonObject.put("city",downCity);
            downJsonObject.put("detailAddress",downDetailAddress);
            jsonArray.put(stopoverList.size() + 1,downJsonObject);

            result = jsonArray.toString();
        }catch (JSONException e){
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Maps getOwnPeopleId() to userId. Unlike buildApplyerListJson, a null userDuty drops the key
     * rather than writing "". A null list throws.
     */
    public static String buildUseCarPersonJson(List<UseCarPersonBean> selectedList){
        String result = null;
        try {
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < selectedList.size(); i++) {
                UseCarPersonBean useCarPersonBean = selectedList.get(i);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("userId", useCarPersonBean.getOwnPeopleId());
                jsonObject.put("userRealName", useCarPersonBean.getUserRealName());
                jsonObject.put("userPhone", useCarPersonBean.getUserPhone());

                jsonObject.put("userDuty", useCarPersonBean.getUserDuty());
                jsonArray.put(i,jsonObject);
            }
            result = jsonArray.toString();
        }catch (JSONException e){
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Maps a generic user bean onto driver keys: userId to driverId, phone to driverPhone and
     * realName to driverName. The output has the same shape as buildDriverRentJson.
     */
    public static String buildDriverBaseJson(List<UserBaseBean> selectedList){
        String result = null;
        try {
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < selectedList.size(); i++) {
                UserBaseBean baseBean = selectedList.get(i);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("driverId", baseBean.getUserId());
                jsonObject.put("driverPhone", baseBean.getPhone());
                jsonObject.put("driverName", baseBean.getRealName());
                jsonArray.put(i,jsonObject);
            }
            result = jsonArray.toString();
        }catch (JSONException e){
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Writes the same three driver keys as buildDriverBaseJson, read directly from rent beans with
     * no filtering.
     */
    static String buildDriverRentJson(List<DriverRentBean> selectedList){
        String result = null;
        try {
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < selectedList.size(); i++) {
                DriverRentBean driverRentBean = selectedList.get(i);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("driverId", driverRentBean.getDriverId());
                jsonObject.put("driverPhone", driverRentBean.getDriverPhone());
                jsonObject.put("driverName", driverRentBean.getDriverName());
                jsonArray.put(i,jsonObject);
            }
            result = jsonArray.toString();
        }catch (JSONException e){
            e.printStackTrace();
        }
        return result;
    }
    /**
     * 构建亲友集合
     * */
    public static String buildFriendsJson(ArrayList<MessageMyFriendsBean> selectedList){
        // Writes authId and realName for every friend with no filtering. A null list throws,
        // because only JSONException is caught.
        String result = null;
        try {
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < selectedList.size(); i++) {
                MessageMyFriendsBean friendsBean = selectedList.get(i);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("authId", friendsBean.getAuthId());
                jsonObject.put("realName", friendsBean.getRealName());
                jsonArray.put(i,jsonObject);
            }
            result = jsonArray.toString();
        }catch (JSONException e){
            e.printStackTrace();
        }
        return result;
    }
    /**构建代为申请人列表*/
    public static String buildApplyerListJson(ArrayList<SelectApplyerBottomBean> dataList){
        // Unlike the other builders, a null list is tolerated: the loop is skipped, and the result
        // is still an object whose list key holds an empty array.
        ArrayList<SelectApplyerBottomBean> applyerList = dataList;
        String result = null;
        try {
            JSONArray jsonArray = new JSONArray();
            if (applyerList != null) {
                for (int i = 0; i < applyerList.size(); i++) {
                    SelectApplyerBottomBean selectApplyerBottomBaseBean = applyerList.get(i);

                    JSONObject jsonObject = new JSONObject();

                    String phone = selectApplyerBottomBaseBean.getPhone();
                    jsonObject.put("userPhone", phone);     //代他申请联系电话

                    // ownType is the constant INSIDE for every applicant, whatever the bean
                    // contains.
                    jsonObject.put("ownType", "INSIDE");    //所在单位
                    String userId = selectApplyerBottomBaseBean.getUserId();
                    jsonObject.put("userId", userId);   //用车人id
                    String realName = selectApplyerBottomBaseBean.getRealName();
                    jsonObject.put("userRealName", realName);   //用车人姓名

                    UserDutyDTO userDutyDTO = selectApplyerBottomBaseBean.getUserDutyDTO();
                    // A null DTO writes "", so the userDuty and deptName keys are always present,
                    // whereas a null phone, id or name drops that key.
                    if (userDutyDTO != null) {
                        jsonObject.put("userDuty", userDutyDTO.getDuty());
                    } else {
                        jsonObject.put("userDuty", "");
                    }
                    SelectApplyerBottomBean.DeptBaseDTOBean deptBaseDTO = selectApplyerBottomBaseBean.getDeptBaseDTO();
                    if (deptBaseDTO!=null) {
                        jsonObject.put("deptName", deptBaseDTO.getDeptName());
                    } else {
                        jsonObject.put("deptName", "");
                    }
                    jsonArray.put(i, jsonObject);
                }
            }

            JSONObject object = new JSONObject();
            // Wraps the array in an object under the key list, so this builder returns a JSON
            // object where the others return a bare array.
            object.accumulate("list", jsonArray);
            result = object.toString();
        }catch (JSONException e){
            e.printStackTrace();
        }
        return result;
    }
}
