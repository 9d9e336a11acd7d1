/*
 * Hosts two pages in a ViewPager, NewVersionPersonDoingOrderFragment at index 0 and
 * NewVersionPersonHistoryOrderFragment at index 1, with a tab text view for each and a cursor
 * under the tabs. The cursor is sized to half the screen width, and its left margin follows page
 * scrolling. Selecting a page stores currentPage and recolors both tabs. onCreateView also sets
 * the title and a back button that finishes the activity.
 */
package com.obvoto.careasy.baselib.siwuperson.myorder.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseFragment;
import com.obvoto.careasy.baselib.base.baseadapter.adapter.MyFragmentAdapter;

import java.util.ArrayList;

public class NewVersionPersonOrderMainFragment extends BaseFragment {
    private TextView doingTab;
    private TextView historyTab;
    private ViewPager viewPager; // 页卡内容
    private TextView cursorView;
    private TextView titleView;
    /**
     * Index of the last selected page. It starts at 0 to match setCurrentItem(0), and
     * onPageScrolled uses it to tell the scroll direction.
     */
    private int currentPage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.car_easy_main_new_version_order, container, false);
        doingTab = (TextView) view.findViewById(R.id.text_tv_guid1);
        historyTab = (TextView) view.findViewById(R.id.text_tv_guid2);
        cursorView = (TextView) view.findViewById(R.id.cursor);
        titleView = (TextView) view.findViewById(R.id.actionbar_title);
        titleView.setText(R.string.person_order);
        // Runs after cursorView is found. The cursor's layout params must be
        // LinearLayout.LayoutParams, or the cast inside throws.
        initCursorWidth();

        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        // There are only two pages, so a limit of 2 keeps both fragments in place when switching
        // tabs.
        viewPager.setOffscreenPageLimit(2);
        doingTab.setOnClickListener(new TabClickListener(0));
        historyTab.setOnClickListener(new TabClickListener(1));
        initPager();

        Button back = (Button) view.findViewById(R.id.btn_title_back);
        Drawable drawable = getResources().getDrawable(R.drawable.zkml_image_selector_nav_back_normal_blue);
        // setCompoundDrawables draws nothing unless the drawable has bounds, so they are set to
        // its minimum size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        back.setCompoundDrawables(drawable, null, null, null);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        back.setVisibility(View.VISIBLE);
        return view;
    }

    /**
     * 根据屏幕宽度，动态设置表格下边游标的宽度为宽度的二分之一
     */
    public void initCursorWidth() {
        Display currDisplay = getActivity().getWindow().getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        currDisplay.getMetrics(dm);
        int screenWidth = dm.widthPixels;
        // For example, a 1080-pixel-wide screen gives a 540-pixel cursor, one per tab. An odd
        // width loses a pixel to integer division.
        int width = screenWidth / 2;
        LinearLayout.LayoutParams cursorLp = (LinearLayout.LayoutParams) cursorView.getLayoutParams();
        cursorLp.width = width;
        cursorView.setLayoutParams(cursorLp);
    }

    /**
     * 初始化ViewPager
     */
    public void initPager() {
        ArrayList<Fragment> fragmentList = new ArrayList<>();
        Fragment doingorder = new NewVersionPersonDoingOrderFragment();
        Fragment historyorder = new NewVersionPersonHistoryOrderFragment();
        fragmentList.add(doingorder);
        fragmentList.add(historyorder);
        // Uses getChildFragmentManager because the pages are nested inside this fragment.
        viewPager.setAdapter(new MyFragmentAdapter(getChildFragmentManager(), fragmentList));
        viewPager.setCurrentItem(0);
        // The listener is set after setCurrentItem(0), so that call does not reach onPageSelected.
        viewPager.setOnPageChangeListener(new PageChangeListener());
    }

    /**
     * 类说明：按钮监听
     */
    private class TabClickListener implements View.OnClickListener {
        /**
         * 0 selects the first page and 1 the second, in the order initPager adds them.
         */
        private int tabIndex = 0;

        public TabClickListener(int index) {
            this.tabIndex = index;
        }

        @Override
        public void onClick(View v) {
            viewPager.setCurrentItem(tabIndex);
        }
    }

    /**
     * 类说明：页卡切换监听
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float offset, int offsetPixels) {
            LinearLayout.LayoutParams cursorLp = (LinearLayout.LayoutParams) cursorView.getLayoutParams();
            // Both branches give (position + offset) * width. With a width of 540, dragging
            // halfway right from page 0 gives 0 + 0.5 * 540 = 270. Dragging back from page 1, with
            // position 0 and offset 0.25, gives 540 - 0.75 * 540 = 135. In any other case the
            // margin is left as it was.
            if (currentPage == position) {
                cursorLp.leftMargin = (int) (currentPage * cursorView.getWidth() + cursorView.getWidth() * offset);
            } else if (currentPage > position) {
                cursorLp.leftMargin = (int) (currentPage * cursorView.getWidth() - (1 - offset) * cursorView.getWidth());
            }
            cursorView.setLayoutParams(cursorLp);
        }

        @Override
        public void onPageSelected(int position) {
            // The selected tab gets the waitshenhe color and the other gets tv_c8_color. An index
            // other than 0 or 1 changes neither.
            currentPage = position;
            if (currentPage == 0) {
                doingTab.setTextColor(getResources().getColor(R.color.waitshenhe));
                historyTab.setTextColor(getResources().getColor(R.color.tv_c8_color));
            }
            if (currentPage == 1) {
                doingTab.setTextColor(getResources().getColor(R.color.tv_c8_color));
                historyTab.setTextColor(getResources().getColor(R.color.waitshenhe));
            }
        }
    }
}
