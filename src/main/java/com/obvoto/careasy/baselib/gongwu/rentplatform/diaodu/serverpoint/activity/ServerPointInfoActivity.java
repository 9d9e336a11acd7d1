/*
 * Shows one server point as two tabs, car status and driver status, and creates each tab's
 * fragment with the brandId extra passed to start. getTabTitles fills the supplied tab list and
 * returns the titles in the same order. The "titlename" extra is put into the intent but is not
 * read in this class.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.serverpoint.activity;

import android.content.Context;
import android.content.Intent;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseTabViewPagerActivity;
import com.obvoto.careasy.baselib.base.viewpager.TabInfo;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.serverpoint.fragment.CarStatusFragment;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.serverpoint.fragment.DriverStatusFragment;

import java.util.List;

public class ServerPointInfoActivity extends BaseTabViewPagerActivity {

    public static void start(Context context,String titlename,String brandId){
        Intent intent = new Intent(context, ServerPointInfoActivity.class);
        intent.putExtra("titlename",titlename);
        intent.putExtra("brandId",brandId);
        context.startActivity(intent);
    }
    /**
     * The TabInfo indexes 0 and 1 and the returned title array must stay in the same order,
     * because each title belongs to the fragment at its position.
     */
    @Override
    protected String[] getTabTitles(List<TabInfo> tabInfos) {
        Intent intent = getIntent();
        String brandId = intent.getStringExtra("brandId");
        tabInfos.add(new TabInfo(0, getString(R.string.car_status), CarStatusFragment.newInstance(brandId)));
        tabInfos.add(new TabInfo(1, getString(R.string.driver_status), DriverStatusFragment.newInstance(brandId)));
        return new String[]{getString(R.string.car_status),getString(R.string.driver_status)};
    }
}
