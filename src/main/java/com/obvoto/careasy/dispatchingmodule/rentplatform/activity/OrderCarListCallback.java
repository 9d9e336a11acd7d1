/*
 * Declares a callback that receives the order car list once it has loaded.
 */
package com.obvoto.careasy.dispatchingmodule.rentplatform.activity;

import com.obvoto.careasy.dispatchingmodule.rentplatform.bean.NewRentDiaoduBean;

import java.util.List;

public interface OrderCarListCallback {
    void onOrderCarListLoaded(List<NewRentDiaoduBean.OrderCarListBean> beans);
}
