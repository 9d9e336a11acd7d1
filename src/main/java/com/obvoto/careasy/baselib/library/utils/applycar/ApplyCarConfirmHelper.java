/*
 * Shows a confirmation dialog that summarizes a car-use application, optionally runs a map
 * driving-route search to fetch a fee estimate, and submits the application to one of several
 * server endpoints. showConfirmDialog checks the stopovers, fills the dialog, copies many flags
 * into static fields and wires the submit and cancel buttons. When isRoute is true it registers
 * this object as the route listener and calls searchDrivingRoute. The driving result arrives in
 * onGetDrivingRouteResult, which turns the distance into kilometres and calls requestEstimateFee,
 * whose response overwrites the shared estimatedFee and the fee text. The static submit methods
 * read those fields when the button is pressed, so the values sent are the ones from the most
 * recent showConfirmDialog call on any instance.
 */
package com.obvoto.careasy.baselib.library.utils.applycar;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.activity.ServiceCenterFailTipActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.CarTypeBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.DriverRentBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.EstimateFeeDTO;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.StopoverBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.UseCarPersonBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.adapter.ImageAdapter;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.ImageDetailBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.ModifyCancleOrderFinishEvent;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.ModifyOrderFinishEvent;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DateUtils2;
import com.obvoto.careasy.baselib.library.utils.ScoreUtils;
import com.obvoto.careasy.baselib.library.utils.ToastHelper;
import com.obvoto.careasy.baselib.view.NoScrollGridView;

import org.greenrobot.eventbus.EventBus;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 申请用车确认辅助类。处理用车确认弹窗的展示、路线规划预估和订单提交操作。
 */
public class ApplyCarConfirmHelper implements OnGetRoutePlanResultListener {

    /**
     * Set only on the route path of showConfirmDialog; onGetDrivingRouteResult hands it to
     * requestEstimateFee, which creates its request task with it.
     */
    private Activity activity;

    /**
     * Private, so instances come only from newInstance; each instance keeps its own route-estimate
     * fields below, while the flag fields are static and shared by every instance.
     */
    private ApplyCarConfirmHelper() {
    }

    /**
     * Returns a new helper each time; it holds no route state until showConfirmDialog runs its
     * route branch.
     */
    public static ApplyCarConfirmHelper newInstance() {
        return new ApplyCarConfirmHelper();
    }

    // 公共标志位，供各静态方法共享使用
    private static boolean needDriver;
    /**
     * Static, like the other flags here, because the static submit methods read them;
     * submitApplyOrder sends isNeedDriver only when this is true.
     */
    private static boolean allowDriverAssign;
    /**
     * Copied from qianpiUsername with no filtering, so an empty or "null" value is still sent as
     * checkUserRealName, even though the dialog hides the approver row in that case.
     */
    private static String checkUserRealName;
    /**
     * This and the next two contact fields are sent only when driver assignment is allowed and no
     * driver is needed.
     */
    private static String associatePeopleName;
    private static String associatePhone;
    private static String associateAddress;
    /**
     * Selects brand-model mode over car-type mode for the dialog text, the carTypeJson builder,
     * the estimate endpoint, the fee matching and the selectCarType value.
     */
    private static boolean useBrandModel;
    /**
     * Adds the refuse-from-service parameter pair and, for an edit with neither centralize nor
     * consumerCancel set, sends it to the refuse-apply URL.
     */
    private static boolean refuseFromService;
    /**
     * Chooses INSIDE or OUTSIDE for ensureScope; the value is sent only while showEnsureScope is
     * true.
     */
    private static boolean ensureScopeInside;
    private static boolean showEnsureScope;
    /**
     * Doubles only the displayed estimate; estimatedFee keeps the single-trip amount, and the
     * submit sends isComeBack from its own argument.
     */
    private static boolean roundTrip;
    /**
     * Adds the four consumer-cancel flags and posts ModifyCancleOrderFinishEvent on success
     * instead of ModifyOrderFinishEvent.
     */
    private static boolean consumerCancel;
    /**
     * Starts as the approxMileage argument on the route path and is replaced by the summed
     * single-trip fee when an estimate succeeds; the submit listener reads it at click time, so
     * whichever value is current then is sent as estimateFee.
     */
    private static String estimatedFee;

    // 路线规划预估用的辅助字段
    private String startTimeText;
    /**
     * Despite the names, startTimeText holds the service organ id, endTimeText the start time and
     * endDate the end time; requestEstimateFee puts them under serviceOrganId, startDate and
     * endDate.
     */
    private String endTimeText;
    private String endDate;
    /**
     * The car types of the last route dialog after removing duplicate ids, matched by id against
     * the estimate response.
     */
    private List<CarTypeBean> selectedCarTypes;
    /**
     * The fee label of the dialog; requestEstimateFee writes the formatted amount into it when the
     * response arrives.
     */
    private TextView feeTextView;
    /**
     * Filled in brand-model mode with the flattened selections; requestEstimateFee reads their
     * cartype ids and counts.
     */
    private List<CarTypeBean.brandModelListBean> selectedBrandModels = new ArrayList<>();

