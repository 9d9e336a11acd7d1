/*
 * Shows two fragment pages in a ViewPager under a two-button RadioGroup that acts as tabs. The
 * first page comes from RentPrivateJiaoCarFragment and the second from
 * PersonRentPrivateJiaoCarFragment. The "isPersonOrder" Intent extra picks the starting page.
 * Pager and tabs stay in step both ways: checking a button moves the pager, and a page change
 * calls selectTab, which recolours and checks the matching button. onCreate must read the extra
 * and look up the tab views before setupViewPager, because the first selection depends on both.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.jiaochecheck.activity;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.baseadapter.adapter.MyFragmentAdapter;
import com.obvoto.careasy.baselib.gongwu.rentplatform.jiaochecheck.fragment.PersonRentPrivateJiaoCarFragment;
import com.obvoto.careasy.baselib.gongwu.rentplatform.jiaochecheck.fragment.RentPrivateJiaoCarFragment;

import java.util.ArrayList;
import java.util.List;

public class RentJiaoCarVerifyActivity extends BaseActivity {
    private List<Fragment> fragments = new ArrayList<>();
    private ViewPager viewPager;
    private Button backButton;
    private RadioButton enterpriseTab, singlePersonTab;

    /**
     * Maps page index to tab id for onPageSelected, so its order must match the order
     * setupViewPager adds fragments: index 0 is the enterprise tab and index 1 the single-person
     * tab.
     */
    private final int[] tabIds = {
            R.id.tab_enterprise_person,
            R.id.tab_single_person
    };

    private MyFragmentAdapter pagerAdapter;

    /**
     * True when opened for personal orders; the personal tab is then shown first.
     */
    private boolean personOrder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this runs before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_new_rent_myorder);
        onSaved();
        initActionBar();
        initViews();
        setupViewPager();
    }

    private void onSaved() {
        personOrder = getIntent().getBooleanExtra("isPersonOrder", false);
    }

    private void initActionBar() {
        // Null when the window has no action bar, which the FEATURE_NO_TITLE request leads to; the
        // custom title is then skipped and the layout's own back button from initViews closes the
        // screen.
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.action_bar_back_title);
            TextView title = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
            title.setText(getResources().getString(R.string.jiaoche_shenhe));
            Button btnBack = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);
            btnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    private void initViews() {
        backButton = (Button) findViewById(R.id.btn_title_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        viewPager = (ViewPager) findViewById(R.id.viewpager_home);
        enterpriseTab = (RadioButton) findViewById(R.id.tab_enterprise_person);
        singlePersonTab = (RadioButton) findViewById(R.id.tab_single_person);
        // Gives each tab its side background and pre-colours the enterprise text white; selectTab
        // in setupViewPager then resets both text colours for the actual starting page.
        enterpriseTab.setBackgroundResource(R.drawable.car_easy_jiaoche_check_left);
        enterpriseTab.setTextColor(getResources().getColor(R.color.white));
        singlePersonTab.setBackgroundResource(R.drawable.car_easy_jiaoche_check_right);
    }

    private void setupViewPager() {
        RentPrivateJiaoCarFragment rentPrivateJiaoCarFragment = RentPrivateJiaoCarFragment.newInstance();
        PersonRentPrivateJiaoCarFragment privateJiaoCarFragment = PersonRentPrivateJiaoCarFragment.newInstance();
        fragments.add(rentPrivateJiaoCarFragment);
        fragments.add(privateJiaoCarFragment);
        pagerAdapter = new MyFragmentAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // A limit equal to the page count (2) keeps both fragments alive while swiping, instead of
        // recreating the hidden one.
        viewPager.setOffscreenPageLimit(fragments.size());
        // The initial page and tab are set before either listener is registered, so this first
        // selection does not pass through onPageSelected or onCheckedChanged.
        if (personOrder) {
            viewPager.setCurrentItem(1);
            selectTab(R.id.tab_single_person);
        } else {
            viewPager.setCurrentItem(0);
            selectTab(R.id.tab_enterprise_person);
        }
        viewPager.setOnPageChangeListener(pageChangeListener);
        RadioGroup rAndG = (RadioGroup) findViewById(R.id.home_page_select);
        rAndG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Ids other than the two tabs are ignored and leave the pager where it is.
                if (checkedId == R.id.tab_enterprise_person) {
                    viewPager.setCurrentItem(0);
                } else if (checkedId == R.id.tab_single_person) {
                    viewPager.setCurrentItem(1);
                }
            }
        });
    }

    ViewPager.SimpleOnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // position comes from the two-page adapter, so it is 0 or 1 and always within tabIds.
            selectTab(tabIds[position]);
        }
    };

    /**
     * Resets both tab texts to the unselected colour, then whitens and checks the matching one; an
     * id matching neither leaves both unselected. Once the RadioGroup listener is set, setChecked
     * here also fires onCheckedChanged, which asks the pager for the page it already shows.
     */
    private void selectTab(int tab) {
        enterpriseTab.setTextColor(getResources().getColor(R.color.color_4897FF));
        singlePersonTab.setTextColor(getResources().getColor(R.color.color_4897FF));
        if (tab == R.id.tab_enterprise_person) {
            enterpriseTab.setTextColor(getResources().getColor(R.color.white));
            enterpriseTab.setChecked(true);
        } else if (tab == R.id.tab_single_person) {
            singlePersonTab.setTextColor(getResources().getColor(R.color.white));
            singlePersonTab.setChecked(true);
        }
    }
}
