/*
 * Checks a passenger name and phone. Only when both are non-empty does it store them in a
 * ChangePassengerModel and ask that model to return the passenger.
 */
package com.obvoto.careasy.baselib.siwuperson.travel.viewmodel;

import android.content.Context;
import android.text.TextUtils;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.siwuperson.travel.model.ChangePassengerModel;

public class ChangePassengerViewModel {

    private Context context;
    private ChangePassengerModel model;

    public ChangePassengerViewModel(Context context) {
        this.context = context;

        initModel();
    }

    private void initModel() {
        model = new ChangePassengerModel(context);
    }

    public void submitPassenger(String passengerName, String passengerPhone) {
        // The name is checked before the phone, so with both empty only the name message appears.
        // TextUtils.isEmpty treats null the same as an empty string.
        if (TextUtils.isEmpty(passengerName)) {
            CommonUtils.showMessage(context, context.getString(R.string.person_travel_order_passenger_null));
            return;
        }

        if (TextUtils.isEmpty(passengerPhone)) {
            CommonUtils.showMessage(context, context.getString(R.string.person_travel_order_passenger_phone_null));
            return;
        }

        // Both model calls run only after the two checks pass, and setPassenger comes first so the
        // values are stored before returnPassenger.
        model.setPassenger(passengerName, passengerPhone);
        model.returnPassenger();
    }
}
