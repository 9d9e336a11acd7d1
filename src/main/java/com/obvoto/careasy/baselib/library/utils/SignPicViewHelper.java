/*
 * Shows the images parsed from signPicJson in a grid, or hides their section when none qualify.
 * bindSignViews, or its alias initView, must run before bindSignImages or showSignImages, which
 * write both looked-up fields.
 */
package com.obvoto.careasy.baselib.library.utils;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.adapter.ImageAdapter;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.ImageDetailBean;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.view.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 签到图片视图绑定辅助工具类
 * 用于签到图片的展示
 */
public class SignPicViewHelper {
    
    private NoScrollGridView signPicGrid;
    private LinearLayout signPicLayout;
    
    /**
     * 绑定签到图片视图
     * @param activity 宿主Activity
     */
    public void bindSignViews(Activity activity) {
        signPicGrid = (NoScrollGridView) activity.findViewById(R.id.picgridView_sign);
        signPicLayout = (LinearLayout) activity.findViewById(R.id.ll_pic_sign);
    }
    
    /**
     * 绑定签到图片信息
     * @param signPicJson 签到图片JSON
     * @param activity 宿主Activity
     */
    public void bindSignImages(String signPicJson, Activity activity) {
        List<ImageDetailBean> signImageList = JsonUtils.fromJson(signPicJson, new TypeToken<List<ImageDetailBean>>(){});
        List<ImageDetailBean> signPicList = new ArrayList<>();
        if (signImageList != null && signImageList.size() != 0) {
            for (int i = 0; i < signImageList.size(); i++) {
                ImageDetailBean b = signImageList.get(i);
                // Unlike the check-image filter in CheckInfoViewHelper, the URL is not lowercased,
                // so the suffix test is case-sensitive: "a.png" is kept and "a.PNG" is dropped.
                String url = b.getImgUrl();
                if (!JsonUtils.isEmpty(url)) {
                    if (url.endsWith("jpg") || url.endsWith("png") || url.endsWith("jpeg") || url.endsWith("bmp") || url.endsWith("gif")) {
                        signPicList.add(b);
                    }
                }
            }
        }
        // A new ImageAdapter is built on each call that has images; with none, the layout is
        // hidden and the grid keeps its old adapter.
        if (signPicList.size() != 0) {
            signPicLayout.setVisibility(View.VISIBLE);
            ImageAdapter adapter = new ImageAdapter(activity, signPicList, true);
            signPicGrid.setAdapter(adapter);
        } else {
            signPicLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Alias of bindSignViews.
     */
    public void initView(Activity activity) {
        bindSignViews(activity);
    }

    /**
     * Alias of bindSignImages.
     */
    public void showSignImages(String signPicJson, Activity activity) {
        bindSignImages(signPicJson, activity);
    }
}
