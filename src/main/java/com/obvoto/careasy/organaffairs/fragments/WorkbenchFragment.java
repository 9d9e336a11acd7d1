/*
 * Builds the workbench screen: a user header read from stored preferences, and a list whose header
 * view holds a news banner slider and three pending-item titles, followed by grouped menu rows.
 * initData reads the login state first, inflates the shared header, and starts three server
 * requests only when logged in. Each callback parses its JSON reply into a field: banners into
 * newsList and the slides, titles into titleList and the header text, and menu groups into
 * groupList, which buildMenuItems flattens into rows for the adapter that also receives the
 * header. A tap on the banner is resolved through newsList by the slider's current position.
 */
package com.obvoto.careasy.organaffairs.fragments;

import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.base.login.LoginMainActivity;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.HttpRequestTask;
import com.obvoto.careasy.baselib.library.utils.VersionUtils;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.view.CircleTransform;
import com.obvoto.careasy.baselib.view.viewimage.Animations.SliderLayout;
import com.obvoto.careasy.baselib.view.viewimage.Animations.DefaultSliderAnimation;
import com.obvoto.careasy.baselib.view.viewimage.SliderTypes.BaseSlider;
import com.obvoto.careasy.baselib.view.viewimage.SliderTypes.TextSliderView;
import com.obvoto.careasy.organaffairs.JumpUtils;
import com.obvoto.careasy.organaffairs.R;
import com.obvoto.careasy.organaffairs.activities.NewsDetailActivity;
import com.obvoto.careasy.organaffairs.adapters.TitleDecoration;
import com.obvoto.careasy.organaffairs.adapters.WorkbenchAdapter;
import com.obvoto.careasy.organaffairs.constant.WorkbenchUrls;
import com.obvoto.careasy.organaffairs.beans.NewsBannerBean;
import com.obvoto.careasy.organaffairs.beans.WorkBeachTitleBean;
import com.obvoto.careasy.organaffairs.beans.WorkbenchBean;
import com.obvoto.careasy.organaffairs.helper.ApiRequest;
import com.obvoto.careasy.organaffairs.helper.DensityHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 工作台
 */

public class WorkbenchFragment extends DecorateFragment implements View.OnClickListener {
    private RecyclerView recyclerView;

    private ImageView avatarView;
    private TextView nameText, loginText;
    /**
     * Filled from the user_info_car preferences by loadUserInfo; isLogin is compared with the
     * string "true", and userName is sent with the titles request.
     */
    private String isLogin, authId, organId, deviceId, deviceImei, phoneMap, userName;
    /**
     * Menu groups from the server; index 0 is treated as the first group and gets its own title
     * type and a weather row.
     */
    private List<WorkbenchBean> groupList;
    private List<WorkbenchBean> menuItems = new ArrayList<>();
    /**
     * Inflated once in initData and shared by two callbacks: the titles callback writes text into
     * it, and the menus callback attaches it to the adapter.
     */
    private View headerView2;
    /**
     * The same view as R.id.transparent_layout, so the listener set on that id routes banner taps
     * to onClick.
     */
    private SliderLayout sliderLayout;
    /**
     * Banner news in slide order; onClick indexes it by the slider position.
     */
    private List<NewsBannerBean.DataBean.ListBean> newsList;
    /**
     * Pending-item titles; only the first three entries are shown.
     */
    private List<WorkBeachTitleBean> titleList;

    @Override
    protected int getLayoutId() {
        return R.layout.organaffairs_fragment_workbench;
    }

    @Override
    protected int getTitleLayoutId() {
        return -1;
    }

