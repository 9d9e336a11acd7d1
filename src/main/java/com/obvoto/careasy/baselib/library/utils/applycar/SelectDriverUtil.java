/*
 * Binds a driver-selection trigger so that tapping it opens ChooseDriverActivity with a list of
 * UserBaseBean drivers. The instance comes from create() and is configured through chained
 * setters: a host (an activity, or a fragment with its root view), the drivers and a callback.
 * bind() must come last. It finds the view with id chooseDriver, checks the settings and attaches
 * a click handler that starts the chooser.
 */
package com.obvoto.careasy.baselib.library.utils.applycar;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.activity.ChooseDriverActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.UserBaseBean;

import java.util.List;

/**
 * DriverBean 统一选择器, 用户选择DriverBean 并在选择前/后做一些统一处理
 */

public class SelectDriverUtil {

    /**
     * Fallback host for the view lookup; in fragment mode bind() replaces it with the fragment's
     * activity before the chooser is started from it.
     */
    private Activity activity;
    private Fragment fragment;
    /**
     * Fragment root view searched for chooseDriver; ignored unless a fragment is also set.
     */
    private View view;
    private List<UserBaseBean> driverList;
    private SelectDriverCallback listener;

    private SelectDriverUtil(){}

    public static SelectDriverUtil create(){
        return new SelectDriverUtil();
    }

    public SelectDriverUtil setActivity(Activity activity){
        this.activity = activity;
        return this;
    }

    public SelectDriverUtil setFragment(Fragment fragment, View view){
        this.fragment = fragment;
        this.view = view;
        return this;
    }

    public SelectDriverUtil setDrivers(List<UserBaseBean> driverList){
        this.driverList = driverList;
        return this;
    }

    public SelectDriverUtil setListener(SelectDriverCallback listener){
        this.listener = listener;
        return this;
    }


    /**
     * Fails with IllegalStateException on a missing host, a missing chooseDriver view, a null
     * listener or a null driver list, in that order. An empty list is accepted.
     */
    public void bind(){
        View view;
        // Both the fragment and its view must be set to use fragment mode; otherwise the activity
        // is required.
        if (fragment == null || this.view == null){
            if (activity == null){
                throw new IllegalStateException("SelectDriverUtil: please setActivity or setFragment first");
            }
            view = activity.findViewById(R.id.chooseDriver);
        } else {
            view = this.view.findViewById(R.id.chooseDriver);
            activity = fragment.getActivity();
        }
        if (view == null) {
            throw new IllegalStateException("SelectDriverUtil :select car view id(R.id.selectcartype) is wrong");
        }

        if (listener == null) {
            throw new IllegalStateException("SelectDriverUtil :please setSelectDriverUtilInterface first");
        }

        if (driverList == null) {
            throw new IllegalStateException("SelectDriverUtil :please setSelectedDriver first");
        }

        // The handler reads driverList, listener and activity when the click happens, so setters
        // called after bind() still take effect.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChooseDriverActivity.start(activity, driverList, listener);
            }
        });
    }

    /**
     * Handed to ChooseDriverActivity.start along with the driver list; it receives a list of
     * UserBaseBean.
     */
    public interface SelectDriverCallback
    {
        void onDriversSelected(List<UserBaseBean> selectDrivers);
    }


}
