package com.obvoto.careasy.dispatchingmodule.rentplatform;

import com.obvoto.careasy.dispatchingmodule.rentplatform.bean.FromOrganBean;

import java.util.List;

/** Result of the dispatch order filter screen: the customer organs chosen. */
public interface FilterResultListener {
    default void onFilterSelected(List<FromOrganBean> selectedOrgans) {
    }

    default void onFilterResult(List<FromOrganBean> selectedOrgans) {
        onFilterSelected(selectedOrgans);
    }
}
