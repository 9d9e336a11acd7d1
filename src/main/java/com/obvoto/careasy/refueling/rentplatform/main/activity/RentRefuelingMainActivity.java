/*
 * Runs the oil-card center with three tabs, apply, check and order, each backed by its own
 * fragment in content_fl. Intent extras decide which tab opens first, whether the check tab is
 * shown, and which arguments the check and order fragments receive. A tab change goes through
 * switchTab, which restyles all three tab labels, sets the action-bar title and calls
 * showFragment. showFragment creates a fragment on first use under a fixed tag and otherwise shows
 * it, hiding the other two. onCreate uses the same tags to pick up fragments the system restored,
 * so they are reused rather than added twice.
 */
package com.obvoto.careasy.refueling.rentplatform.main.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.obvoto.careasy.baselib.base.BaseRentActivity;
import com.obvoto.careasy.baselib.library.utils.LogUtils;
import com.obvoto.careasy.refueling.R;
import com.obvoto.careasy.refueling.rentplatform.main.fragment.ApplyMainFragment;
import com.obvoto.careasy.refueling.rentplatform.main.fragment.OrderMainFragment;
import com.obvoto.careasy.refueling.rentplatform.main.fragment.RentCheckMainFragment;

/**
 * 油卡申请中心，选中状态（图标）与无选中状态（图标）以及fragment切换
 *
 * 注意：apply是申请，trial是试滴，check是审核
 */
@Route(path = "/refueling/RentRefuelingMainActivity")
public class RentRefuelingMainActivity extends BaseRentActivity implements View.OnClickListener, ApplyMainFragment.OnFragmentInteractionListener, OrderMainFragment.OnFragmentInteractionListener {
    private TextView applyTabText, checkTabText, orderTabText;
    private RelativeLayout applyTabLayout, checkTabLayout, orderTabLayout;
    private View applyDivider, orderDivider;
    private TextView titleText;
    private TextView rightTitleText;

