/*
 * Shows the logged-in user's avatar and greeting, and builds a horizontal tab strip over a
 * ViewPager of news pages. loadData reads a login flag from shared preferences. When logged in, it
 * loads the avatar and calls loadTabs; otherwise it shows the login link and a hint. loadTabs
 * fetches tab entries, prepends a local home tab and creates one page per tab, home first, then
 * one page per fetched id, before installing the pager adapter. The strip and the pager stay in
 * step through the selected flags in tabList: a title click moves the pager, and a page change
 * marks the title and scrolls to it.
 */
package com.obvoto.careasy.organaffairs.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.base.login.LoginMainActivity;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.HttpRequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.view.CircleTransform;
import com.obvoto.careasy.organaffairs.R;
import com.obvoto.careasy.organaffairs.adapters.DefaultPagerAdapter;
import com.obvoto.careasy.organaffairs.adapters.DynamicTitleAdapter;
import com.obvoto.careasy.organaffairs.beans.DynamicBean;
import com.obvoto.careasy.organaffairs.constant.WorkbenchUrls;
import com.obvoto.careasy.organaffairs.helper.ApiRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 动态
 *
 */

public class DynamicFragment extends DecorateFragment {
    private ImageView avatarView;
    private TextView userNameView;
    private TextView loginView;
    private RecyclerView titleRecycler;
    private ViewPager viewPager;

    private DynamicTitleAdapter titleAdapter;

    /**
     * Server tab entries with the home entry at index 0; the same list backs titleAdapter, so
     * index i names the same tab in the strip and in pageFragments. Null until loadTabs parses a
     * result.
     */
    private List<DynamicBean.DataBean> tabList;

    /**
     * Titles for the pager adapter, filled only from the fetched entries from index 1 onward, so
     * it has no entry for the home tab.
     */
    private List<String> tabTitles = new ArrayList<>();
    /**
     * Pages in tab order; after a successful loadTabs, index 0 is the home content fragment.
     */
    private List<Fragment> pageFragments = new ArrayList<>();


    @Override
    protected int getLayoutId() {
        return R.layout.organaffairs_fragment_dynamic;
    }

    @Override
    protected int getHeaderViewId() {
        return -1;
    }

