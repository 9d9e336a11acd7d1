/*
 * Fills a check-information section of an Activity with remarks taken from a JSON operation log
 * and images taken from a JSON image list. bindCheckViews, or its aliases init and
 * bindLayoutViews, must run first, because both bind methods write to the looked-up view fields
 * and only checkPicContainer is tested for null. Each bind method builds a semicolon-joined remark
 * string and shows or hides the remark row. It then filters the images by file suffix into a grid
 * adapter and finally decides whether the whole container is shown. The two bind methods differ
 * only in that last step, and they share the containerHidden flag, so a hide done by one can be
 * undone by the other.
 */
package com.obvoto.careasy.baselib.library.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.adapter.ImageAdapter;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.ImageDetailBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.NewOrderLogBean;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.view.AlwaysMarqueeTextView;
import com.obvoto.careasy.baselib.view.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 检查信息视图绑定辅助工具类
 * 用于检查信息的备注和图片展示
 */
public class CheckInfoViewHelper {
    
    /**
     * Shown instead of the image layout when no image passes the suffix filter.
     */
    private TextView noCheckText;
    private AlwaysMarqueeTextView checkMessageText;
    /**
     * Outer check-image area; when it is null the bind methods skip the container hide.
     */
    private LinearLayout checkPicContainer;
    private LinearLayout checkPicLayout;
    private LinearLayout checkMsgLayout;
    private NoScrollGridView checkPicGrid;
    /** Set while checkPicContainer is hidden by a bind, so a later bind with data shows it again. */
    private boolean containerHidden;
    
    /**
     * 绑定检查信息视图
     * @param activity 宿主Activity
     */
    public void bindCheckViews(Activity activity) {
        // findViewById returns null for an id missing from the current content view, and a later
        // bind then fails on the first use of any such field other than checkPicContainer.
        checkPicContainer = (LinearLayout) activity.findViewById(R.id.ll_pic_check);
        checkPicGrid = (NoScrollGridView) activity.findViewById(R.id.picgridView_check);
        noCheckText = (TextView) activity.findViewById(R.id.tv_wu_check);

        checkMessageText = (AlwaysMarqueeTextView) activity.findViewById(R.id.tv_check_message);
        checkPicLayout = (LinearLayout) activity.findViewById(R.id.ll_check_pic);
        checkMsgLayout = (LinearLayout) activity.findViewById(R.id.ll_check_msg);

    }
    
    /**
     * 绑定检查信息（图片和备注）
     * @param checkPicJson 检查图片JSON
     * @param logJson 日志JSON（包含检查备注）
     * @param activity 宿主Activity
     * @param isApply 是否同时收集申请驳回日志的备注
     */
    public void bindCheckInfo(String checkPicJson, String logJson, Activity activity, boolean isApply) {
        // 解析日志，获取检查备注
        List<NewOrderLogBean> logBeanList = JsonUtils.fromJson(logJson, new TypeToken<List<NewOrderLogBean>>(){});
        // Starts empty so the code can tell after the loop whether any remark matched; each kept
        // remark is appended with a trailing ";".
        String message = "";
        if (logBeanList != null && logBeanList.size() != 0) {
            for (int i = 0; i < logBeanList.size(); i++) {
                // An entry is kept when its remark is non-empty and not the text "null", and
                // either its type is "CHECK", or isApply is true, its type is "REJECT" and its
                // logType is "apply"; a type that is empty or the text "null" is rejected first.
                if (!TextUtils.isEmpty(logBeanList.get(i).getType()) && !TextUtils.equals("null", logBeanList.get(i).getType()) 
                && (TextUtils.equals(logBeanList.get(i).getType(), "CHECK") 
                || (isApply && (TextUtils.equals(logBeanList.get(i).getType(), "REJECT") && !JsonUtils.isEmpty(logBeanList.get(i).getLogType()) && TextUtils.equals("apply", logBeanList.get(i).getLogType()))))
                && !TextUtils.isEmpty(logBeanList.get(i).getRemark()) 
                && !TextUtils.equals("null", logBeanList.get(i).getRemark())) {
                    message += logBeanList.get(i).getRemark() + ";";
                }
            }
        }
        if (!TextUtils.isEmpty(message) && !TextUtils.equals("null", message)) {
            // Drops the last separator, so remarks "a" and "b" give "a;b;", which becomes "a;b".
            // This branch runs only after at least one append, so the string always ends with ";"
            // here.
            message = message.substring(0, message.length() - 1);
            checkMessageText.setText(message);
            checkMsgLayout.setVisibility(View.VISIBLE);
        } else {
            // The placeholder is set even though the row is hidden, so the text view never keeps a
            // remark from an earlier bind.
            checkMessageText.setText(activity.getString(R.string.wu));
            checkMsgLayout.setVisibility(View.GONE);
        }
        
        // 解析图片JSON
        List<ImageDetailBean> checkImageList = JsonUtils.fromJson(checkPicJson, new TypeToken<List<ImageDetailBean>>(){});
        List<ImageDetailBean> checkPicList = new ArrayList<>();
        if (checkImageList != null && checkImageList.size() != 0) {
            for (int i = 0; i < checkImageList.size(); i++) {
                ImageDetailBean b = checkImageList.get(i);
                // String.valueOf turns a null URL into "null", which ends in none of the accepted
                // suffixes, so such an entry is dropped rather than throwing. Locale.ROOT keeps
                // the lowercasing independent of the device language.
                String url = String.valueOf(b.getImgUrl()).toLowerCase(Locale.ROOT);
                if (!JsonUtils.isEmpty(url)) {
                    // The suffix test ignores case, so ".JPG" is kept. It matches only the end of
                    // the URL, so a URL with a query string after the extension is dropped.
                    if (url.endsWith("jpg") || url.endsWith("png") || url.endsWith("jpeg") || url.endsWith("bmp") || url.endsWith("gif")) {
                        checkPicList.add(b);
                    }
                }
            }
        }
        
        // A new adapter is built on every bind that has images; with none, the grid keeps its
        // previous adapter while checkPicLayout is hidden.
        if (checkPicList.size() != 0) {
            checkPicLayout.setVisibility(View.VISIBLE);
            noCheckText.setVisibility(View.GONE);
            ImageAdapter adapter = new ImageAdapter(activity, checkPicList, true);
            checkPicGrid.setAdapter(adapter);
        } else {
            checkPicLayout.setVisibility(View.GONE);
            noCheckText.setVisibility(View.VISIBLE);
        }
        
        // 如果消息和图片都为空，隐藏检查图区域
        if (JsonUtils.isEmpty(message) && checkPicList.size() == 0 && checkPicContainer != null) {
            // Reached only when no remark and no image qualified. message is still "" here,
            // because the trim runs only on a non-empty string.
            checkPicContainer.setVisibility(View.GONE);
            containerHidden = true;
        } else if (containerHidden) {
            // Reopened only if an earlier bind hid it, so a container that starts hidden in the
            // layout is not shown by this helper unless it hid it first.
            checkPicContainer.setVisibility(View.VISIBLE);
            containerHidden = false;
        }
    }
    
