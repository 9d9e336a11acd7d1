/*
 * Builds the workbench endpoint URLs by appending fixed paths to the inherited baseUrl. Each URL
 * is a static final string set once when the class is initialised, so later changes to baseUrl do
 * not reach them.
 */
package com.obvoto.careasy.organaffairs.constant;

import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;

/**
 * Description: 接口统一管理类
 */
public class WorkbenchUrls extends CarEasyApiConstants {

    /**
     * Shared prefix of every endpoint below.
     */
    public static final String workbenchBaseUrl = baseUrl + "/APPGATEWAYIDENTIFICATION/workbench/APPGATEWAYIDENTIFICATION";

    /**查询所有轮播图*/
    public static final String findAllBannerUrl = workbenchBaseUrl + "/mlyun-workbench/appBanner/findAllBanner";

    /**查询首页新闻*/
    public static final String findHomeNewsUrl = workbenchBaseUrl + "/mlyun-workbench/appNews/findHomeNews";

    /**查询新闻列表*/
    public static final String newsPageListUrl = workbenchBaseUrl + "/mlyun-workbench/appNews/findNewsPageList";

    /**查询新闻详情*/
    public static final String newsDetailUrl = workbenchBaseUrl + "/mlyun-workbench/appNews/findNewsDetail";

    /**分页查询图片新闻*/
    public static final String pictureNewsPageListUrl = workbenchBaseUrl + "/mlyun-workbench/appNews/findPictureNewsPageList";

    /**查询待办列表*/
    public static final String listPendingRootUrl = workbenchBaseUrl + "/mlyun-workbench/seeYou/listPendingRoot";

    /**查询按钮菜单*/
    public static final String buttonMenuUrl = workbenchBaseUrl + "/mlyun-workbench/buttonMenu/buttonMenu";
}
