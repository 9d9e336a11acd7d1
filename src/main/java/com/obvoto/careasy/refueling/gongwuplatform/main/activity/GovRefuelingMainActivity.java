/*
 * Hosts the refueling-card screen. Three fragments for applying, checking and orders share the
 * content_fl container, and three tab layouts switch between them. onCreate reads the launch
 * intent into fields and into static RefuelingUrls values, builds the action bar and tab views,
 * reattaches any fragments restored by tag, then selects the starting tab from showType. Every tab
 * change goes through updateTabStyles, which restyles all three tabs, sets the title and calls
 * showFragment; that method adds the chosen fragment on first use, otherwise shows it, and hides
 * the others in one transaction. A RESULT_OK result for request code 100 refreshes the order
 * fragment.
 */
package com.obvoto.careasy.refueling.gongwuplatform.main.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.obvoto.careasy.baselib.base.BaseGovActivity;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.LogUtils;
import com.obvoto.careasy.refueling.R;
import com.obvoto.careasy.refueling.gongwuplatform.main.fragment.ApplyMainFragment;
import com.obvoto.careasy.refueling.gongwuplatform.main.fragment.GongwuCheckMainFragment;
import com.obvoto.careasy.refueling.gongwuplatform.main.fragment.OrderMainFragment;
import com.obvoto.careasy.refueling.gongwuplatform.main.lookup.BackEnumHolder;
import com.obvoto.careasy.refueling.oilapi.RefuelingUrls;

/**
 * 油卡系统
 * 包含油卡申請、油卡審核、油卡訂單三块功能
 * 采用fragment实现
 */
