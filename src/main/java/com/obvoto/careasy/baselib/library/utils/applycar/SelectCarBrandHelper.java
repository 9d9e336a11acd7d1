/*
 * Binds a click on the ll_cartype view so that it opens the car-brand selection activity with a
 * car-type list, a listener and a tag. The helper is built with create and fluent setters;
 * bindClickListener is called once the view exists. That method checks the host, the view, the
 * listener and the list, and throws IllegalStateException for the first one missing. Selections
 * return through CarBrandSelectListener, which is passed on to the activity's start method.
 */
package com.obvoto.careasy.baselib.library.utils.applycar;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.activity.ApplyCarSelectCarBrandActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.CarTypeBean;

import java.util.List;

/**
 * 公务车申请选择品牌工具类。
 */

public class SelectCarBrandHelper {

    private Activity activity;
    private Fragment fragment;
    private View view;
    private List<CarTypeBean> carTypes;
    private CarBrandSelectListener listener;

    private SelectCarBrandHelper() {
    }

    public static SelectCarBrandHelper create() {
        return new SelectCarBrandHelper();
    }

    public SelectCarBrandHelper setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public SelectCarBrandHelper setCarTypes(List<CarTypeBean> carTypes) {
        this.carTypes = carTypes;
        return this;
    }

    public SelectCarBrandHelper setListener(CarBrandSelectListener listener) {
        this.listener = listener;
        return this;
    }


    /**
     * Searches the fragment's view when both fragment and view are set, taking the activity from
     * the fragment; otherwise it searches the activity's layout. onClick reads the fields at click
     * time, so setter calls made after binding change what a click launches.
     */
    public void bindClickListener(final String tag) {
        View target = null;
        if (fragment != null && view != null) {
            target = view.findViewById(R.id.ll_cartype);
            activity = fragment.getActivity();
        } else if (activity != null) {
            target = activity.findViewById(R.id.ll_cartype);
        } else {
            throw new IllegalStateException("SelectCarUtil: please setActivity or setFragment first");
        }
        if (target == null) {
            throw new IllegalStateException("SelectCarUtil :select car view id(R.id.selectcartype) is wrong");
        }
        if (listener == null) {
            throw new IllegalStateException("SelectCarUtil :please setSelectCarTypeInterface first");
        }
        if (carTypes == null) {
            throw new IllegalStateException("SelectCarUtil :please setListDate first");
        }
        target.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is forwarded unchanged, so the brand activity receives it along with the
                // list and listener.
                ApplyCarSelectCarBrandActivity.start(activity, carTypes, listener, tag);
            }
        });
    }

    /**
     * Implemented by the caller and passed into the brand activity, which reports the chosen car
     * types through it.
     */
    public interface CarBrandSelectListener {
        void onCarBrandSelected(List<CarTypeBean> selectedList);
    }
}
