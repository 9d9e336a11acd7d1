/*
 * Bottom-sheet dialog that shows a stored order's car, route and estimated fee, and hands payment
 * to a PayFeeModel. When initDialog runs, the order is looked up by id from ApplyDataManager. Its
 * fields are written into the views, with "--" for empty or "null" text, and the same order is
 * then passed to a new PayFeeModel. Taps on the pay button and activity results both go straight
 * to that model, which reports back through the PayFeeCallback this class implements. initDialog
 * must run before either, because the model does not exist until then.
 */
package com.obvoto.careasy.baselib.siwuperson.travel.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.siwuperson.travel.bean.SingleApplyDataBean;
import com.obvoto.careasy.baselib.siwuperson.travel.model.ApplyDataManager;
import com.obvoto.careasy.baselib.siwuperson.travel.model.PayFeeModel;
import com.obvoto.careasy.baselib.view.BaseDialog;

import java.text.DecimalFormat;

/**
 * Des: 支付预估费用的Dialog
 */


public class PayFeeDialog extends BaseDialog implements View.OnClickListener, PayFeeModel.PayFeeCallback {

    private ImageView carImage;
    private TextView carInfo;
    private TextView upAddress;
    private TextView downAddress;
    private TextView fee;
    private TextView payButton;
    private Context context;
    private String orderId;
    private SingleApplyDataBean order;
    /**
     * Created in applyWindowSize, so it is null until initDialog has run; onClick and
     * onActivityResult both depend on that call.
     */
    private PayFeeModel controller;
    /**
     * Formats the estimated fee to two decimals, e.g. 12.5 becomes "12.50".
     */
    private DecimalFormat priceFormat = new DecimalFormat("0.00");

    public PayFeeDialog(Context context, String orderId) {
        super(context, R.layout.car_easy_personal_travel_dialog_pay_fee);
        this.context = context;
        this.orderId = orderId;
        setWindowAnimation(R.style.AnimationBottomDialog);
        setWindowGravity(Gravity.BOTTOM);
    }

    /**
     * Order matters: views must be bound before fillOrderData writes to them, and fillOrderData
     * must set order before applyWindowSize passes it to the model.
     */
    public void initDialog() {
        bindViews();
        fillOrderData();
        applyWindowSize();
    }

    /**
     * 创建支付控制器并传入订单数据
     */
    private void applyWindowSize() {
        controller = new PayFeeModel(context, this);
        controller.setApplyData(order);
    }


    /**
     * 将Activity返回结果转交给支付控制器
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The hosting Activity must forward its results here so the model can finish payment steps
        // it started.
        controller.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 绑定界面控件
     */
    private void bindViews() {
        carImage = (ImageView) findViewById(R.id.car_img_iv);
        carInfo = (TextView) findViewById(R.id.car_info_tv);
        upAddress = (TextView) findViewById(R.id.up_address_tv);
        downAddress = (TextView) findViewById(R.id.down_address_tv);
        fee = (TextView) findViewById(R.id.fee_tv);
        payButton = (TextView) findViewById(R.id.pay_bt);
        payButton.setOnClickListener(this);
    }

    private void fillOrderData() {
        // May return null, in which case the else branch fills every view with a "--" placeholder.
        order = ApplyDataManager.getInstance().getApplyData(orderId);
        if (order != null) {
            if (order.getCarTypeBean() != null) {
                String imgUrl = order.getCarTypeBean().getModelImgUrl();
                Log.i("PayFeeDialog", "setData imgUrl: " + imgUrl);
                // The literal text "null" is treated like an empty URL, so the bundled car icon is
                // used instead.
                if (!TextUtils.isEmpty(imgUrl) && !"null".equals(imgUrl))
                    Glide.with(context).load(imgUrl).error(R.drawable.car_easy_driver_caricon_long).placeholder(R.drawable.car_easy_driver_caricon_long).into(carImage);
                else
                    carImage.setImageResource(R.drawable.car_easy_driver_caricon_long);
                String brandName = order.getCarTypeBean().getBrandName();
                brandName = TextUtils.isEmpty(brandName) || "null".equals(brandName) ? "--" : brandName;
                String modelName = order.getCarTypeBean().getModelName();
                modelName = TextUtils.isEmpty(modelName) || "null".equals(modelName) ? "--" : modelName;
                carInfo.setText(brandName + "·" + modelName);
                String feeStr = StringDefaults.orEmpty(order.getCarTypeBean().getEstimateFee());
                // Fee text that is not a number makes Double.valueOf throw; the error is logged
                // and the unformatted text is kept.
                try {
                    feeStr = priceFormat.format(Double.valueOf(feeStr));
                } catch (Exception e) {
                    Log.e("PayFeeDialog", "setOrderData: ", e);
                }
                fee.setText(StringDefaults.orDash(feeStr));
                payButton.setText(context.getString(R.string.person_travel_pay_sure_price, feeStr));
            }

            // Both addresses must be present, or neither row is filled and the layout's own text
            // stays.
            if (order.getUpAddress() != null && order.getDownAddress() != null) {
                String upAddressStr = order.getUpAddress().getAddress();
                upAddressStr = TextUtils.isEmpty(upAddressStr) || "null".equals(upAddressStr) ? "--" : upAddressStr;
                String downAddressStr = order.getDownAddress().getAddress();
                downAddressStr = TextUtils.isEmpty(downAddressStr) || "null".equals(downAddressStr) ? "--" : downAddressStr;
                upAddress.setText(upAddressStr);
                downAddress.setText(downAddressStr);
            }

        } else {
            carImage.setImageResource(R.drawable.car_easy_driver_caricon_long);
            carInfo.setText("--·--");
            upAddress.setText("--");
            downAddress.setText("--");
            fee.setText("--");
            payButton.setText(context.getString(R.string.person_travel_pay_sure_price, "--"));
        }

    }

    @Override
    public void onClick(View v) {
        controller.submitOrder();
    }

    @Override
    protected int measureWidth() {
        // Returns the full screen width in pixels so the bottom sheet spans the display; context
        // must be an Activity or the cast fails.
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

}
