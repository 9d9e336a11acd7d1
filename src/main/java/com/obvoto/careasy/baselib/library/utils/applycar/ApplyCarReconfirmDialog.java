/*
 * Lets the user check an apply-car order in a dialog before sending it to the server. First, every
 * stopover field must have text; if one is blank, a toast is shown and nothing else happens. Next,
 * a confirmation dialog is inflated and filled from the arguments, sections are shown or hidden by
 * the boolean flags, and a warning appears when the number of passengers is larger than the total
 * seats of the chosen cars or car types. The passenger, car, car type, driver and stopover lists
 * are turned into JSON strings through CarJsonBuilder once, when the dialog opens. On submit, the
 * start time is checked, a parameter map is built, and the request goes to an endpoint chosen by
 * isModifyOrder, MVC mode, organId and the consumer-cancel flag; the result decides whether to
 * finish the activity, show a toast or open the service-time tip screen.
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
import com.obvoto.careasy.baselib.base.baseadapter.bean.CarTypeBaseDTO;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.activity.ServiceCenterFailTipActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.ApplyCarBaseBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.CarTypeBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.StopoverBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.UseCarPersonBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.UserBaseBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.adapter.ImageAdapter;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.ImageDetailBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.ModifyCancleOrderFinishEvent;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.ModifyOrderFinishEvent;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DateUtils2;
import com.obvoto.careasy.baselib.view.NoScrollGridView;

import org.greenrobot.eventbus.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Shows the dialog in which an apply-car order is checked before it is submitted.
 */
public class ApplyCarReconfirmDialog {

