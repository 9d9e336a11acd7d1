/*
 * Shows a confirmation dialog that summarises a vehicle application, optionally estimates its fee,
 * and submits it as a new or updated application. showConfirmDialog first checks the stopovers,
 * then fills the dialog views and copies its flags into static fields. In edit mode it starts a
 * driving-route search; onGetDrivingRouteResult turns the route distance into a fee request, whose
 * callback writes the shared estimateFeeText. On confirm, submitApplyOrder or
 * submitApplyOrderWithFee reads those statics and chooses an endpoint. Because the flags are
 * static, every instance shares them, so showConfirmDialog must run before either submit method.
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
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.CarTypeBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.DriverRentBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.EstimateFeeDTO;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.RouteBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.StopoverBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.ToChooseRouteEvent;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.UseCarPersonBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.adapter.ImageAdapter;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.ImageDetailBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.ModifyCancleOrderFinishEvent;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.ModifyOrderFinishEvent;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DateUtils2;
import com.obvoto.careasy.baselib.library.utils.LogUtils;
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
 * 预申请车辆对话框
 */

public class ApplyCarDialogs implements OnGetRoutePlanResultListener{

    /**
     * Holds the fee that is sent as estimateFee. It is seeded from the caller in edit mode and
     * overwritten by the estimate callback with the single-trip sum. The click handler reads it
     * only when the user confirms, so the latest value at that moment is the one submitted.
     */
    private static String  estimateFeeText ;
    /**
     * Read by both submit methods, but only when hasDriverOption is true: then YES or NO is sent
     * as isNeedDriver.
     */
    private static boolean needDriver ;
    /**
     * When false, the driver row is hidden and no isNeedDriver, associatePeople, associatePhone or
     * associateAddress parameters are added to either request.
     */
    private static boolean hasDriverOption;
    //签批人
    private static String checkUserRealName;

    /**
     * Sent unchanged as expenseProjectNo by both submit methods, even when it is empty or "null",
     * which only hides the project row in the dialog.
     */
    private static String expenseProjectNo;
    //随车人员
    private static String associatePeople;
    /**
     * Sent together with associatePeople and associateAddress only when a driver option exists and
     * no driver is needed.
     */
    private static String associatePhone;
    /**
     * Same rule as associatePhone.
     */
    private static String associateAddress;
    //是否按品牌型号选车
    private static boolean useBrandModel;
    //是否有自定义路线跳转
    private static boolean hasRouteEvent;
    //拒绝用车申请
    private static boolean refuseFromRent;
    //是否能保证用车出行社会范围
    private static boolean insideEnsureScope;
    /**
     * Gates the ensureScope parameter: when true, INSIDE or OUTSIDE is sent depending on
     * insideEnsureScope; when false the parameter is omitted.
     */
    private static boolean showEnsureScope;
    //为判断计算费用的情况，记载是否往返
    private static boolean isRoundTrip;

    /**
     * Route-event address JSON. It is rebuilt only when a route event with a non-zero type is
     * present, and is read only by submitApplyOrder as stationOrAirportJson under the same
     * condition.
     */
    private static String addressJson;
    /**
     * Sent as routeMode by submitApplyOrder: "car" for event type 0, "station" for types 1 to 4,
     * "airport" for 5 to 8. Any other type leaves the previous value in place.
     */
    private static String stationType;
    /**
     * Set only when hasRouteEvent is true, so submitApplyOrder tests hasRouteEvent before trusting
     * it.
     */
    private static int eventType;
    //是否是取消
    private static boolean cancelMode;
    //求预估费用要用
    private List<CarTypeBean.brandModelListBean> selectedBrandModels = new ArrayList<>();

    //求预估费用要用
    private TextView estimateView;
    /**
     * Car types after duplicates by carTypeId are removed; the estimate callback matches server
     * fees against this list when brand models are not used.
     */
    private List<CarTypeBean> carTypes;
    /**
     * Raw start time string stored in edit mode and passed to the estimate request as startDate.
     */
    private String startDate;
    /**
     * Raw end time string stored in edit mode and passed as endDate.
     */
    private String endDate;
    /**
     * Service organisation sent with the estimate request; stored only in edit mode.
     */
    private String serviceOrganId;
    /**
     * Stored in edit mode so the asynchronous route callback can build its request against the
     * same activity.
     */
    private Activity activity;

    /**
     * Private so instances come only from newInstance; each instance keeps its own estimate
     * context and brand-model list, while the static flags stay shared by all of them.
     */
    private ApplyCarDialogs() {
    }

    /**
     * Returns a fresh instance per dialog. This keeps selectedBrandModels from growing across
     * dialogs, because showConfirmDialog appends to it.
     */
    public static ApplyCarDialogs newInstance() {
        return new ApplyCarDialogs();
    }



    /**确认下单的对话框
     *
     * @param isAddApply 是否是新加预申请合单 true 新加合单 false则为修改预申请合单
     * @param applyId
     * @param applySn
     * @param activity
     * @param deptId
     * @param deptName
     * @param applyUserId
     * @param applyUserRealName
     * @param applyUserPhone
     * @param useCarPersons
     * @param personNum
     * @param startTimeText
     * @param startTime
     * @param endTimeText
     * @param endTime
     * @param startPlace
     * @param stopovers
     * @param endPlace
     * @param useScope
     * @param scope
     * @param times
     * @param useCarTypeText
     * @param type
     * @param reason
     * @param note
     * @param carTypes
     * @param driverRents
     * @param serviceOrganId
     * @param serviceOrganName
     * @param extraOrgName
     * @param flightNum
     * @param skipHurry
     * @param isHurry 是否急单
     * @param orderCount
     * @param startLat
     * @param startLng
     * @param endLat
     * @param endLng
     * @param isEditMode 是否编辑模式(需要费用预估、路程规划)
     * @param estimateFeeText 预估后的费用
     * @param planSearch  路程规划
     * @param isComeBack 是否往返
     * @param extraInfo
     */