    @Override
    protected void initView() {
        super.initView();
        avatarView = (ImageView) rootView.findViewById(R.id.iv_user);
        userNameView = (TextView) rootView.findViewById(R.id.tv_user);
        loginView = (TextView) rootView.findViewById(R.id.tv_login);
        loginView.setOnClickListener(this);
        titleRecycler = (RecyclerView) rootView.findViewById(R.id.title_recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        titleRecycler.setLayoutManager(layoutManager);
        titleAdapter = new DynamicTitleAdapter(R.layout.organaffairs_dynamic_title_item);
        titleRecycler.setAdapter(titleAdapter);
        titleAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Marks only the clicked entry as selected and moves the pager there; for example,
                // clicking position 2 of 4 gives flags false, false, true, false. The list is then
                // rebound so the highlight redraws.
                int len = tabList.size();
                for (int i = 0; i < len; i++) {
                    DynamicBean.DataBean dataBean = tabList.get(i);
                    if (i == position) {
                        dataBean.setSelected(true);
                        // When the page actually changes, setCurrentItem also fires onPageSelected
                        // below, which repeats the same flag update.
                        viewPager.setCurrentItem(i);
                    } else {
                        dataBean.setSelected(false);
                    }
                }
                titleAdapter.notifyDataSetChanged();
            }
        });
        viewPager = (ViewPager) rootView.findViewById(R.id.view_pager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the selected title visible when the user swipes between pages.
                titleRecycler.scrollToPosition(position);
                int len = tabList.size();
                for (int i = 0; i < len; i++) {
                    // Same flag rule as a title click, so a swipe and a click leave tabList in the
                    // same state.
                    tabList.get(i).setSelected(i == position);
                }
                titleAdapter.notifyDataSetChanged();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void setupPagerAdapter() {
        // Built from the current pageFragments and tabTitles, so it must run after both are
        // filled.
        DefaultPagerAdapter adapter = new DefaultPagerAdapter(context, pageFragments, tabTitles);
        viewPager.setAdapter(adapter);
    }

    @Override
    protected void loadData() {
        SharedPreferences sharedPreferences = CommonUtils.getSharedPreferences(getActivity(),
                "user_info_car");
        // The flag is stored as the string "true", not as a boolean; a missing key defaults to
        // "false" and counts as logged out.
        if ("true".equals(sharedPreferences.getString("islogin", "false"))) {
            final String userName = sharedPreferences.getString("username", "");
            String avatarUrl = sharedPreferences.getString("pic", "");
            Glide.with(this)
                    .load(avatarUrl.replace("https", "http"))
                    .placeholder(R.drawable.car_easy_menu_img_about_normal)
                    .error(R.drawable.car_easy_menu_img_about_normal)
                    .crossFade()
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .transform(new CircleTransform(getActivity()))
                    .into(avatarView);
            userNameView.setText("欢迎您 " + userName);
            loginView.setVisibility(View.GONE);

            // Tabs are requested only for logged-in users; otherwise the pager is left without an
            // adapter.
            loadTabs();
        } else {
            loginView.setVisibility(View.VISIBLE);
            showToast(getResources().getString(R.string.organaffairs_login_hint));
        }
    }

    private void loadTabs() {
        Map<String, Object> params = new HashMap<>();
        params.put("isNeedInterceptUrl", "YES");
        ApiRequest initRequest = new ApiRequest(context, WorkbenchUrls.findAllBannerUrl, params, 0, null);
        initRequest.execute(new HttpRequestTask.HttpCallback() {
            @Override
            public void onComplete(Map<String, Object> result) {
                try {
                    // A missing "success" value makes equals throw; the catch below then shows the
                    // generic error toast.
                    String success = (String) result.get("success");
                    if (success.equals("true")) {
                        String data = (String) result.get("data");
                        TypeToken<List<DynamicBean.DataBean>> typeToken = new
                                TypeToken<List<DynamicBean.DataBean>>() {
                                };
                        // A null parse result builds nothing, and the pager keeps whatever adapter
                        // it had.
                        tabList = JsonUtils.fromJson(data, typeToken);
                        if (tabList != null) {
                            DynamicBean.DataBean home = new DynamicBean.DataBean();
                            home.setTitle("首页");
                            // The home tab exists only locally and carries no id; putting it at
                            // index 0 lines it up with the home fragment, which is also added
                            // first.
                            tabList.add(0, home);
                            int len = tabList.size();
                            tabList.get(0).setSelected(true);
                            // Both lists are cleared so that a repeated load rebuilds the pages
                            // instead of appending to them.
                            pageFragments.clear();
                            tabTitles.clear();
                            pageFragments.add(new DynamicHomeContentFragment());
                            for (int i = 1; i < len; i++) {
                                // Gives the strip the full list with the home entry included, so
                                // title positions match page positions.
                                titleAdapter.setNewData(tabList);
                                DynamicBean.DataBean dataBean = tabList.get(i);
                                tabTitles.add(dataBean.getTitle());
                                DynamicOtherContentFragment contentFragment = new DynamicOtherContentFragment();
                                Bundle bundle = new Bundle();
                                // Each page gets its entry's id under "id", which
                                // DynamicOtherContentFragment reads into bannerId.
                                bundle.putString("id", dataBean.getId());
                                contentFragment.setArguments(bundle);
                                pageFragments.add(contentFragment);
                            }
                            // The limit equals the tab count, for example 1 home plus 5 fetched
                            // tabs gives 6, so no page is torn down when switching tabs.
                            viewPager.setOffscreenPageLimit(len);
                            setupPagerAdapter();
                        }
                    } else {
                        // On failure the server message is shown; a missing "msg" throws and falls
                        // into the catch.
                        String msg = result.get("msg").toString();
                        showToast(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.system_error));
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the login link is registered with this listener.
        if (id == R.id.tv_login) {
            launchActivity(LoginMainActivity.class);
        }
    }


}
