/*
 * Hosts four order-list pages in a ViewPager, with four tab labels above them and a sliding cursor
 * under the active tab. Clicking a label jumps to its page. Page change events move the cursor
 * during a swipe and recolor the labels when a page is selected. The cursor is sized to a quarter
 * of the screen width before the pages are attached, and the scroll math depends on that width.
 */
package com.obvoto.careasy.dispatchingmodule.rentplatform.fragment.single;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvoto.careasy.baselib.base.BaseFragment;
import com.obvoto.careasy.baselib.base.baseadapter.adapter.MyFragmentAdapter;
import com.obvoto.careasy.dispatchingmodule.R;

import java.util.ArrayList;

public class SinglePersonFragment extends BaseFragment {
    private ViewPager viewPager;
    private TextView cursorView;
    private int currentPage;
    private TextView guideTextView1;
    private TextView guideTextView2;
    private TextView guideTextView3;
    private TextView guideTextView4;
    /**
     * Static, so every instance shares one value; it is passed to the first page when the pages
     * are built.
     */
    private static boolean showSendingTab = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dispatching_rent_diaodu_enterprise_single, container, false);

        guideTextView1 = (TextView) rootView.findViewById(R.id.text_tv_guid1);
        guideTextView2 = (TextView) rootView.findViewById(R.id.text_tv_guid2);
        guideTextView3 = (TextView) rootView.findViewById(R.id.text_tv_guid3);
        guideTextView4 = (TextView) rootView.findViewById(R.id.text_tv_guid4);

        cursorView = (TextView) rootView.findViewById(R.id.cursor);
        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        // Pages within two of the current one stay alive; from page 0, pages 1 and 2 are kept, but
        // page 3 may be destroyed.
        viewPager.setOffscreenPageLimit(2);

        // The label indices match the page order built in initPages.
        guideTextView1.setOnClickListener(new TabClickListener(0));
        guideTextView2.setOnClickListener(new TabClickListener(1));
        guideTextView3.setOnClickListener(new TabClickListener(2));
        guideTextView4.setOnClickListener(new TabClickListener(3));

        updateCursorWidth();

        initPages();

        return rootView;
    }

    public void updateCursorWidth() {
        Display currDisplay = getActivity().getWindow().getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        currDisplay.getMetrics(dm);
        // Each tab column gets a quarter of the screen; for example, a screen 1080 pixels wide
        // gives 270.
        int columnWidth = dm.widthPixels / 4 ;
        //用来设置指示器的宽度
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) cursorView.getLayoutParams();
        //指示器的宽度
        lp.width = columnWidth;
        cursorView.setLayoutParams(lp);
    }

    public class TabClickListener implements View.OnClickListener {

        private int tabIndex = 0;

        public TabClickListener(int index) {
            tabIndex = index;
        }

        @Override
        public void onClick(View v) {
            viewPager.setCurrentItem(tabIndex);
        }
    }


    public void initPages() {
        final ArrayList<Fragment> list = new ArrayList<Fragment>();
        // The order of this list sets the page indices 0 to 3 that the tab labels and
        // onPageSelected use.
        RentSingleSendingCarFragment carSendFragment= RentSingleSendingCarFragment.newInstance(showSendingTab);
        RentSingleSentCarFragment carSentFragment = new RentSingleSentCarFragment();
        RentSingleRevokeCarFragment carBackFragment = new RentSingleRevokeCarFragment();
        RentSingleSendBackCarFragment carBackOrFinishFragment = new RentSingleSendBackCarFragment();

        list.add(carSendFragment);
        list.add(carSentFragment);
        list.add(carBackFragment);
        list.add(carBackOrFinishFragment);
        // The child fragment manager is used because the pages sit inside this fragment.
        viewPager.setAdapter(new MyFragmentAdapter(getChildFragmentManager(), list));
        viewPager.setCurrentItem(0);
        // The listener is attached after setCurrentItem(0), so that first selection does not reach
        // onPageSelected and the labels keep their layout colors until the first page change.
        viewPager.setOnPageChangeListener(new PageChangeListener());
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
            //用来设置指示器
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) cursorView.getLayoutParams();
            // In both branches the left margin works out to (position + positionOffset) times the
            // cursor width. Example: a 270 pixel cursor at position 1 with offset 0.5 gives 405,
            // halfway between the second and third tabs.
            if (currentPage == position) {
                //向右滑动
                lp.leftMargin = (int) (position * cursorView.getWidth()
                        + (cursorView.getWidth()) * positionOffset);
            } else {
                //向左滑动
                lp.leftMargin = (int) ((position + positionOffset) * cursorView.getWidth());
            }

            cursorView.setLayoutParams(lp);
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageSelected(int position) {
            // currentPage is also read by onPageScrolled to pick its branch.
            currentPage = position;
            if (currentPage == 0) {
                // The selected label takes the highlight color and the other three labels take the
                // normal color.
                guideTextView1.setTextColor(getResources().getColor(R.color.waitshenhe));
                guideTextView2.setTextColor(getResources().getColor(R.color.tv_c8_color));
                guideTextView3.setTextColor(getResources().getColor(R.color.tv_c8_color));
                guideTextView4.setTextColor(getResources().getColor(R.color.tv_c8_color));
            }
            if (currentPage == 1) {
                guideTextView1.setTextColor(getResources().getColor(R.color.tv_c8_color));
                guideTextView2.setTextColor(getResources().getColor(R.color.waitshenhe));
                guideTextView3.setTextColor(getResources().getColor(R.color.tv_c8_color));
                guideTextView4.setTextColor(getResources().getColor(R.color.tv_c8_color));
            }
            if (currentPage == 2) {
                guideTextView1.setTextColor(getResources().getColor(R.color.tv_c8_color));
                guideTextView2.setTextColor(getResources().getColor(R.color.tv_c8_color));
                guideTextView3.setTextColor(getResources().getColor(R.color.waitshenhe));
                guideTextView4.setTextColor(getResources().getColor(R.color.tv_c8_color));
            }
            if(currentPage == 3){
                guideTextView1.setTextColor(getResources().getColor(R.color.tv_c8_color));
                guideTextView2.setTextColor(getResources().getColor(R.color.tv_c8_color));
                guideTextView3.setTextColor(getResources().getColor(R.color.tv_c8_color));
                guideTextView4.setTextColor(getResources().getColor(R.color.waitshenhe));
            }
        }

    }

}
