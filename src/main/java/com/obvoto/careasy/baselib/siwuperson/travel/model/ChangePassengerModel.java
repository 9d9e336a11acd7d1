/*
 * Hands a chosen passenger's name and phone back to the activity that opened the current screen
 * and closes it. setPassenger stores the values, and returnPassenger wraps them in a PassengerBean
 * under the "passenger" extra with result code 1.
 */
package com.obvoto.careasy.baselib.siwuperson.travel.model;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.siwuperson.travel.bean.PassengerBean;

/**
 * 更改用车人
 */
public class ChangePassengerModel {

    private String passengerName;
    private String passengerPhone;

    private Context context;

    public ChangePassengerModel(Context context) {
        this.context = context;
    }

    public void setPassenger(String name, String phone) {
        passengerName = name;
        passengerPhone = phone;
    }

    public void returnPassenger() {
        // Does nothing when the context is not a BaseActivity; a name or phone never set goes out
        // as null.
        if (context instanceof BaseActivity) {
            Intent intent = new Intent();
            //添加用户对象
            PassengerBean passenger = new PassengerBean(passengerName, passengerPhone);
            Bundle bundle = new Bundle();
            bundle.putParcelable("passenger", passenger);
            intent.putExtras(bundle);
            BaseActivity activity = (BaseActivity) context;
            activity.setResult(1, intent);
            activity.onBackPressed();
        }
    }

}
