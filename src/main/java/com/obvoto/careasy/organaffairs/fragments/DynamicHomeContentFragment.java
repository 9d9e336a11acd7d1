/*
 * Home page of the news pager: a list of the first ten news items with a picture banner added
 * above it as a header. loadData checks the stored login flag and, when logged in, starts two
 * independent requests, one for the news list and one for the banner. They may complete in either
 * order, because one replaces the adapter's data and the other adds a header view. Tapping a row
 * or a banner slide opens NewsDetailActivity with that item's id under "newsId".
 */
package com.obvoto.careasy.organaffairs.fragments;

import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.HttpRequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.view.viewimage.Animations.DefaultSliderAnimation;
import com.obvoto.careasy.baselib.view.viewimage.Animations.SliderLayout;
import com.obvoto.careasy.baselib.view.viewimage.SliderTypes.BaseSlider;
import com.obvoto.careasy.baselib.view.viewimage.SliderTypes.TextSliderView;
import com.obvoto.careasy.organaffairs.R;
import com.obvoto.careasy.organaffairs.activities.NewsDetailActivity;
import com.obvoto.careasy.organaffairs.adapters.DynamicContentAdapter;
import com.obvoto.careasy.organaffairs.beans.DynamicContentBean;
import com.obvoto.careasy.organaffairs.beans.NewsBannerBean;
import com.obvoto.careasy.organaffairs.constant.WorkbenchUrls;
import com.obvoto.careasy.organaffairs.helper.ApiRequest;
import com.obvoto.careasy.organaffairs.helper.DensityHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The type Dynamic home fragment.
 * 动态-首页内容页
 *
 */

public class DynamicHomeContentFragment extends DecorateFragment {
    private View bannerHeader;
    private SliderLayout bannerSlider;

    private DynamicContentAdapter contentAdapter;

    /**
     * The most recently parsed news list; the row click handler indexes into it by position, so it
     * must be the same list last given to the adapter.
     */
    private List<DynamicContentBean.DataBean.ListBean> contentList;

    @Override
    protected int getLayoutId() {
        return R.layout.organaffairs_fragment_dynamic_content;
    }

    @Override
    protected int getHeaderViewId() {
        return -1;
    }

