/*
 * Shows a two-tab pager of reimbursement check lists, choosing the rent or the official fragment
 * pair by CommonUtils.isOfficialMode(). ButterKnife.bind runs before initContent because it fills
 * mPager and mTabLayout, which initContent uses. The intent's "sequence" extra picks the tab shown
 * first.
 */
package com.obvoto.careasy.reimbursement.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.flyco.tablayout.SlidingTabLayout;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.viewpager.ViewPagerCompat;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.personalcar.R;
import com.obvoto.careasy.reimbursement.fragment.ReimbursementHasCheckyFragment;
import com.obvoto.careasy.reimbursement.fragment.ReimbursementWaitCheckyFragment;
import com.obvoto.careasy.reimbursement.fragment.RentReimbursementHasCheckyFragment;
import com.obvoto.careasy.reimbursement.fragment.RentReimbursementWaitCheckyFragment;

import java.util.ArrayList;

/**
 * Registered with ARouter under this path, so other modules can open it by path instead of by
 * class.
 */
@Route(path = "/reimbursement/ReimbursementCheckyActivity")
public class ReimbursementCheckyActivity extends BaseActivity{
    @BindView(R.id.ll_cartypr)
    ViewPagerCompat mPager;
    @BindView(R.id.iv_no_line)
    SlidingTabLayout mTabLayout;


    private ArrayList<Fragment> fragments = new ArrayList<>();


    /**
     * Index of the tab shown at start; 0 when the extra is missing.
     */
    private int sequence;

    private String [] titles;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reimbursement_activity_check);
        ButterKnife.bind(this);

        onSaved();
        initContent();
    }

    /**
     * Only sets up the custom action bar: the title, a back button that finishes, and a hidden
     * divider.
     */
    private void onSaved() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.action_bar_back_login);
            TextView title = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
            title.setText(getString(R.string.reimbursement_check));
            Button btnBack = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);
            btnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            actionBar.getCustomView().findViewById(R.id.divider).setVisibility(View.GONE);
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    private void initContent() {
        Intent intent = getIntent();
        if (intent != null) {
            sequence = intent.getIntExtra("sequence", 0);
        }

        titles = getResources().getStringArray(R.array.reimbursement_check_array);

        if (!CommonUtils.isOfficialMode()) {
            fragments.add(new RentReimbursementWaitCheckyFragment());
            fragments.add(new RentReimbursementHasCheckyFragment());
        } else {
            fragments.add(new ReimbursementWaitCheckyFragment());
            fragments.add(new ReimbursementHasCheckyFragment());
        }

        // The offscreen page limit is set to the fragment count, which is two in either mode.
        mPager.setOffscreenPageLimit(fragments.size());
        mPager.setViewTouchMode(false);
        mTabLayout.setViewPager(mPager, titles, this, fragments);
        // false moves to the starting tab without a scroll animation.
        mPager.setCurrentItem(sequence, false);
    }
}