    @Override
    protected void initView() {
        super.initView();

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_workbench);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new TitleDecoration(context));

        avatarView = (ImageView) rootView.findViewById(R.id.iv_user);
        nameText = (TextView) rootView.findViewById(R.id.tv_user);
        loginText = (TextView) rootView.findViewById(R.id.tv_login);
        // Only the login text is wired here; the banner listener is attached in initData once its
        // header is inflated.
        loginText.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        new JumpUtils(context);

        // Must run before the login check below, since it sets isLogin and the userName that
        // loadTitles sends.
        loadUserInfo();

        // Inflated with no parent; it reaches the screen only when loadWorkbenchMenus adds it to
        // the adapter as a header.
        headerView2 = LayoutInflater.from(context).inflate(R.layout.organaffairs_workbench_header, null);
        headerView2.findViewById(R.id.transparent_layout).setOnClickListener(this);
        sliderLayout = (SliderLayout) headerView2.findViewById(R.id.transparent_layout);

        // When logged out, no request is made, so the list gets no adapter and only the hint toast
        // appears.
        if ("true".equals(isLogin)) {
            loadBanners();
            loadTitles();
            loadWorkbenchMenus();
        } else {
            showToast(getResources().getString(R.string.organaffairs_login_hint));
        }
    }

    /**
     * Binds up to three entries: the caller only checks for a non-empty list, so each title is
     * bound only when the list holds an entry at its index.
     */
    private void bindWaitCounts(View headerView) {
        TextView waitCheckTv = (TextView) headerView.findViewById(R.id.tv_wait_check);
        if (titleList.size() > 0 && titleList.get(0) != null && titleList.get(0).getName() != null) {
            waitCheckTv.setText(titleList.get(0).getName());
        }

        TextView waitWorkTv = (TextView) headerView.findViewById(R.id.tv_wait_work);
        if (titleList.size() > 1 && titleList.get(1) != null && titleList.get(1).getName() != null) {
            waitWorkTv.setText(titleList.get(1).getName());
        }

        TextView waitLookTv = (TextView) headerView.findViewById(R.id.tv_wait_look);
        if (titleList.size() > 2 && titleList.get(2) != null && titleList.get(2).getName() != null) {
            waitLookTv.setText(titleList.get(2).getName());
        }
    }

    /**
     * Requests banner news; the reply's data field is itself a JSON string whose list field holds
     * the news array, so it is parsed twice.
     */
    private void loadBanners() {
        Map<String, Object> params = new HashMap<>();
        params.put("isNeedInterceptUrl", "YES");
        new ApiRequest(context, WorkbenchUrls.pictureNewsPageListUrl, params, 0, null).execute(new HttpRequestTask.HttpCallback() {
            @Override
            public void onComplete(Map<String, Object> result) {
                try {
                    // success arrives as a string, and any value other than "true", including a
                    // missing one, takes the error branch; a missing msg there makes toString
                    // throw, which the catch turns into the system error toast.
                    boolean success = "true".equals((String) result.get("success"));
                    if (success) {
                        String dataStr = (String) result.get("data");
                        Map<String, Object> dataMap = JsonUtils.jsonToMap(dataStr);

                        String newsStr = (String) dataMap.get("list");

                        TypeToken<List<NewsBannerBean.DataBean.ListBean>> typeToken = new TypeToken<List<NewsBannerBean.DataBean.ListBean>>() {
                        };

                        // A null result adds no slides and leaves newsList null, so a tap on
                        // the banner opens nothing.
                        newsList = JsonUtils.fromJson(newsStr, typeToken);
                        if (newsList != null) {
                            int size = newsList.size();
                            for (int i = 0; i < size; i++) {
                                NewsBannerBean.DataBean.ListBean bean = newsList.get(i);
                                TextSliderView sliderView = new TextSliderView(context);
                                sliderView.setOnSliderClickListener(new BaseSlider.OnSliderClickListener() {
                                    @Override
                                    public void onSliderClick(BaseSlider slider) {
                                    }
                                });
                                sliderView.setDescription(bean.getTitle()).setImageUrl(bean.getImageUrl());
                                sliderView.getBundle().putString("extra", bean.getTitle());

                                sliderLayout.addSlider(sliderView);
                            }
                            // Transformer, indicator and animation are set once, after all slides
                            // are added and only when the list parsed.
                            sliderLayout.setPresetTransformer(SliderLayout.Transformer.Accordion);
                            sliderLayout.setPresetIndicator(SliderLayout.PresetIndicators.Right_Bottom);
                            sliderLayout.setCustomAnimation(new DefaultSliderAnimation());
                        }
                    } else {
                        showToast(result.get("msg").toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                    showToast(getString(R.string.system_error));
                }
            }
        });
    }

    /**
     * Requests the pending-item titles for the stored userName; here the reply's data field is
     * parsed directly as a list.
     */
    private void loadTitles() {
        Map<String, Object> params = new HashMap<>();
        params.put("isNeedInterceptUrl", "YES");
        params.put("userName", userName);
        new ApiRequest(context, WorkbenchUrls.listPendingRootUrl, params, 0, null).execute(new HttpRequestTask.HttpCallback() {
            @Override
            public void onComplete(Map<String, Object> result) {
                try {
                    boolean success = "true".equals((String) result.get("success"));
                    if (success) {
                        String dataStr = (String) result.get("data");
                        TypeToken<List<WorkBeachTitleBean>> typeToken = new TypeToken<List<WorkBeachTitleBean>>() {
                        };
                        titleList = JsonUtils.fromJson(dataStr, typeToken);
                        // An empty or unparsed list binds nothing, so the three header titles keep
                        // whatever text they had.
                        if (titleList != null && titleList != null && titleList.size() > 0) {
                            bindWaitCounts(headerView2);
                        }
                    } else {
                        showToast(result.get("msg").toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                    showToast(getString(R.string.system_error));
                }
            }
        });
    }

    /**
     * Requests the menu groups; when at least one group arrives, it builds the adapter from the
     * flattened rows and the shared header.
     */
    private void loadWorkbenchMenus() {
        Map<String, Object> params = new HashMap<>();
        params.put("isNeedInterceptUrl", "YES");
        new ApiRequest(context, WorkbenchUrls.buttonMenuUrl, params, 0, null).execute(new HttpRequestTask.HttpCallback() {
            @Override
            public void onComplete(Map<String, Object> result) {
                try {
                    boolean success = "true".equals((String) result.get("success"));
                    if (success) {
                        String dataStr = (String) result.get("data");
                        TypeToken<List<WorkbenchBean>> typeToken = new TypeToken<List<WorkbenchBean>>() {
                        };
                        groupList = JsonUtils.fromJson(dataStr, typeToken);
                        if (groupList != null && groupList.size() > 0) {
                            WorkbenchAdapter adapter = new WorkbenchAdapter(buildMenuItems(), getContext());

                            // The adapter is installed only together with the header; without
                            // headerView2 the list stays empty.
                            if (headerView2 != null) {
                                adapter.addHeaderView(headerView2);

                                recyclerView.setAdapter(adapter);
                            }
                        }
                    } else {
                        showToast(result.get("msg").toString());
                    }
                } catch (Exception e) {
                    // Unlike the other two callbacks, this one prints no stack trace; any failure
                    // only shows the system error toast.
                    showToast(getString(R.string.system_error));
                }
            }
        });
    }

    /**
     * Appends rows to menuItems and returns that same list. The two conditions never both hold, so
     * the first group is added once. With three groups, group 0 gives FIRST_TITLE, content and
     * WEATHER, and groups 1 and 2 each give a NORMAL_TITLE and a content row: seven rows in all.
     * One group gives three rows; a null or empty list adds none.
     */
    private List<WorkbenchBean> buildMenuItems() {
        if (groupList != null && groupList.size() == 1) {
            addFirstGroup();
        }

        if (groupList != null && groupList.size() >= 2) {
            addFirstGroup();

            for (int i = 1; i < groupList.size(); i++) {
                menuItems.add(new WorkbenchBean(WorkbenchBean.NORMAL_TITLE, groupList.get(i).getGroupName()));
                menuItems.add(new WorkbenchBean(WorkbenchBean.NORMAL_CONTENT, groupList.get(i).getGroupName(), groupList.get(i).getWorkbenchMenuBeans()));
            }
        }

        return menuItems;
    }

    /**
     * Requires groupList to hold at least one entry; the weather row always directly follows the
     * first group's content row.
     */
    private void addFirstGroup() {
        menuItems.add(new WorkbenchBean(WorkbenchBean.FIRST_TITLE, groupList.get(0).getGroupName()));
        menuItems.add(new WorkbenchBean(WorkbenchBean.NORMAL_CONTENT, groupList.get(0).getGroupName(), groupList.get(0).getWorkbenchMenuBeans()));
        menuItems.add(new WorkbenchBean(WorkbenchBean.WEATHER, "天气"));
    }

    /**
     * Missing preferences read as logged out ("false") and as empty ids.
     */
    private void loadUserInfo() {
        SharedPreferences userSharedPreferences = CommonUtils.getSharedPreferences(context, "user_info_car");
        isLogin = userSharedPreferences.getString("islogin", "false");
        organId = userSharedPreferences.getString("organid", "");
        authId = userSharedPreferences.getString("auth_id", "");
        userName = userSharedPreferences.getString("username", "");
        deviceId = VersionUtils.getDeviceId();
        deviceImei = VersionUtils.getImei(context);
        phoneMap = userSharedPreferences.getString("phoneMap", "false");

        if ("true".equals(isLogin)) {
            // The avatar comes from the stored pic URL with every "https" replaced by "http". It
            // is drawn as a circle, shows the default menu image while loading or on failure, and
            // RESULT caches the transformed image on disk.
            String avatarUrl = userSharedPreferences.getString("pic", "");
            Glide.with(this)
                    .load(avatarUrl.replace("https", "http"))
                    .placeholder(R.drawable.car_easy_menu_img_about_normal)
                    .error(R.drawable.car_easy_menu_img_about_normal)
                    .crossFade()
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .transform(new CircleTransform(context))
                    .into(avatarView);
            // When logged in, shows the greeting with the user name and hides the login link; when
            // logged out, only the link is made visible and the name and avatar are left
            // untouched.
            nameText.setText("欢迎您 " + userName);
            loginText.setVisibility(View.GONE);
        } else {
            loginText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.transparent_layout) {
            // The news index is the slider's current position; nothing opens until the banner
            // list holds an entry at that position.
            int currentPosition = sliderLayout.getCurrentPosition();
            if (newsList != null && currentPosition >= 0 && currentPosition < newsList.size()) {
                Intent intent = new Intent(context, NewsDetailActivity.class);
                intent.putExtra("newsId", newsList.get(currentPosition).getId());
                startActivity(intent);
            }
        } else if (id == R.id.tv_login) {
            launchActivity(LoginMainActivity.class);
        } else {
            showToast("敬请期待...");
        }
    }
}
