/*
 * Builds the order screen as two tabs on the tab-indicator base fragment, with the
 * waiting-for-refueling list first and the all-orders list second. Both child fragments receive
 * this fragment's own arguments. The host must implement the nested listener interface before
 * attaching.
 */
package com.obvoto.careasy.refueling.rentplatform.main.fragment;

import android.content.Context;

import com.obvoto.careasy.baselib.base.viewpager.TabIndicatorBaseFragment;
import com.obvoto.careasy.baselib.base.viewpager.TabInfo;
import com.obvoto.careasy.refueling.R;
import com.obvoto.careasy.refueling.rentplatform.main.fragment.order.AllOrderFragment;
import com.obvoto.careasy.refueling.rentplatform.main.fragment.order.RefuelingOrderFragment;

import java.util.List;

/**
 * 订单
 */
public class OrderMainFragment extends TabIndicatorBaseFragment {

    private OnFragmentInteractionListener listener;

    /**
     * Sets no arguments itself; a caller that wants values passed on to the tabs sets them on the
     * returned fragment before it is shown.
     */
    public static OrderMainFragment newInstance() {
        return new OrderMainFragment();
    }


    @Override
    protected String[] createTabs(List<TabInfo> pageBeanList) {
        AllOrderFragment unRefuelingFragment = AllOrderFragment.newInstance();
        // The same arguments bundle is handed to both child fragments, so whatever the caller put
        // here reaches each tab.
        unRefuelingFragment.setArguments(getArguments());
        RefuelingOrderFragment refuelingFragment = RefuelingOrderFragment.newInstance();
        refuelingFragment.setArguments(getArguments());
        pageBeanList.add(new TabInfo(2, getString(R.string.waiting_refueling), refuelingFragment));
        pageBeanList.add(new TabInfo(0, getString(R.string.allorder), unRefuelingFragment));
        // The titles follow the order the pages were added to pageBeanList, so the two must be
        // changed together.
        return new String[]{getString(R.string.waiting_refueling), getString(R.string.allorder)};
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        } else {
            // Attaching to a host without the interface throws immediately.
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the detached host is no longer referenced.
        listener = null;
    }

    public interface OnFragmentInteractionListener {
    }
}