@Route(path = "/refueling/GovRefuelingMainActivity")
public class GovRefuelingMainActivity extends BaseGovActivity implements View.OnClickListener,
        ApplyMainFragment.OnFragmentInteractionListener,
        OrderMainFragment.OnFragmentInteractionListener {

    /**
     * Tab labels whose left icon and text color mark the selected tab; updateTabStyles restyles
     * all three on every tab change.
     */
    private TextView applyTab;
    private TextView checkTab;
    private TextView orderTab;


    /**
     * Clickable tab containers; onClick dispatches on their ids, and a container set to GONE
     * receives no clicks.
     */
    private RelativeLayout applyLayout;
    private RelativeLayout checkLayout;
    private RelativeLayout orderLayout;
    /**
     * Dividers between tabs, switched together with the tab containers in setTabLayoutVisibility.
     */
    private View bottomDivideOne;
    private View bottomDivideTwo;

    /**
     * Action bar title and right-side menu label, found in initActionBar; the right label is shown
     * only while the apply tab is selected.
     */
    private TextView titleView;
    private TextView rightTitleView;

    /**
     * Created lazily by showFragment, or found by tag after a restore; each stays null until then,
     * which hideFragments and onActivityResult check for.
     */
    private ApplyMainFragment applyFragment;
    private GongwuCheckMainFragment checkFragment;
    private OrderMainFragment orderFragment;

    /**
     * 當前選中的tab,1 -> 申請 2 -> 審核 3 -> 訂單
     * 从别的地方跳转进来可能会选中不同的tab
     */
    private int showType;

    /**
     * Raw intent extras, possibly null, copied into fragment arguments only when the check or
     * order fragment is first created.
     */
    private String notExecuteAddOilTask;
    private String newApplyOilOrderCount;
    private String waitConfirmOilOrderCount;

    /**
     * Restored fragments must be looked up before initTabs. showFragment adds a new fragment only
     * when its field is null, so skipping this would stack a second copy over each one the
     * fragment manager brought back.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.refueling_main);
        parseIntent();
        initActionBar();
        initViews();
        if (savedInstanceState != null) {
            // These tags must match the ones passed to ft.add in showFragment.
            applyFragment = (ApplyMainFragment) getSupportFragmentManager().findFragmentByTag("apply");
            checkFragment = (GongwuCheckMainFragment) getSupportFragmentManager().findFragmentByTag("check");
            orderFragment = (OrderMainFragment) getSupportFragmentManager().findFragmentByTag("order");
        }
        initTabs();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Shared state held in BackEnumHolder is cleared when this screen is destroyed.
        BackEnumHolder.getInstance().clear();
    }

    /**
     * True only when the canCheck extra is exactly "YES"; it decides whether the check tab is
     * shown.
     */
    private boolean canCheck = false;


    /**
     * Reads the launch extras, with showType defaulting to 1 (apply) when absent. Must run before
     * initTabs, which reads showType and canCheck.
     */
    private void parseIntent() {
        Intent intent = getIntent();
        // The literal is on the left, so a missing extra yields false instead of throwing.
        canCheck = "YES".equals(intent.getStringExtra("canCheck"));
        showType = intent.getIntExtra("showType", 1);
        notExecuteAddOilTask = intent.getStringExtra("isNotExecuteAddOilTask");
        newApplyOilOrderCount = intent.getStringExtra("newApplyOilOrderCount");
        waitConfirmOilOrderCount = intent.getStringExtra("waitConfirmOilOrderCount");
        // These static fields are shared with the rest of the module and are overwritten on every
        // launch of this screen. A missing extra sets fuelStatusA to null.
        RefuelingUrls.fuelStatusA = intent.getStringExtra("oilUploadImg");
        // needOilPicture always ends up equal to fuelStatusA, null included.
        RefuelingUrls.needOilPicture = RefuelingUrls.fuelStatusA;
        // fuelStatusB comes from the ismajor key of the user_info_car preferences and defaults to
        // an empty string.
        RefuelingUrls.fuelStatusB = CommonUtils.getPreferences(getApplicationContext(), "user_info_car").getString("ismajor", "");
    }

    /**
     * Installs the shared back-and-title bar. The back button and the right label both route
     * through onClick: back finishes, and the label opens the supplement screen.
     */
    private void initActionBar() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.action_bar_back_title);
            titleView = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);

            actionBar.getCustomView().findViewById(R.id.divider).setVisibility(View.GONE);

            Button backBtn = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);
            backBtn.setOnClickListener(this);

            rightTitleView = (TextView) actionBar.getCustomView().findViewById(R.id.acitionbar_right_title);
            rightTitleView.setText(R.string.refueling_supplement_menu);
            rightTitleView.setOnClickListener(this);

            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    /**
     * Binds tab views and click listeners; they must exist before initTabs styles and toggles
     * them.
     */
    private void initViews() {
        applyTab = (TextView) findViewById(R.id.apply_rb);
        checkTab = (TextView) findViewById(R.id.check_rb);
        orderTab = (TextView) findViewById(R.id.order_rb);

        applyLayout = (RelativeLayout) findViewById(R.id.apply_rl);
        applyLayout.setOnClickListener(this);

        checkLayout = (RelativeLayout) findViewById(R.id.check_rl);
        checkLayout.setOnClickListener(this);

        orderLayout = (RelativeLayout) findViewById(R.id.order_rl);
        orderLayout.setOnClickListener(this);

        bottomDivideOne = findViewById(R.id.bottom_divide_one);
        bottomDivideTwo = findViewById(R.id.bottom_divide_two);

        //先渲染一次，然後按測量的高度固定內容區域的高度
        final FrameLayout contentLayout =(FrameLayout)findViewById(R.id.content_fl);
        //post  runnable 在onLayout后加载
        contentLayout.post(new Runnable() {
            @Override
            public void run() {
                // New LinearLayout params replace the old ones, so the container's parent is
                // expected to be a LinearLayout. Width stays MATCH_PARENT and height becomes the
                // measured pixel value; for example, 1200 px measured gives a fixed 1200 px.
                int height = contentLayout.getMeasuredHeight();
                LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
                contentLayout.setLayoutParams(p);
            }
        });

    }

    /**
     * Any showType other than 2 or 3 falls back to the apply tab. The apply and order tabs are
     * always shown, while the check tab follows canCheck. updateTabStyles already calls
     * showFragment for the selected tab, so the showFragment call after it finds the fragment
     * created and commits only another show/hide transaction.
     */
    private void initTabs() {
        //根據showType選中對應的tab
        switch (showType) {
            case 1:
                updateTabStyles(true, false, false);
                setTabLayoutVisibility(true, canCheck, true);
                showFragment(1);
                break;
            case 2:
                updateTabStyles(false, true, false);
                setTabLayoutVisibility(true, canCheck, true);
                showFragment(2);
                break;
            case 3:
                updateTabStyles(false, false, true);
                setTabLayoutVisibility(true, canCheck, true);
                showFragment(3);
                break;
            default:
                updateTabStyles(true, false, false);
                setTabLayoutVisibility(true, canCheck, true);
                showFragment(1);
                break;
        }
    }

    /**
     * Each flag toggles its tab container and one divider. Both the apply and check branches write
     * bottomDivideOne, and the check branch runs last, so its visibility ends up following
     * canCheck alone; bottomDivideTwo follows canOrder.
     */
    private void setTabLayoutVisibility(boolean canApply, boolean canCheck, boolean canOrder) {
        if (canApply) {
            applyLayout.setVisibility(View.VISIBLE);
            bottomDivideOne.setVisibility(View.VISIBLE);
        } else {
            applyLayout.setVisibility(View.GONE);
            bottomDivideOne.setVisibility(View.GONE);
        }

        if (canCheck) {
            checkLayout.setVisibility(View.VISIBLE);
            bottomDivideOne.setVisibility(View.VISIBLE);
        } else {
            checkLayout.setVisibility(View.GONE);
            bottomDivideOne.setVisibility(View.GONE);
        }

        if (canOrder) {
            orderLayout.setVisibility(View.VISIBLE);
            bottomDivideTwo.setVisibility(View.VISIBLE);
        } else {
            orderLayout.setVisibility(View.GONE);
            bottomDivideTwo.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // A tab click only calls updateTabStyles, which also swaps the fragment; reselecting the
        // current tab repeats the same show/hide transaction.
        int id = v.getId();
        if (R.id.apply_rl == id) {
            updateTabStyles(true, false, false);
        } else if (R.id.check_rl == id) {
            updateTabStyles(false, true, false);
        } else if (R.id.order_rl == id) {
            updateTabStyles(false, false, true);
        } else if (R.id.btn_title_back == id) {
            finish();
        } else if (R.id.acitionbar_right_title == id) {
            // The label is only visible while the apply tab is selected; see updateTabStyles.
            RefuelingOrderSupplementActivity.launch(this);
        }
    }


    /**
     * 根據選擇的fragment（1:油卡申請 2:油卡審核 3:油卡訂單）顯示
     */
    private void showFragment(int which) {
        // Each call builds one transaction. The chosen fragment is either added with its tag on
        // first use or shown, and the other two are hidden before commit. Arguments are attached
        // only at creation, so later changes to the count fields never reach an existing fragment.
        // A value outside 1 to 3 commits an empty transaction.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        switch (which) {
            case 1:
                if (applyFragment == null) {
                    applyFragment = ApplyMainFragment.newInstance();
                    ft.add(R.id.content_fl, applyFragment, "apply");
                } else {
                    ft.show(applyFragment);
                }
                //隱藏其餘的部分
                hideFragments(ft, false, true, true);
                break;
            case 2:
                if (checkFragment == null) {
                    checkFragment = GongwuCheckMainFragment.newInstance();
                    Bundle bundle = new Bundle();
                    // The counts are passed exactly as the intent gave them and may be null.
                    bundle.putString("newApplyOilOrderCount", newApplyOilOrderCount);
                    bundle.putString("waitConfirmOilOrderCount", waitConfirmOilOrderCount);
                    LogUtils.print("zkml", "newApplyOilOrderCount2: " +newApplyOilOrderCount+" waitConfirmOilOrderCount2: "+waitConfirmOilOrderCount);
                    checkFragment.setArguments(bundle);
                    ft.add(R.id.content_fl, checkFragment, "check");
                } else {
                    ft.show(checkFragment);
                }
                //隱藏其餘的部分
                hideFragments(ft, true, false, true);
                break;
            case 3:
                if (orderFragment == null) {
                    orderFragment = OrderMainFragment.newInstance();
                    Bundle arguments = new Bundle();
                    arguments.putString("isNotExecuteAddOilTask", notExecuteAddOilTask);
                    orderFragment.setArguments(arguments);
                    ft.add(R.id.content_fl, orderFragment, "order");
                } else {
                    ft.show(orderFragment);
                }
                //隱藏其餘的部分
                hideFragments(ft, true, true, false);
                break;
            default:
                break;
        }
        ft.commit();
    }

    /**
     * 隐藏指定的fragment(申请、审核、订单）
     */
    private void hideFragments(FragmentTransaction ft, boolean applyHidden, boolean checkHidden, boolean orderHidden) {
        // The null checks are needed because each fragment is created only when its tab is first
        // shown.
        if (applyHidden && applyFragment != null) {
            ft.hide(applyFragment);
        }
        if (checkHidden && checkFragment != null) {
            ft.hide(checkFragment);
        }
        if (orderHidden && orderFragment != null) {
            ft.hide(orderFragment);
        }
    }

    /**
     * 根據參數更新tab的樣式，並添加顯示的fragment
     */
    private void updateTabStyles(boolean applyChecked, boolean checkChecked, boolean orderChecked) {
        // Every caller here passes exactly one true flag. The selected tab gets its pressed icon
        // and selected color, sets the action bar title and calls showFragment; the other tabs get
        // the normal icon and tab color. setBounds uses the drawable's minimum size because
        // setCompoundDrawables draws with whatever bounds are already set.
        if (applyChecked) {
            Drawable drawable = getResources().getDrawable(R.drawable.car_easy_tabbar_oilapply_press);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            applyTab.setCompoundDrawables(drawable, null, null, null);
            applyTab.setTextColor(getResources().getColor(R.color.selecttextcolor));

            titleView.setText(getString(R.string.applyoil));
            showFragment(1);

            // The supplement menu label is tied to the apply tab: it is shown here and hidden
            // whenever apply is not selected.
            rightTitleView.setVisibility(View.VISIBLE);
        } else {
            Drawable drawable = getResources().getDrawable(R.drawable.car_easy_tabbar_oilapply_normal);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            applyTab.setCompoundDrawables(drawable, null, null, null);
            applyTab.setTextColor(getResources().getColor(R.color.tabcolog));

            rightTitleView.setVisibility(View.GONE);
        }

        if (checkChecked) {
            Drawable drawable = getResources().getDrawable(R.drawable.car_easy_tabbar_oilmessage_press);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            checkTab.setCompoundDrawables(drawable, null, null, null);
            checkTab.setTextColor(getResources().getColor(R.color.selecttextcolor));

            titleView.setText(getString(R.string.checkeoil));
            showFragment(2);
        } else {
            Drawable drawable = getResources().getDrawable(R.drawable.car_easy_tabbar_oilmessage_normal);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            checkTab.setCompoundDrawables(drawable, null, null, null);
            checkTab.setTextColor(getResources().getColor(R.color.tabcolog));
        }

        if (orderChecked) {
            Drawable drawable = getResources().getDrawable(R.drawable.car_easy_tabbar_oiltrial_press);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            orderTab.setCompoundDrawables(drawable, null, null, null);
            orderTab.setTextColor(getResources().getColor(R.color.selecttextcolor));

            titleView.setText(getString(R.string.ordereoil));
            showFragment(3);
        } else {
            Drawable drawable = getResources().getDrawable(R.drawable.car_easy_tabbar_oiltrial_normal);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            orderTab.setCompoundDrawables(drawable, null, null, null);
            orderTab.setTextColor(getResources().getColor(R.color.tabcolog));
        }
    }


    /**
     * Only request code 100 with RESULT_OK refreshes orders. Nothing happens if the order fragment
     * has not been created yet.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //订单刷新数据
        if (requestCode == 100 && resultCode == RESULT_OK) {
            if (orderFragment != null) {
                orderFragment.refreshAllOrders();
            }
        }
    }
}
