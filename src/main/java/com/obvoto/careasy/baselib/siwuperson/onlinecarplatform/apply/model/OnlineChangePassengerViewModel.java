/*
 * Validates a passenger's name and phone before handing them to OnlineChangePassengerModel to
 * submit a passenger change.
 */
package com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.apply.model;

import android.content.Context;
import android.text.TextUtils;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;

public class OnlineChangePassengerViewModel {
    private Context context;
    private OnlineChangePassengerModel model;

    public OnlineChangePassengerViewModel(Context context) {
        this.context = context;
        initModel();

    }

    private void initModel() {
        model = new OnlineChangePassengerModel(context);
    }

    /**
     * Checks run name first, then phone, so only the first missing field is reported and nothing
     * is sent. The info must be set on the model before requestChangePassenger runs.
     */
    public void submitPassenger(String realName, String phoneNumber) {
        if (TextUtils.isEmpty(realName)) {
            CommonUtils.showToast(context, context.getString(R.string.person_travel_order_passenger_null));
            return;
        }

        if (TextUtils.isEmpty(phoneNumber)) {
            CommonUtils.showToast(context, context.getString(R.string.person_travel_order_passenger_phone_null));
            return;
        }

        model.setPassengerInfo(realName, phoneNumber);
        model.requestChangePassenger();

    }


}
