/*
 * Hosts one bus-lines list fragment in a ViewPager, under a custom action bar with a title and a
 * back button. onCreate registers the activity with the shared ActivityCollector, reads the
 * launching Intent's extras and passes them to the fragment through newInstance. A back press,
 * from the system or from the title button, first calls the fragment's returnCollectResult and
 * then the default back handling.
 */
package com.obvoto.careasy.scheduledbus.bus.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.scheduledbus.R;
import com.obvoto.careasy.scheduledbus.bus.ActivityCollector;
import com.obvoto.careasy.scheduledbus.bus.adapter.BusViewPagerAdapter;
import com.obvoto.careasy.scheduledbus.bus.fragment.BusLinesListFragment;

import java.util.ArrayList;
import java.util.List;

public class BusLineAddLineActivity extends BaseActivity {

    private ViewPager viewPager;
    private BusLinesListFragment listFragment;
    private Bundle extras;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering puts this activity in the collector's list, so a later finishAll closes it
        // together with the others.
        ActivityCollector.getInstance().addActivity(this);
        setContentView(R.layout.car_easy_bus_line_add_line);
        setupActionBar();

        // Extras must be read before initContent, because initViewPager hands them to the
        // fragment; in the reverse order the fragment would get null.
        onSaved();
        initContent();
    }

    private void onSaved() {
        final Intent intent = getIntent();
        if (null != intent) {
            extras = intent.getExtras();
        }

    }


    /**
     * 初始化ActionBar
     */
    private void setupActionBar() {
        // getActionBar is null when the theme has no action bar, and then the title and back
        // button are not set up.
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.action_bar_back_title);
            TextView textView = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
            textView.setText(getResources().getString(R.string.bus_line_all));
            Button backButton = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
            // Showing only the custom view hides the default title and home icon.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    /**
     * 初始化内容
     */
    private void initContent() {
        initViewPager();
    }

    private void initViewPager() {
        viewPager = (ViewPager) findViewById(R.id.bus_viewpager);
        List<Fragment> fragmentList = new ArrayList<>();
        listFragment = BusLinesListFragment.newInstance(extras);
        fragmentList.add(listFragment);
        BusViewPagerAdapter adapter = new BusViewPagerAdapter(this.getSupportFragmentManager(), fragmentList);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onBackPressed() {
        if (listFragment != null) {
            // Called before super.onBackPressed so the fragment runs while the activity is still
            // alive.
            listFragment.returnCollectResult();
        }
        super.onBackPressed();
    }
}
