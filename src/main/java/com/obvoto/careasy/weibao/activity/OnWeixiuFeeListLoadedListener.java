/*
 * Callback that hands its listener loaded Weixiu fee beans, with maint price, mile and month
 * strings and latestAllPrice as a double.
 */
package com.obvoto.careasy.weibao.activity;

import com.obvoto.careasy.weibao.bean.WeiBaoWeixiuFeeBean;

import java.util.List;

public interface OnWeixiuFeeListLoadedListener {
    void onWeixiuFeeListLoaded(List<WeiBaoWeixiuFeeBean> beanList, String maintPrice, String maintMile, String maintMonth, double latestAllPrice);
}
