/*
 * Shows the pickup and drop-off pages in a ViewPager under a title bar, a banner and two tab
 * labels. onCreate binds the views, fills the pager with the two fragments, then pushes the top
 * bar below the status bar. Tab clicks move the pager. Pager callbacks move the cursor under the
 * tabs, recolour the labels and swap the banner, and currentPage tells the scroll callback which
 * way the user drags.
 */
package com.obvoto.careasy.baselib.siwuperson.applycar.activity;

import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.baseadapter.adapter.MyFragmentAdapter;
import com.obvoto.careasy.baselib.library.utils.StatusBarHelper;
import com.obvoto.careasy.baselib.siwuperson.applycar.fragment.PersonApplyCarJJFragment;
import com.obvoto.careasy.baselib.siwuperson.applycar.fragment.PersonApplyCarSJFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Description： 接送飞机
 */
public class PerSonApplyCarJSFlightActivity extends BaseActivity {
    // 当前页面ID
    private int currentPage;
    private Button backButton;
    private TextView pickupTab;
    private TextView dropoffTab;
    private TextView cursorView;
    private ImageView bannerImage;
    private ViewPager viewPager;
    private RelativeLayout tabLayout;
    private RelativeLayout topLayout;

    /**
     * The list order in onSaved makes pickup page 0 and drop-off page 1, the same indices that
     * TabClickListener and onPageSelected use.
     */
    private PersonApplyCarJJFragment pickupFragment;              // 接机页面
    private PersonApplyCarSJFragment dropoffFragment;             // 送机页面
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Requested before setContentView, since a window feature can't be requested once content
        // is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_person_applycar_train);
        initViews();

        // Must follow initViews, which finds viewPager; the status bar block below likewise needs
        // topLayout from there.
        onSaved();
        // Fresh params with no layout rules: full width, and a top margin of the status bar height
        // so the bar clears the status bar the window draws under.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, getStatusBarHeight(), 0, 0);

        topLayout.setLayoutParams(params);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            StatusBarHelper tintManager = new StatusBarHelper(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarAlpha(0.0F);
            getWindow().getDecorView().setFitsSystemWindows(true);
        }
    }
    
    private void initViews() {
        bannerImage = (ImageView) findViewById(R.id.iv_top);
        topLayout = (RelativeLayout) findViewById(R.id.topshow);

        backButton = (Button) findViewById(R.id.btn_title_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        
        pickupTab = (TextView) findViewById(R.id.tv_jiezhan);
        dropoffTab = (TextView) findViewById(R.id.tv_songzhan);
        
        tabLayout = (RelativeLayout) findViewById(R.id.rl_width);
        cursorView = (TextView) findViewById(R.id.cursor);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // With a limit of 2 and only two pages, both fragments stay attached while the user
        // switches between them.
        viewPager.setOffscreenPageLimit(2);
        
        pickupTab.setOnClickListener(new TabClickListener(0));
        dropoffTab.setOnClickListener(new TabClickListener(1));
    }
    
    /**
     * pager选中时对应的Tab
     * 
     */
    public class TabClickListener implements View.OnClickListener {

        private int tabIndex = 0;

        public TabClickListener(int tabIndex) {
            this.tabIndex = tabIndex;
        }

        @Override
        public void onClick(View arg0) {
            // The labels and banner follow through the pager's onPageSelected, not here.
            viewPager.setCurrentItem(tabIndex);
        }
    }

    public void onSaved() {
        List<Fragment> fragmentList = new ArrayList<Fragment>();
        if (pickupFragment == null) {
            pickupFragment = new PersonApplyCarJJFragment();
        }
        if (dropoffFragment == null) {
            dropoffFragment = new PersonApplyCarSJFragment();
        }
        fragmentList.add(pickupFragment);
        fragmentList.add(dropoffFragment);
        MyFragmentAdapter fragmentAdapter = new MyFragmentAdapter(getSupportFragmentManager(), fragmentList);
        viewPager.setAdapter(fragmentAdapter);
        // The change listener is set after this call, so this call never reaches onPageSelected.
        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(new PageChangeListener());
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // The cursor moves by one tabLayout width per page, following the drag offset. Forward
            // from page 0 with width 300 and offset 0.5: 0*300 + 300*0.5 = 150. Back from page 1,
            // the callback reports position 0, so the second branch runs; offset 0.7 gives 1*300 -
            // 0.3*300 = 210.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) cursorView
                    .getLayoutParams();
            if (currentPage == position) {// 执行滚动赋值
                layoutParams.leftMargin = (int) (currentPage * tabLayout.getWidth() + tabLayout
                        .getWidth() * positionOffset);
            } else if (currentPage > position) {// 执行逆向滚动赋值
                layoutParams.leftMargin = (int) (currentPage * tabLayout.getWidth() - (1 - positionOffset)
                        * tabLayout.getWidth());
            }
            cursorView.setLayoutParams(layoutParams);
        }

        @Override
        public void onPageSelected(int position) {
            // Updated here so later onPageScrolled calls measure the cursor from the newly
            // selected page.
            currentPage = position;
            // The selected tab takes colour c1 and the other takes tv_c12_color, and the banner
            // switches to the matching image.
            if (currentPage == 0) {
                pickupTab.setTextColor(getResources().getColor(R.color.c1));
                dropoffTab.setTextColor(getResources().getColor(R.color.tv_c12_color));
                bannerImage.setImageResource(R.drawable.car_easy_grcx_banner_jz_normal);
            }
            if (currentPage == 1) {
                dropoffTab.setTextColor(getResources().getColor(R.color.c1));
                pickupTab.setTextColor(getResources().getColor(R.color.tv_c12_color));
                bannerImage.setImageResource(R.drawable.car_easy_grcx_banner_sz_normal);
            }
        }
    }

    private int getStatusBarHeight() {
        try {
            Resources resources = getApplication().getResources();
            // Reads the platform's status_bar_height dimension in pixels; a missing id or any
            // exception yields 0, leaving the top bar unshifted.
            int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId != 0) {
                Log.d("hb",resources.getDimensionPixelSize(resourceId) + "hb");
                return resources.getDimensionPixelSize(resourceId);
            }
        }catch (Exception e){

        }
        return 0;
    }
}
