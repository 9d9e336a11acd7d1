package com.obvoto.careasy.refueling.rentplatform.main.fragment.check;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvoto.careasy.baselib.base.BaseFragment;
import com.obvoto.careasy.baselib.gongwu.rentplatform.refueling.main.view.OrderListView;
import com.obvoto.careasy.refueling.rentplatform.main.adapter.confirm.ConfirmOrder;
import com.obvoto.careasy.refueling.rentplatform.main.viewmodel.order.ConfirmOrderViewModel;

/**
 * Tab fragment that shows a paged order list and loads it lazily on first visibility.
 */
public class ConfirmOrderFragment extends BaseFragment{
    private OrderListView<ConfirmOrderViewModel, ConfirmOrder> pageView;
    private boolean shouldLoad=true;

    public static ConfirmOrderFragment newInstance() {
        return new ConfirmOrderFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ConfirmOrderViewModel<ConfirmOrder> viewModel = new ConfirmOrderViewModel<>(getActivity());
        pageView = new OrderListView<>(getActivity(), viewModel);
        shouldLoad = true;
        if (getUserVisibleHint()) {
            shouldLoad = false;
            pageView.loadInitialData();
        }
        return pageView;
    }

    /**
     * The load runs only when visible, the view exists and no load has happened yet for that view.
     * An early hint with a null pageView is skipped and onCreateView or the next visible hint
     * loads.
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
