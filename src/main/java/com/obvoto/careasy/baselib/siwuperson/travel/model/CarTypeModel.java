/*
 * Works out the driving time and distance between the pickup and drop-off addresses and then asks
 * the server for the car types and estimated fees for that trip. The caller first runs
 * loadApplyData to fetch the shared request data for applyKey, then routePlan, which shows a
 * loading dialog and starts a route search. Its result arrives in onRouteReady, which stores
 * duration and mileage as strings and calls requestCarTypes. The server reply lands in onResult,
 * which hides the dialog, flattens the nested type-and-model lists and hands them to the listener,
 * or reports failure.
 */
package com.obvoto.careasy.baselib.siwuperson.travel.model;

import android.content.Context;
import android.util.Log;

import com.baidu.mapapi.model.LatLng;
import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.LoadingDialog;
import com.obvoto.careasy.baselib.library.utils.NetworkUtil;
import com.obvoto.careasy.baselib.siwuperson.travel.bean.CarTypeBean;
import com.obvoto.careasy.baselib.siwuperson.travel.bean.CarTypeOutBean;
import com.obvoto.careasy.baselib.siwuperson.travel.bean.SingleApplyDataBean;
import com.obvoto.careasy.baselib.siwuperson.travel.viewmodel.RoutePlanViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CarTypeModel implements RequestTask.RequestCallback, RoutePlanModel.RoutePlanListener {

    /**
     * Replaced by a new list on every successful reply, so a list handed to the listener earlier
     * is not changed later.
     */
    private List<CarTypeBean> carTypes = new ArrayList<>();

    /**
     * Both are set in onRouteReady and sent as the mills and totalMile parameters, so
     * requestCarTypes must not run before a route result.
     */
    private String durationMillis;//行车时长
    private String totalMile;//行车里程

    private CarTypeListener listener;

    private Context context;

    private String applyKey;

    private SingleApplyDataBean applyData;

    public CarTypeModel(Context context, String applyKey, CarTypeListener l) {
        this.context = context;
        this.applyKey = applyKey;
        listener = l;
    }

    /**
     * Must run before routePlan, since routePlan and requestCarTypes read applyData without a null
     * check.
     */
    public void loadApplyData() {
        applyData = ApplyDataManager.getInstance().getApplyData(applyKey);
    }

    @Override
    public void onResult(Map<String, Object> resultObject, Map<String, String> reqcode) {
        try {
            LoadingDialog.getInstance(context).hide();
            String result = resultObject.get("result").toString();
            String message = resultObject.get("message").toString();
            if ("success".equals(result)) {
                String model = resultObject.get("model").toString();
                Map<String, Object> map = JsonUtils.toMap(model);
                String mapJson = map.get("carTypeList").toString();
                List<CarTypeOutBean> carTypeOutList = JsonUtils.fromJson(mapJson, new TypeToken<List<CarTypeOutBean>>() {
                });
                carTypes = new ArrayList<>();
                // Each outer entry is a car type; its fields are copied onto every brand model
                // under it, so the listener gets one flat list of models, each carrying its type
                // id, name, seats and fee.
                for (CarTypeOutBean out : carTypeOutList) {
                    List<CarTypeBean> carTypeList = out.getBrandModelList();
                    for (CarTypeBean bean : carTypeList) {
                        bean.setCarTypeId(out.getCarTypeId());
                        bean.setTypeName(out.getTypeName());
                        bean.setSeatNum(out.getSeatNum());
                        bean.setEstimateFee(out.getEstimateFee());
                        bean.setIsConfFeeStandard(out.getIsConfFeeStandard());
                        // carTypes starts empty for each load, so a second load replaces the
                        // earlier entries.
                        carTypes.add(bean);
                    }
                }
                if (listener != null) {
                    listener.onCarTypesLoaded(carTypes);
                }
            } else {
                CommonUtils.showToast(context, message);
                if (listener != null) {
                    listener.onRequestFailed();
                }
            }
        } catch (Exception e) {
            Log.e("CarTypeModel", "postFormComplete: ", e);
            CommonUtils.showToastRes(context, R.string.data_exception);
            if (listener != null) {
                listener.onRequestFailed();
            }
        }
    }

    /**
     * Left empty, so an onSaved call from the route planner requests no car types and calls no
     * listener.
     */
    @Override
    public void onSaved() {

    }

    @Override
    public void onRouteReady(int duration, int distance) {
        // Duration is multiplied by 1000 and distance divided by 1000, so 900 and 12500 become
        // "900000" and "12.5".
        durationMillis = String.valueOf(duration * 1000); //行车时长
        totalMile = String.valueOf((float) distance / 1000); //行车里程

        requestCarTypes();
    }

    public void routePlan() {
        // Both addresses must be set; otherwise only an error log and a toast follow, with no
        // dialog and no listener call.
        if (applyData.getUpAddress() != null && applyData.getDownAddress() != null) {
            RoutePlanViewModel model = new RoutePlanViewModel(context);
            model.setListener(this);
            model.setStartPoint(new LatLng(applyData.getUpAddress().getLat(), applyData.getUpAddress().getLng()));
            model.setEndPoint(new LatLng(applyData.getDownAddress().getLat(), applyData.getDownAddress().getLng()));
            LoadingDialog.getInstance(context).show();
            model.planRoute();
        } else {
            Log.e("CarTypeModel", "routePlan: ", new RuntimeException("address is null"));
            CommonUtils.showToastRes(context, R.string.person_travel_address_null);
        }
    }

    private void requestCarTypes() {
        if (NetworkUtil.isNetworkAvailable(context)) {
            Map<String, String> params = new HashMap<>();
            // The request time gets ":00" appended, and priceTypeEnum is always SHORTRENT.
            params.put("startTime", applyData.getTime() + ":00");
            params.put("mills", durationMillis);
            params.put("totalMile", totalMile);
            params.put("priceTypeEnum", "SHORTRENT");

            RequestTask requestTask = new RequestTask(context, null);
            requestTask.setMode(2);
            requestTask.setCallback(this);
            requestTask.execute(CarEasyApiConstants.zkmlCarTypeListUrl, params);
        } else {
            // Without network the listener's onNoNetwork is the only signal; no toast is shown
            // here.
            if (listener != null) {
                listener.onNoNetwork();
            }
        }
    }

    public interface CarTypeListener {
        void onCarTypesLoaded(List<CarTypeBean> carTypes);

        void onRequestFailed();

        void onNoNetwork();
    }
}
