/*
 * Shows a confirmation dialog that summarizes a car application before it is sent, then submits
 * it. The single static method first rejects blank stopovers, then inflates the summary layout. It
 * fills the rows from its arguments and shows or hides sections according to the boolean flags. It
 * also compares the passenger count with the total seats of the chosen cars or car types. The
 * lists are turned into JSON strings while the dialog is built. Pressing confirm checks the start
 * time, puts every field into a parameter map and posts it through RequestTask; a "success" result
 * closes the dialog and finishes the activity.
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
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.ApplyCarBaseBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.CarTypeBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.StopoverBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.UseCarPersonBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.UserBaseBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.adapter.ImageAdapter;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.ImageDetailBean;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DateUtils2;
import com.obvoto.careasy.baselib.view.NoScrollGridView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds no state; the click listeners capture the method's arguments, which is why the values they
 * read are declared final.
 */
public class ApplyCarReconfigDialog {
    /**
     * useCarPersonBeans, stopoverBeans, cars and drivers are iterated directly, so they must be
     * non-null, as must carTypeList when selectCarByCarType is true. imgs may be null. Stopover
     * text is read from each bean's live EditText, not from a stored string.
     */
    public static void showReconfigSureDialog(final Activity activity, final String deptId, final String deptName,
                                               final String applyUserId, final String applyUserRealName,
                                               final String applyUserPhone, List<UseCarPersonBean> useCarPersonBeans,
                                               final String num, String startTimeStrCh, final String startTimeStr,
                                               String endTimeStrCh, final String endTimeStr, final String upPlace,
                                               final List<StopoverBean> stopoverBeans, final String downPlace,
                                               String useCarScope, final String scope, String duration,
                                               String carTypeName, final String type, final String reason, final String note,
                                               List<ApplyCarBaseBean> cars, List<UserBaseBean> drivers, boolean isComeBack, String sign, final String applyUserJobNo
            , final String applyUserDuty, final boolean needDriverYes, boolean showNeedDriver, List<String> imgs, final boolean showCars,
                                               final boolean showDrivers, final boolean selectCarByCarType, List<CarTypeBean> carTypeList,
                                               final String fromOrganId, final String fromOrganName) {
        // A stopover whose text is empty after trimming aborts the whole call with a toast, before
        // any view is inflated, so no dialog appears at all.
        for (StopoverBean bean : stopoverBeans) {

            if (TextUtils.isEmpty(bean.getStopoverEditText().getText().toString().trim())){
                CommonUtils.showToast(activity, R.string.stopover_completed);
                return;
            }

        }
        // Every view below is looked up from this inflated content view, and the same dialog is
        // later dismissed by both buttons and by a successful request.
        View contentView = View.inflate(activity, R.layout.car_easy_apply_car_reconfig_sure_dialog, null);
        final Dialog dialog = CommonUtils.createDialog(activity, contentView, 1.0f);
        TextView title = (TextView) contentView.findViewById(R.id.title);
        title.setText(activity.getString(R.string.please_check_order_detail));

        TextView requestCarDept = (TextView) contentView.findViewById(R.id.request_car_dept_dialog);
        TextView requestCarPhone = (TextView) contentView.findViewById(R.id.request_car_phone_dialog);
        final TextView userName = (TextView) contentView.findViewById(R.id.use_car_person_dialog);
        TextView userNumTv = (TextView) contentView.findViewById(R.id.use_person_num_dialog);
        TextView startTime = (TextView) contentView.findViewById(R.id.start_time_dialog);
        TextView endTime = (TextView) contentView.findViewById(R.id.end_time_dialog);
        TextView startAddress = (TextView) contentView.findViewById(R.id.start_place_dialog);
        TextView medium_address = (TextView) contentView.findViewById(R.id.stopover_place_dialog);
        LinearLayout stopoverLinearLayout = (LinearLayout) contentView.findViewById(R.id.stopoverLinearLayout);
        TextView endAddress = (TextView) contentView.findViewById(R.id.end_place_dialog);
        TextView useScope = (TextView) contentView.findViewById(R.id.use_scope_dialog);
        TextView duration_dialog = (TextView) contentView.findViewById(R.id.use_duration_dialog);
        TextView useCarType = (TextView) contentView.findViewById(R.id.use_car_type_dialog);
        TextView useCarReason = (TextView) contentView.findViewById(R.id.use_car_reason_dialog);
        TextView useCarBeizhu = (TextView) contentView.findViewById(R.id.use_car_beizhu_dialog);
        TextView useCarSelectedCar = (TextView) contentView.findViewById(R.id.use_selected_car_dialog);
        TextView useCarSelectedDriver = (TextView) contentView.findViewById(R.id.use_car_selected_driver_dialog);
        LinearLayout llUser = (LinearLayout) contentView.findViewById(R.id.ll_user);
        Button confirmButton = (Button) contentView.findViewById(R.id.submit_dialog);
        Button cancelButton = (Button) contentView.findViewById(R.id.cancel_button);
        LinearLayout llDriver = (LinearLayout) contentView.findViewById(R.id.chooseDriver);
        LinearLayout llDriverContent = (LinearLayout) contentView.findViewById(R.id.ll_driver_content);
        View divide_driver = contentView.findViewById(R.id.divide);
        final LinearLayout ll_wf = (LinearLayout) contentView.findViewById(R.id.ll_wf);
        final TextView tv_wf = (TextView) contentView.findViewById(R.id.tv_wf);
        View divide_wf = contentView.findViewById(R.id.divide_wf);
        LinearLayout ll_pic = (LinearLayout) contentView.findViewById(R.id.ll_pic);
        final LinearLayout ll_qian = (LinearLayout) contentView.findViewById(R.id.ll_qianpi);
        TextView tv_qian = (TextView) contentView.findViewById(R.id.tv_qianpi);
        final LinearLayout ll_peibei = (LinearLayout) contentView.findViewById(R.id.ll_peibeidriver);
        TextView tv_peibei = (TextView) contentView.findViewById(R.id.tv_peibeidriver);
        View divide_peibei = contentView.findViewById(R.id.divide_peibeidriver);
        NoScrollGridView picgridView = (NoScrollGridView) contentView.findViewById(R.id.picgridView);
        LinearLayout selectCarTypeLayout = (LinearLayout) contentView.findViewById(R.id.selectcartype);
        View divide_choose_cars = contentView.findViewById(R.id.divide_choose_car);
        LinearLayout startCarContent = (LinearLayout) contentView.findViewById(R.id.ll_car_content);
        LinearLayout llUserNumTip = (LinearLayout) contentView.findViewById(R.id.ll_user_num_tip);
        TextView tvUserNumtip = (TextView) contentView.findViewById(R.id.tv_user_num_tip);
        // The round-trip row and its divider are always shown and the sign-off row is always
        // hidden. The picture row's visibility set here is overwritten below, depending on whether
        // any images were passed.
        ll_wf.setVisibility(View.VISIBLE);
        ll_pic.setVisibility(View.VISIBLE);
        divide_wf.setVisibility(View.VISIBLE);
        ll_qian.setVisibility(View.GONE);
        // The same isComeBack flag is later sent as "YES" or "NO" in the isComeBack parameter, so
        // this label always matches what is submitted.
        if (isComeBack) {
            tv_wf.setText(activity.getString(R.string.wangfang));
            tv_wf.setTextColor(activity.getResources().getColor(R.color.c5));
        } else {
            tv_wf.setText(activity.getString(R.string.dancheng));
            tv_wf.setTextColor(activity.getResources().getColor(R.color.c9));
        }

        if (needDriverYes){
            tv_peibei.setText(activity.getString(R.string.shi));
            tv_peibei.setTextColor(activity.getResources().getColor(R.color.c5));
        } else {
            tv_peibei.setText(activity.getString(R.string.fou));
            tv_peibei.setTextColor(activity.getResources().getColor(R.color.c9));
        }

        // showNeedDriver governs both this row and whether the isNeedDriver parameter is sent at
        // all; needDriverYes only picks the label and the value.
        if (showNeedDriver){
            ll_peibei.setVisibility(View.VISIBLE);
            divide_peibei.setVisibility(View.VISIBLE);
        } else {
            ll_peibei.setVisibility(View.GONE);
            divide_peibei.setVisibility(View.GONE);
        }


        // Each image URL is wrapped in its own ImageDetailBean for the grid adapter. A null or
        // empty imgs hides the picture row and leaves the grid without an adapter.
        final List<ImageDetailBean> imgDatas = new ArrayList<>();
        if (imgs != null && imgs.size() != 0){
            ll_pic.setVisibility(View.VISIBLE);
            for (int i = 0; i < imgs.size(); i++) {
                ImageDetailBean bean = new ImageDetailBean();
                bean.setImgUrl(imgs.get(i));
                imgDatas.add(bean);
            }

        } else {
            ll_pic.setVisibility(View.GONE);
        }

        if (imgDatas.size() != 0){
            picgridView.setAdapter(new ImageAdapter(activity, imgDatas, false));
        }


        // The joined string is built even when imgs is null. The confirm handler sends imgUrl only
        // when this string is non-empty and is not the literal text "null".
        final String img_Url = CommonUtils.joinToString(imgs);
        tv_qian.setText(sign);

        requestCarDept.setText(applyUserRealName);
        requestCarPhone.setText(applyUserPhone);

        // Names are joined with a full-width comma and no trailing separator, e.g. A, B, C gives
        // "A，B，C". A single person whose name is null appends the text "null", and the check below
        // hides the row in that case as well as when the list is empty.
        StringBuilder stringBuilder1 = new StringBuilder();
        for (int i = 0; i < useCarPersonBeans.size(); i++) {
            stringBuilder1.append(useCarPersonBeans.get(i).getUserRealName());
            if (i != useCarPersonBeans.size() - 1) stringBuilder1.append("，");
        }

        if (TextUtils.isEmpty(stringBuilder1.toString()) || TextUtils.equals("null", stringBuilder1.toString())) {
            userName.setText("");
            llUser.setVisibility(View.GONE);
        }else {
            userName.setText(stringBuilder1.toString());
            llUser.setVisibility(View.VISIBLE);
        }
        userNumTv.setText(num);
        startTime.setText(startTimeStrCh);
        endTime.setText(endTimeStrCh);

        startAddress.setText(upPlace);

        // Every stopover passed the blank check at the top, so this text is empty only when
        // stopoverBeans itself is empty, and then the stopover row is hidden.
        StringBuilder stringBuilder2 = new StringBuilder();
        for (int i = 0; i < stopoverBeans.size(); i++) {
            stringBuilder2.append(stopoverBeans.get(i).getStopoverEditText().getText().toString().trim());
            if (i != stopoverBeans.size() - 1) stringBuilder2.append("，");
        }
        String medium_Address = stringBuilder2.toString();
        if (TextUtils.isEmpty(medium_Address)) {
            stopoverLinearLayout.setVisibility(View.GONE);
        } else {
            stopoverLinearLayout.setVisibility(View.VISIBLE);
            medium_address.setText(medium_Address);
        }
        endAddress.setText(downPlace);

        useScope.setText(useCarScope);
        duration_dialog.setText(duration);
        useCarType.setText(carTypeName);
        useCarReason.setText(reason);
        useCarBeizhu.setText(note);

        // In car-type mode the row lists distinct car type names; otherwise it lists the plate
        // numbers of the chosen cars.
        if (selectCarByCarType) {

            // Collect the distinct car types by id, keeping the first occurrence
            List<CarTypeBean> carTypes = new ArrayList<>();
            for (int i = 0; i < carTypeList.size(); i++) {
                boolean hasThisCarType = false;
                CarTypeBean carTypeBean = carTypeList.get(i);
                // The first element is added without searching because carTypes is still empty.
                // Later elements are compared by id against everything kept so far; for example
                // ids [a, b, a] keep [a, b]. TextUtils.equals also treats two null ids as equal.
                if (i != 0){
                    for (int j = 0; j < carTypes.size(); j++) {
                        String id = carTypeBean.getCarTypeId();
                        String id1 = carTypes.get(j).getCarTypeId();

                        if (TextUtils.equals(id, id1)){
                            hasThisCarType = true;
                            break;
                        }
                    }
                    if (!hasThisCarType){
                        carTypes.add(carTypeBean);
                    }


                } else {
                    carTypes.add(carTypeBean);
                }


            }



            // Built from the deduplicated list, so a car type selected several times is named once
            // here, although the seat check below still counts every entry.
            StringBuilder stringBuilder3 = new StringBuilder();
            for (int i = 0; i < carTypes.size(); i++) {
                stringBuilder3.append(carTypes.get(i).getCarType());
                if (i != carTypes.size() - 1) stringBuilder3.append("，");
            }
            useCarSelectedCar.setText(stringBuilder3.toString());
        } else {
            // Plate numbers are joined even when showCars is false; in that case the whole car
            // section is hidden further down.
            StringBuilder stringBuilder3 = new StringBuilder();
            for (int i = 0; i < cars.size(); i++) {
                stringBuilder3.append(cars.get(i).getCarNo());
                if (i != cars.size() - 1) stringBuilder3.append("，");
            }
            useCarSelectedCar.setText(stringBuilder3.toString());
        }


        // Driver names are always filled in, while showDrivers decides later whether the driver
        // rows are visible.
        StringBuilder stringBuilder4 = new StringBuilder();
        for (int i = 0; i < drivers.size(); i++) {
            stringBuilder4.append(drivers.get(i).getRealName());
            if (i != drivers.size() - 1) stringBuilder4.append("，");
        }
        useCarSelectedDriver.setText(stringBuilder4.toString());


        // An empty or non-numeric passenger count becomes 0, which turns the capacity warning off.
        int personNum = 0;
        try {
            personNum = Integer.parseInt(num);
        } catch (NumberFormatException e) {
            personNum= 0;
        }
        int seatNum = 0;


        // Warn when the number of passengers exceeds the total seats of the selected cars
        boolean showNumTxt = false;
        // In car-type mode capacity is the sum of seatNum times selectedCount over the full
        // carTypeList, not the deduplicated one. For example, a 5-seat type selected twice and a
        // 7-seat type selected once give 17 seats, so 18 passengers trigger the warning. Any
        // missing or non-numeric seat count resets the total to 0 and stops the loop.
        if (selectCarByCarType){
            if (carTypeList.size() != 0){
                for (int i = 0; i < carTypeList.size(); i++) {
                    String seatNumStr = carTypeList.get(i).getSeatNum();
                    int count = carTypeList.get(i).getSelectedCount();
                    if (JsonUtils.isEmpty(seatNumStr)){
                        seatNum = 0;
                        break;
                    } else {
                        int num1 = 0;
                        try {
                            num1 = Integer.parseInt(seatNumStr);
                            seatNum += num1 * count;
                        } catch (NumberFormatException e) {
                            seatNum = 0;
                            break;
                        }
                    }
                }
            }

            // Both counts must be non-zero and passengers must strictly exceed seats; 17
            // passengers for 17 seats shows no warning.
            if (personNum != 0 && seatNum != 0){
                if (personNum > seatNum){
                    showNumTxt = true;
                }
            }

        } else {
            // In plate mode the check runs only when cars are shown, and each car counts its seats
            // once. A car without a CarTypeBaseDTO is treated like a missing seat count and zeroes
            // the total.
            if (showCars){
                if (cars.size() != 0){
                    for (int i = 0; i < cars.size(); i++) {
                        String seatNumStr = "";
                        CarTypeBaseDTO baseDTO = cars.get(i).getCarTypeBaseDTO();
                        if (baseDTO != null) seatNumStr = baseDTO.getSeatNum();
                        if (JsonUtils.isEmpty(seatNumStr)) {
                            seatNum = 0;
                            break;
                        } else {
                            try {
                                seatNum += Integer.parseInt(seatNumStr);
                            } catch (NumberFormatException e) {
                                seatNum = 0;
                                break;
                            }
                        }
                    }
                }
                if (personNum != 0 && seatNum != 0){
                    if (personNum > seatNum){
                        showNumTxt = true;
                    }
                }

            }
        }


        // The tip string receives the passenger and seat totals as its two format arguments, both
        // converted to text.
        if (showNumTxt) {
            llUserNumTip.setVisibility(View.VISIBLE);
            tvUserNumtip.setText(activity.getString(R.string.apply_user_num_tip, personNum + "", seatNum + ""));
        } else {
            llUserNumTip.setVisibility(View.GONE);
        }

        // The JSON strings are built once, when the dialog opens, so edits made to the lists or
        // stopover fields while it is open do not reach the request. finalAllDrivers holds the
        // use-car persons and is sent as ycrJson; finalAllDrivers1 holds the drivers and is sent
        // as driverJson.
        final String finalAllDrivers = CarJsonBuilder.buildUseCarPersonJson(useCarPersonBeans);
        final String finalAllCars = CarJsonBuilder.buildCarListJson(cars);
        final String finalAllCarTypes = CarJsonBuilder.buildCarTypeJson(carTypeList);
        final String finalAllDrivers1 = CarJsonBuilder.buildDriverBaseJson(drivers);
        final String finalStopover = CarJsonBuilder.buildStopoverJson(stopoverBeans);
        // The car section is visible in car-type mode regardless of showCars; in plate mode it
        // follows showCars. This mirrors how carJson is filled on confirm.
        if (selectCarByCarType) {
            selectCarTypeLayout.setVisibility(View.VISIBLE);
            divide_choose_cars.setVisibility(View.VISIBLE);
            startCarContent.setVisibility(View.VISIBLE);
        } else {
            if (showCars) {
                selectCarTypeLayout.setVisibility(View.VISIBLE);
                divide_choose_cars.setVisibility(View.VISIBLE);
                startCarContent.setVisibility(View.VISIBLE);
            } else {
                selectCarTypeLayout.setVisibility(View.GONE);
                divide_choose_cars.setVisibility(View.GONE);
                startCarContent.setVisibility(View.GONE);
            }
        }

        // Hiding the driver section also makes the confirm handler send an empty driver array
        // instead of the chosen drivers.
        if (showDrivers) {
            llDriver.setVisibility(View.VISIBLE);
            llDriverContent.setVisibility(View.VISIBLE);
            divide_driver.setVisibility(View.VISIBLE);
        } else {
            llDriver.setVisibility(View.GONE);
            llDriverContent.setVisibility(View.GONE);
            divide_driver.setVisibility(View.GONE);
        }


        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty start time or one that does not match "yyyy-MM-dd HH:mm" leaves
                // startTime null, and that value goes to isStartTimeValid as it is; nothing is
                // submitted unless that check passes.
                Date startTime = null;
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                try {
                    if (!TextUtils.isEmpty(startTimeStr))
                        startTime = format.parse(startTimeStr);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                if (DateUtils2.isStartTimeValid(startTime, 0, activity)) {
                    // Keys in this map are the request field names; the values are the captured
                    // arguments and the JSON strings built when the dialog opened.
                    Map<String, String> params = new HashMap<>();
                    params.put("scope", scope);
                    params.put("deptId", deptId);
                    params.put("deptName", deptName);
                    params.put("applyUserId", applyUserId);
                    params.put("applyUserRealName", applyUserRealName);
                    params.put("applyUserPhone", applyUserPhone);
                    params.put("ycrJson", finalAllDrivers);

                    params.put("num", num);
                    params.put("startTime", startTimeStr);
                    params.put("endTime", endTimeStr);
                    params.put("times", duration);

                    params.put("type", type);
                    params.put("reason", reason);

                    // selectCarType tells which list is meaningful: CARTYPE sends carTypeJson
                    // only, and CARNO sends carJson only, as "[]" when cars are hidden.
                    if (selectCarByCarType) {
                        params.put("selectCarType", "CARTYPE");
                        params.put("carTypeJson", finalAllCarTypes);

                    } else {
                        params.put("selectCarType", "CARNO");
                        if (showCars) {
                            params.put("carJson", finalAllCars);
                        } else {
                            params.put("carJson", "[]");
                        }
                    }


                    params.put("note", note);
                    // As with cars, hidden drivers are sent as an empty JSON array rather than
                    // omitting the key.
                    if (showDrivers) {
                        params.put("driverJson", finalAllDrivers1);
                    } else {
                        params.put("driverJson", "[]");
                    }
                    params.put("upPlace", upPlace);

                    params.put("viaPlaceJson", finalStopover);


                    params.put("downPlace", downPlace);
                    if (!TextUtils.isEmpty(img_Url) && !TextUtils.equals("null",img_Url)){
                        params.put("imgUrl", img_Url);
                    }
                    params.put("applyUserJobNo", applyUserJobNo);
                    params.put("applyUserDuty", applyUserDuty);
                    // Unlike isComeBack, which is always sent, isNeedDriver is left out entirely
                    // when the need-driver row is hidden.
                    if (showNeedDriver){
                        if (needDriverYes){
                            params.put("isNeedDriver", "YES");
                        } else {
                            params.put("isNeedDriver", "NO");
                        }
                    }

                    if (isComeBack){
                        params.put("isComeBack", "YES");
                    } else {
                        params.put("isComeBack", "NO");
                    }



                    params.put("fromOrganName", fromOrganName);
                    params.put("fromOrganId", fromOrganId);

                    RequestTask requestTask = new RequestTask(activity, null);

                    requestTask.setRequestType(0);
                    // The server message is shown for both success and failure, and only a result
                    // of exactly "success" closes the dialog and finishes the activity. A missing
                    // result or message key throws inside the try, and the user then gets the
                    // data-exception toast instead.
                    requestTask.setCallback(new RequestTask.RequestCallback() {
                        @Override
                        public void onResult(Map<String, Object> map, Map<String, String> map1) {
                            try {
                                String result = map.get("result").toString();
                                String msg = map.get("message").toString();
                                CommonUtils.showToastMessage(activity, msg);
                                if ("success".equals(result)) {
                                    dialog.dismiss();
                                    activity.finish();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                CommonUtils.showToastMessage(activity, activity.getString(R.string.data_exception));
                            }
                        }
                    });

                    // When CommonUtils.isFastClick reports a rapid repeat tap, the request is
                    // skipped and the dialog stays open, so the user can press confirm again.
                    if (!CommonUtils.isFastClick())
                        requestTask.execute(CarEasyApiConstants.doHelpCustomerDoApplyUrl, params);

                }


            }
        });
        // Cancelling only dismisses the dialog; nothing is sent and the activity stays open with
        // its form intact.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

}
