/*
 * Shows an order list built from an UnCheckViewModel and an OrderListView, and loads it in the
 * first onStart after each view creation. An OK result for request code 100 or 1112 refreshes the
 * list through the view model. onDestroyView clears the view model's view callback.
 */
package com.obvoto.careasy.refueling.gongwuplatform.main.fragment.check;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvoto.careasy.baselib.base.BaseFragment;
import com.obvoto.careasy.refueling.gongwuplatform.main.adapter.check.UnCheckAdapter;
import com.obvoto.careasy.refueling.gongwuplatform.main.view.OrderListView;
import com.obvoto.careasy.refueling.gongwuplatform.main.viewmodel.check.UnCheckViewModel;

/**
 *  未审核Fragment
 */
public class UnCheckFragment extends BaseFragment {

    /**
     * Makes onStart load only the first time after each created view; later onStart calls, such as
     * returning from another screen, keep the list as it is.
     */
    private boolean pendingLoad = true;
    private UnCheckViewModel<UnCheckAdapter> viewModel;
    private OrderListView<UnCheckViewModel, UnCheckAdapter> pageView;

    public static UnCheckFragment newInstance() {
        return new UnCheckFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewModel = new UnCheckViewModel<>(this);
        pageView = new OrderListView<>(getActivity(), viewModel);
        // Reset for every new view, so a recreated view loads again in its next onStart.
        pendingLoad = true;
        return pageView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // viewModel is only assigned in onCreateView, so this step relies on a view having been
        // created first.
        viewModel.setViewCallback(null);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (pendingLoad) {
            pageView.loadData();
            pendingLoad = false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 100 and 1112 both lead to a plain refresh; other codes and non-OK results are
        // ignored, and the null check covers a result that arrives before any view exists.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            //返回成功后刷新列表
            if (viewModel != null) {
                viewModel.onRefresh();
            }
        } else if (requestCode == 1112 && resultCode == Activity.RESULT_OK) {
            //返回成功后刷新列表
            if (viewModel != null) {
                viewModel.onRefresh();
            }
        }
    }
}