    /**
     * Checks the stopovers, fills the confirmation dialog from the arguments, stores flags for the
     * static submit methods, starts a route search when isRoute is true, and binds the submit and
     * cancel buttons. isRoute decides whether stopovers come from place-picking text views with
     * coordinates or from free-text edit fields, and whether the submit sends a route JSON or
     * plain place strings. Nothing reaches the server until submit is pressed.
     */
    public void showConfirmDialog(
            final boolean isAdd,
            final String applyId,
            final String applySn,
            final Activity activity,
            String deptId,
            String deptName,
            String applyUserId,
            String applyUserRealName,
            String applyUserPhone,
            final List<UseCarPersonBean> useCarPersonBeans,
            final String num,
            String startTimeShow,
            final String startTime,
            String endTimeShow,
            final String endTime,
            String startPlace,
            final List<StopoverBean> stopoverBeanList,
            String endPlace,
            String reserveText,
            String scope,
            String times,
            String useCarTypeText,
            String type,
            String reason,
            String remark,
            final List<CarTypeBean> selectedCarTypes,
            final List<DriverRentBean> selectedDrivers,
            String serviceOrganId,
            String serviceOrganName,
            String assignMode,
            String flightTrainNumber,
            boolean isAllDriverAssigned,
            final boolean isGeneralSpecialCar,
            String order_count,
            String upAddressLat,
            String upAddressLng,
            String downAddressLat,
            String downAddressLng,
            boolean isRoute,
            String approxMileage,
            RoutePlanSearch mSearch,
            boolean isComeBack,
            String imgUrl,
            String qianpiUsername,
            String applyUserJobNo,
            String applyUserDuty,
            boolean isNeedDriver,
            boolean allowDriverAssign,
            List<String> lstImg,
            String associatePeopleName,
            String associatePhone,
            String associateAddress,
            boolean useBrandModel,
            boolean refuseFromService,
            boolean kindlyReminder,
            boolean showEnsureScope,
            boolean ensureScopeInside,
            boolean centralize,
            boolean consumerCancel
    ) {
        // Any stopover whose text is blank after trimming stops the method with a toast before
        // anything is inflated or stored; route mode reads the text view, manual mode the edit
        // text.
        if (isRoute) {
            for (StopoverBean stopoverBean : stopoverBeanList) {
                if (TextUtils.isEmpty(stopoverBean.getStopoverTextView().getText().toString().trim())) {
                    CommonUtils.showToast(activity, R.string.stopover_completed);
                    return;
                }
            }
        } else {
            for (StopoverBean stopoverBean : stopoverBeanList) {
                if (TextUtils.isEmpty(stopoverBean.getStopoverEditText().getText().toString().trim())) {
                    CommonUtils.showToast(activity, R.string.stopover_completed);
                    return;
                }
            }
        }

        // The layout is inflated on every call, so each dialog gets its own views and listeners.
        View view1 = View.inflate(activity, R.layout.car_easy_apply_car_reconfig_sure_dialog, null);
        final Dialog reconfigSureDialog = CommonUtils.createDialog(activity, view1, 1.0f);
        TextView title = view1.findViewById(R.id.title);
        title.setText(activity.getString(R.string.please_check_order_detail));
        TextView requestCarDeptTextView = view1.findViewById(R.id.request_car_dept_dialog);
        TextView requestCarPhoneTextView = view1.findViewById(R.id.request_car_phone_dialog);
        TextView useCarPersonTextView = view1.findViewById(R.id.use_car_person_dialog);
        TextView usePersonNumTextView = view1.findViewById(R.id.use_person_num_dialog);
        TextView levelTextView = view1.findViewById(R.id.start_time_dialog);
        TextView dateTextView = view1.findViewById(R.id.end_time_dialog);
        TextView startPlaceTextView = view1.findViewById(R.id.start_place_dialog);
        TextView stopoverTextView = view1.findViewById(R.id.stopover_place_dialog);
        LinearLayout stopoverLinearLayout = view1.findViewById(R.id.stopoverLinearLayout);
        TextView endPlaceTextView = view1.findViewById(R.id.end_place_dialog);
        TextView useScopeTextView = view1.findViewById(R.id.use_scope_dialog);
        TextView useDurationTextView = view1.findViewById(R.id.use_duration_dialog);
        TextView useCarTypeTextView = view1.findViewById(R.id.use_car_type_dialog);
        TextView reasonTextView = view1.findViewById(R.id.use_car_reason_dialog);
        TextView remarkTextView = view1.findViewById(R.id.use_car_beizhu_dialog);
        LinearLayout llFlyTrain = view1.findViewById(R.id.ll_fly_train);
        TextView useFlyTrainTextView = view1.findViewById(R.id.use_fly_train_dialog);
        TextView useSelectedCarTextView = view1.findViewById(R.id.use_selected_car_dialog);
        TextView useSelectedDriverTextView = view1.findViewById(R.id.use_car_selected_driver_dialog);
        final LinearLayout llUser = view1.findViewById(R.id.ll_user);
        Button mSubmitDialog = view1.findViewById(R.id.submit_dialog);
        Button mCancelButton = view1.findViewById(R.id.cancel_button);
        View divideFee = view1.findViewById(R.id.divide_fee);
        LinearLayout llEstimate = view1.findViewById(R.id.ll_estimate);
        final TextView tvEstimate = view1.findViewById(R.id.tv_estimate);
        LinearLayout llWF = view1.findViewById(R.id.ll_wf);
        final TextView tvWF = view1.findViewById(R.id.tv_wf);
        View divideWF = view1.findViewById(R.id.divide_wf);
        LinearLayout llPic = view1.findViewById(R.id.ll_pic);
        LinearLayout llqianpi = view1.findViewById(R.id.ll_qianpi);
        TextView tvqianpi = view1.findViewById(R.id.tv_qianpi);
        TextView tvFeeType = view1.findViewById(R.id.tv_fee_type);
        LinearLayout llNeedDriver = view1.findViewById(R.id.ll_peibeidriver);
        TextView tvNeedDriver = view1.findViewById(R.id.tv_peibeidriver);
        View diviceNeedDriver = view1.findViewById(R.id.divide_peibeidriver);
        NoScrollGridView picgridView = view1.findViewById(R.id.picgridView);
        LinearLayout llApplyUseTime = view1.findViewById(R.id.ll_apply_use_time);

        LinearLayout llProtection = view1.findViewById(R.id.ll_protection);
        TextView tvEnsureScope = view1.findViewById(R.id.tv_ensure_scope);
        LinearLayout llUserNumTip = view1.findViewById(R.id.ll_user_num_tip);
        TextView tvUserNumTip = view1.findViewById(R.id.tv_user_num_tip);
        // Stored statically because both submit methods choose the ensureScope parameter from
        // these two values.
        ApplyCarConfirmHelper.ensureScopeInside = ensureScopeInside;
        ApplyCarConfirmHelper.showEnsureScope = showEnsureScope;
        if (ensureScopeInside) {
            tvEnsureScope.setText(activity.getString(R.string.scope_protection_nei));
        } else {
            tvEnsureScope.setText(activity.getString(R.string.scope_protection_wai));
        }
        if (showEnsureScope) {
            llProtection.setVisibility(View.VISIBLE);
        } else {
            llProtection.setVisibility(View.GONE);
        }

        // kindlyReminder hides the apply-use-time row; otherwise it is shown.
        if (kindlyReminder) {
            llApplyUseTime.setVisibility(View.GONE);
        } else {
            llApplyUseTime.setVisibility(View.VISIBLE);
        }

        // These rows start visible; the picture and approver rows are hidden again below when
        // their data is empty.
        llWF.setVisibility(View.VISIBLE);
        llPic.setVisibility(View.VISIBLE);
        divideWF.setVisibility(View.VISIBLE);
        llqianpi.setVisibility(View.VISIBLE);
        // Sets both the trip label and the fee-type label; requestEstimateFee later uses the same
        // flag to double the shown amount.
        ApplyCarConfirmHelper.roundTrip = isComeBack;
        if (isComeBack) {
            tvWF.setText(activity.getString(R.string.wangfang));
            tvWF.setTextColor(activity.getResources().getColor(R.color.c5));

            tvFeeType.setText(activity.getString(R.string.fee_estimate_double));
        } else {
            tvWF.setText(activity.getString(R.string.dancheng));
            tvWF.setTextColor(activity.getResources().getColor(R.color.c9));
            tvFeeType.setText(activity.getString(R.string.fee_estimate_dan));
        }
        if (isNeedDriver) {
            tvNeedDriver.setText(activity.getString(R.string.shi));
            tvNeedDriver.setTextColor(activity.getResources().getColor(R.color.c5));
        } else {
            tvNeedDriver.setText(activity.getString(R.string.fou));
            tvNeedDriver.setTextColor(activity.getResources().getColor(R.color.c9));
        }

        // Visibility of the driver row follows allowDriverAssign, while its yes or no text follows
        // isNeedDriver.
        if (allowDriverAssign) {
            llNeedDriver.setVisibility(View.VISIBLE);
            diviceNeedDriver.setVisibility(View.VISIBLE);
        } else {
            llNeedDriver.setVisibility(View.GONE);
            diviceNeedDriver.setVisibility(View.GONE);
        }

        // Runs after the earlier visibility choices so centralize overrides them, hiding the
        // driver and protection rows regardless of allowDriverAssign and showEnsureScope.
        if (centralize) {
            llNeedDriver.setVisibility(View.GONE);
            llProtection.setVisibility(View.GONE);

        }
        // These copies are read later by the static submit methods and requestEstimateFee, not by
        // the dialog itself.
        ApplyCarConfirmHelper.needDriver = isNeedDriver;
        ApplyCarConfirmHelper.allowDriverAssign = allowDriverAssign;
        ApplyCarConfirmHelper.useBrandModel = useBrandModel;
        ApplyCarConfirmHelper.refuseFromService = refuseFromService;
        ApplyCarConfirmHelper.consumerCancel = consumerCancel;

        List<ImageDetailBean> imageDetailBeans = new ArrayList<>();
        // Each URL becomes one ImageDetailBean for the grid adapter; a null or empty list hides
        // the picture row and leaves the grid with no adapter.
        if (null != lstImg && lstImg.size() != 0) { // 有图片
            llPic.setVisibility(View.VISIBLE);
            for (int i = 0; i < lstImg.size(); i++) {
                ImageDetailBean imageDetailBean = new ImageDetailBean();
                imageDetailBean.setImgUrl(lstImg.get(i));
                imageDetailBeans.add(imageDetailBean);
            }
        } else {
            llPic.setVisibility(View.GONE);
        }
        if (imageDetailBeans.size() != 0) {
            ImageAdapter adapter = new ImageAdapter(activity, imageDetailBeans, false);
            picgridView.setAdapter(adapter);
        }

        // Captured for the submit calls, which send it as imgUrl only when it is non-empty and not
        // the text "null".
        final String stringIMG = CommonUtils.joinImageUrls(lstImg);


        // The literal text "null" is treated like an empty value throughout this method.
        if (!TextUtils.isEmpty(qianpiUsername) && !TextUtils.equals("null", qianpiUsername)) {
            tvqianpi.setText(qianpiUsername);
            llqianpi.setVisibility(View.VISIBLE);

        } else {
            tvqianpi.setText("");
            llqianpi.setVisibility(View.GONE);
        }

        checkUserRealName = qianpiUsername;


        // The flight or train row is shown only for a real value, with "null" counted as empty.
        if (TextUtils.isEmpty(flightTrainNumber) || "null".equals(flightTrainNumber)) {
            llFlyTrain.setVisibility(View.GONE);
        } else {
            useFlyTrainTextView.setText(flightTrainNumber);
            llFlyTrain.setVisibility(View.VISIBLE);
        }
        requestCarDeptTextView.setText(applyUserRealName);
        requestCarPhoneTextView.setText(applyUserPhone);
        //用车人
        StringBuilder sb = new StringBuilder();
        // Names are joined with a full-width comma, e.g. two people give "NameA，NameB"; an empty
        // list gives an empty string and hides the row.
        for (int i = 0; i < useCarPersonBeans.size(); i++) {
            sb.append(useCarPersonBeans.get(i).getUserRealName());
            if (i != useCarPersonBeans.size() - 1) {
                sb.append("，");
            }
        }
        if (!TextUtils.isEmpty(sb.toString()) && !TextUtils.equals("null", sb.toString())) {
            useCarPersonTextView.setText(sb.toString());
            llUser.setVisibility(View.VISIBLE);
        } else {
            useCarPersonTextView.setText("");
            llUser.setVisibility(View.GONE);
        }

        //用车人数
        usePersonNumTextView.setText(num);
        levelTextView.setText(startTimeShow);
        dateTextView.setText(endTimeShow);
        startPlaceTextView.setText(startPlace);
        // Stopovers are joined the same way from the source that matches isRoute; with no
        // stopovers the row is hidden.
        StringBuilder stopovers = new StringBuilder();
        for (int i = 0; i < stopoverBeanList.size(); i++) {
            StopoverBean stopoverBean = stopoverBeanList.get(i);
            if (isRoute) {
                stopovers.append(stopoverBean.getStopoverTextView().getText().toString().trim());
            } else {
                stopovers.append(stopoverBean.getStopoverEditText().getText().toString().trim());
            }
            if (i != stopoverBeanList.size() - 1) {
                stopovers.append("，");
            }
        }
        String stopoverstr = stopovers.toString();
        if (TextUtils.isEmpty(stopoverstr)) {
            stopoverLinearLayout.setVisibility(View.GONE);
        } else {
            stopoverLinearLayout.setVisibility(View.VISIBLE);
            stopoverTextView.setText(stopoverstr);
        }
        endPlaceTextView.setText(endPlace);
        useScopeTextView.setText(reserveText);
        useDurationTextView.setText(times);
        useCarTypeTextView.setText(useCarTypeText);
        reasonTextView.setText(reason);
        remarkTextView.setText(remark);
        // Removes duplicate carTypeId entries, keeping the first: ids X, Y, X give [X, Y]. The
        // result drives the text, the seat check, the JSON and the stored estimate inputs.
        List<CarTypeBean> carTypeBeans = new ArrayList<>();
        for (int i = 0; i < selectedCarTypes.size(); i++) {
            CarTypeBean carTypeBean = selectedCarTypes.get(i);
            if (i == 0) {
                carTypeBeans.add(carTypeBean);
            } else {
                boolean contain = false;
                for (int j = 0; j < carTypeBeans.size(); j++) {
                    if (TextUtils.equals(carTypeBean.getCarTypeId(), carTypeBeans.get(j).getCarTypeId())) {
                        contain = true;
                    }
                }
                if (!contain) {
                    carTypeBeans.add(carTypeBean);
                }
            }
        }

        //车辆类型
        StringBuilder carTypes = new StringBuilder();

        List<CarTypeBean.brandModelListBean> brandModelListBeans = new ArrayList<>();

        // fillBrandModels flattens the car types into brand-model entries; each prints as brand,
        // model, "*" and count, joined by semicolons, e.g. entries (P, Q, 2) and (R, S, 1) give
        // "PQ*2;RS*1".
        if (useBrandModel) {
            CommonUtils.fillBrandModels(brandModelListBeans, carTypeBeans);
            String brandModelStr = "";
            for (int i = 0; i < brandModelListBeans.size(); i++) {
                String brandName = brandModelListBeans.get(i).getBrandName();
                String modelName = brandModelListBeans.get(i).getModelName();
                String count = brandModelListBeans.get(i).getSelectedCount() + "";
                // An empty or "null" brand or model prints as nothing rather than the word null.
                if (TextUtils.isEmpty(brandName) || "null".equals(brandName)) {
                    brandName = "";
                }
                if (TextUtils.isEmpty(modelName) || "null".equals(modelName)) {
                    modelName = "";
                }
                // A count that turns into empty text or "null" prints as 1.
                if (TextUtils.isEmpty(count) || "null".equals(count)) {
                    count = "1";
                }
                if (i == brandModelListBeans.size() - 1) {
                    brandModelStr += brandName + modelName + "*" + count;
                } else {
                    brandModelStr += brandName + modelName + "*" + count + ";";
                }
            }
            useSelectedCarTextView.setText(brandModelStr);
            // Keeps the flattened selections for the fee estimate, which matches them by cartype
            // id.
            selectedBrandModels.addAll(brandModelListBeans);

        } else {
            // Car-type mode shows only the deduplicated type names, joined with a full-width
            // comma.
            for (int i = 0; i < carTypeBeans.size(); i++) {
                carTypes.append(carTypeBeans.get(i).getCarType());
                if (i != carTypeBeans.size() - 1) {
                    carTypes.append("，");
                }
            }
            useSelectedCarTextView.setText(carTypes.toString());
        }
        // Driver names are joined with a full-width comma; no drivers leaves the label empty.
        StringBuilder driverNames = new StringBuilder();
        for (int i = 0; i < selectedDrivers.size(); i++) {
            driverNames.append(selectedDrivers.get(i).getDriverName());
            if (i != selectedDrivers.size() - 1) {
                driverNames.append("，");
            }
        }
        useSelectedDriverTextView.setText(driverNames.toString());

        // Only route mode stores the estimate inputs on this instance and shows the fee row;
        // manual mode hides it and never requests an estimate.
        if (isRoute) {
            this.startTimeText = serviceOrganId;
            this.endTimeText = startTime;
            this.endDate = endTime;
            this.selectedCarTypes = carTypeBeans;
            this.activity = activity;
            this.feeTextView = tvEstimate;
            // Seeds the shared value so a submit before any estimate returns still sends
            // approxMileage as estimateFee.
            estimatedFee = approxMileage;
            divideFee.setVisibility(View.VISIBLE);
            llEstimate.setVisibility(View.VISIBLE);

            //位置规划实例
            mSearch.setOnGetRoutePlanResultListener(this);
            // Each endpoint becomes a node only when both its latitude and longitude are non-empty
            // and not "null"; otherwise null is passed and searchDrivingRoute skips the search.
            // The values are parsed with Double.valueOf, which throws on non-numeric text.
            searchDrivingRoute(mSearch, stopoverBeanList, TextUtils.isEmpty(upAddressLat) || TextUtils
                    .equals("null", upAddressLat) || TextUtils.isEmpty(upAddressLng) || TextUtils.equals
                    ("null", upAddressLng) ? null : PlanNode.withLocation(new LatLng(Double.valueOf
                    (upAddressLat), Double.valueOf(upAddressLng))), TextUtils.isEmpty(downAddressLng) ||
                    TextUtils.equals("null", downAddressLng) || TextUtils.isEmpty(downAddressLat) || TextUtils
                    .equals("null", downAddressLat) ? null : PlanNode.withLocation(new LatLng(Double
                    .valueOf(downAddressLat), Double.valueOf(downAddressLng))));
        } else {
            // Manual addresses have no coordinates to route, so the fee row is hidden.
            divideFee.setVisibility(View.GONE);
            llEstimate.setVisibility(View.GONE);


        }

        // Stored for the submit methods, which send them only when a driver is not needed.
        ApplyCarConfirmHelper.associatePeopleName = associatePeopleName;
        ApplyCarConfirmHelper.associatePhone = associatePhone;
        ApplyCarConfirmHelper.associateAddress = associateAddress;

        // A missing or non-numeric num leaves useNum at 0, which switches off the seat warning
        // below.
        int useNum = 0;
        try {
            useNum = Integer.parseInt(num);
        } catch (NumberFormatException e) {
        }

        // Total seats are seatNum times selected count per entry; one empty or non-numeric seatNum
        // resets the total to 0 and stops the loop, which also switches off the warning. Example:
        // 5 seats ×1 and 7 seats ×2 give 19, so num 20 shows the tip.
        int sumNum = 0;
        //判断申请人数是否大于所选车辆座位总和
        boolean isNumOut = false;
        // Brand-model mode counts seats on the flattened entries, car-type mode on the
        // deduplicated types; the rule is the same.
        if (useBrandModel) {
            if (brandModelListBeans.size() != 0) {
                for (int i = 0; i < brandModelListBeans.size(); i++) {
                    String seatNum = brandModelListBeans.get(i).getSeatNum();
                    int selectcount = brandModelListBeans.get(i).getSelectedCount();
                    if (JsonUtils.isEmpty(seatNum)) {
                        sumNum = 0;
                        break;
                    }
                    try {
                        sumNum += Integer.parseInt(seatNum) * selectcount;
                    } catch (NumberFormatException e) {
                        sumNum = 0;
                        break;
                    }
                }
            }
            // Warns only when both numbers are known and people exceed seats; equal counts give no
            // tip.
            if (useNum != 0 && sumNum != 0 && useNum > sumNum) {
                isNumOut = true;
            }
        } else {
            if (carTypeBeans.size() != 0) {
                for (int i = 0; i < carTypeBeans.size(); i++) {
                    String seatNum = carTypeBeans.get(i).getSeatNum();
                    int selectcount = carTypeBeans.get(i).getSelectedCount();
                    if (JsonUtils.isEmpty(seatNum)) {
                        sumNum = 0;
                        break;
                    }
                    try {
                        sumNum += Integer.parseInt(seatNum) * selectcount;
                    } catch (NumberFormatException e) {
                        sumNum = 0;
                        break;
                    }
                }
            }
            if (useNum != 0 && sumNum != 0 && useNum > sumNum) {
                isNumOut = true;
            }
        }

        //用车人数是否大于车辆的座位数提示
        if (isNumOut) {
            // The tip only informs, with people and seats filled into the string, e.g. 20 and 19;
            // submitting is not blocked by it.
            llUserNumTip.setVisibility(View.VISIBLE);
            tvUserNumTip.setText(activity.getString(R.string.apply_user_num_tip, useNum + "", sumNum + ""));
        } else {
            llUserNumTip.setVisibility(View.GONE);
        }

        /*JSON*/
        final String useCarPersonJson = CarJsonBuilder.buildUseCarPersonJson(useCarPersonBeans);
        // The carTypeJson value is built with the builder that matches the current mode, from the
        // same lists shown in the dialog.
        final String carType = useBrandModel ? CarJsonBuilder.buildBrandModelJson(brandModelListBeans) : CarJsonBuilder.buildCarTypeJson(carTypeBeans);
        final String driver = CarJsonBuilder.buildDriverRentJson(selectedDrivers);
        // Stopovers go as viaPlaceJson only in manual mode; in route mode they are folded, with
        // the endpoints and coordinates, into the route JSON sent as addressJson.
        String stopoverString = "";
        if (!isRoute) {
            stopoverString = CarJsonBuilder.buildStopoverEditJson(stopoverBeanList);
        }
        String routeString = "";
        if (isRoute) {
            routeString = CarJsonBuilder.buildRouteJson(startPlace, upAddressLat, upAddressLng, stopoverBeanList, endPlace, downAddressLat, downAddressLng);
        }
        final String route = routeString;
        final String stopover = stopoverString;

        // 用车时间临近时的提示
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // The start time is parsed as yyyy-MM-dd HH:mm; a blank value or parse failure leaves d
        // null. When checkStartTime accepts it and isLaterThanMinutes with 120 returns false, a
        // hurry toast appears but the dialog still opens.
        Date d = null;
        try {
            if (!TextUtils.isEmpty(startTime)) {
                d = format.parse(startTime);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (DateUtils2.checkStartTime(d, 0, activity)) {
            if (!DateUtils2.isLaterThanMinutes(d, 120, activity)) {
                ToastHelper.getInstance().show(activity, activity.getString(R.string
                        .messageusecarhurry));
            }

        }
        // The start time is parsed again inside the click so the check is repeated when submit is
        // pressed, not only when the dialog opened; if checkStartTime rejects it, this listener
        // submits nothing.
        mSubmitDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                Date d = null;
                try {
                    if (!TextUtils.isEmpty(startTime)) {
                        d = format.parse(startTime);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                if (DateUtils2.checkStartTime(d, 0, activity)) {

                    // With every driver assigned the order is submitted at once; route mode uses
                    // the fee version with the route JSON and the estimatedFee current at click
                    // time.
                    if (isAllDriverAssigned) {
                        if (isRoute) {
                            submitApplyOrderWithFee(isAdd, applyId, applySn, scope, deptId, deptName,
                                    applyUserId, applyUserRealName, applyUserPhone,
                                    useCarPersonJson, num, startTime, endTime, times,
                                    type, reason, carType, remark, driver, route, serviceOrganId,
                                    serviceOrganName, assignMode, isGeneralSpecialCar, flightTrainNumber,
                                    activity, reconfigSureDialog, estimatedFee, isComeBack, stringIMG, applyUserJobNo,
                                    applyUserDuty, centralize);
                        } else {
                            submitApplyOrder(isAdd, applyId, applySn, scope, deptId, deptName, applyUserId,
                                    applyUserRealName, applyUserPhone, useCarPersonJson,
                                    num, startTime, endTime, times, type, reason, carType, remark, driver,
                                    startPlace, stopover, endPlace, serviceOrganId,
                                    serviceOrganName, assignMode, isGeneralSpecialCar, flightTrainNumber,
                                    activity, reconfigSureDialog, isComeBack, stringIMG, applyUserJobNo,
                                    applyUserDuty, centralize);
                        }
                    } else {

                        // Not every driver assigned: for isGeneralSpecialCar a second dialog asks
                        // first, and other cases fall through to a direct submit below.
                        if (isGeneralSpecialCar) {
                            View view = View.inflate(activity, R.layout.car_easy_common_dialog, null);
                            final Dialog dialog = CommonUtils.createScaledDialog(activity, view, 1f, 0.5f);
                            TextView cancelApplyTextView = view.findViewById(R.id.tv_content);
                            Button cancelButton = view.findViewById(R.id.bt_cancle);
                            Button sureButton = view.findViewById(R.id.bt_sure);
                            // Shows order_count minus one, e.g. "3" shows 2; Integer.parseInt
                            // throws on a non-numeric order_count.
                            cancelApplyTextView.setText(activity.getString(R.string.jidanmsg) + (Integer.parseInt(order_count) - 1) + activity.getString(R.string.ci));
                            // Cancelling closes only the small prompt; the confirmation dialog
                            // stays open for another try.
                            cancelButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                            // Confirming closes the prompt and submits through the same route or
                            // manual branch as the other cases; the confirmation dialog is
                            // dismissed only by the submit callback.
                            sureButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    if (isRoute) {
                                        submitApplyOrderWithFee(isAdd, applyId, applySn, scope, deptId, deptName,
                                                applyUserId, applyUserRealName, applyUserPhone,
                                                useCarPersonJson, num, startTime, endTime, times,
                                                type, reason, carType, remark, driver, route, serviceOrganId,
                                                serviceOrganName, assignMode, isGeneralSpecialCar, flightTrainNumber,
                                                activity, reconfigSureDialog, estimatedFee, isComeBack, stringIMG, applyUserJobNo,
                                                applyUserDuty, centralize);
                                    } else {
                                        submitApplyOrder(isAdd, applyId, applySn, scope, deptId, deptName, applyUserId,
                                                applyUserRealName, applyUserPhone, useCarPersonJson,
                                                num, startTime, endTime, times, type, reason, carType, remark, driver,
                                                startPlace, stopover, endPlace, serviceOrganId,
                                                serviceOrganName, assignMode, isGeneralSpecialCar, flightTrainNumber,
                                                activity, reconfigSureDialog, isComeBack, stringIMG, applyUserJobNo,
                                                applyUserDuty, centralize);
                                    }
                                }
                            });
                        } else if (isRoute) {
                            // Without the extra prompt the order is submitted directly, still
                            // split by isRoute.
                            submitApplyOrderWithFee(isAdd, applyId, applySn, scope, deptId, deptName,
                                    applyUserId, applyUserRealName, applyUserPhone,
                                    useCarPersonJson, num, startTime, endTime, times,
                                    type, reason, carType, remark, driver, route, serviceOrganId,
                                    serviceOrganName, assignMode, isGeneralSpecialCar, flightTrainNumber,
                                    activity, reconfigSureDialog, estimatedFee, isComeBack, stringIMG, applyUserJobNo,
                                    applyUserDuty, centralize);
                        } else {
                            submitApplyOrder(isAdd, applyId, applySn, scope, deptId, deptName, applyUserId,
                                    applyUserRealName, applyUserPhone, useCarPersonJson,
                                    num, startTime, endTime, times, type, reason, carType, remark, driver,
                                    startPlace, stopover, endPlace, serviceOrganId,
                                    serviceOrganName, assignMode, isGeneralSpecialCar, flightTrainNumber,
                                    activity, reconfigSureDialog, isComeBack, stringIMG, applyUserJobNo,
                                    applyUserDuty, centralize);
                        }
                    }
                }
            }
        });
        // Cancel only closes the dialog; the static flags and any pending route search are left as
        // they are.
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reconfigSureDialog.dismiss();
            }
        });
    }

    /**
     * Builds waypoints from stopovers that have both coordinates and issues a driving search from
     * start to end. The result comes back through onGetDrivingRouteResult only because
     * showConfirmDialog set this object as the listener before calling here.
     */
    private void searchDrivingRoute(RoutePlanSearch mSearch, List<StopoverBean> stopoverBeans, PlanNode
            presentLocateNode, PlanNode endNode) {
        // 途经点
        List<PlanNode> list = new ArrayList<>();
        // A null or empty stopover list gives a search with no waypoints.
        if (stopoverBeans != null && stopoverBeans.size() != 0) {
            for (int i = 0; i < stopoverBeans.size(); i++) {
                // A stopover missing either coordinate, or holding "null", is skipped rather than
                // failing the search.
                if (!TextUtils.isEmpty(stopoverBeans.get(i).getLat()) && !TextUtils.equals("null", stopoverBeans.get(i).getLat())
                        && !TextUtils.isEmpty(stopoverBeans.get(i).getLng()) && !TextUtils.equals("null", stopoverBeans.get(i).getLng())) {
                    list.add(PlanNode.withLocation(new LatLng(Double.valueOf(stopoverBeans.get(i).getLat()), Double.valueOf(stopoverBeans.get(i).getLng()))));
                }
            }
        }

        // With no start or no end node nothing is searched, so no estimate is requested and
        // estimatedFee stays at approxMileage.
        if (presentLocateNode != null && endNode != null) {
            mSearch.drivingSearch((new DrivingRoutePlanOption()).from
                    (presentLocateNode).to(endNode).passBy(list));
        }
    }

    /**
     * Static: posts the service organ id, start and end dates and the kilometre distance to a
     * car-type list endpoint, then sums each selection's count times the matching estimateFee in
     * the response. The parameter names are shifted: startTime carries the service organ id,
     * endTime the start date and endDate the end date.
     */
    private static void requestEstimateFee(Activity activity, String startTime, String endTime, String
            endDate, final String approxMileage, final List<CarTypeBean> selectedCarTypes, final TextView
                                                   feeTextView, List<CarTypeBean.brandModelListBean> selectedBrandModels) {
        Map<String, String> map = new HashMap<>();

        map.put("serviceOrganId", startTime);
        // Fixed flags sent with every estimate request, whatever the mode.
        map.put("isConfigureEstimateFee", "YES");
        map.put("feeComputeType", "SHORTRENT");
        map.put("startDate", endTime);
        map.put("endDate", endDate);
        map.put("estimateMile", approxMileage);
        // Request mode 2, unlike the submit requests, which use mode 0.
        RequestTask mTask = new RequestTask(activity, null);
        mTask.setRequestMode(2);
        mTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> resultMap, Map<String, String> map) {
                // Only a result of "success" is handled; any other result leaves the fee text and
                // estimatedFee unchanged.
                String result = resultMap.get("result").toString();
                if ("success".equals(result)) {
                    Map<String, Object> carTypeMap = JsonUtils.jsonToMap(resultMap
                            .get("model").toString());
                    String carTypestr = carTypeMap.get("list").toString();
                    List<CarTypeBean> carTypeList = JsonUtils.fromJson(carTypestr,
                            new TypeToken<List<CarTypeBean>>() {
                            });
                    // A missing or empty list also leaves the fee text and estimatedFee unchanged.
                    if (carTypeList != null && carTypeList.size() != 0) {
                        double fee = 0.00;
                        // The response is flattened the same way as the dialog selections so
                        // entries can be matched by cartype id.
                        if (useBrandModel) {
                            List<CarTypeBean.brandModelListBean> brandModelListBeans = new ArrayList<>();
                            CommonUtils.fillBrandModels(brandModelListBeans, carTypeList);
                            if (selectedBrandModels != null && selectedBrandModels.size() != 0) {

                                // For each selection the first response entry with the same id
                                // decides its fee and the inner loop then breaks, even if that
                                // entry has no fee; selections with no matching id add nothing.
                                // Example: count 2 and estimateFee "150.5" add 301.0.
                                for (int i = 0; i < selectedBrandModels.size(); i++) {
                                    String cartypeId = selectedBrandModels.get(i).getCartypeId();
                                    int selectCount = selectedBrandModels.get(i).getSelectedCount();

                                    for (int j = 0; j < brandModelListBeans.size(); j++) {
                                        EstimateFeeDTO estimateFeeDTO = brandModelListBeans.get(j).getEstimateFeeDTO();
                                        if (!brandModelListBeans.get(j).getCartypeId().equals(cartypeId)) {
                                            continue;
                                        }
                                        if (estimateFeeDTO != null) {
                                            String estimateFee = estimateFeeDTO.getEstimateFee();
                                            if (!TextUtils.isEmpty(estimateFee) && !TextUtils.equals("null", estimateFee)) {
                                                fee += selectCount * Double.valueOf(estimateFee);
                                            }
                                        }

                                        break;
                                    }


                                }
                            }
                        } else {
                            // Car-type mode matches the deduplicated selections against the
                            // response by carTypeId, with the same first-match-then-break rule.
                            for (int i = 0; i < selectedCarTypes.size(); i++) {
                                CarTypeBean carTypeBean = selectedCarTypes.get(i);
                                String carTypeId = carTypeBean.getCarTypeId();
                                int selectCount = carTypeBean.getSelectedCount();

                                for (int j = 0; j < carTypeList.size(); j++) {
                                    CarTypeBean carTypeBea2 = carTypeList.get(j);
                                    EstimateFeeDTO estimateFeeDTO = carTypeBea2.getEstimateFeeDTO();

                                    if (!carTypeBea2.getCarTypeId().equals(carTypeId)) {
                                        continue;
                                    }

                                    if (estimateFeeDTO != null) {
                                        String estimateFee = estimateFeeDTO.getEstimateFee();
                                        if (!TextUtils.isEmpty(estimateFee) && !TextUtils.equals("null", estimateFee)) {
                                            fee += selectCount * Double.valueOf(estimateFee);
                                        }
                                    }
                                    break;
                                }


                            }
                        }

                        // estimatedFee keeps the single-trip sum as text, e.g. "301.0", and that
                        // is what submitApplyOrderWithFee sends; only the label is doubled for
                        // round trips, so 301.0 is shown as the formatted 602.
                        estimatedFee = fee + "";
                        if (roundTrip) {
                            feeTextView.setText(ScoreUtils.format(fee * 2));
                        } else {
                            feeTextView.setText(ScoreUtils.format(fee));
                        }

                    }
                }
            }
        });
        // The endpoint follows the mode: the car-type list URL for brand models, the rent car-type
        // list URL otherwise.
        if (useBrandModel) {
            mTask.execute(CarEasyApiConstants.carTypeListUrl, map);
        } else {
            mTask.execute(CarEasyApiConstants.rentCarTypeListUrl, map);
        }
    }

    /**
     * Builds the form for the manual-address case and posts it; the flags it reads are the static
     * fields set by showConfirmDialog. By call position, startPlace carries the type, type the
     * reason, startAddr the start place, owner the service organ id and ownerOrganId its name.
     */
    private static void submitApplyOrder(
            final boolean isAdd,
            final String applyId,
            final String applySn,
            String scope,
            String deptId,
            String deptName,
            String applyUserId,
            final String applyUserRealName,
            String applyUserPhone,
            final String useCarPerson,
            String usePersonNum,
            String applyTime,
            String useTime,
            String howLong,
            String startPlace,
            String type,
            String carBrand,
            String remark,
            String driver,
            String startAddr,
            String viaPlace,
            String destination,
            String owner,
            final String ownerOrganId,
            String assignMode,
            boolean isGeneralSpecialCar,
            String flightTrainNumber,
            final Activity activity,
            final Dialog dialog,
            boolean roundTrip,
            String imgUrl,
            String applyUserJobNo,
            String applyUserDuty,
            boolean centralize
    ) {
        Map<String, String> paramsMap = new HashMap<>();
        // applyId and applySn are sent only for edits; a new application leaves them out.
        if (!isAdd) {
            paramsMap.put("applyId", applyId);
            paramsMap.put("applySn", applySn);
        }
        paramsMap.put("scope", scope);
        paramsMap.put("deptId", deptId);
        paramsMap.put("deptName", deptName);
        paramsMap.put("applyUserId", applyUserId);
        paramsMap.put("applyUserRealName", applyUserRealName);
        paramsMap.put("applyUserPhone", applyUserPhone);
        paramsMap.put("ycrJson", useCarPerson);
        paramsMap.put("num", usePersonNum);
        paramsMap.put("startTime", applyTime);
        paramsMap.put("endTime", useTime);
        paramsMap.put("times", howLong);
        // Key "type" receives the caller's type and "reason" its reason, through the shifted
        // parameter names.
        paramsMap.put("type", startPlace);
        paramsMap.put("reason", type);

        if (useBrandModel) {
            paramsMap.put("selectCarType", "BRAND_MODEL");
        } else {
            paramsMap.put("selectCarType", "CARTYPE");
        }

        // carJson is always sent empty; the selection goes in carTypeJson in the shape chosen by
        // useBrandModel.
        paramsMap.put("carJson", "");
        paramsMap.put("carTypeJson", carBrand);
        paramsMap.put("note", remark);
        paramsMap.put("driverJson", driver);


        // Manual mode sends plain start and end places plus the stopover JSON, not the addressJson
        // route.
        paramsMap.put("upPlace", startAddr);
        paramsMap.put("viaPlaceJson", viaPlace);
        paramsMap.put("downPlace", destination);


        paramsMap.put("serviceOrganId", owner);
        paramsMap.put("serviceOrganName", ownerOrganId);
        paramsMap.put("fixedAddress", "");


        // isGeneralSpecialCar true sends HURRY_ORDER, false sends GENERAL_SPECIAL_CAR.
        if (isGeneralSpecialCar) {
            paramsMap.put("orderEntry", "HURRY_ORDER");
        } else {
            paramsMap.put("orderEntry", "GENERAL_SPECIAL_CAR");
        }

        paramsMap.put("flightTrainNumber", flightTrainNumber);

        if (roundTrip) {
            paramsMap.put("isComeBack", "YES");

        } else {
            paramsMap.put("isComeBack", "NO");

        }
        // The image list is sent only when the joined string is non-empty and not "null".
        if (!TextUtils.isEmpty(imgUrl) && !TextUtils.equals("null", imgUrl)) {
            paramsMap.put("imgUrl", imgUrl);
        }

        paramsMap.put("applyUserJobNo", applyUserJobNo);

        paramsMap.put("applyUserDuty", applyUserDuty);

        // isNeedDriver is sent only when assignment is allowed; the associate contact fields go
        // along only when no driver is needed.
        if (allowDriverAssign) {
            if (needDriver) {
                paramsMap.put("isNeedDriver", "YES");
            } else {
                paramsMap.put("isNeedDriver", "NO");
                paramsMap.put("associatePeople", associatePeopleName);
                paramsMap.put("associatePhone", associatePhone);
                paramsMap.put("associateAddress", associateAddress);
            }
        }

        // Sends the fixed string pair true and false, not YES or NO.
        if (refuseFromService) {
            paramsMap.put("isRefuseApplyFromService", "true");
            paramsMap.put("isRefuseApplyFromRent", "false");
        }

        // The four consumer-cancel flags are fixed: only the service one is YES.
        if (consumerCancel) {
            paramsMap.put("isConsumerCancelApplyFromOwnCompanyCar", "NO");
            paramsMap.put("isConsumerCancelApplyFromRent", "NO");
            paramsMap.put("isConsumerCancelApplyFromService", "YES");
            paramsMap.put("isConsumerCancelApplyFromEnsureCar", "NO");
        }
        // ensureScope is left out entirely when the protection row was not meant to be shown.
        if (showEnsureScope) {
            if (ensureScopeInside) {
                paramsMap.put("ensureScope", "INSIDE");
            } else {
                paramsMap.put("ensureScope", "OUTSIDE");
            }
        }
        // Always sent, taken from the static copy of qianpiUsername made by the last dialog.
        paramsMap.put("checkUserRealName", ApplyCarConfirmHelper.checkUserRealName);

        RequestTask mTask = new RequestTask(activity, null);
        mTask.setRequestMode(0);
        mTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> resultMap, Map<String, String> map) {
                // The try covers the whole handler, so a missing result or message entry, or a
                // model that is not a string, ends in the generic data-exception message instead
                // of propagating.
                try {
                    String result = resultMap.get("result").toString();
                    String message = resultMap.get("message").toString();
                    // 成功后跳转
                    if ("success".equals(result)) {
                        // 这里要往另一个页面发消息
                        if (consumerCancel) {
                            // A consumer-cancel edit posts ModifyCancleOrderFinishEvent, any other
                            // edit posts ModifyOrderFinishEvent, and a new application posts no
                            // event.
                            ModifyCancleOrderFinishEvent modifyCancelOrderFinishEvent = new ModifyCancleOrderFinishEvent();
                            EventBus.getDefault().post(modifyCancelOrderFinishEvent);
                        } else if (!isAdd) {
                            ModifyOrderFinishEvent modifyOrderFinishEvent = new ModifyOrderFinishEvent();
                            EventBus.getDefault().post(modifyOrderFinishEvent);
                        }
                        // After any event the server message is shown, the confirmation dialog
                        // closes and the calling activity finishes, in that order.
                        CommonUtils.showMessage(activity, message);
                        dialog.dismiss();
                        activity.finish();
                    } else {
                        // On failure an isCanApplyOrder of "NO" in the model closes the dialog and
                        // opens ServiceCenterFailTipActivity with the service start and end times;
                        // any other failure, including a missing model, just shows the server
                        // message.
                        Map<String, Object> modelMap = JsonUtils.jsonToMap((String) resultMap.get("model"));
                        if (null != modelMap) {

                            if (modelMap.get("isCanApplyOrder") != null) {
                                String isCanApplyOrder = (String) modelMap.get("isCanApplyOrder");
                                if (!JsonUtils.isEmpty(isCanApplyOrder) && TextUtils.equals("NO",isCanApplyOrder)) {
                                    String startServiceTime = (String) modelMap.get("startServiceTime");
                                    String endServiceTime = (String) modelMap.get("endServiceTime");
                                    dialog.dismiss();
                                    ServiceCenterFailTipActivity.start(activity, startServiceTime, endServiceTime);
                                } else {
                                    CommonUtils.showMessage(activity, message);
                                }
                            } else {
                                CommonUtils.showMessage(activity, message);
                            }
                        } else {
                            CommonUtils.showMessage(activity, message);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    CommonUtils.showMessage(activity, activity.getString(R.string.data_exception));
                }
            }
        });

        // Endpoint priority is add, then centralize, consumerCancel and refuseFromService, else a
        // plain update; for an edit with several flags set the earliest wins, e.g. centralize plus
        // consumerCancel goes to the centralize URL.
        if (isAdd) {
            mTask.execute(CarEasyApiConstants.doAddServiceApplyUrl, paramsMap);
        } else if (centralize) {
            mTask.execute(CarEasyApiConstants.doUpdateCentralizeDispatchUrl, paramsMap);
        } else if (consumerCancel) {
            mTask.execute(CarEasyApiConstants.doUpdateConsumerCancelApplyUrl, paramsMap);
        } else if (refuseFromService) {
            mTask.execute(CarEasyApiConstants.doUpdateRefuseApplyUrl, paramsMap);
        } else {
            mTask.execute(CarEasyApiConstants.doUpdateServiceApplyUrl, paramsMap);
        }
    }

    /**
     * 提交用车申请（包含预估费用版本）
     */
    private static void submitApplyOrderWithFee(
            final boolean isAdd,
            String applyId,
            final String applySn,
            String scope,
            String deptId,
            String deptName,
            String applyUserId,
            final String applyUserRealName,
            String applyUserPhone,
            final String useCarPerson,
            String usePersonNum,
            String applyTime,
            final String useTime,
            String howLong,
            String startPlace,
            String type,
            String carBrand,
            String remark,
            String driver,
            String route,
            String owner,
            final String ownerOrganId,
            String assignMode,
            boolean isGeneralSpecialCar,
            String flightTrainNumber,
            final Activity activity,
            final Dialog dialog,
            String approxMileage,
            boolean roundTrip,
            String imgUrl,
            String applyUserJobNo,
            String applyUserDuty,
            boolean centralize
    ) {
        // Same form as submitApplyOrder except that addressJson carries the route JSON in place of
        // upPlace, viaPlaceJson and downPlace, and estimateFee carries the approxMileage
        // parameter, which callers fill from the static estimatedFee.
        Map<String, String> paramsMap = new HashMap<>();
        // As in submitApplyOrder, the ids are sent only when editing an existing application.
        if (!isAdd) {
            paramsMap.put("applyId", applyId);
            paramsMap.put("applySn", applySn);
        }
        paramsMap.put("scope", scope);
        paramsMap.put("deptId", deptId);
        paramsMap.put("deptName", deptName);
        paramsMap.put("applyUserId", applyUserId);
        paramsMap.put("applyUserRealName", applyUserRealName);
        paramsMap.put("applyUserPhone", applyUserPhone);
        paramsMap.put("ycrJson", useCarPerson);
        paramsMap.put("num", usePersonNum);
        paramsMap.put("startTime", applyTime);
        paramsMap.put("endTime", useTime);
        paramsMap.put("times", howLong);
        paramsMap.put("type", startPlace);
        paramsMap.put("reason", type);

        if (useBrandModel) {
            paramsMap.put("selectCarType", "BRAND_MODEL");
        } else {
            paramsMap.put("selectCarType", "CARTYPE");
        }

        paramsMap.put("carJson", "");
        paramsMap.put("carTypeJson", carBrand);
        paramsMap.put("note", remark);
        paramsMap.put("driverJson", driver);
        // The route JSON built in showConfirmDialog already holds the endpoints, stopovers and
        // their coordinates.
        paramsMap.put("addressJson", route);
        paramsMap.put("serviceOrganId", owner);
        paramsMap.put("serviceOrganName", ownerOrganId);
        paramsMap.put("fixedAddress", "");
        // Holds either the single-trip estimate from requestEstimateFee or, if none arrived before
        // the click, the approxMileage seed.
        paramsMap.put("estimateFee", approxMileage);

        // Same mapping as the manual version: isGeneralSpecialCar true sends HURRY_ORDER.
        if (isGeneralSpecialCar) {
            paramsMap.put("orderEntry", "HURRY_ORDER");
        } else {
            paramsMap.put("orderEntry", "GENERAL_SPECIAL_CAR");
        }

        paramsMap.put("flightTrainNumber", flightTrainNumber);

        if (roundTrip) {
            paramsMap.put("isComeBack", "YES");

        } else {
            paramsMap.put("isComeBack", "NO");

        }
        if (!TextUtils.isEmpty(imgUrl) && !TextUtils.equals("null", imgUrl)) {
            paramsMap.put("imgUrl", imgUrl);
        }
        paramsMap.put("applyUserJobNo", applyUserJobNo);

        paramsMap.put("applyUserDuty", applyUserDuty);


        // Driver and contact rules match submitApplyOrder, read from the same static flags.
        if (allowDriverAssign) {
            if (needDriver) {
                paramsMap.put("isNeedDriver", "YES");
            } else {
                paramsMap.put("isNeedDriver", "NO");
                paramsMap.put("associatePeople", associatePeopleName);
                paramsMap.put("associatePhone", associatePhone);
                paramsMap.put("associateAddress", associateAddress);
            }
        }

        if (refuseFromService) {
            paramsMap.put("isRefuseApplyFromService", "true");
            paramsMap.put("isRefuseApplyFromRent", "false");
        }

        if (consumerCancel) {
            paramsMap.put("isConsumerCancelApplyFromOwnCompanyCar", "NO");
            paramsMap.put("isConsumerCancelApplyFromRent", "NO");
            paramsMap.put("isConsumerCancelApplyFromService", "YES");
            paramsMap.put("isConsumerCancelApplyFromEnsureCar", "NO");
        }
        if (showEnsureScope) {
            if (ensureScopeInside) {
                paramsMap.put("ensureScope", "INSIDE");
            } else {
                paramsMap.put("ensureScope", "OUTSIDE");
            }
        }
        // Always sent, like in submitApplyOrder, from the shared static copy.
        paramsMap.put("checkUserRealName", ApplyCarConfirmHelper.checkUserRealName);

        RequestTask mTask = new RequestTask(activity, null);
        mTask.setRequestMode(0);
        mTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> resultMap, Map<String, String> map) {
                // The handler matches submitApplyOrder's: any exception ends in the data-exception
                // message.
                try {
                    String result = resultMap.get("result").toString();
                    String message = resultMap.get("message").toString();
                    // 成功后跳转
                    if ("success".equals(result)) {
                        // 这里要往另一个页面发消息
                        if (consumerCancel) {
                            ModifyCancleOrderFinishEvent modifyCancelOrderFinishEvent = new ModifyCancleOrderFinishEvent();
                            EventBus.getDefault().post(modifyCancelOrderFinishEvent);
                        } else if (!isAdd) {
                            ModifyOrderFinishEvent modifyOrderFinishEvent = new ModifyOrderFinishEvent();
                            EventBus.getDefault().post(modifyOrderFinishEvent);
                        }
                        CommonUtils.showMessage(activity, message);
                        dialog.dismiss();
                        activity.finish();
                    } else {
                        // On failure a model with isCanApplyOrder "NO" leads to
                        // ServiceCenterFailTipActivity; everything else shows the server message.
                        Map<String, Object> modelMap = JsonUtils.jsonToMap((String) resultMap.get("model"));
                        if (null != modelMap) {

                            if (modelMap.get("isCanApplyOrder") != null) {
                                String isCanApplyOrder = (String) modelMap.get("isCanApplyOrder");
                                if (!JsonUtils.isEmpty(isCanApplyOrder) && TextUtils.equals("NO",isCanApplyOrder)) {
                                    String startServiceTime = (String) modelMap.get("startServiceTime");
                                    String endServiceTime = (String) modelMap.get("endServiceTime");
                                    dialog.dismiss();
                                    ServiceCenterFailTipActivity.start(activity, startServiceTime, endServiceTime);
                                } else {
                                    CommonUtils.showMessage(activity, message);
                                }
                            } else {
                                CommonUtils.showMessage(activity, message);
                            }
                        } else {
                            CommonUtils.showMessage(activity, message);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    CommonUtils.showMessage(activity, activity.getString(R.string.data_exception));
                }
            }
        });

        // Same priority as submitApplyOrder, but new applications and plain updates use the V2
        // URLs; centralize, consumer-cancel and refuse go to the same URLs as the manual version.
        if (isAdd) {
            mTask.execute(CarEasyApiConstants.doAddServiceApplyV2Url, paramsMap);
        } else if (centralize) {
            mTask.execute(CarEasyApiConstants.doUpdateCentralizeDispatchUrl, paramsMap);
        } else if (consumerCancel) {
            mTask.execute(CarEasyApiConstants.doUpdateConsumerCancelApplyUrl, paramsMap);
        } else if (refuseFromService) {
            mTask.execute(CarEasyApiConstants.doUpdateRefuseApplyUrl, paramsMap);
        } else {
            mTask.execute(CarEasyApiConstants.doUpdateServiceApplyV2Url, paramsMap);
        }
    }

    /**
     * Only driving searches are issued, so this and the other non-driving callbacks have nothing
     * to handle.
     */
    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {

    }

    @Override
    public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {

    }

    @Override
    public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {

    }

    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {
        // Any error code ends here silently, leaving the fee label unchanged and estimatedFee at
        // approxMileage.
        if (drivingRouteResult.error == SearchResult.ERRORNO.NO_ERROR) {
            if (drivingRouteResult.getRouteLines().size() >= 1) {
                // Only the first route line is used; its distance is in metres.
                DrivingRouteLine drivingRouteLine = drivingRouteResult.getRouteLines().get(0);
                int s = drivingRouteLine.getDistance();
                DecimalFormat df = new DecimalFormat("0.00");
                // Metres become kilometres with two decimals, e.g. 15600 gives "15.60", which is
                // sent as estimateMile.
                String distance = df.format(s / 1000.0f);
                Log.d("mzkml", "distancee" + distance);
                // Reuses the inputs stored by the route branch of showConfirmDialog, so the
                // estimate matches the dialog this instance last filled.
                requestEstimateFee(activity, startTimeText, endTimeText, endDate, distance, selectedCarTypes, feeTextView, selectedBrandModels);

            } else {
                // With no route line the case is only logged and no estimate is requested.
                Log.d("mzkml route result", "结果数<0");
            }

        }

    }

    /**
     * Indoor results are never requested here, so the body stays empty.
     */
    @Override
    public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {

    }

    @Override
    public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {

    }

}
