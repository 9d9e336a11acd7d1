package com.obvoto.careasy.refueling.rentplatform.main.fragment.check;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvoto.careasy.baselib.base.BaseFragment;
import com.obvoto.careasy.baselib.gongwu.rentplatform.refueling.main.view.OrderListView;
import com.obvoto.careasy.refueling.rentplatform.main.adapter.check.UncheckedOrder;
import com.obvoto.careasy.refueling.rentplatform.main.viewmodel.check.UnCheckViewModel;

/**
 * @des 未审核
 */

public class UnCheckFragment extends BaseFragment {


    private OrderListView<UnCheckViewModel, UncheckedOrder> pageView;
    private boolean shouldLoad=true;

    public static UnCheckFragment newInstance() {
        return new UnCheckFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        UnCheckViewModel<UncheckedOrder> viewModel = new UnCheckViewModel<>(getActivity());
        pageView = new OrderListView<>(getActivity(), viewModel);
        shouldLoad = true;
        return pageView;
    }
    /**
     * Loads on the first onStart after each created view instead of on visibility, so this tab
     * fetches as soon as it starts, whether shown or not. Later starts do not reload.
     */
    @Override
    public void onStart() {
        super.onStart();
        if(shouldLoad){
            pageView.loadInitialData();
            shouldLoad=false;
        }
    }
}