    /**
     * Created lazily by showFragment or recovered by tag after re-creation; null means that tab
     * has not been opened yet in this instance.
     */
    private ApplyMainFragment applyFragment;
    private RentCheckMainFragment checkFragment;
    private OrderMainFragment orderFragment;
    /**
     * 是否可以申请试滴
     */
    private String canAddOilApplyName;
    /**
     * Passed as strings, without parsing, into the check fragment's arguments when that fragment
     * is first created.
     */
    private String newApplyOilOrderCount,waitConfirmOilOrderCount;
    /**
     * 能否看到审核
     */
    private boolean canCheck = false;
    /**
     * Picks the tab that opens first: 1 for apply, 2 for check, 3 for order. Any other value falls
     * back to apply.
     */
    private int showType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.refueling_main);
        // The extras, the action bar and the views must all be ready before selectInitialTab,
        // because tab selection uses all of them.
        readIntentExtras();
        initActionBar();
        initViews();
        // After re-creation the fragment manager already holds the fragments. Looking them up by
        // the tags used in showFragment keeps showFragment from adding second copies.
        if (savedInstanceState != null) {
            applyFragment = (ApplyMainFragment) getSupportFragmentManager().findFragmentByTag("apply");
            checkFragment = (RentCheckMainFragment) getSupportFragmentManager().findFragmentByTag("check");
            orderFragment = (OrderMainFragment) getSupportFragmentManager().findFragmentByTag("order");
        }
        selectInitialTab();
    }

    private void readIntentExtras() {
        Intent mIntent = getIntent();
        String canCheckStr = mIntent.getStringExtra("canCheck");
        canAddOilApplyName = mIntent.getStringExtra("isCanAddOilApplyName");
        newApplyOilOrderCount = mIntent.getStringExtra("newApplyOilOrderCount");
        waitConfirmOilOrderCount = mIntent.getStringExtra("waitConfirmOilOrderCount");
        // Only the exact string YES enables the check tab; null or any other text, including
        // lowercase yes, leaves it hidden.
        canCheck = "YES".equals(canCheckStr);
        // Defaults to 1, the apply tab, when the extra is missing.
        showType = mIntent.getIntExtra("showType", 1);
    }

    private void initActionBar() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.action_bar_back_title);
            titleText = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
            actionBar.getCustomView().findViewById(R.id.divider).setVisibility(View.GONE);
            ((Button) actionBar.getCustomView().findViewById(R.id.btn_title_back)).setOnClickListener(this);
            rightTitleText = (TextView) actionBar.getCustomView().findViewById(R.id.acitionbar_right_title);
            // This right-hand title is the entry to the supplement screen, and switchTab shows it
            // only while the apply tab is selected.
            rightTitleText.setText(R.string.refueling_supplement_menu);
            // Both this title and the back button are routed to this activity's onClick.
            rightTitleText.setOnClickListener(this);
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    private void initViews() {
        applyTabText = (TextView) findViewById(R.id.apply_rb);
        checkTabText = (TextView) findViewById(R.id.check_rb);
        orderTabText = (TextView) findViewById(R.id.order_rb);
        applyTabLayout = (RelativeLayout) findViewById(R.id.apply_rl);
        applyTabLayout.setOnClickListener(this);
        checkTabLayout = (RelativeLayout) findViewById(R.id.check_rl);
        checkTabLayout.setOnClickListener(this);
        orderTabLayout = (RelativeLayout) findViewById(R.id.order_rl);
        orderTabLayout.setOnClickListener(this);

        applyDivider = findViewById(R.id.bottom_divide_one);
        orderDivider = findViewById(R.id.bottom_divide_two);

        final FrameLayout contentFrame = (FrameLayout) findViewById(R.id.content_fl);
        // Posted so it runs after the first layout pass, when the measured height is known. The
        // frame is then pinned to that height with fixed LinearLayout params, so later changes to
        // its content do not resize it. This assumes content_fl sits inside a LinearLayout.
        contentFrame.post(new Runnable() {
            @Override
            public void run() {
                int height = contentFrame.getMeasuredHeight();
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
                contentFrame.setLayoutParams(layoutParams);
            }
        });
    }

    private void selectInitialTab() {
        // Example: showType 3 styles the order tab as selected, sets the order title and shows the
        // order fragment. The apply and order tabs are always visible, and the check tab only when
        // canCheck is true.
        switch (showType) {
            case 1:
                switchTab(true, false, false);
                setTabVisibility(true, canCheck, true);
                showFragment(1);
                break;
            case 2:
                switchTab(false, true, false);
                setTabVisibility(true, canCheck, true);
                showFragment(2);
                break;
            case 3:
                switchTab(false, false, true);
                setTabVisibility(true, canCheck, true);
                showFragment(3);
                break;
            default:
                switchTab(true, false, false);
                setTabVisibility(true, canCheck, true);
                showFragment(1);
                break;

        }
    }

    /**
     * Each flag either shows one tab row or sets it to GONE, where it takes no layout space, along
     * with a bottom divider.
     */
    private void setTabVisibility(boolean apply, boolean check, boolean order) {
        if (apply) {
            applyTabLayout.setVisibility(View.VISIBLE);
            applyDivider.setVisibility(View.VISIBLE);
        } else {
            applyTabLayout.setVisibility(View.GONE);
            applyDivider.setVisibility(View.GONE);
        }

        if (check) {
            checkTabLayout.setVisibility(View.VISIBLE);
            applyDivider.setVisibility(View.VISIBLE);
        } else {
            checkTabLayout.setVisibility(View.GONE);
            applyDivider.setVisibility(View.GONE);
        }

        if (order) {
            orderTabLayout.setVisibility(View.VISIBLE);
            orderDivider.setVisibility(View.VISIBLE);
        } else {
            orderTabLayout.setVisibility(View.GONE);
            orderDivider.setVisibility(View.GONE);
        }
    }

    //添加油卡申请，审核，订单管理切换的代码
    @Override
    public void onClick(View view) {
        // Tab rows go through switchTab, which both restyles the tabs and swaps the fragment;
        // clicking the current tab again just shows its fragment once more.
        int viewId = view.getId();


        if (viewId == R.id.apply_rl) {
            switchTab(true, false, false);

        } else if (viewId == R.id.check_rl) {
            switchTab(false, true, false);

        } else if (viewId == R.id.order_rl) {
            switchTab(false, false, true);

        } else if (viewId == R.id.btn_title_back) {
            // Finishes directly rather than calling onBackPressed.
            this.finish();
        } else if (viewId == R.id.acitionbar_right_title) {
            RefuelingOrderSupplementActivity.start(this);
        }
    }

    /**
     * Builds one transaction for the switch. Example: on first use, index 2 creates the check
     * fragment with the two counts as arguments, adds it under the tag check, and hides apply and
     * order if they exist. On later calls it only shows the existing fragment. An index other than
     * 1 to 3 commits an empty transaction.
     */
    private void showFragment(int index) {
        FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();

        switch (index) {
            case 1:
                if (applyFragment == null) {
                    applyFragment = ApplyMainFragment.newInstance();
                    transaction.add(R.id.content_fl, applyFragment, "apply");
                } else {
                    transaction.show(applyFragment);
                }
                hideFragments(transaction, false, true, true);
                break;
            case 2:
                if (checkFragment == null) {
                    checkFragment = RentCheckMainFragment.newInstance();
                    Bundle bundle = new Bundle();
                    bundle.putString("newApplyOilOrderCount",newApplyOilOrderCount);
                    bundle.putString("waitConfirmOilOrderCount",waitConfirmOilOrderCount);
                    LogUtils.printLog("zkml","newApplyOilOrderCount2: "+newApplyOilOrderCount+" waitConfirmOilOrderCount2: "+waitConfirmOilOrderCount);
                    // Arguments are set only when the fragment is created; a fragment recovered by
                    // tag keeps the arguments it was first given.
                    checkFragment.setArguments(bundle);
                    transaction.add(R.id.content_fl, checkFragment, "check");
                } else {
                    transaction.show(checkFragment);
                }
                hideFragments(transaction, true, false, true);
                break;
            case 3:
                if (orderFragment == null) {
                    orderFragment = OrderMainFragment.newInstance();
                    Bundle bundle = new Bundle();
                    // The order fragment receives the raw isCanAddOilApplyName extra, which may be
                    // null.
                    bundle.putString("isCanAddOilApplyName", canAddOilApplyName);
                    orderFragment.setArguments(bundle);
                    transaction.add(R.id.content_fl, orderFragment, "order");
                } else {
                    transaction.show(orderFragment);
                }
                hideFragments(transaction, true, true, false);
                break;
        }

        // commit is asynchronous, so the fragment change takes effect on a later main-thread pass
        // rather than before this method returns.
        transaction.commit();
    }

    /**
     * Each true flag hides that fragment. Fragments not yet created are null and are skipped, so
     * hiding a tab that was never opened does nothing.
     */
    private void hideFragments(FragmentTransaction transaction, boolean applyFrag, boolean checkFrag, boolean orderFrag) {
        if (applyFrag) {
            if (applyFragment != null) {
                transaction.hide(applyFragment);
            }
        }

        if (checkFrag) {
            if (checkFragment != null) {
                transaction.hide(checkFragment);
            }
        }

        if (orderFrag) {
            if (orderFragment != null) {
                transaction.hide(orderFragment);
            }
        }
    }

    /**
     * Every caller passes exactly one true flag. Each tab gets its pressed or normal icon and text
     * color, and the selected tab also sets the title and calls showFragment. If several flags
     * were true, the last one would decide both the title and the visible fragment.
     */
    private void switchTab(boolean apply, boolean check, boolean order) {
        if (apply) {
            Drawable mDrawable = getResources().getDrawable(R.drawable.car_easy_tabbar_oilapply_press);
            // setCompoundDrawables draws nothing unless bounds are set, so the icon is first sized
            // to its minimum width and height.
            mDrawable.setBounds(0, 0, mDrawable.getMinimumWidth(), mDrawable.getMinimumHeight());
            applyTabText.setCompoundDrawables(mDrawable, null, null, null);
            applyTabText.setTextColor(getResources().getColor(R.color.selecttextcolor));
            titleText.setText(getString(R.string.applyoil));
            showFragment(1);
            // The supplement entry is visible only while the apply tab is selected; choosing any
            // other tab hides it in the else branch.
            rightTitleText.setVisibility(View.VISIBLE);
        } else {
            Drawable mDrawable = getResources().getDrawable(R.drawable.car_easy_tabbar_oilapply_normal);
            mDrawable.setBounds(0, 0, mDrawable.getMinimumWidth(), mDrawable.getMinimumHeight());
            applyTabText.setCompoundDrawables(mDrawable, null, null, null);
            applyTabText.setTextColor(getResources().getColor(R.color.tabcolog));
            rightTitleText.setVisibility(View.GONE);
        }

        if (check) {
            Drawable mDrawable = getResources().getDrawable(R.drawable.car_easy_tabbar_oilmessage_press);
            mDrawable.setBounds(0, 0, mDrawable.getMinimumWidth(), mDrawable.getMinimumHeight());
            checkTabText.setCompoundDrawables(mDrawable, null, null, null);
            checkTabText.setTextColor(getResources().getColor(R.color.selecttextcolor));
            titleText.setText(getString(R.string.checkeoil));
            showFragment(2);

        } else {
            Drawable mDrawable = getResources().getDrawable(R.drawable.car_easy_tabbar_oilmessage_normal);
            mDrawable.setBounds(0, 0, mDrawable.getMinimumWidth(), mDrawable.getMinimumHeight());
            checkTabText.setCompoundDrawables(mDrawable, null, null, null);
            checkTabText.setTextColor(getResources().getColor(R.color.tabcolog));
        }

        if (order) {
            Drawable mDrawable = getResources().getDrawable(R.drawable.car_easy_tabbar_oiltrial_press);
            mDrawable.setBounds(0, 0, mDrawable.getMinimumWidth(), mDrawable.getMinimumHeight());
            orderTabText.setCompoundDrawables(mDrawable, null, null, null);
            orderTabText.setTextColor(getResources().getColor(R.color.selecttextcolor));
            titleText.setText(getString(R.string.ordereoil));
            showFragment(3);
        } else {
            Drawable mDrawable = getResources().getDrawable(R.drawable.car_easy_tabbar_oiltrial_normal);
            mDrawable.setBounds(0, 0, mDrawable.getMinimumWidth(), mDrawable.getMinimumHeight());
            orderTabText.setCompoundDrawables(mDrawable, null, null, null);
            orderTabText.setTextColor(getResources().getColor(R.color.tabcolog));
        }
    }
}
