/*
 * Runs a maintenance screen with five tabs, each backed by a fragment and a labelled radio button,
 * plus badge images on three of the tabs. On creation it binds the views, sets up a custom action
 * bar, shows badges from counts passed in the launch intent, and posts the user id to the role
 * endpoint. The role flags in the reply decide which tab containers stay visible and which tab
 * opens first, through showTab. Count fields are shared: EventBus events update them and their
 * badges, and showTab copies them into a fragment's arguments only when it first creates that
 * fragment.
 */
package com.obvoto.careasy.weibao.activity;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.HttpRequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.personalcar.R;
import com.obvoto.careasy.weibao.bean.WeiBaoBidCountEvent;
import com.obvoto.careasy.weibao.bean.WeiBaoShenHeCountEvent;
import com.obvoto.careasy.weibao.bean.WeiBaoYanShouCountEvent;
import com.obvoto.careasy.weibao.fragment.NewVersionWeiBaoMainFragment;
import com.obvoto.careasy.weibao.fragment.WeiBaoApplyFragment;
import com.obvoto.careasy.weibao.fragment.WeiBaoBidMainFragment;
import com.obvoto.careasy.weibao.fragment.WeiBaoShenHeMainFragment;
import com.obvoto.careasy.weibao.fragment.WeiBaoYanShouMainFragment;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registers this activity under this path so ARouter can open it by route string rather than by
 * class.
 */
@Route(path = "/weibao/WeiBaoMainActivity")
public class WeiBaoMainActivity extends BaseActivity {

    /**
     * Tab labels (rb*) have their icon and text colour swapped between the unselected and selected
     * states; the containers (rl*) are shown or hidden by role; the images (iv*) are count badges.
     */
    @BindView(com.hyphenate.easeui.R.id.signature)
    RadioButton rbApply;
    @BindView(com.obvoto.careasy.personalcar.R.id.diaobo_diaobodriver)
    RelativeLayout rlApply;
    @BindView(com.obvoto.careasy.personalcar.R.id.iv_userhead)
    RadioButton rbShenhe;
    @BindView(com.obvoto.careasy.personalcar.R.id.timestamp)
    RelativeLayout rlShenhe;
    @BindView(com.obvoto.careasy.personalcar.R.id.tv_file_name)
    RadioButton rbBid;
    @BindView(com.obvoto.careasy.personalcar.R.id.tv_userid)
    RelativeLayout rlBid;
    @BindView(com.obvoto.careasy.personalcar.R.id.tv_chatcontent)
    RadioButton rbYanshou;
    @BindView(com.obvoto.careasy.personalcar.R.id.tv_file_state)
    RelativeLayout rlYanshou;
    @BindView(com.obvoto.careasy.personalcar.R.id.tv_apply_time)
    RadioButton rbOrder;
    @BindView(com.obvoto.careasy.personalcar.R.id.bubble)
    ImageView ivShenhe;
    @BindView(com.obvoto.careasy.personalcar.R.id.tv_file_size)
    ImageView ivBid;
    @BindView(com.hyphenate.easeui.R.id.ll_loading)
    ImageView ivYanshou;
    @BindView(com.obvoto.careasy.personalcar.R.id.percentage)
    RelativeLayout rlOrder;

    /**
     * Each fragment stays null until showTab either finds it in the FragmentManager by its tag or
     * creates it.
     */
    private WeiBaoApplyFragment applyFragment;
    private WeiBaoShenHeMainFragment shenHeFragment;
    private WeiBaoBidMainFragment bidFragment;
    private WeiBaoYanShouMainFragment yanShouFragment;
    private NewVersionWeiBaoMainFragment orderFragment;
    /**
     * Counts arrive as strings, first from the intent extras and then from events; a null, empty
     * or "0" value hides the matching badge.
     */
    private String checkCount;
    private String bidCount;
    private String acceptCount;

