/*
 * Base class for the fragments that follow. onCreateView inflates the subclass layout, then calls
 * initView and loadData in that order, so subclasses can use rootView and context in both.
 * initView also sets an optional header view's height to the status bar height, choosing the view
 * through getHeaderViewId, where -1 means no header.
 */
package com.obvoto.careasy.organaffairs.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvoto.careasy.baselib.base.BaseFragment;
import com.obvoto.careasy.baselib.library.utils.statusbar.StatusBarUtils;

/**
 * 装饰
 *
 */
public abstract class DecorateFragment extends BaseFragment implements View.OnClickListener {
    protected View rootView;
    protected Context context;
    protected View headerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so context is already available to any override reached from
        // the base class during creation.
        context = getContext();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        rootView = inflater.inflate(getLayoutId(), container, false);
        initView();
        loadData();
        return rootView;
    }

    @Override
    protected void initView() {
        super.initView();
        adjustHeaderHeight();
    }

    /**
     * 修整头部高度
     */
    protected void adjustHeaderHeight() {
        // -1 is the no-header sentinel; by default this chain returns getTitleLayoutId, which
        // itself returns -1.
        int id = getHeaderViewId();
        if (id != -1) {
            headerView = rootView.findViewById(id);
            ViewGroup.LayoutParams layoutParams = headerView.getLayoutParams();
            // Casts context to Activity, so the fragment must be hosted by an Activity.
            layoutParams.height = StatusBarUtils.getStatusBarHeight((Activity) context);
        }
    }


    @Override
    public void onClick(View v) {
    }

    protected abstract int getLayoutId();

    protected void loadData() {
    }

    protected int getHeaderViewId() {
        return getTitleLayoutId();
    }

    protected int getTitleLayoutId() {
        return -1;
    }
}
