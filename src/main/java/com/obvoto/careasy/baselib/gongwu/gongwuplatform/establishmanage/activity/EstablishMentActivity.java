/*
 * Hosts the official-vehicle establishment screen: three bottom tabs (apply, check, message), each
 * backed by a fragment, and a custom action bar title that follows the selected tab. The static
 * start method decides how the screen opens. On the manager build it first fetches the user's area
 * and organ data and stores it in static fields. The activity later reads these fields back, and
 * the check fragment receives them as arguments. In onCreate, the action bar, intent data and
 * views must be set up before the default tab is selected, because tab selection writes the title
 * and shows a fragment.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.establishmanage.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.login.LoginMainActivity;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.establishmanage.SuperviseOperationListener;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.establishmanage.fragment.EstablishMentApplyFragment;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.establishmanage.fragment.EstablishMentMainCheck;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.establishmanage.fragment.EstablishMentMessageFragment;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.LogUtils;
import com.obvoto.careasy.baselib.library.utils.VersionUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 公务用车行政编制主界面
 * 
 */

public class EstablishMentActivity extends BaseActivity implements View.OnClickListener, SuperviseOperationListener {

    //true:市级管理员显示我的查看
    private static String isManager = "YES";

    //Action bar
    private TextView titleText;
    /**
     * Apply-tab title. readIntent sets it, onAgree can switch it to the update wording, and
     * setTabState shows it whenever the apply tab is selected.
     */
    private String title = "";
    //bottom layout
    private LinearLayout bottomLayout;

    //Tab选中、不选中状态
    private RelativeLayout applyLayout, checkLayout, orderLayout;
    private View applyDivider, orderDivider;
    private TextView applyTab, checkTab, orderTab;

    //key
    private static String areaId;
    /**
     * These key fields are static so that start's network callback can fill them before any
     * instance exists. readIntent then overwrites the first three from the intent extras. On the
     * non-manager path no extras are put, so getStringExtra leaves them null.
     */
    private static String establishOrganId;
    private static String belongSource;
    /**
     * Set in initViews from isManager. It is passed to setLayoutVisibility as the check tab's
     * visibility, so non-managers never see the check tab.
     */
    private boolean checkEnabled = true;//true:市级管理员默认进入主页查看，false不可查看
    /**
     * Assigned only in start's success callback, never from the intent. The check fragment
     * therefore gets whatever the last manager lookup in this process stored, or null if none ran.
     */
    private static String organType;

    //三个fragment代表的tab
    private EstablishMentApplyFragment applyFragment;
    /**
     * Cached fragment references. showFragment refills them from the FragmentManager by tag, so
     * fragments restored after recreation are reused rather than added twice.
     */
    private EstablishMentMainCheck checkFragment;
    private EstablishMentMessageFragment messageFragment;

    /**
     * initViews only ever assigns 2 (manager) or 1 (everyone else). showDefaultTab sends 3 to the
     * message tab and any other value to the apply tab.
     */
    private int tabIndex;//默认选中第一个的序号为1，以此类推

