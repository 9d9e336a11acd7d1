/*
 * Binds a click on the ll_cartype view so that it opens the car-type selection activity with a
 * list of car types and a listener. A caller builds it with create, sets either an activity or a
 * fragment with its root view, sets the list and listener, and then calls bindClickListener. That
 * method checks each of these and throws IllegalStateException for the first one missing. Chosen
 * types come back through CarTypeSelectListener.
 */
package com.obvoto.careasy.baselib.library.utils.applycar;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.activity.ApplyCarSelectCarTypeActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.CarTypeBean;

import java.util.List;

/**
 * 公务车申请选择车型工具类。
 */

public class SelectCarTypeHelper {

    private Activity activity;
    private Fragment fragment;
    private View view;

    private List<CarTypeBean> carTypes;
    private CarTypeSelectListener listener;

    private SelectCarTypeHelper() {
    }

    public static SelectCarTypeHelper create() {
        return new SelectCarTypeHelper();
    }

    public SelectCarTypeHelper setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    /**
     * When both the fragment and its view are non-null, they take priority over any activity set
     * earlier, and the activity is then replaced by the fragment's.
     */
    public SelectCarTypeHelper setFragmentAndView(Fragment fragment, View view) {
        this.fragment = fragment;
        this.view = view;
        return this;
    }

    public SelectCarTypeHelper setCarTypes(List<CarTypeBean> carTypes) {
        this.carTypes = carTypes;
        return this;
    }

    public SelectCarTypeHelper setListener(CarTypeSelectListener listener) {
        this.listener = listener;
        return this;
    }


    /**
     * Call this after the layout is inflated: a view that cannot be found throws instead of being
     * ignored. onClick reads the list and listener fields when the view is clicked, not when it is
     * bound.
     */
    public void bindClickListener() {
        final View target;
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
                // Launches the type picker with the current list and listener, and the listener
                // receives the selection.
                ApplyCarSelectCarTypeActivity.start(activity, carTypes, listener);
            }
        });
    }

    /**
     * Receives the list of car types chosen in the selection activity.
     */
    public interface CarTypeSelectListener {
        void onCarTypeSelected(List<CarTypeBean> selectedList);
    }

}
