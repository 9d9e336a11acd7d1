/*
 * Shows a confirmation dialog that sums up a car-use application and then submits it to the
 * server. The one static method first checks the stopover fields. It then inflates the layout and
 * fills it from its many parameters, and builds the car, driver and stopover JSON strings while
 * the dialog opens. Its submit listener builds a request map and sends a RequestTask to an
 * endpoint chosen by isAdd, the VIP build check and outerFlag. Two static fields carry the
 * expense-project values from the call to that listener, so each new call replaces the values any
 * earlier dialog will send.
 */
package com.obvoto.careasy.baselib.library.utils.applycar;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.activity.ServiceCenterFailTipActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.StopoverBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.UseCarPersonBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.ZhuanCheBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.adapter.ImageAdapter;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.ImageDetailBean;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.view.NoScrollGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Has no instance state and is used only through its static method, so every dialog it opens
 * shares the two fields below.
 */
public class ApplyConfirmDialog {


    /**
     * Set from the argument of the latest showReconfigSureDialog call and read when submit is
     * clicked. Inside the method a parameter with the same name hides it, so the code must use the
     * class-qualified name.
     */
    private static boolean hasExpenseProject = false;
    /**
     * Also copied from the latest call and sent as expenseProjectNo only when hasExpenseProject is
     * true. The parameter with the same name hides it inside the method.
     */
    private static String expenseProjectNo;