    /**
     * stopoverList, ycrArray, carList and driverList are iterated with no null check, and so is
     * selectedCarTypeList when isSelectCarType is true, so all of them must be non-null; only
     * uriList is checked for null. Every value is final so the click listeners can capture it, and
     * the submit listener reads these captured values rather than the live form.
     */
    public static void showReconfirmDialog(final boolean isModifyOrder, final String orderId, final String orderSn, final Activity activity,
                                           final String applyDeptId, final String applyDeptName, final String applyPersonId, final String applyPersonName,
                                           final String applyPersonPhone, final List<UseCarPersonBean> ycrArray, final String numText, final String startTimeText,
                                           final String startTime, final String endTimeText, final String endTime, final String startPlace, final List<StopoverBean> stopoverList,
                                           final String endPlace, final String isProjectText, final String projectCode, final String timesText, final String useCarTypeText, final String carType,
                                           final String reasonText, final String beizhuText, List<ApplyCarBaseBean> carList, List<UserBaseBean> driverList, final boolean isBack,
                                           final String recipientText, final String qianpiText, final String applyPersonNum, final String applyPersonDuty, final boolean isNeedDriver,
                                           final boolean isNeedDriverVisibility, final List<String> uriList, final boolean isChooseCar, final boolean isChooseDriver,
                                           final boolean isSelectCarType, final List<CarTypeBean> selectedCarTypeList, final boolean isHideApplyUseCarTime, final String organId,
                                           final boolean isConsumerCancelApplyFromOwnCompanyCar,
                                           final boolean isEnsureScope, final boolean ensureScope) {

        // Validation happens before any view is inflated, so one blank stopover (blank after
        // trimming) stops the method and no dialog is shown. Because of this check, every stopover
        // name joined further down is non-empty.
        for (int i = 0; i < stopoverList.size(); i++) {
            StopoverBean stopoverBean = stopoverList.get(i);
            if (TextUtils.isEmpty(stopoverBean.getStopoverEditText().getText().toString().trim())) {
                CommonUtils.showToastRes(activity, R.string.stopover_completed);
                return;
            }
        }

        View conentDialogView = View.inflate(activity, R.layout.car_easy_apply_car_reconfig_sure_dialog, null);

        // The dialog reference is final so that the cancel button, the submit button and the
        // request callback can each dismiss it.
        final Dialog reConfirmDialog = CommonUtils.createDialog(activity, conentDialogView, 1.0F);

        TextView title = conentDialogView.findViewById(R.id.title);
        title.setText(activity.getString(R.string.please_check_order_detail));

        TextView requestCarDept_dialog = conentDialogView.findViewById(R.id.request_car_dept_dialog);
        TextView requestCarPhone_dialog = conentDialogView.findViewById(R.id.request_car_phone_dialog);
        TextView useCarPerson_dialog = conentDialogView.findViewById(R.id.use_car_person_dialog);
        TextView usePersonNum_dialog = conentDialogView.findViewById(R.id.use_person_num_dialog);
        TextView startTime_dialog = conentDialogView.findViewById(R.id.start_time_dialog);
        TextView endTime_dialog = conentDialogView.findViewById(R.id.end_time_dialog);
        TextView startPlace_dialog = conentDialogView.findViewById(R.id.start_place_dialog);
        TextView stopoverPlace_dialog = conentDialogView.findViewById(R.id.stopover_place_dialog);
        LinearLayout stopoverLinearLayout = conentDialogView.findViewById(R.id.stopoverLinearLayout);
        TextView endPlace_dialog = conentDialogView.findViewById(R.id.end_place_dialog);
        TextView useScope_dialog = conentDialogView.findViewById(R.id.use_scope_dialog);
        TextView useDuration_dialog = conentDialogView.findViewById(R.id.use_duration_dialog);
        TextView useCarType_dialog = conentDialogView.findViewById(R.id.use_car_type_dialog);
        TextView reason_dialog = conentDialogView.findViewById(R.id.use_car_reason_dialog);
        TextView beizhu_dialog = conentDialogView.findViewById(R.id.use_car_beizhu_dialog);
        TextView selectCar_tv = conentDialogView.findViewById(R.id.use_selected_car_dialog);
        TextView selectDriver_tv = conentDialogView.findViewById(R.id.use_car_selected_driver_dialog);

        LinearLayout ll_user = conentDialogView.findViewById(R.id.ll_user);
        Button submit_dialog = conentDialogView.findViewById(R.id.submit_dialog);
        Button cancel_button = conentDialogView.findViewById(R.id.cancel_button);

        LinearLayout llChooseDriver = conentDialogView.findViewById(R.id.chooseDriver);
        LinearLayout llDriver = conentDialogView.findViewById(R.id.ll_driver_content);
        View divide = conentDialogView.findViewById(R.id.divide);

        LinearLayout ll_wf = conentDialogView.findViewById(R.id.ll_wf);
        TextView tv_wf = conentDialogView.findViewById(R.id.tv_wf);
        View divide_wf = conentDialogView.findViewById(R.id.divide_wf);

        LinearLayout ll_pic = conentDialogView.findViewById(R.id.ll_pic);

        LinearLayout ll_qianpi = conentDialogView.findViewById(R.id.ll_qianpi);
        TextView tv_qianpi = conentDialogView.findViewById(R.id.tv_qianpi);

        LinearLayout ll_peibeidriver = conentDialogView.findViewById(R.id.ll_peibeidriver);
        TextView tv_peibeidriver = conentDialogView.findViewById(R.id.tv_peibeidriver);
        View divide_peibeidriver = conentDialogView.findViewById(R.id.divide_peibeidriver);

        NoScrollGridView gridView = (NoScrollGridView) conentDialogView.findViewById(R.id.picgridView);
        LinearLayout llSelectCarType = conentDialogView.findViewById(R.id.selectcartype);
        View divide_choosecar = conentDialogView.findViewById(R.id.divide_choose_car);
        LinearLayout llCarContent = conentDialogView.findViewById(R.id.ll_car_content);

        LinearLayout ll_apply_use_car_time = conentDialogView.findViewById(R.id.ll_apply_use_time);
        LinearLayout ll_protection = conentDialogView.findViewById(R.id.ll_protection);
        TextView tv_ensure_scope = conentDialogView.findViewById(R.id.tv_ensure_scope);
        final LinearLayout ll_user_num_tip = conentDialogView.findViewById(R.id.ll_user_num_tip);
        final TextView tv_user_num_tip = conentDialogView.findViewById(R.id.tv_user_num_tip);

        // ensureScope only decides which label text is used; isEnsureScope decides whether the
        // protection row is shown at all. Both flags together also control the ensureScope request
        // parameter on submit.
        if (ensureScope) {
            tv_ensure_scope.setText(activity.getString(R.string.scope_protection_nei));
        } else {
            tv_ensure_scope.setText(activity.getString(R.string.scope_protection_wai));
        }
        if (isEnsureScope) {
            ll_protection.setVisibility(View.VISIBLE);
        } else {
            ll_protection.setVisibility(View.GONE);
        }

        if (isHideApplyUseCarTime) {
            ll_apply_use_car_time.setVisibility(View.GONE);
        } else {
            ll_apply_use_car_time.setVisibility(View.VISIBLE);
        }

        // These are defaults. ll_pic is set again just below, depending on whether uriList has
        // entries. ll_qianpi stays hidden, even though tv_qianpi still receives qianpiText later.
        ll_wf.setVisibility(View.VISIBLE);
        ll_pic.setVisibility(View.VISIBLE);
        divide_wf.setVisibility(View.VISIBLE);
        ll_qianpi.setVisibility(View.GONE);
        // The round-trip flag picks both the label and its colour. The same flag is sent as
        // isComeBack YES/NO on submit.
        if (isBack) {
            tv_wf.setText(activity.getString(R.string.wangfang));
            tv_wf.setTextColor(activity.getResources().getColor(R.color.c5));
        } else {
            tv_wf.setText(activity.getString(R.string.dancheng));
            tv_wf.setTextColor(activity.getResources().getColor(R.color.c9));
        }
        if (isNeedDriver) {
            tv_peibeidriver.setText(activity.getString(R.string.shi));
            tv_peibeidriver.setTextColor(activity.getResources().getColor(R.color.c5));
        } else {
            tv_peibeidriver.setText(activity.getString(R.string.fou));
            tv_peibeidriver.setTextColor(activity.getResources().getColor(R.color.c9));
        }
        if (isNeedDriverVisibility) {
            ll_peibeidriver.setVisibility(View.VISIBLE);
            divide_peibeidriver.setVisibility(View.VISIBLE);
        } else {
            ll_peibeidriver.setVisibility(View.GONE);
            divide_peibeidriver.setVisibility(View.GONE);
        }
        // Each image URI becomes an ImageDetailBean for the grid adapter. A null or empty uriList
        // hides the picture row and leaves the grid with no adapter.
        List<ImageDetailBean> detailBeanList = new ArrayList<>();
        if (uriList == null || uriList.size() == 0) {
            ll_pic.setVisibility(View.GONE);
        } else {
            ll_pic.setVisibility(View.VISIBLE);
            for (int i = 0; i < uriList.size(); i++) {
                ImageDetailBean imageDetailBean = new ImageDetailBean();
                imageDetailBean.setImgUrl(uriList.get(i));
                detailBeanList.add(imageDetailBean);
            }
        }
        if (detailBeanList.size() != 0) {
            ImageAdapter adapter = new ImageAdapter(activity, detailBeanList, false);
            gridView.setAdapter(adapter);
        }
        // imgUrl is computed once here from the raw uriList and captured for submit; it is not
        // rebuilt from detailBeanList.
        final String imgUrl = CommonUtils.listToString(uriList);

        tv_qianpi.setText(qianpiText);
        requestCarDept_dialog.setText(applyPersonName);
        requestCarPhone_dialog.setText(applyPersonPhone);
        // Real names are joined with a full-width comma and no separator after the last one; for
        // example, names A, B and C give "A，B，C".
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < ycrArray.size(); i++) {
            sb.append(ycrArray.get(i).getUserRealName());
            if (i != ycrArray.size() - 1) {
                sb.append("，");
            }
        }
        // A StringBuilder turns a null name into the text "null", so a single passenger with no
        // real name gives exactly "null"; that case, like an empty list, hides the passenger row.
        if (!TextUtils.isEmpty(sb.toString()) && (!TextUtils.equals("null", sb.toString()))) {
            useCarPerson_dialog.setText(sb.toString());
            ll_user.setVisibility(View.VISIBLE);
        } else {
            useCarPerson_dialog.setText("");
            ll_user.setVisibility(View.GONE);
        }
        usePersonNum_dialog.setText(numText);
        startTime_dialog.setText(startTimeText);
        endTime_dialog.setText(endTimeText);
        startPlace_dialog.setText(startPlace);

