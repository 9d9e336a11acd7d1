/*
 * Shows an order-confirmation dialog that summarizes a trip and, on submit, posts the application
 * to `doApplyUrl`. The activity's shown time fills the dialog, while the separate `type` value is
 * what gets submitted as the start time. A successful response dismisses the dialog and finishes
 * the calling activity, and cancel only closes the dialog.
 */
package com.obvoto.careasy.baselib.library.utils.applycar;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;

import java.util.HashMap;
import java.util.Map;

public class OrderDetailDialog {

    /**
     *
     * @param activity 当前页面
     * @param startTime  显示的使用时间
     * @param type 提交的使用时间
     * @param start 上车地点
     * @param end 下车地点
     * @param remark  备注
     * @param useType 类型
     * @param fixedAddress 固定地址
     * @param flightTrainNumber 航班号
     */
    public static void showOrderDetailDialog(final Activity activity, String startTime, final String type, final String start, final String end, final String remark, final String useType, final String fixedAddress,
                                             final String flightTrainNumber) {
        View view = View.inflate(activity, R.layout.car_easy_person_travel_dialog, null);
        // The dialog is created before the click listeners, and both inner listeners capture this
        // final reference to dismiss it later.
        final Dialog dialog = CommonUtils.createDialog(activity, view, activity.getString(R.string.orderdetails), 1.0f, 0.5f);
        TextView tvStartTime = (TextView) view.findViewById(R.id.start_time_dialog);
        TextView tvStart = (TextView) view.findViewById(R.id.start_place_dialog);
        TextView tvEnd = (TextView) view.findViewById(R.id.end_place_dialog);
        TextView tvRemark = (TextView) view.findViewById(R.id.use_car_beizhu_dialog);
        Button btSubmit = (Button) view.findViewById(R.id.submit_dialog);
        Button btCancel = (Button) view.findViewById(R.id.cancel_button);
        LinearLayout llRemark = (LinearLayout) view.findViewById(R.id.ll_beizhu);
        View viewDivide = view.findViewById(R.id.divide);
        LinearLayout llFlyTran = (LinearLayout) view.findViewById(R.id.ll_fly_train);
        TextView tvFlyTran = (TextView) view.findViewById(R.id.use_fly_train_dialog);
        ImageView ivType = (ImageView) view.findViewById(R.id.iv_type);

        // An icon is set only for the two airport use types and the two station use types. Any
        // other value, empty, or the text "null" keeps the layout's default image.
        if (!TextUtils.isEmpty(useType) && !("null").equals(useType)) {
            if (TextUtils.equals(useType, "AIRPORTPICKUPUSECAR")
                    || TextUtils.equals(useType, "AIRPORTSENDUSECAR")) {
                ivType.setImageResource(R.drawable.car_easy_rent_jieji_plane);
            } else if (TextUtils.equals(useType, "STATIONPICKUPUSECAR")
                    || TextUtils.equals(useType, "STATIONSENDUSECAR")) {
                ivType.setImageResource(R.drawable.car_easy_list_icon_cch_normal);
            }
        }

        //remark
        if (!TextUtils.isEmpty(remark) && !("null").equals(remark)) {
            // The remark row and its divider are shown or hidden together. The literal text "null"
            // counts as no remark.
            llRemark.setVisibility(View.VISIBLE);
            viewDivide.setVisibility(View.VISIBLE);
        } else {
            llRemark.setVisibility(View.GONE);
            viewDivide.setVisibility(View.GONE);
        }

        //航班
        if (!TextUtils.isEmpty(flightTrainNumber) && !("null").equals(flightTrainNumber)) {
            // The flight or train row appears only with a real number. Empty and "null" hide it.
            tvFlyTran.setText(flightTrainNumber);
            llFlyTran.setVisibility(View.VISIBLE);
        } else {
            llFlyTran.setVisibility(View.GONE);
        }


        // The texts are set even when their rows are hidden. The remark view still receives the
        // value behind a GONE row.
        tvStartTime.setText(startTime);
        tvStart.setText(start);
        tvEnd.setText(end);
        tvRemark.setText(remark);


        // Parameters are built at tap time from the captured finals. "startTime" takes `type`, the
        // submit-format time, not the displayed `startTime`.
        btSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("startTime",type);
                params.put("remark",remark);
                params.put("upPlace",start);
                params.put("downPlace",end);
                params.put("type", useType);
                params.put("fixedAddress", fixedAddress);
                params.put("flightTrainNumber", flightTrainNumber);
                RequestTask requestTask = new RequestTask(activity,null);
                requestTask.setDialogMode(0);
                requestTask.setCallback(new RequestTask.RequestCallback() {
                    @Override
                    public void onResult(Map<String, Object> result, Map<String, String> urls) {
                        try {
                            // Both "result" and "message" must be present. If either is missing,
                            // the catch block shows the data-error toast.
                            String resultStr = result.get("result").toString();
                            String message = result.get("message").toString();
                            // The server message is shown for both success and failure. Only
                            // success closes anything.
                            CommonUtils.showToast(activity, message);
                            if (("success").equals(resultStr)) {
                                // The dialog is dismissed before the activity is finished. The
                                // user then leaves the application screen after a successful
                                // submit.
                                dialog.dismiss();
                                activity.finish();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            CommonUtils.showToast(activity, activity.getString(R.string.data_exception));
                        }


                    }
                });
                // Each tap on submit starts a new request with the same parameters.
                requestTask.execute(CarEasyApiConstants.doApplyUrl,params);
            }
        });

        btCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the dialog, and no request is sent.
                dialog.dismiss();
            }
        });

    }
}