    /**
     * 发车申请对话框
     * @param isAdd true发车申请  false重新配置
     * @param ensureScopeInside true拟保障范围：园区内
     * @param showEnsureScope 显示拟保障范围
     */
    public static void showReconfigSureDialog(final boolean isAdd, final String applyId, final String applySn, final Activity activity, final String deptId, final String deptName, final String applyUserId, final String applyUserRealName, final String applyUserPhone, final List<UseCarPersonBean> useCarPersonBeanList,
                                              final String personNum, final String startTimeText, final String startTime, final String useTimeText, final String useTime,
                                              final String startPlaceText, final List<StopoverBean> stopoverEditList, final String endPlaceText, final String useScopeText, final String useScope, final String useDurationText,final String useCarType, final String carType, final String useCarReason,
                                              final String useCarBeizhu, final List<ZhuanCheBean> zhuanCheBeanList,final String serviceorganid,final String servicename, final String outerFlag,final String projectNo,
                                              final boolean wf,final String useCarPersonJob,final String useCarPersonLevel,
                                              final boolean isZhuanChe,final boolean isShowIsNeedDriver,final List<String> imglist,final boolean hasExpenseProject,final String expenseProjectNo,
                                              final boolean showEnsureScope,final boolean ensureScopeInside) {

        // Runs before anything is inflated: the first stopover whose text is blank after trimming
        // shows a toast and returns, so no dialog appears. An empty list passes, and then the
        // stopover row is hidden further down.
        for (StopoverBean stopoverBean : stopoverEditList) {
            String place = stopoverBean.getStopoverEditText().getText().toString().trim();
            if (TextUtils.isEmpty(place)) {
                CommonUtils.showToast(activity, R.string.stopover_completed);
                return;
            }
        }

        // The view is inflated with no parent, and CommonUtils.createDialog builds the dialog
        // around it. Every listener below dismisses this same customerDialog.
        View sureDialogView = View.inflate(activity, R.layout.car_easy_apply_car_reconfig_sure_dialog_dxbz, null);
        final Dialog customerDialog = CommonUtils.createDialog(activity, sureDialogView, 1.0f);

        TextView reconfigSure = (TextView) sureDialogView.findViewById(R.id.title);
        reconfigSure.setText(activity.getString(R.string.please_check_order_detail));

        TextView requestCarDept = (TextView) sureDialogView.findViewById(R.id.request_car_dept_dialog);
        //用车单位
        TextView requestCarPhone = (TextView) sureDialogView.findViewById(R.id.request_car_phone_dialog);
        //联系方式


        TextView usePersonNumTextView = (TextView) sureDialogView.findViewById(R.id.use_person_num_dialog);
        //乘车人数
        TextView startTimeView = (TextView) sureDialogView.findViewById(R.id.start_time_dialog);
        //用车日期:开始时间
        TextView endTime = (TextView) sureDialogView.findViewById(R.id.end_time_dialog);
        //用车日期:结束时间
        TextView startPlace = (TextView) sureDialogView.findViewById(R.id.start_place_dialog);
        //出发地
        TextView stopoverPlace = (TextView) sureDialogView.findViewById(R.id.stopover_place_dialog);
        //经停地
        LinearLayout stopoverLinearLayout = (LinearLayout) sureDialogView.findViewById(R.id.stopoverLinearLayout);
        //经停地LinearLayout
        View stopoverDivide = sureDialogView.findViewById(R.id.stopoverDivide);
        //经停地分割线
        TextView endPlace = (TextView) sureDialogView.findViewById(R.id.end_place_dialog);
        //目的地
        TextView userScope = (TextView) sureDialogView.findViewById(R.id.use_scope_dialog);
        //用车范围
        TextView useDuration = (TextView) sureDialogView.findViewById(R.id.use_duration_dialog);
        //用车时长
        TextView carUseType = (TextView) sureDialogView.findViewById(R.id.use_car_type_dialog);
        //用车类型

        TextView useReason = (TextView) sureDialogView.findViewById(R.id.use_car_reason_dialog);
        //用车事由
        TextView useBeizhu = (TextView) sureDialogView.findViewById(R.id.use_car_beizhu_dialog);
        //备注
        TextView selectedCar = (TextView) sureDialogView.findViewById(R.id.use_selected_car_dialog);
        //推荐车牌号
        TextView selectedDriver = (TextView) sureDialogView.findViewById(R.id.use_car_selected_driver_dialog);
        //推荐司机
        Button submit = (Button) sureDialogView.findViewById(R.id.submit_dialog);
        //确定
        Button cancle = (Button) sureDialogView.findViewById(R.id.cancel_button);
        //取消

        LinearLayout llIswf =  (LinearLayout)sureDialogView.findViewById(R.id.ll_wf);
        TextView isWf =  (TextView)sureDialogView.findViewById(R.id.tv_wf);
        //是否可往返不可往返
         View divideWf = (View)sureDialogView.findViewById(R.id.divide_wf);
         LinearLayout llIspic =  (LinearLayout)sureDialogView.findViewById(R.id.ll_pic);
        NoScrollGridView picgridView = (NoScrollGridView)sureDialogView.findViewById(R.id.picgridView);

        View divideProjectno = (View)sureDialogView.findViewById(R.id.divide_projectno);
        LinearLayout llProjectno =  (LinearLayout)sureDialogView.findViewById(R.id.ll_projectno);
        TextView tvProjectno =  (TextView)sureDialogView.findViewById(R.id.tv_projectno);

        LinearLayout llProtection =  (LinearLayout)sureDialogView.findViewById(R.id.ll_protection);
        TextView tvEnsureScope =  (TextView)sureDialogView.findViewById(R.id.tv_ensure_scope);

        // The scope text is always set, but the row stays visible only when showEnsureScope is
        // true. The same pair of flags decides the ensureScope request value later.
        if(ensureScopeInside){
            tvEnsureScope.setText(activity.getString(R.string.scope_protection_nei));
        }else{
            tvEnsureScope.setText(activity.getString(R.string.scope_protection_wai));
        }
        if (showEnsureScope) {
            llProtection.setVisibility(View.VISIBLE);
        }else{
            llProtection.setVisibility(View.GONE);
        }

        // The row is hidden for an empty value and for the literal text "null". Sending the number
        // depends only on hasExpenseProject, so a true flag sends the value even when the row is
        // hidden.
        if (!TextUtils.isEmpty(expenseProjectNo) && !TextUtils.equals("null", expenseProjectNo)) {
            divideProjectno.setVisibility(View.VISIBLE);
            llProjectno.setVisibility(View.VISIBLE);
            tvProjectno.setText(expenseProjectNo + activity.getString(R.string.projectmsg));
        } else {
            divideProjectno.setVisibility(View.GONE);
            llProjectno.setVisibility(View.GONE);
        }
        // The class-qualified names write the static fields and not the parameters that hide them.
        // The submit listener reads these fields later.
        ApplyConfirmDialog.expenseProjectNo = expenseProjectNo;

        ApplyConfirmDialog.hasExpenseProject = hasExpenseProject;


            // These rows start out visible. The picture row's visibility is then set again from
            // imglist just below, so only the round-trip row and its divider keep this setting.
            llIswf.setVisibility(View.VISIBLE);
            llIspic.setVisibility(View.VISIBLE);
            divideWf.setVisibility(View.VISIBLE);

        // wf picks both the label and its colour. The same flag later becomes isComeBack YES or NO
        // in the request.
        if(wf){
            isWf.setText(activity.getString(R.string.wangfang));
            isWf.setTextColor(activity.getResources().getColor(R.color.c5));
        }else{
            isWf.setText(activity.getString(R.string.dancheng));
            isWf.setTextColor(activity.getResources().getColor(R.color.c9));
        }

        // Each image URL is wrapped in an ImageDetailBean for the grid adapter. With a null or
        // empty imglist the row is hidden and no adapter is set.
        List<ImageDetailBean> list = new ArrayList<ImageDetailBean>();
        if (imglist == null || imglist.size() == 0) {
            llIspic.setVisibility(View.GONE);
        } else {
            llIspic.setVisibility(View.VISIBLE);
            for (int i = 0; i < imglist.size(); i++) {
                ImageDetailBean bean = new ImageDetailBean();
                bean.setImgUrl(imglist.get(i));
                list.add(bean);
            }

        }
        if (list.size() != 0) {
            picgridView.setAdapter(new ImageAdapter(activity, list, false));
        }
        // Computed once when the dialog opens and captured by the submit listener. It is sent only
        // when it is neither empty nor the text "null".
        String picUrl = CommonUtils.joinUrls(imglist);

        // The view labelled as the using unit shows the applicant's real name, and the contact
        // view shows the applicant's phone.
        requestCarDept.setText(applyUserRealName);
        requestCarPhone.setText(applyUserPhone);
        StringBuilder userName = new StringBuilder();
        for (int i = 0; i < useCarPersonBeanList.size(); i++) {
            userName.append(useCarPersonBeanList.get(i).getUserRealName());
            if (i != useCarPersonBeanList.size() - 1) {
                userName.append("，");
            }
        }
        usePersonNumTextView.setText(personNum);
        startTimeView.setText(startTimeText);
        endTime.setText(useTimeText);
        startPlace.setText(startPlaceText);
        // Stopover texts are trimmed and joined with a full-width comma, e.g. "A" and "B" give
        // "A，B". Blank entries were already rejected above, so the text is empty only when the
        // list is empty, and then the stopover row and its divider are hidden.
        StringBuilder stopover = new StringBuilder();
        for (int i = 0; i < stopoverEditList.size(); i++) {
            stopover.append(stopoverEditList.get(i).getStopoverEditText().getText().toString().trim());
            if (i != stopoverEditList.size() - 1) {
                stopover.append("，");
            }
        }
        String stopoverString = stopover.toString();
        if (TextUtils.isEmpty(stopoverString)) {
            stopoverLinearLayout.setVisibility(View.GONE);
            stopoverDivide.setVisibility(View.GONE);
        } else {
            stopoverLinearLayout.setVisibility(View.VISIBLE);
            stopoverDivide.setVisibility(View.VISIBLE);
            stopoverPlace.setText(stopoverString);
        }
        endPlace.setText(endPlaceText);
        userScope.setText(useScopeText);
        useDuration.setText(useDurationText);
        carUseType.setText(useCarType);
        useReason.setText(useCarReason);
        useBeizhu.setText(useCarBeizhu);
        // Keeps only the beans whose flag is exactly "1", in list order. A null or other flag
        // drops the bean from the car and driver text shown.
        List<ZhuanCheBean> realSelectedCar = new ArrayList<>();
        for (int i = 0; i < zhuanCheBeanList.size(); i++) {
            ZhuanCheBean zhuanCheBean = zhuanCheBeanList.get(i);
            if (!TextUtils.isEmpty(zhuanCheBean.getFlag())&&TextUtils.equals(zhuanCheBean.getFlag(),"1")) {
                realSelectedCar.add(zhuanCheBean);
            }
        }
        // Indexes run over the filtered list, so no comma is left at the end. For example, flags
        // "1","0","1" with car numbers X, Y, Z give "X，Z". The flag check inside is always true
        // here because the list was already filtered.
        StringBuilder carName = new StringBuilder();
        for (int i = 0; i < realSelectedCar.size(); i++) {
            ZhuanCheBean zhuanCheBean = realSelectedCar.get(i);
            if (!TextUtils.isEmpty(zhuanCheBean.getFlag())&&TextUtils.equals(zhuanCheBean.getFlag(),"1")) {
                carName.append(zhuanCheBean.getCarNo());
                if (i != realSelectedCar.size() - 1) {
                    carName.append("，");
                }
            }
        }
        selectedCar.setText(carName.toString());
        // Built in the same order as the car numbers, so the n-th driver shown belongs to the n-th
        // car.
        StringBuilder driverName = new StringBuilder();
        for (int i = 0; i < realSelectedCar.size(); i++) {
            ZhuanCheBean zhuanCheBean = realSelectedCar.get(i);
            if (!TextUtils.isEmpty(zhuanCheBean.getFlag())&&TextUtils.equals(zhuanCheBean.getFlag(),"1")) {
                driverName.append(zhuanCheBean.getDriverName());
                if (i != realSelectedCar.size() - 1) {
                    driverName.append("，");
                }
            }
        }
        selectedDriver.setText(driverName.toString());

        CarJsonBuilder.buildUseCarPersonJson(useCarPersonBeanList);

        // The car JSON is built from the full zhuanCheBeanList, not the filtered list. A VIP build
        // uses the watch variant and any other build uses the car-driver variant. It is fixed when
        // the dialog opens, so later changes to the beans are not sent.
        String carNoJson = "";
        if(CommonUtils.isVipVersion()){
            carNoJson = CarJsonBuilder.buildZhuanCheCarWatchJson(zhuanCheBeanList);
        }else{
            carNoJson = CarJsonBuilder.buildZhuanCheCarDriverJson(zhuanCheBeanList);
        }
        final String carJson = carNoJson;

        final String driverJson = CarJsonBuilder.buildZhuanCheDriverJson(zhuanCheBeanList);

        // Reads the stopover edit texts now, so changing them while the dialog is open does not
        // change what is sent.
        final String stopJson = CarJsonBuilder.buildStopoverEditJson(stopoverEditList);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new map is built on each click, so every click sends a complete, separate
                // request.
                Map<String, String> map = new HashMap<>();
                // Only an update (isAdd false) names the existing application by id and serial
                // number.
                if(!isAdd){
                    map.put("applyId", applyId);
                    map.put("applySn", applySn);
                }

                // The service organ fields are sent only when outerFlag is exactly "1". The same
                // check picks the outer VIP endpoint below.
                if (!TextUtils.isEmpty(outerFlag) && TextUtils.equals("1", outerFlag)) {
                    map.put("serviceOrganId", serviceorganid);
                    map.put("serviceOrganName", servicename);
                }

                // Non-VIP builds always tag the order entry. They also send ensureScope, but only
                // when the scope row was shown: INSIDE or OUTSIDE, following ensureScopeInside.
                if(!CommonUtils.isVipVersion()){
                    map.put("orderEntry", "PROFESSION_CAR");
                }
                if(!CommonUtils.isVipVersion() && showEnsureScope){
                    if(ensureScopeInside){
                        map.put("ensureScope","INSIDE");
                    }else{
                        map.put("ensureScope","OUTSIDE");
                    }
                }
                // useScope, carType, startTime and useTime are the raw values, but times gets
                // useDurationText, the same text shown in the dialog. selectCarType is always
                // CARNO.
                map.put("scope",useScope);
                map.put("deptId", deptId);
                map.put("deptName", deptName);
                map.put("applyUserId", applyUserId);
                map.put("applyUserRealName", applyUserRealName);
                map.put("applyUserPhone", applyUserPhone);
                map.put("num", personNum);
                map.put("startTime", startTime);
                map.put("endTime", useTime);
                map.put("times", useDurationText);
                map.put("type", carType);
                map.put("reason", useCarReason);
                map.put("selectCarType", "CARNO");
                map.put("carJson", carJson);
                map.put("note", useCarBeizhu);
                map.put("driverJson", driverJson);
                map.put("upPlace", startPlaceText);
                map.put("viaPlaceJson", stopJson);
                map.put("downPlace", endPlaceText);
                if (!TextUtils.isEmpty(picUrl) && !TextUtils.equals("null", picUrl)) {
                    map.put("emergencySendCarImg", picUrl);
                }

                //判断是否可往返
                if(wf){
                    map.put("isComeBack", "YES");
                }else{

                    map.put("isComeBack", "NO");
                }
                // The job and level of the car user are sent under the applicant field names.
                map.put("applyUserJobNo",useCarPersonJob);
                map.put("applyUserDuty", useCarPersonLevel);

                // isNeedDriver is left out entirely unless that choice was shown. When it is sent,
                // isZhuanChe true maps to YES.
                if(isShowIsNeedDriver){
                    if(isZhuanChe){
                        map.put("isNeedDriver", "YES");
                    }else {
                        map.put("isNeedDriver", "NO");
                    }
                }

                // Reads the static fields, so this sends the values from the latest call to the
                // method, not always the ones this dialog was opened with.
                if(ApplyConfirmDialog.hasExpenseProject){
                    map.put("expenseProjectNo", ApplyConfirmDialog.expenseProjectNo);
                }

                RequestTask task = new RequestTask(activity, null);
                task.setMode(0);
                // The callback's map parameter hides the request map. Inside it, map is the parsed
                // server response.
                task.setCallback(new RequestTask.RequestCallback() {
                    @Override
                    public void onResult(Map<String, Object> map, Map<String, String> headers) {

                        try {
                            // A missing result or message key makes toString throw. The catch
                            // below turns that into the data_exception message.
                            String result = map.get("result").toString();
                            String message = map.get("message").toString();

                            // On success the dialog is dismissed before the host activity
                            // finishes, so the dialog does not outlive its activity.
                            if("success".equals(result)){
                                CommonUtils.showMessage(activity, message);
                                customerDialog.dismiss();
                                activity.finish();
                            }else{
                                // VIP builds only show the server message. Other builds first look
                                // in the model JSON for a service-hours refusal.
                                if(CommonUtils.isVipVersion()){
                                    CommonUtils.showMessage(activity, message);
                                }else {
                                    // The model is cast to String, so a non-string model throws
                                    // and ends in the catch block.
                                    Map<String, Object> modelMap = JsonUtils.jsonToMap((String) map.get("model"));
                                    if(modelMap != null){
                                        if(modelMap.get("isCanApplyOrder") != null){
                                            String isCanApplyOrder = (String) modelMap.get("isCanApplyOrder");
                                            if(!JsonUtils.isNullOrEmpty(isCanApplyOrder)){
                                                // Only the exact value NO dismisses the dialog and
                                                // opens the service-center tip screen with the start
                                                // and end service times. The activity stays open.
                                                // Every other case shows the server message and
                                                // keeps the dialog open.
                                                if(TextUtils.equals("NO",isCanApplyOrder)){
                                                    String startServiceTime =(String) modelMap.get("startServiceTime");
                                                    String endServiceTime =(String) modelMap.get("endServiceTime");
                                                    customerDialog.dismiss();
                                                    ServiceCenterFailTipActivity.start(activity,startServiceTime,endServiceTime);
                                                }else {
                                                    CommonUtils.showMessage(activity, message);
                                                }
                                            }else{
                                                CommonUtils.showMessage(activity, message);
                                            }
                                        }else{
                                            CommonUtils.showMessage(activity, message);
                                        }
                                    }else{
                                        CommonUtils.showMessage(activity, message);
                                    }
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            CommonUtils.showMessage(activity, activity.getString(R.string.data_exception));
                        }

                    }
                });

                // New applications from a VIP build go to the outer endpoint when outerFlag is "1"
                // and the normal profession endpoint when it is "0". For any other outerFlag value
                // nothing is sent and the dialog stays open with no feedback. Non-VIP builds
                // always use the V2 add endpoint.
                if (isAdd) {

                    if (CommonUtils.isVipVersion()) {
                        if (!TextUtils.isEmpty(outerFlag) && TextUtils.equals("1", outerFlag)) {
                            task.execute(CarEasyApiConstants.doOuterProfessionCarSendCarUrl, map);
                        } else if (!TextUtils.isEmpty(outerFlag) && TextUtils.equals("0", outerFlag)) {
                            task.execute(CarEasyApiConstants.doProfessionCarSendCarUrl, map);
                        }
                    } else {
                        task.execute(CarEasyApiConstants.doAddApplyV2Url2, map);
                    }
                } else {
                    // Updates use the same endpoint for every build and outerFlag value.
                    task.execute(CarEasyApiConstants.doUpdateApplyUrl, map);
                }

            }
        });

        // Cancel only dismisses the dialog: nothing is sent, and the activity and the static
        // fields are left unchanged.
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customerDialog.dismiss();
            }
        });
    }


}