    /**
     * Entry point with three outcomes: a login redirect, a direct launch for non-manager builds,
     * or a user-info request on the manager build that launches only on success.
     */
    public static void start(final Context context) {
        // The login flag is stored as the string "true". A missing preference falls back to
        // "false" and goes to the login screen.
        if ("true".equals(CommonUtils.getPreferences(context, "user_info_car").getString("islogin", "false"))) {
            // Only this package name counts as the manager build. isManager is static, so the
            // value set here is what the next onCreate reads in initViews.
            if ("com.obvoto.careasy.hubeigcmanager".equals(VersionUtils.getPackageName(context))) {
                isManager = "YES";
                String authId = CommonUtils.getPreferences(context, "user_info_car").getString("auth_id", "");
                RequestTask task = new RequestTask(context, null);
                Map<String, String> params = new HashMap<>();
                params.put("authId", "" + authId);
                task.setMode(0);
                task.setCallback(new RequestTask.RequestCallback() {
                    @Override
                    public void onResult(Map<String, Object> map, Map<String, String> stringStringMap) {
                        try {
                            // message is read before result is checked. A response without a
                            // message field throws here and ends in the catch with the generic
                            // data-error toast, not the server text.
                            String result = map.get("result").toString();
                            String message = map.get("message").toString();
                            if ("success".equals(result)) {
                                // model, user and organ each arrive as JSON strings nested inside
                                // the response, so each level is parsed on its own. A missing
                                // level or a non-string value fails inside the try.
                                Map<String, Object> model = JsonUtils.jsonToMap(map.get("model").toString());

                                Map<String, Object> user = JsonUtils.jsonToMap((String) model.get("user"));
                                areaId = (String) user.get("areaid");

                                Map<String, Object> organ = JsonUtils.jsonToMap((String) model.get("organ"));
                                establishOrganId = (String) organ.get("id");
                                belongSource = (String) organ.get("belong_source");
                                organType = (String) organ.get("organ_type");

                                // The activity is launched only after the static fields are
                                // stored. organType is not put as an extra and reaches the check
                                // tab only through its static field.
                                Intent intent = new Intent(context, EstablishMentActivity.class);
                                intent.putExtra("areaId", areaId);
                                intent.putExtra("establishorganId", establishOrganId);
                                intent.putExtra("belongSource", belongSource);
                                context.startActivity(intent);

                            } else {
                                CommonUtils.showToast(context, message);
                            }
                        } catch (Exception e) {
                            Log.e("EstablishMentActivity", "postFormComplete: ", e);
                            CommonUtils.showToastRes(context, R.string.data_exception);
                        }
                    }

                });
                task.execute(CarEasyApiConstants.superviseUserMsgAlt2Url, params);
            } else {
                isManager = "NO";
                // No extras are put here, so readIntent later sets areaId, establishOrganId and
                // belongSource to null.
                context.startActivity(new Intent(context, EstablishMentActivity.class));
            }
        } else {
            // Not logged in: open the login screen and tell the user to log in first.
            context.startActivity(new Intent(context, LoginMainActivity.class));
            CommonUtils.showToast(context, context.getResources().getString(R.string.loginfirst));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_establishment);
        // Order matters. setTabState, reached from showDefaultTab, writes to titleText from
        // initActionBar and to title from readIntent, and it depends on the views and tabIndex
        // that initViews sets.
        initActionBar();
        readIntent();
        initViews();
        //设置默认选中的
        showDefaultTab();
    }

    private void readIntent() {
        Intent intent = getIntent();
        areaId = intent.getStringExtra("areaId");
        establishOrganId = intent.getStringExtra("establishorganId");
        belongSource = intent.getStringExtra("belongSource");
        // The apply title is reset on every creation; only a later onAgree changes it.
        title = getString(R.string.establishment_tilteapply);
    }

