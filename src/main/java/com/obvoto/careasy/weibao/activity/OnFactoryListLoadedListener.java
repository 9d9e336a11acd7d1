/*
 * Callback that hands a freshly loaded list of WeiBaoFactoryBean items to its listener.
 */
package com.obvoto.careasy.weibao.activity;

import com.obvoto.careasy.weibao.bean.WeiBaoFactoryBean;

import java.util.List;

public interface OnFactoryListLoadedListener {
    void onFactoryListLoaded(List<WeiBaoFactoryBean> factoryList);
}