        // Names are read again from the stopover EditTexts at this point. Because of the check at
        // the top, the joined text is empty only when stopoverList has no entries, and then the
        // stopover row is hidden.
        String stopoverPlace = "";
        StringBuilder stopoverPlaceSB = new StringBuilder();
        for (int i = 0; i < stopoverList.size(); i++) {
            StopoverBean stopoverBean = stopoverList.get(i);
            stopoverPlaceSB.append(stopoverBean.getStopoverEditText().getText().toString().trim());
            if (i != stopoverList.size() - 1) {
                stopoverPlaceSB.append("，");
            }
        }
        stopoverPlace = stopoverPlaceSB.toString();
        if (TextUtils.isEmpty(stopoverPlace)) {
            stopoverLinearLayout.setVisibility(View.GONE);
        } else {
            stopoverLinearLayout.setVisibility(View.VISIBLE);
            stopoverPlace_dialog.setText(stopoverPlace);
        }
        endPlace_dialog.setText(endPlace);
        useScope_dialog.setText(isProjectText);
        useDuration_dialog.setText(timesText);
        useCarType_dialog.setText(useCarTypeText);
        reason_dialog.setText(reasonText);
        beizhu_dialog.setText(beizhuText);

        // Duplicate car types are removed by carTypeId, keeping the first one seen and the
        // original order; for example, ids X, Y, X give X, Y. Only the displayed text uses this
        // de-duplicated list; the seat count further down goes through the full
        // selectedCarTypeList.
        if (isSelectCarType) {
            List<CarTypeBean> uniqueCarTypeBeans = new ArrayList<>();
            for (int i = 0; i < selectedCarTypeList.size(); i++) {
                CarTypeBean carTypeBean = selectedCarTypeList.get(i);
                if (i == 0) {
                    uniqueCarTypeBeans.add(carTypeBean);
                } else {
                    boolean existList = false;
                    for (int j = 0; j < uniqueCarTypeBeans.size(); j++) {
                        CarTypeBean uniqueBean = uniqueCarTypeBeans.get(j);
                        if (TextUtils.equals(carTypeBean.getCarTypeId(), uniqueBean.getCarTypeId())) {
                            existList = true;
                            break;
                        }
                    }
                    if (!existList) {
                        uniqueCarTypeBeans.add(carTypeBean);
                    }
                }
            }
            //是车型
            StringBuilder carSB = new StringBuilder();
            for (int i = 0; i < uniqueCarTypeBeans.size(); i++) {
                carSB.append(uniqueCarTypeBeans.get(i).getCarType());
                if (i != uniqueCarTypeBeans.size() - 1) {
                    carSB.append("，");
                }
            }
            selectCar_tv.setText(carSB.toString());
        } else {
            // When car types are not being selected, the plate numbers of carList are shown
            // instead, even if isChooseCar is false; in that case the car section is hidden
            // further down.
            StringBuilder carSB = new StringBuilder();
            for (int i = 0; i < carList.size(); i++) {
                carSB.append(carList.get(i).getCarNo());
                if (i != carList.size() - 1) {
                    carSB.append("，");
                }
            }
            selectCar_tv.setText(carSB.toString());
        }

