/*
 * Shows a bottom-anchored dialog for an online-car order's on-site fee. It displays the first
 * assigned car and driver and the formatted fee, and lets the user call the driver or customer
 * service, open the fee detail screen, pick a payment method and pay. After construction the
 * caller must invoke init(), which binds views, fills them from the order bean, creates an
 * OnlineOrderViewBinder for the order and then enables or disables the WeChat option from that
 * binder. Clicks update the shared payType field, and the pay button hands it to the binder, which
 * reports back through the PayCallback methods.
 */
package com.obvoto.careasy.personaltravel.order.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.mvp.presenter.pay.OnlineOrderViewBinder;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.onlineDTO.OnlineOrderBean;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.onlineDTO.OnlineSendCarBean;
import com.obvoto.careasy.baselib.view.BaseDialog;
import com.obvoto.careasy.baselib.view.CircleTransform;
import com.obvoto.careasy.baselib.view.RadiusImageView;
import com.obvoto.careasy.personaltravel.order.activity.OnlineFeeDetailActivity;

import java.text.DecimalFormat;

/**
 * 现场费弹框
 */

public class PayFeeDialog extends BaseDialog implements View.OnClickListener, OnlineOrderViewBinder.PayCallback {

    private Context context;
    private OnlineOrderBean orderBean;
    /**
     * The code only ever hides gotoPayLayout and shows payLayout, so after init the pay layout is
     * the visible header.
     */
    private LinearLayout gotoPayLayout, payLayout;//头部布局：待支付，已支付
    private TextView carInfoText, carColorText, driverText, startText;//车牌， 车辆颜色
    private RadiusImageView carImage;//车辆图片
    private ImageView driverImage;//司机照片
    private RelativeLayout callDriverLayout, callCustomLayout, feeDetailLayout;//呼叫司机，呼叫客服，现场费
    private TextView feeText, gotoPayText, feeGotoPayText, payText;//现场费， 去支付，支付按钮
    /**
     * Keeps exactly two decimals, for example 12.5 becomes "12.50" and 3 becomes "3.00".
     */
    private DecimalFormat feeFormat = new DecimalFormat("0.00");//格式化现场费
    private ImageView ipayImage, wechatImage;
    /**
     * Assigned only in fillOrderInfo when the order has at least one car; otherwise they stay null
     * until a click reads them.
     */
    private String driverPhone, customerServicePhone;//司机电话， 客服电话
    private TextView wechatAlertText;//微信支付提示

    /**
     * Set from the order in fillOrderInfo and showPayLayout, and passed to the fee detail screen.
     */
    private String orderId;//订单ID
    /**
     * Sent to the presenter on pay; starts as "IPAY" and is switched only by the two radio images.
     */
    private String payType = "IPAY";
    private OnlineOrderViewBinder payPresenter;

    /**
     * Sets the layout and bottom slide placement but binds no views, so init() must run before the
     * dialog is shown or showPayLayout has any effect.
     */
    public PayFeeDialog(Context context, OnlineOrderBean orderBean) {
        super(context, R.layout.car_easy_online_travel_dialog_pay_fee);
        this.context = context;
        this.orderBean = orderBean;
        setWindowAnimation(R.style.AnimationBottomDialog);
        setWindowGravity(Gravity.BOTTOM);
    }

    /**
     * Order matters: fillOrderInfo needs the views found by bindViews, and updatePayButton reads
     * the payPresenter created by initPresenter.
     */
    public void init() {
        bindViews();
        fillOrderInfo();
        initPresenter();
        updatePayButton();
    }

    private void initPresenter() {
        // The dialog passes itself as the callback, so pay results arrive in onPaySuccess and
        // onPayFailure.
        payPresenter = new OnlineOrderViewBinder(context, this);
        payPresenter.bindOrder(orderBean);
    }

