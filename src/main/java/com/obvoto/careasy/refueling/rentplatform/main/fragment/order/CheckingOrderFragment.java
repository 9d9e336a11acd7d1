/*
 * Shows the pending-review order list in an OrderListView backed by CheckingViewModel. The list
 * loads once per created view, when the tab is first shown. The view model refreshes when an
 * activity started with request code 100 returns RESULT_OK.
 */
package com.obvoto.careasy.refueling.rentplatform.main.fragment.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvoto.careasy.baselib.base.BaseFragment;
import com.obvoto.careasy.baselib.gongwu.rentplatform.refueling.main.view.OrderListView;
import com.obvoto.careasy.refueling.rentplatform.main.adapter.CheckingOrder;
import com.obvoto.careasy.refueling.rentplatform.main.viewmodel.order.CheckingViewModel;

/**
 * @des 待审核加油单
 */

public class CheckingOrderFragment extends BaseFragment {

    private OrderListView<CheckingViewModel, CheckingOrder> pageView;
    private boolean shouldLoad=true;
    private CheckingViewModel<CheckingOrder> viewModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewModel = new CheckingViewModel<>(getActivity());
        pageView = new OrderListView<>(getActivity(), viewModel);
        // Reset for every new view so that a recreated view loads again.
        shouldLoad = true;
        // If the fragment is already visible when its view is built, load now, because a visible
        // hint that came earlier found pageView null and was skipped.
        if (getUserVisibleHint()) {
            shouldLoad = false;
            pageView.loadInitialData();
        }
        return pageView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            // viewModel stays null until onCreateView runs, so a result that arrives before then
            // causes no refresh.
            if (viewModel != null) {
                viewModel.onRefresh();
            }
        }
    }

    /**
     * Loads once per created view when first shown after the view exists; a hint before
     * onCreateView is ignored and onCreateView or the next visible hint loads.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser && pageView != null && shouldLoad) {
            shouldLoad = false;
            pageView.loadInitialData();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }
}
