/*
 * Builds a two-tab pager screen holding an unchecked list and a checked list. When the base class
 * asks for the initial tab, it reads this fragment's arguments and copies the four filter values
 * into one Bundle. That Bundle is shared by both child fragments. It then adds the two tabs and
 * returns the index to start on.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.establishmanage.fragment;

import android.os.Bundle;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.viewpager.IndicatorBaseFragment;
import com.obvoto.careasy.baselib.base.viewpager.TabInfo;
import com.obvoto.careasy.baselib.library.utils.LogUtils;

import java.util.List;

public class EstablishMentMainCheck extends IndicatorBaseFragment {
    /**
     * Filter values read by loadArguments. Each stays null when its key is missing or no arguments
     * were set.
     */
    private String areaId;
    private String belongSource;
    private String establishOrganId;
    private String organType;



    public static EstablishMentMainCheck newInstance(){
        return new EstablishMentMainCheck();
    }

    private void loadArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            areaId = arguments.getString("areaId");
            belongSource = arguments.getString("belongSource");
            establishOrganId = arguments.getString("establishorganId");
            organType = arguments.getString("organ_type");
            LogUtils.log("zkml","areaId: "+ areaId+" belongSource: " +belongSource+" establishorganId"+ establishOrganId);
        }
    }

    @Override
    protected int getInitialTab(List<TabInfo> tabList) {
        // Arguments are loaded first so the Bundle below carries them. The key spellings,
        // including the lower-case establishorganId and organ_type, are the ones the unchecked
        // fragment reads back.
        loadArguments();
        Bundle bundle = new Bundle();
        bundle.putString("areaId", areaId);
        bundle.putString("belongSource", belongSource);
        bundle.putString("establishorganId", establishOrganId);
        bundle.putString("organ_type", organType);
        EstablishMentUnCheckFragment unCheckFragment = EstablishMentUnCheckFragment.newInstance();
        unCheckFragment.setArguments(bundle);
        EstablishMentCheckFragment checkFragment = EstablishMentCheckFragment.newInstance();
        checkFragment.setArguments(bundle);
        tabList.add(new TabInfo(10, getString(R.string.nomaintanceshenhe), unCheckFragment));
        tabList.add(new TabInfo(11, getString(R.string.maintanceshenhe1), checkFragment));
        // 0 is the position of the unchecked tab, which was added first.
        return 0;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
