/*
 * Builds the three tabs of an indicator-based pager (unchecked, order confirmation and confirmed),
 * each backed by a new fragment instance. The hosting context must implement CheckMainListener, or
 * attaching throws.
 */
package com.obvoto.careasy.refueling.gongwuplatform.main.fragment;

import android.content.Context;

import com.obvoto.careasy.baselib.base.viewpager.IndicatorBaseFragment;
import com.obvoto.careasy.baselib.base.viewpager.TabInfo;
import com.obvoto.careasy.refueling.R;
import com.obvoto.careasy.refueling.gongwuplatform.main.fragment.check.CheckedFragment;
import com.obvoto.careasy.refueling.gongwuplatform.main.fragment.check.ConfirmOrderFragment;
import com.obvoto.careasy.refueling.gongwuplatform.main.fragment.check.UnCheckFragment;

import java.util.List;

public class CheckMainFragment extends IndicatorBaseFragment {

    private CheckMainListener listener;


    @Override
    protected int getInitialTab(List<TabInfo> tabInfos) {

        UnCheckFragment unCheckFragment = UnCheckFragment.newInstance();
        CheckedFragment checkedFragment = CheckedFragment.newInstance();
        ConfirmOrderFragment confirmOrderFragment = ConfirmOrderFragment.newInstance();

        // Tabs are appended in display order, but their ids 10, 12 and 11 do not follow that
        // order: the second tab carries id 12 and the third id 11.
        tabInfos.add(new TabInfo(10, getString(R.string.nomaintanceshenhe),unCheckFragment));
        tabInfos.add(new TabInfo(12, getString(R.string.confirmoilorder), confirmOrderFragment));
        tabInfos.add(new TabInfo(11, getString(R.string.refueling_oil_confirmed), checkedFragment));

        // The returned 0 is the list position of the unchecked tab, the first one added above.
        return 0;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast with a RuntimeException when the context does not implement
        // CheckMainListener; the reference is dropped again in onDetach.
        if(context instanceof CheckMainListener) {
            this.listener = (CheckMainListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.listener = null;
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    public interface CheckMainListener {
    }

}
