/*
 * Callback that hands its listener loaded PeiJian fee beans, with maint price, mile, month and
 * count strings and latestAllPrice as a double.
 */
package com.obvoto.careasy.weibao.activity;

import com.obvoto.careasy.weibao.bean.WeiBaoPeiJianFeeBean;

import java.util.List;

public interface OnPeiJianFeeListLoadedListener {
    void onPeiJianFeeListLoaded(List<WeiBaoPeiJianFeeBean> beanList, String maintPrice, String maintMile, String maintMonth, String allCount, double latestAllPrice);
}
