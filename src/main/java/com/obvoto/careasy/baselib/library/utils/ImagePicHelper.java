/*
 * Shows an order's pictures in a grid, or an empty-state text when there are none. bindViews must
 * run before showPictures, which parses a JSON list and toggles the picture layout and the empty
 * text so that only one is visible.
 */
package com.obvoto.careasy.baselib.library.utils;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.adapter.ImageAdapter;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.ImageDetailBean;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.view.NoScrollGridView;

import java.util.List;

public class ImagePicHelper {

    private NoScrollGridView picGrid;
    private TextView emptyText;
    private LinearLayout picLayout;

    public void bindViews(Activity activity) {
        picGrid = (NoScrollGridView) activity.findViewById(R.id.picgridView);
        emptyText = (TextView) activity.findViewById(R.id.tv_wu);
        picLayout = (LinearLayout) activity.findViewById(R.id.ll_pic);
    }

    /**
     * 展示图片列表。
     *
     * @param picList JSON 字符串，为空或空数组时显示"无"文本
     * @param activity 用于创建图片适配器
     */
    public void showPictures(String picList, Activity activity) {
        List<ImageDetailBean> imageDetail = JsonUtils.fromJson(picList, new TypeToken<List<ImageDetailBean>>() {});
        // The adapter is replaced only when pictures exist; on an empty list the old adapter stays
        // on the grid but its layout is hidden.
        if (imageDetail == null || imageDetail.size() == 0) {
            picLayout.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
        } else {
            picLayout.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
            ImageAdapter adapter = new ImageAdapter(activity, imageDetail, true);
            picGrid.setAdapter(adapter);
        }
    }
}
