/*
 * Binds a click on the selectcartype view so that it opens the car selection activity with a list
 * of cars, an optional extra key and a listener. A caller builds it with create, sets an activity
 * or a fragment with its view, sets the cars and the listener, and then calls bindClickListener.
 * That method checks each of these and throws IllegalStateException for the first one missing. The
 * chosen cars come back through CarsSelectListener.
 */
package com.obvoto.careasy.baselib.library.utils.applycar;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.activity.ApplyCarSelectCarsActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.ApplyCarBaseBean;

import java.util.List;

/**
 * 申请车辆选择
 */

public class SelectCarsHelper {

    private Activity activity;
    private Fragment fragment;
    private View view;

    private List<ApplyCarBaseBean> cars;
    private CarsSelectListener listener;
    private String extraKey;

    private SelectCarsHelper() {
    }

    public static SelectCarsHelper create() {
        return new SelectCarsHelper();
    }

    public SelectCarsHelper setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    /**
     * A fragment and view set here take priority over setActivity at bind time, as long as both
     * are non-null.
     */
    public SelectCarsHelper setFragmentAndView(Fragment fragment, View view) {
        this.fragment = fragment;
        this.view = view;
        return this;
    }

    /**
     * Sets the list and the extra key together. setCars replaces only the list, so extraKey keeps
     * any earlier value and stays null if it was never set.
     */
    public SelectCarsHelper setCarsAndExtra(List<ApplyCarBaseBean> cars, String key) {
        this.cars = cars;
        this.extraKey = key;
        return this;
    }

    public SelectCarsHelper setCars(List<ApplyCarBaseBean> cars) {
        this.cars = cars;
        return this;
    }

    public SelectCarsHelper setListener(CarsSelectListener listener) {
        this.listener = listener;
        return this;
    }


    /**
     * Unlike the brand and type helpers, this looks up the selectcartype id, and it rejects a null
     * car list but accepts an empty one.
     */
    public void bindClickListener() {
        final View target;
        if (fragment != null && view != null) {
            target = view.findViewById(R.id.selectcartype);
            activity = fragment.getActivity();
        } else if (activity != null) {
            target = activity.findViewById(R.id.selectcartype);
        } else {
            throw new IllegalStateException("SelectCarUtil: please setActivity or setFragment first");
        }
        if (target == null) {
            throw new IllegalStateException("SelectCarUtil :select car view id(R.id.selectcartype) is wrong");
        }
        if (listener == null) {
            throw new IllegalStateException("SelectCarUtil :please setSelectCarTypeInterface first");
        }
        if (cars == null) {
            throw new IllegalStateException("SelectCarUtil :please setListDate first");
        }

        target.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The extra key is forwarded as given, even when null, along with the list and
                // listener read at click time.
                ApplyCarSelectCarsActivity.start(activity, cars, extraKey, listener);
            }
        });
    }

    /**
     * Receives the cars chosen in the selection activity.
     */
    public interface CarsSelectListener {
        void onCarsSelected(List<ApplyCarBaseBean> selectedList);
    }
}
