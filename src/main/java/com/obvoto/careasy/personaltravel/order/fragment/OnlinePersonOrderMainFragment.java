/*
 * Hosts two order tabs, in-progress and history, in a ViewPager under a title bar, with a cursor
 * one tab wide under the labels. newInstance stores the isUnPay flag in the arguments; onCreate
 * reads it into unpaid, and setupViewPager uses it to open on page 1 (history) instead of page 0.
 * Tapping a label switches pages; PageChangeListener slides the cursor while the pager scrolls and
 * recolours both labels when a page is selected. An invoice-list link is wired but left hidden.
 */
package com.obvoto.careasy.personaltravel.order.fragment;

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
import com.obvoto.careasy.personaltravel.electronicinvoice.activity.InvoiceListActivity;

import java.util.ArrayList;

/**
 * 网约车订单
 */

public class OnlinePersonOrderMainFragment extends BaseFragment {
    private ViewPager viewPager;
    private TextView doingTab;
    private TextView historyTab;
    private TextView cursorView;
    private TextView titleView;

    /**
     * Set from the "isUnPay" argument; true makes the pager start on the history page.
     */
    private boolean unpaid = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.car_easy_main_new_version_order, container, false);

        doingTab = (TextView) view.findViewById(R.id.text_tv_guid1);
        historyTab = (TextView) view.findViewById(R.id.text_tv_guid2);
        cursorView = (TextView) view.findViewById(R.id.cursor);
        titleView = (TextView) view.findViewById(R.id.actionbar_title);
        titleView.setText(R.string.person_order);

        LinearLayout weatherLinear = (LinearLayout) view.findViewById(R.id.weather_linear);
        weatherLinear.setVisibility(View.VISIBLE);
        TextView weatherTextView = (TextView) view.findViewById(R.id.weather_text_view);
        // The label is GONE, so the invoice click listener below cannot be reached until it is
        // shown.
        weatherTextView.setVisibility(View.GONE);
        weatherTextView.setText(getResources().getString(R.string.Invoice));

        weatherTextView.setTextColor(getResources().getColor(R.color.C7));
        weatherTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //跳转到网约车发票列表
                launchActivity(InvoiceListActivity.class);
            }
        });

        // Runs after cursorView is found, since it resizes that view's layout params.
        updateCursorWidth();
        this.viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        // With only two pages, a limit of 2 keeps both tab fragments alive while switching.
        viewPager.setOffscreenPageLimit(2);

        doingTab.setOnClickListener(new TabClickListener(0));
        historyTab.setOnClickListener(new TabClickListener(1));

        setupViewPager();

        Button btnTitleBack = (Button) view.findViewById(R.id.btn_title_back);
        Drawable backDrawable = getResources().getDrawable(R.drawable.zkml_image_selector_nav_back_normal_blue);
        // setCompoundDrawables draws nothing unless bounds are set, so they are taken from the
        // drawable's minimum size.
        backDrawable.setBounds(0, 0, backDrawable.getMinimumWidth(), backDrawable.getMinimumHeight());
        btnTitleBack.setCompoundDrawables(backDrawable, null, null, null);
        btnTitleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });
        btnTitleBack.setVisibility(View.VISIBLE);

        return view;
    }

    public static OnlinePersonOrderMainFragment newInstance(boolean isUnPay) {
        OnlinePersonOrderMainFragment orderMainFragment = new OnlinePersonOrderMainFragment();
        Bundle args = new Bundle();
        args.putBoolean("isUnPay", isUnPay);
        orderMainFragment.setArguments(args);
        return orderMainFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if(args != null) {
            unpaid = args.getBoolean("isUnPay", false);
        }
    }

    public void updateCursorWidth() {
        Display display = getActivity().getWindow().getWindowManager().getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        // Half the screen width, one slot per tab; for example 1080 px gives a 540 px cursor.
        int width = displayMetrics.widthPixels / 2;
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) cursorView.getLayoutParams();
        params.width = width;
        cursorView.setLayoutParams(params);
    }

    public void setupViewPager() {
        ArrayList<Fragment> fragments = new ArrayList<>();
        Fragment fragment1 = new OnlinePersonDoingOrderFragment();
        Fragment fragment2 = new OnlinePersonHistoryOrderFragment();

        fragments.add(fragment1);
        fragments.add(fragment2);


        // The child fragment manager is used because the pages live inside this fragment.
        MyFragmentAdapter myAdapter = new MyFragmentAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(myAdapter);
        viewPager.setOnPageChangeListener(new PageChangeListener());

        // Page 1 is the history list, page 0 the in-progress list.
        if(unpaid) {
            viewPager.setCurrentItem(1);
        } else {
            viewPager.setCurrentItem(0);
        }
    }

    private class TabClickListener implements View.OnClickListener {
        /**
         * Page index this label switches to.
         */
        private int tabIndex = 0;

        public TabClickListener(int i) {
            tabIndex = i;
        }

        @Override
        public void onClick(View view) {
            viewPager.setCurrentItem(tabIndex);
        }
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        /**
         * Last selected page, updated in onPageSelected and used as the base for the cursor margin
         * while dragging.
         */
        private int currentPage = 0;

        @Override
        public void onPageScrolled(final int position, float positionOffset,
                                   int positionOffsetPixels) {

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) cursorView.getLayoutParams();

            if (currentPage == position) {
                // Dragging forward from the current page: with width 540, currentPage 0 and offset
                // 0.5, leftMargin is 270.
                params.leftMargin = (int) (currentPage * cursorView.getWidth() + cursorView.getWidth() * positionOffset);
            } else if (currentPage > position) {
                // Dragging back: with width 540, currentPage 1, position 0 and offset 0.75,
                // leftMargin is 540 − 540 × 0.25 = 405.
                params.leftMargin = (int) (currentPage * cursorView.getWidth() - cursorView.getWidth() * (1 - positionOffset));
            }
            cursorView.setLayoutParams(params);
        }

        @Override
        public void onPageSelected(int position) {
            currentPage = position;

            // The selected label takes the highlight colour and the other the normal colour; with
            // two pages only indices 0 and 1 occur.
            if (currentPage == 0){
                doingTab.setTextColor(getResources().getColor(R.color.waitshenhe));
                historyTab.setTextColor(getResources().getColor(R.color.tv_c8_color));
            }

            if (currentPage == 1){
                doingTab.setTextColor(getResources().getColor(R.color.tv_c8_color));
                historyTab.setTextColor(getResources().getColor(R.color.waitshenhe));
            }
        }
    }
}
