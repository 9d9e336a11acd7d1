/*
 * Shows a confirmation dialog that summarises a vehicle request and, on confirmation, submits it
 * to the server. The one static method first rejects the call if any stopover field is blank, then
 * inflates the dialog and fills each row from the caller's arguments, hiding rows whose flags or
 * data are absent. It also compares the requested passenger count with the total seats of the
 * chosen cars or car types and shows a warning row when the count is higher. The submit button
 * checks the start time, builds a form map and picks an endpoint. The request callback then either
 * closes the dialog and the host activity or reports the failure.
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
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.view.NoScrollGridView;

import org.greenrobot.eventbus.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stateless holder for the static dialog builder; everything the dialog needs is passed in as
 * final arguments and captured by the click listeners.
 */
public class ApplyCarConfirmDialog {

    /**
     * Several boolean flags steer both what is shown and what is sent: isCarType picks car types
     * over plate numbers, showCarTip shows plate-number cars, isSelectDriver shows drivers,
     * isNeedDiver shows the companion-driver row and isNeedDriver holds its yes/no value. isEdit,
     * isFromMine and serviceOrganId choose the endpoint. Every list argument is read with size()
     * or iterated without a null check, except imgs.
     */
    public static void showConfirmDialog(final boolean isEdit,  final String applyId, final String applySn, final Activity activity, final String deptId, final String deptName, final String applyUserId, final String applyUserRealName, final String applyUserPhone,
                                         final List<UseCarPersonBean> useCarPersonBeanList, final String applyNum,
                                         final String startTimeTip, final String startTime, final String endTimeTip, final String endTime, final String startPlace, final List<StopoverBean> stopoverBeanList, final String endPlace,
                                         final String scopeTip, final String scope, final String useTime, final String carTypeTip, final String carType,
                                         final String reason, final String note,
                                         final List<ApplyCarBaseBean> carBaseBeenList, final List<UserBaseBean> userBaseBeanList, final boolean isBack, final String approverTip,
                                         final String isNeedDriverTip, final String applyUserJobNo, final String jobTitle, final boolean isNeedDriver, final boolean isNeedDiver, final List<String> imgs, final boolean showCarTip, final boolean isSelectDriver, final boolean isCarType, final List<CarTypeBean> carTypeBeanList,
                                         final boolean isFromInstead, final String serviceOrganId, final boolean isFromMine, final boolean isFromQuick,
                                         final boolean isNeedProtect, final String approverOptions, final String reserveDate
    ) {
        //  对站点，先检测一遍

        boolean checkStopOver = false;

        // Validation runs before anything is inflated. One blank or whitespace-only stopover, for
        // example a list whose second entry is "  ", aborts the whole call with a toast, so no
        // dialog appears.
        for (StopoverBean stopoverBean : stopoverBeanList){
            if (TextUtils.isEmpty(stopoverBean.getStopoverEditText().getText().toString().trim())){
                checkStopOver = true;
                break;
            }
        }

        if (checkStopOver){
            CommonUtils.showToastRes(activity, R.string.stopover_completed);
            return;
        }

        // The view is inflated detached, with a null parent, and handed to
        // CommonUtils.showCustomDialog. The returned Dialog is kept final so that both buttons and
        // the request callback can dismiss it.
        final View superView = View.inflate(activity, R.layout.car_easy_apply_car_law_enforcement_sure_dialog, null);
        final Dialog dialog = CommonUtils.showCustomDialog(activity, superView, 1.0F);

        TextView titleTip = superView.findViewById(R.id.title);

        titleTip.setText(activity.getString(R.string.please_check_order_detail));
        //政府用车发车单位
        TextView requestCarDept = superView.findViewById(R.id.request_car_dept_dialog);
        //电话
        TextView requestCarPhone = superView.findViewById(R.id.request_car_phone_dialog);
        //用车人
        TextView useCarPerson = superView.findViewById(R.id.use_car_person_dialog);
        //用车人数
        TextView usePersonNum = superView.findViewById(R.id.use_person_num_dialog);
        //发车时间
        TextView senCarTime = superView.findViewById(R.id.start_time_dialog);
        //回车时间
        TextView backCarTime = superView.findViewById(R.id.end_time_dialog);
        //乘车地点
        TextView startPlaceText = superView.findViewById(R.id.start_place_dialog);
        //站点
        TextView stopOverPlaceText = superView.findViewById(R.id.stopover_place_dialog);
        //站点包含布局
        LinearLayout stopOverPlaceLayout = superView.findViewById(R.id.stopoverLinearLayout);
        //下车地点
        TextView endPlaceText = superView.findViewById(R.id.end_place_dialog);
        //用车范围
        TextView scopeText = superView.findViewById(R.id.use_scope_dialog);
        //乘车时长
        TextView useTimeText = superView.findViewById(R.id.use_duration_dialog);
        //所需车型
        TextView carTypeText = superView.findViewById(R.id.use_car_type_dialog);
        //用车事由
        TextView reasonText = superView.findViewById(R.id.use_car_reason_dialog);
        //备注
        TextView noteText = superView.findViewById(R.id.use_car_beizhu_dialog);
        //选定车辆
        TextView carNoText = superView.findViewById(R.id.use_selected_car_dialog);
        //选定司机
        TextView useCarDriverText = superView.findViewById(R.id.use_car_selected_driver_dialog);
        //用车人  布局
        LinearLayout userLl = superView.findViewById(R.id.ll_user);
        //取消按钮
        Button cancelBtn = superView.findViewById(R.id.cancel_button);
        //提交按钮
        Button confirmBtn = superView.findViewById(R.id.submit_dialog);

        //-------选择司机-------
        LinearLayout chooseDriver = superView.findViewById(R.id.chooseDriver);
        LinearLayout ll_driver_content = superView.findViewById(R.id.ll_driver_content);
        View divide = superView.findViewById(R.id.divide);
        //往返
        LinearLayout ll_wf = superView.findViewById(R.id.ll_wf);
        TextView tv_wf = superView.findViewById(R.id.tv_wf);
        View divide_wf = superView.findViewById(R.id.divide_wf);
        //图片
        LinearLayout ll_pic = superView.findViewById(R.id.ll_pic);
        //签批
        LinearLayout ll_qianpi = superView.findViewById(R.id.ll_qianpi);
        TextView tv_qianpi = superView.findViewById(R.id.tv_qianpi);
        //陪驾 布局
        LinearLayout ll_peibeidriver = superView.findViewById(R.id.ll_peibeidriver);
        TextView peibeidriver_tv = superView.findViewById(R.id.tv_peibeidriver);
        View peibeidriver_view = superView.findViewById(R.id.divide_peibeidriver);

        //图片列表
        NoScrollGridView picgridView = superView.findViewById(R.id.picgridView);

        //车辆确定方式
        LinearLayout selectcartype = superView.findViewById(R.id.selectcartype);
        View divide_choose_car = superView.findViewById(R.id.divide_choose_car);

        //选定车辆Layout
        LinearLayout ll_car_content = superView.findViewById(R.id.ll_car_content);
        // 申请用车 选择时间 布局
        LinearLayout ll_apply_use_time = superView.findViewById(R.id.ll_apply_use_time);

        //人身保障 布局
        LinearLayout ll_protection = superView.findViewById(R.id.ll_protection);
        // 人身保障
        TextView ensure_scope = superView.findViewById(R.id.tv_ensure_scope);

        //政府用车领导签批姓名 布局
        LinearLayout ll_checker = superView.findViewById(R.id.ll_checker);
        // 政府用车领导签批姓名
        TextView tv_checker = superView.findViewById(R.id.tv_checker);
        View divide_checker = superView.findViewById(R.id.divide_checker);

        LinearLayout ll_user_num_tip = superView.findViewById(R.id.ll_user_num_tip);
        TextView tv_user_num_tip = superView.findViewById(R.id.tv_user_num_tip);

        // The protection text is set from isNeedProtect in every case, but its row is only visible
        // in the quick-apply flow (isFromQuick) below.
        if (isNeedProtect){
            ensure_scope.setText(activity.getString(R.string.scope_protection_nei));
        }else {
            ensure_scope.setText(activity.getString(R.string.scope_protection_wai));
        }

        if (isFromQuick){
            ll_protection.setVisibility(View.VISIBLE);
        }else {
            ll_protection.setVisibility(View.GONE);
        }

        // The apply-time row is hidden when the request is made on someone else's behalf
        // (isFromInstead).
        if (isFromInstead){
            ll_apply_use_time.setVisibility(View.GONE);
        }else {
            ll_apply_use_time.setVisibility(View.VISIBLE);
        }

        // The checker row is shown only when approverOptions is non-empty according to
        // JsonUtils.isEmpty. The divider and text view are toggled together with the row so that
        // no stray separator remains when it is hidden.
        if (!JsonUtils.isEmpty(approverOptions)){
            ll_checker.setVisibility(View.VISIBLE);
            tv_checker.setVisibility(View.VISIBLE);
            divide_checker.setVisibility(View.VISIBLE);
            tv_checker.setText(StringDefaults.orDash(approverOptions));
        }else {
            ll_checker.setVisibility(View.GONE);
            tv_checker.setVisibility(View.GONE);
            divide_checker.setVisibility(View.GONE);
        }

        // Baseline visibility. ll_pic is set visible here but is overwritten by the image check
        // further down, and ll_qianpi stays hidden even though tv_qianpi still receives text.
        ll_wf.setVisibility(View.VISIBLE);
        ll_pic.setVisibility(View.VISIBLE);
        divide_wf.setVisibility(View.VISIBLE);
        ll_qianpi.setVisibility(View.GONE);

        // Round trip and one-way differ in both label and colour (c5 versus c9). The same pattern
        // is used for the companion-driver yes/no value below.
        if (isBack) {
            tv_wf.setText(activity.getString(R.string.wangfang));
            tv_wf.setTextColor(activity.getResources().getColor(R.color.c5));
        }else {
            tv_wf.setText(activity.getString(R.string.dancheng));
            tv_wf.setTextColor(activity.getResources().getColor(R.color.c9));
        }

        if (isNeedDriver) {
            peibeidriver_tv.setText(activity.getString(R.string.shi));
            peibeidriver_tv.setTextColor(activity.getResources().getColor(R.color.c5));
        }else {
            peibeidriver_tv.setText(activity.getString(R.string.fou));
            peibeidriver_tv.setTextColor(activity.getResources().getColor(R.color.c9));
        }

        // isNeedDiver only controls whether the companion-driver row and its divider are shown;
        // the yes/no value inside it comes from isNeedDriver above.
        if (isNeedDiver) {
            ll_peibeidriver.setVisibility(View.VISIBLE);
            peibeidriver_view.setVisibility(View.VISIBLE);
        }else {
            ll_peibeidriver.setVisibility(View.GONE);
            peibeidriver_view.setVisibility(View.GONE);
        }

        // Each image URL is wrapped in an ImageDetailBean for the grid. A null or empty imgs list
        // hides the picture row and leaves the grid without an adapter.
        List<ImageDetailBean> imageDetailBeanList = new ArrayList<ImageDetailBean>();
        if (imgs == null || imgs.size() == 0){
            ll_pic.setVisibility(View.GONE);
        }else {
            ll_pic.setVisibility(View.VISIBLE);
            for (int i = 0;i < imgs.size();i++){
                ImageDetailBean imageDetailBean = new ImageDetailBean();
                imageDetailBean.setImgUrl(imgs.get(i));
                imageDetailBeanList.add(imageDetailBean);
            }
        }
        if (imageDetailBeanList.size() != 0) {
            picgridView.setAdapter(new ImageAdapter(activity, imageDetailBeanList, false));
        }

        // Serialised from the raw imgs list so the string can be sent with the form. It is only
        // added to the params when it is neither empty nor the literal "null".
        final String imgUrlJson = CommonUtils.joinList(imgs);

        tv_qianpi.setText(isNeedDriverTip);

        //申请单位
        requestCarDept.setText(applyUserRealName);
        //联系电话
        requestCarPhone.setText(applyUserPhone);
        //用车人
        StringBuilder stringBuilder = new StringBuilder();
        // Names are joined with a full-width comma and no trailing separator, so the names A, B
        // and C give "A，B，C".
        for (int i = 0;i < useCarPersonBeanList.size();i++){
            stringBuilder.append(useCarPersonBeanList.get(i).getUserRealName());
            if (i == useCarPersonBeanList.size() - 1){

            }else {
                stringBuilder.append("，");
            }
        }
        // The "null" comparison covers a single passenger whose real name is null, because
        // StringBuilder.append(null) writes the four characters "null". An empty list gives "" and
        // hides the row the same way.
        if (TextUtils.isEmpty(stringBuilder.toString()) || TextUtils.equals("null", stringBuilder.toString())){
            useCarPerson.setText("");
            userLl.setVisibility(View.GONE);
        }else {
            useCarPerson.setText(stringBuilder.toString());
            userLl.setVisibility(View.VISIBLE);
        }

        usePersonNum.setText(applyNum);
        //发车时间
        senCarTime.setText(startTimeTip);
        //回车时间
        backCarTime.setText(endTimeTip);
        //乘车地点
        startPlaceText.setText(startPlace);
        //站点
        StringBuilder builder = new StringBuilder();
        // Stopovers are read again from their edit texts and joined like the passenger names. The
        // check at the top guarantees each entry is non-blank, so only an empty list yields "" and
        // hides the layout.
        for(int i = 0;i < stopoverBeanList.size();i++){
            StopoverBean bean = stopoverBeanList.get(i);
            String stopover = bean.getStopoverEditText().getText().toString().trim();
            builder.append(stopover);
            if (i == stopoverBeanList.size() - 1) {

            }else {
                builder.append("，");
            }
        }
        String stopoversString = builder.toString();
        if (TextUtils.isEmpty(stopoversString)){
            stopOverPlaceLayout.setVisibility(View.GONE);
        }else {
            stopOverPlaceLayout.setVisibility(View.VISIBLE);
            stopOverPlaceText.setText(stopoversString);
        }

        //下车地点
        endPlaceText.setText(endPlace);
        //用车范围
        scopeText.setText(scopeTip);
        //乘车时长
        useTimeText.setText(useTime);
        // 所需车型
        carTypeText.setText(carTypeTip);
        //用车事由
        reasonText.setText(reason);
        //备注
        noteText.setText(note);
        // In car-type mode the displayed list is first de-duplicated by carTypeId, keeping the
        // first occurrence and the original order. For example, the ids A, B, A become A, B, so a
        // type chosen twice is named once.
        if (isCarType){
            List<CarTypeBean> carTypeBeans = new ArrayList<>();
            // The i == 0 branch seeds the list with the first bean; every later bean is added only
            // if no kept bean shares its id. This is a linear scan per bean, so the cost is
            // quadratic in the number of selected types.
            for (int i = 0; i < carTypeBeanList.size(); i++){
                CarTypeBean carTypeBean = carTypeBeanList.get(i);
                if (i == 0){
                    carTypeBeans.add(carTypeBean);
                }else {
                    boolean hasCommon = false;
                    for (int j = 0; j < carTypeBeans.size(); j++){
                        CarTypeBean carBean = carTypeBeans.get(j);
                        if (TextUtils.equals(carTypeBean.getCarTypeId(), carBean.getCarTypeId())){
                            hasCommon = true;
                            break;
                        }
                    }
                    if (!hasCommon){
                        carTypeBeans.add(carTypeBean);
                    }
                }
            }

            // Only the type names are shown here. Selected counts are not displayed but are used
            // in the seat total below.
            StringBuilder carTypeBuilder = new StringBuilder();
            for (int i = 0; i < carTypeBeans.size(); i++){
                CarTypeBean carTypeBean = carTypeBeans.get(i);
                carTypeBuilder.append(carTypeBean.getCarType());
                if (i != carTypeBeans.size() - 1){
                    carTypeBuilder.append("，");
                }
            }
            carNoText.setText(carTypeBuilder.toString());
        }else {
            // In plate-number mode every car's number is listed without de-duplication. The row
            // itself is hidden below unless showCarTip is set.
            StringBuilder carBuilder = new StringBuilder();
            for (int i = 0;i < carBaseBeenList.size();i++){
                carBuilder.append(carBaseBeenList.get(i).getCarNo());
                if (i == carBaseBeenList.size() - 1){

                }else {
                    carBuilder.append("，");
                }
            }
            carNoText.setText(carBuilder.toString());
        }

        // Driver names are always built and set, even when the driver rows are hidden by
        // isSelectDriver.
        StringBuilder driverBuilder = new StringBuilder();
        for (int i = 0;i < userBaseBeanList.size();i++){
            driverBuilder.append(userBaseBeanList.get(i).getRealName());
            if (i == userBaseBeanList.size() - 1){

            }else {
                driverBuilder.append("，");
            }
        }
        useCarDriverText.setText(driverBuilder.toString());

        // A non-numeric or empty applyNum leaves applyNumInt at 0, which later suppresses the seat
        // warning rather than failing.
        int applyNumInt = 0;
        try {
            applyNumInt = Integer.parseInt(applyNum);
        }catch (NumberFormatException e){

        }

        // Total seats of the selection. A value of 0 means "unknown" and disables the warning.
        int allSeatNum = 0;

        boolean isShowTip = false;

        //根据车型选车
        if (isCarType){
            // Car-type mode multiplies seats by the selected count. For example, types with 5
            // seats × 2 and 7 seats × 1 give 17. The first type with an empty or unparseable
            // seatNum resets the total to 0 and stops the loop, so one unknown type disables the
            // warning.
            if (carTypeBeanList.size() != 0) {
                for (int i = 0; i < carTypeBeanList.size(); i++) {
                    String seatNum = carTypeBeanList.get(i).getSeatNum();
                    int count = carTypeBeanList.get(i).getSelectedCount();
                    if (JsonUtils.isEmpty(seatNum)) {
                        allSeatNum = 0;
                        break;
                    }
                    try {
                        allSeatNum += Integer.parseInt(seatNum) * count;
                    } catch (NumberFormatException e) {
                        allSeatNum = 0;
                        break;
                    }
                }
            }
            // The warning needs both numbers to be known and the request to exceed the seats. With
            // applyNum "20" against the 17 above it shows; with "17" it does not.
            if (applyNumInt != 0 && allSeatNum != 0 && applyNumInt > allSeatNum){
                isShowTip = true;
            }
        }else if (showCarTip) { //车牌选车
            // Plate-number mode counts each car once with its own seat number. A car with no
            // CarTypeBaseDTO keeps seatNum as "", which counts as empty and zeroes the total just
            // like a bad number.
            if (carBaseBeenList.size() != 0){
                for (int i = 0; i < carBaseBeenList.size(); i++){
                    CarTypeBaseDTO carTypeBaseDTO = carBaseBeenList.get(i).getCarTypeBaseDTO();
                    String seatNum = "";
                    if (carTypeBaseDTO != null){
                        seatNum = carTypeBaseDTO.getSeatNum();
                    }
                    if (JsonUtils.isEmpty(seatNum)){
                        allSeatNum = 0;
                        break;
                    }
                    try {
                        allSeatNum += Integer.parseInt(seatNum);
                    }catch (NumberFormatException e){
                        allSeatNum = 0;
                        break;
                    }
                }
            }
            if (applyNumInt != 0 && allSeatNum != 0 && applyNumInt > allSeatNum){
                isShowTip = true;
            }
        }

        // Both values are passed as strings into the apply_user_num_tip format resource, so the
        // warning above reads with 20 and 17.
        if (isShowTip){
            ll_user_num_tip.setVisibility(View.VISIBLE);
            tv_user_num_tip.setText(activity.getString(R.string.apply_user_num_tip, applyNumInt + "", allSeatNum + ""));
        }else {
            ll_user_num_tip.setVisibility(View.GONE);
        }

        // These JSON strings are built once when the dialog opens and captured by the submit
        // listener. The request therefore sends this snapshot of passengers, cars, types, drivers
        // and stopovers, not values recomputed at click time.
        final String useCarPersonJson = CarJsonBuilder.buildUseCarPersonJson(useCarPersonBeanList);
        final String carNoJson = CarJsonBuilder.buildCarListJson(carBaseBeenList);
        final String carTypeJson = CarJsonBuilder.buildCarTypeJson(carTypeBeanList);
        final String driverJson = CarJsonBuilder.buildDriverBaseJson(userBaseBeanList);
        final String stopOverJson =CarJsonBuilder.buildStopoverEditJson(stopoverBeanList);

        // The car rows are visible in car-type mode, or in plate-number mode when showCarTip is
        // set; otherwise all three views are hidden together.
        if (isCarType){
            selectcartype.setVisibility(View.VISIBLE);
            divide_choose_car.setVisibility(View.VISIBLE);
            ll_car_content.setVisibility(View.VISIBLE);
        }else {
            if (showCarTip) {
                selectcartype.setVisibility(View.VISIBLE);
                divide_choose_car.setVisibility(View.VISIBLE);
                ll_car_content.setVisibility(View.VISIBLE);
            } else {
                selectcartype.setVisibility(View.GONE);
                divide_choose_car.setVisibility(View.GONE);
                ll_car_content.setVisibility(View.GONE);
            }
        }

        if (isSelectDriver) {
            chooseDriver.setVisibility(View.VISIBLE);
            ll_driver_content.setVisibility(View.VISIBLE);
            divide.setVisibility(View.VISIBLE);
        } else {
            chooseDriver.setVisibility(View.GONE);
            ll_driver_content.setVisibility(View.GONE);
            divide.setVisibility(View.GONE);
        }
        // Submit flow: parse the start time, gate on DateUtils2.checkDate, build the form map,
        // attach the result callback, then choose the endpoint. Nothing is sent when the date
        // check returns false.
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The start time is parsed as "yyyy-MM-dd HH:mm", so "2020-01-02 08:30" succeeds.
                // An empty or malformed string leaves startTimeDate null, and that null is still
                // passed to checkDate.
                Date startTimeDate = null;
                //start time
                SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd HH:mm");
                try {
                    if (!TextUtils.isEmpty(startTime)){
                        startTimeDate = format.parse(startTime);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                if (DateUtils2.checkDate(startTimeDate,0,activity)){
                    Map<String,String> params = new HashMap<String,String>();
                    // applyId and applySn are put only when isEdit is false, so the edit path
                    // sends the form without them.
                    if (!isEdit){
                        params.put("applyId",applyId);
                        params.put("applySn",applySn);
                    }

                    // The protection scope is sent only for non-company users in the quick flow,
                    // as INSIDE or OUTSIDE from isNeedProtect.
                    if (!CommonUtils.isCompanyUser() && isFromQuick) {
                        params.put("ensureScope", isNeedProtect ? "INSIDE" : "OUTSIDE");
                    }

                    // This key is added only when approverOptions is non-empty, the same condition
                    // that shows the checker row, and its value comes from the reserveDate
                    // argument.
                    if (!JsonUtils.isEmpty(approverOptions)) {
                        params.put("lawApplyCheckUserId",reserveDate);
                    }

                    // Fields present in every request. Values are put exactly as passed in,
                    // including nulls, since HashMap accepts null values.
                    params.put("scope", scope);
                    params.put("deptId", deptId);
                    params.put("deptName", deptName);
                    params.put("applyUserId", applyUserId);
                    params.put("applyUserRealName", applyUserRealName);
                    params.put("applyUserPhone", applyUserPhone);
                    params.put("ycrJson", useCarPersonJson);
                    params.put("num", applyNum);
                    params.put("startTime", startTime);
                    params.put("endTime",endTime);
                    params.put("times",useTime);
                    params.put("type",carType);
                    params.put("reason",reason);
                    // selectCarType tells which car field carries the selection: CARTYPE sends
                    // carTypeJson, while CARNO sends carJson, which is the literal "[]" when
                    // plate-number cars are not shown.
                    if (isCarType){
                        params.put("selectCarType", "CARTYPE");
                        params.put("carTypeJson",carTypeJson);
                    }else {
                        params.put("selectCarType", "CARNO");
                        if (showCarTip) {
                            params.put("carJson", carNoJson);
                        }else {
                            params.put("carJson","[]");
                        }
                    }


                    params.put("note",note);
                    // The driver list is replaced by "[]" when driver selection is off, matching
                    // the hidden driver rows.
                    if (isSelectDriver){
                        params.put("driverJson", driverJson);
                    }else {
                        params.put("driverJson","[]");
                    }
                    params.put("upPlace", startPlace);
                    params.put("viaPlaceJson", stopOverJson);
                    params.put("downPlace",endPlace);
                    if (!TextUtils.isEmpty(imgUrlJson) && !TextUtils.equals("null",imgUrlJson)) {
                        params.put("imgUrl",imgUrlJson);
                    }

                    params.put("applyUserJobNo",applyUserJobNo);
                    params.put("applyUserDuty",jobTitle);

                    // isNeedDriver is sent only when the companion-driver row was shown
                    // (isNeedDiver); isComeBack below is always sent as YES or NO.
                    if (isNeedDiver){
                        if (isNeedDriver) {
                            params.put("isNeedDriver", "YES");
                        }else {
                            params.put("isNeedDriver", "NO");
                        }
                    }

                    if (isBack){
                        params.put("isComeBack","YES");
                    }else {
                        params.put("isComeBack","NO");
                    }

                    // In the isFromMine flow four extra YES/NO flags are added; only the
                    // company-car flag is YES.
                    if (isFromMine) {
                        params.put("isConsumerCancelApplyFromOwnCompanyCar", "YES");
                        params.put("isConsumerCancelApplyFromRent", "NO");
                        params.put("isConsumerCancelApplyFromService", "NO");
                        params.put("isConsumerCancelApplyFromEnsureCar", "NO");
                    }

                    // A RequestTask is created with mode 0 and a null second argument. Its
                    // callback is set before execute so that the result is handled here.
                    RequestTask requestTask = new RequestTask(activity, null);
                    requestTask.setMode(0);
                    requestTask.setCallback(new RequestTask.RequestCallback() {
                        @Override
                        public void onResult(Map<String, Object> result, Map<String, String> thirdLoginParams) {
                            // Any missing "result" or "message" key raises a NullPointerException
                            // on toString(), and a non-string "model" raises a ClassCastException.
                            // Both fall into the catch below and show the data_exception toast.
                            try {
                                final String resultStr = result.get("result").toString();
                                String messageStr = result.get("message").toString();
                                // On success the message is shown, an event is posted so other
                                // screens can refresh, and then both the dialog and the host
                                // activity close. isFromMine posts ModifyCancleOrderFinishEvent,
                                // the non-edit path posts ModifyOrderFinishEvent, and the edit
                                // path posts nothing.
                                if ("success".equals(resultStr)) {
                                    CommonUtils.showToast(activity, messageStr);
                                    if (isFromMine) {
                                        EventBus.getDefault().post(new ModifyCancleOrderFinishEvent());
                                    }else if (isEdit){

                                    }else {
                                        EventBus.getDefault().post(new ModifyOrderFinishEvent());
                                    }
                                    dialog.dismiss();
                                    activity.finish();
                                }else {
                                    // Company users always get the server message on failure. For
                                    // other users the "model" JSON is inspected first.
                                    if (CommonUtils.isCompanyUser()){
                                        CommonUtils.showToast(activity, messageStr);
                                    }else {
                                        // JsonUtils.parseMap returning null falls back to the
                                        // plain message toast.
                                        Map<String, Object > resultMap = JsonUtils.parseMap((String) result.get("model"));
                                        if (resultMap == null){
                                            CommonUtils.showToast(activity, messageStr);
                                        }else {
                                            if (resultMap.get("isCanApplyOrder") != null){
                                                String isCanApplyOrder = (String) resultMap.get("isCanApplyOrder");
                                                // Only the exact value "NO" for isCanApplyOrder
                                                // leads to the service-centre screen. Any other
                                                // value, an empty one, or a missing key shows the
                                                // message instead.
                                                if (!JsonUtils.isEmpty(isCanApplyOrder) && TextUtils.equals("NO", isCanApplyOrder)){
                                                    String startTip = (String) resultMap.get("startServiceTime");
                                                    String endTip = (String) resultMap.get("endServiceTime");

                                                    // The dialog is dismissed but the activity is kept,
                                                    // and ServiceCenterFailTipActivity opens over it
                                                    // with the service start and end times taken from
                                                    // the model.
                                                    dialog.dismiss();
                                                    ServiceCenterFailTipActivity.start(activity, startTip, endTip);
                                                }else {
                                                    CommonUtils.showToast(activity, messageStr);
                                                }
                                            }else {
                                                CommonUtils.showToast(activity, messageStr);
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                // Parsing or cast failures in the callback are logged and turned
                                // into a generic toast, so the dialog stays open and the user can
                                // retry.
                                e.printStackTrace();
                                CommonUtils.showToast(activity, activity.getString(R.string.data_exception));
                            }
                        }
                    });
                    // The endpoint is chosen in priority order: isEdit, then isFromMine, then a
                    // non-empty serviceOrganId, then the default update. The company-user check
                    // selects between two URLs, or in the isFromMine and serviceOrganId branches
                    // decides whether any request is sent at all.
                    if (isEdit){
                        if (CommonUtils.isCompanyUser()) {
                            requestTask.execute(CarEasyApiConstants.applyLawDoAddApplyUrl,params);
                        }else {
                            requestTask.execute(CarEasyApiConstants.doAddApplyV2Url2,params);
                        }
                    }else if (isFromMine){
                        if (CommonUtils.isCompanyUser()) {
                            requestTask.execute(CarEasyApiConstants.applyLawDoUpdateCancelApplyUrl,params);
                        }
                    }else if (!JsonUtils.isEmpty(serviceOrganId)){
                        if (CommonUtils.isCompanyUser()) {
                            requestTask.execute(CarEasyApiConstants.doUpdateCentralizeDispatchUrl, params);
                        }
                    }else {
                        // The default branch sends the update to the company-user URL or the V2
                        // URL, so both kinds of user get a request.
                        if (CommonUtils.isCompanyUser()) {
                            requestTask.execute(CarEasyApiConstants.applyLawDoUpdateApplyUrl,params);
                        }else {
                            requestTask.execute(CarEasyApiConstants.doUpdateApplyV2Url,params);
                        }
                    }
                }
            }
        });

        // Cancel only dismisses the dialog. No request is sent and the host activity stays open,
        // so the user can edit and confirm again.
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
}
