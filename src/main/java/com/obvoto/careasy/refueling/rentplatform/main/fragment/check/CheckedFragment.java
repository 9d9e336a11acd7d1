package com.obvoto.careasy.refueling.rentplatform.main.fragment.check;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvoto.careasy.baselib.base.BaseFragment;
import com.obvoto.careasy.baselib.gongwu.rentplatform.refueling.main.view.OrderListView;
import com.obvoto.careasy.refueling.rentplatform.main.adapter.check.CheckedOrder;
import com.obvoto.careasy.refueling.rentplatform.main.viewmodel.check.CheckedViewModel;

/**
 * @des 已审核
 */

public class CheckedFragment extends BaseFragment {

    private OrderListView<CheckedViewModel, CheckedOrder> pageView;
    private boolean shouldLoad=true;

    public static CheckedFragment newInstance() {
        return new CheckedFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        CheckedViewModel<CheckedOrder> viewModel = new CheckedViewModel<>(getActivity());
        pageView = new OrderListView<>(getActivity(), viewModel);
        shouldLoad = true;
        if (getUserVisibleHint()) {
            shouldLoad = false;
            pageView.loadInitialData();
        }
        return pageView;
    }

    /**
     * Loads the list once per created view, on the first time the tab is visible after the view
     * exists. If the hint arrives before onCreateView, pageView is null and onCreateView or a
     * later visible hint loads it.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser && pageView != null && shouldLoad) {
            // Cleared before loading so a repeated visible hint never triggers a second initial
            // load.
            shouldLoad = false;
            pageView.loadInitialData();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }
}
