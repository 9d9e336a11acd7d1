/*
 * Shows a confirmation dialog for a vehicle application, filled from values the caller has already
 * collected, and sends those values to the server on submit. showReconfigSureDialog first checks
 * every stopover field, then fills the dialog's text views and builds the car, driver and stopover
 * JSON through CarJsonBuilder. All of this is captured by the submit listener. That listener
 * builds the request parameters and picks an endpoint based on whether the application is new or
 * an edit and on the service point flag. It then handles the reply by finishing the activity,
 * opening ServiceCenterFailTipActivity, or showing the server message.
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
import java.util.List;
import java.util.Map;

/**
 * Holds a single static method, so no state is kept between calls; each call inflates its own
 * layout and dialog.
 */
public class ApplyCarDialogUtil {
    /**
     * @param isNewApplyCar             true为用车申请，false为修改申请
     * @param applyId                   用车申请ID
     * @param applySn                   用车申请SN码
     * @param showDialogContext         上下文
     * @param apply_deptId              用车部门ID
     * @param apply_deptName            用车部门名称
     * @param apply_userId              申请人ID
     * @param apply_userRealName        申请人姓名
     * @param apply_userPhone           申请人手机
     * @param useCarPersonList          用车人列表
     * @param useNum                    用车人数
     * @param showStarttime             显示在界面上的用车开始时间
     * @param useCarDateSelect          用车开始时间
     * @param showEndTime               显示在界面上的用车结束时间
     * @param useCarEndDateSelect       用车截止时间
     * @param startPlace                起点
     * @param stopoverBeanList          途经地列表
     * @param endPlace                  终点
     * @param useCarTimeRangeSelect     用车时间范围(显示在界面上的时间范围)
     * @param useCarTimeRange_XX        用车时间范围(计算出来的时间范围)
     * @param useCarTime                用车时长
     * @param useCarTypeSelect          用车类型(界面展示出来)
     * @param useCarType                用车类型(计算出来的)
     * @param useCarReasonSelect        用车事由
     * @param useCarBeiZhuSelect        用车备注
     * @param zhuanCheBeanList          转车列表
     * @param serviceCenterCarId        用车服务中心ID
     * @param serviceCenterCarName      用车服务中心名称
     * @param serviceOrganFlag          标记(flag=1 有服务点，flag=0 没有)
     * @param hasServiceCenter          未使用
     * @param isComeBack                是否需要返程
     * @param applyUserJobNo            工号
     * @param applyUserDuty             职务
     * @param isNeedDriver              是否需要司机
     * @param hasNeedDriverFlag         是否提交是否需要司机
     * @param finalPaths                拍摄照片路径
     */
    public static void showReconfigSureDialog(boolean isNewApplyCar, final String applyId, final String applySn, final Activity showDialogContext,
                                              final String
                                                      apply_deptId, final String apply_deptName, final String apply_userId, final String apply_userRealName, final String apply_userPhone,
                                              List<UseCarPersonBean> useCarPersonList,
                                              String useNum,
                                              String showStarttime,
                                              final String useCarDateSelect,
                                              String showEndTime,
                                              final String useCarEndDateSelect,
                                              final String startPlace,
                                              List<StopoverBean> stopoverBeanList,
                                              final String endPlace,
                                              String useCarTimeRangeSelect,
                                              final String useCarTimeRange_XX,
                                              final String useCarTime, String useCarTypeSelect, final String useCarType,
                                              final String useCarReasonSelect, final String useCarBeiZhuSelect,
                                              List<ZhuanCheBean> zhuanCheBeanList,
                                              final String serviceCenterCarId,
                                              final String serviceCenterCarName,
                                              final String serviceOrganFlag,
                                              String hasServiceCenter, final boolean isComeBack, final String applyUserJobNo, final String applyUserDuty,
                                              final boolean isNeedDriver, final boolean hasNeedDriverFlag,
                                              List<String> finalPaths) {

        // A stopover whose text is blank after trimming stops everything here with a toast, and no
        // dialog is created. Because of this, every stopover joined further down is non-empty.
        for (StopoverBean stopoverBean : stopoverBeanList) {
            String stopoverSelect = stopoverBean.getStopoverEditText().getText().toString().trim();
            if (TextUtils.isEmpty(stopoverSelect)) {
                CommonUtils.showToast(showDialogContext, R.string.stopover_completed);
                return;
            }
        }

        View dialogView = View.inflate(showDialogContext, R.layout.car_easy_apply_car_reconfig_sure_dialog_dxbz, null);
        final Dialog dialog = CommonUtils.createDialog(showDialogContext, dialogView, 1);

        final TextView title = (TextView) dialogView.findViewById(R.id.title);
        title.setText(showDialogContext.getString(R.string.please_check_order_detail));
        LinearLayout ll_wf = (LinearLayout) dialogView.findViewById(R.id.ll_wf);
        TextView tv_wf = (TextView) dialogView.findViewById(R.id.tv_wf);
        View divide_wf = dialogView.findViewById(R.id.divide_wf);
        LinearLayout llPic = (LinearLayout) dialogView.findViewById(R.id.ll_pic);
        NoScrollGridView gridView = (NoScrollGridView) dialogView.findViewById(R.id.picgridView);

        TextView request_car_dept_dialog = (TextView) dialogView.findViewById(R.id.request_car_dept_dialog);
        TextView request_car_phone_dialog = (TextView) dialogView.findViewById(R.id.request_car_phone_dialog);
        TextView use_person_num_dialog = (TextView) dialogView.findViewById(R.id.use_person_num_dialog);
        TextView start_time_dialog = (TextView) dialogView.findViewById(R.id.start_time_dialog);
        TextView end_time_dialog = (TextView) dialogView.findViewById(R.id.end_time_dialog);
        TextView start_place_dialog = (TextView) dialogView.findViewById(R.id.start_place_dialog);
        TextView stopover_place_dialog = (TextView) dialogView.findViewById(R.id.stopover_place_dialog);

        LinearLayout stopoverLinearLayout = (LinearLayout) dialogView.findViewById(R.id.stopoverLinearLayout);
        View stopoverDivide = dialogView.findViewById(R.id.stopoverDivide);

        TextView end_place_dialog = (TextView) dialogView.findViewById(R.id.end_place_dialog);
        TextView use_scope_dialog = (TextView) dialogView.findViewById(R.id.use_scope_dialog);
        TextView use_duration_dialog = (TextView) dialogView.findViewById(R.id.use_duration_dialog);
        TextView use_car_type_dialog = (TextView) dialogView.findViewById(R.id.use_car_type_dialog);
        TextView use_car_reason_dialog = (TextView) dialogView.findViewById(R.id.use_car_reason_dialog);
        TextView use_car_beizhu_dialog = (TextView) dialogView.findViewById(R.id.use_car_beizhu_dialog);
        TextView use_selected_car_dialog = (TextView) dialogView.findViewById(R.id.use_selected_car_dialog);
        TextView use_selected_driver_dialog = (TextView) dialogView.findViewById(R.id.use_car_selected_driver_dialog);
        Button submit = (Button) dialogView.findViewById(R.id.submit_dialog);
        Button cancel = (Button) dialogView.findViewById(R.id.cancel_button);
        // The round-trip row and the picture row are forced visible first. The picture row is
        // hidden again just below when there are no photos.
        ll_wf.setVisibility(View.VISIBLE);
        divide_wf.setVisibility(View.VISIBLE);
        llPic.setVisibility(View.VISIBLE);

        // Both the label here and the isComeBack parameter sent on submit read this one value.
        // True shows the round-trip text in colour c5 and sends YES; false shows the one-way text
        // in colour c9 and sends NO.
        final boolean isWf = isComeBack;
        if (isWf) {
            tv_wf.setText(showDialogContext.getString(R.string.wangfang));
            tv_wf.setTextColor(showDialogContext.getResources().getColor(R.color.c5));
        } else {
            tv_wf.setText(showDialogContext.getString(R.string.dancheng));
            tv_wf.setTextColor(showDialogContext.getResources().getColor(R.color.c9));
        }
        List<ImageDetailBean> imageUrls = new ArrayList<ImageDetailBean>();
        // A null or empty path list hides the picture row. Otherwise each path becomes one
        // ImageDetailBean, so two paths give two grid items.
        if (null != finalPaths && finalPaths.size() != 0) {
            llPic.setVisibility(View.VISIBLE);
            for (int j = 0; j < finalPaths.size(); j++) {
                ImageDetailBean bean = new ImageDetailBean();
                bean.setImgUrl(finalPaths.get(j));
                imageUrls.add(bean);
            }
        } else {
            llPic.setVisibility(View.GONE);
        }
        // The grid only gets an adapter when there is at least one image; with none it stays empty
        // inside the hidden row.
        if (imageUrls.size() != 0) {
            gridView.setAdapter(new ImageAdapter(showDialogContext, imageUrls, false));
        }
        // The photo string is computed once, when the dialog opens, and captured by the submit
        // listener.
        final String imgUrl = CommonUtils.joinImageUrls(finalPaths);


        request_car_dept_dialog.setText(apply_deptName);
        request_car_phone_dialog.setText(apply_userPhone);
        StringBuilder stringBuilderPerson = new StringBuilder();
        for (int i = 0; i < useCarPersonList.size(); i++) {
            stringBuilderPerson.append(useCarPersonList.get(i).getUserRealName());
            if (i != useCarPersonList.size() - 1) {
                stringBuilderPerson.append("，");
            }
        }
        use_person_num_dialog.setText(useNum);
        start_time_dialog.setText(showStarttime);
        end_time_dialog.setText(showEndTime);
        start_place_dialog.setText(startPlace);
        // Stopover texts are joined with a full-width comma and no trailing separator, so
        // stopovers A and B give "A，B". Blank entries were rejected above, so the result is empty
        // only when the list itself is empty. In that case the stopover row and its divider are
        // hidden.
        StringBuilder stopoverStr = new StringBuilder();
        for (int i = 0; i < stopoverBeanList.size(); i++) {
            stopoverStr.append(stopoverBeanList.get(i).getStopoverEditText().getText().toString().trim());
            if (i != stopoverBeanList.size() - 1) {
                stopoverStr.append("，");
            }
        }
        String s = stopoverStr.toString();
        if (TextUtils.isEmpty(s)) {//为空时，隐藏掉经停
            stopoverLinearLayout.setVisibility(View.GONE);
            stopoverDivide.setVisibility(View.GONE);
        } else {
            stopoverLinearLayout.setVisibility(View.VISIBLE);
            stopoverDivide.setVisibility(View.VISIBLE);
            stopover_place_dialog.setText(s);
        }


        end_place_dialog.setText(endPlace);
        use_scope_dialog.setText(useCarTimeRangeSelect);
        use_duration_dialog.setText(useCarTime);//使用真实的用车时长
        use_car_type_dialog.setText(useCarTypeSelect);
        use_car_reason_dialog.setText(useCarReasonSelect);
        use_car_beizhu_dialog.setText(useCarBeiZhuSelect);

        // Only entries whose flag is exactly "1" are kept. The car and driver strings below are
        // built from this filtered list, so comparing the index with its size leaves no trailing
        // comma.
        List<ZhuanCheBean> zhuancheBeenAll = new ArrayList<ZhuanCheBean>();
        for (int k = 0; k < zhuanCheBeanList.size(); k++) {
            ZhuanCheBean zhuanCheBeanFor = zhuanCheBeanList.get(k);
            if (!TextUtils.isEmpty(zhuanCheBeanFor.getFlag()) && TextUtils.equals(zhuanCheBeanFor.getFlag(), "1")) {
                zhuancheBeenAll.add(zhuanCheBeanFor);
            }
        }

        // For two kept entries with car numbers X1 and X2 the text is "X1，X2". The driver line
        // below is built the same way from driver names.
        StringBuilder stringBuilderCar = new StringBuilder();
        for (int i = 0; i < zhuancheBeenAll.size(); i++) {
            ZhuanCheBean zhuanCheBeanOne = zhuancheBeenAll.get(i);
            if (!TextUtils.isEmpty(zhuanCheBeanOne.getFlag()) && TextUtils.equals(zhuanCheBeanOne.getFlag(), "1")) {
                stringBuilderCar.append(zhuanCheBeanOne.getCarNo());
                if (i != zhuancheBeenAll.size() - 1) {
                    stringBuilderCar.append("，");
                }
            }
        }
        use_selected_car_dialog.setText(stringBuilderCar.toString());

        StringBuilder stringBuilderDriver = new StringBuilder();
        for (int j = 0; j < zhuancheBeenAll.size(); j++) {
            ZhuanCheBean zhuanCheBeanOneDriver = zhuancheBeenAll.get(j);
            if (!TextUtils.isEmpty(zhuanCheBeanOneDriver.getFlag()) && TextUtils.equals(zhuanCheBeanOneDriver.getFlag(), "1")) {
                stringBuilderDriver.append(zhuanCheBeanOneDriver.getDriverName());
                if (j != zhuancheBeenAll.size() - 1) {
                    stringBuilderDriver.append("，");
                }
            }
        }
        use_selected_driver_dialog.setText(stringBuilderDriver.toString());

        CarJsonBuilder.buildUseCarPersonJson(useCarPersonList);
        // The car, driver and stopover JSON are built from the full, unfiltered car list and the
        // stopover fields' current text, once, when the dialog opens. The submit therefore sends
        // what the dialog showed, even if those fields change while it is open.
        final String carJsonStr = CarJsonBuilder.buildZhuanCheCarWatchJson(zhuanCheBeanList);
        final String driverJsonStr = CarJsonBuilder.buildZhuanCheDriverJson(zhuanCheBeanList);
        final String stopoverEditJsonStr = CarJsonBuilder.buildStopoverEditJson(stopoverBeanList);

        submit.setOnClickListener(new View.OnClickListener() {//点击提交按钮
            @Override
            public void onClick(View view) {
                // For an edit, applyId and applySn identify the existing application; a new
                // application sends neither.
                Map<String, String> params = new HashMap<>();
                if (!isNewApplyCar) {
                    params.put("applyId", applyId);
                    params.put("applySn", applySn);
                }
                // The service point id and name are sent only when serviceOrganFlag is exactly
                // "1". The same test chooses the endpoint at the bottom of this listener.
                if (!TextUtils.isEmpty(serviceOrganFlag) && TextUtils.equals("1", serviceOrganFlag)) {//有服务点时才提交服务点
                    params.put("serviceOrganId", serviceCenterCarId);
                    params.put("serviceOrganName", serviceCenterCarName);
                }
                // The computed range, the raw start and end dates and useCarType are what get
                // sent. Their display forms were only shown in the dialog.
                params.put("scope", useCarTimeRange_XX);
                params.put("deptId", apply_deptId);
                params.put("deptName", apply_deptName);
                params.put("applyUserId", apply_userId);
                params.put("applyUserRealName", apply_userRealName);
                params.put("applyUserPhone", apply_userPhone);
                params.put("num", useNum);
                params.put("startTime", useCarDateSelect);
                params.put("endTime", useCarEndDateSelect);
                params.put("times", useCarTime);
                params.put("type", useCarType);
                params.put("reason", useCarReasonSelect);
                params.put("selectCarType", "CARNO");
                params.put("carJson", carJsonStr);
                params.put("note", useCarBeiZhuSelect);
                params.put("driverJson", driverJsonStr);
                params.put("upPlace", startPlace);
                params.put("viaPlaceJson", stopoverEditJsonStr);
                params.put("downPlace", endPlace);
                // The photo key is left out when the joined string is empty or is the literal text
                // null.
                if (!TextUtils.isEmpty(imgUrl) && !TextUtils.equals("null", imgUrl)) {
                    params.put("emergencySendCarImg", imgUrl);
                }
                if (isWf) {
                    params.put("isComeBack", "YES");
                } else {
                    params.put("isComeBack", "NO");
                }

                params.put("applyUserJobNo", applyUserJobNo);
                params.put("applyUserDuty", applyUserDuty);

                // isNeedDriver is sent only when hasNeedDriverFlag is true. Otherwise the key is
                // absent rather than set to NO.
                if (hasNeedDriverFlag) {
                    if (isNeedDriver) {
                        params.put("isNeedDriver", "YES");
                    } else {
                        params.put("isNeedDriver", "NO");
                    }
                }

                // The request is tied to the activity and passed no progress view.
                RequestTask requestTask = new RequestTask(showDialogContext, null);
                requestTask.setMode(0);
                requestTask.setCallback(new RequestTask.RequestCallback() {
                    @Override
                    public void onResult(Map<String, Object> serviceResult, Map<String, String> addition) {
                        try {
                            // If result or message is missing, toString throws a
                            // NullPointerException. A model value that is not a String makes the
                            // cast below throw. Both end in the catch, which shows the data
                            // exception toast.
                            String result = serviceResult.get("result").toString();
                            String message = serviceResult.get("message").toString();
                            // On success the server message is shown, the dialog is closed, and
                            // the activity that opened it is finished.
                            if ("success".equals(result)) {
                                CommonUtils.showToast(showDialogContext, message);
                                dialog.dismiss();

                                showDialogContext.finish();

                            } else {
                                // On failure the model JSON is checked for isCanApplyOrder equal
                                // to NO. Only that case closes the dialog and opens
                                // ServiceCenterFailTipActivity with the centre's start and end
                                // service times. Every other failure just shows the server message
                                // and leaves the dialog open for another try.
                                Map<String, Object> modelMap = JsonUtils.parseMap((String) serviceResult.get("model"));
                                if (modelMap != null) {
                                    if (modelMap.get("isCanApplyOrder") != null) {
                                        String isCan = (String) modelMap.get("isCanApplyOrder");
                                        if (!JsonUtils.isBlank(isCan) && TextUtils.equals("NO", isCan)) {
                                            //不能下单
                                            String startTiem = (String) modelMap.get("startServiceTime");
                                            String endTime = (String) modelMap.get("endServiceTime");
                                            dialog.dismiss();

                                            ServiceCenterFailTipActivity.start(showDialogContext, startTiem, endTime);
                                        } else {
                                            CommonUtils.showToast(showDialogContext, message);
                                        }
                                    } else {
                                        CommonUtils.showToast(showDialogContext, message);
                                    }
                                } else {
                                    CommonUtils.showToast(showDialogContext, message);
                                }

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            CommonUtils.showToast(showDialogContext, showDialogContext.getString(R.string.data_exception));
                        }
                    }
                });
                // Edits always go to the update endpoint. New applications go to the centre
                // endpoint when the flag is "1" and to the plain endpoint when it is "0".
                if (isNewApplyCar) {
                    if (!TextUtils.isEmpty(serviceOrganFlag) && TextUtils.equals("1", serviceOrganFlag)) {//有服务点
                        requestTask.execute(CarEasyApiConstants.doCenterProfessionCarSendCarUrl, params);
                    } else if (!TextUtils.isEmpty(serviceOrganFlag) && TextUtils.equals("0", serviceOrganFlag)) {
                        requestTask.execute(CarEasyApiConstants.doProfessionCarSendCarUrl, params);
                    }
                } else {
                    requestTask.execute(CarEasyApiConstants.doUpdateApplyUrl, params);
                }
            }
        });

        // Cancel only closes the dialog; no request is made.
        cancel.setOnClickListener(new View.OnClickListener() {//点击取消按钮
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

}
