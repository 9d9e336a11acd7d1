/*
 * Wires a "select car type" view so that a tap opens a car-type selection screen, choosing between
 * a plain rental screen and a fee-estimate screen. An instance comes from create() and is
 * configured through chained setters, after which one bind method is called. Each bind method
 * throws IllegalStateException if the host, the view, the chosen-types interface or the car type
 * list is missing, and otherwise installs a click listener. The two rent bind methods also
 * register route callbacks on the child fragment or the update activity, and those callbacks
 * overwrite fields such as the route nodes, times and estimate flag. The click listener reads
 * those fields only when tapped, so it acts on the values most recently reported.
 */
package com.obvoto.careasy.baselib.library.utils.applycar;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.search.route.PlanNode;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.activity.ApplyCarSelectCarsActivityForRent;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.activity.ApplyCarSelectCarsActivityForRentFee;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.activity.ReApplyCarToRentCpmpanyUpdateActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.CarTypeBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.StopoverBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.fragment.ReApplyCarToRentCompanyFragment;
import com.obvoto.careasy.baselib.library.utils.ToastHelper;
import com.obvoto.careasy.baselib.view.ContainsEmojiEditText;

import java.util.List;

/**
 * Each create() call returns a separate instance, so route state reported to one instance is not
 * visible to another.
 */
public class SelectCarUtil3 {

    /**
     * Host used to launch screens and show toasts. No setter assigns it: it is filled from
     * fragment.getActivity() or companyFragment.getActivity() inside the bind methods, so it stays
     * null until one of those branches runs.
     */
    private Activity activity;
    /**
     * Generic fragment set by setFragment; only bindSelectCarClick reads it.
     */
    private Fragment fragment;
    /**
     * View searched for R.id.selectcartype in the fragment branches. It is shared by setFragment
     * and setCompanyFragment, so whichever was called last decides which view is searched.
     */
    private View rootView;
    /**
     * Handed as is to every launched selection screen; each bind method requires it non-null, but
     * an empty list passes that check.
     */
    private List<CarTypeBean> carTypeList;
    /**
     * This class never calls it itself; it is only passed along in each launch call.
     */
    private SelectCarTypeInterface selectCarTypeInterface;
    //租车子页面
    private ReApplyCarToRentCompanyFragment companyFragment;
    //预估费用开关
    private boolean useRentFee;
    //上车地点
    private PlanNode startNode;
    //下车地点
    private PlanNode endNode;
    //途径地点
    private List<StopoverBean> stopovers;
    //搭乘事由
    private String reason;
    //用车开始时间
    private String startTime;
    //用车结束时间
    private String endTime;
    //往返
    private boolean isRoundTrip;
    //派车模式
    private boolean needDriver;
    /**
     * Edit-screen host used by the rent bind methods when no company fragment with a root view is
     * set; in that branch, toasts and launches go through it rather than through activity.
     */
    private ReApplyCarToRentCpmpanyUpdateActivity updateActivity;

    /**
     * Private so instances are obtained only from create().
     */
    private SelectCarUtil3(){

    }

    /**
     * Every field starts null or false, so the needed setters must run before any bind method.
     */
    public static SelectCarUtil3 create() {
        return new SelectCarUtil3();
    }


    /**
     * The stored activity is consulted only by bindRentClick and bindRentClickWithPlan, and only
     * when the company fragment branch does not apply.
     */
    public  SelectCarUtil3 setUpdateActivity(ReApplyCarToRentCpmpanyUpdateActivity activity){
        updateActivity = activity;
        return this;
    }


    /**
     *
     * @param fragment  在子fragment中使用的时候，回调接口子类需要的字段
     * @param curView 包含选车控件的视图
     */
    public SelectCarUtil3 setCompanyFragment(ReApplyCarToRentCompanyFragment fragment, View curView){
        // The rent bind methods take this branch whenever both this fragment and curView are
        // non-null, even if an update activity was also set.
        this.companyFragment = fragment;
        rootView = curView;
        return this;
    }