    /**
     * 绑定检查信息（图片和备注）
     * 只有外部检查图片列表也为空时才隐藏检查图区域
     * @param checkPicJson 检查图片JSON
     * @param logJson 日志JSON（包含检查备注）
     * @param activity 宿主Activity
     * @param isApply 是否同时收集申请驳回日志的备注
     * @param outSideCheckPics 外部检查图片列表
     */
    public void bindCheckInfoWithImages(String checkPicJson, String logJson, Activity activity, boolean isApply, 
                                        List<ImageDetailBean> outSideCheckPics) {
        // 解析日志，获取检查备注
        List<NewOrderLogBean> logBeanList = JsonUtils.fromJson(logJson, new TypeToken<List<NewOrderLogBean>>(){});
        // The remark and image steps below match bindCheckInfo; only the final container test
        // differs.
        String message = "";
        if (logBeanList != null && logBeanList.size() != 0) {
            for (int i = 0; i < logBeanList.size(); i++) {
                if (!TextUtils.isEmpty(logBeanList.get(i).getType()) && !TextUtils.equals("null", logBeanList.get(i).getType()) 
                && (TextUtils.equals(logBeanList.get(i).getType(), "CHECK") 
                || (isApply && (TextUtils.equals(logBeanList.get(i).getType(), "REJECT") && !JsonUtils.isEmpty(logBeanList.get(i).getLogType()) && TextUtils.equals("apply", logBeanList.get(i).getLogType()))))
                && !TextUtils.isEmpty(logBeanList.get(i).getRemark()) 
                && !TextUtils.equals("null", logBeanList.get(i).getRemark())) {
                    message += logBeanList.get(i).getRemark() + ";";
                }
            }
        }
        if (!TextUtils.isEmpty(message) && !TextUtils.equals("null", message)) {
            message = message.substring(0, message.length() - 1);
            checkMessageText.setText(message);
            checkMsgLayout.setVisibility(View.VISIBLE);
        } else {
            checkMessageText.setText(activity.getString(R.string.wu));
            checkMsgLayout.setVisibility(View.GONE);
        }
        
        // 解析图片JSON
        List<ImageDetailBean> checkImageList = JsonUtils.fromJson(checkPicJson, new TypeToken<List<ImageDetailBean>>(){});
        List<ImageDetailBean> checkPicList = new ArrayList<>();
        if (checkImageList != null && checkImageList.size() != 0) {
            for (int i = 0; i < checkImageList.size(); i++) {
                ImageDetailBean b = checkImageList.get(i);
                String url = String.valueOf(b.getImgUrl()).toLowerCase(Locale.ROOT);
                if (!JsonUtils.isEmpty(url)) {
                    if (url.endsWith("jpg") || url.endsWith("png") || url.endsWith("jpeg") || url.endsWith("bmp") || url.endsWith("gif")) {
                        checkPicList.add(b);
                    }
                }
            }
        }
        
        if (checkPicList.size() != 0) {
            checkPicLayout.setVisibility(View.VISIBLE);
            noCheckText.setVisibility(View.GONE);
            ImageAdapter adapter = new ImageAdapter(activity, checkPicList, true);
            checkPicGrid.setAdapter(adapter);
        } else {
            checkPicLayout.setVisibility(View.GONE);
            noCheckText.setVisibility(View.VISIBLE);
        }
        
        // 如果消息、图片、外部检查图片都为空，隐藏检查图区域
        if (JsonUtils.isEmpty(message) && checkPicList.size() == 0 
            && outSideCheckPics.size() == 0 && checkPicContainer != null) {
            // Reached only when remarks and check images are both empty, and only after
            // outSideCheckPics.size() has been read, so that list must not be null. With one
            // outside image the container stays visible even when there are no remarks and no
            // check images.
            checkPicContainer.setVisibility(View.GONE);
            containerHidden = true;
        } else if (containerHidden) {
            // Clearing the flag means another hide by either bind method is needed before this
            // branch runs again.
            checkPicContainer.setVisibility(View.VISIBLE);
            containerHidden = false;
        }
    }

    /**
     * Alias of bindCheckViews; either must be called before the bind methods.
     */
    public void init(Activity activity) {
        bindCheckViews(activity);
    }

    /**
     * A second alias of bindCheckViews with the same effect.
     */
    public void bindLayoutViews(Activity activity) {
        bindCheckViews(activity);
    }
}
