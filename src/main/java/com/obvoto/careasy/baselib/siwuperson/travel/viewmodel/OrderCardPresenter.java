/*
 * Fills an order card in an Activity with car, driver, pickup and drop-off addresses, start time
 * and a call button for one OrderBean. bindViews must run first, since every bind method writes to
 * the views it looks up. bindByStatus then picks a binder from the order's custom status: NEWAPPLY
 * shows the applied-for car and calls the service phone, while WAITSTART and RUNNING show the
 * first assigned car and its driver and call that driver. Each binder also records the UP and DOWN
 * address items, which the getters return afterwards.
 */
package com.obvoto.careasy.baselib.siwuperson.travel.viewmodel;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DateUtils2;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.siwuperson.travel.bean.OrderAddressBean;
import com.obvoto.careasy.baselib.siwuperson.travel.bean.OrderApplyBean;
import com.obvoto.careasy.baselib.siwuperson.travel.bean.OrderBean;
import com.obvoto.careasy.baselib.siwuperson.travel.bean.PersonalOrderPaicheBean;

import java.util.List;

/**
 * 订单卡片Presenter
 */

public class OrderCardPresenter {
    private Activity activity;
    private OrderBean order;
    
    // UI元素
    private ImageView carImage;
    private TextView carInfoText;
    private TextView driverNameText;
    private ImageView phoneIcon;
    private TextView timeText;
    private TextView upAddressText;
    private TextView downAddressText;
    
    // 地址对象
    private OrderAddressBean upAddress;
    /**
     * Both stay null until a bind method meets an item of that type and are never cleared, so the
     * getters return null when the order has no such item.
     */
    private OrderAddressBean downAddress;
    
    public OrderCardPresenter(Activity activity, OrderBean order) {
        this.activity = activity;
        this.order = order;
    }
    
    public OrderAddressBean getUpAddress() {
        return upAddress;
    }
    
    public OrderAddressBean getDownAddress() {
        return downAddress;
    }
    
    public void bindViews() {
        carImage = (ImageView) activity.findViewById(R.id.iv_car_image);
        carInfoText = (TextView) activity.findViewById(R.id.car_info_tv);
        driverNameText = (TextView) activity.findViewById(R.id.driver_name_tv);
        phoneIcon = (ImageView) activity.findViewById(R.id.phone_iv);
        timeText = (TextView) activity.findViewById(R.id.time_tv);
        upAddressText = (TextView) activity.findViewById(R.id.up_address);
        downAddressText = (TextView) activity.findViewById(R.id.down_address);
    }
    
    /**
     * A null order, or any status other than these three, binds nothing and leaves the views as
     * the layout set them.
     */
    public void bindByStatus() {
        if (null != order) {
            if ("NEWAPPLY".equals(order.getCustomStatus())) {
                bindNewApply();
            } else if ("WAITSTART".equals(order.getCustomStatus())) {
                bindWaitStart();
            } else if ("RUNNING".equals(order.getCustomStatus())) {
                bindRunning();
            }
        }
    }
    
