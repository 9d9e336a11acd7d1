/*
 * Wires a car-selection trigger on a screen so that tapping it opens SelectLawCarnoActivity with a
 * prepared car list. Callers get an instance from create(), chain the setters to supply a host (an
 * activity, or a fragment with its root view), the cars and a callback, and then call bind().
 * bind() finds the view with id selectcartype, checks the required settings, and attaches a click
 * handler that launches the selection screen.
 */
package com.obvoto.careasy.baselib.library.utils.applycar;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.activity.SelectLawCarnoActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.ApplyCarBaseBean;

import java.util.List;

/**
 * 选车并统一处理
 */

public class SelectCarUtil {

    /**
     * Host used to find the trigger view when no fragment pair is set; in fragment mode bind()
     * overwrites it with the fragment's activity, and it is the context the selection screen is
     * started from.
     */
    private Activity activity;
    private Fragment fragment;
    /**
     * Fragment root view searched for selectcartype; it is only used when a fragment is set as
     * well.
     */
    private View view;
    private List<ApplyCarBaseBean> carList;
    private SelectCarCallback listener;

    /**
     * Private so that instances come only from create().
     */
    private SelectCarUtil(){}

    public static SelectCarUtil create(){
        return new SelectCarUtil();
    }

    public SelectCarUtil setActivity(Activity activity){
        this.activity = activity;
        return this;
    }

    public SelectCarUtil setFragment(Fragment fragment, View view){
        this.fragment = fragment;
        this.view = view;
        return this;
    }

    public SelectCarUtil setCars(List<ApplyCarBaseBean> carList){
        this.carList = carList;
        return this;
    }

    public SelectCarUtil setListener(SelectCarCallback listener){
        this.listener = listener;
        return this;
    }


    /**
     * Throws IllegalStateException, checking in this order: no host, trigger view not found,
     * listener missing, car list null. An empty list passes the checks.
     */
    public void bind(){
        View view;
        // Fragment mode needs both the fragment and its view, so setFragment(fragment, null) falls
        // back to the activity lookup.
        if (fragment == null || this.view == null){
            if (activity == null){
                throw new IllegalStateException("SelectCarUtil: please setActivity or setFragment first");
            }
            view = activity.findViewById(R.id.selectcartype);
        } else {
            view = this.view.findViewById(R.id.selectcartype);
            activity = fragment.getActivity();
        }
        if (view == null) {
            throw new IllegalStateException("SelectCarUtil :select car view id(R.id.selectcartype) is wrong");
        }

        if (listener == null) {
            throw new IllegalStateException("SelectCarUtil :please setSelectCarTypeInterface first");
        }

        if (carList == null) {
            throw new IllegalStateException("SelectCarUtil :please setListDate first");
        }

        // The handler reads the fields when it is clicked, so setCars or setListener calls made
        // after bind() change what the next tap launches.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectLawCarnoActivity.start(activity, carList, listener);
            }
        });
    }

    /**
     * Passed to SelectLawCarnoActivity.start together with the car list; it receives a list of
     * ApplyCarBaseBean.
     */
    public interface SelectCarCallback
    {
        void onCarsSelected(List<ApplyCarBaseBean> selectCars);
    }


}