    public void showConfirmDialog(boolean isAddApply,final String applyId, final String applySn, final Activity activity, final String deptId, final String deptName, final String applyUserId,
                                  final String applyUserRealName, final String applyUserPhone, final List<UseCarPersonBean> useCarPersons,
                                  final String personNum, final String startTimeText, final String startTime, final String endTimeText,
                                  final String endTime, final String startPlace, final List<StopoverBean> stopovers, final String endPlace,
                                  final String useScope, final String scope , final String times, final String useCarTypeText, final String type,
                                  final String reason, final String note, final List<CarTypeBean> carTypes, final List<DriverRentBean> driverRents,
                                  final String serviceOrganId, final String serviceOrganName, final String extraOrgName, String flightNum,
                                  boolean skipHurry, final boolean isHurry, final String orderCount, String startLat, String startLng, String endLat, String endLng,
                                  boolean isEditMode, String estimateFeeText, RoutePlanSearch planSearch ,
                                  final boolean isComeBack, String extraInfo ,String checkUserRealName ,String applyUserJobNo,String applyUserDuty ,
                                  boolean needDriver , boolean hasDriverOption , List<String> images , String associatePeople ,
                                  String associatePhone , String associateAddress , boolean useBrandModel ,
                                  boolean showPassengerNumTip , final String expenseProjectNo ,
                                  ToChooseRouteEvent event , boolean hasRouteEvent , boolean refuseFromRent , boolean hideApplyUseTime ,
                                  boolean showEnsureScope ,boolean insideEnsureScope ,boolean isCentralizeDispatch , boolean cancelMode
    ) {
        // Stored before validation, so an early return below still leaves the new value in the
        // shared field. The event object must be non-null, since its type is read unconditionally
        // further down. Stopovers are checked only when there is no route event or its type is 0.
        this.hasRouteEvent = hasRouteEvent;
        //自定义路线跳转时不校验途经点
        if(!hasRouteEvent || event.getType() == 0 ){
            // A new application without a route event reads stopovers from their EditText; edit
            // mode or a route event reads the TextView. If any trimmed stopover is empty, a toast
            // is shown and no dialog is built. For example, with stopovers "A" and "  ", the
            // second is blank and the method returns.
            if (!hasRouteEvent && !isEditMode) {//新建模式,并且没有自定义跳转
                boolean showToast = false ;
                for (StopoverBean bean : stopovers) {
                    String stopover = bean.getStopoverEditText().getText().toString().trim();
                    if (TextUtils.isEmpty(stopover)) {
                        showToast = true ;
                        break;
                    }
                }
                if(showToast){
                    CommonUtils.showToast(activity, R.string.stopover_completed);
                    return;
                }
            }else{//编辑模式或者自定义跳转
                boolean showToast = false ;
                for (StopoverBean bean : stopovers) {
                    String stopover = bean.getStopoverTextView().getText().toString().trim();
                    if (TextUtils.isEmpty(stopover)) {
                        showToast = true ;
                        break;
                    }
                }
                if(showToast){
                    CommonUtils.showToast(activity, R.string.stopover_completed);
                    return;
                }
            }
        }

        // The whole dialog is built from this one inflated view; every findViewById below looks up
        // a child of it, not of the activity.
        View confirmOrderView = View.inflate(activity, R.layout.car_easy_apply_car_reconfig_sure_dialog, null);

        final Dialog dialog = CommonUtils.createDialog(activity, confirmOrderView, 1.0f);


        TextView titleView = confirmOrderView.findViewById(R.id.title);
        titleView.setText(activity.getString(R.string.please_check_order_detail));


        final TextView requestCarDeptNameDialog = confirmOrderView.findViewById(R.id.request_car_dept_dialog);
        final TextView requestCarPhoneDialog = confirmOrderView.findViewById(R.id.request_car_phone_dialog);

        TextView useCarPersonDialog = confirmOrderView.findViewById(R.id.use_car_person_dialog);
        TextView userPersonNumDialog = confirmOrderView.findViewById(R.id.use_person_num_dialog);
        TextView useTimeStart = confirmOrderView.findViewById(R.id.start_time_dialog);
        TextView useTimeEnd = confirmOrderView.findViewById(R.id.end_time_dialog);
        TextView startPlaceDialog = confirmOrderView.findViewById(R.id.start_place_dialog);
        final TextView stopoverDialog = confirmOrderView.findViewById(R.id.stopover_place_dialog);
        LinearLayout stopoverLinearLayout = confirmOrderView.findViewById(R.id.stopoverLinearLayout);
        TextView endPlaceDialog = confirmOrderView.findViewById(R.id.end_place_dialog);
        TextView useScopeDialog = confirmOrderView.findViewById(R.id.use_scope_dialog);

        TextView useDurationDialog = confirmOrderView.findViewById(R.id.use_duration_dialog);
        TextView useCarTypeDialog = confirmOrderView.findViewById(R.id.use_car_type_dialog);
        TextView useCarReasonDialog = confirmOrderView.findViewById(R.id.use_car_reason_dialog);
        TextView useCarBeiZhuDialog = confirmOrderView.findViewById(R.id.use_car_beizhu_dialog);
        //添加航班号
        LinearLayout flyLayout = confirmOrderView.findViewById(R.id.ll_fly_train);
        TextView useFlyTrainDialog = confirmOrderView.findViewById(R.id.use_fly_train_dialog);
        TextView useSelectedCarDialog = confirmOrderView.findViewById(R.id.use_selected_car_dialog);
        TextView useSelectedDriver = confirmOrderView.findViewById(R.id.use_car_selected_driver_dialog);
        LinearLayout userinfo = confirmOrderView.findViewById(R.id.ll_user);

        Button areaButton = confirmOrderView.findViewById(R.id.submit_dialog);
        Button buttonCancel = confirmOrderView.findViewById(R.id.cancel_button);
        View divide = confirmOrderView.findViewById(R.id.divide_fee);

        LinearLayout estimateView = confirmOrderView.findViewById(R.id.ll_estimate);
        TextView estimateViewTx = confirmOrderView.findViewById(R.id.tv_estimate);

        LinearLayout wfView = confirmOrderView.findViewById(R.id.ll_wf);
        TextView wfTxView = confirmOrderView.findViewById(R.id.tv_wf);
        View divideWfView = confirmOrderView.findViewById(R.id.divide_wf);

        LinearLayout picView = confirmOrderView.findViewById(R.id.ll_pic);

        LinearLayout qianpiView = confirmOrderView.findViewById(R.id.ll_qianpi);
        TextView qianpiTv = confirmOrderView.findViewById(R.id.tv_qianpi);

        LinearLayout peibeiDriverView = confirmOrderView.findViewById(R.id.ll_peibeidriver);
        TextView peibeiTv = confirmOrderView.findViewById(R.id.tv_peibeidriver);
        View peibeiDivideView = confirmOrderView.findViewById(R.id.divide_peibeidriver);


        TextView tvFeeType = confirmOrderView.findViewById(R.id.tv_fee_type);

        final NoScrollGridView img_lstview = confirmOrderView.findViewById(R.id.picgridView);

        View divideProjectNo = confirmOrderView.findViewById(R.id.divide_projectno);
        LinearLayout layoutProjectNo = confirmOrderView.findViewById(R.id.ll_projectno);
        TextView tvProjectno = confirmOrderView.findViewById(R.id.tv_projectno);

        LinearLayout routeLayout = confirmOrderView.findViewById(R.id.ll_normal_place);
        LinearLayout station_airLayout = confirmOrderView.findViewById(R.id.ll_route_place);
        LinearLayout upLayout1 = confirmOrderView.findViewById(R.id.ll_route_place1);
        LinearLayout upLayout2 = confirmOrderView.findViewById(R.id.ll_route_place2);
        TextView upLocationTxt1 = confirmOrderView.findViewById(R.id.uplocation1);
        TextView downLocationTxt1 = confirmOrderView.findViewById(R.id.downlocation1);
        TextView upLocationTxt2 = confirmOrderView.findViewById(R.id.uplocation2);
        TextView downLocationTxt2 = confirmOrderView.findViewById(R.id.downlocation2);

        LinearLayout applyUseTimeLayout = confirmOrderView.findViewById(R.id.ll_apply_use_time);

        LinearLayout ensureScopeLayout = confirmOrderView.findViewById(R.id.ll_protection);
        TextView ensureScopeTextView = confirmOrderView.findViewById(R.id.tv_ensure_scope);

        LinearLayout ll_user_num_tip = confirmOrderView.findViewById(R.id.ll_user_num_tip);
        TextView tv_user_num_tip = confirmOrderView.findViewById(R.id.tv_user_num_tip);

        this.insideEnsureScope = insideEnsureScope ;
        this.showEnsureScope = showEnsureScope ;

        // The text reflects insideEnsureScope even when the row is hidden; the same flag later
        // chooses INSIDE or OUTSIDE on submit.
        if(insideEnsureScope){
            ensureScopeTextView.setText(activity.getString(R.string.scope_protection_nei));
        }else{
            ensureScopeTextView.setText(activity.getString(R.string.scope_protection_wai));
        }

        if(showEnsureScope){
            ensureScopeLayout.setVisibility(View.VISIBLE);
        }else{
            ensureScopeLayout.setVisibility(View.GONE);
        }

        // Only the visibility of the apply-use-time row changes; the start and end times are still
        // filled and submitted.
        if(hideApplyUseTime){
            applyUseTimeLayout.setVisibility(View.GONE);
        }else{
            applyUseTimeLayout.setVisibility(View.VISIBLE);
        }

        // Types 1, 3, 5 and 7 show a single up/down leg, and types 2, 4, 6 and 8 show two legs.
        // For the two-leg types, the second entry is read only when the list holds one.
        if(hasRouteEvent && event.getType() != 0){
            if(event.getType() == 1 || event.getType() == 3
                    || event.getType() == 5 || event.getType() == 7){
                routeLayout.setVisibility(View.GONE);
                station_airLayout.setVisibility(View.VISIBLE);
                upLayout1.setVisibility(View.VISIBLE);
                upLayout2.setVisibility(View.GONE);
                // A null or empty address list leaves the text at its layout default; only the
                // first entry is shown for single-leg types.
                if (event.getUpAddress() != null) {
                    List<RouteBean> upAddress = event.getUpAddress();
                    if (upAddress.size() != 0) {
                        upLocationTxt1.setText(upAddress.get(0).getAddress());
                    }
                }
                if (event.getDownAddress() != null) {
                    List<RouteBean> downAddress = event.getDownAddress();
                    if (downAddress.size() != 0) {
                        downLocationTxt1.setText(downAddress.get(0).getAddress());
                    }
                }
            }else if(event.getType() == 2 || event.getType() == 4
                    || event.getType() == 6 || event.getType() == 8){
                // Both leg rows are made visible even when a list has one entry, in which case the
                // second row keeps its layout default text.
                routeLayout.setVisibility(View.GONE);
                station_airLayout.setVisibility(View.VISIBLE);
                upLayout1.setVisibility(View.VISIBLE);
                upLayout2.setVisibility(View.VISIBLE);
                if (event.getUpAddress() != null) {
                    List<RouteBean> upAddress = event.getUpAddress();
                    if (upAddress.size() != 0) {
                        upLocationTxt1.setText(upAddress.get(0).getAddress());
                        if (upAddress.size() > 1) {
                            upLocationTxt2.setText(upAddress.get(1).getAddress());
                        }
                    }
                }
                if (event.getDownAddress() != null) {
                    List<RouteBean> downAddress = event.getDownAddress();
                    if (downAddress.size() != 0) {
                        downLocationTxt1.setText(downAddress.get(0).getAddress());
                        if (downAddress.size() > 1) {
                            downLocationTxt2.setText(downAddress.get(1).getAddress());
                        }
                    }
                }

            }
        }else{
            // No route event, or event type 0: the ordinary start, stopover and end rows are shown
            // instead of the station or airport legs.
            routeLayout.setVisibility(View.VISIBLE);
            station_airLayout.setVisibility(View.GONE);
        }
        // eventType and addressJson are refreshed only here, so with no route event they keep
        // values from an earlier dialog; the submit check on hasRouteEvent keeps those stale
        // values out of the request.
        if(hasRouteEvent ){
            this.eventType = event.getType();
            if(eventType != 0){
                this.addressJson = CarJsonBuilder.buildRouteEventJson(event);
                LogUtils.log("jsonObjectAddress",this.addressJson);
            }
        }
        // The caller's flight number is the default. Types 5 and 6 replace it with the first up
        // address's flight number, and type 8 with the second's, when that entry exists and is
        // non-empty. Type 7 and the station types keep the passed value.
        String airNum = flightNum ;
        if(event.getType() == 0){
            stationType = "car";
        }else if(event.getType() == 1 || event.getType() == 2
                || event.getType() == 3 || event.getType() == 4){
            stationType = "station";
        }else if(event.getType() == 5 || event.getType() == 6
                || event.getType() == 7 || event.getType() == 8){
            stationType = "airport";
            if(event.getType() == 5 || event.getType() == 6){
                if(event.getUpAddress() != null && event.getUpAddress().size() != 0){
                    String string = event.getUpAddress().get(0).getFlightNum();
                    if(!JsonUtils.isEmpty(string)){
                        airNum = event.getUpAddress().get(0).getFlightNum();
                    }
                }
            }
            if(event.getType() == 8){
                if(event.getUpAddress() != null && event.getUpAddress().size() > 1){
                    String string = event.getUpAddress().get(1).getFlightNum();
                    if(!JsonUtils.isEmpty(string)){
                        airNum = event.getUpAddress().get(1).getFlightNum();
                    }
                }
            }
        }

        // The literal string "null" counts as absent, like an empty value. When shown, the project
        // number is followed by a suffix taken from resources.
        if(TextUtils.isEmpty(expenseProjectNo) || TextUtils.equals("null",expenseProjectNo)) {
            divideProjectNo.setVisibility(View.GONE);
            layoutProjectNo.setVisibility(View.GONE);
        }else{
            divideProjectNo.setVisibility(View.VISIBLE);
            layoutProjectNo.setVisibility(View.VISIBLE);
            tvProjectno.setText(expenseProjectNo + activity.getString(R.string.projectmsg));
        }
        this.expenseProjectNo = expenseProjectNo ;
        // These rows are forced visible here; the picture and signer rows are hidden again further
        // down when there is nothing to show.
        wfView.setVisibility(View.VISIBLE);
        picView.setVisibility(View.VISIBLE);
        divideWfView.setVisibility(View.VISIBLE);
        qianpiView.setVisibility(View.VISIBLE);
        // Stored for the estimate callback, which doubles the displayed fee for a round trip while
        // keeping the stored fee single-trip.
        this.isRoundTrip = isComeBack;
        if(isComeBack){
            //往返
            wfTxView.setText(activity.getString(R.string.wangfang));
            wfTxView.setTextColor(activity.getResources().getColor(R.color.c5));
            tvFeeType.setText(activity.getString(R.string.fee_estimate_double));
        }else{
            //单程
            wfTxView.setText(activity.getString(R.string.dancheng));
            wfTxView.setTextColor(activity.getResources().getColor(R.color.c9));
            tvFeeType.setText(activity.getString(R.string.fee_estimate_dan));

        }
        //是否需要司机
        if(needDriver){
            peibeiTv.setText(activity.getString(R.string.shi));
            peibeiTv.setTextColor(activity.getResources().getColor(R.color.c5));
        }else{
            peibeiTv.setText(activity.getString(R.string.fou));
            peibeiTv.setTextColor(activity.getResources().getColor(R.color.c9));
        }
        // The dialog flags are copied into the shared statics here, and the static submit methods
        // read them when the user confirms.
        this.needDriver = needDriver ;
        this.hasDriverOption = hasDriverOption ;
        this.useBrandModel = useBrandModel ;
        this.refuseFromRent = refuseFromRent;
        this.cancelMode = cancelMode ;
        if(!hasDriverOption){
            peibeiDriverView.setVisibility(View.GONE);
            peibeiDivideView.setVisibility(View.GONE);
        }else{
            peibeiDriverView.setVisibility(View.VISIBLE);
            peibeiDivideView.setVisibility(View.VISIBLE);
        }

        // Centralised dispatch overrides the visibility set above and hides the driver and
        // ensure-scope rows. The driver divider keeps whatever state was set earlier.
        if(isCentralizeDispatch){
            peibeiDriverView.setVisibility(View.GONE);
            ensureScopeLayout.setVisibility(View.GONE);
        }

        // Each image URL becomes one ImageDetailBean for the grid. With null or empty images, no
        // adapter is set and the picture row stays hidden.
        List<ImageDetailBean> showImages = new ArrayList<>();

        if(images == null || images.size() == 0){
            picView.setVisibility(View.GONE);
        }else{
            picView.setVisibility(View.VISIBLE);
            for (int k = 0; k < images.size(); k++) {
                ImageDetailBean imageDetailBean = new ImageDetailBean();
                imageDetailBean.setImgUrl(images.get(k));
                showImages.add(imageDetailBean);
            }
        }

        if(showImages.size() != 0){
            ImageAdapter adapter = new ImageAdapter(activity, showImages, false);
            img_lstview.setAdapter(adapter);
        }
        // Joined image URLs are captured for submit; both submit methods add imgUrl only when the
        // joined string is non-empty and not "null".
        String imgUrls = CommonUtils.joinList(images);

        // A missing or "null" signer hides the row, but the raw value is still stored and sent as
        // checkUserRealName.
        if(TextUtils.isEmpty(checkUserRealName) || TextUtils.equals("null",checkUserRealName)){
            qianpiTv.setText("");
            qianpiView.setVisibility(View.GONE);
        }else{
            qianpiTv.setText(checkUserRealName);
            qianpiView.setVisibility(View.VISIBLE);
        }
        this.checkUserRealName = checkUserRealName ;

        // airNum here is the possibly replaced value from the route event. The same value is
        // captured for the request as flightTrainNumber.
        if (TextUtils.isEmpty(airNum)||"null".equals(airNum)) {
            flyLayout.setVisibility(View.GONE);
        } else {
            useFlyTrainDialog.setText(airNum);
            flyLayout.setVisibility(View.VISIBLE);
        }

        requestCarDeptNameDialog.setText(applyUserRealName);
        requestCarPhoneDialog.setText(applyUserPhone);

        // Passenger names are joined with a full-width comma and no trailing separator, for
        // example three names give "A，B，C". An empty list yields "" and hides the row.
        StringBuilder useCarPersonStringBuilder = new StringBuilder();
        for (int i = 0; i < useCarPersons.size(); i++) {
            useCarPersonStringBuilder.append(useCarPersons.get(i).getUserRealName());
            if (i != useCarPersons.size() - 1) {
                useCarPersonStringBuilder.append("，");
            }
        }
        String useCarPerson = useCarPersonStringBuilder.toString();
        if(TextUtils.isEmpty(useCarPerson)|| TextUtils.equals("null",useCarPerson)){
            useCarPersonDialog.setText("");
            userinfo.setVisibility(View.GONE);
        }else{
            useCarPersonDialog.setText(useCarPersonStringBuilder.toString());
            userinfo.setVisibility(View.VISIBLE);
        }
        userPersonNumDialog.setText(personNum);
        useTimeStart.setText(startTimeText);
        useTimeEnd.setText(endTimeText);
        startPlaceDialog.setText(startPlace);
        // Stopover text comes from the same widget the validation used: the TextView in edit or
        // route-event mode, otherwise the EditText. Blank entries still add separators, so two
        // blank stopovers give "，", which is non-empty and keeps the row visible.
        StringBuilder stopoverStr = new StringBuilder();
        for (int i = 0; i < stopovers.size(); i++) {
            StopoverBean stopoverBean = stopovers.get(i);
          if(hasRouteEvent||isEditMode){//自定义跳转或者编辑模式
              String mStop = stopoverBean.getStopoverTextView().getText().toString().trim();
              stopoverStr.append(mStop);
          }else{
              String mStop = stopoverBean.getStopoverEditText().getText().toString().trim();
              stopoverStr.append(mStop);
          }
            if (i != stopovers.size() - 1) {
                stopoverStr.append("，");
            }
        }
        String stopStr = stopoverStr.toString();
        if (TextUtils.isEmpty(stopStr)) {
            stopoverLinearLayout.setVisibility(View.GONE);

        } else {
            stopoverLinearLayout.setVisibility(View.VISIBLE);
            stopoverDialog.setText(stopoverStr.toString());
        }
        endPlaceDialog.setText(endPlace);
        useScopeDialog.setText(useScope);
        useDurationDialog.setText(times);
        useCarTypeDialog.setText(useCarTypeText);
        useCarReasonDialog.setText(reason);
        useCarBeiZhuDialog.setText(note);


        // Removes duplicate car types by carTypeId while keeping the first occurrence and order,
        // for example ids A, B, A become A, B. The check is a nested scan, so the cost grows with
        // the square of the list size.
        List<CarTypeBean> carTypeFilterList = new ArrayList<>();

        for (int i = 0; i < carTypes.size(); i++) {
            CarTypeBean carTypeBean = carTypes.get(i);

            if (i == 0) {
                carTypeFilterList.add(carTypeBean);
            } else {
                boolean isExist = false;
                for (int j = 0; j < carTypeFilterList.size(); j++) {
                    if (TextUtils.equals(carTypeBean.getCarTypeId(), carTypeFilterList.get(j).getCarTypeId())) {
                        isExist = true;
                        break;
                    }
                }
                if (!isExist) {
                    carTypeFilterList.add(carTypeBean);
                }
            }
        }

        // Brand models come from the deduplicated car types. They are shown as brand followed by
        // model, then "*" and the selected count, with entries separated by ";", for example
        // "XY*2;ZW*1". An empty or "null" brand or model becomes "". The list is also kept for the
        // fee estimate.
        List<CarTypeBean.brandModelListBean> list = new ArrayList<>();
        if(useBrandModel){
            CommonUtils.fillBrandModels(list,carTypeFilterList);
            String finalText = "";
            for (int i = 0; i < list.size(); i++) {
                // 品牌+型号*数量，以;分隔
                String brand = list.get(i).getBrandName();
                String model = list.get(i).getModelName();
                String num = list.get(i).getSelectedCount() +"";
                if(TextUtils.isEmpty(brand)|| TextUtils.equals("null",brand)){
                    brand = "";
                }

                if(TextUtils.isEmpty(model)|| TextUtils.equals("null",model)){
                    model = "";
                }
                if(TextUtils.isEmpty(num)|| TextUtils.equals("null",num)){
                    num = "1";
                }
                if(i == list.size()-1){
                    finalText = finalText + brand + model +"*"+ num;
                }else{
                    finalText = finalText + brand + model +"*"+ num +";";
                }
            }
            useSelectedCarDialog.setText(finalText);
            selectedBrandModels.addAll(list);
        }else{
            // Without brand models, the car type names are joined with a full-width comma in the
            // deduplicated order.
            StringBuilder stringBuilderCartype = new StringBuilder();
            for (int i = 0; i < carTypeFilterList.size(); i++) {
                stringBuilderCartype.append(carTypeFilterList.get(i).getCarType());

                if (i != carTypeFilterList.size() - 1) {
                    stringBuilderCartype.append("，");
                }
            }
            useSelectedCarDialog.setText(stringBuilderCartype.toString());
        }

        // Driver names are joined the same way; an empty list gives an empty text, but the driver
        // row is not hidden.
        StringBuilder stringBuilderSelectedDriver = new StringBuilder();

        for (int i = 0; i < driverRents.size(); i++) {
            stringBuilderSelectedDriver.append(driverRents.get(i).getDriverName());

            if (i != driverRents.size() - 1) {
                stringBuilderSelectedDriver.append("，");
            }
        }

        useSelectedDriver.setText(stringBuilderSelectedDriver.toString());

        // Edit mode stores the estimate context on this instance, registers it as the route
        // listener, and starts a driving search. A start or end node is built only when both of
        // its coordinates are non-empty and not "null"; otherwise the node is null and no search
        // or estimate happens. Non-numeric coordinates throw NumberFormatException from
        // Double.valueOf.
        if (isEditMode) {
            //费用预估
            this.serviceOrganId = serviceOrganId;
            this.startDate = startTime;
            this.endDate = endTime;
            this.carTypes = carTypeFilterList;
            this.activity = activity;
            this.estimateView = estimateViewTx;
            this.estimateFeeText = estimateFeeText;
            divide.setVisibility(View.VISIBLE);
            estimateView.setVisibility(View.VISIBLE);
            planSearch.setOnGetRoutePlanResultListener(this);
            searchDrivingRoute(planSearch, stopovers,
                    (!TextUtils.isEmpty(startLat) && !TextUtils.equals("null", startLat)&& !TextUtils.isEmpty(startLng) && !TextUtils.equals("null", startLng))
                            ? PlanNode.withLocation(new LatLng(Double.valueOf(startLat), Double.valueOf(startLng))) : null, (!TextUtils.isEmpty(endLng) && !TextUtils.equals("null", endLng)&&!TextUtils.isEmpty(endLat) && !TextUtils.equals("null", endLat))
                            ? PlanNode.withLocation(new LatLng(Double.valueOf(endLat), Double.valueOf(endLng))) : null);
        } else {
            //新建模式不需要费用预估
            divide.setVisibility(View.GONE);
            estimateView.setVisibility(View.GONE);
        }
        this.associatePeople = associatePeople;
        this.associatePhone = associatePhone;
        this.associateAddress = associateAddress;
        // A passenger count that is not an integer is treated as 0, which suppresses the capacity
        // tip.
        int passengerNum = 0;
        try {
            passengerNum = Integer.parseInt(personNum);
        }catch (NumberFormatException e){
            // 人数不是数字时按0处理
        }
        // Capacity is the sum of seat number times selected count over the chosen models or types.
        // Any empty or non-numeric seat number resets it to 0 and stops, which hides the tip. For
        // example, 7 passengers with one 5-seat car give 5, and since 7 is greater than 5 the tip
        // shows "7" and "5".
        int carSeats = 0;
        boolean needShowNumTip = false;
        if(useBrandModel){
            if(list.size() != 0){
                for (int i = 0; i < list.size(); i++) {
                    String seatNum = list.get(i).getSeatNum();
                    int selectedCount = list.get(i).getSelectedCount();
                    if(JsonUtils.isEmpty(seatNum)){
                        carSeats = 0;
                        break;
                    }
                    try {
                        int seat = Integer.parseInt(seatNum);
                        carSeats = carSeats + seat * selectedCount;
                    }catch (NumberFormatException e){
                        carSeats = 0;
                        break;
                    }
                }
            }
            if(passengerNum == 0 || carSeats==0) {
                needShowNumTip = false;
            }else{
                if(passengerNum > carSeats){
                    needShowNumTip = true;
                }else{
                    needShowNumTip = false;
                }
            }

        }else{
            if(carTypeFilterList.size() != 0){
                for (int i = 0; i < carTypeFilterList.size(); i++) {
                    String seatNum = carTypeFilterList.get(i).getSeatNum();
                    int selectedCount = carTypeFilterList.get(i).getSelectedCount();
                    if(JsonUtils.isEmpty(seatNum)){
                        carSeats = 0;
                        break;
                    }
                    try {
                        int seat = Integer.parseInt(seatNum);
                        carSeats = carSeats + seat * selectedCount;
                    }catch (NumberFormatException e){
                        carSeats = 0;
                        break;
                    }
                }
            }
            if(passengerNum == 0 || carSeats==0) {
                needShowNumTip = false;
            }else{
                if(passengerNum > carSeats){
                    needShowNumTip = true;
                }else{
                    needShowNumTip = false;
                }
            }
        }
        if(needShowNumTip){
            ll_user_num_tip.setVisibility(View.VISIBLE);
            tv_user_num_tip.setText(activity.getString(R.string.apply_user_num_tip,passengerNum + "",carSeats +""));
        }else{
            ll_user_num_tip.setVisibility(View.GONE);
        }

        // All request JSON is built once, when the dialog opens, and captured by the click
        // handlers, so later edits to the widgets do not reach the submitted order.
        final String useCarPersonJson = CarJsonBuilder.buildUseCarPersonJson(useCarPersons);
        String carTypeJsonTemp = "";
        if(useBrandModel){
            carTypeJsonTemp = CarJsonBuilder.buildBrandModelJson(list);
        }else{
            carTypeJsonTemp = CarJsonBuilder.buildCarTypeJson(carTypeFilterList);
        }
        final String carTypeJson = carTypeJsonTemp;
        final String driverJson = CarJsonBuilder.buildDriverRentJson(driverRents);

        // 构建途经点json串
        final String forecastStopoverJson;
        // The stopover JSON reads the same widget source as the validation and the display text
        // above.
        if (hasRouteEvent || isEditMode) {
            forecastStopoverJson = CarJsonBuilder.buildStopoverJson(stopovers);
        } else {
            forecastStopoverJson = CarJsonBuilder.buildStopoverEditJson(stopovers);
        }

        // The route JSON with coordinates is built only for edit mode and goes to
        // submitApplyOrderWithFee as addressJson; new applications send upPlace, viaPlaceJson and
        // downPlace instead.
        String routeJson = "";

        // 编辑模式(费用预估)才需要路径的坐标值
        if (isEditMode) {
            routeJson = CarJsonBuilder.buildRouteJson(startPlace, startLat, startLng, stopovers, endPlace, endLat, endLng);
        }
        // Parses the start time with pattern yyyy-MM-dd HH:mm. An empty string or a parse failure
        // leaves the date null, and that null is still handed to DateUtils2.
        SimpleDateFormat   sFmt   =   new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date applyStartDate=null;
        try {
            if(!TextUtils.isEmpty(startTime)){
                applyStartDate =   sFmt.parse(startTime);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // A start time that passes checkStartTime but is not later than 120 minutes from now shows
        // an urgent-use toast. This is only a notice: the dialog is still shown and submit remains
        // possible.
        if (DateUtils2.checkStartTime(applyStartDate, 0, activity)) {
            if (!DateUtils2.isLaterThanMinutes(applyStartDate, 120, activity)) {//小于两小时
                ToastHelper.getInstance().show(activity, activity.getString(R.string.messageusecarhurry));
            }
        }

        // Effectively-final copies so the anonymous click listeners can capture these values.
        final String finalAirNum = airNum;
        final String finalRoutejSONSTR = routeJson;
        final String finalCarTypeJsonTemp = carTypeJson;
        final String finalForecastStopoverJson = forecastStopoverJson;
        // The start time is parsed again at click time, so the expiry check runs against the clock
        // when the user confirms, not when the dialog opened.
        areaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SimpleDateFormat   sFmt   =   new SimpleDateFormat("yyyy-MM-dd HH:mm");
                Date applyStartDate=null;
                try {
                    if(!TextUtils.isEmpty(startTime)){
                        applyStartDate =   sFmt.parse(startTime);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                //过期单日期判断
                if (DateUtils2.checkStartTime(applyStartDate, 0, activity)) {
                    // skipHurry bypasses the urgent-order confirmation. Edit mode uses the
                    // fee-bearing submit, with the static estimateFeeText read at this moment.
                    if (skipHurry) {//是否不过快速下单校验
                        if (isEditMode) {   //走带预估费用的接口
                            submitApplyOrderWithFee(isAddApply,applyId,applySn,scope, deptId, deptName, applyUserId,
                                    applyUserRealName, applyUserPhone, useCarPersonJson, personNum, startTime,
                                    endTime, times, type, reason, finalCarTypeJsonTemp, note,
                                    driverJson, finalRoutejSONSTR, serviceOrganId, serviceOrganName, extraOrgName, isHurry,
                                    finalAirNum, activity, dialog, ApplyCarDialogs.estimateFeeText , isComeBack , imgUrls ,applyUserJobNo,applyUserDuty,isCentralizeDispatch);
                        } else {//走不带预估费用的接口
                            submitApplyOrder(isAddApply,applyId,applySn,scope, deptId, deptName, applyUserId,
                                    applyUserRealName, applyUserPhone, useCarPersonJson, personNum, startTime,
                                    endTime, times, type, reason, finalCarTypeJsonTemp, note,
                                    driverJson, startPlace, finalForecastStopoverJson, endPlace, serviceOrganId,
                                    serviceOrganName, extraOrgName, isHurry, finalAirNum, activity, dialog ,isComeBack, imgUrls
                                    ,applyUserJobNo,applyUserDuty,isCentralizeDispatch);
                        }
                    } else {
                        // Urgent orders first show a count dialog with orderCount minus one, for
                        // example "3" shows 2. orderCount must be an integer string, or parseInt
                        // throws inside the click. Submission happens only from the sure button.
                        if (isHurry) {
                            View countView = View.inflate(activity, R.layout.car_easy_common_dialog, null);
                            final Dialog countDialog = CommonUtils.createDialog(activity, countView, 1.0f, 0.5f);

                            TextView tv_hurryorder_count = countView.findViewById(R.id.tv_content);
                            Button bt_cancle = countView.findViewById(R.id.bt_cancle);
                            Button bt_sure = countView.findViewById(R.id.bt_sure);


                            tv_hurryorder_count.setText(activity.getString(R.string.jidanmsg) + (Integer.parseInt(orderCount) - 1) + activity.getString(R.string.ci));

                            //取消
                            bt_cancle.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    countDialog.dismiss();
                                }
                            });

                            bt_sure.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The count dialog is closed before submitting; the
                                    // confirmation dialog stays open until a successful response
                                    // dismisses it.
                                    countDialog.dismiss();
                                    if (isEditMode) {
                                        submitApplyOrderWithFee(isAddApply,applyId,applySn,scope, deptId, deptName, applyUserId,
                                                applyUserRealName, applyUserPhone, useCarPersonJson, personNum, startTime,
                                                endTime, times, type, reason, finalCarTypeJsonTemp, note,
                                                driverJson, finalRoutejSONSTR, serviceOrganId, serviceOrganName, extraOrgName, isHurry,
                                                finalAirNum, activity, dialog, ApplyCarDialogs.estimateFeeText , isComeBack, imgUrls ,applyUserJobNo,applyUserDuty,isCentralizeDispatch);
                                    } else {
                                        submitApplyOrder(isAddApply,applyId,applySn,scope, deptId, deptName, applyUserId,
                                                applyUserRealName, applyUserPhone, useCarPersonJson, personNum, startTime,
                                                endTime, times, type, reason, finalCarTypeJsonTemp, note,
                                                driverJson, startPlace, finalForecastStopoverJson, endPlace, serviceOrganId,
                                                serviceOrganName, extraOrgName, isHurry, finalAirNum, activity, dialog , isComeBack , imgUrls,
                                                applyUserJobNo,applyUserDuty,isCentralizeDispatch);
                                    }


                                }
                            });
                        } else {
                            if (isEditMode) {
                                submitApplyOrderWithFee(isAddApply,applyId,applySn,scope, deptId, deptName, applyUserId,
                                        applyUserRealName, applyUserPhone, useCarPersonJson, personNum, startTime,
                                        endTime, times, type, reason, finalCarTypeJsonTemp, note,
                                        driverJson, finalRoutejSONSTR, serviceOrganId, serviceOrganName, extraOrgName, isHurry,
                                        finalAirNum, activity, dialog, ApplyCarDialogs.estimateFeeText , isComeBack,imgUrls,applyUserJobNo,applyUserDuty,isCentralizeDispatch);
                            } else {
                                submitApplyOrder(isAddApply,applyId,applySn,scope, deptId, deptName, applyUserId,
                                        applyUserRealName, applyUserPhone, useCarPersonJson, personNum, startTime,
                                        endTime, times, type, reason, finalCarTypeJsonTemp, note,
                                        driverJson, startPlace, finalForecastStopoverJson, endPlace, serviceOrganId,
                                        serviceOrganName, extraOrgName, isHurry, finalAirNum, activity, dialog ,isComeBack, imgUrls,
                                        applyUserJobNo,applyUserDuty,isCentralizeDispatch);
                            }
                        }
                    }
                }
            }
        });
        //取消预约监听点击事件
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes only the confirmation dialog; nothing is submitted and the activity stays
                // open.
                dialog.dismiss();
            }
        });
    }


    /**
     * Adds as pass-by nodes only those stopovers that have both coordinates non-empty and not
     * "null"; incomplete ones are skipped. The search runs only when both end nodes exist, and its
     * result arrives asynchronously in onGetDrivingRouteResult.
     */
    private void searchDrivingRoute(RoutePlanSearch mSearch , List<StopoverBean> stopovers, PlanNode startNode, PlanNode endNode) {
        List<PlanNode> nodes = new ArrayList<>();
        if (stopovers != null && stopovers.size() != 0) {
            for (int i = 0; i < stopovers.size(); i++) {
                if (!TextUtils.isEmpty(stopovers.get(i).getLat()) && !TextUtils.equals("null", stopovers.get(i).getLat())
                        && !TextUtils.isEmpty(stopovers.get(i).getLng()) && !TextUtils.equals("null", stopovers.get(i).getLng())) {
                    nodes.add(PlanNode.withLocation(new LatLng(Double.valueOf(stopovers.get(i).getLat()), Double.valueOf(stopovers.get(i).getLng()))));
                }
            }

        }
        if (startNode != null && endNode != null) {
            mSearch.drivingSearch(new DrivingRoutePlanOption().from(startNode).to(endNode).passBy(nodes));

        }

    }
    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {

    }

    @Override
    public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {

    }

    @Override
    public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {

    }

    /**
     *
     * @param drivingRouteResult
     * 驾车路线规划的结果，按距离请求预估费用
     */
    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {
        // Only an error-free result with at least one route line triggers the estimate. The first
        // line's distance in metres is converted to kilometres with two decimals, for example 8500
        // becomes "8.50", and sent as estimateMile.
        if (drivingRouteResult.error == SearchResult.ERRORNO.NO_ERROR) {
            if (drivingRouteResult.getRouteLines().size() >= 1) {
                int distance = drivingRouteResult.getRouteLines().get(0).getDistance();
                DecimalFormat format = new DecimalFormat("0.00");
                String distancee = format.format(distance / 1000f);
                Log.d("mzkml","distancee" + distancee);
                // Uses the context stored by the edit-mode branch of showConfirmDialog; those
                // fields are set before the search starts, so they are ready when this callback
                // runs.
                requestEstimateFee(activity, serviceOrganId, startDate, endDate, distancee, carTypes, estimateView,selectedBrandModels);
            }else {
                Log.d("mzkml route result", "结果数<0");
            }
        }
    }

    @Override
    public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {

    }

    @Override
    public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {

    }

    /**
     * 费用预估接口
     * @param activity
     * @param serviceOrgan
     * @param startDate
     * @param endDate
     * @param distance
     * @param mCarTypes
     */
    private static void requestEstimateFee(final Activity activity, String serviceOrgan,
                                           String startDate, String endDate, String distance, final List<CarTypeBean> mCarTypes,
                                           final TextView estimateView
            ,final List<CarTypeBean.brandModelListBean> selectedBrandModels) {
        // Request parameters for the fee estimate. The distance string is the kilometre value from
        // the route callback, and both dates are the raw strings passed to the dialog.
        Map<String, String> params = new HashMap<>();
        params.put("serviceOrganId", serviceOrgan);
        params.put("isConfigureEstimateFee", "YES");
        params.put("feeComputeType", "SHORTRENT");
        params.put("startDate", startDate);
        params.put("endDate", endDate);
        params.put("estimateMile", distance);

        RequestTask mRequestTask = new RequestTask(activity, null);
        mRequestTask.setMode(2);
        mRequestTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> response, Map<String, String> headers) {
                // Only a "success" result is processed. The model's "list" is parsed into server
                // car types that carry an EstimateFeeDTO each.
                if ("success".equals(response.get("result").toString())) {
                    Map map = JsonUtils.parseMap(response.get("model").toString());
                    List<CarTypeBean> carTypeServerList = JsonUtils.fromJson(map.get("list").toString(),
                            new TypeToken<List<CarTypeBean>>() {
                            });
                    // An empty or missing server list returns early, leaving both the displayed
                    // text and estimateFeeText unchanged.
                    if(carTypeServerList == null || carTypeServerList.size() == 0){
                        return;
                    }
                    double sumEstimateFee = 0D;
                    // In brand-model mode, each selected model is matched by cartypeId against the
                    // server models, and only the first match is used. Its fee times the selected
                    // count is added to the sum. For example, A×2 at 150 plus B×1 at 80 gives 380.
                    // Empty or "null" fees add nothing.
                    if(useBrandModel){
                        List<CarTypeBean.brandModelListBean> list = new ArrayList<>();
                        CommonUtils.fillBrandModels(list,carTypeServerList);
                        if(selectedBrandModels != null && selectedBrandModels.size() != 0){
                            for (int i = 0; i < selectedBrandModels.size(); i++) {
                                String mCarTypeId = selectedBrandModels.get(i).getCartypeId();
                                int selectedCount = selectedBrandModels.get(i).getSelectedCount();
                                for (int j = 0; j < list.size(); j++) {
                                    EstimateFeeDTO estimateFeeDTO = list.get(j).getEstimateFeeDTO();
                                    if(list.get(j).getCartypeId().equals(mCarTypeId)){
                                        if(estimateFeeDTO != null){
                                            String fee = estimateFeeDTO.getEstimateFee();
                                            if(!TextUtils.isEmpty(fee)&& !TextUtils.equals("null", fee)){
                                                sumEstimateFee = sumEstimateFee + (selectedCount * Double.valueOf(fee));
                                            }
                                        }
                                        break;
                                    }

                                }
                            }
                        }

                    }else{
                        // In car-type mode, the deduplicated list is matched against server car
                        // types by carTypeId with the same fee-times-count rule.
                        for (int i = 0; i < mCarTypes.size(); i++) {
                            CarTypeBean carTypeBean = mCarTypes.get(i);
                            String mCarTypeId = carTypeBean.getCarTypeId();
                            int selectedCount = carTypeBean.getSelectedCount();

                            for (int j = 0; j < carTypeServerList.size(); j++) {
                                CarTypeBean serverCarTypeBean = carTypeServerList.get(j);
                                EstimateFeeDTO estimateFeeDTO = serverCarTypeBean.getEstimateFeeDTO();

                                if (serverCarTypeBean.getCarTypeId().equals(mCarTypeId)) {
                                    if (estimateFeeDTO != null) {
                                        String fee = estimateFeeDTO.getEstimateFee();
                                        if (!TextUtils.isEmpty(fee) && !TextUtils.equals("null", fee)) {
                                            sumEstimateFee = sumEstimateFee + (selectedCount * Double.valueOf(fee));
                                        }
                                    }
                                    break;
                                }
                            }
                        }
                    }


                    // 保存预估费用，下单时提交
                    ApplyCarDialogs.estimateFeeText = sumEstimateFee + "";
                    // The stored fee is the single-trip sum as a Double string, for example
                    // "380.0". A round trip only doubles the displayed number, through
                    // ScoreUtils.formatNumber.
                    if(isRoundTrip){
                        estimateView.setText(ScoreUtils.formatNumber(sumEstimateFee * 2));
                    }else{
                        estimateView.setText(ScoreUtils.formatNumber(sumEstimateFee));
                    }


                }
            }
        });
        // The brand-model flag chooses the endpoint for the estimate list, and the parsing branch
        // above follows the same flag.
        if(useBrandModel){
            mRequestTask.execute(CarEasyApiConstants.carTypeListUrl, params);
        }else{
            mRequestTask.execute(CarEasyApiConstants.rentCarTypeListUrl, params);
        }
    }

    /**
     * 提交下单信息不带预估的价格
     * @param isAddApply 是新建还是修改
     * @param applyId 对应修改的id
     * @param applySn 对应修改的编号
     * @param scope 公务用车还是非公务用车
     * @param deptId
     * @param deptName
     * @param applyUserId
     * @param applyUserRealName
     * @param applyUserPhone
     * @param ycrJson
     * @param num
     * @param startTime
     * @param endTime
     * @param times
     * @param type
     * @param reason
     * @param carTypeJson
     * @param note
     * @param driverJson
     * @param startPlace
     * @param stopoverJson
     * @param endPlace
     * @param serviceOrganId
     * @param serviceOrganName
     * @param extraOrgName
     * @param isHurry
     * @param flightNum
     * @param activity
     * @param dialog
     */
    private static void submitApplyOrder(boolean isAddApply,final String applyId, final String applySn, String scope, String deptId, String deptName, String applyUserId,
                                         String applyUserRealName, String applyUserPhone, String ycrJson,
                                         String num, String startTime, String endTime, String times, String type,
                                         String reason, String carTypeJson, String note, String driverJson,
                                         String startPlace, String stopoverJson, String endPlace,
                                         String serviceOrganId, String serviceOrganName,
                                         String extraOrgName, boolean isHurry, String flightNum,final Activity activity,
                                         final Dialog dialog, boolean isComeBack, String imgUrl , String applyUserJobNo,String applyUserDuty ,boolean isCentralizeDispatch) {

        // Builds the request without a fee. The dialog flags and route data are read from the
        // static fields set by the most recent showConfirmDialog call.
        Map<String, String> params = new HashMap<>();
        // applyId and applySn are sent only when an existing application is updated; a new
        // application omits them.
        if(!isAddApply){
            params.put("applyId", applyId);
            params.put("applySn", applySn);
        }

        params.put("scope", scope);
        params.put("deptId", deptId);
        params.put("deptName", deptName);
        params.put("applyUserId", applyUserId);
        params.put("applyUserRealName", applyUserRealName);
        params.put("applyUserPhone", applyUserPhone);
        params.put("ycrJson", ycrJson);
        params.put("num", num);
        params.put("startTime", startTime);
        params.put("endTime", endTime);
        params.put("times", times);
        params.put("type", type);
        params.put("reason", reason);
        // Tells the server which JSON shape carTypeJson holds: brand models or plain car types,
        // following the flag that chose the builder.
        if(useBrandModel){
            params.put("selectCarType", "BRAND_MODEL");
        }else{
            params.put("selectCarType", "CARTYPE");
        }
        params.put("carJson", "");
        params.put("carTypeJson", carTypeJson);
        params.put("note", note);
        params.put("driverJson", driverJson);
        params.put("upPlace", startPlace);
        params.put("viaPlaceJson", stopoverJson);
        params.put("downPlace", endPlace);
        params.put("serviceOrganId", serviceOrganId);
        params.put("serviceOrganName", serviceOrganName);
        params.put("fixedAddress", "");
        if(isComeBack){
            params.put("isComeBack","YES");
        }else{
            params.put("isComeBack","NO");
        }
        // The image URL is added only when it is non-empty and not the literal "null".
        if(!TextUtils.isEmpty(imgUrl) && !TextUtils.equals("null",imgUrl)){
            params.put("imgUrl",imgUrl);
        }

        if (isHurry) {
            params.put("orderEntry", "HURRY_ORDER");
        } else {
            params.put("orderEntry", "GENERAL_SPECIAL_CAR");
        }
        // routeMode is always sent, but the station or airport JSON is added only for a route
        // event with a non-zero type.
        params.put("routeMode", stationType);
        if (hasRouteEvent && eventType != 0) {
            params.put("stationOrAirportJson", addressJson);
        }

        params.put("flightTrainNumber", flightNum);
        params.put("applyUserJobNo", applyUserJobNo);
        params.put("applyUserDuty", applyUserDuty);
        // Accompanying-person details are sent only when a driver option exists and no driver is
        // needed.
        if(hasDriverOption ){
            if(needDriver){
                params.put("isNeedDriver","YES");
            }else{
                params.put("isNeedDriver","NO");
                params.put("associatePeople",associatePeople);
                params.put("associatePhone",associatePhone);
                params.put("associateAddress",associateAddress);
            }
        }


        params.put("checkUserRealName", checkUserRealName);
        params.put("expenseProjectNo",expenseProjectNo);
        // Marks the update as refused by the rental side; the same flag later chooses the refuse
        // endpoint.
        if(refuseFromRent){
            params.put("isRefuseApplyFromService","false");
            params.put("isRefuseApplyFromRent","true");
        }
        // In cancel mode the four cancel-source flags are fixed, with only the rental source set
        // to YES.
        if(cancelMode){
            params.put("isConsumerCancelApplyFromOwnCompanyCar","NO");
            params.put("isConsumerCancelApplyFromRent","YES");
            params.put("isConsumerCancelApplyFromService","NO");
            params.put("isConsumerCancelApplyFromEnsureCar","NO");
        }
        if(showEnsureScope){
            if(insideEnsureScope){
                params.put("ensureScope","INSIDE");
            }else{
                params.put("ensureScope","OUTSIDE");
            }
        }

        // The callback shows the server message on every response. On success, it posts a
        // cancel-finished event in cancel mode, a modify-finished event for other updates, and
        // nothing for new applications. It then dismisses the dialog and finishes the activity. A
        // missing key throws, and the catch turns that into a data-exception toast.
        RequestTask mRequestTask = new RequestTask(activity, null);
        mRequestTask.setMode(0);
        mRequestTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> response, Map<String, String> headers) {
                try {
                    String result = response.get("result").toString();
                    String message = response.get("message").toString();
                    CommonUtils.showToast(activity, message);
                    if ("success".equals(result)) {
                        //发送一个更新的成功跟新消息
                        if(cancelMode){
                            EventBus.getDefault().post(new ModifyCancleOrderFinishEvent());
                        }else if (!isAddApply) {
                            EventBus.getDefault().post(new ModifyOrderFinishEvent());
                        }

                        dialog.dismiss();
                        activity.finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    CommonUtils.showToast(activity, activity.getString(R.string.data_exception));
                }
            }
        });
        // A new application always goes to the add endpoint. Updates choose the first match among
        // centralised dispatch, cancel mode, refuse-from-rent, then the plain update. For example,
        // cancel mode together with refuse-from-rent, without centralised dispatch, goes to the
        // cancel endpoint.
        if(isAddApply){
            //走预申请车辆下单
            mRequestTask.execute(CarEasyApiConstants.doAddOuterApplyUrl, params);
        }else{
            if(isCentralizeDispatch){
                mRequestTask.execute(CarEasyApiConstants.doUpdateCentralizeDispatchUrl, params);
            }else{
                if(cancelMode){
                    mRequestTask.execute(CarEasyApiConstants.doUpdateConsumerCancelApplyUrl, params);
                }else{
                    if(refuseFromRent){
                        mRequestTask.execute(CarEasyApiConstants.doUpdateRefuseApplyUrl, params);
                    }else{
                        mRequestTask.execute(CarEasyApiConstants.doUpdateOuterApplyUrl, params);
                    }
                }
            }
        }

    }

    /**
     * 提交下单信息带预估的价格
     *
     * @param scope
     * @param deptId
     * @param deptName
     * @param applyUserId
     * @param applyUserRealName
     * @param applyUserPhone
     * @param ycrJson
     * @param num
     * @param startTime
     * @param endTime
     * @param times
     * @param type
     * @param reason
     * @param carTypeJson
     * @param note
     * @param driverJson
     * @param address
     * @param serviceOrganId
     * @param serviceOrganName
     * @param extraOrgName
     * @param isHurry
     * @param flightNum
     * @param activity
     * @param dialog
     * @param estimateFee
     */
    private static void submitApplyOrderWithFee(boolean isAddApply,final String applyId, final String applySn,String scope, String deptId, String deptName, String applyUserId, String applyUserRealName, String applyUserPhone, String ycrJson, String num, String startTime, String endTime, String times, String type, String reason, String carTypeJson, String note, String driverJson, String address, String serviceOrganId, String serviceOrganName, String extraOrgName, boolean isHurry, String flightNum, final Activity activity, final Dialog dialog, String estimateFee, boolean isComeBack,String imgUrl ,String applyUserJobNo,String applyUserDuty ,boolean isCentralizeDispatch) {
        // Same flow as submitApplyOrder, but it sends the coordinate route JSON as addressJson
        // plus estimateFee, and uses the V2 add and update endpoints. It adds no routeMode or
        // station and airport JSON.
        Map<String, String> params = new HashMap<>();
        if(!isAddApply){
            params.put("applyId", applyId);
            params.put("applySn", applySn);
        }
        params.put("scope", scope);
        params.put("deptId", deptId);
        params.put("deptName", deptName);
        params.put("applyUserId", applyUserId);
        params.put("applyUserRealName", applyUserRealName);
        params.put("applyUserPhone", applyUserPhone);
        params.put("ycrJson", ycrJson);
        params.put("num", num);
        params.put("startTime", startTime);
        params.put("endTime", endTime);
        params.put("times", times);
        params.put("type", type);
        params.put("reason", reason);
        if(useBrandModel){
            params.put("selectCarType", "BRAND_MODEL");
        }else{
            params.put("selectCarType", "CARTYPE");
        }
        params.put("carJson", "");
        params.put("carTypeJson", carTypeJson);
        params.put("note", note);
        params.put("driverJson", driverJson);
        params.put("addressJson", address);
        params.put("serviceOrganId", serviceOrganId);
        params.put("serviceOrganName", serviceOrganName);
        params.put("fixedAddress", "");


        // 预估价数字
        params.put("estimateFee", estimateFee);
        if (isHurry) {
            params.put("orderEntry", "HURRY_ORDER");
        } else {
            params.put("orderEntry", "GENERAL_SPECIAL_CAR");
        }
        params.put("flightTrainNumber", flightNum);

        if(isComeBack){
            params.put("isComeBack","YES");
        }else{
            params.put("isComeBack","NO");
        }

        if(!TextUtils.isEmpty(imgUrl) && !TextUtils.equals("null",imgUrl)){
            params.put("imgUrl",imgUrl);
        }


        params.put("applyUserJobNo", applyUserJobNo);
        params.put("applyUserDuty", applyUserDuty);
        if(hasDriverOption ){
            if(needDriver){
                params.put("isNeedDriver","YES");
            }else{
                params.put("isNeedDriver","NO");
                params.put("associatePeople",associatePeople);
                params.put("associatePhone",associatePhone);
                params.put("associateAddress",associateAddress);
            }
        }
        if(refuseFromRent){
            params.put("isRefuseApplyFromService","false");
            params.put("isRefuseApplyFromRent","true");
        }
        if(cancelMode){
            params.put("isConsumerCancelApplyFromOwnCompanyCar","NO");
            params.put("isConsumerCancelApplyFromRent","YES");
            params.put("isConsumerCancelApplyFromService","NO");
            params.put("isConsumerCancelApplyFromEnsureCar","NO");
        }
        if(showEnsureScope){
            if(insideEnsureScope){
                params.put("ensureScope","INSIDE");
            }else{
                params.put("ensureScope","OUTSIDE");
            }
        }
        params.put("checkUserRealName", checkUserRealName);
        params.put("expenseProjectNo",expenseProjectNo);
        // Same response handling as submitApplyOrder: a toast with the message, an event by mode
        // on success, then dismissing the dialog and finishing the activity.
        RequestTask mRequestTask = new RequestTask(activity, null);
        mRequestTask.setMode(0);
        mRequestTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> response, Map<String, String> headers) {
                try {
                    String result = response.get("result").toString();
                    String message = response.get("message").toString();
                    CommonUtils.showToast(activity, message);
                    if ("success".equals(result)) {
                        //发送一个更新的成功跟新消息
                        if(cancelMode){
                            EventBus.getDefault().post(new ModifyCancleOrderFinishEvent());
                        }else if (!isAddApply) {
                            EventBus.getDefault().post(new ModifyOrderFinishEvent());
                        }
                        dialog.dismiss();
                        activity.finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    CommonUtils.showToast(activity, activity.getString(R.string.data_exception));
                }
            }
        });
        // Same endpoint priority as submitApplyOrder, with V2 versions of the add and plain update
        // endpoints.
        if(isAddApply){
            //走预申请车辆下单
            mRequestTask.execute(CarEasyApiConstants.doAddOuterApplyV2Url, params);
        }else{
            if(isCentralizeDispatch){
                mRequestTask.execute(CarEasyApiConstants.doUpdateCentralizeDispatchUrl, params);
            }else{
                if(cancelMode){
                    mRequestTask.execute(CarEasyApiConstants.doUpdateConsumerCancelApplyUrl, params);
                }else{
                    if(refuseFromRent){
                        mRequestTask.execute(CarEasyApiConstants.doUpdateRefuseApplyUrl, params);
                    }else{
                        mRequestTask.execute(CarEasyApiConstants.doUpdateOuterApplyV2Url, params);
                    }
                }
            }
        }
    }

}
