package com.obvoto.careasy.refueling.gongwuplatform.main.fragment.check;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvoto.careasy.baselib.base.BaseFragment;
import com.obvoto.careasy.refueling.gongwuplatform.main.adapter.check.CheckedAdapter;
import com.obvoto.careasy.refueling.gongwuplatform.main.view.OrderListView;
import com.obvoto.careasy.refueling.gongwuplatform.main.viewmodel.check.CheckedViewModel;

/**
 *  已审核Fragment
 */
public class CheckedFragment extends BaseFragment {

    /**
     * Stays true until the first visible load, so the list loads once per created view and
     * not on every tab switch.
     */
    private boolean pendingLoad = true;
    private CheckedViewModel<CheckedAdapter> viewModel;
    private OrderListView<CheckedViewModel, CheckedAdapter> pageView;

    public static CheckedFragment newInstance() {
        return new CheckedFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewModel = new CheckedViewModel<>(this);
        pageView = new OrderListView<>(getActivity(), viewModel);
        pendingLoad = true;
        if (getUserVisibleHint()) {
            pendingLoad = false;
            pageView.loadData();
        }
        return pageView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The view is gone after super.onDestroyView, so the listener is cleared to stop callbacks
        // reaching a dead view.
        viewModel.setErrorListener(null);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The visibility hint can come before onCreateView, when pageView is still null;
        // pendingLoad then stays true and onCreateView or a later visible hint does the load.
        if (isVisibleToUser) {
            if (pageView != null && pendingLoad) {
                // Cleared before loadData so a second visible hint during the load does not start
                // another one.
                pendingLoad = false;
                pageView.loadData();
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for codes 100 and 1112 with RESULT_OK both refresh the list; other codes and
        // cancelled results change nothing.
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
