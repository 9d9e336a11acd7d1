/*
 * Binds a driver-selection trigger for rentals so that a tap opens ChooseDriverActivityForRent
 * with a list of DriverRentBean drivers and a start date. Callers configure it through create()
 * and chained setters (host, drivers, callback), then call bind(beginDate) last. bind() looks up
 * the view with id chooseDriver in the fragment view or the activity, checks the settings, and
 * attaches a click handler that passes the list, the callback and the date to the chooser.
 */
package com.obvoto.careasy.baselib.library.utils.applycar;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.activity.ChooseDriverActivityForRent;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.DriverRentBean;

import java.util.List;

/**
 * DriverBean 统一选择器, 用户选择DriverBean 并在选择前/后做一些统一处理
 */

public class SelectRentDriverUtil {

    /**
     * Fallback host for the lookup; in fragment mode bind() overwrites it with the fragment's
     * activity, which is the context the chooser is started from.
     */
    private Activity activity;
    private Fragment fragment;
    /**
     * Fragment root view searched for chooseDriver; used only when a fragment is also set.
     */
    private View view;
    private List<DriverRentBean> driverList;
    private SelectRentDriverCallback listener;

    private SelectRentDriverUtil(){}

    public static SelectRentDriverUtil create(){
        return new SelectRentDriverUtil();
    }

    public SelectRentDriverUtil setActivity(Activity activity){
        this.activity = activity;
        return this;
    }

    public SelectRentDriverUtil setFragment(Fragment fragment, View view){
        this.fragment = fragment;
        this.view = view;
        return this;
    }

    public SelectRentDriverUtil setDrivers(List<DriverRentBean> driverList){
        this.driverList = driverList;
        return this;
    }

    public SelectRentDriverUtil setListener(SelectRentDriverCallback listener){
        this.listener = listener;
        return this;
    }


    /**
     * beginDate is captured when bind() runs and is not validated. To use a different date, call
     * bind() again, which replaces the click handler.
     */
    public void bind(final String beginDate){
        View view;
        // Fragment mode requires both the fragment and its view; otherwise an activity must be
        // set, or IllegalStateException is thrown.
        if (fragment == null || this.view == null){
            if (activity == null){
                throw new IllegalStateException("SelectDriverUtil: please setActivity or setFragment first");
            }
            view = activity.findViewById(R.id.chooseDriver);
        } else {
            view = this.view.findViewById(R.id.chooseDriver);
            activity = fragment.getActivity();
        }
        // The checks run in order (view, listener, list), and each failure throws
        // IllegalStateException. An empty driver list passes.
        if (view == null) {
            throw new IllegalStateException("SelectDriverUtil :select car view id(R.id.selectcartype) is wrong");
        }

        if (listener == null) {
            throw new IllegalStateException("SelectDriverUtil :please setSelectDriverUtilInterface first");
        }

        if (driverList == null) {
            throw new IllegalStateException("SelectDriverUtil :please setSelectedDriver first");
        }

        // driverList, listener and activity are read from the fields at click time, so later
        // setter calls affect subsequent taps.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChooseDriverActivityForRent.start(activity, driverList, listener,beginDate);
            }
        });
    }

    /**
     * Passed to ChooseDriverActivityForRent.start; it receives a list of DriverRentBean.
     */
    public interface SelectRentDriverCallback
    {
        void onDriversSelected(List<DriverRentBean> selectDrivers);
    }


}
