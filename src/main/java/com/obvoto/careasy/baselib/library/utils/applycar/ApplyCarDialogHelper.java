/*
 * Shows an order-confirmation dialog for a car-use application, filled from form values the caller
 * passes in, and sends the order to the server when the user confirms. showConfirmDialog checks
 * the stopovers, writes the summary and a seat-capacity warning, and builds the JSON payloads.
 * When route service is on, it also starts a driving-route search whose callback,
 * onGetDrivingRouteResult, turns the distance into kilometres and calls requestEstimateFee, which
 * updates the fee shown in the dialog and the static estimateFee. The submit button routes through
 * submitOrder or submitOrderWithFee. Both read static flags that only showConfirmDialog sets, so
 * every instance shares them and showConfirmDialog must run before any submit.
 */
package com.obvoto.careasy.baselib.library.utils.applycar;

import org.greenrobot.eventbus.EventBus;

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
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.CarTypeBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.DriverRentBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.EstimateFeeDTO;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.StopoverBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.UseCarPersonBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.adapter.ImageAdapter;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.ImageDetailBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.ModifyCancleOrderFinishEvent;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.ModifyOrderFinishEvent;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DateUtils2;
import com.obvoto.careasy.baselib.library.utils.ScoreUtils;
import com.obvoto.careasy.baselib.library.utils.ToastHelper;
import com.obvoto.careasy.baselib.view.NoScrollGridView;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApplyCarDialogHelper
        implements OnGetRoutePlanResultListener {

    /**
     * Static, so it is shared by every instance and holds whatever the latest showConfirmDialog
     * call stored; the submit methods read it to send isNeedDriver as YES or NO.
     */
    private static boolean needDriver;
    /**
     * When false, the submit methods send neither isNeedDriver nor the associate fields, and the
     * confirmation dialog hides the driver row.
     */
    private static boolean hasDriverOption;
    /**
     * Copy of the signer passed to showConfirmDialog; it is always sent as checkUserRealName, even
     * when it is empty or the literal text "null" that hides the row in the dialog.
     */
    private static String checkUserRealName;

    /**
     * These three contact fields are sent only when hasDriverOption is true and needDriver is
     * false, so they ride along only when the user declines a driver.
     */
    private static String associatePeople;
    private static String associatePhone;
    private static String associateAddress;
    /**
     * These instance fields are filled only on the route-service path of showConfirmDialog;
     * onGetDrivingRouteResult reads them later to build the fee request, so on any other path they
     * stay null.
     */
    private String serviceOrganId;
    private String startDate;
    private String endDate;
    private Activity activity;
    /**
     * Holds the car-type list after duplicate ids are removed, which is also the list used to
     * match fees in car-type mode.
     */
    private List<CarTypeBean> carTypes;

    /**
     * Static switch between brand-model and car-type selection; it decides the summary text, the
     * car JSON, the fee-request URL and the selectCarType value sent with the order.
     */
    private static boolean useBrandModel;
    /**
     * The TextView that the asynchronous fee response writes into; it is set only when route
     * service is on.
     */
    private TextView estimateFeeView;
    /**
     * Per-instance list that showConfirmDialog appends to, not replaces; in brand-model mode
     * requestEstimateFee matches fees against it.
     */
    private List<CarTypeBean.brandModelListBean> selectedBrandModels = new ArrayList<CarTypeBean.brandModelListBean>();

    /**
     * Static, so it starts as the estimate passed to showConfirmDialog and is overwritten by each
     * finished fee request with the one-way total as text. Submit handlers read it at click time,
     * so the order carries the most recent value.
     */
    private static String estimateFee;

    /**
     * Static; requestEstimateFee reads it when the response arrives to decide whether the shown
     * fee is doubled.
     */
    private static boolean isDoubleTrip;
    /**
     * Static; when true the submit methods add the four cancel flags, call the cancel-update URL
     * and post the cancel event.
     */
    private static boolean isCancelOrder;

/**
 * Private, so instances come only from create().
 */
private ApplyCarDialogHelper(){

}

/**
 * Each call returns a new instance, but the static fields above stay shared across all of them.
 */
public static ApplyCarDialogHelper create(){
    return new ApplyCarDialogHelper();
}

        /**
         * Checks the stopover input, fills the confirmation view, stores the flags the submit
         * methods need, and wires the submit and cancel buttons. If a stopover is blank it returns
         * before any view is inflated. Many values are captured as finals because the click
         * listeners run later and pass them on to the submit methods.
         */
        public void showConfirmDialog(final boolean isAdd, final String applyId, final String applySn,
                                      final Activity activity, final String deptid,
                                      final String dept, final String usercarids, final String username,
                                      final String userphone, final List<UseCarPersonBean> usecarPersons, final String usenum,
                                      String starttime, final String startDate, String endtime, final String endDate,
                                      final String address, final List<StopoverBean> stopoverBeans, final String destination,
                                      String scopetext, final String scope, final String times, String carTypeText,
                                      final String type, final String reason, final String note, final List<CarTypeBean> carTypes,
                                      final List<DriverRentBean> driverRentBeans, final String serviceOrganId,
                                      final String serviceOrganName, final String fixedAddress, final String flightTrainNumber,
                                      final boolean isConfirmmed, final boolean isJidan, final String orderCount,
                                      String startlat, String startlng, String endlat, String endlng,
                                      final boolean isHasRouteSService, String estimateFee, RoutePlanSearch mSearch,
                                      final boolean isDoubleTrip, String isComeBack, String signer,
                                      final String applyUserJobNo, final String applyUserDuty, final boolean needDriver,
                                      final boolean hasDriverOption, final List<String> mImgFilePath, String associatePeople,
                                      String associatePhone, String associateAddress, boolean useBrandModel,
                                      final boolean isSchedulingMode, final boolean isCancelOrder) {

        // With route service the stopover text comes from the TextView filled by map selection,
        // otherwise from the EditText the user typed in. Any blank entry shows a toast and returns
        // before the dialog is built; an empty list passes the check.
        if (isHasRouteSService) {
            for (StopoverBean stopoverBean : stopoverBeans) {
                String stopover = stopoverBean.getStopoverTextView().getText().toString().trim();
                if (TextUtils.isEmpty(stopover)) {
                    CommonUtils.showToast(activity, R.string.stopover_completed);
                    return;
                }
            }
        } else {

            for (StopoverBean stopoverBean : stopoverBeans) {
                String stopover = stopoverBean.getStopoverEditText().getText().toString().trim();
                if (TextUtils.isEmpty(stopover)) {
                    CommonUtils.showToast(activity, R.string.stopover_completed);
                    return;
                }
            }
        }

        //下单确认信息弹框
        final View view = View.inflate(activity, R.layout.car_easy_apply_car_reconfig_sure_dialog, null);
        // Kept final so the submit callbacks can dismiss this same dialog once the server reports
        // success.
        final Dialog dialog = CommonUtils.createDialog(activity, view, 1f);
        TextView title = (TextView) view.findViewById(R.id.title);
        title.setText(activity.getString(R.string.please_check_order_detail));

        final TextView deptView = (TextView) view.findViewById(R.id.request_car_dept_dialog);//申请单位
        final TextView phoneView = (TextView) view.findViewById(R.id.request_car_phone_dialog);//电话
        final TextView useCarPersonView = (TextView) view.findViewById(R.id.use_car_person_dialog);//用车人
        final TextView numView = (TextView) view.findViewById(R.id.use_person_num_dialog);//乘车人数
        final TextView startView = (TextView) view.findViewById(R.id.start_time_dialog);//用车时间
        final TextView endView = (TextView) view.findViewById(R.id.end_time_dialog);//还车时间
        final TextView startPlaceView = (TextView) view.findViewById(R.id.start_place_dialog);//出发地
        final TextView stopoverView = (TextView) view.findViewById(R.id.stopover_place_dialog);//经停点
        final LinearLayout stopoverLinearLayout = (LinearLayout) view.findViewById(R.id.stopoverLinearLayout);//经停点布局
        final TextView endPlaceView = (TextView) view.findViewById(R.id.end_place_dialog);//目的地
        final TextView useScopeView = (TextView) view.findViewById(R.id.use_scope_dialog);//用车范围
        final TextView durationView = (TextView) view.findViewById(R.id.use_duration_dialog);//用车时长
        final TextView typeView = (TextView) view.findViewById(R.id.use_car_type_dialog);//用车类型
        final TextView reasonView = (TextView) view.findViewById(R.id.use_car_reason_dialog);//事由
        final TextView remarkView = (TextView) view.findViewById(R.id.use_car_beizhu_dialog);//备注
        final LinearLayout ll_fly_train = (LinearLayout) view.findViewById(R.id.ll_fly_train);
        final TextView tvFlyTrain = (TextView) view.findViewById(R.id.use_fly_train_dialog);

        final TextView selectedCarView = (TextView) view.findViewById(R.id.use_selected_car_dialog);//已选车辆
        final TextView selectedDriverView = (TextView) view.findViewById(R.id.use_car_selected_driver_dialog);//已选司机

        final LinearLayout ll_user = (LinearLayout) view.findViewById(R.id.ll_user);
        final Button submit = (Button) view.findViewById(R.id.submit_dialog);
        final Button cancel = (Button) view.findViewById(R.id.cancel_button);

        final View divide_fee = view.findViewById(R.id.divide_fee);
        final LinearLayout ll_estimate = (LinearLayout) view.findViewById(R.id.ll_estimate);
        final TextView tv_estimate = view.findViewById(R.id.tv_estimate);

        final LinearLayout ll_wf = (LinearLayout) view.findViewById(R.id.ll_wf);
        final TextView tv_wf = view.findViewById(R.id.tv_wf);
        final View divide_wf = view.findViewById(R.id.divide_wf);

        final LinearLayout ll_pic = (LinearLayout) view.findViewById(R.id.ll_pic);
        final NoScrollGridView picGridView = view.findViewById(R.id.picgridView);

        final LinearLayout ll_qianpi = (LinearLayout) view.findViewById(R.id.ll_qianpi);
        final TextView tvQianPi = view.findViewById(R.id.tv_qianpi);

        final TextView tv_fee_type = view.findViewById(R.id.tv_fee_type);

        final LinearLayout ll_peibeidriver = (LinearLayout) view.findViewById(R.id.ll_peibeidriver);
        final TextView tvPeiBeiDriver = view.findViewById(R.id.tv_peibeidriver);

        final LinearLayout ll_user_num_tip = (LinearLayout) view.findViewById(R.id.ll_user_num_tip);
        final TextView tv_user_num_tip = view.findViewById(R.id.tv_user_num_tip);

        final View divide_peibeidriver = view.findViewById(R.id.divide_peibeidriver);

        // These four rows are forced visible first; the picture and signer rows are then shown or
        // hidden again below according to their data.
        ll_wf.setVisibility(View.VISIBLE);
        ll_pic.setVisibility(View.VISIBLE);
        divide_wf.setVisibility(View.VISIBLE);
        ll_qianpi.setVisibility(View.VISIBLE);

        // Written through this but the field is static, so requestEstimateFee, which has no
        // instance, sees the same value when its response arrives.
        this.isDoubleTrip = isDoubleTrip;

        // Round trip and one way get different labels and colours (c5 for round trip, c9 for one
        // way), and the fee label names which kind of estimate is shown.
        if (isDoubleTrip) {
            tv_wf.setText(activity.getString(R.string.wangfang));
            tv_wf.setTextColor(activity.getResources().getColor(R.color.c5));
            tv_fee_type.setText(activity.getString(R.string.fee_estimate_double));
        } else {
            tv_wf.setText(activity.getString(R.string.dancheng));
            tv_wf.setTextColor(activity.getResources().getColor(R.color.c9));
            tv_fee_type.setText(activity.getString(R.string.fee_estimate_dan));
        }

        if (needDriver) {
            tvPeiBeiDriver.setText(activity.getString(R.string.shi));
            tvPeiBeiDriver.setTextColor(activity.getResources().getColor(R.color.c5));
        } else {
            tvPeiBeiDriver.setText(activity.getString(R.string.fou));
            tvPeiBeiDriver.setTextColor(activity.getResources().getColor(R.color.c9));
        }

        // The whether-a-driver row and its divider appear only when a driver option exists for
        // this order.
        if (hasDriverOption) {
            ll_peibeidriver.setVisibility(View.VISIBLE);
            divide_peibeidriver.setVisibility(View.VISIBLE);
        } else {
            ll_peibeidriver.setVisibility(View.GONE);
            divide_peibeidriver.setVisibility(View.GONE);
        }

        // Stored in static fields because submitOrder and submitOrderWithFee are static and read
        // these flags at submit time, not from parameters.
        this.needDriver = needDriver;
        this.hasDriverOption = hasDriverOption;
        this.useBrandModel = useBrandModel;

        final List<ImageDetailBean> imgs = new ArrayList<>();

        // A null or empty path list hides the picture row; otherwise each path is wrapped in an
        // ImageDetailBean for the grid adapter.
        if (mImgFilePath == null || mImgFilePath.size() == 0) {
            ll_pic.setVisibility(View.GONE);
        } else {
            ll_pic.setVisibility(View.VISIBLE);
            for (int i = 0; i < mImgFilePath.size(); i++) {
                ImageDetailBean img = new ImageDetailBean();
                img.setImgUrl(mImgFilePath.get(i));
                imgs.add(img);
            }
        }
        if (imgs.size() != 0) {
            picGridView.setAdapter(new ImageAdapter(activity, imgs, false));
        }

        // Joined once here and captured by the click listeners; the submit methods leave imgUrl
        // out when it is empty or the literal text "null".
        final String imgUrl = CommonUtils.joinImgUrls(mImgFilePath);

        // A signer that is empty or the literal text "null" counts as absent and hides the row;
        // the same literal-"null" check recurs throughout this class.
        if (!TextUtils.isEmpty(signer) && !TextUtils.equals("null", signer)) {
            tvQianPi.setText(signer);
            ll_qianpi.setVisibility(View.VISIBLE);
        } else {
            tvQianPi.setText("");
            ll_qianpi.setVisibility(View.GONE);
        }

        // Stored as given, with no "null" filtering, so whatever the caller passed is what the
        // submit methods send.
        this.checkUserRealName = signer;
        this.isCancelOrder = isCancelOrder;

        // The flight or train row shows only when a number is present and is not the text "null".
        if (!TextUtils.isEmpty(flightTrainNumber) && !"null".equals(flightTrainNumber)) {
            tvFlyTrain.setText(flightTrainNumber);
            ll_fly_train.setVisibility(View.VISIBLE);
        } else {
            ll_fly_train.setVisibility(View.GONE);
        }

        //申请单位
        deptView.setText(username);
        //电话
        phoneView.setText(userphone);
        //用车人
        StringBuilder sb = new StringBuilder();
        // Names are joined with a full-width comma and none after the last, e.g. two persons give
        // "A，B". An empty list gives "" and hides the row.
        for (int i = 0; i < usecarPersons.size(); i++) {
            sb.append(usecarPersons.get(i).getUserRealName());
            if (i != usecarPersons.size() - 1) {
                sb.append("，");
            }
        }
        if (!TextUtils.isEmpty(sb.toString()) && !TextUtils.equals("null", sb.toString())) {
            ll_user.setVisibility(View.VISIBLE);
            useCarPersonView.setText(sb.toString());
        } else {
            ll_user.setVisibility(View.GONE);
            useCarPersonView.setText("");
        }
        //乘车人数
        numView.setText(usenum);
        //用车时间
        startView.setText(starttime);
        //还车时间
        endView.setText(endtime);
        //出发地
        startPlaceView.setText(address);
        //经停点
        StringBuilder stopoverStringBuilder = new StringBuilder();
        // Rebuilds the stopover text from the same fields checked at the top. Each entry is known
        // to be non-empty, so the joined text is empty only when there are no stopovers.
        for (int i = 0; i < stopoverBeans.size(); i++) {
            StopoverBean stopoverBean = stopoverBeans.get(i);
            String stopover = "";
            if (isHasRouteSService) {
                stopover = stopoverBean.getStopoverTextView().getText().toString().trim();
                stopoverStringBuilder.append(stopover);
            } else {
                stopover = stopoverBean.getStopoverEditText().getText().toString().trim();
                stopoverStringBuilder.append(stopover);
            }

            //除了最后一个，其他每个后面都需要添加逗号
            if (i != stopoverBeans.size() - 1){
                stopoverStringBuilder.append("，");
            }
        }
        //拼接后的经停点
        String stringText = stopoverStringBuilder.toString();

        // Hides the stopover row only when there are no stopovers.
        if (TextUtils.isEmpty(stringText)) {
            stopoverLinearLayout.setVisibility(View.GONE);
        } else {
            stopoverLinearLayout.setVisibility(View.VISIBLE);
            stopoverView.setText(stringText);
        }

        //目的地
        endPlaceView.setText(destination);
        //用车范围
        useScopeView.setText(scopetext);
        //用车时长
        durationView.setText(times);
        //用车类型
        typeView.setText(carTypeText);
        //事由
        reasonView.setText(reason);
        //备注
        remarkView.setText(note);

        //已选车辆
        //过滤重复车型
        List<CarTypeBean> filterSameCarTypes = new ArrayList<CarTypeBean>();
        // Removes duplicate carTypeId entries and keeps the first one, so [a, b, a] becomes [a, b]
        // and the later duplicate's selected count is dropped. The i == 0 branch just seeds the
        // list. Everything after this, including seat totals, fee matching and the car JSON, uses
        // the filtered list.
        for (int i = 0; i < carTypes.size(); i++) {
            CarTypeBean carTypeBean = carTypes.get(i);
            if (i == 0) {
                filterSameCarTypes.add(carTypeBean);
            } else {
                boolean isSame = false;
                for (int j = 0; j < filterSameCarTypes.size(); j++) {
                    if (TextUtils.equals(carTypeBean.getCarTypeId(), filterSameCarTypes.get(j).getCarTypeId())) {
                        isSame = true;
                        break;
                    }
                }
                if (!isSame) {
                    filterSameCarTypes.add(carTypeBean);
                }
            }
        }
        // Only one of typeSb or brandModelStrings is filled, depending on useBrandModel.
        StringBuilder typeSb = new StringBuilder();
        String brandModelStrings = "";

        List<CarTypeBean.brandModelListBean> brandModels = new ArrayList<CarTypeBean.brandModelListBean>();

        // fillBrandModels expands the filtered car types into brand-model entries. Each entry is
        // shown as brand name plus model name, "*", and the count, separated by ";" with none
        // after the last. Empty or "null" names become "", and an empty or "null" count text
        // becomes "1".
        if (useBrandModel) {
            //列表显示品牌对应的车型
            CommonUtils.fillBrandModels(brandModels, filterSameCarTypes);

            for (int i = 0; i < brandModels.size(); i++) {

                String brandName = brandModels.get(i).getBrandName();
                String modelName = brandModels.get(i).getModelName();
                String modelNum = brandModels.get(i).getSelectedCount() + "";

                String carString = "";

                if (TextUtils.isEmpty(brandName) || "null".equals(brandName)) {
                    brandName = "";
                }
                if (TextUtils.isEmpty(modelName) || "null".equals(modelName)) {
                    modelName = "";
                }
                if (TextUtils.isEmpty(modelNum) || "null".equals(modelNum)) {
                    modelNum = "1";
                }
                if (i == brandModels.size() - 1) {
                    carString = carString + brandName + modelName + "*" + modelNum;
                } else {
                    carString = carString + brandName + modelName + "*" + modelNum + ";";
                }
                brandModelStrings = brandModelStrings + carString;

            }

            selectedCarView.setText(brandModelStrings);

            // Appended so that the later fee response can match its prices against the models the
            // user actually picked.
            this.selectedBrandModels.addAll(brandModels);

        } else {
            // In car-type mode the summary is just the type names joined with full-width commas.
            for (int i = 0; i < filterSameCarTypes.size(); i++) {
                CarTypeBean carTypeBean = filterSameCarTypes.get(i);
                typeSb.append(carTypeBean.getCarType());
                if (i != filterSameCarTypes.size() - 1) {
                    typeSb.append("，");
                }
            }
            selectedCarView.setText(typeSb.toString());
        }

        //已选司机
        StringBuilder driverSb = new StringBuilder();
        // Driver names are joined the same way; an empty list leaves the text empty, but the row
        // stays visible.
        for (int i = 0; i < driverRentBeans.size(); i++) {
            DriverRentBean driverRentBean = driverRentBeans.get(i);
            driverSb.append(driverRentBean.getDriverName());
            if (i != driverRentBeans.size() - 1) {
                driverSb.append("，");
            }
        }
        selectedDriverView.setText(driverSb.toString());
        // Captures everything onGetDrivingRouteResult will need, shows the fee row and starts a
        // route search. tv_estimate is written only by the fee callback, while the passed
        // estimateFee is kept in the static field for submission.
        if (isHasRouteSService) {
            //预计费用
            this.serviceOrganId = serviceOrganId;
            this.startDate = startDate;
            this.endDate = endDate;
            this.carTypes = filterSameCarTypes;
            this.activity = activity;
            this.estimateFeeView = tv_estimate;
            this.estimateFee = estimateFee;
            divide_fee.setVisibility(View.VISIBLE);
            ll_estimate.setVisibility(View.VISIBLE);
            // This instance is registered before the search starts so the driving result is
            // delivered to onGetDrivingRouteResult below.
            mSearch.setOnGetRoutePlanResultListener(this);
            PlanNode startNode = null;
            PlanNode endNode = null;
            // A node is built only when both coordinates are present and not "null".
            // Double.valueOf throws NumberFormatException out of this method if either text is not
            // numeric.
            if (!TextUtils.isEmpty(startlat) && !TextUtils.equals("null", startlat) && !TextUtils.isEmpty(startlng) && !TextUtils.equals("null", startlng)) {
                startNode = PlanNode.withLocation(new LatLng(Double.valueOf(startlat), Double.valueOf(startlng)));
            }
            if (!TextUtils.isEmpty(endlng) && !TextUtils.equals("null", endlng) && !TextUtils.isEmpty(endlat) && !TextUtils.equals("null", endlat)) {
                endNode = PlanNode.withLocation(new LatLng(Double.valueOf(endlat), Double.valueOf(endlng)));
            }
            // searchDrivingRoute skips the search when either node is null, in which case no fee
            // request is made and the fee text is left as it is.
            searchDrivingRoute(mSearch, stopoverBeans, startNode, endNode);
        } else {
            divide_fee.setVisibility(View.GONE);
            ll_estimate.setVisibility(View.GONE);
        }

        // Stored statically for the no-driver branch of the submit methods.
        this.associatePeople = associatePeople;
        this.associatePhone = associatePhone;
        this.associateAddress = associateAddress;

        // Warns when the passenger count exceeds total seats. num falls back to 0 if usenum is not
        // an integer. seatNum adds seat count times selected count for each entry; a blank or
        // non-numeric seat count resets it to 0 and stops. Example: 5 seats × 1 plus 7 seats × 2
        // gives 19, so usenum "20" shows the tip with 20 and 19.
        int num, seatNum = 0;
        boolean isTip = false;
        try {
            num = Integer.parseInt(usenum);
        } catch (NumberFormatException e) {
            num = 0;
        }
        if (useBrandModel) {
            if (brandModels.size() != 0) {
                for (int i = 0; i < brandModels.size(); i++) {
                    String itemSeatStr = brandModels.get(i).getSeatNum();
                    int brandSelectedCount = brandModels.get(i).getSelectedCount();
                    if (JsonUtils.isBlank(itemSeatStr)) {
                        seatNum = 0;
                        break;
                    }
                    try {
                        int itemSeat = Integer.parseInt(itemSeatStr);
                        seatNum = seatNum + itemSeat * brandSelectedCount;
                    } catch (NumberFormatException e) {
                        seatNum = 0;
                        break;
                    }
                }
            }
            // A zero on either side disables the tip, so unknown seat data never produces a
            // warning.
            if (num != 0 && seatNum != 0 && num > seatNum) {
                isTip = true;
            }
        } else {
            // Same seat total as above, but over the deduplicated car types, since brand models
            // are not used in this mode.
            if (filterSameCarTypes.size() != 0) {
                for (int i = 0; i < filterSameCarTypes.size(); i++) {
                    String itemSeatStr = filterSameCarTypes.get(i).getSeatNum();
                    int brandSelectedCount = filterSameCarTypes.get(i).getSelectedCount();
                    if (JsonUtils.isBlank(itemSeatStr)) {
                        seatNum = 0;
                        break;
                    }
                    try {
                        int itemSeat = Integer.parseInt(itemSeatStr);
                        seatNum = seatNum + itemSeat * brandSelectedCount;
                    } catch (NumberFormatException e) {
                        seatNum = 0;
                        break;
                    }
                }
            }
            if (num != 0 && seatNum != 0 && num > seatNum) {
                isTip = true;
            }
        }

        // The warning string takes the passenger count and the seat total as its two text
        // arguments.
        if (isTip) {
            ll_user_num_tip.setVisibility(View.VISIBLE);
            tv_user_num_tip.setText(activity.getString(R.string.apply_user_num_tip, num + "", seatNum + ""));
        } else {
            ll_user_num_tip.setVisibility(View.GONE);
        }

        //下单传入json数据
        final String ycrJson = CarJsonBuilder.buildUseCarPersonJson(usecarPersons);
        final String carJson;
        if (useBrandModel) {
            carJson = CarJsonBuilder.buildBrandModelJson(brandModels);
        } else {
            carJson = CarJsonBuilder.buildCarTypeJson(filterSameCarTypes);
        }
        final String driverJson = CarJsonBuilder.buildDriverRentJson(driverRentBeans);
        String stopoverJson = "";
        if (!isHasRouteSService) {
            stopoverJson = CarJsonBuilder.buildStopoverJson(stopoverBeans);
        }
        String addressJson = "";
        if (isHasRouteSService) {
            addressJson = CarJsonBuilder.buildRouteJson(address, startlat, startlng, stopoverBeans, destination, endlat, endlng);
        }

        // Final copies so the anonymous click listeners can capture the conditionally assigned
        // values.
        final String finalStopoverJson = stopoverJson;
        final String finalAddressJson = addressJson;

        // Warns early if the start is near. A parse failure or an empty startDate leaves date
        // null, and DateUtils2 then decides what null means. The toast appears when the start time
        // is valid but within 120 minutes, and it does not block submission.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date = null;
        try {
            if (!TextUtils.isEmpty(startDate)) {
                date = format.parse(startDate);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (DateUtils2.isValidStartTime(date, 0, activity)) {
            if (!DateUtils2.isBeyondMinutes(date, 120, activity)) {
                ToastHelper.getInstance().show(
                        activity, activity.getString(R.string.messageusecarhurry));
            }
        }

        // The date is parsed again on click so the validity check uses the time of the click, not
        // the time the dialog opened. If isValidStartTime returns false this handler submits
        // nothing.
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                Date date = null;
                try {
                    if (!TextUtils.isEmpty(startDate)) {
                        date = format.parse(startDate);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                if (DateUtils2.isValidStartTime(date, 0, activity)) {
                    // An already-confirmed order goes straight to submission, with or without a
                    // fee depending on route service.
                    if (isConfirmmed) {
                        if (isHasRouteSService) {
                            // Reads the static estimateFee at click time, so a fee response that
                            // arrived after the dialog opened is what gets sent.
                            submitOrderWithFee(isAdd, applyId, applySn, scope, deptid, dept, usercarids, username, userphone, ycrJson, usenum, startDate, endDate, times, type, reason, carJson, note, driverJson, finalAddressJson, serviceOrganId, serviceOrganName, fixedAddress, isJidan, flightTrainNumber, activity, dialog, ApplyCarDialogHelper.estimateFee, isDoubleTrip, imgUrl, applyUserJobNo, applyUserDuty, isSchedulingMode);
                        } else {
                            submitOrder(isAdd, applyId, applySn, scope, deptid, dept, usercarids, username, userphone, ycrJson, usenum, startDate, endDate, times, type, reason, carJson, note, driverJson, address, finalStopoverJson, destination, serviceOrganId, serviceOrganName, fixedAddress, isJidan, flightTrainNumber, activity, dialog, isDoubleTrip, imgUrl, applyUserJobNo, applyUserDuty, isSchedulingMode);
                        }
                    } else {
                        // An urgent order that is not yet confirmed first opens a second prompt
                        // whose text shows orderCount minus one, e.g. "3" shows 2.
                        // Integer.parseInt throws here if orderCount is not an integer.
                        if (isJidan) {
                            //急单需要弹框提示
                            final View commonView = View.inflate(activity, R.layout.car_easy_common_dialog, null);
                            final Dialog commentDialog = CommonUtils.createSizedDialog(activity, commonView, 1f, 0.5f);
                            final TextView content = (TextView) commonView.findViewById(R.id.tv_content);
                            final Button cancle = (Button) commonView.findViewById(R.id.bt_cancle);
                            final Button comment = (Button) commonView.findViewById(R.id.bt_sure);
                            content.setText(activity.getString(R.string.jidanmsg) +
                                    (Integer.parseInt(orderCount) - 1) +
                                    activity.getString(R.string.ci));
                            cancle.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    commentDialog.dismiss();
                                }
                            });
                            // Confirming closes the prompt and then submits; the outer dialog is
                            // passed along so the success callback can dismiss it.
                            comment.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    commentDialog.dismiss();
                                    if (isHasRouteSService) {
                                        submitOrderWithFee(isAdd, applyId, applySn, scope, deptid, dept, usercarids, username, userphone, ycrJson, usenum, startDate, endDate, times, type, reason, carJson, note, driverJson, finalAddressJson, serviceOrganId, serviceOrganName, fixedAddress, isJidan, flightTrainNumber, activity, dialog, ApplyCarDialogHelper.estimateFee, isDoubleTrip, imgUrl, applyUserJobNo, applyUserDuty, isSchedulingMode);
                                    } else {
                                        submitOrder(isAdd, applyId, applySn, scope, deptid, dept, usercarids, username, userphone, ycrJson, usenum, startDate, endDate, times, type, reason, carJson, note, driverJson, address, finalStopoverJson, destination, serviceOrganId, serviceOrganName, fixedAddress, isJidan, flightTrainNumber, activity, dialog, isDoubleTrip, imgUrl, applyUserJobNo, applyUserDuty, isSchedulingMode);
                                    }
                                }
                            });
                        } else {
                            //不是急单按正常请求
                            if (isHasRouteSService) {
                                submitOrderWithFee(isAdd, applyId, applySn, scope, deptid, dept, usercarids, username, userphone, ycrJson, usenum, startDate, endDate, times, type, reason, carJson, note, driverJson, finalAddressJson, serviceOrganId, serviceOrganName, fixedAddress, isJidan, flightTrainNumber, activity, dialog, ApplyCarDialogHelper.estimateFee, isDoubleTrip, imgUrl, applyUserJobNo, applyUserDuty, isSchedulingMode);
                            } else {
                                submitOrder(isAdd, applyId, applySn, scope, deptid, dept, usercarids, username, userphone, ycrJson, usenum, startDate, endDate, times, type, reason, carJson, note, driverJson, address, finalStopoverJson, destination, serviceOrganId, serviceOrganName, fixedAddress, isJidan, flightTrainNumber, activity, dialog, isDoubleTrip, imgUrl, applyUserJobNo, applyUserDuty, isSchedulingMode);
                            }
                        }

                    }
                }
            }
        });
        // Cancel only closes the dialog; nothing is sent, and the static fields keep the values
        // set above.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Each stopover with both coordinates becomes a pass-by node, in list order; stopovers without
     * them are left out of the route without notice. The search runs only when both ends exist, so
     * otherwise no callback and no fee request follow.
     */
    private void searchDrivingRoute(RoutePlanSearch mSearch, List<StopoverBean> stopoverBeans, PlanNode startNode, PlanNode endNode) {
        List<PlanNode> stopovers = new ArrayList<PlanNode>();
        if (stopoverBeans != null && stopoverBeans.size() != 0) {
            for (int i = 0; i < stopoverBeans.size(); i++) {
                if (!TextUtils.isEmpty(stopoverBeans.get(i).getLat()) && !TextUtils.equals("null", stopoverBeans.get(i).getLat()) && !TextUtils.isEmpty(stopoverBeans.get(i).getLng()) && !TextUtils.equals("null", stopoverBeans.get(i).getLng())) {
                    stopovers.add(PlanNode.withLocation(new LatLng(Double.valueOf(stopoverBeans.get(i).getLat()), Double.valueOf(stopoverBeans.get(i).getLng()))));
                }
            }
        }
        if (startNode != null && endNode != null) {
            mSearch.drivingSearch((new DrivingRoutePlanOption())
                    .from(startNode)
                    .to(endNode)
                    .passBy(stopovers));
        }
    }

    /**
     * 重新预估费用
     */
    private static void requestEstimateFee(Activity activity, String serviceOrganId, String startDate, final String endDate, String distance, final List<CarTypeBean> carTypes, final TextView estimateFeeView, final List<CarTypeBean.brandModelListBean> selectedBrandModels) {
        // Asks the server for per-type prices for the given service organ, time span and distance
        // in kilometres. isConfigureEstimateFee is YES and feeComputeType is SHORTRENT. The summed
        // price is written into estimateFeeView and the static estimateFee.
        Map<String, String> estimateFeeParamMap = new HashMap<String, String>();

        estimateFeeParamMap.put("serviceOrganId", serviceOrganId);
        estimateFeeParamMap.put("isConfigureEstimateFee", "YES");
        estimateFeeParamMap.put("feeComputeType", "SHORTRENT");
        estimateFeeParamMap.put("startDate", startDate);
        estimateFeeParamMap.put("endDate", endDate);
        estimateFeeParamMap.put("estimateMile", distance);

        // No progress view is passed (the second argument is null).
        RequestTask mRequestTask = new RequestTask(activity, null);
        mRequestTask.setMode(2);
        mRequestTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> resultMap, Map<String, String> reqParams) {
                // Only a "success" result is handled. model holds JSON whose list field becomes
                // CarTypeBeans; a null or empty list returns and leaves the shown fee and
                // estimateFee unchanged.
                String result = resultMap.get("result").toString();
                if ("success".equals(result)) {
                    String carTypeJsonString = resultMap.get("model").toString();
                    Map<String, Object> carTypeJsonMap = JsonUtils.toMap(carTypeJsonString);
                    String listString = carTypeJsonMap.get("list").toString();
                    List<CarTypeBean> carTypeBeans = JsonUtils.fromJson(listString, new TypeToken<List<CarTypeBean>>() {
                    });
                    if (carTypeBeans == null || carTypeBeans.size() == 0) {
                        return;
                    }

                    double allfee = 0;
                    // Reads the static flag when the response arrives, so a later
                    // showConfirmDialog call that changed it would change how this response is
                    // matched.
                    if (useBrandModel) {

                        List<CarTypeBean.brandModelListBean> brandModels = new ArrayList<CarTypeBean.brandModelListBean>();
                        //列表显示品牌对应的车型
                        CommonUtils.fillBrandModels(brandModels, carTypeBeans);

                        // For each selected model, finds the first response entry with the same
                        // cartypeId and adds selected count times its estimateFee. A missing DTO
                        // or an empty or "null" fee adds nothing, and the search stops at the
                        // first id match. Example: 2 selected of a model priced "80" adds 160.
                        if (selectedBrandModels != null && selectedBrandModels.size() != 0) {
                            for (int i = 0; i < selectedBrandModels.size(); i++) {

                                String cartypeId = selectedBrandModels.get(i).getCartypeId();
                                int selectedNum = selectedBrandModels.get(i).getSelectedCount();

                                for (int j = 0; j < brandModels.size(); j++) {
                                    EstimateFeeDTO estimateFeeDTO = brandModels.get(j).getEstimateFeeDTO();
                                    if (!brandModels.get(j).getCartypeId().equals(cartypeId)) {
                                        continue;
                                    }
                                    if (estimateFeeDTO != null) {
                                        String estimateFeeString = estimateFeeDTO.getEstimateFee();
                                        if (!TextUtils.isEmpty(estimateFeeString) && !TextUtils.equals("null", estimateFeeString)) {
                                            double itemFee = selectedNum * Double.valueOf(estimateFeeString);
                                            allfee = allfee + itemFee;
                                        }
                                    }
                                    break;
                                }
                            }
                        }
                    } else {
                        // Car-type mode matches the deduplicated types captured in
                        // showConfirmDialog against the response in the same way, by carTypeId and
                        // selected count.
                        for (int i = 0; i < carTypes.size(); i++) {

                            CarTypeBean carTypeBean = carTypes.get(i);
                            String cartypeId = carTypeBean.getCarTypeId();
                            int selectedNum = carTypeBean.getSelectedCount();
                            for (int j = 0; j < carTypeBeans.size(); j++) {
                                CarTypeBean carTypeBean1 = carTypeBeans.get(j);
                                EstimateFeeDTO estimateFeeDTO = carTypeBean1.getEstimateFeeDTO();
                                if (!carTypeBean1.getCarTypeId().equals(cartypeId)) {
                                    continue;
                                }
                                if (estimateFeeDTO != null) {
                                    String estimateFeeString = estimateFeeDTO.getEstimateFee();
                                    if (!TextUtils.isEmpty(estimateFeeString) && !TextUtils.equals("null", estimateFeeString)) {
                                        double itemFee = selectedNum * Double.valueOf(estimateFeeString);
                                        allfee = allfee + itemFee;
                                    }
                                }
                                break;
                            }
                        }
                    }

                    // Stores the one-way total as text, e.g. 160.0 becomes "160.0", and that is
                    // the value submitted. For a round trip only the display is doubled: 160 shows
                    // as formatNumber(320) while "160.0" is sent.
                    estimateFee = allfee + "";
                    if (isDoubleTrip) {
                        estimateFeeView.setText(ScoreUtils.formatNumber(2 * allfee));
                    } else {
                        estimateFeeView.setText(ScoreUtils.formatNumber(allfee));
                    }
                }
            }
        });
        // The price list comes from the brand-model endpoint or the rent car-type endpoint,
        // matching the selection mode.
        if (useBrandModel) {
            mRequestTask.execute(CarEasyApiConstants.carTypeListUrl, estimateFeeParamMap);
        } else {
            mRequestTask.execute(CarEasyApiConstants.rentCarTypeListUrl, estimateFeeParamMap);
        }
    }

    /**
     * 提交订单（不含预估费用）
     */
    private static void submitOrder(final boolean isAdd, String applyId, String applySn, String scope, String deptid, String dept, String usercarids, String username, String userphone, String ycrJson, String usenum, String startTime, String endTime, String times, String type, String reason, String carJson, String note, String driverJson, String upPlace, String viaPlaceJson, String downPlace, String serviceOrganId, String serviceOrganName, String fixedAddress, boolean isJidan, String flightTrainNumber, final Activity activity, final Dialog dialog, boolean isDoubleTrip, String imgUrl, String applyUserJobNo, String applyUserDuty, boolean isSchedulingMode) {
        // Sends the order without route service, using plain place fields. applyId and applySn are
        // included only when editing (isAdd false); a new order gets its ids from the server.
        Map<String, String> paramMap = new HashMap<String, String>();
        if (!isAdd) {
            paramMap.put("applyId", applyId);
            paramMap.put("applySn", applySn);
        }

        paramMap.put("scope", scope);
        paramMap.put("deptId", deptid);
        paramMap.put("deptName", dept);
        paramMap.put("applyUserId", usercarids);
        paramMap.put("applyUserRealName", username);
        paramMap.put("applyUserPhone", userphone);
        paramMap.put("ycrJson", ycrJson);
        paramMap.put("num", usenum);
        paramMap.put("startTime", startTime);
        paramMap.put("endTime", endTime);
        paramMap.put("times", times);
        paramMap.put("type", type);
        paramMap.put("reason", reason);
        // selectCarType is taken from the static flag set by the latest showConfirmDialog, not
        // from a parameter.
        if (useBrandModel) {
            paramMap.put("selectCarType", "BRAND_MODEL");
        } else {
            paramMap.put("selectCarType", "CARTYPE");
        }
        // carJson is always sent empty and the selection goes in carTypeJson; fixedAddress is also
        // always sent empty, whatever was passed in.
        paramMap.put("carJson", "");
        paramMap.put("carTypeJson", carJson);
        paramMap.put("note", note);
        paramMap.put("driverJson", driverJson);
        // Without route service the start, the stopover JSON and the destination are sent as
        // separate fields instead of addressJson.
        paramMap.put("upPlace", upPlace);
        paramMap.put("viaPlaceJson", viaPlaceJson);
        paramMap.put("downPlace", downPlace);
        paramMap.put("serviceOrganId", serviceOrganId);
        paramMap.put("serviceOrganName", serviceOrganName);
        paramMap.put("fixedAddress", "");
        // An urgent order is marked HURRY_ORDER, any other GENERAL_SPECIAL_CAR.
        if (isJidan) {
            paramMap.put("orderEntry", "HURRY_ORDER");
        } else {
            paramMap.put("orderEntry", "GENERAL_SPECIAL_CAR");
        }
        paramMap.put("flightTrainNumber", flightTrainNumber);
        if (isDoubleTrip) {
            paramMap.put("isComeBack", "YES");
        } else {
            paramMap.put("isComeBack", "NO");
        }
        // Pictures are sent only when the joined URL text is non-empty and not "null".
        if (!TextUtils.isEmpty(imgUrl) && !TextUtils.equals("null", imgUrl)) {
            paramMap.put("imgUrl", imgUrl);
        }

        paramMap.put("applyUserJobNo", applyUserJobNo);
        paramMap.put("applyUserDuty", applyUserDuty);
        // isNeedDriver is sent only when a driver option exists, and the associate contact fields
        // only when the user declines a driver.
        if (hasDriverOption) {
            if (needDriver) {
                paramMap.put("isNeedDriver", "YES");
            } else {
                paramMap.put("isNeedDriver", "NO");
                paramMap.put("associatePeople", associatePeople);
                paramMap.put("associatePhone", associatePhone);
                paramMap.put("associateAddress", associateAddress);
            }
        }
        // Always sent, taken from the static copy of signer.
        paramMap.put("checkUserRealName", checkUserRealName);
        // A cancel-order submission marks the request as coming from the ensure-car flow by
        // setting that flag to YES and the other three to NO.
        if (isCancelOrder) {
            paramMap.put("isConsumerCancelApplyFromOwnCompanyCar", "NO");
            paramMap.put("isConsumerCancelApplyFromRent", "NO");
            paramMap.put("isConsumerCancelApplyFromService", "NO");
            paramMap.put("isConsumerCancelApplyFromEnsureCar", "YES");
        }

        // Mode 0 here, where the fee request uses mode 2.
        RequestTask requestTask = new RequestTask(activity, null);
        requestTask.setMode(0);
        requestTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> resultMap, Map<String, String> stringStringMap) {
                // The server message is shown whatever the result. On success a cancel posts the
                // cancel event, an edit posts the modify event and a new order posts none; then
                // the dialog closes and the activity finishes. Any exception, such as a missing
                // result or message key, shows the data-exception message instead.
                try {
                    String result = resultMap.get("result").toString();
                    String message = resultMap.get("message").toString();
                    CommonUtils.showMessage(activity, message);
                    if ("success".equals(result)) {
                        if (isCancelOrder) {
                            EventBus.getDefault().post(new ModifyCancleOrderFinishEvent());
                        } else {
                            if (!isAdd) {
                                EventBus.getDefault().post(new ModifyOrderFinishEvent());
                            }
                        }
                        dialog.dismiss();
                        activity.finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    CommonUtils.showMessage(activity, activity.getString(R.string.data_exception));
                }
            }
        });

        // URL choice: a new order uses the add URL; otherwise a cancel uses the cancel-update URL,
        // scheduling mode the centralized-dispatch URL, and anything else the ordinary update URL.
        if (isAdd) {
            requestTask.execute(CarEasyApiConstants.doAddEnsureApplyUrl, paramMap);
        } else {
            if (isCancelOrder) {
                requestTask.execute(CarEasyApiConstants.doUpdateConsumerCancelApplyUrl, paramMap);
            } else {
                if (isSchedulingMode) {
                    requestTask.execute(CarEasyApiConstants.doUpdateCentralizeDispatchUrl, paramMap);
                } else {
                    requestTask.execute(CarEasyApiConstants.doUpdateEnsureApplyUrl, paramMap);
                }
            }
        }
    }

    /**
     * 有预估费用的情况
     */
    private static void submitOrderWithFee(final boolean isAdd, String applyId, String applySn, String scope, String deptid, String dept, String usercarids, String username, String userphone, String ycrJson, String usenum, String startTime, String endTime, String times, String type, String reason, String carJson, String note, String driverJson, String addressJson, String serviceOrganId, String serviceOrganName, String fixedAddress, boolean isJidan, String flightTrainNumber, final Activity activity, final Dialog dialog, String estimateFee, boolean isDoubleTrip, String imgUrl, String applyUserJobNo, String applyUserDuty, boolean isSchedulingMode) {
        // Sends the order with route service. It differs from submitOrder only in sending
        // addressJson instead of the three place fields and in adding estimateFee; the ids, flags,
        // callback and URL choice follow the same rules.
        Map<String, String> paramMap = new HashMap<String, String>();
        if (!isAdd) {
            paramMap.put("applyId", applyId);
            paramMap.put("applySn", applySn);
        }

        paramMap.put("scope", scope);
        paramMap.put("deptId", deptid);
        paramMap.put("deptName", dept);
        paramMap.put("applyUserId", usercarids);
        paramMap.put("applyUserRealName", username);
        paramMap.put("applyUserPhone", userphone);
        paramMap.put("ycrJson", ycrJson);
        paramMap.put("num", usenum);
        paramMap.put("startTime", startTime);
        paramMap.put("endTime", endTime);
        paramMap.put("times", times);
        paramMap.put("type", type);
        paramMap.put("reason", reason);
        if (useBrandModel) {
            paramMap.put("selectCarType", "BRAND_MODEL");
        } else {
            paramMap.put("selectCarType", "CARTYPE");
        }
        paramMap.put("carJson", "");
        paramMap.put("carTypeJson", carJson);
        paramMap.put("note", note);
        paramMap.put("driverJson", driverJson);
        // Route-service orders carry start, stopovers and destination with coordinates in this
        // single JSON built in showConfirmDialog.
        paramMap.put("addressJson", addressJson);
        paramMap.put("serviceOrganId", serviceOrganId);
        paramMap.put("serviceOrganName", serviceOrganName);
        paramMap.put("fixedAddress", "");
        // The caller passes the static estimateFee read at click time, so this is the one-way
        // total, or the caller's initial estimate if no fee response has arrived yet.
        paramMap.put("estimateFee", estimateFee);
        if (isJidan) {
            paramMap.put("orderEntry", "HURRY_ORDER");
        } else {
            paramMap.put("orderEntry", "GENERAL_SPECIAL_CAR");
        }
        paramMap.put("flightTrainNumber", flightTrainNumber);
        if (isDoubleTrip) {
            paramMap.put("isComeBack", "YES");
        } else {
            paramMap.put("isComeBack", "NO");
        }
        if (!TextUtils.isEmpty(imgUrl) && !TextUtils.equals("null", imgUrl)) {
            paramMap.put("imgUrl", imgUrl);
        }

        paramMap.put("applyUserJobNo", applyUserJobNo);
        paramMap.put("applyUserDuty", applyUserDuty);
        // Same driver rules as submitOrder: contact details go only with an explicit no-driver
        // choice.
        if (hasDriverOption) {
            if (needDriver) {
                paramMap.put("isNeedDriver", "YES");
            } else {
                paramMap.put("isNeedDriver", "NO");
                paramMap.put("associatePeople", associatePeople);
                paramMap.put("associatePhone", associatePhone);
                paramMap.put("associateAddress", associateAddress);
            }
        }
        paramMap.put("checkUserRealName", checkUserRealName);
        if (isCancelOrder) {
            paramMap.put("isConsumerCancelApplyFromOwnCompanyCar", "NO");
            paramMap.put("isConsumerCancelApplyFromRent", "NO");
            paramMap.put("isConsumerCancelApplyFromService", "NO");
            paramMap.put("isConsumerCancelApplyFromEnsureCar", "YES");
        }

        RequestTask requestTask = new RequestTask(activity, null);
        requestTask.setMode(0);
        // Same response handling as submitOrder: message first, then event, dismiss and finish on
        // success only.
        requestTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> resultMap, Map<String, String> stringStringMap) {
                try {
                    String result = resultMap.get("result").toString();
                    String message = resultMap.get("message").toString();
                    CommonUtils.showMessage(activity, message);
                    if ("success".equals(result)) {
                        if (isCancelOrder) {
                            EventBus.getDefault().post(new ModifyCancleOrderFinishEvent());
                        } else {
                            if (!isAdd) {
                                EventBus.getDefault().post(new ModifyOrderFinishEvent());
                            }
                        }
                        dialog.dismiss();
                        activity.finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    CommonUtils.showMessage(activity, activity.getString(R.string.data_exception));
                }
            }
        });

        // Same URL choice as submitOrder.
        if (isAdd) {
            requestTask.execute(CarEasyApiConstants.doAddEnsureApplyUrl, paramMap);
        } else {
            if (isCancelOrder) {
                requestTask.execute(CarEasyApiConstants.doUpdateConsumerCancelApplyUrl, paramMap);
            } else {
                if (isSchedulingMode) {
                    requestTask.execute(CarEasyApiConstants.doUpdateCentralizeDispatchUrl, paramMap);
                } else {
                    requestTask.execute(CarEasyApiConstants.doUpdateEnsureApplyUrl, paramMap);
                }
            }
        }
    }

    /**
     * Walking, transit, mass-transit, indoor and biking results are ignored; this class issues
     * only driving searches.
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
    public void onGetDrivingRouteResult(DrivingRouteResult result) {
        // On an error result nothing happens, so the fee text stays unchanged. Only the first
        // route line is used. Its distance in metres becomes kilometres with two decimals, e.g.
        // 12340 becomes "12.34", which is sent as estimateMile.
        if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            if (result.getRouteLines().size() >= 1) {
                DrivingRouteLine mDrivingRouteLine = result.getRouteLines().get(0);
                int distance = mDrivingRouteLine.getDistance();
                DecimalFormat df = new DecimalFormat("0.00");
                float km = (float) distance / 1000;
                String distancee = df.format(km);
                Log.d("mzkml", "distancee" + distancee);
                // Runs the fee request with the state captured on the route-service path and the
                // brand models collected by showConfirmDialog.
                requestEstimateFee(activity, serviceOrganId, startDate, endDate, distancee, carTypes, estimateFeeView, selectedBrandModels);
            } else {
                Log.d("mzkml route result", "结果数<0");
            }
        }
    }

    /**
     * Indoor results are not used.
     */
    @Override
    public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {

    }

    /**
     * Biking results are not used.
     */
    @Override
    public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {

    }
}
