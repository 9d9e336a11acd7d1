/*
 * Stores a name and phone. On request, it wraps them in an OnlineOrderUser, sets that as the
 * Activity's OK result and finishes the Activity.
 */
package com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.apply.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.onlineDTO.OnlineOrderUser;

/**
 * Hands the passenger typed on the change-passenger screen back to the online-car apply form (key "passenger").
 */
public class OnlineChangePassengerModel {

    private final Context context;
    private String realName;
    private String phone;

    public OnlineChangePassengerModel(Context context) {
        this.context = context;
    }

    /**
     * Must be called before requestChangePassenger. Otherwise both user fields are null.
     */
    public void setPassengerInfo(String realName, String phone) {
        this.realName = realName;
        this.phone = phone;
    }

    public void requestChangePassenger() {
        // With a context that is not an Activity, nothing happens: no result is set and nothing
        // finishes.
        if (context instanceof Activity) {
            OnlineOrderUser user = new OnlineOrderUser();
            user.setUserRealName(realName);
            user.setUserPhone(phone);
            Intent intent = new Intent();
            intent.putExtra("passenger", user);
            Activity activity = (Activity) context;
            // The result is set before finish so that the calling screen receives it.
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }
    }
}
