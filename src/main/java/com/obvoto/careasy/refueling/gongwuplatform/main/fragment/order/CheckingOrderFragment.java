/*
 * Shows an order list built from a CheckingViewModel, given the host activity, and an
 * OrderListView, and loads it once: at view creation if the fragment is already visible, or on the
 * first later visible hint.
 */
package com.obvoto.careasy.refueling.gongwuplatform.main.fragment.order;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvoto.careasy.baselib.base.BaseFragment;
import com.obvoto.careasy.refueling.gongwuplatform.main.orderlist.CheckingListAdapter;
import com.obvoto.careasy.refueling.gongwuplatform.main.view.OrderListView;
import com.obvoto.careasy.refueling.gongwuplatform.main.viewmodel.order.CheckingViewModel;

/**
 * 待处理订单Fragment
 */
public class CheckingOrderFragment extends BaseFragment {

    /**
     * Never set back to true, so each fragment instance loads at most once, even if its view is
     * created again.
     */
    private boolean pendingLoad = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view model is reachable only through pageView; no field holds it.
        CheckingViewModel<CheckingListAdapter> viewModel = new CheckingViewModel<>(getActivity());
        pageView = new OrderListView<>(getActivity(), viewModel);
        if (getUserVisibleHint() && pendingLoad) {
            pendingLoad = false;
            pageView.loadData();
        }
        return pageView;
    }

    private OrderListView<CheckingViewModel, CheckingListAdapter> pageView;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            // A hint that arrives before the view exists is skipped; pendingLoad stays true so
            // view creation or a later hint still loads.
            if (pageView != null && pendingLoad) {
                pendingLoad = false;
                pageView.loadData();
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }
}