        // Driver names are joined the same way and always written to the view; whether the view is
        // seen depends on isChooseDriver.
        StringBuilder driverSB = new StringBuilder();
        for (int i = 0; i < driverList.size(); i++) {
            driverSB.append(driverList.get(i).getRealName());
            if (i != driverList.size() - 1) {
                driverSB.append("，");
            }
        }
        selectDriver_tv.setText(driverSB.toString());

        // When numText is not a valid integer, the exception is ignored and the count stays 0. A
        // count of 0 turns off the over-capacity warning below.
        int usePersonCount = 0;
        try {
            usePersonCount = Integer.parseInt(numText);
        } catch (NumberFormatException e) {
        }
        boolean userNumTip = false;
        int seatCount = 0;
        // Total capacity is worked out only in car-type mode or plate-number mode. Any missing or
        // unparseable seat number sets isOk and stops the loop, and then no warning is shown,
        // because a partial total would be too low.
        if (isSelectCarType) {
            //选车型
            if (selectedCarTypeList.size() != 0) {
                boolean isOk = false;
                seatCount = 0;
                for (int j = 0; j < selectedCarTypeList.size(); j++) {
                    CarTypeBean carTypeBean = selectedCarTypeList.get(j);
                    String seatStr = carTypeBean.getSeatNum();
                    int carCount = carTypeBean.getSelectedCount();
                    if (JsonUtils.isEmpty(seatStr)) {
                        isOk = true;
                        break;
                    }
                    try {
                        int seat = Integer.parseInt(seatStr);
                        // Each car type adds its seats times the number of cars selected; for
                        // example, a 5-seat type with 2 cars and a 7-seat type with 1 car give 5*2
                        // + 7*1 = 17.
                        seatCount += seat * carCount;
                    } catch (NumberFormatException e) {
                        isOk = true;
                        break;
                    }
                }
                if (!isOk) {
                    // The warning needs both counts to be non-zero and more passengers than seats;
                    // for example, numText "20" against 17 seats sets the warning, while 17
                    // against 17 does not.
                    if ((usePersonCount != 0 && seatCount != 0) && (usePersonCount > seatCount)) {
                        userNumTip = true;
                    }
                }
            }
        } else if (isChooseCar) {
            //选车牌号
            if (carList.size() != 0) {
                boolean isOk = false;
                seatCount = 0;
                for (int j = 0; j < carList.size(); j++) {
                    String seatStr = "";
                    // In plate-number mode each car adds its own seat count once. A car without a
                    // CarTypeBaseDTO leaves seatStr empty, and that stops the total.
                    CarTypeBaseDTO carTypeBaseDTO = carList.get(j).getCarTypeBaseDTO();
                    if (carTypeBaseDTO != null) {
                        seatStr = carTypeBaseDTO.getSeatNum();
                    }
                    if (JsonUtils.isEmpty(seatStr)) {
                        isOk = true;
                        break;
                    }
                    try {
                        int seat = Integer.parseInt(seatStr);
                        seatCount += seat;
                    } catch (NumberFormatException e) {
                        isOk = true;
                        break;
                    }
                }

                if (!isOk) {
                    if ((usePersonCount != 0 && seatCount != 0) && (usePersonCount > seatCount)) {
                        userNumTip = true;
                    }
                }
            }
        }