    /**
     * Set by initActionBar; showTab rewrites the title and toggles the right-hand "budan" action
     * on every tab change.
     */
    private TextView actionBarTitle;
    private TextView rightTitle;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pan mode shifts the window when the soft keyboard opens instead of resizing the layout
        // under the tab bar.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.weibao_car_easy_re_weibao_main);
        EventBus.getDefault().register(this);
        // Binding must run before onSaved, which sets badge visibility immediately and changes
        // container visibility once the reply arrives.
        ButterKnife.bind(this);
        // The action bar views must exist before the request callback calls showTab, which uses
        // rightTitle and actionBarTitle.
        initActionBar();
        onSaved();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops the bus from delivering count events to this activity once it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread because it changes view visibility. For example, a count of "5"
     * shows the acceptance badge, while "0" or an empty value hides it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(WeiBaoYanShouCountEvent event) {
        if (event != null) {
            acceptCount = event.getAcceptCount();
            if (JsonUtils.isEmpty(acceptCount) || TextUtils.equals("0", acceptCount)) {
                ivYanshou.setVisibility(View.GONE);
            } else {
                ivYanshou.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Same rule as the acceptance handler, applied to the review count and its badge.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(WeiBaoShenHeCountEvent event) {
        if (event != null) {
            checkCount = event.getCheckCount();
            if (JsonUtils.isEmpty(checkCount) || TextUtils.equals("0", checkCount)) {
                ivShenhe.setVisibility(View.GONE);
            } else {
                ivShenhe.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Same rule again, applied to the bid count and its badge.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(WeiBaoBidCountEvent event) {
        if (event != null) {
            bidCount = event.getBidCount();
            if (JsonUtils.isEmpty(bidCount) || TextUtils.equals("0", bidCount)) {
                ivBid.setVisibility(View.GONE);
            } else {
                ivBid.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Reads the stored user id, applies the intent counts to the badges, then requests the user's
     * role flags. The asynchronous callback configures the tabs and opens the first one.
     */
    private void onSaved() {
        // The same preferences file is written back in the callback, which stores the isAuditor
        // flag there.
        final SharedPreferences sharedPreferences = CommonUtils.getPreferences(this, "user_info_car");
        //用户id
        String applyUserId = sharedPreferences.getString("applyUserId", "");
        Intent intent = getIntent();
        // Without an intent, the count fields stay null and the badges keep the visibility they
        // have in the layout.
        if (intent != null) {
            checkCount = intent.getStringExtra("checkCount");
            bidCount = intent.getStringExtra("bidCount");
            acceptCount = intent.getStringExtra("acceptCount");
            if (JsonUtils.isEmpty(checkCount) || TextUtils.equals("0", checkCount)) {
                ivShenhe.setVisibility(View.GONE);
            } else {
                ivShenhe.setVisibility(View.VISIBLE);
            }
            if (JsonUtils.isEmpty(bidCount) || TextUtils.equals("0", bidCount)) {
                ivBid.setVisibility(View.GONE);
            } else {
                ivBid.setVisibility(View.VISIBLE);
            }
            if (JsonUtils.isEmpty(acceptCount) || TextUtils.equals("0", acceptCount)) {
                ivYanshou.setVisibility(View.GONE);
            } else {
                ivYanshou.setVisibility(View.VISIBLE);
            }
        }
        // Request parameters: deploySign comes from one of two constants when a preset sign
        // exists, chosen by whether this is the primary deploy, and otherwise CommonUtils fills
        // that key in itself.
        final Map<String, String> shenfenUrlChemap = new HashMap<>();
        if(CommonUtils.hasPresetDeploySign()) {
            if (CommonUtils.isPrimaryDeploy()) {
                shenfenUrlChemap.put("deploySign", CarEasyApiConstants.placeholderTextB);
            } else {
                shenfenUrlChemap.put("deploySign", CarEasyApiConstants.placeholderTextC);
            }
        }else {

            CommonUtils.putDeploySign(shenfenUrlChemap, "deploySign");
        }
        //用户id
        shenfenUrlChemap.put("userId", applyUserId);
        shenfenUrlChemap.put("isNeedInterceptUrl", "YES");
        // Request type 0 is passed to HttpRequestTask as is, and the result arrives in onComplete.
        HttpRequestTask httpTask = new HttpRequestTask(this, null);
        httpTask.setRequestType(0);
        httpTask.setCallback(new HttpRequestTask.HttpCallback() {
            @Override
            public void onComplete(Map<String, Object> result) {
                try {
                    // A non-success reply only shows the server message. The activity stays open,
                    // and because showTab is not called, no fragment is added.
                    if (!((String) result.get("result")).equals("success")) {
                        showToast(result.get("message").toString());
                    } else {
                        // The model field holds a JSON string, which is parsed into a map of role
                        // flags; each flag counts only when it equals exactly "YES".
                        Map<String, Object> roleMap = JsonUtils.parseToMap((String) result.get("model"));
                        String isMajor = (String) roleMap.get("isMajor");
                        String isCarManager = (String) roleMap.get("isCarManager");
                        String isAuditor = (String) roleMap.get("isAuditor");
                        String isApprover = (String) roleMap.get("isApprover");
                        String isDriver = (String) roleMap.get("isDriver");
                        // The auditor flag is saved under "user_info_car" so it can be read later
                        // from the same file as the user id.
                        HashMap<String, String> map = new HashMap<>();
                        map.put("isAuditor", isAuditor);
                        CommonUtils.savePreferences(WeiBaoMainActivity.this, map, "user_info_car");
                        // Roles are checked in a fixed order: major, car manager, auditor,
                        // approver, driver. The first match decides the layout. For example, a
                        // user who is both car manager and driver takes the car manager branch.
                        if (!JsonUtils.isEmpty(isMajor) && TextUtils.equals(isMajor, "YES")) {
                            //维保主管申请列表
                            rlApply.setVisibility(View.VISIBLE);
                            rlShenhe.setVisibility(View.VISIBLE);
                            rlBid.setVisibility(View.VISIBLE);
                            rlYanshou.setVisibility(View.VISIBLE);
                            rlOrder.setVisibility(View.VISIBLE);
                            showTab(0);
                        } else if (!JsonUtils.isEmpty(isCarManager) && TextUtils.equals(isCarManager, "YES")) {
                            // Because && binds tighter than ||, this reads as (auditor is YES) or
                            // (approver is YES).
                            if (!JsonUtils.isEmpty(isAuditor) && TextUtils.equals(isAuditor, "YES") || !JsonUtils.isEmpty(isApprover) && TextUtils.equals(isApprover, "YES")) {
                                rlApply.setVisibility(View.VISIBLE);
                                rlShenhe.setVisibility(View.VISIBLE);
                                rlBid.setVisibility(View.VISIBLE);
                                rlYanshou.setVisibility(View.VISIBLE);
                                rlOrder.setVisibility(View.VISIBLE);
                                showTab(0);
                            } else {
                                // A car manager who is neither auditor nor approver loses the
                                // review tab but keeps the other four.
                                rlApply.setVisibility(View.VISIBLE);
                                rlShenhe.setVisibility(View.GONE);
                                rlBid.setVisibility(View.VISIBLE);
                                rlYanshou.setVisibility(View.VISIBLE);
                                rlOrder.setVisibility(View.VISIBLE);
                                showTab(0);
                            }
                        } else if (!JsonUtils.isEmpty(isAuditor) && TextUtils.equals(isAuditor, "YES")) {
                            if (!JsonUtils.isEmpty(isDriver) && TextUtils.equals(isDriver, "YES")) {
                                rlApply.setVisibility(View.VISIBLE);
                                rlShenhe.setVisibility(View.VISIBLE);
                                rlBid.setVisibility(View.VISIBLE);
                                rlYanshou.setVisibility(View.VISIBLE);
                                rlOrder.setVisibility(View.VISIBLE);
                                showTab(0);
                            } else {
                                rlApply.setVisibility(View.GONE);
                                rlShenhe.setVisibility(View.VISIBLE);
                                rlBid.setVisibility(View.VISIBLE);
                                rlYanshou.setVisibility(View.VISIBLE);
                                rlOrder.setVisibility(View.GONE);
                                showTab(1);
                            }
                        } else if (!JsonUtils.isEmpty(isApprover) && TextUtils.equals(isApprover, "YES")) {
                            if (!JsonUtils.isEmpty(isDriver) && TextUtils.equals(isDriver, "YES")) {
                                rlApply.setVisibility(View.VISIBLE);
                                rlShenhe.setVisibility(View.VISIBLE);
                                rlBid.setVisibility(View.GONE);
                                rlYanshou.setVisibility(View.VISIBLE);
                                rlOrder.setVisibility(View.VISIBLE);
                                showTab(0);
                            } else {
                                rlApply.setVisibility(View.GONE);
                                rlShenhe.setVisibility(View.VISIBLE);
                                rlBid.setVisibility(View.GONE);
                                rlYanshou.setVisibility(View.GONE);
                                rlOrder.setVisibility(View.GONE);
                                showTab(1);
                            }
                        } else if (!JsonUtils.isEmpty(isDriver) && TextUtils.equals(isDriver, "YES")) {
                            rlApply.setVisibility(View.VISIBLE);
                            rlShenhe.setVisibility(View.GONE);
                            rlBid.setVisibility(View.GONE);
                            rlYanshou.setVisibility(View.VISIBLE);
                            rlOrder.setVisibility(View.VISIBLE);
                            showTab(0);
                        } else {
                            showToast(R.string.weibao_no_auth);
                            WeiBaoMainActivity.this.finish();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.system_error));
                    WeiBaoMainActivity.this.finish();
                }
            }
        });
        // Sends the request with the role endpoint and the parameter map; everything after this
        // point happens in onComplete.
        httpTask.execute(CarEasyApiConstants.repairRoleInfoUrl, shenfenUrlChemap);
    }

    /**
     * Replaces the default action bar with a custom layout that has a back button, a title and a
     * right-hand action. Nothing is set up if there is no action bar.
     */
    private void initActionBar() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.action_bar_back_new_order_title);
            actionBarTitle = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
            rightTitle = (TextView) actionBar.getCustomView().findViewById(R.id.acitionbar_right_title);
            // Starts hidden; showTab makes it visible only on the apply tab.
            rightTitle.setVisibility(View.GONE);
            //补单
            rightTitle.setText(getResources().getString(R.string.budan));
            rightTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //跳转补单页面
                    WeiBaoBuDanActivity.start(WeiBaoMainActivity.this);
                }
            });
            //维保申请
            actionBarTitle.setText(getResources().getString(R.string.weibaoapply));
            actionBar.getCustomView().findViewById(R.id.divider).setVisibility(View.GONE);
            Button leftButton = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);
            leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // Showing only the custom view keeps the default title and home icon from appearing
            // next to it.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    /**
     * 显示对应页面
     */
    @SuppressLint("NewApi")
    private void showTab(int keyFlag) {
        resetTabStyles();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Looking fragments up by tag picks up instances the FragmentManager restored after
        // recreation, while the fields are still null, so they are shown rather than added a
        // second time.
        if (applyFragment == null) applyFragment = (WeiBaoApplyFragment) fragmentManager.findFragmentByTag("apply");
        if (shenHeFragment == null) shenHeFragment = (WeiBaoShenHeMainFragment) fragmentManager.findFragmentByTag("shenhe");
        if (bidFragment == null) bidFragment = (WeiBaoBidMainFragment) fragmentManager.findFragmentByTag("bid");
        if (yanShouFragment == null) yanShouFragment = (WeiBaoYanShouMainFragment) fragmentManager.findFragmentByTag("yanshou");
        if (orderFragment == null) orderFragment = (NewVersionWeiBaoMainFragment) fragmentManager.findFragmentByTag("order");
        // Hiding every existing fragment first leaves only the selected one visible after the
        // commit.
        hideFragments(transaction);
        switch (keyFlag) {
            case 0:
                rightTitle.setVisibility(View.VISIBLE);
                actionBarTitle.setText(getResources().getString(R.string.weibaoapply));
                rbApply.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.car_easy_yjwb_tabbar_apply_sel, 0, 0);
                rbApply.setTextColor(rbApply.getResources().getColor(R.color.selecttextcolor));
                // A new fragment is added under the same tag that the lookup above searches for,
                // so later calls find and reuse it.
                if (applyFragment == null) {
                    applyFragment = new WeiBaoApplyFragment();
                    transaction.add(R.id.fg_content, applyFragment, "apply");
                } else {
                    transaction.show(applyFragment);
                }
                break;
            case 1:
                rightTitle.setVisibility(View.GONE);
                //审核及签批
                actionBarTitle.setText(getResources().getString(R.string.shenheandqianpi));
                rbShenhe.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.car_easy_yjwb_tabbar_trial_sel, 0, 0);
                rbShenhe.setTextColor(rbShenhe.getResources().getColor(R.color.selecttextcolor));
                if (shenHeFragment == null) {
                    shenHeFragment = new WeiBaoShenHeMainFragment();
                    // The count is captured only when the fragment is created; later count events
                    // change the field and the badge but not this argument.
                    Bundle bundle = new Bundle();
                    bundle.putString("checkCount", checkCount);
                    shenHeFragment.setArguments(bundle);
                    transaction.add(R.id.fg_content, shenHeFragment, "shenhe");
                } else {
                    transaction.show(shenHeFragment);
                }
                break;
            case 2:
                rightTitle.setVisibility(View.GONE);
                //报价
                actionBarTitle.setText(getResources().getString(R.string.bid));
                rbBid.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.car_easy_yjwb_tabbar_price_sel, 0, 0);
                rbBid.setTextColor(rbBid.getResources().getColor(R.color.selecttextcolor));
                if (bidFragment == null) {
                    bidFragment = new WeiBaoBidMainFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("bidCount", bidCount);
                    bidFragment.setArguments(bundle);
                    transaction.add(R.id.fg_content, bidFragment, "bid");
                } else {
                    transaction.show(bidFragment);
                }
                break;
            case 3:
                rightTitle.setVisibility(View.GONE);
                //维保验收
                actionBarTitle.setText(getResources().getString(R.string.maintancesyanshou));
                rbYanshou.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.car_easy_yjwb_tabbar_acceptance_sel, 0, 0);
                rbYanshou.setTextColor(rbYanshou.getResources().getColor(R.color.selecttextcolor));
                if (yanShouFragment == null) {
                    yanShouFragment = new WeiBaoYanShouMainFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("acceptCount", acceptCount);
                    yanShouFragment.setArguments(bundle);
                    transaction.add(R.id.fg_content, yanShouFragment, "yanshou");
                } else {
                    transaction.show(yanShouFragment);
                }
                break;
            case 4:
                rightTitle.setVisibility(View.GONE);
                //我的维保单
                actionBarTitle.setText(getResources().getString(R.string.order));
                rbOrder.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.car_easy_yjwb_tabbar_order_normal, 0, 0);
                rbOrder.setTextColor(rbOrder.getResources().getColor(R.color.selecttextcolor));
                if (orderFragment == null) {
                    orderFragment = new NewVersionWeiBaoMainFragment();
                    transaction.add(R.id.fg_content, orderFragment, "order");
                } else {
                    transaction.show(orderFragment);
                }
                break;
        }
        // Allowing state loss lets the commit succeed even when the network callback runs after
        // the activity has saved its state.
        transaction.commitAllowingStateLoss();
    }

    @SuppressLint("NewApi")
    private void resetTabStyles() {
        rbApply.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.car_easy_yjwb_tabbar_apply_normal, 0, 0);
        rbApply.setTextColor(rbApply.getResources().getColor(R.color.tabcolog));
        rbShenhe.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.car_easy_yjwb_tabbar_trial_normal, 0, 0);
        rbShenhe.setTextColor(rbShenhe.getResources().getColor(R.color.tabcolog));
        rbBid.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.car_easy_yjwb_tabbar_price_normal, 0, 0);
        rbBid.setTextColor(rbBid.getResources().getColor(R.color.tabcolog));
        rbYanshou.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.car_easy_yjwb_tabbar_acceptance_normal, 0, 0);
        rbYanshou.setTextColor(rbYanshou.getResources().getColor(R.color.tabcolog));
        rbOrder.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.car_easy_yjwb_tabbar_order_select, 0, 0);
        rbOrder.setTextColor(rbOrder.getResources().getColor(R.color.tabcolog));
    }

    /**
     * 隐藏所有Fragment
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (applyFragment != null) {
            transaction.hide(applyFragment);
        }
        if (shenHeFragment != null) {
            transaction.hide(shenHeFragment);
        }
        if (bidFragment != null) {
            transaction.hide(bidFragment);
        }
        if (yanShouFragment != null) {
            transaction.hide(yanShouFragment);
        }
        if (orderFragment != null) {
            transaction.hide(orderFragment);
        }
    }

    /**
     * Public methods taking a View match the signature of a layout click handler; each one maps a
     * tab to its showTab key.
     */
    public void onApply(View view) {
        showTab(0);
    }

    public void onShenHe(View view) {
        showTab(1);
    }

    public void onBid(View view) {
        showTab(2);
    }

    public void onYanShou(View view) {
        showTab(3);
    }

    public void onOrder(View view) {
        showTab(4);
    }
}