    private void initActionBar() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            // Replaces the default action bar content with a back-button-and-title layout, with
            // its divider hidden. The back button is routed to onClick.
            actionBar.setCustomView(R.layout.action_bar_back_title);
            titleText = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
            actionBar.getCustomView().findViewById(R.id.divider).setVisibility(View.GONE);
            Button btnBack = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);
            btnBack.setOnClickListener(this);
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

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
        applyDivider = findViewById(R.id.bottom_divide_one);
        orderDivider = findViewById(R.id.bottom_divide_two);

        bottomLayout = (LinearLayout) findViewById(R.id.bottom_ll);

        final FrameLayout contentLayout = (FrameLayout) findViewById(R.id.content_fl);
        // The runnable runs after the frame has been laid out, so getMeasuredHeight returns its
        // real height. The frame is then pinned to that pixel height through LinearLayout params,
        // replacing the layout file's size.
        contentLayout.post(new Runnable() {
            @Override
            public void run() {
                int screenHeight = contentLayout.getMeasuredHeight();
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, screenHeight);
                contentLayout.setLayoutParams(params);
            }
        });
        // Managers open on the check tab with the bottom bar hidden. Everyone else opens on the
        // apply tab with the bar visible, and the check tab is later hidden through checkEnabled.
        if ("YES".equals(isManager)) {
            //市级管理员进入主页为我的查看
            checkEnabled = true;
            tabIndex = 2;
            bottomLayout.setVisibility(View.GONE);
        } else {
            checkEnabled = false;
            tabIndex = 1;
            bottomLayout.setVisibility(View.VISIBLE);
        }
        // Registered through a static setter, so the apply fragment can report onAgree and
        // onRefuse back to this activity.
        EstablishMentApplyFragment.setOperationListener(this);
    }

    /**
     * 根据不同的情况展示不同的第一个页面
     */
    private void showDefaultTab() {
        // setTabState already shows the selected tab's fragment. The following showFragment call
        // then finds that fragment field set and only shows it again in a second transaction. For
        // example, with tabIndex 2 the check tab is highlighted, the title becomes the check
        // title, and the check fragment is added.
        switch (tabIndex) {//设置默认选中
            case 1:
                setTabState(true, false, false);
                setLayoutVisibility(true, checkEnabled, true);
                showFragment(1);
                break;
            case 2:
                setTabState(false, true, false);
                setLayoutVisibility(true, checkEnabled, true);
                showFragment(2);
                break;
            case 3:
                setTabState(false, false, true);
                setLayoutVisibility(true, checkEnabled, true);
                showFragment(3);
                break;
            default:
                setTabState(true, false, false);
                setLayoutVisibility(true, checkEnabled, true);
                showFragment(1);
                break;
        }
    }

    /**
     * Each flag sets a tab layout and its divider to VISIBLE or GONE. The check flag also sets
     * applyDivider, after the apply flag has already done so.
     */
    private void setLayoutVisibility(boolean applyVisibility, boolean checkVisibility, boolean orderVisibility) {
        //申请编制
        if (applyVisibility) {
            applyLayout.setVisibility(View.VISIBLE);
            applyDivider.setVisibility(View.VISIBLE);
        } else {
            applyLayout.setVisibility(View.GONE);
            applyDivider.setVisibility(View.GONE);
        }

        if (checkVisibility) {
            checkLayout.setVisibility(View.VISIBLE);
            applyDivider.setVisibility(View.VISIBLE);
        } else {
            checkLayout.setVisibility(View.GONE);
            applyDivider.setVisibility(View.GONE);
        }

        if (orderVisibility) {
            orderLayout.setVisibility(View.VISIBLE);
            orderDivider.setVisibility(View.VISIBLE);
        } else {
            orderLayout.setVisibility(View.GONE);
            orderDivider.setVisibility(View.GONE);
        }
    }

    private void showFragment(int index) {
        // Builds one transaction per call that adds or shows the requested fragment and hides the
        // other two, then commits it.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // Fragments already held by the FragmentManager, for example after recreation, are found
        // by their tags before any new instance is created.
        if (applyFragment == null) {
            applyFragment = (EstablishMentApplyFragment) getSupportFragmentManager().findFragmentByTag("apply");
        }
        if (checkFragment == null) {
            checkFragment = (EstablishMentMainCheck) getSupportFragmentManager().findFragmentByTag("check");
        }
        if (messageFragment == null) {
            messageFragment = (EstablishMentMessageFragment) getSupportFragmentManager().findFragmentByTag("message");
        }
        // An index outside 1 to 3 falls to default and commits a transaction with no operations.
        switch (index) {
            //申请编制
            case 1:
                if (applyFragment == null) {
                    applyFragment = EstablishMentApplyFragment.newInstance();
                    fragmentTransaction.add(R.id.content_fl, applyFragment, "apply");
                } else {
                    fragmentTransaction.show(applyFragment);
                }
                hideFragments(fragmentTransaction, false, true, true);
                break;
            //审核管理
            case 2:
                // The arguments are built only when the check fragment is first created. Later
                // changes to the static key fields are not passed to an existing instance.
                if (checkFragment == null) {
                    checkFragment = EstablishMentMainCheck.newInstance();
                    Bundle bundle = new Bundle();
                    bundle.putString("areaId", areaId);
                    bundle.putString("belongSource", belongSource);
                    bundle.putString("establishorganId", establishOrganId);
                    bundle.putString("organ_type", organType);
                    checkFragment.setArguments(bundle);
                    fragmentTransaction.add(R.id.content_fl, checkFragment, "check");
                } else {
                    fragmentTransaction.show(checkFragment);
                }
                hideFragments(fragmentTransaction, true, false, true);
                break;
            //编制消息
            case 3:
                if (messageFragment == null) {
                    messageFragment = EstablishMentMessageFragment.newInstance();
                    fragmentTransaction.add(R.id.content_fl, messageFragment, "message");
                } else {
                    fragmentTransaction.show(messageFragment);
                }
                hideFragments(fragmentTransaction, true, true, false);
                break;
            default:
                break;
        }
        fragmentTransaction.commit();
    }

    /**
     * Hides only the flagged fragments that exist. Fragments never created stay null and are
     * skipped.
     */
    private void hideFragments(FragmentTransaction fragmentTransaction, boolean hideApply, boolean hideCheck, boolean hideMessage) {
        if (hideApply && applyFragment != null) {
            fragmentTransaction.hide(applyFragment);
        }
        if (hideCheck && checkFragment != null) {
            fragmentTransaction.hide(checkFragment);
        }
        if (hideMessage && messageFragment != null) {
            fragmentTransaction.hide(messageFragment);
        }
    }

    //改变Tab的样式
    private void setTabState(boolean isApplyTab, boolean isCheckTab, boolean isOrderTab) {
        // For each tab, it swaps in the highlighted or plain icon and text colour. A selected tab
        // also sets the title and shows its fragment. Callers pass exactly one true flag; with
        // more than one, the last showFragment call and title would win.
        if (isApplyTab) {
            Drawable aLeftDrawable = getResources().getDrawable(R.drawable.car_easy_establishment_verification_selection);
            // setCompoundDrawables draws nothing unless the drawable already has bounds, so the
            // minimum size is set first.
            aLeftDrawable.setBounds(0, 0, aLeftDrawable.getMinimumWidth(), aLeftDrawable.getMinimumHeight());
            applyTab.setCompoundDrawables(aLeftDrawable, null, null, null);
            applyTab.setTextColor(getResources().getColor(R.color.selecttextcolor));

            titleText.setText(title);

            // Selecting a tab here both restyles it and switches the content, so onClick needs no
            // separate showFragment call.
            showFragment(1);
        } else {
            Drawable aLeftDrawable = getResources().getDrawable(R.drawable.car_easy_establishment_verification);
            aLeftDrawable.setBounds(0, 0, aLeftDrawable.getMinimumWidth(), aLeftDrawable.getMinimumHeight());
            applyTab.setCompoundDrawables(aLeftDrawable, null, null, null);
            applyTab.setTextColor(getResources().getColor(R.color.tabcolog));

        }
        if (isCheckTab) {
            Drawable aLeftDrawable = getResources().getDrawable(R.drawable.car_easy_establishment_examine_selection);
            aLeftDrawable.setBounds(0, 0, aLeftDrawable.getMinimumWidth(), aLeftDrawable.getMinimumHeight());
            checkTab.setCompoundDrawables(aLeftDrawable, null, null, null);
            checkTab.setTextColor(getResources().getColor(R.color.selecttextcolor));

            titleText.setText(getString(R.string.establishment_check));

            showFragment(2);
        } else {
            Drawable aLeftDrawable = getResources().getDrawable(R.drawable.car_easy_establishment_examine);
            aLeftDrawable.setBounds(0, 0, aLeftDrawable.getMinimumWidth(), aLeftDrawable.getMinimumHeight());
            checkTab.setCompoundDrawables(aLeftDrawable, null, null, null);
            checkTab.setTextColor(getResources().getColor(R.color.tabcolog));

        }
        if (isOrderTab) {
            Drawable aLeftDrawable = getResources().getDrawable(R.drawable.car_easy_establishment_information_selection);
            aLeftDrawable.setBounds(0, 0, aLeftDrawable.getMinimumWidth(), aLeftDrawable.getMinimumHeight());
            orderTab.setCompoundDrawables(aLeftDrawable, null, null, null);
            orderTab.setTextColor(getResources().getColor(R.color.selecttextcolor));

            titleText.setText(getString(R.string.establishment_message));

            showFragment(3);
        } else {
            Drawable aLeftDrawable = getResources().getDrawable(R.drawable.car_easy_establishment_information);
            aLeftDrawable.setBounds(0, 0, aLeftDrawable.getMinimumWidth(), aLeftDrawable.getMinimumHeight());
            orderTab.setCompoundDrawables(aLeftDrawable, null, null, null);
            orderTab.setTextColor(getResources().getColor(R.color.tabcolog));

        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The back button closes the screen. Each tab layout selects its tab, and other ids are
        // ignored.
        if (id == R.id.btn_title_back) {
            EstablishMentActivity.this.finish();
        } else if (id == R.id.apply_rl) {
            setTabState(true, false, false);
        } else if (id == R.id.check_rl) {
            setTabState(false, true, false);
        } else if (id == R.id.order_rl) {
            setTabState(false, false, true);
        }
    }

    @Override
    public void onAgree(String isUpdate) {
        LogUtils.log("zkml", "isUpdate--->" + isUpdate);
        if ("YES".equals(isUpdate)) {
            title = this.getString(R.string.establishment_titleupdate);
        } else {
            title = this.getString(R.string.establishment_tilteapply);
        }
        if (titleText != null) {
            titleText.setText(title);
        }
    }

    /**
     * A refusal is accepted but changes nothing on this screen.
     */
    @Override
    public void onRefuse(String isUpdate) {

    }
}
