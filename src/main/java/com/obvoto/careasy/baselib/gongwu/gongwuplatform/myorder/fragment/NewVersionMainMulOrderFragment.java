/*
 * Shows a page of entry tiles for order lists, grouped in sections whose visibility depends on the
 * pos argument, switches in CommonUtils and a stored preference. The first section's two tiles
 * open MainOrderFragmentActivity with a type index and a tab index of 0 or 1, but only when the
 * stored islogin is true and an organid is stored. The second section's two tiles route through
 * ARouter to one path, with isUnpay set to false or true. bindViews loads the user_info_car
 * preferences, and it must run before the click handlers and updateLayoutVisibility read them. A
 * sticky bus event reopens MainOrderFragmentActivity with 0.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseFragment;
import com.obvoto.careasy.baselib.base.addcompany.ApplyAddToCompanyActivity;
import com.obvoto.careasy.baselib.base.login.LoginMainActivity;
import com.obvoto.careasy.baselib.base.maintab.common.activity.MainOrderFragmentActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.ToMyOrderFinishEvent;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.ShapeUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 多类型订单页面
 * 包括因公、因私等
 * 分别展示属于这些功能的正在处理、历史订单入口
 */

public class NewVersionMainMulOrderFragment extends BaseFragment {
    //因公layout
    private LinearLayout gwLayout;
    //因私layout
    private LinearLayout personLayout;
    /**
     * Hidden in every branch of updateLayoutVisibility.
     */
    private LinearLayout weibaoLayout;
    private TextView titleView;
    private RelativeLayout topLayout;
    /**
     * Loaded from the user_info_car store at the end of bindViews and only read afterwards.
     */
    private SharedPreferences preferences;
    //因公正在处理
    private LinearLayout gwDoingLayout;
    //因公历史
    private LinearLayout gwHistoryLayout;
    //因私正在处理
    private LinearLayout personDoingLayout;
    //因私历史
    private LinearLayout personHistoryLayout;
    private LinearLayout weibaoDoingLayout;
    private LinearLayout weibaoHistoryLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        view = inflater.inflate(R.layout.car_easy_new_multiple_order,container,false);

