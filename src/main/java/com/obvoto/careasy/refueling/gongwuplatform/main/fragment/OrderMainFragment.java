/*
 * Hosts two order tabs, a waiting-for-refueling list and an all-orders list, each built in
 * createTabs with this fragment's own arguments. A child-fragment lifecycle callback, registered
 * in createTabs and removed in onDestroyView, passes this fragment to the refueling list's view
 * model whenever a child view is created and clears it when one is destroyed. That view model is
 * given this SelectionCallback, whose onSelected rewrites the first tab title with a count capped
 * at "999+". refreshAllOrders lets the host reload the all-orders list, and the host activity must
 * implement OnFragmentInteractionListener or attaching throws.
 */
package com.obvoto.careasy.refueling.gongwuplatform.main.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;

import com.obvoto.careasy.baselib.base.viewpager.TabIndicatorBaseFragment;
import com.obvoto.careasy.baselib.base.viewpager.TabInfo;
import com.obvoto.careasy.refueling.R;
import com.obvoto.careasy.refueling.gongwuplatform.main.fragment.callback.SelectionCallback;
import com.obvoto.careasy.refueling.gongwuplatform.main.fragment.order.AllOrderFragment;
import com.obvoto.careasy.refueling.gongwuplatform.main.fragment.order.RefuelingOrderFragment;

import java.util.List;

public class OrderMainFragment extends TabIndicatorBaseFragment implements SelectionCallback {

    private OnFragmentInteractionListener listener;
    private RefuelingOrderFragment refuelingOrderFragment;
    private AllOrderFragment allOrderFragment;
    /**
     * Base titles without any count; onSelected always rebuilds index 0 from here, so the count
     * never piles up on an already decorated title.
     */
    private String[] tabTitles;
    private String waitingCount;

    @Override
    protected String[] createTabs(List<TabInfo> fragments) {
        allOrderFragment = AllOrderFragment.newInstance();
        allOrderFragment.setArguments(getArguments());
        refuelingOrderFragment = RefuelingOrderFragment.newInstance();
        refuelingOrderFragment.setArguments(getArguments());
        // With recursive set to false, only direct children of this fragment fire these callbacks,
        // and both tabs count, not only the refueling list.
        getChildFragmentManager().registerFragmentLifecycleCallbacks(lifecycleCallbacks, false);
        // The waiting tab is added first so it sits at index 0, the tab whose title onSelected
        // changes.
        fragments.add(new TabInfo(2, getString(R.string.waiting_refueling), refuelingOrderFragment));
        fragments.add(new TabInfo(0, getString(R.string.allorder), allOrderFragment));
        tabTitles = new String[]{
                getString(R.string.waiting_refueling),
                getString(R.string.allorder)
        };
        return tabTitles;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Failing fast here means a host without the listener interface crashes on attach rather
        // than later.
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters from this fragment's child manager, where createTabs registered.
        getChildFragmentManager().unregisterFragmentLifecycleCallbacks(lifecycleCallbacks);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onSelected(String total) {
        // An empty total or exactly "0" shows the bare title. For "42" the title becomes the base
        // plus the formatted "42"; for "1500" formatCount turns it into "999+".
        if (!TextUtils.isEmpty(total) && !"0".equals(total)) {
            waitingCount = total;
            tabIndicator.getTitleView(0).setText(tabTitles[0] + getString(R.string.refueling_tab_num_format, formatCount(total)));
        } else {
            tabIndicator.getTitleView(0).setText(tabTitles[0]);
        }
    }

    /**
     * Returns the input unchanged for values up to 999, including negative ones, "999+" above
     * that, and "0" for null or text that does not parse as an int.
     */
    private String formatCount(String total) {
        int count = 0;
        if (total == null) {
            total = "0";
        } else {
            try {
                count = Integer.parseInt(total);
                if (count > 999) {
                    total = "999+";
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
                total = "0";
            }
        }
        return total;
    }

    public static OrderMainFragment newInstance() {
        return new OrderMainFragment();
    }

    /**
     * Fires for any direct child's view, so the all-orders tab also sets and clears the refueling
     * view model's reference; refuelingOrderFragment is non-null only after createTabs ran.
     */
    private FragmentManager.FragmentLifecycleCallbacks lifecycleCallbacks = new FragmentManager.FragmentLifecycleCallbacks() {
        @Override
        public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, @Nullable Bundle savedInstanceState) {
            super.onFragmentViewCreated(fm, f, v, savedInstanceState);
            if (refuelingOrderFragment.getViewModel() != null) {
                refuelingOrderFragment.getViewModel().setFragmentView(OrderMainFragment.this);
            }
        }

        @Override
        public void onFragmentViewDestroyed(FragmentManager fm, Fragment f) {
            super.onFragmentViewDestroyed(fm, f);
            if (refuelingOrderFragment.getViewModel() != null) {
                refuelingOrderFragment.getViewModel().setFragmentView(null);
            }
        }
    };

    /**
     * Does nothing until the all-orders tab exists and its view model is available.
     */
    public void refreshAllOrders() {
        if (allOrderFragment != null && allOrderFragment.getViewModel() != null) {
            allOrderFragment.getViewModel().onRefresh();
        }
    }

    public interface OnFragmentInteractionListener {
    }
}
