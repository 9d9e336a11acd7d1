/*
 * Configures and opens the person picker of a car application. A caller creates an instance,
 * attaches it to an activity, to a fragment with its root view, or to a fragment with a chosen
 * click view, then supplies the list data and a callback. Attaching at once makes this object the
 * click listener of the target view. The list, callback, defaults and flags are read only when
 * that view is tapped, so they may be set after attaching but must be set before the first tap. A
 * tap hands everything to ApplyCarUserActivity, using the extended launch only on the fragment
 * path with extendedMode on.
 */
package com.obvoto.careasy.baselib.library.utils.applycar;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RelativeLayout;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.activity.ApplyCarUserActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.UseCarPersonBean;

import java.util.List;

public class UseCarPersonUtil implements View.OnClickListener {

    private Activity activity;

    private Fragment fragment;

    private View fragmentView;

    /**
     * Set by setListData2 even when the list passed is null; onClick checks this flag, not the
     * list.
     */
    private boolean hasListData = false;

    private List<UseCarPersonBean> listData;

    private DataReturnInterface dataCallback;

    private boolean multiSelect = false;

    private boolean ownDepartmentOnly = false;

    /**
     * Default key and value passed through to the picker; both stay empty unless setDefaultValues
     * is called.
     */
    private String defaultKey = "";

    private String defaultValue = "";

    /**
     * Set only by attachFragmentWithShowAll and false otherwise.
     */
    private boolean showAll;

    /**
     * Instances come only from create().
     */
    private UseCarPersonUtil() {
    }

    public static UseCarPersonUtil create() {
        return new UseCarPersonUtil();
    }

    /**
     * Throws IllegalStateException for a null activity. The activity's layout must already contain
     * user_car_person_all when this is called.
     */
    public UseCarPersonUtil attachActivity(Activity activity) {
        this.activity = activity;
        bindActivityClick();
        return this;
    }

    /**
     * Fragment and view must be non-null, and the view must contain user_car_person_all, or
     * binding fails.
     */
    public UseCarPersonUtil attachFragment(Fragment fragment, View view) {
        this.fragment = fragment;
        this.fragmentView = view;
        bindFragmentClick();
        return this;
    }

    /**
     * Each attach variant that takes a flag stores it before binding, and flags set by earlier
     * calls are kept, so the variants can be chained.
     */
    public UseCarPersonUtil attachFragmentWithShowAll(Fragment fragment, View view, boolean showAll) {
        this.fragment = fragment;
        this.fragmentView = view;
        this.showAll = showAll;
        bindFragmentClick();
        return this;
    }

    public UseCarPersonUtil attachFragmentMultiSelect(Fragment fragment, View view, boolean multiSelect) {
        this.fragment = fragment;
        this.fragmentView = view;
        this.multiSelect = multiSelect;
        bindFragmentClick();
        return this;
    }

    public UseCarPersonUtil attachFragmentOwnDepartment(Fragment fragment, View view, boolean ownDepartmentOnly) {
        this.fragment = fragment;
        this.fragmentView = view;
        this.ownDepartmentOnly = ownDepartmentOnly;
        bindFragmentClick();
        return this;
    }

    public UseCarPersonUtil setDefaultValues(String key, String value) {
        defaultKey = key;
        defaultValue = value;
        return this;
    }

    /**
     * Passing null still marks the data as set.
     */
    public UseCarPersonUtil setListData2(List<UseCarPersonBean> listData) {
        this.listData = listData;
        hasListData = true;
        return this;
    }

    public void setDataCallback(DataReturnInterface dataCallback) {
        this.dataCallback = dataCallback;
    }

    private void bindFragmentClick() {
        if (fragment == null) {
            throw new IllegalStateException("mFragment is null,please setFragment first");
        }
        if (fragmentView == null) {
            throw new IllegalStateException("mFragmentView is null,please setFragmentView first");
        }

        RelativeLayout useCarRl = (RelativeLayout) fragmentView.findViewById(R.id.user_car_person_all);
        useCarRl.setOnClickListener(this);
    }

    private void bindActivityClick() {
        if (activity == null) {
            throw new IllegalStateException("Activity is null");
        }
        RelativeLayout useCarRl = (RelativeLayout) activity.findViewById(R.id.user_car_person_all);
        useCarRl.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Checks run in order, first list data, then the callback. Either one missing throws on
        // the tap, not at attach time.
        if (!hasListData) {
            throw new IllegalStateException("had not setListData(List<UseCarPersonBean> listData) in UseCarPersonUtil");
        }
        if (dataCallback == null) {
            throw new IllegalStateException("had not setUseCarPersonDataReturnInterface in UseCarPersonUtil");
        }
        // An attached activity takes priority. Once attachActivity has been called, the plain
        // launch is used and extendedMode, secondaryFlag and tertiaryFlag have no effect.
        if (activity == null) {
            if (extendedMode) {
                ApplyCarUserActivity.startWithSupplement(fragment.getActivity(), listData, dataCallback, multiSelect, defaultKey, defaultValue, ownDepartmentOnly, showAll, extendedMode, secondaryFlag, tertiaryFlag);
            } else {
                ApplyCarUserActivity.start(fragment.getActivity(), listData, dataCallback, multiSelect, defaultKey, defaultValue, ownDepartmentOnly, showAll);
            }
        } else {
            ApplyCarUserActivity.start(activity, listData, dataCallback, multiSelect, defaultKey, defaultValue, ownDepartmentOnly, showAll);
        }
    }

    /**
     * Receives the chosen persons and a type string; it is handed to ApplyCarUserActivity at
     * launch.
     */
    public interface DataReturnInterface {
        void onPersonsSelected(List<UseCarPersonBean> ret, String type);
    }

    /**
     * Consulted only on the fragment path; set by the two click-view attach methods.
     */
    private boolean extendedMode = false;

    private boolean secondaryFlag = false;

    private boolean tertiaryFlag = false;

    /**
     * 扩展模式
     */
    public UseCarPersonUtil attachFragmentWithClickView(Fragment fragment, View view, View clickView, boolean multiSelect) {
        this.fragment = fragment;
        this.fragmentView = view;
        // The argument named multiSelect is stored in extendedMode, and the multiSelect field
        // keeps its earlier value.
        this.extendedMode = multiSelect;
        bindClickView(clickView);
        return this;
    }

    /**
     * 扩展模式
     */
    public UseCarPersonUtil attachFragmentWithExtras(Fragment fragment, View view, View clickView, boolean multiSelect, boolean simpleFlag) {
        this.fragment = fragment;
        this.fragmentView = view;
        this.extendedMode = multiSelect;
        // The argument named simpleFlag is stored in tertiaryFlag, which only the extended launch
        // reads.
        this.tertiaryFlag = simpleFlag;
        bindClickView(clickView);
        return this;
    }

    /**
     * Unlike bindFragmentClick, this looks nothing up in the fragment view and does not require it
     * to be non-null; the listener goes on clickView itself.
     */
    private void bindClickView(View clickView) {
        if (fragment == null) {
            throw new IllegalStateException("mFragment is null,please setFragment first");
        }
        if (clickView == null) {
            throw new IllegalStateException("clickView is null,please setClickView first");
        }

        clickView.setOnClickListener(this);
    }

    /**
     * 设置次要标识
     */
    public void setSecondaryFlag(boolean secondaryFlag) {
        // Read only by the extended launch, so it takes effect only when extendedMode is on and no
        // activity is attached.
        this.secondaryFlag = secondaryFlag;
    }
}