    /**
     * 设置微信支付是否可用
     */
    private void updatePayButton() {
        // When WeChat pay is off, the alert shows and the WeChat radio is disabled, so its click
        // can never set payType to "WECHATPAY" and the selection stays on "IPAY" unless it was
        // already switched.
        if (!payPresenter.isWechatPayEnabled()) {
            wechatAlertText.setVisibility(View.VISIBLE);
            wechatImage.setClickable(false);
            wechatImage.setEnabled(false);
        } else {
            wechatAlertText.setVisibility(View.GONE);
            wechatImage.setClickable(true);
            wechatImage.setEnabled(true);
        }
    }

    /**
     * 设置为待支付状态
     */
    public void showPayLayout() {
        // The null check lets this be called before init() has bound views; in that case nothing
        // changes, orderId included.
        if (gotoPayLayout != null && payLayout != null) {
            gotoPayLayout.setVisibility(View.GONE);
            payLayout.setVisibility(View.VISIBLE);
            if (orderBean != null)
                orderId = orderBean.getOrderId();
        }
    }

    private void bindViews() {
        gotoPayLayout = (LinearLayout) findViewById(R.id.ll_goto_pay);
        payLayout = (LinearLayout) findViewById(R.id.ll_pay);
        carInfoText = (TextView) findViewById(R.id.tv_car_info);
        carColorText = (TextView) findViewById(R.id.tv_car_color);
        driverText = (TextView) findViewById(R.id.tv_driver);
        startText = (TextView) findViewById(R.id.tv_start);
        carImage = (RadiusImageView) findViewById(R.id.iv_car);
        driverImage = (ImageView) findViewById(R.id.iv_driver);
        callDriverLayout = (RelativeLayout) findViewById(R.id.rl_call_driver);
        callCustomLayout = (RelativeLayout) findViewById(R.id.rl_call_custom);
        feeText = (TextView) findViewById(R.id.tv_fee);
        feeDetailLayout = (RelativeLayout) findViewById(R.id.rl_fee_detail);
        gotoPayText = (TextView) findViewById(R.id.goto_pay);
        feeGotoPayText = (TextView) findViewById(R.id.tv_fee_goto_pay);
        ipayImage = (ImageView) findViewById(R.id.iv_ipay);
        wechatImage = (ImageView) findViewById(R.id.iv_wechat);
        payText = (TextView) findViewById(R.id.pay);
        wechatAlertText = (TextView) findViewById(R.id.wechat_alert);
        // Every clickable view shares one listener, and onClick dispatches on the view id.
        callDriverLayout.setOnClickListener(this);
        callCustomLayout.setOnClickListener(this);
        feeDetailLayout.setOnClickListener(this);
        gotoPayText.setOnClickListener(this);
        ipayImage.setOnClickListener(this);
        wechatImage.setOnClickListener(this);
        payText.setOnClickListener(this);
    }