        // The passenger count and the seat total are passed as strings into the format arguments
        // of apply_user_num_tip; with the example above they are "20" and "17". The warning only
        // informs the user and does not block submit.
        if (userNumTip) {
            ll_user_num_tip.setVisibility(View.VISIBLE);
            tv_user_num_tip.setText(activity.getString(R.string.apply_user_num_tip, "" + usePersonCount, "" + seatCount));
        } else {
            ll_user_num_tip.setVisibility(View.GONE);
        }

        // The JSON strings are built once, when the dialog opens, and captured by the submit
        // listener. Changes made to these lists after this point do not reach the request.
        final String useCarPersonList = CarJsonBuilder.buildUseCarPersonJson(ycrArray);

        final String selectedCarNoJson = CarJsonBuilder.buildCarListJson(carList);

        final String selectedCarTypeJson = CarJsonBuilder.buildCarTypeJson(selectedCarTypeList);

        final String selectDriverList = CarJsonBuilder.buildDriverBaseJson(driverList);

        final String stopoverPlaceNameJson = CarJsonBuilder.buildStopoverJson(stopoverList);

        // The car section is shown when either car types are selected or specific cars are chosen,
        // and hidden only when both are off.
        if (isSelectCarType) {
            llSelectCarType.setVisibility(View.VISIBLE);
            divide_choosecar.setVisibility(View.VISIBLE);
            llCarContent.setVisibility(View.VISIBLE);
        } else {
            if (isChooseCar) {
                llSelectCarType.setVisibility(View.VISIBLE);
                divide_choosecar.setVisibility(View.VISIBLE);

                llCarContent.setVisibility(View.VISIBLE);
            } else {
                llSelectCarType.setVisibility(View.GONE);
                divide_choosecar.setVisibility(View.GONE);

                llCarContent.setVisibility(View.GONE);
            }
        }