        // bindViews has to come first, because it fills preferences, which setClickListeners'
        // handlers and updateLayoutVisibility both read.
        bindViews(view);
        setClickListeners();
        Bundle bundle = getArguments();
        // With no arguments, the section visibility from the layout file is left unchanged.
        if (null != bundle) {
            updateLayoutVisibility(bundle.getInt("pos",0));
        }

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return view;
    }

    //根据页面的选择展示不同的类型的数据
    public void updateLayoutVisibility (int position) {
        // Any position of 1 or more is treated as 1; a negative value matches no case and changes
        // nothing.
        if (position >=1) {
            position = 1;
        }
        switch (position) {
            case 0:
                // Defaults to YES, so a missing preference hides the second section in the
                // canShowPersonalOrders branch.
                String personTravel = preferences.getString("isHidesPersonalTravelFunctions","YES");
                // Checked in order: alwaysShowPersonalOrders wins, then canShowPersonalOrders
                // together with the preference, and otherwise only the first section is shown.
                // Example: with canShowPersonalOrders true and the preference NO, both sections
                // show.
                if (CommonUtils.alwaysShowPersonalOrders()) {
                    gwLayout.setVisibility(View.VISIBLE);
                    personLayout.setVisibility(View.VISIBLE);
                    weibaoLayout.setVisibility(View.GONE);
                } else if (CommonUtils.canShowPersonalOrders(getActivity())){
                    if ("YES".equals(personTravel)) {
                        //隐藏因私
                        gwLayout.setVisibility(View.VISIBLE);
                        personLayout.setVisibility(View.GONE);
                        weibaoLayout.setVisibility(View.GONE);
                    } else {
                        gwLayout.setVisibility(View.VISIBLE);
                        personLayout.setVisibility(View.VISIBLE);
                        weibaoLayout.setVisibility(View.GONE);
                    }
                }else {
                    gwLayout.setVisibility(View.VISIBLE);
                    personLayout.setVisibility(View.GONE);
                    weibaoLayout.setVisibility(View.GONE);
                }
                break;
            case 1:
                // Position 1 shows only the first section, whatever the switches say.
                gwLayout.setVisibility(View.VISIBLE);
                personLayout.setVisibility(View.GONE);
                weibaoLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
            // The sticky event is removed only when this instance was registered, together with
            // the unregistration.
            EventBus.getDefault().removeStickyEvent(ToMyOrderFinishEvent.class);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onReceiveEvent(ToMyOrderFinishEvent event){
        // Because the event is sticky, one posted before this fragment registers is delivered as
        // soon as onCreateView registers it, until onDestroy removes it.
        MainOrderFragmentActivity.start(getActivity(),0);
    }

    //各个页签点击事件
    private void setClickListeners() {
        gwDoingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // islogin is stored as text; only the exact string true counts as logged in, and
                // the default false sends the user to the login screen.
                String isLogin = preferences.getString("islogin", "false");
                // organid counts as present unless it is empty or the literal text null; without
                // it, the user is sent to ApplyAddToCompanyActivity.
                String dindid = preferences.getString("organid",
                        "");
                if (!TextUtils.isEmpty(isLogin) && "true".equals(isLogin)) {

                    //先判断是否有派车单位
                    if (!TextUtils.isEmpty(dindid) && !"null".equals(dindid)) {
                        // The type index defaults to 1; opensFirstOrderType is checked before
                        // opensThirdOrderType, so when both hold, 0 wins over 2.
                        int position = 1;
                        if (CommonUtils.opensFirstOrderType()) {
                            position = 0;
                        } else  if (CommonUtils.opensThirdOrderType()) {
                            position = 2;
                        }
                        // The last argument is the tab index: 0 here, while the next tile runs the
                        // same checks and passes 1.
                        MainOrderFragmentActivity.startWithPosition(getActivity(), position,0);
                    } else {
                        ApplyAddToCompanyActivity.start((Context) getActivity());
                    }

                } else {

                    showToast(getString(R.string.loginfirst));
                    launchActivity(LoginMainActivity.class);
                }


            }
        });
        gwHistoryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String isLogin = preferences.getString("islogin", "false");
                String dindid = preferences.getString("organid",
                        "");
                if (!TextUtils.isEmpty(isLogin) && "true".equals(isLogin)) {

                    //先判断是否有派车单位
                    if (!TextUtils.isEmpty(dindid) && !"null".equals(dindid)) {
                        int position = 1;
                        if (CommonUtils.opensFirstOrderType()) {
                            position = 0;
                        } else  if (CommonUtils.opensThirdOrderType()) {
                            position = 2;
                        }
                        MainOrderFragmentActivity.startWithPosition(getActivity(), position,1);
                    } else {
                        ApplyAddToCompanyActivity.start((Context) getActivity());
                    }

                } else {

                    showToast(getString(R.string.loginfirst));
                    launchActivity(LoginMainActivity.class);
                }
            }
        });
        personDoingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String isLogin = preferences.getString("islogin", "false");
                if (!TextUtils.isEmpty(isLogin) && "true".equals(isLogin)) {
                    //进入因私界面
                    Bundle bundle = new Bundle();
                    // Same ARouter path as the next tile; only the isUnpay flag differs, false
                    // here and true there.
                    bundle.putSerializable("isUnpay",false);

                    com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/personaltravel/personapply/activity/OnlineOrderFragmentActivity").with(bundle).navigation(getActivity());

                } else {
                    showToast(getString(R.string.loginfirst));
                    launchActivity(LoginMainActivity.class);
                }
            }
        });
        personHistoryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String isLogin = preferences.getString("islogin", "false");
                if (!TextUtils.isEmpty(isLogin) && "true".equals(isLogin)) {
                    //进入因私界面，待付款
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("isUnpay",true);
                    com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/personaltravel/personapply/activity/OnlineOrderFragmentActivity").with(bundle).navigation(getActivity());
                } else {
                    showToast(getString(R.string.loginfirst));
                    launchActivity(LoginMainActivity.class);
                }
            }
        });

        weibaoDoingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                preferences.getString("islogin", "false");
            }
        });

        weibaoHistoryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                preferences.getString("islogin", "false");
            }
        });
    }

    private void bindViews(View view) {
        weibaoLayout = (LinearLayout) view.findViewById(R.id.ll_weibao);
        gwLayout = (LinearLayout) view.findViewById(R.id.ll_gw);
        personLayout = (LinearLayout) view.findViewById(R.id.ll_person);
        gwDoingLayout = (LinearLayout) view.findViewById(R.id.ll_gw_doing);
        gwHistoryLayout = (LinearLayout) view.findViewById(R.id.ll_gw_history);
        personDoingLayout = (LinearLayout) view.findViewById(R.id.ll_person_doing);
        personHistoryLayout = (LinearLayout) view.findViewById(R.id.ll_person_history);
        weibaoDoingLayout = (LinearLayout) view.findViewById(R.id.ll_weibao_doing);
        weibaoHistoryLayout = (LinearLayout) view.findViewById(R.id.ll_weibao_history);
        titleView = (TextView) view.findViewById(R.id.actionbar_title);
        titleView.setText(R.string.onorder);
        topLayout = (RelativeLayout) view.findViewById(R.id.rl_top);
        // A top margin equal to the status bar height keeps the title bar below the status bar.
        LinearLayout.LayoutParams  params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, ShapeUtils.getStatusBarHeight(getActivity()), 0, 0);
        topLayout.setLayoutParams(params);
        Button titleBackBtn = (Button) view.findViewById(R.id.btn_title_back);
        // INVISIBLE rather than GONE, so the hidden button still takes its space in the title bar.
        titleBackBtn.setVisibility(View.INVISIBLE);
        preferences = CommonUtils.getSharedPreferences(getActivity(), "user_info_car");
    }
}