    /**
     * 填充订单信息
     */
    private void fillOrderInfo() {
        gotoPayLayout.setVisibility(View.GONE);
        payLayout.setVisibility(View.VISIBLE);
        // With no order the driver photo, car image and price fall back to defaults, and the price
        // shows as "--".
        if (orderBean == null) {
            Glide.with(context).load(R.drawable.car_easy_driving_driver_photo)
                    .crossFade()
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .transform(new CircleTransform(context))
                    .into(driverImage);
            carImage.setImageResource(R.drawable.car_easy_fast_car);
            payText.setText(context.getString(R.string.person_travel_pay_sure_price, "--"));
        } else {
            orderId = orderBean.getOrderId();
            // With an empty car list the method returns after setting orderId, leaving car,
            // driver, fee and both phone fields unfilled.
            if (orderBean.getOrderCarList() == null || orderBean.getOrderCarList().size() == 0)
                return;
            // Only the first car in the list is shown.
            OnlineSendCarBean carBean = orderBean.getOrderCarList().get(0);
            carInfoText.setText(StringDefaults.orDash(carBean.getCarNo()));
            String carColor = carBean.getCarColor();
            String carBrand = carBean.getCarBrand();
            String carModel = carBean.getCarModel();
            // The dot separator appears only when a color and at least one of brand or model
            // exist, for example color "White", no brand, model "Sedan" gives "White", dot,
            // "Sedan"; an empty color gives brand and model run together.
            if (!JsonUtils.isEmpty(carColor) && (!JsonUtils.isEmpty(carBrand) || !JsonUtils.isEmpty(carModel)))
                carColorText.setText(carColor + context.getString(R.string.dot) + StringDefaults.orEmpty(carBrand) + StringDefaults.orEmpty(carModel));
            else
                carColorText.setText(StringDefaults.orEmpty(carColor) + StringDefaults.orEmpty(carBrand) + StringDefaults.orEmpty(carModel));
            driverText.setText(StringDefaults.orDash(carBean.getDriverUserRealName()));
            startText.setText(StringDefaults.orDash(carBean.getDriverUserScore()));
            String carImgUrl = carBean.getCarImg();
            if (!TextUtils.isEmpty(StringDefaults.orEmpty(carImgUrl)))
                Glide.with(context).load(carImgUrl)
                        .placeholder(R.drawable.car_easy_fast_car)
                        .error(R.drawable.car_easy_fast_car)
                        .into(carImage);
            else
                carImage.setImageResource(R.drawable.car_easy_fast_car);
            String driverImgUrl = carBean.getDriverImg();
            if (!JsonUtils.isEmpty(driverImgUrl)) {
                // 司机头像改用 http 地址加载
                driverImgUrl = driverImgUrl.replace("https", "http");
                Glide.with(context).load(driverImgUrl)
                        .placeholder(R.drawable.car_easy_driving_driver_photo)
                        .error(R.drawable.car_easy_driving_driver_photo)
                        .crossFade()
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .transform(new CircleTransform(context))
                        .into(driverImage);
            } else
                Glide.with(context).load(R.drawable.car_easy_driving_driver_photo)
                        .crossFade()
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .transform(new CircleTransform(context))
                        .into(driverImage);
            String fee = StringDefaults.orEmpty(carBean.getOrderCarFee());
            // Double.valueOf throws on an empty or non-numeric fee, and the catch then keeps the
            // raw string, so "12.5" shows as "12.50" but "abc" shows unchanged.
            try {
                fee = feeFormat.format(Double.valueOf(fee));
            } catch (Exception e) {

            }
            feeText.setText(StringDefaults.orDash(fee));
            feeGotoPayText.setText(StringDefaults.orDash(fee));
            payText.setText(context.getString(R.string.person_travel_pay_sure_price, StringDefaults.orDash(fee)));
            driverPhone = StringDefaults.orEmpty(carBean.getDriverUserPhone());
            customerServicePhone = StringDefaults.orEmpty(orderBean.getCustomerServicePhone());
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_call_driver) {
            CommonUtils.callPhone(StringDefaults.orEmpty(driverPhone), context);
        } else if (id == R.id.rl_call_custom) {
            CommonUtils.callPhone(StringDefaults.orEmpty(customerServicePhone), context);
        } else if (id == R.id.rl_fee_detail) {
            // Uses the orderId stored earlier, which is still null if the order was null.
            OnlineFeeDetailActivity.start(context, orderId);
        } else if (id == R.id.goto_pay) {
            gotoPayLayout.setVisibility(View.GONE);
            payLayout.setVisibility(View.VISIBLE);
        } else if (id == R.id.iv_ipay) {
            ipayImage.setImageResource(R.drawable.car_easy_list_icon_radio_selected);
            wechatImage.setImageResource(R.drawable.car_easy_list_icon_radio_normal);
            payType = "IPAY";
        } else if (id == R.id.iv_wechat) {
            wechatImage.setImageResource(R.drawable.car_easy_list_icon_radio_selected);
            ipayImage.setImageResource(R.drawable.car_easy_list_icon_radio_normal);
            payType = "WECHATPAY";
        } else if (id == R.id.pay)
            payPresenter.pay(payType);
    }

    @Override
    protected int measureWidth() {
        // Returns the full screen width; the context must be an Activity or the cast throws
        // ClassCastException.
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    @Override
    protected int measureHeight() {
        // Lets the dialog height follow its content.
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public void onPaySuccess() {
        // The dialog closes only on success; onPayFailure leaves it open.
        dismiss();
    }

    @Override
    public void onPayFailure(String message) {

    }

}
