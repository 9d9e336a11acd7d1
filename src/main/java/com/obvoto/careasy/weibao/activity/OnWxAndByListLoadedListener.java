/*
 * Callback that hands its listener a loaded list of WeiBaoWXAndBYBean items along with the
 * isWeiixu flag.
 */
package com.obvoto.careasy.weibao.activity;

import com.obvoto.careasy.weibao.bean.WeiBaoWXAndBYBean;

import java.util.List;

public interface OnWxAndByListLoadedListener {
    void onWxAndByListLoaded(List<WeiBaoWXAndBYBean> beanList, boolean isWeiixu);
}