    private void bindNewApply() {
        // 绑定车辆信息
        OrderApplyBean applyCarInfo = order.getPersonApplyCarinfoDTO();
        if (applyCarInfo != null) {
            String carLogo = applyCarInfo.getModelImgUrl();
            // orEmpty turns a null URL into an empty string so that isEmpty can decide; without a
            // URL the bundled long car icon is shown. Unlike the assigned-car branches, this load
            // sets no placeholder or error image.
            if (!TextUtils.isEmpty(StringDefaults.orEmpty(carLogo))) {
                Glide.with(activity).load(carLogo).into(carImage);
            } else {
                carImage.setImageResource(R.mipmap.car_easy_driver_caricon_long);
            }

            String carNo = StringDefaults.orDash(applyCarInfo.getCarNo());
            String brandName = StringDefaults.orDash(applyCarInfo.getBrandName());
            if (TextUtils.isEmpty(carNo)) {
                carInfoText.setText(brandName);
            } else {
                // The car number and brand are joined with a middle dot, so number "A1" and brand
                // "B" show as "A1·B".
                carInfoText.setText(carNo + "·" + brandName);
            }
        } else {
            carImage.setImageResource(R.mipmap.car_easy_driver_caricon_long);
            carInfoText.setText(StringDefaults.orDash(""));
        }
        
        // 司机信息 (新申请状态无司机)
        driverNameText.setText(StringDefaults.orDash(""));
        
        // 地址信息
        List<OrderAddressBean> addressList = order.getApplyAddressList();
        // A list that is not null but empty leaves both address views untouched, while a null list
        // writes the orDash placeholder into both.
        if (addressList != null) {
            // Items are matched on type. When several share a type, the last one sets both the
            // text and the stored field, and items of any other type are skipped.
            for (OrderAddressBean item : addressList) {
                String address = StringDefaults.orDash(item.getAddress());
                if ("UP".equals(item.getType())) {
                    upAddress = item;
                    upAddressText.setText(address);
                } else if ("DOWN".equals(item.getType())) {
                    downAddress = item;
                    downAddressText.setText(address);
                }
            }
        } else {
            upAddressText.setText(StringDefaults.orDash(""));
            downAddressText.setText(StringDefaults.orDash(""));
        }
        
        // 时间
        String timeValue = order.getStartTime();
        // Only a non-empty time is reformatted by DateUtils2.formatTime; a null or empty one falls
        // through to orDash, so the view still gets placeholder text.
        if (!TextUtils.isEmpty(StringDefaults.orEmpty(timeValue))) {
            timeValue = DateUtils2.formatTime(timeValue);
        }
        timeText.setText(StringDefaults.orDash(timeValue));
        
        // 拨打客服电话
        phoneIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is read from the order when the icon is tapped, not when the card is
                // bound.
                CommonUtils.callPhone(StringDefaults.orEmpty(order.getServicePhone()), (Context) activity);
            }
        });
    }
    
    /**
     * Shows the first assigned car and its driver, and points the call button at that driver.
     */
    private void bindWaitStart() {
        // 绑定车辆和司机信息
        if (order.getOrderCarList() != null && !order.getOrderCarList().isEmpty()) {
            // Only the first assigned car is shown. An empty list is handled the same way as a
            // null one.
            final PersonalOrderPaicheBean paicheInfo = order.getOrderCarList().get(0);
            if (paicheInfo != null) {
                String carLogo = paicheInfo.getCarImg();
                if (!TextUtils.isEmpty(StringDefaults.orEmpty(carLogo))) {
                    // The default car icon stands in while the image loads and again if loading
                    // fails.
                    Glide.with(activity).load(carLogo)
                           .placeholder(R.mipmap.car_easy_driver_caricon_long)
                           .error(R.mipmap.car_easy_driver_caricon_long)
                           .into(carImage);
                } else {
                    carImage.setImageResource(R.mipmap.car_easy_driver_caricon_long);
                }

                carInfoText.setText(StringDefaults.orDash(paicheInfo.getCarNo()));
                driverNameText.setText(StringDefaults.orDash(paicheInfo.getDriverUserRealName()));
            } else {
                carImage.setImageResource(R.mipmap.car_easy_driver_caricon_long);
                carInfoText.setText(StringDefaults.orDash(""));
                driverNameText.setText(StringDefaults.orDash(""));
            }
            
            // 拨打司机电话
            phoneIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (paicheInfo != null) {
                        // The driver's phone is read when the icon is tapped; a null number
                        // becomes an empty string through orEmpty.
                        CommonUtils.callPhone(StringDefaults.orEmpty(paicheInfo.getDriverUserPhone()), (Context) activity);
                    } else {
                        // With no car entry, callPhone still runs, with an empty number.
                        CommonUtils.callPhone("", (Context) activity);
                    }
                }
            });
        } else {
            carImage.setImageResource(R.mipmap.car_easy_driver_caricon_long);
            carInfoText.setText(StringDefaults.orDash(""));
            driverNameText.setText(StringDefaults.orDash(""));
            
            // Both branches set a listener, so every bind replaces any click handler left from an
            // earlier bind.
            phoneIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonUtils.callPhone("", (Context) activity);
                }
            });
        }
        
        // 地址信息
        List<OrderAddressBean> addressList = order.getApplyAddressList();
        // Address handling matches bindNewApply: the last UP and DOWN items win, and only a null
        // list shows placeholders.
        if (addressList != null) {
            for (OrderAddressBean item : addressList) {
                String address = StringDefaults.orDash(item.getAddress());
                if ("UP".equals(item.getType())) {
                    upAddress = item;
                    upAddressText.setText(address);
                } else if ("DOWN".equals(item.getType())) {
                    downAddress = item;
                    downAddressText.setText(address);
                }
            }
        } else {
            upAddressText.setText(StringDefaults.orDash(""));
            downAddressText.setText(StringDefaults.orDash(""));
        }
        
        // 时间
        String timeValue = order.getStartTime();
        // Same time rule as bindNewApply: only a non-empty value is passed to formatTime.
        if (!TextUtils.isEmpty(StringDefaults.orEmpty(timeValue))) {
            timeValue = DateUtils2.formatTime(timeValue);
        }
        timeText.setText(StringDefaults.orDash(timeValue));
    }
    
    /**
     * Binds exactly as bindWaitStart does: the first assigned car and driver, a driver call
     * button, the addresses and the start time.
     */
    private void bindRunning() {
        // 绑定车辆和司机信息
        if (order.getOrderCarList() != null && !order.getOrderCarList().isEmpty()) {
            // Only index 0 is read, so any further assigned cars are not shown.
            final PersonalOrderPaicheBean paicheInfo = order.getOrderCarList().get(0);
            if (paicheInfo != null) {
                String carLogo = paicheInfo.getCarImg();
                if (!TextUtils.isEmpty(StringDefaults.orEmpty(carLogo))) {
                    Glide.with(activity).load(carLogo)
                           .placeholder(R.mipmap.car_easy_driver_caricon_long)
                           .error(R.mipmap.car_easy_driver_caricon_long)
                           .into(carImage);
                } else {
                    carImage.setImageResource(R.mipmap.car_easy_driver_caricon_long);
                }

                carInfoText.setText(StringDefaults.orDash(paicheInfo.getCarNo()));
                driverNameText.setText(StringDefaults.orDash(paicheInfo.getDriverUserRealName()));
            } else {
                carImage.setImageResource(R.mipmap.car_easy_driver_caricon_long);
                carInfoText.setText(StringDefaults.orDash(""));
                driverNameText.setText(StringDefaults.orDash(""));
            }
            
            // 拨打司机电话
            phoneIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The captured first car entry decides the number; the phone is read at tap
                    // time.
                    if (paicheInfo != null) {
                        CommonUtils.callPhone(StringDefaults.orEmpty(paicheInfo.getDriverUserPhone()), (Context) activity);
                    } else {
                        CommonUtils.callPhone("", (Context) activity);
                    }
                }
            });
        } else {
            carImage.setImageResource(R.mipmap.car_easy_driver_caricon_long);
            carInfoText.setText(StringDefaults.orDash(""));
            driverNameText.setText(StringDefaults.orDash(""));
            
            phoneIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonUtils.callPhone("", (Context) activity);
                }
            });
        }
        
        // 地址信息
        List<OrderAddressBean> addressList = order.getApplyAddressList();
        // The last UP and DOWN items set the texts and stored fields; a non-empty list without
        // them leaves those views unchanged.
        if (addressList != null) {
            for (OrderAddressBean item : addressList) {
                String address = StringDefaults.orDash(item.getAddress());
                if ("UP".equals(item.getType())) {
                    upAddress = item;
                    upAddressText.setText(address);
                } else if ("DOWN".equals(item.getType())) {
                    downAddress = item;
                    downAddressText.setText(address);
                }
            }
        } else {
            upAddressText.setText(StringDefaults.orDash(""));
            downAddressText.setText(StringDefaults.orDash(""));
        }
        
        // 时间
        String timeValue = order.getStartTime();
        // A null or empty start time skips formatTime and shows the orDash placeholder.
        if (!TextUtils.isEmpty(StringDefaults.orEmpty(timeValue))) {
            timeValue = DateUtils2.formatTime(timeValue);
        }
        timeText.setText(StringDefaults.orDash(timeValue));
    }
}