    @Override
    protected void initView() {
        super.initView();
        RecyclerView contentRecycler = (RecyclerView) rootView.findViewById(R.id.recycler_dynamic);
        contentRecycler.setLayoutManager(new LinearLayoutManager(context));
        contentAdapter = new DynamicContentAdapter(R.layout.organaffairs_dynamic_content_item);
        contentAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Opens the detail screen for the tapped row, keyed by that row's id.
                Intent intent = new Intent(context, NewsDetailActivity.class);
                intent.putExtra("newsId", contentList.get(position).getId());
                startActivity(intent);
            }
        });
        // Inflated without a parent; the adapter shows it when it has no rows.
        View emptyView = LayoutInflater.from(context).inflate(R.layout.organaffairs_empty_layout, null);
        contentAdapter.setEmptyView(emptyView);
        contentRecycler.setAdapter(contentAdapter);
    }

    @Override
    protected void loadData() {
        SharedPreferences sharedPreferences = CommonUtils.getSharedPreferences(getActivity(),
                "user_info_car");
        // Both requests start only when logged in; otherwise only the login hint appears and the
        // list stays empty.
        if ("true".equals(sharedPreferences.getString("islogin", "false"))) {
            loadNews();
            loadBanner();
        } else {
            showToast(getResources().getString(R.string.organaffairs_login_hint));
        }
    }

    private void loadBanner() {
        // The header is inflated before the request but is attached to the adapter only after its
        // slides have been added.
        bannerHeader = LayoutInflater.from(context).inflate(R.layout.organaffairs_banner_header, null);
        bannerSlider = (SliderLayout) bannerHeader.findViewById(R.id.slider);
        Map<String, Object> params = new HashMap<>();
        params.put("isNeedInterceptUrl", "YES");
        ApiRequest initRequest = new ApiRequest(context, WorkbenchUrls.pictureNewsPageListUrl, params, 0, null);
        initRequest.execute(new HttpRequestTask.HttpCallback() {
            @Override
            public void onComplete(Map<String, Object> result) {
                try {
                    // A missing "success" makes equals throw and reaches the catch, which shows
                    // the generic error toast.
                    String success = (String) result.get("success");
                    if (success.equals("true")) {
                        String data = (String) result.get("data");
                        // "data" holds a JSON object; its "list" value is taken out as a string
                        // and then parsed into banner beans.
                        Map<String, String> listMap = JsonUtils.jsonToMap(data);
                        String list = listMap.get("list");
                        TypeToken<List<NewsBannerBean.DataBean.ListBean>> typeToken = new
                                TypeToken<List<NewsBannerBean.DataBean.ListBean>>() {
                                };
                        List<NewsBannerBean.DataBean.ListBean> bannerList = JsonUtils.fromJson(list, typeToken);
                        if (bannerList != null) {
                            int len = bannerList.size();
                            for (int i = 0; i < len; i++) {
                                // Captured per iteration, so each slide's click opens its own news
                                // id.
                                final NewsBannerBean.DataBean.ListBean banner = bannerList.get(i);
                                TextSliderView textSliderView = new TextSliderView(getActivity());
                                textSliderView.setOnSliderClickListener(new BaseSlider.OnSliderClickListener() {
                                    @Override
                                    public void onSliderClick(BaseSlider slider) {
                                        Intent intent = new Intent(context, NewsDetailActivity.class);
                                        intent.putExtra("newsId", banner.getId());
                                        startActivity(intent);
                                    }
                                });
                                // The slide caption and image come from the banner's title and
                                // image URL; the title is also stored in the slide's bundle under
                                // "extra".
                                textSliderView.setDescription(banner.getTitle())
                                        .setImageUrl(banner.getImageUrl());
                                textSliderView.getBundle()
                                        .putString("extra", banner.getTitle());
                                bannerSlider.addSlider(textSliderView);
                            }

                            // Transition, indicator position and caption animation are set once,
                            // after all slides are in place.
                            bannerSlider.setPresetTransformer(SliderLayout.Transformer.Accordion);
                            bannerSlider.setPresetIndicator(SliderLayout.PresetIndicators.Right_Bottom);
                            bannerSlider.setCustomAnimation(new DefaultSliderAnimation());
                            // The header is added only when the banner list parsed to non-null;
                            // after a failed request or a null list, the news list shows without a
                            // banner.
                            contentAdapter.addHeaderView(bannerHeader);
                        }
                    } else {
                        // Shows the server message; a missing "msg" throws and falls into the
                        // catch.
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

    private void loadNews() {
        Map<String, Object> params = new HashMap<>();
        // Always asks for page 1 with 10 items; this fragment does no further paging.
        params.put("pageNum", "1");
        params.put("pageSize", "10");
        params.put("isNeedInterceptUrl", "YES");
        ApiRequest initRequest = new ApiRequest(context, WorkbenchUrls.findHomeNewsUrl, params, 0, null);
        initRequest.execute(new HttpRequestTask.HttpCallback() {
            @Override
            public void onComplete(Map<String, Object> result) {
                try {
                    String success = (String) result.get("success");
                    // Same success check as the banner request; a missing value ends in the
                    // generic error toast.
                    if (success.equals("true")) {
                        String data = (String) result.get("data");
                        Map<String, String> listMap = JsonUtils.jsonToMap(data);
                        String list = listMap.get("list");
                        TypeToken<List<DynamicContentBean.DataBean.ListBean>> typeToken = new
                                TypeToken<List<DynamicContentBean.DataBean.ListBean>>() {
                                };
                        // The same list object is kept in contentList and given to the adapter, so
                        // clicks index into what is shown.
                        contentList = JsonUtils.fromJson(list, typeToken);
                        contentAdapter.setNewData(contentList);
                    } else {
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
}
