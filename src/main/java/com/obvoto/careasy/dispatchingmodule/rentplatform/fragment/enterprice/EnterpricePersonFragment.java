/*
 * Builds the enterprise order screen from four tab labels over a ViewPager of four child
 * fragments, with a cursor one quarter of the screen wide that slides under the labels.
 * newInstance stores two permission flags in the arguments, and onCreateView reads them back and
 * passes them only to the first page. Tapping a label selects its page and scrolling moves the
 * cursor. Selecting a page records it in currentPage and recolors the labels.
 */
package com.obvoto.careasy.dispatchingmodule.rentplatform.fragment.enterprice;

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

/**
 * Enterprise orders of the rent dispatch screen: four tabs on a ViewPager, in the order waiting
 * for dispatch, dispatched, revoked and transferred.
 */
public class EnterpricePersonFragment extends BaseFragment {

    /**
     * Bundle keys shared by newInstance and onCreateView; both must use the same strings, or the
     * flags read back as false.
     */
    private static final String ARG_CAN_DISPATCH = "canDispatch";
    private static final String ARG_CAN_MANAGE = "canManage";

    private boolean canDispatch;
    private boolean canManage;

    private ViewPager viewPager;
    private TextView cursorView;
    /**
     * Index of the last selected page. It starts at 0 to match the page shown first, and
     * onPageScrolled compares it with the scrolled position.
     */
    private int currentPage;
    /**
     * One label per page, in page order; its length of four must match ids, titles and the number
     * of pages added below.
     */
    private TextView[] guideViews = new TextView[4];

    public static EnterpricePersonFragment newInstance(boolean canDispatch, boolean canManage) {
        EnterpricePersonFragment fragment = new EnterpricePersonFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_CAN_DISPATCH, canDispatch);
        args.putBoolean(ARG_CAN_MANAGE, canManage);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dispatching_rent_diaodu_enterprise_single, container, false);
        int[] ids = {R.id.text_tv_guid1, R.id.text_tv_guid2, R.id.text_tv_guid3, R.id.text_tv_guid4};
        int[] titles = {R.string.enterprise_tab_sending, R.string.enterprise_tab_sent, R.string.enterprise_tab_revoke,
                R.string.enterprise_tab_transfer};
        for (int i = 0; i < ids.length; i++) {
            guideViews[i] = (TextView) rootView.findViewById(ids[i]);
            guideViews[i].setText(titles[i]);
            // Copied into a final local so each listener keeps its own tab index rather than the
            // loop variable.
            final int index = i;
            guideViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(index);
                }
            });
        }
        cursorView = (TextView) rootView.findViewById(R.id.cursor);
        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        // Keeps pages within two of the current one alive. From page 0 that holds pages 1 and 2,
        // and page 3 is built when the pager comes near it.
        viewPager.setOffscreenPageLimit(2);

        Display display = getActivity().getWindow().getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) cursorView.getLayoutParams();
        // The cursor spans one tab, so on a 1080-pixel-wide screen it is 270 pixels wide.
        lp.width = dm.widthPixels / 4;
        cursorView.setLayoutParams(lp);

        Bundle args = getArguments();
        // Without arguments, both flags stay false.
        if (args != null) {
            canDispatch = args.getBoolean(ARG_CAN_DISPATCH);
            canManage = args.getBoolean(ARG_CAN_MANAGE);
        }
        ArrayList<Fragment> pages = new ArrayList<>();
        pages.add(RentEnterpriseSendingCarFragment.newInstance(canDispatch, canManage));
        pages.add(new RentEnterpriseSentCarFragment());
        pages.add(new RentEnterpriseRevokeCarFragment());
        pages.add(new RentEnterpriseTransferFragment());
        viewPager.setAdapter(new MyFragmentAdapter(getChildFragmentManager(), pages));
        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) cursorView.getLayoutParams();
                if (currentPage == position) {
                    // Both branches place the cursor at the tab under the scroll plus the scrolled
                    // fraction of a tab. With a 270-pixel cursor, position 1 and offset 0.5 give a
                    // left margin of 405.
                    params.leftMargin = (int) (position * cursorView.getWidth() + cursorView.getWidth() * positionOffset);
                } else {
                    params.leftMargin = (int) ((position + positionOffset) * cursorView.getWidth());
                }
                cursorView.setLayoutParams(params);
            }

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                for (int i = 0; i < guideViews.length; i++) {
                    // Only the selected label gets the waitshenhe color; every other label gets
                    // tv_c8_color.
                    guideViews[i].setTextColor(getResources().getColor(i == position ? R.color.waitshenhe : R.color.tv_c8_color));
                }
            }
        });
        return rootView;
    }
}
