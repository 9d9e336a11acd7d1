/*
 * A news page for one tab of the pager. It reads the tab id from its arguments and, when the
 * stored login flag is set, requests the first ten news items for that id. The items appear in a
 * list whose rows open NewsDetailActivity with the row's id under "newsId". It shares the home
 * page's layout and empty view, but has no banner.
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
import com.obvoto.careasy.organaffairs.R;
import com.obvoto.careasy.organaffairs.activities.NewsDetailActivity;
import com.obvoto.careasy.organaffairs.adapters.DynamicContentOtherAdapter;
import com.obvoto.careasy.organaffairs.beans.DynamicContentOtherBean;
import com.obvoto.careasy.organaffairs.constant.WorkbenchUrls;
import com.obvoto.careasy.organaffairs.helper.ApiRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DynamicOtherContentFragment extends DecorateFragment {
    private DynamicContentOtherAdapter contentAdapter;

    private List<DynamicContentOtherBean.DataBean.ListBean> contentList;

    /**
     * Tab id taken from the "id" argument set by DynamicFragment; sent as "bannerId" in the
     * request.
     */
    private String bannerId;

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
        contentAdapter = new DynamicContentOtherAdapter(R.layout.organaffairs_dynamic_content_item);
        contentAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(context, NewsDetailActivity.class);
                // Looks up the tapped row in contentList, so it relies on that list being the one
                // last given to the adapter.
                intent.putExtra("newsId", contentList.get(position).getId());
                startActivity(intent);
            }
        });
        // Shown by the adapter when it has no rows, for example when the user is logged out and
        // nothing was requested.
        View emptyView = LayoutInflater.from(context).inflate(R.layout.organaffairs_empty_layout, null);
        contentAdapter.setEmptyView(emptyView);
        contentRecycler.setAdapter(contentAdapter);
    }

    @Override
    protected void loadData() {
        // Read before the login check, so bannerId is set whenever loadNews runs; pages created by
        // DynamicFragment always carry these arguments.
        bannerId = getArguments().getString("id");
        SharedPreferences sharedPreferences = CommonUtils.getSharedPreferences(getActivity(),
                "user_info_car");
        if ("true".equals(sharedPreferences.getString("islogin", "false"))) {
            loadNews();
        } else {
            showToast(getResources().getString(R.string.organaffairs_login_hint));
        }
    }

    private void loadNews() {
        Map<String, Object> params = new HashMap<>();
        // Same paging as the home page, page 1 of size 10, narrowed to this tab's id.
        params.put("bannerId", bannerId);
        params.put("pageNum", "1");
        params.put("pageSize", "10");
        params.put("isNeedInterceptUrl", "YES");
        ApiRequest initRequest = new ApiRequest(context, WorkbenchUrls.newsPageListUrl, params, 0, null);
        initRequest.execute(new HttpRequestTask.HttpCallback() {
            @Override
            public void onComplete(Map<String, Object> result) {
                try {
                    String success = (String) result.get("success");
                    // A missing "success" makes equals throw; the catch shows the generic error
                    // toast.
                    if (success.equals("true")) {
                        String data = (String) result.get("data");
                        // The "list" field of the "data" object is pulled out as a JSON string,
                        // then parsed into beans.
                        Map<String, String> listMap = JsonUtils.jsonToMap(data);
                        String list = listMap.get("list");
                        TypeToken<List<DynamicContentOtherBean.DataBean.ListBean>> typeToken = new
                                TypeToken<List<DynamicContentOtherBean.DataBean.ListBean>>() {
                                };
                        // Replaces the adapter's rows with this page's parsed list.
                        contentList = JsonUtils.fromJson(list, typeToken);
                        contentAdapter.setNewData(contentList);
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
}