        if (isChooseDriver) {
            llChooseDriver.setVisibility(View.VISIBLE);
            llDriver.setVisibility(View.VISIBLE);
            divide.setVisibility(View.VISIBLE);
        } else {
            llChooseDriver.setVisibility(View.GONE);
            llDriver.setVisibility(View.GONE);
            divide.setVisibility(View.GONE);
        }

        submit_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // startTime must match the pattern year-month-day hour:minute. If it is empty or
                // cannot be parsed, startDate stays null and is passed to the validity check as it
                // is.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                Date startDate = null;
                try {
                    if (!TextUtils.isEmpty(startTime)) {
                        startDate = simpleDateFormat.parse(startTime);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Nothing is sent unless DateUtils2.isTimeValid accepts the start date with offset
                // 0. Every time submit is tapped, a new parameter map and a new RequestTask are
                // created.
                if (DateUtils2.isTimeValid(startDate, 0, activity)) {
                    Map<String, String> addOrEditApplyOrderParams = new HashMap<>();
                    // applyId and applySn are added only when isModifyOrder is false, which is the
                    // same case that sends the request to one of the update endpoints below.
                    if (!isModifyOrder) {
                        addOrEditApplyOrderParams.put("applyId", orderId);
                        addOrEditApplyOrderParams.put("applySn", orderSn);
                    }
                    // ensureScope is sent as INSIDE or OUTSIDE only outside MVC mode and only when
                    // the protection row is in use.
                    if (!CommonUtils.isMvcMode()) {
                        if (isEnsureScope) {
                            if (ensureScope) {
                                addOrEditApplyOrderParams.put("ensureScope", "INSIDE");
                            } else {
                                addOrEditApplyOrderParams.put("ensureScope", "OUTSIDE");
                            }
                        }
                    }
                    addOrEditApplyOrderParams.put("scope", projectCode);
                    addOrEditApplyOrderParams.put("deptId", applyDeptId);
                    addOrEditApplyOrderParams.put("deptName", applyDeptName);
                    addOrEditApplyOrderParams.put("applyUserId", applyPersonId);
                    addOrEditApplyOrderParams.put("applyUserRealName", applyPersonName);
                    addOrEditApplyOrderParams.put("applyUserPhone", applyPersonPhone);
                    addOrEditApplyOrderParams.put("ycrJson", useCarPersonList);
                    addOrEditApplyOrderParams.put("num", numText);
                    addOrEditApplyOrderParams.put("startTime", startTime);
                    addOrEditApplyOrderParams.put("endTime", endTime);

                    addOrEditApplyOrderParams.put("times", timesText);
                    addOrEditApplyOrderParams.put("type", carType);
                    addOrEditApplyOrderParams.put("reason", reasonText);
                    // selectCarType tells which JSON field is meaningful. In CARTYPE mode no
                    // carJson key is sent; in CARNO mode carJson is the chosen cars, or an empty
                    // JSON array when cars are not being chosen.
                    if (isSelectCarType) {
                        addOrEditApplyOrderParams.put("selectCarType", "CARTYPE");
                        addOrEditApplyOrderParams.put("carTypeJson", selectedCarTypeJson);
                    } else {
                        addOrEditApplyOrderParams.put("selectCarType", "CARNO");
                        if (isChooseCar) {
                            addOrEditApplyOrderParams.put("carJson", selectedCarNoJson);
                        } else {
                            addOrEditApplyOrderParams.put("carJson", "[]");
                        }
                    }
                    addOrEditApplyOrderParams.put("note", beizhuText);
                    // When no driver is being chosen, an empty JSON array is sent, so the
                    // driverJson key is always present.
                    if (isChooseDriver) {
                        addOrEditApplyOrderParams.put("driverJson", selectDriverList);
                    } else {
                        addOrEditApplyOrderParams.put("driverJson", "[]");
                    }

                    addOrEditApplyOrderParams.put("upPlace", startPlace);
                    addOrEditApplyOrderParams.put("viaPlaceJson", stopoverPlaceNameJson);
                    addOrEditApplyOrderParams.put("downPlace", endPlace);
                    // The image key is left out when the joined URL text is empty or is the
                    // literal text "null".
                    if (!TextUtils.isEmpty(imgUrl) && !TextUtils.equals("null", imgUrl)) {
                        addOrEditApplyOrderParams.put("imgUrl", imgUrl);
                    }

                    addOrEditApplyOrderParams.put("applyUserJobNo", applyPersonNum);
                    addOrEditApplyOrderParams.put("applyUserDuty", applyPersonDuty);
                    // isNeedDriver is sent only when its row is visible. When the row is hidden,
                    // the key is left out, rather than sent as NO.
                    if (isNeedDriverVisibility) {
                        if (isNeedDriver) {
                            addOrEditApplyOrderParams.put("isNeedDriver", "YES");
                        } else {
                            addOrEditApplyOrderParams.put("isNeedDriver", "NO");
                        }
                    }

                    if (isBack) {
                        addOrEditApplyOrderParams.put("isComeBack", "YES");
                    } else {
                        addOrEditApplyOrderParams.put("isComeBack", "NO");
                    }

                    // In the consumer-cancel case there are four flags: only the own-company-car
                    // flag is YES, and the other three are sent as NO. Outside this case none of
                    // the four keys is sent.
                    if (isConsumerCancelApplyFromOwnCompanyCar) {
                        addOrEditApplyOrderParams.put("isConsumerCancelApplyFromOwnCompanyCar", "YES");
                        addOrEditApplyOrderParams.put("isConsumerCancelApplyFromRent", "NO");
                        addOrEditApplyOrderParams.put("isConsumerCancelApplyFromService", "NO");
                        addOrEditApplyOrderParams.put("isConsumerCancelApplyFromEnsureCar", "NO");
                    }

                    // The callback is attached before execute is called so that the response
                    // cannot arrive with no handler.
                    RequestTask addOrEditOrderTask = new RequestTask(activity, null);
                    addOrEditOrderTask.setDialogMode(0);
                    addOrEditOrderTask.setCallback(new RequestTask.RequestCallback() {
                        @Override
                        public void onResult(Map<String, Object> result, Map<String, String> detailResult) {
                            try {
                                // A missing "result" or "message" key throws a
                                // NullPointerException. The catch block at the end turns it into
                                // the generic data_exception toast.
                                String status = result.get("result").toString();
                                String msg = result.get("message").toString();
                                // On success, a finish event is posted (the cancel event in the
                                // consumer-cancel case, otherwise the modify event, and only when
                                // isModifyOrder is false), and then the dialog is dismissed before
                                // its owning activity is finished.
                                if ("success".equals(status)) {
                                    CommonUtils.showToast(activity, msg);
                                    if (isConsumerCancelApplyFromOwnCompanyCar) {
                                        EventBus.getDefault().post(new ModifyCancleOrderFinishEvent());
                                    } else {
                                        if (!isModifyOrder) {
                                            EventBus.getDefault().post(new ModifyOrderFinishEvent());
                                        }
                                    }
                                    reConfirmDialog.dismiss();
                                    activity.finish();

                                } else {
                                    // In MVC mode a failure only shows the server message. Outside
                                    // MVC mode the "model" string is parsed so that a refusal
                                    // because of service hours can be told apart.
                                    if (CommonUtils.isMvcMode()) {
                                        CommonUtils.showToast(activity, msg);
                                    } else {
                                        // A "model" value that is not a String causes a
                                        // ClassCastException, which the same catch block handles.
                                        Map<String, Object> applyOrderResultMap = JsonUtils.parseToMap((String) result.get("model"));
                                        if (applyOrderResultMap != null) {
                                            String s = "";
                                            if (applyOrderResultMap.get("isCanApplyOrder") != null) {
                                                s = (String) applyOrderResultMap.get("isCanApplyOrder");
                                            }

                                            // Only the exact text "NO" in isCanApplyOrder sends
                                            // the user to ServiceCenterFailTipActivity with the
                                            // start and end service times from the model. An empty
                                            // value, a missing key or any other value falls back
                                            // to a toast.
                                            if (JsonUtils.isEmpty(s) || !TextUtils.equals("NO", s)) {
                                                CommonUtils.showToast(activity, msg);
                                            } else {
                                                String start = (String) applyOrderResultMap.get("startServiceTime");
                                                String end = (String) applyOrderResultMap.get("endServiceTime");
                                                reConfirmDialog.dismiss();
                                                ServiceCenterFailTipActivity.start(activity, start, end);
                                            }
                                        } else {
                                            CommonUtils.showToast(activity, msg);
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                // Any exception thrown while reading the response ends up here;
                                // the dialog stays open, so the user can try again.
                                e.printStackTrace();
                                CommonUtils.showToast(activity, activity.getString(R.string.data_exception));
                            }
                        }
                    });

                    // The endpoint is chosen by isModifyOrder first, and then by MVC mode. When
                    // isModifyOrder is true, the add URL for the current mode is used.
                    if (isModifyOrder) {
                        if (CommonUtils.isMvcMode()) {
                            addOrEditOrderTask.execute(CarEasyApiConstants.mvcDoAddApplyUrl, addOrEditApplyOrderParams);
                        } else {
                            addOrEditOrderTask.execute(CarEasyApiConstants.doAddApplyV2Url2, addOrEditApplyOrderParams);
                        }
                    } else {
                        // In the consumer-cancel case the request is executed only in MVC mode.
                        if (isConsumerCancelApplyFromOwnCompanyCar) {
                            if (CommonUtils.isMvcMode()) {
                                addOrEditOrderTask.execute(CarEasyApiConstants.doUpdateConsumerCancelApplyUrl, addOrEditApplyOrderParams);
                            }
                        } else {
                            // A non-empty organId selects the centralized-dispatch update URL,
                            // again only in MVC mode. With no organId, the update URL for the
                            // current mode is used.
                            if (!JsonUtils.isEmpty(organId)) {
                                //是集团调度
                                if (CommonUtils.isMvcMode()) {
                                    addOrEditOrderTask.execute(CarEasyApiConstants.doUpdateCentralizeDispatchUrl, addOrEditApplyOrderParams);
                                }
                            } else {
                                if (CommonUtils.isMvcMode()) {
                                    addOrEditOrderTask.execute(CarEasyApiConstants.doUpdateApplyUrl, addOrEditApplyOrderParams);
                                } else {
                                    addOrEditOrderTask.execute(CarEasyApiConstants.doUpdateApplyV2Url, addOrEditApplyOrderParams);
                                }
                            }
                        }
                    }
                }
            }
        });

        // Cancel only closes the dialog. The activity and its form stay as they were, so the user
        // can edit and open the dialog again.
        cancel_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reConfirmDialog.dismiss();
            }
        });
    }
}
