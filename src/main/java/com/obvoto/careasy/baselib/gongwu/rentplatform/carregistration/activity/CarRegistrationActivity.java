/*
 * Presents vehicle registration as three tabbed pages. onCreate binds the pager and tab strip,
 * installs a custom action bar whose back button finishes the activity, then builds the pages and
 * hands them to the tab layout. The activity also listens for a result from
 * CarSupplementConfirmDialog and closes itself on any answer. start() is the launch helper and
 * passes a title name as an intent extra.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.carregistration.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.flyco.tablayout.SlidingTabLayout;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.viewpager.ViewPagerCompat;
import com.obvoto.careasy.baselib.gongwu.rentplatform.carregistration.fragment.CarRegistrationFragment;
import com.obvoto.careasy.baselib.gongwu.rentplatform.carregistration.fragment.CarSupplementConfirmDialog;
import com.obvoto.careasy.baselib.gongwu.rentplatform.carregistration.fragment.CarSupplementFragment;
import com.obvoto.careasy.baselib.gongwu.rentplatform.carregistration.fragment.CarYuYueFragment;
import com.obvoto.careasy.personalcar.R;

import java.util.ArrayList;

/**
 * 车辆登记<br />
 *
 */
public class CarRegistrationActivity extends BaseActivity
    implements CarSupplementConfirmDialog.OnResultListener<Boolean>{

  @BindView(R.id.ll_cartypr)
  ViewPagerCompat mPager;
  @BindView(R.id.iv_no_line)
  SlidingTabLayout mTabLayout;

  private String[] tabTitles;
  /**
   * Holds the pages in order; setupTabs pairs each fragment with the title at the same index of
   * tabTitles.
   */
  private ArrayList<Fragment> fragments = new ArrayList<>();

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.car_easy_car_registration_new);
    ButterKnife.bind(this);
    onSaved();
    setupTabs();
  }
  private void onSaved() {
    ActionBar actionBar = getActionBar();
    if (actionBar != null) {
      actionBar.setCustomView(R.layout.action_bar_back_login);
      ((TextView)actionBar.getCustomView().findViewById(R.id.actionbar_title)).setText(getString(R.string.car_registration));
      ((Button)actionBar.getCustomView().findViewById(R.id.btn_title_back)).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          CarRegistrationActivity.this.finish();
        }
      });
      actionBar.getCustomView().findViewById(R.id.divider).setVisibility(View.GONE);
      actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
    }
  }
  private void setupTabs() {
    tabTitles = getResources().getStringArray(R.array.car_registration_tab_list);
    fragments.add(new CarRegistrationFragment());
    fragments.add(new CarYuYueFragment());
    fragments.add(new CarSupplementFragment());

    // An offscreen limit equal to the page count keeps all three fragments alive while the user
    // switches tabs, so none is torn down and rebuilt.
    mPager.setOffscreenPageLimit(fragments.size());
    mPager.setViewTouchMode(false);
    mPager.setCurrentItem(0,false);

    // The tab layout builds the pager's adapter from these fragments with this activity's fragment
    // manager and labels tab i with tabTitles[i].
    mTabLayout.setViewPager(mPager, tabTitles, this, fragments);
  }


  /**
   * The title name is sent as the titleName string extra, and the given context starts the
   * activity directly.
   */
  public static void start(Context context, String titleName) {
    Intent intent = new Intent(context, CarRegistrationActivity.class);
    intent.putExtra("titleName",titleName);
    context.startActivity(intent);
  }


  /**
   * Closes the screen for either value the dialog reports, true or false.
   */
  @Override public void onResult(Boolean result) {
    finish();
  }
}
