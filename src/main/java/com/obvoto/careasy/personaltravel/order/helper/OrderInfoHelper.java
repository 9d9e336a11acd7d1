package com.obvoto.careasy.personaltravel.order.helper;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.onlineDTO.OnlineApplyOrderAddressBean;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.onlineDTO.OnlineOrderBean;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.onlineDTO.OnlineSendCarBean;

/**
 * Shows the facts of an online-car order on its detail screen (status, time, places, car) and offers
 * "cancel" only while no car has started the trip.
 */
public class OrderInfoHelper {

    private final Activity activity;
    private final OnlineOrderBean order;
    private final View cancelView;
    private OnlineApplyOrderAddressBean pickUpAddress;
    private OnlineApplyOrderAddressBean downAddress;

    public OrderInfoHelper(Activity activity, OnlineOrderBean order, View cancelView) {
        this.activity = activity;
        this.order = order;
        this.cancelView = cancelView;
    }

    public void init() {
        pickUpAddress = order.getUpAddress();
        downAddress = order.getDownAddress();
        if (order.getOrderAddressList() != null) {
            for (OnlineApplyOrderAddressBean address : order.getOrderAddressList()) {
                if ("UP".equals(address.getType())) {
                    pickUpAddress = address;
                } else if ("DOWN".equals(address.getType())) {
                    downAddress = address;
                }
            }
        }
        if (pickUpAddress == null) {
            pickUpAddress = new OnlineApplyOrderAddressBean();
        }
        if (downAddress == null) {
            downAddress = new OnlineApplyOrderAddressBean();
        }
    }

    public void bind() {
        String status = order.getOrderBusinessDTO() == null ? "" : order.getOrderBusinessDTO().getOrderStatus();
        // in the words of the rides list (OnlineOrderAdapter)
        int words = "NEWORDER".equals(status) ? R.string.waitingsendcar : "DISPACH".equals(status) ? R.string.sent_car
                : "RUNNING".equals(status) ? R.string.waitjiaocar : 0;
        setText(R.id.tv_order_status, activity.getString(R.string.online_order_status, words == 0 ? StringDefaults.orDash(status) : activity.getString(words)));
        setText(R.id.tv_start_time, activity.getString(R.string.online_order_start_time, StringDefaults.orDash(order.getStartTime())));
        setText(R.id.tv_up_address, activity.getString(R.string.online_order_up_address, StringDefaults.orDash(pickUpAddress.getAddress())));
        setText(R.id.tv_down_address, activity.getString(R.string.online_order_down_address, StringDefaults.orDash(downAddress.getAddress())));
        if (order.getOrderCarList() != null && !order.getOrderCarList().isEmpty()) {
            OnlineSendCarBean car = order.getOrderCarList().get(0);
            setText(R.id.tv_car_info, activity.getString(R.string.online_order_car_info,
                    StringDefaults.orDash(car.getCarNo()), StringDefaults.orEmpty(car.getDriverUserRealName())));
        }
        if (cancelView != null) {
            boolean cancellable = "NEWORDER".equals(status) || "DISPACH".equals(status);
            cancelView.setVisibility(cancellable ? View.VISIBLE : View.GONE);
        }
    }

    public OnlineApplyOrderAddressBean getPickUpAddress() {
        return pickUpAddress;
    }

    public OnlineApplyOrderAddressBean getDownAddress() {
        return downAddress;
    }

    private void setText(int id, String text) {
        View view = activity.findViewById(id);
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
    }
}
