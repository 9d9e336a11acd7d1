/*
 * Lets the user pick a vehicle for a trip once the route distance is known. onCreate reads the
 * dates and coordinates that start() put in the Intent, binds the pager and tabs, then asks
 * RoutePlanViewModel for a route with this activity as the listener. The callback, onRouteReady or
 * onSaved, passes a distance string to setupPages. setupPages builds the unit-car tab, adds the
 * personal-car tab only when a stored preference is "YES", and hands the dates and distance to
 * each fragment. readIntentExtras must run before planRoute, which parses the coordinate fields,
 * and initViews must run before any callback reaches setupPages.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.flyco.tablayout.SlidingTabLayout;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.viewpager.ViewPagerCompat;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.fragment.PersonCarFragment;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.fragment.UnitCarFragment;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.siwuperson.travel.model.RoutePlanModel;
import com.obvoto.careasy.baselib.siwuperson.travel.viewmodel.RoutePlanViewModel;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

/**
 * 申请用车 选择车辆
 *
 */

public class SelfDriverChoiceCarActivity extends BaseActivity implements RoutePlanModel.RoutePlanListener{

    //UI
    private ViewPagerCompat viewPager;
    private SlidingTabLayout tabLayout;
    private String[] tabTitles;
    /**
     * Filled by setupPages, which appends without clearing, so its size is 1 or 2 after a single
     * call.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();

    //Data
    private int currentIndex;
    // 开始时间
    private String startDate;
    // 结束时间
    private String endDate;
    //起点纬度
    private String upLat;
    //起点经度
    private String upLng;
    //终点纬度
    private String downLat;
    //终点经度
    private String downLng;
    /**
     * One-way distance in kilometres as a two-decimal string, set by onRouteReady; the onSaved
     * path leaves it at "0".
     */
    private String distance = "0";
    /**
     * When true, onRouteReady doubles the distance before handing it to the fragments.
     */
    private boolean needWFFlag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.self_driver_chocie_car_activity);
        initActionBar();
        // Must come before initRoutePlan, because planRoute parses upLat, upLng, downLat and
        // downLng.
        readIntentExtras();
        initViews();
        initRoutePlan();
    }

    private void readIntentExtras() {
        startDate = getIntent().getStringExtra("startDate");
        endDate = getIntent().getStringExtra("endDate");
        upLat = getIntent().getStringExtra("upLat");
        upLng = getIntent().getStringExtra("upLng");
        downLat = getIntent().getStringExtra("downLat");
        downLng = getIntent().getStringExtra("downLng");
        // Defaults to false when the caller did not put the extra.
        needWFFlag = getIntent().getBooleanExtra("isNeedWFFlag", false);
    }

    /**
     * The extra keys here must match those read in readIntentExtras; the four coordinates travel
     * as text and are later parsed with Double.parseDouble, so they must be numeric strings.
     */
    public static void start(Context context, String startDate, String endDate, String upLat, String upLng, String downLat, String downLng, boolean needWFFlag) {
        Intent intent = new Intent(context, SelfDriverChoiceCarActivity.class);
        intent.putExtra("startDate", startDate);
        intent.putExtra("endDate", endDate);
        intent.putExtra("upLat", upLat);
        intent.putExtra("upLng", upLng);
        intent.putExtra("downLat", downLat);
        intent.putExtra("downLng", downLng);
        intent.putExtra("isNeedWFFlag", needWFFlag);
        context.startActivity(intent);
    }

    private void initRoutePlan() {
        planRoute();
    }

    private void planRoute() {
        //算出起点到终点的距离
        RoutePlanViewModel routePlanViewModel = new RoutePlanViewModel(this);
        routePlanViewModel.setRoutePlanListener(this);
        // Double.parseDouble throws NullPointerException on a missing extra and
        // NumberFormatException on non-numeric text, which would fail onCreate.
        routePlanViewModel.setStartPoint(new LatLng(Double.parseDouble(upLat), Double.parseDouble(upLng)));
        routePlanViewModel.setEndPoint(new LatLng(Double.parseDouble(downLat), Double.parseDouble(downLng)));
        // The result comes back asynchronously through onRouteReady or onSaved, and either one
        // builds the tabs.
        routePlanViewModel.startRoutePlan();
    }

    private void initViews() {
        viewPager = (ViewPagerCompat) findViewById(R.id.pager);
        tabLayout = (SlidingTabLayout) findViewById(R.id.tab_layout);
    }

    private void initActionBar() {
        final ActionBar actionBar = getActionBar();
        if (null != actionBar) {
            actionBar.setCustomView(R.layout.action_bar_back_login);
            ((TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title)).setText(getString(R.string.selectcar)); //设置标题
            ((Button) actionBar.getCustomView().findViewById(R.id.btn_title_back)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            actionBar.getCustomView().findViewById(R.id.divider).setVisibility(View.GONE);
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    @Override
    public void onRouteReady(int duration, int distance) {
        long ms = duration * 1000;
        float km = distance;
        // US symbols force '.' as the decimal separator, so Double.valueOf can parse the text
        // back; a default locale such as German would write ','.
        DecimalFormat df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));

        //保留两位小数点
        this.distance = df.format(distance / 1000f);

        // With needWFFlag set, "12.34" is parsed, doubled to 24.68 and reformatted as "24.68";
        // otherwise it is reformatted unchanged.
        String temp = df.format(needWFFlag ? Double.valueOf(this.distance)*2 : Double.valueOf(this.distance));

        setupPages(temp);
    }



    @Override
    public void onSaved() {
        // With no route result, the fragments receive a fixed "0.00" distance.
        setupPages("0.00");
    }

    private void setupPages(String temp) {
        //获取个人用车权限
        String userCarPermission = CommonUtils.getSharedPreferences(this, "user_info_car").getString("enablePersonCarSwitch", "");

        // Titles come from an array resource, while the fragment list holds one or two entries
        // depending on the permission.
        tabTitles = getResources().getStringArray(R.array.use_car);
        fragments.add(UnitCarFragment.newInstance(startDate,endDate, temp));
        if ("YES".equals(userCarPermission)) {
            fragments.add(PersonCarFragment.newInstance(startDate,endDate, temp));
        }

        // Keeps every page alive, so switching tabs does not recreate the fragments.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setViewTouchMode(false);
        // The flyco SlidingTabLayout builds the pager adapter from this activity and the fragment
        // list, and pairs each page with a title.
        tabLayout.setViewPager(viewPager, tabTitles, this, fragments);
        viewPager.setCurrentItem(currentIndex, false);
    }
}
