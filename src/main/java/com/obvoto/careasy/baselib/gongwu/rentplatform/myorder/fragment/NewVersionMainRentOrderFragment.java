/*
 * Hosts the official-car order list as two tabs, in-progress and history, in a view pager with a
 * sliding tab strip. onCreateView reads its arguments, inflates the layout and adjusts the top
 * bar. It then calls initPager, which fills the fragment list and attaches it to the pager and
 * tabs. The "form_message" argument decides whether a back button closes the host activity or the
 * top bar is pushed below the status bar instead.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.myorder.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseRentFragment;
import com.obvoto.careasy.baselib.base.viewpager.ViewPagerCompat;
import com.obvoto.careasy.baselib.library.utils.ShapeUtils;

import java.util.ArrayList;

public class NewVersionMainRentOrderFragment extends BaseRentFragment {

    private RelativeLayout container;
    private TextView titleView;
    private String formMessage;
    /**
     * Index of the tab shown first; it defaults to 0 (in-progress) when no arguments or no
     * "position" key are given.
     */
    private int position = 0;

    private String[] titles;
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private ViewPagerCompat viewPager;
    private SlidingTabLayout tabLayout;

    private Handler handler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            formMessage = bundle.getString("form_message");
            position = bundle.getInt("position", 0);
        }

        View mainContainer = inflater.inflate(R.layout.car_easy_main_new_version_order_main, parent, false);
        container = (RelativeLayout) mainContainer.findViewById(R.id.rl_top);

        titleView = (TextView) mainContainer.findViewById(R.id.actionbar_title);
        titleView.setText(R.string.gongwuorder);

        viewPager = (ViewPagerCompat) mainContainer.findViewById(R.id.pager);
        tabLayout = (SlidingTabLayout) mainContainer.findViewById(R.id.tab_layout);
        // Comparing from the literal keeps a missing argument (null formMessage) on the else path
        // instead of throwing.
        if ("true".equals(formMessage)) {
            Button btnTitleBack = (Button) mainContainer.findViewById(R.id.btn_title_back);
            Drawable drawable =  getResources().getDrawable(R.drawable.zkml_image_selector_nav_back_normal_blue);
            // setCompoundDrawables needs explicit bounds, unlike the intrinsic-size variant, so
            // the icon is sized to its minimum width and height here.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            btnTitleBack.setCompoundDrawables(drawable, null, null, null);
            btnTitleBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().finish();
                }
            });
            btnTitleBack.setVisibility(View.VISIBLE);
        } else {
            // Without a back button, the top bar gets a top margin equal to the status-bar height
            // so its content starts below the status bar.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, ShapeUtils.getStatusBarHeight(getActivity()), 0, 0);
            container.setLayoutParams(lp);
            Button btnTitleBack = (Button) mainContainer.findViewById(R.id.btn_title_back);
            // INVISIBLE rather than GONE keeps the button's space, so the title stays where it is
            // in both modes.
            btnTitleBack.setVisibility(View.INVISIBLE);
        }
        initPager();
        return mainContainer;
    }

    private void initPager() {
        titles = getResources().getStringArray(R.array.gw_order_list);
        // Clearing first stops a repeated onCreateView, for example after the view is recreated,
        // from adding a second pair of pages to the reused list.
        fragments.clear();
        fragments.add(new NewVersionRentDoingOrderFragment());
        fragments.add(new NewVersionRentHistoryOrderFragment());
        // With a limit equal to the page count (2), both tab pages stay alive when the user
        // switches between them.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setViewTouchMode(false);
        tabLayout.setViewPager(viewPager, titles, getActivity(), fragments);
        // Jumping without animation shows the tab from the arguments straight away; for example,
        // position 1 opens the history list directly.
        viewPager.setCurrentItem(position,false);
    }
}