    public SelectCarUtil3 setFragment(Fragment fragment, View curView){
        this.fragment = fragment;
        rootView = curView;
        return this;
    }

    /**
     * The reference is stored rather than copied here, so changes the caller makes to the same
     * list before a tap are what that tap passes on.
     */
    public SelectCarUtil3 setCarTypes(List<CarTypeBean> carTypes){
        this.carTypeList = carTypes;
        return this;
    }

    public SelectCarUtil3 setSelectCarTypeInterface(SelectCarTypeInterface selectCarTypeInterface){
        this.selectCarTypeInterface = selectCarTypeInterface;
        return this;
    }

    /**
     * 点击选车控件时打开选车页面
     * @param carTypeIdStr 已选车型的id字符串
     * */
    public void bindSelectCarClick(final String carTypeIdStr){
        // Resolves the host in priority order: a generic fragment with a root view first, then an
        // activity already stored by an earlier bind. With neither, it throws before touching any
        // view.
        View viewById = null;
        if (fragment != null && rootView != null) {
            viewById = this.rootView.findViewById(R.id.selectcartype);
                // Captured at bind time, not at click time, so the listener launches from whatever
                // host the fragment had when this method ran.
                activity = fragment.getActivity();
        } else if(activity != null){
            viewById = this.activity.findViewById(R.id.selectcartype);
        }else {
            throw new IllegalStateException("SelectCarUtil: please setActivity or setFragment first");
        }
        // The checks run in this order, so a missing view is reported before a missing interface
        // or list; the listener is installed only after all of them pass.
        if(viewById==null){
            throw new IllegalStateException("SelectCarUtil :select car view id(R.id.selectcartype) is wrong");
        }
        if(selectCarTypeInterface==null){
            throw new IllegalStateException("SelectCarUtil :please setSelectCarTypeInterface first");
        }
        if(carTypeList==null){
            throw new IllegalStateException("SelectCarUtil :please setListDate first");
        }
        // Opens the plain rental screen with no validation and without the driver flag, unlike the
        // two rent bind methods.
        viewById.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //选择车
                ApplyCarSelectCarsActivityForRent.launch(activity, carTypeList, selectCarTypeInterface, carTypeIdStr);

            }
        });
    }

    /**
     *需要先调用setUpdateActivity，或者setCompanyFragment
     * @param carTypeIdStr 已选车型的id字符串
     *  @param carType 车辆类型文本控件，申请用车标题，里面显示选择的车的类型
     *  @param startLocationEv  出发地址输入框
     *  @param endLocationEv  目的地地址输入框
     * */
    public void bindRentClick(final String carTypeIdStr, final TextView carType, final ContainsEmojiEditText startLocationEv, final ContainsEmojiEditText endLocationEv){
        // Fixes at bind time which host later receives toasts and launches; it is final so the
        // anonymous listener can capture it.
        final boolean isActivity;
        View viewById ;
        // Same precedence as bindSelectCarClick: the company fragment wins if both it and rootView
        // are set; otherwise the update activity is used.
        if (companyFragment != null && rootView != null) {
            isActivity=false;
            viewById = this.rootView.findViewById(R.id.selectcartype);
                activity = companyFragment.getActivity();
                // The fragment reports route state through this callback. Each method overwrites
                // one field, so a later report replaces an earlier one, and a null passed in
                // clears the stored value.
                companyFragment.setCallback(new ReApplyCarToRentCompanyFragment.RouteCallback() {
                    @Override
                    public void setUpPlanNode(PlanNode startNode) {
                        SelectCarUtil3.this.startNode = startNode;
                    }

                    @Override
                    public void setDownPlanNode(PlanNode endNode) {
                        SelectCarUtil3.this.endNode = endNode;
                    }

                    @Override
                    public void setStopovers(List<StopoverBean> stopovers) {
                        SelectCarUtil3.this.stopovers = stopovers;
                    }

                    @Override
                    public void setEstimateMode(boolean estimateMode) {
                        SelectCarUtil3.this.useRentFee = estimateMode;
                    }

                    // Despite the parameter name, the value is stored in reason and later
                    // forwarded to the fee-estimate screen in the reason position.
                    @Override
                    public void setCarStyleKey(String upAddress) {
                        SelectCarUtil3.this.reason = upAddress;
                    }

                    // The string passed here becomes startTime, which the estimate branch requires
                    // to be non-empty.
                    @Override
                    public void setStartTimeValue(String downAddress) {
                        SelectCarUtil3.this.startTime = downAddress;
                    }

                    @Override
                    public void setEndTimeValue(String endTimeValue) {
                        SelectCarUtil3.this.endTime = endTimeValue;
                    }

                    @Override
                    public void setWfMode(boolean isComeBack) {
                        SelectCarUtil3.this.isRoundTrip = isComeBack;
                    }

                    @Override
                    public void setPbMode(boolean brandModel) {
                        SelectCarUtil3.this.needDriver = brandModel;
                    }
                });
        } else if(updateActivity != null){
            // Activity branch: the same nine fields are fed, here through the update activity's
            // RouteListener.
            isActivity=true;
            viewById = updateActivity.findViewById(R.id.selectcartype);
            updateActivity.setRouteListener(new ReApplyCarToRentCpmpanyUpdateActivity.RouteListener() {
                @Override
                public void onUpNodeChanged(PlanNode startNode) {
                    SelectCarUtil3.this.startNode = startNode;
                }

                @Override
                public void onDownNodeChanged(PlanNode endNode) {
                    SelectCarUtil3.this.endNode = endNode;
                }

                @Override
                public void onStopoversChanged(List<StopoverBean> stopovers) {
                    SelectCarUtil3.this.stopovers = stopovers;
                }

                @Override
                public void onEstimateModeChanged(boolean estimateMode) {
                    SelectCarUtil3.this.useRentFee = estimateMode;
                }

                @Override
                public void onCarTypeChanged(String carType) {
                    // This callback feeds reason, not the carType TextView; the title checked on
                    // click is read directly from that view.
                    SelectCarUtil3.this.reason = carType;
                }

                @Override
                public void onStartTimeChanged(String startTime) {
                    SelectCarUtil3.this.startTime = startTime;
                }

                @Override
                public void onEndTimeChanged(String endTime) {
                    SelectCarUtil3.this.endTime = endTime;
                }

                @Override
                public void onComeBackChanged(boolean isComeBack) {
                    SelectCarUtil3.this.isRoundTrip = isComeBack;
                }

                @Override
                public void onBrandModelChanged(boolean brandModel) {
                    SelectCarUtil3.this.needDriver = brandModel;
                }
            });
        }else {
            throw new IllegalStateException("SelectCarUtil: please setActivity or setFragment first");
        }
        // These checks run after the route callback has already been registered, so a throw here
        // still leaves that callback on the fragment or activity.
        if(viewById==null){
            throw new IllegalStateException("SelectCarUtil :select car view id(R.id.selectcartype) is wrong");
        }
        if(selectCarTypeInterface==null){
            throw new IllegalStateException("SelectCarUtil :please setSelectCarTypeInterface first");
        }
        if(carTypeList==null){
            throw new IllegalStateException("SelectCarUtil :please setListDate first");
        }
        // Everything inside runs on each tap and reads the fields as the route callbacks last
        // wrote them.
        viewById.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The three view texts are trimmed, so whitespace-only input counts as empty;
                // startTime and endTime come from the callbacks and are not trimmed.
                String carTypeTitle = carType.getText().toString().trim();
                String startLocation = startLocationEv.getText().toString().trim();
                String endLocation = endLocationEv.getText().toString().trim();
                // useRentFee stays false until the host reports estimate mode, so before that
                // every tap goes straight to the plain rental screen without validation.
                if(useRentFee){//打开了预估费用
                    // Validation stops at the first empty value and shows a single toast, checking
                    // in this order: car type, start time, end time, start location, end location.
                    // For example, a title of "SUV" with startTime null shows the start-time
                    // message, and endTime is never checked.
                    if(TextUtils.isEmpty(carTypeTitle)){
                        if(isActivity){
                            ToastHelper.getInstance().show(updateActivity,updateActivity.getString(R.string.use_car_type_can_not_be_null1));
                        }else{
                            ToastHelper.getInstance().show(activity,activity.getString(R.string.use_car_type_can_not_be_null1));
                        }

                    }else if(TextUtils.isEmpty(startTime)){
                        if(isActivity){
                            ToastHelper.getInstance().show(updateActivity,updateActivity.getString(R.string.use_car_time_start_can_not_be_null1));
                        }else{
                            ToastHelper.getInstance().show(activity,activity.getString(R.string.use_car_time_start_can_not_be_null1));
                        }
                    }else if(TextUtils.isEmpty(endTime)){
                        if(isActivity){
                            ToastHelper.getInstance().show(updateActivity,updateActivity.getString(R.string.use_car_time_end_can_not_be_null1));
                        }else{
                            ToastHelper.getInstance().show(activity,activity.getString(R.string.use_car_time_end_can_not_be_null1));
                        }
                    }else if(TextUtils.isEmpty(startLocation)){
                        if(isActivity){
                            ToastHelper.getInstance().show(updateActivity,updateActivity.getString(R.string.uolocationnull1));
                        }else{
                            ToastHelper.getInstance().show(activity,activity.getString(R.string.uolocationnull1));
                        }
                    }else if(TextUtils.isEmpty(endLocation)){
                        if(isActivity){
                            ToastHelper.getInstance().show(updateActivity,updateActivity.getString(R.string.downlocationnull1));
                        }else{
                            ToastHelper.getInstance().show(activity,activity.getString(R.string.downlocationnull1));
                        }
                    }else{
                        //选择车
                        if(isActivity){
                            // All checks passed. The fee-estimate screen gets the route nodes,
                            // stopovers, reason, times and both flags; startNode, endNode and
                            // stopovers may still be null here because this method does not check
                            // them.
                            ApplyCarSelectCarsActivityForRentFee.launch(updateActivity, carTypeList, selectCarTypeInterface, carTypeIdStr,startNode,endNode,stopovers,reason,startTime,endTime,isRoundTrip,needDriver);
                        }else{
                            ApplyCarSelectCarsActivityForRentFee.launch(activity, carTypeList, selectCarTypeInterface, carTypeIdStr,startNode,endNode,stopovers,reason,startTime,endTime,isRoundTrip,needDriver);
                        }

                    }

                }else{//没有打开预估费用
                    //选择车
                    if(isActivity){
                        // The plain rental screen receives only the list, interface, selected ids
                        // and needDriver; the route and time fields are not passed.
                        ApplyCarSelectCarsActivityForRent.launch(updateActivity, carTypeList, selectCarTypeInterface, carTypeIdStr,needDriver);
                    }else{
                        ApplyCarSelectCarsActivityForRent.launch(activity, carTypeList, selectCarTypeInterface, carTypeIdStr,needDriver);
                    }

                }

            }
        });
    }


    /**
     *需要先调用setUpdateActivity，或者setCompanyFragment
     * @param selectCarsId 已选车型的id字符串
     *  @param carType 车辆类型文本控件，申请用车标题，里面显示选择的车的类型
     *  @param startLocationEv  出发地址输入框
     *  @param endLocationEv  目的地地址输入框
     *  @param nodeCheck 是否要求上下车地点都已选定
     * */
    public void bindRentClickWithPlan(final String selectCarsId, final TextView carType, final ContainsEmojiEditText startLocationEv, final ContainsEmojiEditText endLocationEv, final boolean nodeCheck){

        // Same setup, precedence and configuration checks as bindRentClick; the only difference is
        // the extra nodeCheck step in the click listener.
        final boolean isActivity;
        View viewById ;
        if (companyFragment != null && rootView != null) {
            isActivity=false;
            viewById = this.rootView.findViewById(R.id.selectcartype);
            activity = companyFragment.getActivity();
            companyFragment.setCallback(new ReApplyCarToRentCompanyFragment.RouteCallback() {
                @Override
                public void setUpPlanNode(PlanNode startNode) {
                    SelectCarUtil3.this.startNode = startNode;
                }

                @Override
                public void setDownPlanNode(PlanNode endNode) {
                    SelectCarUtil3.this.endNode = endNode;
                }

                @Override
                public void setStopovers(List<StopoverBean> stopovers) {
                    SelectCarUtil3.this.stopovers = stopovers;
                }

                @Override
                public void setEstimateMode(boolean estimateMode) {
                    SelectCarUtil3.this.useRentFee = estimateMode;
                }

                @Override
                public void setCarStyleKey(String upAddress) {
                    SelectCarUtil3.this.reason = upAddress;
                }

                @Override
                public void setStartTimeValue(String downAddress) {
                    SelectCarUtil3.this.startTime = downAddress;
                }

                @Override
                public void setEndTimeValue(String endTimeValue) {
                    SelectCarUtil3.this.endTime = endTimeValue;
                }

                @Override
                public void setWfMode(boolean isComeBack) {
                    SelectCarUtil3.this.isRoundTrip = isComeBack;
                }

                @Override
                public void setPbMode(boolean brandModel) {
                    SelectCarUtil3.this.needDriver = brandModel;
                }
            });
        } else if(updateActivity != null){
            isActivity=true;
            viewById = updateActivity.findViewById(R.id.selectcartype);
            updateActivity.setRouteListener(new ReApplyCarToRentCpmpanyUpdateActivity.RouteListener() {
                @Override
                public void onUpNodeChanged(PlanNode startNode) {
                    SelectCarUtil3.this.startNode = startNode;
                }

                @Override
                public void onDownNodeChanged(PlanNode endNode) {
                    SelectCarUtil3.this.endNode = endNode;
                }

                @Override
                public void onStopoversChanged(List<StopoverBean> stopovers) {
                    SelectCarUtil3.this.stopovers = stopovers;
                }

                @Override
                public void onEstimateModeChanged(boolean estimateMode) {
                    SelectCarUtil3.this.useRentFee = estimateMode;
                }

                @Override
                public void onCarTypeChanged(String carType) {
                    SelectCarUtil3.this.reason = carType;
                }

                @Override
                public void onStartTimeChanged(String startTime) {
                    SelectCarUtil3.this.startTime = startTime;
                }

                @Override
                public void onEndTimeChanged(String endTime) {
                    SelectCarUtil3.this.endTime = endTime;
                }

                @Override
                public void onComeBackChanged(boolean isComeBack) {
                    SelectCarUtil3.this.isRoundTrip = isComeBack;
                }

                @Override
                public void onBrandModelChanged(boolean brandModel) {
                    SelectCarUtil3.this.needDriver = brandModel;
                }
            });
        }else {
            throw new IllegalStateException("SelectCarUtil: please setActivity or setFragment first");
        }
        if(viewById==null){
            throw new IllegalStateException("SelectCarUtil :select car view id(R.id.selectcartype) is wrong");
        }
        if(selectCarTypeInterface==null){
            throw new IllegalStateException("SelectCarUtil :please setSelectCarTypeInterface first");
        }
        if(carTypeList==null){
            throw new IllegalStateException("SelectCarUtil :please setListDate first");
        }
        // With nodeCheck false, this listener behaves exactly like the one in bindRentClick.
        viewById.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String carTypeTitle = carType.getText().toString().trim();
                String startLocation = startLocationEv.getText().toString().trim();
                String endLocation = endLocationEv.getText().toString().trim();
                if(useRentFee){//打开了预估费用
                    if(TextUtils.isEmpty(carTypeTitle)){
                        if(isActivity){
                            ToastHelper.getInstance().show(updateActivity,updateActivity.getString(R.string.use_car_type_can_not_be_null1));
                        }else{
                            ToastHelper.getInstance().show(activity,activity.getString(R.string.use_car_type_can_not_be_null1));
                        }

                    }else if(TextUtils.isEmpty(startTime)){
                        if(isActivity){
                            ToastHelper.getInstance().show(updateActivity,updateActivity.getString(R.string.use_car_time_start_can_not_be_null1));
                        }else{
                            ToastHelper.getInstance().show(activity,activity.getString(R.string.use_car_time_start_can_not_be_null1));
                        }
                    }else if(TextUtils.isEmpty(endTime)){
                        if(isActivity){
                            ToastHelper.getInstance().show(updateActivity,updateActivity.getString(R.string.use_car_time_end_can_not_be_null1));
                        }else{
                            ToastHelper.getInstance().show(activity,activity.getString(R.string.use_car_time_end_can_not_be_null1));
                        }
                    }else if(TextUtils.isEmpty(startLocation)){
                        if(isActivity){
                            ToastHelper.getInstance().show(updateActivity,updateActivity.getString(R.string.uolocationnull1));
                        }else{
                            ToastHelper.getInstance().show(activity,activity.getString(R.string.uolocationnull1));
                        }
                    }else if(TextUtils.isEmpty(endLocation)){
                        if(isActivity){
                            ToastHelper.getInstance().show(updateActivity,updateActivity.getString(R.string.downlocationnull1));
                        }else{
                            ToastHelper.getInstance().show(activity,activity.getString(R.string.downlocationnull1));
                        }
                    }else if(nodeCheck && (startNode==null || endNode==null)){
                        // Runs only after all text and time checks pass, and only when nodeCheck
                        // is true. For example, start location text present but setUpPlanNode
                        // never called leaves startNode null and shows this toast.
                        if(isActivity){
                            ToastHelper.getInstance().show(updateActivity,updateActivity.getString(R.string.please_change_up_and_down));
                        }else{
                            ToastHelper.getInstance().show(activity,activity.getString(R.string.please_change_up_and_down));
                        }
                    }else{
                        //选择车
                        if(isActivity){
                            // Reached only when every check passes; with nodeCheck true, both
                            // nodes are non-null here.
                            ApplyCarSelectCarsActivityForRentFee.launch(updateActivity, carTypeList, selectCarTypeInterface,selectCarsId,startNode,endNode,stopovers, reason, startTime, endTime,isRoundTrip,needDriver);
                        }else{
                            ApplyCarSelectCarsActivityForRentFee.launch(activity, carTypeList, selectCarTypeInterface,selectCarsId,startNode,endNode,stopovers, reason, startTime, endTime,isRoundTrip,needDriver);
                        }

                    }

                }else{//没有打开预估费用
                    //选择车
                    if(isActivity){
                        // With estimate mode off, nodeCheck is skipped entirely, so the nodes may
                        // be null here even when nodeCheck is true.
                        ApplyCarSelectCarsActivityForRent.launch(updateActivity, carTypeList, selectCarTypeInterface, selectCarsId,needDriver);
                    }else{
                        ApplyCarSelectCarsActivityForRent.launch(activity, carTypeList, selectCarTypeInterface, selectCarsId,needDriver);
                    }

                }

            }
        });
    }

    /**
     * 车型选择成功后回调
     */
    public interface SelectCarTypeInterface {
        /**
         * Receives the car types chosen on a selection screen; this class only forwards the
         * implementation into the launch calls.
         */
        void onCarTypesChosen(List<CarTypeBean> selectCarTypes);
    }

}
