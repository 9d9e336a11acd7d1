/*
 * Sets up the review screen as three tabs on the indicator base fragment. In order, they are
 * unchecked applications, orders awaiting confirmation and confirmed refuelings. The host must
 * implement the nested listener interface, or attaching fails.
 */
package com.obvoto.careasy.refueling.rentplatform.main.fragment;

import android.content.Context;

import com.obvoto.careasy.baselib.base.viewpager.IndicatorBaseFragment;
import com.obvoto.careasy.baselib.base.viewpager.TabInfo;
import com.obvoto.careasy.refueling.R;
import com.obvoto.careasy.refueling.rentplatform.main.fragment.check.CheckedFragment;
import com.obvoto.careasy.refueling.rentplatform.main.fragment.check.ConfirmOrderFragment;
import com.obvoto.careasy.refueling.rentplatform.main.fragment.check.UnCheckFragment;

import java.util.List;

/**
 * 审核
 */
public class CheckMainFragment extends IndicatorBaseFragment {

    /**
     * Host reference kept from onAttach to onDetach; it is null outside that span.
     */
    private OnFragmentInteractionListener listener;

    @Override
    protected int getInitialTab(List<TabInfo> pageBeanList) {
        UnCheckFragment unCheckFragment = UnCheckFragment.newInstance();
        CheckedFragment checkedFragment = CheckedFragment.newInstance();
        ConfirmOrderFragment confirmOrderFragment = ConfirmOrderFragment.newInstance();
        // The ids 10, 12 and 11 don't follow the tab positions; only the order of the add calls
        // decides where each page appears.
        pageBeanList.add(new TabInfo(10, getString(R.string.nomaintanceshenhe), unCheckFragment));
        pageBeanList.add(new TabInfo(12, getString(R.string.confirmoilorder), confirmOrderFragment));
        pageBeanList.add(new TabInfo(11, getString(R.string.refueling_oil_confirmed), checkedFragment));
        // Returns 0, the index of the unchecked tab added first.
        return 0;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        } else {
            // Fails as soon as the fragment attaches, so a host without the interface is caught at
            // once.
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the reference keeps the fragment from holding on to a detached host.
        listener = null;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public interface OnFragmentInteractionListener {
    }
}
